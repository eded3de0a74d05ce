package com.zalrabex.apps;

import android.content.Context;

import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.SeriesModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide settings and small helpers shared by the screens. Every member is static and
 * mutable, and nothing here is persisted: values set at run time are lost when the process ends.
 */
public class Constants {

    /**
     * "1" shows the bundled background image instead of the theme URL.
     */
    public static String Fix_background = "0";

    /**
     * Address of the current playlist, shown on the activation screen. Set by setPlayListUrl.
     */
    public static String Playlist_url = "";

    /**
     * Xtream account and server of the current portal, used by the Retrofit calls and the
     * catch-up link.
     */
    public static String USER = "";
    /**
     * Empty until a portal is logged in.
     */
    public static String PASSWORD = "";
    public static String SERVER_URL = "";

    /**
     * Playlist expiry in seconds since the epoch, as text. "", null and "null" mean none.
     */
    public static String playlist_expire = "";

    /**
     * Display names of the two fixed categories. The live screens find these categories by name.
     */
    public static String Favorites = "Favorites";
    public static String Recently_Viewed = "Recently Viewed";

    /**
     * Category ids of the two fixed categories. The VOD and series screens find these categories
     * by id. They are compared as text only, and are negative so they cannot clash with a
     * portal's own ids.
     */
    public static String fav_id = "-2";
    public static String recent_id = "-3";

    /**
     * Id of the adult live category (name containing "adult" or "xxx"), recorded when the live
     * categories are loaded. Null until then.
     */
    public static String xxx_category_id;

    /**
     * Id of the PIN-protected VOD category. Null means none.
     */
    public static String xxx_vod_category_id;

    /**
     * TMDB endpoints. Callers append the TMDB id and "?api_key=" + TMDB_Key (movie and person
     * URLs) or "/credits" and "/videos" (TMDB_url), and append TMDB image paths, which start with
     * "/", to TMDB_cast_img. The hosts are placeholders: set these before use.
     */
    public static String TMDB_url = "https://tmdb.example/3/movie/";
    public static String TMDB_movieinfo_url = "https://tmdb.example/3/movie/";
    public static String TMDB_person_url = "https://tmdb.example/3/person/";
    public static String TMDB_cast_img = "https://tmdb.example/t/p/w500";
    public static String TMDB_Key = "";

    /**
     * Milliseconds subtracted from a programme's start before it is sent as a catch-up start.
     */
    public static long SERVER_OFFSET = 0;

