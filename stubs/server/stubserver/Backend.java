/*
 * Replacement of the app's backend (see ReplacementServer): the HTTP answers. State is the
 * JsonObject of stubs/server/data.json, kept in memory and changed by the requests; every answer
 * is computed from it. Paths are those of com.brirobex.helper.commons.Methods, parameters those
 * of commons.Params, answers the JSON the app's entity classes read ({retCode, errMsg, data}).
 * Images named in the data are paths on this server (img/...), made absolute when answered.
 * The live controls (comments, slides, votes, red packets, tips, sign-in, prizes, encoders) are
 * in Controls.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;

import stubserver.ReplacementServer.Request;

public class Backend {

    /** One answer: JSON, or bytes (a file) with their content type. */
    public static class Reply {
        public int status = 200;
        public String json;
        public byte[] bytes;
        public String type;

        static Reply json(int status, String json) {
            Reply r = new Reply();
            r.status = status;
            r.json = json;
            return r;
        }

        static Reply bytes(byte[] bytes, String type) {
            Reply r = new Reply();
            r.bytes = bytes;
            r.type = type;
            return r;
        }
    }

    /** A refusal: answered as {retCode: code, errMsg: message}. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final String ERR_PARAM = "1001";
    static final String ERR_USER = "1002";
    static final String ERR_REFUSED = "1003";
    static final String ERR_NO_PARTY = "1040005";
    static final String ERR_PARTY_DELETED = "1040013";

    private static final Set<String> IMAGE_KEYS = new HashSet<>(Arrays.asList(
            "poster", "head_photo", "headPhoto", "picture", "packet_logo", "imgSrc"));
    private static final Set<String> OPEN_PATHS = new HashSet<>(Arrays.asList(
            "api/user/login", "api/user/publickey", "api/app/version", "api/comment/check"));
    private static final byte[] SPEED_FILE = filler(1 << 20);
    private static final byte[] APK_FILE = filler(200 * 1024);

    public final JsonObject data;
    final ReplacementServer server;
    final Random random = new Random();
    private final KeyPair keys;
    private final Map<String, Function<Request, JsonElement>> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Controls controls;

    public Backend(JsonObject data, ReplacementServer server, KeyPair keys) {
        this.data = data;
        this.server = server;
        this.keys = keys;
        for (JsonElement a : array("activities")) {
            if (i(a.getAsJsonObject(), "state") == 1) {
                a.getAsJsonObject().addProperty("live_since", System.currentTimeMillis());
            }
        }
        routes.put("api/user/login", this::login);
        routes.put("api/user/publickey", r -> obj("public_key",
                Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())));
        routes.put("api/user/info", r -> obj("userInfo", userInfo(user(r))));
        routes.put("api/user/feedback", this::feedback);
        routes.put("api/app/version", this::version);
        routes.put("api/party/list", this::partyList);
        routes.put("api/party/add", this::addParty);
        routes.put("api/party/check", r -> obj("activity", detail(party(r))));
        routes.put("api/party/hash", this::hashById);
        routes.put("api/party/code", this::codeLogin);
        routes.put("api/party/state", r -> {
            JsonArray one = new JsonArray();
            one.add(state(party(r)));
            return one;
        });
        routes.put("api/party/setstate", this::setState);
        routes.put("api/party/count", this::counts);
        routes.put("api/party/assistant", r -> obj("counts", assistant(party(r))));
        controls = new Controls(this);
        controls.register(routes);
    }

    // ------------------------------------------------------------------ dispatch

    public synchronized Reply handle(Request r) {
        String path = r.path.replaceAll("/+$", "");
        try {
            if (path.startsWith("speed")) {
                return "POST".equals(r.method) ? ok(obj("size", r.bodyLength))
                        : Reply.bytes(SPEED_FILE, "text/plain");
            }
            if (path.startsWith("download/")) {
                return Reply.bytes(APK_FILE, "application/vnd.android.package-archive");
            }
            if (path.startsWith("img/")) {
                byte[] uploaded = uploads.get(path);
                return Reply.bytes(uploaded != null ? uploaded : png(path), uploaded != null ? "image/jpeg" : "image/png");
            }
            if (path.startsWith("page/") || path.startsWith("share/")) {
                return page(path);
            }
            if (path.equals("get_status") || path.equals("set_output")) {
                return Reply.json(200, controls.encoderPanel(r).toString());
            }
            Function<Request, JsonElement> route = routes.get(path);
            if (route == null) {
                return Reply.json(404, error("404", "接口不存在"));
            }
            if (!OPEN_PATHS.contains(path)) {
                user(r);
            }
            JsonElement answer = route.apply(r);
            if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("retCode")) {
                return Reply.json(200, answer.toString());
            }
            return ok(answer);
        } catch (Fail f) {
            return Reply.json(200, error(f.code, f.getMessage()));
        }
    }

    /** A "say" frame passed through the room relay (a comment, or a slide/page frame with a type). */
    public synchronized void said(String room, JsonObject frame) {
        controls.said(room, frame);
    }

    /** Any other frame passed through the room relay, before it goes out. */
    public synchronized void heard(String room, JsonObject frame) {
        controls.heard(room, frame);
    }

    private static Reply ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", "0");
        answer.addProperty("errMsg", "");
        answer.add("data", data == null ? new JsonPrimitive("") : data);
        return Reply.json(200, answer.toString());
    }

    private static String error(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", code);
        answer.addProperty("errMsg", message);
        return answer.toString();
    }

    // ------------------------------------------------------------------ user

    private JsonElement login(Request r) {
        String mobile = need(r, "mobile");
        String password = r.get("password");
        if (password == null || password.isEmpty()) {
            throw new Fail(ERR_PARAM, "请输入密码");
        }
        JsonObject user = find(array("users"), "mobile", mobile);
        if (user == null) {
            throw new Fail(ERR_USER, "该手机号未注册");
        }
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            plain = null;
        }
        if (!s(user, "password").equals(plain)) {
            throw new Fail(ERR_USER, "密码错误");
        }
        JsonArray answer = new JsonArray();
        answer.add(obj("userhash", s(user, "userhash")));
        return answer;
    }

    private JsonObject userInfo(JsonObject user) {
        return pick(user, "userhash", "nickname", "head_photo", "charge_pattern", "left_changci",
                "package_end_time", "left_minute", "experience_time", "experience_bingfashu");
    }

    private JsonElement feedback(Request r) {
        JsonObject item = obj("content", need(r, "content"));
        item.addProperty("contact", r.get("contact"));
        item.addProperty("userhash", r.get("userhash"));
        item.addProperty("time", now());
        array("feedback").add(item);
        return null;
    }

    private JsonElement version(Request r) {
        JsonObject app = data.getAsJsonObject("app");
        JsonObject answer = pick(app, "versionCode", "versionName", "info");
        answer.addProperty("url", url(s(app, "apk")));
        return answer;
    }

    // ------------------------------------------------------------------ activities

    private JsonElement partyList(Request r) {
        String userhash = s(user(r), "userhash");
        JsonArray mine = new JsonArray();
        for (JsonElement e : array("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (userhash.equals(s(a, "userhash")) && !a.has("deleted")) {
                mine.add(a);
            }
        }
        JsonArray partyList = page(sortDesc(mine, "id"), r, 10, 1,
                a -> pick(a, "hash", "title", "poster", "begintime", "state"));
        JsonObject answer = new JsonObject();
        answer.addProperty("current_page", num(r, "page", 1));
        answer.addProperty("pageSize", num(r, "pagesize", 10));
        answer.add("partyList", partyList);
        return answer;
    }

    private JsonElement addParty(Request r) {
        JsonObject user = user(r);
        String title = need(r, "title");
        byte[] poster = r.files.get("poster");
        if (poster == null || poster.length == 0) {
            throw new Fail(ERR_PARAM, "请上传活动封面");
        }
        int id = nextId(array("activities"), "id");
        String hash = UUID.randomUUID().toString().replace("-", "");
        String posterPath = "img/poster/" + hash + ".jpg";
        uploads.put(posterPath, poster);
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("hash", hash);
        a.addProperty("userhash", s(user, "userhash"));
        a.addProperty("title", title);
        a.addProperty("poster", posterPath);
        a.addProperty("begintime", now());
        a.addProperty("endtime", "");
        a.addProperty("address", "");
        a.addProperty("info", "");
        a.addProperty("state", 0);
        a.addProperty("plat_type", 0);
        a.addProperty("playerset", 0);
        a.addProperty("playerpwd", "");
        a.addProperty("pay_price", 0);
        a.addProperty("code", String.valueOf(1000 + random.nextInt(9000)));
        a.addProperty("cid", "");
        array("activities").add(a);
        return obj("hash", hash);
    }

    private JsonElement hashById(Request r) {
        String id = need(r, "id");
        for (JsonElement e : array("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (id.equals(s(a, "id")) && !a.has("deleted")) {
                return obj("hash", s(a, "hash"));
            }
        }
        throw new Fail(ERR_NO_PARTY, "活动不存在");
    }

    private JsonElement codeLogin(Request r) {
        JsonObject a = party(r);
        if (!need(r, "code").equals(s(a, "code"))) {
            throw new Fail(ERR_REFUSED, "口令错误,请重新输入");
        }
        JsonObject answer = pick(a, "title", "state", "hash");
        answer.addProperty("equipment", s(a, "cid"));
        answer.addProperty("equipment_bind_state", s(a, "cid").isEmpty() ? 0 : 1);
        answer.addProperty("monitor_rtmp_play", rtmp(a));
        answer.addProperty("equipment_join_state", joined(a));
        answer.addProperty("has_equipment", s(a, "cid").isEmpty() ? 0 : 1);
        return answer;
    }

    JsonObject detail(JsonObject a) {
        JsonObject answer = pick(a, "hash", "userhash", "title", "poster", "begintime", "endtime", "address",
                "info", "state", "plat_type", "playerset", "playerpwd", "pay_price");
        answer.addProperty("rtmp_preview_url", rtmp(a));
        JsonObject owner = owner(a);
        answer.add("userInfo", owner == null ? new JsonObject() : pick(owner, "userhash", "nickname", "head_photo"));
        return answer;
    }

    private JsonObject state(JsonObject a) {
        JsonObject st = pick(a, "id", "title", "state", "playerset", "pay_price", "hash", "begintime");
        String cid = s(a, "cid");
        JsonObject encoder = find(array("encoders"), "code", cid);
        boolean phone = server.ingest.arriving("live/" + s(a, "hash"));
        boolean joined = online(encoder) || phone;
        boolean streaming = phone || joined && (i(a, "state") == 1 || i(a, "state") == 7);
        JsonObject owner = owner(a);
        st.addProperty("auto_barrage", i(a, "auto_barrage"));
        st.addProperty("is_reward", i(a, "is_reward"));
        st.addProperty("is_review", i(a, "is_review"));
        st.addProperty("ppt_is_display", i(a, "ppt_display"));
        st.addProperty("equipment_plat_type", i(a, "plat_type"));
        st.addProperty("push_stream", "rtmp://" + host() + ":" + server.ingest.port() + "/live");
        st.addProperty("monitor_rtmp_play", rtmp(a));
        st.addProperty("signal_light_level", joined ? 1 : 3);
        st.addProperty("qipao_sign", cid.isEmpty() ? 0 : 1);
        st.addProperty("speed", streaming ? 900 + random.nextInt(200) : 0);
        st.addProperty("speed_message", joined ? "网络良好" : "无数据流");
        st.addProperty("video_data_rate", a.has("video_data_rate") ? i(a, "video_data_rate") : 800);
        st.addProperty("party_live_time", liveTime(a));
        st.addProperty("charge_pattern", owner == null ? 0 : i(owner, "charge_pattern"));
        st.addProperty("equipment_title", encoder == null ? "" : s(encoder, "title"));
        st.addProperty("equipment_code", cid);
        st.addProperty("equipment_bind_state", cid.isEmpty() ? 0 : 1);
        st.addProperty("equipment_join_state", joined);
        st.addProperty("packet_push_ing", controls.packetPushing(s(a, "hash")) ? 1 : 0);
        JsonObject vote = controls.openVote(s(a, "hash"));
        if (vote != null) {
            st.add("vote_info", controls.voteInfo(vote));
        }
        st.add("bchdInfo", obj("tipsInfo", ""));
        st.add("money_display_msg", obj("msg", ""));
        st.add("speed_range", new JsonObject());
        st.add("sign_info", Controls.sign(new JsonObject(), a));
        if (a.has("prize_draw")) {
            st.add("prize_draw_info", pick(a.getAsJsonObject("prize_draw"), "join_endtime", "join_type", "state"));
        }
        return st;
    }

    private JsonElement setState(Request r) {
        JsonObject a = party(r);
        int state = num(r, "state", -1);
        if (state != 0 && state != 1 && state != 3 && state != 7) {
            throw new Fail(ERR_PARAM, "参数错误: state");
        }
        if (i(a, "state") == 3) {
            throw new Fail(ERR_REFUSED, "活动已结束");
        }
        a.addProperty("live_time", liveTime(a));
        a.remove("live_since");
        if (state == 1) {
            a.addProperty("live_since", System.currentTimeMillis());
        }
        if (state == 3) {
            a.addProperty("endtime", now());
        }
        a.addProperty("state", state);
        return null;
    }

    private JsonElement counts(Request r) {
        JsonObject a = party(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("userNums", i(a, "viewers"));
        answer.addProperty("zanNums", i(a, "zan"));
        answer.addProperty("commentNums", controls.commentCount(s(a, "hash")));
        answer.addProperty("pv", i(a, "pv"));
        return answer;
    }

    private JsonObject assistant(JsonObject a) {
        JsonObject counts = new JsonObject();
        counts.addProperty("total_live_time", liveTime(a));
        counts.addProperty("party_comment_nums", controls.commentCount(s(a, "hash")));
        counts.addProperty("watch_nums", i(a, "viewers"));
        counts.addProperty("profit_money", money(controls.tipTotal(s(a, "hash"))));
        return counts;
    }

    private long liveTime(JsonObject a) {
        long since = a.has("live_since") ? a.get("live_since").getAsLong() : 0;
        return i(a, "live_time") + (since > 0 ? (System.currentTimeMillis() - since) / 1000 : 0);
    }

    /** The stream reaches the server: the bound encoder is online, or a phone pushes to the ingest. */
    private boolean joined(JsonObject a) {
        return online(find(array("encoders"), "code", s(a, "cid"))) || server.ingest.arriving("live/" + s(a, "hash"));
    }

    private static boolean online(JsonObject encoder) {
        return encoder != null && encoder.has("online") && encoder.get("online").getAsBoolean();
    }

    /** The activity's organiser; none for no activity. */
    JsonObject owner(JsonObject a) {
        return a == null ? null : find(array("users"), "userhash", s(a, "userhash"));
    }

    private String rtmp(JsonObject a) {
        return "rtmp://" + host() + ":1935/live/" + s(a, "hash");
    }

    // ------------------------------------------------------------------ files and pages

    private Reply page(String path) {
        String title;
        String body;
        if (path.startsWith("share/")) {
            JsonObject a = find(array("activities"), "hash", path.substring(6));
            title = a == null ? "活动不存在" : s(a, "title");
            body = a == null ? "" : "<p>" + s(a, "begintime") + "</p><p>" + s(a, "info") + "</p>";
        } else {
            String name = path.substring(5);
            title = name.startsWith("help") ? "使用帮助" : name.startsWith("guide") ? "设置指引"
                    : name.equals("introduce") ? "产品介绍" : name.equals("cooperation") ? "商务合作" : "企业服务";
            body = "<p>" + title + " " + name.replaceAll("\\D", "") + "</p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static byte[] filler(int size) {
        byte[] bytes = new byte[size];
        for (int k = 0; k < size; k++) {
            bytes[k] = (byte) ('a' + k % 26);
        }
        return bytes;
    }

    /** A solid 96x96 PNG whose colour follows the path, so different images look different. */
    static byte[] png(String path) {
        int side = 96;
        int rgb = path.hashCode() & 0xffffff | 0x404040;
        byte[] raw = new byte[side * (side * 3 + 1)];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int at = y * (side * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            zipped.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array(), 0, 4);
        out.write(head, 0, 4);
        out.write(body, 0, body.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // ------------------------------------------------------------------ helpers

    /** The logged-in user named by the request's userhash. */
    JsonObject user(Request r) {
        String hash = r.get("userhash");
        JsonObject user = hash == null ? null : find(array("users"), "userhash", hash);
        if (user == null) {
            throw new Fail(ERR_USER, "用户未登录或登录已失效,请重新登录");
        }
        return user;
    }

    /** The activity named by the request's hash. */
    JsonObject party(Request r) {
        JsonObject a = find(array("activities"), "hash", need(r, "hash"));
        if (a == null) {
            throw new Fail(ERR_NO_PARTY, "活动不存在");
        }
        if (a.has("deleted")) {
            throw new Fail(ERR_PARTY_DELETED, "活动已删除");
        }
        return a;
    }

    static String need(Request r, String name) {
        String value = r.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(ERR_PARAM, "参数错误: 缺少" + name);
        }
        return value;
    }

    static int num(Request r, String name, int otherwise) {
        try {
            return r.get(name) == null ? otherwise : Integer.parseInt(r.get(name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(ERR_PARAM, "参数错误: " + name);
        }
    }

    /** The array of that name in the data (created empty when missing). */
    JsonArray array(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    JsonArray of(String name, String hash) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(name)) {
            if (hash.equals(s(e.getAsJsonObject(), "hash"))) {
                out.add(e);
            }
        }
        return out;
    }

    public static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static double d(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    /** The sum of that key over the array's objects. */
    static double sum(JsonArray array, String key) {
        double total = 0;
        for (JsonElement e : array) {
            total += d(e.getAsJsonObject(), key);
        }
        return total;
    }

    /** One more than the largest value of that key in the array, at least 1. */
    static int nextId(JsonArray array, String key) {
        int id = 1;
        for (JsonElement e : array) {
            id = Math.max(id, i(e.getAsJsonObject(), key) + 1);
        }
        return id;
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, ReplacementServer.GSON.toJsonTree(value));
        return o;
    }

    /** A copy of those keys of o, image paths made absolute. */
    JsonObject pick(JsonObject o, String... names) {
        JsonObject out = new JsonObject();
        for (String name : names) {
            if (o.has(name)) {
                out.add(name, IMAGE_KEYS.contains(name) ? new JsonPrimitive(url(s(o, name))) : o.get(name));
            }
        }
        return out;
    }

    /**
     * The page of all that the request's page and pagesize name (defaults: the first page, whose
     * number is first, of size items), each item made by item.
     */
    static JsonArray page(JsonArray all, Request r, int size, int first, Function<JsonObject, JsonElement> item) {
        int page = num(r, "page", first);
        size = num(r, "pagesize", size);
        JsonArray out = new JsonArray();
        long from = (long) Math.max(0, page - first) * Math.max(1, size);
        for (long k = from; k < all.size() && k < from + Math.max(1, size); k++) {
            out.add(item.apply(all.get((int) k).getAsJsonObject()));
        }
        return out;
    }

    static JsonArray sortDesc(JsonArray array, String key) {
        JsonArray out = new JsonArray();
        JsonElement[] items = new JsonElement[array.size()];
        for (int k = 0; k < items.length; k++) {
            items[k] = array.get(k);
        }
        Arrays.sort(items, (x, y) -> Long.compare(x.getAsJsonObject().get(key).getAsLong(),
                y.getAsJsonObject().get(key).getAsLong()) * -1);
        for (JsonElement e : items) {
            out.add(e);
        }
        return out;
    }

    static String host() {
        return System.getProperty("helper.host", "localhost");
    }

    /** A path on this server made absolute; an absolute URL or an empty one is left as it is. */
    static String url(String path) {
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path;
        }
        return "http://" + host() + ":" + Integer.getInteger("helper.port", 8686) + "/" + path;
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Milliseconds of "yyyy-MM-dd HH:mm[:ss]"; 0 when empty or unreadable. */
    static long time(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(text.trim()).getTime();
            } catch (ParseException | NullPointerException e) {
                // next pattern
            }
        }
        return 0;
    }

    static String money(double amount) {
        return String.format("%.2f", amount);
    }
}
