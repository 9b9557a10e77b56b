// Stand-in for the app's remote data server (not reachable here): answers computed from the data files in stubs/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    /** A route: computes the answer body from the request's query parameters. */
    interface Handler {
        String answer(Map<String, String> params) throws Exception;
    }

    /** Thrown by a handler to answer with an HTTP error status. */
    static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private final Set<String> registrations = ConcurrentHashMap.newKeySet();

    private DataServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        route("/w/lbs", JSON, this::lbs);
        route("/w/tnlbs", JSON, this::tnlbs);
        route("/w/news", JSON, this::news);
        route("/w/version", TEXT, p -> firstLine("version.txt") + "\n");
        route("/mobile/LocalWst/ProcessAndroidReg.aspx", TEXT, this::register);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static DataServer start(String baseUrl, File dataDir) {
        try {
            DataServer s = new DataServer(URI.create(baseUrl).getPort(), dataDir);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("cannot start data server at " + baseUrl, e);
        }
    }

    public static DataServer start() {
        return start(System.getProperty("server", "http://127.0.0.1:18642"),
                new File(System.getProperty("stub.data", "stubs/data")));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Tokens currently registered for push. */
    public Set<String> registrations() {
        return registrations;
    }

    private void route(String path, String contentType, Handler handler) {
        routes.put(path, handler);
        types.put(path, contentType);
    }

    // ---- routes ----

    private String lbs(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("lbs.tsv")) {
            if (r.get("city").equals(p.get("city")) && r.get("district").equals(p.get("town"))) {
                list.put(new JSONObject().put("type", r.get("type"))
                        .put("level", r.get("level")).put("warn", r.get("warn")));
            }
        }
        return new JSONObject().put("lbs", list).toString();
    }

    private String tnlbs(Map<String, String> p) throws Exception {
        String district = p.get("district");
        JSONObject out = new JSONObject();
        for (Map<String, String> r : rows("weather.tsv")) {
            if (r.get("district").equals(district)) {
                out.put("weather", r.get("weather")).put("temp", r.get("temp"));
                break;
            }
        }
        JSONArray closed = new JSONArray();
        for (Map<String, String> r : rows("roadclosed.tsv")) {
            if (r.get("district").equals(district)) closed.put(r.get("text"));
        }
        return out.put("road_closed", closed).toString();
    }

    private String news(Map<String, String> p) throws Exception {
        String key = p.get("key");
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("news.tsv")) {
            if ("-1".equals(key) || r.get("KEY").equals(key)) {
                JSONObject o = new JSONObject();
                for (String col : new String[] {"KEY", "DATE", "TITLE", "TYPE", "StickyDate", "Content", "URL"}) {
                    o.put(col, r.get(col));
                }
                list.put(o);
            }
        }
        return new JSONObject().put("news", list).toString();
    }

    private String register(Map<String, String> p) {
        String id = p.get("RegistrationID");
        if (id == null) throw new HttpError(400, "missing RegistrationID");
        if ("true".equals(p.get("Del"))) registrations.remove(id);
        else registrations.add(id);
        return "OK";
    }

    // ---- data files ----

    /** Rows of a tab-separated data file (UTF-8, header row), each keyed by header; missing cells are "". */
    List<Map<String, String>> rows(String fileName) throws IOException {
        List<String> lines = Files.readAllLines(new File(dataDir, fileName).toPath(), StandardCharsets.UTF_8);
        List<Map<String, String>> out = new ArrayList<>();
        if (lines.isEmpty()) return out;
        String[] header = lines.get(0).replace("\uFEFF", "").split("\t", -1);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) row.put(header[i], i < cells.length ? cells[i] : "");
            out.add(row);
        }
        return out;
    }

    private String firstLine(String fileName) throws IOException {
        List<String> lines = Files.readAllLines(new File(dataDir, fileName).toPath(), StandardCharsets.UTF_8);
        return lines.isEmpty() ? "" : lines.get(0).trim();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Handler h = routes.get(path);
        int status = 200;
        String body;
        String type = TEXT;
        if (h == null) {
            status = 404;
            body = "not found: " + path;
        } else {
            try {
                body = h.answer(query(ex.getRequestURI().getRawQuery()));
                type = types.get(path);
            } catch (HttpError e) {
                status = e.status;
                body = e.getMessage();
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return Collections.emptyMap();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
