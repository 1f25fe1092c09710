/*
 * Tests the live controller's comment wall under Robolectric against the test server. Each test
 * opens the controller for the live activity and waits until the list holds a comment row as well
 * as its footer. It then acts through the screen or through an audience websocket, and checks the
 * list against the server's comment list or the server's state. The controller and audience fields
 * belong to the running test, and leave closes both after it. An audience opened with heard fills
 * that list, and the tests read it while it may still be growing, so it is a CopyOnWriteArrayList.
 */
package com.brirobex.helper.ui.monitor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.comment.CommentEntity;
import com.brirobex.helper.entity.comment.CommentItemEntity;
import com.brirobex.helper.entity.monitor.IsSayEntity;
import com.brirobex.helper.entity.monitor.MonitorStateEntity;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import swipemenulistview.SwipeMenuItemLayout;
import toggle.togglelibrary.ToggleButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
/** Job 7: the comment wall of the live controller (MonitorCommendFragment, CommentAdapter). */
@RunWith(RobolectricTestRunner.class)
public class MonitorCommentsTest {

    private ActivityController<ActivityMonitorController> controller;
    private WebSocketClient audience;
    /**
     * Handed to ControllerScreen.audience; the assertions read what it collects by index, so its
     * order matters.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void leave() throws Exception {
        // Tests that never open an audience leave it null, and the same call is made with a null
        // audience elsewhere.
        ControllerScreen.leave(controller, audience);
    }

    private ListView open() throws Exception {
        controller = ControllerScreen.open(0);
        ListView list = (ListView) controller.get().findViewById(R.id.list_view);
        // The footer always counts as one item, so a count above 1 means at least one comment row
        // has been loaded.
        Wait.until(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    /** The rows' message ids, top first (the list's last item is its footer). */
    private static List<String> rows(ListView list) {
        List<String> ids = new ArrayList<>();
        // Stops one short of the count to skip the footer: with a count of 7, indices 0 to 5 give
        // six ids.
        for (int k = 0; k < list.getAdapter().getCount() - 1; k++) {
            ids.add(((CommentItemEntity) list.getAdapter().getItem(k)).getMsg_id());
        }
        return ids;
    }

    private static List<String> serverComments() throws Exception {
        List<String> ids = new ArrayList<>();
        // The server's list is compared with rows() as a whole, so it must come back in the same
        // newest-first order as the screen.
        for (CommentItemEntity c : ControllerScreen.ask(Methods.METHOD_PARTY_COMMENT_LIST, TestServer.LIVE_ACTIVITY,
                CommentEntity.class).getData().getData()) {
            ids.add(c.getMsg_id());
        }
        return ids;
    }

    /** Slides the row open and taps its delete button. */
    private static void swipeDelete(ListView list, int position) {
        // Builds a fresh row from the adapter rather than an on-screen child, so the list does not
        // have to be laid out first.
        SwipeMenuItemLayout row = (SwipeMenuItemLayout) list.getAdapter().getView(position, null, list);
        row.smoothOpen();
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
    }

    private ToggleButton toggle(int id) {
        return (ToggleButton) controller.get().findViewById(id);
    }

    @Test
    public void commentsNewestFirstSentOnceEchoedAndDeletedBySwipeOrIcon() throws Exception {
        ListView list = open();
        assertEquals(Arrays.asList("6", "5", "4", "3", "2", "1"), rows(list));

        TextView input = (TextView) controller.get().findViewById(R.id.content_edit);
        // Sending with an empty input must add nothing: after the real send there are exactly
        // seven rows, not eight.
        controller.get().findViewById(R.id.tv_send).performClick();
        input.setText("大家好");
        controller.get().findViewById(R.id.tv_send).performClick();
        Wait.until(() -> rows(list).size() == 7);
        // The idle period after the seventh row appears gives a second echo of the same comment
        // time to arrive; the list must still hold seven.
        Wait.idle(1200, 300, 100);
        assertEquals("大家好", ((CommentItemEntity) list.getAdapter().getItem(0)).getContent());
        assertEquals(Arrays.asList("7", "6", "5", "4", "3", "2", "1"), rows(list));
        assertEquals(rows(list), serverComments());

        // Position 4 is the fifth row, id "3", which the toast refuses to delete as a reward or
        // red-packet record, so no row goes.
        swipeDelete(list, 4);
        assertEquals("不允许删除打赏或抢红包记录", ShadowToast.getTextOfLatestToast());
        // Position 1 is id "6"; once it is gone the list drops to six and "7" is followed by "5".
        swipeDelete(list, 1);
        Wait.until(() -> rows(list).size() == 6);
        assertEquals(Arrays.asList("7", "5", "4", "3", "2", "1"), rows(list));
        assertEquals(rows(list), serverComments());

        // The delete icon on row 0, id "7", removes it without any swipe and leaves the five
        // original rows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        Wait.until(() -> rows(list).size() == 5);
        assertEquals(Arrays.asList("5", "4", "3", "2", "1"), rows(list));
        assertEquals(rows(list), serverComments());
    }

