/*
 * Lists the network-environment choices; each choice opens GuideStep1 with a type extra from 1 to
 * 4. The screen is subscribed to EventBus from onCreate until onDestroy and finishes when a
 * ToMonitor or ToFinish event arrives, so it closes together with the rest of the guide.
 */
package com.brirobex.helper.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirobex.helper.R;
import com.brirobex.helper.entity.monitor.ToFinish;
import com.brirobex.helper.entity.monitor.ToMonitor;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 选择网络环境的地方
 */
public class GuideNetType extends BaseFragmentActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_net_type_list);
		// Paired with unregister in onDestroy, so events stop arriving once the screen is
		// destroyed.
		EventBus.getDefault().register(this);
    }

    @Override
	public void setUpViews() {
		initTitle(R.string.guide_title2,true);
	}

	@Override
	public void setUpData() {

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void clickedItem1(View v){
		Intent intent = new Intent(this, GuideStep1.class);
		// The four click handlers differ only in this type value.
		intent.putExtra("type", 1);
		startActivity(intent);
	}
	public void clickedItem2(View v){
		Intent intent = new Intent(this, GuideStep1.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}
	public void clickedItem3(View v){
		Intent intent = new Intent(this, GuideStep1.class);
		intent.putExtra("type", 3);
		startActivity(intent);
	}
	public void clickedItem4(View v){
		Intent intent = new Intent(this, GuideStep1.class);
		intent.putExtra("type", 4);
		startActivity(intent);
	}
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventState(Object event) {
		if(event instanceof ToMonitor || event instanceof ToFinish){
			finish();
			return;
		}
	}

	public void toMonitor(View v) {
		// Delivery of this event to eventState also finishes this screen.
		EventBus.getDefault().post(new ToMonitor());
	}
}
