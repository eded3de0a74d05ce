package com.zalrabex.Stalker;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zalrabex.activity.series.SeriesFile;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.CatchupModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.SeriesModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests to a MAC (Stalker) portal. Every call is a blocking GET of
 * scheme://host/portal.php?type=..&action=..&JsHttpRequest=1-xml sent with the device MAC in a
 * cookie and the session token as a Bearer header; the reply is JSON whose payload is under "js".
 * All methods are static and must run off the UI thread. None throws: a failed call returns
 * null, "", false or an empty list, and getLastError tells why.
 */
public class StalkerProtocol {
    private static final String TAG = "StalkerProtocol";
    private static final int TIMEOUT_MS = 10000;
    /**
     * Sent on every request, together with the X-User-Agent model line and the MAC cookie.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 2 rev: 250 Safari/533.3";

    /**
     * Volatile because StalkerThread.init writes it on one thread while background requests read
     * it.
     */
    private static volatile String portalScheme = "http";
    /**
     * Shared by all requests on all threads, so getLastError describes the most recent request
     * made anywhere. Read it straight after the call it should explain.
     */
    private static volatile int lastError = 0;

    /**
     * Set by StalkerThread.init from the portal address the user typed.
     */
    static void setPortalScheme(String scheme) {
        portalScheme = scheme;
    }

    /**
     * "http" or "https", as in the portal address.
     */
    public static String getPortalScheme() {
        return portalScheme;
    }

    /**
     * Result of the last request: 0 when it was answered with HTTP 200 and JSON, else the HTTP
     * status (403 when the token was refused), or -1 when there was no usable answer at all.
     */
    public static int getLastError() {
        return lastError;
    }

    /**
     * Handshake: returns a new token (js.token), or null.
     */
    public static String getBearer(String mac, String host) {
        // A null token sends the handshake without an Authorization header.
        JSONObject js = jsObject(request(mac, host, null, "type=stb&action=handshake"));
        String token = text(js, "token");
        // An empty or missing token becomes null, so the session keeps no token and later requests
        // go without a Bearer header.
        return token.isEmpty() ? null : token;
    }

    /**
     * Reads the profile with the given token and returns its status: 0 when the device may
     * watch, 2 when the portal wants a login (doAuth), any other value when it is refused, -1 on
     * failure. The account expiry (end_date) goes to StalkerConstants.deviceExpiryDate. The
     * context is not used.
     */
    public static int getProfiles(String mac, String host, String token, Context context) {
        JSONObject js = jsObject(request(mac, host, token, "type=stb&action=get_profile&hd=1"));
        if (js == null) {
            return -1;
        }
        // Written only when end_date is present, so a profile without one keeps the expiry read
        // earlier.
        if (!text(js, "end_date").isEmpty()) {
            StalkerConstants.deviceExpiryDate = text(js, "end_date");
        }
        // A profile with no status field counts as 0, the "may watch" value.
        return js.optInt("status", 0);
    }

    /**
     * Logs the token in with the portal's login and password; true when the portal says so.
     */
    public static boolean doAuth(String mac, String host, String token, String login, String password) {
        JSONObject reply = request(mac, host, token, "type=stb&action=do_auth&login=" + encode(login) + "&password=" + encode(password));
        // optBoolean accepts a JSON true or the string "true". Any other js value, or no js at
        // all, is a failed login.
        return reply != null && reply.optBoolean("js", false);
    }

    /**
     * The live genres (type "itv", get_genres) or the "vod"/"series" categories (get_categories),
     * without the portal's "All" (id "*"), as the app adds its own. Never null.
     */
    public static List<CategoryModel> getCategories(String mac, String host, String auth, String type) {
        List<CategoryModel> categories = new ArrayList<>();
        // The live type reads genres and every other type reads categories. type is used both as a
        // query value and to choose the action.
        JSONObject reply = request(mac, host, auth, "type=" + encode(type) + "&action=" + (type.equals("itv") ? "get_genres" : "get_categories"));
        JSONArray js = reply == null ? null : reply.optJSONArray("js");
        for (int i = 0; js != null && i < js.length(); i++) {
            JSONObject item = js.optJSONObject(i);
            if (item != null && !text(item, "id").equals("*")) {
                categories.add(new CategoryModel(text(item, "id"), text(item, "title"), ""));
            }
        }
        return categories;
    }

