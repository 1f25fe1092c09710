/*
 * Shows the just-created meeting with share buttons and starts its live push. setUpViews reads the
 * poster, title and hash extras and builds a ShareView whose link is Commons.SHARE_URL followed by
 * the hash, and setUpData fills the title and quota text. Starting a live is a chain of callbacks:
 * startLive shows a loading dialog and requests the party state, asks for confirmation if a device
 * has already joined, then fetches the activity detail. If the activity is not finished and the
 * network check allows it, the detail entity is passed to PushStreamController, which is started
 * for a result.
 */
package com.brirobex.helper.ui.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.ShareView;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDataEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageEntity;
import com.brirobex.helper.entity.monitor.MonitorStateDataEntity;
import com.brirobex.helper.entity.monitor.MonitorStateEntity;
import com.brirobex.helper.entity.user.UserInfoEntity.DataBean.UserInfoBean;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.ErrorCode;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.manager.NetWorkChangedListenerMgr;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.push_stream.PushStreamController;

// 创建直播成功
public class ActivityCreateLive extends BaseFragmentActivity {

    /**
     * Request code passed to startActivityForResult when opening PushStreamController.
     */
    private final int RESULT_CONTROLLER = 100;

    /**
     * Activity detail from the last successful detail request; _doStartPush sends it to the push
     * screen, so it must be set before that call.
     */
    private ActivityMessageDetailEntity item;
    private ShareView shareView;
    // 界面
    private TextView tvTitle;

    private String title;
    private String poster;
    private String hash;
    private String userHash;

