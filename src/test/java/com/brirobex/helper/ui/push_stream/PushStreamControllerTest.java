package com.brirobex.helper.ui.push_stream;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.capture.ActivityCaptureType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PushStreamControllerTest {

    private static final String READING_CLUB = "ef4f3f008f36f47930206898606556cc";

    private static String answer(boolean ok) throws Exception {
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        System.out.println("DIALOG " + msg);
        dialog.findViewById(ok ? R.id.btn_ok : R.id.btn_cancel).performClick();
        return msg;
    }

    @Test
    public void explore() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        TestServer.loggedIn(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityList list = Robolectric.buildActivity(ActivityList.class).setup().get();
        list.getActivityDetail(READING_CLUB, false);
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityCaptureType capture = Robolectric.buildActivity(ActivityCaptureType.class, shadowOf(app).getNextStartedActivity()).setup().get();
        capture.toRecord(null);
        answer(true);
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent push = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + push);
        PushStreamController ctl = Robolectric.buildActivity(PushStreamController.class, push).setup().get();
        TextView speed = ctl.findViewById(R.id.tv_speed);
        TextView users = ctl.findViewById(R.id.user_count);
        Wait.until(() -> !users.getText().toString().equals("0"));
        System.out.println("SPEED " + speed.getText() + " users " + users.getText() + " comments " + ((TextView) ctl.findViewById(R.id.comment_count)).getText());
        System.out.println("STATE " + state());
        TextView note = (TextView) ((android.view.ViewGroup) ctl.findViewById(R.id.recorder_view)).getChildAt(0);
        System.out.println("NOTE " + note.getText() + " color " + Integer.toHexString(speed.getCurrentTextColor()));
        ((android.widget.CheckBox) ctl.findViewById(R.id.cb_light)).performClick();
        ((android.widget.CheckBox) ctl.findViewById(R.id.cb_voice_switch)).performClick();
        System.out.println("NOTE " + note.getText() + " light " + ((android.widget.CheckBox) ctl.findViewById(R.id.cb_light)).isChecked()
            + " mute " + ((android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        ctl.doSwitchCamera(null);
        System.out.println("NOTE " + note.getText());
        TextView timer = ctl.findViewById(R.id.tv_timer);
        StringBuilder seen = new StringBuilder();
        timer.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(android.text.Editable e) { seen.append(e); }
        });
        ctl.findViewById(R.id.iv_start).performClick();
        answer(true);
        Wait.until(() -> state().contains("\"state\":1"));
        System.out.println("COUNTDOWN " + seen);
        TextView status = ctl.findViewById(R.id.btn_status);
        Wait.until(() -> status.getText().toString().equals(ctl.getString(R.string.main_activity_live)));
        Wait.until(() -> !((TextView) ctl.findViewById(R.id.tv_time)).getText().toString().equals("00:00:00"));
        shot(ctl, "push-live");
        ctl.findViewById(R.id.iv_pause).performClick();
        answer(true);
        Wait.until(() -> state().contains("\"state\":7"));
        Wait.until(() -> ctl.findViewById(R.id.iv_continue).getVisibility() == View.VISIBLE);
        ctl.findViewById(R.id.iv_continue).performClick();
        answer(true);
        Wait.until(() -> state().contains("\"state\":1"));
        Thread.sleep(3000);
        Wait.until(() -> true);
        System.out.println("TIME " + ((TextView) ctl.findViewById(R.id.tv_time)).getText() + " " + speed.getText()+ " color " + Integer.toHexString(speed.getCurrentTextColor()));
        ctl.findViewById(R.id.iv_stop).performClick();
        answer(true);
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        System.out.println("STATE " + state());
        System.out.println("NEXT " + shadowOf(app).peekNextStartedActivity().getExtras());
        Activity result = Robolectric.buildActivity(com.brirobex.helper.ui.monitor.ActivityLivingResult.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Thread.sleep(2000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        shot(result, "push-result");
    }

    static void shot(Activity shown, String name) throws Exception {
        android.view.View root = shown.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/push-work/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String state() throws Exception {
        java.net.URL url = new java.net.URL(com.brirobex.helper.commons.Commons.SERVER_URL + "api/party/state?userhash="
                + TestServer.USER + "&hash=" + READING_CLUB + "&type=0");
        try (java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