    /**
     * Channels of a genre, pages page to toPage - 1 (14 channels a page; page 0 is read as page
     * 1). Never null. cmd is kept whole as direct_source, e.g. "ffmpeg http://...".
     */
    public static List<EPGChannel> getChannelsOfCat(String mac, String host, String auth, CategoryModel genre, int page, int toPage, Context context) {
        List<EPGChannel> channels = new ArrayList<>();
        Gson gson = new Gson();
        // Channel pages never touch MyApp.Total_item, because total is false.
        for (JSONObject item : pageItems(mac, host, auth, "type=itv&action=get_ordered_list&sortby=number&genre=" + encode(idOf(genre)), page, toPage, false)) {
            try {
                // EPGChannel has no setters for these, so it is built as from an Xtream item
                JSONObject channel = new JSONObject();
                channel.put("stream_id", text(item, "id"));
                channel.put("num", text(item, "number"));
                channel.put("name", text(item, "name"));
                channel.put("stream_icon", icon(host, text(item, "logo")));
                channel.put("epg_channel_id", text(item, "xmltv_id"));
                channel.put("category_id", text(item, "tv_genre_id"));
                // A missing tv_archive becomes "0", so the callers' "1".equals checks count the
                // channel as not catchable.
                channel.put("tv_archive", text(item, "tv_archive").isEmpty() ? "0" : text(item, "tv_archive"));
                channel.put("direct_source", text(item, "cmd"));
                // A channel that fails to build is logged and skipped. The rest of the page is
                // still returned.
                channels.add(gson.fromJson(channel.toString(), EPGChannel.class));
            } catch (Exception e) {
                Log.e(TAG, "getChannelsOfCat: " + e.getMessage());
            }
        }
        return channels;
    }

    /**
     * Movies of a category, pages page to toPage - 1 (page 0 is read as page 1); sets
     * MyApp.Total_item. Never null.
     */
    public static List<MovieModel> getMoviesOfCat(String mac, String host, String auth, CategoryModel category, int page, int toPage) {
        List<MovieModel> movies = new ArrayList<>();
        // total is true, so MyApp.Total_item follows the latest page's total_items.
        for (JSONObject item : pageItems(mac, host, auth, "type=vod&action=get_ordered_list&sortby=added&category=" + encode(idOf(category)), page, toPage, true)) {
            movies.add(MovieModel.fromJSON(item, host));
        }
        return movies;
    }

    /**
     * Series of a category, pages page to toPage - 1 (page 0 is read as page 1); sets
     * MyApp.Total_item. Never null.
     */
    public static List<SeriesModel> getSeriesOfCat(String mac, String host, String auth, CategoryModel category, int page, int toPage) {
        List<SeriesModel> seriesList = new ArrayList<>();
        for (JSONObject item : pageItems(mac, host, auth, "type=series&action=get_ordered_list&sortby=added&category=" + encode(idOf(category)), page, toPage, true)) {
            SeriesModel model = new SeriesModel();
            model.setSeries_id(text(item, "id"));
            model.setName(text(item, "name"));
            model.setStream_icon(icon(host, text(item, "screenshot_uri")));
            model.setCast(text(item, "actors"));
            model.setDescription(text(item, "description"));
            model.setDirector(text(item, "director"));
            model.setTmdb_id(text(item, "tmdb_id"));
            model.setRating(text(item, "rating_imdb"));
            model.setTime(text(item, "time"));
            model.setYear(text(item, "year"));
            model.setCmd(text(item, "cmd"));
            seriesList.add(model);
        }
        return seriesList;
    }

    /**
     * Seasons of a series (season "0" and episode "0" list them all), one page. Never null.
     */
    public static List<SeriesFile> getSeriesFiles(String mac, String host, String auth, SeriesModel seriesModel, int page, String season, String episode) {
        List<SeriesFile> files = new ArrayList<>();
        // Reads one page only and leaves MyApp.Total_item alone.
        JSONArray data = pageData(mac, host, auth, "type=series&action=get_ordered_list&movie_id=" + encode(seriesModel.getSeries_id())
                + "&season_id=" + encode(season) + "&episode_id=" + encode(episode), page, false);
        if (data == null) {
            return files;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            SeriesFile file = new SeriesFile();
            file.name = text(item, "name");
            file.cmd = text(item, "cmd");
            JSONArray episodes = item.optJSONArray("series");
            if (episodes != null) {
                for (int j = 0; j < episodes.length(); j++) {
                    // optString gives a number's text (5 -> "5") and "" for a missing entry.
                    file.series.add(episodes.optString(j));
                }
            }
            files.add(file);
        }
        return files;
    }

    /**
     * Live link for a channel's cmd; "" when none. chId is not sent.
     */
    public static String createTmpUrl(String mac, String host, String auth, String cmd, String chId) {
        // chId is not part of the request, so only cmd picks the channel.
        return createTmpUrl(mac, host, auth, "itv", cmd, "", "", "0", "0");
    }

