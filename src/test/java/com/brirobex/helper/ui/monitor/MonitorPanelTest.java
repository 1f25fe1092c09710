/*
 * Tests the live controller's status panel and the live result page under Robolectric against the
 * test server. Most tests open the controller for one of the server's activities and wait for the
 * panel to show the fetched state. They then click a panel control, check the message that
 * ControllerScreen.confirm returns, and read the activity's state back from the server through
 * serverState. The controller field belongs to the running test, and leave closes it with no
 * audience socket. A test that destroys the controller itself sets the field to null, which leave
 * then receives.
 */
package com.brirobex.helper.ui.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.MonitorStateEntity;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.check_speed.ActivityCheckSpeed;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.Backend;
import stubserver.ReplacementServer;

import static com.brirobex.helper.ui.activity_list.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the live controller's status panel (MonitorFragment) and the result page. */
@RunWith(RobolectricTestRunner.class)
public class MonitorPanelTest {

    private ActivityController<ActivityMonitorController> controller;

    @After
    public void leave() throws Exception {
        ControllerScreen.leave(controller, null);
    }

    private static int serverState(String hash) throws Exception {
        // Reads the numeric state of the activity with the given hash from the server's state
        // request.
        return ControllerScreen.ask(Methods.METHOD_PARTY_STATE, hash, MonitorStateEntity.class).getData().getState();
    }

    @Test
    public void liveActivityIsPausedContinuedAndStoppedOntoItsResult() throws Exception {
        controller = ControllerScreen.open(0);
        ActivityMonitorController screen = controller.get();
        // A user count of 240 shows that the first state answer has reached the panel.
        Wait.until(() -> text(screen, R.id.tv_user_nums).equals("240"));
        assertEquals("推流中", text(screen, R.id.tv_status_des));
        assertEquals("6", text(screen, R.id.tv_comment_nums));
        // Accepts any whole number ending in ".0kb/s" as long as it does not start with 0:
        // "12.0kb/s" passes, "0.0kb/s" does not.
        assertTrue(text(screen, R.id.tv_speed).matches("\\d+\\.0kb/s") && !text(screen, R.id.tv_speed).startsWith("0"));
        assertEquals(screen.getResources().getColor(R.color.color_26bc12),
                ((TextView) screen.findViewById(R.id.tv_speed)).getCurrentTextColor());
        // A string comparison works here because the time is zero-padded: "00:12:30" compares as
        // greater than "00:10:00".
        assertTrue(text(screen, R.id.tv_play_time).compareTo("00:10:00") >= 0);

        // Pausing must show the confirmation, change the status text and set the server state to
        // 7.
        screen.findViewById(R.id.ll_pause).performClick();
        assertEquals("确定要暂停直播吗?", ControllerScreen.confirm());
        Wait.until(() -> text(screen, R.id.tv_status_des).equals("暂停中"));
        assertEquals(7, serverState(TestServer.LIVE_ACTIVITY));
        assertEquals("暂停", text(screen, R.id.btn_monitor_status));

        // Continuing goes back to streaming, and the server state to 1.
        screen.findViewById(R.id.ll_continue).performClick();
        assertEquals("确定要继续直播吗?", ControllerScreen.confirm());
        Wait.until(() -> text(screen, R.id.tv_status_des).equals("推流中"));
        assertEquals(1, serverState(TestServer.LIVE_ACTIVITY));

        // Stopping sets the server state to 3 and starts the result page; the intent it was
        // started with is reused to build that page.
        screen.findViewById(R.id.ll_stop).performClick();
        assertEquals("确定要结束直播吗?", ControllerScreen.confirm());
        Intent result = Screens.nextStarted();
        assertEquals(ActivityLivingResult.class.getName(), result.getComponent().getClassName());
        assertEquals(3, serverState(TestServer.LIVE_ACTIVITY));
        Activity summary = Robolectric.buildActivity(ActivityLivingResult.class, result).setup().get();
        // The counts and the money come from two requests that answer in either order.
        Wait.until(() -> text(summary, R.id.tv_money).equals("35.34元") && text(summary, R.id.tv_user_count).equals("600")
                && ((ImageView) summary.findViewById(R.id.background_view)).getDrawable() != null);
        assertEquals("6", text(summary, R.id.tv_fav_count));
        assertTrue(text(summary, R.id.tv_timelen).compareTo("00:10:00") >= 0);
    }

    @Test
    public void resultPageWithoutAnItemOpensEmpty() {
        // Built without any intent extras, the page must still show a head image.
        Activity summary = Robolectric.buildActivity(ActivityLivingResult.class).setup().get();
        assertNotNull(((ImageView) summary.findViewById(R.id.iv_user_head)).getDrawable());
        // with nothing to share, a share button does nothing
        summary.findViewById(R.id.share_copy).performClick();
    }

    @Test
    public void speedCheckWaitsForTheStateAndNothingRunsOnOnceThePanelIsGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the controller on a fresh logged-in server so that this test can edit the
        // backend's activity data.
        ReplacementServer server = TestServer.loggedIn(app);
        Intent intent = ControllerScreen.intent(TestServer.LIVE_ACTIVITY);
        JsonObject party = Backend.find(server.backend.data.getAsJsonArray("activities"), "hash", TestServer.LIVE_ACTIVITY);
        party.addProperty("deleted", true); // no state can be had for now
        controller = ControllerScreen.start(server, intent);
        ActivityMonitorController screen = controller.get();
        screen.findViewById(R.id.toCheckSpeed).performClick();
        // While the state cannot be read, the speed check starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        party.remove("deleted");
        Wait.until(() -> text(screen, R.id.tv_status_des).equals("推流中"));
        // After the deleted flag is removed and the state has arrived, the same click does start
        // the speed check.
        screen.findViewById(R.id.toCheckSpeed).performClick();
        assertEquals(ActivityCheckSpeed.class.getName(), Screens.nextStarted().getComponent().getClassName());

