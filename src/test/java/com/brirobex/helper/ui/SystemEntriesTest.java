/*
 * Robolectric tests that drive the app's platform-facing entry points: the WeChat refresh receiver
 * and result activity, the connectivity broadcast receiver, and developer screens for emoji, video
 * playback, encoder setup and cropping. Each test builds its activities through Robolectric
 * controllers. After a broadcast it idles the main looper so the queued receiver work runs before
 * anything is asserted. Tests that register on a process-wide singleton (the default EventBus or
 * NetWorkChangedListenerMgr) undo it in a finally block, so later tests get no stray events. Only
 * the encoder test logs in through TestServer, whose stub answers the screen's requests.
 */
package com.brirobex.helper.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.user.ShareOverEntity;
import com.brirobex.helper.iface.NetWorkChangedListener;
import com.brirobex.helper.manager.NetWorkChangedListenerMgr;
import com.brirobex.helper.receiver.AppRegister;
import com.brirobex.helper.ui.capture.CropImageActivity;
import com.brirobex.helper.ui.monitor.TestActivity;
import com.brirobex.helper.ui.opera_mode.OperaModeController;
import com.brirobex.helper.ui.test_device.TestDevicesView;
import com.brirobex.helper.ui.test_device.TestPlayer;
import com.brirobex.helper.wxapi.WXEntryActivity;
import com.player.VideoPlayerView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the WeChat entries, the network receiver and the developer screens. */
@RunWith(RobolectricTestRunner.class)
public class SystemEntriesTest {

    /**
     * Robolectric's application, used by the tests for package-manager queries, broadcasts and
     * system services.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * EventBus subscriber that records every ShareOverEntity posted, so a test can count how many
     * share results reached the bus.
     */
    public static class ShareResults {
        final List<ShareOverEntity> got = new ArrayList<>();

        /**
         * EventBus picks this method by its parameter type, so only ShareOverEntity posts arrive
         * here.
         */
        @Subscribe
        public void onShared(ShareOverEntity result) {
            got.add(result);
        }
    }

    /**
     * First the manifest is checked: AppRegister must be the first receiver resolved for the
     * refresh action, and a broadcast of it must run. Then WXEntryActivity is driven two ways.
     * Launched with response type 2, it posts one event and finishes during setup. Launched bare,
     * it stays open until a new intent brings the response, which posts a second event and
     * finishes it.
     */
    @Test
    public void weChatRegistersAndAShareResultPostsItsEventAndCloses() throws Exception {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(refresh, 0);
        // get(0) assumes at least one receiver resolves; an empty list fails here with an index
        // error, not an assertion message.
        assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
        app.sendBroadcast(refresh);
        // The broadcast only queues onReceive; idling the main looper runs it before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();

        // The flag is read from the package manager; another app can start the entry activity only
        // if it is exported.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
        ShareResults results = new ShareResults();
        // The default bus is global, so the finally below unregisters even when an assertion
        // fails.
        EventBus.getDefault().register(results);
        try {
            Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                    new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_RESP_TYPE, 2)).setup().get();
            assertTrue(entry.isFinishing());
            // Exactly one: a second post for the same launch would be caught here.
            assertEquals(1, results.got.size());

