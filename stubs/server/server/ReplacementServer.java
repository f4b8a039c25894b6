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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Replacement of the app's own server, which can't be had here: a small HTTP server on the JDK's
 * HttpServer that answers the app's form POSTs as {code, msg, data}, keeps its state in memory and
 * is seeded from stubs/server/seed.json (users with MD5 password hashes, agreement pages).
 * Start it alone with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.ReplacementServer
 */
public class ReplacementServer {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    /** Users by login name (phone); each is the seed's JSON object, edited in place. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Signed-in users by token. */
    public final Map<String, JsonObject> tokens = new HashMap<>();
    private final JsonObject pages;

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
        pages = seed.getAsJsonObject("pages");
        routes.put("app/checkPhone", this::checkPhone);
        routes.put("app/checkLogin", p -> reply(0, "ok", null));
        routes.put("app/login", this::login);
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

    private Object login(Map<String, String> p) {
        JsonObject user = users.get(p.getOrDefault("loginname", "").trim());
        if (user == null) {
            return reply(1, "账号不存在，请先注册", null);
        }
        if (!"1".equals(p.get("loginType")) || !user.get("password").getAsString().equalsIgnoreCase(p.getOrDefault("password", ""))) {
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
}
