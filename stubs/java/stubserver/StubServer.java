// Stands in for the app's outside web services (ad settings, key, oil, rates, places, news feeds, Parse backend), computed from stubs/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

public class StubServer {
    static final int PORT = 8765;
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static HttpServer server;
    static File dir;
    static final Map<String, Map<String, Map<String, Object>>> store = new HashMap<>();

    public static synchronized void start() {
        if (server != null) return;
        dir = new File(System.getProperty("stubserver.data", "stubs/data"));
        try {
            seedParse();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", StubServer::handle);
            s.start();
            server = s;
        } catch (BindException e) {
            // already bound: another instance serves
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT + "/ data " + dir.getAbsolutePath());
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        try {
            if (raw != null) for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) q.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
            }
            if (path.equals("/ads/settings.json")) send(ex, 200, "application/json", read("adsettings.json"));
            else if (path.equals("/key") && ex.getRequestMethod().equals("POST")) send(ex, 200, "application/json", read("keyparts.json"));
            else if (path.matches("/oil/(brent|nymex)\\.json")) oilLatest(ex, path.substring(5, path.length() - 5));
            else if (path.matches("/oil/(brent|wti)_history")) oilHistory(ex, path.startsWith("/oil/brent") ? "brent" : "nymex", q);
            else if (path.startsWith("/rates/")) rates(ex, path.substring(7), q);
            else if (path.equals("/places")) places(ex, q);
            else if (path.matches("/news/[a-z0-9_]+\\.xml") && new File(dir, path.substring(1)).isFile()) send(ex, 200, "application/rss+xml; charset=utf-8", read(path.substring(1)));
            else if (path.startsWith("/parse/")) synchronized (store) { parse(ex, path.substring(7).split("/"), q); }
            else json(ex, 404, error(404, "not found: " + path));
        } catch (Exception e) {
            json(ex, 400, error(400, String.valueOf(e)));
        }
    }

    static String read(String name) throws IOException {
        return Files.readString(new File(dir, name).toPath(), StandardCharsets.UTF_8);
    }

    static List<String[]> csv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : read(name).split("\r?\n")) if (!line.isBlank()) rows.add(line.split(",", -1));
        return rows;
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static void json(HttpExchange ex, int code, Object v) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.write(v));
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("error", message);
        return m;
    }

    // Oil: oil_<name>.csv rows ascending (Date,Open,High,Low,Last,Settle,Volume,Previous Day Open Interest); Change = % of Settle vs the day before.
    static void oilLatest(HttpExchange ex, String name) throws IOException {
        List<String[]> rows = csv("oil_" + name + ".csv");
        List<String> columns = new ArrayList<>(Arrays.asList(rows.get(0)));
        columns.add("Change");
        int settle = columns.indexOf("Settle");
        List<Object> data = new ArrayList<>();
        String today = LocalDate.now().toString();
        for (int r = 1; r < rows.size() && rows.get(r)[0].compareTo(today) <= 0; r++) {
            List<Object> row = new ArrayList<>();
            row.add(rows.get(r)[0]);
            for (int c = 1; c < rows.get(r).length; c++) row.add(Double.valueOf(rows.get(r)[c]));
            double prev = Double.parseDouble(rows.get(r > 1 ? r - 1 : r)[settle]);
            row.add(BigDecimal.valueOf((Double.parseDouble(rows.get(r)[settle]) / prev - 1) * 100).setScale(2, RoundingMode.HALF_UP));
            data.add(0, row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("dataset", name);
        out.put("column_names", columns);
        out.put("data", data);
        json(ex, 200, out);
    }

    static void oilHistory(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        List<String[]> rows = csv("oil_" + name + ".csv");
        int settle = Arrays.asList(rows.get(0)).indexOf("Settle");
        TreeMap<LocalDate, Double> table = new TreeMap<>();
        for (String[] row : rows.subList(1, rows.size())) table.put(LocalDate.parse(row[0]), Double.valueOf(row[settle]));
        List<Object> out = new ArrayList<>();
        // trading days as listed; past the table's last row every day carries that row forward
        for (LocalDate d = LocalDate.parse(q.get("start")), end = LocalDate.parse(q.get("end")); !d.isAfter(end); d = d.plusDays(1)) {
            Map.Entry<LocalDate, Double> e = table.floorEntry(d);
            if (e != null && (e.getKey().equals(d) || d.isAfter(table.lastKey()))) out.add(0, Arrays.asList(d.toString(), e.getValue()));
        }
        json(ex, 200, out);
    }

    // Rates: rates.csv = units of each currency per 1 USD, daily; a day's rate is the row on or before it.
    static void rates(HttpExchange ex, String kind, Map<String, String> q) throws IOException {
        Map<?, ?> parts = (Map<?, ?>) ((List<?>) Json.parse(read("keyparts.json"))).get(0);
        StringBuilder key = new StringBuilder();
        for (char c = 'A'; c <= 'H'; c++) key.append(parts.get(c + "_Part"));
        if (!key.toString().equals(q.get("apikey"))) {
            json(ex, 401, error(401, "invalid apikey"));
            return;
        }
        List<String[]> rows = csv("rates.csv");
        TreeMap<LocalDate, Map<String, Double>> table = new TreeMap<>();
        for (String[] row : rows.subList(1, rows.size())) {
            Map<String, Double> r = new HashMap<>();
            r.put("USD", 1.0);
            for (int c = 1; c < row.length; c++) r.put(rows.get(0)[c], Double.valueOf(row[c]));
            table.put(LocalDate.parse(row[0]), r);
        }
        String base = q.getOrDefault("base", "USD").toUpperCase();
        String symbols = q.get("symbols");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("base", base);
        if (kind.equals("range")) {
            Map<String, Object> days = new LinkedHashMap<>();
            for (LocalDate d = LocalDate.parse(q.get("start")), end = LocalDate.parse(q.get("end")); !d.isAfter(end); d = d.plusDays(1)) {
                Map.Entry<LocalDate, Map<String, Double>> e = table.floorEntry(d);
                if (e != null) days.put(d.toString(), cross(e.getValue(), base, symbols));
            }
            out.put("rates", days);
        } else if (kind.equals("latest") || kind.equals("day")) {
            LocalDate d = kind.equals("day") ? LocalDate.parse(q.get("date")) : LocalDate.now();
            Map.Entry<LocalDate, Map<String, Double>> e = table.floorEntry(d);
            out.put("date", d.toString());
            out.put("rates", e == null ? Collections.emptyMap() : cross(e.getValue(), base, symbols));
        } else {
            json(ex, 404, error(404, "no such rates call"));
            return;
        }
        json(ex, 200, out);
    }

    static Map<String, Object> cross(Map<String, Double> r, String base, String symbols) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String sym : symbols == null ? new ArrayList<>(new TreeMap<>(r).keySet()) : Arrays.asList(symbols.toUpperCase().split(","))) {
            Double v = r.get(sym.trim()), b = r.get(base);
            if (v != null && b != null) out.put(sym.trim(), new BigDecimal(v / b).round(new MathContext(6)).stripTrailingZeros());
        }
        return out;
    }

    // Places: places.csv (type,name,address,lat,lng); those of the type within radius metres, nearest first.
    static void places(HttpExchange ex, Map<String, String> q) throws IOException {
        double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
        double radius = Double.parseDouble(q.getOrDefault("radius", "5000"));
        List<Object[]> found = new ArrayList<>();
        for (String[] p : csv("places.csv")) {
            if (!p[0].equals(q.get("type"))) continue;
            double plat = Double.parseDouble(p[3]), plng = Double.parseDouble(p[4]);
            double a = Math.pow(Math.sin(Math.toRadians(plat - lat) / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(plat)) * Math.pow(Math.sin(Math.toRadians(plng - lng) / 2), 2);
            double dist = 2 * 6371000 * Math.asin(Math.sqrt(a));
            if (dist > radius) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", p[1]);
            m.put("vicinity", p[2]);
            m.put("lat", plat);
            m.put("lng", plng);
            found.add(new Object[] {dist, m});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        List<Object> results = new ArrayList<>();
        for (Object[] f : found) results.add(f[1]);
        json(ex, 200, Collections.singletonMap("results", results));
    }

    // Parse backend: objects per class in memory, seeded from parse/<Class>.json.
    static void seedParse() throws IOException {
        synchronized (store) {
            store.clear();
            File[] files = new File(dir, "parse").listFiles((d, n) -> n.endsWith(".json"));
            for (File f : files == null ? new File[0] : files) {
                for (Object o : (List<?>) Json.parse(read("parse/" + f.getName()))) {
                    @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
                    String now = STAMP.format(Instant.now());
                    m.putIfAbsent("updatedAt", now);
                    m.putIfAbsent("createdAt", m.get("updatedAt"));
                    m.putIfAbsent("objectId", newId());
                    table(f.getName().replace(".json", "")).put((String) m.get("objectId"), m);
                }
            }
        }
    }

    static Map<String, Map<String, Object>> table(String cls) {
        return store.computeIfAbsent(cls, k -> new LinkedHashMap<>());
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    static Map<String, Object> shown(Map<String, Object> o) {
        Map<String, Object> m = new LinkedHashMap<>(o);
        m.remove("password");
        return m;
    }

    // /parse/classes/<Class>[/<id>], /parse/users[/<id>], /parse/installations[/<id>], /parse/login?username=&password=
    @SuppressWarnings("unchecked")
    static void parse(HttpExchange ex, String[] p, Map<String, String> q) throws IOException {
        // Request headers are never read here, whereas Parse Server refuses calls that lack the
        // application id header.
        String method = ex.getRequestMethod();
        boolean classes = p[0].equals("classes");
        // Login here compares the stored plain password and replies with the user alone, while
        // Parse Server checks a hashed password and adds a sessionToken to the reply.
        if (p[0].equals("login")) {
            for (Map<String, Object> u : table("_User").values())
                if (u.get("username").equals(q.get("username")) && Objects.equals(u.get("password"), q.get("password"))) {
                    json(ex, 200, shown(u));
                    return;
                }
            json(ex, 404, error(101, "Invalid username/password."));
            return;
        }
        String cls = classes && p.length > 1 ? p[1] : p[0].equals("users") ? "_User" : p[0].equals("installations") ? "_Installation" : null;
        String id = p.length > (classes ? 2 : 1) ? p[p.length - 1] : null;
        if (cls == null) {
            json(ex, 404, error(404, "not found"));
            return;
        }
        Map<String, Map<String, Object>> t = table(cls);
        Map<String, Object> o = id == null ? null : t.get(id);
        if (id != null && o == null) {
            json(ex, 404, error(101, "Object not found."));
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        if (method.equals("POST") || method.equals("PUT"))
            body = (Map<String, Object>) Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        body.keySet().removeAll(Arrays.asList("objectId", "createdAt", "updatedAt"));
        String now = STAMP.format(Instant.now());
        if (method.equals("GET") && o != null) {
            json(ex, 200, shown(o));
        } else if (method.equals("GET")) {
            // Only exact equality per key is checked, so a Parse query operator such as {"$gt": 5}
            // is compared as a plain map and matches only a field stored as that same map; limit,
            // skip, order and count are ignored too, so every match comes back rather than Parse's
            // default first 100.
            Map<String, Object> where = q.containsKey("where") ? (Map<String, Object>) Json.parse(q.get("where")) : Collections.emptyMap();
            List<Object> results = new ArrayList<>();
            for (Map<String, Object> x : t.values()) {
                boolean match = true;
                for (Map.Entry<String, Object> w : where.entrySet()) match &= Objects.equals(x.get(w.getKey()), w.getValue());
                if (match) results.add(shown(x));
            }
            json(ex, 200, Collections.singletonMap("results", results));
        } else if (method.equals("POST") && id == null) {
            if (cls.equals("_User") && (body.get("username") == null || body.get("password") == null)) {
                json(ex, 400, error(200, "username and password required"));
                return;
            }
            for (Map<String, Object> u : t.values())
                if (cls.equals("_User") && u.get("username").equals(body.get("username"))) {
                    json(ex, 400, error(202, "Account already exists for this username."));
                    return;
                }
            body.put("objectId", newId());
            body.put("createdAt", now);
            body.put("updatedAt", now);
            t.put((String) body.get("objectId"), body);
            // Parse Server answers a create with only objectId and createdAt (plus a sessionToken
            // for a new user), while this stub returns the whole stored object.
            json(ex, 201, shown(body));
        } else if (method.equals("PUT") && o != null) {
            o.putAll(body);
            o.put("updatedAt", now);
            // Parse Server answers an update with only updatedAt, while this stub returns the
            // whole merged object.
            json(ex, 200, shown(o));
        } else if (method.equals("DELETE") && o != null) {
            t.remove(id);
            json(ex, 200, Collections.emptyMap());
        } else {
            json(ex, 405, error(405, "method not allowed"));
        }
    }
}
