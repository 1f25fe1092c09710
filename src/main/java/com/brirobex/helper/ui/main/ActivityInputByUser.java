/*
 * Takes an encoder CID, either typed in or handed over in a "cid" extra, and acts on it according
 * to the "type" extra. Type 2 posts the CID on the default EventBus as a SwitchEquipmentEntity and
 * returns it as the activity result. Type 3 adds the CID through a POST request. Any other type
 * binds it to the activity named by the "hash" extra through a GET request and then opens that
 * activity's detail. The screen is registered on the bus from onCreate until onDestroy, and during
 * that time a SwitchEquipmentEntity posted elsewhere also starts an add.
 */
package com.brirobex.helper.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.SwitchEquipmentEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.capture.CaptureActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ActivityInputByUser extends BaseFragmentActivity {

    private EditText editText;
    /**
     * A missing "type" extra leaves this at 0, which sends input down the bind path in doNext.
     */
    private int type;
    private String hash = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_by_user);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.input_title, true);
        if (getIntent() != null) {
            type = getIntent().getExtras().getInt("type", 0);
        }
        // bindEquipment reads "hash" from the intent again rather than using this field.
        hash = getIntent().getExtras().getString("hash");
        editText = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void setUpData() {
        // A CID scanned by CaptureActivity arrives as "cid" and goes on as if typed.
        String cid = getIntent().getExtras().getString("cid");
        if (!Tools.isEmpty(cid)) {
            editText.setText(cid);
            // doNext never reads its view argument, so calling it with null is fine.
            doNext(null);
        }
    }

    /**
     * Types 2 and 3 open CaptureActivity with the same type so that a scan can restart the flow.
     * Every other type returns RESULT_OK with an empty intent to the caller.
     */
    public void toScan(View view) {
        if (type == 2 || type == 3) {
            Intent intent1 = new Intent(this, CaptureActivity.class);
            intent1.putExtra("type",type);
            startActivity(intent1);
            finish();
        }else{
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    public void doNext(View view) {
        String code = editText.getText().toString();
        // Empty input only shows a toast, and the screen stays open.
        if (Tools.isEmpty(code)) {
            doToast("请输入编码器CID");
        } else if (type == 2) {
            SwitchEquipmentEntity entity = new SwitchEquipmentEntity();
            entity.setCode(code);
            // eventState on this same instance also receives this post, but skips it because type
            // is 2.
            EventBus.getDefault().post(entity);
            Intent intent = new Intent();
            intent.putExtra("cid", code);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (type == 3) {
            doAdd(code);
        } else {
            bindEquipment(code);
        }
    }

    private void bindEquipment(String code) {
        String hash = getIntent().getExtras().getString("hash");
        showLoadingDialog(getString(R.string.common_waiting), false);
        // A successful bind opens the activity's detail for the hash. A server-side error shows
        // its message in a dialog and keeps the input for another try. A request failure only
        // shows a toast.
        getRequest(Params.getBindEquipmentParams(hash, code), Methods.METHOD_BIND_EQUIPMENT, BaseEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                closeLoadingDialog();
                if (result.isSucess()) {
                    toMonitorPage(hash);
                } else {
                    SimpleDialog.showOkDialog(ActivityInputByUser.this, result.getErrMsg(), null);
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                closeLoadingDialog();
                doToast(msg);
            }
        });
    }

    private void toMonitorPage(String hash) {
        // Hands the hash to the base class's getActivityDetail with true; the list and tile
        // screens pass false.
        getActivityDetail(hash, true);
    }

    /**
     * Takes Object, so it receives every post on the default bus. Only SwitchEquipmentEntity
     * triggers an add, and not in type 2, whose own post is for the live controller.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object object) {
        if (object instanceof SwitchEquipmentEntity && type != 2) {
            SwitchEquipmentEntity entity = (SwitchEquipmentEntity) object;
            doAdd(entity.getCode());
        }
    }

    private void doAdd(String cid) {
        showLoadingDialog(getString(R.string.common_waiting), true);
        // On success the screen shows a toast and closes. A server error shows a dialog and leaves
        // the screen open, so the same CID can be submitted again.
        postRequest(Params.getAddDevicesParams(cid), Methods.METHOD_ADD_CODE, BaseEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                closeLoadingDialog();
                if (result.isSucess()) {
                    doToast("添加编码器成功");
                    finish();
                } else {
                    SimpleDialog.showOkDialog(ActivityInputByUser.this, result.getErrMsg(), null);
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
