/*
 * Each test drives one screen at a time, because Robolectric only records started activities. The
 * next intent is taken from the application shadow, opened with Screens.open, and results are
 * handed back with receiveResult. Every test first calls TestServer.loggedIn, so the server data
 * is seeded again. Helpers build intents carrying an activity with only its hash, type a CID and
 * press next, and build a camera preview frame holding a QR code.
 */
package com.brirobex.helper.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.entity.activity_list.ActivityListEntity.DataBean.PartyListBean;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.capture.ActivityCaptureType;
import com.brirobex.helper.ui.capture.CaptureActivity;
import com.brirobex.helper.ui.main.ActivityInputByUser;
import com.brirobex.helper.ui.monitor.ActivityMonitorNoStream;
import com.brirobex.helper.ui.monitor.ActivityNoEquipment;
import com.brirobex.helper.ui.user.ActivityDeviceList;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.brirobex.helper.ui.activity_list.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: binding, scanning, adding and listing encoders, and the stream re-check. */
@RunWith(RobolectricTestRunner.class)
public class EncodersTest {

    private static final String NOT_STARTED = "ef4f3f008f36f47930206898606556cc"; // activity 8, no encoder

    /**
     * Each call removes one recorded start, so calls must follow the order in which screens start
     * them. It returns null when nothing more was started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Only the hash is set on the activity entity passed as the "activity" extra.
     */
    private static Intent with(Class<?> cls, String hash) {
        ActivityMessageDetailEntity activity = new ActivityMessageDetailEntity();
        activity.setHash(hash);
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("activity", activity);
    }

    /**
     * Calls doNext directly with a null view, as the button's handler would be called.
     */
    private static void type(Activity input, String cid) {
        ((EditText) input.findViewById(R.id.et_content)).setText(cid);
        ((ActivityInputByUser) input).doNext(null);
    }

    /** The camera's preview frame (NV21) of a QR code holding the text. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // The code is drawn at the full preview size. An NV21 frame is a width×height luma plane
        // followed by half as many bytes of interleaved chroma, so a 640×480 preview needs 307,200
        // + 153,600 = 460,800 bytes.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the colour half stays grey. Only the luma plane, indexed row
        // by row as y × width + x, is then set to 0 for dark modules and 255 for light ones.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * Monitoring an activity without an encoder leads to the binding page; the typed CID is bound
     * on the server and the activity opens again; the stream re-check then finds it.
     */
    @Test
    public void typedCidBindsTheEncoderAndOpensTheActivity() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        ListView list = Screens.loadedList().get().findViewById(R.id.pullableListView);
        // At least five rows must be loaded before row 4 is read.
        Wait.until(() -> list.getAdapter().getCount() > 4);
        assertEquals("线上读书会", ((PartyListBean) list.getAdapter().getItem(4)).getTitle());
        // getChildAt(4) is the fifth visible row. It matches adapter position 4 only while the
        // list is not scrolled.
        list.performItemClick(list.getChildAt(4), 4, 4);
        open(ActivityCaptureType.class, Screens.nextStarted()).toMonitor(null);
        ActivityNoEquipment noEquipment = open(ActivityNoEquipment.class, Screens.nextStarted());

        noEquipment.doInput(null);
        Intent typed = next();
        Activity input = open(ActivityInputByUser.class, typed);
        // An empty CID shows a toast, and the input page stays open.
        type(input, "");
        assertEquals("请输入编码器CID", ShadowToast.getTextOfLatestToast());
        type(input, "CID1001");
        // The bind goes to the server, so the page finishes only after the answer runs on the main
        // looper.
        Wait.until(input::isFinishing);
        assertEquals(ActivityCaptureType.class.getName(), next().getComponent().getClassName());
        // The input page's result is handed back to the binding page by hand, and that result
        // makes it finish.
        shadowOf(noEquipment).receiveResult(typed, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(noEquipment.isFinishing());

        ActivityMonitorNoStream recheck = open(ActivityMonitorNoStream.class, with(ActivityMonitorNoStream.class, NOT_STARTED));
        recheck.doNext(null);
        Wait.until(recheck::isFinishing);
        // After the bind, the re-check finishes without starting another screen. Compare the last
        // test, where nothing was bound.
        assertNull(next());
    }

