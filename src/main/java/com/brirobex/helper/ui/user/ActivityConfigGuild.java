/*
 * Two-page guide shown before monitoring an activity: a ViewPager holds pages built by
 * ActivityConfigGuildPage, and two radio buttons follow the current page. doNext fetches the
 * activity by the hash from the launching intent. Depending on the reply it either opens
 * ActivityMonitorController with the activity details, or shows a finished, limit or delete
 * dialog, or a toast. The don't-show-again checkbox is saved before the request is sent.
 */
package com.brirobex.helper.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.ViewPagerAdapter;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDataEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageEntity;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.ErrorCode;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播引导页面-监播配置
 */
public class ActivityConfigGuild extends BaseFragmentActivity {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private RadioButton radioButton1, radioButton2;
    private String hash;//活动hash
    /**
     * Set from the response just before _doMonitor reads it; it stays null until a reply carries
     * data.
     */
    private ActivityMessageDetailEntity item;//活动详情实体

    private List<View> viewList = new ArrayList<>();
    private CheckBox tipNext;//下次是否再提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.helper_title, true);
        // The starting intent must carry extras; getExtras() returns null otherwise, and this line
        // throws.
        hash = getIntent().getExtras().getString("hash");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Page types 1 and 2 pick the image and help link of each page.
        viewList.add(new ActivityConfigGuildPage(this, 1).getView());
        viewList.add(new ActivityConfigGuildPage(this, 2).getView());
        viewPager.setAdapter(new ViewPagerAdapter(viewList));

        tipNext = (CheckBox) findViewById(R.id.tip_next);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioButton1 = (RadioButton) findViewById(R.id.radio_btn_1);
        radioButton2 = (RadioButton) findViewById(R.id.radio_btn_2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with swipes: page 0 checks the first button, and any
                // other page checks the second.
                if (position == 0) {
                    radioButton1.setChecked(true);
                } else {
                    radioButton2.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 is shown first, so the first indicator starts checked.
        radioButton1.setChecked(true);
    }

    @Override
    public void setUpData() {

    }

    public void doNext(View view) {
        getActivityDetail();
    }

    /**
     * 根据Hash值拉取活动详情
     */
    public void getActivityDetail() {
        showLoadingDialog(getString(R.string.common_waiting), false);
        //检测保存下一次进入不再提示
        if (tipNext.isChecked()) {
            ShareConfigs.saveNextTipFlag(this, false);
        }
        getRequest(Params.getCheckActivityParams(hash), Methods.METHOD_CHECK_ACTIVITY,
                ActivityMessageEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        if (result.isSucess()) {
                            ActivityMessageEntity entity = (ActivityMessageEntity) result;
                            ActivityMessageDataEntity data = entity.getData();
                            if (data != null) {
                                item = data.getActivity();
                                // A finished activity only gets an OK dialog and the user stays on
                                // this screen; any other state goes on to monitoring.
                                if (item.getState() == ActivityType.TYPE_FINISH.getValue()) {//活动结束
                                    SimpleDialog.showOkDialog(ActivityConfigGuild.this, getString(R.string.monitor_activity_finish), null);
                                } else {
                                    _doMonitor();
                                }
                            } else {
                                //数据为空
                                showDeleteDialog(hash);
                            }
                        } else if (result.getRetCode() == ErrorCode.ERROR_1042007.getValue()) {
                            // Codes are only checked when isSucess() is false: ERROR_1042007 gets
                            // the limit dialog, while ERROR_1040005 and ERROR_1040013 are handled
                            // like a reply with no data.
                            SimpleDialog.showOkDialog(ActivityConfigGuild.this, getString(R.string.monitor_limit), null);
                        } else if (result.getRetCode() == ErrorCode.ERROR_1040005.getValue() ||
                                result.getRetCode() == ErrorCode.ERROR_1040013.getValue()) {
                            showDeleteDialog(hash);
                        } else {
                            doToast(result.getErrMsg());
                        }
                        // Closed after the dialog, toast or navigation above, on every branch of a
                        // reply.
                        closeLoadingDialog();
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        closeLoadingDialog();
                        doToast(msg);
                    }
                });
    }

    /**
     * 开始监播
     */
    private void _doMonitor() {
        // Passes the detail entity as an extra and finishes, so Back from the monitor screen
        // doesn't return to this guide.
        Intent intent = new Intent(this, ActivityMonitorController.class);
        intent.putExtra("activity", item);
        startActivity(intent);
        finish();
    }
}
