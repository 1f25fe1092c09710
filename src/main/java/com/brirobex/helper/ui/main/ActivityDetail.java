/*
 * Shows one activity record that arrives in the launching intent's "item" extra: its time span,
 * viewing mode, price, address and HTML description, plus a row of share buttons. setUpViews reads
 * the record, binds the views and builds a ShareView for it. setUpData fills the views, so it can
 * only run after setUpViews has set item and the view fields. Every share button uses this
 * activity as its click listener, and doShare sends each click to the matching ShareView method.
 */
package com.brirobex.helper.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.ShareView;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.view.MyWebView;

public class ActivityDetail extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tvTime;
    private TextView tvLimit;
    private TextView tvMoney;
    private TextView tvAddress;
    private ActivityMessageDetailEntity item;
    private MyWebView tvInfo;
    private ShareView shareView;
    private TextView tvPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
    }

    @Override
    public void setUpViews() {
        // Every later step dereferences item, so the "item" extra must be present before this
        // screen starts.
        item = (ActivityMessageDetailEntity) getIntent().getExtras().getParcelable("item");
        initTitle(item.getTitle(), true);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvLimit = (TextView) findViewById(R.id.tv_limit);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvInfo = (MyWebView) findViewById(R.id.tvDetail);
        tvPwd = (TextView) findViewById(R.id.tv_pwd);
        // The shared link is Commons.SHARE_URL with the record's hash appended. The record's title
        // and poster, and the app name, are passed along with it.
        shareView = new ShareView(this, item.getTitle(), item.getPoster(), Commons.SHARE_URL + item.getHash(), getString(R.string.app_name));
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_sina).setOnClickListener(this);
        findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        findViewById(R.id.share_copy).setOnClickListener(this);
        initWebView(tvInfo).setSupportZoom(false);
    }

    @Override
    public void setUpData() {
        // Builds "begin 至 end" at minute precision; when the end time is empty, only the begin
        // time is shown.
        StringBuffer timeBuffer = new StringBuffer();
        timeBuffer.append(Tools.getTimeToMin(item.getBegintime()));
        if (!Tools.isEmpty(item.getEndtime())) {
            timeBuffer.append("至");
            timeBuffer.append(Tools.getTimeToMin(item.getEndtime()));
        }

        tvTime.setText(timeBuffer);
        // The password row is hidden first and shown again only for playerset 1. A playerset value
        // outside 0 to 4 leaves tvLimit with its layout text.
        findViewById(R.id.ll_pwd_view).setVisibility(View.GONE);
        // 0为公开    1为加密    2为付费      3为邀请码观看      4为验证码观看
        if (item.getPlayerset() == 0) {
            tvLimit.setText("公开观看");
        } else if (item.getPlayerset() == 1) {
            tvLimit.setText("加密观看");
            findViewById(R.id.ll_pwd_view).setVisibility(View.VISIBLE);
            tvPwd.setText(item.getPlayerpwd());
        } else if (item.getPlayerset() == 2) {
            tvLimit.setText("付费观看");
        } else if (item.getPlayerset() == 3) {
            tvLimit.setText("邀请码观看");
        } else if (item.getPlayerset() == 4) {
            tvLimit.setText("验证码观看");
        }
        // A positive price is formatted by Tools.getDouble2, given the 元 suffix, and its row is
        // shown. A price of zero or less sets "0.0元" and hides the whole row.
        if (item.getPay_price() > 0) {
            tvMoney.setText(Tools.getDouble2(item.getPay_price()) + "元");
            findViewById(R.id.ll_money_view).setVisibility(View.VISIBLE);
        } else {
            tvMoney.setText("0.0元");
            findViewById(R.id.ll_money_view).setVisibility(View.GONE);
        }
        // An empty address leaves the layout's default text in place.
        if (!Tools.isEmpty(item.getAddress())) tvAddress.setText(item.getAddress());
        if (!Tools.isEmpty(item.getInfo())) {
            // The description is wrapped by makeStandardH5 and loaded as UTF-8 HTML with no base
            // URL. An empty description hides the web view entirely.
            String msg = Tools.makeStandardH5(item.getInfo());
            tvInfo.loadDataWithBaseURL(null, msg, "text/html", "UTF-8", null);
        } else {
            tvInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        doShare(v);
    }

    /**
     * An id that matches none of the six share buttons falls through to default and does nothing.
     */
    public void doShare(View view) {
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
                shareView.doCopy();
                break;
            default:
                break;
        }
    }
}
