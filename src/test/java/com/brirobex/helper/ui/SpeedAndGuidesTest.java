package com.brirobex.helper.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.capture.ActivityCaptureType;
import com.brirobex.helper.ui.check_speed.ActivityCheckSpeed;
import com.brirobex.helper.ui.guide.GuideCheckSpeed;
import com.brirobex.helper.ui.guide.GuideNetType;
import com.brirobex.helper.ui.guide.GuideStep1;
import com.brirobex.helper.ui.guide.GuideStep2;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.user.ActivityConfigGuild;
import com.brirobex.helper.ui.user.ActivityGuildPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static com.brirobex.helper.ui.activity_list.Screens.onWifi;
import static com.brirobex.helper.ui.activity_list.Screens.open;
import static com.brirobex.helper.ui.activity_list.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the speed test against the server, and the setup guides on the way to the controller. */
@RunWith(RobolectricTestRunner.class)
public class SpeedAndGuidesTest {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ActivityCheckSpeed speedTest(int bitrate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCheckSpeed.class)
                .putExtra("bitrate", bitrate).putExtra("isGuide", false);
        return Robolectric.buildActivity(ActivityCheckSpeed.class, intent).setup().get();
    }

    /** Downloads the server's file and posts it back, then shows both rates and the rating. */
    @Test
    public void speedTestShowsRatesAndRating() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        ActivityCheckSpeed speed = speedTest(800);
        speed.doCheckSpeed(null);
        assertTrue(Screens.nextDialog(null, R.id.btn_ok).isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        onWifi();
        speed.doCheckSpeed(null);
        View rating = speed.findViewById(R.id.tv_speed_des);
        Wait.until(() -> rating.getVisibility() == View.VISIBLE);
        assertNotEquals("0", text(speed, R.id.download_result));
        assertEquals(View.VISIBLE, speed.findViewById(R.id.upload_result).getVisibility());
        assertTrue(text(speed, R.id.tv_speed_des).startsWith("您的网络速度"));
        assertEquals("重新测速", text(speed, R.id.btn_check));
    }

    /**
     * The upload (kb/s) is rated against the bitrate: up to 80% of bitrate/8 slow, up to bitrate/8
     * moderate, above it fluent; from 1024 kb/s it is shown in mb/s.
     */
    @Test
    public void ratingThresholds() throws Exception {
        ActivityCheckSpeed speed = speedTest(2000);
        Method result = ActivityCheckSpeed.class.getDeclaredMethod("setUploadResult", double.class, int.class);
        result.setAccessible(true);
        TextView rating = speed.findViewById(R.id.tv_speed_des);
        String[] expected = {"您的网络速度较慢,直播有风险", "您的网络速度适中,直播有风险", "您的网络速度流畅,很适合进行直播"};
        double[] rates = {200, 250, 251};
        for (int i = 0; i < rates.length; i++) {
            result.invoke(speed, rates[i], View.VISIBLE);
            assertEquals(expected[i], rating.getText().toString());
        }
        result.invoke(speed, 2048, View.VISIBLE);
        assertEquals("2.00", text(speed, R.id.upload_result));
        assertEquals("mb/s", text(speed, R.id.upload_kb));
    }

    /**
     * Monitoring a live activity: the configuration guide first (then not again), then the setup
     * guide through its network choice, its steps and its speed test, to the controller.
     */
    @Test
    public void guidesLeadToTheController() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.loggedIn(app);
        ListView list = Screens.loadedList().get().findViewById(R.id.pullableListView);
        Wait.until(() -> ShareConfigs.getUserData(app) != null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityCaptureType live = open(ActivityCaptureType.class, Screens.nextStarted());

        live.toMonitor(null);
        Screens.nextDialog(null, R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        ActivityConfigGuild config = open(ActivityConfigGuild.class, next());
        ((CheckBox) config.findViewById(R.id.tip_next)).setChecked(true);
        config.doNext(null);
        assertEquals(ActivityMonitorController.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertFalse(ShareConfigs.getNextTipFlag(app));

        live.toMonitor(null);
        Screens.nextDialog(null, R.id.btn_to_guide).findViewById(R.id.btn_to_guide).performClick();
        GuideNetType netType = open(GuideNetType.class, next());
        netType.clickedItem1(null);
        GuideStep1 step1 = open(GuideStep1.class, next());
        step1.toNext(null);
        GuideStep2 step2 = open(GuideStep2.class, next());
        step2.toNext(null);
        assertEquals("未连接wifi", ((TextView) Screens.nextDialog(null, R.id.dialog_title).findViewById(R.id.dialog_title)).getText());
        ShadowDialog.getLatestDialog().dismiss();
        onWifi();
        step2.toNext(null);
        GuideCheckSpeed check = open(GuideCheckSpeed.class, next());
        Wait.until(() -> check.findViewById(R.id.check_speed_sucesses).getVisibility() == View.VISIBLE);
        assertTrue(text(check, R.id.tv_speed).startsWith("下行带宽: "));
        check.findViewById(R.id.tv_to_monitor).performClick();
        assertTrue(netType.isFinishing() && step1.isFinishing() && step2.isFinishing() && check.isFinishing());
        assertEquals(ActivityMonitorController.class.getName(), next().getComponent().getClassName());
    }

    /** The guide pages step through and go on to the speed test, whose "done" leads to the controller. */
    @Test
    public void guidePagesLeadToTheSpeedTestAndTheController() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGuildPage.class)
                .putExtra("hash", TestServer.LIVE_ACTIVITY);
        ActivityGuildPage pages = Robolectric.buildActivity(ActivityGuildPage.class, intent).setup().get();
        pages.doNext(null);
        pages.doNext(null);
        assertEquals("设置路由器", text(pages, R.id.tv_title));
        pages.doNext(null);
        Intent speedTest = Screens.nextStarted();
        assertEquals(800, speedTest.getIntExtra("bitrate", 0));
        ActivityCheckSpeed speed = open(ActivityCheckSpeed.class, speedTest);
        speed.goBack(null);
        Screens.nextDialog(null, R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        assertEquals(ActivityMonitorController.class.getName(), next().getComponent().getClassName());
        assertTrue(pages.isFinishing() && speed.isFinishing());
    }
}
