/*
 * Lists the user's devices: doGet requests them with the saved login's user hash, hands the result
 * to DevicesAdapter, then shows or hides the empty text. The list is loaded with a loading dialog
 * from setUpData and again, without one, on every onResume, so it refreshes after the add-device
 * scanner closes. The add button opens CaptureActivity with type 3 for a result.
 */
package com.brirobex.helper.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.user.DevicesAdapter;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.login.LoginDataEntity;
import com.brirobex.helper.entity.user.DevicesListEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.capture.CaptureActivity;

import java.util.List;

/**
 * 设备页面
 */
public class ActivityDeviceList extends BaseFragmentActivity {

    private ListView devicesList;
    private DevicesAdapter devicesAdapter;
    /**
     * Holds the last list the server returned; it is replaced whole on each successful reply.
     */
    private List<DevicesListEntity.DataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_list);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.menu_devices, true);
        devicesList = (ListView) findViewById(R.id.devices_list);
        findViewById(R.id.iv_add_devices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevices();//添加设备
            }
        });
    }

    @Override
    public void setUpData() {
        // The adapter must exist before any doGet, because the request callback updates it.
        devicesAdapter = new DevicesAdapter(this);
        devicesList.setAdapter(devicesAdapter);
        getDevicesList();
    }

    /**
     * 获取设备列表
     */
    private void getDevicesList() {
        showLoadingDialog(getString(R.string.common_waiting), true);
        doGet();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads without a dialog each time the screen comes back, for example after the capture
        // screen started by addDevices closes.
        doGet();
    }

    /**
     * 设备列表请求
     */
    private void doGet() {
        LoginDataEntity loginDataEntity = ShareConfigs.getLoginData(this);
        // Expects a saved login; the request is keyed by its user hash.
        getRequest(Params.getDeviceListParams(loginDataEntity.getUserhash()), Methods.METHOD_MY_DEVICE_, DevicesListEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                closeLoadingDialog();
                // A reply with isSucess() false closes the dialog but keeps the old list and shows
                // no message.
                if (result.isSucess()) {
                    DevicesListEntity entity = (DevicesListEntity) result;
                    dataList = entity.getData();
                    devicesAdapter.updateList(dataList);
                    checkEmpty();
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
     * 添加设备
     */
    private void addDevices() {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("type", 3);
        // Request code 101 marks this launch.
        startActivityForResult(intent, 101);
    }

    /**
     * 检查是否为空
     */
    private void checkEmpty() {
        // The empty text follows the adapter's count after each update: 0 shows it, and any other
        // count hides it.
        if(devicesAdapter.getCount() == 0) {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
        }
    }

}
