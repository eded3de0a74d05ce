/*
 * Persists the app's settings, favourites, recent-item lists and cached payloads in one private
 * SharedPreferences file named "PREF", with a setter and getter per entry. Setters store
 * primitives directly, or turn lists, models and JSON objects into a string first. Getters read
 * back with a fallback, so missing, empty or unparsable data becomes an empty list, null or a
 * fixed default. Many keys are built at call time by appending MyApp.firstServer.getValue() or
 * MyApp.mainplaylist_id to a base constant. An entry therefore reads back only while the same
 * suffix is in effect as when it was written.
 */
package com.zalrabex.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalrabex.UrlsModel;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.LoginModel;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.models.SeriesModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SharedPreferenceHelper {

    /**
     * Base key names. Constants passed through the static builders below get a suffix appended;
     * the others are used unchanged, so one value is shared by every suffix.
     */
    private static final String LOGIN_INFO = "login_info";
    private static final String MAC_ADDRESS = "mac_addr";
    private static final String LANGUAGE = "language";
    private static final String OSD_TIME = "osd_time_int";
    private static final String APP_INFO_MODEL = "APP_INFO_MODEL";
    private static final String CURRENT_PLAYLIST = "CURRENT_PLAYLIST";
    private static final String THEME_POS = "theme_position";
    private static final String THEME_URL = "theme_url";
    private static final String TIME_FORMAT = "time_format";
    private static final String EPG_OBJECT = "EPG_OBJECT";
    private static final String LAST_XML_DATE = "last_xml_date";
    private static final String LAST_M3U_DATE = "LastM3uDate";
    private static final String LIVE_CATEGORY_POS = "live_category_pos";
    private static final String RADIO_CATEGORY_POS = "radio_category_pos";
    private static final String MOVIE_CATEGORY_POS = "movie_category_pos";
    private static final String SERIES_CATEGORY_POS = "series_category_pos";
    private static final String CHANNEL_POS = "channel_pos";
    private static final String RADIO_CHANNEL_POS = "radio_channel_pos";
    private static final String EXTERNAL_PLAYER = "external_player";
    private static final String SORT = "sort";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_categories";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    private static final String INVISIBLE_RADIO_CATEGORIES = "invisible_radio_categories";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_categories";
    private static final String VOD_ORDER = "VOD_ORDER";
    private static final String SERIES_ORDER = "SERIES_ORDER";
    private static final String SET_RATE = "set_rate";
    /**
     * Combined with MyApp.firstServer.getValue() in getRecentRadioChannels, while the other recent
     * lists use MyApp.mainplaylist_id.
     */
    private static final String RECENT_RADIOCHANNELS = "RECENT_RADIOCHANNELS";
    private static final String RECENT_MOVIES = "RECENT_MOVIES";
    private static final String RECENT_SERIES = "RECENT_SERIES";
    private static final String RECENT_CHANNELS = "RECENT_CHANNELS";
    private static final String PIN_CODE = "pin_code";
    private static final String POSITION_MODEL = "position_model";
    private static final String RECENT_SERIES_EP = "recent_series_ep";
    private static final String FAV_SERIES = "series_fav";
    private static final String FAV_MOVIES = "vod_fav";
    private static final String FAV_CHANNELS = "channel_fav";
    private static final String FAV_RADIO_CHANNELS = "radio_channel_fav";
    /**
     * Used without a suffix, so the added-portal list is the same whatever MyApp.firstServer or
     * MyApp.mainplaylist_id holds.
     */
    private static final String ADDED_PORTALS = "added_portals";
    /**
     * Handle to the "PREF" file, set once in the constructor; every getter and setter goes through
     * it.
     */
    private SharedPreferences settings;
    /**
     * Instance field rather than static, read only by the constructor; changing it moves every
     * entry to a different file.
     */
    private final String PREF_FILE = "PREF";
    /**
     * One Gson instance per helper, reused for every toJson and fromJson call; a Gson instance can
     * be shared across threads.
     */
    Gson gson = new Gson();

    public SharedPreferenceHelper(Context activity) {
        // getSharedPreferences returns the same object for the same name within a process, so
        // separate helper instances see each other's writes at once, even before apply() reaches
        // disk.
        settings = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The suffix is read on each call and never cached. If getValue() returns "5", the key is
     * "login_info5"; a later change to firstServer makes reads miss this entry. A null value
     * yields "login_infonull" through string concatenation.
     */
    private static String getLoginInfo() {
        return LOGIN_INFO + MyApp.firstServer.getValue();
    }

    private static String getPIN_CODE() {
        return PIN_CODE + MyApp.firstServer.getValue();
    }

    private static String getAppInfoModel() {
        return APP_INFO_MODEL + MyApp.firstServer.getValue();
    }

    /**
     * The recent channel list is keyed on MyApp.mainplaylist_id, so it follows that field rather
     * than firstServer.
     */
    private static String getRecentChannels() {
        return RECENT_CHANNELS + MyApp.mainplaylist_id;
    }

    /**
     * Unlike the TV recent list above, recent radio channels are keyed on firstServer.
     */
    private static String getRecentRadioChannels() {
        return RECENT_RADIOCHANNELS + MyApp.firstServer.getValue();
    }

    private static String getRecentMovies() {
        return RECENT_MOVIES + MyApp.mainplaylist_id;
    }

    private static String getRecentSeries() {
        return RECENT_SERIES + MyApp.mainplaylist_id;
    }

    private static String getCurrentPlayList() {
        return CURRENT_PLAYLIST + MyApp.firstServer.getValue();
    }

    /**
     * Favourite series, movies and channels share the mainplaylist_id suffix; favourite radio
     * channels below use firstServer.
     */
    private static String getFAV_SERIES() {
        return FAV_SERIES + MyApp.mainplaylist_id;
    }

    private static String getFAV_MOVIES() {
        return FAV_MOVIES + MyApp.mainplaylist_id;
    }

    private static String getFavChannels() {
        return FAV_CHANNELS + MyApp.mainplaylist_id;
    }

    private static String getFavRadioChannels() {
        return FAV_RADIO_CHANNELS + MyApp.firstServer.getValue();
    }

    private static String getLiveCategoryPos() {
        return LIVE_CATEGORY_POS + MyApp.firstServer.getValue();
    }

    private static String getRadioCategoryPos() {
        return RADIO_CATEGORY_POS + MyApp.firstServer.getValue();
    }

    private static String getMovieCategoryPos() {
        return MOVIE_CATEGORY_POS + MyApp.firstServer.getValue();
    }

    private static String getSeriesCategoryPos() {
        return SERIES_CATEGORY_POS + MyApp.firstServer.getValue();
    }

    private static String getChannelPos() {
        return CHANNEL_POS + MyApp.firstServer.getValue();
    }

    private static String getRadioChannelPos() {
        return RADIO_CHANNEL_POS + MyApp.firstServer.getValue();
    }

    private static String getExternalPlayer() {
        return EXTERNAL_PLAYER + MyApp.firstServer.getValue();
    }

    private static String getSORT() {
        return SORT + MyApp.firstServer.getValue();
    }

    private static String getInvisibleVodCategories() {
        return INVISIBLE_VOD_CATEGORIES + MyApp.firstServer.getValue();
    }

    private static String getInvisibleLiveCategories() {
        return INVISIBLE_LIVE_CATEGORIES + MyApp.firstServer.getValue();
    }

    private static String getInvisibleRadioCategories() {
        return INVISIBLE_RADIO_CATEGORIES + MyApp.firstServer.getValue();
    }

    private static String getInvisibleSeriesCategories() {
        return INVISIBLE_SERIES_CATEGORIES + MyApp.firstServer.getValue();
    }

    private static String getVodOrder() {
        return VOD_ORDER + MyApp.firstServer.getValue();
    }

    private static String getSeriesOrder() {
        return SERIES_ORDER + MyApp.firstServer.getValue();
    }

    /**
     * Public so other code can build the same key and reach this entry directly; the value still
     * depends on firstServer at the moment of the call.
     */
    public static String getPositionModel() {
        return POSITION_MODEL + MyApp.firstServer.getValue();
    }

    public static String getRecentSeriesEp() {
        return RECENT_SERIES_EP + MyApp.firstServer.getValue();
    }

    public static String getLastM3uDate() {
        return LAST_M3U_DATE + MyApp.firstServer.getValue();
    }

    public void setSharedPreferenceLoginInfo(LoginModel loginModel) {
        SharedPreferences.Editor editor = settings.edit();
        // The whole model is written as one JSON string. apply() queues the disk write; commit()
        // then writes synchronously on the calling thread, and its boolean result is discarded.
        editor.putString(getLoginInfo(), gson.toJson(loginModel));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferencePinCode(String pinCode) {
        SharedPreferences.Editor editor = settings.edit();
        // The PIN is stored as given, with no length or digit check. An empty string reads back as
        // "0000" through getSharedPreferencePinCode.
        editor.putString(getPIN_CODE(), pinCode);
        editor.apply();
    }

    /**
     * Stores an int under OSD_TIME ("osd_time_int"), apart from the String that setOsdTimeout
     * stores under "osd_time".
     */
    public void setSharedPreferenceOSDTime(int osdTime) {
        // Unscoped, so one OSD value covers every server.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(OSD_TIME, osdTime);
        editor.apply();
    }

    public void setSharedPreferenceMacAddress(String mac_addr) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MAC_ADDRESS, mac_addr);
        editor.apply();
    }

    public void setSharedPreferenceLanguage(String language) {
        // Logs every value at error level under the tag "TAG", including null.
        Log.e("TAG", " #### setSharedPreferenceLanguage: ### " + language);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LANGUAGE, language);
        editor.apply();
    }

    public void setSharedPreferenceAppInfo(AppInfoModel appInfoModel) {
        SharedPreferences.Editor editor = settings.edit();
        // Keyed per firstServer value, so each suffix keeps its own AppInfoModel JSON.
        editor.putString(getAppInfoModel(), gson.toJson(appInfoModel));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceCurrentPlaylist(int position) {
        SharedPreferences.Editor editor = settings.edit();
        // Scoped per firstServer; getSharedPreferenceCurrentPlaylist returns 0 when nothing has
        // been stored for the current suffix.
        editor.putInt(getCurrentPlayList(), position);
        editor.apply();
    }

    public void setSharedPreferenceRecentRadioChannels(List<String> recentRadioChannels) {
        SharedPreferences.Editor editor = settings.edit();
        // Replaces the stored list outright. To add one entry, read the list with the matching
        // getter, change it, then write it all back. Passing null stores the JSON text "null".
        editor.putString(getRecentRadioChannels(), gson.toJson(recentRadioChannels));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceRecentMovies(List<String> recentMovies) {
        SharedPreferences.Editor editor = settings.edit();
        // Passing an empty list stores "[]", which reads back as an empty list. A null list stores
        // "null", which Gson reads back as null, so the getter then returns null rather than an
        // empty list.
        editor.putString(getRecentMovies(), gson.toJson(recentMovies));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceRecentSeries(List<String> recentSeries) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getRecentSeries(), gson.toJson(recentSeries));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceFavSeries(List<SeriesModel> favSeries) {
        SharedPreferences.Editor editor = settings.edit();
        // Stores full SeriesModel objects rather than ids, so getSharedPreferenceFavSeries can
        // rebuild them without another lookup.
        editor.putString(getFAV_SERIES(), gson.toJson(favSeries));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceFavMovies(List<MovieModel> favMovies) {
        SharedPreferences.Editor editor = settings.edit();
        // The stored list is read back as List<MovieModel>; each write replaces the earlier list
        // for this mainplaylist_id.
        editor.putString(getFAV_MOVIES(), gson.toJson(favMovies));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceFavChannels(List<EPGChannel> favChannels) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored under the same key that getSharedPreferenceFavChannelsString returns raw.
        editor.putString(getFavChannels(), gson.toJson(favChannels));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceRecentChannels(List<EPGChannel> recentChannels) {
        SharedPreferences.Editor editor = settings.edit();
        // The same entry is read as objects by getSharedPreferenceRecentChannels and as raw JSON
        // by getSharedPreferenceRecentChannelsString.
        editor.putString(getRecentChannels(), gson.toJson(recentChannels));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceRadioChannels(List<String> channels) {
        SharedPreferences.Editor editor = settings.edit();
        // Despite the method name, this writes the favourite radio list, read back by
        // getSharedPreferenceFavRadioChannels.
        editor.putString(getFavRadioChannels(), gson.toJson(channels));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceThemePos(int position) {
        SharedPreferences.Editor editor = settings.edit();
        // Theme position and URL are unscoped, so one choice applies to every server and playlist.
        editor.putInt(THEME_POS, position);
        editor.apply();
    }

    public void setSharedPreferenceThemeUrl(String themeUrl) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(THEME_URL, themeUrl);
        editor.apply();
    }

    public void setSharedPreferenceTimeFormat(String time) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TIME_FORMAT, time);
        editor.apply();
    }

    public void setSharedPreferenceLiveCategoryPos(int position) {
        SharedPreferences.Editor editor = settings.edit();
        // Each category and channel position below is scoped per firstServer, so switching server
        // restores that server's own position.
        editor.putInt(getLiveCategoryPos(), position);
        editor.apply();
    }

    public void setSharedPreferenceRadioCategoryPos(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getRadioCategoryPos(), position);
        editor.apply();
    }


    public void setSharedPreferenceMovieCategoryPos(int position) {
        SharedPreferences.Editor editor = settings.edit();
        // Read back with a default of 2 by getSharedPreferenceMovieCategoryPos.
        editor.putInt(getMovieCategoryPos(), position);
        editor.apply();
    }

    public void setSharedPreferenceSeriesCategoryPos(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getSeriesCategoryPos(), position);
        editor.apply();
    }

    public void setSharedPreferenceChannelPos(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getChannelPos(), position);
        editor.apply();
    }

    public void setSharedPreferenceRadioChannelPos(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getRadioChannelPos(), position);
        editor.apply();
    }

    public void setSharedPreferenceExternalPlayer(int position) {
        SharedPreferences.Editor editor = settings.edit();
        // An int index is stored here; what each index selects is decided by callers.
        editor.putInt(getExternalPlayer(), position);
        editor.apply();
    }

    public void setSharedPreferenceSort(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getSORT(), position);
        editor.apply();
    }

    public void setSharedPreferenceInvisibleVodCategory(List<String> categoryIds) {
        SharedPreferences.Editor editor = settings.edit();
        // A list of category ids; the getter returns an empty list when nothing is stored, meaning
        // no VOD category is hidden.
        editor.putString(getInvisibleVodCategories(), gson.toJson(categoryIds));
        editor.apply();
        editor.commit();
    }


    public void setSharedPreferenceInvisibleLiveCategory(List<String> categoryIds) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getInvisibleLiveCategories(), gson.toJson(categoryIds));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceInvisibleSeriesCategory(List<String> categoryIds) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getInvisibleSeriesCategories(), gson.toJson(categoryIds));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceVodOrder(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getVodOrder(), position);
        editor.apply();
    }

    public void setSharedPreferenceSeriesOrder(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getSeriesOrder(), position);
        editor.apply();
    }

    public void setSharedPreferencePositionModel(List<RecentSeriesEp> positionModel) {
        SharedPreferences.Editor editor = settings.edit();
        // Uses the same RecentSeriesEp type as the recent-episode list but a separate key, so the
        // two lists never overwrite each other.
        editor.putString(getPositionModel(), gson.toJson(positionModel));
        editor.apply();
        editor.commit();
    }

    /**
     * The portals the user added on the device (LoginActivity's "Add portal"); MainActivity lists
     * them after the panel's.
     */
    public void setSharedPreferenceAddedPortals(List<UrlsModel> portals) {
        SharedPreferences.Editor editor = settings.edit();
        // Written without any suffix, so one list is shared by every firstServer value.
        editor.putString(ADDED_PORTALS, gson.toJson(portals));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceRecentSeriesEp(List<RecentSeriesEp> recentSeriesEp) {
        SharedPreferences.Editor editor = settings.edit();
        // Keyed on firstServer, unlike the other recent lists.
        editor.putString(getRecentSeriesEp(), gson.toJson(recentSeriesEp));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceSetRate(boolean isSetRate) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SET_RATE, isSetRate);
        editor.apply();
    }

    public void setSharedPreferenceEPG(JSONObject channels) {
        SharedPreferences.Editor editor = settings.edit();
        // The whole EPG object is held as one string. SharedPreferences keeps every value of the
        // file in memory, so a large object stays loaded for as long as the file is open.
        editor.putString(EPG_OBJECT, channels.toString());
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceLastXmlDate(String xmlDate) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped, while the M3U date below is scoped per firstServer.
        editor.putString(LAST_XML_DATE, xmlDate);
        editor.apply();
    }

    public void setSharedPreferenceLastM3uDate(String m3uDate) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored per firstServer; getSharedPreferenceLastM3uDate turns a missing entry into "".
        editor.putString(getLastM3uDate(), m3uDate);
        editor.apply();
    }

    public void setPortalpos(String position) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored under the literal key "pos" as a String.
        editor.putString("pos", position);
        editor.apply();
    }

    public LoginModel getSharedPreferenceLoginModel() {
        try {
            // A missing key yields "", which the check treats like an empty stored string and
            // answers with null. Callers must handle null in either case.
            String loginModel = settings.getString(getLoginInfo(), "");
            if (loginModel != null && !loginModel.equalsIgnoreCase("")) {
                return gson.fromJson(loginModel, LoginModel.class);
            } else return null;
        } catch (JsonSyntaxException e) {
            // Only malformed JSON is caught; the method then logs the trace and returns null, so a
            // corrupt entry behaves like a missing one.
            e.printStackTrace();
            return null;
        }
    }

    public String getSharedPreferencePinCode() {
        try {
            String pinCode = settings.getString(getPIN_CODE(), "");
            // For example, a missing key or a stored "" both return "0000", so an unset PIN and an
            // empty PIN look the same to callers.
            if (pinCode != null && !pinCode.equalsIgnoreCase("")) {
                return pinCode;
            } else return "0000";
        } catch (Exception e) {
            e.printStackTrace();
            return "0000";
        }
    }

    /**
     * Defaults to 10.
     */
    public int getSharedPreferenceOSDTime() {
        // The catch covers getInt throwing ClassCastException when the key holds a value of
        // another type.
        int osdtime = 10;
        try {
            osdtime = settings.getInt(OSD_TIME, 10);
        } catch (Exception e) {
            osdtime = 10;
        }
        return osdtime;
    }

    public String getSharedPreferenceMacAddress() {
        String macAddress = null;
        try {
            // Returns null for a missing or empty value, unlike getSharedPreferenceThemeUrl, which
            // returns "".
            macAddress = settings.getString(MAC_ADDRESS, "");
            if (macAddress != null && !macAddress.isEmpty()) {
                return macAddress;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public String getSharedPreferenceLanguage() {
        String language = null;
        try {
            language = settings.getString(LANGUAGE, "");
            // Logs the value read on every call.
            Log.e("TAG", " #### Get Language: ### " + language);
            if (language != null && !language.isEmpty()) {
                return language;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public AppInfoModel getSharedPreferenceAppInfo() {
        try {
            String appInfoModel = settings.getString(getAppInfoModel(), "");
            if (appInfoModel != null && !appInfoModel.isEmpty()) {
                // Any failure, including malformed JSON, falls to the catch and yields null, the
                // same as a missing entry.
                return gson.fromJson(appInfoModel, AppInfoModel.class);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public int getSharedPreferenceCurrentPlaylist() {
        int playlistPos = 0;
        try {
            // getInt returns the stored int, or 0 when the key is absent. The catch returns 0 if
            // the key holds a non-int.
            playlistPos = settings.getInt(getCurrentPlayList(), 0);
        } catch (Exception e) {
            playlistPos = 0;
        }
        return playlistPos;
    }

    public List<String> getSharedPreferenceRecentMovies() {
        List<String> recentMovies;
        try {
            // A missing key gives "", which takes the empty-list branch. Each call builds a new
            // list, so changes to it are not saved until passed back to
            // setSharedPreferenceRecentMovies.
            String json = settings.getString(getRecentMovies(), "");
            if (json != null && !json.isEmpty()) {
                // The anonymous TypeToken subclass carries the generic type List<String>; a plain
                // List.class would lose it.
                recentMovies = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } else {
                recentMovies = new ArrayList<>();
            }
        } catch (Exception e) {
            recentMovies = new ArrayList<>();
        }
        return recentMovies;
    }

    public List<String> getSharedPreferenceRecentSeries() {
        List<String> recentSeries;
        try {
            String json = settings.getString(getRecentSeries(), "");
            if (json != null && !json.isEmpty()) {
                // The same pattern as recent movies, under the mainplaylist_id-scoped series key.
                recentSeries = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } else {
                recentSeries = new ArrayList<>();
            }
        } catch (Exception e) {
            recentSeries = new ArrayList<>();
        }
        return recentSeries;
    }

    public List<SeriesModel> getSharedPreferenceFavSeries() {
        List<SeriesModel> favSeries;
        try {
            String json = settings.getString(getFAV_SERIES(), "");
            if (json != null && !json.isEmpty()) {
                // Rebuilds SeriesModel objects from the stored JSON. Entries that are not valid
                // JSON raise an exception, and the catch returns an empty list.
                favSeries = gson.fromJson(json, new TypeToken<List<SeriesModel>>() {
                }.getType());
            } else {
                favSeries = new ArrayList<>();
            }
        } catch (Exception e) {
            favSeries = new ArrayList<>();
        }
        return favSeries;
    }

    public List<MovieModel> getSharedPreferenceFavMovies() {
        List<MovieModel> favMovies;
        try {
            String json = settings.getString(getFAV_MOVIES(), "");
            if (json != null && !json.isEmpty()) {
                // A parse failure drops the whole stored list for this call rather than skipping
                // bad items.
                favMovies = gson.fromJson(json, new TypeToken<List<MovieModel>>() {
                }.getType());
            } else {
                favMovies = new ArrayList<>();
            }
        } catch (Exception e) {
            favMovies = new ArrayList<>();
        }
        return favMovies;
    }

    public List<EPGChannel> getSharedPreferenceFavChannels() {
        List<EPGChannel> favChannels;
        try {
            String json = settings.getString(getFavChannels(), "");
            if (json != null && !json.isEmpty()) {
                // Each call parses the entire JSON string again; callers reading often may want to
                // hold the result.
                favChannels = gson.fromJson(json, new TypeToken<List<EPGChannel>>() {
                }.getType());
            } else {
                favChannels = new ArrayList<>();
            }
        } catch (Exception e) {
            favChannels = new ArrayList<>();
        }
        return favChannels;
    }

    /**
     * Reads the entry as the List<EPGChannel> that the matching setter writes.
     */
    public List<EPGChannel> getSharedPreferenceRecentChannels() {
        // Both this method and getSharedPreferenceRecentChannelsString read the same key; only
        // this one parses it.
        List<EPGChannel> recentChannels;
        try {
            String json = settings.getString(getRecentChannels(), "");
            if (json != null && !json.isEmpty()) {
                recentChannels = gson.fromJson(json, new TypeToken<List<EPGChannel>>() {
                }.getType());
            } else {
                recentChannels = new ArrayList<>();
            }
        } catch (Exception e) {
            recentChannels = new ArrayList<>();
        }
        return recentChannels;
    }

    public String getSharedPreferenceRecentChannelsString() {
        String recentChannels;
        try {
            // Returns the stored JSON text as is, with no parsing, so malformed content passes
            // through. A missing or empty value gives "".
            String json = settings.getString(getRecentChannels(), "");
            if (json != null && !json.isEmpty()) {
                recentChannels = json;
            } else {
                recentChannels = "";
            }
        } catch (Exception e) {
            recentChannels = "";
        }
        return recentChannels;
    }

    public String getSharedPreferenceFavChannelsString() {
        String favChannels;
        try {
            // Raw JSON of the favourite channel list for the current mainplaylist_id, or "" when
            // none is stored.
            String json = settings.getString(getFavChannels(), "");
            if (json != null && !json.isEmpty()) {
                favChannels = json;
            } else {
                favChannels = "";
            }
        } catch (Exception e) {
            favChannels = "";
        }
        return favChannels;
    }

    public List<String> getSharedPreferenceFavRadioChannels() {
        List<String> channels;
        try {
            // Reads what setSharedPreferenceRadioChannels wrote under the firstServer-scoped key.
            String json = settings.getString(getFavRadioChannels(), "");
            if (json != null && !json.isEmpty()) {
                channels = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } else {
                channels = new ArrayList<>();
            }
        } catch (Exception e) {
            channels = new ArrayList<>();
        }
        return channels;
    }

    public int getSharedPreferenceThemePosition() {
        int themePos = 0;
        try {
            themePos = settings.getInt(THEME_POS, 0);
        } catch (Exception e) {
            themePos = 0;
        }
        return themePos;
    }

    public String getSharedPreferenceThemeUrl() {
        String themeUrl = "";
        try {
            // Returns "" both for a missing key and for a stored empty string.
            themeUrl = settings.getString(THEME_URL, "");
            if (themeUrl != null && !themeUrl.isEmpty()) {
                return themeUrl;
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String getSharedPreferenceTimeFormat() {
        String timeFormat = "12";
        try {
            // Reads with a default of "" and not "12", so the empty check below covers both cases.
            // A missing entry or a stored "" both return "12", while a stored "24" returns "24".
            timeFormat = settings.getString(TIME_FORMAT, "");
            if (timeFormat != null && !timeFormat.isEmpty()) {
                return timeFormat;
            }
        } catch (Exception e) {
        }
        return "12";
    }

    public int getSharedPreferenceLiveCategoryPos() {
        int liveCategoryPos = 3;
        try {
            // Both branches read the same key with default 3. If MyApp.stalker is null, equals
            // throws, and the catch also gives 3.
            if (MyApp.stalker.equals("1")){

                liveCategoryPos = settings.getInt(getLiveCategoryPos(), 3);

            }
            else{
                liveCategoryPos = settings.getInt(getLiveCategoryPos(), 3);

            }
        } catch (Exception e) {
            liveCategoryPos = 3;
        }
        return liveCategoryPos;
    }

    public int getSharedPreferenceRadioCategoryPos() {
        int radioCategoryPos = 2;
        try {
            // The default depends on MyApp.stalker. With "1" and nothing stored, the result is 2;
            // with "0" and nothing stored, it is 1. A stored value wins in both cases. A null
            // MyApp.stalker throws, and the catch returns 2.
            if (MyApp.stalker.equals("1")){
                radioCategoryPos = settings.getInt(getRadioCategoryPos(), 2);

            }
            else{
                radioCategoryPos = settings.getInt(getRadioCategoryPos(), 1);

            }
        } catch (Exception e) {
            radioCategoryPos = 2;
        }
        return radioCategoryPos;
    }


    public int getSharedPreferenceMovieCategoryPos() {
        int movieCategoryPos = 2;
        try {
            // A default of 2 applies when the current firstServer suffix has no stored movie
            // category position.
            movieCategoryPos = settings.getInt(getMovieCategoryPos(), 2);
        } catch (Exception e) {
            movieCategoryPos = 2;
        }
        return movieCategoryPos;
    }

    public int getSharedPreferenceSeriesCategoryPos() {
        int seriesCategoryPos = 2;
        try {
            // Same default of 2 as movies, under a separate per-server key.
            seriesCategoryPos = settings.getInt(getSeriesCategoryPos(), 2);
        } catch (Exception e) {
            seriesCategoryPos = 2;
        }
        return seriesCategoryPos;
    }

    public int getSharedPreferenceChannelPos() {
        int channelPos = 0;
        try {
            // 0 is returned both when nothing is stored and when the stored value is not an int.
            channelPos = settings.getInt(getChannelPos(), 0);
        } catch (Exception e) {
            channelPos = 0;
        }
        return channelPos;
    }

    public int getSharedPreferenceRadioChannelPos() {
        int radioChannelPos = 0;
        try {
            radioChannelPos = settings.getInt(getRadioChannelPos(), 0);
        } catch (Exception e) {
            radioChannelPos = 0;
        }
        return radioChannelPos;
    }

    public int getSharedPreferenceExternalPlayer() {
        int externalPlayerPos = 0;
        try {
            externalPlayerPos = settings.getInt(getExternalPlayer(), 0);
        } catch (Exception e) {
            externalPlayerPos = 0;
        }
        return externalPlayerPos;
    }

    public int getSharedPreferenceSort() {
        int sortPos = 0;
        try {
            // The sort index is scoped per firstServer; 0 is the default.
            sortPos = settings.getInt(getSORT(), 0);
        } catch (Exception e) {
            sortPos = 0;
        }
        return sortPos;
    }

    public List<String> getSharedPreferenceInvisibleVodCategory() {
        List<String> categoryIds;
        try {
            // Invisible VOD categories for the current firstServer; an empty result means nothing
            // is hidden.
            String json = settings.getString(getInvisibleVodCategories(), "");
            if (json != null && !json.isEmpty()) {
                categoryIds = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } else {
                categoryIds = new ArrayList<>();
            }
        } catch (Exception e) {
            categoryIds = new ArrayList<>();
        }
        return categoryIds;
    }

    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        List<String> categoryIds;
        try {
            // Same read-and-parse pattern as the VOD list, keyed for live categories.
            String json = settings.getString(getInvisibleLiveCategories(), "");
            if (json != null && !json.isEmpty()) {
                categoryIds = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } else {
                categoryIds = new ArrayList<>();
            }
        } catch (Exception e) {
            categoryIds = new ArrayList<>();
        }
        return categoryIds;
    }

    public List<String> getSharedPreferenceInvisibleRadioCategory() {
        List<String> categoryIds;
        try {
            // Read-and-parse of the radio category list under its firstServer-scoped key; an empty
            // list comes back when nothing is stored or the JSON cannot be parsed.
            String json = settings.getString(getInvisibleRadioCategories(), "");
            if (json != null && !json.isEmpty()) {
                categoryIds = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } else {
                categoryIds = new ArrayList<>();
            }
        } catch (Exception e) {
            categoryIds = new ArrayList<>();
        }
        return categoryIds;
    }

    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        List<String> categoryIds;
        try {
            // Series variant of the hidden-category read; falls back to an empty list.
            String json = settings.getString(getInvisibleSeriesCategories(), "");
            if (json != null && !json.isEmpty()) {
                categoryIds = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } else {
                categoryIds = new ArrayList<>();
            }
        } catch (Exception e) {
            categoryIds = new ArrayList<>();
        }
        return categoryIds;
    }


    public int getSharedPreferenceVodOrder() {
        int vodOrder = 0;
        try {
            // 0 is returned when no VOD order has been stored for this server.
            vodOrder = settings.getInt(getVodOrder(), 0);
        } catch (Exception e) {
            vodOrder = 0;
        }
        return vodOrder;
    }

    public int getSharedPreferenceSeriesOrder() {
        int seriesOrder = 0;
        try {
            seriesOrder = settings.getInt(getSeriesOrder(), 0);
        } catch (Exception e) {
            seriesOrder = 0;
        }
        return seriesOrder;
    }

    public List<RecentSeriesEp> getSharedPreferencePositionModel() {
        List<RecentSeriesEp> positionModel;
        try {
            // Parses into a new list on each call; changes must be written back with
            // setSharedPreferencePositionModel.
            String positionModelString = settings.getString(getPositionModel(), "");
            if (positionModelString != null && !positionModelString.isEmpty()) {
                positionModel = gson.fromJson(positionModelString, new TypeToken<List<RecentSeriesEp>>() {
                }.getType());
            } else {
                positionModel = new ArrayList<>();
            }
        } catch (Exception e) {
            positionModel = new ArrayList<>();
        }
        return positionModel;
    }

    public List<UrlsModel> getSharedPreferenceAddedPortals() {
        List<UrlsModel> portals;
        try {
            // Unscoped key, so the same portal list comes back whatever server or playlist is
            // current.
            String portalsString = settings.getString(ADDED_PORTALS, "");
            if (portalsString != null && !portalsString.isEmpty()) {
                portals = gson.fromJson(portalsString, new TypeToken<List<UrlsModel>>() {
                }.getType());
            } else {
                portals = new ArrayList<>();
            }
        } catch (Exception e) {
            portals = new ArrayList<>();
        }
        return portals;
    }

    public List<RecentSeriesEp> getSharedPreferenceRecentSeriesEp() {
        List<RecentSeriesEp> recentSeriesEp;
        try {
            // Keyed on firstServer, so switching servers shows another recent-episode list.
            String json = settings.getString(getRecentSeriesEp(), "");
            if (json != null && !json.isEmpty()) {
                recentSeriesEp = gson.fromJson(json, new TypeToken<List<RecentSeriesEp>>() {
                }.getType());
            } else {
                recentSeriesEp = new ArrayList<>();
            }
        } catch (Exception e) {
            recentSeriesEp = new ArrayList<>();
        }
        return recentSeriesEp;
    }

    public JSONObject getSharedPreferenceEPG() {
        try {
            String epgObject = settings.getString(EPG_OBJECT, "");
            // A missing or empty entry gives a new empty JSONObject. Otherwise the text is parsed,
            // and a parse failure lands in the catch, which also returns an empty object. Callers
            // therefore always get a non-null object.
            if (epgObject != null && epgObject.equalsIgnoreCase("")) {
                return new JSONObject();
            } else {
                return new JSONObject(epgObject);
            }
        } catch (Exception e) {
            return new JSONObject();
        }

    }

    public String getSharedPreferenceLastXmlDate() {
        String date;
        try {
            date = settings.getString(LAST_XML_DATE, "");
            // An empty or missing date becomes null, so callers test for null here, whereas
            // getSharedPreferenceLastM3uDate returns "" instead.
            if (date != null && date.equalsIgnoreCase("")) {
                date = null;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    public String getSharedPreferenceLastM3uDate() {
        String lastm3udate;
        try {
            lastm3udate = settings.getString(getLastM3uDate(), "");
            // A missing key already yields ""; this branch only normalises, so the method returns
            // "" or the stored date.
            if (lastm3udate == null || lastm3udate.isEmpty()) {
                lastm3udate = "";
            }
        } catch (Exception e) {
            lastm3udate = "";
        }

        return lastm3udate;
    }

    public void setSharedPreferenceTerms(boolean is_terms) {
        SharedPreferences.Editor editor = settings.edit();
        // A boolean under the literal key "terms_key", shared by every server.
        editor.putBoolean("terms_key", is_terms);
        editor.apply();
    }

    public boolean getSharedPreferenceTerms() {
        boolean is_terms = false;
        try {
            // A missing key or a non-boolean value both give false.
            is_terms = settings.getBoolean("terms_key", false);
        } catch (Exception e) {
        }
        return is_terms;
    }

    public void clearAll() {
        SharedPreferences.Editor editor = settings.edit();
        // Removes every entry in the file: all firstServer and mainplaylist_id scoped entries,
        // added portals, EPG, PIN and flags. Afterwards the getters return their defaults, such as
        // "0000" for the PIN and empty lists. The clear takes effect in memory at once, while
        // apply() writes to disk later.
        editor.clear();
        editor.apply();
    }

    public void setSharedPreferencePlaylistname(String playlistName) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored unscoped under "playlist_name"; read back with "" as the default.
        editor.putString("playlist_name", playlistName);
        editor.apply();
    }

    public String getSharedPreferencePlaylistname() {
        String playlistname = "";
        try {
            playlistname = settings.getString("playlist_name", "");
        } catch (Exception e) {
        }
        return playlistname;
    }

    public void setSharedPreferenceAllLiveChannels(String allChannels, String key) {
        SharedPreferences.Editor editor = settings.edit();
        // The caller picks the key, which lives in the same file as the fixed keys. A key such as
        // "pos" or "playlist_name" would overwrite that entry.
        editor.putString(key, allChannels);
        editor.apply();
    }

    public String getSharedPreferenceAllLiveChannels(String key) {
        String value = "";
        try {
            // Read with the same caller-supplied key that was used to write; a missing key gives
            // "".
            value = settings.getString(key, "");
        } catch (Exception e) {
        }
        return value;
    }

    public void setAllvodCategoryplaylist(String value, String key) {
        SharedPreferences.Editor editor = settings.edit();
        // Stores a caller-keyed string in the shared file, like
        // setSharedPreferenceAllLiveChannels.
        editor.putString(key, value);
        editor.apply();
    }

    public String getAllvodCategoryplaylist(String key) {
        String value = "";
        try {
            // Returns "" when the given key has no value.
            value = settings.getString(key, "");
        } catch (Exception e) {
        }
        return value;
    }

    public void setSharedPreferenceTodayDate(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored as a plain string; no date format is checked here.
        editor.putString("today_date", value);
        editor.apply();
    }

    public String getSharedPreferenceTodayDate() {
        String value = "";
        try {
            value = settings.getString("today_date", "");
        } catch (Exception e) {
        }
        return value;
    }


    public void setLoadPlaylistdate(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Kept under "load_date", separate from "today_date" above.
        editor.putString("load_date", value);
        editor.apply();
    }

    public String getLoadPlaylistdate() {
        String value = "";
        try {
            value = settings.getString("load_date", "");
        } catch (Exception e) {
        }
        return value;
    }

    public void setSharedPreferencefocuspos(int pos) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped int under "focus_pos"; defaults to 0 on read.
        editor.putInt("focus_pos", pos);
        editor.apply();
    }

    public int getSharedPreferencefocuspos() {
        int pos = 0;
        try {
            pos = settings.getInt("focus_pos", 0);
        } catch (Exception e) {
        }
        return pos;
    }

    public void setEndOfVideo(String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("end_of_vd", value);
        editor.apply();
    }

    public String getEndOfVideo() {
        String value = "Back To Page";
        try {
            // The default applies only when the key is absent. A stored "" is returned as "",
            // since getString uses its default only for missing keys.
            value = settings.getString("end_of_vd", "Back To Page");
        } catch (Exception e) {
        }
        return value;
    }

    public void setEndOfVideoSeries(String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("end_of_vd_series", value);
        editor.apply();
    }

    public String getEndOfVideoSeries() {
        String value = "Play Next Episode";
        try {
            // Series playback keeps its own end-of-video choice under "end_of_vd_series",
            // defaulting to "Play Next Episode".
            value = settings.getString("end_of_vd_series", "Play Next Episode");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Stores a String under the literal "osd_time", apart from the int under OSD_TIME.
     */
    public void setOsdTimeout(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Values are strings; callers must parse them to use them as numbers.
        editor.putString("osd_time", value);
        editor.apply();
    }

    /**
     * Defaults to "2".
     */
    public String getOsdTimeout() {
        String value = "2";
        try {
            // The catch keeps "2" if the key holds a non-string value.
            value = settings.getString("osd_time", "2");
        } catch (Exception e) {
        }
        return value;
    }

    public void setsubtitleSize(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // The size is kept as text under "text_size"; "Default" is returned when unset.
        editor.putString("text_size", value);
        editor.apply();
    }

    public String getsubtitleSize() {
        String value = "Default";
        try {
            value = settings.getString("text_size", "Default");
        } catch (Exception e) {
        }
        return value;
    }


    public void setEnableChannelsUpDown(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Strings such as "Yes" are stored instead of booleans, so callers compare text.
        editor.putString("channels_up_down", value);
        editor.apply();
    }

    public String getEnableChannelsUpDown() {
        String value = "Yes";
        try {
            value = settings.getString("channels_up_down", "Yes");
        } catch (Exception e) {
        }
        return value;
    }

    public void setTimeFormat_st(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Separate from TIME_FORMAT. Here a stored "" is returned as "", while
        // getSharedPreferenceTimeFormat maps "" to "12".
        editor.putString("time_format_st", value);
        editor.apply();
    }

    public String getTimeFormat_st() {
        String value = "12";
        try {
            value = settings.getString("time_format_st", "12");
        } catch (Exception e) {
        }
        return value;
    }

    public void setwatch_indicator(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Another Yes/No style flag stored as text under "watch_ind".
        editor.putString("watch_ind", value);
        editor.apply();
    }

    public String getwatch_indicator() {
        String value = "Yes";
        try {
            value = settings.getString("watch_ind", "Yes");
        } catch (Exception e) {
        }
        return value;
    }

    public void setall_live_channel(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored under "all_live"; the getter defaults to "Yes" when absent.
        editor.putString("all_live", value);
        editor.apply();
    }

    public String getall_live_channel() {
        String value = "Yes";
        try {
            value = settings.getString("all_live", "Yes");
        } catch (Exception e) {
        }
        return value;
    }

    public void setm_player1(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Default on read is the text "Player 2"; callers compare the stored label directly.
        editor.putString("m_player1", value);
        editor.apply();
    }

    public String getm_player1() {
        String value = "Player 2";
        try {
            value = settings.getString("m_player1", "Player 2");
        } catch (Exception e) {
        }
        return value;
    }

    public void setshow_rat(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Kept under "show_rating" with a "Yes" default.
        editor.putString("show_rating", value);
        editor.apply();
    }

    public String getshow_rat() {
        String value = "Yes";
        try {
            value = settings.getString("show_rating", "Yes");
        } catch (Exception e) {
        }
        return value;
    }

    public void setsubtitleTextcolor(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // The colour is stored as a name string; "white" is returned when unset.
        editor.putString("text_color", value);
        editor.apply();
    }


    public String getsubtitleTextcolor() {
        String value = "white";
        try {
            value = settings.getString("text_color", "white");
        } catch (Exception e) {
        }
        return value;
    }


    public void setdefaultPortal(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored under "def_portal"; "" is returned when none is set.
        editor.putString("def_portal", value);
        editor.apply();
    }

    public String getdefaultPortal() {
        String value = "";
        try {
            value = settings.getString("def_portal", "");
        } catch (Exception e) {
        }
        return value;
    }

    public void setBrightness(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Brightness and its progress value are strings. Callers parse them, and a non-numeric
        // stored text would only fail there.
        editor.putString("brightness", value);
        editor.apply();
    }

    public String getBrightness() {
        String value = "0";
        try {
            value = settings.getString("brightness", "0");
        } catch (Exception e) {
        }
        return value;
    }

    public void setBrightness_progress(String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("brightness_progress", value);
        editor.apply();
    }

    public String getBrightness_progress() {
        String value = "100";
        try {
            // Defaults to "100" when no progress value is stored, while brightness itself defaults
            // to "0".
            value = settings.getString("brightness_progress", "100");
        } catch (Exception e) {
        }
        return value;
    }

    public void setSharedPreferenceLiveCategoryName(String categoryName) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped, unlike the live category position, so one category name is shared across
        // servers.
        editor.putString("cat_name", categoryName);
        editor.apply();
    }

    public String getSharedPreferenceLiveCategoryName() {
        String categoryName = "";
        try {
            categoryName = settings.getString("cat_name", "");
        } catch (Exception e) {
        }
        return categoryName;
    }

    public void setShowAllHide(boolean hideAll) {
        SharedPreferences.Editor editor = settings.edit();
        // Boolean flag under "hide_all"; false when absent or of another type.
        editor.putBoolean("hide_all", hideAll);
        editor.apply();
    }

    public boolean getShowAllHide() {
        boolean hide_all = false;
        try {
            hide_all = settings.getBoolean("hide_all", false);
        } catch (Exception e) {
        }
        return hide_all;
    }

    public void setSeason_number(String season) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored under "season_name", and the getter falls back to "Season 1".
        editor.putString("season_name", season);
        editor.apply();
    }

    public String getSeason_number() {
        String season = "Season 1";
        try {
            season = settings.getString("season_name", "Season 1");
        } catch (Exception e) {
        }
        return season;
    }

    public void setLastPortalSelect(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Portal id kept as a string; "0" is returned when nothing is stored.
        editor.putString("portal_id", value);
        editor.apply();
    }

    public String getLastPortalSelect() {
        String id = "0";
        try {
            id = settings.getString("portal_id", "0");
        } catch (Exception e) {
        }
        return id;
    }

    public void setLastPortalSelectError(String id) {
        SharedPreferences.Editor editor = settings.edit();
        // Kept apart from "portal_id" under its own key, with the same "0" default.
        editor.putString("portal_id_error", id);
        editor.apply();
    }

    public String getLastPortalSelectError() {
        String id = "0";
        try {
            id = settings.getString("portal_id_error", "0");
        } catch (Exception e) {
        }
        return id;
    }

    public void setlistview_movie(String value) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored under "listview_vod"; "No" is returned when no value has been set.
        editor.putString("listview_vod", value);
        editor.apply();
    }

    public String getlistview_movie() {
        String vod = "No";
        try {
            vod = settings.getString("listview_vod", "No");
        } catch (Exception e) {
        }
        return vod;
    }


}
