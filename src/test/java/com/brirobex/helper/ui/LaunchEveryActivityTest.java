/*
 * Starts each listed screen under Robolectric with the extras its callers pass, and gathers every
 * throwable into one report. First it builds the real data some screens need: a logged-in
 * TestServer with its socket service, and the activity parcel that ActivityList passes on when it
 * opens the live activity. It also fetches the first prize entry from a prize-list request and
 * writes a small JPEG to the cache directory. Each screen is then set up and given time for its
 * first server answers through Wait.idle. After that it is paused, stopped and destroyed, and the
 * test passes only when no screen added a line to the report.
 */
package com.brirobex.helper.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.prize.PrizeEntity;
import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.capture.ActivityCaptureType;
import com.brirobex.helper.ui.capture.CaptureActivity;
import com.brirobex.helper.ui.capture.CropImageActivity;
import com.brirobex.helper.ui.check_speed.ActivityCheckSpeed;
import com.brirobex.helper.ui.create.ActivityCreate;
import com.brirobex.helper.ui.create.ActivityCreateLive;
import com.brirobex.helper.ui.guide.GuideCheckSpeed;
import com.brirobex.helper.ui.guide.GuideNetType;
import com.brirobex.helper.ui.guide.GuideStep1;
import com.brirobex.helper.ui.guide.GuideStep2;
import com.brirobex.helper.ui.launcher.ActivityLauncher;
import com.brirobex.helper.ui.login.ActivityLogin;
import com.brirobex.helper.ui.main.ActivityDetail;
import com.brirobex.helper.ui.main.ActivityInputByUser;
import com.brirobex.helper.ui.main.ActivityInputCode;
import com.brirobex.helper.ui.main.ActivityMain;
import com.brirobex.helper.ui.main.ActivityMonitorList;
import com.brirobex.helper.ui.monitor.ActivityLivingResult;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.monitor.ActivityMonitorNoStream;
import com.brirobex.helper.ui.monitor.ActivityNoEquipment;
import com.brirobex.helper.ui.monitor.ActivityShare;
import com.brirobex.helper.ui.monitor.MonitorByCode;
import com.brirobex.helper.ui.monitor.TestActivity;
import com.brirobex.helper.ui.opera_mode.OperaModeController;
import com.brirobex.helper.ui.prize.ActivityGiftUserList;
import com.brirobex.helper.ui.push_stream.PushStreamController;
import com.brirobex.helper.ui.push_stream.PushStreamToOtherConfig;
import com.brirobex.helper.ui.push_stream.PushStreamToOtherController;
import com.brirobex.helper.ui.test_device.TestPlayer;
import com.brirobex.helper.ui.user.ActivityAbout;
import com.brirobex.helper.ui.user.ActivityConfigGuild;
import com.brirobex.helper.ui.user.ActivityDeviceList;
import com.brirobex.helper.ui.user.ActivityFeedback;
import com.brirobex.helper.ui.user.ActivityGuildPage;
import com.brirobex.helper.ui.user.ActivityHelpList;
import com.brirobex.helper.ui.user.ActivitySetting;
import com.brirobex.helper.ui.user.ActivityWebView;
import com.brirobex.helper.ui.user.AddEquipment;
import com.brirobex.helper.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every Activity of the manifest (library ones aside) starts, runs its first answers
 * from the server and closes without a crash, launched with the extras its callers give it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchEveryActivityTest {

    /**
     * The one application context behind every intent and shadow used here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an explicit intent; its component's class name is later used to load the class to
     * build.
     */
    private Intent to(Class<? extends Activity> cls) {
        return new Intent(app, cls);
    }

    @Test
    public void everyActivityLaunchesWithItsCallersExtras() throws Exception {
        // Both server calls come before any screen is built, so every screen's first requests find
        // that state in place.
        TestServer.loggedIn(app);
        TestServer.socketService();
        // The list saves the user's data and opens the live activity, as the app does.
        ActivityList list = Robolectric.buildActivity(ActivityList.class).setup().get();
        // getActivityDetail is called only after the user data has been stored.
        Wait.until(() -> ShareConfigs.getUserData(app) != null);
        list.getActivityDetail(TestServer.LIVE_ACTIVITY, false);
        // peekNextStartedActivity does not remove the intent, so the next line can still pop it
        // and take its "activity" parcel. That item is reused below as the "activity", "item" and
        // "message" extra.
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Parcelable item = shadowOf(app).getNextStartedActivity().getParcelableExtra("activity");
        String hash = TestServer.LIVE_ACTIVITY;
        // A one-slot array lets the anonymous callback hand its result to this method and to the
        // wait below, since a plain local would have to be effectively final.
        Serializable[] prize = new Serializable[1];
        HttpRequest.getInstance().postRequest(app, Params.getPrizeInfoParams(hash, Integer.MAX_VALUE, 1),
                Methods.METHOD_GET_PRIZE_NAME_LIST, PrizeEntity.class, new RequestCallback() {
                    public void onRequestSuccesses(BaseEntity entity, String message) {
                        // Takes the first entry of the prize list; an empty list throws here and
                        // leaves prize[0] null.
                        prize[0] = ((PrizeEntity) entity).getData().getPrize_name_data().getDatalist().get(0);
                    }

                    // Failures are ignored, so an absent prize only shows up as the wait below
                    // never seeing a value.
                    public void onRequestFailed(String exception) {
                    }
                });
        Wait.until(() -> prize[0] != null);
        // A 64 by 48 bitmap compressed to JPEG at quality 90 gives a real image file for the
        // screens that take a "path" or a "poster". The try-with-resources closes the stream
        // before the path is handed out.
        File picture = new File(app.getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // One intent per screen. ActivityInputByUser appears twice, once with a hash and once with
        // type 3, a null hash and a cid, so both sets of extras are started.
        Intent[] intents = {
                to(ActivityLauncher.class), to(ActivityLogin.class), to(ActivityList.class),
                to(ActivityCaptureType.class).putExtra("activity", item),
                to(CropImageActivity.class).putExtra("path", picture.getPath()),
                to(ActivityCheckSpeed.class).putExtra("hash", hash).putExtra("isGuide", true).putExtra("bitrate", 800),
                to(ActivityCreate.class),
                to(ActivityCreateLive.class).putExtra("poster", picture.getPath()).putExtra("title", "t").putExtra("hash", hash),
                to(GuideCheckSpeed.class), to(GuideNetType.class),
                to(GuideStep1.class).putExtra("type", 1), to(GuideStep2.class).putExtra("type", 1),
                to(ActivityDetail.class).putExtra("item", item),
                to(ActivityInputByUser.class).putExtra("hash", hash),
                to(ActivityInputByUser.class).putExtra("type", 3).putExtra("hash", (String) null).putExtra("cid", "CID1001"),
                to(ActivityInputCode.class).putExtra("activity", item),
                to(ActivityMain.class), to(ActivityMonitorList.class),
                to(ActivityLivingResult.class).putExtra("item", item).putExtra("time", "00:10:00").putExtra("code", "CID1001"),
                to(ActivityMonitorController.class).putExtra("activity", item),
                to(ActivityMonitorNoStream.class).putExtra("activity", item),
                to(ActivityNoEquipment.class).putExtra("activity", item).putExtra("code", "CID1001"),
                to(ActivityShare.class).putExtra("message", item),
                to(MonitorByCode.class), to(TestActivity.class), to(OperaModeController.class),
                to(ActivityGiftUserList.class).putExtra("item", prize[0]).putExtra("partyHash", hash),
                to(PushStreamController.class).putExtra("message", item),
                to(PushStreamToOtherConfig.class),
                to(PushStreamToOtherController.class).putExtra("url", "rtmp://localhost/live/a")
                        .putExtra("bitrate", 800).putExtra("p_w", 1).putExtra("frameRate", 20),
                to(TestPlayer.class), to(ActivityAbout.class),
                to(ActivityConfigGuild.class).putExtra("hash", hash),
                to(ActivityDeviceList.class), to(ActivityFeedback.class),
                to(ActivityGuildPage.class).putExtra("hash", hash),
                to(ActivityHelpList.class), to(ActivitySetting.class), to(AddEquipment.class),
                to(CaptureActivity.class).putExtra("type", 0).putExtra("hash", hash),
                to(ActivityWebView.class).putExtra("isLocal", true).putExtra("url", "argument.html").putExtra("title", "t"),
                to(WXEntryActivity.class),
        };
        // Failures are collected instead of thrown, so one crashing screen does not stop the rest
        // from being tried.
        StringBuilder crashes = new StringBuilder();
        for (Intent intent : intents) {
            try {
                // The class is loaded back from the intent's component name and narrowed to an
                // Activity subclass; setup() runs create, start and resume.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                // Lets queued work and server answers run before the screen is torn down.
                Wait.idle(2000, 200, 40);
                // Tearing down in lifecycle order runs each screen's pause, stop and destroy code
                // inside the same catch.
                screen.pause().stop().destroy();
            } catch (Throwable e) {
                // Throwable also catches Errors. Each report line holds the short class name and
                // the throwable's text.
                crashes.append(intent.getComponent().getShortClassName()).append(": ").append(e).append('\n');
            }
        }
        // Comparing against the empty string puts the whole report into the failure message.
        assertEquals("", crashes.toString());
    }
}
