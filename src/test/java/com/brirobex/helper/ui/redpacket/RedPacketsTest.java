/*
 * Drives the controller screen's red packet page under Robolectric against the test server, with a
 * second socket in the room whose received frames are collected in frames. Most tests open the
 * page through packets, click a packet group's controls, answer the time picker or confirm dialog,
 * and then check that three views agree: the row text in the expandable list, the frames the room
 * heard, and the packet as the server now lists it. The empty-list test opens its own LiveControls
 * session instead. leave hands the controller and socket to ControllerScreen.leave after every
 * test.
 */
package com.brirobex.helper.ui.redpacket;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.entity.redpacket.RedPacketEntity;
import com.brirobex.helper.entity.redpacket.RedPacketItemEntity;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.monitor.ControllerScreen;
import com.brirobex.helper.ui.monitor.SubPages;
import com.brirobex.helper.ui.prize.LiveControls;
import com.google.gson.JsonObject;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** Job 10: the controller's red packets (list, schedule, detail and receivers). */
@RunWith(RobolectricTestRunner.class)
public class RedPacketsTest {

    /**
     * Set either by packets or by the LiveControls session in the empty-list test, so leave can
     * close whichever one was opened.
     */
    private ActivityController<ActivityMonitorController> controller;
    private WebSocketClient audience;
    /**
     * Frames can arrive on the socket client's own thread while the test thread reads them through
     * SubPages, so a copy-on-write list lets both sides run without a
     * ConcurrentModificationException.
     */
    private final List<String> frames = new CopyOnWriteArrayList<>();
    private ActivityMonitorController screen;
    private View page;
    private ExpandableListView list;

    @After
    public void leave() throws Exception {
        // Runs after failed tests too; in the empty-list test no audience is opened, so audience
        // is still null here.
        ControllerScreen.leave(controller, audience);
    }

    /**
     * The row assertions read groups 0 to 2 by index, so the fixture activity must list exactly
     * three packets before any test goes on.
     */
    private void packets() throws Exception {
        controller = ControllerScreen.open(0);
        screen = controller.get();
        audience = ControllerScreen.audience(frames);
        SubPages.menu(screen, R.id.toRedPacket);
        page = screen.getSupportFragmentManager().findFragmentByTag("TAG_REDPACKET").getView();
        list = (ExpandableListView) page.findViewById(R.id.expandableListView);
        Wait.until(() -> list.getExpandableListAdapter().getGroupCount() == 3);
    }

    /**
     * Joins the texts of the group's row with " | " after each one, so a row ends in a trailing
     * separator, as the expected strings show.
     */
    private String row(int group) {
        return SubPages.texts(SubPages.row(screen, list, group, -1));
    }

    /**
     * Reads the packet straight from the server rather than from the screen; index 0 is the same
     * packet as row(0) in every assertion below.
     */
    private static RedPacketItemEntity onServer(int index) throws Exception {
        return ControllerScreen.ask(Methods.METHOD_RED_PACKET_LIST, TestServer.LIVE_ACTIVITY, RedPacketEntity.class)
                .getData().getPacketList().get(index);
    }