    @Test
    public void aSlideFromTheFooterOntoARowAndARowOpenedUntouchedKeepTheListUp() throws Exception {
        ListView list = open();
        // Lays the activity out so that getChildAt returns real positioned children.
        SubPages.layout(controller.get());
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertFalse(footer instanceof SwipeMenuItemLayout);
        long t = SystemClock.uptimeMillis();
        // Two pixels inside the footer's top; the move goes 5 px up and 20 px left, which carries
        // the gesture from the footer onto the row above.
        int y = footer.getTop() + 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 280, y - 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 280, y - 5, 0));

        SwipeMenuItemLayout row = (SwipeMenuItemLayout) list.getChildAt(0);
        row.smoothOpen();
        Wait.idle(600, 50, 10);
        // the frame that draws the row lays its cover out where the open animation has got to
        list.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        // Child 1 is the row's cover: once opened it must sit a full menu width to the left, for
        // example at -180 if the menu is 180 px wide.
        assertEquals(-row.getMenuWidth(), row.getChildAt(1).getLeft());
    }

    @Test
    public void muteSendsNosayAndTheRoomsFramesSetTheSwitch() throws Exception {
        open();
        ToggleButton canSay = toggle(R.id.cansay);
        // Chat starts allowed, so the first click turns it off.
        Wait.until(canSay::isToggleOn);
        canSay.performClick();
        // The server's say state becomes 1 after the click, and the status text and the muted
        // overlay follow.
        Wait.until(() -> ControllerScreen.ask(Methods.METHOD_IS_SAY, TestServer.LIVE_ACTIVITY, IsSayEntity.class).getState() == 1);
        assertEquals("禁言中", ((TextView) controller.get().findViewById(R.id.tv_comment_status)).getText().toString());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ll_view_cansay).getVisibility());

        audience = ControllerScreen.audience(heard);
        // A cansay frame from the room turns the switch back on and hides the overlay, and the
        // server's say state is back to 0.
        audience.send("{\"cmd\":\"cansay\"}");
        Wait.until(canSay::isToggleOn);
        assertEquals(View.GONE, controller.get().findViewById(R.id.ll_view_cansay).getVisibility());
        assertEquals(0, ControllerScreen.ask(Methods.METHOD_IS_SAY, TestServer.LIVE_ACTIVITY, IsSayEntity.class).getState());
    }

    @Test
    public void reviewWhileChatIsClosedIsRefused() throws Exception {
        open();
        ToggleButton canSay = toggle(R.id.cansay);
        ToggleButton review = toggle(R.id.review);
        Wait.until(canSay::isToggleOn);
        // Chat is turned off first, so the review click that follows must be refused.
        canSay.performClick();
        review.performClick();
        assertEquals("关闭聊天时无法开启审核", ShadowToast.getTextOfLatestToast());
        Wait.idle(1200, 300, 100);
        // The toast alone does not prove the refusal, so after idling the switch must still be off
        // and the server's is_review still 0.
        assertFalse(review.isToggleOn());
        assertEquals(0, ControllerScreen.ask(Methods.METHOD_PARTY_STATE, TestServer.LIVE_ACTIVITY,
                MonitorStateEntity.class).getData().getIs_review());
    }

    @Test
    public void reviewOnShowsPassOnPendingRowsAndThePassMarksTheRowOnce() throws Exception {
        ListView list = open();
        ToggleButton review = toggle(R.id.review);
        Wait.until(toggle(R.id.cansay)::isToggleOn);
        review.performClick();
        Wait.until(() -> ControllerScreen.ask(Methods.METHOD_PARTY_STATE, TestServer.LIVE_ACTIVITY,
                MonitorStateEntity.class).getData().getIs_review() == 1);
        TestServer.httpDone(); // the openreview frame follows the answer, before the audience comes
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ll_review).getVisibility());

        audience = ControllerScreen.audience(heard);
        // Two comments from the same viewer arrive while review is on, so six rows become eight.
        audience.send("{\"cmd\":\"say\",\"content\":\"几点抽奖?\",\"userhash\":\"viewer1\"}");
        audience.send("{\"cmd\":\"say\",\"content\":\"请问几点开始?\",\"userhash\":\"viewer1\"}");
        Wait.until(() -> rows(list).size() == 8);
        // Child 1 of a row holds the content with the pass controls; child 0 is the swipe menu
        // that swipeDelete reaches.
        View row = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_do_pass).getVisibility());
        row.findViewById(R.id.tv_do_pass).performClick();
        // The pass mark appears as soon as the click is made, before any answer comes back.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_pass).getVisibility());
        Wait.until(() -> heard.size() == 3);
        // The third frame the audience hears is the pass, and it carries pass_review 2.
        assertTrue(heard.get(2).contains("\"pass_review\":2"));
        Wait.idle(1200, 300, 100);
        // Passing marks the row in place: there are still eight rows, and the top one has
        // pass_review 2 both here and on the server.
        assertEquals(8, rows(list).size());
        assertEquals(2, ((CommentItemEntity) list.getAdapter().getItem(0)).getPass_review());
        assertEquals(2, ControllerScreen.ask(Methods.METHOD_PARTY_COMMENT_LIST, TestServer.LIVE_ACTIVITY,
                CommentEntity.class).getData().getData().get(0).getPass_review());

        // the other pending comment is deleted elsewhere before it is passed
        CommentItemEntity deleted = (CommentItemEntity) list.getAdapter().getItem(1);
        // Deletes the second pending comment on the server by its hash_key, bypassing the screen.
        assertTrue(ControllerScreen.ask(Methods.METHOD_DELETE_COMMENT, TestServer.LIVE_ACTIVITY, BaseEntity.class,
                "hash_key=" + deleted.getHash_key()).isSucess());
        ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1).findViewById(R.id.tv_do_pass).performClick();
        // The pass on the comment deleted on the server removes its row, seven remain, and a toast
        // says the comment has already been deleted.
        Wait.until(() -> rows(list).size() == 7);
        assertEquals("操作失败,该评论已被删除!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedRewardFrameIsNoRow() throws Exception {
        ListView list = open();
        audience = ControllerScreen.audience(heard);
        // This reward frame carries retCode "1" and must add no row; only the next reward and the
        // say do, so six rows become eight, with the say on top and the reward below it.
        audience.send("{\"cmd\":\"reward\",\"retCode\":\"1\",\"content\":\"打赏失败\",\"is_reward\":1}");
        audience.send("{\"cmd\":\"reward\",\"content\":\"打赏了1元\",\"is_reward\":1}");
        audience.send("{\"cmd\":\"say\",\"content\":\"你好\",\"userhash\":\"viewer1\"}");
        Wait.until(() -> "你好".equals(((CommentItemEntity) list.getAdapter().getItem(0)).getContent()));
        assertEquals("打赏了1元", ((CommentItemEntity) list.getAdapter().getItem(1)).getContent());
        assertEquals(8, rows(list).size());
    }

    @Test
    public void autoBarrageOnAndOffChangesTheServerAndTheSwitch() throws Exception {
        open();
        ToggleButton barrage = toggle(R.id.barrage_toggle_button);
        // Auto barrage starts off, so the first click must make the server's auto_barrage 1 and
        // the second must make it 0; the switch must match after each.
        for (int on : new int[]{1, 0}) {
            barrage.performClick();
            Wait.until(() -> ControllerScreen.ask(Methods.METHOD_PARTY_STATE, TestServer.LIVE_ACTIVITY,
                    MonitorStateEntity.class).getData().getAuto_barrage() == on);
            Wait.idle(1200, 300, 100);
            assertEquals(on == 1, barrage.isToggleOn());
        }
    }
}
