package com.brirobex.helper.encprobe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.ui.check_speed.ActivityCheckSpeed;
import com.brirobex.helper.ui.monitor.MonitorByCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EncProbe2Test {

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void job17() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        MonitorByCode m = Robolectric.buildActivity(MonitorByCode.class).setup().get();
        m.ok(null);
        System.out.println("TOAST1 " + ShadowToast.getTextOfLatestToast());
        ((EditText) m.findViewById(R.id.input_id)).setText("12");
        m.ok(null);
        System.out.println("TOAST2 " + ShadowToast.getTextOfLatestToast());
        ((EditText) m.findViewById(R.id.input_code)).setText("1111");
        m.ok(null);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(500);
        shadowOf(m.getMainLooper()).idle();
        EShot.take(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "bycode-wrong");
        EShot.take(m, "bycode");
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) m.findViewById(R.id.input_code)).setText("2332");
        m.ok(null);
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        System.out.println("NEXT " + next() + " finishing " + m.isFinishing());
        ((EditText) m.findViewById(R.id.input_id)).setText("99");
        m.ok(null);
        Wait.until(() -> !"请输入活动口令".equals(ShadowToast.getTextOfLatestToast()) && !"请输入活动ID".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("TOAST3 " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speed() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityCheckSpeed.class);
        i.putExtra("bitrate", 800);
        i.putExtra("isGuide", false);
        ActivityCheckSpeed s = Robolectric.buildActivity(ActivityCheckSpeed.class, i).setup().get();
        EShot.take(s, "speed0");
        s.doCheckSpeed(null);
        TextView des = s.findViewById(R.id.tv_speed_des);
        Wait.until(() -> des.getVisibility() == android.view.View.VISIBLE);
        System.out.println("DL " + ((TextView) s.findViewById(R.id.download_result)).getText() + ((TextView) s.findViewById(R.id.download_kb)).getText());
        System.out.println("UL " + ((TextView) s.findViewById(R.id.upload_result)).getText() + ((TextView) s.findViewById(R.id.upload_kb)).getText());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        EShot.take(s, "speed1");
    }
}
