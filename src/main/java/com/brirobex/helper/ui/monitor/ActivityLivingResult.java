/*
 * Shows the result page after an activity's live stream ends. setUpViews reads the activity item,
 * time and code from the intent extras and binds the views. setUpData then needs that item: it
 * loads a blurred poster as the background and starts two requests, one for viewer and favorite
 * counts and one for assistant statistics (profit and total live time). The share buttons build a
 * link from the same item's hash. While item is null, no data loads and sharing does nothing.
 */
package com.brirobex.helper.ui.monitor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.application.HelperApplication;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.ShareView;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityFinishDataEntity;
import com.brirobex.helper.entity.monitor.ActivityFinishEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.MonitorAssistantEntity;
import com.brirobex.helper.iface.ImageLoaderCallback;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.view.RoundImageView;
import com.jni.common.CommonJni;

/**
 * 活动直播结果页面
 */
public class ActivityLivingResult extends BaseFragmentActivity implements View.OnClickListener {

    private ActivityMessageDetailEntity item;
    /**
     * Access code passed through to the assistant statistics request.
     */
    private String code;
    private TextView tvNickName;//nickname

    private TextView tvTitle;//title

    private RoundImageView headIcon;//用户头像

    private TextView tvVisitorCount;//观众人数
    private TextView tvFavCount;//点赞人数
    private TextView tvMoney;//打赏成果

    private TextView tvTimeLen;//直播时间

    private String timeLen;

    private ImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_result_v2);
    }

    @Override
    public void setUpViews() {
        // Without extras every field stays null, so setUpData skips all loading and doShare
        // returns early.
        if (getIntent() != null && getIntent().getExtras() != null) {
            item = getIntent().getExtras().getParcelable("item");
            timeLen = getIntent().getExtras().getString("time");
            // Defaulting to "" means getAssistant gets an empty string, not null, when the caller
            // sent no code.
            code = getIntent().getExtras().getString("code", "");
        }

        backgroundView = (ImageView) findViewById(R.id.background_view);
        // The background is a square whose side is the screen height, for example 1920x1920 on a
        // 1080x1920 screen, so it is at least as wide as a portrait screen.
        int screen_h = HelperApplication.getInstance().getScreenHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screen_h, screen_h);
        backgroundView.setLayoutParams(params);

        tvVisitorCount = (TextView) findViewById(R.id.tv_user_count);
        tvFavCount = (TextView) findViewById(R.id.tv_fav_count);
        tvTimeLen = (TextView) findViewById(R.id.tv_timelen);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        headIcon = (RoundImageView) findViewById(R.id.iv_user_head);

        tvMoney = (TextView) findViewById(R.id.tv_money);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_sina).setOnClickListener(this);
        findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_copy).setOnClickListener(this);

    }

    @Override
    public void setUpData() {
        if (item != null) {
            // The poster loads asynchronously; the callback converts the drawable to a bitmap
            // before blurring.
            loadImage(item.getPoster(), new ImageLoaderCallback() {
                @Override
                public void loadResult(Drawable drawable) {
                    Bitmap bitmap = Tools.drawableToBitamp(drawable);

                    // The blur runs in the native library with radius 30 and replaces the
                    // background image.
                    backgroundView.setImageBitmap(CommonJni.gaussBlur2(bitmap, 30));
                }
            });

            if (item.getUserInfo() != null) {
                tvNickName.setText(item.getUserInfo().getNickname());
            }
            tvTitle.setText(item.getTitle());
            // Both requests are sent without waiting for each other; getAssistant opens the
            // loading dialog and both callbacks close it, so the first reply to arrive removes it.
            getPV_UV();
            getAssistant(code);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The head photo is loaded on every resume, not once in setUpData. Without an item or its
        // user info, the default mipmap image is shown.
        if (item != null && item.getUserInfo() != null) {
            loadImage(headIcon, item.getUserInfo().getHead_photo());
        } else {
            headIcon.setImageResource(R.mipmap.main_top_info);
        }
    }

    @Override
    public void onClick(View v) {
        doShare(v);
    }

    public void doShare(View view) {
        // The share link is SHARE_URL followed by the activity hash. A new ShareView is built on
        // each click. Without an item there is nothing to share.
        if (item == null) {
            return;
        }
        String shareUrl = Commons.SHARE_URL + item.getHash();
        ShareView shareView = new ShareView(this, item.getTitle(), item.getPoster(), shareUrl, getResources().getString(R.string.app_name));
        // Each button id picks one share channel; the copy button copies the link instead and
        // confirms with a toast.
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
                Tools.doCopy(ActivityLivingResult.this, shareUrl);
                doToast(R.string.create_url_copy);
                break;
            default:
                break;
        }
    }

    /**
     * 获取UV_PV 点赞人数
     */
    private void getPV_UV() {
        // The counts are fetched by activity hash. On success, the user count fills the visitor
        // field and the comment count fills the favorite field; a null data block leaves both
        // unchanged.
        getRequest(Params.getPartyCountParams(item.getHash()), Methods.METHOD_COMMENT_COUNT,
                ActivityFinishEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        closeLoadingDialog();
                        if (result.isSucess()) {
                            ActivityFinishEntity entity = (ActivityFinishEntity) result;
                            ActivityFinishDataEntity data = entity.getData();
                            if (data != null) {
                                tvVisitorCount.setText(String.valueOf(data.getUserNums()));
                                tvFavCount.setText(String.valueOf(data.getCommentNums()));
                            }
                        } else {
                            // A server-side error shows its message, while a transport failure
                            // shows the failure text.
                            doToast(result.getErrMsg());
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        closeLoadingDialog();
                        doToast(msg);
                    }
                });
    }

    /**
     * 获取助手
     */
    private void getAssistant(String code) {
        showLoadingDialog("正在获计统计数据...");
        // Statistics are requested with the activity hash and the code from the intent.
        getRequest(Params.getMonitorAssistantParams(item.getHash(), code), Methods.METHOD_ASSISTANT,
                MonitorAssistantEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        closeLoadingDialog();
                        // A non-success result only closes the dialog; money and time keep their
                        // layout defaults.
                        if (result.isSucess()) {
                            MonitorAssistantEntity monitor = (MonitorAssistantEntity) result;
                            // The profit value is parsed as a double and then reformatted to a
                            // string for the checks and display below.
                            String money = Tools.formatString(Double.valueOf(monitor.getData().getCounts().getProfit_money()));
                            // The money row stays hidden unless the formatted profit is non-empty,
                            // not the literal "null" and above zero; for example, a profit of 0
                            // keeps it hidden.
                            if (!Tools.isEmpty(money) && !"null".equals(money) && Double.valueOf(money) > 0) {
                                tvMoney.setText(money + "元");
                                findViewById(R.id.ll_money_view).setVisibility(View.VISIBLE);
                            }
                            // Total live time is passed to getTimeBySecond for display.
                            tvTimeLen.setText(Tools.getTimeBySecond(monitor.getData().getCounts().getTotal_live_time()));
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        // On failure the dialog closes with no toast, and the statistics fields
                        // keep their defaults.
                        closeLoadingDialog();
                    }
                });
    }
}
