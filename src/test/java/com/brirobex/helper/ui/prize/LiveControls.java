package com.brirobex.helper.ui.prize;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.entity.monitor.ActivityMessageEntity;
import com.brirobex.helper.socket.MessageListenerMgr;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.monitor.ControllerScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMonitorController.class);
        intent.putExtra("activity", ControllerScreen.ask(Methods.METHOD_CHECK_ACTIVITY, hash,
                ActivityMessageEntity.class).getData().getActivity());
        MessageListenerMgr.getInstance().addMessageListener((message, base) -> frames.add(message));
        controller = ControllerScreen.start(server, intent);
        // the app, in the room now, hears what is sent there
        JsonObject hello = new JsonObject();
        hello.addProperty("cmd", "hello");
        fromRoom(hello);
        frame("hello");
        frames.clear();
        return controller.get();
    }

    /** Opens the status page's "more" menu and taps one of its items. */
    public void menu(int item) {
        ActivityMonitorController c = controller.get();
        c.findViewById(R.id.ll_more_view).performClick();
        c.findViewById(item).performClick();
    }

    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    public static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The first frame heard with that cmd, waiting for it. */
    public JsonObject frame(String cmd) throws Exception {
        Wait.until(() -> heard(cmd) != null);
        return heard(cmd);
    }

    public JsonObject heard(String cmd) {
        for (String f : frames) {
            JsonObject o = new JsonParser().parse(f).getAsJsonObject();
            if (o.has("cmd") && cmd.equals(o.get("cmd").getAsString())) {
                return o;
            }
        }
        return null;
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
        StringBuilder q = new StringBuilder("userhash=" + TestServer.USER + "&hash=" + hash);
        for (int k = 0; k < params.length; k += 2) {
            q.append('&').append(params[k]).append('=').append(URLEncoder.encode(params[k + 1], "UTF-8"));
        }
        try (InputStream in = new URL(Commons.SERVER_URL + path + "?" + q).openStream()) {
            JsonObject answer = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            if (answer.get("data").isJsonArray()) {
                return answer.getAsJsonArray("data").get(0).getAsJsonObject();
            }
            return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
        }
    }

    /** Sets the shown time picker's wheels to that time and confirms. */
    public static void pick(Activity activity, long millis) {
        LinearLayout wheels = (LinearLayout) activity.findViewById(R.id.pickerview_wheels);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int k = 0; k < values.length; k++) {
            ((NumberPicker) wheels.getChildAt(k)).setValue(values[k]);
        }
        activity.findViewById(R.id.pickerview_submit).performClick();
    }


    /** Lays the screen out at 720x1280, as a list needs before its rows exist. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }
}
