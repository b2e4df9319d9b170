/*
 * Shows the hosted privacy policy in the shared web activity with the privacy agreement title. No
 * parameters are read and the load-finished hook is empty.
 */
package com.evrovan.bizdev.jordan.page.agreement;

import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.AbstractBaseWebJordanActivity;

public class PrivacyAgreementActivity extends AbstractBaseWebJordanActivity {
    @Override
    public void loadPage() {
        getWebView().loadUrl("https://b.portal.example/privacy_policy.html");
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initToolbar() {
        // The base setup runs first, so the title replaces whatever the base sets.
        super.initToolbar();
        TextView mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(R.string.privacy_agreement);
    }


    @Override
    public void onHTMLLoadFinished() {

    }

}
