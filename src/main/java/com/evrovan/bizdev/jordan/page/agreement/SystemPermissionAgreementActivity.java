/*
 * Web page activity that shows a fixed system-permission document in the base class's WebView. It
 * sets the toolbar title after the base toolbar setup, reads no parameters and ignores the
 * load-finished callback.
 */
package com.evrovan.bizdev.jordan.page.agreement;

import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.AbstractBaseWebJordanActivity;

public class SystemPermissionAgreementActivity extends AbstractBaseWebJordanActivity {

    @Override
    public void initParam() {

    }

    @Override
    public void loadPage() {
        getWebView().loadUrl("https://portal.example/mba/privacy_system_authority.html");
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        TextView titleTextView = findViewById(R.id.toolbar_title);
        titleTextView.setText(R.string.system_permission_agreement);

    }

    @Override
    public void onHTMLLoadFinished() {
        // nothing
    }

}
