package com.elnoren.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend (its API hosts, the web login page and the share service), which
 * can't be had. A small HTTP server on a loopback port; the JVM's http.proxyHost/http.proxyPort point
 * every HTTP request at it, and it answers by path. State lives in memory, seeded from seed.json and
 * every seed-*.json beside this file. Each module registers its paths in a class of its own.
 * Run alone: see README ("Backend stand-in").
 */
public class StubServer {

    public interface Handler {
        /** String is sent as is (JSON or HTML), byte[] as an image, anything else as Gson JSON. */
        Object handle(Request r) throws Exception;
    }

    public static class Request {
        public String method, path;
        /** Query, url-encoded form and multipart text fields. */
        public Map<String, String> params = new LinkedHashMap<>();
        public byte[] body;
        Map<String, List<String>> headers;

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    private static StubServer instance;

    public final JsonObject state = new JsonObject();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    private StubServer(int port) throws Exception {
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        // One line per module.
        LoginRoutes.register(this);
        ShareRoutes.register(this);
        ContactsRoutes.register(this);
        ResourceRoutes.register(this);
        GroupRoutes.register(this);
        TopicRoutes.register(this);
        NoteRoutes.register(this);
        CourseRoutes.register(this);
        ForwardRoutes.register(this);
        MineRoutes.register(this);
        ProfileRoutes.register(this);
    }

    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(Integer.getInteger("stub.port", 0));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Puts the seed data back, dropping what earlier requests changed. */
    public synchronized void reset() {
        for (String key : state.keySet().toArray(new String[0])) {
            state.remove(key);
        }
        seed();
    }

    private void seed() {
        File dir = new File(System.getProperty("stub.dir", "stubs/server"));
        File[] files = dir.listFiles((d, n) -> n.equals("seed.json") || (n.startsWith("seed-") && n.endsWith(".json")));
        if (files == null) {
            throw new IllegalStateException("no seed files in " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement old = state.get(e.getKey());
                    if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                        old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                    } else {
                        state.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("bad seed file " + f, e);
            }
        }
    }

    /** Next number of the counter named key in state (kept there, so ids stay unique per run). */
    public synchronized int nextId(String key) {
        JsonObject counters = state.has("counters") ? state.getAsJsonObject("counters") : new JsonObject();
        state.add("counters", counters);
        int next = (counters.has(key) ? counters.get(key).getAsInt() : 1000) + 1;
        counters.addProperty(key, next);
        return next;
    }

    /** The array named key in state, created empty when missing. */
    public synchronized JsonArray list(String key) {
        if (!state.has(key)) {
            state.add(key, new JsonArray());
        }
        return state.getAsJsonArray(key);
    }

    private void serve(HttpExchange ex) {
        try {
            Request r = parse(ex);
            Handler h = routes.get(r.path);
            Object out;
            int status = 200;
            if (h != null) {
                synchronized (this) {
                    out = h.handle(r);
                }
            } else if (r.path.endsWith(".png") || r.path.endsWith(".jpg")) {
                out = png();
            } else {
                System.err.println("StubServer: no route for " + r.method + " " + r.path);
                status = 404;
                out = "{\"result\":0,\"errorMsg\":\"no route " + r.path + "\"}";
            }
            byte[] bytes;
            String type;
            if (out instanceof byte[]) {
                bytes = (byte[]) out;
                type = "image/png";
            } else {
                String s = out instanceof String ? (String) out : gson.toJson(out);
                bytes = s.getBytes(StandardCharsets.UTF_8);
                type = s.trim().startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Request parse(HttpExchange ex) throws Exception {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.headers = ex.getRequestHeaders();
        URI uri = ex.getRequestURI();
        r.path = uri.getPath();
        try (InputStream in = ex.getRequestBody()) {
            r.body = readAll(in);
        }
        addForm(r.params, uri.getRawQuery());
        String type = r.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(r.params, new String(r.body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            addMultipart(r.params, r.body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""));
        }
        return r;
    }

    private static void addForm(Map<String, String> params, String raw) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
    }

    /** Text fields only (parts without a filename); files stay in body. */
    private static void addMultipart(Map<String, String> params, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            int nameAt = head.indexOf("name=\"");
            if (nameAt < 0 || head.contains("filename=")) {
                continue;
            }
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] png;

    /** A small grey square, served for every image URL. */
    private static synchronized byte[] png() throws Exception {
        if (png == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    img.setRGB(x, y, 0x9E9E9E);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("StubServer on 127.0.0.1:" + s.port()
                + " (use it as HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
        Thread.currentThread().join();
    }
}
