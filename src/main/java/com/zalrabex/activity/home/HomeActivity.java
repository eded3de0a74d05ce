/*
 * Builds the home dashboard and routes the user from it to the live, movie, series and radio
 * screens, the portal login screen and a settings menu. onCreate reads the app info JSON saved in
 * the "MySharedPref" preferences into appInfoModel, picks the word set for MyApp.language_pos to
 * label every tile and button, resolves the chosen portal's url and credentials, and shows an
 * expiry text. Tile clicks go through onClick, which stores a category type and filter on
 * categoryListAdapter and starts the matching activity; the settings tile opens a dialog whose
 * option index selects a follow-up dialog, and each dialog saves its choice through
 * sharedPreferenceHelper. The single-choice dialogs share the current_position field, and much
 * state is read from and written to static MyApp fields. onCreate ends by clicking the live tile
 * itself, so the live screen opens straight after the home screen is built.
 */
package com.zalrabex.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.zalrabex.MainActivity;
import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerConstants;
import com.zalrabex.UrlsModel;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.activity.Radio.RadioActivity;
import com.zalrabex.activity.SettingsActivity;
import com.zalrabex.activity.live.LiveActivity;
import com.zalrabex.activity.movie.MovieActivity;
import com.zalrabex.activity.movie.MovieInfoActivity;
import com.zalrabex.activity.series.SeasonActivity;
import com.zalrabex.activity.series.SeriesActivity;
import com.zalrabex.adapter.CategoryListAdapter;
import com.zalrabex.adapter.HideCategoryListAdapter;
import com.zalrabex.adapter.MenuListAdapter;
import com.zalrabex.apps.AppRater;
import com.zalrabex.apps.CategoryType;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.FirstServer;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.AccountDlg;
import com.zalrabex.dialog.HideCategoryDlg;
import com.zalrabex.dialog.ParentControlDlg;
import com.zalrabex.dialog.SearchDlg;
import com.zalrabex.dialog.SearchSeriesDlg;
import com.zalrabex.dialog.SearchVodDlg;
import com.zalrabex.dialog.SettingDlg;
import com.zalrabex.dialog.TimeFormatDlg;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.SideMenu;
import com.zalrabex.models.WordModels;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback, AdapterView.OnItemClickListener, View.OnFocusChangeListener {


    /**
     * Display size in pixels, filled from the default display's metrics in onCreate.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Reset to an empty string whenever a search result or series category is chosen.
     */
    private String contentUri = "";

    /**
     * Created in onCreate before anything else reads it; every saved setting on this screen is
     * read and written through it.
     */
    SharedPreferenceHelper sharedPreferenceHelper;
    private CategoryListAdapter categoryListAdapter;
    private MenuListAdapter menuListAdapter;
    private Button btn_back;
    private Button btn_search;
    private AppCompatButton btn_menu, btn_playlist, btn_settings;
    private WordModels wordModels;
    private AppInfoModel appInfoModel;
    private TextView live_txt, movie_txt, series_txt, radio_txt;
    /**
     * The tiles on the dashboard; cn_radio is bound to the view with id cn_refresh and cn_playlist
     * to cn_package.
     */
    ConstraintLayout cn_live, cn_movie, cn_series, cn_radio, cn_setting, cn_playlist;
    TextView txt_live, txt_movie, txt_series, txt_refresh, txt_package, txt_setting;
    TextView textExpire_date, textback, textback_dashboard, remove_select, edittext, favtext, search_txt;
    /**
     * Portal url and credentials for the portal index saved as "portalpos"; they stay null when
     * that index cannot be resolved, and they are passed to SeasonActivity.
     */
    String server_url, user, password;
    TextView textExpire_dashboard;

    private CategoryModel categoryModel;
    List<String> settingDatas;
    ImageView logo;
    View view3;
    private TextClock time_label;
    private LinearLayout footer_lyt, footer_lyt_movies;
    /**
     * Ids of the categories the user has hidden for the type being edited in showMultiSelection,
     * which replaces this list each time it opens.
     */
    List<String> hiddenIds = new ArrayList<>();
    /**
     * Parallel to category_ids and checkedItems: index i in all three describes the same category.
     */
    String[] category_names;
    String[] category_ids;
    boolean is_create = true;
    boolean is_guide = false;
    /**
     * True means the category at that index is visible, false means hidden.
     */
    boolean[] checkedItems;
    public String from_activity;
    private int menuPos = -1;
    private int itemPos = -1;
    private boolean is_all = true;
    /**
     * Saved category position of the tile last clicked; passed to the movie and series search
     * dialogs and used as an index by goToSeriesFragment.
     */
    int category_pos;
    public List<MovieModel> allMoviesStreamlist = new ArrayList<>();
    public HideCategoryListAdapter adapter_hide_cat;


    public boolean is_edittext = false;

    /**
     * Setup order matters: the layout is set before any findViewById, sharedPreferenceHelper
     * before the time format is read, and appInfoModel and wordModels before any label, menu or
     * dialog text uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A MyApp.Screen_resolution of exactly "Large screen" picks the large layout; any other
        // value picks the normal one. Both layouts must hold every id looked up below.
        if (MyApp.Screen_resolution.equals("Large screen")) {
            setContentView(R.layout.activity_home_large);

        } else {
            setContentView(R.layout.activity_home);

        }
        // Turned on for every launch of this screen; see turnOnStrictMode.
        turnOnStrictMode();
        // Hides the status bar; FullScreencall later also hides the navigation bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        cn_live = findViewById(R.id.cn_live);
        cn_movie = findViewById(R.id.cn_movie);
        cn_series = findViewById(R.id.cn_series);
        cn_radio = findViewById(R.id.cn_refresh);
        cn_playlist = findViewById(R.id.cn_package);
        cn_setting = findViewById(R.id.cn_setting);
        view3 = findViewById(R.id.view3);
        logo = findViewById(R.id.logo);


        txt_live = findViewById(R.id.txt_live);
        txt_movie = findViewById(R.id.txt_movie);
        txt_series = findViewById(R.id.txt_series);
        txt_refresh = findViewById(R.id.txt_refresh);
        txt_package = findViewById(R.id.txt_package);
        txt_setting = findViewById(R.id.txt_setting);
        textExpire_date = findViewById(R.id.textExpire);
        textExpire_dashboard = findViewById(R.id.textExpire_dashboard);

        remove_select = findViewById(R.id.service_list_icon_red);
        edittext = findViewById(R.id.edittext);
        favtext = findViewById(R.id.favtext);
        search_txt = findViewById(R.id.search_txt);

        textback = findViewById(R.id.textback);
        textback_dashboard = findViewById(R.id.textback_dashboard);
        btn_search = findViewById(R.id.btn_search_header);
        btn_menu = findViewById(R.id.btn_menu);
        btn_playlist = findViewById(R.id.btn_playlist);
        btn_settings = findViewById(R.id.btn_settings);

        live_txt = findViewById(R.id.live_txt);
        movie_txt = findViewById(R.id.movie_txt);
        series_txt = findViewById(R.id.series_txt);
        radio_txt = findViewById(R.id.radio_txt);
        footer_lyt = findViewById(R.id.footer_lyt);
        footer_lyt_movies = findViewById(R.id.footer_lyt_movies);
        time_label = findViewById(R.id.time_label);
        // The stored format "12" selects the 12-hour pattern. Any other value selects the 24-hour
        // pattern, where kk counts hours from 1 to 24. TextClock picks one of its two patterns by
        // the system's 24 h setting, so both are set.
        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")) {

            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
            time_label.setFormat24Hour("hh:mm:ss aa dd-MM-yyyy");
        } else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
            time_label.setFormat12Hour("kk:mm:ss aa dd-MM-yyyy");
        }

        // The stored value "Yes" turns grid mode off (list view) in the global MyApp.gridview
        // flag; any other value, including an unset one, turns it on.
        if (sharedPreferenceHelper.getlistview_movie().equals("Yes")) {
            MyApp.gridview = false;

        } else {
            MyApp.gridview = true;

        }


        // Opens the settings screen and tells it, under the key "activity", that it was started
        // from "Home".
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                intent.putExtra("activity", "Home");
                startActivity(intent);

            }
        });

        // Same target and extra as the portal tile in onClick: the login screen, marked as started
        // from "HomeActivity".
        btn_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                intent.putExtra("activity", "HomeActivity");
                startActivity(intent);
            }
        });
        // The app info JSON is saved under "name" and the selected portal index under "portalpos";
        // both default to an empty string.
        SharedPreferences mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        String json = mPrefs.getString("name", "");
        String portal_pos = mPrefs.getString("portalpos", "");

        // The text is parsed as a JSON object first and then mapped by Gson; when it is not a
        // valid object, the JSONException is only printed and appInfoModel is not assigned here.
        try {
            JSONObject jsonObject = new JSONObject(json);

            appInfoModel = new Gson().fromJson(jsonObject.toString(), AppInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Picks the word set at MyApp.language_pos; every label and dialog text on this screen
        // comes from it, so the language dialog recreates the activity to apply a new one.
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

        txt_live.setText(wordModels.getLive_tv());
        txt_movie.setText(wordModels.getMovies());
        txt_series.setText(wordModels.getSeries());
        txt_refresh.setText(wordModels.getRadio());
        txt_package.setText(wordModels.getPortals());
        txt_setting.setText(wordModels.getSettings());
        // A trailing space is appended to the header button labels.
        btn_search.setText(wordModels.getSearch() + " ");
        btn_menu.setText(wordModels.getMENU() + " ");
        btn_playlist.setText(wordModels.getPortals() + " ");
        btn_settings.setText(wordModels.getSettings().toUpperCase() + " ");
        remove_select.setText(wordModels.getSORT_GROUPS().toUpperCase());
        edittext.setText(wordModels.getEDIT_GROUPS().toUpperCase());
        favtext.setText(wordModels.getFavorite().toUpperCase());
        search_txt.setText(wordModels.getSearch().toUpperCase());
        textback.setText(wordModels.getBack().toUpperCase());
        textback_dashboard.setText(wordModels.getBack().toUpperCase());

        // First shows only the server's expiry text; it is replaced further down when a device or
        // playlist expiry is known.
        textExpire_date.setText(appInfoModel.getServer_portal_expiry_date());
        textExpire_dashboard.setText(wordModels.getServer_portal_expiry_date());

        // portal_pos is parsed as an index into the portal list. A blank or non-numeric value, or
        // an index outside the list, throws; the exception is logged and server_url, user and
        // password keep their earlier values.
        try {
            UrlsModel urlsModel = appInfoModel.getUrls().get(Integer.parseInt(portal_pos));
            server_url = urlsModel.getUrl();
            user = urlsModel.getUsername();
            password = urlsModel.getPassword();

        } catch (Exception e) {

            Log.e("TAG", "onCreate: " + e.getMessage());
        }
        // All six tiles route clicks through onClick, but only the live, movie, series and radio
        // tiles get the focus zoom in onFocusChange.
        cn_live.setOnClickListener(this);
        cn_movie.setOnClickListener(this);
        cn_series.setOnClickListener(this);
        cn_radio.setOnClickListener(this);
        cn_playlist.setOnClickListener(this);
        cn_setting.setOnClickListener(this);
        cn_live.setOnFocusChangeListener(this);
        cn_movie.setOnFocusChangeListener(this);
        cn_series.setOnFocusChangeListener(this);
        cn_radio.setOnFocusChangeListener(this);


        // Side menu entries, each paired with an index from 0 to 6, handed to menuListAdapter.
        List<SideMenu> arrayList = new ArrayList<>();
        arrayList.add(new SideMenu(wordModels.getLive_tv(), 0));
        arrayList.add(new SideMenu(wordModels.getMovies(), 1));
        arrayList.add(new SideMenu(wordModels.getSeries(), 2));
        arrayList.add(new SideMenu(wordModels.getSports_guide(), 3));
        arrayList.add(new SideMenu(wordModels.getTv_guide(), 4));
        arrayList.add(new SideMenu(wordModels.getSettings(), 5));
        arrayList.add(new SideMenu(wordModels.getRefresh_playlist(), 6));

        // btn_search is looked up again under a different id, so from here on it is the body
        // search button, not the header button labelled above.
        btn_back = findViewById(R.id.btn_back);
        btn_search = findViewById(R.id.btn_search);
        btn_back.setText(wordModels.getBack());
        btn_search.setText(wordModels.getSearch());
        btn_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        // Hidden until goToSeriesFragment shows it; the tile clicks hide it again.
        btn_search.setVisibility(View.GONE);

        // The order here defines the option numbers in showSettingDlg: 0 parental control, 1 to 3
        // hide live, VOD and series categories, 4 account, 5 theme, 6 live sort, 7 language.
        settingDatas = new ArrayList<>();
        settingDatas.add(wordModels.getParent_control());
        settingDatas.add(wordModels.getHide_live_category());
        settingDatas.add(wordModels.getHide_vod_category());
        settingDatas.add(wordModels.getHide_series_category());
        settingDatas.add(wordModels.getUser_account());
        settingDatas.add(wordModels.getChange_theme());
        settingDatas.add(wordModels.getLive_sort());
        settingDatas.add(wordModels.getChange_language());

        // Reads the full display size into mVideoWidth and mVideoHeight.
        WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);

        mVideoHeight = mDisplayMetrics.heightPixels;
        mVideoWidth = mDisplayMetrics.widthPixels;

        // When MyApp.stalker is "1", the device expiry from StalkerConstants is appended to the
        // server expiry text on both labels.
        if (MyApp.stalker.equals("1")) {
            textExpire_date.setText(appInfoModel.getServer_portal_expiry_date() + StalkerConstants.deviceExpiryDate);
            textExpire_dashboard.setText(appInfoModel.getServer_portal_expiry_date() + StalkerConstants.deviceExpiryDate);

        } else {
            Log.e("TAG", "onCreate: SH = " + sharedPreferenceHelper.getSharedPreferenceLoginModel() + "  ## Constant ## " + Constants.playlist_expire);
            // Constants.playlist_expire holds a count of seconds as text; null, an empty string
            // and the literal text "null" are all skipped, leaving the labels unchanged.
            if (Constants.playlist_expire != null && !Constants.playlist_expire.isEmpty() && !Constants.playlist_expire.equals("null")) {
                try {
                    Calendar date1 = Calendar.getInstance(Locale.ENGLISH);
                    // Seconds are multiplied by 1000 because Calendar takes milliseconds, so a
                    // value of 60 becomes 60000 ms.
                    date1.setTimeInMillis(Long.parseLong(Constants.playlist_expire) * 1000);
                    // The pattern uses hh, a 12-hour clock with no am/pm marker.
                    String dateString = DateFormat.format("dd-MM-yyyy hh:mm:ss", date1).toString();
                    textExpire_date.setText(appInfoModel.getServer_portal_expiry_date() + dateString);
                    textExpire_dashboard.setText(appInfoModel.getServer_portal_expiry_date() + dateString);
                } catch (Exception e) {
                    Log.e("TAG", "onCreate: " + e.getMessage());
                }

            }
        }

        // Starts with an empty list; on this screen it mainly carries the category type and filter
        // that the last tile click set, which the search button reads back.
        categoryListAdapter = new CategoryListAdapter(this, new ArrayList<CategoryModel>());
        menuListAdapter = new MenuListAdapter(this, arrayList);
        FullScreencall();
        // Loads the background image for the saved theme before the screen is shown.
        ChangeTheme();
        // Runs the app's list timer only while the global is_first_at_date flag is set.
        if (MyApp.is_first_at_date) {

            MyApp.instance.listTimer();
        }
        // The rating prompt is offered only while "dontshowagain" in the "serveripdetails"
        // preferences is false or unset.
        SharedPreferences prefs = getSharedPreferences("serveripdetails", MODE_PRIVATE);
        if (!prefs.getBoolean("dontshowagain", false)) {
            AppRater.app_launched(this);
        }
        // performClick runs onClick for the live tile, which starts LiveActivity right away;
        // requestFocus also triggers the live tile's zoom.
        cn_live.performClick();
        cn_live.requestFocus();


    }

    /**
     * Scrolls listView to position and offsets it by its column inside a grid of numColumn
     * columns. The column width is the list's height divided by numColumn, and the offset is the
     * column index times that width. Example: height 600 and numColumn 3 give a width of 200;
     * position 7 falls in column 1, so it is placed 200 px from the top. A numColumn of 0 throws
     * ArithmeticException, which is caught and logged.
     */
    private void movetoposition(ListView listView, int position, int numColumn) {
        try {
            int columnWidth = (listView.getBottom() - listView.getTop()) / numColumn;
            int column = position % numColumn;
            listView.setFocusable(true);
            listView.requestFocus();
            listView.setSelectionFromTop(position, column * columnWidth);

        } catch (Exception e) {
            Log.e("TAG", "movetoposition: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids with no case are ignored.
        switch (v.getId()) {

            case R.id.cn_live:


                // Restores the saved live category position and rebuilds the live filter from the
                // saved hidden ids before LiveActivity starts and reads it.
                category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
                List<String> live_filter = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                Constants.getLiveFilter(live_filter);

                // Records CHANNEL_TYPE so that a later tap on the search button opens the channel
                // search.
                categoryListAdapter.setStatus(MyApp.CHANNEL_TYPE, MyApp.live_categories_filter);
                btn_search.setVisibility(View.GONE);

                Intent i = new Intent(HomeActivity.this, LiveActivity.class);
                startActivity(i);
                break;


            case R.id.cn_movie:
                // The movie branch also selects the saved position in the adapter; getVodFilter
                // takes the activity rather than a list of hidden ids.
                category_pos = sharedPreferenceHelper.getSharedPreferenceMovieCategoryPos();
                categoryListAdapter.selectItem(category_pos);
                Constants.getVodFilter(this);

                categoryListAdapter.setStatus(MyApp.VIDEO_TYPE, MyApp.vod_categories_filter);
                btn_search.setVisibility(View.GONE);
                i = new Intent(HomeActivity.this, MovieActivity.class);
                startActivity(i);

                break;

            case R.id.cn_series:


                // Restores the saved series category position and builds the series filter from
                // the saved hidden series ids.
                category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
                List<String> series_filter = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                Constants.getSeriesFilter(series_filter);

                categoryListAdapter.setStatus(MyApp.SERIES_TYPE, MyApp.series_categories_filter);
                btn_search.setVisibility(View.GONE);

                i = new Intent(HomeActivity.this, SeriesActivity.class);
                startActivity(i);


                break;
            case R.id.cn_refresh:

                // The radio tile works only when MyApp.stalker is not "1"; otherwise the click
                // does nothing. Radio reuses the live category position and the hidden live ids,
                // then builds the radio filter from them.
                if (!MyApp.stalker.equals("1")) {
                    category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
                    List<String> radio_filter = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                    Constants.getRadioFilter(radio_filter);

                    categoryListAdapter.setStatus(MyApp.CHANNEL_TYPE, MyApp.Radio_categories_filter);
                    btn_search.setVisibility(View.GONE);

                    i = new Intent(HomeActivity.this, RadioActivity.class);
                    startActivity(i);
                }
                break;


            // Opens the login screen marked as started from "HomeActivity", the same as the
            // playlist button.
            case R.id.cn_package:
                Intent intent2 = new Intent(HomeActivity.this, LoginActivity.class);
                intent2.putExtra("activity", "HomeActivity");

                startActivity(intent2);

                break;

            // The settings tile opens the in-screen settings dialog, while the settings button
            // opens SettingsActivity.
            case R.id.cn_setting:

                showSettingDlg();
                break;


            // Returns the screen to its dashboard look: back, search, the movie image and view3
            // are hidden and the logo shown. The VOD image is hidden and MyApp.is_vod cleared only
            // when VOD mode was on.
            case R.id.btn_back:
                findViewById(R.id.btn_back).setVisibility(View.GONE);
                findViewById(R.id.btn_search).setVisibility(View.GONE);
                findViewById(R.id.movie_image).setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                logo.setVisibility(View.VISIBLE);
                if (MyApp.is_vod) {
                    findViewById(R.id.image_movie).setVisibility(View.GONE);
                    MyApp.is_vod = false;
                }

                break;

            case R.id.btn_search:


                // The search type comes from the status the last tile click stored. Only
                // CHANNEL_TYPE and VIDEO_TYPE have cases; any other status does nothing.
                switch (categoryListAdapter.getStatus()) {
                    case MyApp.CHANNEL_TYPE:
                        // The negated test means the list is empty; a null or empty channel list
                        // shows a message instead of the search dialog.
                        if (MyApp.allChannels == null || !(MyApp.allChannels.size() != 0)) {
                            Toast.makeText(HomeActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                        } else {
                            showChannelSearchDlg();
                        }
                        break;

                    case MyApp.VIDEO_TYPE:

                        // A null or empty movie list shows a message instead of the search dialog.
                        if (MyApp.movieModels == null || !(MyApp.movieModels.size() != 0)) {
                            Toast.makeText(HomeActivity.this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();
                        } else {
                            showMovieSearchDlg();
                        }
                        break;

                }


                break;
        }
    }


    /**
     * Searches all channels. On a pick it moves the channel to the front of the recent list, saves
     * that list, points the saved positions at the first channel of the last filtered live
     * category and opens LiveActivity with request code 1.
     */
    private void showChannelSearchDlg() {
        SearchDlg searchDlg = new SearchDlg(HomeActivity.this, MyApp.allChannels, (dialog, selectedChannel) -> {
            dialog.dismiss();
            contentUri = "";

            // Must run before the insert so the recent list never holds two entries with the same
            // name. Example: recents A, B, C and a pick of B give A, C, then B, A, C.
            checkAddedRecent(selectedChannel);

            // getRecentFullModel returns the model whose channel list is changed in place, so the
            // insert at index 0 is what the loop below copies.
            Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().add(0, selectedChannel);

            // Copies the recent channels into a new list, which is what gets saved.
            List<EPGChannel> newChannels = new ArrayList<>();
            for (EPGChannel channel : Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels()) {
                newChannels.add(channel);
            }
            sharedPreferenceHelper.setSharedPreferenceRecentChannels(newChannels);
            // The live filter is built here if no tile click has built it yet; with an empty
            // filter the position saved below would be -1.
            if (MyApp.live_categories_filter.size() == 0) {
                Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
            }
            sharedPreferenceHelper.setSharedPreferenceChannelPos(0);
            // Saves the last index of the live filter as the live category to open.
            sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(MyApp.live_categories_filter.size() - 1);
            // Marks that the live screen is being opened from the home screen's search.
            MyApp.is_home_live = true;
            Intent intent1 = new Intent(HomeActivity.this, LiveActivity.class);
            startActivityForResult(intent1, 1);

        }, "0");
        searchDlg.show();
    }

    /**
     * Searches MyApp.movieModels. On a pick it makes the same list the current movie list, finds
     * the movie's index in it and opens the info screen with request code 100.
     */
    private void showMovieSearchDlg() {
        MyApp.moviesToSearch = MyApp.movieModels;
        SearchVodDlg searchDlg = new SearchVodDlg(HomeActivity.this, (dialog, movieModel) -> {
            dialog.dismiss();
            // current_movies must be set before getMoviePos runs, because that method searches
            // this list.
            MyApp.current_movies = MyApp.moviesToSearch;

            Intent intent1 = new Intent(HomeActivity.this, MovieInfoActivity.class);
            intent1.putExtra("movie_pos", getMoviePos(movieModel));
            startActivityForResult(intent1, 100);
        }, category_pos);
        searchDlg.show();
    }


    /**
     * Returns the index of the first movie in MyApp.current_movies whose name matches ignoring
     * case, or 0 when none matches. Example: for the names Alpha and beta, BETA gives 1, and Gamma
     * gives 0, the same as the first movie.
     */
    private int getMoviePos(MovieModel movieModel) {

        for (int i = 0; i < MyApp.current_movies.size(); i++) {
            if (movieModel.getName().equalsIgnoreCase(MyApp.current_movies.get(i).getName())) {
                return i;
            }
        }

        return 0;
    }


    /**
     * Searches MyApp.seriesModels and opens SeasonActivity with the chosen series serialized under
     * "model" and request code 100. Unless MyApp.stalker is "1", the portal url and credentials
     * resolved in onCreate are added as extras.
     */
    private void showSeriesSearchDlg() {
        MyApp.seriesToSearch = MyApp.seriesModels;
        SearchSeriesDlg searchDlg = new SearchSeriesDlg(HomeActivity.this, (dialog, seriesModel) -> {
            dialog.dismiss();

            if (MyApp.stalker.equals("1")) {
                Intent intent1 = new Intent(HomeActivity.this, SeasonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", seriesModel);
                intent1.putExtras(bundle);
                startActivityForResult(intent1, 100);
            } else {
                Intent intent1 = new Intent(HomeActivity.this, SeasonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", seriesModel);
                intent1.putExtras(bundle);
                intent1.putExtra("server_url", server_url);
                intent1.putExtra("user", user);
                intent1.putExtra("password", password);

                startActivityForResult(intent1, 100);

            }


        }, category_pos);
        searchDlg.show();
    }

    /**
     * Removes every recent channel whose name equals the given channel's name exactly, case
     * included. It goes through the iterator's remove so the list can change during the loop
     * without a ConcurrentModificationException.
     */
    private void checkAddedRecent(EPGChannel channel) {

        Iterator<EPGChannel> iterator = Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().iterator();

        while (iterator.hasNext()) {

            EPGChannel recent = iterator.next();
            if (recent.getName().equals(channel.getName())) {
                iterator.remove();

            }
        }
    }

    /**
     * Hides the navigation bar. With IMMERSIVE_STICKY a swipe shows the bars only for a moment,
     * after which they hide again by themselves.
     */
    public void FullScreencall() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //it will work for below API of 19
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else {
            //for 4.4 (API level 19) and above
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adapter_hide_cat must be set before any list item is clicked.
        adapter_hide_cat.toggleChecked(position);
    }

    /**
     * The focused tile and its label grow to 1.1 times their size over 50 ms and shrink back to
     * 1.0 when focus leaves. Only the four tiles registered in onCreate reach here.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {

            // Each tile is paired with its own label view: live_txt, movie_txt, series_txt and
            // radio_txt, not the txt_ labels set in onCreate.
            case R.id.cn_live:
                if (hasFocus) {
                    ViewCompat.animate(view)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(50)
                            .start();
                    ViewCompat.animate(live_txt)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(50)
                            .start();
                } else {
                    ViewCompat.animate(view)
                            .scaleX(1.0f)
                            .scaleY(1f)
                            .setDuration(50)
                            .start();
                    ViewCompat.animate(live_txt)
                            .scaleX(1.0f)
                            .scaleY(1f)
                            .setDuration(50)
                            .start();
                }

                break;
            case R.id.cn_movie:

                if (hasFocus) {
                    ViewCompat.animate(view)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(50)
                            .start();
                    ViewCompat.animate(movie_txt)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(50)
                            .start();

                } else {
                    ViewCompat.animate(view)
                            .scaleX(1.0f)
                            .scaleY(1f)
                            .setDuration(50)
                            .start();
                    ViewCompat.animate(movie_txt)
                            .scaleX(1.0f)
                            .scaleY(1f)
                            .setDuration(50)
                            .start();
                }

                break;
            case R.id.cn_series:

                if (hasFocus) {
                    ViewCompat.animate(view)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(50)
                            .start();
                    ViewCompat.animate(series_txt)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(50)
                            .start();

                } else {
                    ViewCompat.animate(view)
                            .scaleX(1.0f)
                            .scaleY(1f)
                            .setDuration(50)
                            .start();
                    ViewCompat.animate(series_txt)
                            .scaleX(1.0f)
                            .scaleY(1f)
                            .setDuration(50)
                            .start();
                }

                break;
            // The radio tile has the id cn_refresh, so it pairs with radio_txt here.
            case R.id.cn_refresh:

                if (hasFocus) {
                    ViewCompat.animate(view)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(50)
                            .start();
                    ViewCompat.animate(radio_txt)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(50)
                            .start();

                } else {
                    ViewCompat.animate(view)
                            .scaleX(1.0f)
                            .scaleY(1f)
                            .setDuration(50)
                            .start();
                    ViewCompat.animate(radio_txt)
                            .scaleX(1.0f)
                            .scaleY(1f)
                            .setDuration(50)
                            .start();
                }

                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    /**
     * Re-applies the saved time format so that a change made on another screen shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")) {

            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
            time_label.setFormat24Hour("hh:mm:ss aa dd-MM-yyyy");
        } else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
            time_label.setFormat12Hour("kk:mm:ss aa dd-MM-yyyy");
        }

    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }


    /**
     * Acts on the key-down event only. Back finishes this screen, and menu, fast forward and F4
     * move focus to the menu button. Every event is still passed to the default dispatch, whose
     * result is returned.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();

                    break;

                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_F4:
                    btn_menu.requestFocus();
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }


    private void showSettingDlg() {

        // The option index the dialog reports is the item's position in settingDatas.
        SettingDlg settingDlg = new SettingDlg(this, wordModels.getSettings(), settingDatas, (dialog, option) -> {
            dialog.dismiss();

            switch (option) {
                case 0:
                    ParentControlDlg parentControlDlg = new ParentControlDlg(HomeActivity.this, new ParentControlDlg.DialogUpdateListener() {
                        @Override
                        public void OnUpdateNowClick(Dialog dialog, int result) {
                            // The confirm callback closes the parental control dialog only when
                            // the result is 1; skip always closes it.
                            if (result == 1) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void OnUpdateSkipClick(Dialog dialog, int result) {
                            dialog.dismiss();
                        }
                    });
                    parentControlDlg.show();
                    break;
                case 1:
                    // Options 1 to 3 open the same hide-categories editor for live, VOD and
                    // series.
                    showMultiSelection(CategoryType.live);
                    break;
                case 2:
                    showMultiSelection(CategoryType.vod);
                    break;
                case 3:
                    showMultiSelection(CategoryType.series);
                    break;
                case 4:
                    AccountDlg accountDlg = new AccountDlg(HomeActivity.this, dialog1 -> {
                        dialog1.dismiss();
                    });
                    accountDlg.show();
                    break;
                case 5:
                    // The theme dialog opens only when the app info lists at least one theme;
                    // otherwise a fixed "No Theme!" message is shown.
                    if (appInfoModel.getThemeLists().size() > 0) {
                        showThemeDlg();
                    } else {
                        Toast.makeText(HomeActivity.this, "No Theme!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    showSortingDlg();
                    break;
                case 7:
                    showChangeLanguageDlg();
                    break;
            }
        });
        settingDlg.show();
    }

    /**
     * Both buttons reload the time format through Constants.getTimeFormat before closing, so
     * choosing and skipping end the same way.
     */
    private void showTimeFormatDlg() {

        TimeFormatDlg timeFormatDlg = new TimeFormatDlg(this, 0, new TimeFormatDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog) {
                Constants.getTimeFormat(HomeActivity.this);
                dialog.dismiss();
            }

            @Override
            public void OnUpdateSkipClick(Dialog dialog) {
                Constants.getTimeFormat(HomeActivity.this);
                dialog.dismiss();

            }
        });
        timeFormatDlg.show();
    }

    /**
     * Shared by every single-choice dialog below: each dialog sets it from the saved value when it
     * opens, each row click overwrites it and OK reads it, so the value belongs to the dialog
     * opened last.
     */
    int current_position = 0;

    /**
     * Lists the themes by name with the saved one preselected. OK saves the chosen theme's url and
     * index, then ChangeTheme reloads the background at once.
     */
    private void showThemeDlg() {
        current_position = sharedPreferenceHelper.getSharedPreferenceThemePosition();

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_theme());


        String[] list = new String[appInfoModel.getThemeLists().size()];

        // A saved index past the end of the theme list falls back to 0. Example: with 3 themes and
        // a saved index of 5, the first theme is preselected.
        if (current_position > (appInfoModel.getThemeLists().size() - 1)) {
            current_position = 0;
        }
        for (int i = 0; i < appInfoModel.getThemeLists().size(); i++) {
            list[i] = appInfoModel.getThemeLists().get(i).getName();
        }

        builder.setSingleChoiceItems(list, current_position, (dialog, item) -> {

            current_position = item;

        });
        builder.setPositiveButton(wordModels.getOk(), (dialog, whichButton) -> {

            sharedPreferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(current_position).getUrl());
            sharedPreferenceHelper.setSharedPreferenceThemePos(current_position);
            ChangeTheme();
        }).setNegativeButton(wordModels.getCancel(), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Lists every portal and saves the chosen index as the current playlist. The label is "Portal
     * " plus the 1-based number plus the url text before "get.php"; a url without "get.php" is
     * shown whole, because split then returns the whole string.
     */
    private void showChangePlaylistDlg() {
        current_position = sharedPreferenceHelper.getSharedPreferenceCurrentPlaylist();

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_playlist());


        String[] list = new String[appInfoModel.getUrls().size()];

        // A saved index past the end of the portal list falls back to 0.
        if (current_position > (appInfoModel.getUrls().size() - 1)) {
            current_position = 0;
        }
        for (int i = 0; i < appInfoModel.getUrls().size(); i++) {
            list[i] = "Portal " + (i + 1) + ": " + appInfoModel.getUrls().get(i).getUrl().split("get.php")[0];
        }

        builder.setSingleChoiceItems(list, current_position, (dialog, item) -> {

            current_position = item;

        });
        builder.setPositiveButton(wordModels.getOk(), (dialog, whichButton) -> {
            dialog.dismiss();
            // Switching portals restarts through MainActivity and finishes this screen, so all
            // data is reloaded for the chosen server.
            MyApp.firstServer = FirstServer.find(current_position);
            sharedPreferenceHelper.setSharedPreferenceCurrentPlaylist(current_position);
            startActivity(new Intent(HomeActivity.this, MainActivity.class));
            finish();


        }).setNegativeButton(wordModels.getCancel(), null);
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * When Constants.Fix_background is "1", the bundled background3 image is shown; otherwise the
     * saved theme url is loaded, with the default background while loading and on error.
     */
    private void ChangeTheme() {

        ImageView image_background = findViewById(R.id.image_background);
        try {
            if (Constants.Fix_background.equals("1")) {
                Picasso.get()
                        .load(R.drawable.background3)
                        .placeholder(R.drawable.background)
                        .error(R.drawable.background)
                        .into(image_background);
            } else {
                Picasso.get()
                        .load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                        .placeholder(R.drawable.background)
                        .error(R.drawable.background)
                        .into(image_background);
            }
        } catch (Exception e) {
            // Any exception while building either request, such as from a null Fix_background or
            // an empty theme url, falls back to the default background.
            Picasso.get()
                    .load(R.drawable.background)
                    .placeholder(R.drawable.background)
                    .error(R.drawable.background)
                    .into(image_background);
        }

    }

    /**
     * Offers three live sort orders: index 0 default, 1 A to Z, 2 Z to A. OK saves only the index;
     * the sorting itself is done wherever it is read.
     */
    private void showSortingDlg() {

        current_position = sharedPreferenceHelper.getSharedPreferenceSort();

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_live_sort());

        String[] list = new String[]{wordModels.getString_default(), wordModels.getSort_a_z(), wordModels.getSort_z_a()};

        builder.setSingleChoiceItems(list, current_position, (dialog, item) -> {

            current_position = item;

        });
        builder.setPositiveButton(wordModels.getOk(), (dialog, whichButton) -> {
            sharedPreferenceHelper.setSharedPreferenceSort(current_position);
        }).setNegativeButton(wordModels.getCancel(), null);
        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Lists the languages by name with the current one preselected. OK saves the chosen language
     * code and index, then recreate() runs onCreate again so every label is rebuilt from the new
     * word set.
     */
    private void showChangeLanguageDlg() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getChange_language());

        String[] list = new String[appInfoModel.getLanguageModels().size()];

        for (int i = 0; i < appInfoModel.getLanguageModels().size(); i++) {
            list[i] = appInfoModel.getLanguageModels().get(i).getName();
        }

        current_position = MyApp.language_pos;
        builder.setSingleChoiceItems(list, MyApp.language_pos, (dialog, item) -> {

            current_position = item;

        });
        builder.setPositiveButton(wordModels.getOk(), (dialog, whichButton) -> {
            sharedPreferenceHelper.setSharedPreferenceLanguage(appInfoModel.getLanguageModels().get(current_position).getCode());
            MyApp.language_pos = current_position;
            recreate();
        }).setNegativeButton(wordModels.getCancel(), null);
        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Offers player options as indexes: 0 disables an external player, and 1 and 2 pick the two
     * listed players. OK saves only the index.
     */
    private void showExternalPlayers() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getPlayer_option());

        String[] list = new String[]{wordModels.getDisable(), wordModels.getMx_player(), wordModels.getVlc_player()};
        current_position = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
        builder.setSingleChoiceItems(list, current_position, (dialog, item) -> {

            current_position = item;

        });
        builder.setPositiveButton(wordModels.getOk(), (dialog, whichButton) -> {
            sharedPreferenceHelper.setSharedPreferenceExternalPlayer(current_position);
        }).setNegativeButton(wordModels.getCancel(), null);
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Builds the hide-categories editor for one category type. The first entry of each category
     * list is skipped, so row i shows category i+1. Example: a live list X, A, B gives the rows A
     * and B, each checked unless its id is among the saved hidden ids.
     */
    private void showMultiSelection(CategoryType categoryType) {


        switch (categoryType) {
            case live:
                hiddenIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                // The arrays have one slot fewer than the category list because entry 0 is left
                // out.
                category_names = new String[MyApp.live_categories.size() - 1];
                category_ids = new String[MyApp.live_categories.size() - 1];
                checkedItems = new boolean[category_names.length];

                for (int i = 0; i < MyApp.live_categories.size() - 1; i++) {
                    CategoryModel categoryModel = MyApp.live_categories.get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !hiddenIds.contains(categoryModel.getId());

                }
                break;

            case vod:

                hiddenIds = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
                category_names = new String[MyApp.vod_categories.size() - 1];
                category_ids = new String[MyApp.vod_categories.size() - 1];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < MyApp.vod_categories.size() - 1; i++) {
                    CategoryModel categoryModel = MyApp.vod_categories.get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !hiddenIds.contains(categoryModel.getId());
                }
                break;

            case series:
                hiddenIds = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                category_names = new String[MyApp.series_categories.size() - 1];
                category_ids = new String[MyApp.series_categories.size() - 1];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < MyApp.series_categories.size() - 1; i++) {
                    CategoryModel categoryModel = MyApp.series_categories.get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !hiddenIds.contains(categoryModel.getId());
                }
                break;
        }

        HideCategoryDlg hideCategoryDlg = new HideCategoryDlg(this, category_names, checkedItems, new HideCategoryDlg.DialogSearchListener() {
            @Override
            public void OnItemClick(Dialog dialog, int position, boolean isChecked) {
                // Keeps hiddenIds in step with each row toggle: unchecking adds the row's id once,
                // and checking removes every copy of it.
                if (!isChecked) {
                    if (!hiddenIds.contains(category_ids[position])) {
                        hiddenIds.add(category_ids[position]);
                    }

                } else {
                    if (hiddenIds.contains(category_ids[position])) {
                        hiddenIds.removeAll(Arrays.asList(category_ids[position]));
                    }
                }
            }

            @Override
            public void OnOkClick(Dialog dialog) {
                // On OK the hidden list is rebuilt only from checkedItems, so the saved set is
                // whatever that array holds at that moment, whatever the row toggles added or
                // removed.
                hiddenIds = new ArrayList<>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i] == false) {
                        hiddenIds.add(category_ids[i]);

                    }
                }


                // Saves the hidden ids under the type this editor was opened for.
                switch (categoryType) {
                    case live:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(hiddenIds);
                        break;
                    case vod:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(hiddenIds);
                        break;
                    case series:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(hiddenIds);
                        break;
                }
            }

            // Nothing is saved here, but the select-all paths below have already saved their
            // result before any cancel.
            @Override
            public void OnCancelClick(Dialog dialog) {
            }

            // Marks every category visible and saves an empty hidden list at once, without waiting
            // for OK.
            @Override
            public void OnSelectAllClick(Dialog dialog) {

                for (int i = 0; i < checkedItems.length; i++) {
                    checkedItems[i] = true;
                }

                hiddenIds.clear();

                switch (categoryType) {
                    case live:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(hiddenIds);
                        break;
                    case vod:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(hiddenIds);
                        break;
                    case series:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(hiddenIds);
                        break;
                }
            }

            // The select-all checkbox: when checked, every category is marked visible and an empty
            // hidden list is saved; when cleared, every category is marked hidden and every id is
            // appended to hiddenIds before saving. Both paths save at once and redraw the adapter.
            @Override
            public void oncheckselectall(boolean onchecked, HideCategoryListAdapter adapter) {

                if (onchecked) {


                    Toast.makeText(HomeActivity.this, "Select All", Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < checkedItems.length; i++) {
                        checkedItems[i] = true;
                    }

                    hiddenIds.clear();

                    switch (categoryType) {
                        case live:
                            sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(hiddenIds);
                            break;
                        case vod:
                            sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(hiddenIds);
                            break;
                        case series:
                            sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(hiddenIds);
                            break;
                    }
                    adapter.notifyDataSetChanged();


                } else {

                    Toast.makeText(HomeActivity.this, "Remove All", Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < checkedItems.length; i++) {
                        checkedItems[i] = false;
                        hiddenIds.add(category_ids[i]);
                    }

                    switch (categoryType) {
                        case live:
                            sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(hiddenIds);
                            break;
                        case vod:
                            sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(hiddenIds);
                            break;
                        case series:
                            sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(hiddenIds);
                            break;
                    }
                    adapter.notifyDataSetChanged();

                }

            }
        });
        hideCategoryDlg.show();
    }


    public void goToSeriesFragment() {

        // The category is the one the series tile chose. An empty or null series list only shows
        // a message. Otherwise the search button is shown and VOD mode is marked.
        categoryModel = MyApp.series_categories_filter.get(category_pos);
        if (categoryModel.getSeriesModels() == null || !(categoryModel.getSeriesModels().size() != 0)) {
            Toast.makeText(getBaseContext(), wordModels.getNo_series(), Toast.LENGTH_LONG).show();
        } else {
            // The search button shown here is the body button bound last in onCreate.
            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
            MyApp.is_vod = true;
            contentUri = "";
        }
    }


    /**
     * Clears the saved playlist name each time this screen is destroyed, including when the
     * language change recreates it.
     */
    @Override
    protected void onDestroy() {

        sharedPreferenceHelper.setSharedPreferencePlaylistname("");
        super.onDestroy();


    }


    /**
     * detectAll with penaltyLog only logs the violations it finds on the main thread and in the
     * VM; it does not stop the app.
     */
    private void turnOnStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
    }
}
