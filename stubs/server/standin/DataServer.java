// Stand-in for the app's remote data server (not reachable here): answers computed from the data files in stubs/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class DataServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final String PNG = "image/png";

    /** A route: computes the answer body from the request's query parameters. */
    interface Handler {
        String answer(Map<String, String> params) throws Exception;
    }

    /** A route under a path prefix: answers from the request's path (percent-decoded), parameters and exchange. */
    interface PathHandler {
        Answer answer(String rest, Map<String, String> params, HttpExchange ex) throws Exception;
    }

    /** A whole answer: status, content type and body. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer text(int status, String type, String body) {
            return new Answer(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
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
    private final Map<String, PathHandler> prefixRoutes = new HashMap<>();
    private final Set<String> registrations = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final List<String> clicks = new CopyOnWriteArrayList<>();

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
        // legacy weather images, CCTV and shelters (activity/cwbimg/*, activity/cctv/*)
        prefixRoute("/cwb/", this::cwbImage);
        prefixRoute("/PotentialInundationMap/", this::inundationImage);
        prefixRoute("/UnderprivilegedPics/", this::shelterImage);
        route("/w/villages", JSON, this::villages);
        route("/cctv/wra", JSON, this::wraCameras);
        prefixRoute("/cctv/monitor/", this::wraCameraImages);
        prefixRoute("/cctv/wraimg/", this::wraImage);
        route("/cctv/localdrain", JSON, p -> tainanCameras("localdrain"));
        route("/cctv/underpass", JSON, p -> tainanCameras("underpass"));
        route("/cctv/mudslide", JSON, p -> tainanCameras("mudslide"));
        prefixRoute("/cctv/tn/", this::tainanImage);
        prefixRoute("/cctv/swcb", this::swcbPage);
        // B UI (com.jalnolio.b.*): the legacy data files and rules; images on the routes above
        exact("/b/district", this::bDistrict);                               // BGetDistrictWarnInfoJson ?district=<name>
        route("/b/basinwarn", JSON, this::bBasin);                            // BGetBasinWarnInfoJson ?basin=<no>
        route("/b/flood", JSON, this::bFlood);                                // BGetFloodWarnJson &counid=17&townid=-1|<id>
        route("/b/reservoirs", JSON, this::resWarn);                          // BGetReservoirInfoJson
        route("/b/riverwarn", JSON, this::riverWarn);                         // BGetWraWstInfoJson ?basin=<no>
        route("/b/drainwarn", JSON, this::drainWarn);                         // BGetLocalDrainWstInfoJson ?basin=<no>|-1
        route("/b/roadflood", JSON, this::roadFlood);                         // BGetRoadFloodDetectInfoJson
        route("/b/debris", JSON, p -> debris(Map.of("county", "臺南市")));     // BGetDebrisJson, BGetDebrisTestJson
        route("/b/rain", JSON, this::bRain);                                  // BGetAllAccRainInfoJson
        route("/b/wralist", JSON, this::wraCameras);                          // BGetWraImageInfoJson
        exact("/b/wracam", (r, p, ex) -> wraCameraImages(p.getOrDefault("station", ""), p, ex)); // BWraCCTVImageJson
        route("/b/cctv/localdrain", JSON, p -> tainanCameras("localdrain"));  // BGetLocalDrainCCTVListJson
        route("/b/cctv/underpass", JSON, p -> tainanCameras("underpass"));    // BGetUnderpassCCTVListJson
        route("/b/cctv/mudslide", JSON, p -> tainanCameras("mudslide"));      // BGetMudslideCCTVListJson
        exact("/b/rainradar", this::bRainRadar);                              // BGetRainRadarURLJson
        route("/b/news", JSON, this::news);                                   // BGetNewsJson ?key=<KEY>|-1
        route("/b/videos", JSON, this::bVideos);                              // BGetVideoJson ?type=<type>
        route("/b/villages", JSON, this::villages);                           // BGetVillageJson
        prefixRoute("/b/tide/", this::tidePage);                              // TideHisLineURL + station code
        route("/b/click", TEXT, this::click);                                 // BAndroidClick ?func=&subfunc=&screen=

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

    /** B screens' click records (BAndroidClick), in order, each "func/subfunc/screen" without the missing trailing parts. */
    public List<String> clicks() {
        return clicks;
    }

    private void route(String path, String contentType, Handler handler) {
        routes.put(path, handler);
        types.put(path, contentType);
    }

    private void prefixRoute(String prefix, PathHandler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** A route at exactly this path whose answer needs the exchange (this server's address for the URLs in it). */
    private void exact(String path, PathHandler handler) {
        prefixRoute(path, (rest, p, ex) -> rest.isEmpty() ? handler.answer(rest, p, ex) : Answer.text(404, TEXT, "not found: " + path + rest));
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

    // ---- images: blank placeholders ----

    private static byte[] placeholder;

    /** The one placeholder image (a small blank PNG), made on first use. */
    static synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, 0xE0E0E0);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
                if (!ImageIO.write(img, "png", out)) throw new IOException("no PNG writer");
            }
            placeholder = bytes.toByteArray();
        }
        return placeholder;
    }

    private static Answer image(boolean have, String what) throws IOException {
        return have ? new Answer(200, PNG, placeholder()) : Answer.text(404, TEXT, "no image: " + what);
    }

    /** rest without its ".jpg" ending, or null when it has none. */
    private static String jpg(String rest) {
        return rest.endsWith(".jpg") ? rest.substring(0, rest.length() - 4) : null;
    }

    /**
     * Weather images (cwb.tsv): /cwb/<tag>.jpg for a fixed image (a row with no format), or
     * /cwb/<tag>/<time>.jpg with the time in the row's format (as CwbImage writes it, in the default
     * time zone): there only when the time is on the row's step and at least delay_minutes old.
     */
    private Answer cwbImage(String rest, Map<String, String> p, HttpExchange ex) throws Exception {
        String name = jpg(rest);
        if (name == null) return image(false, rest);
        List<Map<String, String>> tags = rows("cwb.tsv");
        for (Map<String, String> r : tags) {
            if (r.get("format").isEmpty() && r.get("tag").equals(name)) return image(true, rest);
        }
        int slash = name.indexOf('/');
        if (slash < 0) return image(false, rest);
        String tag = name.substring(0, slash);
        String time = name.substring(slash + 1);
        for (Map<String, String> r : tags) {
            if (r.get("format").isEmpty() || !r.get("tag").equals(tag)) continue;
            Date t = parseTime(time, r.get("format"));
            if (t == null) return image(false, rest);
            Calendar c = Calendar.getInstance();
            c.setTime(t);
            int minuteOfDay = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            boolean onStep = minuteOfDay % Integer.parseInt(r.get("step_minutes")) == 0;
            long age = System.currentTimeMillis() - t.getTime();
            boolean published = age >= Long.parseLong(r.get("delay_minutes")) * 60_000L;
            return image(onStep && published, rest);
        }
        return image(false, rest);
    }

    /** A time written exactly in the format (default time zone, as the app's SimpleDateFormat), or null. */
    static Date parseTime(String s, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.ROOT);
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(s, pos);
        if (d == null || pos.getIndex() != s.length() || !f.format(d).equals(s)) return null;
        return d;
    }

    /** Potential-inundation maps: /PotentialInundationMap/<tag>.jpg (6h150mm ... 24h650mm), those in inundation.tsv. */
    private Answer inundationImage(String rest, Map<String, String> p, HttpExchange ex) throws Exception {
        String tag = jpg(rest);
        boolean have = false;
        for (Map<String, String> r : rows("inundation.tsv")) have |= r.get("tag").equals(tag);
        return image(have, rest);
    }

    /** Shelter maps: /UnderprivilegedPics/<district name>/<village name>.jpg, villages whose isSheleter is true. */
    private Answer shelterImage(String rest, Map<String, String> p, HttpExchange ex) throws Exception {
        String name = jpg(rest);
        boolean have = false;
        for (Map<String, String> r : rows("villages.tsv")) {
            have |= (r.get("dname") + "/" + r.get("vname")).equals(name) && Boolean.parseBoolean(r.get("isSheleter"));
        }
        return image(have, rest);
    }

    /** GetVillageJson: districts (in file order) with their villages and whether each has a shelter map. */
    private String villages(Map<String, String> p) throws Exception {
        Map<String, JSONObject> districts = new LinkedHashMap<>();
        for (Map<String, String> r : rows("villages.tsv")) {
            JSONObject d = districts.get(r.get("did"));
            if (d == null) {
                d = new JSONObject().put("did", r.get("did")).put("dname", r.get("dname")).put("villiages", new JSONArray());
                districts.put(r.get("did"), d);
            }
            d.getJSONArray("villiages").put(new JSONObject().put("vid", r.get("vid")).put("vname", r.get("vname"))
                    .put("isSheleter", Boolean.parseBoolean(r.get("isSheleter"))));
        }
        return new JSONArray(districts.values()).toString();
    }

    // ---- CCTV ----

    /** This server's address as the client reached it (for image URLs inside answers). */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            InetSocketAddress a = server.getAddress();
            host = a.getHostString() + ":" + a.getPort();
        }
        return "http://" + host;
    }

    /** GetWraImageInfoJson: the WRA cameras (one row per camera of a station). */
    private String wraCameras(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("wra_cctv.tsv")) {
            list.put(new JSONObject().put("id", r.get("id")).put("district", r.get("district")).put("name", r.get("name"))
                    .put("cameraId", Integer.parseInt(r.get("cameraId")))
                    .put("lon", num(r.get("lon"))).put("lat", num(r.get("lat"))));
        }
        return list.toString();
    }

    /**
     * MonitorCCTVJson: /cctv/monitor/<station id> -> {cctvs:[{cameras:[...]}]}, cameras[cameraId] =
     * {id, images:[image URLs]}; a station not in wra_cctv.tsv: {cctvs:[]}.
     */
    private Answer wraCameraImages(String rest, Map<String, String> p, HttpExchange ex) throws Exception {
        String station = rest;
        List<JSONObject> cams = new ArrayList<>();
        for (Map<String, String> r : rows("wra_cctv.tsv")) {
            if (!r.get("id").equals(station)) continue;
            int cam = Integer.parseInt(r.get("cameraId"));
            while (cams.size() <= cam) {
                cams.add(new JSONObject().put("id", station + "-" + cams.size()).put("images", new JSONArray()));
            }
            JSONArray images = new JSONArray();
            int n = (int) num(r.get("images"));
            for (int i = 1; i <= n; i++) images.put(base(ex) + "/cctv/wraimg/" + station + "/" + cam + "/" + i + ".jpg");
            cams.get(cam).put("images", images);
        }
        JSONArray cctvs = new JSONArray();
        if (!cams.isEmpty()) cctvs.put(new JSONObject().put("cameras", new JSONArray(cams)));
        return Answer.text(200, JSON, new JSONObject().put("cctvs", cctvs).toString());
    }

    /** WRA camera images: /cctv/wraimg/<station>/<cameraId>/<n>.jpg, n = 1..images of that camera. */
    private Answer wraImage(String rest, Map<String, String> p, HttpExchange ex) throws Exception {
        String[] parts = String.valueOf(jpg(rest)).split("/");
        boolean have = false;
        if (parts.length == 3) {
            for (Map<String, String> r : rows("wra_cctv.tsv")) {
                have |= r.get("id").equals(parts[0]) && r.get("cameraId").equals(parts[1])
                        && inRange(parts[2], (int) num(r.get("images")));
            }
        }
        return image(have, rest);
    }

    private static boolean inRange(String n, int count) {
        try {
            int i = Integer.parseInt(n);
            return i >= 1 && i <= count;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** GetLocalDrainCCTVList (and the underpass / mudslide lists): {<type>cctv:[{id,name,key,lon,lat}]}. */
    private String tainanCameras(String type) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("tainan_cctv.tsv")) {
            if (!r.get("type").equals(type)) continue;
            list.put(new JSONObject().put("id", r.get("id")).put("name", r.get("name")).put("key", r.get("key"))
                    .put("lon", num(r.get("lon"))).put("lat", num(r.get("lat"))));
        }
        return new JSONObject().put(type + "cctv", list).toString();
    }

    /** TainanWstCCTVJson images: /cctv/tn/<key>/<id>/<XX>.jpg, XX = 01..10, up to the camera's images count. */
    private Answer tainanImage(String rest, Map<String, String> p, HttpExchange ex) throws Exception {
        String[] parts = String.valueOf(jpg(rest)).split("/");
        boolean have = false;
        if (parts.length == 3 && parts[2].length() == 2) {
            for (Map<String, String> r : rows("tainan_cctv.tsv")) {
                have |= r.get("key").equals(parts[0]) && r.get("id").equals(parts[1])
                        && inRange(parts[2], (int) num(r.get("images")));
            }
        }
        return image(have, rest);
    }

    /** TainanSWCBCCTVJson: /cctv/swcb?ccd=<key>&st=<id> -> a small page naming a mudslide station; 404 page when unknown. */
    private Answer swcbPage(String rest, Map<String, String> p, HttpExchange ex) throws Exception {
        if (!rest.isEmpty()) return Answer.text(404, TEXT, "not found: /cctv/swcb" + rest);
        for (Map<String, String> r : rows("tainan_cctv.tsv")) {
            if (!r.get("type").equals("mudslide") || !r.get("key").equals(p.get("ccd")) || !r.get("id").equals(p.get("st"))) continue;
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(html(r.get("name"))).append("</title></head><body><h1>").append(html(r.get("name")))
                    .append("</h1><p>土石流觀測站 ").append(html(r.get("key"))).append(" / ").append(html(r.get("id"))).append("</p>");
            int n = (int) num(r.get("images"));
            for (int i = 1; i <= n; i++) {
                sb.append("<img src=\"/cctv/tn/").append(html(r.get("key"))).append('/').append(html(r.get("id")))
                        .append(String.format(Locale.ROOT, "/%02d.jpg\">", i));
            }
            return Answer.text(200, HTML, sb.append("</body></html>").toString());
        }
        return Answer.text(404, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>查無此觀測站影像</p></body></html>");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- B UI (com.jalnolio.b.*): the legacy routes' data and rules, in the B readers' shapes ----

    private static final String CITY = "臺南市全區";
    private static final String DRAIN_WARN = "已達警戒";
    private static final Set<String> RELEASING = Set.of("洩洪中", "預計洩洪");
    private static final String RADAR_TAG = "TaiwanRadar";
    private static final int RADAR_FRAMES = 10;

    /** District id -> name (district_basins.tsv: the districts of R.array.Administrative and b/data/BDistrict). */
    private Map<String, String> districtNames() throws IOException {
        Map<String, String> names = new LinkedHashMap<>();
        for (Map<String, String> r : rows("district_basins.tsv")) names.put(r.get("did"), r.get("dname"));
        return names;
    }

    /** Basins (ascending) that the districts passing the filter lie in. */
    private Set<String> basinsOf(Predicate<String> districtId) throws IOException {
        Set<String> out = new TreeSet<>();
        for (Map<String, String> r : rows("district_basins.tsv")) if (districtId.test(r.get("did"))) out.add(r.get("basin_no"));
        return out;
    }

    /** Districts (ascending) lying in a basin. */
    private Set<String> districtsIn(String basin) throws IOException {
        Set<String> out = new TreeSet<>();
        for (Map<String, String> r : rows("district_basins.tsv")) if (r.get("basin_no").equals(basin)) out.add(r.get("did"));
        return out;
    }

    /** Rain stations passing the filter, counted per legacy flood level (index into WARN: 0 一級 ... 3 未達). */
    private int[] floodCounts(Predicate<Map<String, String>> station) throws IOException {
        int[] c = new int[4];
        List<Map<String, String>> levels = rainLevels();
        for (Map<String, String> r : rows("rain.tsv")) if (station.test(r)) c[rainLevel(r, levels)]++;
        return c;
    }

    /** A district's flood level in the B readers' terms: 一級 or 二級警戒, else 未達警戒 (the B screens have no 三級). */
    private static String worst(int[] c) {
        for (int i = 0; i < 2; i++) if (c[i] > 0) return WARN[i];
        return WARN[3];
    }

    private JSONArray riverStations(String basin) throws Exception {
        return new JSONObject(riverWarn(Map.of("basin", basin))).getJSONArray("warns");
    }

    private JSONArray drainStations(String basin) throws Exception {
        return new JSONObject(drainWarn(Map.of("basin", basin))).getJSONArray("local_wst_warn_info");
    }

    private JSONArray reservoirs() throws Exception {
        return new JSONObject(resWarn(Map.of())).getJSONArray("res_infos");
    }

    private static List<JSONObject> items(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static int count(JSONArray a, Predicate<JSONObject> f) {
        int n = 0;
        for (JSONObject o : items(a)) if (f.test(o)) n++;
        return n;
    }

    private static boolean holds(JSONArray a, String s) {
        for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(s)) return true;
        return false;
    }

    /**
     * BGetDistrictWarnInfoJson ?district=<name> (臺南市全區 = all; also 台, or the id): the dashboard. Counts come from
     * the legacy rules: flood = rain stations at 一級/二級 (warn3: 三級, not shown by the app), river = stations at a level,
     * drain = 已達警戒, reservoir = 洩洪中/預計洩洪, road = WaterInner >= WarningLevel; null = nothing of that kind there.
     */
    private Answer bDistrict(String rest, Map<String, String> p, HttpExchange ex) throws Exception {
        String asked = p.getOrDefault("district", "").replace('台', '臺');
        Map<String, String> names = districtNames();
        String id = null;
        for (Map.Entry<String, String> e : names.entrySet()) if (e.getValue().equals(asked) || e.getKey().equals(asked)) id = e.getKey();
        boolean all = asked.equals(CITY) || asked.equals("0");
        if (!all && id == null) throw new HttpError(400, "unknown district: " + asked);
        String did = all ? null : id;
        String name = all ? null : names.get(id);
        Predicate<String> inId = i -> did == null || did.equals(i);
        Predicate<String> inName = n -> name == null || name.equals(n);

        JSONObject weather = new JSONObject().put("temp", "--").put("weather", "");
        for (Map<String, String> r : rows("weather.tsv")) {
            if (r.get("district").equals(name)) weather.put("temp", r.get("temp")).put("weather", r.get("weather"));
        }
        JSONArray disasters = new JSONArray();
        for (Map<String, String> r : rows("disasters.tsv")) {
            if (inName.test(r.get("district"))) disasters.put(new JSONObject().put("subject", r.get("subject")).put("link", r.get("link")));
        }
        JSONArray closes = new JSONArray();
        for (Map<String, String> r : rows("roadclosed.tsv")) {
            if (inName.test(r.get("district"))) closes.put(new JSONObject().put("title", r.get("text")).put("link", r.get("link")));
        }
        JSONArray basinWarns = new JSONArray();
        JSONArray wraWarns = new JSONArray();
        JSONArray res = reservoirs();
        for (String b : basinsOf(inId)) {
            Set<String> ids = districtsIn(b);
            int[] flood = floodCounts(r -> ids.contains(r.get("district_id")));
            JSONArray river = riverStations(b);
            basinWarns.put(new JSONObject().put("basinNo", b).put("flood", flood[0] + flood[1])
                    .put("wraWater", count(river, o -> !o.optString("warninfo").equals(WARN[3])))
                    .put("localDrain", count(drainStations(b), o -> o.optString("alert_level").equals(DRAIN_WARN)))
                    .put("reservoir", count(res, o -> o.optString("basin_no").equals(b) && RELEASING.contains(o.optString("status")))));
            if (river.length() == 0) continue;
            JSONObject w = new JSONObject().put("basinNo", b);
            for (int i = 0; i < 3; i++) {
                String level = WARN[i];
                w.put("warn" + (i + 1), String.valueOf(count(river, o -> o.optString("warninfo").equals(level))));
            }
            wraWarns.put(w);
        }
        int[] flood = floodCounts(r -> inId.test(r.get("district_id")));
        JSONArray drains = drainStations("-1");
        int drainCount = count(drains, o -> inName.test(o.optString("district")));
        JSONArray roads = new JSONArray(roadFlood(Map.of()));
        Predicate<JSONObject> road = o -> o.optBoolean("IsEnabled") && inName.test(o.optString("DistrictName"));
        Predicate<JSONObject> resHere = o -> did == null || holds(o.optJSONArray("dists"), did);
        boolean debrisArea = all;
        for (Map<String, String> r : rows("debris_villages.tsv")) debrisArea |= r.get("Town").equals(name);
        JSONArray alerts = new JSONArray(debris(Map.of("county", "臺南市")));
        Map<String, String> drought = rows("drought.tsv").get(0);

        JSONObject out = new JSONObject().put("weather", weather).put("disasters", disasters).put("roadCloses", closes)
                .put("newsTitles", new JSONObject(news(Map.of("key", "-1"))).getJSONArray("news"))
                .put("basinWarns", basinWarns).put("wraWaterStationWarns", wraWarns)
                .put("floodWarn", new JSONObject().put("warn1", "" + flood[0]).put("warn2", "" + flood[1]).put("warn3", "" + flood[2]))
                .put("ldWaterStationWarn", drainCount == 0 ? JSONObject.NULL
                        : new JSONObject().put("warn", count(drains, o -> inName.test(o.optString("district")) && o.optString("alert_level").equals(DRAIN_WARN))))
                .put("roadFloodWarn", count(roads, road) == 0 ? JSONObject.NULL
                        : new JSONObject().put("warn", count(roads, o -> road.test(o) && o.optDouble("WaterInner") >= o.optDouble("WarningLevel"))))
                .put("reservoirWarn", count(res, resHere) == 0 ? JSONObject.NULL
                        : new JSONObject().put("discharging", count(res, o -> resHere.test(o) && RELEASING.contains(o.optString("status")))))
                .put("debrisWarn", !debrisArea ? JSONObject.NULL : new JSONObject()
                        .put("red", count(alerts, o -> inName.test(o.optString("Town")) && o.optString("AlertType").equals("R")))
                        .put("yellow", count(alerts, o -> inName.test(o.optString("Town")) && o.optString("AlertType").equals("Y"))))
                .put("droughtWarn", new JSONObject().put("isDrought", Boolean.parseBoolean(drought.get("isDrought")))
                        .put("droughtImgURL", base(ex) + "/cwb/" + drought.get("image") + ".jpg"));
        return Answer.text(200, JSON, out.toString());
    }

    /** BGetBasinWarnInfoJson ?basin=<no>: the basin's districts (flood summary), river and drain stations, reservoirs. */
    private String bBasin(Map<String, String> p) throws Exception {
        String basin = p.getOrDefault("basin", "");
        Map<String, String> names = districtNames();
        JSONArray floods = new JSONArray();
        for (String d : districtsIn(basin)) {
            int[] c = floodCounts(r -> r.get("district_id").equals(d));
            floods.put(new JSONObject().put("districtNo", d).put("districtName", names.get(d)).put("warnInfo", worst(c))
                    .put("warn1", "" + c[0]).put("warn2", "" + c[1]));
        }
        JSONArray res = new JSONArray();
        for (JSONObject o : items(reservoirs())) if (o.optString("basin_no").equals(basin)) res.put(o);
        return new JSONObject().put("floodWarns", floods).put("wraWarns", riverStations(basin))
                .put("ldWarns", drainStations(basin)).put("resWarns", res).toString();
    }

    /**
     * BGetFloodWarnJson &counid=17&townid=-1: every town with rain stations, its worst level and its stations per level
     * (warn1..warn3, warn0 = 未達); &townid=<id>: that town's stations as WarnAreaJson.
     */
    private String bFlood(Map<String, String> p) throws Exception {
        String town = p.getOrDefault("townid", "-1");
        if (!town.equals("-1")) {
            Map<String, String> q = new HashMap<>();
            q.put("county", p.get("counid"));
            q.put("town", town);
            return areaWarn(q);
        }
        JSONArray list = new JSONArray();
        Map<String, String> names = "17".equals(p.get("counid")) ? districtNames() : Map.of();
        for (String d : new TreeSet<>(names.keySet())) {
            int[] c = floodCounts(r -> r.get("district_id").equals(d));
            if (c[0] + c[1] + c[2] + c[3] == 0) continue;
            list.put(new JSONObject().put("town_id", d).put("town_name", names.get(d)).put("warninfo", worst(c))
                    .put("warn0", "" + c[3]).put("warn1", "" + c[0]).put("warn2", "" + c[1]).put("warn3", "" + c[2]));
        }
        return new JSONObject().put("warns", list).toString();
    }

    /** CWB rainfall words for 1/3/24-hour amounts (mm), as the B screens colour them. */
    private static String rainStatus(double h1, double h3, double h24) {
        if (h24 >= 500) return "超大豪雨";
        if (h24 >= 350 || h3 >= 200) return "大豪雨";
        if (h24 >= 200 || h3 >= 100) return "豪雨";
        if (h24 >= 80 || h1 >= 40) return "大雨";
        return "正常";
    }

    /** BGetAllAccRainInfoJson: every rain station (rain.tsv) with its district, status and readings; no reading: "0". */
    private String bRain(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("rain.tsv")) {
            JSONObject o = new JSONObject().put("st_no", r.get("st_no")).put("st_name", r.get("st_name")).put("dist", r.get("district"))
                    .put("lon", num(r.get("lon"))).put("lat", num(r.get("lat"))).put("dists", new JSONArray(List.of(r.get("district_id"))))
                    .put("status", rainStatus(num(r.get("H1")), num(r.get("H3")), num(r.get("H24")))).put("date", r.get("date"));
            for (String h : RAIN_FIELDS) o.put(h, reading(r.get(h), "0"));
            list.put(o);
        }
        return new JSONObject().put("normal", list).toString();
    }

    /** BGetRainRadarURLJson: the last RADAR_FRAMES published radar images (cwb.tsv row TaiwanRadar), oldest first. */
    private Answer bRainRadar(String rest, Map<String, String> p, HttpExchange ex) throws Exception {
        JSONArray urls = new JSONArray();
        for (Map<String, String> r : rows("cwb.tsv")) {
            if (!r.get("tag").equals(RADAR_TAG)) continue;
            int step = Integer.parseInt(r.get("step_minutes"));
            Calendar t = Calendar.getInstance();
            t.add(Calendar.MINUTE, -Integer.parseInt(r.get("delay_minutes")));
            t.set(Calendar.SECOND, 0);
            t.set(Calendar.MILLISECOND, 0);
            t.add(Calendar.MINUTE, -((t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE)) % step) - step * (RADAR_FRAMES - 1));
            SimpleDateFormat f = new SimpleDateFormat(r.get("format"), Locale.ROOT);
            for (int i = 0; i < RADAR_FRAMES; i++, t.add(Calendar.MINUTE, step)) {
                urls.put(base(ex) + "/cwb/" + RADAR_TAG + "/" + f.format(t.getTime()) + ".jpg");
            }
        }
        return Answer.text(200, JSON, urls.toString());
    }

    /** BGetVideoJson + type: the videos of that type (videos.tsv). */
    private String bVideos(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, String> r : rows("videos.tsv")) {
            if (!r.get("type").equals(p.get("type"))) continue;
            list.put(new JSONObject().put("VideoUrl", r.get("VideoUrl")).put("Title", r.get("Title")).put("InfoTime", r.get("InfoTime")));
        }
        return list.toString();
    }

    /** TideHisLineURL + code: a small page naming a tide station (tide_stations.tsv); 404 page when unknown. */
    private Answer tidePage(String rest, Map<String, String> p, HttpExchange ex) throws Exception {
        for (Map<String, String> r : rows("tide_stations.tsv")) {
            if (!r.get("code").equals(rest)) continue;
            String title = html(r.get("name")) + " 潮位歷線";
            return Answer.text(200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>潮位站 " + html(r.get("code")) + "</p></body></html>");
        }
        return Answer.text(404, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>查無此潮位站</p></body></html>");
    }

    /** BAndroidClick ?func=..[&subfunc=..][&screen=..]: recorded as "func/subfunc/screen" (missing trailing parts dropped). */
    private String click(Map<String, String> p) {
        String func = p.getOrDefault("func", "");
        if (func.isEmpty()) throw new HttpError(400, "missing func");
        String record = func + "/" + p.getOrDefault("subfunc", "") + "/" + p.getOrDefault("screen", "");
        clicks.add(record.replaceAll("/+$", ""));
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
        String prefix = null;
        if (h == null) {
            for (String pre : prefixRoutes.keySet()) {
                if (path.startsWith(pre) && (prefix == null || pre.length() > prefix.length())) prefix = pre;
            }
        }
        if (prefix != null) {
            Answer a;
            try {
                a = prefixRoutes.get(prefix).answer(path.substring(prefix.length()), query(ex.getRequestURI().getRawQuery()), ex);
            } catch (HttpError e) {
                a = Answer.text(e.status, TEXT, String.valueOf(e.getMessage()));
            } catch (Exception e) {
                a = Answer.text(500, TEXT, String.valueOf(e));
            }
            ex.getResponseHeaders().set("Content-Type", a.type);
            ex.sendResponseHeaders(a.status, a.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(a.body);
            }
            return;
        }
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
