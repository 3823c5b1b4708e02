// Stand-in for the backend's HTTP front: a JDK HttpServer on 127.0.0.1 that reads the query, the
// Authorization header and a JSON or multipart body, hands them to Api, and serves the weather and
// the uploaded files (GET /api/uploads/...).
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Http {
    /** One part of a multipart body. */
    static class Part {
        String name = "", filename, type;
        byte[] data;

        /** The text of a string part; a part JSON-quoted by Retrofit's Gson converter is unquoted. */
        String text() {
            String v = new String(data, StandardCharsets.UTF_8).trim();
            return v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? Api.G.fromJson(v, String.class) : v;
        }
    }

    static HttpServer start(Api api, StubServers servers) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-api"); t.setDaemon(true); return t; }));
        server.createContext("/", ex -> {
            try {
                serve(ex, api, servers);
            } catch (Api.Fail f) {
                send(ex, f.code, Api.obj("success", false, "message", f.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, Api.obj("success", false, "message", String.valueOf(e)));
            }
        });
        server.start();
        return server;
    }

    static void serve(HttpExchange ex, Api api, StubServers servers) throws IOException {
        String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty()) q.put(dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.contains("/uploads/")) {
            byte[] file = api.files.get(path.substring(path.indexOf("/uploads/")));
            if (file == null) throw new Api.Fail(404, "no such file");
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(file); }
            return;
        }
        if (path.replaceAll("/+$", "").endsWith("/weather")) {
            JsonObject w = api.weather(q.get("q"));
            if (w == null) throw new Api.Fail(404, "city not found");
            send(ex, 200, w);
            return;
        }
        int at = path.indexOf("api/v1/");
        if (at < 0) throw new Api.Fail(404, "no such path");
        String[] segs = Arrays.stream(path.substring(at + 7).split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject json = null;
        List<Part> parts = null;
        if (type.startsWith("multipart/")) parts = parts(body, type);
        else if (body.length > 0) json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String token = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject answer = api.handle(ex.getRequestMethod(), segs, q, token == null ? "" : token, json, parts == null ? new ArrayList<>() : parts);
        send(ex, 200, answer);
        servers.flush();
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static void send(HttpExchange ex, int code, JsonObject o) throws IOException {
        byte[] b = Api.G.toJson(o).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits a multipart body at its boundary into parts with their names, file names and bytes. */
    static List<Part> parts(byte[] body, String contentType) {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[body.length + 2];
        b[0] = '\r'; b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        List<Part> parts = new ArrayList<>();
        int at = find(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int next = find(b, delim, start), head = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0) break;
            String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
            Part p = new Part();
            Matcher m = NAME.matcher(headers);
            if (m.find()) p.name = m.group(1);
            m = FILE.matcher(headers);
            if (m.find()) p.filename = m.group(1);
            m = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (m.find()) p.type = m.group(1);
            p.data = Arrays.copyOfRange(b, head + 4, next);
            parts.add(p);
            at = next;
        }
        return parts;
    }

    static int find(byte[] b, byte[] d, int from) {
        outer:
        for (int n = from; n <= b.length - d.length; n++) {
            for (int k = 0; k < d.length; k++) if (b[n + k] != d[k]) continue outer;
            return n;
        }
        return -1;
    }
}
