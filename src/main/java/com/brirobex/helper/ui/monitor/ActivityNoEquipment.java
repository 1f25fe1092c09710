/*
 * Lets the user bind equipment to an activity, either by scanning (CaptureActivity, request 101)
 * or by typing a serial (ActivityInputByUser, request 100); both receive the activity hash. The
 * title's right button opens ActivityDetail for the same item. onActivityResult chains the two
 * flows on successful results.
 */
package com.brirobex.helper.ui.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirobex.helper.R;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.capture.CaptureActivity;
import com.brirobex.helper.ui.main.ActivityDetail;
import com.brirobex.helper.ui.main.ActivityInputByUser;

/************
 * 未扫描设备或未输入序列号.
 **********/

public class ActivityNoEquipment extends BaseFragmentActivity {

    private ActivityMessageDetailEntity item;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_equipment);
    }

    @Override
    public void setUpViews() {
        initTitleWithRightText(R.string.equipment_bind_title, R.string.equipment_bind_detail, true);
        // These extras use the keys that ActivityMonitorNoStream writes; item must be present
        // because every action reads its hash.
        item = getIntent().getExtras().getParcelable("activity");
        code = getIntent().getExtras().getString("code");
    }

    @Override
    public void setUpData() {

    }

    @Override
    protected void onRightPressed(View view) {
        super.onRightPressed(view);
        Intent intent = new Intent(ActivityNoEquipment.this, ActivityDetail.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }

    public void doScan(View view) {

        Intent intent = new Intent(ActivityNoEquipment.this, CaptureActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("hash", item.getHash());
        // Request code 101 marks the scan result in onActivityResult.
        startActivityForResult(intent, 101);

    }

    public void doInput(View view) {
        Intent intent = new Intent(ActivityNoEquipment.this, ActivityInputByUser.class);
        intent.putExtra("hash", item.getHash());
        // Request code 100 marks the manual input result in onActivityResult.
        startActivityForResult(intent, 100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled scan or input leaves this page open.
        if (resultCode == RESULT_OK) {
            // A successful input with data opens the scanner, and a successful scan with data
            // opens input. So the pages alternate until a result comes back OK with no data, which
            // closes this page.
            if (requestCode == 100) {
                if (data == null) {
                    finish();
                } else {
                    // A null view is safe because doScan and doInput never read their view
                    // argument.
                    doScan(null);
                }

            } else if (requestCode == 101) {
                if (data == null) {
                    finish();
                } else {
                    doInput(null);
                }
            }
        }
    }
}
