// Stand-in for the user's IPTV provider (an Xtream-Codes panel): player_api.php, get.php and the stream paths.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the shared catalogue (stubs/data/catalogue.json) the way an Xtream-Codes panel does, on 127.0.0.1:
 * <ul>
 * <li>{@code /player_api.php?username=..&password=..}: without {@code action} the account
 * ({@code user_info} with auth 1, {@code server_info}); with wrong credentials
 * {@code {"user_info":{"auth":0}}} whatever the action. Actions: get_live_categories (live and radio
 * categories), get_live_streams (live and radio streams), get_vod_categories, get_vod_streams,
 * get_series_categories, get_series (each list filtered by {@code category_id}), get_vod_info
 * ({@code vod_id}), get_series_info ({@code series_id}), get_short_epg ({@code stream_id}, programmes
 * not yet ended, {@code limit}, default 4) and get_simple_data_table ({@code stream_id}, all), with
 * title and description in base64 and times in this JVM's time zone, as the panel sends them.</li>
 * <li>{@code /get.php?username=..&password=..&type=m3u_plus}: an M3U playlist of the live channels,
 * movies and series episodes (named "Series S01 E02", as panels name them) with group-title.</li>
 * <li>{@code /live|movie|series/USER/PASS/ID.EXT}, {@code /timeshift/USER/PASS/...} and
 * {@code /streaming/timeshift.php?username=..&password=..}: stubs/data/clip.mp4 whatever the extension
 * (403 for wrong credentials), two seconds that a player can play, with an English audio and a French
 * subtitle track.</li>
 * </ul>
 */
public final class ProviderServer extends StubServer {
    private static final Pattern MEDIA = Pattern.compile("/(live|movie|series|timeshift)/([^/]+)/([^/]+)/.+\\.\\w+");

    private ProviderServer(int port) {
        super(port);
    }

    /** Port 0: any free port. */
    public static ProviderServer start(int port) {
        return new ProviderServer(port);
    }

    @Override
    protected void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean auth = authorised(query.get("username"), query.get("password"));
        Matcher media = MEDIA.matcher(path);
        if (path.equals("/player_api.php")) {
            send(exchange, 200, "application/json; charset=utf-8", auth ? api(query).toString() : "{\"user_info\":{\"auth\":0}}");
        } else if (path.equals("/get.php")) {
            if (auth) {
                send(exchange, 200, "audio/x-mpegurl; charset=utf-8", m3u(query.get("username"), query.get("password")));
            } else {
                send(exchange, 403, "text/plain", "forbidden");
            }
        } else if (media.matches() || path.equals("/streaming/timeshift.php")) {
            boolean ok = media.matches() ? authorised(media.group(2), media.group(3)) : auth;
            if (ok) {
                send(exchange, 200, "video/mp4", exchange.getRequestMethod().equals("HEAD") ? new byte[0] : CLIP);
            } else {
                send(exchange, 403, "text/plain", "forbidden");
            }
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static boolean authorised(String user, String pass) {
        JsonObject account = Catalogue.account();
        return account.get("username").getAsString().equals(user) && account.get("password").getAsString().equals(pass);
    }

    private JsonElement api(Map<String, String> query) {
        String category = query.get("category_id");
        switch (query.getOrDefault("action", "")) {
            case "":
                return login();
            case "get_live_categories":
                return join(Catalogue.list("live_categories"), Catalogue.list("radio_categories"));
            case "get_live_streams":
                return join(Catalogue.where("live_streams", "category_id", category),
                        Catalogue.where("radio_streams", "category_id", category));
            case "get_vod_categories":
                return Catalogue.list("vod_categories");
            case "get_vod_streams":
                return Catalogue.where("vod_streams", "category_id", category);
            case "get_series_categories":
                return Catalogue.list("series_categories");
            case "get_series": {
                JsonArray out = new JsonArray();
                for (JsonElement e : Catalogue.where("series", "category_id", category)) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.remove("seasons");
                    out.add(s);
                }
                return out;
            }
            case "get_vod_info":
                return vodInfo(query.getOrDefault("vod_id", ""));
            case "get_series_info":
                return seriesInfo(query.getOrDefault("series_id", ""));
            case "get_short_epg":
                return epg(query.getOrDefault("stream_id", ""), number(query.get("limit"), 4), true);
            case "get_simple_data_table":
                return epg(query.getOrDefault("stream_id", ""), Integer.MAX_VALUE, false);
            default:
                return new JsonArray();
        }
    }

