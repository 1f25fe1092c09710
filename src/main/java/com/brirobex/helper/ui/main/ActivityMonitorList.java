/*
 * Lists the saved activity records in a SwipeMenuListView backed by MonitorAdapter. Tapping a row
 * fetches that record's detail by hash. Swiping a row shows a red delete button, and after
 * confirmation the row is removed through adapter.removeItem. The list is reloaded through
 * adapter.updateList in setUpData and on each updateViews call, so setUpViews must create the
 * adapter before either of those runs.
 */
package com.brirobex.helper.ui.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.main.MonitorAdapter;
import com.player.Logger;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.view.swipelistview.SwipeMenu;
import com.brirobex.helper.view.swipelistview.SwipeMenuCreator;
import com.brirobex.helper.view.swipelistview.SwipeMenuItem;
import com.brirobex.helper.view.swipelistview.SwipeMenuListView;

public class ActivityMonitorList extends BaseFragmentActivity {

    private SwipeMenuListView monitorList;
    private MonitorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_list);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.main_more, true);
        monitorList = (SwipeMenuListView) findViewById(R.id.monitor_list);
        monitorList.setAdapter(adapter = new MonitorAdapter(this));
        monitorList.setMenuCreator(creator);
        monitorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips a row that has no item, so a tap on it does nothing.
                if (adapter.getItem(position) != null){
                    getActivityDetail(adapter.getItem(position).getHash(),false);
                }
            }
        });
        monitorList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                Logger.i("Tag", " position = " + position + "   index " + index);
                // Only OK deletes the row; cancel leaves the list unchanged.
                SimpleDialog.showSimpleDialog(ActivityMonitorList.this,"确定要删除此记录?",
                        getString(R.string.button_ok),getString(R.string.cancel),new DialogOkCallback() {
                            @Override
                            public void okClicked() {
                                delete(position);
                            }

                            @Override
                            public void cancelClicked() {

                            }
                        });
                return false;
            }
        });
    }

    private void delete(int position) {
        adapter.removeItem(position);
    }

    /**
     * Builds the swipe menu for each row type.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // Only view type 0 gets a menu; rows of any other view type have nothing to swipe.
            switch (menu.getViewType()) {
                case 0:
                    createMenu1(menu);
                    break;
            }
        }

        private void createMenu1(SwipeMenu menu) {
            SwipeMenuItem item1 = new SwipeMenuItem(
                    ActivityMonitorList.this);
            // The delete button has a red background, a width taken from the commend_del_width
            // dimension and the ic_delete icon.
            item1.setBackground(new ColorDrawable(Color.rgb(
                    0xFF, 0x3B, 0x30)));
            item1.setWidth((int)getResources().getDimension(R.dimen.commend_del_width));
            item1.setIcon(R.mipmap.ic_delete);
            menu.addMenuItem(item1);
        }
    };

    @Override
    public void setUpData() {
        adapter.updateList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void updateViews() {
        // The adapter is reloaded before the base class's updateViews runs.
        adapter.updateList();
        super.updateViews();
    }
}
