/*
 * Tests the speed-test screen, the SpeedView dial and the guide screens that lead to the monitor
 * controller. Screens are built with Robolectric, and private members are reached by reflection.
 * intercept swaps a screen's "client" field for a copy with an extra OkHttp interceptor to inject
 * failures. setUploadResult and setCheckSpeedResult are called directly with chosen speeds to
 * check their wording. Network state comes from Screens.onWifi and the connectivity shadow. Flows
 * across screens follow started intents through next() and the Screens helpers, asserting which
 * screen comes next and which ones finish.
 */
package com.brirobex.helper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.manager.NetWorkChangedListenerMgr;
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
import com.melnovio.SpeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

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

    /**
     * The bitrate extra is the figure the upload rating is measured against; isGuide is false for
     * the plain screen.
     */
    private static ActivityCheckSpeed speedTest(int bitrate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCheckSpeed.class)
                .putExtra("bitrate", bitrate).putExtra("isGuide", false);
        return Robolectric.buildActivity(ActivityCheckSpeed.class, intent).setup().get();
    }

    /** Puts an interceptor into the screen's own OkHttp client, which its speed test runs through. */
    private static void intercept(Object screen, Interceptor interceptor) throws Exception {
        // getDeclaredField on the runtime class finds the field only when that class itself
        // declares it, not a superclass.
        Field client = screen.getClass().getDeclaredField("client");
        client.setAccessible(true);
        // newBuilder keeps the old client's settings and adds the interceptor. Only requests made
        // after this assignment go through it, so it has to come before the test starts.
        client.set(screen, ((OkHttpClient) client.get(screen)).newBuilder().addInterceptor(interceptor).build());
    }

    /** Downloads the server's file and posts it back, then shows both rates and the rating. */
    @Test
    public void speedTestShowsRatesAndRating() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        ActivityCheckSpeed speed = speedTest(800);
        // Before onWifi the test does not run; a dialog with btn_ok comes up instead and is
        // dismissed before the real run.
        speed.doCheckSpeed(null);
        assertTrue(Screens.nextDialog(null, R.id.btn_ok).isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        onWifi();
        speed.doCheckSpeed(null);
        View rating = speed.findViewById(R.id.tv_speed_des);
        // The rating becomes visible only once both download and upload are done.
        Wait.until(() -> rating.getVisibility() == View.VISIBLE);
        assertNotEquals("0", text(speed, R.id.download_result));
        assertEquals(View.VISIBLE, speed.findViewById(R.id.upload_result).getVisibility());
        assertTrue(text(speed, R.id.tv_speed_des).startsWith("您的网络速度"));
        assertEquals("重新测速", text(speed, R.id.btn_check));
    }

    /** A download whose connection drops mid-body ends as a failed test, not a test that never ends. */
    @Test
    public void speedTestEndsWhenTheDownloadDrops() throws Exception {
        // No login is set up here; fresh() is enough for the download request.
        TestServer.fresh();
        ActivityCheckSpeed speed = speedTest(800);
        // The real response keeps its status and headers, but its body is replaced by a source
        // whose every read throws. A length of -1 marks the length as unknown, so the failure
        // comes while reading the body, not while connecting.
        intercept(speed, chain -> {
            Response response = chain.proceed(chain.request());
            return response.newBuilder().body(ResponseBody.create(null, -1,
                    Okio.buffer(new ForwardingSource(response.body().source()) {
                        @Override
                        public long read(Buffer sink, long byteCount) throws IOException {
                            throw new IOException("connection reset");
                        }
                    }))).build();
        });
        onWifi();
        speed.doCheckSpeed(null);
        View rating = speed.findViewById(R.id.tv_speed_des);
        // Visible rating text and the button's retest label show that the test reached its end
        // despite the dropped download.
        Wait.until(() -> rating.getVisibility() == View.VISIBLE);
        assertEquals("重新测速", text(speed, R.id.btn_check));
    }

    /**
     * The upload (kb/s) is rated against the bitrate: up to 80% of bitrate/8 slow, up to bitrate/8
     * moderate, above it fluent; from 1024 kb/s it is shown in mb/s.
     */
    @Test
    public void ratingThresholds() throws Exception {
        // With a bitrate of 2000, bitrate/8 is 250 and 80% of it is 200. So 200 rates slow (the
        // bound is inclusive), 250 rates moderate and 251 rates fluent.
        ActivityCheckSpeed speed = speedTest(2000);
        Method result = ActivityCheckSpeed.class.getDeclaredMethod("setUploadResult", double.class, int.class);
        result.setAccessible(true);
        TextView rating = speed.findViewById(R.id.tv_speed_des);
        String[] expected = {"您的网络速度较慢,直播有风险", "您的网络速度适中,直播有风险", "您的网络速度流畅,很适合进行直播"};
        double[] rates = {200, 250, 251};
        for (int i = 0; i < rates.length; i++) {
            // The second argument is the visibility passed to the method.
            result.invoke(speed, rates[i], View.VISIBLE);
            assertEquals(expected[i], rating.getText().toString());
        }
        // 2048 kb/s is 2048/1024 = 2.00 mb/s, shown with two decimals and the unit switched.
        result.invoke(speed, 2048, View.VISIBLE);
        assertEquals("2.00", text(speed, R.id.upload_result));
        assertEquals("mb/s", text(speed, R.id.upload_kb));
    }

    /** Draws the dial frame by frame until it asks for no further frame; false if it never stops. */
    private static boolean settles(View dial) {
        // An off-screen 400 by 400 bitmap gives the dial a real canvas to draw on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // The 1000-frame cap turns a dial that never settles into a false result instead of an
        // endless loop.
        for (int frame = 0; frame < 1000; frame++) {
            dial.draw(canvas);
            // A view that invalidates itself while drawing is dirty again after draw(), so a clean
            // view means no further frame was requested.
            if (!dial.isDirty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dial's needle comes to rest: before any speed, at 0 and at 100M (12800 KB), on a speed
     * set twice (128 KB: 31.5 degrees past the minimum) and back at the minimum after a reset.
     */
    @Test
    public void dialNeedleComesToRest() throws Exception {
        SpeedView dial = speedTest(800).findViewById(R.id.meterView);
        // The needle's angle is read through the private currentDegrees field.
        Field angle = SpeedView.class.getDeclaredField("currentDegrees");
        angle.setAccessible(true);
        assertTrue(settles(dial));
        // Setting 128 twice checks that a repeated value still lets the needle come to rest.
        for (double speed : new double[]{0, 12800, 128, 128}) {
            dial.setKbps(speed);
            assertTrue(settles(dial));
        }
        // A delta of 0 demands an exact float match.
        assertEquals(SpeedView.MIN_DEGREES + 31.5f, angle.getFloat(dial), 0);
        dial.reset();
        assertTrue(settles(dial));
        assertEquals(SpeedView.MIN_DEGREES, angle.getFloat(dial), 0);
    }

    /**
     * A guide speed test whose download fails with the network up still tests the upload; once
     * closed, the screen hears no more network changes.
     */
    @Test
    public void guideSpeedTestGoesOnAfterAFailedDownload() throws Exception {
        TestServer.fresh();
        onWifi();
        // The controller is built without setup so the interceptor is in place before setup starts
        // the guide's own test.
        ActivityController<GuideCheckSpeed> screen = Robolectric.buildActivity(GuideCheckSpeed.class);
        GuideCheckSpeed check = screen.get();
        AtomicInteger uploads = new AtomicInteger();
        intercept(check, chain -> {
            // Every GET fails like a dropped connection; any other request is counted and passed
            // on to the server.
            if (chain.request().method().equals("GET")) {
                throw new IOException("connection reset");
            }
            uploads.incrementAndGet();
            return chain.proceed(chain.request());
        });
        screen.setup();
        View result = check.findViewById(R.id.check_speed_sucesses);
        Wait.until(() -> result.getVisibility() == View.VISIBLE);
        // The failed download must lead to exactly one upload.
        assertEquals(1, uploads.get());

        // The listener manager is a shared singleton, so after destroy a change it reports must
        // leave the result view untouched.
        screen.destroy();
        NetWorkChangedListenerMgr.getInstance().changed(4);
        assertEquals(View.VISIBLE, result.getVisibility());
    }

    /** Each guide result rates its own speeds: after a passing test, a slow one reads as slow. */
    @Test
    public void guideResultRatesItsOwnSpeeds() throws Exception {
        // The screen is set up with no active network, and onWifi is applied only afterwards.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<GuideCheckSpeed> screen = Robolectric.buildActivity(GuideCheckSpeed.class).setup();
        GuideCheckSpeed check = screen.get();
        onWifi();
        Method result = GuideCheckSpeed.class.getDeclaredMethod("setCheckSpeedResult");
        result.setAccessible(true);
        String[] expected = {"当前网络适合直播", "当前网络信号较差，直播存在风险。\n请检查现场网络信号情况。"};
        double[] rates = {200, 50}; // KB/s, both ways, against the 100 KB/s pass mark
        for (int i = 0; i < rates.length; i++) {
            // Both directions get the same rate, so one value decides the result.
            for (String name : new String[]{"downloadSpeed", "uploadSpeed"}) {
                Field speed = GuideCheckSpeed.class.getDeclaredField(name);
                speed.setAccessible(true);
                speed.setDouble(check, rates[i]);
            }
            // Calling the method directly makes the result depend only on the stored speeds. The
            // second pass must replace the text the first pass wrote.
            result.invoke(check);
            assertEquals(expected[i], text(check, R.id.tv_speed_des));
        }
        screen.destroy();
    }

    /**
     * Monitoring a live activity: the configuration guide first (then not again), then the setup
     * guide through its network choice, its steps and its speed test, to the controller.
     */
    @Test
    public void guidesLeadToTheController() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.loggedIn(app);
        // Clicking the first row is done only after the user data is stored, and it opens
        // ActivityCaptureType for the live activity.
        ListView list = Screens.loadedList().get().findViewById(R.id.pullableListView);
        Wait.until(() -> ShareConfigs.getUserData(app) != null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityCaptureType live = open(ActivityCaptureType.class, Screens.nextStarted());

        live.toMonitor(null);
        // The first attempt's dialog leads through btn_ok to the configuration guide.
        Screens.nextDialog(null, R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        ActivityConfigGuild config = open(ActivityConfigGuild.class, next());
        ((CheckBox) config.findViewById(R.id.tip_next)).setChecked(true);
        // With tip_next checked, doNext goes on to the controller and clears the tip flag. That is
        // why the second attempt's dialog offers btn_to_guide.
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
        // Without wifi, step 2 shows a dialog instead of moving on; after onWifi the same call
        // opens the speed guide.
        step2.toNext(null);
        assertEquals("未连接wifi", ((TextView) Screens.nextDialog(null, R.id.dialog_title).findViewById(R.id.dialog_title)).getText());
        ShadowDialog.getLatestDialog().dismiss();
        onWifi();
        step2.toNext(null);
        GuideCheckSpeed check = open(GuideCheckSpeed.class, next());
        // The guide's speed test runs on its own once the screen opens, so the test only waits for
        // the result.
        Wait.until(() -> check.findViewById(R.id.check_speed_sucesses).getVisibility() == View.VISIBLE);
        assertTrue(text(check, R.id.tv_speed).startsWith("下行带宽: "));
        check.findViewById(R.id.tv_to_monitor).performClick();
        // Going to the monitor closes every guide screen on the way and starts the controller.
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
        // Two steps reach the router page; the third starts the speed test with a bitrate of 800.
        pages.doNext(null);
        pages.doNext(null);
        assertEquals("设置路由器", text(pages, R.id.tv_title));
        pages.doNext(null);
        Intent speedTest = Screens.nextStarted();
        assertEquals(800, speedTest.getIntExtra("bitrate", 0));
        ActivityCheckSpeed speed = open(ActivityCheckSpeed.class, speedTest);
        // Going back asks for confirmation, and confirming starts the controller and closes both
        // screens.
        speed.goBack(null);
        Screens.nextDialog(null, R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        assertEquals(ActivityMonitorController.class.getName(), next().getComponent().getClassName());
        assertTrue(pages.isFinishing() && speed.isFinishing());
    }
}