    /**
     * Catch-up start as the server expects it, e.g. "2024-03-05:20-00".
     */
    public static SimpleDateFormat catchupFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);

    /**
     * Clock and programme times. getTimeFormat switches both between 12 h and 24 h.
     */
    public static SimpleDateFormat clockFormat = new SimpleDateFormat(getClockPattern("12"), Locale.getDefault());
    /**
     * Starts in the 12 h form until getTimeFormat runs. getTimeFormat replaces the objects rather
     * than their patterns, so a reference held from earlier keeps the old format.
     */
    public static SimpleDateFormat live_dateFormat = new SimpleDateFormat(getDatePattern("12"), Locale.getDefault());

    /**
     * Index of the episode last clicked in the series screens.
     */
    public static int episode_click = 0;

    /**
     * 1 plays the intro clip when the movie or series screen opens.
     */
    public static int show_movie_video = 0;

    /**
     * The app's own live groups ahead of the provider's categories (Recently Viewed, Favorites,
     * All): a locked channel played from a category position up to this one asks for the PIN.
     */
    public static int unCount_number_live = 3;

    /**
     * Reloads the 12 h / 24 h preference ("12" or "24", SharedPreferenceHelper time_format_st,
     * the key the on-screen clocks also read) and switches clockFormat, live_dateFormat and
     * formatTime to it.
     */
    public static void getTimeFormat(Context context) {
        String format = "12";
        try {
            format = new SharedPreferenceHelper(context).getTimeFormat_st();
        } catch (Exception e) {
            // Any failure to read the preference falls back to the 12 h clock.
            format = "12";
        }
        clockFormat = new SimpleDateFormat(getClockPattern(format), Locale.getDefault());
        live_dateFormat = new SimpleDateFormat(getDatePattern(format), Locale.getDefault());
    }

    private static String getClockPattern(String format) {
        // Anything but "24", null included, gives 12 h. 20:05 shows as "08:05 PM" in an English
        // locale and "20:05" in 24 h.
        return "24".equals(format) ? "HH:mm" : "hh:mm aa";
    }

    private static String getDatePattern(String format) {
        // Day, short month name and year come before the clock in the same 12 h or 24 h form.
        return "dd MMM yyyy, " + getClockPattern(format);
    }

    /**
     * Formats an EPG time for display with the current clockFormat. With time_only false the date
     * is shown in front of it, as live_dateFormat does. A null date gives "".
     */
    public static String formatTime(boolean time_only, Date date) {
        if (date == null) {
            return "";
        }
        if (time_only) {
            return clockFormat.format(date);
        }
        return live_dateFormat.format(date);
    }

    /**
     * Returns the index of the event on air now (start <= now < end), or -1 when there is none,
     * including for a null or empty list.
     */
    public static int findNowEvent(List<EPGEvent> events) {
        if (events == null) {
            return -1;
        }
        // Read once so every event is compared against the same instant.
        long now = System.currentTimeMillis();
        for (int i = 0; i < events.size(); i++) {
            EPGEvent event = events.get(i);
            if (event == null || event.getStartTime() == null || event.getEndTime() == null) {
                continue;
            }
            // A half-open interval: an event ending exactly now is over. With back-to-back events
            // only the next one matches, and with overlapping events the first in list order wins.
            if (event.getStartTime().getTime() <= now && now < event.getEndTime().getTime()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds MyApp.live_categories_filter from MyApp.live_categories, leaving out the hidden
     * category ids.
     */
    public static void getLiveFilter(List<String> hiddenIds) {
        // Starts from the full list, so any earlier order or removals in the filter are replaced.
        MyApp.live_categories_filter = removeHidden(MyApp.live_categories, hiddenIds);
    }

    /**
     * Removes the hidden category ids from MyApp.live_categories_filter as it stands, so an order
     * the user saved is kept.
     */
    public static void getLivehidefilter(List<String> hiddenIds) {
        // A null filter gives an empty list here.
        MyApp.live_categories_filter = removeHidden(MyApp.live_categories_filter, hiddenIds);
    }

    /**
     * Rebuilds MyApp.vod_categories_filter from MyApp.vod_categories, leaving out the VOD
     * category ids saved as hidden.
     */
    public static void getVodFilter(Context context) {
        // The hidden ids are read from preferences on every call.
        List<String> hiddenIds = new SharedPreferenceHelper(context).getSharedPreferenceInvisibleVodCategory();
        MyApp.vod_categories_filter = removeHidden(MyApp.vod_categories, hiddenIds);
    }

    /**
     * Rebuilds MyApp.series_categories_filter from MyApp.series_categories, leaving out the hidden
     * category ids.
     */
    public static void getSeriesFilter(List<String> hiddenIds) {
        MyApp.series_categories_filter = removeHidden(MyApp.series_categories, hiddenIds);
    }

    /**
     * Rebuilds MyApp.Radio_categories_filter from MyApp.radio_categories, leaving out the hidden
     * category ids.
     */
    public static void getRadioFilter(List<String> hiddenIds) {
        MyApp.Radio_categories_filter = removeHidden(MyApp.radio_categories, hiddenIds);
    }

    /**
     * Returns a new list, in the same order, without the categories whose id is hidden. A null
     * source gives an empty list and a null hidden list hides nothing.
     */
    private static List<CategoryModel> removeHidden(List<CategoryModel> categories, List<String> hiddenIds) {
        // A new list, so the source is not changed; the category objects themselves are shared
        // with it.
        List<CategoryModel> filtered = new ArrayList<>();
        if (categories == null) {
            return filtered;
        }
        for (CategoryModel categoryModel : categories) {
            if (categoryModel == null) {
                continue;
            }
            // Ids are compared as exact strings.
            if (hiddenIds != null && hiddenIds.contains(categoryModel.getId())) {
                continue;
            }
            filtered.add(categoryModel);
        }
        return filtered;
    }

    /**
     * Returns the Favorites category: the first one whose id is fav_id or whose name is
     * Favorites, ignoring case. Null when there is none.
     */
    public static CategoryModel getFavoriteCatetory(List<CategoryModel> categories) {
        return findCategory(categories, fav_id, Favorites);
    }

    /**
     * Returns the Recently Viewed category, found like getFavoriteCatetory. Null when there is
     * none.
     */
    public static CategoryModel getRecentCatetory(List<CategoryModel> categories) {
        return findCategory(categories, recent_id, Recently_Viewed);
    }

    /**
     * id and name must not be null. The first category matching either id or name wins, so a
     * portal category named "favorites" in any case is taken as the fixed one.
     */
    private static CategoryModel findCategory(List<CategoryModel> categories, String id, String name) {
        if (categories == null) {
            return null;
        }
        for (CategoryModel categoryModel : categories) {
            if (categoryModel == null) {
                continue;
            }
            if (id.equals(categoryModel.getId()) || name.equalsIgnoreCase(categoryModel.getName())) {
                return categoryModel;
            }
        }
        return null;
    }

    /**
     * Returns the live Favorites category: the first one whose id is fav_id or whose name is
     * Favorites, ignoring case. Null when there is none.
     */
    public static FullModel getFavFullModel(List<FullModel> fullModels) {
        return findFullModel(fullModels, fav_id, Favorites);
    }

    /**
     * Returns the live Recently Viewed category, found like getFavFullModel. Null when there is
     * none.
     */
    public static FullModel getRecentFullModel(List<FullModel> fullModels) {
        return findFullModel(fullModels, recent_id, Recently_Viewed);
    }

    private static FullModel findFullModel(List<FullModel> fullModels, String id, String name) {
        if (fullModels == null) {
            return null;
        }
        for (FullModel fullModel : fullModels) {
            if (fullModel == null) {
                continue;
            }
            // Matches the same way as findCategory, on category_id and category_name.
            if (id.equals(fullModel.getCategory_id()) || name.equalsIgnoreCase(fullModel.getCategory_name())) {
                return fullModel;
            }
        }
        return null;
    }

    /**
     * Returns the channels of all that are saved in fav, in the order of fav, each marked as a
     * favourite. A saved channel is matched by stream id and name; when no channel has both, the
     * first channel with the same stream id is taken, unless that id is empty or "0" (M3U
     * channels whose URL gave no id). Saved channels that are no longer in all are dropped, and
     * no channel is returned twice.
     */
    public static List<EPGChannel> getFavoriteChanelModels(List<EPGChannel> all, List<EPGChannel> fav) {
        List<EPGChannel> favorites = new ArrayList<>();
        if (all == null || fav == null) {
            return favorites;
        }
        for (EPGChannel saved : fav) {
            if (saved == null) {
                continue;
            }
            EPGChannel match = null;
            EPGChannel sameId = null;
            for (EPGChannel channel : all) {
                // Skips channels already taken, so two saved entries cannot both claim one
                // channel.
                if (channel == null || favorites.contains(channel)) {
                    continue;
                }
                // A channel without a stream id never matches. A saved entry with a null id
                // matches nothing.
                if (channel.getStream_id() != null && channel.getStream_id().equals(saved.getStream_id())) {
                    if (channel.getName() != null && channel.getName().equals(saved.getName())) {
                        match = channel;
                        break;
                    }
                    // Only the first same-id channel is kept as the fallback.
                    if (sameId == null) {
                        sameId = channel;
                    }
                }
            }
            // The stream id is non-null here, since sameId was only set after the null check. ""
            // and "0" are shared by M3U channels, so matching on them alone could pick the wrong
            // channel.
            if (match == null && sameId != null && !sameId.getStream_id().isEmpty() && !sameId.getStream_id().equals("0")) {
                match = sameId;
            }
            if (match != null) {
                // Marks the channel object inside all. The flag stays set on it after this
                // returns.
                match.setIs_favorite(true);
                favorites.add(match);
            }
        }
        return favorites;
    }

    /**
     * Returns the movie names in list order. The recent lists are saved and matched by name.
     */
    public static List<String> getStrListFromMovies(List<MovieModel> movieModels) {
        List<String> names = new ArrayList<>();
        if (movieModels == null) {
            return names;
        }
        for (MovieModel movieModel : movieModels) {
            // Null entries are skipped, so an index in the result can differ from the index in
            // movieModels.
            if (movieModel != null) {
                names.add(movieModel.getName());
            }
        }
        return names;
    }

    /**
     * Returns the series names in list order. The recent lists are saved and matched by name.
     */
    public static List<String> getStrListFromSeries(List<SeriesModel> seriesModels) {
        List<String> names = new ArrayList<>();
        if (seriesModels == null) {
            return names;
        }
        for (SeriesModel seriesModel : seriesModels) {
            // Null entries are skipped, so the result can be shorter than seriesModels.
            if (seriesModel != null) {
                names.add(seriesModel.getName());
            }
        }
        return names;
    }

    /**
     * Stores the address of the playlist being loaded.
     */
    public static void setPlayListUrl(String url) {
        Playlist_url = url;
    }

    /**
     * The EPG service fetches the channel ids in three parts, on different timer ticks. These
     * return the first and second quarter, the third and the fourth quarter. Quarter k holds the
     * entries from k*n/4 up to (k+1)*n/4, so together the parts cover every entry once. A null
     * array gives an empty one.
     */
    public static JSONArray getFirstHalf(JSONArray jsonArray) {
        return getQuarter(jsonArray, 1);
    }

    public static JSONArray getThirdQuarter(JSONArray jsonArray) {
        return getQuarter(jsonArray, 2);
    }

    public static JSONArray getFourthQuarter(JSONArray jsonArray) {
        return getQuarter(jsonArray, 3);
    }

    private static JSONArray getQuarter(JSONArray jsonArray, int quarter) {
        JSONArray part = new JSONArray();
        if (jsonArray == null) {
            return part;
        }
        int length = jsonArray.length();
        // Quarter 1 starts at 0, so the "first half" covers quarters 0 and 1. With 10 entries the
        // parts are 0–5, 5–7 and 7–10.
        int start = quarter == 1 ? 0 : quarter * length / 4;
        // Each end is the next start, and quarter 3 ends at 4n/4 = n, so no entry is skipped or
        // repeated despite integer division.
        int end = (quarter + 1) * length / 4;
        for (int i = start; i < end; i++) {
            // i is always in range, so opt returns the stored element, which can be
            // JSONObject.NULL.
            part.put(jsonArray.opt(i));
        }
        return part;
    }

    /**
     * Returns a new object with every key of oldObject and then every key of newObject, so a key
     * in both takes newObject's value. Neither argument is changed; a null argument adds nothing.
     */
    public static JSONObject getMergedObject(JSONObject oldObject, JSONObject newObject) {
        JSONObject merged = new JSONObject();
        try {
            // The order matters: newObject is copied last so its values replace old ones.
            copyKeys(oldObject, merged);
            copyKeys(newObject, merged);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return merged;
    }

    private static void copyKeys(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are put as they are, so nested objects and arrays are shared with the source,
            // not copied.
            to.put(key, from.get(key));
        }
    }
}
