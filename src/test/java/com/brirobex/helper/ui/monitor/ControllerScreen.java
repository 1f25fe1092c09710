package com.brirobex.helper.ui.monitor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageEntity;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.capture.ActivityCaptureType;
import com.google.gson.Gson;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Reaches ActivityMonitorController as the app does: the seeded organiser's list, the activity's
 * page, the monitor dialog it opens once its checks pass, and that dialog's OK (or, with start(),
 * from an intent). The socket service is bound (TestServer.socketService) and the controller's
 * login has put it in the room.
 */
public final class ControllerScreen {

    private ControllerScreen() {
    }

    /** The controller of the activity at that row of the list: 0 is activity 12 (live), 1 is 11... */
    public static ActivityController<ActivityMonitorController> open(int row) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReplacementServer server = TestServer.loggedIn(app);
        ListView list = (ListView) Screens.loadedList().get().findViewById(R.id.pullableListView);
        Wait.until(() -> list.getAdapter().getCount() > row);
        list.performItemClick(null, row, 0);
        // what its "monitor" button reaches once the encoder checks pass: the detail, then the dialog
        Robolectric.buildActivity(ActivityCaptureType.class, Screens.nextStarted()).setup().get().getActivityDetail(1);
        Wait.until(() -> shown(R.id.btn_to_guide) != null);
        shown(R.id.btn_to_guide).findViewById(R.id.btn_ok).performClick();
        return start(server, shadowOf(app).getNextStartedActivity());
    }

    /** The intent that opens the controller on the activity with that hash, as the server describes it. */
    public static Intent intent(String hash) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityMonitorController.class).putExtra("activity",
                ask(Methods.METHOD_CHECK_ACTIVITY, hash, ActivityMessageEntity.class).getData().getActivity());
    }

    /** The controller started with that intent, once its login has put it in the activity's room. */
    public static ActivityController<ActivityMonitorController> start(ReplacementServer server, Intent monitor)
            throws Exception {
        String room = ((ActivityMessageDetailEntity) monitor.getParcelableExtra("activity")).getHash();
        TestServer.socketService();
        ActivityController<ActivityMonitorController> controller =
                Robolectric.buildActivity(ActivityMonitorController.class, monitor).setup();
        Wait.until(() -> server.loggedIn(room) == 1);
        return controller;
    }

    /** What a test of the controller leaves: the audience it had (if any), and the controller. */
    public static void leave(ActivityController<ActivityMonitorController> controller, WebSocketClient audience)
            throws InterruptedException {
        if (audience != null) {
            audience.closeBlocking();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The dialog shown last that has that view and is still up (the list's update offer may come
     * up over the others at any time).
     */
    public static Dialog shown(int view) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int k = dialogs.size() - 1; k >= 0; k--) {
            if (dialogs.get(k).isShowing() && dialogs.get(k).findViewById(view) != null) {
                return dialogs.get(k);
            }
        }
        return null;
    }

    /** The text of the message dialog shown last, once it shows, which is then answered with OK. */
    public static String confirm() throws Exception {
        Wait.until(() -> shown(R.id.message) != null);
        Dialog dialog = shown(R.id.message);
        dialog.findViewById(R.id.btn_ok).performClick();
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** The server's answer to a GET of that method for the organiser and activity, read as type. */
    public static <T> T ask(String method, String hash, Class<T> type, String... more) throws Exception {
        String url = Commons.SERVER_URL + method + "?userhash=" + TestServer.USER + "&hash=" + hash + "&type=0&page=1";
        for (String parameter : more) {
            url += "&" + parameter;
        }
        try (okhttp3.Response answer = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new Gson().fromJson(answer.body().string(), type);
        }
    }

    /** A member of the live activity's audience (not a console), keeping the frames it gets. */
    public static WebSocketClient audience(List<String> frames) throws Exception {
        WebSocketClient viewer = new WebSocketClient(new URI(Commons.SOCKET_URL)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                send("{\"cmd\":\"login\",\"room_id\":\"" + TestServer.LIVE_ACTIVITY
                        + "\",\"client_name\":\"观众甲\",\"userhash\":\"viewer1\"}");
            }

            @Override
            public void onMessage(String message) {
                frames.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        viewer.connectBlocking();
        return viewer;
    }
}
