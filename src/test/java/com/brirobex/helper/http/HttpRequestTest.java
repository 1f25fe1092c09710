/*
 * Before each test, a JDK HttpServer is started on a free loopback port and answers every path
 * with whatever `body` holds when the request arrives. request() sets that body, sends one
 * HttpRequest call, and records its callback into fields. Wait.until then runs the main looper
 * until a callback has fired. The tests check the cleaned result text, the passing on of a server
 * error code, and the failure messages.
 */
package com.brirobex.helper.http;

import com.brirobex.helper.Wait;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HttpRequest's cleaning of answers and its failure paths, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String body;
    private String url;
    private BaseEntity entity;
    private String result;
    private String failure;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which the next lines read back to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // With the JDK server, a length of -1 means no body, while 0 would mean chunked
            // encoding. The empty answer therefore arrives with no content at all.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void request(String answer) throws Exception {
        body = answer;
        HttpRequest.getInstance().request(RuntimeEnvironment.getApplication(), url, BaseEntity.class,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity e, String r) {
                        entity = e;
                        result = r;
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        failure = msg;
                    }
                });
        // The callback fields are never cleared here, so a caller that sends several requests must
        // reset the field it waits on first.
        Wait.until(() -> result != null || failure != null);
    }

    @Test
    public void stripsParenthesesEmptyDataAndEmptyArrays() throws Exception {
        // Trace: the outer parentheses are removed, "data":"" is dropped, "a":[] is dropped, and
        // the inner "c":[] is dropped but leaves an empty object in b's array. That gives
        // {"retCode":"0","list":{"b":[{}]}}.
        request("({\"retCode\":\"0\",\"data\":\"\",\"list\":{\"a\":[],\"b\":[{\"c\":[]}]}})");
        assertNull(failure);
        assertTrue(entity.isSucess());
        assertEquals("{\"retCode\":\"0\",\"list\":{\"b\":[{}]}}", result);
    }

    @Test
    public void serverErrorReachesTheCaller() throws Exception {
        // The string code is read as the int 1040005, and the server's message arrives through
        // onRequestSuccesses rather than onRequestFailed.
        request("{\"retCode\":\"1040005\",\"errMsg\":\"活动不存在\"}");
        assertEquals(1040005, entity.getRetCode());
        assertEquals("活动不存在", entity.getErrMsg());
    }

    @Test
    public void htmlEmptyAndUnparsableAnswersFail() throws Exception {
        // HTML and empty answers give a message ending in " .", while JSON that cannot be mapped
        // ends in "." without the space, so the cases stay distinguishable.
        request("<html>busy</html>");
        assertTrue(failure.endsWith(" ."));
        // Reset so the next wait does not return at once on the previous failure.
        failure = null;
        request("");
        assertTrue(failure.endsWith(" ."));
        failure = null;
        request("{\"retCode\":\"x\",\"errMsg\":[1]}");
        assertTrue(failure.endsWith(".") && !failure.endsWith(" ."));
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // With the server stopped, the connection fails before any body is read, so only the
        // network failure message arrives.
        server.stop(0);
        request("{}");
        assertNull(result);
        assertTrue(failure.startsWith("网络不给力"));
    }
}
