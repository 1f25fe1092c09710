/*
 * Replacement of the app's backend, which can't be had: a small working server for the app to talk
 * to on this machine. Not part of the app. HTTP on helper.port (default 8686), the WebSocket room
 * relay on helper.port + 1, the stream ingest (Ingest) on a free port. State lives in memory, seeded from stubs/server/data.json (or the file
 * named by helper.server.data); every answer is computed from that state and the request.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.ReplacementServer -Dexec.classpathScope=test
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ReplacementServer {

    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Relay relay;
    final Ingest ingest = new Ingest();
    private final String data;
    private final KeyPair keys;
    public volatile Backend backend;

    private ReplacementServer(int port, File data) throws Exception {
        this.data = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        relay = new Relay(port + 1);
    }

    /** Starts both servers on helper.port (and helper.port + 1). */
    public static ReplacementServer start() throws Exception {
        File data = new File(System.getProperty("helper.server.data", "stubs/server/data.json"));
        ReplacementServer server = new ReplacementServer(Integer.getInteger("helper.port", 8686), data);
        server.http.start();
        server.relay.start();
        server.ingest.start();
        return server;
    }

    /** Drops every change: the state is seeded again from the data file's text, read at the start. */
    public void reset() {
        ingest.dropAll();
        backend = new Backend(new JsonParser().parse(data).getAsJsonObject(), this, keys);
    }

    public void stop() {
        http.stop(0);
        ingest.close();
        try {
            relay.stop(1000);
        } catch (Exception ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("replacement server: http://localhost:" + Integer.getInteger("helper.port", 8686)
                + "/  ws://localhost:" + (Integer.getInteger("helper.port", 8686) + 1) + "/");
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request request = Request.read(ex);
            Backend.Reply reply = backend.handle(request);
            byte[] body = reply.bytes != null ? reply.bytes : reply.json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type : reply.bytes != null
                    ? "application/octet-stream" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (request.path.startsWith("speed")) {
                    overSpeedLink(new ByteArrayInputStream(body), out);
                } else {
                    out.write(body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** One HTTP request: its path (without the leading "/"), parameters and uploaded files. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public int bodyLength;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        static Request read(HttpExchange ex) throws IOException {
            String raw = ex.getRequestURI().getRawPath();
            Request r = new Request(ex.getRequestMethod(), raw.replaceFirst("^/+", ""));
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            r.bodyLength = body.length;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        private static void parseQuery(String query, Map<String, String> into) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static void parseMultipart(byte[] body, String boundary, Request r) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                String name = attribute(head, "name");
                if (name == null) {
                    continue;
                }
                if (attribute(head, "filename") != null) {
                    r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String head, String name) {
            int at = head.indexOf(" " + name + "=\"");
            if (at < 0) {
                at = head.indexOf(";" + name + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int start = at + name.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }
    }

    /**
     * The speed test's files come at this speed, as over a network (its upload is not slowed: this
     * machine's socket buffers take the whole post at once).
     */
    static final int SPEED_LINK_BYTES_PER_SECOND = 1 << 20;

    /** Copies in to out at SPEED_LINK_BYTES_PER_SECOND: at most a twentieth of it each 50 ms. */
    static void overSpeedLink(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[SPEED_LINK_BYTES_PER_SECOND / 20];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ WebSocket

    /**
     * Rooms by the room_id of "login". Every other frame goes to the sender's room, the sender
     * included, as one JSON object that always has "cmd": a frame with cmd "say" and a "type", or
     * with only a "type", goes out with cmd = that type. "say" frames get the sender's name, time
     * and ids; a pass of a comment under review (console_pass "2") goes to the audience only. A
     * connection that never logged in belongs to the room it last named, or the only room.
     */
    class Relay extends WebSocketServer {
        private final Map<WebSocket, String> rooms = new ConcurrentHashMap<>();
        private final Map<WebSocket, JsonObject> logins = new ConcurrentHashMap<>();

        Relay(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            rooms.remove(conn);
            logins.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject frame = new JsonParser().parse(message).getAsJsonObject();
            String cmd = frame.has("cmd") ? frame.get("cmd").getAsString() : null;
            String named = frame.has("room_id") ? frame.get("room_id").getAsString() : null;
            if ("login".equals(cmd) && named != null) {
                rooms.put(conn, named);
                logins.put(conn, frame);
                return;
            }
            if ("logout".equals(cmd)) {
                rooms.remove(conn);
                logins.remove(conn);
                return;
            }
            if (named != null && !logins.containsKey(conn)) {
                rooms.put(conn, named);
            }
            String room = roomOf(conn);
            if (frame.has("type") && (cmd == null || "say".equals(cmd))) {
                frame.addProperty("cmd", frame.get("type").getAsString());
            } else if (cmd == null) {
                return;
            }
            if ("say".equals(cmd)) {
                JsonObject login = logins.get(conn);
                frame.addProperty("client_name", login != null && login.has("client_name")
                        ? login.get("client_name").getAsString() : "");
                frame.addProperty("from_client_id", String.valueOf(System.identityHashCode(conn)));
                if (login != null && login.has("userhash") && !frame.has("userhash")) {
                    frame.add("userhash", login.get("userhash"));
                }
                frame.addProperty("time", Backend.now());
                if (!frame.has("hash_key")) {
                    frame.addProperty("hash_key", Long.toHexString(System.nanoTime()));
                }
                backend.said(room, frame);
            } else {
                backend.heard(room, frame);
            }
            // A pass (console_pass "2") shows the comment to the audience; the consoles (logged in
            // with "console") marked the row themselves, and another row would be a duplicate.
            broadcastToRoom(room, frame, "2".equals(Backend.s(frame, "console_pass")));
        }

        private String roomOf(WebSocket conn) {
            String room = rooms.get(conn);
            if (room == null && !rooms.isEmpty() && new java.util.HashSet<>(rooms.values()).size() == 1) {
                room = rooms.values().iterator().next();
            }
            return room;
        }

        void broadcastToRoom(String room, JsonObject frame, boolean audienceOnly) {
            String text = GSON.toJson(frame);
            java.util.List<WebSocket> all;
            // the server adds and removes connections under this lock as clients come and go
            synchronized (connections()) {
                all = new java.util.ArrayList<>(connections());
            }
            for (WebSocket conn : all) {
                JsonObject login = logins.get(conn);
                if ((room == null || room.equals(roomOf(conn)))
                        && !(audienceOnly && login != null && login.has("console"))) {
                    conn.send(text);
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
        }
    }

    /** How many connections have logged in to that room, or to any room for null (tests wait on it). */
    public int loggedIn(String room) {
        int count = 0;
        for (JsonObject login : relay.logins.values()) {
            count += room == null || room.equals(login.get("room_id").getAsString()) ? 1 : 0;
        }
        return count;
    }
}
