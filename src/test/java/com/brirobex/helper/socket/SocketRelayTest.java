/*
 * Seeds a fresh server with a saved login and prepares MessageService through TestServer. The
 * application then binds the service, and a listener records connect results. A second listener
 * records the cmd of each frame that reaches the app's handlers. An audience client joins the same
 * room and records every frame as it arrives. The app's senders are then called in sequence, and
 * the cmds seen by the audience and by the handlers are compared with the expected list. Listeners
 * are removed at the end because MessageListenerMgr is a shared singleton.
 */
package com.brirobex.helper.socket;

import android.os.Looper;

import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.application.HelperApplication;
import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.entity.socket_out.SocketAutoBarrage;
import com.brirobex.helper.ui.monitor.ControllerScreen;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The socket as the app joins it: HelperApplication binds MessageService, the controller's login
 * frame puts it in the room, and each frame the app sends comes back to the room (through
 * MessageListenerMgr, to the app's handlers) with the cmd those handlers match.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketRelayTest {

    @Test
    public void framesTheAppSendsReachTheRoomWithTheCmdTheHandlersMatch() throws Exception {
        ReplacementServer server = TestServer.loggedIn(RuntimeEnvironment.getApplication());
        // The service is only created on the main looper's next run, so it has no connection yet.
        MessageService service = TestServer.socketService();
        // not connected yet: the frame is not sent, and the sender is told so
        assertFalse(service.sendMsg("{\"cmd\":\"nosay\"}"));
        List<String> status = new CopyOnWriteArrayList<>();
        OnSocketConnectedListener connected = new OnSocketConnectedListener() {
            @Override
            public void socketConnectedSuccesses() {
                status.add("connected");
            }

            @Override
            public void socketConnectedFailed() {
                status.add("failed");
            }
        };
        // Registered before binding, so the connect callback cannot fire before anyone listens.
        MessageListenerMgr.getInstance().addSocketConnectedListener(connected);
        HelperApplication.getInstance().bindSocketService();
        List<String> console = new CopyOnWriteArrayList<>();
        OnMessageReceivedListener handler = (message, base) -> console.add(base.getCmd());
        MessageListenerMgr.getInstance().addMessageListener(handler);
        // The login frame is re-sent on every poll because a send before the connection exists is
        // dropped, as the false result above shows. Polling stops once the server counts one
        // member in the room.
        Wait.until(() -> {
            MessageSend.livingLoginSocket(TestServer.USER, "", "活动助手", TestServer.LIVE_ACTIVITY);
            return server.loggedIn(TestServer.LIVE_ACTIVITY) == 1;
        });
        // Repeated login frames still give exactly one connect callback and no failure.
        assertEquals(Arrays.asList("connected"), status);
        MessageListenerMgr.getInstance().removeSocketConnectedListener(connected);
        List<String> frames = new CopyOnWriteArrayList<>();
        WebSocketClient audience = ControllerScreen.audience(frames);
        // Waiting for two members makes sure the audience is in the room before the first frame
        // below is sent.
        Wait.until(() -> server.loggedIn(TestServer.LIVE_ACTIVITY) == 2);

        MessageSend.sendComment(TestServer.LIVE_ACTIVITY, "大家好", "all", TestServer.USER, "");
        MessageSend.sendSayControl(false);
        MessageSend.sendSayControl(true);
        MessageSend.sendSwitchCommentSocket(SocketCmd.CMD_OPEN_REVIEW);
        MessageSend.sendSwitchCommentSocket(SocketCmd.CMD_CLOSE_REVIEW);
        SocketAutoBarrage barrage = new SocketAutoBarrage();
        barrage.setCmd(SocketCmd.CMD_AUTO_BARRAGE);
        barrage.setAuto_barrage_state(1);
        MessageSend.sendOutEntity(barrage);
        MessageSend.sendSwitchPage("http://localhost/p.png", SocketCmd.CMD_PPT_NEXT, 2);
        MessageSend.sendReview("viewer1", "", "all", "刘洋", null, "新品什么时候上市?", "刘洋", "", "1",
                "e683c8b87c947f05");
        MessageSend.sendComment(TestServer.LIVE_ACTIVITY, "再见", "all", TestServer.USER, "");

        // the frames come in the order they were sent; the console is not sent the passed review
        List<String> sent = Arrays.asList("say", "nosay", "cansay", "openreview", "closereview", "autobarrage",
                "pptnext", "say", "say");
        // The handlers' list may lag, so the wait accepts one fewer entry. The pause and idle then
        // let any late or extra deliveries land, and the exact comparisons below would catch them.
        Wait.until(() -> frames.size() == sent.size() && console.size() >= sent.size() - 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> heard = new ArrayList<>();
        for (String frame : frames) {
            // Keeps only the last "cmd" value in each frame. A frame without one stays whole and
            // makes the comparison fail.
            heard.add(frame.replaceAll(".*\"cmd\":\"([^\"]*)\".*", "$1"));
        }
        assertEquals(sent, heard);
        List<String> toConsole = new ArrayList<>(sent);
        // Index 7 is the "say" produced by sendReview. Removing it gives the eight cmds the
        // handlers are expected to have seen, in order.
        toConsole.remove(7);
        assertEquals(toConsole, console);

        // a frame the app can't read is dropped; the connection stays up and keeps sending
        audience.send("{\"cmd\":\"like\",\"userhash\":{\"id\":\"viewer1\"}}");
        Wait.until(() -> frames.size() == sent.size() + 1);
        Thread.sleep(300);
        // A true result shows the connection still sends after the dropped frame.
        assertTrue(service.sendMsg("{\"cmd\":\"cansay\"}"));
        MessageListenerMgr.getInstance().removeMessageListener(handler);
        audience.closeBlocking();
    }
}
