package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Replacement of the app's own server, which can't be had here: a small HTTP server on the JDK's
 * HttpServer that answers the app's form POSTs as {code, msg, data}, keeps its state in memory and
 * is seeded from stubs/server/seed.json (users with MD5 password hashes, the entry-fee setting,
 * agreement pages and rule texts). A sent SMS code is random, kept with the phone and printed here.
 * Start it alone with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.ReplacementServer
 */
public class ReplacementServer {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final long CODE_INTERVAL_MS = 60 * 1000;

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
    /** Settings: frontPay (1 = an entry fee is asked). */
    public final JsonObject config;
    private final JsonObject newUser;
    private final JsonObject pages;
    private final JsonObject rules;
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
        config = seed.getAsJsonObject("config");
        pages = seed.getAsJsonObject("pages");
        rules = seed.getAsJsonObject("rules");
        routes.put("app/checkPhone", this::checkPhone);
        routes.put("app/checkLogin", p -> reply(0, "ok", null));
        routes.put("app/sendLoginCode", this::sendLoginCode);
        routes.put("app/login", this::login);
        routes.put("app/completeMaterial", signedIn(this::completeMaterial));
        routes.put("app/payConfig", signedIn((user, p) -> reply(0, "ok", config)));
        routes.put("app/payStatus", signedIn(this::payStatus));
        for (String name : rules.keySet()) {
            Map<String, String> data = Map.of("text", rules.get(name).getAsString());
            routes.put("app/rule/" + name, p -> reply(0, "ok", data));
        }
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
        } else if (routes.containsKey(path)) {
            Map<String, String> params = parseForm(exchange.getRequestBody());
            System.out.println("[server] " + path + " " + params.keySet());
            synchronized (this) {
                baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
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

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> params = new HashMap<>();
        String form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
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
        JsonObject shown = user.deepCopy();
        shown.remove("password");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("user", shown);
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
        user.addProperty("createtime", java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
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
        user.addProperty("pic", image.isEmpty() || image.startsWith("http") ? image : baseUrl + image);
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
}
