/*
 * Lets the user add an encoder by scanning a code or typing it in, then registers it with the
 * server. Both entry screens are started with type 3 and request code 101. The code comes back as
 * a SwitchEquipmentEntity posted on EventBus, not through onActivityResult, which only defers to
 * the base class. The subscription lasts from onCreate to onDestroy, so the event is handled only
 * while this screen exists, and a successful add finishes it.
 */
package com.brirobex.helper.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.SwitchEquipmentEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.capture.CaptureActivity;
import com.brirobex.helper.ui.main.ActivityInputByUser;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AddEquipment extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_equipment);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every posted object on the main thread and acts only on a SwitchEquipmentEntity,
     * passing its code to doAdd.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object object) {
        if (object instanceof SwitchEquipmentEntity) {
            SwitchEquipmentEntity entity = (SwitchEquipmentEntity) object;
            doAdd(entity.getCode());
        }
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.equipment_add_title, true);
        // Hides the view with id title after initTitle has set it up.
        findViewById(R.id.title).setVisibility(View.GONE);
    }

    @Override
    public void setUpData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void doScan(View view) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("type", 3);
        startActivityForResult(intent, 101);
    }

    public void doInput(View view) {
        Intent intent = new Intent(this, ActivityInputByUser.class);
        intent.putExtra("type", 3);
        startActivityForResult(intent, 101);
    }

    private void doAdd(String cid) {
        showLoadingDialog(getString(R.string.common_waiting), true);
        // If the reply reports failure, the server's message is shown in an OK dialog and the
        // screen stays open; a transport failure only shows a toast.
        postRequest(Params.getAddDevicesParams(cid), Methods.METHOD_ADD_CODE, BaseEntity.class,
            new RequestCallback() {
                @Override
                public void onRequestSuccesses(BaseEntity result, String jsonData) {
                    closeLoadingDialog();
                    if (result.isSucess()) {
                        doToast("添加编码器成功");
                        finish();
                    } else {
                        SimpleDialog.showOkDialog(AddEquipment.this,  result.getErrMsg(), null);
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