    private TextView shareWechat;
    private TextView shareWeibo;
    private TextView share_wechat_moments;
    private TextView share_qq;
    private TextView share_qzone;
    private TextView share_copy;

    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_preview);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.create_live_share, true);
        // The user hash is read here, but nothing in this class uses it.
        userHash = ShareConfigs.getUserData(this).getUserhash();
        // Reads the extras put by ActivityCreate.toNext; the hash identifies the meeting both in
        // the share link and in every request below.
        Bundle bundle = getIntent().getExtras();
        poster = bundle.getString("poster");
        title = bundle.getString("title");
        hash = bundle.getString("hash");

        tvTitle = (TextView) findViewById(R.id.result_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        // The share link is built once here from SHARE_URL plus the hash, so title, poster and
        // link stay fixed for the life of this screen.
        shareView = new ShareView(this, title, poster, Commons.SHARE_URL + hash, getString(R.string.app_name));
        shareWechat = (TextView) findViewById(R.id.share_wechat);
        shareWeibo = (TextView) findViewById(R.id.share_sina);
        share_wechat_moments = (TextView) findViewById(R.id.share_wechat_moments);
        share_qq = (TextView) findViewById(R.id.share_qq);
        share_qzone = (TextView) findViewById(R.id.share_qzone);
        share_copy = (TextView) findViewById(R.id.share_copy);
    }

    @Override
    public void setUpData() {
        tvTitle.setText(title);
        // Clears whatever text the layout gives the six share buttons.
        shareWechat.setText(null);
        shareWeibo.setText(null);
        share_wechat_moments.setText(null);
        share_qq.setText(null);
        share_qzone.setText(null);
        share_copy.setText(null);
        // Same quota rules as in ActivityCreate: each of the four charge patterns fills tvMessage,
        // and any other pattern leaves it unchanged.
        UserInfoBean userInfo = ShareConfigs.getUserData(this);
        if (userInfo.getCharge_pattern() == UserInfoBean.CHARGE_TYPE_BAO_CHANG) {
            tvMessage.setText(Html.fromHtml(getString(R.string.user_type_3_des, userInfo.getLeft_changci())));
        } else if (userInfo.getCharge_pattern() == UserInfoBean.CHARGE_TYPE_PACAGE) {
            // An end time of 0 shows the fixed expired text; any other value is multiplied by 1000
            // and formatted as yyyy-MM-dd.
            if (userInfo.getPackage_end_time() == 0) {
                tvMessage.setText(getString(R.string.user_type_2_des, "已到期"));
            } else {
                tvMessage.setText(getString(R.string.user_type_2_des,
                        Tools.formatTime(userInfo.getPackage_end_time() * 1000, "yyyy-MM-dd")));
            }
        } else if (userInfo.getCharge_pattern() == UserInfoBean.CHARGE_TYPE_TIME) {
            tvMessage.setText(getString(R.string.user_type_1_des, userInfo.getLeft_minute()));
        } else if (userInfo.getCharge_pattern() == UserInfoBean.CHARGE_TYPE_TEST) {
            tvMessage.setText(getString(R.string.user_type_5_des, userInfo.getLeft_changci(), "    ",
                    String.valueOf(userInfo.getExperience_time() / 60), "    ", String.valueOf(userInfo.getExperience_bingfashu())));
        }
    }

    /**
     * Routes each share button by its view id to the matching ShareView action; any other id does
     * nothing.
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

    /**
     * 开始推流
     */
    public void startLive(final View view) {
        // Entry point for the start button; the view argument is unused, and all work runs through
        // the callback chain that begins in checkIsStreaming.
        _doStartLive();
    }

    private void _doStartLive() {
        checkIsStreaming();
    }

    /**
     * isPushing comes from the state request. When it is true the user must confirm before the
     * detail request, and cancelling ends the chain with nothing further.
     */
    private void doStartPush(boolean isPushing) {
        if (isPushing) {
            String msg = getString(R.string.push_living);
            SimpleDialog.showSimpleDialog(ActivityCreateLive.this, msg, getString(R.string.button_ok), getString(R.string.cancel), new DialogOkCallback() {

                @Override
                public void okClicked() {
                    getActivityDetail();
                }

                @Override
                public void cancelClicked() {

                }
            });
        } else {
            getActivityDetail();
        }
    }

    private void _doStartPush() {
        // item goes in as the "message" extra, so it must already hold the detail fetched by
        // getActivityDetail.
        Intent intent = new Intent(this, PushStreamController.class);
        intent.putExtra("message", item);
        startActivityForResult(intent, RESULT_CONTROLLER);
    }

    private void checkNetWork() {
        // Chooses by connection type number: 4 and 2 only show an OK dialog with the net_unconnect
        // or net_gprs text and stop, 3 asks for confirmation with net_3g_4g before pushing, 1
        // pushes at once, and any other value does nothing.
        int type = NetWorkChangedListenerMgr.getInstance().getNetworkConnectType(ActivityCreateLive.this);
        if (type == 4) {
            SimpleDialog.showOkDialog(this, getString(R.string.net_unconnect), null);
        } else if (type == 2) {
            SimpleDialog.showOkDialog(this, getString(R.string.net_gprs), null);
        } else if (type == 3) {
            SimpleDialog.showSimpleDialog(this, getString(R.string.net_3g_4g), new DialogOkCallback() {

                @Override
                public void okClicked() {
                    _doStartPush();
                }

                @Override
                public void cancelClicked() {

                }
            });
        } else if (type == 1) {
            _doStartPush();
        }
    }

    /**
     * 拿具体活动的信息
     */
    public void getActivityDetail() {
        // Fetches the activity by hash and decides whether pushing may go on. Success with data
        // stores item, refuses a finished activity and otherwise runs the network check; success
        // without data, or return code 1040005 or 1040013, leads to showDeleteDialog; 1042007
        // shows the limit message, and any other failure toasts the server message.
        getRequest(Params.getCheckActivityParams(hash),
                Methods.METHOD_CHECK_ACTIVITY, ActivityMessageEntity.class,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result,
                                                   String jsonData) {
                        if (result.isSucess()) {
                            ActivityMessageEntity message = (ActivityMessageEntity) result;
                            ActivityMessageDataEntity data = message.getData();
                            if (data != null) {
                                item = data.getActivity();
                                if (item.getState() == ActivityType.TYPE_FINISH
                                        .getValue()) {
                                    SimpleDialog.showOkDialog(ActivityCreateLive.this, getString(R.string.monitor_push_finish), null);
                                } else {
                                    checkNetWork();
                                }
                            } else {
                                showDeleteDialog(hash);
                            }
                        } else if (result.getRetCode() == ErrorCode.ERROR_1042007
                                .getValue()) {
                            SimpleDialog.showOkDialog(ActivityCreateLive.this,
                                    getString(R.string.monitor_limit), null);
                        } else if (result.getRetCode() == ErrorCode.ERROR_1040005
                                .getValue() || result.getRetCode() == ErrorCode.ERROR_1040013
                                .getValue()) {
                            showDeleteDialog(hash);
                        } else {
                            doToast(result.getErrMsg());
                        }
                        // Closes the loading dialog after any parsed response, whichever branch
                        // ran; the failure callback does the same.
                        closeLoadingDialog();
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        closeLoadingDialog();
                        doToast(msg);
                    }
                });
    }

    private void checkIsStreaming() {
        // Non-cancellable loading dialog; getState closes it as soon as its reply arrives, before
        // any dialog or request that follows.
        showLoadingDialog(getString(R.string.common_waiting), false);
        getState();
    }

    private void getState() {
        // Asks for the party state of this hash, always with "0" as the second parameter. On
        // success the equipment join flag decides whether doStartPush asks for confirmation; a
        // failed response only toasts its message and the chain stops.
        getRequest(Params.getMonitorStateParams(hash, "0"), Methods.METHOD_PARTY_STATE,
                MonitorStateEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        closeLoadingDialog();
                        if (result.isSucess()) {
                            MonitorStateEntity entity = (MonitorStateEntity) result;
                            MonitorStateDataEntity monitorItem = entity.getData();
                            if (monitorItem.isEquipment_join_state()) {
                                doStartPush(true);
                            } else {
                                doStartPush(false);
                            }
                        } else {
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
}
