/*
 * Drives the settings screens under Robolectric, with TestServer as the backend: cache size and
 * clearing, the version check and the update download, the web pages the menus open, feedback, and
 * logging out. Each activity is built directly, and the activities it starts are read one at a
 * time from the application shadow's queue of started intents. The download tests set
 * robolectric.bindRealServices only around the click, so that the bound download service is
 * created for real there and nowhere else.
 */
package com.brirobex.helper.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.launcher.ActivityLauncher;
import com.brirobex.helper.ui.login.ActivityLogin;
import com.brirobex.helper.ui.monitor.ControllerScreen;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ReplacementServer;

import static com.brirobex.helper.ui.activity_list.Screens.text;
import static com.brirobex.helper.ui.activity_list.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: settings (cache, version and update download, pages, feedback, log out). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call removes the intent it returns from the queue and gives null once the queue is
     * empty.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The settings screen as the activity list's drawer opens it. */
    private Activity[] openSettings() throws Exception {
        Activity list = Robolectric.buildActivity(ActivityList.class).setup().get();
        list.findViewById(R.id.menu_setting).performClick();
        Intent intent = nextStarted();
        // Emptying the queue means later nextStarted calls see only what the test itself starts;
        // the list is returned too, so that the log-out test can hand it the settings screen's
        // result.
        while (nextStarted() != null) {
            // drops what else was started
        }
        return new Activity[]{list, Robolectric.buildActivity(ActivitySetting.class, intent).setup().get()};
    }

    @Test
    public void cacheIsShownAndClearedAndTheNewVersionIsDownloaded() throws Exception {
        TestServer.loggedIn(app);
        // 5000 zero bytes in Glide's cache directory; the expected label goes through
        // Formatter.formatFileSize for the same app, so its units match the screen.
        try (FileOutputStream out = new FileOutputStream(new File(Glide.getPhotoCacheDir(app), "poster.0"))) {
            out.write(new byte[5000]);
        }
        Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Wait.until(() -> text(setting, R.id.tv_size).equals(Formatter.formatFileSize(app, 5000))
                && text(setting, R.id.tv_version).equals("有新版本"));
        setting.findViewById(R.id.ll_clear).performClick();
        ControllerScreen.confirm();
        // After the clear is confirmed, the cache size reads 0KB.
        Wait.until(() -> text(setting, R.id.tv_size).equals("0KB"));

        setting.findViewById(R.id.ll_version).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_now) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("最新版本: V1.1.0", ((TextView) update.findViewById(R.id.version_name)).getText().toString());
        // The host's part of binding DownloadServer: Robolectric creates the bound service with
        // the app's intent, as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            update.findViewById(R.id.btn_update_now).performClick();
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        // The finished download is handed over as an install intent with the APK MIME type,
        // pointing at helper.apk in the download directory; it is complete at 200 * 1024 = 204800
        // bytes.
        Intent install = Screens.nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Commons.SDCARD_DOWNLOAD_PATH, "helper.apk"), apk);
        Wait.until(() -> apk.length() == 200 * 1024);
    }

    @Test
    public void anUpdateTheServerFailsToServeIsNotInstalled() throws Exception {
        ReplacementServer server = TestServer.loggedIn(app);
        // Points the offered APK at a path the server does not serve, so the download fails.
        server.backend.data.getAsJsonObject("app").addProperty("apk", "missing/helper-1.1.0.apk");
        Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.ll_version).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_now) != null);
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_now).performClick();
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        Wait.idle(3000, 50, 50); // the server's 404 comes well within that
        // peek leaves the queue as it is; an empty queue means no install was started.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void updateCheckSaysSoWhenNothingIsNewer() throws Exception {
        TestServer.loggedIn(app);
        // With the installed versionCode raised to 2, the check answers with a toast instead of a
        // dialog, and the label keeps the installed version name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.ll_version).performClick();
        Wait.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V1.0", text(setting, R.id.tv_version));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_now));
    }

    @Test
    public void pagesOpenInTheWebViewWithTheirTitles() throws Exception {
        TestServer.loggedIn(app);
        Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        withText(setting.getWindow().getDecorView(), "功能介绍").performClick();
        // Each entry starts ActivityWebView; assertPage builds it from that intent and reads its
        // title and the URL its WebView last loaded.
        assertPage(nextStarted(), "功能介绍", Commons.INTRODUCE_URL);

        setting.findViewById(R.id.tv_about).performClick();
        Activity about = Robolectric.buildActivity(ActivityAbout.class, nextStarted()).setup().get();
        withText(about.getWindow().getDecorView(), "用户协议").performClick();
        assertPage(nextStarted(), "用户协议", "file:///android_asset/argument.html");

        Activity help = Robolectric.buildActivity(ActivityHelpList.class).setup().get();
        withText(help.getWindow().getDecorView(), "手机直播说明").performClick();
        assertPage(nextStarted(), "手机直播说明", Commons.URL_HELP_2);
    }

    private static void assertPage(Intent intent, String title, String url) {
        Activity page = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
        assertEquals(title, text(page, R.id.tv_title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        ReplacementServer server = TestServer.loggedIn(app);
        Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        withText(setting.getWindow().getDecorView(), "意见反馈").performClick();
        Activity feedback = Robolectric.buildActivity(ActivityFeedback.class, nextStarted()).setup().get();
        ((EditText) feedback.findViewById(R.id.content)).setText("画面有点卡");
        feedback.findViewById(R.id.login_commit).performClick();
        // A successful send closes the screen, thanks the user with a toast and stores the text as
        // the first entry in the server's feedback array.
        Wait.until(feedback::isFinishing);
        assertEquals("反馈已提交，谢谢！", ShadowToast.getTextOfLatestToast());
        JsonArray sent = server.backend.data.getAsJsonArray("feedback");
        assertEquals("画面有点卡", sent.get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void feedbackCheck() throws Exception {
        ReplacementServer server = TestServer.fresh();
        Activity feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        EditText content = (EditText) feedback.findViewById(R.id.content);
        // Whitespace alone counts as empty: it is rejected with a toast, and nothing reaches the
        // server.
        content.setText("  ");
        feedback.findViewById(R.id.login_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Without a login the server refuses: its reason is shown and the text stays to resend.
        content.setText("有个问题");
        feedback.findViewById(R.id.login_commit).performClick();
        // Without a login the server's refusal is shown as a toast, the screen stays open and the
        // text is kept, so nothing is stored.
        Wait.until(() -> "用户未登录或登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertEquals("有个问题", content.getText().toString());
        assertEquals(0, server.backend.data.getAsJsonArray("feedback").size());
    }

    @Test
    public void logOutShowsTheLoginScreenNowAndAtTheNextStart() throws Exception {
        TestServer.loggedIn(app);
        Activity[] screens = openSettings();
        Activity list = screens[0];
        Activity setting = screens[1];
        setting.findViewById(R.id.btn_quit).performClick();
        ControllerScreen.confirm();
        // Logging out clears the saved login, starts the login screen and finishes the settings
        // screen.
        assertNull(ShareConfigs.getLoginData(app));
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        // Delivers the settings screen's result code to the list, as Android would when settings
        // finishes; that result makes the list finish too.
        shadowOf(list).receiveResult(new Intent(list, ActivitySetting.class), shadowOf(setting).getResultCode(), null);
        assertTrue(list.isFinishing());

        Activity launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        // Idles the looper for 3 seconds so that the launcher's delayed start can run; with no
        // saved login, that start is the login screen.
        shadowOf(launcher.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
    }
}
