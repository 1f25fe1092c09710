/*
 * Checks a viewing passcode for the activity passed in the "activity" extra and, when the passcode
 * is accepted, opens ActivityCaptureType for that activity. It reuses the user-input layout with
 * the scan button hidden. doNext sends the activity hash and the typed code in a GET request. The
 * callback then shows a finished notice, a permission-limit dialog or the server error, or it
 * moves on. A touch-down anywhere on the screen hides the keyboard.
 */
package com.brirobex.helper.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.ActivityStatusDataEntity;
import com.brirobex.helper.entity.monitor.ActivityStatusEntity;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.ErrorCode;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.capture.ActivityCaptureType;

public class ActivityInputCode extends BaseFragmentActivity {

    private EditText etContent;
    private ActivityMessageDetailEntity item;
    private TextView activity_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_by_user);
    }

    @Override
    public void setUpViews() {
        initTitle("", true);
        // doNext reads item.getHash(), so the "activity" extra must be present.
        item = (ActivityMessageDetailEntity) getIntent().getExtras().get("activity");
        findViewById(R.id.btn_scan).setVisibility(View.GONE);
        etContent = (EditText) findViewById(R.id.et_content);
        etContent.setHint(R.string.input_hint2);
        activity_state = (TextView) findViewById(R.id.activity_state);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN hides the keyboard. The event is always passed to super, so taps still
        // reach the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Tools.hideKeyBoard(this, etContent);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setUpData() {

    }

    public void doNext(View view) {
        // Clears any earlier "finished" notice before each new attempt.
        activity_state.setText("");
        final String code = etContent.getText().toString();
        if (Tools.isEmpty(code)) {
            doToast(R.string.input_hint2);
        } else {
            showLoadingDialog("正在校验口令...");
            getRequest(Params.getCodeLoginParams(item.getHash(), code), Methods.METHOD_CODE_LOGIN, ActivityStatusEntity.class, new RequestCallback() {
                @Override
                public void onRequestSuccesses(BaseEntity result, String jsonData) {
                    // On success the loading dialog is closed. If the response carries no data,
                    // the screen simply stays as it is.
                    if (result.isSucess()) {
                        closeLoadingDialog();
                        ActivityStatusEntity statusEntity = (ActivityStatusEntity) result;
                        if (statusEntity.getData() != null) {
                            ActivityStatusDataEntity data = statusEntity.getData();
                            // A finished activity only shows a notice and stays on this screen.
                            // Any other state moves on to capture.
                            if (data.getState() == ActivityType.TYPE_FINISH.getValue()){
                                activity_state.setText(R.string.monitor_activity_finish);
                            }else {
                                toMonitorPage(data, code);
                            }
                        }
                    } else {
                        // 判断权限受限
                        if (result.getRetCode() == ErrorCode.ERROR_1042007.getValue()) {
                            closeLoadingDialog();
                            SimpleDialog.showOkDialog(ActivityInputCode.this, getString(R.string.monitor_limit), null);
                        } else {
                            // Every error code other than ERROR_1042007 shows the server's message
                            // through showLoadingFailedDialog.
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
    }

    private void toMonitorPage(ActivityStatusDataEntity data, String code) {
        Intent intent = new Intent(this, ActivityCaptureType.class);
        intent.putExtra("activity", item);
        startActivity(intent);
        // RESULT_OK tells the screen that started this one that the passcode was accepted. This
        // screen finishes right after opening capture.
        setResult(RESULT_OK);
        finish();

    }
}