    /** A scanned QR code goes the typed CID's way: frames without a code are skipped. */
    @Test
    public void scannedCidBindsTheEncoder() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        open(ActivityNoEquipment.class, with(ActivityNoEquipment.class, NOT_STARTED)).doScan(null);
        CaptureActivity capture = open(CaptureActivity.class, next());
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero frame is fully dark and holds no code, so capture keeps running.
        capture.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
        assertFalse(capture.isFinishing());
        capture.onPreviewFrame(frame("CID1001", size), camera);
        // Decoding happens within onPreviewFrame, so the page finishes without any waiting.
        assertTrue(capture.isFinishing());
        Activity input = open(ActivityInputByUser.class, next());
        // The input page receives the scanned CID and binds it without typing.
        Wait.until(input::isFinishing);
        assertEquals(ActivityCaptureType.class.getName(), next().getComponent().getClassName());
    }

    /** Bind branches: an unknown CID keeps the page with the server's refusal; scan and typing lead to each other. */
    @Test
    public void bindRefusalAndSwitchingBetweenScanAndTyping() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        ActivityNoEquipment noEquipment = open(ActivityNoEquipment.class, with(ActivityNoEquipment.class, NOT_STARTED));
        noEquipment.doInput(null);
        Intent typed = next();
        Activity input = open(ActivityInputByUser.class, typed);
        type(input, "CID9999");
        Wait.until(() -> "编码器不存在,请检查CID".equals(Screens.dialogText()));
        // The refusal shows in a dialog and the input page stays open.
        assertFalse(input.isFinishing());

        input.findViewById(R.id.btn_scan).performClick();
        // Handing the input page's result back makes the binding page start the scanner with type
        // 0.
        shadowOf(noEquipment).receiveResult(typed, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        Intent scan = next();
        assertEquals(0, scan.getIntExtra("type", -1));
        CaptureActivity capture = open(CaptureActivity.class, scan);
        capture.findViewById(R.id.btn_input).performClick();
        // Choosing typing on the scanner routes back, through the binding page, to the input page.
        shadowOf(noEquipment).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(ActivityInputByUser.class.getName(), next().getComponent().getClassName());
        assertFalse(noEquipment.isFinishing());
    }

    /** The device list (drawer "my devices") adds a typed encoder, lists it, and refuses it twice. */
    @Test
    public void deviceListAddsAndListsEncoders() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        Screens.loadedList().get().findViewById(R.id.menu_devices).performClick();
        // The controller is kept so that pause and resume can reload the list later.
        ActivityController<ActivityDeviceList> devices = Robolectric.buildActivity(ActivityDeviceList.class, next()).setup();
        ListView list = devices.get().findViewById(R.id.devices_list);
        // The seeded account starts with one device.
        Wait.until(() -> list.getAdapter().getCount() == 1);

        // The same CID is added twice. The first time succeeds with a toast, the second is refused
        // with a dialog, and the list holds two devices after both.
        for (int i = 0; i < 2; i++) {
            devices.get().findViewById(R.id.iv_add_devices).performClick();
            CaptureActivity capture = open(CaptureActivity.class, next());
            capture.findViewById(R.id.btn_input).performClick();
            Activity input = open(ActivityInputByUser.class, next());
            type(input, "CID2002");
            if (i == 0) {
                Wait.until(input::isFinishing);
                assertEquals("添加编码器成功", ShadowToast.getTextOfLatestToast());
            } else {
                Wait.until(() -> "该编码器已添加".equals(Screens.dialogText()));
            }
            // Pausing and resuming makes the list load again, which brings in the added device.
            devices.pause().resume();
            Wait.until(() -> list.getAdapter().getCount() == 2);
        }
        // Row 1 is the second device, the one added here.
        assertEquals("CID: CID2002", ((TextView) list.getChildAt(1).findViewById(R.id.views_device_code)).getText().toString());
    }

    /** The live controller's switch mode hands the typed CID back, and adds no device itself. */
    @Test
    public void switchModeReturnsTheCid() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        // Type 2 starts the switch mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityInputByUser.class).putExtra("type", 2);
        Activity input = open(ActivityInputByUser.class, intent);
        type(input, "CID1001");
        // It finishes at once, with no wait for the server, because switch mode only returns the
        // CID.
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("CID1001", shadowOf(input).getResultIntent().getStringExtra("cid"));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Each shown dialog's base context is unwrapped and compared, so none of them may
            // belong to the input page.
            assertNotSame(input, ((ContextWrapper) shown.getContext()).getBaseContext()); // its own add request
        }
    }

    /** The re-check of an activity without an encoder hands on to the binding page. */
    @Test
    public void recheckWithoutEncoderLeadsToBinding() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        ActivityMonitorNoStream recheck = open(ActivityMonitorNoStream.class, with(ActivityMonitorNoStream.class, NOT_STARTED));
        recheck.doNext(null);
        Wait.until(recheck::isFinishing);
        // With no encoder bound, the re-check starts the binding page instead of finishing
        // quietly.
        assertEquals(ActivityNoEquipment.class.getName(), next().getComponent().getClassName());
    }
}
