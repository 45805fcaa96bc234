package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's sign-in and user-info server (the API gateway that
 * com.valdanor.kuaituantuan.network.HttpConfig.getHost() names), for runs on this machine: a small
 * HTTP server on a free loopback port inside the same JVM. It serves what LoginActivity (MetaInfoHelper),
 * MobileLoginFragment (MobileLoginViewModel), LoginHelper and LoginInitTask call:
 * <ul>
 * <li>POST /api/phantom/fbdbpuedv/iurdxkfyb {encryptInfo}: the device id (pdd_id) for a
 * device's token, the same id each time the same token comes;</li>
 * <li>POST /api/sigerus/mobile/code/request {mobile, login_app_id}: sends a six-digit code to the
 * number (kept in the number's outbox, {@link #sentCodes(String)}; there is no SMS gateway);</li>
 * <li>POST /api/sigerus/login_mobile {login_app_id, mobile, code}: the code sent to that number
 * logs it in (its account is made on the first login); answers uid, access_token, uin and sets
 * the PDDAccessToken cookie;</li>
 * <li>POST /api/ws/user/auto_login, POST /api/ws/user/self_base/query, POST
 * /api/apollo/query/filter/mobile: the logged-in user's init info, user number and phone;</li>
 * <li>GET /api/galilei/refresh/token: a new token for the session;</li>
 * <li>POST /api/ktt_gateway/api/user/protocol/sign_protocol {type_list}: records the signed
 * agreements.</li>
 * </ul>
 * The session is found from the AccessToken header or the PDDAccessToken cookie; without one the
 * user-info calls answer 424 with error 40001 (session expired). WeChat login (/login) is not
 * served: WeChat is not on this machine.
 * <p>
 * {@link #start()} starts it and sets the system property {@value #HOST_PROPERTY} to its base URL,
 * which HttpConfig reads as the API host; call it before the first request builds the client.
 */
public final class LoginServer {

    public static final String HOST_PROPERTY = "ktt.api.host";

    private static LoginServer current;

    private final AccountStore store = new AccountStore();
    private final HttpServer httpServer;
    private final ExecutorService executor;

    private LoginServer() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "login-server");
            thread.setDaemon(true);
            return thread;
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::handle);
    }

    /** Starts the server once per class loader and points the API host at it. */
    public static synchronized LoginServer start() throws IOException {
        if (current == null) {
            current = new LoginServer();
            current.httpServer.start();
        }
        System.setProperty(HOST_PROPERTY, current.getBaseUrl());
        return current;
    }

    public static synchronized LoginServer current() {
        return current;
    }

    public synchronized void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
        if (current == this) {
            current = null;
            System.clearProperty(HOST_PROPERTY);
        }
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + httpServer.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public AccountStore getStore() {
        return store;
    }

    /** The codes sent to a phone number so far, oldest first. */
    public List<String> sentCodes(String mobile) {
        return store.sentCodes(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            JsonObject body = readBody(exchange);
            long now = System.currentTimeMillis();
            try {
                switch (path) {
                    case "/api/sigerus/mobile/code/request":
                        requirePost(method);
                        store.requestCode(string(body, "mobile"), now);
                        send(exchange, 200, success());
                        return;
                    case "/api/sigerus/login_mobile": {
                        requirePost(method);
                        String mobile = string(body, "mobile");
                        String token = store.login(mobile, string(body, "code"), now);
                        AccountStore.Account account = store.accountOf(token);
                        JsonObject result = new JsonObject();
                        result.addProperty("uid", account.uid);
                        result.addProperty("access_token", token);
                        result.addProperty("acid", String.valueOf(account.uid));
                        result.addProperty("uin", account.uin);
                        exchange.getResponseHeaders().add("Set-Cookie", "PDDAccessToken=" + token + "; Path=/");
                        send(exchange, 200, result);
                        return;
                    }
                    case "/api/phantom/fbdbpuedv/iurdxkfyb": {
                        requirePost(method);
                        JsonObject result = new JsonObject();
                        result.addProperty("pdd_id", store.deviceId(string(body, "encryptInfo")));
                        result.addProperty("server_time", now);
                        send(exchange, 200, result);
                        return;
                    }
                    case "/api/ws/user/auto_login": {
                        requirePost(method);
                        AccountStore.Account account = loggedIn(exchange);
                        JsonObject result = new JsonObject();
                        result.addProperty("user_no", account.userNo);
                        result.addProperty("is_app_new_user", account.appNewUser);
                        result.addProperty("is_ktt_strict_captain", false);
                        result.addProperty("is_del_account", false);
                        account.appNewUser = false;
                        send(exchange, 200, result);
                        return;
                    }
                    case "/api/ws/user/self_base/query": {
                        requirePost(method);
                        AccountStore.Account account = loggedIn(exchange);
                        JsonObject result = new JsonObject();
                        result.addProperty("user_no", account.userNo);
                        result.addProperty("vision_for_b", true);
                        result.add("warn_status", new JsonArray());
                        send(exchange, 200, result);
                        return;
                    }
                    case "/api/apollo/query/filter/mobile": {
                        requirePost(method);
                        AccountStore.Account account = loggedIn(exchange);
                        JsonObject result = new JsonObject();
                        result.addProperty("mobile", account.mobile);
                        send(exchange, 200, result);
                        return;
                    }
                    case "/api/galilei/refresh/token": {
                        loggedIn(exchange);
                        String token = store.refresh(token(exchange));
                        JsonObject result = new JsonObject();
                        result.addProperty("access_token", token);
                        exchange.getResponseHeaders().add("Set-Cookie", "PDDAccessToken=" + token + "; Path=/");
                        send(exchange, 200, result);
                        return;
                    }
                    case "/api/ktt_gateway/api/user/protocol/sign_protocol": {
                        requirePost(method);
                        AccountStore.Account account = loggedIn(exchange);
                        JsonElement types = body.get("type_list");
                        if (types != null && types.isJsonArray()) {
                            synchronized (store) {
                                for (JsonElement type : types.getAsJsonArray()) {
                                    account.signedProtocols.add(type.getAsInt());
                                }
                            }
                        }
                        send(exchange, 200, success());
                        return;
                    }
                    default:
                        send(exchange, 404, error(404, "no such api: " + path));
                }
            } catch (AccountStore.Refusal refusal) {
                send(exchange, refusal.httpStatus, error(refusal.errorCode, refusal.getMessage()));
            } catch (RuntimeException e) {
                send(exchange, 400, error(40000, "bad request: " + e.getMessage()));
            }
        } finally {
            exchange.close();
        }
    }

    private static void requirePost(String method) throws AccountStore.Refusal {
        if (!"POST".equals(method)) {
            throw new AccountStore.Refusal(405, 405, "method not allowed");
        }
    }

    private AccountStore.Account loggedIn(HttpExchange exchange) throws AccountStore.Refusal {
        AccountStore.Account account = store.accountOf(token(exchange));
        if (account == null) {
            throw new AccountStore.Refusal(424, 40001L, "登录已过期，请重新登录");
        }
        return account;
    }

    /** The session token: the AccessToken header, else the PDDAccessToken cookie. */
    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("AccessToken");
        if (header != null && !header.isEmpty()) {
            return header;
        }
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String pair : line.split(";")) {
                    String[] nameValue = pair.trim().split("=", 2);
                    if (nameValue.length == 2 && nameValue[0].equals("PDDAccessToken") && !nameValue[1].isEmpty()) {
                        return nameValue[1];
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject success() {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        return result;
    }

    private static JsonObject error(long code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        result.addProperty("error_code", code);
        result.addProperty("error_msg", message);
        return result;
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.getResponseHeaders().set("yak-timeinfo", String.valueOf(System.currentTimeMillis()));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