    /**
     * Calendar.add rolls over month and year ends, so adding one day to the last day of a month
     * gives the first day of the next.
     */
    private static Calendar inDays(int days) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        return time;
    }

    /**
     * Drops seconds: the room and the dialog get the time to the minute, while the server's
     * send_time has ":00" added, as the assertions compare.
     */
    private static String minute(Calendar time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime());
    }

    /** The answer to a start: its dialog's text, the dialog then closed. */
    private static String scheduled() throws Exception {
        // Checking for the message view first skips a latest dialog that has none, such as one
        // still closing; confirm then closes the success dialog and returns its text.
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().startsWith("设置成功"));
        return ControllerScreen.confirm();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void packetIsScheduledRetimedStoppedAndItsFiguresShown() throws Exception {
        packets();
        // The fixture holds one unsent packet, one ended packet and one pending packet, in that
        // order.
        assertEquals("开场红包 | 未发送 | 100.00元 | 10个 | ", row(0));
        assertEquals("互动红包 | 已结束 | 30.00元 | 3个 | 结束时间: 2025-06-01 14:35:00 | ", row(1));
        assertEquals("压轴红包 | 待开始 | 200.00元 | 20个 | 开始时间: 2030-01-01 20:00:00 | ", row(2));

        // One day ahead keeps the chosen start time in the future.
        Calendar start = inDays(1);
        SubPages.controls(screen, list, 0).findViewById(R.id.red_start).performClick();
        SubPages.pick(screen, start);
        assertEquals("设置成功\n红包将于" + minute(start) + "自动开始!", scheduled());
        // The start is pushed to the room as a showred frame carrying the packet's id and its
        // start time to the minute.
        JsonObject shown = SubPages.frame(frames, "showred").getAsJsonObject("red_question_data");
        assertEquals("1", shown.get("id").getAsString());
        assertEquals(minute(start), shown.get("startTime").getAsString());
        assertEquals(minute(start) + ":00", onServer(0).getSend_time());
        assertEquals("开场红包 | 待开始 | 100.00元 | 10个 | 开始时间: " + minute(start) + " | ", row(0));

        Calendar later = inDays(2);
        SubPages.controls(screen, list, 0).findViewById(R.id.packet_time).performClick();
        SubPages.pick(screen, later);
        // A retime is answered with a toast, not with the success dialog that a first start
        // brings.
        Wait.until(() -> "时间修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(minute(later) + ":00", onServer(0).getSend_time());
        // heard returns every showred frame in order, so index 1 is the one the retime sent.
        Wait.until(() -> SubPages.heard(frames, "showred").size() == 2);
        assertEquals(minute(later), SubPages.heard(frames, "showred").get(1)
                .getAsJsonObject("red_question_data").get("startTime").getAsString());

        SubPages.controls(screen, list, 0).findViewById(R.id.red_close).performClick();
        // Stopping asks for confirmation first; confirm returns that question and accepts it, and
        // only then does the closered frame go out and the status become 2.
        assertEquals("结束后不能重新开始,确定结束?", ControllerScreen.confirm());
        SubPages.frame(frames, "closered");
        assertEquals(2, onServer(0).getPacket_status());
        Wait.until(() -> row(0).startsWith("开场红包 | 已结束 | "));

        // Group 1 is the ended packet, so the total and the received figures are both 30.00 yuan
        // for 3 packets.
        SubPages.controls(screen, list, 1).findViewById(R.id.red_detail).performClick();
        Wait.until(() -> page.findViewById(R.id.view_container).isShown());
        assertEquals("30.00元/3个", text(R.id.packet_nums));
        assertEquals("30.00元/3个", text(R.id.get_nums));
        assertEquals("固定金额 10.0 元", text(R.id.packet_type));
        assertEquals("2025-06-01 14:35", text(R.id.time));

        page.findViewById(R.id.toUserList).performClick();
        ListView receivers = (ListView) page.findViewById(R.id.list_view);
        // The count is taken on the wrapped adapter so that the list's header row is not counted;
        // for the same reason the first receiver is child 1 once SubPages.layout has laid the rows
        // out.
        Wait.until(() -> ((HeaderViewListAdapter) receivers.getAdapter()).getWrappedAdapter().getCount() == 3);
        SubPages.layout(screen);
        assertEquals("张伟 | 2025-06-01 14:31:00 | 10.00元 | ", SubPages.texts(receivers.getChildAt(1)));
        page.findViewById(R.id.iv_red_back).performClick();
        Wait.until(() -> page.findViewById(R.id.view_container).isShown()); // the detail asked again
    }

    @Test
    public void loadMoreOnAnEmptyListEnds() throws Exception {
        // The activity with this hash has no red packets, so the page shows its empty view instead
        // of groups.
        LiveControls live = new LiveControls("24dcc07d7525f17a52a3eaa025ca9996");
        screen = live.open();
        controller = live.controller;
        SubPages.menu(screen, R.id.toRedPacket);
        page = screen.getSupportFragmentManager().findFragmentByTag("TAG_REDPACKET").getView();
        Wait.until(() -> page.findViewById(R.id.red_packet_empty).getVisibility() == View.VISIBLE);
        View layout = page.findViewById(R.id.refresh_layout);
        // Builds a pull-up gesture: a press at y 400, then ten moves of 40 px each, 10 ms apart,
        // so that move 10 reaches y 0 at 100 ms, and a release at 120 ms.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 - i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 0, 0));
        TestServer.httpDone();
        // Even with nothing to load, the pull ends with the success label.
        assertEquals(screen.getString(R.string.load_succeed), text(R.id.loadstate_tv));
    }

    @Test
    public void stopIsAskedFirstAndAStartedPacketCannotBeRetimed() throws Exception {
        packets();
        SubPages.controls(screen, list, 2).findViewById(R.id.red_close).performClick();
        // Cancelling the stop question leaves the pending packet's status at 0 on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(0, onServer(2).getPacket_status());

        SubPages.controls(screen, list, 0).findViewById(R.id.red_start).performClick();
        // Submits the picker without choosing a time, so the packet starts at the picker's default
        // and push_ing becomes 1.
        screen.findViewById(R.id.pickerview_submit).performClick();
        scheduled();
        assertEquals(1, onServer(0).getPacket_push_ing());
        SubPages.controls(screen, list, 0).findViewById(R.id.packet_time).performClick();
        SubPages.pick(screen, inDays(1));
        // Once a packet is running, a retime is refused with a toast, and the row shows the packet
        // as running.
        Wait.until(() -> "红包已开始或已结束,不能修改时间".equals(ShadowToast.getTextOfLatestToast()));
        Wait.until(() -> row(0).startsWith("开场红包 | 抢红包中 | "));
    }
}
