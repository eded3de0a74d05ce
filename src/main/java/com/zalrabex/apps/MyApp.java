/*
 * Holds process-wide state for an Android app. On start it records landscape-normalised screen
 * geometry and the device's UTC offset, and it creates an ApiClient. After that it acts as a
 * static holder for category, movie, series, channel and EPG lists, which other screens read and
 * write directly. The static fields have no synchronisation, so callers must stay on one thread or
 * coordinate among themselves. listTimer repeatedly starts MyTestService from a main-thread
 * Handler, and the instance helpers hold M3U-parsed lists and the last M3U date.
 */
package com.zalrabex.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.zalrabex.activity.home.MyTestService;
import com.zalrabex.epg.EPGData;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EpisodeModel;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.LoginModel;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.SeasonModel;
import com.zalrabex.models.SeriesModel;
import com.zalrabex.utils.Utils;

import jalriren.ApiClient;
import jalriren.Jalriren;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import m3u.iptv.parser.M3UItem;

import org.json.JSONObject;

/**
 * MultiDexApplication sets up multidex loading before onCreate runs, so the app can exceed the
 * single-dex method limit on older platforms.
 */
public class MyApp extends MultiDexApplication {
    /**
     * Media-type codes shared across screens, with NO_MEDIA_TYPE (-1) marking that no type
     * applies.
     */
    public static final int CHANNEL_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int SERIES_TYPE = 2;
    public static final int NO_MEDIA_TYPE = -1;

    /**
     * Assigned in onCreate; getInstance and getAppResources both read it.
     */
    public static MyApp instance;
    public static SeriesModel series_model;
    public static MovieModel vod_model;
    public static List<CategoryModel> vod_categories = new ArrayList<>();
    public static List<CategoryModel> live_categories = new ArrayList<>();
    public static List<CategoryModel> series_categories = new ArrayList<>();
    public static List<CategoryModel> radio_categories = new ArrayList<>();
    public static List<MovieModel> recentMovieModels = new ArrayList<>();
    public static List<MovieModel> movieModels = new ArrayList<>();
    public static  List<MovieModel> movieModelsSearch = new ArrayList<>();
    public static  List<MovieModel> current_movies = new ArrayList<>();
    public static  List<EpisodeModel> episodeModels = new ArrayList<>();
    public static  List<MovieModel> moviesToSearch = new ArrayList<>();
    public static List<EPGChannel> favChannels = new ArrayList<>();
    public static List<SeriesModel> seriesToSearch = new ArrayList<>();
    public static List<MovieModel> favMovieModels = new ArrayList<>();

    public static List<SeriesModel> seriesModels = new ArrayList<>();
    public static List<SeriesModel> seriesModelsSearch = new ArrayList<>();
    public static List<SeriesModel> recentSeriesModels = new ArrayList<>();
    public static List<SeriesModel> favSeriesModels = new ArrayList<>();
    /**
     * Unlike the lists around it, this one has no initialiser and stays null until something
     * assigns it.
     */
    public static List<SeriesModel> selectedSeriesModelList;
    public static List<FullModel> fullModels_filter = new ArrayList<>();
    public static List<FullModel> fullModels = new ArrayList<>();
    public static List<EPGChannel> allChannels = new ArrayList<>();
    public static List<EPGChannel> allRadioChannels = new ArrayList<>();
    public static List<EPGChannel> epgChannels = new ArrayList<>();
    public static List<EPGData> epgDatas = new ArrayList<>();
    public static List<EPGData> epgDataFilter = new ArrayList<>();
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> Radio_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();

   public static int Total_item;
    public static JSONObject epg_id_obj = new JSONObject();
    public static String season_name = "";
    public static int language_pos = 0;
    public static boolean is_vod = false;
    public static boolean is_home_live = false;
   public static  boolean is_m3u = false;
   public static  boolean is_first_at_date = true;
   public static int num_server = 1;
    public static FirstServer firstServer = FirstServer.first;
    public static int count = 0;
    public static List<MovieModel> subMovieModels = new ArrayList<>();
   public static int playmoviepos = 0;


