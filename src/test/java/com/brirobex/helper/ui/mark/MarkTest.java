/*
 * Tests the live controller's sign-in page against the test server's room and sign API. openSignIn
 * opens the controller through LiveControls, switches to the sign-in page, and waits for both
 * sign-info answers. The tests then act on the page and check both the page and the server's own
 * sign info, read through live.server. Each test must call openSignIn first, because that sets the
 * live field that close() shuts after the test.
 */
package com.brirobex.helper.ui.mark;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.ui.monitor.SubPages;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.monitor.ControllerScreen;
import com.brirobex.helper.ui.prize.LiveControls;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import toggle.togglelibrary.ToggleButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the controller's sign-in page (ControllerMarkManager), reached from the status menu. */
@RunWith(RobolectricTestRunner.class)
public class MarkTest {

    /**
     * Set by openSignIn for the current test and closed in close() afterwards.
     */
    private LiveControls live;

    @After
    public void close() {
        live.close();
    }

    private ActivityMonitorController openSignIn(String hash) throws Exception {
        live = new LiveControls(hash);
        ActivityMonitorController c = live.open();
        SubPages.menu(c, R.id.toMark);
        // the page shows "截止时间：" until the sign-in info arrives
        TextView time = c.findViewById(R.id.sign_time);
        // The time line counts as loaded once it differs from the label formatted with an empty
        // time.
        Wait.until(() -> !time.getText().toString().equals(c.getString(R.string.mark_time, "")));
        // the page asks for it twice (on start and on the switch to it): both answers are in
        TestServer.httpDone();
        return c;
    }

    private static String signInfo(LiveControls live, String key) throws Exception {
        // Reads one field, as a string, from the object the server returns under "sing_info".
        return live.server("api/sign/info").getAsJsonObject("sing_info").get(key).getAsString();
    }

    @Test
    public void anEndTimeIsAskedForThenTheSwitchOpensSignIn() throws Exception {
        ActivityMonitorController c = openSignIn(TestServer.LIVE_ACTIVITY);
        ToggleButton sign = (ToggleButton) c.findViewById(R.id.toggle_btn);
        // With no end time set, the switch is refused: it stays off and a message dialog asks for
        // an end time.
        sign.performClick();
        assertFalse(sign.isToggleOn());
        assertEquals("请设置签到截止时间", ControllerScreen.confirm());

        // Twenty minutes ahead is inside the thirty-minute limit that the other test exceeds.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 20);
        SubPages.pick(c, at);
        // The page shows minutes only, while the server stores seconds, so ":00" is appended for
        // the server check.
        String shown = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at.getTime());
        Wait.until(() -> SubPages.texts(c.findViewById(R.id.sign_time)).contains(shown));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(shown + ":00", signInfo(live, "sign_end_time"));
        assertEquals("已签到：12人", ((TextView) c.findViewById(R.id.sign_user)).getText().toString());

        sign.performClick();
        // The room relays the switch as a setsign frame, which carries the new status.
        JsonObject echo = SubPages.frame(live.frames, "setsign");
        assertEquals(1, echo.get("sign_status").getAsInt());
        assertEquals("1", signInfo(live, "sign_status"));
        assertTrue(sign.isToggleOn());
    }

    @Test
    public void aTimeMoreThanThirtyMinutesAheadIsRefused() throws Exception {
        ActivityMonitorController c = openSignIn(TestServer.LIVE_ACTIVITY);
        c.findViewById(R.id.tv_mark_time).performClick();
        // with no end time yet the picker starts at now
        LinearLayout wheels = (LinearLayout) c.findViewById(R.id.pickerview_wheels);
        // The first wheel is the year, and it starts at the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((NumberPicker) wheels.getChildAt(0)).getValue());

        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 45);
        SubPages.pick(c, later);
        assertEquals("您设置的时间已大于30分钟", ShadowToast.getTextOfLatestToast());
        // Gives any request that might still be sent time to land, so the unchanged end time of
        // "0" proves nothing was saved.
        Wait.idle(500, 50, 10);
        assertEquals("0", signInfo(live, "sign_end_time"));
    }

    @Test
    public void theRoomsSetsignSetsTheSwitchAndTheEndTime() throws Exception {
        // activity 10: sign-in on, ending 2025-06-01 15:00, 3 signed
        ActivityMonitorController c = openSignIn("24dcc07d7525f17a52a3eaa025ca9996");
        ToggleButton sign = (ToggleButton) c.findViewById(R.id.toggle_btn);
        assertTrue(sign.isToggleOn());
        assertEquals("截止时间：2025-06-01 15:00", ((TextView) c.findViewById(R.id.sign_time)).getText().toString());
        assertEquals("已签到：3人", ((TextView) c.findViewById(R.id.sign_user)).getText().toString());

        // the end time changed and sign-in closed on the PC: its setsign reaches the room
        live.server("api/sign/setendtime", "end_time=2025-06-01 15:20");
        // A frame shaped as the room would send it, closing sign-in. The page must turn the switch
        // off and re-read the end time that was changed on the server just before.
        JsonObject off = new JsonObject();
        off.addProperty("cmd", "setsign");
        off.addProperty("sign_status", 0);
        live.fromRoom(off);
        Wait.until(() -> !sign.isToggleOn());
        assertEquals("截止时间：2025-06-01 15:20", ((TextView) c.findViewById(R.id.sign_time)).getText().toString());
    }

    @Test
    public void aSwitchWhoseRequestFailsGoesBack() throws Exception {
        ActivityMonitorController c = openSignIn("24dcc07d7525f17a52a3eaa025ca9996");
        ToggleButton sign = (ToggleButton) c.findViewById(R.id.toggle_btn);
        assertTrue(sign.isToggleOn());
        // the network is lost: the request to close sign-in fails
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sign.performClick();
        // without a network the failure is reported 500 ms later
        Wait.idle(600, 50, 10);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络不给力"));
        // The switch goes back on, and the server still has sign-in open.
        assertTrue(sign.isToggleOn());
        assertEquals("1", signInfo(live, "sign_status"));
    }
}