    /**
     * create_link of the given type ("itv", "tv_archive", "vod"). Returns the playable URL from
     * js.cmd without its player prefix ("ffmpeg ", "auto "), or "" when the portal gave none. The
     * link id (js.id) goes to StalkerConstants.tvplay_linkid.
     */
    public static String createTmpUrl(String mac, String host, String auth, String type, String cmd, String series, String forcedStorage, String disableAd, String download) {
        JSONObject js = jsObject(request(mac, host, auth, "type=" + encode(type) + "&action=create_link&cmd=" + encode(cmd)
                + "&series=" + encode(series) + "&forced_storage=" + encode(forcedStorage)
                + "&disable_ad=" + encode(disableAd) + "&download=" + encode(download)));
        if (js == null) {
            return "";
        }
        // Written only when js has an id, so a reply without one leaves the earlier link id in
        // place. A non-numeric id stores 0.
        if (js.has("id")) {
            StalkerConstants.tvplay_linkid = js.optInt("id", 0);
        }
        String link = text(js, "cmd").trim();
        int space = link.indexOf(' ');
        if (space > 0 && !link.substring(0, space).contains("://")) {
            link = link.substring(space + 1).trim();
        }
        return link;
    }

    /**
     * Link for a movie's cmd; "" when none.
     */
    public static String createVodTmpUrl(String mac, String host, String auth, String cmd, String series, String forcedStorage) {
        return createTmpUrl(mac, host, auth, "vod", cmd, series, forcedStorage, "0", "0");
    }

    /**
     * Link for episode seriesEp of a season file's cmd; "" when none.
     */
    public static String createSeriesTmpUrl(String mac, String host, String auth, String cmd, String seriesEp, String forcedStorage) {
        return createTmpUrl(mac, host, auth, "vod", cmd, seriesEp, forcedStorage, "0", "0");
    }

    /**
     * The current and next programmes of a channel (by channel id), or null.
     */
    public static CatchupModel getShortEpg(String mac, String host, String auth, String chId) {
        // size=10 caps how many programmes the portal returns.
        JSONObject reply = request(mac, host, auth, "type=itv&action=get_short_epg&size=10&ch_id=" + encode(chId));
        if (reply == null) {
            return null;
        }
        try {
            return CatchupModel.fromJSON(reply);
        } catch (Exception e) {
            Log.e(TAG, "getShortEpg: " + e.getMessage());
            return null;
        }
    }

    /**
     * The days of the EPG (get_week), or null. The reply is parsed by the static
     * DayOfWeekFromJSON(JSONObject, Object) of the activity's own class, which it is handed to.
     */
    @SuppressWarnings("unchecked")
    public static List<CatchupModel> getEpgOfWeek(String mac, String host, String auth, Object activity) {
        JSONObject reply = request(mac, host, auth, "type=epg&action=get_week");
        // Without an activity there is no class to parse with, so no reflection is attempted.
        if (reply == null || activity == null) {
            return null;
        }
        try {
            // getMethod finds public methods only, including inherited ones. invoke with a null
            // receiver needs the method to be static; otherwise it throws and the catch returns
            // null.
            Method parse = activity.getClass().getMethod("DayOfWeekFromJSON", JSONObject.class, Object.class);
            // The cast is unchecked, so wrong element types surface only when the list is read.
            return (List<CatchupModel>) parse.invoke(null, reply, activity);
        } catch (Exception e) {
            Log.e(TAG, "getEpgOfWeek: " + e);
            return null;
        }
    }

    /**
     * One page of a channel's programmes on a day (date as in f_mysql, "2024-05-01"), or null.
     */
    public static CatchupModel getEpgTable(String mac, String host, String auth, String chId, String date, String page) {
        JSONObject reply = request(mac, host, auth, "type=epg&action=get_simple_data_table&ch_id=" + encode(chId)
                + "&date=" + encode(date) + "&p=" + encode(page));
        if (reply == null) {
            return null;
        }
        try {
            return CatchupModel.fromPagedJSON(reply);
        } catch (Exception e) {
            Log.e(TAG, "getEpgTable: " + e.getMessage());
            return null;
        }
    }

    /**
     * Tells the portal a channel is playing through link linkId; the answers are not read.
     */
    public static void setTvPlayLog(String mac, String host, String auth, int chId, int linkId) {
        // Both answers are ignored, but lastError ends up holding the result of the set_played
        // request.
        request(mac, host, auth, "type=stb&action=log&real_action=play&tmp_type=1&param=" + linkId + "&content_id=" + chId);
        request(mac, host, auth, "type=itv&action=set_played&itv_id=" + chId);
    }