    /**
     * A Handler built without a Looper binds to the thread constructing the application, so
     * listTimer's runnable runs on that thread's queue.
     */
    private Handler handler= new Handler();
    /**
     * Assigned by listTimer; the lambda reposts itself through runNextTicker and removes itself by
     * this same reference.
     */
    private Runnable runnable;
    public static boolean next_play_vd = false;
    public static boolean buy_pro_reload = false;
    public static String stalker = "0";
    public static String show_all_live = "0";
    public static int Load_page = 1;
    public static String server_path = "https://portal.example/";
    public static String server_path_main = "https://portal.example/api/api_v106/";
    public static String setting_qr_path = "https://portal.example/admin/userindex/ZGV2aWNl";
    public static String is_trail;
    public static String mac_address;
    public static String pass;
    public static String serverUrl;
    public static String user;
    public static String back_osd= "";
    public static String playlist_id = "";
    public static String mainplaylist_id;
    public static String status;
    public static String active_cons;
    public static String max_cons;
    public static String Screen_resolution = "";
    public static LoginModel loginModel;
    public static boolean is_data_loaded = false;
    public static String version_name;
    public static String version_str;
    public static boolean noLocalData = false;
    public static boolean showfullLive = false;
    public static boolean array_blank = false;
    public static boolean all_load_success = false;
    /**
     * Set by getTimeZone to the current UTC offset in whole minutes, as a string.
     */
    public static String time_zone;
    public static boolean exoplayer_on = true;
    public static boolean ijkPlayer_on = false;
    public static boolean Expired_portal = true;
    public static boolean gridview = false;
    //real screen size
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    //Item
    public static int ITEM_V_WIDTH;
    public static int ITEM_V_HEIGHT;

    public static int SURFACE_WIDTH;
    public static int SURFACE_HEIGHT;

    public static int EPG_WIDTH;
    public static int EPG_HEIGHT;
    public static int EPG_TOP;
    public static int EPG_RIGHT;

    public static int top_margin;
    public static int right_margin;
   public static  int channel_size;

    public static int total_item_epg_program = 1;
    /**
     * Null until onCreate creates the client; getJalriren returns whatever is stored.
     */
    private ApiClient jalriren;

    /**
     * These start empty, and the setters below replace the reference rather than copying elements.
     */
    private List<M3UItem> m3UChannelsItems = new ArrayList<>();
    private List<M3UItem> m3UVideosItems = new ArrayList<>();
    private List<M3UItem> m3USeriesItems = new ArrayList<>();
    private List<SeasonModel> seasonItems = new ArrayList<>();
    private List<SeriesModel> seriesItems = new ArrayList<>();

   public static EPGChannel epgChannel;

    /**
     * instance is set before the measurements so static helpers can reach the app. getScreenSize
     * needs this object as a working Context for getSystemService and dp conversion.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        getScreenSize();
        getTimeZone();
        jalriren = Jalriren.newApiClient();
    }

    /**
     * The first run happens immediately with count 1, and each later run comes 60 s after the
     * previous one. The service therefore starts at counts 3, 8 and 12, about 120 s, 420 s and 660
     * s after the call. At count 21 (about 1200 s) the timer stops. count is static and never
     * reset here, so a later call continues from the current value.
     */
    public void listTimer(){
      runnable = () -> {
          count++;
          if (count == 3){
              onStartService();
          }else if (count == 8){
              onStartService();
          }else if (count == 12){
              onStartService();
          }else if (count > 20){
              handler.removeCallbacks(runnable);
              return;
          }
          runNextTicker();
      };
      runnable.run();

    }

    /**
     * postAtTime uses the uptime clock, which pauses during deep sleep, so the 60 s gap can
     * stretch while the device sleeps.
     */
    private void runNextTicker() {
        long when = SystemClock.uptimeMillis() + 60000; // 60 seconds
        handler.postAtTime(runnable, when);
    }

    /**
     * An explicit Intent targets MyTestService directly; if the service is already running, each
     * call delivers another start command to the existing instance.
     */
    public void onStartService(){
        startService(new Intent(this, MyTestService.class));
    }

    /**
     * Returns the object stored by onCreate; when called before that, it stores and returns a
     * newly constructed MyApp instead.
     */
    public static MyApp getInstance() {
        if (instance == null) {
            instance = new MyApp();
        }
        return instance;
    }

    public ApiClient getJalriren() {
        return jalriren;
    }

    /**
     * getOffset includes daylight saving at the current instant, and dividing by 60000 converts it
     * to minutes. For example, UTC+5:30 is 19800000 ms, giving "330", and UTC-5 gives "-300".
     */
    private void getTimeZone() {
        Date date = new Date();
        TimeZone tz = TimeZone.getDefault();
        int offsetInMillis = tz.getOffset(date.getTime());
        offsetInMillis = offsetInMillis / 60000;
        time_zone = String.valueOf(offsetInMillis);
    }

