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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private DataServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        route("/w/lbs", JSON, this::lbs);
        route("/w/tnlbs", JSON, this::tnlbs);
        route("/w/news", JSON, this::news);
        route("/w/version", TEXT, p -> firstLine("version.txt") + "\n");
        route("/mobile/LocalWst/ProcessAndroidReg.aspx", TEXT, this::register);
        route("/w/count", TEXT, this::count);
        route("/w/citywarn", JSON, this::cityWarn);
        route("/w/areawarn", JSON, this::areaWarn);
        route("/w/riverwarn", JSON, this::riverWarn);
        route("/w/drainwarn", JSON, this::drainWarn);
        route("/w/reswarn", JSON, this::resWarn);
        route("/w/roadflood", JSON, this::roadFlood);
        route("/w/debris", JSON, this::debris);
        route("/w/rainlist", JSON, this::rainList);
        route("/w/raininfo", JSON, this::rainInfo);
        route("/w/pumps", JSON, this::pumps);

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

    /** Clicks counted by the legacy screens' POSTs to countJson, per id. */
    public Map<String, Integer> counts() {
        return counts;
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

    /** countJson: POST body {"id":"N"}. */
    private String count(Map<String, String> p) throws Exception {
        if (p.get("body") == null) throw new HttpError(405, "POST only");
        String id = new JSONObject(p.get("body")).optString("id", "");
        if (id.isEmpty()) throw new HttpError(400, "missing id");
        counts.merge(id, 1, Integer::sum);
        return "OK";
    }

    // ---- legacy warnings (activity/warn/*) ----

    private static final String[] WARN = {"一級警戒", "二級警戒", "三級警戒", "未達警戒"};
    private static final String[] RAIN_PERIODS = {"H1", "H3", "H6", "H24"};

    /** Index in WARN of a rain station's level: the first rain_levels.tsv row (level 1, 2, 3) any of whose amounts it reaches. */
    private int rainLevel(Map<String, String> station, List<Map<String, String>> levels) {
        for (Map<String, String> l : levels) {
            for (String h : RAIN_PERIODS) {
                if (num(station.get(h)) >= num(l.get(h))) return Integer.parseInt(l.get("level")) - 1;
            }
        }
        return 3;
    }

    private List<Map<String, String>> rainLevels() throws IOException {
        List<Map<String, String>> levels = rows("rain_levels.tsv");
        levels.sort((a, b) -> a.get("level").compareTo(b.get("level")));
        return levels;
    }

    /** WarnCityJson (county 17 = Tainan): towns (district ids) whose rain stations reach a warning level, with the highest level. */
    private String cityWarn(Map<String, String> p) throws Exception {
        Map<String, Integer> worst = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        List<Map<String, String>> levels = rainLevels();
        for (Map<String, String> r : "17".equals(p.get("county")) ? rows("rain.tsv") : List.<Map<String, String>>of()) {
            int lv = rainLevel(r, levels);
            if (lv == 3) continue;
            worst.merge(r.get("district_id"), lv, Math::min);
            names.put(r.get("district_id"), r.get("district"));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : worst.entrySet()) {
            list.put(new JSONObject().put("town_id", e.getKey()).put("town_name", names.get(e.getKey()))
                    .put("warninfo", WARN[e.getValue()]));
        }
        return new JSONObject().put("warns", list).toString();
    }

    /** WarnAreaJson: the rain stations of one town with their readings and the level 2 (alert) / level 1 (flood) amounts. */
    private String areaWarn(Map<String, String> p) throws Exception {
        List<Map<String, String>> levels = rainLevels();
        JSONArray list = new JSONArray();
        for (Map<String, String> r : "17".equals(p.get("county")) ? rows("rain.tsv") : List.<Map<String, String>>of()) {
            if (!r.get("district_id").equals(p.get("town"))) continue;
            int lv = rainLevel(r, levels);
            list.put(new JSONObject().put("name_c", r.get("st_name")).put("area", lv < 3 ? r.get("warn_area") : "")
                    .put("warninfo", WARN[lv]).put("rainUnit", "單位:毫米\n1小時\n3小時\n6小時\n24小時")
                    .put("nowRain", rainLines("即時雨量", r)).put("alertRain", rainLines("警戒雨量", levels.get(1)))
                    .put("floodRain", rainLines("淹水雨量", levels.get(0))));
        }
        return new JSONObject().put("warns", list).toString();
    }

    private static String rainLines(String title, Map<String, String> r) {
        StringBuilder sb = new StringBuilder(title);
        for (String h : RAIN_PERIODS) sb.append('\n').append(r.get(h));
        return sb.toString();
    }

    /** WraWstInfoJson: river water-level stations of a basin (-1: all), level from the reading vs. warn_level1..3. */
    private String riverWarn(Map<String, String> p) throws Exception {
        String basin = p.getOrDefault("basin", "-1");
        Map<String, Integer> worst = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        JSONArray warns = new JSONArray();
        for (Map<String, String> r : rows("river_stations.tsv")) {
            if (!"-1".equals(basin) && !r.get("basin_no").equals(basin)) continue;
            int lv = 3;
            for (int i = 2; i >= 0; i--) if (num(r.get("info")) >= num(r.get("warn_level" + (i + 1)))) lv = i;
            JSONObject o = new JSONObject();
            for (String c : r.keySet()) o.put(c, r.get(c));
            o.put("lon", num(r.get("lon"))).put("lat", num(r.get("lat"))).put("warninfo", WARN[lv])
                    .put("warncontent", "水位 " + r.get("info") + " 公尺 (警戒水位 一級 " + r.get("warn_level1")
                            + " 二級 " + r.get("warn_level2") + " 三級 " + r.get("warn_level3") + ")");
            warns.put(o);
            worst.merge(r.get("basin_no"), lv, Math::min);
            names.put(r.get("basin_no"), r.get("basin_name"));
        }
        JSONArray summarys = new JSONArray();
        for (Map.Entry<String, Integer> e : worst.entrySet()) {
            summarys.put(new JSONObject().put("basin_no", e.getKey()).put("basin_name", names.get(e.getKey()))
                    .put("warninfo", WARN[e.getValue()]));
        }
        return new JSONObject().put("summarys", summarys).put("warns", warns).toString();
    }

    /** WarnDrainInfoJson: regional-drainage stations of a basin (-1: all), 已達警戒 when the reading reaches alert. */
    private String drainWarn(Map<String, String> p) throws Exception {
        String basin = p.getOrDefault("basin", "-1");
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("drain_stations.tsv")) {
            if (!"-1".equals(basin) && !r.get("basin_no").equals(basin)) continue;
            JSONObject o = new JSONObject();
            for (String c : r.keySet()) if (!c.equals("alert")) o.put(c, r.get(c));
            o.put("lon", num(r.get("lon"))).put("lat", num(r.get("lat")))
                    .put("alert_level", num(r.get("info")) >= num(r.get("alert")) ? "已達警戒" : "未達警戒")
                    .put("warn_info", "水位 " + r.get("info") + " 公尺 警戒水位 " + r.get("alert") + " 公尺");
            list.put(o);
        }
        return new JSONObject().put("local_wst_warn_info", list).toString();
    }

    /** WarnReservoirJson: reservoirs; storage percentage from effective_storage / capacity; warn_area only while discharging. */
    private String resWarn(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("reservoirs.tsv")) {
            JSONObject o = new JSONObject();
            for (String c : r.keySet()) if (!c.equals("capacity") && !c.equals("dists")) o.put(c, r.get(c));
            double pct = num(r.get("effective_storage")) / num(r.get("capacity")) * 100;
            String status = r.get("status");
            o.put("lon", num(r.get("lon"))).put("lat", num(r.get("lat")))
                    .put("percentage_of_storage", Double.isNaN(pct) ? "--" : String.format(Locale.ROOT, "%.1f", pct))
                    .put("warn_area", status.equals("洩洪中") || status.equals("預計洩洪") ? r.get("warn_area") : "")
                    .put("dists", new JSONArray(List.of(r.get("dists").split(" "))));
            list.put(o);
        }
        return new JSONObject().put("res_infos", list).toString();
    }

    /** WarnRoadFloodJson: road-flooding sensors (cm). */
    private String roadFlood(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("roadflood.tsv")) {
            JSONObject o = new JSONObject();
            for (String c : r.keySet()) o.put(c, r.get(c));
            for (String c : new String[] {"Longitude", "Latitude", "WarningLevel", "WaterInner"}) o.put(c, num(r.get(c)));
            list.put(o.put("IsEnabled", Boolean.parseBoolean(r.get("IsEnabled"))));
        }
        return list.toString();
    }

    /** MudslideJson: debris-flow alerts (R red, Y yellow) of a county (臺南市, also written 台南市). */
    private String debris(Map<String, String> p) throws Exception {
        String county = p.containsKey("county") ? p.get("county").replace('台', '臺') : null;
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("debris.tsv")) {
            if (county != null && !r.get("county").equals(county)) continue;
            JSONObject o = new JSONObject();
            for (String c : r.keySet()) if (!c.equals("county")) o.put(c, r.get(c));
            list.put(o);
        }
        return list.toString();
    }

    // ---- legacy observations (activity/obs/*) ----

    private static final List<String> RAIN_FIELDS = List.of("M10", "H1", "H3", "H6", "H12", "H24");

    /** NewRstListJson: every rain station with its rain over the period (M10..H24), most first; no reading: "". */
    private String rainList(Map<String, String> p) throws Exception {
        String period = p.get("period");
        if (!RAIN_FIELDS.contains(period)) throw new HttpError(400, "period must be one of " + RAIN_FIELDS);
        List<Map<String, String>> stations = rows("rain.tsv");
        stations.sort(Comparator.comparingDouble(r -> -num(r.get(period))));
        JSONArray list = new JSONArray();
        for (Map<String, String> r : stations) {
            list.put(new JSONObject().put("st_no", r.get("st_no")).put("st_name", r.get("st_name"))
                    .put("addr", "臺南市" + r.get("district")).put("rain", reading(r.get(period), "")));
        }
        return new JSONObject().put("normal", list).toString();
    }

    /** NewRstInfoJson: one rain station's readings M10..H24; no reading: "--". */
    private String rainInfo(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("rain.tsv")) {
            if (!r.get("st_no").equals(p.get("station"))) continue;
            JSONObject o = new JSONObject().put("st_no", r.get("st_no")).put("st_name", r.get("st_name")).put("date", r.get("date"));
            for (String h : RAIN_FIELDS) o.put(h, reading(r.get(h), "--"));
            list.put(o);
        }
        return new JSONObject().put("normal", list).toString();
    }

    /** ObsPumbJson: pumping stations' inner water level (m) and reading time; no reading: "--". */
    private String pumps(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("pumps.tsv")) {
            list.put(new JSONObject().put("st_no", r.get("st_no")).put("st_name", r.get("st_name"))
                    .put("water_level", reading(r.get("water_level"), "--")).put("date", r.get("date")));
        }
        return new JSONObject().put("pump_info", list).toString();
    }

    /** A reading as it is, or none when it isn't a number. */
    private static String reading(String s, String none) {
        return Double.isNaN(num(s)) ? none : s;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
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
                Map<String, String> params = new HashMap<>(query(ex.getRequestURI().getRawQuery()));
                if ("POST".equals(ex.getRequestMethod())) {
                    params.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                body = h.answer(params);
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
