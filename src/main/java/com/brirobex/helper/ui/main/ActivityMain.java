/*
 * Home screen: shows up to three recent activity records from ShareConfigs.getMonitorList as
 * equal-width tiles, with entries for scanning, the full list and help. The three tile views are
 * inflated once in setUpViews and kept in historyListView. initDataList fills them again on every
 * onResume and updateViews. Tapping a tile fetches that record's detail by hash. Scanning first
 * checks the camera permission and tries again once it is granted.
 */
package com.brirobex.helper.ui.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.MonitorListEntity;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.capture.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends BaseFragmentActivity {

    private LinearLayoutManager linearLayoutManager;

    private Dialog helpDialog;

    private LinearLayout hLayoutContainer;

    /**
     * Always holds the three tile views created in initHistoryListView, in display order.
     */
    private List<View> historyListView = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initDataList();
    }

    @Override
    public void setUpViews() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        initHistoryListView();
    }

    @Override
    public void setUpData() {
    }

    public void toScan(View view) {
        checkPermission();
    }

    private void checkPermission() {
        // Build.VERSION.SDK is the API level as a string. On 23 and later, without the camera
        // permission, it is requested and CaptureActivity (type 1) waits for the grant.
        if (Integer.valueOf(Build.VERSION.SDK) >= 23 && !checkPermissionRequest(Manifest.permission.CAMERA, 100)) {
            return;
        }
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("type",1);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 100 with a grant restarts checkPermission, which now passes and opens the
        // scanner. A denial does nothing, so the user has to tap scan again.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermission();
        }
    }

    public void doMore(View view) {
        startActivity(ActivityMonitorList.class);
    }

    @Override
    public void updateViews() {
        super.updateViews();
        initDataList();
    }

    public void showHelp(View view) {
        // A new dialog is built on each call, and its close icon dismisses it.
        helpDialog = new Dialog(this, R.style.Loading_Dialog_WithBackground_Style);
        helpDialog.setContentView(R.layout.main_help_dialog);
        helpDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });
        helpDialog.show();
    }

    private void initHistoryListView() {
        hLayoutContainer = (LinearLayout) findViewById(R.id.h_container);
        // Each of the three tiles has weight 1 and MATCH_PARENT, so they split the container width
        // equally. They start INVISIBLE rather than GONE, so an empty slot still keeps its share
        // of space.
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.main_view_item_layout, null);
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.weight = 1;
            view.setLayoutParams(linearLayout);
            historyListView.add(view);
            hLayoutContainer.addView(view);
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void initDataList() {
        MonitorListEntity data = ShareConfigs.getMonitorList(this);
        // Every tile is hidden first, so a tile whose record has since disappeared does not stay
        // visible.
        for (int i = 0; i < historyListView.size(); i++) {
            historyListView.get(i).setVisibility(View.INVISIBLE);
        }
        if (data != null) {
            List<ActivityMessageDetailEntity> dataList = data.getList();
            if (dataList != null) {
                // Caps the count at three. For example, 5 records fill tiles 0 to 2, while 2
                // records fill tiles 0 and 1 and leave tile 2 hidden.
                int count = dataList.size() > 3 ? 3 : dataList.size();
                for (int i = 0; i < count; i++) {
                    // final so the click listener can capture it. Each refresh replaces the tile's
                    // listener, and a null entry leaves its tile hidden.
                    final ActivityMessageDetailEntity item = dataList.get(i);
                    if (item != null) {
                        View view = historyListView.get(i);
                        ImageView imageView = (ImageView) view.findViewById(R.id.postImageView);
                        TextView title = (TextView) view.findViewById(R.id.title);
                        loadImage(imageView, item.getPoster(),R.mipmap.default_activity_bg);
                        title.setText(item.getTitle());
                        view.setVisibility(View.VISIBLE);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivityDetail(item.getHash(), false);
                            }
                        });
                    }
                }
            }
        }
    }

}