    /**
     * For example, a 1080x1920 portrait report is swapped to 1920x1080. That gives SURFACE
     * 640x416, EPG_WIDTH 480, EPG_HEIGHT 312, EPG_TOP 135 and EPG_RIGHT 96.
     */
    private void getScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().
                getMetrics(displayMetrics);
        SCREEN_WIDTH = displayMetrics.widthPixels;
        SCREEN_HEIGHT = displayMetrics.heightPixels;
        // The swap makes the layout sizes below come out the same whichever orientation the
        // display reports.
        if (SCREEN_WIDTH < SCREEN_HEIGHT) {
            SCREEN_WIDTH = displayMetrics.heightPixels;
            SCREEN_HEIGHT = displayMetrics.widthPixels;
        }

        SURFACE_WIDTH = SCREEN_WIDTH / 3;
        SURFACE_HEIGHT = (int) (SURFACE_WIDTH * 0.65);

        top_margin = 0;
        right_margin = 0;

        // Multiplying before dividing keeps integer precision: 1920*7/10 is 1344. If 60dp converts
        // to 120px, that leaves 1224; divided across five items that is 244, and the height
        // becomes (int)(244*1.6) = 390.
        ITEM_V_WIDTH = SCREEN_WIDTH * 7 / 10 - Utils.dp2px(this, 60);
        ITEM_V_WIDTH = ITEM_V_WIDTH / 5;
        ITEM_V_HEIGHT = (int) (ITEM_V_WIDTH * 1.6);

        EPG_WIDTH = SCREEN_WIDTH / 4;
        EPG_HEIGHT = (int) (EPG_WIDTH * 0.65);
        EPG_TOP = SCREEN_HEIGHT / 8;
        EPG_RIGHT = SCREEN_WIDTH / 20;

    }


    /**
     * Flag 0 asks for basic package data only; versionName is read from this app's own package
     * entry.
     */
    public void loadVersion(){
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_name = pInfo.versionName;
    }


    /**
     * Above API 11 this installs a thread policy that permits every operation, so StrictMode stops
     * flagging disk or network access on the calling thread. Other threads keep their own policy.
     */
    public void versionCheck(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Depends on instance having been set by onCreate or getInstance.
     */
    public static Resources getAppResources() {
        return instance.getResources();
    }

    /**
     * The internal files directory is used only when storage is both unmounted and removable.
     * Unmounted but non-removable storage still yields the external path.
     */
    public static File getDefaultAssetsPath(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && isExternalStorageRemovable()) {
            // External storage not mounted
            return context.getFilesDir();
        }

        return getExternalDir(context);
    }

    /**
     * Returns true, meaning removable, when Utils.isGingerbreadOrLater is false. Otherwise it
     * defers to the platform's answer.
     */
    public static boolean isExternalStorageRemovable() {
        if (Utils.isGingerbreadOrLater()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    /**
     * Builds a new File for the primary external storage root from its path string.
     */
    public static File getExternalDir(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Getters return the stored list itself, so a caller mutating the result changes the state
     * held here.
     */
    public List<M3UItem> getM3UChannelsItems() {
        return m3UChannelsItems;
    }

    public void setM3UChannelsItems(List<M3UItem> m3UChannelsItems) {
        this.m3UChannelsItems = m3UChannelsItems;
    }

    public List<M3UItem> getM3UVideosItems() {
        return m3UVideosItems;
    }

    public void setM3UVideosItems(List<M3UItem> m3UVideosItems) {
        this.m3UVideosItems = m3UVideosItems;
    }

    public List<M3UItem> getM3USeriesItems() {
        return m3USeriesItems;
    }

    public void setM3USeriesItems(List<M3UItem> m3USeriesItems) {
        this.m3USeriesItems = m3USeriesItems;
    }

    public List<SeasonModel> getSeasonItems() {
        return seasonItems;
    }

    public void setSeasonItems(List<SeasonModel> seasonItems) {
        this.seasonItems = seasonItems;
    }

    public List<SeriesModel> getSeriesItems() {
        return seriesItems;
    }

    public void setSeriesItems(List<SeriesModel> seriesItems) {
        this.seriesItems = seriesItems;
    }

    /**
     * Each call constructs a fresh SharedPreferenceHelper with this application as context.
     * getM3uDate reads the value back through the same helper's matching getter.
     */
    public void setM3uDate(String date) {
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(this);
        prefs.setSharedPreferenceLastM3uDate(date);
    }

    public String getM3uDate(){
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(this);
        return prefs.getSharedPreferenceLastM3uDate();
    }

}
