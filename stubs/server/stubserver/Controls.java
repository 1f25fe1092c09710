/*
 * Replacement of the app's backend (see ReplacementServer): the live controls of an activity,
 * i.e. comments, slides, votes, red packets, tips, sign-in, prize draws and encoders, and what
 * the room relay records (comments said in the room, mute, sign-in frames).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import stubserver.Backend.Fail;
import stubserver.ReplacementServer.Request;

import static stubserver.Backend.ERR_PARAM;
import static stubserver.Backend.ERR_REFUSED;
import static stubserver.Backend.d;
import static stubserver.Backend.find;
import static stubserver.Backend.format;
import static stubserver.Backend.i;
import static stubserver.Backend.money;
import static stubserver.Backend.need;
import static stubserver.Backend.nextId;
import static stubserver.Backend.now;
import static stubserver.Backend.num;
import static stubserver.Backend.obj;
import static stubserver.Backend.page;
import static stubserver.Backend.s;
import static stubserver.Backend.sortDesc;
import static stubserver.Backend.sum;
import static stubserver.Backend.time;
import static stubserver.Backend.url;

class Controls {

    private final Backend b;

    Controls(Backend backend) {
        b = backend;
    }

    void register(Map<String, Function<Request, JsonElement>> routes) {
        routes.put("api/comment/list", this::commentList);
        routes.put("api/comment/delete", this::deleteComment);
        routes.put("api/comment/check", r -> obj("count", findIn("comments", b.party(r), "hash_key", need(r, "hash_key")) == null ? 0 : 1));
        routes.put("api/comment/cansay", r -> {
            JsonObject answer = obj("state", i(b.party(r), "nosay"));
            answer.addProperty("retCode", "0");
            answer.addProperty("errMsg", "");
            return answer;
        });
        routes.put("api/comment/review", r -> flag(b.party(r), r, "is_review"));
        routes.put("api/comment/autobarrage", r -> flag(b.party(r), r, "auto_barrage"));
        routes.put("api/reward/list", this::rewardList);
        routes.put("api/reward/switch", r -> flag(b.party(r), r, "is_reward"));
        routes.put("api/ppt/list", this::pptList);
        routes.put("api/ppt/bound", r -> slides(b.party(r)));
        routes.put("api/ppt/bind", this::bindDeck);
        routes.put("api/ppt/start", r -> showSlides(r, 1));
        routes.put("api/ppt/stop", r -> showSlides(r, 0));
        routes.put("api/ppt/next", this::turnSlide);
        routes.put("api/ppt/pre", this::turnSlide);
        routes.put("api/vote/list", this::voteList);
        routes.put("api/vote/start", this::startVote);
        routes.put("api/vote/close", this::closeVote);
        routes.put("api/vote/delete", this::deleteVote);
        routes.put("api/vote/result", r -> obj("vote_info", voteInfo(vote(r))));
        routes.put("api/vote/users", r -> users(vote(r).getAsJsonArray("voters"), r));
        routes.put("api/redpacket/list", this::packetList);
        routes.put("api/redpacket/detail", this::packetDetail);
        routes.put("api/redpacket/push", this::pushPacket);
        routes.put("api/redpacket/settime", this::packetTime);
        routes.put("api/redpacket/receivers", r -> users(packet(r).getAsJsonArray("receivers"), r));
        routes.put("api/sign/info", this::signInfo);
        routes.put("api/sign/switch", this::signSwitch);
        routes.put("api/sign/setendtime", this::signEndTime);
        routes.put("api/prize/list", this::prizeList);
        routes.put("api/prize/display", this::prizeDisplay);
        routes.put("api/prize/time", this::prizeTime);
        routes.put("api/prize/winners", this::prizeUsers);
        routes.put("api/prize/open", this::openPrize);
        routes.put("api/prize/delete", this::deletePrize);
        routes.put("api/prize/settime", this::prizeOpenTime);
        routes.put("api/device/list", this::deviceList);
        routes.put("api/device/add", this::addDevice);
        routes.put("api/device/bind", this::bindDevice);
    }

    // ------------------------------------------------------------------ the room

    /** A say frame: a new comment of the room's activity, or the pass of one under review. */
    void said(String room, JsonObject frame) {
        JsonObject a = room == null ? null : find(b.array("activities"), "hash", room);
        if (a == null || frame.has("type") && !"say".equals(s(frame, "type"))) {
            return;
        }
        if ("2".equals(s(frame, "console_pass"))) {
            JsonObject passed = findIn("comments", a, "hash_key", s(frame, "hash_key"));
            if (passed != null) {
                passed.addProperty("pass_review", 2);
                frame.addProperty("pass_review", 2);
                frame.addProperty("msgId", s(passed, "msg_id"));
                frame.addProperty("from_client_name", s(passed, "name"));
            }
            return;
        }
        String content = frame.has("data") ? s(frame, "data") : s(frame, "content");
        if (content.trim().isEmpty()) {
            return;
        }
        JsonObject user = find(b.array("users"), "userhash", s(frame, "userhash"));
        String name = !s(frame, "client_name").isEmpty() ? s(frame, "client_name") : user != null ? s(user, "nickname") : "观众";
        String head = !s(frame, "head_photo").isEmpty() ? s(frame, "head_photo") : user != null ? url(s(user, "head_photo")) : "";
        int msgId = nextId(b.array("comments"), "msg_id");
        JsonObject c = new JsonObject();
        c.addProperty("hash", room);
        c.addProperty("msg_id", String.valueOf(msgId));
        c.addProperty("name", name);
        c.addProperty("content", content);
        c.addProperty("time", frame.has("time") ? s(frame, "time") : now());
        c.addProperty("head_photo", head);
        c.addProperty("userhash", s(frame, "userhash"));
        c.addProperty("pass_review", i(a, "is_review") == 1 ? 1 : 0);
        c.addProperty("is_reward", 0);
        c.addProperty("hash_key", s(frame, "hash_key"));
        c.addProperty("from_client_id", s(frame, "from_client_id"));
        c.addProperty("from_client_name", name);
        c.addProperty("to_client_id", s(frame, "to_client_id"));
        b.array("comments").add(c);
        frame.addProperty("content", content);
        frame.addProperty("msgId", String.valueOf(msgId));
        frame.addProperty("from_client_name", name);
        frame.addProperty("head_photo", head);
        frame.addProperty("pass_review", i(c, "pass_review"));
        frame.addProperty("is_reward", 0);
    }

    /** Other frames: mute and unmute are kept; setsign goes out with the end time in seconds. */
    void heard(String room, JsonObject frame) {
        JsonObject a = room == null ? null : find(b.array("activities"), "hash", room);
        String cmd = s(frame, "cmd");
        if (a == null) {
            return;
        }
        if ("nosay".equals(cmd) || "cansay".equals(cmd)) {
            a.addProperty("nosay", "nosay".equals(cmd) ? 1 : 0);
        } else if ("setsign".equals(cmd)) {
            frame.addProperty("sign_end_time", time(s(a, "sign_end_time")) / 1000);
        }
    }

    // ------------------------------------------------------------------ comments and tips

    private JsonElement commentList(Request r) {
        JsonObject a = b.party(r);
        return obj("data", page(sortDesc(b.of("comments", s(a, "hash")), "msg_id"), r, 10, 1,
                c -> b.pick(c, "msg_id", "name", "content", "time", "head_photo", "userhash", "pass_review",
                        "is_reward", "type", "hash_key", "from_client_id", "from_client_name", "to_client_id")));
    }

    private JsonElement deleteComment(Request r) {
        JsonObject c = findIn("comments", b.party(r), "hash_key", need(r, "hash_key"));
        if (c == null) {
            throw new Fail(ERR_REFUSED, "该评论已被删除");
        }
        if (i(c, "is_reward") != 0) {
            throw new Fail(ERR_REFUSED, "打赏和红包消息不能删除");
        }
        b.array("comments").remove(c);
        return null;
    }

    int commentCount(String hash) {
        return b.of("comments", hash).size();
    }

    double tipTotal(String hash) {
        return sum(b.of("tips", hash), "money");
    }

    private JsonElement rewardList(Request r) {
        JsonObject a = b.party(r);
        JsonArray tips = b.of("tips", s(a, "hash"));
        Set<String> people = new HashSet<>();
        for (JsonElement e : tips) {
            people.add(s(e.getAsJsonObject(), "nickname"));
        }
        JsonArray out = page(tips, r, 10, 1, t -> b.pick(t, "nickname", "head_photo", "money", "time"));
        JsonObject result = new JsonObject();
        result.addProperty("current_page", num(r, "page", 1));
        result.addProperty("total_reward_money", money(tipTotal(s(a, "hash"))));
        result.addProperty("total_person_nums", people.size());
        result.add("data", out);
        return obj("result", result);
    }

    /** Sets a 0/1 switch of the target (an activity, a prize draw) from the "status" parameter. */
    private JsonElement flag(JsonObject target, Request r, String key) {
        int status = num(r, "status", -1);
        if (status != 0 && status != 1) {
            throw new Fail(ERR_PARAM, "参数错误: status");
        }
        target.addProperty(key, status);
        return null;
    }

    // ------------------------------------------------------------------ slides

    private JsonElement pptList(Request r) {
        JsonObject a = b.party(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : b.array("decks")) {
            JsonObject deck = e.getAsJsonObject();
            if (s(deck, "userhash").equals(s(a, "userhash"))) {
                JsonObject item = b.pick(deck, "id", "title", "userhash", "status");
                item.addProperty("hash", s(a, "hash"));
                item.addProperty("is_bind", s(deck, "id").equals(s(a, "ppt_id")) ? 1 : 0);
                out.add(item);
            }
        }
        return out;
    }

    /** The bound deck from its current page, or nothing when none is bound. */
    private JsonElement slides(JsonObject a) {
        JsonObject deck = find(b.array("decks"), "id", s(a, "ppt_id"));
        if (deck == null) {
            return null;
        }
        JsonObject show = b.pick(deck, "id", "title");
        show.addProperty("current_bind_ppt_info_page_count", i(a, "ppt_page"));
        JsonArray pictures = new JsonArray();
        int k = 0;
        for (JsonElement e : deck.getAsJsonArray("pictures")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("id", s(deck, "id") + "-" + ++k);
            picture.addProperty("ppt_id", s(deck, "id"));
            picture.addProperty("picture", url(e.getAsString()));
            picture.addProperty("addtime", time(s(deck, "addtime")) / 1000);
            pictures.add(picture);
        }
        show.add("pptPicture", pictures);
        return show;
    }

    private JsonElement bindDeck(Request r) {
        JsonObject a = b.party(r);
        JsonObject deck = find(b.array("decks"), "id", need(r, "id"));
        if (deck == null || !s(deck, "userhash").equals(s(a, "userhash"))) {
            throw new Fail(ERR_REFUSED, "PPT不存在");
        }
        if (i(deck, "status") != 1) {
            throw new Fail(ERR_REFUSED, "PPT正在转换中,请稍后");
        }
        if (!s(deck, "id").equals(s(a, "ppt_id"))) {
            a.addProperty("ppt_id", s(deck, "id"));
            a.addProperty("ppt_page", 0);
        }
        return slides(a);
    }

    private JsonElement showSlides(Request r, int display) {
        JsonObject a = b.party(r);
        if (display == 1 && slides(a) == null) {
            throw new Fail(ERR_REFUSED, "请先选择PPT");
        }
        a.addProperty("ppt_display", display);
        return null;
    }

    private JsonElement turnSlide(Request r) {
        JsonObject a = b.party(r);
        JsonObject deck = find(b.array("decks"), "id", s(a, "ppt_id"));
        if (deck == null) {
            throw new Fail(ERR_REFUSED, "请先选择PPT");
        }
        int last = deck.getAsJsonArray("pictures").size() - 1;
        a.addProperty("ppt_page", Math.max(0, Math.min(last, num(r, "page", 0))));
        return null;
    }

    // ------------------------------------------------------------------ votes

    private JsonObject vote(Request r) {
        JsonObject vote = find(b.array("votes"), "id", need(r, "id"));
        if (vote == null || vote.has("deleted")) {
            throw new Fail(ERR_REFUSED, "投票不存在");
        }
        return vote;
    }

    JsonObject openVote(String hash) {
        for (JsonElement e : b.of("votes", hash)) {
            JsonObject vote = e.getAsJsonObject();
            if (!vote.has("deleted") && i(vote, "status") == 1 && i(vote, "is_finish") == 0) {
                return vote;
            }
        }
        return null;
    }

    JsonObject voteInfo(JsonObject vote) {
        JsonArray questions = new JsonArray();
        for (JsonElement e : vote.getAsJsonArray("questions")) {
            JsonObject q = b.pick(e.getAsJsonObject(), "title", "type", "vote_statics");
            JsonArray options = new JsonArray();
            for (JsonElement o : e.getAsJsonObject().getAsJsonArray("options")) {
                options.add(b.pick(o.getAsJsonObject(), "value", "imgSrc"));
            }
            q.add("options", options);
            q.addProperty("total_user_nums", vote.getAsJsonArray("voters").size());
            questions.add(q);
        }
        return obj("vote_question", questions);
    }

    private JsonElement voteList(Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.of("votes", s(b.party(r), "hash"))) {
            JsonObject vote = e.getAsJsonObject();
            if (!vote.has("deleted")) {
                JsonObject item = b.pick(vote, "id", "title", "status", "is_finish");
                item.addProperty("person_nums", vote.getAsJsonArray("voters").size());
                out.add(item);
            }
        }
        return obj("vote_list", out);
    }

    private JsonElement startVote(Request r) {
        JsonObject vote = vote(r);
        if (i(vote, "is_finish") == 1) {
            throw new Fail(ERR_REFUSED, "投票已结束,不能再次开始");
        }
        JsonObject open = openVote(s(vote, "hash"));
        if (open != null && open != vote) {
            throw new Fail(ERR_REFUSED, "已有进行中的投票,请先结束");
        }
        vote.addProperty("status", 1);
        JsonObject datalist = b.pick(vote, "id", "title");
        datalist.add("vote_question", voteInfo(vote).get("vote_question"));
        return obj("datalist", datalist.toString());
    }

    private JsonElement closeVote(Request r) {
        JsonObject vote = vote(r);
        if (i(vote, "status") != 1 || i(vote, "is_finish") == 1) {
            throw new Fail(ERR_REFUSED, "投票未在进行中");
        }
        vote.addProperty("status", 2);
        vote.addProperty("is_finish", 1);
        return obj("datalist", s(vote, "id"));
    }

    private JsonElement deleteVote(Request r) {
        JsonObject vote = vote(r);
        if (i(vote, "status") == 1 && i(vote, "is_finish") == 0) {
            throw new Fail(ERR_REFUSED, "投票进行中,不能删除");
        }
        vote.addProperty("deleted", true);
        return obj("datalist", s(vote, "id"));
    }

    /** {total, list} of one page of people (voters, receivers); the first page is page 0. */
    private JsonElement users(JsonArray people, Request r) {
        JsonObject answer = obj("total", people.size());
        answer.add("list", page(people, r, 20, 0, p -> b.pick(p, "nickname", "head_photo", "money", "time")));
        return answer;
    }

    // ------------------------------------------------------------------ red packets

    private JsonObject packet(Request r) {
        JsonObject packet = find(b.array("redpackets"), "id", need(r, "id"));
        if (packet == null) {
            throw new Fail(ERR_REFUSED, "红包不存在");
        }
        return packet;
    }

    /** Scheduled and its send time reached: being grabbed now. */
    private boolean pushing(JsonObject p) {
        return i(p, "packet_status") == 0 && i(p, "send_status") == 1 && time(s(p, "send_time")) <= System.currentTimeMillis();
    }

    boolean packetPushing(String hash) {
        for (JsonElement e : b.of("redpackets", hash)) {
            if (pushing(e.getAsJsonObject())) {
                return true;
            }
        }
        return false;
    }

    private double received(JsonObject p) {
        return sum(p.getAsJsonArray("receivers"), "money");
    }

    /** A red packet as listed; a is its activity (none if gone), owner that activity's organiser. */
    private JsonObject packetItem(JsonObject p, JsonObject a, JsonObject owner) {
        JsonObject item = b.pick(p, "id", "packet_title", "packet_logo", "packet_type", "packet_merchant", "packet_money",
                "packet_nums", "packet_desc", "create_time", "packet_status", "send_status", "send_time", "end_time");
        item.addProperty("packet_hash", "rp" + s(p, "id"));
        item.addProperty("activity_hash", s(p, "hash"));
        item.addProperty("userhash", a == null ? "" : s(a, "userhash"));
        item.addProperty("headPhoto", owner == null ? "" : url(s(owner, "head_photo")));
        item.addProperty("surplus_money", d(p, "packet_money") - received(p));
        item.addProperty("join_nums", p.getAsJsonArray("receivers").size());
        item.addProperty("packet_push_ing", pushing(p) ? 1 : 0);
        return item;
    }

    private JsonElement packetList(Request r) {
        JsonObject a = b.party(r);
        JsonObject owner = b.owner(a);
        JsonArray packets = b.of("redpackets", s(a, "hash"));
        JsonArray out = page(packets, r, 10, 1, p -> packetItem(p, a, owner));
        JsonObject answer = new JsonObject();
        answer.addProperty("current_time", System.currentTimeMillis() / 1000);
        answer.addProperty("totalCount", packets.size());
        answer.addProperty("current_page", num(r, "page", 1));
        answer.addProperty("packet_money", money(sum(packets, "packet_money")));
        answer.add("packetList", out);
        return answer;
    }

    private JsonElement packetDetail(Request r) {
        JsonObject p = packet(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("receivePacketNums", String.valueOf(p.getAsJsonArray("receivers").size()));
        answer.addProperty("robbedMoneys", received(p));
        answer.addProperty("packet_push_ing", pushing(p) ? 1 : 0);
        JsonObject a = find(b.array("activities"), "hash", s(p, "hash"));
        answer.add("data", packetItem(p, a, b.owner(a)));
        return answer;
    }

    private JsonElement pushPacket(Request r) {
        JsonObject p = packet(r);
        String type = need(r, "type");
        if ("start".equals(type)) {
            if (i(p, "packet_status") >= 2) {
                throw new Fail(ERR_REFUSED, "红包已结束");
            }
            if (pushing(p)) {
                throw new Fail(ERR_REFUSED, "红包正在发放中");
            }
            long at = num(r, "send_time", 0) * 1000L;
            p.addProperty("send_time", format(Math.max(at, System.currentTimeMillis())));
            p.addProperty("send_status", 1);
            p.addProperty("packet_status", 0);
        } else if ("end".equals(type)) {
            if (i(p, "send_status") != 1 || i(p, "packet_status") >= 2) {
                throw new Fail(ERR_REFUSED, "红包未在发放中");
            }
            p.addProperty("packet_status", 2);
            p.addProperty("end_time", now());
        } else {
            throw new Fail(ERR_PARAM, "参数错误: type");
        }
        return obj("data", true);
    }

    private JsonElement packetTime(Request r) {
        JsonObject p = packet(r);
        long at = num(r, "send_time", 0) * 1000L;
        if (at <= 0) {
            throw new Fail(ERR_PARAM, "参数错误: send_time");
        }
        if (i(p, "send_status") != 1 || i(p, "packet_status") != 0 || pushing(p)) {
            throw new Fail(ERR_REFUSED, "红包已开始或已结束,不能修改时间");
        }
        p.addProperty("send_time", format(at));
        return null;
    }

    // ------------------------------------------------------------------ sign-in

    private JsonElement signInfo(Request r) {
        JsonObject a = b.party(r);
        return obj("sing_info", sign(obj("sign_count", String.valueOf(i(a, "sign_count"))), a));
    }

    /** Adds the activity's sign-in end time ("0" when unset) and sign-in status to into. */
    static JsonObject sign(JsonObject into, JsonObject a) {
        into.addProperty("sign_end_time", s(a, "sign_end_time").isEmpty() ? "0" : s(a, "sign_end_time"));
        into.addProperty("sign_status", i(a, "sign_status"));
        return into;
    }

    private JsonElement signSwitch(Request r) {
        JsonObject a = b.party(r);
        if (s(a, "sign_end_time").isEmpty()) {
            throw new Fail(ERR_REFUSED, "请先设置签到截止时间");
        }
        return flag(a, r, "sign_status");
    }

    private JsonElement signEndTime(Request r) {
        JsonObject a = b.party(r);
        long at = time(need(r, "end_time"));
        if (at == 0) {
            throw new Fail(ERR_PARAM, "时间格式错误");
        }
        a.addProperty("sign_end_time", format(at));
        return null;
    }

    // ------------------------------------------------------------------ prize draws

    private JsonObject prize(Request r) {
        JsonObject prize = find(b.array("prizes"), "id", need(r, "id"));
        if (prize == null) {
            throw new Fail(ERR_REFUSED, "奖项不存在");
        }
        return prize;
    }

    private JsonElement prizeList(Request r) {
        JsonObject a = b.party(r);
        JsonObject answer = new JsonObject();
        if (!a.has("prize_draw")) {
            return answer;
        }
        answer.add("prizeDrawInfo", b.pick(a.getAsJsonObject("prize_draw"), "id", "title", "state", "join_type", "join_endtime"));
        JsonArray out = page(b.of("prizes", s(a, "hash")), r, 10, 1, p -> {
            JsonObject item = b.pick(p, "id", "prize_draw_id", "title", "prize_title", "nums", "state",
                    "set_prize_user", "open_prize_time");
            item.addProperty("relation_id", s(p, "id"));
            return item;
        });
        answer.add("prize_name_data", obj("datalist", out));
        return answer;
    }

    private JsonObject draw(JsonObject a) {
        if (!a.has("prize_draw")) {
            throw new Fail(ERR_REFUSED, "该活动没有抽奖");
        }
        return a.getAsJsonObject("prize_draw");
    }

    private JsonElement prizeDisplay(Request r) {
        return flag(draw(b.party(r)), r, "state");
    }

    private JsonElement prizeTime(Request r) {
        JsonObject a = b.party(r);
        JsonObject answer = obj("sign_status", i(a, "sign_status"));
        answer.addProperty("join_endtime", s(draw(a), "join_endtime"));
        answer.addProperty("cur_time", System.currentTimeMillis() / 1000);
        return answer;
    }

    private JsonElement prizeUsers(Request r) {
        JsonObject prize = prize(r);
        JsonObject a = find(b.array("activities"), "hash", s(prize, "hash"));
        JsonArray candidates = a != null && a.has("participants") ? a.getAsJsonArray("participants") : new JsonArray();
        JsonArray winners = prize.getAsJsonArray("winners");
        JsonArray shown = i(prize, "state") == 1 ? winners : candidates;
        JsonArray out = page(shown, r, 20, 1, w -> b.pick(w, "truename", "mobile", "head_photo"));
        JsonObject answer = obj("total", shown.size());
        answer.addProperty("join_nums", candidates.size());
        answer.addProperty("join_prizenums", winners.size());
        answer.add("list", out);
        return answer;
    }

    private JsonElement openPrize(Request r) {
        JsonObject a = b.party(r);
        JsonObject prize = prize(r);
        if (i(prize, "state") == 1) {
            throw new Fail(ERR_REFUSED, "该奖项已开奖");
        }
        Set<String> won = new HashSet<>();
        for (JsonElement e : b.of("prizes", s(a, "hash"))) {
            for (JsonElement w : e.getAsJsonObject().getAsJsonArray("winners")) {
                won.add(s(w.getAsJsonObject(), "mobile"));
            }
        }
        JsonArray pool = new JsonArray();
        for (JsonElement e : a.has("participants") ? a.getAsJsonArray("participants") : new JsonArray()) {
            if (!won.contains(s(e.getAsJsonObject(), "mobile"))) {
                pool.add(e);
            }
        }
        if (pool.size() == 0) {
            throw new Fail(ERR_REFUSED, "暂无可抽奖的用户");
        }
        JsonArray winners = prize.getAsJsonArray("winners");
        JsonArray list = new JsonArray();
        for (int k = 0; k < i(prize, "nums") && pool.size() > 0; k++) {
            JsonElement winner = pool.remove(b.random.nextInt(pool.size()));
            winners.add(winner);
            list.add(b.pick(winner.getAsJsonObject(), "truename", "mobile", "head_photo"));
        }
        prize.addProperty("state", 1);
        prize.addProperty("open_prize_time", now());
        return obj("datalist", list.toString());
    }

    private JsonElement deletePrize(Request r) {
        JsonObject prize = prize(r);
        if (i(prize, "state") == 1) {
            throw new Fail(ERR_REFUSED, "已开奖的奖项不能删除");
        }
        b.array("prizes").remove(prize);
        return null;
    }

    private JsonElement prizeOpenTime(Request r) {
        JsonObject prize = prize(r);
        long at = time(need(r, "open_time"));
        if (at == 0) {
            throw new Fail(ERR_PARAM, "时间格式错误");
        }
        if (i(prize, "state") == 1) {
            throw new Fail(ERR_REFUSED, "该奖项已开奖");
        }
        prize.addProperty("open_prize_time", format(at));
        return null;
    }

    // ------------------------------------------------------------------ encoders

    private JsonElement deviceList(Request r) {
        String userhash = s(b.user(r), "userhash");
        JsonArray out = new JsonArray();
        for (JsonElement e : b.array("encoders")) {
            if (userhash.equals(s(e.getAsJsonObject(), "userhash"))) {
                out.add(b.pick(e.getAsJsonObject(), "code", "title"));
            }
        }
        return out;
    }

    private JsonElement addDevice(Request r) {
        JsonObject user = b.user(r);
        String cid = need(r, "cid").trim();
        JsonObject encoder = find(b.array("encoders"), "code", cid);
        if (encoder != null) {
            throw new Fail(ERR_REFUSED, s(encoder, "userhash").equals(s(user, "userhash")) ? "该编码器已添加" : "该编码器已被其他账号添加");
        }
        encoder = obj("code", cid);
        encoder.addProperty("title", "编码器" + cid);
        encoder.addProperty("userhash", s(user, "userhash"));
        encoder.addProperty("online", true);
        b.array("encoders").add(encoder);
        return null;
    }

    private JsonElement bindDevice(Request r) {
        JsonObject a = b.party(r);
        String cid = need(r, "cid").trim();
        if (find(b.array("encoders"), "code", cid) == null) {
            throw new Fail(ERR_REFUSED, "编码器不存在,请检查CID");
        }
        a.addProperty("cid", cid);
        return null;
    }

    /**
     * The encoder's own web interface on the local network, which TestDevicesView calls (a plain
     * stand-in of the device, the first encoder): get_status answers its status, set_output sets
     * the RTMP address it pushes to (rtmp_publish_uri).
     */
    JsonObject encoderPanel(Request r) {
        JsonObject encoder = b.array("encoders").get(0).getAsJsonObject();
        if (r.path.startsWith("set_output")) {
            encoder.addProperty("rtmp_publish_uri", need(r, "rtmp_publish_uri"));
        }
        return b.pick(encoder, "code", "title", "online", "rtmp_publish_uri");
    }

    private JsonObject findIn(String name, JsonObject a, String key, String value) {
        return find(b.of(name, s(a, "hash")), key, value);
    }
}
