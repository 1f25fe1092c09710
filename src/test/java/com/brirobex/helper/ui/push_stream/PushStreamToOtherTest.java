package com.brirobex.helper.ui.push_stream;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.login.ActivityLogin;
import com.brirobex.helper.view.EditLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brirobex.helper.ui.activity_list.Screens.withText;
import static com.brirobex.helper.ui.push_stream.PushStreamControllerTest.READING_CLUB;
import static com.brirobex.helper.ui.push_stream.PushStreamControllerTest.preview;
import static com.brirobex.helper.ui.push_stream.PushStreamControllerTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: pushing the camera to any RTMP address (PushStreamToOtherConfig, PushStreamToOtherController). */
@RunWith(RobolectricTestRunner.class)
public class PushStreamToOtherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The login screen's push link, as a new user taps it. */
    private PushStreamToOtherConfig openConfig() {
        // No login is needed; the link is on the login screen itself.
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        withText(login.getWindow().getDecorView(), login.getString(R.string.push_stream_config)).performClick();
        return Robolectric.buildActivity(PushStreamToOtherConfig.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Types into the address field, then taps the push-now button found by its text.
     */
    private static void push(PushStreamToOtherConfig config, String address) {
        ((EditLayout) config.findViewById(R.id.edit_url)).setText(address);
        withText(config.getWindow().getDecorView(), config.getString(R.string.la_push_now)).performClick();
    }

    @Test
    public void pushesToTheSavedAddressWithTheChosenSettingsAndStops() throws Exception {
        TestServer.fresh();
        Screens.onWifi();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The address that PushStreamController would push activity 8 to, so the server's join
        // state shows whether the stream arrived.
        String ingest = server().getPush_stream() + "/" + READING_CLUB;
        PushStreamToOtherConfig config = openConfig();
        config.findViewById(R.id.p_1080).performClick();
        // A single step down from the default frame rate, which the preview below reports as 29
        // fps.
        config.frameRateDown(null);
        ((SeekBar) config.findViewById(R.id.bitrate_seek_bar)).setProgress(500);
        push(config, ingest);

        PushStreamToOtherController pushing = Robolectric.buildActivity(PushStreamToOtherController.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView status = pushing.findViewById(R.id.btn_status);
        Wait.until(() -> status.getText().toString().equals(pushing.getString(R.string.main_activity_pushing)));
        assertTrue(preview(pushing), preview(pushing).endsWith(
                "Pushing to " + ingest + " (resolution 2, 1500 kbps, 29 fps)"));
        Wait.until(() -> server().isEquipment_join_state()); // the ingest reads the stream's name on its own thread

        pushing.findViewById(R.id.iv_push_stop).performClick();
        // Stopping leaves only the plain back-camera preview, with no push line.
        assertEquals("Camera preview (back)", preview(pushing));
        assertEquals(pushing.getString(R.string.main_activity_stop), status.getText().toString());
        Wait.until(() -> !server().isEquipment_join_state());

        // the saved address comes back; one that nothing serves ends as the screen's own code ends a lost push
        config = openConfig();
        // Reopening the config screen restores the last address pushed to.
        assertEquals(ingest, ((EditLayout) config.findViewById(R.id.edit_url)).getText());
        // Port 9 on localhost has nothing serving, so this push is lost.
        push(config, "rtmp://localhost:9/live/show");
        PushStreamToOtherController lost = Robolectric.buildActivity(PushStreamToOtherController.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Wait.until(() -> preview(lost).contains("Pushing to rtmp://localhost:9/live/show"));
        // Waits for the screen's dialog about the failed push to be dismissed, after which the
        // screen is back in its stopped state.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Camera preview (back)", preview(lost));
        assertEquals(lost.getString(R.string.main_activity_stop),
                ((TextView) lost.findViewById(R.id.btn_status)).getText().toString());
        assertEquals(View.VISIBLE, lost.findViewById(R.id.iv_push_start).getVisibility());
    }

    @Test
    public void onlyRtmpAddressesWithoutChineseArePushedAsTyped() {
        PushStreamToOtherConfig config = openConfig();
        for (String address : new String[]{"", "http://localhost/live/show", "rtmp://localhost/live/直播"}) {
            // Reset on each pass so that a toast from an earlier address cannot satisfy the check.
            ShadowToast.reset();
            push(config, address);
            assertEquals(address, config.getString(R.string.push_stream_toast), ShadowToast.getTextOfLatestToast());
            // Nothing started means no push screen was opened for the rejected address.
            assertNull(address, shadowOf(app).getNextStartedActivity());
        }
        push(config, "rtmp://localhost/Live/Show");
        // A valid address is passed on as typed, with its upper-case letters kept, in the "url"
        // extra.
        assertEquals("rtmp://localhost/Live/Show", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
