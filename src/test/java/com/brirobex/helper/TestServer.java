package com.brirobex.helper;

import android.content.ComponentName;
import android.content.Context;

import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.login.LoginDataEntity;

import com.brirobex.helper.socket.MessageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    private static ReplacementServer server;

    private TestServer() {
    }

    public static synchronized ReplacementServer fresh() throws Exception {
        if (server == null) {
            server = ReplacementServer.start();
        } else {
            server.reset();
        }
        return server;
    }

    /** A fresh server, and the seeded organiser's login saved as the login screen saves it. */
    public static ReplacementServer loggedIn(Context context) throws Exception {
        ReplacementServer started = fresh();
        LoginDataEntity login = new LoginDataEntity();
        login.setUserhash(USER);
        ShareConfigs.setLoginData(context, login);
        return started;
    }

    /**
     * The host's part of binding socket.MessageService: creates the service (which connects to the
     * server's WebSocket) and hands its binder to whoever binds it, as Android would.
     */
    public static MessageService socketService() {
        Context app = RuntimeEnvironment.getApplication();
        MessageService service = Robolectric.setupService(MessageService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, MessageService.class), service.onBind(null));
        return service;
    }
}