            // A share answer that reaches an entry already open, started without one
            ActivityController<WXEntryActivity> open = Robolectric.buildActivity(WXEntryActivity.class,
                    new Intent(app, WXEntryActivity.class)).setup();
            assertFalse(open.get().isFinishing());
            // newIntent hands the intent to the running instance through onNewIntent instead of
            // creating a second activity.
            open.newIntent(new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_RESP_TYPE, 2));
            assertTrue(open.get().isFinishing());
            assertEquals(2, results.got.size());
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }

    /**
     * WiFi is made active and the change is broadcast twice, then the active network is removed
     * and broadcast once more. The listener hears 1 only once for the two identical WiFi
     * broadcasts, then 4 for no network. 4 is also left as the saved previous status.
     */
    @Test
    public void aConnectivityChangeIsSavedAndToldToTheListenersOnce() {
        final List<Integer> heard = new ArrayList<>();
        NetWorkChangedListener listener = new NetWorkChangedListener() {
            @Override
            public void netWorkChanged(int statu) {
                heard.add(statu);
            }
        };
        // The manager is a singleton shared across tests, so the listener is removed in finally.
        NetWorkChangedListenerMgr.getInstance().addNetWorkChangedListener(listener);
        try {
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
            // Builds a connected WiFi network (type TYPE_WIFI, subtype 0, available) that
            // getActiveNetworkInfo then returns.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Two broadcasts in the same state: the expected list has one entry for them, so a
            // status equal to the previous one is not passed on.
            for (int i = 0; i < 2; i++) {
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A null active network models having no connection at all.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // The lists are compared in order, so this also checks that WiFi was reported before
            // the loss.
            assertEquals(Arrays.asList(1, 4), heard);
            assertEquals(4, ShareConfigs.getPreNetWorkStatu());
        } finally {
            NetWorkChangedListenerMgr.getInstance().removeNetWorkChangedListener(listener);
        }
    }

    /**
     * TestActivity's emoji text must hold nine ImageSpans. TestPlayer's video view must be playing
     * after setup and stop on pause. OperaModeController must not finish itself during setup.
     */
    @Test
    public void developerScreensShowEmojiPlayAndOpen() {
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        Spanned emoji = (Spanned) ((TextView) test.findViewById(R.id.emoji)).getText();
        // getSpans over the whole text, 0 to length, counts every ImageSpan, one per image drawn
        // in place of characters.
        assertEquals(9, emoji.getSpans(0, emoji.length(), ImageSpan.class).length);

        ActivityController<TestPlayer> player = Robolectric.buildActivity(TestPlayer.class).setup();
        VideoPlayerView video = (VideoPlayerView) player.get().findViewById(R.id.PLVideoView);
        assertTrue(video.isPlaying());
        // pause() drives only onPause, not stop or destroy, so playback has to end in onPause.
        player.pause();
        assertFalse(video.isPlaying());

        assertFalse(Robolectric.buildActivity(OperaModeController.class).setup().get().isFinishing());
    }

    /**
     * Logs in against the stub server and adds the device view to a TestPlayer window. The push
     * button stays disabled until the encoder check answers. Clicking it then stores the publish
     * URI for the live activity in the stub's first encoder.
     */
    @Test
    public void testDevicesViewChecksTheEncoderAndSetsItsOutput() throws Exception {
        ReplacementServer server = TestServer.loggedIn(app);
        TestPlayer screen = Robolectric.buildActivity(TestPlayer.class).setup().get();
        // The added view's controls are then looked up through the window's decor view.
        new TestDevicesView(screen, TestServer.LIVE_ACTIVITY).addViewToWindow();
        View window = screen.getWindow().getDecorView();
        final Button push = (Button) window.findViewById(R.id.device_name);
        // The button starts disabled, so a push cannot go out before the check has answered;
        // Wait.until polls for it to enable.
        assertFalse(push.isEnabled());
        window.findViewById(R.id.check_devices).performClick();
        Wait.until(push::isEnabled);
        push.performClick();
        // Waiting for the success toast makes sure the request has finished before the stub's
        // stored data is read.
        Wait.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // server.backend.data is the stub's JSON state; the first encoder's rtmp_publish_uri must
        // end in the live activity's hash.
        assertEquals("rtmp://9957.lsspublish.aodianyun.com/test_preview/" + TestServer.LIVE_ACTIVITY,
                server.backend.data.getAsJsonArray("encoders").get(0).getAsJsonObject().get("rtmp_publish_uri").getAsString());
    }

    /**
     * Writes a 400 x 300 JPEG to the cache and opens the crop screen on it with a 1:1 aspect. It
     * confirms the crop and checks that the returned path points to a square image.
     */
    @Test
    public void cropImageActivityReturnsThePathOfTheCroppedPicture() throws Exception {
        File picture = new File(app.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class,
                new Intent().putExtra("path", picture.getPath()).putExtra("aspectX", 1).putExtra("aspectY", 1)).setup();
        // The drawable appears only once the picture is loaded, and the crop is confirmed only
        // after that, so there is an image to crop.
        Wait.until(() -> ((android.widget.ImageView) crop.get().findViewById(R.id.cropImageView)).getDrawable() != null);
        // ok is the confirm handler, called directly with no view.
        crop.get().ok(null);
        Wait.until(crop.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop.get()).getResultIntent().getStringExtra("path"));
        // The source is 400 x 300, so returning it uncropped would fail here; a square result
        // shows the aspectX and aspectY of 1 were applied.
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }
}
