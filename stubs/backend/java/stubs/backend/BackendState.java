/*
 * Stand-in for the app's backend server (see BackendServer): its in-memory state and the work behind
 * each endpoint, seeded from stubs/backend/hoda-backend-data.json. Replies are built as the JSON of
 * the app's beans (keys = bean field names).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class BackendState {

    static final int BAD_PARAM = 400, TOKEN_INVALID = 401, NOT_FOUND = 404, BALANCE_LOW = 1001,
            FRAME_LOCKED = 1002, CALL_STATE = 1003, USER_BUSY = 1004;
    static final int OFFLINE = 0, ONLINE = 1, BUSY = 2;
    static final int FLOW_IN = 1, FLOW_OUT = 2;
    static final int FOLLOW = 1;
    private static final String[] INFO = {"uid", "nickName", "avatar", "avatarFrameId", "age", "gender",
            "region", "online", "vipMember", "vipExpiredDate", "balance", "totalCost", "interests"};
    private static final String[] EDITABLE = {"nickName", "avatar", "age", "gender", "region", "interests"};

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final JsonObject data;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, JsonObject> calls = new LinkedHashMap<>();
    private final Map<String, JsonArray> recorded = new HashMap<>();
    private long seq = 1;
    private int mockIndex;

    BackendState(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("uid").getAsLong(), prepare(u));
        }
        for (JsonElement e : data.getAsJsonArray("callRecords")) {
            JsonObject call = e.getAsJsonObject();
            calls.put(call.get("channelId").getAsLong(), call);
            seq = Math.max(seq, call.get("channelId").getAsLong());
        }
    }

    /** Turns the seed's follow list into uid -> cursor and numbers the album and diamond-flow rows. */
    private JsonObject prepare(JsonObject u) {
        JsonObject follows = new JsonObject();
        if (u.has("follows")) {
            for (JsonElement f : u.getAsJsonArray("follows")) {
                follows.addProperty(f.getAsString(), ++seq);
            }
        }
        u.add("follows", follows);
        for (String list : new String[]{"album", "diamondFlows"}) {
            if (!u.has(list)) {
                u.add(list, new JsonArray());
            }
            for (JsonElement row : u.getAsJsonArray(list)) {
                row.getAsJsonObject().addProperty("pageId", ++seq);
            }
        }
        for (JsonElement m : u.getAsJsonArray("album")) {
            m.getAsJsonObject().add("imgId", m.getAsJsonObject().get("pageId"));
        }
        if (!u.has("prefs")) {
            u.add("prefs", new JsonObject());
        }
        return u;
    }

    // ---- helpers ----

    JsonObject user(Long uid) {
        JsonObject u = uid == null ? null : users.get(uid);
        if (u == null) {
            throw new Fail(NOT_FOUND, "user not found: " + uid);
        }
        return u;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static long longOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    /** The app's Gson date pattern (app.chat.util.GsonUtils), in this JVM's time zone. */
    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    private static JsonElement need(JsonObject params, String key) {
        if (!params.has(key) || params.get(key).isJsonNull()) {
            throw new Fail(BAD_PARAM, key + " missing");
        }
        return params.get(key);
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k));
            }
        }
        return o;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** The rows after the one whose pageId is the cursor (from the start for none/0), at most pageSize. */
    private static JsonArray page(List<JsonObject> rows, Long pageId, Integer pageSize) {
        int from = 0;
        for (int k = 0; pageId != null && pageId != 0 && k < rows.size(); k++) {
            if (longOf(rows.get(k), "pageId") == pageId) {
                from = k + 1;
            }
        }
        JsonArray out = new JsonArray();
        for (int k = from; k < rows.size() && out.size() < (pageSize == null ? 20 : pageSize); k++) {
            out.add(rows.get(k));
        }
        return out;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(NOT_FOUND, key + " not found: " + value);
    }

    JsonObject info(JsonObject u) {
        JsonObject o = copy(u, INFO);
        if (longOf(u, "vipExpiredDate") > 0) {
            o.addProperty("vipExpiredDate", date(longOf(u, "vipExpiredDate")));
        }
        return o;
    }

    private JsonObject show(JsonObject u, long pageId, long figure) {
        JsonObject o = copy(u, "uid", "nickName", "avatar", "avatarFrameId", "online", "age", "gender");
        o.addProperty("pageId", pageId);
        o.addProperty("balance", figure);
        return o;
    }

    private JsonObject shows(List<JsonObject> users, String figure, int firstPageId) {
        JsonArray out = new JsonArray();
        for (JsonObject u : users) {
            out.add(show(u, firstPageId++, longOf(u, figure)));
        }
        return one("userShows", out);
    }

    /** The anchors, or (false) everybody else. */
    private List<JsonObject> users(boolean anchors) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if ((u.has("anchor") && u.get("anchor").getAsBoolean()) == anchors) {
                out.add(u);
            }
        }
        return out;
    }

    private void flow(JsonObject u, String categoryId, int diamond, int direction) {
        JsonObject row = new JsonObject();
        row.addProperty("pageId", ++seq);
        row.addProperty("categoryId", categoryId);
        row.addProperty("finishedTime", System.currentTimeMillis());
        row.addProperty("diamond", diamond);
        row.addProperty("direction", direction);
        u.getAsJsonArray("diamondFlows").add(row);
    }

    JsonArray recorded(String kind) {
        return recorded.computeIfAbsent(kind, k -> new JsonArray());
    }

    JsonPrimitive record(long me, String kind, JsonObject params) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", me);
        row.addProperty("time", System.currentTimeMillis());
        row.add("params", params);
        recorded(kind).add(row);
        return new JsonPrimitive(true);
    }

    // ---- auth and user ----

    long auth(String token) {
        Long uid = token == null ? null : tokens.get(token);
        if (uid == null) {
            throw new Fail(TOKEN_INVALID, "TOKEN_INVALID");
        }
        return uid;
    }

    JsonObject login() {
        JsonObject me = data.getAsJsonObject("signedInUser");
        long uid = me.get("uid").getAsLong();
        if (!users.containsKey(uid)) {
            users.put(uid, prepare(me.deepCopy()));
        }
        String token = "hoda" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        JsonObject auth = new JsonObject();
        auth.addProperty("accessToken", token);
        auth.addProperty("uid", uid);
        return auth;
    }

    JsonObject userInfo(long me) {
        return info(user(me));
    }

    JsonObject userExtra(long me) {
        JsonObject u = user(me);
        return copy(u, "totalCost", "charm", "spend", "balance");
    }

    JsonPrimitive editUserInfo(long me, JsonObject params) {
        JsonObject u = user(me);
        for (String k : EDITABLE) {
            if (params.has(k) && !params.get(k).isJsonNull()) {
                u.add(k, params.get(k));
            }
        }
        return new JsonPrimitive(true);
    }

    JsonObject diamondFlow(long me, Long pageId, Integer pageSize) {
        List<JsonObject> rows = list(user(me).getAsJsonArray("diamondFlows"));
        Collections.reverse(rows);
        return one("diamondFlows", page(rows, pageId, pageSize));
    }

    void grantVip(long uid) {
        JsonObject u = user(uid);
        u.addProperty("vipMember", true);
        u.addProperty("vipExpiredDate", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    }

    void addDiamonds(long uid, int n) {
        JsonObject u = user(uid);
        u.addProperty("balance", longOf(u, "balance") + n);
        flow(u, "10001", n, FLOW_IN);
    }

    // ---- common ----

    JsonObject searchAnchor(Long targetUid) {
        return info(user(targetUid));
    }

    JsonObject basicData(long me) {
        JsonObject common = data.getAsJsonObject("basicData").deepCopy();
        common.addProperty("serverTime", System.currentTimeMillis());
        JsonObject prefs = user(me).getAsJsonObject("prefs");
        if (prefs.has("dontDisturbMode")) {
            common.add("dontDisturbMode", prefs.get("dontDisturbMode"));
        }
        common.add("vipMembers", data.get("vipMembers"));
        common.add("diamonds", data.get("diamonds"));
        common.add("gifts", data.get("gifts"));
        common.add("banners", data.get("banners"));
        return common;
    }

    JsonPrimitive heartbeat(long me, JsonObject params) {
        JsonObject u = user(me);
        if (intOf(u, "online") == OFFLINE) {
            u.addProperty("online", ONLINE);
        }
        return record(me, "heartbeats", params);
    }

    JsonPrimitive savePref(long me, String name, String value) {
        if (name == null) {
            throw new Fail(BAD_PARAM, "name missing");
        }
        user(me).getAsJsonObject("prefs").addProperty(name, value);
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("value", value);
        return record(me, "prefs", row);
    }

    JsonObject questionAnswers() {
        return one("questionAnswers", data.get("questionAnswers"));
    }

    JsonObject paymentChannels(String country, String productId, String type) {
        JsonObject byProduct = data.getAsJsonObject("paymentChannels");
        JsonArray channels = new JsonArray();
        for (JsonObject c : list(productId != null && byProduct.has(productId) ? byProduct.getAsJsonArray(productId) : new JsonArray())) {
            if (c.get("country").getAsString().equals(country) && c.get("type").getAsString().equals(type)) {
                channels.add(c);
            }
        }
        return one("channels", channels);
    }

    // ---- decorations ----

    JsonPrimitive updateDecoration(long me, String avatarFrameId) {
        JsonObject u = user(me);
        if (avatarFrameId != null && !avatarFrameId.isEmpty()) {
            JsonObject frame = find(data.getAsJsonArray("avatarFrames"), "avatarFrameId", avatarFrameId);
            if (longOf(u, "totalCost") < longOf(frame, "costMin")) {
                throw new Fail(FRAME_LOCKED, "avatar frame not reached");
            }
        }
        u.addProperty("avatarFrameId", avatarFrameId == null ? "" : avatarFrameId);
        return new JsonPrimitive(true);
    }

    JsonObject loadDecoration(long me) {
        JsonObject u = user(me);
        long cost = longOf(u, "totalCost");
        JsonArray frames = new JsonArray();
        for (JsonObject f : list(data.getAsJsonArray("avatarFrames"))) {
            JsonObject frame = f.deepCopy();
            long min = longOf(f, "costMin");
            frame.addProperty("arrive", cost >= min);
            frame.addProperty("percent", min == 0 ? 100 : (int) Math.min(100, cost * 100 / min));
            frames.add(frame);
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("totalCost", cost);
        vo.add("avatarFrameId", u.get("avatarFrameId"));
        vo.add("avatarFrames", frames);
        return vo;
    }

    // ---- discover ----

    JsonObject personalFeed(Long viewedId, Long pageId, Integer pageSize) {
        JsonObject u = user(viewedId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject feed : list(data.getAsJsonArray("feeds"))) {
            if (longOf(feed, "uid") == viewedId) {
                JsonObject row = copy(feed, "id", "uid", "status", "content", "resUrl", "publishTime", "likedTimes");
                copy(u, "avatar", "avatarFrameId", "nickName", "age", "gender", "online").entrySet()
                        .forEach(e -> row.add(e.getKey(), e.getValue()));
                row.add("pageId", feed.get("id"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> longOf(r, "publishTime")).reversed());
        return one("feeds", page(rows, pageId, pageSize));
    }

    JsonPrimitive likeFeed(long me, Long feedId) {
        JsonObject feed = find(data.getAsJsonArray("feeds"), "id", String.valueOf(feedId));
        if (!feed.has("likedBy")) {
            feed.add("likedBy", new JsonArray());
        }
        JsonArray likedBy = feed.getAsJsonArray("likedBy");
        if (!likedBy.contains(new JsonPrimitive(me))) {
            likedBy.add(me);
            feed.addProperty("likedTimes", longOf(feed, "likedTimes") + 1);
        }
        return new JsonPrimitive(true);
    }

    // ---- gifts ----

    JsonObject sendGift(long me, JsonObject params) {
        JsonObject u = user(me);
        JsonObject gift = find(data.getAsJsonArray("gifts"), "giftId", need(params, "giftId").getAsString());
        JsonObject receiver = user(need(params, "recvId").getAsLong());
        int price = intOf(gift, "diamond");
        if (longOf(u, "balance") < price) {
            throw new Fail(BALANCE_LOW, "not enough diamonds");
        }
        int income = price * intOf(data, "anchorIncomePercent") / 100;
        u.addProperty("balance", longOf(u, "balance") - price);
        u.addProperty("spend", longOf(u, "spend") + price);
        receiver.addProperty("charm", longOf(receiver, "charm") + income);
        flow(u, "10002", price, FLOW_OUT);
        for (JsonObject call : calls.values()) {
            if ("accepted".equals(call.get("status").getAsString()) && longOf(call, "callerId") == me
                    && longOf(call, "calleeId") == longOf(receiver, "uid")) {
                call.addProperty("giftDiamond", longOf(call, "giftDiamond") + price);
            }
        }
        JsonObject sent = new JsonObject();
        sent.add("giftId", gift.get("giftId"));
        sent.addProperty("anchorIncome", income);
        return sent;
    }

    // ---- payment ----

    JsonObject createOrder(long me, JsonObject params) {
        JsonObject order = params.deepCopy();
        order.addProperty("orderId", "HD" + (++seq));
        order.addProperty("tradeId", seq);
        order.addProperty("status", "unpaid");
        order.addProperty("payUrl", "http://127.0.0.1:18080/static/order-" + order.get("orderId").getAsString() + ".html");
        record(me, "orders", order);
        return order;
    }

    // ---- user shows ----

    JsonObject recommendAnchors() {
        List<JsonObject> rows = users(true);
        rows.removeIf(u -> intOf(u, "online") != ONLINE);
        rows.sort(Comparator.comparingLong((JsonObject u) -> longOf(u, "charm")).reversed());
        JsonArray anchors = shows(rows.subList(0, Math.min(6, rows.size())), "balance", 1).getAsJsonArray("userShows");
        return one("anchors", anchors);
    }

    JsonObject anchorsByRegion(String region, Integer pageNo, Integer pageSize) {
        List<JsonObject> rows = users(true);
        if (region != null && !region.isEmpty()) {
            rows.removeIf(u -> !region.equalsIgnoreCase(u.get("region").getAsString()));
        }
        // online first, then busy, then offline; the most charming first within each
        rows.sort(Comparator.comparingInt((JsonObject u) -> intOf(u, "online") == ONLINE ? 0 : intOf(u, "online") == BUSY ? 1 : 2)
                .thenComparing(Comparator.comparingLong((JsonObject u) -> longOf(u, "charm")).reversed()));
        int size = pageSize == null ? 20 : pageSize;
        int from = Math.min(rows.size(), Math.max(0, (pageNo == null ? 1 : pageNo) - 1) * size);
        return shows(rows.subList(from, Math.min(rows.size(), from + size)), "balance", from + 1);
    }

    JsonObject followedUsers(long me, Long pageId, Integer pageSize) {
        JsonObject follows = user(me).getAsJsonObject("follows");
        List<JsonObject> rows = new ArrayList<>();
        follows.entrySet().forEach(e -> rows.add(show(user(Long.valueOf(e.getKey())), e.getValue().getAsLong(), 0)));
        rows.sort(Comparator.comparingLong((JsonObject r) -> longOf(r, "pageId")).reversed());
        for (JsonObject r : rows) {
            r.add("balance", user(longOf(r, "uid")).get("balance"));
        }
        return one("userShows", page(rows, pageId, pageSize));
    }

    JsonObject ranking(Integer type, Integer pageSize) {
        boolean charm = type != null && type == 1;
        List<JsonObject> rows = users(charm);
        String figure = charm ? "charm" : "spend";
        rows.sort(Comparator.comparingLong((JsonObject u) -> longOf(u, figure)).reversed());
        return shows(rows.subList(0, Math.min(rows.size(), pageSize == null ? 30 : pageSize)), figure, 1);
    }

    JsonObject userDetail(long me, Long viewedId) {
        JsonObject u = user(viewedId);
        JsonObject detail = info(u);
        detail.addProperty("followed", user(me).getAsJsonObject("follows").has(String.valueOf(viewedId)) ? 1 : 0);
        detail.add("charm", u.get("charm"));
        detail.add("videoUrl", u.get("videoUrl"));
        detail.add("media", album(viewedId, 0L, 9).get("media"));
        return detail;
    }

    JsonPrimitive setFollow(long me, Long followUid, Integer type) {
        user(followUid);
        JsonObject follows = user(me).getAsJsonObject("follows");
        if (type != null && type == FOLLOW) {
            if (!follows.has(String.valueOf(followUid))) {
                follows.addProperty(String.valueOf(followUid), ++seq);
            }
        } else {
            follows.remove(String.valueOf(followUid));
        }
        return new JsonPrimitive(true);
    }

    JsonPrimitive checkFollow(long me, Long followUid) {
        return new JsonPrimitive(user(me).getAsJsonObject("follows").has(String.valueOf(followUid)) ? 1 : 0);
    }

    JsonObject album(Long uid, Long pageId, Integer pageSize) {
        return one("media", page(list(user(uid).getAsJsonArray("album")), pageId, pageSize));
    }

    JsonPrimitive deleteAlbumImage(long me, Long imgId) {
        JsonArray album = user(me).getAsJsonArray("album");
        for (int k = 0; k < album.size(); k++) {
            if (imgId != null && longOf(album.get(k).getAsJsonObject(), "imgId") == imgId) {
                album.remove(k);
                return new JsonPrimitive(true);
            }
        }
        throw new Fail(NOT_FOUND, "image not found: " + imgId);
    }

    JsonPrimitive uploadAlbum(long me, JsonObject params) {
        JsonArray album = user(me).getAsJsonArray("album");
        for (JsonElement url : need(params, "resUrls").getAsJsonArray()) {
            JsonObject media = new JsonObject();
            media.addProperty("pageId", ++seq);
            media.addProperty("imgId", seq);
            media.addProperty("type", params.has("type") ? params.get("type").getAsInt() : 0);
            media.add("resUrl", url);
            album.add(media);
        }
        return new JsonPrimitive(true);
    }

    // ---- calls ----

    private JsonObject call(Long channelId) {
        JsonObject call = channelId == null ? null : calls.get(channelId);
        if (call == null) {
            throw new Fail(NOT_FOUND, "channel not found: " + channelId);
        }
        return call;
    }

    private JsonObject channel(JsonObject call) {
        return copy(call, "channelId", "callerId", "calleeId", "callerToken", "calleeToken", "status");
    }

    private static JsonObject moveCall(JsonObject call, String from, String to) {
        if (!from.equals(call.get("status").getAsString())) {
            throw new Fail(CALL_STATE, "call is " + call.get("status").getAsString());
        }
        call.addProperty("status", to);
        return call;
    }

    JsonObject newCall(long callerId, long calleeId) {
        JsonObject callee = user(calleeId);
        if (intOf(callee, "online") != ONLINE) {
            throw new Fail(USER_BUSY, "user is not available");
        }
        JsonObject call = new JsonObject();
        call.addProperty("channelId", ++seq);
        call.addProperty("callerId", user(callerId).get("uid").getAsLong());
        call.addProperty("calleeId", calleeId);
        call.addProperty("status", "calling");
        call.addProperty("startTime", System.currentTimeMillis());
        call.addProperty("callerToken", "rtc-" + UUID.randomUUID());
        call.addProperty("calleeToken", "rtc-" + UUID.randomUUID());
        calls.put(seq, call);
        return call;
    }

    JsonObject createCall(long me, JsonObject params) {
        JsonObject callee = user(need(params, "calleeId").getAsLong());
        if (longOf(user(me), "balance") < price(callee)) {
            throw new Fail(BALANCE_LOW, "not enough diamonds");
        }
        return channel(newCall(me, callee.get("uid").getAsLong()));
    }

    private long price(JsonObject callee) {
        return callee.has("callPrice") ? longOf(callee, "callPrice") : longOf(data, "callPricePerMinute");
    }

    JsonObject renewCallToken(Long channelId) {
        JsonObject call = call(channelId);
        call.addProperty("callerToken", "rtc-" + UUID.randomUUID());
        call.addProperty("calleeToken", "rtc-" + UUID.randomUUID());
        return channel(call);
    }

    JsonPrimitive cancelCall(Long channelId) {
        moveCall(call(channelId), "calling", "canceled");
        return new JsonPrimitive(true);
    }

    JsonPrimitive acceptCall(Long channelId) {
        JsonObject call = moveCall(call(channelId), "calling", "accepted");
        call.addProperty("startTime", System.currentTimeMillis());
        user(longOf(call, "callerId")).addProperty("online", BUSY);
        user(longOf(call, "calleeId")).addProperty("online", BUSY);
        return new JsonPrimitive(true);
    }

    JsonObject rejectCall(Long channelId) {
        return channel(moveCall(call(channelId), "calling", "rejected"));
    }

    /** Bills the requesting user, whichever side called, each started minute at the anchor's price (at most the user's balance); the reply carries that user's balance. */
    JsonObject completeCall(long me, Long channelId, Long hangUpId) {
        JsonObject call = call(channelId);
        if (!"completed".equals(call.get("status").getAsString())) {
            moveCall(call, "accepted", "completed");
            JsonObject payer = user(me);
            JsonObject anchor = user(longOf(call, "callerId") == me ? longOf(call, "calleeId") : longOf(call, "callerId"));
            long duration = (System.currentTimeMillis() - longOf(call, "startTime")) / 1000;
            long cost = Math.min(longOf(payer, "balance"), Math.max(1, (duration + 59) / 60) * price(anchor));
            payer.addProperty("balance", longOf(payer, "balance") - cost);
            payer.addProperty("spend", longOf(payer, "spend") + cost);
            anchor.addProperty("charm", longOf(anchor, "charm") + cost * intOf(data, "anchorIncomePercent") / 100);
            payer.addProperty("online", ONLINE);
            anchor.addProperty("online", ONLINE);
            flow(payer, "10003", (int) cost, FLOW_OUT);
            call.addProperty("duration", duration);
            call.addProperty("callDiamond", cost);
            call.addProperty("hangUpId", hangUpId);
        }
        JsonObject detail = copy(call, "channelId", "duration", "callDiamond");
        detail.addProperty("giftDiamond", longOf(call, "giftDiamond"));
        detail.add("balance", user(me).get("balance"));
        return detail;
    }

    JsonObject callRecords(long me, Long pageId, Integer pageSize) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject call : calls.values()) {
            if (longOf(call, "callerId") == me || longOf(call, "calleeId") == me) {
                long other = longOf(call, "callerId") == me ? longOf(call, "calleeId") : longOf(call, "callerId");
                JsonObject row = copy(user(other), "avatar", "avatarFrameId", "online", "nickName", "age", "gender");
                row.add("pageId", call.get("channelId"));
                row.add("callerId", call.get("callerId"));
                row.add("calleeId", call.get("calleeId"));
                row.addProperty("startTime", date(longOf(call, "startTime")));
                row.addProperty("duration", longOf(call, "duration"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> longOf(r, "pageId")).reversed());
        return one("callRecords", page(rows, pageId, pageSize));
    }

    JsonObject anchorVideo(Long viewedId) {
        return copy(user(viewedId), "videoUrl");
    }

    JsonObject mockCallVideo() {
        JsonArray videos = data.getAsJsonArray("mockCallVideos");
        JsonObject video = videos.get(mockIndex++ % videos.size()).getAsJsonObject().deepCopy();
        JsonObject anchor = user(longOf(video, "uid"));
        copy(anchor, "nickName", "avatar", "avatarFrameId", "age", "gender").entrySet()
                .forEach(e -> video.add(e.getKey(), e.getValue()));
        return video;
    }
}
