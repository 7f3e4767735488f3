/*
 * Stand-in replacement of the app's backend, for the tests and the start: the maker's server
 * can't be had. A small working HTTP server (the JDK's com.sun.net.httpserver plus Gson) that
 * answers exactly the calls of com.app.api.BackendApi and the @Url calls whose URLs come from its
 * own data, in the JSON shapes the app's model classes read. State is kept in memory, seeded from
 * data.json (classpath resource /data.json first, else the file stubs/backend/data.json under the
 * working directory, or a path given). It checks credentials, codes, PINs and sessions (cookie
 * SESSION), keeps favourites, bookmarks and channel lists, filters searches and pages lists.
 * SMS and e-mail codes are printed on the console instead of being sent.
 *
 *   BackendServer s = BackendServer.start(0);   // free port on 127.0.0.1
 *   AppConfig.baseUrl = s.url();                // "http://127.0.0.1:<port>/"
 *   ...
 *   s.stop();
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Catalog.Asset;
import backend.Catalog.Channel;
import backend.Catalog.Event;
import backend.Catalog.Group;
import backend.Catalog.Season;
import backend.Catalog.Series;
import backend.Catalog.User;

public final class BackendServer {

    static final long SESSION_IDLE_MS = 30 * 60_000L, CODE_TTL_MS = 5 * 60_000L;
    static final int HEARTBEAT_MINUTES = 5;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Session {
        String id;
        Integer userId;
        long lastSeen;
        Map<String, Code> codes = new HashMap<>();   // "registration", "customer", "reset"
        String verifiedMsisdn;                        // after registration/validateSmsOtp
        Integer recoveryUser;                         // after resetCredentials/validate
        List<String> tokens = new ArrayList<>();
    }

    static final class Code {
        String code, target;
        long expires;
    }

    static final class Token {
        int userId;
        String uuid;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    final Catalog cat;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Integer> webLoginCodes = new HashMap<>();
    private volatile String lastCode;                  // the last SMS or e-mail code sent, for tests
    private final List<String> heartbeats = Collections.synchronizedList(new ArrayList<>()); // "START 2001 0", for tests

    private BackendServer(JsonObject data, int port) throws IOException {
        cat = new Catalog(data, System.currentTimeMillis());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        cat.base = url();
        server.start();
    }

    /** Starts on 127.0.0.1 (port 0 = a free one) with the seed found on the classpath or under the working dir. */
    public static BackendServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts with the seed read from the given file (null: classpath /data.json, else stubs/backend/data.json). */
    public static BackendServer start(int port, Path dataFile) throws IOException {
        return new BackendServer(loadData(dataFile), port);
    }

    /** The last SMS or e-mail code sent (the gateway's side, which tests read instead of a phone). */
    public String lastCode() {
        return lastCode;
    }

    /** The player heartbeats received, oldest first, each as "EVENT videoId position". */
    public List<String> heartbeats() {
        synchronized (heartbeats) {
            return new ArrayList<>(heartbeats);
        }
    }

    /** The user's bookmark of the asset in seconds (what /sb/tracking kept), or null. */
    public synchronized Integer bookmark(String login, int assetId) {
        return cat.userByLogin(login).bookmarks.get(assetId);
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Usage: BackendServer [port] [data.json] — listens on 127.0.0.1 until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("[backend] stand-in backend listening on " + s.url());
    }

    static JsonObject loadData(Path file) throws IOException {
        if (file == null) {
            InputStream in = BackendServer.class.getResourceAsStream("/data.json");
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return new JsonParser().parse(r).getAsJsonObject();
                }
            }
            file = Paths.get("stubs", "backend", "data.json");
            if (!Files.exists(file)) file = Paths.get("data.json");
        }
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    // ====================================================================== HTTP plumbing

    static final class Req {
        String method, path, rawPath, cookie, setCookie;
        boolean pub;
        Map<String, String> query = new HashMap<>();
        byte[] body;

        String q(String k) {
            return query.get(k);
        }

        int qi(String k, int def) {
            try {
                return Integer.parseInt(query.get(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(text());
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        Map<String, String> form() {
            return parseQuery(text());
        }
    }

    static final class Resp {
        int status;
        String type;
        byte[] body;
        Map<String, String> headers = new HashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Resp status(int code) {
        return new Resp(code, null, null);
    }

    static Resp json(int code, JsonElement e) {
        return new Resp(code, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    static Resp error(int code, String statusCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", statusCode);
        o.addProperty("message", message);
        return json(code, o);
    }

    static Resp html(int code, String html) {
        return new Resp(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")); // the last value wins
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            r.rawPath = path;
            // "/sb/public/..." (and the app's literal "/sb/{public}/...") are the same calls without a session
            Matcher pm = Pattern.compile("^/sb/(public|\\{public\\})(/.*)$").matcher(path);
            if (pm.matches()) {
                r.pub = true;
                path = "/sb" + pm.group(2);
            }
            r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            r.cookie = cookie(ex.getRequestHeaders().getFirst("Cookie"));
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                r.body = b.toByteArray();
            }
            resp = media(r);
            if (resp == null) {
                synchronized (this) {
                    resp = route(r);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = error(500, "SERVER_ERROR", String.valueOf(e));
        }
        if (r.setCookie != null) resp.headers.put("Set-Cookie", r.setCookie);
        for (Map.Entry<String, String> h : resp.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        if (resp.type != null) ex.getResponseHeaders().add("Content-Type", resp.type);
        byte[] body = resp.body == null || "HEAD".equals(r.method) ? null : resp.body;
        ex.sendResponseHeaders(resp.status, body == null || resp.status == 204 ? -1 : body.length);
        if (body != null && resp.status != 204) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static String cookie(String header) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith("SESSION=")) return p.substring(8);
        }
        return null;
    }

    /** Images, streams and pages: no state, no session. */
    private Resp media(Req r) {
        String p = r.path;
        if (p.endsWith(".png")) return new Resp(200, "image/png", Media.png(p));
        Matcher m = Pattern.compile("^/sb/stream/(live|vod|catchup)/(\\d+)\\.m3u8$").matcher(p);
        if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            boolean known = m.group(1).equals("live") ? cat.channels.containsKey(id)
                    : m.group(1).equals("vod") ? cat.assets.containsKey(id) : cat.events.containsKey(id);
            if (!known) return status(404);
            return new Resp(200, "application/vnd.apple.mpegurl",
                    Media.playlist(m.group(1), System.currentTimeMillis(), m.group(1).equals("vod") ? Catalog.seconds(cat.assets.get(id).runtime)
                            : m.group(1).equals("catchup") ? (int) ((cat.events.get(id).end - cat.events.get(id).start) / 1000) : 0).getBytes(StandardCharsets.US_ASCII));
        }
        if (p.matches("^/sb/stream/seg/\\d+\\.ts$")) return new Resp(200, "video/mp2t", Media.segment());
        if (p.startsWith("/sb/page/")) return page(r, p.substring(9));
        return null;
    }

    private Resp page(Req r, String name) {
        String lang = "en".equalsIgnoreCase(r.q("lang")) ? "en" : "es";
        JsonObject dict = cat.data.getAsJsonObject("dictionary");
        for (Map.Entry<String, JsonElement> e : dict.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                JsonObject d = e.getValue().getAsJsonObject();
                String title = lang.equals("en") ? Catalog.s(d, "en") : Catalog.s(d, "title");
                return html(200, Media.html(title, "<p>" + Media.esc(title) + " — " + Media.esc(tenantName(r.qi("tenantId", 1)))
                        + ".</p><p>Texto de ejemplo del servicio de pruebas.</p>"));
            }
        }
        for (JsonObject b : cat.banners.values()) {
            if (name.equals(Catalog.s(b, "page"))) return html(200, Media.html(Catalog.s(b, "title"), "<p>" + Media.esc(Catalog.s(b, "en")) + "</p>"));
        }
        if (name.equals("checkout")) {
            return html(200, Media.html("Checkout", "<p>Company " + Media.esc(r.q("company")) + ", asset " + Media.esc(r.q("vodAssetId")) + ".</p>"));
        }
        return html(404, Media.html("Not found", ""));
    }

    private String tenantName(int id) {
        JsonObject t = cat.tenants.get(id);
        return t == null ? "OPERATOR " + id : Catalog.s(t, "name");
    }

    // ====================================================================== sessions

    private Session session(Req r) {
        if (r.cookie == null) return null;
        Session s = sessions.get(r.cookie);
        long now = System.currentTimeMillis();
        if (s == null || now - s.lastSeen > SESSION_IDLE_MS) {
            if (s != null) sessions.remove(s.id);
            return null;
        }
        s.lastSeen = now;
        return s;
    }

    private Session newSession(Req r, Integer userId) {
        if (r.cookie != null) sessions.remove(r.cookie);
        Session s = new Session();
        s.id = random(16);
        s.userId = userId;
        s.lastSeen = System.currentTimeMillis();
        sessions.put(s.id, s);
        r.setCookie = "SESSION=" + s.id + "; Path=/; HttpOnly";
        return s;
    }

    /** The caller's session, or a new anonymous one (for codes sent before any login). */
    private Session anySession(Req r) {
        Session s = session(r);
        return s != null ? s : newSession(r, null);
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private Code newCode(Session s, String purpose, String target, String sentTo) {
        Code c = new Code();
        c.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        c.target = target;
        c.expires = System.currentTimeMillis() + CODE_TTL_MS;
        s.codes.put(purpose, c);
        System.out.println("[backend] " + sentTo + ": your code is " + c.code);
        lastCode = c.code;
        return c;
    }

    /** 200 and the code's target when the body holds the live code; else 412 (none asked), 408 (expired), 409 (wrong). */
    private Object checkCode(Session s, String purpose, JsonObject body) {
        Code c = s == null ? null : s.codes.get(purpose);
        if (c == null) return 412;
        if (System.currentTimeMillis() > c.expires) {
            s.codes.remove(purpose);
            return 408;
        }
        for (String v : values(body)) {
            if (v.trim().equals(c.code)) {
                s.codes.remove(purpose);
                return c;
            }
        }
        return 409;
    }

    /** Every string or number in a JSON body, depth first. */
    private static List<String> values(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonPrimitive()) out.add(e.getAsString());
        else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.addAll(values(x));
        else for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) out.addAll(values(x.getValue()));
        return out;
    }

    /** A phone number as digits with the country code ("34" for Spain when only the national number is given). */
    static String msisdn(String raw, String country) {
        if (raw == null) return null;
        String d = raw.replaceAll("\\D", "");
        if (d.isEmpty()) return null;
        if (d.length() <= 9) {
            String cc = "EE".equalsIgnoreCase(country) ? "372" : "LT".equalsIgnoreCase(country) ? "370"
                    : "LV".equalsIgnoreCase(country) ? "371" : "34";
            d = cc + d;
        }
        return d;
    }

    private static String phoneIn(JsonObject body) {
        if (body.has("msisdn") && !body.get("msisdn").isJsonNull()) return body.get("msisdn").getAsString();
        for (String v : values(body)) if (v.replaceAll("\\D", "").length() >= 7 && !v.contains("@")) return v;
        return null;
    }

    private static String emailIn(JsonObject body) {
        for (String v : values(body)) if (v.contains("@")) return v.trim();
        return null;
    }

    private static String str(JsonObject o, String k) {
        JsonElement v = o.get(k);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    // ====================================================================== routes

    private Resp route(Req r) {
        String p = r.path, m = r.method;
        long now = System.currentTimeMillis();
        Session s = session(r);
        User u = s == null || s.userId == null ? null : cat.users.get(s.userId);

        // ---- sign-in, sessions, devices
        if (p.equals("/sb/login") && m.equals("POST")) return login(r);
        if (p.matches("/sb/login/(web|facebook)")) return webLogin(r);
        if (p.matches("/sb/login/(web|facebook)/redirect")) return webLoginRedirect(r);
        if (p.equals("/sb/devices/autoprovision") && m.equals("POST")) return autoProvision(r, s, u);
        if (p.equals("/sb/follow") && m.equals("POST")) return json(200, new JsonObject());
        if (p.equals("/sb/logout")) return logout(r, s);
        if (p.equals("/sb/keepSessionAlive")) return status(u == null ? 401 : 200);
        // ---- accounts without a session
        if (p.startsWith("/sb/registration") && m.equals("POST")) return registration(r, p.substring(16));
        if (p.startsWith("/sb/resetCredentials/") && m.equals("POST")) return resetCredentials(r, p.substring(21));
        if (p.equals("/sb/msisdn")) return msisdnLookup(r, u);
        if (p.equals("/sb/product/redirectToken")) return redirectToken(r);
        if (p.startsWith("/sb/product/")) {
            JsonObject prod = cat.product(p.substring(12));
            return prod == null ? status(404) : json(200, prod);
        }
        if (p.equals("/sb/dictionary/name")) return dictionary(r);
        if (p.equals("/sb/dashboard/type/STB")) {
            int tenant = r.qi("tenantId", u == null ? 1 : u.tenant);
            JsonArray a = new JsonArray();
            int k = 0;
            for (JsonObject d : cat.dashboards.values()) a.add(cat.dashboardItem(d, tenant, k++));
            return json(200, a);
        }
        if (p.equals("/sb/tracking") && m.equals("POST")) return tracking(r, u);

        // ---- everything else needs a signed-in user, unless asked under /sb/public/
        if (u == null && (!r.pub || p.startsWith("/sb/user") || p.startsWith("/sb/customer")
                || p.startsWith("/sb/asset/favorites") || p.startsWith("/sb/asset/bookmark") || p.startsWith("/sb/channel/favorite"))) {
            return status(401);
        }
        if (p.startsWith("/sb/user/")) return user(r, u, p.substring(9));
        if (p.equals("/sb/customer")) return json(200, cat.customer(u));
        if (p.equals("/sb/customer/sendSmsOtp") && m.equals("POST")) {
            String phone = msisdn(phoneIn(r.json()), cat.tenantJson(u.tenant).get("country").getAsString());
            if (phone == null) return error(400, "BAD_REQUEST", "phone number missing");
            newCode(s, "customer", phone, "SMS to " + phone);
            return status(200);
        }
        if (p.equals("/sb/customer/validateResidenceBySmsOtp") && m.equals("POST")) {
            Object res = checkCode(s, "customer", r.json());
            if (res instanceof Integer) return status((Integer) res);
            u.msisdn = ((Code) res).target;
            return status(200);
        }
        Matcher mm;
        if ((mm = match("^/sb/dashboard/(\\d+)$", p)) != null) {
            JsonObject d = cat.dashboards.get(Integer.parseInt(mm.group(1)));
            if (d == null) return status(404);
            JsonArray a = new JsonArray();
            int k = 0;
            for (JsonElement cid : d.getAsJsonArray("carousels")) {
                JsonObject car = cat.carousels.get(cid.getAsInt());
                if (car == null || cat.carouselContent(car, u, now).isEmpty()) continue;
                a.add(cat.carouselEntry(car, Catalog.i(d, "id"), k++, u, now));
            }
            return json(200, a);
        }
        if ((mm = match("^/sb/carousel/(\\d+)$", p)) != null) {
            JsonObject car = cat.carousels.get(Integer.parseInt(mm.group(1)));
            return car == null ? status(404) : json(200, cat.carouselPage(car, u, now, r.qi("page", 0), r.qi("size", 20)));
        }
        if (p.startsWith("/sb/asset/favorites")) return favorites(r, u, p.substring(19));
        if (p.equals("/sb/asset/bookmark")) {
            List<JsonObject> list = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(u.bookmarks.keySet());
            Collections.reverse(ids);
            for (int id : ids) if (cat.assets.containsKey(id)) list.add(cat.assetJson(cat.assets.get(id), u));
            return json(200, array(Catalog.slice(list, r.qi("page", 0), r.qi("size", 20))));
        }
        if (p.equals("/sb/asset/search")) return assetSearch(r, u);
        if ((mm = match("^/sb/asset/(\\d+)$", p)) != null) {
            Asset a = cat.assets.get(Integer.parseInt(mm.group(1)));
            return a == null ? status(404) : json(200, cat.assetJson(a, u));
        }
        if ((mm = match("^/sb/tvSeries/(\\d+)$", p)) != null) {
            Series sr = cat.series.get(Integer.parseInt(mm.group(1)));
            return sr == null ? status(404) : json(200, cat.seriesJson(sr, u));
        }
        if ((mm = match("^/sb/tvSeason/(\\d+)$", p)) != null) {
            Season se = cat.seasons.get(Integer.parseInt(mm.group(1)));
            return se == null ? status(404) : json(200, cat.seasonJson(se));
        }
        if (p.equals("/sb/videoContent/search")) return videoSearch(r, u, now);
        if (p.equals("/sb/channel/all")) {
            JsonArray a = new JsonArray();
            int k = 0;
            for (Channel c : cat.channels.values()) a.add(cat.channelJson(c, u, k++));
            return json(200, a);
        }
        if (p.equals("/sb/channel/search")) {
            String q = first(r, "f_title", "f_title.title", "q", "query");
            List<JsonObject> list = new ArrayList<>();
            int k = 0;
            for (Channel c : cat.channels.values()) {
                if (Catalog.matches(q, c.name)) list.add(cat.channelJson(c, u, k));
                k++;
            }
            return json(200, Catalog.page(list, r.qi("page", 0), r.qi("size", 20), null));
        }
        if (p.startsWith("/sb/channel/favorite")) return channelLists(r, u, p.substring(20));
        if ((mm = match("^/sb/channel/(\\d+)$", p)) != null) {
            Channel c = cat.channels.get(Integer.parseInt(mm.group(1)));
            return c == null ? status(404) : json(200, cat.channelJson(c, u, new ArrayList<>(cat.channels.keySet()).indexOf(c.id)));
        }
        if (p.equals("/sb/epg/channels")) return epg(r, u, now);
        if ((mm = match("^/sb/epg/(\\d+)$", p)) != null) {
            Event e = cat.events.get(Integer.parseInt(mm.group(1)));
            return e == null ? status(404) : json(200, cat.eventJson(e, u, now));
        }
        return error(404, "NOT_FOUND", r.method + " " + r.rawPath);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static String first(Req r, String... keys) {
        for (String k : keys) if (r.q(k) != null) return r.q(k);
        return "";
    }

    // ---------------------------------------------------------------------- sign-in

    private Resp login(Req r) {
        Map<String, String> f = r.form();
        int tenant = r.qi("tenantId", -1);
        User user;
        if ("token".equals(r.q("loginType"))) {
            Token t = tokens.get(f.get("username"));
            user = t == null ? null : cat.users.get(t.userId);
            // the token names the user; a known operator other than the user's own is refused
            if (user != null && cat.tenants.containsKey(tenant) && tenant != user.tenant) user = null;
        } else {
            user = cat.userByLogin(f.get("username"));
            if (user != null && (!user.password.equals(f.get("password")) || user.tenant != tenant)) user = null;
        }
        if (user == null) return error(403, "FORBIDDEN", "wrong credentials");
        newSession(r, user.id);
        return json(200, cat.accountDetail(user));
    }

    private Resp webLogin(Req r) {
        String msg = "";
        if (r.method.equals("POST")) {
            Map<String, String> f = r.form();
            User user = cat.userByLogin(f.get("username"));
            int tenant;
            try {
                tenant = Integer.parseInt(f.get("tenantId"));
            } catch (RuntimeException e) {
                tenant = -1;
            }
            if (user != null && user.password.equals(f.get("password")) && user.tenant == tenant) {
                String code = random(8);
                webLoginCodes.put(code, user.id);
                Resp resp = status(302);
                resp.headers.put("Location", "tvplay://login?code=" + code);
                return resp;
            }
            msg = "<p>Usuario o contraseña incorrectos.</p>";
        }
        StringBuilder opts = new StringBuilder();
        for (int id : cat.tenants.keySet()) opts.append("<option value=\"").append(id).append("\">").append(Media.esc(tenantName(id))).append("</option>");
        return html(200, Media.html("Iniciar sesión", msg + "<form method=\"post\" action=\"" + r.rawPath + "\">"
                + "<select name=\"tenantId\">" + opts + "</select><input name=\"username\" type=\"email\">"
                + "<input name=\"password\" type=\"password\"><button type=\"submit\">Entrar</button></form>"));
    }

    private Resp webLoginRedirect(Req r) {
        Integer id = r.q("code") == null ? null : webLoginCodes.remove(r.q("code"));
        User user = id == null ? null : cat.users.get(id);
        if (user == null) return error(403, "FORBIDDEN", "unknown or used code");
        newSession(r, user.id);
        return json(200, cat.accountDetail(user));
    }

    private Resp autoProvision(Req r, Session s, User u) {
        if (u == null) return error(403, "FORBIDDEN", "sign in first");
        String uuid = str(r.json(), "uuid");
        for (Iterator<Map.Entry<String, Token>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            Token t = it.next().getValue();
            if (t.userId == u.id && uuid != null && uuid.equals(t.uuid)) it.remove();  // one token per device
        }
        Token t = new Token();
        t.userId = u.id;
        t.uuid = uuid;
        String token = random(20);
        tokens.put(token, t);
        s.tokens.add(token);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return json(200, o);
    }

    private Resp logout(Req r, Session s) {
        if (s != null) {
            sessions.remove(s.id);
            for (String t : s.tokens) tokens.remove(t);
        }
        r.setCookie = "SESSION=; Path=/; Max-Age=0";
        return json(200, new JsonObject());
    }

    // ---------------------------------------------------------------------- registration and recovery

    private User newUser(String email, String password, int tenant, String msisdn) {
        User nu = new User();
        nu.id = cat.nextUserId++;
        nu.login = email.trim();
        nu.password = password;
        nu.tenant = tenant;
        nu.msisdn = msisdn;
        nu.language = "ES";
        nu.status = "ACTIVE";
        nu.products.add(Catalog.BASIC);
        cat.users.put(nu.id, nu);
        System.out.println("[backend] registered " + nu.login + " (user " + nu.id + ", operator " + tenant + ")");
        return nu;
    }

    private Resp registration(Req r, String step) {
        JsonObject b = r.json();
        int tenant = cat.tenants.containsKey(r.qi("tenantId", 1)) ? r.qi("tenantId", 1) : 1;
        switch (step) {
            case "": {
                String email = str(b, "email"), password = str(b, "password");
                if (email == null || !email.contains("@") || password == null || password.length() < 8)
                    return error(400, "BAD_REQUEST", "e-mail and a password of 8 or more characters");
                if (cat.userByLogin(email) != null) return error(409, "ALREADY_EXISTS", "e-mail already registered");
                User nu = newUser(email, password, tenant, null);
                newSession(r, nu.id);
                return json(200, cat.accountDetail(nu));
            }
            case "/sendSmsOtp": {
                String partner = str(b, "partnerName");
                if (partner != null && !cat.partners.contains(partner)) return error(404, "NOT_FOUND", "unknown partner");
                String phone = msisdn(phoneIn(b), str(b, "country"));
                if (phone == null) return error(400, "BAD_REQUEST", "phone number missing");
                newCode(anySession(r), "registration", phone, "SMS to " + phone);
                return status(200);
            }
            case "/validateSmsOtp": {
                Session s = session(r);
                Object res = checkCode(s, "registration", b);
                if (res instanceof Integer) return status((Integer) res);
                s.verifiedMsisdn = ((Code) res).target;
                return status(200);
            }
            case "/createAndAssignPartner": {
                Session s = session(r);
                String partner = str(b, "partnerName"), email = str(b, "email"), password = str(b, "password");
                String phone = msisdn(str(b, "msisdn"), null);
                if (partner == null || !cat.partners.contains(partner)) return error(404, "NOT_FOUND", "unknown partner");
                if (email == null || !email.contains("@") || password == null || password.length() < 8)
                    return error(400, "BAD_REQUEST", "e-mail and a password of 8 or more characters");
                if (s == null || phone == null || !phone.equals(s.verifiedMsisdn))
                    return error(409, "NOT_RECOGNIZED", "phone number not verified");
                if (cat.userByLogin(email) != null || cat.userByMsisdn(phone) != null)
                    return error(409, "ALREADY_EXISTS", "account already exists");
                User nu = newUser(email, password, tenant, phone);
                newSession(r, nu.id);
                return json(200, cat.accountDetail(nu));
            }
            default:
                return status(404);
        }
    }

    private Resp resetCredentials(Req r, String step) {
        JsonObject b = r.json();
        switch (step) {
            case "sendEmailOtp": {
                User target = cat.userByLogin(emailIn(b));
                if (target == null) return error(404, "NOT_FOUND", "no account with that e-mail");
                newCode(anySession(r), "reset", String.valueOf(target.id), "e-mail to " + target.login);
                return status(200);
            }
            case "sendSmsOtp": {
                User target = cat.userByMsisdn(msisdn(phoneIn(b), str(b, "country")));
                if (target == null) return error(404, "NOT_FOUND", "no account with that phone number");
                newCode(anySession(r), "reset", String.valueOf(target.id), "SMS to " + target.msisdn);
                return status(200);
            }
            case "validate": {
                Session s = session(r);
                Object res = checkCode(s, "reset", b);
                if (res instanceof Integer) return status((Integer) res);
                s.recoveryUser = Integer.valueOf(((Code) res).target);
                return status(200);
            }
            case "password": {
                Session s = session(r);
                if (s == null || s.recoveryUser == null) return error(409, "NOT_VERIFIED", "validate a code first");
                String pw = str(b, "newPassword");
                if (pw == null || pw.length() < 8) return error(400, "BAD_REQUEST", "a password of 8 or more characters");
                User target = cat.users.get(s.recoveryUser);
                target.password = pw;
                target.mustChangePassword = false;
                s.recoveryUser = null;
                return status(200);
            }
            default:
                return status(404);
        }
    }

    private Resp msisdnLookup(Req r, User u) {
        String partner = r.q("partnerName");
        if (partner == null || !cat.partners.contains(partner)) return error(404, "NOT_FOUND", "unknown partner");
        JsonObject o = new JsonObject();
        o.addProperty("partnerName", partner);
        o.addProperty("country", r.q("country"));
        if (u != null && u.msisdn != null) o.addProperty("msisdn", u.msisdn);  // no network detection here: only a known number
        return json(200, o);
    }

    private Resp redirectToken(Req r) {
        String company = r.q("company");
        boolean known = company != null && cat.partners.contains(company);
        for (JsonObject t : cat.tenants.values()) known |= company != null && company.equals(Catalog.s(t, "company"));
        if (!known) return error(404, "NOT_FOUND", "unknown company");
        String token = random(12);
        JsonObject o = new JsonObject();
        o.addProperty("jToken", token);
        o.addProperty("landingUrl", cat.base + "sb/public/page/checkout?company=" + company + "&token=" + token
                + (r.q("vodAssetId") != null ? "&vodAssetId=" + r.q("vodAssetId") : ""));
        o.addProperty("terminationUrl", cat.base + "sb/public/page/checkout?done=true");
        return json(200, o);
    }

    private Resp dictionary(Req r) {
        String name = r.q("name") == null ? "" : r.q("name");
        int cut = name.indexOf("_TENANT_ID_");
        String key = cut < 0 ? name : name.substring(0, cut);
        String tenant = cut < 0 ? "1" : name.substring(cut + 11);
        JsonObject dict = cat.data.getAsJsonObject("dictionary");
        if (!dict.has(key)) return error(404, "NOT_FOUND", "no entry " + name);
        String url = cat.base + "sb/public/page/" + key.toLowerCase() + "?tenantId=" + tenant + "&lang=";
        JsonObject o = new JsonObject();
        o.addProperty("title", url + "es");
        o.add("titles", Catalog.langs(url + "es", url + "en"));
        return json(200, o);
    }

    // ---------------------------------------------------------------------- the signed-in user

    private Resp user(Req r, User u, String rest) {
        JsonObject b = r.json();
        if (rest.equals("password") && r.method.equals("PUT")) {
            if (!u.password.equals(str(b, "oldPassword"))) return error(403, "WRONG_PASSWORD", "old password does not match");
            String pw = str(b, "newPassword");
            if (pw == null || pw.length() < 8) return error(400, "BAD_REQUEST", "a password of 8 or more characters");
            u.password = pw;
            u.mustChangePassword = false;
            return status(200);
        }
        if (rest.equals("pin/check") && r.method.equals("POST")) {
            return status(u.pin == null || u.pin.equals(str(b, "pin")) ? 200 : 403);
        }
        if (rest.equals("pin") && r.method.equals("PUT")) {
            String oldPin = str(b, "oldPin"), newPin = str(b, "newPin");
            if (u.pin != null && !u.pin.equals(oldPin)) return error(403, "WRONG_PIN", "old PIN does not match");
            if (newPin == null || newPin.isEmpty()) {
                if (u.pin == null) return error(400, "BAD_REQUEST", "no PIN to remove");
                u.pin = null;                       // no new PIN: the PIN is removed
            } else {
                u.pin = newPin;
            }
            return status(200);
        }
        if (rest.matches("\\d+") && (r.method.equals("PATCH") || r.method.equals("PUT"))) {
            if (Integer.parseInt(rest) != u.id) return status(403);
            if (str(b, "language") != null) u.language = str(b, "language");
            if (b.has("userSettings") && b.get("userSettings").isJsonObject()
                    && b.getAsJsonObject("userSettings").has("streamingPreferences")) {
                JsonObject sp = b.getAsJsonObject("userSettings").getAsJsonObject("streamingPreferences");
                if (str(sp, "audioLanguage") != null) u.audioLanguage = str(sp, "audioLanguage");
                if (str(sp, "subtitlesLanguage") != null) u.subtitlesLanguage = str(sp, "subtitlesLanguage");
            }
            return json(200, cat.accountDetail(u));
        }
        return status(404);
    }

    /** Asset ids in a favourites body, whatever the field is called: numbers, "1,2" strings or arrays. */
    private Set<Integer> assetIds(JsonObject body) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getKey().toLowerCase().contains("uuid")) continue;
            for (String v : values(e.getValue()))
                for (String part : v.split("[,\\s]+"))
                    if (part.matches("\\d+")) ids.add(Integer.parseInt(part));
        }
        return ids;
    }

    private Resp favorites(Req r, User u, String rest) {
        if (rest.isEmpty() && r.method.equals("GET")) {
            List<JsonObject> list = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(u.favorites);
            Collections.reverse(ids);
            for (int id : ids) {
                if (cat.assets.containsKey(id)) list.add(cat.assetJson(cat.assets.get(id), u));
                else if (cat.series.containsKey(id)) list.add(cat.seriesJson(cat.series.get(id), u));
            }
            return json(200, array(Catalog.slice(list, r.qi("page", 0), r.qi("size", 20))));
        }
        if (rest.isEmpty() && r.method.equals("POST")) {
            Set<Integer> ids = assetIds(r.json());
            if (ids.isEmpty()) return error(400, "BAD_REQUEST", "no asset id");
            for (int id : ids) if (!cat.assets.containsKey(id) && !cat.series.containsKey(id)) return error(404, "NOT_FOUND", "asset " + id);
            for (int id : ids) {
                u.favorites.remove(id);
                u.favorites.add(id);
            }
            return status(200);
        }
        if (rest.startsWith("/") && r.method.equals("DELETE")) {
            boolean any = false;
            for (String part : rest.substring(1).split(","))
                if (part.trim().matches("\\d+")) any |= u.favorites.remove(Integer.parseInt(part.trim()));
            return status(any ? 200 : 404);
        }
        return status(405);
    }

    private Resp channelLists(Req r, User u, String rest) {
        String m = r.method;
        if (rest.isEmpty() && m.equals("GET")) {
            JsonArray a = new JsonArray();
            for (Group g : u.channelLists) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("name", g.name);
                o.add("channelIds", Catalog.ints(g.channelIds));
                a.add(o);
            }
            return json(200, a);
        }
        JsonObject b = r.json();
        if (rest.isEmpty() && m.equals("POST")) {
            String name = str(b, "name");
            if (name == null || name.trim().isEmpty()) return error(400, "BAD_REQUEST", "a list needs a name");
            Group g = new Group();
            g.id = String.valueOf(cat.nextListId++);
            g.name = name.trim();
            g.channelIds = channelIds(b);
            u.channelLists.add(g);
            return status(200);
        }
        Group g = null;
        for (Group x : u.channelLists) if (rest.equals("/" + x.id)) g = x;
        if (g == null) return status(404);
        if (m.equals("PUT")) {
            if (str(b, "name") != null && !str(b, "name").trim().isEmpty()) g.name = str(b, "name").trim();
            if (b.has("channelIds") && !b.get("channelIds").isJsonNull()) g.channelIds = channelIds(b);
            return status(200);
        }
        if (m.equals("DELETE")) {
            u.channelLists.remove(g);
            return status(200);
        }
        return status(405);
    }

    private List<Integer> channelIds(JsonObject b) {
        List<Integer> ids = new ArrayList<>();
        if (b.has("channelIds") && b.get("channelIds").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("channelIds")) {
                int id = e.getAsInt();
                if (cat.channels.containsKey(id) && !ids.contains(id)) ids.add(id);
            }
        return ids;
    }

    /** Heartbeat of the player; VOD positions of a signed-in user become bookmarks (continue watching). */
    private Resp tracking(Req r, User u) {
        JsonObject b = r.json();
        int videoId = b.has("videoId") ? b.get("videoId").getAsInt() : 0;
        int position = b.has("position") ? b.get("position").getAsInt() : 0;
        String type = str(b, "videoType"), event = str(b, "eventType");
        Asset a = cat.assets.get(videoId);
        heartbeats.add(event + " " + videoId + " " + position);
        if (u != null && a != null && (type == null || "VOD".equals(type)) && position > 0 && !"START".equals(event)) {
            int total = Catalog.seconds(a.runtime);
            u.bookmarks.remove(videoId);
            if (total > 0 && position >= total * 95 / 100) u.watched.add(videoId);
            else u.bookmarks.put(videoId, position);
        }
        JsonObject o = new JsonObject();
        o.addProperty("interval", HEARTBEAT_MINUTES);
        return json(200, o);
    }

    // ---------------------------------------------------------------------- content queries

    private Resp assetSearch(Req r, User u) {
        int cat1 = r.qi("f_categories.id", 0), season = r.qi("f_metadata.tvSeasonId", 0), series = r.qi("f_metadata.tvSeriesId", 0);
        int episode = r.qi("f_metadata.episodeNumber", 0);
        List<JsonObject> list = new ArrayList<>(), els = new ArrayList<>();
        for (Asset a : cat.assets.values()) {
            boolean ok = season != 0 ? a.seasonId == season : series != 0 ? a.seriesId == series
                    : !a.isEpisode() && (cat1 == 0 || a.category == cat1);
            if (ok && (episode == 0 || a.episodeNumber == episode)) {
                list.add(cat.assetJson(a, u));
                els.add(cat.assetElement(a, u));
            }
        }
        return json(200, Catalog.page(list, r.qi("page", 0), r.qi("size", 20), els));
    }

    private Resp videoSearch(Req r, User u, long now) {
        int page = r.qi("page", 0), size = r.qi("size", 20);
        int season = r.qi("f_metadata.tvSeasonId", 0);
        if (season != 0) {     // BackendApi.getSeasonVods: a plain list of the season's episodes
            Season se = cat.seasons.get(season);
            List<JsonObject> list = new ArrayList<>();
            if (se != null) for (Asset a : se.episodes) list.add(cat.assetJson(a, u));
            return json(200, array(Catalog.slice(list, page, size)));
        }
        String q = first(r, "f_title.title", "f_title.titleBrief", "f_title.summaryShort", "f_title.summaryLong",
                "f_genres.title", "f_actors.title", "f_title", "q", "query");
        String type = r.q("type") == null ? "VOD_ASSET" : r.q("type");
        String ct = r.q("f_metadata.contentType") == null ? "MOVIE,CLIP,LIVE" : r.q("f_metadata.contentType");
        List<JsonObject> list = new ArrayList<>(), els = new ArrayList<>();
        if (type.equals("TV_SERIES")) {
            for (Series sr : cat.series.values())
                if (cat.matches(sr, q)) {
                    list.add(cat.seriesJson(sr, u));
                    els.add(cat.seriesElement(sr, u));
                }
        } else if (ct.contains("EPG_EVENT")) {   // events, in the ScheduleItem shape (ContentList)
            List<Event> evs = new ArrayList<>();
            for (Channel c : cat.channels.values())
                for (Event e : c.events) if (Catalog.matches(q, e.title)) evs.add(e);
            evs.sort((a, b) -> Long.compare(a.start, b.start));
            for (Event e : evs) list.add(cat.eventJson(e, u, now));
            els = null;
        } else {
            for (Asset a : cat.assets.values()) {
                String kind = a.isEpisode() ? "EPISODE" : "MOVIE";
                if (ct.contains(kind) && cat.matches(a, q)) {
                    list.add(cat.assetJson(a, u));
                    els.add(cat.assetElement(a, u));
                }
            }
        }
        return json(200, Catalog.page(list, page, size, els));
    }

    private Resp epg(Req r, User u, long now) {
        long start = time(r.q("startTime"), now - 3 * 3600_000L);
        long end = time(r.q("endTime"), start + 6 * 3600_000L);
        Set<Integer> ids = new LinkedHashSet<>();
        if (r.q("channelIds") != null) {
            Matcher m = Pattern.compile("\\d+").matcher(r.q("channelIds"));
            while (m.find()) ids.add(Integer.parseInt(m.group()));
        }
        JsonArray a = new JsonArray();
        for (Channel c : cat.channels.values()) {
            if (!ids.isEmpty() && !ids.contains(c.id)) continue;
            for (Event e : c.events) if (e.end > start && e.start < end) a.add(cat.eventJson(e, u, now));
        }
        return json(200, a);
    }

    /** A time parameter: epoch millis or seconds, or ISO-8601 with or without an offset (then UTC). */
    static long time(String v, long def) {
        if (v == null || v.trim().isEmpty()) return def;
        String t = v.trim().contains("T") ? v.trim().replace(' ', '+') : v.trim();   // an offset's "+" that arrived unencoded
        List<java.util.function.ToLongFunction<String>> parsers = Arrays.asList(
                x -> Long.parseLong(x) < 100_000_000_000L ? Long.parseLong(x) * 1000 : Long.parseLong(x),
                x -> OffsetDateTime.parse(x).toInstant().toEpochMilli(),
                x -> OffsetDateTime.parse(x, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]Z")).toInstant().toEpochMilli(),
                x -> LocalDateTime.parse(x.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli());
        for (java.util.function.ToLongFunction<String> p : parsers) {
            try {
                return p.applyAsLong(t);
            } catch (RuntimeException ignored) {
                // next form
            }
        }
        return def;
    }
}
