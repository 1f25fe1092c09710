/*
 * Shows a help page in a WebView chosen by the "type" extra from GuideStep1, then leads on to
 * GuideCheckSpeed when the device is on wifi. Otherwise it opens a dialog with three choices:
 * close it, open the system settings, or go straight to monitoring. Monitoring works through
 * EventBus: posting ToMonitor makes every registered guide screen, this one included, finish in
 * eventState. Registration lasts from onCreate to onDestroy, so events reach the activity only
 * while it exists.
 */
package com.brirobex.helper.ui.guide;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.monitor.ToFinish;
import com.brirobex.helper.entity.monitor.ToMonitor;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class GuideStep2 extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_step2);
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUpData() {

    }

    private int type;

    private WebView webView;

    @Override
    public void setUpViews() {
        // Read before the WebView is set up, because the page choice below depends on it.
        type = getIntent().getExtras().getInt("type");
        initTitle(R.string.guide_title2, true);
        webView = (WebView) findViewById(R.id.webView);
        // initWebView returns the WebView's settings, which lets zoom controls be hidden in the
        // same statement.
        initWebView(webView).setDisplayZoomControls(false);
        // Types 1 to 4 each map to a Commons URL; any other value loads nothing and leaves the
        // WebView blank.
        if (type == 1){
            webView.loadUrl(Commons.URL_HELP_H5_1);
        } else if (type == 2){
            webView.loadUrl(Commons.URL_HELP_H5_2);
        } else if (type == 3){
            webView.loadUrl(Commons.URL_HELP_H5_3);
        } else if (type == 4){
            webView.loadUrl(Commons.URL_HELP_H5_4);
        }

    }


    public void toNext(View view) {
        // On wifi the user goes straight to the speed check; on any other network the dialog below
        // appears instead.
        if (Tools.isWifiNetWorkType(this)){
            startActivity(GuideCheckSpeed.class);
        } else {
            final Dialog dialog = new Dialog(this, R.style.Dialog_Style);
            dialog.setContentView(R.layout.start_monitor_dialog);
            // Not cancelable, so back or an outside tap does nothing; only the close view or one
            // of the two buttons dismisses it.
            dialog.setCancelable(false);
            // The shared start_monitor_dialog layout has two button rows; this case shows line1
            // and hides line2.
            dialog.findViewById(R.id.dialog_line1).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.dialog_line2).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText("未连接wifi");
            ((TextView) dialog.findViewById(R.id.message)).setText("如果选择现场网络方案，请连接与编码器所有网络同一wifi测速,如4G方案则进入监控。");
            TextView toGuide = (TextView) dialog.findViewById(R.id.btn_to_guide);
            toGuide.setText("设置wifi");
            Button ok = (Button) dialog.findViewById(R.id.btn_ok);
            ok.setText("进入监控");
            dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            toGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the general system settings rather than the wifi page, then closes the
                    // dialog so it is gone when the user returns.
                    toSetNetWork();
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting ToMonitor also finishes this activity through eventState, so the
                    // dialog is dismissed as the screen closes.
                    toMonitor(null);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    public  void toMonitor(View v){
        EventBus.getDefault().post(new ToMonitor());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object content) {
        if(content instanceof ToMonitor || content instanceof ToFinish){
            finish();
        }
    }
    /**
     * ACTION_SETTINGS opens the top level of the device's Settings app.
     */
    public void toSetNetWork(){
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        startActivity(intent);
    }
}
