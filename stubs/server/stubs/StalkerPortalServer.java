// Stand-in for a MAC (Stalker middleware) portal: portal.php for the STB login, live TV, VOD, series, EPG and play links.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the shared catalogue (stubs/data/catalogue.json) the way a MAC portal does, on 127.0.0.1:
 * <ul>
 * <li>{@code GET /portal.php?type=..&action=..&JsHttpRequest=1-xml}: JSON {@code {"js": ...}}. The
 * device is the {@code mac} of the Cookie header; its {@code timezone} (default: this JVM's) sets
 * the times shown. {@code stb/handshake} issues a fresh random token. Any other request without
 * {@code Authorization: Bearer <an issued token>} gets HTTP 403. {@code stb/get_profile} answers
 * status 0 with the account's {@code end_date} for the account's mac, or for a token that passed
 * {@code stb/do_auth} with the account's username and password; status 2 otherwise. Content
 * requests with a token that has not reached status 0 get 403 too.</li>
 * <li>Lists ({@code itv/get_genres}, {@code vod|series/get_categories} with "*" = All;
 * {@code itv|vod|series/get_ordered_list} by genre/category, 14 a page, {@code p} from 1; series
 * with {@code movie_id} list their seasons, last first, as files "Season N" with the episode
 * numbers in {@code series}).</li>
 * <li>EPG from Catalogue.programmes: {@code itv/get_short_epg} (current and next),
 * {@code epg/get_week} (today - 7 to today + 6), {@code epg/get_simple_data_table} (one day, 10 a
 * page; p=0 gives the page holding the current programme), with {@code mark_archive} = 1 on ended
 * programmes that have an archive.</li>
 * <li>{@code create_link} for itv, tv_archive, vod and series answers a URL on this server:
 * {@code /play/live|archive|movie|series/<id>.<ext>?play_token=..}, which serves stubs/data/clip.mp4
 * whatever the extension. {@code stb/log} and {@code itv/set_played} answer true.</li>
 * <li>{@code /img/...} gives a small PNG (relative VOD screenshots point there); {@code /c/} a
 * small page.</li>
 * </ul>
 * expireTokens forgets every token, so a client's renewal (new handshake) can be tested.
 */
public final class StalkerPortalServer extends StubServer {
    private static final int PAGE_ITEMS = 14;
    private static final int EPG_PAGE_ITEMS = 10;
    private static final Pattern LIVE = Pattern.compile("/play/live/(\\d+)");
    private static final Pattern MEDIA = Pattern.compile("/media/(\\d{1,12})\\.mpg");
    private static final Pattern SEASON = Pattern.compile("/media/series_(\\d+)_(\\d+)\\.mpg");
    private static final Pattern PLAY = Pattern.compile("/play/(live|archive|movie|series)/[^/]+\\.\\w+");

    /** Token → whether it may read content (profile status 0 reached). */
    private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger linkIds = new AtomicInteger(1);

    private StalkerPortalServer(int port) {
        super(port);
    }

    /** Port 0: any free port. */
    public static StalkerPortalServer start(int port) {
        return new StalkerPortalServer(port);
    }

    /** What a user types as the portal address, e.g. http://127.0.0.1:PORT/c/ */
    public String portalUrl() {
        return base() + "c/";
    }

    /** Forgets every issued token: the next request with one of them gets 403. */
    public void expireTokens() {
        tokens.clear();
    }

    @Override
    protected void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/portal.php")) {
            portal(exchange, query);
        } else if (PLAY.matcher(path).matches()) {
            send(exchange, 200, "video/mp4", exchange.getRequestMethod().equals("HEAD") ? new byte[0] : ProviderServer.CLIP);
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", PNG);
        } else if (path.equals("/c/") || path.equals("/c")) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body>MAC portal stand-in</body></html>");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private void portal(HttpExchange exchange, Map<String, String> query) throws IOException {
        String call = query.getOrDefault("type", "") + "/" + query.getOrDefault("action", "");
        Map<String, String> cookie = cookie(exchange.getRequestHeaders().getFirst("Cookie"));
        TimeZone zone = TimeZone.getTimeZone(cookie.getOrDefault("timezone", TimeZone.getDefault().getID()));
        if (call.equals("stb/handshake")) {
            String token = token();
            tokens.put(token, false);
            JsonObject js = new JsonObject();
            js.addProperty("token", token);
            reply(exchange, js);
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        Boolean allowed = tokens.get(token);
        if (allowed == null) {
            send(exchange, 403, "text/plain", "Authorization failed.");
            return;
        }
        JsonObject account = Catalogue.account();
        if (call.equals("stb/get_profile")) {
            boolean ok = allowed || account.get("mac").getAsString().equalsIgnoreCase(cookie.getOrDefault("mac", ""));
            tokens.put(token, ok);
            JsonObject js = new JsonObject();
            js.addProperty("id", 1);
            js.addProperty("mac", cookie.getOrDefault("mac", ""));
            js.addProperty("status", ok ? 0 : 2);
            if (ok) {
                js.addProperty("login", account.get("username").getAsString());
                js.addProperty("end_date", format(account.get("exp_date").getAsLong(), "yyyy-MM-dd HH:mm:ss", zone));
            }
            reply(exchange, js);
            return;
        }
        if (call.equals("stb/do_auth")) {
            boolean ok = account.get("username").getAsString().equals(query.get("login"))
                    && account.get("password").getAsString().equals(query.get("password"));
            if (ok) {
                tokens.put(token, true);
            }
            reply(exchange, new JsonPrimitive(ok));
            return;
        }
        if (!allowed) {
            send(exchange, 403, "text/plain", "Authorization failed.");
            return;
        }
        int page = Math.max(number(query.get("p")), 1);
        switch (call) {
            case "stb/log":
            case "itv/set_played":
                reply(exchange, new JsonPrimitive(true));
                break;
            case "itv/get_genres":
                reply(exchange, categories("live_categories"));
                break;
            case "vod/get_categories":
                reply(exchange, categories("vod_categories"));
                break;
            case "series/get_categories":
                reply(exchange, categories("series_categories"));
                break;
            case "itv/get_ordered_list":
                reply(exchange, page(channels(query.get("genre")), page, PAGE_ITEMS, 0));
                break;
            case "vod/get_ordered_list":
                reply(exchange, page(movies(query.get("category")), page, PAGE_ITEMS, 0));
                break;
            case "series/get_ordered_list": {
                String movieId = query.getOrDefault("movie_id", "");
                JsonArray items = movieId.isEmpty() || movieId.equals("0") ? series(query.get("category")) : seasons(movieId);
                reply(exchange, page(items, page, PAGE_ITEMS, 0));
                break;
            }
            case "itv/create_link":
            case "tv_archive/create_link":
            case "vod/create_link":
            case "series/create_link":
                reply(exchange, link(query.getOrDefault("type", ""), query.getOrDefault("cmd", ""), query.getOrDefault("series", "")));
                break;
            case "itv/get_short_epg":
                reply(exchange, shortEpg(query.getOrDefault("ch_id", ""), number(query.get("size")), zone));
                break;
            case "epg/get_week":
                reply(exchange, week(zone));
                break;
            case "epg/get_simple_data_table":
                reply(exchange, table(query.getOrDefault("ch_id", ""), query.get("date"), number(query.get("p")), zone));
                break;
            default:
                send(exchange, 404, "text/plain", "unknown type/action " + call);
        }
    }

    private static void reply(HttpExchange exchange, JsonElement js) throws IOException {
        JsonObject body = new JsonObject();
        body.add("js", js);
        send(exchange, 200, "application/json; charset=utf-8", body.toString());
    }

    /** "All" (id "*") first, then the catalogue's categories as {id, title, alias}. */
    private static JsonArray categories(String list) {
        JsonArray out = new JsonArray();
        out.add(category("*", "All"));
        for (JsonElement e : Catalogue.list(list)) {
            JsonObject c = e.getAsJsonObject();
            out.add(category(c.get("category_id").getAsString(), c.get("category_name").getAsString()));
        }
        return out;
    }

    private static JsonObject category(String id, String title) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("title", title);
        c.addProperty("alias", title.toLowerCase(Locale.ROOT));
        c.addProperty("censored", 0);
        return c;
    }

    /** One page of items as get_ordered_list and get_simple_data_table send it. */
    private static JsonObject page(JsonArray items, int page, int size, int selected) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            data.add(items.get(i));
        }
        JsonObject js = new JsonObject();
        js.addProperty("total_items", items.size());
        js.addProperty("max_page_items", size);
        js.addProperty("selected_item", selected);
        js.addProperty("cur_page", page);
        js.add("data", data);
        return js;
    }

    private static String all(String id) {
        return id == null || id.equals("*") ? null : id;
    }

    private JsonArray channels(String genre) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Catalogue.where("live_streams", "category_id", all(genre))) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("stream_id").getAsString();
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("name", s.get("name").getAsString());
            c.addProperty("number", s.get("num").getAsString());
            c.addProperty("cmd", "ffmpeg " + base() + "play/live/" + id + ".ts");
            c.addProperty("logo", s.get("stream_icon").getAsString());
            c.addProperty("tv_genre_id", s.get("category_id").getAsString());
            c.addProperty("xmltv_id", s.get("epg_channel_id").getAsString());
            c.addProperty("tv_archive", s.get("tv_archive").getAsInt());
            c.addProperty("tv_archive_duration", s.get("tv_archive_duration").getAsInt());
            out.add(c);
        }
        return out;
    }

    private static JsonArray movies(String category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Catalogue.where("vod_streams", "category_id", all(category))) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("stream_id").getAsString();
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("cmd", "/media/" + id + ".mpg");
            m.addProperty("category_id", s.get("category_id").getAsString());
            m.addProperty("name", s.get("name").getAsString());
            m.addProperty("description", s.get("plot").getAsString());
            m.addProperty("director", s.get("director").getAsString());
            m.addProperty("actors", s.get("cast").getAsString());
            m.addProperty("age", s.get("age").getAsString());
            m.addProperty("year", s.get("year").getAsString());
            m.addProperty("time", String.valueOf(minutes(s.get("duration").getAsString())));
            m.addProperty("rating_imdb", s.get("rating").getAsString());
            m.addProperty("tmdb_id", s.get("tmdb_id").getAsString());
            m.addProperty("censored", "0");
            m.addProperty("screenshot_uri", image(s.get("stream_icon").getAsString(), "vod", id));
            m.addProperty("added", format(s.get("added").getAsLong(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()));
            out.add(m);
        }
        return out;
    }

    private static JsonArray series(String category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Catalogue.where("series", "category_id", all(category))) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("series_id").getAsString();
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("cmd", "/media/series_" + id + ".mpg");
            m.addProperty("category_id", s.get("category_id").getAsString());
            m.addProperty("name", s.get("name").getAsString());
            m.addProperty("description", s.get("plot").getAsString());
            m.addProperty("director", s.get("director").getAsString());
            m.addProperty("actors", s.get("cast").getAsString());
            m.addProperty("age", "");
            m.addProperty("year", s.get("releaseDate").getAsString().substring(0, 4));
            m.addProperty("time", s.get("episode_run_time").getAsString());
            m.addProperty("rating_imdb", s.get("rating").getAsString());
            m.addProperty("tmdb_id", s.get("tmdb").getAsString());
            m.addProperty("censored", "0");
            m.addProperty("screenshot_uri", image(s.get("cover").getAsString(), "series", id));
            m.addProperty("is_series", 1);
            out.add(m);
        }
        return out;
    }

    /** The seasons of a series, last first, each with its cmd and episode numbers. */
    private static JsonArray seasons(String seriesId) {
        JsonArray out = new JsonArray();
        JsonArray found = Catalogue.where("series", "series_id", seriesId);
        if (found.isEmpty()) {
            return out;
        }
        JsonArray seasons = found.get(0).getAsJsonObject().getAsJsonArray("seasons");
        for (int i = seasons.size() - 1; i >= 0; i--) {
            JsonObject season = seasons.get(i).getAsJsonObject();
            int number = season.get("season_number").getAsInt();
            JsonArray episodes = new JsonArray();
            for (JsonElement ep : season.getAsJsonArray("episodes")) {
                episodes.add(ep.getAsJsonObject().get("episode_num").getAsInt());
            }
            JsonObject file = new JsonObject();
            file.addProperty("id", seriesId + ":" + number);
            file.addProperty("name", "Season " + number);
            file.addProperty("cmd", "/media/series_" + seriesId + "_" + number + ".mpg");
            file.add("series", episodes);
            file.addProperty("is_season", 1);
            out.add(file);
        }
        return out;
    }

    /** create_link: {id, cmd} with cmd "ffmpeg <url>" ("auto <url>" for the archive); cmd "" with error "nothing_to_play" when the cmd names nothing. */
    private JsonObject link(String type, String cmd, String series) {
        String path = null;
        Matcher m;
        if (type.equals("itv") && (m = LIVE.matcher(cmd)).find() && !Catalogue.where("live_streams", "stream_id", m.group(1)).isEmpty()) {
            path = "live/" + m.group(1) + ".ts";
        } else if (type.equals("tv_archive") && (m = MEDIA.matcher(cmd)).find() && archived(m.group(1))) {
            path = "archive/" + m.group(1) + ".ts";
        } else if ((type.equals("vod") || type.equals("series")) && (m = SEASON.matcher(cmd)).find()) {
            JsonObject episode = episode(m.group(1), number(m.group(2)), number(series));
            if (episode != null) {
                path = "series/" + episode.get("id").getAsString() + "." + episode.get("container_extension").getAsString();
            }
        } else if (type.equals("vod") && (m = MEDIA.matcher(cmd)).find()) {
            JsonArray movie = Catalogue.where("vod_streams", "stream_id", m.group(1));
            if (!movie.isEmpty()) {
                path = "movie/" + m.group(1) + "." + movie.get(0).getAsJsonObject().get("container_extension").getAsString();
            }
        }
        JsonObject js = new JsonObject();
        if (path == null) {
            js.addProperty("id", 0);
            js.addProperty("cmd", "");
            js.addProperty("error", "nothing_to_play");
            return js;
        }
        int id = linkIds.getAndIncrement();
        js.addProperty("id", id);
        js.addProperty("cmd", (type.equals("tv_archive") ? "auto " : "ffmpeg ") + base() + "play/" + path + "?play_token=" + token().substring(0, 12));
        js.addProperty("link_id", id);
        js.addProperty("streamer_id", 0);
        js.addProperty("load", 0);
        js.addProperty("error", "");
        return js;
    }

    private static JsonObject episode(String seriesId, int season, int episodeNum) {
        JsonArray found = Catalogue.where("series", "series_id", seriesId);
        if (found.isEmpty()) {
            return null;
        }
        for (JsonElement s : found.get(0).getAsJsonObject().getAsJsonArray("seasons")) {
            if (s.getAsJsonObject().get("season_number").getAsInt() == season) {
                for (JsonElement ep : s.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (ep.getAsJsonObject().get("episode_num").getAsInt() == episodeNum) {
                        return ep.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** Programme ids are channel id * 100 + index in the channel's list. */
    private static boolean archived(String programmeId) {
        long id = Long.parseLong(programmeId);
        for (JsonElement p : programmes(String.valueOf(id / 100), TimeZone.getDefault())) {
            JsonObject o = p.getAsJsonObject();
            if (o.get("id").getAsString().equals(programmeId)) {
                return o.get("mark_archive").getAsInt() == 1;
            }
        }
        return false;
    }

    /** A channel's programmes in the portal's programme form, in start order. */
    private static JsonArray programmes(String chId, TimeZone zone) {
        JsonArray out = new JsonArray();
        if (!chId.matches("\\d{1,9}")) {
            return out;
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = Catalogue.programmes(chId);
        for (int i = 0; i < list.size(); i++) {
            JsonObject p = list.get(i).getAsJsonObject();
            long start = p.get("start_timestamp").getAsLong();
            long stop = p.get("stop_timestamp").getAsLong();
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(Long.parseLong(chId) * 100 + i));
            e.addProperty("ch_id", chId);
            e.addProperty("name", p.get("title").getAsString());
            e.addProperty("descr", p.get("description").getAsString());
            e.addProperty("time", format(start, "yyyy-MM-dd HH:mm:ss", zone));
            e.addProperty("time_to", format(stop, "yyyy-MM-dd HH:mm:ss", zone));
            e.addProperty("duration", String.valueOf(stop - start));
            e.addProperty("real_id", chId + "_" + start);
            e.addProperty("category", "");
            e.addProperty("start_timestamp", String.valueOf(start));
            e.addProperty("stop_timestamp", String.valueOf(stop));
            e.addProperty("t_time", format(start, "HH:mm", zone));
            e.addProperty("t_time_to", format(stop, "HH:mm", zone));
            e.addProperty("mark_archive", p.get("has_archive").getAsInt() == 1 && stop <= now ? 1 : 0);
            out.add(e);
        }
        return out;
    }

    /** The programme on now and the next ones, at most size (10 when not given). */
    private static JsonArray shortEpg(String chId, int size, TimeZone zone) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray out = new JsonArray();
        for (JsonElement p : programmes(chId, zone)) {
            if (p.getAsJsonObject().get("stop_timestamp").getAsLong() > now && out.size() < (size > 0 ? size : 10)) {
                out.add(p);
            }
        }
        return out;
    }

    private static JsonArray week(TimeZone zone) {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (int d = -7; d <= 6; d++) {
            long day = now + d * 86400L;
            JsonObject o = new JsonObject();
            o.addProperty("f_human", format(day, "EEE, d MMM", zone));
            o.addProperty("f_mysql", format(day, "yyyy-MM-dd", zone));
            o.addProperty("today", d == 0 ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** The programmes starting on date (today when not given); p 0 gives the page of the current one, which is then selected. */
    private static JsonObject table(String chId, String date, int p, TimeZone zone) {
        long now = System.currentTimeMillis() / 1000;
        String day = date == null || date.isEmpty() ? format(now, "yyyy-MM-dd", zone) : date;
        JsonArray items = new JsonArray();
        int current = -1;
        for (JsonElement e : programmes(chId, zone)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("time").getAsString().startsWith(day)) {
                if (o.get("start_timestamp").getAsLong() <= now && now < o.get("stop_timestamp").getAsLong()) {
                    current = items.size();
                }
                items.add(o);
            }
        }
        int page = p > 0 ? p : current >= 0 ? current / EPG_PAGE_ITEMS + 1 : 1;
        int selected = current >= 0 && current / EPG_PAGE_ITEMS + 1 == page ? current % EPG_PAGE_ITEMS + 1 : 0;
        return page(items, page, EPG_PAGE_ITEMS, selected);
    }

    private static String image(String icon, String kind, String id) {
        return icon.isEmpty() ? "/img/" + kind + "/" + id + ".png" : icon;
    }

    /** "01:45:00" gives 105. */
    private static int minutes(String duration) {
        String[] parts = duration.split(":");
        return parts.length < 2 ? number(duration) : number(parts[0]) * 60 + number(parts[1]);
    }

    private static int number(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String format(long epochSeconds, String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(zone);
        return f.format(new Date(epochSeconds * 1000));
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }

    private static Map<String, String> cookie(String header) {
        Map<String, String> out = new HashMap<>();
        if (header != null) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(pair.substring(0, eq).trim(), URLDecoder.decode(pair.substring(eq + 1).trim(), StandardCharsets.UTF_8));
                }
            }
        }
        return out;
    }
}
