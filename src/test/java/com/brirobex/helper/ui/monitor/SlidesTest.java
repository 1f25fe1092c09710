/*
 * Tests the controller's slide pages under Robolectric, against the test server and an audience
 * websocket. The tests open the slides from the controller's menu, choose or switch on a deck, and
 * turn the ViewPager with fake drags. They then check the page label, the frames collected in
 * frames, and the server's bound deck and display flag. frames is searched through SubPages.frame
 * and SubPages.heard, and bound reads the deck the server has bound to the live activity. The
 * controller and audience fields are closed by leave after each test.
 */
package com.brirobex.helper.ui.monitor;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.create.CreateEntity;
import com.brirobex.helper.entity.monitor.MonitorStateEntity;
import com.brirobex.helper.entity.ppt.PPTShowDataEntity;
import com.brirobex.helper.entity.ppt.PPTShowEntity;
import com.brirobex.helper.socket.MessageListenerMgr;
import com.brirobex.helper.socket.OnMessageReceivedListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.ReplacementServer;
import toggle.togglelibrary.ToggleButton;

import static com.brirobex.helper.ui.activity_list.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: the controller's slides (FragmentPptList, FragmentPptShow, PPTFragment). */
@RunWith(RobolectricTestRunner.class)
public class SlidesTest {

    private ActivityController<ActivityMonitorController> controller;
    private WebSocketClient audience;
    /**
     * A CopyOnWriteArrayList, so it can be read by the tests while it is still growing.
     */
    private final List<String> frames = new CopyOnWriteArrayList<>();

    @After
    public void leave() throws Exception {
        ControllerScreen.leave(controller, audience);
    }

    private static PPTShowDataEntity bound() throws Exception {
        // Asks the server fresh on each call, so every check sees the binding as it stands at that
        // moment.
        return ControllerScreen.ask(Methods.METHOD_IS_BIND_PPT, TestServer.LIVE_ACTIVITY, PPTShowEntity.class).getData();
    }

