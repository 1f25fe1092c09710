package com.brirobex.helper.encprobe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.capture.CaptureActivity;
import com.brirobex.helper.ui.main.ActivityInputByUser;
import com.brirobex.helper.ui.monitor.ActivityMonitorNoStream;
import com.brirobex.helper.ui.user.ActivityDeviceList;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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
public class EncProbe3Test {

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    static Activity start(Intent i) throws Exception {
        System.out.println("START " + i.getComponent().getClassName() + " " + i.getExtras() + " flags=" + i.getFlags());
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, i).setup().get();
    }
    static byte[] qr(String text, int w, int h) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
        byte[] f = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(f, (byte) 128);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) f[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
        return f;
    }

    @Test
    public void all() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.loggedIn(app);
        // QR scan bind for activity 9
        Intent ci = new Intent(app, CaptureActivity.class);
        ci.putExtra("type", 0);
        ci.putExtra("hash", "4c00ab8a28d171f5993f7db063e9db73");
        CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class, ci).setup().get();
        System.out.println("TOASTCAM " + ShadowToast.getTextOfLatestToast());
        EShot.take(cap, "capture");
        Camera cam = Camera.open();
        Camera.Size size = cam.getParameters().getPreviewSize();
        System.out.println("SIZE " + size.width + "x" + size.height);
        cap.onPreviewFrame(new byte[size.width * size.height * 3 / 2], cam);
        System.out.println("blank -> finishing " + cap.isFinishing());
        cap.onPreviewFrame(qr("CID1001", size.width, size.height), cam);
        System.out.println("qr -> finishing " + cap.isFinishing());
        Activity in = start(next());
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        System.out.println("AFTER " + next());

        // device list
        ActivityList list = Robolectric.buildActivity(ActivityList.class).setup().get();
        list.menuClicked(list.findViewById(R.id.menu_devices));
        org.robolectric.android.controller.ActivityController<ActivityDeviceList> dc = Robolectric.buildActivity(ActivityDeviceList.class, next()).setup();
        Activity devs = dc.get();
        ListView lv = devs.findViewById(R.id.devices_list);
        Wait.until(() -> lv.getAdapter().getCount() > 0);
        EShot.take(devs, "devices1");
        devs.findViewById(R.id.iv_add_devices).performClick();
        Intent capI = next();
        CaptureActivity cap2 = (CaptureActivity) start(capI);
        cap2.findViewById(R.id.btn_input).performClick();
        Activity in2 = start(next());
        ((EditText) in2.findViewById(R.id.et_content)).setText("CID2002");
        ((ActivityInputByUser) in2).doNext(null);
        Wait.until(in2::isFinishing);
        System.out.println("TOASTADD " + ShadowToast.getTextOfLatestToast());
        dc.pause().resume();
        Wait.until(() -> lv.getAdapter().getCount() > 1);
        EShot.take(devs, "devices2");

        // switch mode
        Intent sw = new Intent(app, ActivityInputByUser.class);
        sw.putExtra("type", 2);
        ActivityInputByUser in3 = Robolectric.buildActivity(ActivityInputByUser.class, sw).setup().get();
        ((EditText) in3.findViewById(R.id.et_content)).setText("CID2002");
        in3.doNext(null);
        System.out.println("SWITCH result " + shadowOf(in3).getResultCode() + " " + shadowOf(in3).getResultIntent().getStringExtra("cid") + " finishing " + in3.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        System.out.println("SWITCH toast " + ShadowToast.getTextOfLatestToast() + " dialog " + ShadowDialog.getLatestDialog());

        // no stream recheck: activity 8 (unbound)
        ActivityMessageDetailEntity e8 = new ActivityMessageDetailEntity();
        e8.setHash("ef4f3f008f36f47930206898606556cc");
        Intent ns = new Intent(app, ActivityMonitorNoStream.class);
        ns.putExtra("activity", e8);
        ActivityMonitorNoStream nos = Robolectric.buildActivity(ActivityMonitorNoStream.class, ns).setup().get();
        EShot.take(nos, "nostream");
        nos.doNext(null);
        Wait.until(nos::isFinishing);
        System.out.println("NOSTREAM next " + next());
    }
}
