/*
 * Walks the user through one guide screen whose image and second title depend on the integer
 * "type" extra, and passes that same type on to GuideStep2. setUpViews reads the type and finds
 * the views, and setUpData then relies on both, so it must run after setUpViews. The activity
 * registers with EventBus for its whole lifetime and closes itself on a ToMonitor or ToFinish
 * event, including the ToMonitor it posts itself.
 */
package com.brirobex.helper.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.entity.monitor.ToFinish;
import com.brirobex.helper.entity.monitor.ToMonitor;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class GuideStep1 extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_step1);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUpData() {
        // Types 1 and 4 show title2, while types 2 and 3 hide it; any other value, such as the 0
        // returned when the extra is missing, leaves the layout as inflated.
        if (type == 1) {
            image1.setImageResource(R.mipmap.icon_step1_1);
            findViewById(R.id.title2).setVisibility(View.VISIBLE);
        } else if (type == 2){
            image1.setImageResource(R.mipmap.icon_step2);
            findViewById(R.id.title2).setVisibility(View.GONE);
        } else if (type == 3){
            image1.setImageResource(R.mipmap.icon_step3);
            findViewById(R.id.title2).setVisibility(View.GONE);
        } else if (type == 4){
            image1.setImageResource(R.mipmap.icon_step4);
            findViewById(R.id.title2).setVisibility(View.VISIBLE);
        }

    }

    int type;

    ImageView image1;
    TextView title1;

    @Override
    public void setUpViews() {
        initTitle(R.string.guide_title2, true);
        // The intent must carry extras, since getExtras() is dereferenced directly.
        type = getIntent().getExtras().getInt("type");
        image1 = (ImageView) findViewById(R.id.image1);
        title1 = (TextView) findViewById(R.id.title1);
    }


    /**
     * Forwards the type so GuideStep2 can pick the matching help page.
     */
    public void toNext(View view) {
        Intent i = new Intent(this, GuideStep2.class);
        i.putExtra("type", type);
        startActivity(i);
    }

    public  void toMonitor(View v){
        EventBus.getDefault().post(new ToMonitor());
    }

    /**
     * Declared on Object, so it receives events of any type; only ToMonitor and ToFinish lead to
     * finish().
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object content) {
        if(content instanceof ToMonitor || content instanceof ToFinish){
            finish();
        }
    }

}