    private JsonObject login() {
        JsonObject account = Catalogue.account();
        JsonObject user = new JsonObject();
        user.addProperty("username", account.get("username").getAsString());
        user.addProperty("password", account.get("password").getAsString());
        user.addProperty("message", "");
        user.addProperty("auth", 1);
        for (String key : new String[]{"status", "exp_date", "is_trial", "active_cons", "max_connections"}) {
            user.add(key, account.get(key));
        }
        // The creation time is one fixed epoch second here, whatever the catalogue's account
        // holds, where an Xtream-Codes panel reports when the account was actually made.
        user.addProperty("created_at", "1700000000");
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        user.add("allowed_output_formats", formats);
        JsonObject server = new JsonObject();
        server.addProperty("url", "127.0.0.1");
        server.addProperty("port", String.valueOf(port()));
        server.addProperty("https_port", "");
        server.addProperty("server_protocol", "http");
        server.addProperty("rtmp_port", "");
        server.addProperty("timezone", TimeZone.getDefault().getID());
        server.addProperty("timestamp_now", System.currentTimeMillis() / 1000);
        server.addProperty("time_now", format(System.currentTimeMillis() / 1000));
        JsonObject out = new JsonObject();
        out.add("user_info", user);
        out.add("server_info", server);
        return out;
    }

