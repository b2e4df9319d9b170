/*
 * Loads the hosted protocol summary page into the shared web activity under the privacy summary
 * title. Nothing is read from parameters, and nothing happens when the page finishes loading.
 */
package com.evrovan.bizdev.jordan.page.agreement;

import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.AbstractBaseWebJordanActivity;

public class PrivacyAgreementSummaryActivity extends AbstractBaseWebJordanActivity {

    @Override
    public void loadPage() {
        getWebView().loadUrl("https://b.portal.example/protocol_summary.html");
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initToolbar() {
        // The base toolbar setup comes first, and the summary title is then set on top of it.
        super.initToolbar();
        TextView mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(R.string.privacy_agreement_summary);
    }

    @Override
    public void onHTMLLoadFinished() {

    }

}
