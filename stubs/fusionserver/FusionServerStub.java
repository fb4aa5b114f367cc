/*
 * FusionServerStub: a small, self-contained stand-in for the game's fusion server, for local
 * development and tests (the real server can't be reached here). It listens on loopback with the
 * JDK's com.sun.net.httpserver.HttpServer and computes every answer from what the call sends and
 * from its own in-memory state - nothing is canned. It is not the real server and keeps nothing
 * on disk.
 *
 * Protocol: POST http://127.0.0.1:<port>/<anything>/<method>, the method being the last path
 * segment; the body is a UTF-8 JSON object; the answer is HTTP 200, application/json; charset=utf-8,
 * {"code": <int>, "msg": <string>, "data": {...}}, code 0 meaning success. Unknown method -> 404,
 * body that isn't a JSON object -> 400. Every parsed request body is recorded per method.
 */
package fusionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;
import org.json.JSONObject;

public final class FusionServerStub {

    public static final int DEFAULT_PORT = 18480;

    private static final Set<String> METHODS = new HashSet<>(Arrays.asList(
            "priPopupSwitch", "login", "createAndroidOrder", "reportRole", "reportAction", "Beat", "qrLogin"));
    private static final long FIRST_UID = 100001L;
    private static final DateTimeFormatter BILL_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Map<Integer, FusionServerStub> RUNNING = new HashMap<>();

    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;
    private final SecureRandom random = new SecureRandom();

    // All mutable state below is guarded by lock (except the volatile switch).
    private final Object lock = new Object();
    private final Map<String, List<JSONObject>> requests = new HashMap<>();
    private final Map<String, String> fusionUids = new HashMap<>(); // channelId + '\0' + channelUid -> uid
    private long nextUid = FIRST_UID;
    private int billSeq = 0;
    private volatile String popupSwitch = "1";

