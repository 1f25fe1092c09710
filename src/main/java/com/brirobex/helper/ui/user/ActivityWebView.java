/*
 * Single-page web viewer. setUpViews finds the WebView and the ProgressBar and installs both
 * clients. setUpData reads the intent extras and loads the page, and it uses the views setUpViews
 * found, so setUpViews must run first. The back key walks the page history before leaving the
 * screen. The WebView is paused, resumed and destroyed in step with the activity.
 */
package com.brirobex.helper.ui.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

/**
 * Shows one web page under the "title" extra. "url" is a web address, or with "isLocal" true the
 * name of a page bundled in assets. "needLoad" false hides the loading progress.
 */
public class ActivityWebView extends BaseFragmentActivity {

    private static final String ASSET_URL = "file:///android_asset/";

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void setUpViews() {
        initTitle(getIntent().getStringExtra("title"), true);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        initWebView(webView);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100, and nothing here shows it again, so
                // later navigation within the page shows no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setUpData() {
        // needLoad defaults to true, so the bar stays visible unless the caller passes false.
        if (!getIntent().getBooleanExtra("needLoad", true)) {
            progressBar.setVisibility(View.GONE);
        }
        String url = getIntent().getStringExtra("url");
        // When Tools.isEmpty reports the url empty, nothing is loaded and the page stays blank
        // under the title.
        if (!Tools.isEmpty(url)) {
            // isLocal defaults to false, so a plain url is loaded as given.
            webView.loadUrl(getIntent().getBooleanExtra("isLocal", false) ? ASSET_URL + url : url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops the WebView's own history; only when there is no earlier page does the
        // key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's processing together with the activity; onResume restarts it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        // destroy runs only after the view has been removed from its parent, and before
        // super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }
}
