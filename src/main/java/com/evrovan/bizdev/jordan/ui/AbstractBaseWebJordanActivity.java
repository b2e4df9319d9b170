package com.evrovan.bizdev.jordan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.evrovan.bizdev.jordan.R;

/**
 * A screen showing one web page under a toolbar with a back arrow. onCreate runs initParam,
 * initToolbar, sets up the WebView (JavaScript on) and calls loadPage; onHTMLLoadFinished runs
 * when a page has loaded. Subclasses set the title on R.id.toolbar_title after super.initToolbar().
 */
public abstract class AbstractBaseWebJordanActivity extends BaseActivity {

    private WebView webView;

    public abstract void initParam();

    public abstract void loadPage();

    public abstract void onHTMLLoadFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_jordan);
        webView = findViewById(R.id.web_view);
        initParam();
        initToolbar();
        initWebView();
        loadPage();
    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onHTMLLoadFinished();
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
