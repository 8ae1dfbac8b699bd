/*
 * Stand-in for the app's news server, which cannot be had: a small working replacement that
 * answers every call the app makes, computed from each request over the data in
 * stubs/server/data.json (kept in memory; what users add lives until the server stops).
 * Answers are {"code":0,"msg":"","data":{...}}; "{base}" in the data becomes this server's address.
 */
package com.dravivex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class NewsServer {

    /** One call: its path without the leading slash, parameters (query and form), headers, body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public byte[] body;

        Request(String method, String path, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int otherwise) {
            String v = params.get(name);
            try {
                return v == null ? otherwise : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        public long longParam(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
        }

        /** The "keys" header: the user key the app sends with each call. */
        public String key() {
            List<String> v = headers.get("Keys");
            if (v == null) v = headers.get("keys");
            return v == null || v.isEmpty() ? "" : v.get(0);
        }
    }

    /** A refused call: the app gets this code and message. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer that is not JSON (a page or a picture). */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Answers one call with its data (a JSONObject), a Raw answer, or an ApiError. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    final HttpServer http;
    final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** The data file, read once per server; routes change it as users act. */
    public final JSONObject data;
    /** What the server was asked, newest last: "METHOD path?query". */
    public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    NewsServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AccountRoutes.install(this);
        ArticleRoutes.install(this);
        ExpoRoutes.install(this);
        MeRoutes.install(this);
        LegacyRoutes.install(this);
    }

    static File dataFile() {
        File f = new File("stubs/server/data.json");
        return f.exists() ? f : new File(System.getProperty("cbm.server.data", "data.json"));
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static NewsServer start(int port) throws IOException {
        NewsServer server = new NewsServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Request req = new Request(ex.getRequestMethod(), path, ex.getRequestHeaders());
        req.body = readAll(ex.getRequestBody());
        parse(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        calls.add(req.method + " " + path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
        Route route = routes.get(path);
        // A route whose name ends in "/" answers every path one level below it (e.g. "page/").
        if (route == null) route = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
        if (route == null && path.startsWith("img/")) route = r -> picture(path);
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        int status = 200;
        try {
            if (route == null) throw new ApiError(404, "no such call: " + path);
            Object result = route.handle(req);
            if (result instanceof Raw) {
                contentType = ((Raw) result).contentType;
                out = ((Raw) result).bytes;
            } else {
                JSONObject answer = new JSONObject(true);
                answer.put("code", 0);
                answer.put("msg", "");
                answer.put("data", result == null ? new JSONObject() : result);
                out = withBase(answer.toJSONString()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            JSONObject answer = new JSONObject(true);
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
            out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            if (e.code == 404) status = 404;
        } catch (Exception e) {
            out = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public String withBase(String text) {
        return text.replace("{base}", baseUrl());
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ---- helpers for the routes ----

    /** One page ("p" from 1, "size") of items: list, p, total_item and total_page. */
    public static JSONObject page(List<?> items, Request req) {
        int size = Math.max(1, req.intParam("size", 20));
        int p = Math.max(1, req.intParam("p", 1));
        int from = Math.min(items.size(), (p - 1) * size);
        JSONObject page = new JSONObject(true);
        page.put("list", new JSONArray(new java.util.ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size)))));
        page.put("p", p);
        page.put("total_item", items.size());
        page.put("total_page", (items.size() + size - 1) / size);
        return page;
    }

    public static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        return o;
    }

    /** The user the call's key belongs to; refused when the key is unknown. */
    public JSONObject user(Request req) {
        JSONObject user = data.getJSONObject("users").getJSONObject(req.key());
        if (user == null) throw new ApiError(401, "请先登录");
        return user;
    }

    /** A plain picture: one solid shape in a colour taken from its name. */
    public static Raw picture(String name) {
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        return new Raw("image/png", Png.solid(64, 32, rgb));
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("news server at " + server.baseUrl());
    }
}
