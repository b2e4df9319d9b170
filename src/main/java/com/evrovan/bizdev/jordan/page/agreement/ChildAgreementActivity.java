/*
 * Shows the hosted children's privacy page in the shared web activity under the child agreement
 * title. It reads no parameters and does nothing when loading finishes.
 */
package com.evrovan.bizdev.jordan.page.agreement;

import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.AbstractBaseWebJordanActivity;

public class ChildAgreementActivity extends AbstractBaseWebJordanActivity {

    @Override
    public void loadPage() {
        getWebView().loadUrl("https://b.portal.example/mba/privacy_children.html");
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initToolbar() {
        // The base toolbar setup runs before the title text is replaced.
        super.initToolbar();
        TextView mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(R.string.child_agreement);
    }

    @Override
    public void onHTMLLoadFinished() {

    }

}
