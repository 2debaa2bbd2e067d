/*
 * Stand-in for the servers the app talks to that can't be had here: the access gateway (and the
 * collection server behind it), file downloads and the plain URLs a page passes in. One small HTTP
 * server on loopback, port 18080, keeping what it receives in memory and answering from it.
 *
 *   <any prefix>/proxyClientInvoke?appName=&reqType=service&targetPathInfo=<path>[?operationType=]
 *       the gateway: {"resultCode":9999,"resultMsg":"success","result":...}; the paths it serves are
 *       /echo (what was sent), /file/<name> (a stored file, Range honoured) and, for the app
 *       "collection-server", the log uploads (kept); any other path answers resultCode 4004.
 *   /echo            what was sent: method, query, headers, body; multipart parts listed, files kept
 *   /files/<name>    GET a kept file (Range honoured), PUT or POST one
 *   /records/<name>  POST keeps the body, GET lists what was kept
 *   /received?key=   what the collection server kept under that upload path
 *   /empty           204: no body and no Content-Type
 *   /stream/<name>   GET a kept file as a stream: no Content-Type and no Content-Length
 * It starts the intercom cloud's stand-in (IntercomStandIn) beside it.
 */
package com.prinenor.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final int PORT = 18080;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    private static StandInServer instance;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    /** Starts the server once; a server already listening on the port (this JVM's) is kept. */
    public static synchronized void ensureStarted() throws Exception {
        if (instance != null) return;
        StandInServer server = new StandInServer();
        listen(PORT, server::handle);
        new IntercomStandIn().start();
        instance = server;
    }

    /** Serves the handler on a loopback port; a port this JVM (another class loader) serves already is kept. */
    static void listen(int port, HttpHandler handler) throws IOException {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", handler);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
        } catch (BindException alreadyRunning) {
            // Another class loader of this JVM (a second Robolectric sandbox) runs it already.
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.endsWith("/proxyClientInvoke")) {
                gateway(ex, query, body);
            } else if (path.equals("/echo")) {
                json(ex, 200, echo(ex, query, body));
            } else if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                if (ex.getRequestMethod().equals("GET")) {
                    sendFile(ex, name);
                } else {
                    files.put(name, body);
                    json(ex, 200, new JSONObject().put("saved", name).put("size", body.length));
                }
            } else if (path.startsWith("/records/")) {
                if (ex.getRequestMethod().equals("POST")) keep(path, new String(body, StandardCharsets.UTF_8));
                json(ex, 200, new JSONArray(list(path)));
            } else if (path.startsWith("/stream/") && files.containsKey(path.substring("/stream/".length()))) {
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write(files.get(path.substring("/stream/".length())));
            } else if (path.equals("/empty")) {
                ex.sendResponseHeaders(204, -1);
            } else if (path.equals("/received")) {
                json(ex, 200, new JSONArray(list(query.get("key"))));
            } else {
                json(ex, 404, new JSONObject().put("error", "not found: " + path));
            }
        } catch (Exception e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
        } finally {
            ex.close();
        }
    }

    private void gateway(HttpExchange ex, Map<String, String> query, byte[] body) throws Exception {
        String appName = query.get("appName");
        String target = query.containsKey("targetPathInfo") ? query.get("targetPathInfo") : "";
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        if (!"service".equals(query.get("reqType"))) {
            json(ex, 200, answer(4000, "reqType must be service", ""));
        } else if (path.equals("/echo")) {
            JSONObject sent = echo(ex, query, body).put("appName", appName).put("targetPathInfo", target);
            json(ex, 200, answer(9999, "success", sent));
        } else if (path.startsWith("/file/") && ex.getRequestMethod().equals("GET")) {
            sendFile(ex, path.substring("/file/".length()));
        } else if ("collection-server".equals(appName) && path.startsWith("/collection/")) {
            keep(path, new String(body, StandardCharsets.UTF_8));
            json(ex, 200, answer(9999, "success", "kept " + list(path).size()));
        } else {
            json(ex, 200, answer(4004, "service not found: " + path, ""));
        }
    }

    private static JSONObject answer(int code, String msg, Object result) throws Exception {
        return new JSONObject().put("resultCode", code).put("resultMsg", msg).put("result", result);
    }

    private JSONObject echo(HttpExchange ex, Map<String, String> query, byte[] body) throws Exception {
        JSONObject headers = new JSONObject();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        JSONObject sent = new JSONObject().put("method", ex.getRequestMethod())
                .put("query", new JSONObject(query)).put("headers", headers);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            sent.put("parts", parts(type.substring(type.indexOf("boundary=") + 9), body));
        } else {
            sent.put("body", new String(body, StandardCharsets.UTF_8));
        }
        return sent;
    }

    /** Lists the parts of a multipart body; each file part is kept under its file name. */
    private JSONArray parts(String boundary, byte[] body) throws Exception {
        JSONArray parts = new JSONArray();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String head = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            JSONObject part = new JSONObject().put("size", content.length);
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) part.put("contentType", line.substring(13).trim());
                for (String attr : line.split(";")) {
                    String[] kv = attr.trim().split("=", 2);
                    if (kv.length == 2 && (kv[0].equals("name") || kv[0].equals("filename"))) {
                        part.put(kv[0], kv[1].replace("\"", ""));
                    }
                }
            }
            if (part.has("filename")) files.put(part.getString("filename"), content);
            else part.put("value", new String(content, StandardCharsets.UTF_8));
            parts.put(part);
            start = next;
        }
        return parts;
    }

    private void sendFile(HttpExchange ex, String name) throws Exception {
        byte[] data = files.get(name);
        if (data == null) {
            json(ex, 404, new JSONObject().put("error", "no file " + name));
            return;
        }
        Headers out = ex.getResponseHeaders();
        out.set("Content-Type", "application/octet-stream");
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Math.min(data.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
            out.set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, data.length - from == 0 ? -1 : data.length - from);
        ex.getResponseBody().write(data, from, data.length - from);
    }

    private void keep(String key, String body) {
        received.computeIfAbsent(key, k -> new ArrayList<>()).add(body);
    }

    private List<String> list(String key) {
        List<String> kept = key == null ? null : received.get(key);
        return kept == null ? new ArrayList<String>() : new ArrayList<>(kept);
    }

    private static void json(HttpExchange ex, int status, Object json) throws IOException {
        byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
