/*
 * Opens the controller's tip page through a LiveControls session and checks the tip switch and the
 * tip list against the server and the room. openTips must run first in each test, because it sets
 * live, which close uses afterwards. The switch is tested both ways: a click must send a frame to
 * the room and change the server's is_reward flag, while a frame from another console must move
 * the switch without the app sending anything itself. Paging is driven by calling the fragment's
 * onLoadMore and onRefresh directly.
 */
package com.brirobex.helper.ui.reward;

import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.monitor.SubPages;
import com.brirobex.helper.ui.prize.LiveControls;
import com.google.gson.JsonObject;
import com.selnolin.PullToRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import toggle.togglelibrary.ToggleButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 11: the controller's tip page (ControllerRewardFragment), reached from the status menu. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    /**
     * One session per test; its frames list holds every frame the room carries, including the ones
     * the app sends.
     */
    private LiveControls live;

    @After
    public void close() {
        live.close();
    }

    private ActivityMonitorController openTips(String hash) throws Exception {
        live = new LiveControls(hash);
        ActivityMonitorController c = live.open();
        SubPages.menu(c, R.id.toReward);
        // At least one row means the first page of tips has arrived, so the totals are already set
        // as well.
        Wait.until(() -> ((ListView) c.findViewById(R.id.pullableListView)).getCount() > 0);
        return c;
    }

    @Test
    public void switchClosesAndOpensTippingOnTheServerAndInTheRoom() throws Exception {
        ActivityMonitorController c = openTips(TestServer.LIVE_ACTIVITY);
        // The totals come from the server's summary, not from the rows: three people give four tip
        // rows here.
        assertEquals("35.34元", ((TextView) c.findViewById(R.id.tv_total_money_value)).getText().toString());
        assertEquals("3人", ((TextView) c.findViewById(R.id.tv_total_user_value)).getText().toString());
        assertEquals(4, ((ListView) c.findViewById(R.id.pullableListView)).getAdapter().getCount());
        ToggleButton tips = (ToggleButton) c.findViewById(R.id.reward);
        // The fixture activity starts with tipping open.
        Wait.until(tips::isToggleOn);

        tips.performClick();
        // Closing sends closereward to the room, sets the server's is_reward to 0 and changes the
        // status label; opening reverses all three.
        SubPages.frame(live.frames, "closereward");
        Wait.until(() -> live.server("api/party/state").get("is_reward").getAsInt() == 0);
        Wait.until(() -> "打赏".contentEquals(((TextView) c.findViewById(R.id.tv_reward_status)).getText()));
        assertFalse(tips.isToggleOn());

        tips.performClick();
        SubPages.frame(live.frames, "openreward");
        Wait.until(() -> live.server("api/party/state").get("is_reward").getAsInt() == 1);
        assertTrue(tips.isToggleOn());
    }

    @Test
    public void framesFromTheRoomMoveTheSwitchWithoutARequest() throws Exception {
        ActivityMonitorController c = openTips(TestServer.LIVE_ACTIVITY);
        ToggleButton tips = (ToggleButton) c.findViewById(R.id.reward);
        Wait.until(tips::isToggleOn);
        JsonObject close = new JsonObject();
        close.addProperty("cmd", "closereward");
        // Injected as if another console had sent it, so the app must follow it without echoing
        // it.
        live.fromRoom(close); // another console's
        Wait.until(() -> !tips.isToggleOn());
        // Gives the app time to send anything of its own; afterwards the server's flag must still
        // be 1, and every recorded frame must be the injected close.
        Wait.idle(500, 50, 10); // time for a request or a frame of its own, which the app must not send
        assertFalse(tips.isToggleOn());
        assertEquals(1, live.server("api/party/state").get("is_reward").getAsInt());
        for (String frame : live.frames) {
            assertTrue(frame.contains("closereward")); // the app itself sent nothing
        }
    }

    @Test
    public void tipsLoadPageByPageUntilAShortPage() throws Exception {
        // activity 10 has 11 tips of 2 yuan: a page of 10, then a page of 1
        ActivityMonitorController c = openTips("24dcc07d7525f17a52a3eaa025ca9996");
        ListView list = (ListView) c.findViewById(R.id.pullableListView);
        ControllerRewardFragment page = (ControllerRewardFragment) c.getSupportFragmentManager().findFragmentByTag("TAG_REWARD");
        PullToRefreshLayout pull = (PullToRefreshLayout) c.findViewById(R.id.refresh_layout);
        // Only the first page of 10 is shown, while the totals cover all 11 tips: 11 times 2 yuan
        // gives 22.00.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("22.00元", ((TextView) c.findViewById(R.id.tv_total_money_value)).getText().toString());
        assertEquals("11人", ((TextView) c.findViewById(R.id.tv_total_user_value)).getText().toString());

        page.onLoadMore(pull);
        Wait.until(() -> list.getAdapter().getCount() == 11);
        // The previous page was short (one row), so a further load-more adds nothing.
        page.onLoadMore(pull);
        Wait.idle(500, 50, 10);
        assertEquals(11, list.getAdapter().getCount());

        // A refresh starts again from the first page, so the list drops back to 10 rows.
        page.onRefresh(pull);
        Wait.until(() -> list.getAdapter().getCount() == 10);
    }
}
