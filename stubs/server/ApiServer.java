package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's business API host (group-buys, moments, orders, chat, settings ...: the
 * host that com.valdanor.kuaituantuan.network.HttpConfig.getHost() names) and for the upload
 * service that upload.UploadManager posts to, for runs and tests on this machine: a small HTTP
 * server on a free loopback port inside the same JVM. The business server is not rebuilt: a path
 * (without its query) is answered with the JSON that the one running it gives,
 * <ul>
 * <li>in tests, {@link #answer(String, String)};</li>
 * <li>else the file {@code <folder><path>.json} (e.g. {@code <folder>/api/feeds/query.json}), where
 * the folder is the system property {@value #ANSWERS_PROPERTY}.</li>
 * </ul>
 * Uploads do the upload service's work: a multipart POST to {@value #IMAGE_PATH} or
 * {@value #FILE_PATH} (the file under "file") is kept, and answered with the URL from which this
 * host then serves its bytes: {"url": ..., "size": ...} for a picture, the URL itself for a file.
 * Every other path goes to the sign-in stand-in ({@link LoginServer}), which answers 404 "no such
 * api" for the paths that it does not serve. Every request is recorded ({@link #requests(String)}).
 * <p>
 * {@link #start()} starts both and sets the system property {@value LoginServer#HOST_PROPERTY},
 * which HttpConfig and the upload's host read, to this host; call it before the first request
 * builds the client.
 */
public final class ApiServer {

    public static final String ANSWERS_PROPERTY = "ktt.api.answers";
    static final String IMAGE_PATH = "/api/galerie/v1/store_image";
    static final String FILE_PATH = "/api/galerie/v1/store_file";
    private static final String UPLOADED = "/galerie/files/";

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

    /** An uploaded file: its media type and bytes. */
    private static final class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static ApiServer current;

    private final HttpServer httpServer;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger uploadCount = new AtomicInteger();
    private volatile Runnable betweenPolls = () -> { };

    private ApiServer() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        }));
        httpServer.createContext("/", this::handle);
    }

    /** Starts the sign-in stand-in and this host once, and points the app's API host here. */
    public static synchronized ApiServer start() throws IOException {
        LoginServer.start();
        if (current == null) {
            current = new ApiServer();
            current.httpServer.start();
        }
        System.setProperty(LoginServer.HOST_PROPERTY, current.getBaseUrl());
        return current;
    }

    public static ApiServer current() {
        return current;
    }

    public String getBaseUrl() {
        return "http://" + httpServer.getAddress().getAddress().getHostAddress() + ":" + httpServer.getAddress().getPort();
    }

    /** Forgets the answers, requests and uploads of earlier tests. */
    public void reset() {
        answers.clear();
        requests.clear();
        uploads.clear();
    }

    /** From now on, answers the path (without its query) with this JSON. */
    public ApiServer answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    /** What {@link #await} runs between its looks (in tests: the main looper's idling). */
    public ApiServer betweenPolls(Runnable work) {
        betweenPolls = work;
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

    /** Waits up to thirty seconds for a request to the path; returns the last. */
    public Request await(String path) {
        List<Request> found = await(path, 1);
        return found.get(found.size() - 1);
    }

    /** Waits up to thirty seconds for count requests to the path; returns all so far. */
    public List<Request> await(String path, int count) {
        for (int i = 0; i < 300 && requests(path).size() < count; i++) {
            betweenPolls.run();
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
        // The answer is taken before the request is recorded: a test that changes it after awaiting this request
        // changes only the later ones.
        String answer = answers.get(path);
        requests.add(new Request(method, path, exchange.getRequestURI().getRawQuery(),
                new String(body, StandardCharsets.UTF_8)));
        String folder = System.getProperty(ANSWERS_PROPERTY, "");
        File file = new File(folder, path + ".json");
        Upload uploaded = uploads.get(path);
        if (answer != null) {
            send(exchange, "application/json;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } else if (uploaded != null) {
            send(exchange, uploaded.type, uploaded.bytes);
        } else if (!folder.isEmpty() && file.isFile()) {
            send(exchange, "application/json;charset=utf-8", Files.readAllBytes(file.toPath()));
        } else if ((path.equals(IMAGE_PATH) || path.equals(FILE_PATH)) && "POST".equals(method)) {
            store(exchange, path.equals(IMAGE_PATH), body);
        } else {
            forward(exchange, method, body);
        }
    }

    /** Keeps the multipart body's "file" and answers the URL that serves it, as the upload service does. */
    private void store(HttpExchange exchange, boolean image, byte[] body) throws IOException {
        Upload upload = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        if (upload == null) {
            send(exchange, 400, "application/json;charset=utf-8",
                    "{\"error_code\":40000,\"error_msg\":\"no file\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = UPLOADED + uploadCount.incrementAndGet() + "." + upload.type.substring(upload.type.indexOf('/') + 1);
        uploads.put(path, upload);
        String url = getBaseUrl() + path;
        String answer = image ? "{\"url\":\"" + url + "\",\"size\":" + upload.bytes.length + "}" : url;
        send(exchange, image ? "application/json;charset=utf-8" : "text/plain;charset=utf-8",
                answer.getBytes(StandardCharsets.UTF_8));
    }

    /** The part named "file" of a multipart/form-data body, or null. */
    private static Upload filePart(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(at + 9).split(";")[0].replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no line break before it.
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            int end = indexOf(body, delimiter, start + 1);
            int headersEnd = indexOf(body, blankLine, start);
            if (end < 0 || headersEnd < 0 || headersEnd > end) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                return new Upload(type, Arrays.copyOfRange(body, headersEnd + blankLine.length, end));
            }
            start = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] bytes, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= bytes.length - part.length; i++) {
            int j = 0;
            while (j < part.length && bytes[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        send(exchange, 200, type, bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
