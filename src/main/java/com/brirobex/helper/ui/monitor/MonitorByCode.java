/*
 * Opens monitoring of an activity from an activity id and a passcode typed by the user. ok checks
 * both fields, resolves the id to a hash, and then checkCode logs in with the hash and code, so
 * the second request depends on the first. One loading dialog spans both requests, and its message
 * changes between the steps. Only a successful login for an activity that is not finished opens
 * the monitor page through getActivityDetail.
 */
package com.brirobex.helper.ui.monitor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityStatusDataEntity;
import com.brirobex.helper.entity.monitor.ActivityStatusEntity;
import com.brirobex.helper.entity.monitor.MonitorByIDEntity;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.ErrorCode;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

/**
 *	通过口令的方式进入监控页面
 */
public class MonitorByCode extends BaseFragmentActivity {
    private EditText inputId, inputCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_by_code);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.input_by_user, true);
        inputId = findViewById(R.id.input_id);
        inputCode = findViewById(R.id.input_code);
    }

    @Override
    public void setUpData() {

    }

    /**
     * The id is checked before the code, so only the first missing field is reported and no
     * request is made.
     */
    public void ok(View view) {
        String activityId = inputId.getText().toString();
        final String code = inputCode.getText().toString();

        if(Tools.isEmpty(activityId)) {
            doToast(R.string.input_activity_id);
        } else if (Tools.isEmpty(code)) {
            doToast(R.string.input_code);
        } else {
            showLoadingDialog(getString(R.string.common_waiting), false);
            getRequest(Params.getHashById(activityId), Methods.METHOD_GET_HASH, MonitorByIDEntity.class, new RequestCallback() {
                @Override
                public void onRequestSuccesses(BaseEntity result, String jsonData) {
                    if (result.isSucess()){
                        MonitorByIDEntity byIdEntity = (MonitorByIDEntity)result;
                        MonitorByIDEntity.DataBean dataBean = byIdEntity.getData();
                        // A successful reply without data still fails: the server's message is
                        // shown and the dialog is closed.
                        if (dataBean!= null){
                            checkCode(dataBean.getHash(), code);
                        }else {
                            doToast(result.getErrMsg());
                            closeLoadingDialog();
                        }
                    } else {
                        doToast(result.getErrMsg());
                        closeLoadingDialog();
                    }
                }

                @Override
                public void onRequestFailed(String msg) {
                    doToast(msg);
                    closeLoadingDialog();
                }
            });
        }
    }

    /**
     * On a successful login the dialog closes first. A finished activity shows a dialog instead of
     * opening monitoring, and a null data body does nothing further. ERROR_1042007 shows the
     * monitor limit message; other server errors go to showLoadingFailedDialog; a failed request
     * closes the dialog and toasts the message.
     */
    private void checkCode(final String hash, String code) {
        setLoadingMessage("正在校验口令...");
        getRequest(Params.getCodeLoginParams(hash, code), Methods.METHOD_CODE_LOGIN, ActivityStatusEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                if (result.isSucess()) {
                    closeLoadingDialog();
                    ActivityStatusEntity statusEntity = (ActivityStatusEntity)result;
                    if (statusEntity.getData() != null) {
                        ActivityStatusDataEntity dataEntity = statusEntity.getData();
                        if (dataEntity.getState() == ActivityType.TYPE_FINISH.getValue()){
                            SimpleDialog.showOkDialog(MonitorByCode.this,"活动已结束,无法进行监控",null);
                        }else {
                            toMonitorPage(hash);
                        }
                    }
                } else {
                    if (result.getRetCode() == ErrorCode.ERROR_1042007.getValue()) {
                        closeLoadingDialog();
                        SimpleDialog.showOkDialog(MonitorByCode.this,getString(R.string.monitor_limit),null);
                    } else {
                        showLoadingFailedDialog(result.getErrMsg(), false, null);
                    }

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
     * Hands the resolved hash to getActivityDetail.
     */
    private void toMonitorPage(String hash) {
        getActivityDetail(hash, true);
    }

}