    /** The items of pages page to toPage - 1 (at least one page), up to the first empty page. */
    private static List<JSONObject> pageItems(String mac, String host, String auth, String query, int page, int toPage, boolean total) {
        List<JSONObject> items = new ArrayList<>();
        // Math.max reads at least one page even when toPage <= page. For example, page 1 and
        // toPage 3 ask for pages 1 and 2.
        for (int p = page; p < Math.max(toPage, page + 1); p++) {
            JSONArray data = pageData(mac, host, auth, query, p, total);
            // Stops at the first empty or failed page. Items already read are kept, so a failure
            // midway returns a partial list.
            if (data == null || data.length() == 0) {
                break;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * The "data" array of one page of an ordered list, or null; page 0 is asked as page 1. With
     * total set, the list's total_items goes to MyApp.Total_item.
     */
    private static JSONArray pageData(String mac, String host, String auth, String query, int page, boolean total) {
        // Portal pages start at 1, so page 0 is asked as page 1.
        JSONObject js = jsObject(request(mac, host, auth, query + "&p=" + Math.max(page, 1)));
        if (js == null) {
            return null;
        }
        if (total && js.has("total_items")) {
            // A non-numeric total_items keeps the previous MyApp.Total_item.
            MyApp.Total_item = js.optInt("total_items", MyApp.Total_item);
        }
        return js.optJSONArray("data");
    }

    /**
     * One GET to the portal; the parsed reply, or null with lastError set.
     */
    private static JSONObject request(String mac, String host, String token, String query) {
        HttpURLConnection connection = null;
        try {
            // query goes into the URL as given, so callers must encode every value (encode). host
            // may carry a port and a path.
            URL url = new URL(portalScheme + "://" + host + "/portal.php?" + query + "&JsHttpRequest=1-xml");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", USER_AGENT);
            connection.setRequestProperty("X-User-Agent", "Model: MAG250; Link: Ethernet");
            // The MAC is URL-encoded, so "AA:BB" is sent as "AA%3ABB". A zone such as
            // "Europe/Paris" is sent as "Europe%2FParis".
            connection.setRequestProperty("Cookie", "mac=" + encode(mac) + "; stb_lang=en; timezone=" + encode(timezone()));
            if (token != null && !token.isEmpty()) {
                // With no token, for example during the handshake, the header is left out.
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            int code = connection.getResponseCode();
            // Any status but 200 is a failure. HttpURLConnection does not follow a redirect from
            // http to https, so such a portal shows up as its 3xx code.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "request: HTTP " + code + " for " + query);
                lastError = code;
                return null;
            }
            // A body that is not a JSON object throws, which sets lastError to -1 even though HTTP
            // answered 200.
            JSONObject reply = new JSONObject(read(connection.getInputStream()));
            // Reset only on success. Every failure path sets its own code.
            lastError = 0;
            return reply;
        } catch (Exception e) {
            Log.e(TAG, "request: " + query + " " + e);
            lastError = -1;
            return null;
        } finally {
            if (connection != null) {
                // Runs after failures too, so no connection is left open.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The body is decoded as UTF-8 whatever charset the server names.
            return out.toString("UTF-8");
        } finally {
            input.close();
        }
    }

    private static JSONObject jsObject(JSONObject reply) {
        return reply == null ? null : reply.optJSONObject("js");
    }

    /**
     * A field as text; "" when it is missing or null.
     */
    private static String text(JSONObject object, String key) {
        // isNull is true both for a missing key and for a JSON null. Without this check optString
        // would return the text "null".
        if (object == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }

    /**
     * The category id to ask for; "*" (all) when there is none or it is the app's "All" ("-1").
     */
    private static String idOf(CategoryModel category) {
        // "-1" is the id LoginActivity gives its own "All" category.
        if (category == null || category.getId() == null || category.getId().isEmpty() || category.getId().equals("-1")) {
            return "*";
        }
        return category.getId();
    }

    /**
     * An image path made absolute on the portal, as MovieModel does for screenshots.
     */
    private static String icon(String host, String path) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return portalScheme + "://" + host + (path.startsWith("/") ? "" : "/") + path;
    }

    private static String timezone() {
        // An empty setting sends the device zone id, so the cookie always has a zone.
        return StalkerConstants.timezone.isEmpty() ? TimeZone.getDefault().getID() : StalkerConstants.timezone;
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty parameter. UTF-8 is always supported, so the catch
            // does not run in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
