package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend (the servers its code names as https://203.0.113.10:8081 and
 * https://203.0.113.1:8081, and WeChat's sign-in service): a small HTTP server on this machine that
 * answers the /sg/... endpoints from an in-memory {@link Store} seeded from data.json. Every reply is
 * HTTP 200 with a JSON object holding "code" ("0" success, "2" logged out) and "msg".
 * The app reaches it through the HTTP replacement's setting -Dsocial.server=http://127.0.0.1:PORT.
 * Run alone: java -cp ... server.Server [port]
 */
public class Server {

    /** One request: its form fields, uploaded files, and the session's user. */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject user;
        String session;

        Call(String path) {
            this.path = path;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    public interface Handler {
        JsonObject handle(Call call);
    }

    public interface FileHandler {
        byte[] file(String path);
    }

    private final HttpServer http;
    public final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Handlers that answer without a logged-in user. */
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();

    public Server(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        UserApi.register(this);
        AccountApi.register(this);
        StudyApi.register(this);
        ReadingApi.register(this);
        TopicApi.register(this);
        ResultApi.register(this);
        KnowledgeApi.register(this);
        CommunityApi.register(this);
        MineApi.register(this);
        HolderApi.register(this);
    }

    public static Server start(int port) throws IOException {
        Server server = new Server(port);
        server.http.start();
        return server;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the WeChat app would hand the app when that WeChat user agrees to sign in: an auth code. */
    public String wxAuthCode(String openid) {
        return UserApi.issueWxCode(openid);
    }

    /** What a real payment would do: the user has bought the book for the type ("1" year pass, "2" sprint). */
    public void setPaid(String mobile, String bookId, String type) {
        ResultApi.setPaid(store, mobile, bookId, type);
    }

    /** The last SMS verify code the stand-in sent to the phone (no SMS service exists here), or null. */
    public String smsCode(String phone) {
        return AccountApi.smsCode(store, phone);
    }

    /** Publishes a newer version of the app for Android (its package is then served), as the backend's admin would. */
    public void releaseApp(String version, String describe) {
        AccountApi.releaseApp(store, version, describe);
    }

    /** Serves files under the prefix: the handler gives a path's bytes, or null when there is no such file. */
    public void onFile(String prefix, FileHandler handler) {
        http.createContext(prefix, exchange -> {
            byte[] content;
            synchronized (store) {
                content = handler.file(exchange.getRequestURI().getPath());
            }
            exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (content != null) {
                    out.write(content);
                }
            }
        });
    }

    /** Registers a handler that needs a logged-in user. */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Registers a handler that answers without a session. */
    public void onOpen(String path, Handler handler) {
        handlers.put(path, handler);
        open.put(path, true);
    }

    /** Starts a session for the user; the reply sets its cookie. */
    public void login(Call call, JsonObject user) {
        call.session = UUID.randomUUID().toString();
        call.user = user;
        sessions.put(call.session, user);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject reply = reply("0", "成功");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    public static JsonObject ok() {
        return ok(null);
    }

    public static JsonObject fail(String msg) {
        return reply("1", msg);
    }

    public static JsonObject reply(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The rows of the page that the call's "page" (from 1) and "limit" ask for; all of them without a limit. */
    public static JsonArray page(List<? extends JsonElement> rows, Call call) {
        int limit = call.get("limit").isEmpty() ? rows.size() : Integer.parseInt(call.get("limit"));
        int from = (call.get("page").isEmpty() ? 0 : Integer.parseInt(call.get("page")) - 1) * limit;
        JsonArray array = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + limit; i++) {
            array.add(rows.get(i));
        }
        return array;
    }

    public static JsonArray list(JsonElement... rows) {
        JsonArray array = new JsonArray();
        for (JsonElement row : rows) {
            array.add(row);
        }
        return array;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().trim();
        Call call = new Call(path);
        JsonObject reply;
        try {
            readForm(exchange, call);
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("SGSESSION")) {
                        call.user = sessions.get(kv[1]);
                    }
                }
            }
            Handler handler = handlers.get(path);
            if (handler == null) {
                reply = fail("没有这个接口: " + path);
            } else if (call.user == null && !open.containsKey(path)) {
                reply = reply("2", "登录已失效，请重新登录");
            } else {
                synchronized (store) {
                    reply = handler.handle(call);
                }
            }
        } catch (RuntimeException e) {
            reply = fail("服务器错误: " + e);
        }
        if (call.session != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "SGSESSION=" + call.session + "; Path=/");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readForm(HttpExchange exchange, Call call) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
            return;
        }
        String form = new String(body, StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form = query + "&" + form;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            call.params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void readMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int nameAt = head.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                call.files.put(name, bytes);
            } else {
                call.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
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

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("server stand-in at " + server.address());
    }
}
