/*
 * Stand-in for the SDK's servers (the hot-cloud, account, center and chat hosts of ApiEndpoint)
 * and the game host's crash server (its report and step paths), which can't be had here: a plain
 * HTTP server on 127.0.0.1 at the address the system property tellelix.api.host names (the build
 * points valnevia.crash.host there too). It answers the paths the requests send, from the values
 * they carry, and keeps what it was told: the users it verified and the accounts that are sealed;
 * the own SDK's accounts and orders are OwnAccounts'. Every request is printed.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public final class SdkServer {
    private static SdkServer running;

    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, JSONObject>> routes = new HashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> verifiedUsers = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> sealed = new ConcurrentHashMap<>();
    private final Map<String, String> warnings = new ConcurrentHashMap<>();
    private final AtomicLong nextOrder = new AtomicLong(1);
    private final OwnAccounts own;

    /** Starts the server once for this process, at the address of tellelix.api.host. */
    public static synchronized SdkServer start() throws IOException {
        if (running == null) {
            URI host = URI.create(System.getProperty("tellelix.api.host"));
            running = new SdkServer(host.getPort());
        }
        return running;
    }

    /** Stops answering, as a server that is down; start brings up a new one. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    private SdkServer(int port) throws IOException {
        route("/API/verifySdkUser", this::verifySdkUser);
        route("/API/saveUserGameInfo", form -> answer(require(form, "userId", "roleId", "serverId"), "saved"));
        route("/API/loadsdkstep", form -> answer(require(form, "step"), "step " + form.get("step")));
        route("/API/register", form -> answer(require(form, "udid"), "registered " + form.get("udid")));
        route("/sealedUser/show", this::sealedUserShow);
        route("/API/generateOrderId", this::generateOrderId);
        OwnAccounts own = new OwnAccounts("http://127.0.0.1:" + port);
        route("/oauth2/authorize", own::login);
        route("/user/auto_register", own::autoRegister);
        route("/user/register", own::register);
        route("/user/bind", own::bind);
        route("/user/smscode", own::smsCode);
        route("/user/modify_password", own::modifyPassword);
        route("/user/bindid", own::bindId);
        route("/user/bindPhone", own::bindPhone);
        route("/user/unbindPhone", own::unbindPhone);
        route("/get/notice", form -> own.notice());
        route("/charge/create_order", own::createOrder);
        route("/pay/alipay_web", form -> own.cashier(form, "alipay"));
        route("/pay/weixin_web", form -> own.cashier(form, "weixin"));
        route("/pay/alipay_query", own::payQuery);
        route("/pay/weixin_query", own::payQuery);
        route("/antiAddiction/updateOnlineTime", own::onlineTime);
        route("/antiAddiction/userActionSend", form -> answer(require(form, "uid", "bt"), "recorded"));
        route("/systemConfig/client", form -> own.clientConfig());
        route("/api/report.ashx", form -> answer(require(form, "GameID", "ExtInfo"), "reported"));
        route("/api/stepnew.ashx", form -> answer(require(form, "GameID", "Step"), "step " + form.get("Step")));
        this.own = own;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("server: listening on 127.0.0.1:" + port);
    }

    private void route(String path, Function<Map<String, String>, JSONObject> handler) {
        routes.put(path, handler);
    }

    /** Each request received, as "path form", oldest first. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** From now on the account is reported sealed (-1803). */
    public void seal(String userId) {
        sealed.put(userId, -1803);
    }

    /** From now on the account is warned (-554) with message. */
    public void warn(String userId, String message) {
        warnings.put(userId, message);
    }

    /** The SMS code last sent to phone, as a player reads it off the phone. */
    public String smsCode(String phone) {
        return own.codes.get(phone);
    }

    /** From now on the account of that name is reported sealed (-1802) for minutes more. */
    public void sealAccount(String name, int minutes) {
        own.sealed.put(name, minutes);
    }

    public void clear(String userId) {
        sealed.remove(userId);
        warnings.remove(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        form.putAll(request.startsWith("{") ? fields(request) : parse(request));
        received.add(path + " " + form);
        System.out.println("server <- " + path + " " + form);
        Function<Map<String, String>, JSONObject> route = routes.get(path);
        byte[] body;
        int status = 200;
        if (route == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            body = route.apply(form).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> form = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return form;
        }
        for (String pair : query.split("&")) {
            int at = pair.indexOf('=');
            String key = at < 0 ? pair : pair.substring(0, at);
            String value = at < 0 ? "" : pair.substring(at + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** A JSON body's fields, as a form's. */
    private static Map<String, String> fields(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                form.put(key, json.optString(key));
            }
        } catch (Exception e) {
            form.put("body", body);
        }
        return form;
    }

    /** The message names the first missing field, or is null when all are there. */
    static String require(Map<String, String> form, String... names) {
        for (String name : names) {
            String value = form.get(name);
            if (value == null || value.isEmpty()) {
                return "missing " + name;
            }
        }
        return null;
    }

    static JSONObject answer(String missing, String done) {
        return result(missing == null ? 0 : -1, missing == null ? done : missing);
    }

    static JSONObject result(int ret, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The channel's login {"userID","token"} becomes the game token of that user. */
    private JSONObject verifySdkUser(Map<String, String> form) {
        try {
            JSONObject login = new JSONObject(form.get("data"));
            String userId = login.optString("userID");
            String token = login.optString("token");
            if (userId.isEmpty() || token.isEmpty()) {
                return result(-1, "登录信息无效");
            }
            boolean isNew = verifiedUsers.add(userId);
            return result(0, "").put("userId", userId).put("token", sha1(form.get("appid") + ":" + userId + ":" + token))
                    .put("isNew", isNew).put("age", 0).put("hasIdAuth", 0);
        } catch (Exception e) {
            return result(-1, "登录信息无效");
        }
    }

    private JSONObject sealedUserShow(Map<String, String> form) {
        String userId = form.get("userId");
        if (sealed.containsKey(userId)) {
            return result(sealed.get(userId), "账号已封禁");
        }
        if (warnings.containsKey(userId)) {
            return result(-554, warnings.get(userId));
        }
        return answer(require(form, "userId"), "normal");
    }

    private JSONObject generateOrderId(Map<String, String> form) {
        String missing = require(form, "userId", "productId", "price");
        if (missing != null) {
            return result(-1, missing);
        }
        String orderId = "MO" + System.currentTimeMillis() + "-" + nextOrder.getAndIncrement();
        try {
            return result(0, "").put("orderId", orderId).put("sdkUserId", form.get("userId"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
