/*
 * Share page for one activity, read from the "message" extra. setUpViews builds one ShareView for
 * the link SHARE_URL plus the activity hash and reuses it for every button. The same link is drawn
 * as a QR code on a background thread and faded in on the UI thread.
 */
package com.brirobex.helper.ui.monitor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.ShareView;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

/***********
 * 分享
 **********/
public class ActivityShare extends BaseFragmentActivity implements View.OnClickListener {

    private ActivityMessageDetailEntity item;
    private ShareView shareView;
    private ImageView qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_layout);
    }

    @Override
    public void setUpViews() {
        // The intent must carry the "message" parcelable; the title, ShareView and QR code all
        // read it.
        item = getIntent().getExtras().getParcelable("message");
        qrCode = (ImageView) findViewById(R.id.qrcode);
        initTitle(item.getTitle(), true);
        shareView = new ShareView(this, item.getTitle(), item.getPoster(), Commons.SHARE_URL + item.getHash(), getString(R.string.app_name));

        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_sina).setOnClickListener(this);
        findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        findViewById(R.id.share_copy).setOnClickListener(this);
        createQR();
    }

    private void createQR() {
        // QR encoding runs off the main thread, and only the finished bitmap is handed back
        // through runOnUiThread, which is where the view is updated.
        Thread qr_thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // The QR code is square; its pixel side comes from a dimension resource, truncated
                // to an int.
                int w_h = (int) getResources().getDimension(R.dimen.qrcode_w_h);
                final Bitmap bitmap = Tools.createQRImage(Commons.SHARE_URL + item.getHash(), w_h, w_h);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qrCode.setImageBitmap(bitmap);
                        // The QR code fades in from fully transparent to opaque over 100 ms.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                        alphaAnimation.setDuration(100);
                        qrCode.startAnimation(alphaAnimation);
                    }
                });

            }
        };

        qr_thread.start();


    }

    @Override
    public void setUpData() {

    }

    @Override
    public void onClick(View v) {
        doShare(v);
    }

    public void doShare(View view) {

        // The clicked view id selects the channel; unknown ids do nothing.
        switch (view.getId()) {
            case R.id.share_wechat:

                shareView.doShareByWechat();
                break;
            case R.id.share_sina:

                shareView.doShareByWeiBo();
                break;
            case R.id.share_wechat_moments:

                shareView.doShareByWechatMoments();
                break;
            case R.id.share_qq:

                shareView.doShareByQQ();
                break;
            case R.id.share_qzone:

                shareView.doShareByQQZone();
                break;
            case R.id.share_copy:

                // Copying is delegated to ShareView, which already holds the link.
                shareView.doCopy();
                break;
            default:
                break;
        }

    }
}
