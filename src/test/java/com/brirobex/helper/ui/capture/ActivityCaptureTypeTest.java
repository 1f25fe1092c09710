/*
 * Robolectric tests of what follows a tap on a row of the activity list. They cover the preview
 * screen with its stream URL and its routes to monitoring and phone push, the dialogs for finished
 * and deleted activities, and the detail and share pages with the share link and its QR code. The
 * list opens through Screens.loadedList against the stub server. open() taps a row and builds the
 * preview from the intent the app started. Each started screen is read from the queued intents,
 * its target and extras checked, then built with Robolectric. The QR code is checked by decoding
 * the drawn bitmap with ZXing.
 */
package com.brirobex.helper.ui.capture;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.main.ActivityDetail;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.monitor.ActivityShare;
import com.brirobex.helper.ui.monitor.SubPages;
import com.brirobex.helper.ui.push_stream.PushStreamController;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brirobex.helper.ui.activity_list.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: opening an activity from the list, its preview, monitor and push, detail and share. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCaptureTypeTest {

    /**
     * The application used for login, the clipboard service and the queue of started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the list's row at position and opens the preview the app then starts. */
    private static ActivityCaptureType open(ActivityList list, int position) throws Exception {
        ((ListView) list.findViewById(R.id.pullableListView)).performItemClick(null, position, position);
        // The tap only queues the preview intent; it is taken off the queue, checked, and then
        // built and set up here.
        Intent preview = Screens.nextStarted();
        assertEquals(ActivityCaptureType.class.getName(), preview.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityCaptureType.class, preview).setup().get();
    }

    /**
     * Row 0's preview shows title, time, state, type and poster. The stream dialog shows the live
     * activity's push URL, and its OK copies the URL to the clipboard. The monitor dialog's OK
     * starts the controller with the activity entity as an extra.
     */
    @Test
    public void tappedActivityShowsItsPreviewCopiesTheStreamAndStartsMonitoring() throws Exception {
        TestServer.loggedIn(app);
        final ActivityList list = Screens.loadedList().get();
        Wait.until(() -> ShareConfigs.getUserData(list) != null);
        ShareConfigs.saveNextTipFlag(list, false); // the user chose to skip the encoder guide
        ActivityCaptureType preview = open(list, 0);
        assertEquals("产品发布会直播", text(preview, R.id.tv_activity_title));
        assertTrue(text(preview, R.id.tv_time).contains("2025-06-01 14:00"));
        assertEquals("直播中", text(preview, R.id.btn_type));
        assertEquals("编码器直播", text(preview, R.id.tv_type));
        final ImageView poster = preview.findViewById(R.id.iv_poster);
        Wait.until(() -> poster.getDrawable() != null);

        // showStreamUrl, toMonitor and toRecord are handlers called directly with no view.
        preview.showStreamUrl(null);
        // With null any showing dialog that has an OK button qualifies; later calls pass the
        // previous dialog so a new one is returned.
        Dialog stream = Screens.nextDialog(null, R.id.btn_ok);
        String url = "rtmp://localhost:1935/live/" + TestServer.LIVE_ACTIVITY;
        assertTrue(SubPages.texts(stream.getWindow().getDecorView()).contains(url));
        stream.findViewById(R.id.btn_ok).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must hold the exact URL the dialog showed.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        preview.toMonitor(null);
        // stream is passed so the dialog already shown is not taken for the monitor dialog.
        Dialog monitor = Screens.nextDialog(stream, R.id.btn_ok);
        monitor.findViewById(R.id.btn_ok).performClick();
        Intent controller = Screens.nextStarted();
        assertEquals(ActivityMonitorController.class.getName(), controller.getComponent().getClassName());
        // The controller gets the activity as a Parcelable; its hash must be the live activity's.
        assertEquals(TestServer.LIVE_ACTIVITY,
                ((ActivityMessageDetailEntity) controller.getParcelableExtra("activity")).getHash());
    }

    /**
     * Row 4 is not started and has no encoder, so its state label reads differently. Record asks
     * for confirmation, then shows the mobile network warning. It then starts PushStreamController
     * with the activity entity under the message extra.
     */
    @Test
    public void recordStartsThePhonePushForAnActivityNotStarted() throws Exception {
        TestServer.loggedIn(app);
        ActivityCaptureType preview = open(Screens.loadedList().get(), 4); // 线上读书会, no encoder
        assertEquals("调试", text(preview, R.id.btn_type));
        preview.toRecord(null);
        Dialog confirm = Screens.nextDialog(null, R.id.btn_ok);
        confirm.findViewById(R.id.btn_ok).performClick();
        Screens.nextDialog(confirm, R.id.btn_ok).findViewById(R.id.btn_ok).performClick(); // the mobile network warning
        Intent push = Screens.nextStarted();
        assertEquals(PushStreamController.class.getName(), push.getComponent().getClassName());
        assertEquals("线上读书会", ((ActivityMessageDetailEntity) push.getParcelableExtra("message")).getTitle());
    }

    /**
     * Row 5 is finished, so tapping it shows the finished message instead of starting a screen. A
     * detail request for a hash deleted on the server shows the deleted message.
     */
    @Test
    public void finishedAndDeletedActivitiesOnlyShowTheirDialogs() throws Exception {
        TestServer.loggedIn(app);
        ActivityList list = Screens.loadedList().get();
        ((ListView) list.findViewById(R.id.pullableListView)).performItemClick(null, 5, 5); // 周末音乐会, finished
        Dialog finished = Screens.nextDialog(null, R.id.btn_ok);
        assertEquals(list.getString(R.string.monitor_activity_finish), ((TextView) finished.findViewById(R.id.message)).getText().toString());

        list.getActivityDetail("611ab15e11af8b4fd04202913153d2b1", false); // deleted on the server
        Dialog deleted = Screens.nextDialog(finished, R.id.btn_ok);
        assertEquals(list.getString(R.string.monitor_activity_delete), ((TextView) deleted.findViewById(R.id.message)).getText().toString());
        // peek leaves the queue as it is; null means neither action started a screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /**
     * The activity entity from row 0's start intent feeds the detail and share pages directly.
     * Detail shows title, time, visibility and address, and copies the share link. Its WeChat
     * button falls back to a chooser. The share page draws a QR code that must decode to the same
     * link.
     */
    @Test
    public void detailAndSharePagesShowTheActivityItsLinkAndQrCode() throws Exception {
        TestServer.loggedIn(app);
        ((ListView) Screens.loadedList().get().findViewById(R.id.pullableListView)).performItemClick(null, 0, 0);
        ActivityMessageDetailEntity item = Screens.nextStarted().getParcelableExtra("activity");
        // The share link is the SHARE_URL prefix followed by the activity's hash.
        String link = Commons.SHARE_URL + TestServer.LIVE_ACTIVITY;

        ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class,
                new Intent(app, ActivityDetail.class).putExtra("item", item)).setup().get();
        assertEquals("产品发布会直播", text(detail, R.id.tv_title));
        assertEquals("2025-06-01 14:00", text(detail, R.id.tv_time));
        assertEquals("公开观看", text(detail, R.id.tv_limit));
        assertEquals("北京市朝阳区会议中心12号厅", text(detail, R.id.tv_address));
        detail.findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.share_wechat).performClick();
        assertEquals(Intent.ACTION_CHOOSER, Screens.nextStarted().getAction()); // no WeChat here

        ActivityShare share = Robolectric.buildActivity(ActivityShare.class,
                new Intent(app, ActivityShare.class).putExtra("message", item)).setup().get();
        final ImageView qr = share.findViewById(R.id.qrcode);
        // The QR image is set after setup, so the test waits for the drawable.
        Wait.until(() -> qr.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row with a stride of the width, the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white and QRCodeReader decodes it;
        // the text must equal the copied link.
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
    }
}