    @Test
    public void deckIsChosenShownAndTurnedWithTheRoom() throws Exception {
        controller = ControllerScreen.open(0);
        ActivityMonitorController screen = controller.get();
        audience = ControllerScreen.audience(frames);
        SubPages.menu(screen, R.id.toPPt);
        ListView decks = (ListView) screen.findViewById(R.id.ppt_list);
        // Two decks are listed; layout is needed before getChildAt can return their rows.
        Wait.until(() -> decks.getAdapter().getCount() == 2);
        SubPages.layout(screen);
        assertEquals("产品介绍 | 选择 | ", SubPages.texts(decks.getChildAt(0)));
        assertEquals("年度总结 | 选择 | ", SubPages.texts(decks.getChildAt(1)));

        // the console shows the deck again when its own pptswitch comes back from the room, which
        // may be late: the page is turned once that has been done
        List<String> console = new CopyOnWriteArrayList<>();
        // Records the cmd of every message the app's listener manager delivers, so the test can
        // see when the console has heard its own pptswitch.
        OnMessageReceivedListener hears = (message, base) -> console.add(base.getCmd());
        MessageListenerMgr.getInstance().addMessageListener(hears);
        decks.getChildAt(0).findViewById(R.id.choice).performClick();
        Wait.until(() -> text(screen, R.id.tv_page).equals("1/3"));
        assertEquals("产品介绍", text(screen, R.id.tv_ppt_name));
        // Choosing the first deck binds deck "1" on the server and shows page 1 of 3.
        assertEquals("1", bound().getId());
        JsonObject switched = SubPages.frame(frames, "pptswitch");
        assertEquals("1", switched.get("ppt_id").getAsString());
        // The pptswitch frame names the deck and carries the picture of its first page.
        assertEquals(bound().getPptPicture().get(0).getPicture(), switched.get("picture").getAsString());

        ToggleButton show = (ToggleButton) screen.findViewById(R.id.ppt_status2);
        // Switching the show on sends pptstart, and the list page's switch follows it on.
        show.performClick();
        SubPages.frame(frames, "pptstart");
        ToggleButton listSwitch = (ToggleButton) screen.findViewById(R.id.ppt_status);
        Wait.until(listSwitch::isToggleOn);
        assertTrue(show.isToggleOn());
        TestServer.httpDone(); // the frame and the request go out together
        assertEquals(1, ControllerScreen.ask(Methods.METHOD_PARTY_STATE, TestServer.LIVE_ACTIVITY,
                MonitorStateEntity.class).getData().getPpt_is_display());

        Wait.until(() -> console.contains(SocketCmd.CMD_PPT_SWITCH));
        MessageListenerMgr.getInstance().removeMessageListener(hears);
        TestServer.httpDone();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.ppt_viewpager);
        SubPages.layout(screen);
        pager.beginFakeDrag();
        // A drag of 70% of the width to the left moves to the next page; computeScroll inside the
        // wait moves the scroll on until the pptnext frame is heard.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        Wait.until(() -> {
            pager.computeScroll();
            return !SubPages.heard(frames, "pptnext").isEmpty();
        });
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(screen, R.id.tv_page));
        // Pager item 1 is shown as "2/3" and sent as current_page 2, so the frames count pages
        // from 1.
        assertEquals(2, SubPages.frame(frames, "pptnext").get("current_page").getAsInt());
        // The server's bound page count then reaches 1, the pager index, while the frame carried
        // 2.
        Wait.until(() -> bound().getCurrent_bind_ppt_info_page_count() == 1);

        // A say frame of type pptpre that carries the first page's picture turns the pager back to
        // item 0.
        audience.send("{\"cmd\":\"say\",\"type\":\"pptpre\",\"picture\":\""
                + bound().getPptPicture().get(0).getPicture() + "\"}");
        Wait.until(() -> pager.getCurrentItem() == 0);
        assertEquals("1/3", text(screen, R.id.tv_page));
        // a turn here after one from elsewhere counts from the page shown
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        Wait.until(() -> {
            pager.computeScroll();
            return SubPages.heard(frames, "pptnext").size() == 2;
        });
        // Counted from the page shown, the second pptnext must again carry 2; counted from the
        // earlier page it would carry 3.
        assertEquals(2, SubPages.heard(frames, "pptnext").get(1).get("current_page").getAsInt());
        // A pptstop from the room turns off both the show switch and the list switch.
        audience.send("{\"cmd\":\"pptstop\"}");
        Wait.until(() -> !show.isToggleOn() && !listSwitch.isToggleOn());
    }

    @Test
    public void previewOpensAtTheBoundPageWhichIsShownAndTurnedFrom() throws Exception {
        controller = ControllerScreen.open(0);
        ActivityMonitorController screen = controller.get();
        audience = ControllerScreen.audience(frames);
        // Binds deck "2" before the slides page is opened.
        ControllerScreen.ask(Methods.METHOD_ACTIVITY_BIND_PPT, TestServer.LIVE_ACTIVITY, BaseEntity.class, "id=2");
        // not through ask, which sends a page of its own
        new OkHttpClient().newCall(new Request.Builder().url(Commons.SERVER_URL + Methods.METHOD_PPT_NEXT + "?userhash="
                + TestServer.USER + "&hash=" + TestServer.LIVE_ACTIVITY + "&page=2").build()).execute().close();
        SubPages.menu(screen, R.id.toPPt);
        // Page 2 of the bound deck is shown as "3/4", at pager item 2.
        Wait.until(() -> text(screen, R.id.tv_page).equals("3/4"));
        assertEquals("年度总结", text(screen, R.id.tv_ppt_name));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.ppt_viewpager);
        assertEquals(2, pager.getCurrentItem());

        ListView decks = (ListView) screen.findViewById(R.id.ppt_list);
        Wait.until(() -> decks.getAdapter().getCount() == 2);
        SubPages.layout(screen);
        screen.findViewById(R.id.ppt_status2).performClick();
        // Switching the show on starts at the bound page, so the pptstart picture is that of index
        // 2, not of the first page.
        assertEquals(bound().getPptPicture().get(2).getPicture(), SubPages.frame(frames, "pptstart").get("picture").getAsString());
        pager.beginFakeDrag();
        // A drag to the right moves to the previous page; the wait accepts either direction, so a
        // wrong turn fails on the assertion instead of timing out.
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        Wait.until(() -> {
            pager.computeScroll();
            return !SubPages.heard(frames, "pptnext").isEmpty() || !SubPages.heard(frames, "pptpre").isEmpty();
        });
        // Going back from item 2 to item 1 sends pptpre with current_page 2.
        assertEquals(2, SubPages.frame(frames, "pptpre").get("current_page").getAsInt());
    }

    @Test
    public void switchingOnWithNoDeckBoundShowsTheFirstButNothingWhenItsBindIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses its own logged-in server so that the backend's deck data can be edited during the
        // test.
        ReplacementServer server = TestServer.loggedIn(app);
        controller = ControllerScreen.start(server, ControllerScreen.intent(TestServer.LIVE_ACTIVITY));
        ActivityMonitorController screen = controller.get();
        audience = ControllerScreen.audience(frames);
        SubPages.menu(screen, R.id.toPPt);
        ListView decks = (ListView) screen.findViewById(R.id.ppt_list);
        Wait.until(() -> decks.getAdapter().getCount() == 2);
        JsonObject first = server.backend.data.getAsJsonArray("decks").get(0).getAsJsonObject();
        first.addProperty("status", 0); // being converted again meanwhile

        ToggleButton listSwitch = (ToggleButton) screen.findViewById(R.id.ppt_status);
        listSwitch.performClick();
        Wait.until(() -> "PPT正在转换中,请稍后".equals(ShadowToast.getTextOfLatestToast()));
        // While the first deck has status 0, switching on gives the converting toast and the
        // switch stays off.
        assertFalse(listSwitch.isToggleOn());
        first.addProperty("status", 1);
        listSwitch.performClick();
        // With the deck's status back at 1, switching on binds the first deck, shows "1/3" and
        // sets the server's display flag to 1.
        Wait.until(() -> text(screen, R.id.tv_page).equals("1/3"));
        TestServer.httpDone();
        assertEquals(1, ControllerScreen.ask(Methods.METHOD_PARTY_STATE, TestServer.LIVE_ACTIVITY,
                MonitorStateEntity.class).getData().getPpt_is_display());
        assertTrue(listSwitch.isToggleOn());
        SubPages.frame(frames, "pptstart");
        audience.send("{\"cmd\":\"say\",\"content\":\"好\",\"userhash\":\"viewer1\"}");
        SubPages.frame(frames, "say");
        // Waiting for the say frame gives any extra pptstart time to arrive; only one may have
        // been sent, so the refused attempt sent none.
        assertEquals(1, SubPages.heard(frames, "pptstart").size());
    }

    @Test
    public void switchingOnWithNoDeckTellsSoAndTurnsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logs in as the second user, who has no decks.
        ReplacementServer server = TestServer.loggedIn(app, TestServer.SECOND_USER);
        // A multipart form for a new activity, with a title and a one-byte poster.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userhash", TestServer.SECOND_USER).addFormDataPart("title", "新用户的活动")
                .addFormDataPart("poster", "poster.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1}))
                .build();
        String created;
        try (okhttp3.Response answer = new OkHttpClient().newCall(new Request.Builder()
                .url(Commons.SERVER_URL + Methods.METHOD_AIDE_ADD_PARTY).post(form).build()).execute()) {
            // The new activity's hash is read from the answer's data; the try block closes the
            // response.
            created = new Gson().fromJson(answer.body().string(), CreateEntity.class).getData().getHash();
        }
        controller = ControllerScreen.start(server, ControllerScreen.intent(created));
        ActivityMonitorController screen = controller.get();
        SubPages.menu(screen, R.id.toPPt);
        // The slides page for the new activity shows its no-deck view.
        Wait.until(() -> screen.findViewById(R.id.no_ppt).isShown());

        ToggleButton listSwitch = (ToggleButton) screen.findViewById(R.id.ppt_status);
        listSwitch.performClick();
        Wait.until(() -> "当前没有可用的PPT".equals(ShadowToast.getTextOfLatestToast()));
        // With no deck at all, switching on shows the toast, turns the switch back off and leaves
        // the server's display flag at 0.
        assertFalse(listSwitch.isToggleOn());
        assertEquals(0, ControllerScreen.ask(Methods.METHOD_PARTY_STATE, created,
                MonitorStateEntity.class).getData().getPpt_is_display());
    }
}
