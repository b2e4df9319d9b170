/*
 * Loads the hosted personal-information collection list into the shared web activity and sets the
 * matching toolbar title. It takes no intent parameters and has no post-load handling.
 */
package com.evrovan.bizdev.jordan.page.agreement;

import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.AbstractBaseWebJordanActivity;

public class PersionalInformationCollectionAgreementActivity extends AbstractBaseWebJordanActivity {

    @Override
    public void loadPage() {
        getWebView().loadUrl("https://b.portal.example/mba/privacy_personal_list.html");
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initToolbar() {
        // The inherited toolbar setup must run first, because it prepares the toolbar before this
        // title is written.
        super.initToolbar();
        TextView mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(R.string.personal_information_collection_agreement);
    }

    @Override
    public void onHTMLLoadFinished() {

    }

}
