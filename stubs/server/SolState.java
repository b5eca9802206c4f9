package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Memory of the stand-in for the app's own server (see SolServer): accounts, sessions, partners
 * ("your"), the tips of tips.json, searches, saved tips, analyses, saved reports and purchases.
 * Each call answers from this state; a refused call throws ApiError (HTTP status + message).
 */
class SolState {
    static final int MAX_YOUR = 5;
    static final int AVATAR_COUNT = 12;
    static final int PAGE_SIZE = 10;
    static final int SEEDED_TIPS = 12;
    static final int NEW_USER_COIN = 5;
    static final int DAILY_COIN = 1;
    static final int INVITE_COIN = 3;
    static final int MAX_INVITE = 10;
    static final int MAX_HISTORY = 10;
    static final int NEW_TIP_DAYS = 3;
    /** The poll that ends an analysis, counted from its request. */
    static final int POLLS_TO_END = 2;
    static final long DAY = 24L * 60 * 60 * 1000;
    static final List<String> SOCIAL = Arrays.asList("KAKAOTALK", "FACEBOOK", "LINE");
    /** Coins credited per Play Store product id. */
    static final Map<String, Integer> SKU_COINS = new LinkedHashMap<>();

    static {
        SKU_COINS.put("coin_10", 10);
        SKU_COINS.put("coin_30", 30);
        SKU_COINS.put("coin_50", 50);
        SKU_COINS.put("coin_100", 100);
    }

    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Field names as the app's model.User reads them; transient fields stay on the server. */
    static class User {
        String id, uniqId, nickname, storedToken, inviteId, inviteUrl, inviteDescription, inviteMessage, createTime;
        String birthYear, loginType, sex, relationStatus, dailyCoinImageUrl;
        int avatar, newCount, energy, inviteCount, maxInviteCount = MAX_INVITE;
        long energyInc;
        boolean hasDailyCoin;
        Map<String, Notification> notifications = new LinkedHashMap<>();
        transient String password, socialKey, beforeId, referrer, pushToken, coinDay;
        transient boolean tutorialDone;
        transient List<Your> yours = new ArrayList<>();
        transient Map<String, Long> savedTips = new HashMap<>();
        transient LinkedList<String> searchHistory = new LinkedList<>();
        transient List<Report> reports = new ArrayList<>();
        /** "yourId/type" -> params of the last analysis request. */
        transient Map<String, String> surveys = new HashMap<>();
        transient Analysis analysis;
        /** Push id (the id of what it announces) -> read. */
        transient Map<String, Boolean> pushes = new LinkedHashMap<>();
    }

    static class Notification {
        String type;
        /** For PREFERENCE: the settings row (the app's Preference.SubType name) marked new. */
        String subType;
        long expiresIn;
        Map<String, Object> extras = new HashMap<>();
    }

    static class Your {
        String id, userId, nickname, sex, birthYear, relationType, relationday, createTime;
        int avatar;
        Long lastUpdateTime = -1L;
        transient int lines;
    }

    static class Report {
        String id, yourId, yourNickname, description, type;
        long createTimeMillis;
        boolean read;
        Map<String, Object> extra = new HashMap<>();
    }

    static class Analysis {
        String userId, type, status, reportId, error, tip, tipExtra;
        long createTimeMillis, keepAliveTimeMillis;
        transient String yourId, params;
        transient int polls;
    }

    private final Gson gson = new Gson();
    private final String url;
    private final long loadTime = System.currentTimeMillis();
    private final String curationLabel;
    private final List<JsonObject> tips = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Map<String, Integer> hotCounts = new HashMap<>();
    private final Map<String, Long> hotTimes = new HashMap<>();
    private final List<String> logs = new ArrayList<>();
    private final List<String> deleteReasons = new ArrayList<>();
    private long seq = 1000;
    private long lastMillis;

