/*
 * Walks the user through a fixed sequence of web guide pages in one WebView, then asks the server
 * for the device's state and hands off to the speed check screen. pageIndex picks both the URL and
 * the title from the two parallel arrays, so the arrays must stay the same length and in the same
 * order. doNext and doPre move the index forward and back, and back presses step through the pages
 * before the screen is left. The right-hand title action, and doNext once it runs past the last
 * page, both go through doJump to the state request. A successful reply starts ActivityCheckSpeed
 * with the hash from the launching intent and closes this screen.
 */
package com.brirobex.helper.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.MonitorStateDataEntity;
import com.brirobex.helper.entity.monitor.MonitorStateEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.check_speed.ActivityCheckSpeed;

public class ActivityGuildPage extends BaseFragmentActivity {
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Device hash read from the launching intent's extras; it is sent with the state request and
     * forwarded to the speed check screen.
     */
    private String hash;
    /**
     * Index into both pageUrls and pageTitles; doNext, doPre and the guard in onBackClicked keep
     * it between 0 and length minus 1.
     */
    private int pageIndex = 0;
    private String[] pageUrls = {
        "http://www.guide-site.example/h5/equipment.html",
        "http://www.guide-site.example/h5/encoder_setting.html",
        "http://www.guide-site.example/h5/router_settings.html"
    };
    private boolean isLocal;
    private String[] pageTitles = {
        "检查设备连线",
        "设置编码器",
        "设置路由器"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void setUpViews() {
        // getExtras() is used directly, so the launching intent must carry extras.
        hash = getIntent().getExtras().getString("hash");
        String title = "网络设置";
        initTitle(pageTitles[pageIndex], true);
        // Adds the right-hand next-step text; onRightPressed below skips any remaining pages and
        // goes straight to the state request.
        initTitleWithRightText(title, getString(R.string.next_step), true);
        String url = pageUrls[pageIndex];
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        initWebView(webView);
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden only once loading reports 100, and this code never shows it
                // again, so later page loads run without a visible bar.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new ExampleWebViewClient());
    }

    @Override
    protected void onRightPressed(View view) {
        super.onRightPressed(view);
        doJump();
    }

    @Override
    protected boolean onBackClicked() {
        boolean needFinish = false;
        // Only pages after the first step back in place; on the first page the base handling
        // decides whether the screen finishes. Example: pageIndex 2 goes to 1 and false is
        // returned, so the screen stays open.
        if (pageIndex > 0 && pageIndex < pageUrls.length) {
            doPre();
        } else {
            needFinish = super.onBackClicked();
        }
        return needFinish;
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes everything from the window's view tree so the WebView is detached before
        // destroy() is called on it.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void setUpData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The back key first walks the WebView's own history; only when there is none does it
            // fall to the page-step logic, and returning false here keeps the key from the default
            // handling.
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            }
            boolean needExit = onBackClicked();
            if (!needExit) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doJump() {
        getPartyState();
    }

    /**
     * Increments first. Once the index passes the last page it triggers the state check and goes
     * back to the last page, which is still shown.
     */
    public void doNext(View view) {
        pageIndex++;
        if (pageIndex >= pageUrls.length) {
            // With three pages, index 2 becomes 3, is pulled back to 2, and the state request
            // starts while the third page stays loaded.
            pageIndex = pageUrls.length - 1;
            doJump();
        } else {
            initTitle(pageTitles[pageIndex], true);
            webView.loadUrl(pageUrls[pageIndex]);
        }
    }

    public void doPre() {
        // Precondition: pageIndex is at least 1; onBackClicked checks this before calling.
        pageIndex--;
        initTitle(pageTitles[pageIndex], true);
        webView.loadUrl(pageUrls[pageIndex]);
    }

    private class ExampleWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reject pages whose certificate cannot be verified
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every followed link inside this WebView and returns true so the system does
            // not hand the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    private void getPartyState() {
        // Shows a waiting dialog that both callbacks close; they first check isFinishing so
        // nothing touches the dialog or shows a toast once the screen is closing.
        showLoadingDialog(getString(R.string.common_waiting), false);
        getRequest(Params.getMonitorStateParams(hash, "0"), Methods.METHOD_PARTY_STATE,
                MonitorStateEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        if (!isFinishing()) {
                            closeLoadingDialog();
                            // A reply can arrive but still report failure; then the server's
                            // message is shown and the user stays on the current page.
                            if (result.isSucess()) {
                                MonitorStateEntity stateEntity = (MonitorStateEntity) result;
                                MonitorStateDataEntity data = stateEntity.getData();
                                checkSpeed(data);
                            } else {
                                doToast(result.getErrMsg());
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        if (!isFinishing()) {
                            closeLoadingDialog();
                            doToast(msg);
                        }
                    }
                });
    }

    private void checkSpeed(MonitorStateDataEntity data) {
        Intent intent = new Intent(this, ActivityCheckSpeed.class);
        intent.putExtra("hash", hash);
        intent.putExtra("isGuide", true);
        intent.putExtra("bitrate", data.getVideo_data_rate());
        startActivity(intent);
        // Finishing removes the guide from the back stack, so returning from the speed check does
        // not land here.
        finish();
    }
}
