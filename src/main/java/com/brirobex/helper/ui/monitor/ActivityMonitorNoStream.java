/*
 * Shown when a monitored activity has no data stream, with a retry action. doNext opens a waiting
 * dialog and queries the activity and equipment state by hash, then routes on the reply. A
 * finished activity gets a dialog. Bound and joined equipment closes this page. Bound but not
 * joined equipment shows a toast. Unbound equipment opens ActivityNoEquipment with the same
 * activity and code.
 */
package com.brirobex.helper.ui.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.MonitorStateDataEntity;
import com.brirobex.helper.entity.monitor.MonitorStateEntity;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.EquipmentState;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

/**********
 * 无数据流提示页面，可重新检查活动状态
 ********/
public class ActivityMonitorNoStream extends BaseFragmentActivity {

    private ActivityMessageDetailEntity item;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_no_stream);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.monitor_no_stream_title, true);
        // The launching intent must carry extras with an "activity" parcelable; getPartyState
        // reads its hash.
        item = getIntent().getExtras().getParcelable("activity");
        code = getIntent().getExtras().getString("code");
    }

    @Override
    public void setUpData() {

    }

    public void doNext(View view) {
        // The dialog opened here is closed in both request callbacks, but only while this page is
        // not finishing.
        showLoadingDialog(getString(R.string.common_waiting), false);
        getPartyState();
    }

    /***
     * 关闭当前页面
     */
    private void toMonitorPage(String hash) {
        // Finishing returns to the previous page; the hash argument is not read.
        finish();
    }

    /**
     * 获取活动及设备绑定状态
     */
    private void getPartyState() {
        // The state query is keyed by the activity hash.
        getRequest(Params.getMonitorStateParams(item.getHash(), "0"), Methods.METHOD_PARTY_STATE,
                MonitorStateEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        // Once the page is finishing, the reply is ignored, so no dialog is
                        // touched and no page is started.
                        if (!isFinishing()) {
                            closeLoadingDialog();
                            // A non-success result only closes the dialog, with no message.
                            if (result.isSucess()) {
                                MonitorStateEntity stateEntity = (MonitorStateEntity) result;

                                MonitorStateDataEntity data = stateEntity.getData();
                                // The finished state is checked first, so a finished activity
                                // shows the dialog even when equipment is bound and joined.
                                if (data.getState() == ActivityType.TYPE_FINISH.getValue()) {
                                    SimpleDialog.showOkDialog(ActivityMonitorNoStream.this, "活动已结束,无法进行监控", null);
                                } else if (data.getEquipment_bind_state() == EquipmentState.STATE_BIND.getValue()) {
                                    if (data.isEquipment_join_state()) {

                                        toMonitorPage(item.getHash());
                                    } else {
                                        doToast("无数据流");
                                    }
                                } else {
                                    // The activity and code are forwarded under the same extra
                                    // keys ActivityNoEquipment reads; finishing here keeps Back
                                    // from returning to this page.
                                    Intent intent = new Intent(ActivityMonitorNoStream.this, ActivityNoEquipment.class);
                                    intent.putExtra("activity", item);
                                    intent.putExtra("code", code);
                                    startActivity(intent);
                                    finish();

                                }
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
}