    SolState(String url, Path tipsFile) throws IOException {
        this.url = url;
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(tipsFile), StandardCharsets.UTF_8)).getAsJsonObject();
        curationLabel = data.get("curationLabel").getAsString();
        for (JsonElement tip : data.getAsJsonArray("tips")) {
            tips.add(tip.getAsJsonObject());
        }
    }

    // ---- accounts ----

    synchronized User create(Map<String, String> f) {
        String type = str(f, "loginType") == null ? "EMAIL" : str(f, "loginType").toUpperCase();
        String nickname = str(f, "nickname");
        if (nickname == null) throw new ApiError(400, "nicknamefalse");
        User u = new User();
        if ("EMAIL".equals(type)) {
            String email = str(f, "uniqId") != null ? str(f, "uniqId") : str(f, "email");
            if (email == null || !email.contains("@") || byUniqId(email) != null) throw new ApiError(400, "uniqidfalse");
            if (str(f, "password") == null) throw new ApiError(400, "passwordfalse");
            u.uniqId = email;
            u.password = f.get("password");
        } else if (SOCIAL.contains(type) && str(f, "accessToken") != null) {
            u.socialKey = type + ":" + f.get("accessToken");
            if (bySocial(u.socialKey) != null) throw new ApiError(400, "uniqidfalse");
            u.uniqId = UUID.randomUUID().toString();
        } else {
            throw new ApiError(400, "logintypefalse");
        }
        User inviter = null;
        if (str(f, "inviteId") != null) {
            inviter = users.values().stream().filter(o -> o.inviteId.equalsIgnoreCase(str(f, "inviteId"))).findFirst()
                    .orElseThrow(() -> new ApiError(400, "inviteidfalse"));
        }
        long now = now();
        u.id = String.valueOf(++seq);
        u.loginType = type;
        u.nickname = nickname;
        u.sex = oneOf(f.get("sex"), "MALE", "FEMALE");
        u.birthYear = str(f, "birthYear");
        u.relationStatus = oneOf(f.get("relationStatus"), "SINGLE", "SOMETHING", "RELATIONSHIP", "MARRIED");
        u.avatar = toInt(f.get("avatar"), 0);
        u.beforeId = f.get("beforeId");
        u.referrer = f.get("referrer");
        u.createTime = time(now);
        u.inviteId = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        u.inviteUrl = url + "/invite/" + u.inviteId;
        u.inviteDescription = "친구를 초대하면 한 명마다 코인 " + INVITE_COIN + "개를 드려요 (최대 " + MAX_INVITE + "명)";
        u.inviteMessage = u.nickname + "님이 솔에 초대했어요. 초대 코드: " + u.inviteId;
        // A path: DailyCoinView puts the host in front.
        u.dailyCoinImageUrl = "/images/daily_coin.png";
        u.energy = NEW_USER_COIN;
        // No call of the app saves a tip (hearting happens in the tip web page), so each new
        // account starts with the first tips of the data file saved.
        List<JsonObject> seeded = tips.stream().filter(this::isArticle).limit(SEEDED_TIPS).collect(Collectors.toList());
        for (int i = 0; i < seeded.size(); i++) {
            u.savedTips.put(s(seeded.get(i), "id"), now - i * 60_000L);
        }
        notify(u, "TIP_REPOSITORY", String.valueOf(seeded.size()));
        if (!newTipCategories().isEmpty()) {
            notify(u, "TIP", String.valueOf(tips.stream().filter(t -> isArticle(t) && isNew(t)).count()));
        }
        users.put(u.id, u);
        if (inviter != null && inviter.inviteCount < inviter.maxInviteCount) {
            inviter.inviteCount++;
            inviter.energy += INVITE_COIN;
            notify(inviter, "INVITE_FRIEND", u.nickname);
            inviter.pushes.put(u.id, false);
        }
        return u;
    }

    synchronized User login(Map<String, String> f) {
        User u;
        if (str(f, "storedToken") != null) {
            u = byUniqId(str(f, "uniqId"));
            if (u == null || !f.get("storedToken").equals(u.storedToken)) throw new ApiError(406, "notvalid");
        } else if (str(f, "password") != null) {
            u = byUniqId(str(f, "uniqId"));
            if (u == null || u.password == null || !u.password.equals(f.get("password"))) throw new ApiError(406, "notmatching");
        } else if (str(f, "accessToken") != null && str(f, "loginType") != null) {
            // An unknown social account is refused: the app then hands its fields to the intro
            // page, whose sign-up sends them to POST api/me.
            u = bySocial(f.get("loginType").toUpperCase() + ":" + f.get("accessToken"));
            if (u == null) throw new ApiError(406, "notvalid");
        } else {
            throw new ApiError(400, "loginfalse");
        }
        return u;
    }

    /** Opens a session for the cookie; the stored token is issued at the first login after sign-up or logout. */
    synchronized String openSession(User u) {
        if (u.storedToken == null) u.storedToken = UUID.randomUUID().toString();
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, u.id);
        return sid;
    }

    synchronized User sessionUser(String sid, String uid) {
        return sid != null && uid.equals(sessions.get(sid)) ? users.get(uid) : null;
    }

    synchronized Map<String, Object> loginAnswer(User u, boolean created) {
        Map<String, Object> r = map("user", userJson(u), "tabs", tabs(u));
        if (created) {
            // Paths: RenewTutorialPresenter puts the host in front.
            r.put("tutorialTipUrl", "/tutorial/tip");
            r.put("tutorialReportUrl", "/tutorial/report");
            r.put("tutorialTab", "TIP");
        }
        return r;
    }

    synchronized Map<String, Object> findPassword(String email) {
        if (email == null || byUniqId(email) == null || byUniqId(email).password == null) throw new ApiError(400, "emailfalse");
        return map("email", email);
    }

    synchronized void log(String log) {
        logs.add(log);
    }

    // ---- user ----

    synchronized Map<String, Object> home(User u, boolean init) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        boolean coin = init && !today.equals(u.coinDay);
        if (coin) {
            u.coinDay = today;
            u.energy += DAILY_COIN;
            u.energyInc = DAILY_COIN;
        }
        u.hasDailyCoin = coin;
        JsonObject user = userJson(u);
        u.hasDailyCoin = false;
        List<Object> channels = Arrays.asList(
                map("id", "sol_default", "name", "일반 알림", "description", "공지와 이벤트 알림", "importance", 3),
                map("id", "sol_report", "name", "리포트 알림", "description", "리포트 분석 완료 알림", "importance", 4));
        return map("tabs", tabs(u), "newTipCategories", newTipCategories(), "notificationChannel", channels, "user", user);
    }

    synchronized Map<String, Object> profile(User u) {
        return map("user", userJson(u));
    }

    synchronized Map<String, Object> setProfile(User u, Map<String, String> f) {
        if (f.containsKey("nickname") && str(f, "nickname") == null) throw new ApiError(400, "nicknamefalse");
        if (f.containsKey("avatar")) u.avatar = toInt(f.get("avatar"), u.avatar);
        if (f.containsKey("nickname")) u.nickname = str(f, "nickname");
        if (f.containsKey("sex")) u.sex = oneOf(f.get("sex"), "MALE", "FEMALE");
        if (f.containsKey("birthYear")) u.birthYear = str(f, "birthYear");
        if (f.containsKey("relationStatus")) u.relationStatus = oneOf(f.get("relationStatus"), "SINGLE", "SOMETHING", "RELATIONSHIP", "MARRIED");
        return profile(u);
    }

    synchronized void logout(User u, String sid) {
        sessions.remove(sid);
        u.storedToken = null;
    }

    synchronized void delete(User u, String reason) {
        users.remove(u.id);
        sessions.values().removeIf(u.id::equals);
        deleteReasons.add(reason);
    }

    synchronized void setTutorial(User u) {
        u.tutorialDone = true;
    }

    /** A new post on a board (NOTICE or FAQ) marks that settings row new for every user. */
    synchronized void postBoard(String board) {
        for (User u : users.values()) {
            notify(u, "PREFERENCE", board).subType = board;
        }
    }

    synchronized void removeNotification(User u, String type) {
        u.notifications.remove(type);
    }

    synchronized void setPushToken(User u, String token) {
        u.pushToken = token;
    }

    synchronized void unsetPush(User u, String id) {
        if (!u.pushes.containsKey(id)) throw new ApiError(404, "notfound");
        u.pushes.put(id, true);
    }

    // ---- tips ----

    synchronized Map<String, Object> tipHome() {
        Set<String> categories = new LinkedHashSet<>();
        categories.add(curationLabel);
        tips.forEach(t -> categories.add(s(t, "category")));
        return map("curations", curations(), "categories", categories, "logData", map("from", "tip", "category", curationLabel));
    }

    synchronized Map<String, Object> tipCategory(String name) {
        List<JsonObject> list = curationLabel.equals(name) ? curations() : tips.stream()
                .filter(t -> s(t, "category").equals(name))
                .sorted((a, b) -> Long.compare(pubDate(b), pubDate(a)))
                .map(t -> tipJson(t, null)).collect(Collectors.toList());
        return map("category", list, "logData", map("from", "tip", "category", name));
    }

    synchronized Map<String, Object> tipSeries(String seriesId) {
        return map("series", tips.stream().filter(t -> s(t, "series") != null && s(t, "series").equals(seriesId))
                .map(t -> tipJson(t, null)).collect(Collectors.toList()));
    }

    synchronized Map<String, Object> search(User u, String keyword) {
        String k = keyword == null ? "" : keyword.trim();
        if (k.isEmpty()) return map("searches", new ArrayList<>());
        u.searchHistory.remove(k);
        u.searchHistory.addFirst(k);
        while (u.searchHistory.size() > MAX_HISTORY) u.searchHistory.removeLast();
        hotCounts.merge(k, 1, Integer::sum);
        hotTimes.put(k, now());
        String lower = k.toLowerCase();
        return map("searches", tips.stream().filter(this::isArticle)
                .filter(t -> Arrays.asList("title", "category", "seriesName", "header").stream()
                        .anyMatch(f -> s(t, f) != null && s(t, f).toLowerCase().contains(lower)))
                .map(t -> tipJson(t, null)).collect(Collectors.toList()));
    }

    synchronized Map<String, Object> searchLists(User u) {
        List<String> hot = hotCounts.keySet().stream()
                .sorted((a, b) -> hotCounts.get(a).equals(hotCounts.get(b)) ? Long.compare(hotTimes.get(b), hotTimes.get(a))
                        : hotCounts.get(b) - hotCounts.get(a))
                .limit(MAX_HISTORY).collect(Collectors.toList());
        return map("tipSearchHot", hot, "tipSearchHistory", new ArrayList<>(u.searchHistory));
    }

    synchronized void deleteSearch(User u, String keyword, boolean all) {
        if (all) u.searchHistory.clear();
        else u.searchHistory.remove(keyword);
    }

    /** Saved tips, newest heart first, PAGE_SIZE per page after the cursor (a heartTimeMillis). */
    synchronized Map<String, Object> savedTips(User u, Long cursor) {
        return map("tips", u.savedTips.entrySet().stream()
                .filter(e -> cursor == null || e.getValue() < cursor)
                .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .limit(PAGE_SIZE)
                .map(e -> tipJson(tips.stream().filter(t -> s(t, "id").equals(e.getKey())).findFirst().get(), e.getValue()))
                .collect(Collectors.toList()));
    }

    synchronized void deleteSavedTips(User u, String ids) {
        u.savedTips.keySet().removeAll(Arrays.asList(ids.split(",")));
    }

    // ---- partners ----

    synchronized Map<String, Object> yours(User u) {
        List<Your> list = new ArrayList<>(u.yours);
        Collections.reverse(list);
        return map("yours", list);
    }

    synchronized Map<String, Object> createYour(User u, Map<String, String> f) {
        if (u.yours.size() >= MAX_YOUR) throw new ApiError(400, "maxyourfalse");
        Your y = new Your();
        checkNickname(u, y, str(f, "nickname"));
        y.id = "y" + (++seq);
        y.userId = u.id;
        y.createTime = time(now());
        applyYour(y, f);
        u.yours.add(y);
        return map("your", y);
    }

    synchronized Map<String, Object> modifyYour(User u, String id, Map<String, String> f) {
        Your y = your(u, id);
        if (f.containsKey("nickname")) checkNickname(u, y, str(f, "nickname"));
        applyYour(y, f);
        return map("your", y);
    }

    synchronized void deleteYour(User u, String id) {
        u.yours.remove(your(u, id));
    }

    synchronized Map<String, Object> addMessage(User u, String yourId, String text) {
        Your y = your(u, yourId);
        y.lines = (int) Arrays.stream(text.split("\n")).filter(l -> !l.trim().isEmpty()).count();
        y.lastUpdateTime = now();
        return map("yourId", y.id, "lines", y.lines);
    }

    // ---- reports ----

    synchronized Map<String, Object> analyze(User u, String type, String yourId, String params) {
        Analysis a = new Analysis();
        a.userId = u.id;
        a.type = type;
        a.createTimeMillis = now();
        a.keepAliveTimeMillis = a.createTimeMillis + 60_000;
        Your y = u.yours.stream().filter(o -> o.id.equals(yourId)).findFirst().orElse(null);
        Report old = u.reports.stream().filter(r -> r.yourId.equals(yourId) && r.type.equals(type)).findFirst().orElse(null);
        if (y == null || old != null) {
            // The app reads a refusal from the status, not from an HTTP error.
            a.status = "FAIL";
            a.error = y == null ? "yourfalse" : "alreadyanalyzedfalse";
            a.reportId = old == null ? null : old.id;
            return map("analysisStatus", a);
        }
        u.surveys.put(yourId + "/" + type, params);
        a.status = "RUNNING";
        a.yourId = yourId;
        a.params = params;
        loadingTip(a);
        u.analysis = a;
        return map("analysisStatus", a);
    }

    synchronized Map<String, Object> analysisStatus(User u) {
        Analysis a = u.analysis;
        if (a == null) throw new ApiError(404, "noanalysis");
        if ("RUNNING".equals(a.status) && ++a.polls >= POLLS_TO_END) {
            Your y = u.yours.stream().filter(o -> o.id.equals(a.yourId)).findFirst().orElse(null);
            if (y == null) {
                a.status = "FAIL";
                a.error = "yourfalse";
            } else {
                Report r = new Report();
                r.id = "r" + (++seq);
                r.yourId = y.id;
                r.yourNickname = y.nickname;
                r.type = a.type;
                r.description = y.nickname + "님과의 " + a.type + " 리포트";
                r.createTimeMillis = now();
                r.extra.put("params", a.params);
                u.reports.add(r);
                u.pushes.put(r.id, false);
                notify(u, "REPORT_REPOSITORY", String.valueOf(u.reports.size()));
                a.status = "END";
                a.reportId = r.id;
            }
        } else if ("RUNNING".equals(a.status)) {
            loadingTip(a);
        }
        return map("analysisStatus", a);
    }

    synchronized Map<String, Object> surveyDetail(User u, String type, String yourId) {
        Your y = your(u, yourId);
        Report old = u.reports.stream().filter(r -> r.yourId.equals(yourId) && r.type.equals(type)).findFirst().orElse(null);
        return map("type", type, "your", y, "lines", y.lines, "params", u.surveys.get(yourId + "/" + type),
                "reportId", old == null ? null : old.id);
    }

    /** Saved reports, newest first, PAGE_SIZE per page after the cursor (a createTimeMillis). */
    synchronized Map<String, Object> reports(User u, Long cursor) {
        return map("reports", u.reports.stream()
                .filter(r -> cursor == null || r.createTimeMillis < cursor)
                .sorted((a, b) -> Long.compare(b.createTimeMillis, a.createTimeMillis))
                .limit(PAGE_SIZE).collect(Collectors.toList()));
    }

    synchronized void deleteReports(User u, String ids) {
        List<String> list = Arrays.asList(ids.split(","));
        u.reports.removeIf(r -> list.contains(r.id));
    }

    // ---- store ----

    /** Checks the purchase by reading its JSON (the signature cannot be checked here); credits each order once. */
    synchronized Map<String, Object> purchase(User u, String signedData, String extra) {
        String orderId, productId;
        try {
            JsonObject p = new JsonParser().parse(signedData).getAsJsonObject();
            orderId = s(p, "orderId");
            productId = s(p, "productId");
        } catch (RuntimeException e) {
            throw new ApiError(400, "purchasefalse");
        }
        if (orderId == null || !SKU_COINS.containsKey(productId)) throw new ApiError(400, "purchasefalse");
        if (orders.containsKey(orderId)) throw new ApiError(400, "alreadypurchased");
        orders.put(orderId, u.id);
        u.energy += SKU_COINS.get(productId);
        u.energyInc = SKU_COINS.get(productId);
        return map("orderId", orderId, "productId", productId, "count", SKU_COINS.get(productId), "energy", u.energy, "extra", extra);
    }

    // ---- helpers ----

    private JsonObject userJson(User u) {
        u.newCount = (int) u.pushes.values().stream().filter(read -> !read).count();
        return gson.toJsonTree(u).getAsJsonObject();
    }

    private Map<String, Object> tabs(User u) {
        String base = url + "/api/" + u.id;
        return map("TIP", base + "/tip/html", "REPORT", base + "/report/curation/html",
                "COMMUNITY", base + "/community/html", "STORE", base + "/store/playstore/html");
    }

    private Notification notify(User u, String type, String description) {
        Notification n = new Notification();
        n.type = type;
        n.expiresIn = System.currentTimeMillis() + 7 * DAY;
        n.extras.put("description", description);
        u.notifications.put(type, n);
        return n;
    }

    private Your your(User u, String id) {
        return u.yours.stream().filter(o -> o.id.equals(id)).findFirst().orElseThrow(() -> new ApiError(400, "yourfalse"));
    }

    private void checkNickname(User u, Your self, String nickname) {
        if (nickname == null || u.yours.stream().anyMatch(o -> o != self && o.nickname.equals(nickname))) {
            throw new ApiError(400, "nicknamefalse");
        }
    }

    private void applyYour(Your y, Map<String, String> f) {
        if (f.containsKey("nickname")) y.nickname = str(f, "nickname");
        if (f.containsKey("avatar")) y.avatar = toInt(f.get("avatar"), y.avatar);
        if (f.containsKey("sex")) y.sex = oneOf(f.get("sex"), "MALE", "FEMALE");
        if (f.containsKey("birthYear")) y.birthYear = str(f, "birthYear");
        if (f.containsKey("relationType")) y.relationType = str(f, "relationType");
        if (f.containsKey("relationday")) y.relationday = str(f, "relationday");
    }

    private void loadingTip(Analysis a) {
        JsonObject t = tips.get(a.polls % tips.size());
        a.tip = s(t, "title");
        a.tipExtra = s(t, "category");
    }

    private List<JsonObject> curations() {
        return tips.stream().filter(t -> t.has("curation") && t.get("curation").getAsBoolean())
                .map(t -> tipJson(t, null)).collect(Collectors.toList());
    }

    private List<String> newTipCategories() {
        return tips.stream().filter(t -> isArticle(t) && isNew(t)).map(t -> s(t, "category")).distinct().collect(Collectors.toList());
    }

    /** The tip as the app's model.Tip reads it, without the data file's own keys. */
    private JsonObject tipJson(JsonObject t, Long heartTimeMillis) {
        JsonObject o = t.deepCopy();
        o.remove("series");
        o.remove("daysAgo");
        o.remove("curation");
        o.addProperty("pubDate", pubDate(t));
        o.addProperty("isNew", isNew(t));
        if (heartTimeMillis != null) o.addProperty("heartTimeMillis", heartTimeMillis);
        return o;
    }

    private boolean isArticle(JsonObject t) {
        return "tip".equals(s(t, "type")) || "top".equals(s(t, "type"));
    }

    private boolean isNew(JsonObject t) {
        return pubDate(t) > System.currentTimeMillis() - NEW_TIP_DAYS * DAY;
    }

    private long pubDate(JsonObject t) {
        return loadTime - t.get("daysAgo").getAsLong() * DAY;
    }

    private User byUniqId(String uniqId) {
        return users.values().stream().filter(u -> u.uniqId.equals(uniqId)).findFirst().orElse(null);
    }

    private User bySocial(String key) {
        return users.values().stream().filter(u -> key.equals(u.socialKey)).findFirst().orElse(null);
    }

    /** Strictly increasing millis, so cursors over creation times never skip an entry. */
    private long now() {
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
        return lastMillis;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String str(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static String oneOf(String value, String... allowed) {
        return value != null && Arrays.asList(allowed).contains(value.toUpperCase()) ? value.toUpperCase() : null;
    }

    /** Page JSON turns numbers into doubles ("3.0"), so the number is read as a double. */
    private static int toInt(String value, int fallback) {
        try {
            return (int) Double.parseDouble(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
