/*
 * Web page activity that loads a fixed external regulation page into the base class's WebView and
 * titles the toolbar with the compliance regulation string. It reads no parameters and does
 * nothing when loading finishes.
 */
package com.evrovan.bizdev.jordan.page.agreement;

import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.AbstractBaseWebJordanActivity;

public class RegulationAgreementActivity extends AbstractBaseWebJordanActivity {

    @Override
    public void initParam() {

    }

    @Override
    public void loadPage() {
        getWebView().loadUrl("https://www.miit.gov.cn/jgsj/xgj/wjfb/art/2020/art_734cee9fd3024b9bb37226a344b432b5.html");
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        TextView titleTextView = findViewById(R.id.toolbar_title);
        titleTextView.setText(R.string.str_compliance_regulation);

    }

    @Override
    public void onHTMLLoadFinished() {
        // nothing
    }

}
