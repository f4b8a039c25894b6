package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement of the app's own server, which can't be had here: a small HTTP server on the JDK's
 * HttpServer that answers the app's form POSTs as {code, status, msg, data}, keeps its state in memory and
 * is seeded from stubs/server/seed.json (users with MD5 password hashes, the entry-fee setting,
 * agreement pages and rule texts). A sent SMS code is random, kept with the phone and printed here.
 * It also sells VIP plans through orders that only pay/notify marks paid, and keeps the daily sign-in
 * and the relations between users (hidden moments, stealth, blacklist, remark).
 * It also keeps the profile edits (fields picked from the seed's options, photos, avatar, video, type) and
 * stores uploaded files, served back under upload/.
 * It shows other users' profiles with follows, call checks (status, balance) and their posts and circle.
 * It keeps posts with likes and comments, hearts sent to authors, the feed, new posts and reports.
 * It runs the circles (app/circle/...), whose paid joins, guards and unlocks are orders too.
 * It answers the level and score rules, pages the couples and keeps the groups' notices for their owners.
 * Start it alone with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.ReplacementServer
 */
public class ReplacementServer {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern FILE_NAME = Pattern.compile("[\\w-]+(\\.[\\w-]+)*");
    private static final Pattern EXTENSION = Pattern.compile("\\.[A-Za-z0-9]{1,5}$");
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final long CODE_INTERVAL_MS = 60 * 1000;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject post) -> post.get("createtime").getAsString())
            .thenComparing(post -> post.get("id").getAsLong()).reversed();

    /** An SMS code sent to a phone. */
    public static final class SmsCode {
        public final String code;
        final long sentAt;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    /** Users by login name (phone); each is the seed's JSON object, edited in place. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Signed-in users by token. */
    public final Map<String, JsonObject> tokens = new HashMap<>();
    /** Codes sent, by phone. */
    public final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Ids of the users whose entry fee is paid. */
    public final Set<Long> entryFeePaid = new HashSet<>();
    /** Orders by orderId: orderId, userId, kind "vip", planId, payType, amount, paid. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Relations by viewerId + ">" + targetId: notDongtaiState, isinvisible, bgbeizhu, blocked, followed. */
    public final Map<String, JsonObject> relations = new HashMap<>();
    /** Settings: frontPay (1 = an entry fee is asked), signInCoins, emailSh, wxPayState, vipPlans (days 0 = permanent). */
    public final JsonObject config;
    /** Uploaded files by their new name (random, with the original extension), served under upload/. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Posts (moments) as seeded: id, userid, message, imageType, imageList, image, seconds, createtime, givenum, commentnum, circleId; likers (user ids), city. */
    public final List<JsonObject> posts = new ArrayList<>();
    /** Comments: id, dongtaiId, userId, message, createtime, replies (id, userId, nick, message, createtime), likers. */
    public final List<JsonObject> comments = new ArrayList<>();
    /** Reports: id, reporterId, bjbid, leixing, feedbacktype, message, images (URLs), createtime. */
    public final List<JsonObject> reports = new ArrayList<>();
    private long lastCommentId;
    /** Circles: id, name, head, ownerId, members (user ids) and CircleBean fields. */
    public final List<JsonObject> circles = new ArrayList<>();
    /** Each user's standing in a circle, by circleId + ">" + userId (see standing()). */
    public final Map<String, JsonObject> standings = new LinkedHashMap<>();
    /** Circle-master applications: userId, state (0 pending), nick, platform, wechatNum, definition, video, videoCover. */
    public final List<JsonObject> masterApplications = new ArrayList<>();
    /** Visits by circle id: userId, time. */
    public final Map<String, List<Map<String, Object>>> visits = new HashMap<>();
    /** What the profile fields are picked from: heights, weights, incomes, jobs, regions, definitions; circleClasses (circle categories). */
    private final JsonObject options;
    private final JsonObject newUser;
    /** A new circle's fields before its owner's choices. */
    private final JsonObject newCircle;
    private final JsonObject profileDefaults;
    private final JsonObject pages;
    private final JsonObject rules;
    /** The rules page's texts: levelRuleTitle, levelRules, scoreRuleTitle, scoreRules. */
    public final JsonObject levelRules;
    /** Couples: id, manId, womanId (user ids). */
    public final List<JsonObject> couples = new ArrayList<>();
    /** Groups (公会): id, name, ownerId, noticeTitle, noticeContent. */
    public final List<JsonObject> groups = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private String baseUrl;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("[server] listening on http://127.0.0.1:" + port + "/");
    }

    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(port);
        server.http.start();
        return server;
    }

    private ReplacementServer(int port) throws IOException {
        JsonObject seed = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        seed.getAsJsonArray("users").forEach(u -> users.put(u.getAsJsonObject().get("loginname").getAsString(), u.getAsJsonObject()));
        newUser = seed.getAsJsonObject("newUser");
        newCircle = seed.getAsJsonObject("newCircle");
        profileDefaults = seed.getAsJsonObject("profile");
        config = seed.getAsJsonObject("config");
        pages = seed.getAsJsonObject("pages");
        rules = seed.getAsJsonObject("rules");
        levelRules = seed.getAsJsonObject("levelRules");
        seed.getAsJsonArray("couples").forEach(e -> couples.add(e.getAsJsonObject()));
        seed.getAsJsonArray("groups").forEach(e -> groups.add(e.getAsJsonObject()));
        options = seed.getAsJsonObject("options");
        seed.getAsJsonArray("posts").forEach(e -> posts.add(e.getAsJsonObject()));
        seed.getAsJsonArray("circles").forEach(e -> circles.add(e.getAsJsonObject()));
        routes.put("app/checkPhone", this::checkPhone);
        routes.put("app/checkLogin", p -> reply(0, "ok", null));
        routes.put("app/sendLoginCode", this::sendLoginCode);
        routes.put("app/login", this::login);
        routes.put("app/completeMaterial", signedIn(this::completeMaterial));
        routes.put("app/payConfig", signedIn((user, p) -> reply(0, "ok", config)));
        routes.put("app/payStatus", signedIn(this::payStatus));
        routes.put("app/getMessage", signedIn((user, p) -> reply(0, "ok", profile(user))));
        routes.put("app/updateDisturb", signedIn(this::updateDisturb));
        routes.put("app/qiandao", signedIn(this::qiandao));
        routes.put("app/vipList", signedIn(this::vipList));
        routes.put("app/youthModeStatus", signedIn((user, p) -> reply(0, "ok",
                Map.of("youngMode", user.has("teenagers") ? user.get("teenagers").getAsString() : "0"))));
        routes.put("app/openVip", signedIn(this::openVip));
        routes.put("pay/notify", this::payNotify);
        routes.put("app/noLookUdongtai", related("gbuserid", (user, r, p) -> {
            r.addProperty("notDongtaiState", 1);
            return reply(0, "设置成功", null);
        }));
        routes.put("app/quxiaoNoLookUdongtai", related("gbuserid", (user, r, p) -> {
            r.addProperty("notDongtaiState", 2);
            return reply(0, "已取消", null);
        }));
        routes.put("app/stealth", related("userid", (user, r, p) -> {
            if (!isVip(user)) {
                return reply(1, "开通VIP后才能使用隐身功能", null);
            }
            r.addProperty("isinvisible", "1".equals(p.get("leixing")) ? 1 : 0);
            return reply(0, "设置成功", null);
        }));
        routes.put("app/lahei", related("lhuserid", (user, r, p) -> {
            if (r.get("blocked").getAsBoolean()) {
                return reply(1, "已在黑名单中", null);
            }
            r.addProperty("blocked", true);
            return reply(0, "拉黑成功", null);
        }));
        routes.put("app/remark", related("userid", (user, r, p) -> {
            r.addProperty("bgbeizhu", p.getOrDefault("content", ""));
            return reply(0, "备注成功", null);
        }));
        Map.of("app/getShengao", "heights", "app/getTizhong", "weights", "app/getNianShouRu", "incomes", "app/getZhiYe", "jobs")
                .forEach((route, list) -> routes.put(route, signedIn((user, p) -> reply(0, "ok", options.get(list)))));
        routes.put("app/getCity", signedIn((user, p) -> reply(0, "ok", Map.of("list", options.get("regions")))));
        routes.put("app/getDefinition", p -> reply(0, "ok", options.get("definitions")));
        routes.put("app/upbirthday", signedIn(this::upBirthday));
        routes.put("app/upsex", signedIn((user, p) -> {
            String sex = p.getOrDefault("sex", "");
            if (!sex.equals("1") && !sex.equals("2")) {
                return reply(1, "性别不正确", null);
            }
            user.addProperty("sex", sex);
            return reply(0, "修改成功", null);
        }));
        routes.put("app/upshengao", choice("shengao", "heights", "请选择身高"));
        routes.put("app/uptizhong", choice("tizhong", "weights", "请选择体重"));
        routes.put("app/upnianshouru", choice("nianshouru", "incomes", "请选择年收入"));
        routes.put("app/upzhiye", signedIn(this::upZhiye));
        routes.put("app/saveaddress", signedIn(this::saveAddress));
        routes.put("app/upxingxiang", signedIn((user, p) -> {
            List<String> photos = csv(p.get("pic"));
            if (photos.size() > 6) {
                return reply(1, "最多上传6张照片", null);
            }
            user.addProperty("xingxiang", String.join(",", photos));
            return reply(0, "保存成功", user.get("xingxiang").getAsString());
        }));
        routes.put("app/delxxpic", signedIn((user, p) -> {
            List<String> photos = new ArrayList<>(csv(user.has("xingxiang") ? user.get("xingxiang").getAsString() : null));
            if (!photos.remove(p.getOrDefault("pic", ""))) {
                return reply(1, "照片不存在", null);
            }
            user.addProperty("xingxiang", String.join(",", photos));
            return reply(0, "删除成功", user.get("xingxiang").getAsString());
        }));
        routes.put("app/uppic", signedIn((user, p) -> {
            if (p.getOrDefault("image", "").isEmpty()) {
                return reply(1, "请上传头像", null);
            }
            user.addProperty("pic", p.get("image"));
            return reply(0, "头像修改成功", pic(user));
        }));
        routes.put("app/upVideo", signedIn((user, p) -> {
            String video = p.getOrDefault("video", "");
            user.addProperty("video", video);
            if (!video.isEmpty()) {
                user.addProperty("videostate", 0);
            }
            return reply(0, "ok", video);
        }));
        routes.put("app/upDefinition", signedIn((user, p) -> {
            if (!options.getAsJsonArray("definitions").contains(new JsonPrimitive(p.getOrDefault("definition", "")))) {
                return reply(1, "请选择类型", null);
            }
            user.addProperty("definition", p.get("definition"));
            return reply(0, "修改成功", null);
        }));
        routes.put("app/lookTinfo", signedIn(this::lookTinfo));
        routes.put("app/guanzhu", signedIn(this::guanzhu));
        routes.put("app/userDongtai", signedIn(this::userDongtai));
        routes.put("app/userChatStatus", signedIn((user, p) -> {
            JsonObject target = userByCode(p.get("toUserId"));
            return target == null ? reply(1, "用户不存在", null) : reply(0, "ok", Map.of(
                    "voiceStatus", text(target, "voiceStatus", "0"), "videoStatus", text(target, "videoStatus", "0")));
        }));
        routes.put("app/isHaveBalance", signedIn((user, p) -> {
            JsonObject target = userByCode(p.get("tengxuncode"));
            return target == null ? reply(1, "用户不存在", null) : reply(0, "ok", Map.of("free", "0",
                    "isEnoughVideo", coins(user) >= price(target, "videoPrice") ? "1" : "0",
                    "isEnoughVoice", coins(user) >= price(target, "voicePrice") ? "1" : "0"));
        }));
        routes.put("app/whetherToMatchInTheVideo", signedIn((user, p) -> {
            JsonObject target = userByCode(p.get("txCode"));
            if (target == null) {
                return reply(1, "用户不存在", null);
            }
            if (coins(user) < price(target, "videoPrice")) {
                return reply(1, "余额不足", null);
            }
            return reply(0, "ok", Map.of("jieguo", target.has("inCall") && target.get("inCall").getAsBoolean() ? "0" : "1"));
        }));
        routes.put("app/getDongtaiDetail", signedIn(this::dongtaiDetail));
        routes.put("app/updateDongtaiLike", signedIn((user, p) -> like(byId(posts, p.get("dongtaiId")), "动态不存在", user, p, "givenum")));
        routes.put("app/getDpinglunList", signedIn(this::commentList));
        routes.put("app/dynamicallyComment", signedIn(this::comment));
        routes.put("app/replyToComments", signedIn((user, p) -> {
            JsonObject comment = byId(comments, p.get("commentid"));
            if (comment == null) {
                return reply(1, "评论不存在", null);
            }
            if (p.getOrDefault("message", "").isBlank()) {
                return reply(1, "请输入评论内容", null);
            }
            JsonObject reply = said(comment.getAsJsonArray("replies").size() + 1, user, p.get("message"));
            reply.add("nick", user.get("nick"));
            comment.getAsJsonArray("replies").add(reply);
            return reply(0, "回复成功", null);
        }));
        routes.put("app/updatePinglunLike", signedIn((user, p) -> like(byId(comments, p.get("commentid")), "评论不存在", user, p, null)));
        routes.put("app/delComment", signedIn((user, p) -> {
            JsonObject comment = byId(comments, p.get("id"));
            if (comment == null) {
                return reply(1, "评论不存在", null);
            }
            JsonObject post = byId(posts, comment.get("dongtaiId").getAsString());
            // the comment's author, or the post's author, may delete it
            if (!comment.get("userId").equals(user.get("id")) && (post == null || !post.get("userid").equals(user.get("id")))) {
                return reply(1, "只能删除自己的评论", null);
            }
            comments.remove(comment);
            if (post != null) {
                count(post, "commentnum", -1);
            }
            return reply(0, "删除成功", null);
        }));
        routes.put("app/delDongtai", signedIn((user, p) -> {
            JsonObject post = byId(posts, p.get("id"));
            if (post == null) {
                return reply(1, "动态不存在", null);
            }
            if (!post.get("userid").equals(user.get("id"))) {
                return reply(1, "只能删除自己的动态", null);
            }
            posts.remove(post);
            comments.removeIf(c -> c.get("dongtaiId").equals(post.get("id")));
            return reply(0, "删除成功", null);
        }));
        routes.put("app/beckoningGift", signedIn((user, p) -> {
            JsonObject author = userById(p.getOrDefault("userid", "").trim());
            if (author == null) {
                return reply(1, "用户不存在", null);
            }
            if (author == user) {
                return reply(1, "不能给自己送心动", null);
            }
            JsonObject relation = relation(user.get("id").getAsString(), author.get("id").getAsString(), true);
            if (relation.has("beckoned") && relation.get("beckoned").getAsBoolean()) {
                return reply(1, "已经心动过了", null);
            }
            relation.addProperty("beckoned", true);
            return reply(0, "心动成功", Map.of("svgaaddress", absolute("gift/heart.svga")));
        }));
        routes.put("app/dynamicNew", signedIn(this::dynamicNew));
        routes.put("app/dongtaiList", signedIn((user, p) -> reply(0, "ok", newest(user, p, post -> {
            JsonObject relation = relation(user.get("id").getAsString(), post.get("userid").getAsString(), false);
            return relation.get("notDongtaiState").getAsInt() != 1 && !relation.get("blocked").getAsBoolean();
        }))));
        routes.put("app/myCircles", signedIn((user, p) -> reply(0, "ok", circles.stream()
                .filter(c -> member(c, user.get("id").getAsString())).map(c -> Map.of("id", c.get("id").getAsLong(),
                        "minGroupName", c.get("name").getAsString(), "groupHeads", absolute(c.get("head").getAsString()))).toList())));
        routes.put("app/addFeedbackList", signedIn((user, p) -> reply(0, "ok", List.of("恶意骚扰", "诈骗", "政治暴恐", "盗用侵权", "传播谣言", "其他"))));
        routes.put("app/addFeedback", signedIn(this::addFeedback));
        circleRoutes();
        for (String name : rules.keySet()) {
            Map<String, String> data = Map.of("text", rules.get(name).getAsString());
            routes.put("app/rule/" + name, p -> reply(0, "ok", data));
        }
        routes.put("app/getRules", signedIn((user, p) -> reply(0, "ok", levelRules)));
        routes.put("app/coupleList", signedIn((user, p) -> reply(0, "ok", couples.stream().skip((pageNo(p) - 1) * 10L).limit(10)
                .map(c -> {
                    JsonObject man = userById(c.get("manId").getAsString());
                    JsonObject woman = userById(c.get("womanId").getAsString());
                    return Map.of("manNick", man.get("nick").getAsString(), "manPic", pic(man),
                            "womanNick", woman.get("nick").getAsString(), "womanPic", pic(woman));
                }).toList())));
        routes.put("app/group/updateNotice", signedIn((user, p) -> {
            JsonObject group = byId(groups, p.get("groupId"));
            if (group == null) {
                return reply(1, "公会不存在", null);
            }
            if (!group.get("ownerId").equals(user.get("id"))) {
                return reply(1, "只有会长可以修改公告", null);
            }
            group.addProperty("noticeTitle", p.getOrDefault("noticeTitle", ""));
            group.addProperty("noticeContent", p.getOrDefault("noticeContent", ""));
            return reply(0, "修改成功", null);
        }));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("html/") && pages.has(path.substring(5))) {
            body = pages.get(path.substring(5)).getAsString().getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.equals("pay/h5")) {
            String orderId = parseForm(exchange.getRequestURI().getRawQuery()).getOrDefault("orderId", "").replaceAll("\\W", "");
            body = ("<html><head><meta charset=\"utf-8\"><title>等待支付</title></head><body><h3>订单 " + orderId
                    + " 等待支付</h3><p>请在微信中完成支付。</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.matches("(image|voice|video|gift)/.*") && FILE_NAME.matcher(path.substring(path.indexOf('/') + 1)).matches()
                && Files.isRegularFile(Paths.get("stubs/server", path))) {
            body = Files.readAllBytes(Paths.get("stubs/server", path));
            type = fileType(path);
        } else if (path.startsWith("upload/") && uploads.containsKey(path.substring(7))) {
            body = uploads.get(path.substring(7));
            type = fileType(path);
        } else if (path.equals("app/upload")) {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] file = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                body = gson.toJson(upload(query, file)).getBytes(StandardCharsets.UTF_8);
            }
        } else if (routes.containsKey(path)) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] form = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                Map<String, String> params = contentType != null && contentType.startsWith("multipart/form-data")
                        ? parseMultipart(contentType, form) : parseForm(new String(form, StandardCharsets.UTF_8));
                System.out.println("[server] " + path + " " + params.keySet());
                body = gson.toJson(routes.get(path).apply(params)).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            status = 404;
            body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String fileType(String name) {
        return switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase()) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "mp4" -> "video/mp4";
            case "wav" -> "audio/wav";
            default -> "application/octet-stream";
        };
    }

    /** A raw file upload (the body is the file): kept under a new random name with the original extension. */
    private Object upload(Map<String, String> query, byte[] file) {
        if (!tokens.containsKey(query.getOrDefault("token", ""))) {
            return reply(1001, "请先登录", null);
        }
        return reply(0, "上传成功", store(query.getOrDefault("name", ""), file));
    }

    /** Keeps a file under a new random name with the original's extension; its URL. */
    private String store(String originalName, byte[] file) {
        Matcher ext = EXTENSION.matcher(originalName);
        String name = UUID.randomUUID().toString().replace("-", "") + (ext.find() ? ext.group() : "");
        uploads.put(name, file);
        return baseUrl + "upload/" + name;
    }

    /** A multipart/form-data body: text parts as params; file parts are stored, their URLs comma-joined under the part's name. */
    private Map<String, String> parseMultipart(String contentType, byte[] form) {
        Map<String, String> params = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) {
            return params;
        }
        // ISO-8859-1 maps bytes to chars one to one, so file contents survive the split
        for (String part : new String(form, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            String headers = end < 0 ? "" : part.substring(0, end);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(headers);
            if (!file.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            } else if (!file.group(1).isEmpty()) {
                params.merge(name.group(1), store(file.group(1), content), (a, b) -> a + "," + b);
            }
        }
        return params;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : (form == null ? "" : form).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("status", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private Object checkPhone(Map<String, String> p) {
        String phone = p.getOrDefault("loginname", "").trim();
        if (!PHONE.matcher(phone).matches()) {
            return reply(1, "手机号格式不正确", null);
        }
        return reply(0, "ok", null);
    }

    private interface UserRoute {
        Object apply(JsonObject user, Map<String, String> params);
    }

    /** A route for signed-in users: the token names the user, else code 1001. */
    private Function<Map<String, String>, Object> signedIn(UserRoute route) {
        return p -> {
            JsonObject user = tokens.get(p.getOrDefault("token", ""));
            return user == null ? reply(1001, "登录已过期，请重新登录", null) : route.apply(user, p);
        };
    }

    private Object sendLoginCode(Map<String, String> p) {
        String phone = p.getOrDefault("loginname", "").trim();
        if (!PHONE.matcher(phone).matches()) {
            return reply(1, "手机号格式不正确", null);
        }
        SmsCode last = smsCodes.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < CODE_INTERVAL_MS) {
            return reply(1, "请勿频繁获取验证码", null);
        }
        SmsCode code = new SmsCode(String.format("%06d", random.nextInt(1_000_000)), now);
        smsCodes.put(phone, code);
        System.out.println("[server] SMS code for " + phone + ": " + code.code);
        return reply(0, "验证码已发送", null);
    }

    private Object login(Map<String, String> p) {
        String phone = p.getOrDefault("loginname", "").trim();
        JsonObject user = users.get(phone);
        if ("2".equals(p.get("loginType"))) {
            SmsCode code = smsCodes.get(phone);
            if (code == null) {
                return reply(1, "请先获取验证码", null);
            }
            if (System.currentTimeMillis() - code.sentAt > CODE_LIFETIME_MS) {
                return reply(1, "验证码已过期，请重新获取", null);
            }
            if (!code.code.equals(p.getOrDefault("code", "").trim())) {
                return reply(1, "验证码错误", null);
            }
            smsCodes.remove(phone);
            if (user == null) {
                user = register(phone);
            }
        } else if (user == null) {
            return reply(1, "账号不存在，请先注册", null);
        } else if (!user.get("password").getAsString().equalsIgnoreCase(p.getOrDefault("password", ""))) {
            return reply(1, "账号或密码错误", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("user", profile(user));
        return reply(0, "登录成功", data);
    }

    /** A phone signing in by SMS code for the first time gets a new account, profile not complete. */
    private JsonObject register(String phone) {
        long id = users.values().stream().mapToLong(u -> u.get("id").getAsLong()).max().orElse(0) + 1;
        JsonObject user = newUser.deepCopy();
        user.addProperty("id", id);
        user.addProperty("loginname", phone);
        user.addProperty("password", "");
        user.addProperty("usercode", String.valueOf(100000 + id));
        user.addProperty("tengxuncode", String.valueOf(100000 + id));
        user.addProperty("invitationcode", "INV" + id);
        user.addProperty("createtime", LocalDateTime.now().format(TIME));
        users.put(phone, user);
        return user;
    }

    private Object completeMaterial(JsonObject user, Map<String, String> p) {
        String sex = p.getOrDefault("sex", "");
        if (!sex.equals("1") && !sex.equals("2")) {
            return reply(1, "请选择性别", null);
        }
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(p.getOrDefault("shengri", ""), DateTimeFormatter.ofPattern("y-M-d"));
        } catch (DateTimeParseException e) {
            return reply(1, "请选择生日", null);
        }
        if (birthday.plusYears(18).isAfter(LocalDate.now())) {
            return reply(1, "未满18岁不能注册", null);
        }
        String image = p.getOrDefault("ossImage", "");
        String nick = p.getOrDefault("nicheng", "");
        user.addProperty("sex", sex);
        user.addProperty("birthday", birthday.toString());
        user.addProperty("pic", absolute(image));
        user.addProperty("nick", nick.isEmpty() ? "用户" + user.get("usercode").getAsString() : nick);
        if (!p.getOrDefault("password", "").isEmpty()) {
            user.addProperty("password", p.get("password"));
        }
        user.addProperty("iswanshan", 1);
        return reply(0, "资料已完善", null);
    }

    private Object payStatus(JsonObject user, Map<String, String> p) {
        if (config.get("frontPay").getAsInt() != 1 || entryFeePaid.contains(user.get("id").getAsLong())) {
            return reply(0, "ok", null);
        }
        return reply(1002, "请先支付入场费", null);
    }

    /** The user as the app shows it: the seed's profile defaults, the user's fields, VIP state, no secrets. */
    private JsonObject profile(JsonObject user) {
        JsonObject shown = profileDefaults.deepCopy();
        user.deepCopy().entrySet().forEach(e -> shown.add(e.getKey(), e.getValue()));
        shown.remove("password");
        shown.remove("vipEnd");
        shown.remove("lastSignIn");
        shown.addProperty("pic", pic(user));
        if (shown.has("signatureDto")) {
            JsonObject sign = shown.getAsJsonObject("signatureDto");
            sign.addProperty("voiceUrl", absolute(sign.get("voiceUrl").getAsString()));
        }
        shown.addProperty("xingxiang", String.join(",", csv(shown.get("xingxiang").getAsString()).stream().map(this::absolute).toList()));
        shown.addProperty("video", absolute(shown.get("video").getAsString()));
        shown.add("emailSh", config.get("emailSh"));
        shown.add("wxPayState", config.get("wxPayState"));
        shown.add("groupAuthByQuan", config.get("groupAuthByQuan"));
        shown.add("vipMap", gson.toJsonTree(Map.of("isVip", isVip(user) ? "1" : "0")));
        shown.addProperty("vipEndDate", vipEndDate(user));
        return shown;
    }

    private String pic(JsonObject user) {
        return absolute(user.has("pic") ? user.get("pic").getAsString() : "");
    }

    /** A URL as the app can fetch it: a path of this server gets the base URL in front. */
    private String absolute(String url) {
        return url.isEmpty() || url.startsWith("http") ? url : baseUrl + url;
    }

    /** A URL of this server as it is kept: relative to it. */
    private String stored(String url) {
        return url.startsWith(baseUrl) ? url.substring(baseUrl.length()) : url;
    }

    /** The entry of the list whose field key reads id, or null. */
    private static JsonObject find(JsonArray list, String key, String id) {
        for (JsonElement e : list == null ? new JsonArray() : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The non-empty entries of a comma-joined list. */
    private static List<String> csv(String text) {
        return Arrays.stream(text == null ? new String[0] : text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
    }

    /** Saves a field picked from an option list by id: the option's text is kept under the param's name. */
    private Function<Map<String, String>, Object> choice(String param, String list, String error) {
        return signedIn((user, p) -> {
            JsonObject option = find(options.getAsJsonArray(list), "id", p.get(param));
            if (option == null) {
                return reply(1, error, null);
            }
            user.add(param, option.get("value"));
            return reply(0, "修改成功", null);
        });
    }

    private Object upBirthday(JsonObject user, Map<String, String> p) {
        try {
            LocalDate birthday = LocalDate.parse(p.getOrDefault("birthday", ""));
            if (!birthday.isAfter(LocalDate.now())) {
                user.addProperty("birthday", birthday.toString());
                return reply(0, "修改成功", null);
            }
        } catch (DateTimeParseException e) {
            // not a date: answered as a future one
        }
        return reply(1, "生日格式不正确", null);
    }

    /** The job is named by the code of an entry in one of the groups' zhiyeList; its name is kept. */
    private Object upZhiye(JsonObject user, Map<String, String> p) {
        for (JsonElement group : options.getAsJsonArray("jobs")) {
            JsonObject job = find(group.getAsJsonObject().getAsJsonArray("zhiyeList"), "code", p.get("zhiyecode"));
            if (job != null) {
                user.add("zhiyename", job.get("name"));
                return reply(0, "修改成功", null);
            }
        }
        return reply(1, "请选择职业", null);
    }

    /** The city must be in the province and the area in the city (no area when the city has none). */
    private Object saveAddress(JsonObject user, Map<String, String> p) {
        JsonObject province = find(options.getAsJsonArray("regions"), "provinceid", p.get("provinceid"));
        JsonObject city = province == null ? null : find(province.getAsJsonArray("citiesList"), "cityid", p.get("cityid"));
        JsonArray areas = city == null ? null : city.getAsJsonArray("areaList");
        JsonObject area = find(areas, "id", p.get("areaId"));
        boolean noArea = areas == null || areas.isEmpty();
        if (city == null || (noArea ? !p.getOrDefault("areaId", "").isEmpty() : area == null)) {
            return reply(1, "请选择城市", null);
        }
        user.addProperty("address", city.get("city").getAsString() + (area == null ? "" : area.get("name").getAsString()));
        return reply(0, "修改成功", null);
    }

    private static String vipEndDate(JsonObject user) {
        return user.has("vipEnd") ? user.get("vipEnd").getAsString() : "";
    }

    private static boolean isVip(JsonObject user) {
        return user.has("vipEnd") && !LocalDate.parse(user.get("vipEnd").getAsString()).isBefore(LocalDate.now());
    }

    private JsonObject userById(String id) {
        return users.values().stream().filter(u -> u.get("id").getAsString().equals(id)).findFirst().orElse(null);
    }

    private JsonObject plan(String id) {
        for (JsonElement plan : config.getAsJsonArray("vipPlans")) {
            if (plan.getAsJsonObject().get("id").getAsString().equals(id)) {
                return plan.getAsJsonObject();
            }
        }
        return null;
    }

    private Object updateDisturb(JsonObject user, Map<String, String> p) {
        String value = p.getOrDefault("isdisturb", "");
        if (!value.equals("1") && !value.equals("2")) {
            return reply(1, "参数错误", null);
        }
        user.addProperty("isdisturb", Integer.parseInt(value));
        return reply(0, "设置成功", value.equals("2"));
    }

    private Object qiandao(JsonObject user, Map<String, String> p) {
        String today = LocalDate.now().toString();
        if (user.has("lastSignIn") && user.get("lastSignIn").getAsString().equals(today)) {
            return reply(1, "今天已经签到过了", null);
        }
        int coins = config.get("signInCoins").getAsInt();
        user.addProperty("jinbi", String.valueOf(Long.parseLong(user.get("jinbi").getAsString()) + coins));
        user.addProperty("lastSignIn", today);
        return reply(0, "签到成功", Map.of("jinbi", coins));
    }

    private Object vipList(JsonObject user, Map<String, String> p) {
        JsonObject shown = new JsonObject();
        shown.addProperty("pic", pic(user));
        shown.add("nick", user.get("nick"));
        shown.addProperty("isVip", isVip(user) ? "1" : "0");
        shown.addProperty("vipEndDate", vipEndDate(user));
        JsonObject data = new JsonObject();
        data.add("list", config.getAsJsonArray("vipPlans"));
        data.add("user", shown);
        return reply(0, "ok", data);
    }

    /** An unpaid order and what the app needs to pay it: WeChat app (1), Alipay (2) or WeChat H5 (4). */
    private Object openVip(JsonObject user, Map<String, String> p) {
        JsonObject plan = plan(p.getOrDefault("id", ""));
        if (plan == null) {
            return reply(1, "请选择会员套餐", null);
        }
        String payType = p.getOrDefault("payType", "");
        if (!List.of("1", "2", "4").contains(payType)) {
            return reply(1, "不支持的支付方式", null);
        }
        JsonObject order = newOrder("VIP", user, "vip", payType, plan.get("price"));
        order.add("planId", plan.get("id"));
        return reply(0, "ok", pay(order, plan.get("strKey").getAsString()));
    }

    /** A new unpaid order; only pay/notify marks it paid. */
    private JsonObject newOrder(String prefix, JsonObject user, String kind, String payType, JsonElement amount) {
        String orderId = prefix + System.currentTimeMillis() + (orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.add("userId", user.get("id"));
        order.addProperty("kind", kind);
        order.addProperty("payType", payType);
        order.add("amount", amount);
        order.addProperty("paid", false);
        orders.put(orderId, order);
        System.out.println("[server] order " + orderId + " waits for pay/notify");
        return order;
    }

    /** What the app needs to pay the order by its payType: WeChat app (1), Alipay (2) or WeChat H5 (4). */
    private Map<String, String> pay(JsonObject order, String subject) {
        String payType = order.get("payType").getAsString();
        String orderId = order.get("orderId").getAsString();
        Map<String, String> pay = new LinkedHashMap<>();
        if (payType.equals("1")) {
            pay.put("partnerid", "1900000109");
            pay.put("prepayid", orderId);
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("sign", md5(String.join("&", pay.values())));
        } else if (payType.equals("2")) {
            pay.put("orderString", "out_trade_no=" + orderId + "&total_amount=" + order.get("amount").getAsString()
                    + "&subject=" + subject);
        } else {
            pay.put("mwebUrl", baseUrl + "pay/h5?orderId=" + orderId);
        }
        return pay;
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payment provider's callback: the only way an order, and so a VIP plan or a circle purchase, gets paid. */
    private Object payNotify(Map<String, String> p) {
        JsonObject order = orders.get(p.getOrDefault("orderId", ""));
        if (order == null) {
            return reply(1, "订单不存在", null);
        }
        if (!order.get("paid").getAsBoolean()) {
            order.addProperty("paid", true);
            if (order.get("kind").getAsString().equals("vip")) {
                JsonObject user = userById(order.get("userId").getAsString());
                int days = plan(order.get("planId").getAsString()).get("days").getAsInt();
                LocalDate from = isVip(user) ? LocalDate.parse(vipEndDate(user)) : LocalDate.now();
                user.addProperty("vipEnd", days == 0 ? "2099-12-31" : from.plusDays(days).toString());
            } else if (order.has("circleId")) {
                circlePaid(order);
            }
        }
        return reply(0, "success", null);
    }

    private interface RelationRoute {
        Object apply(JsonObject user, JsonObject relation, Map<String, String> params);
    }

    /** A signed-in route about another user, named by id in the given param; the relation is made on demand. */
    private Function<Map<String, String>, Object> related(String targetParam, RelationRoute route) {
        return signedIn((user, p) -> {
            String target = p.getOrDefault(targetParam, "").trim();
            if (userById(target) == null) {
                return reply(1, "用户不存在", null);
            }
            String viewer = user.get("id").getAsString();
            if (target.equals(viewer)) {
                return reply(1, "不能对自己操作", null);
            }
            return route.apply(user, relation(viewer, target, true), p);
        });
    }

    /** The viewer's relation to the target, or a default one, kept only when keep is set. */
    private JsonObject relation(String viewer, String target, boolean keep) {
        JsonObject relation = relations.get(viewer + ">" + target);
        if (relation == null) {
            relation = new JsonObject();
            relation.addProperty("notDongtaiState", 2);
            relation.addProperty("isinvisible", 0);
            relation.addProperty("bgbeizhu", "");
            relation.addProperty("blocked", false);
            relation.addProperty("followed", false);
            if (keep) {
                relations.put(viewer + ">" + target, relation);
            }
        }
        return relation;
    }

    private JsonObject userByCode(String code) {
        return users.values().stream().filter(u -> u.get("tengxuncode").getAsString().equals(code)).findFirst().orElse(null);
    }

    private static String text(JsonObject user, String field, String absent) {
        return user.has(field) ? user.get(field).getAsString() : absent;
    }

    private static long coins(JsonObject user) {
        return Long.parseLong(text(user, "jinbi", "0"));
    }

    private static int price(JsonObject user, String field) {
        return user.has(field) ? user.get(field).getAsInt() : 0;
    }

    /** Adds delta to a count kept as a string number. */
    private static void count(JsonObject user, String field, int delta) {
        user.addProperty(field, String.valueOf(Long.parseLong(text(user, field, "0")) + delta));
    }

    private static boolean member(JsonObject circle, String userId) {
        return circle.getAsJsonArray("members").asList().stream().anyMatch(m -> m.getAsString().equals(userId));
    }

    /** Another user's profile as the viewer sees it: the relation, the signature and the user's circle. */
    private Object lookTinfo(JsonObject user, Map<String, String> p) {
        JsonObject target = userById(p.getOrDefault("userid", "").trim());
        if (target == null) {
            return reply(1, "用户不存在", null);
        }
        String id = target.get("id").getAsString();
        JsonObject shown = profile(target);
        shown.remove("loginname");
        shown.remove("jinbi");
        String birthday = shown.get("birthday").getAsString();
        shown.addProperty("birthday", birthday.isEmpty() ? "" : birthday + " 00:00:00");
        shown.addProperty("age", "");
        shown.add("region", shown.get("address"));
        JsonObject sign = shown.has("signatureDto") ? shown.getAsJsonObject("signatureDto")
                : gson.fromJson("{\"voiceUrl\":\"\",\"seconds\":0}", JsonObject.class);
        if (!sign.has("status")) {
            sign.addProperty("status", sign.get("voiceUrl").getAsString().isEmpty() ? "0" : "2");
        }
        shown.add("signatureDto", sign);
        JsonObject relation = relation(user.get("id").getAsString(), id, false);
        for (String field : List.of("notDongtaiState", "isinvisible", "bgbeizhu")) {
            shown.add(field, relation.get(field));
        }
        shown.addProperty("guanzhuState", relation.get("followed").getAsBoolean() ? 1 : 2);
        JsonObject circle = circles.stream().filter(c -> member(c, id)).findFirst().orElse(null);
        shown.addProperty("minGroupId", circle == null ? "" : circle.get("id").getAsString());
        if (circle != null) {
            shown.add("minGroupName", circle.get("name"));
            shown.addProperty("groupHeads", absolute(circle.get("head").getAsString()));
            shown.addProperty("trendsNum", posts.stream().filter(post -> post.get("circleId").getAsString().equals(circle.get("id").getAsString())).count());
            shown.addProperty("isJoin", member(circle, user.get("id").getAsString()) ? 2 : 1);
        }
        return reply(0, "ok", shown);
    }

    /** Follows (leixing 1) or unfollows (2) a user; the follow and fan counts go with it. */
    private Object guanzhu(JsonObject user, Map<String, String> p) {
        JsonObject target = userById(p.getOrDefault("userid", "").trim());
        if (target == null) {
            return reply(1, "用户不存在", null);
        }
        if (target == user) {
            return reply(1, "不能关注自己", null);
        }
        String leixing = p.getOrDefault("leixing", "");
        if (!leixing.equals("1") && !leixing.equals("2")) {
            return reply(1, "参数错误", null);
        }
        JsonObject relation = relation(user.get("id").getAsString(), target.get("id").getAsString(), true);
        boolean follow = leixing.equals("1");
        if (relation.get("followed").getAsBoolean() == follow) {
            return reply(1, follow ? "已关注" : "未关注", null);
        }
        relation.addProperty("followed", follow);
        count(user, "guanzhu", follow ? 1 : -1);
        count(target, "fansnum", follow ? 1 : -1);
        count(target, "fansnumall", follow ? 1 : -1);
        return reply(0, follow ? "关注成功" : "已取消关注", null);
    }

    /** A user's posts, newest first, 10 a page, as rows. */
    private Object userDongtai(JsonObject user, Map<String, String> p) {
        JsonObject author = userById(p.getOrDefault("userid", "").trim());
        if (author == null) {
            return reply(1, "用户不存在", null);
        }
        return reply(0, "ok", newest(user, p, post -> post.get("userid").equals(author.get("id"))));
    }

    /** One page (pageNo, 10 a page) of the posts that pass the filter, newest first, as the viewer's rows. */
    private List<JsonObject> newest(JsonObject viewer, Map<String, String> p, Predicate<JsonObject> filter) {
        return posts.stream().filter(filter).sorted(NEWEST).skip((pageNo(p) - 1) * 10L).limit(10).map(post -> row(post, viewer)).toList();
    }

    private static int pageNo(Map<String, String> p) {
        return p.getOrDefault("pageNo", "").matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(p.get("pageNo"))) : 1;
    }

    /**
     * A post as the lists show it: absolute URLs, the author's nick, pic and sex, dzstate 1 when the viewer liked it, else 2;
     * a paid circle post the viewer hasn't bought comes without its text and media.
     */
    private JsonObject row(JsonObject post, JsonObject viewer) {
        JsonObject author = userById(post.get("userid").getAsString());
        JsonObject circle = byId(circles, post.get("circleId").getAsString());
        boolean locked = circle != null && !bought(post, circle, viewer);
        JsonObject row = post.deepCopy();
        row.remove("likers");
        JsonArray images = new JsonArray();
        post.getAsJsonArray("imageList").forEach(image -> images.add(absolute(image.getAsString())));
        row.add("imageList", images);
        row.addProperty("image", absolute(post.get("image").getAsString()));
        if (locked) {
            row.add("imageList", new JsonArray());
            List.of("message", "image", "voice").forEach(field -> row.addProperty(field, ""));
        }
        row.add("nick", author.get("nick"));
        row.addProperty("pic", pic(author));
        row.add("sex", author.get("sex"));
        row.addProperty("dzstate", liked(post, viewer) ? 1 : 2);
        return row;
    }

    private static boolean liked(JsonObject item, JsonObject user) {
        return item.has("likers") && item.getAsJsonArray("likers").contains(user.get("id"));
    }

    /** Likes (type 1) or unlikes (type 2) a post or comment (missing: its error) for the user; countField, if any, counts the likes. */
    private static Object like(JsonObject item, String missing, JsonObject user, Map<String, String> p, String countField) {
        boolean like = "1".equals(p.get("type"));
        if (item == null || !like && !"2".equals(p.get("type"))) {
            return reply(1, item == null ? missing : "参数错误", null);
        }
        if (liked(item, user) == like) {
            return reply(1, like ? "已点赞" : "未点赞", null);
        }
        if (!item.has("likers")) {
            item.add("likers", new JsonArray());
        }
        if (like) {
            item.getAsJsonArray("likers").add(user.get("id"));
        } else {
            item.getAsJsonArray("likers").remove(user.get("id"));
        }
        if (countField != null) {
            count(item, countField, like ? 1 : -1);
        }
        return reply(0, like ? "点赞成功" : "已取消点赞", null);
    }

    /** The entry of the list whose id reads id, or null. */
    private static JsonObject byId(List<JsonObject> list, String id) {
        return list.stream().filter(o -> o.get("id").getAsString().equals(id == null ? "" : id.trim())).findFirst().orElse(null);
    }

    /** A post's row with its author (VIP, medal, definition, follow, heart), the viewer's like and its circle. */
    private Object dongtaiDetail(JsonObject user, Map<String, String> p) {
        JsonObject post = byId(posts, p.get("dongtaiId"));
        if (post == null) {
            return reply(1, "动态不存在", null);
        }
        JsonObject author = userById(post.get("userid").getAsString());
        JsonObject relation = relation(user.get("id").getAsString(), author.get("id").getAsString(), false);
        JsonObject circle = byId(circles, post.get("circleId").getAsString());
        JsonObject row = row(post, user);
        row.addProperty("isVip", isVip(author) ? 1 : 0);
        row.addProperty("medal", text(author, "medal", ""));
        row.addProperty("definition", text(author, "definition", ""));
        row.addProperty("tengxuncode", author.get("tengxuncode").getAsInt());
        row.addProperty("guanzhuState", relation.get("followed").getAsBoolean() ? 1 : 2);
        row.addProperty("isBeckoning", relation.has("beckoned") && relation.get("beckoned").getAsBoolean() ? 1 : 2);
        row.addProperty("lon", circle == null ? "" : circle.get("id").getAsString());
        row.addProperty("lat", circle == null ? "" : circle.get("name").getAsString());
        row.addProperty("isJoin", circle != null && member(circle, user.get("id").getAsString()) ? 2 : 1);
        row.addProperty("videoCover", post.get("imageType").getAsInt() == 2
                ? row.get("image").getAsString() + "?x-oss-process=video/snapshot,t_1,f_jpg,m_fast" : "");
        return reply(0, "ok", row);
    }

    /** A post's comments, newest first, 10 a page, with the commenter, the viewer's like and the like count. */
    private Object commentList(JsonObject user, Map<String, String> p) {
        String postId = p.getOrDefault("dongtaiId", "").trim();
        // newest first, so a new comment is on page 1
        return reply(0, "ok", comments.stream().filter(c -> c.get("dongtaiId").getAsString().equals(postId))
                .sorted((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()))
                .skip((pageNo(p) - 1) * 10L).limit(10).map(c -> {
                    JsonObject author = userById(c.get("userId").getAsString());
                    JsonObject row = c.deepCopy();
                    row.remove("dongtaiId");
                    row.remove("likers");
                    row.add("nick", author.get("nick"));
                    row.addProperty("pic", pic(author));
                    row.addProperty("dzstate", liked(c, user) ? 1 : 2);
                    row.addProperty("num", c.getAsJsonArray("likers").size());
                    return row;
                }).toList());
    }

    private Object comment(JsonObject user, Map<String, String> p) {
        JsonObject post = byId(posts, p.get("dongtaiId"));
        if (post == null) {
            return reply(1, "动态不存在", null);
        }
        if (p.getOrDefault("message", "").isBlank()) {
            return reply(1, "请输入评论内容", null);
        }
        JsonObject comment = said(++lastCommentId, user, p.get("message"));
        comment.add("dongtaiId", post.get("id"));
        comment.add("replies", new JsonArray());
        comment.add("likers", new JsonArray());
        comments.add(comment);
        count(post, "commentnum", 1);
        return reply(0, "评论成功", null);
    }

    /** A comment or reply: id, userId, message, createtime. */
    private static JsonObject said(long id, JsonObject user, String message) {
        JsonObject said = new JsonObject();
        said.addProperty("id", id);
        said.add("userId", user.get("id"));
        said.addProperty("message", message);
        said.addProperty("createtime", LocalDateTime.now().format(TIME));
        return said;
    }

    /** A new post: images (imageType 1, comma-joined), a video (2) or a voice (3), in a circle the user is a member of, if any. */
    private Object dynamicNew(JsonObject user, Map<String, String> p) {
        String type = p.getOrDefault("imageType", "");
        String image = p.getOrDefault("image", "").trim();
        String circleId = p.getOrDefault("lon", "").trim();
        if (p.getOrDefault("message", "").isBlank()) {
            return reply(1, "请输入想发表的内容", null);
        }
        if (image.isEmpty()) {
            return reply(1, "请选择图片", null);
        }
        if (!List.of("1", "2", "3").contains(type)) {
            return reply(1, "参数错误", null);
        }
        JsonObject circle = byId(circles, circleId);
        if (!circleId.isEmpty() && (circle == null || !member(circle, user.get("id").getAsString()))) {
            return reply(1, "请先加入圈子", null);
        }
        newPost(user, p.get("message"), Integer.parseInt(type), image, p.getOrDefault("seconds", ""), circle == null ? 0 : circle.get("id").getAsLong(),
                p.getOrDefault("city", ""));
        return reply(0, "发布成功", null);
    }

    /** A new post of the user, in the feed and in its circle (0: none): type 1 images (media comma-joined), 2 video, 3 voice. */
    private JsonObject newPost(JsonObject user, String message, int type, String media, String seconds, long circleId, String city) {
        JsonObject post = new JsonObject();
        post.addProperty("id", posts.stream().mapToLong(o -> o.get("id").getAsLong()).max().orElse(0) + 1);
        post.add("userid", user.get("id"));
        post.addProperty("message", message);
        post.addProperty("imageType", type);
        // a video or voice post lists its one file too: the app shows media only when the list has some
        post.add("imageList", gson.toJsonTree(type == 1 ? csv(media) : List.of(media)));
        post.addProperty("image", type == 1 ? "" : media);
        post.addProperty("seconds", seconds.matches("\\d{1,6}") ? Integer.parseInt(seconds) : 0);
        post.addProperty("createtime", LocalDateTime.now().format(TIME));
        post.addProperty("givenum", "0");
        post.addProperty("commentnum", "0");
        post.addProperty("circleId", circleId);
        post.addProperty("city", city);
        posts.add(post);
        return post;
    }

    /** A report of a post, room, user or family, with up to 6 images sent as img file parts. */
    private Object addFeedback(JsonObject user, Map<String, String> p) {
        List<String> images = csv(p.get("img"));
        if (p.getOrDefault("message", "").isBlank()) {
            return reply(1, "请输入举报内容", null);
        }
        if (images.size() > 6) {
            return reply(1, "最多上传6张图片", null);
        }
        JsonObject report = new JsonObject();
        report.addProperty("id", reports.size() + 1);
        report.add("reporterId", user.get("id"));
        for (String field : List.of("bjbid", "leixing", "feedbacktype", "message")) {
            report.addProperty(field, p.getOrDefault(field, ""));
        }
        report.add("images", gson.toJsonTree(images));
        report.addProperty("createtime", LocalDateTime.now().format(TIME));
        reports.add(report);
        return reply(0, "举报成功", null);
    }

    /*
     * Circle routes app/circle/<name>, signed in: the token's user is the viewer (userId is ignored); groupId may come as circleId.
     * detail       groupId → CircleBean: seed fields + userId (owner), minGroupName, groupHeads, createDay, trendsNum, userNum, and per viewer
     *              role (2 owner/1 member/0), isJoin 2/1, isBuyGuard 1/0, guardLevel, guardEnd, intimacy, isUpNotice (1 unread), isBuyWechat,
     *              wechatNum (blank unless bought), cityExpert, trendsLabelNew[]{id, content, isMask (for the viewer), cityChatType}, cityChatType
     *              destroyTime (seconds until the circle's destroyAt, 0 when none or past)
     * visit, readNotice → null.  wechatStatus → {isBuyWechat}.  join → null (free circles).  guardList → [{userId, pic, nick, intimacy, guardLevel}]
     * signInInfo   → {groupId, isSign (1 = member still to sign in today), taskType, taskContent, manDia, woManDia, surplusDia}
     * submitSignInSetting  groupId, taskType 1/2/3, manDia, woManDia, surplusDia (moved from the owner's diamonds into the pool) → null
     * dynamics     groupId, trendsLabel, trendstype, page, pageSize → [post row + groupId, userId, content, laudCount, action 1/0,
     *              isTop, isEssence (2 set/1), price, isBuy 1/0]
     * onlineUsers, cityTalents, chatTalents  groupId, page, pageSize → [{userId, nick, pic, sex, address}]
     * like, unlike, delete  trendsId → the like count as text / null (delete: the author, the owner or an admin)
     * setTop, setEssence  trendsId, state (2 set/1 unset) → null
     * order        kind join|guard|wechat|post|cityChat, groupId or trendsId (post), payType 1 Alipay/2 WeChat, planType 1 month/2 year/
     *              3 permanent (guard) → the Alipay order string, or WeChat {mwebUrl} (wxPayState 2) or {partnerid, prepayid, package,
     *              noncestr, timestamp, sign}; only pay/notify with its orderId applies it
     * notice       the owner or an admin: noticeTitle, noticeContent → null; each viewer gets isUpNotice 1 until readNotice
     * submitSignIn groupId, title, content, position, sourceAddr (image URLs comma-joined, or the video or voice URL), sourceTime → the
     *              reward as text; once a day for a member while isSign is 1; kept as a post labelled 签到
     * queryGroup   → the circle's post labels [{content}] (not 全部, the talent tabs or 6)
     * publish      groupId, title, content, image (comma-joined), video, voice, multimediaType, videoTime, voiceTime, trendsLabel,
     *              position, visibility (2 = paid at price) → null; a member posts if trendsFreeLimits (trendsPayLimits for a paid
     *              post) lets the role: 1 all, 2 owner, 3 owner and partners (none here), 4 those and admins. Kept in the circle's dynamics
     * tags         (no circle) → the circle categories [String]
     * create       (no circle) groupHeads, minGroupName, isMoney, moneyNum, cycleNum → the new circle, owned by the user: next id, shortId
     *              880000 + id, seed newCircle fields, groupState 0 (trial) with complianceTrends, complianceUser, countNum, destroyAt (+7 days)
     * orders       page, pageSize (owner or admin) → the circle's orders, newest first: [order + nick of the buyer]
     * applyMaster  (no circle) nick, platform, wechatNum, definition, video, videoCover → null; kept pending in masterApplications
     */
    private interface CircleRoute {
        Object apply(JsonObject user, JsonObject circle, JsonObject post, Map<String, String> params);
    }

    private void circleRoutes() {
        Map<String, CircleRoute> r = new HashMap<>();
        r.put("detail", (user, c, post, p) -> reply(0, "ok", circleView(c, user)));
        r.put("visit", (user, c, post, p) -> reply(0, visits.computeIfAbsent(c.get("id").getAsString(), k -> new ArrayList<>())
                .add(Map.of("userId", user.get("id").getAsLong(), "time", LocalDateTime.now().format(TIME))) ? "ok" : "", null));
        r.put("dynamics", this::circleDynamics);
        for (String type : List.of("1", "2")) {
            r.put(type.equals("1") ? "like" : "unlike", (user, c, post, p) -> {
                Map<?, ?> done = joined(c, user) ? (Map<?, ?>) like(post, "", user, Map.of("type", type), "givenum") : reply(1, "请先加入圈子", null);
                return done.get("code").equals(0) ? reply(0, (String) done.get("msg"), post.get("givenum").getAsString()) : done;
            });
        }
        for (String flag : List.of("isTop", "isEssence")) {
            r.put(flag.equals("isTop") ? "setTop" : "setEssence", (user, c, post, p) -> {
                if (!owner(c, user) || !List.of("1", "2").contains(p.getOrDefault("state", ""))) {
                    return reply(1, owner(c, user) ? "参数错误" : "只有圈主可以操作", null);
                }
                post.addProperty(flag, Integer.parseInt(p.get("state")));
                return reply(0, "设置成功", null);
            });
        }
        r.put("delete", (user, c, post, p) -> {
            if (!manager(c, user) && !post.get("userid").getAsString().equals(user.get("id").getAsString())) {
                return reply(1, "只能删除自己的动态", null);
            }
            posts.remove(post);
            comments.removeIf(comment -> comment.get("dongtaiId").equals(post.get("id")));
            return reply(0, "删除成功", null);
        });
        r.put("readNotice", (user, c, post, p) -> {
            standing(c, user).addProperty("noticeRead", notice(c));
            return reply(0, "ok", null);
        });
        r.put("signInInfo", (user, c, post, p) -> {
            JsonObject info = c.getAsJsonObject("signIn").deepCopy();
            info.add("groupId", c.get("id"));
            info.addProperty("isSign", joined(c, user) && text(c, "isSignLook", "0").equals("1")
                    && !standing(c, user).get("signDate").getAsString().equals(LocalDate.now().toString()) ? 1 : 0);
            return reply(0, "ok", info);
        });
        r.put("submitSignInSetting", this::circleSignInSetting);
        r.put("onlineUsers", (user, c, post, p) -> reply(0, "ok", people(text(c, "isOnlineLook", "0").equals("1") || owner(c, user)
                ? c.getAsJsonArray("members") : new JsonArray(), u -> text(u, "onlinestatus", "0").equals("1"), p)));
        for (String kind : List.of("city", "chat")) {
            r.put(kind + "Talents", (user, c, post, p) -> {
                JsonObject label = find(c.getAsJsonArray("trendsLabelNew"), "id", kind.equals("city") ? "3" : "4");
                return label != null && masked(label, c, user) ? reply(1, maskTip(label), null)
                        : reply(0, "ok", people(c.getAsJsonArray(kind + "Talents"), u -> member(c, u.get("id").getAsString()), p));
            });
        }
        r.put("wechatStatus", (user, c, post, p) -> text(c, "isLookWechat", "0").equals("1")
                ? reply(0, "ok", Map.of("isBuyWechat", wechat(c, user) ? 1 : 0)) : reply(1, "圈主未开放联系方式", null));
        r.put("guardList", (user, c, post, p) -> reply(0, "ok", standings.entrySet().stream()
                .filter(e -> e.getKey().startsWith(c.get("id") + ">") && valid(e.getValue().get("guardEnd").getAsString()))
                .sorted(Comparator.comparing(e -> -e.getValue().get("intimacy").getAsLong())).map(e -> {
                    JsonObject guard = userById(e.getKey().substring(e.getKey().indexOf('>') + 1));
                    return Map.of("userId", guard.get("id"), "pic", pic(guard), "nick", guard.get("nick"),
                            "intimacy", e.getValue().get("intimacy"), "guardLevel", e.getValue().get("guardLevel"));
                }).toList()));
        r.put("join", (user, c, post, p) -> {
            if (joined(c, user) || paid(c)) {
                return reply(1, joined(c, user) ? "已加入该圈子" : "该圈子需付费加入", null);
            }
            c.getAsJsonArray("members").add(user.get("id"));
            return reply(0, "加入成功", null);
        });
        r.put("order", this::circleOrder);
        r.put("update", this::circleUpdate);
        r.put("notice", (user, c, post, p) -> {
            if (!manager(c, user)) {
                return reply(1, "只有圈主或管理员可以发布公告", null);
            }
            c.addProperty("noticeTitle", p.getOrDefault("noticeTitle", ""));
            c.addProperty("noticeContent", p.getOrDefault("noticeContent", ""));
            c.addProperty("isUpNotice", 1);
            return reply(0, "公告更新成功", null);
        });
        r.put("submitSignIn", this::circleSignIn);
        r.put("queryGroup", (user, c, post, p) -> reply(0, "ok", c.getAsJsonArray("trendsLabelNew").asList().stream()
                .filter(l -> !List.of("1", "3", "4", "6").contains(text(l.getAsJsonObject(), "id", "")))
                .map(l -> Map.of("content", l.getAsJsonObject().get("content"))).toList()));
        r.put("publish", this::circlePublish);
        r.put("orders", this::circleOrders);
        // a post's route finds the circle by the post (trendsId), the others by groupId
        Set<String> onPost = Set.of("like", "unlike", "setTop", "setEssence", "delete");
        r.forEach((name, route) -> routes.put("app/circle/" + name, signedIn((user, p) -> {
            JsonObject post = byId(posts, p.get("trendsId"));
            JsonObject c = byId(circles, post != null ? post.get("circleId").getAsString()
                    : onPost.contains(name) ? "" : p.getOrDefault("groupId", p.get("circleId")));
            return c == null ? reply(1, onPost.contains(name) ? "动态不存在" : "圈子不存在", null) : route.apply(user, c, post, p);
        })));
        routes.put("app/circle/tags", signedIn((user, p) -> reply(0, "ok", options.get("circleClasses"))));
        routes.put("app/circle/create", signedIn(this::circleCreate));
        routes.put("app/circle/applyMaster", signedIn((user, p) -> {
            JsonObject application = gson.toJsonTree(Map.of("userId", user.get("id"), "state", 0)).getAsJsonObject();
            List.of("nick", "platform", "wechatNum", "definition", "video", "videoCover").forEach(f -> application.addProperty(f, p.get(f)));
            return reply(masterApplications.add(application) ? 0 : 1, "提交成功", null);
        }));
    }

    private Object circlePublish(JsonObject user, JsonObject c, JsonObject unused, Map<String, String> p) {
        boolean pay = p.getOrDefault("visibility", "1").equals("2");
        String price = pay ? p.getOrDefault("price", "") : "0";
        String limit = text(c, pay ? "trendsPayLimits" : "trendsFreeLimits", "1");
        List<String> images = csv(p.get("image"));
        String video = p.getOrDefault("video", "").trim();
        String voice = p.getOrDefault("voice", "").trim();
        String error = !joined(c, user) ? "请先加入圈子" : !limit.equals("1") && !owner(c, user) && !(limit.equals("4") && manager(c, user))
                ? (pay ? "你没有发付费帖的权限" : "你没有发帖的权限") : pay && !(price.matches("\\d+(\\.\\d+)?") && Double.parseDouble(price) > 0)
                ? "请输入价格" : images.isEmpty() && video.isEmpty() && voice.isEmpty() && p.getOrDefault("content", "").isBlank() ? "请输入提交内容" : null;
        if (error != null) {
            return reply(1, error, null);
        }
        int type = !video.isEmpty() ? 2 : images.isEmpty() && !voice.isEmpty() ? 3 : 1;
        JsonObject post = newPost(user, p.getOrDefault("content", ""), type, type == 1 ? String.join(",", images) : type == 2 ? video : voice,
                p.getOrDefault(type == 2 ? "videoTime" : "voiceTime", ""), c.get("id").getAsLong(), p.getOrDefault("position", ""));
        for (String field : List.of("title", "voice", "trendsLabel")) {
            post.addProperty(field, p.getOrDefault(field, ""));
        }
        post.addProperty("price", price);
        return reply(0, "发布成功", null);
    }

    /** The user's standing in the circle, made on demand; joinEnd "" = no end, bought = post ids. */
    private JsonObject standing(JsonObject c, JsonObject user) {
        return standings.computeIfAbsent(c.get("id") + ">" + user.get("id"), k -> gson.fromJson("{joinEnd:'',guardEnd:'',guardLevel:0,"
                + "intimacy:0,noticeRead:'',wechat:false,cityChat:false,bought:[],signDate:''}", JsonObject.class));
    }

    private static boolean owner(JsonObject c, JsonObject user) {
        return c.get("ownerId").getAsString().equals(user.get("id").getAsString());
    }

    private static boolean paid(JsonObject c) {
        return text(c, "isMoney", "1").equals("2");
    }

    private static boolean valid(String end) {
        return !end.isEmpty() && !LocalDate.parse(end).isBefore(LocalDate.now());
    }

    /** The owner, or a member whose membership has not ended (else it leaves). */
    private boolean joined(JsonObject c, JsonObject user) {
        String end = standing(c, user).get("joinEnd").getAsString();
        if (!end.isEmpty() && !valid(end) && !owner(c, user)) {
            c.getAsJsonArray("members").remove(user.get("id"));
        }
        return owner(c, user) || member(c, user.get("id").getAsString());
    }

    private boolean guard(JsonObject c, JsonObject user) {
        return valid(standing(c, user).get("guardEnd").getAsString());
    }

    private boolean wechat(JsonObject c, JsonObject user) {
        return owner(c, user) || standing(c, user).get("wechat").getAsBoolean();
    }

    /** A label the owner masked (cityChatType 2: guards only, 3: paid unlock) that the viewer has not opened. */
    private boolean masked(JsonObject label, JsonObject c, JsonObject user) {
        String type = text(label, "cityChatType", "1");
        return text(label, "isMask", "0").equals("1") && !owner(c, user)
                && (type.equals("2") && !guard(c, user) || type.equals("3") && !standing(c, user).get("cityChat").getAsBoolean());
    }

    private static String maskTip(JsonObject label) {
        return text(label, "cityChatType", "1").equals("2") ? "圈主设置了守护，需要守护才能开启此功能" : "圈主设置了付费，需要付费才能开启此功能";
    }

    private static String notice(JsonObject c) {
        return text(c, "noticeTitle", "") + "\n" + text(c, "noticeContent", "");
    }

    private static int number(Map<String, String> p, String name, int absent) {
        return p.getOrDefault(name, "").matches("\\d{1,4}") ? Math.max(1, Integer.parseInt(p.get(name))) : absent;
    }

    /** The circle as the viewer sees it (CircleBean). */
    private JsonObject circleView(JsonObject c, JsonObject user) {
        JsonObject s = standing(c, user);
        JsonObject shown = c.deepCopy();
        List.of("members", "name", "head", "cityTalents", "chatTalents", "signIn").forEach(shown::remove);
        for (String media : List.of("groupBackground", "groupCoverImage", "groupVideo")) {
            shown.addProperty(media, String.join(",", csv(text(c, media, "")).stream().map(this::absolute).toList()));
        }
        // the owner and admins are never masked: they read the circle's own city-chat mode
        String maskType = manager(c, user) ? cityChatType(c) : "1";
        for (JsonElement label : shown.getAsJsonArray("trendsLabelNew")) {
            boolean masked = masked(label.getAsJsonObject(), c, user);
            maskType = masked && maskType.equals("1") ? text(label.getAsJsonObject(), "cityChatType", "1") : maskType;
            label.getAsJsonObject().addProperty("isMask", masked ? 1 : 0);
        }
        boolean joined = joined(c, user);
        boolean guard = guard(c, user);
        // the app reads one cityChatType for any masked label: the first one still masked for the viewer
        gson.toJsonTree(Map.ofEntries(Map.entry("userId", c.get("ownerId")), Map.entry("minGroupName", c.get("name")),
                Map.entry("groupHeads", absolute(c.get("head").getAsString())), Map.entry("createDay", Math.max(1, ChronoUnit.DAYS.between(
                        LocalDate.parse(text(c, "createTime", "").substring(0, 10)), LocalDate.now()))),
                Map.entry("trendsNum", posts.stream().filter(post -> post.get("circleId").equals(c.get("id"))).count()),
                Map.entry("userNum", c.getAsJsonArray("members").size()), Map.entry("cityChatType", Integer.parseInt(maskType)),
                Map.entry("role", owner(c, user) ? 2 : manager(c, user) ? 3 : joined ? 1 : 0), Map.entry("isJoin", joined ? 2 : 1), Map.entry("isBuyGuard", guard ? 1 : 0),
                Map.entry("guardLevel", guard ? s.get("guardLevel") : 0), Map.entry("guardEnd", s.get("guardEnd")), Map.entry("intimacy", s.get("intimacy")),
                Map.entry("isUpNotice", text(c, "isUpNotice", "0").equals("1") && !notice(c).isBlank()
                        && !s.get("noticeRead").getAsString().equals(notice(c)) ? 1 : 0),
                Map.entry("isBuyWechat", wechat(c, user) ? 1 : 0), Map.entry("wechatNum", wechat(c, user) ? text(c, "wechatNum", "") : ""),
                Map.entry("cityExpert", c.getAsJsonArray("cityTalents").contains(user.get("id")) ? 1 : 0)))
                .getAsJsonObject().entrySet().forEach(e -> shown.add(e.getKey(), e.getValue()));
        // seconds left until the circle's destroyAt (ISO date-time), 0 when none or past
        shown.addProperty("destroyTime", c.has("destroyAt") ? Math.max(0, ChronoUnit.SECONDS.between(LocalDateTime.now(),
                LocalDateTime.parse(c.get("destroyAt").getAsString()))) : 0);
        return shown;
    }

    /** The owner, or an admin the owner named (role 3). */
    private static boolean manager(JsonObject c, JsonObject user) {
        return owner(c, user) || c.has("admins") && c.getAsJsonArray("admins").contains(user.get("id"));
    }

    /** The circle's city-chat mode (1 free, 2 guards, 3 paid): as saved, else that of its first masked label. */
    private static String cityChatType(JsonObject c) {
        JsonObject masked = find(c.getAsJsonArray("trendsLabelNew"), "isMask", "1");
        return text(c, "cityChatType", masked == null ? "1" : text(masked, "cityChatType", "1"));
    }

    /**
     * update: the owner or an admin saves the circle's settings (any of the fields below that come; minGroupName and groupHeads are
     * its name and head); a new city-chat mode masks the city-talent and chat-buddy labels (1 opens them). Answers the saved circle.
     */
    private Object circleUpdate(JsonObject user, JsonObject c, JsonObject unused, Map<String, String> p) {
        if (!manager(c, user)) {
            return reply(1, "只有圈主或管理员可以修改", null);
        }
        String type = p.getOrDefault("cityChatType", "");
        if (List.of("1", "2", "3").contains(type) && !type.equals(cityChatType(c))) {
            for (JsonElement label : c.getAsJsonArray("trendsLabelNew")) {
                if (List.of("3", "4").contains(text(label.getAsJsonObject(), "id", ""))) {
                    label.getAsJsonObject().addProperty("cityChatType", Integer.parseInt(type));
                    label.getAsJsonObject().addProperty("isMask", type.equals("1") ? 0 : 1);
                }
            }
            c.addProperty("cityChatType", Integer.parseInt(type));
        }
        for (String field : List.of("isMoney", "moneyNum", "cycleNum", "isOneDay", "trendsFreeLimits", "trendsPayLimits", "isShare",
                "isExplicit", "isOnlineLook", "isSignLook", "displayCityChat", "chatLugSend", "cityChatMoney", "guardState", "vipMonth",
                "vipYear", "vipEternity", "isLookWechat", "wechatNum", "wechatNumMoney", "content", "groupClass", "trendsLabel",
                "groupCoverImage", "groupBackground", "minGroupName", "groupHeads")) {
            String value = p.get(field);
            if (value != null) {
                String key = Map.of("minGroupName", "name", "groupHeads", "head").getOrDefault(field, field);
                c.addProperty(key, stored(value));
            }
        }
        return reply(0, "修改成功", circleView(c, user));
    }

    /**
     * submitSignIn: the member's sign-in for today, kept as a circle post labelled 签到 with the task's media (imageType = taskType);
     * the reward by sex (woManDia for women, else manDia) moves from the pool surplusDia to the user's diamonds, as far as the pool goes.
     */
    private Object circleSignIn(JsonObject user, JsonObject c, JsonObject unused, Map<String, String> p) {
        JsonObject task = c.getAsJsonObject("signIn");
        String media = p.getOrDefault("sourceAddr", "").trim();
        if (!joined(c, user) || !text(c, "isSignLook", "0").equals("1")) {
            return reply(1, joined(c, user) ? "圈主未开启签到" : "请先加入圈子", null);
        }
        if (standing(c, user).get("signDate").getAsString().equals(LocalDate.now().toString()) || media.isEmpty()) {
            return reply(1, media.isEmpty() ? "请完成签到任务" : "今天已签到", null);
        }
        JsonObject post = newPost(user, p.getOrDefault("content", ""), Integer.parseInt(text(task, "taskType", "1")), media,
                p.getOrDefault("sourceTime", ""), c.get("id").getAsLong(), "");
        post.addProperty("title", p.getOrDefault("title", ""));
        post.addProperty("position", p.getOrDefault("position", ""));
        post.addProperty("trendsLabel", "签到");
        long pool = Long.parseLong(text(task, "surplusDia", "0"));
        long reward = Math.min(pool, Long.parseLong(text(task, text(user, "sex", "1").equals("2") ? "woManDia" : "manDia", "0")));
        task.addProperty("surplusDia", String.valueOf(pool - reward));
        count(user, "diamonds", (int) reward);
        standing(c, user).addProperty("signDate", LocalDate.now().toString());
        return reply(0, "签到成功", "签到成功，获得" + reward + "钻石");
    }

    /** create: a new circle in its trial, owned by the user (see circleRoutes). */
    private Object circleCreate(JsonObject user, Map<String, String> p) {
        JsonObject c = newCircle.deepCopy();
        long id = circles.stream().mapToLong(o -> o.get("id").getAsLong()).max().orElse(0) + 1;
        c.addProperty("id", id);
        c.addProperty("shortId", String.valueOf(880000 + id));
        c.addProperty("name", p.getOrDefault("minGroupName", ""));
        c.addProperty("head", stored(p.getOrDefault("groupHeads", "")));
        c.add("ownerId", user.get("id"));
        c.add("members", gson.toJsonTree(List.of(user.get("id"))));
        c.addProperty("createTime", LocalDateTime.now().format(TIME));
        c.addProperty("destroyAt", LocalDateTime.now().plusDays(7).withNano(0).toString());
        for (String field : List.of("isMoney", "moneyNum", "cycleNum")) {
            c.addProperty(field, p.getOrDefault(field, c.get(field).getAsString()));
        }
        circles.add(c);
        return reply(0, "创建成功", circleView(c, user));
    }

    /** The circle's orders, newest first, with the buyer's nick: the owner's and admins' only. */
    private Object circleOrders(JsonObject user, JsonObject c, JsonObject unused, Map<String, String> p) {
        if (!manager(c, user)) {
            return reply(1, "只有圈主或管理员可以查看订单", null);
        }
        List<JsonObject> list = new ArrayList<>(orders.values());
        Collections.reverse(list);
        int size = Math.min(100, number(p, "pageSize", 20));
        return reply(0, "ok", list.stream().filter(o -> c.get("id").equals(o.get("circleId")))
                .skip((number(p, "page", 1) - 1L) * size).limit(size).map(o -> {
                    JsonObject row = o.deepCopy();
                    row.add("nick", userById(o.get("userId").getAsString()).get("nick"));
                    return row;
                }).toList());
    }

    /** A page of the circle's posts under a label (all for the first label, trendstype 1 or 6, or none), pinned first, then newest. */
    private Object circleDynamics(JsonObject user, JsonObject c, JsonObject unused, Map<String, String> p) {
        String tag = p.getOrDefault("trendsLabel", "").trim();
        String type = p.getOrDefault("trendstype", "").trim();
        JsonArray labels = c.getAsJsonArray("trendsLabelNew");
        JsonObject label = find(labels, "id", type);
        if (paid(c) && !joined(c, user) || label != null && masked(label, c, user)) {
            return reply(1, label != null && masked(label, c, user) ? maskTip(label) : "请先加入圈子", null);
        }
        boolean all = tag.isEmpty() || type.equals("1") || type.equals("6") || tag.equals(text(labels.get(0).getAsJsonObject(), "content", ""));
        int size = Math.min(50, number(p, "pageSize", 10));
        return reply(0, "ok", posts.stream().filter(post -> post.get("circleId").equals(c.get("id")) && (all || tag.equals(text(post, "trendsLabel", ""))))
                .sorted(Comparator.comparing((JsonObject post) -> text(post, "isTop", "1")).reversed().thenComparing(NEWEST))
                .skip((number(p, "page", 1) - 1L) * size).limit(size).map(post -> {
                    JsonObject row = row(post, user);
                    gson.toJsonTree(Map.of("groupId", c.get("id"), "userId", post.get("userid"), "content", row.get("message"),
                            "laudCount", Integer.parseInt(post.get("givenum").getAsString()), "action", liked(post, user) ? 1 : 0,
                            "isTop", Integer.parseInt(text(post, "isTop", "1")), "isEssence", Integer.parseInt(text(post, "isEssence", "1")),
                            "price", text(post, "price", "0"), "isBuy", bought(post, c, user) ? 1 : 0))
                            .getAsJsonObject().entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                    return row;
                }).toList());
    }

    /** submitSignInSetting: the owner sets the sign-in task and the rewards by sex, and moves surplusDia of their diamonds into the pool. */
    private Object circleSignInSetting(JsonObject user, JsonObject c, JsonObject unused, Map<String, String> p) {
        List<String> amounts = List.of("surplusDia", "manDia", "woManDia").stream().map(k -> p.getOrDefault(k, "0").trim()).toList();
        if (!owner(c, user) || !p.getOrDefault("taskType", "").matches("[123]") || !amounts.stream().allMatch(a -> a.matches("\\d{1,9}"))) {
            return reply(1, owner(c, user) ? "请输入正确的钻石数" : "只有圈主可以设置签到", null);
        }
        int added = Integer.parseInt(amounts.get(0));
        if (added > Long.parseLong(text(user, "diamonds", "0"))) {
            return reply(1, "钻石不足", null);
        }
        count(user, "diamonds", -added);
        JsonObject task = c.getAsJsonObject("signIn");
        task.addProperty("surplusDia", String.valueOf(Long.parseLong(text(task, "surplusDia", "0")) + added));
        task.addProperty("taskType", Integer.parseInt(p.get("taskType")));
        task.addProperty("manDia", amounts.get(1));
        task.addProperty("woManDia", amounts.get(2));
        return reply(0, "设置成功", null);
    }

    private boolean bought(JsonObject post, JsonObject c, JsonObject user) {
        return Double.parseDouble(text(post, "price", "0")) <= 0 || post.get("userid").getAsString().equals(user.get("id").getAsString())
                || owner(c, user) || guard(c, user) || standing(c, user).getAsJsonArray("bought").contains(post.get("id"));
    }

    private List<Map<String, Object>> people(JsonArray ids, Predicate<JsonObject> filter, Map<String, String> p) {
        int size = Math.min(100, number(p, "pageSize", 10));
        return ids.asList().stream().map(id -> userById(id.getAsString())).filter(u -> u != null && filter.test(u))
                .skip((number(p, "page", 1) - 1L) * size).limit(size).map(u -> Map.<String, Object>of("userId", u.get("id"),
                        "nick", u.get("nick"), "pic", pic(u), "sex", u.get("sex"), "address", text(u, "address", ""))).toList();
    }

    /** An order for a paid join, a guard plan, the owner's WeChat, a paid post or the city-chat unlock, and how to pay it. */
    private Object circleOrder(JsonObject user, JsonObject c, JsonObject post, Map<String, String> p) {
        String kind = p.getOrDefault("kind", "");
        String payType = p.getOrDefault("payType", "");
        int plan = List.of("1", "2", "3").indexOf(p.getOrDefault("planType", ""));
        String error = !payType.equals("1") && !payType.equals("2") ? "不支持的支付方式" : switch (kind) {
            case "join" -> joined(c, user) ? "已加入该圈子" : paid(c) ? null : "免费圈子请直接加入";
            case "guard" -> owner(c, user) || !text(c, "guardState", "").equals("1") ? "不能开通守护" : !joined(c, user) ? "请先加入圈子"
                    : plan < 0 ? "请选择守护套餐" : null;
            case "wechat" -> wechat(c, user) || !text(c, "isLookWechat", "").equals("1") ? "无需解锁" : null;
            case "post" -> post == null ? "动态不存在" : paid(c) && !joined(c, user) ? "请先加入圈子" : bought(post, c, user) ? "无需解锁" : null;
            case "cityChat" -> c.getAsJsonArray("trendsLabelNew").asList().stream().anyMatch(l -> masked(l.getAsJsonObject(), c, user)
                    && text(l.getAsJsonObject(), "cityChatType", "").equals("3")) ? null : "无需解锁";
            default -> "参数错误";
        };
        if (error != null) {
            return reply(1, error, null);
        }
        String amount = kind.equals("post") ? text(post, "price", "0") : text(c, kind.equals("guard") ? List.of("vipMonth", "vipYear",
                "vipEternity").get(plan) : Map.of("join", "moneyNum", "wechat", "wechatNumMoney").getOrDefault(kind, "cityChatMoney"), "0");
        if (!amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
            return reply(1, "价格未设置", null);
        }
        // the order keeps the VIP payType codes: Alipay 2, WeChat app 1 or H5 4 (wxPayState 2)
        JsonObject order = newOrder("CIR", user, kind, payType.equals("1") ? "2" : config.get("wxPayState").getAsInt() == 2 ? "4" : "1",
                new JsonPrimitive(amount));
        order.add("circleId", c.get("id"));
        order.addProperty("target", kind.equals("post") ? post.get("id").getAsString() : String.valueOf(plan + 1));
        Map<String, String> pay = pay(order, c.get("name").getAsString());
        return reply(0, "ok", payType.equals("1") ? pay.get("orderString") : pay);
    }

    /** A paid circle order takes effect: member (till the cycle ends), guard plan and intimacy, WeChat, post or city chat opened. */
    private void circlePaid(JsonObject order) {
        JsonObject c = byId(circles, order.get("circleId").getAsString());
        JsonObject user = userById(order.get("userId").getAsString());
        JsonObject s = standing(c, user);
        String target = order.get("target").getAsString();
        String kind = order.get("kind").getAsString();
        String end = s.get(kind.equals("join") ? "joinEnd" : "guardEnd").getAsString();
        LocalDate from = valid(end) ? LocalDate.parse(end) : LocalDate.now();
        switch (kind) {
            case "join" -> {
                String cycle = text(c, "cycleNum", "3");
                s.addProperty("joinEnd", cycle.equals("1") ? from.plusMonths(1).toString() : cycle.equals("2") ? from.plusYears(1).toString() : "");
                if (!joined(c, user)) {
                    c.getAsJsonArray("members").add(user.get("id"));
                }
            }
            case "guard" -> {
                s.addProperty("guardEnd", target.equals("3") ? "2099-12-31" : (target.equals("1") ? from.plusMonths(1) : from.plusYears(1)).toString());
                s.addProperty("guardLevel", Math.max(s.get("guardLevel").getAsInt(), List.of(1, 12, 1314).get(Integer.parseInt(target) - 1)));
                s.addProperty("intimacy", s.get("intimacy").getAsLong() + Math.round(order.get("amount").getAsDouble()));
            }
            case "wechat" -> s.addProperty("wechat", true);
            case "post" -> s.getAsJsonArray("bought").add(Long.parseLong(target));
            default -> s.addProperty("cityChat", true);
        }
    }
}