    private FusionServerStub(int requestedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        AtomicInteger threadNo = new AtomicInteger();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "fusion-server-stub-" + threadNo.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    /** Starts a stub on the port (0 = any free one), or returns the one already running on it. */
    public static synchronized FusionServerStub start(int port) {
        FusionServerStub running = port == 0 ? null : RUNNING.get(port);
        if (running != null) {
            return running;
        }
        try {
            FusionServerStub stub = new FusionServerStub(port);
            RUNNING.put(stub.port, stub);
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start fusion server stub on port " + port, e);
        }
    }

    public int getPort() {
        return port;
    }

    /** Base URL, e.g. http://127.0.0.1:18480/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        synchronized (FusionServerStub.class) {
            if (RUNNING.get(port) == this) {
                RUNNING.remove(port);
            }
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** A copy of the request bodies received so far for the method, oldest first. */
    public List<JSONObject> requests(String method) {
        List<JSONObject> copy = new ArrayList<>();
        synchronized (lock) {
            for (JSONObject o : requests.getOrDefault(method, List.of())) {
                copy.add(copyOf(o));
            }
        }
        return copy;
    }

    /** Forgets recorded requests and all server state (switch, uids, counters); keeps the port. */
    public void clear() {
        synchronized (lock) {
            requests.clear();
            fusionUids.clear();
            nextUid = FIRST_UID;
            billSeq = 0;
            popupSwitch = "1";
        }
    }

    public void setPopupSwitch(String value) {
        popupSwitch = Objects.requireNonNull(value, "value");
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        FusionServerStub stub = start(port);
        System.out.println("Fusion server stub listening on " + stub.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(exchange);
        } catch (Throwable t) {
            answer = "{\"code\":500,\"msg\":" + JSONObject.quote("server error: " + t) + ",\"data\":{}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            out.write(bytes);
        } finally {
            exchange.close();
        }
    }

    private String answer(HttpExchange exchange) throws IOException, JSONException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            return reply(405, "method not allowed: " + exchange.getRequestMethod(), null);
        }
        String path = exchange.getRequestURI().getPath();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String method = path.substring(path.lastIndexOf('/') + 1);
        JSONObject req = parseObject(body);
        if (req != null) {
            synchronized (lock) {
                requests.computeIfAbsent(method, k -> new ArrayList<>()).add(copyOf(req));
            }
        }
        if (!METHODS.contains(method)) {
            return reply(404, "unknown method " + method, null);
        }
        if (req == null) {
            return reply(400, "request body is not a JSON object", null);
        }
        switch (method) {
            case "priPopupSwitch":
                return reply(0, "success", new JSONObject().put("switch", popupSwitch));
            case "login":
                return login(req);
            case "createAndroidOrder":
                return createOrder(req);
            case "reportRole": {
                String roleId = str(req, "roleId");
                if (roleId == null || roleId.isEmpty()) {
                    return reply(1, "missing roleId", null);
                }
                return reply(0, "success", new JSONObject().put("roleId", req.get("roleId")));
            }
            case "qrLogin": {
                String content = str(req, "qrContent");
                if (content == null || content.trim().isEmpty()) {
                    return reply(1, "empty qr content", null);
                }
                return reply(0, "扫码登录成功: " + content, new JSONObject().put("qrContent", content));
            }
            default: // reportAction, Beat
                return reply(0, "success", null);
        }
    }

    private String login(JSONObject req) throws JSONException {
        JSONObject account = null;
        Object raw = req.opt("account");
        if (raw instanceof JSONObject) {
            account = (JSONObject) raw;
        } else if (raw instanceof String) {
            account = parseObject((String) raw);
        }
        if (account == null) {
            return reply(1, "invalid channel account", null);
        }
        String channelUid = firstNonEmpty(str(account, "accountID"), str(account, "userId"));
        String channelToken = str(account, "token");
        if (channelUid.isEmpty() || channelToken == null || channelToken.isEmpty()) {
            return reply(1, "invalid channel account", null);
        }
        String userName = firstNonEmpty(str(account, "accountName"), str(account, "username"));
        String channelId = firstNonEmpty(str(req, "channelId"), "");
        String uid;
        synchronized (lock) {
            uid = fusionUids.get(channelId + '\0' + channelUid);
            if (uid == null) {
                uid = String.valueOf(nextUid++);
                fusionUids.put(channelId + '\0' + channelUid, uid);
            }
        }
        JSONObject data = new JSONObject()
                .put("uid", uid)
                .put("token", newToken())
                .put("channelUid", channelUid)
                .put("userName", userName);
        return reply(0, "success", data);
    }

    private String createOrder(JSONObject req) throws JSONException {
        Object money = req.opt("payMoney");
        long fen = -1;
        if (money instanceof Number) {
            double d = ((Number) money).doubleValue();
            fen = d == Math.rint(d) ? ((Number) money).longValue() : -1;
        } else if (money instanceof String) {
            try {
                fen = Long.parseLong(((String) money).trim());
            } catch (NumberFormatException e) {
                fen = -1;
            }
        }
        if (fen <= 0) {
            return reply(1, "invalid pay money", null);
        }
        int seq;
        synchronized (lock) {
            seq = billSeq = (billSeq + 1) % 10000;
        }
        String billNo = "FS" + LocalDateTime.now().format(BILL_TIME) + String.format("%04d", seq);
        JSONObject data = new JSONObject().put("billNo", billNo).put("payMoney", fen);
        for (String key : new String[] {"goodsId", "goodsName", "goodsDesc", "goodsCount"}) {
            data.putOpt(key, req.opt(key));
        }
        return reply(0, "success", data);
    }

    // ---------------------------------------------------------------- helpers

    private static String reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject()
                .put("code", code)
                .put("msg", msg)
                .put("data", data == null ? new JSONObject() : data)
                .toString();
    }

    /** The body as a JSON object, or null if it isn't one. */
    private static JSONObject parseObject(String text) {
        String t = text == null ? "" : text.trim();
        if (!t.startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(t);
        } catch (Exception e) { // JSONException is checked in android-all, unchecked in org.json proper
            return null;
        }
    }

    private static JSONObject copyOf(JSONObject o) {
        JSONObject copy = parseObject(o.toString());
        return copy != null ? copy : new JSONObject();
    }

    /** The value as a string, or null if absent or JSON null. */
    private static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? null : String.valueOf(v);
    }

    private static String firstNonEmpty(String a, String b) {
        if (a != null && !a.isEmpty()) {
            return a;
        }
        return b == null ? "" : b;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
