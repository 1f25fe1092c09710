package com.brirobex.helper.ui.prize;

import android.content.Intent;

import com.brirobex.helper.TestServer;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.socket.MessageListenerMgr;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.monitor.ControllerScreen;
import com.brirobex.helper.ui.monitor.SubPages;
import com.google.gson.JsonObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServer;

/**
 * For the tests of the controller's tip, sign-in and prize pages: opens ActivityMonitorController
 * on an activity as the capture screen hands it over, records the room's frames as the app hears
 * them, and reads the replacement server's answers.
 */
public final class LiveControls {

    /** Every frame the app's socket heard since open(). */
    public final List<String> frames = new CopyOnWriteArrayList<>();
    public final String hash;
    public ActivityController<ActivityMonitorController> controller;

    public LiveControls(String hash) {
        this.hash = hash;
    }

    public ActivityMonitorController open() throws Exception {
        ReplacementServer server = TestServer.loggedIn(RuntimeEnvironment.getApplication());
        Intent intent = ControllerScreen.intent(hash);
        MessageListenerMgr.getInstance().addMessageListener((message, base) -> frames.add(message));
        controller = ControllerScreen.start(server, intent);
        // the app, in the room now, hears what is sent there
        JsonObject hello = new JsonObject();
        hello.addProperty("cmd", "hello");
        fromRoom(hello);
        SubPages.frame(frames, "hello");
        frames.clear();
        return controller.get();
    }

    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Sends a frame into the activity's room from another client, as the audience page does. */
    public void fromRoom(JsonObject frame) throws Exception {
        frame.addProperty("room_id", hash);
        CountDownLatch relayed = new CountDownLatch(1);
        WebSocketClient other = new WebSocketClient(new URI(Commons.SOCKET_URL), new Draft_17()) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                relayed.countDown();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        other.connectBlocking();
        other.send(frame.toString());
        // the relay sends it to the whole room, this sender too: then the app has it as well
        relayed.await(5, TimeUnit.SECONDS);
        other.close();
    }

    /** The data of the server's answer to an API path for this activity (the answer when it has none). */
    public JsonObject server(String path, String... params) throws Exception {
        JsonObject answer = ControllerScreen.ask(path, hash, JsonObject.class, params);
        if (answer.get("data").isJsonArray()) {
            return answer.getAsJsonArray("data").get(0).getAsJsonObject();
        }
        return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
    }
}
