package com.brirobex.helper.encprobe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.activity_list.ActivityListEntity.DataBean.PartyListBean;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.capture.ActivityCaptureType;
import com.brirobex.helper.ui.check_speed.ActivityCheckSpeed;
import com.brirobex.helper.ui.guide.GuideNetType;
import com.brirobex.helper.ui.guide.GuideStep1;
import com.brirobex.helper.ui.guide.GuideStep2;
import com.brirobex.helper.ui.user.ActivityConfigGuild;
import com.brirobex.helper.ui.user.ActivityGuildPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncProbe4Test {

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    static boolean started() { return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null; }
    static Activity start(Intent i) throws Exception {
        System.out.println("START " + i.getComponent().getClassName() + " " + i.getExtras());
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void all() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.loggedIn(app);
        ActivityList list = Robolectric.buildActivity(ActivityList.class).setup().get();
        ListView items = list.findViewById(R.id.pullableListView);
        Wait.until(() -> items.getAdapter() != null && items.getAdapter().getCount() > 2 && ShareConfigs.getUserData(app) != null);
        items.performItemClick(items.getChildAt(0), 0, 0);
        Wait.until(EncProbe4Test::started);
        ActivityCaptureType type = (ActivityCaptureType) start(next());
        type.toMonitor(null);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        EShot.take(d.getWindow().getDecorView(), "confirm");
        d.findViewById(R.id.btn_ok).performClick();
        Activity guild = start(next());
        EShot.take(guild, "configguild");
        ((CheckBox) guild.findViewById(R.id.tip_next)).setChecked(true);
        ((ActivityConfigGuild) guild).doNext(null);
        Wait.until(EncProbe4Test::started);
        System.out.println("CONFIG -> " + next() + " tip " + ShareConfigs.getNextTipFlag(app));

        type.toMonitor(null);
        Wait.until(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_guide) != null);
        Dialog d2 = ShadowDialog.getLatestDialog();
        EShot.take(d2.getWindow().getDecorView(), "startmonitor");
        d2.findViewById(R.id.btn_to_guide).performClick();
        GuideNetType net = (GuideNetType) start(next());
        EShot.take(net, "nettype");
        net.clickedItem1(null);
        GuideStep1 s1 = (GuideStep1) start(next());
        EShot.take(s1, "step1");
        s1.toNext(null);
        GuideStep2 s2 = (GuideStep2) start(next());
        EShot.take(s2, "step2");
        s2.toNext(null);
        System.out.println("step2 no wifi: dialog " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText() + " next " + started());
        ShadowDialog.getLatestDialog().dismiss();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        s2.toNext(null);
        Activity gc = start(next());
        TextView speed = gc.findViewById(R.id.tv_speed);
        Wait.until(() -> gc.findViewById(R.id.check_speed_sucesses).getVisibility() == android.view.View.VISIBLE);
        System.out.println("GUIDESPEED " + speed.getText() + " / " + ((TextView) gc.findViewById(R.id.tv_speed_des)).getText());
        EShot.take(gc, "guidecheck");
        gc.findViewById(R.id.tv_to_monitor).performClick();
        System.out.println("finishing net " + net.isFinishing() + " s1 " + s1.isFinishing() + " s2 " + s2.isFinishing() + " gc " + gc.isFinishing());
        System.out.println("GUIDE -> " + next());

        // guide pages
        Intent gp = new Intent(app, ActivityGuildPage.class);
        gp.putExtra("hash", TestServer.LIVE_ACTIVITY);
        ActivityGuildPage page = Robolectric.buildActivity(ActivityGuildPage.class, gp).setup().get();
        EShot.take(page, "guildpage0");
        page.doNext(null);
        page.doNext(null);
        EShot.take(page, "guildpage2");
        page.doNext(null);
        Wait.until(EncProbe4Test::started);
        ActivityCheckSpeed cs = (ActivityCheckSpeed) start(next());
        System.out.println("page finishing " + page.isFinishing());
        cs.doCheckSpeed(null);
        Wait.until(() -> cs.findViewById(R.id.tv_speed_des).getVisibility() == android.view.View.VISIBLE);
        EShot.take(cs, "checkspeedguide");
        cs.goBack(null);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().length() > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        System.out.println("SPEED -> " + next() + " finishing " + cs.isFinishing());
    }
}
