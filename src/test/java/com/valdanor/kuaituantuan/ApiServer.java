package com.valdanor.kuaituantuan;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import server.LoginServer;

/**
 * The app's API host in tests: answers the paths that a test gives with the test's JSON, records
 * every request, and hands the other paths to the login server stand-in.
 */
public final class ApiServer {

    /** A request that reached the host. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private static ApiServer current;

    private final HttpServer httpServer;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    private ApiServer() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        }));
        httpServer.createContext("/", this::handle);
    }

    /** Starts the login server and this host once, and points the app's API host here. */
    public static synchronized ApiServer start() throws IOException {
        LoginServer.start();
        if (current == null) {
            current = new ApiServer();
            current.httpServer.start();
        }
        System.setProperty(LoginServer.HOST_PROPERTY, "http://" + current.httpServer.getAddress().getAddress()
                .getHostAddress() + ":" + current.httpServer.getAddress().getPort());
        return current;
    }

    public static ApiServer current() {
        return current;
    }

    /** Forgets the answers and requests of earlier tests. */
    public void reset() {
        answers.clear();
        requests.clear();
    }

    /** From now on, answers the path (without its query) with this JSON. */
    public ApiServer answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    /** The requests to the path so far, oldest first. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Waits up to thirty seconds, idling the main looper, for a request to the path; returns the last. */
    public Request await(String path) {
        List<Request> found = await(path, 1);
        return found.get(found.size() - 1);
    }

    /** Waits up to thirty seconds, idling the main looper, for count requests to the path; returns all so far. */
    public List<Request> await(String path, int count) {
        for (int i = 0; i < 300 && requests(path).size() < count; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        List<Request> found = requests(path);
        if (found.size() < count) {
            throw new AssertionError(found.size() + " of " + count + " requests to " + path);
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());
        requests.add(new Request(method, path, exchange.getRequestURI().getRawQuery(),
                new String(body, StandardCharsets.UTF_8)));
        String answer = answers.get(path);
        if (answer != null) {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        forward(exchange, method, body);
    }

    private static void forward(HttpExchange exchange, String method, byte[] body) throws IOException {
        URL url = new URL(LoginServer.current().getBaseUrl() + exchange.getRequestURI());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            for (String value : header.getValue()) {
                connection.addRequestProperty(header.getKey(), value);
            }
        }
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] answer = in == null ? new byte[0] : readAll(in);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getKey().equalsIgnoreCase("Content-Length")
                    && !header.getKey().equalsIgnoreCase("Transfer-Encoding")) {
                exchange.getResponseHeaders().put(header.getKey(), header.getValue());
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
