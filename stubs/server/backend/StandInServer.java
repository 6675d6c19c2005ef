/*
 * Stand-in for the app's backend (IApiService), which can't be had: a small HTTP server on
 * 127.0.0.1 that answers the app's paths (POST <base>/<path>?data=<json>, multipart for uploads)
 * as {"code":..,"msg":..,"data":..} from the state it keeps in a Backend. It also answers the
 * /sns/ paths of the WeChat sign-in service (a plain stand-in of that service).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Map;

public class StandInServer {
    public static final String BASE_PATH = "/interface2/";
    private static StandInServer running;

    private final HttpServer http;
    private final Backend backend;

    private StandInServer(int port, Backend backend) throws IOException {
        this.backend = backend;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) { // a fault of the stand-in itself: told, and answered
                e.printStackTrace();
                send(exchange, Backend.GSON.toJson(Reply.fail(500, e.toString()).toJson()).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        backend.publicBase = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The one server of this process, started on a free loopback port on first use. */
    public static synchronized StandInServer get() throws IOException {
        if (running == null) {
            running = new StandInServer(0, new Backend());
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE_PATH;
    }

    public Backend backend() {
        return backend;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = contentType != null && contentType.startsWith("multipart/")
                ? Multipart.parse(contentType, body) : new HashMap<String, byte[]>();
        if (parts.containsKey("data")) {
            query.put("data", new String(parts.get("data"), StandardCharsets.UTF_8));
        }
        if (path.startsWith("/uploads/")) { // the pictures uploaded
            byte[] picture = Stores.uploads.get(path.substring(1));
            if (picture == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, picture.length);
                exchange.getResponseBody().write(picture);
            }
            exchange.close();
            return;
        }
        if (path.startsWith("/qrcode/")) { // the QR codes the stand-in draws
            byte[] png = Shops.qrPng(Shops.qrText(backend, path.substring("/qrcode/".length())));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
            return;
        }
        if (path.startsWith("/shop/")) { // the shop's shared link, opened by a buyer
            byte[] page;
            synchronized (backend) {
                page = Shops.visit(backend, path.substring("/shop/".length()));
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            return;
        }
        if (path.startsWith("/sns/")) { // the WeChat sign-in service the app calls directly
            JsonObject answer;
            synchronized (backend) {
                answer = backend.weChat(path, query);
            }
            send(exchange, Backend.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Reply reply;
        if (!path.startsWith(BASE_PATH)) {
            reply = Reply.fail(404, "no such path");
        } else {
            JsonObject data = query.containsKey("data") && !query.get("data").isEmpty()
                    ? JsonParser.parseString(query.get("data")).getAsJsonObject() : new JsonObject();
            Request request = new Request(path.substring(BASE_PATH.length()), data, query, parts.get("file"));
            synchronized (backend) {
                reply = backend.answer(request);
            }
        }
        send(exchange, Backend.GSON.toJson(reply.toJson()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One call of the app: the path (such as "login.login"), its data and the other query values. */
    public static class Request {
        public final String path;
        public final JsonObject data;
        public final Map<String, String> query;
        public final byte[] file;
        /** The signed-in member making a member call. */
        Backend.Member member;

        Request(String path, JsonObject data, Map<String, String> query, byte[] file) {
            this.path = path;
            this.data = data;
            this.query = query;
            this.file = file;
        }

        public String str(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public int num(String key) {
            String s = str(key);
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        }

        public int page() {
            String p = query.get("page");
            return p == null || p.isEmpty() ? 1 : Integer.parseInt(p);
        }
    }

    /** What the server answers: a code (200 is success), a message and the data. */
    public static class Reply {
        final int code;
        final String msg;
        final JsonElement data;

        private Reply(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("code", code);
            json.addProperty("msg", msg);
            if (data != null) {
                json.add("data", data);
            }
            return json;
        }

        public static Reply ok(JsonElement data) {
            return new Reply(200, "成功", data);
        }

        public static Reply fail(int code, String msg) {
            return new Reply(code, msg, null);
        }

        public static Reply fail(int code, String msg, JsonElement data) {
            return new Reply(code, msg, data);
        }
    }
}
