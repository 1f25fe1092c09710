package com.brirobex.helper.ui.push_stream;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.monitor.MonitorStateDataEntity;
import com.brirobex.helper.entity.monitor.MonitorStateEntity;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.capture.ActivityCaptureType;
import com.brirobex.helper.ui.monitor.ActivityLivingResult;
import com.brirobex.helper.ui.monitor.ControllerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brirobex.helper.ui.activity_list.Screens.text;
import static com.brirobex.helper.ui.activity_list.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the phone's camera pushed as an activity's live stream (PushStreamController), then its result page. */
@RunWith(RobolectricTestRunner.class)
public class PushStreamControllerTest {

    /** Activity 8 of the seeded data: not started, no encoder. */
    static final String READING_CLUB = "ef4f3f008f36f47930206898606556cc";

    private final Application app = RuntimeEnvironment.getApplication();

    /** On WiFi, opens activity 8 as the list does, taps the phone live button and confirms. */
    private ActivityController<PushStreamController> recordFromCaptureType() throws Exception {
        TestServer.loggedIn(app);
        Screens.onWifi();
        // Opens the activity's detail as a tap in the list would; with a valid activity the list
        // then starts the capture-type screen, which nextStarted picks up.
        Screens.loadedList().get().getActivityDetail(READING_CLUB, false);
        Activity capture = Robolectric.buildActivity(ActivityCaptureType.class, Screens.nextStarted()).setup().get();
        withText(capture.getWindow().getDecorView(), capture.getString(R.string.lb_phone_live)).performClick();
        ControllerScreen.confirm();
        // The confirmed phone-live choice starts PushStreamController, built here from the intent
        // that choice produced.
        return Robolectric.buildActivity(PushStreamController.class, Screens.nextStarted()).setup();
    }

