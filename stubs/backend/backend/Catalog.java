/*
 * Part of the stand-in backend (see BackendServer): the content and the accounts held in memory,
 * seeded from data.json, and the JSON views of them in the shapes the app's model classes read
 * with Gson (com.lanrorio, com.app.model, com.network.response and .account).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.*;
import java.util.*;

final class Catalog {

    static final String BASIC = "101", PREMIUM = "102";

    // The records below are filled from data.json by Gson (same field names), then completed in code.

    static final class User {
        int id, tenant;
        String login, password, pin, firstName, lastName, msisdn, language, status;
        String audioLanguage = "ES", subtitlesLanguage = "OFF";
        boolean mustChangePassword;
        Set<String> products = new LinkedHashSet<>();
        LinkedHashSet<Integer> favorites = new LinkedHashSet<>();          // oldest first
        LinkedHashMap<Integer, Integer> bookmarks = new LinkedHashMap<>(); // asset id -> seconds, oldest first
        Set<Integer> watched = new HashSet<>();
        List<Group> channelLists = new ArrayList<>();
    }

    static final class Group {
        String id, name;
        List<Integer> channelIds = new ArrayList<>();
    }

    /** A movie or an episode. */
    static final class Asset {
        int id, category, year, seriesId, seasonId, seasonNumber, episodeNumber;
        String title, en, summary, runtime, rating;
        boolean premium;

        boolean isEpisode() {
            return seriesId != 0;
        }
    }

    static final class Series {
        int id, category, year;
        String title, en, summary, runtime;
        boolean premium;
        List<List<String>> seasons;                 // episode titles, as in data.json
        transient List<Season> seasonList = new ArrayList<>();
    }

    static final class Season {
        int id, seriesId, number;
        List<Asset> episodes = new ArrayList<>();
    }

    static final class Channel {
        int id, number;
        String name;
        boolean catchup, premium;
        List<String> shows = new ArrayList<>();
        transient List<Event> events = new ArrayList<>();
    }

    static final class Event {
        int id, channelId;
        long start, end;
        String title;
    }

    final JsonObject data;
    final Map<Integer, JsonObject> tenants = new LinkedHashMap<>(), categories = new LinkedHashMap<>();
    final Map<Integer, JsonObject> carousels = new LinkedHashMap<>(), dashboards = new LinkedHashMap<>(), banners = new LinkedHashMap<>();
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Set<String> partners = new HashSet<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Asset> assets = new LinkedHashMap<>();   // movies first, then episodes
    final List<Asset> movies = new ArrayList<>();
    final Map<Integer, Series> series = new LinkedHashMap<>();
    final Map<Integer, Season> seasons = new LinkedHashMap<>();
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    final Map<Integer, Event> events = new LinkedHashMap<>();
    int nextUserId = 1, nextListId = 1;
    /** The server's own address with a trailing slash; stream URLs are absolute (the player needs them so). */
    String base = "http://127.0.0.1/";

    Catalog(JsonObject data, long now) {
        this.data = data;
        Gson gson = new Gson();
        byId(data, "tenants", tenants);
        byId(data, "categories", categories);
        byId(data, "banners", banners);
        byId(data, "carousels", carousels);
        byId(data, "dashboards", dashboards);
        for (JsonElement e : data.getAsJsonArray("products")) products.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("partners")) partners.add(e.getAsString());
        for (JsonElement e : data.getAsJsonArray("movies")) {
            Asset a = gson.fromJson(e, Asset.class);
            movies.add(a);
            assets.put(a.id, a);
        }
        for (JsonElement e : data.getAsJsonArray("series")) {
            Series sr = gson.fromJson(e, Series.class);
            sr.seasonList = new ArrayList<>();
            for (List<String> titles : sr.seasons) {
                Season season = new Season();
                season.number = sr.seasonList.size() + 1;
                season.seriesId = sr.id;
                season.id = sr.id * 10 + season.number;
                for (String t : titles) {
                    Asset a = new Asset();
                    int n = season.number, k = season.episodes.size() + 1;
                    a.id = season.id * 100 + k;
                    a.episodeNumber = k;
                    a.seriesId = sr.id;
                    a.seasonId = season.id;
                    a.seasonNumber = n;
                    a.title = sr.title + " T" + n + " E" + k + ": " + t;
                    a.en = (sr.en != null ? sr.en : sr.title) + " S" + n + " E" + k + ": " + t;
                    a.summary = sr.summary;
                    a.runtime = sr.runtime;
                    a.category = sr.category;
                    a.year = sr.year;
                    a.premium = sr.premium;
                    season.episodes.add(a);
                    assets.put(a.id, a);
                }
                sr.seasonList.add(season);
                seasons.put(season.id, season);
            }
            series.put(sr.id, sr);
        }
        // EPG: each channel's shows back to back, from 6 h before the load time to 12 h after it
        int eventId = 700001, ci = 0;
        long from = (now - 6 * 3600_000L) / 1800_000L * 1800_000L, to = now + 12 * 3600_000L;
        int[] minutes = {30, 60, 45, 60, 90, 30};
        for (JsonElement e : data.getAsJsonArray("channels")) {
            Channel c = gson.fromJson(e, Channel.class);
            c.events = new ArrayList<>();
            for (long t = from, k = 0; t < to; k++) {
                Event ev = new Event();
                ev.id = eventId++;
                ev.channelId = c.id;
                ev.start = t;
                ev.end = t = t + minutes[(int) (k + ci) % minutes.length] * 60_000L;
                ev.title = c.shows.get((int) (k + ci) % c.shows.size());
                c.events.add(ev);
                events.put(ev.id, ev);
            }
            channels.put(c.id, c);
            ci++;
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            for (Group g : u.channelLists) g.id = String.valueOf(nextListId++);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
    }

    private static void byId(JsonObject data, String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(key)) into.put(i(e, "id"), e.getAsJsonObject());
    }

    // ------------------------------------------------------------------ lookups and rights

    User userByLogin(String login) {
        for (User u : users.values()) if (u.login.equalsIgnoreCase(login == null ? "" : login.trim())) return u;
        return null;
    }

    User userByMsisdn(String msisdn) {
        for (User u : users.values()) if (u.msisdn != null && u.msisdn.equals(msisdn)) return u;
        return null;
    }

    boolean categoryPremium(int id) {
        JsonObject c = categories.get(id);
        return c != null && b(c, "premium");
    }

    /** Whether the user may play content of the basic or the premium product. */
    static boolean entitled(User u, boolean premium) {
        return u != null && "ACTIVE".equals(u.status) && u.products.contains(premium ? PREMIUM : BASIC);
    }

    /** ContentElement.VisibilityStatus / ContentAsset.PlayStatus name for the user. */
    static String visibility(User u, boolean premium) {
        if (u == null) return "NOT_AUTHENTICATED";
        if (!"ACTIVE".equals(u.status)) return u.status;
        return entitled(u, premium) ? "OK" : "MISSING_SUBSCRIPTION";
    }

    static void rights(JsonObject o, User u, boolean premium) {
        o.addProperty("visibilityDetails", visibility(u, premium));
        o.addProperty("visibilityRights", entitled(u, premium) ? "PLAY" : "PREVIEW");
    }

    boolean premium(Asset a) { return a.premium || categoryPremium(a.category); }

    Event onAir(Channel c, long now) {
        for (Event e : c.events) if (e.start <= now && now < e.end) return e;
        return null;
    }

    // ------------------------------------------------------------------ small JSON helpers

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else if (v != null) o.addProperty(key, v.toString());
        }
        return o;
    }

    static String s(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static int i(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    static boolean b(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    /** A titles map keyed by the interface languages, in both cases ("ES"/"es", "EN"/"en"). */
    static JsonObject langs(String es, String en) {
        JsonObject o = new JsonObject();
        String e = en == null ? es : en;
        o.addProperty("ES", es); o.addProperty("es", es);
        o.addProperty("EN", e); o.addProperty("en", e);
        return o;
    }

    static JsonArray ints(Iterable<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer id : ids) a.add(id);
        return a;
    }

    static JsonArray strs(Iterable<String> v) {
        JsonArray a = new JsonArray();
        for (String x : v) a.add(x);
        return a;
    }

    static String iso(long millis) {
        return Instant.ofEpochMilli(millis).toString();
    }

    static int seconds(String hms) {
        if (hms == null) return 0;
        String[] p = hms.split(":");
        int t = 0;
        for (String x : p) t = t * 60 + Integer.parseInt(x);
        return t;
    }

    String categoryName(int id, boolean en) {
        JsonObject c = categories.get(id);
        return c == null ? "" : en && c.has("en") ? s(c, "en") : s(c, "title");
    }

    String stream(String kind, int id) {
        return base + "sb/stream/" + kind + "/" + id + ".m3u8";
    }

    // ------------------------------------------------------------------ accounts

    JsonObject tenantJson(int id) {
        JsonObject t = tenants.get(id);
        return obj("id", id, "company", t == null ? "OPERATOR" + id : s(t, "company"), "country", t == null ? "ES" : s(t, "country"));
    }

    JsonArray subscriptions(User u) {
        JsonArray a = new JsonArray();
        int n = 1;
        for (String pid : u.products) {
            JsonObject p = products.get(pid);
            a.add(obj("id", u.id * 10 + n++, "productId", Integer.parseInt(pid), "productName", s(p, "name"),
                    "productPrice", s(p, "price"), "productDescription", s(p, "description")));
        }
        return a;
    }

    JsonObject userProfile(User u) {
        JsonObject sp = obj("streamingQuality", "AUTO", "downloadQuality", "HIGH", "notifyWhenUsingMobileData", true,
                "downloadOnWifiOnly", true, "wifiOnly", false, "audioLanguage", u.audioLanguage, "subtitlesLanguage", u.subtitlesLanguage);
        return obj("id", u.id, "login", u.login, "language", u.language, "enabled", true,
                "mustChangePassword", u.mustChangePassword, "pinProtected", u.pin != null, "usePersonalData", true, "cookiesAccepted", true,
                "userSettings", obj("streamingPreferences", sp, "notificationPreferences", obj("allowNotification", true)));
    }

    private JsonObject accountBase(User u) {
        JsonArray us = new JsonArray();
        us.add(userProfile(u));
        return obj("status", u.status, "enabled", true, "pinProtected", u.pin != null, "tenant", tenantJson(u.tenant),
                "contact", obj("firstName", u.firstName == null ? "N/A" : u.firstName, "lastName", u.lastName == null ? "N/A" : u.lastName),
                "users", us, "subscriptions", subscriptions(u));
    }

    /** com.network.response.account.AccountDetail (login, registration, user update). */
    JsonObject accountDetail(User u) {
        JsonObject o = accountBase(u);
        o.addProperty("id", String.valueOf(u.id));
        return o;
    }

    /** com.network.response.Account (GET /sb/customer). */
    JsonObject customer(User u) {
        JsonObject o = accountBase(u);
        o.addProperty("id", u.id);
        o.addProperty("customerRef", "CUST-" + u.id);
        o.addProperty("accountType", "RESIDENTIAL");
        return o;
    }

    JsonObject product(String id) {
        JsonObject p = products.get(id);
        return p == null ? null : obj("id", Integer.parseInt(id), "ref", "PRD-" + id, "name", s(p, "name"),
                "description", s(p, "description"), "price", p.get("price"), "imageUrl", "sb/image/product/" + id + ".png",
                "mostPopular", PREMIUM.equals(id), "maxUsersAllowed", 2, "productParameters", new JsonArray());
    }

    // ------------------------------------------------------------------ VOD: ContentAsset shape

    JsonObject titleDetails(String title, String brief, String summary, String runtime, String rating, int year, String genre, String lang) {
        return obj("title", title, "titleBrief", brief, "summaryShort", summary, "summaryLong", summary,
                "runTime", runtime == null || runtime.indexOf(':') != 1 ? runtime : "0" + runtime, "displayRunTime", runtime == null ? null : seconds(runtime) / 60 + " min",
                "rating", rating == null ? "UNKNOWN" : rating, "language", lang, "genres", strs(Collections.singletonList(genre)),
                "licensingWindowStart", Math.min(year - 1, 2015) + "-01-01T00:00:00", "licensingWindowEnd", "2099-12-31T23:59:59");
    }

    /** A Map<String, TitleDetails> keyed by the interface languages. */
    static JsonObject langs(JsonObject es, JsonObject en) {
        return obj("ES", es, "es", es, "EN", en, "en", en);
    }

    private JsonObject titlesOf(Asset a) {
        String ce = categoryName(a.category, false), cn = categoryName(a.category, true);
        return langs(titleDetails(a.title, ce + " · " + a.year, a.summary, a.runtime, a.rating, a.year, ce, "es"),
                titleDetails(a.en == null ? a.title : a.en, cn + " · " + a.year, a.summary, a.runtime, a.rating, a.year, cn, "en"));
    }

    /** A movie or an episode as com.lanrorio.ContentAsset. */
    JsonObject assetJson(Asset a, User u) {
        boolean premium = premium(a);
        JsonObject titles = titlesOf(a);
        String briefEs = titles.getAsJsonObject("ES").get("titleBrief").getAsString();
        String briefEn = titles.getAsJsonObject("EN").get("titleBrief").getAsString();
        Integer bm = u == null ? null : u.bookmarks.get(a.id);
        JsonObject md = obj("contentType", a.isEpisode() ? "EPISODE" : "MOVIE", "type", "AVOD", "title", a.title,
                "description", a.summary, "airDate", a.year + "-01-01", "allowedCountries", strs(Collections.singletonList("ES")));
        if (a.isEpisode()) {
            md = merge(md, obj("episodeNumber", a.episodeNumber, "tvSeasonId", a.seasonId, "tvSeriesId", a.seriesId,
                    "tvSeasonUrl", "/sb/tvSeason/" + a.seasonId, "tvSeriesUrl", "/sb/tvSeries/" + a.seriesId));
        }
        JsonObject o = obj("id", a.id, "name", a.title, "title", titles.get("ES"), "titles", titles,
                "subTitle", briefEs, "subTitles", langs(briefEs, briefEn),
                "posterUrl", "sb/image/poster/" + a.id + ".png", "detailURL", "/sb/asset/" + a.id,
                "creationDate", a.year + "-01-01T00:00:00Z", "videoType", "VOD",
                "favorite", u != null && u.favorites.contains(a.id), "watched", u != null && u.watched.contains(a.id),
                "totalSeconds", seconds(a.runtime), "watchedSeconds", bm, "bookmark", bm == null ? null : obj("seconds", bm),
                "playStatus", visibility(u, premium),
                "movie", entitled(u, premium) ? obj("contentUrl", stream("vod", a.id)) : new JsonObject(),
                "pgRating", "R".equals(a.rating) ? obj("EN", "Red", "ES", "Red") : new JsonObject(),
                "seasonNumber", a.isEpisode() ? a.seasonNumber : null, "metadata", md);
        rights(o, u, premium);
        return o;
    }

    static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        return a;
    }

    /** A series as com.lanrorio.ContentAsset, which also fills com.lanrorio.SeriesInfo. */
    JsonObject seriesJson(Series sr, User u) {
        int n = sr.seasonList.size();
        String es = n + (n == 1 ? " temporada" : " temporadas"), en = n + (n == 1 ? " season" : " seasons");
        JsonObject tEs = titleDetails(sr.title, es, sr.summary, null, null, sr.year, categoryName(sr.category, false), "es");
        JsonObject tEn = titleDetails(sr.en == null ? sr.title : sr.en, en, sr.summary, null, null, sr.year, categoryName(sr.category, true), "en");
        List<Integer> ids = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (Season s : sr.seasonList) {
            ids.add(s.id);
            urls.add("/sb/tvSeason/" + s.id);
        }
        boolean premium = sr.premium || categoryPremium(sr.category);
        String episodes = "/sb/asset/search?f_metadata.tvSeriesId=" + sr.id;
        JsonObject o = obj("id", sr.id, "name", sr.title, "title", tEs, "titles", langs(tEs, tEn),
                "subTitle", es, "subTitles", langs(es, en), "posterUrl", "sb/image/poster/" + sr.id + ".png",
                "detailURL", "/sb/tvSeries/" + sr.id, "seasonIds", ints(ids), "tvSeasonUrls", strs(urls),
                "vodAssetsUrl", episodes, "episodeVodAssetsUrl", episodes, "categoryIds", ints(Collections.singletonList(sr.category)),
                "favorite", u != null && u.favorites.contains(sr.id), "playStatus", visibility(u, premium), "movie", new JsonObject(),
                "metadata", obj("title", sr.title, "description", sr.summary, "tvSeriesId", sr.id, "tvSeriesUrl", "/sb/tvSeries/" + sr.id));
        rights(o, u, premium);
        return o;
    }

    /** A season as com.lanrorio.Episode (the app's class for a season of a series). */
    JsonObject seasonJson(Season s) {
        JsonObject es = obj("title", "Temporada " + s.number), en = obj("title", "Season " + s.number);
        List<Integer> ids = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (Asset a : s.episodes) {
            ids.add(a.id);
            urls.add("/sb/asset/" + a.id);
        }
        String episodes = "/sb/asset/search?f_metadata.tvSeasonId=" + s.id;
        return obj("id", s.id, "name", "Temporada " + s.number, "seasonNumber", s.number, "position", s.number,
                "parentId", s.seriesId, "title", es, "titles", langs(es, en), "rating", "UNKNOWN",
                "posterUrl", "sb/image/poster/" + s.seriesId + ".png", "tvSeriesUrl", "/sb/tvSeries/" + s.seriesId,
                "vodAssetsUrl", episodes, "episodeVodAssetsUrl", episodes, "vodAssetIds", ints(ids), "vodAssetUrls", strs(urls));
    }

    // ------------------------------------------------------------------ live: ProgramGuide / ScheduleItem shape

    /** A channel as com.app.model.ProgramGuide (MediaItem). */
    JsonObject channelJson(Channel c, User u, int position) {
        JsonObject o = obj("id", c.id, "channelId", c.id, "number", c.number, "position", position, "name", c.name,
                "title", c.name, "titles", langs(c.name, c.name), "type", "CHANNEL",
                "logoUrl", "sb/image/logo/" + c.id + ".png", "imageUrl", "/sb/image/logo/" + c.id + ".png",
                "detailURL", "/sb/channel/" + c.id, "hlsUrl", entitled(u, c.premium) ? stream("live", c.id) : null);
        rights(o, u, c.premium);
        return o;
    }

    /** An EPG event as com.app.model.ScheduleItem (MediaItem); also fills com.network.response.EpgProgram. */
    JsonObject eventJson(Event e, User u, long now) {
        Channel c = channels.get(e.channelId);
        String de = "«" + e.title + "» en " + c.name + ".", dn = "«" + e.title + "» on " + c.name + ".";
        boolean ok = entitled(u, c.premium);
        JsonObject o = obj("id", e.id, "channelId", e.channelId, "targetId", e.channelId, "number", c.number,
                "type", "EPG_EVENT", "name", e.title, "title", e.title, "titles", langs(e.title, e.title),
                "description", de, "descriptions", langs(de, dn), "startTime", iso(e.start), "endTime", iso(e.end),
                "tvParentalRating", "TP", "imageUrl", "/sb/image/event/" + e.id + ".png",
                "imageUrls", obj("Vertical", "/sb/image/event/" + e.id + ".png"), "detailURL", "/sb/epg/" + e.id,
                "hlsUrl", ok ? stream("live", c.id) : null,
                "cuTvUrl", ok && c.catchup && e.start <= now ? stream("catchup", e.id) : null);
        rights(o, u, c.premium);
        return o;
    }

    // ------------------------------------------------------------------ carousels: ContentElement shape

    JsonObject element(int id, String type, String title, String titleEn, String sub, String subEn, String image) {
        return obj("id", id, "targetId", id, "type", type, "title", title, "titles", langs(title, titleEn),
                "subTitle", sub, "subTitles", sub == null ? null : langs(sub, subEn), "imageUrl", image,
                "imageUrls", obj("Vertical", image, "Horizontal", image));
    }

    JsonObject assetElement(Asset a, User u) {
        boolean premium = premium(a);
        JsonObject o = merge(element(a.id, "VOD_ASSET", a.title, a.en,
                categoryName(a.category, false) + " · " + a.year, categoryName(a.category, true) + " · " + a.year,
                "sb/image/poster/" + a.id + ".png"), obj("description", a.summary, "detailsUrl", "/sb/asset/" + a.id,
                "detailURL", "/sb/asset/" + a.id, "contentUrl", stream("vod", a.id), "playStatus", visibility(u, premium),
                "runTimeInSeconds", seconds(a.runtime), "bookmarkSeconds", u == null ? null : u.bookmarks.get(a.id),
                "watched", u != null && u.watched.contains(a.id), "favorite", u != null && u.favorites.contains(a.id),
                "seasonNumber", a.isEpisode() ? a.seasonNumber : null));
        rights(o, u, premium);
        return o;
    }

    JsonObject seriesElement(Series sr, User u) {
        JsonObject full = seriesJson(sr, u);
        JsonObject o = merge(element(sr.id, "TV_SERIES", sr.title, sr.en, full.get("subTitle").getAsString(),
                full.getAsJsonObject("subTitles").get("EN").getAsString(), "sb/image/poster/" + sr.id + ".png"),
                obj("description", sr.summary, "detailsUrl", "/sb/tvSeries/" + sr.id, "tvSeriesUrl", "/sb/tvSeries/" + sr.id,
                        "tvSeasonUrls", full.get("tvSeasonUrls"), "seasonIds", full.get("seasonIds"),
                        "vodAssetsUrl", full.get("vodAssetsUrl"), "episodeVodAssetsUrl", full.get("episodeVodAssetsUrl"),
                        "tvSeriesCount", sr.seasonList.size(), "playStatus", full.get("playStatus"), "favorite", full.get("favorite")));
        rights(o, u, sr.premium || categoryPremium(sr.category));
        return o;
    }

    JsonObject categoryElement(JsonObject c, User u) {
        int id = i(c, "id");
        JsonObject o = merge(element(id, "VOD_CATEGORY", s(c, "title"), s(c, "en"), null, null, "sb/image/category/" + id + ".png"),
                obj("vodAssetsUrl", "/sb/asset/search?f_categories.id=" + id, "detailsUrl", "/sb/asset/search?f_categories.id=" + id));
        rights(o, u, b(c, "premium"));
        return o;
    }

    JsonObject bannerElement(JsonObject bn, User u) {
        int id = i(bn, "id");
        JsonObject o = element(id, "BANNER", s(bn, "title"), s(bn, "en"), null, null, "sb/image/banner/" + id + ".png");
        o.addProperty("detailsUrl", base + "sb/public/page/" + s(bn, "page"));
        rights(o, u, false);
        return o;
    }

    /** A channel with its on-air event, or the on-air event of a channel, as a ContentElement. */
    JsonObject liveElement(Channel c, User u, long now, boolean asEvent) {
        Event e = onAir(c, now);
        JsonObject o = asEvent && e != null
                ? element(e.id, "CHANNEL", e.title, e.title, c.name, c.name, "sb/image/event/" + e.id + ".png")
                : element(c.id, "CHANNEL", c.name, c.name, e == null ? null : e.title, e == null ? null : e.title, "sb/image/logo/" + c.id + ".png");
        merge(o, obj("channelId", c.id, "targetId", c.id, "epgEventId", e == null ? null : e.id,
                "epgEventUrl", e == null ? null : "/sb/epg/" + e.id, "eventStartTime", e == null ? null : iso(e.start),
                "detailsUrl", e == null ? "/sb/channel/" + c.id : "/sb/epg/" + e.id,
                "hlsUrl", entitled(u, c.premium) ? stream("live", c.id) : null));
        rights(o, u, c.premium);
        return o;
    }

    /** The elements of a carousel for this user, all pages. */
    List<JsonObject> carouselContent(JsonObject car, User u, long now) {
        String src = s(car, "source");
        List<JsonObject> out = new ArrayList<>();
        if (src.equals("live") || src.equals("channels")) {
            for (Channel c : channels.values()) out.add(liveElement(c, u, now, src.equals("live")));
        } else if (src.equals("banners")) {
            for (JsonObject bn : banners.values()) out.add(bannerElement(bn, u));
        } else if (src.equals("movies") || src.startsWith("category:")) {
            int cat = src.equals("movies") ? 0 : Integer.parseInt(src.substring(9));
            for (Asset a : movies) if (cat == 0 || a.category == cat) out.add(assetElement(a, u));
        } else if (src.equals("categories")) {
            for (JsonObject c : categories.values()) out.add(categoryElement(c, u));
        } else if (src.equals("series")) {
            for (Series sr : series.values()) out.add(seriesElement(sr, u));
        } else if (u != null && (src.equals("favorites") || src.equals("bookmarks"))) {
            List<Integer> ids = new ArrayList<>(src.equals("favorites") ? u.favorites : u.bookmarks.keySet());
            Collections.reverse(ids);   // newest first
            for (int id : ids) {
                if (assets.containsKey(id)) out.add(assetElement(assets.get(id), u));
                else if (series.containsKey(id)) out.add(seriesElement(series.get(id), u));
            }
        }
        for (int k = 0; k < out.size(); k++) out.get(k).addProperty("position", k);
        return out;
    }

    /** com.lanrorio.CarouselPage: one page of a carousel's elements. */
    JsonObject carouselPage(JsonObject car, User u, long now, int page, int size) {
        List<JsonObject> all = carouselContent(car, u, now);
        JsonArray content = new JsonArray();
        for (JsonObject e : slice(all, page, size)) content.add(e);
        return merge(pageInfo(all.size(), page, size),
                obj("id", i(car, "id"), "title", s(car, "title"), "titles", langs(s(car, "title"), s(car, "en")), "content", content));
    }

    /** com.lanrorio.CarouselEntry: a dashboard row with its first page of 20. */
    JsonObject carouselEntry(JsonObject car, int dashboardId, int position, User u, long now) {
        int id = i(car, "id");
        return obj("id", id, "position", position, "contentSize", s(car, "size"), "carouselTag", s(car, "tag"),
                "detailsUrl", "/sb/carousel/" + id + "?dashboardId=" + dashboardId, "carousel", carouselPage(car, u, now, 0, 20));
    }

    /** com.lanrorio.DashboardItem: a menu entry. */
    JsonObject dashboardItem(JsonObject d, int tenant, int position) {
        int id = i(d, "id");
        return obj("id", id, "position", position, "dashboardTag", s(d, "tag"), "title", s(d, "title"),
                "titles", langs(s(d, "title"), s(d, "en")), "imageUrl", "sb/image/menu/" + id + ".png",
                "detailsUrl", "/sb/dashboard/" + id + "?tenantId=" + tenant);
    }

    // ------------------------------------------------------------------ paging and search

    static <T> List<T> slice(List<T> all, int page, int size) {
        if (size <= 0) size = 20;
        int from = Math.max(0, page) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The Spring-style page fields of PagedContent / CarouselPage. */
    static JsonObject pageInfo(int total, int page, int size) {
        if (size <= 0) size = 20;
        JsonObject o = new JsonObject();
        int pages = (total + size - 1) / size;
        int n = Math.max(0, Math.min(size, total - page * size));
        o.addProperty("number", page);
        o.addProperty("size", size);
        o.addProperty("totalElements", total);
        o.addProperty("totalPages", pages);
        o.addProperty("numberOfElements", n);
        o.addProperty("first", page == 0);
        o.addProperty("last", page >= pages - 1);
        return o;
    }

    /**
     * A page object that fills PagedContent (content), ContentPage (items, count), CarouselPage2
     * (content, carouselElementsContent, totalElements) and ContentList (content) alike.
     */
    static JsonObject page(List<JsonObject> all, int page, int size, List<JsonObject> elements) {
        JsonObject o = pageInfo(all.size(), page, size);
        JsonArray content = new JsonArray();
        for (JsonObject e : slice(all, page, size)) content.add(e);
        o.add("content", content);
        o.add("items", content);
        o.addProperty("count", all.size());
        if (elements != null) {
            JsonArray els = new JsonArray();
            for (JsonObject e : slice(elements, page, size)) els.add(e);
            o.add("carouselElementsContent", els);
        }
        return o;
    }

    static String fold(String s) {
        if (s == null) return "";
        String n = java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT);
    }

    /** True when any of the words (already folded) is empty or contained in one of the texts. */
    static boolean matches(String query, String... texts) {
        String q = fold(query).trim();
        if (q.isEmpty()) return true;
        for (String t : texts) if (fold(t).contains(q)) return true;
        return false;
    }

    boolean matches(Asset a, String q) {
        return matches(q, a.title, a.en, a.summary, categoryName(a.category, false), categoryName(a.category, true));
    }

    boolean matches(Series sr, String q) {
        return matches(q, sr.title, sr.en, sr.summary, categoryName(sr.category, false), categoryName(sr.category, true));
    }
}
