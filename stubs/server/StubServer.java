// Stand-in for the app's web API and media host, which are not reachable here. Serves the videos
// in stubs/server/videos.tsv, records feedback posts and serves files under stubs/ (e.g.
// /media/kick.mp4). The app reaches it through the http.proxyHost/http.proxyPort JVM settings.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    private final File root;
    private final List<String[]> videos = new ArrayList<String[]>();
    private final List<Map<String, String>> feedback =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer http;

    public static StubServer start() throws IOException {
        StubServer server = new StubServer(new File(System.getProperty("stubs.dir", "stubs")));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    private StubServer(File root) throws IOException {
        this.root = root;
        for (String line : Files.readAllLines(new File(root, "server/videos.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                videos.add(line.split("\t", -1));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public List<Map<String, String>> feedback() {
        return feedback;
    }

    public List<String> requests() {
        return requests;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String request = ex.getRequestMethod() + " " + path;
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        requests.add(request);
        List<String> items = new ArrayList<String>();
        File file = new File(root, path);
        if (request.equals("GET /api/videos/get")) {
            for (String[] v : videos) {
                if (v[0].equals(query.get("lang")) && v[1].equals(query.get("category"))) {
                    items.add(String.format("{\"id\":%s,\"title\":%s,\"description\":%s,\"video_url\":%s,"
                            + "\"video_file\":%s,\"preview\":%s,\"category\":%s,\"free\":%s}", v[3], quote(v[4]),
                            quote(v[5]), quote(v[6]), quote(v[7]), quote(v[8]), v[1], v[9]));
                }
            }
            send(ex, 200, JSON, "[" + String.join(",", items) + "]");
        } else if (request.equals("GET /api/videos/all")) {
            List<String> seen = new ArrayList<String>();
            for (String[] v : videos) {
                if (v[0].equals(query.get("lang")) && !seen.contains(v[1])) {
                    seen.add(v[1]);
                    items.add("{\"cat_id\":" + v[1] + ",\"cat_name\":" + quote(v[2]) + "}");
                }
            }
            send(ex, 200, JSON, "[" + String.join(",", items) + "]");
        } else if (request.equals("POST /api/feedback/send")) {
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            Map<String, String> fields = form(body.hasNext() ? body.next() : "");
            System.out.println("StubServer feedback received: " + fields);
            feedback.add(fields);
            send(ex, 200, TEXT, "");
        } else if ((request.startsWith("GET ") || request.startsWith("HEAD ")) && !path.contains("..")
                && file.isFile()) {
            String name = file.getName();
            ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                    : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".json") ? JSON : "application/octet-stream");
            ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            ex.sendResponseHeaders(200, request.startsWith("HEAD ") ? -1 : file.length());
            if (request.startsWith("GET ")) {
                Files.copy(file.toPath(), ex.getResponseBody());
            }
        } else {
            send(ex, 404, TEXT, "");
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return b.append('"').toString();
    }
}