    private static JsonElement vodInfo(String id) {
        for (JsonElement e : id.isEmpty() ? new JsonArray() : Catalogue.where("vod_streams", "stream_id", id)) {
            JsonObject m = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("name", m.get("name").getAsString());
            info.add("movie_image", m.get("stream_icon"));
            info.add("tmdb_id", m.get("tmdb_id"));
            info.add("backdrop_path", new JsonArray());
            for (String key : new String[]{"youtube_trailer", "genre", "plot", "cast", "rating", "director", "releasedate", "duration", "age"}) {
                info.add(key, m.get(key));
            }
            String[] hms = m.get("duration").getAsString().split(":");
            info.addProperty("duration_secs", Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]));
            JsonObject data = new JsonObject();
            for (String key : new String[]{"stream_id", "name", "added", "category_id", "container_extension", "custom_sid", "direct_source"}) {
                data.add(key, m.get(key));
            }
            JsonObject out = new JsonObject();
            out.add("info", info);
            out.add("movie_data", data);
            return out;
        }
        return new JsonArray();
    }

    private static JsonElement seriesInfo(String id) {
        for (JsonElement e : id.isEmpty() ? new JsonArray() : Catalogue.where("series", "series_id", id)) {
            JsonObject info = e.getAsJsonObject().deepCopy();
            JsonArray seasonList = info.remove("seasons").getAsJsonArray();
            JsonArray seasons = new JsonArray();
            JsonObject episodes = new JsonObject();
            for (JsonElement s : seasonList) {
                JsonObject season = s.getAsJsonObject();
                String number = season.get("season_number").getAsString();
                JsonObject row = new JsonObject();
                row.addProperty("air_date", info.get("releaseDate").getAsString());
                row.addProperty("episode_count", season.getAsJsonArray("episodes").size());
                row.addProperty("id", Integer.parseInt(id) * 100 + Integer.parseInt(number));
                row.add("name", season.get("name"));
                row.addProperty("overview", "");
                row.add("season_number", season.get("season_number"));
                row.add("cover", info.get("cover"));
                row.add("cover_big", info.get("cover"));
                seasons.add(row);
                JsonArray list = new JsonArray();
                for (JsonElement ep : season.getAsJsonArray("episodes")) {
                    JsonObject src = ep.getAsJsonObject();
                    JsonObject epInfo = new JsonObject();
                    epInfo.add("movie_image", info.get("cover"));
                    epInfo.add("plot", src.get("plot"));
                    epInfo.add("duration", src.get("duration"));
                    epInfo.add("rating", info.get("rating"));
                    JsonObject out = new JsonObject();
                    for (String key : new String[]{"id", "episode_num", "title", "container_extension"}) {
                        out.add(key, src.get(key));
                    }
                    out.add("info", epInfo);
                    out.addProperty("custom_sid", "");
                    out.add("added", info.get("last_modified"));
                    out.add("season", season.get("season_number"));
                    out.addProperty("direct_source", "");
                    list.add(out);
                }
                episodes.add(number, list);
            }
            JsonObject out = new JsonObject();
            out.add("seasons", seasons);
            out.add("info", info);
            out.add("episodes", episodes);
            return out;
        }
        return new JsonArray();
    }

    /** Listings of a stream; short: only programmes not yet ended, at most limit of them. */
    private static JsonObject epg(String streamId, int limit, boolean shortEpg) {
        long now = System.currentTimeMillis() / 1000;
        String channel = "";
        for (JsonElement e : Catalogue.where("live_streams", "stream_id", streamId)) {
            channel = e.getAsJsonObject().get("epg_channel_id").getAsString();
        }
        JsonArray listings = new JsonArray();
        int id = 1;
        for (JsonElement e : Catalogue.programmes(streamId)) {
            JsonObject p = e.getAsJsonObject();
            long start = p.get("start_timestamp").getAsLong();
            long stop = p.get("stop_timestamp").getAsLong();
            if (listings.size() >= limit || (shortEpg && stop <= now)) {
                continue;
            }
            JsonObject l = new JsonObject();
            l.addProperty("id", streamId + "_" + id++);
            l.addProperty("epg_id", "1");
            l.addProperty("title", base64(p.get("title").getAsString()));
            l.addProperty("lang", "en");
            l.addProperty("start", format(start));
            l.addProperty("end", format(stop));
            l.addProperty("description", base64(p.get("description").getAsString()));
            l.addProperty("channel_id", channel);
            l.addProperty("start_timestamp", String.valueOf(start));
            l.addProperty("stop_timestamp", String.valueOf(stop));
            if (!shortEpg) {
                l.addProperty("now_playing", start <= now && now < stop ? 1 : 0);
                l.addProperty("has_archive", stop <= now ? p.get("has_archive").getAsInt() : 0);
            }
            listings.add(l);
        }
        JsonObject out = new JsonObject();
        out.add("epg_listings", listings);
        return out;
    }

    private String m3u(String user, String pass) {
        StringBuilder out = new StringBuilder("#EXTM3U\n");
        for (JsonElement e : Catalogue.list("live_streams")) {
            JsonObject c = e.getAsJsonObject();
            entry(out, c.get("epg_channel_id").getAsString(), c.get("name").getAsString(), c.get("stream_icon").getAsString(),
                    name("live_categories", c), "live/" + user + "/" + pass + "/" + c.get("stream_id").getAsString() + ".ts");
        }
        for (JsonElement e : Catalogue.list("vod_streams")) {
            JsonObject m = e.getAsJsonObject();
            entry(out, "", m.get("name").getAsString(), m.get("stream_icon").getAsString(), name("vod_categories", m),
                    "movie/" + user + "/" + pass + "/" + m.get("stream_id").getAsString() + "." + m.get("container_extension").getAsString());
        }
        for (JsonElement e : Catalogue.list("series")) {
            JsonObject s = e.getAsJsonObject();
            for (JsonElement season : s.getAsJsonArray("seasons")) {
                for (JsonElement ep : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject p = ep.getAsJsonObject();
                    String title = String.format("%s S%02d E%02d", s.get("name").getAsString(),
                            season.getAsJsonObject().get("season_number").getAsInt(), p.get("episode_num").getAsInt());
                    entry(out, "", title, s.get("cover").getAsString(), name("series_categories", s),
                            "series/" + user + "/" + pass + "/" + p.get("id").getAsString() + "." + p.get("container_extension").getAsString());
                }
            }
        }
        return out.toString();
    }

    private void entry(StringBuilder out, String id, String name, String logo, String group, String path) {
        out.append("#EXTINF:-1 tvg-id=\"").append(id).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"")
                .append(logo).append("\" group-title=\"").append(group).append("\",").append(name).append('\n')
                .append(base()).append(path).append('\n');
    }

    private static String name(String categories, JsonObject item) {
        for (JsonElement c : Catalogue.where(categories, "category_id", item.get("category_id").getAsString())) {
            return c.getAsJsonObject().get("category_name").getAsString();
        }
        return "";
    }

    private static JsonArray join(JsonArray a, JsonArray b) {
        JsonArray out = a.deepCopy();
        out.addAll(b);
        return out;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String format(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(seconds * 1000));
    }

    /** stubs/data/clip.mp4, what every stream path serves (the MAC portal stand-in's too). */
    static final byte[] CLIP;

    static {
        try {
            CLIP = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data/clip.mp4"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
