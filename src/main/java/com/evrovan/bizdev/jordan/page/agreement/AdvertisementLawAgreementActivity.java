/*
 * Opens a public advertising-law page in the shared web activity and titles the toolbar with the
 * compliance string. It takes no parameters and does nothing when loading finishes.
 */
package com.evrovan.bizdev.jordan.page.agreement;

import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.AbstractBaseWebJordanActivity;

public class AdvertisementLawAgreementActivity extends AbstractBaseWebJordanActivity {

    @Override
    public void loadPage() {
        getWebView().loadUrl("http://scjgj.beijing.gov.cn/cxfw/flfgcxfw/ggl/202006/t20200618_1928098.html");
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initToolbar() {
        // Calls the base setup first, so the title is set on a toolbar that already exists.
        super.initToolbar();
        TextView mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(R.string.str_compliance_advertisement_law);
    }

    @Override
    public void onHTMLLoadFinished() {

    }

}
