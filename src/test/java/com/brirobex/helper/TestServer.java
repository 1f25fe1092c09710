package com.brirobex.helper;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.login.LoginDataEntity;

import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.http.OkHttpUtil;
import com.brirobex.helper.socket.MessageService;
import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement server for the tests: started once in the test JVM, its state seeded again from
 * stubs/server/data.json for each test that asks for it.
 */
public final class TestServer {

    /** The seeded organiser (mobile 13800138000, password 123456) and their live activity. */
    public static final String USER = "2ec23943335ed5f95db0a51ca3a7d36d";
    public static final String LIVE_ACTIVITY = "1243cc59bd56a47eff4baa69a6e407f2";
    /** The seeded second user (mobile 13900139000), who has no activities. */
    public static final String SECOND_USER = "ea6b8439125197d3572de741db156047";

    private static ReplacementServer server;
    private static ServiceController<MessageService> socket;

    private TestServer() {
    }

    public static synchronized ReplacementServer fresh() throws Exception {
        // Glide keeps the context and cache folder of the first test that used it; each test is a
        // new start of the app with folders of its own.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Answers to an earlier test's requests must not reach this test's main looper.
        Dispatcher dispatcher = dispatcher();
        dispatcher.cancelAll();
        while (dispatcher.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        Field handler = HttpRequest.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(HttpRequest.getInstance())).removeCallbacksAndMessages(null);
        if (server == null) {
            server = ReplacementServer.start();
        } else {
            server.reset();
        }
        return server;
    }

    /** The app's own HTTP calls. */
    private static Dispatcher dispatcher() throws Exception {
        Field client = OkHttpUtil.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).dispatcher();
    }

    /** Once the app's HTTP calls have all been answered, runs their answers on the main thread. */
    public static void httpDone() throws Exception {
        Dispatcher dispatcher = dispatcher();
        Wait.until(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh server, and the seeded organiser's login saved as the login screen saves it. */
    public static ReplacementServer loggedIn(Context context) throws Exception {
        return loggedIn(context, USER);
    }

    /** A fresh server, and that user's login saved as the login screen saves it. */
    public static ReplacementServer loggedIn(Context context, String user) throws Exception {
        ReplacementServer started = fresh();
        LoginDataEntity login = new LoginDataEntity();
        login.setUserhash(user);
        ShareConfigs.setLoginData(context, login);
        return started;
    }

    /**
     * The host's part of binding socket.MessageService: hands its binder to whoever binds it and, as
     * Android does once it is bound, creates the service when the main looper next runs (it then
     * connects to the server's WebSocket). The service of an earlier test is destroyed first.
     */
    public static MessageService socketService() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        if (socket != null) {
            socket.destroy();
            // its connection, still open for a moment, would hand this test an earlier room's frames
            for (long end = System.currentTimeMillis() + 5000; server.loggedIn(null) > 0; ) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("a room keeps an earlier console");
                }
                Thread.sleep(20);
            }
        }
        socket = Robolectric.buildService(MessageService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, MessageService.class), socket.get().onBind(null));
        new Handler(Looper.getMainLooper()).post(socket::create);
        return socket.get();
    }
}