    /** What the camera's stand-in shows in its preview: camera, flash, the address pushed to. */
    static String preview(Activity screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.recorder_view)).getChildAt(0)).getText().toString();
    }

    /** The activity's state as the server answers it to anyone. */
    static MonitorStateDataEntity server() throws Exception {
        return ControllerScreen.ask(Methods.METHOD_PARTY_STATE, READING_CLUB, MonitorStateEntity.class).getData();
    }

    /**
     * Server states waited for in the tests: 1 after start and after continue, 7 after pause, 3
     * after stop.
     */
    private static void confirm(Activity screen, int button, int state) throws Exception {
        screen.findViewById(button).performClick();
        ControllerScreen.confirm();
        Wait.until(() -> server().getState() == state);
    }

    @Test
    public void pushesGoesLiveAndStopsOnTheResultPage() throws Exception {
        // Granted up front so that the permission request passes and the push can start;
        // deniedCameraShowsItsDialogAndLeaves leaves them out on purpose.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<PushStreamController> screen = recordFromCaptureType();
        PushStreamController push = screen.get();
        Wait.until(() -> preview(push).contains("Pushing to "));
        // The push address is the server's push_stream base joined with "/" and the activity's
        // hash.
        assertTrue(preview(push), preview(push).contains(server().getPush_stream() + "/" + READING_CLUB));

        // the panel reads the server: the stream arrives (speed, green), pv as viewers, comments
        Wait.until(() -> text(push, R.id.tv_speed).matches("[1-9][0-9]*\\.[0-9]kb/s"));
        assertEquals(0xFF26BC12, ((TextView) push.findViewById(R.id.tv_speed)).getCurrentTextColor());
        Wait.until(() -> text(push, R.id.user_count).equals("400"));
        assertEquals("0", text(push, R.id.comment_count));

        CheckBox flash = push.findViewById(R.id.cb_light);
        flash.performClick();
        assertTrue(flash.isChecked() && preview(push).contains("flash on"));
        ((CheckBox) push.findViewById(R.id.cb_voice_switch)).performClick();
        // Muting is checked on the system AudioManager, not only on the checkbox.
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        withText(push.getWindow().getDecorView(), push.getString(R.string.la_switch_camera)).performClick();
        assertTrue(preview(push).startsWith("Camera preview (front)"));

        // Collects every text the timer view takes, so the whole countdown is recorded and not
        // just its final value.
        StringBuilder countdown = new StringBuilder();
        ((TextView) push.findViewById(R.id.tv_timer)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable shown) {
                countdown.append(shown);
            }
        });
        confirm(push, R.id.iv_start, 1);
        // The timer showed 3, 2 and 1, each appended in turn, before the live state was reached.
        assertEquals("321", countdown.toString());
        Wait.until(() -> text(push, R.id.btn_status).equals(push.getString(R.string.main_activity_live)));
        // The elapsed-time clock has started counting.
        Wait.until(() -> !text(push, R.id.tv_time).equals("00:00:00"));

        confirm(push, R.id.iv_pause, 7);
        Wait.until(() -> push.findViewById(R.id.iv_continue).getVisibility() == View.VISIBLE);
        confirm(push, R.id.iv_continue, 1);
        confirm(push, R.id.iv_stop, 3);
        Intent result = Screens.nextStarted();
        assertEquals(ActivityLivingResult.class.getName(), result.getComponent().getClassName());
        assertTrue(push.isFinishing());
        // The server reports the device as gone only after the screen has been torn down.
        screen.pause().stop().destroy();
        Wait.until(() -> !server().isEquipment_join_state());

        Activity page = Robolectric.buildActivity(ActivityLivingResult.class, result).setup().get();
        // The result page shows the title of activity 8.
        assertEquals("线上读书会", text(page, R.id.tv_title));
    }

    /** The message boxes these screens answer with: each button runs its own callback, once. */
    @Test
    public void dialogButtonsRunOnlyTheirOwnCallback() throws Exception {
        // A bare Activity is enough to host the dialogs.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        DialogOkCallback callback = new DialogOkCallback() {
            @Override
            public void okClicked() {
                heard.add("ok");
            }

            @Override
            public void cancelClicked() {
                heard.add("cancel");
            }
        };
        // The two-argument showOkDialog returns the dialog itself, so its OK button is reached
        // directly; the other two forms are reached through the latest shown dialog.
        SimpleDialog.showOkDialog(screen, "当前网络不稳定。", callback).findViewById(R.id.btn_ok).performClick();
        SimpleDialog.showOkDialog(screen, "设置成功", "好的", callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        SimpleDialog.showCanCancelDialog(screen, "确定退出吗?", "确定", "取消", callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Runs anything the dialogs posted to the main thread before the callbacks are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The exact list proves that each tap ran only its own callback and ran it once.
        assertEquals(Arrays.asList("ok", "ok", "cancel"), heard);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aScreenLeftBeforeThePushStartsPushesOnlyWhenBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<PushStreamController> screen = recordFromCaptureType();
        screen.pause(); // within the second the push waits after the resume
        TestServer.httpDone();
        // Gives more than the push's start delay time to pass while the screen is paused, so a
        // push that ignored the pause would show up in the preview.
        Wait.idle(3000, 50, 40);
        assertFalse(preview(screen.get()), preview(screen.get()).contains("Pushing"));
        // Resuming must start the push that the pause held back.
        screen.resume();
        Wait.until(() -> preview(screen.get()).contains("Pushing to "));
    }

    @Test
    public void deniedCameraShowsItsDialogAndLeaves() throws Exception {
        // No permissions are granted here, so the screen asks for them on start.
        PushStreamController push = recordFromCaptureType().get();
        String[] asked = shadowOf(push).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // Feeds a denial back with request code 100 directly, in place of a user's answer.
        push.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // confirm returns the dialog's message, which must join the camera-specific text with the
        // general failure text.
        assertEquals(push.getString(R.string.permission_camera_failed) + push.getString(R.string.permission_failed),
                ControllerScreen.confirm());
        // The screen finishes on a delay after the dialog, so two seconds of main-thread time are
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(push.isFinishing());
        assertFalse(preview(push).contains("Pushing"));
    }
}
