/*
 * Each test opens the controller on an activity through LiveControls, opens the prize page from
 * the "more" menu, and waits for the expandable list to fill. It then taps rows, the display
 * toggle and confirm dialogs, and checks three sources against each other: the list's visible
 * texts, the frames the room relayed (live.frames), and the replacement server's answers from
 * live.server. openPrizes must run before anything else in a test, because the fields and the
 * @After teardown all depend on it.
 */
package com.brirobex.helper.ui.prize;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.ui.monitor.SubPages;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.entity.prize.PrizeEntity;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.brirobex.helper.socket.MessageListenerMgr;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.monitor.ControllerScreen;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import toggle.togglelibrary.ToggleButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: the controller's prize draw (ControllerPrizeManager, FragmentGiftList and its
 * GiftListAdapter) and the winners' screen (ActivityGiftUserList), reached from the status menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeTest {

    /**
     * Set by openPrizes; each test makes its own, so no frames or controller carry over between
     * tests.
     */
    private LiveControls live;
    private ActivityMonitorController c;
    private ExpandableListView list;

    /**
     * Every test here calls openPrizes first, so live is never null when this runs.
     */
    @After
    public void close() {
        live.close();
    }

    private void openPrizes(String hash) throws Exception {
        live = new LiveControls(hash);
        c = live.open();
        SubPages.menu(c, R.id.toPrize);
        // Lets the page's first load settle before the list view is looked up.
        Wait.idle(300, 50, 10);
        list = (ExpandableListView) c.findViewById(R.id.prizeExpandableListView);
    }

    /** Taps a prize's row and returns the action row it opens. */
    private View expand(int group) throws Exception {
        SubPages.layout(c);
        // The click goes through the list itself with no row view; the adapter's group-click
        // handling then opens the prize's action row.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        Wait.idle(600, 50, 10);
        SubPages.layout(c);
        // Holds only while no other group is open and the list is scrolled to its top, since child
        // 0 of a group then sits just below it: group 0 gives index 1, and group 2 with groups 0
        // and 1 closed gives index 3.
        return list.getChildAt(group + 1);
    }

    /**
     * Searches the server's own prize list rather than the screen, and returns null when no entry
     * has that id; rescheduledThenDeleted relies on this to prove a deletion reached the server.
     */
    private JsonObject prize(String id) throws Exception {
        for (Object e : live.server("api/prize/list").getAsJsonObject("prize_name_data").getAsJsonArray("datalist")) {
            if (id.equals(((JsonObject) e).get("id").getAsString())) {
                return (JsonObject) e;
            }
        }
        return null;
    }

    @Test
    public void shownThenDrawnWithItsWinnersListed() throws Exception {
        openPrizes(TestServer.LIVE_ACTIVITY);
        Wait.until(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        SubPages.layout(c);
        String shown = SubPages.texts(list);
        assertTrue(shown, shown.contains("一等奖 | 未开奖 | 平板电脑 | 1名 | 开奖时间：2025-06-01 16:30:00"));
        assertTrue(shown, shown.contains("二等奖 | 已开奖"));

        ToggleButton display = (ToggleButton) c.findViewById(R.id.prize_toggle_button);
        display.performClick();
        // Waits for the first displayprize frame the room relayed after the toggle was tapped; the
        // server is checked as well, so the page must both broadcast the change and save it.
        JsonObject displayed = SubPages.frame(live.frames, "displayprize");
        assertEquals(1, displayed.get("state").getAsInt());
        assertEquals("幸运大抽奖", displayed.get("title").getAsString());
        assertEquals(1, live.server("api/prize/list").getAsJsonObject("prizeDrawInfo").get("state").getAsInt());

        expand(0).findViewById(R.id.prize_open).performClick();
        ControllerScreen.confirm();
        JsonObject opened = SubPages.frame(live.frames, "openprize");
        // The frame's datalist is a JSON string rather than an array, so it is parsed a second
        // time.
        JsonArray drawn = new JsonParser().parse(opened.get("datalist").getAsString()).getAsJsonArray();
        JsonObject winners = live.server("api/prize/winners", "id=1");
        assertEquals(1, drawn.size());
        // The single winner broadcast to the room must be the same object the server stores as
        // prize 1's winner.
        assertEquals(winners.getAsJsonArray("list").get(0), drawn.get(0));
        Wait.until(() -> SubPages.texts(list).contains("一等奖 | 已开奖"));

        SubPages.layout(c);
        // Prize 0 is still open after the draw, so its action row is at index 1.
        list.getChildAt(1).findViewById(R.id.prize_user_list).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(ActivityGiftUserList.class, next).setup().get();
        String name = drawn.get(0).getAsJsonObject().get("truename").getAsString();
        Wait.until(() -> SubPages.texts(page.findViewById(R.id.gif_user_list_view)).contains(name));
        assertEquals("中奖名单", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("参与：6人　中奖：1人", ((TextView) page.findViewById(R.id.user_count)).getText().toString());
    }

    @Test
    public void aPrizesUserPageCountsEntrantsAndWinners() throws Exception {
        openPrizes(TestServer.LIVE_ACTIVITY);
        Wait.until(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        // Calls toGiftUserList directly on the fragment tagged TAG_PRIZE with group 1's entity,
        // then reads the child fragment it adds, so no row tap is needed.
        ControllerPrizeManager manager = (ControllerPrizeManager) c.getSupportFragmentManager().findFragmentByTag("TAG_PRIZE");
        manager.toGiftUserList((PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean) list.getExpandableListAdapter().getGroup(1));
        View page = manager.getChildFragmentManager().findFragmentByTag("TAG_GIFT_USER_FRAGMENT").getView();
        // Group 1 is a prize that was already drawn, and its user list is expected to hold 2
        // winners.
        Wait.until(() -> ((ListView) page.findViewById(R.id.gif_user_list_view)).getAdapter().getCount() == 2);
        assertEquals("参与：6人　中奖：2人", ((TextView) page.findViewById(R.id.user_count)).getText().toString());
    }

    @Test
    public void aClosedPrizePageNoLongerFollowsTheRoom() throws Exception {
        openPrizes(TestServer.LIVE_ACTIVITY);
        ToggleButton display = (ToggleButton) c.findViewById(R.id.prize_toggle_button);
        Wait.until(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        // Closing the controller first means the message injected below reaches no live page, so
        // the toggle must stay off.
        live.close();
        // Cleared so the @After close does not tear down the same controller a second time.
        live.controller = null;
        SocketInBaseEntity base = new SocketInBaseEntity();
        base.setCmd("displayprize");
        // The message goes straight to the listener manager, as the socket would deliver it,
        // without a relay through the room.
        MessageListenerMgr.getInstance().messageReceived("{\"cmd\":\"displayprize\",\"state\":1}", base);
        Wait.idle(300, 50, 10);
        assertFalse(display.isToggleOn());
    }

    @Test
    public void rescheduledThenDeleted() throws Exception {
        openPrizes(TestServer.LIVE_ACTIVITY);
        Wait.until(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        expand(2).findViewById(R.id.prize_update_time).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 60);
        SubPages.pick(c, at);
        // Formatted only to the minute, because the picker sets only year through minute; the
        // server then stores it with ":00" seconds.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at.getTime());
        Wait.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(time + ":00", prize("3").get("open_prize_time").getAsString());
        SubPages.layout(c);
        assertTrue(SubPages.texts(list).contains("开奖时间：" + time + " |"));

        // Group 2 is still open after the reschedule, so its action row remains at index 3.
        list.getChildAt(3).findViewById(R.id.prize_delete).performClick();
        ControllerScreen.confirm();
        Wait.until(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertNull(prize("3"));
        // no other prize opens in the deleted one's place
        assertFalse(list.isGroupExpanded(0) || list.isGroupExpanded(1));
    }

    @Test
    public void aDrawWaitsForConfirmationAndOneDrawnMeanwhileIsRefused() throws Exception {
        openPrizes(TestServer.LIVE_ACTIVITY);
        Wait.until(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        View actions = expand(0);
        actions.findViewById(R.id.prize_open).performClick();
        // Cancelling the confirm dialog must leave prize 1 undrawn on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Wait.idle(500, 50, 10);
        assertEquals(0, prize("1").get("state").getAsInt());

        // Draws prize 1 on the server behind the app's back, so the app's own later attempt has to
        // be refused with a toast and must send no openprize frame.
        live.server("api/prize/open", "id=1");
        actions.findViewById(R.id.prize_open).performClick();
        ControllerScreen.confirm();
        Wait.until(() -> "该奖项已开奖".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, SubPages.heard(live.frames, "openprize").size());
    }

    /**
     * An activity hash that the seeded data has no prize draw for.
     */
    @Test
    public void anActivityWithoutADrawShowsTheEmptyPage() throws Exception {
        openPrizes("24dcc07d7525f17a52a3eaa025ca9996");
        Wait.until(() -> c.findViewById(R.id.prize_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, c.findViewById(R.id.prize_title_layout).getVisibility());
    }
}