        TextView playTime = (TextView) screen.findViewById(R.id.tv_play_time);
        screen.findViewById(R.id.doCheckStream).performClick();
        // The controller is destroyed right after the stream check is sent, and the field is set
        // to null so that leave gets no controller to close.
        controller.pause().stop().destroy();
        controller = null;
        String left = playTime.getText().toString();
        TestServer.httpDone(); // the check is answered once the panel is gone
        Wait.idle(2500, 500, 100);
        // The check's answer comes after the panel is gone, and after idling the play time text
        // must not have changed.
        assertEquals(left, playTime.getText().toString());
    }

    @Test
    public void notStartedActivityAsksThenGoesLive() throws Exception {
        // Opens the controller on a not-started activity, which the panel shows by a status button
        // reading "调试" and a visible start control.
        controller = ControllerScreen.open(1);
        ActivityMonitorController screen = controller.get();
        Wait.until(() -> text(screen, R.id.btn_monitor_status).equals("调试"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_start).getVisibility());
        screen.findViewById(R.id.ll_start).performClick();
        assertEquals("确定要开始直播吗?", ControllerScreen.confirm());
        Wait.until(() -> text(screen, R.id.tv_status_des).equals("推流中"));
        // After the start is confirmed, the activity with that hash goes live with server state 1.
        assertEquals(1, serverState("5938e80f8d8697e6149fd7a8b21f5c0d"));
    }

    @Test
    public void startWithoutAnEncoderShowsItsDialogInstead() throws Exception {
        controller = ControllerScreen.open(4);
        ActivityMonitorController screen = controller.get();
        Wait.until(() -> screen.findViewById(R.id.btn_monitor_status).getVisibility() == View.VISIBLE);
        // The failed panel is visible and the speed text takes the color_e73e3f color.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_living_failed).getVisibility());
        assertEquals(screen.getResources().getColor(R.color.color_e73e3f),
                ((TextView) screen.findViewById(R.id.tv_speed)).getCurrentTextColor());
        screen.findViewById(R.id.ll_start).performClick();
        // Without an encoder, start shows that message, and the server state stays 0.
        assertEquals("暂无关联编码,无法开始直播", ControllerScreen.confirm());
        assertEquals(0, serverState("ef4f3f008f36f47930206898606556cc"));
    }

    @Test
    public void activityFinishedElsewhereLeadsToTheResult() throws Exception {
        controller = ControllerScreen.open(0);
        ActivityMonitorController screen = controller.get();
        Wait.until(() -> text(screen, R.id.tv_status_des).equals("推流中"));
        // Ends the activity on the server directly, not through the panel.
        assertTrue(ControllerScreen.ask(Methods.METHOD_PARTY_STATE_SET, TestServer.LIVE_ACTIVITY, BaseEntity.class,
                "state=3").isSucess());
        // Moves the main looper's clock forward five seconds so that delayed work on it runs and
        // the panel can see the new state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Wait.until(() -> text(screen, R.id.tv_state_des).equals("直播已结束"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds on the looper let the panel start the result page and finish itself.
        assertEquals(ActivityLivingResult.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuOpensEachSubControllerAndItsCloseReturnsToThePanel() throws Exception {
        controller = ControllerScreen.open(0);
        ActivityMonitorController screen = controller.get();
        // The three arrays are parallel: index k gives a menu entry, the fragment tag it must show
        // and the close button on that fragment.
        int[] entries = {R.id.toPPt, R.id.toBallot, R.id.toRedPacket, R.id.toReward, R.id.toMark, R.id.toPrize};
        String[] tags = {"TAG_SECONDPAGE", "TAG_BALLOT", "TAG_REDPACKET", "TAG_REWARD", "TAG_MARK", "TAG_PRIZE"};
        int[] closes = {R.id.ppt_close, R.id.iv_close_ballot, R.id.iv_red_close, R.id.iv_reward_close,
                R.id.iv_red_close, R.id.iv_prize_close};
        for (int k = 0; k < entries.length; k++) {
            screen.findViewById(R.id.ll_more_view).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_more).getVisibility());
            screen.findViewById(entries[k]).performClick();
            // Idling the main looper runs the pending fragment transaction before the tag and
            // visibility are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tags[k], screen.getCurrentFragmentTag());
            assertTrue(screen.getSupportFragmentManager().findFragmentByTag(tags[k]).isVisible());
            View page = screen.getSupportFragmentManager().findFragmentByTag(tags[k]).getView();
            assertNotNull(tags[k], page);
            // Closing each sub-page must return to TAG_FIRSTPAGE before the next menu entry is
            // tried.
            page.findViewById(closes[k]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("TAG_FIRSTPAGE", screen.getCurrentFragmentTag());
            assertTrue(screen.getSupportFragmentManager().findFragmentByTag("TAG_FIRSTPAGE").isVisible());
        }
    }
}
