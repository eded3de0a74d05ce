/*
 * Shows series by category for remote-control navigation: a category list, a grid of series with a
 * detail pane, and a footer with search, favorite, remove and edit-groups controls. The category
 * list is MyApp.series_categories minus the ids the user hid, rebuilt by getSeriesFilter. The
 * chosen category's series come from one of five sources: saved favorites, saved recent positions,
 * an m3u category's own list, fetchSeriesCat, or the Stalker page tasks. Each source ends by
 * pointing MyApp.seriesModels at the loaded list and calling setAdapter. dispatchKeyEvent moves
 * focus between these areas and starts or halts background paging through the static stop and
 * task_run flags.
 */
package com.zalrabex.activity.series;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerConstants;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.activity.SettingsActivity;
import com.zalrabex.activity.home.MyFragment;
import com.zalrabex.adapter.CategoryListAdapter;
import com.zalrabex.adapter.HideCategoryListAdapter;
import com.zalrabex.adapter.MenuListAdapter;
import com.zalrabex.adapter.SeriesGridAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.PinDlg;
import com.zalrabex.dialog.SearchSeriesDlg;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.models.SeriesModel;
import com.zalrabex.models.WordModels;
import com.zalrabex.network.RetrofitClient;
import com.zalrabex.network.SeriesStreamCatApi;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity receives row clicks from the hide-category checklist (onItemClick), and grid
 * selection and long clicks from SeriesGridAdapter (OnItemselected, OnItemLongClick).
 */
public class SeriesActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener,
        SeriesGridAdapter.OnSeriesItemselectedListner,
        SeriesGridAdapter.OnSeriesItemLongClickListner {

    /**
     * Replaced on every setAdapter call, and created only when the filtered category list has more
     * than one entry; onResume, addToFav and the D-pad handlers call it directly.
     */
    private SeriesGridAdapter adapter;
    private Button btn_back, btn_search;
    private TextClock time_label;
    private LinearLayout footer_lyt, footer_lyt_movies;
    private RecyclerView movie_grid;
    private ListView category_menu;
    private TextView live_txt, movie_txt, series_txt, radio_txt;
    private MenuListAdapter menuListAdapter;
    private WordModels wordModels;

    private AppInfoModel appInfoModel;


    private TextView txt_category;
    private CategoryListAdapter categoryListAdapter;
    private CategoryModel categoryModel;

    private MovieModel currentMovie;
    private MediaPlayer mMediaPlayer = null;
    private String contentUri = "";
    private int menuPos = -1, itemPos = -1;

    TextView txt_name, txt_release, txt_description;
    /**
     * Parallel arrays for edit-groups mode: index i of category_names, category_ids and
     * checkedItems describes one row of the checklist, with index 0 as the select-all row.
     */
    String[] category_names;
    boolean[] checkedItems;
    String[] category_ids;
    SharedPreferenceHelper sharedPreferenceHelper;
    VideoView videoHolder;
    List<String> settingDatas;
    /**
     * Portal credentials taken from the entry at portalpos. They go to SeriesInfoActivity and
     * SeasonActivity on non-Stalker launches. fetchSeriesCat does not read them; it uses the
     * values in Constants.
     */
    String user;
    String password;
    String server_url;
    boolean is_movie, is_series;
    boolean is_create = true;
    boolean is_guide = false;

    /**
     * Static, so every instance reads and writes the same flag. True makes ProgressdialogTask skip
     * its fetch and its grid update; it is set whenever focus leaves the grid or a series is
     * opened.
     */
    public static boolean stop = false;
    /**
     * True while a DPAD_DOWN paging run is in progress, which blocks a second run. A category
     * click, or moving focus back toward the grid, clears it; so does a task that finds all pages
     * loaded.
     */
    public static boolean task_run = false;
    private boolean is_all = true;
    public List<MovieModel> allMoviesStreamlist = new ArrayList<>();
    public boolean is_edittext = false;
    /**
     * The series whose details fill the pane and which the favorite button toggles; grid focus
     * (action 0) and open (action 1) both set it.
     */
    private SeriesModel focused_series = new SeriesModel();

    /**
     * The checklist view and its adapter for edit-groups mode. The back, menu and long-click
     * handlers check category_list's visibility to tell whether that mode is on.
     */
    public HideCategoryListAdapter adapter_hide_cat;
    public ListView category_list;
    /**
     * Ids of the hidden categories, persisted through SharedPreferenceHelper and reloaded each
     * time edit-groups mode opens.
     */
    List<String> hiddenIds = new ArrayList<>();
    public ProgressBar progressBarmain;
    /**
     * Index into MyApp.series_categories_filter of the shown category. It is mirrored to
     * SharedPreferences, so the next launch reopens the same index; the index can point elsewhere
     * if the filter changed since.
     */
    int category_pos;
    /**
     * Adapter position of the focused grid item. The D-pad handlers derive the five-column row and
     * column from it, and several calls restore focus to it.
     */
    private int sub_pos = 0;
    /**
     * The list loaded or shown for the current category. MyApp.seriesModels is usually pointed at
     * this same object, so appending to either one changes both.
     */
    private List<SeriesModel> seriesList = new ArrayList<>();
    /**
     * Copy of what the grid was given. The scroll listener compares its size with
     * MyApp.seriesModels to find where the next batch starts.
     */
    private List<SeriesModel> seriesMainList = new ArrayList<>();
    /**
     * Last Stalker page requested. A category click resets it to 1, SeriesOfCatTask sets it after
     * its passes, and each ProgressdialogTask raises it before fetching.
     */
    int pageCount = 1;
    TextView search_txt, textback, textback_dashboard, edittext, textmenuoption, favtext, remove_select, textExpire_date, textExpire_dashboard;
    /**
     * Counts consecutive attempts that returned an empty page. It is compared with 3 and reset
     * once loading gives up.
     */
    int emptyPageRetries = 0;
    /**
     * True only while the favorites category is shown.
     */
    boolean is_fav_click = false;
    int movie_load_count=1;
    /**
     * Expected page count for the category, MyApp.Total_item / 14 in integer division. It is
     * computed on DPAD_DOWN and compared with pageCount to decide when paging ends.
     */
    int loop_count;
    /**
     * Set once pageCount passes loop_count. After that, DPAD_DOWN starts no more paging runs until
     * a category click clears the flag.
     */
    public boolean all_load_success=false;
    ImageView img_movie_bg;
    private AppCompatButton btn_menu, btn_playlist, btn_settings;
    FragmentTransaction ft;
    MyFragment newFragment;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Set by the adapter's selection callback. The remove-selected button acts on this model,
     * while the favorite button acts on focused_series.
     */
    public SeriesModel select_series_model;
    /**
     * Builds the screen in a fixed order. Layout, views and labels come first. Portal data is read
     * next, then the category filter and saved position. The chosen category is loaded, and only
     * after that are the listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Four layouts: large or normal screen, each with or without the grid. MyApp.gridview also
        // decides in setAdapter between a five-column grid and a single-column list.
        if (MyApp.Screen_resolution.equals("Large screen")) {
            if (MyApp.gridview) {
                setContentView(R.layout.activity_movie_large);
            } else {
                setContentView(R.layout.activity_movie_large_no_gridview);
            }
        } else {
            if (MyApp.gridview) {
                setContentView(R.layout.activity_movie);
            } else {
                setContentView(R.layout.activity_movie_no_gridview);
            }
        }
        category_menu = findViewById(R.id.page_recyclerview_movie);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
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
        img_movie_bg=findViewById(R.id.img_movie_bg);
        txt_name = findViewById(R.id.txt_name);
        txt_release = findViewById(R.id.txt_release);
        txt_description = findViewById(R.id.txt_description);
        live_txt = findViewById(R.id.live_txt);
        movie_txt = findViewById(R.id.movie_txt);
        series_txt = findViewById(R.id.series_txt);
        radio_txt = findViewById(R.id.radio_txt);
        footer_lyt = findViewById(R.id.footer_lyt);
        footer_lyt_movies = findViewById(R.id.footer_lyt_movies);
        time_label = findViewById(R.id.time_label);
        textmenuoption = findViewById(R.id.textmenuoption);
        videoHolder = findViewById(R.id.simpleVideoView);
        // The clock pattern follows the saved 12- or 24-hour choice. onResume applies it again, so
        // a change made in settings shows on return.
        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")) {
            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
        } else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
        }
        category_list = findViewById(R.id.category_listview_movie);

        // Header and footer controls start focusable. DPAD_DOWN in the grid turns them off so
        // focus stays in the grid; MENU, DPAD_UP and a long click on a grid item turn them back
        // on.
        btn_menu.setFocusable(true);
        btn_playlist.setFocusable(true);
        btn_settings.setFocusable(true);
        textmenuoption.setFocusable(true);
        search_txt.setFocusable(true);
        edittext.setFocusable(true);
        favtext.setFocusable(true);
        // When Constants.show_movie_video is 1, the three header buttons stay hidden until
        // videoPlayload's clip finishes.
        if (Constants.show_movie_video == 1) {
            btn_menu.setVisibility(View.GONE);
            btn_playlist.setVisibility(View.GONE);
            btn_settings.setVisibility(View.GONE);
            videoPlayload();
        }
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SeriesActivity.this, SettingsActivity.class);
                intent.putExtra("activity", "Series");
                startActivity(intent);



            }
        });
        btn_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SeriesActivity.this, LoginActivity.class);
                intent.putExtra("activity", "HomeActivity");
                startActivity(intent);



            }
        });


        // App info is the JSON stored under "name" in MySharedPref. The index stored under
        // "portalpos" picks which URL entry supplies server_url, user and password. Both values
        // are required: appInfoModel is dereferenced right after the parse without a null check,
        // and Integer.parseInt throws on an empty string.
        String json = "";
        SharedPreferences sharedPreferences = getSharedPreferences("MySharedPref", 0);
        json = sharedPreferences.getString("name", "");
        String portalpos = sharedPreferences.getString("portalpos", "");
        try {
            JSONObject jsonObject = new JSONObject(json);
            Gson gson = new Gson();
            appInfoModel = gson.fromJson(jsonObject.toString(), AppInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Every label on the screen comes from the language entry at MyApp.language_pos.
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();


        btn_search.setText(wordModels.getSearch() + " ");
        btn_menu.setText(wordModels.getMENU() + " ");
        btn_playlist.setText(wordModels.getPortals() + " ");
        btn_settings.setText(wordModels.getSettings().toUpperCase() + " ");
        remove_select.setText(wordModels.getRemove_Selected());
        edittext.setText(wordModels.getEDIT_GROUPS().toUpperCase());
        favtext.setText(wordModels.getFavorite().toUpperCase());
        search_txt.setText(wordModels.getSearch().toUpperCase());
        textback.setText(wordModels.getBack().toUpperCase());
        textback_dashboard.setText(wordModels.getBack().toUpperCase());
        // These expiry texts are overwritten below: always in the Stalker branch, and in the other
        // branch when a playlist expiry is known.
        textExpire_date.setText(appInfoModel.getServer_portal_expiry_date());
        textExpire_dashboard.setText(wordModels.getServer_portal_expiry_date());


        server_url = appInfoModel.getUrls().get(Integer.parseInt(portalpos)).getUrl();
        user = appInfoModel.getUrls().get(Integer.parseInt(portalpos)).getUsername();
        password = appInfoModel.getUrls().get(Integer.parseInt(portalpos)).getPassword();

        btn_back = findViewById(R.id.btn_back);
        // The field is rebound to a second view with the same role. The header button keeps the
        // text set above; this second button gets the plain label and is then hidden.
        btn_search = findViewById(R.id.btn_search);
        btn_back.setText(wordModels.getBack());
        btn_search.setText(wordModels.getSearch());

        btn_search.setVisibility(View.GONE);
        txt_category = findViewById(R.id.txt_category);
        movie_grid = findViewById(R.id.movie_grid);
        progressBarmain = findViewById(R.id.progressBarMain);
         // setAdapter later sets fixed size back to false and repeats the cache settings each time
         // it runs.
         movie_grid.setHasFixedSize(true);
         movie_grid.setItemViewCacheSize(12);
        movie_grid.setDrawingCacheEnabled(true);
        movie_grid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        ChangeTheme();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        mVideoHeight = displayMetrics.heightPixels;
        mVideoWidth = displayMetrics.widthPixels;

        if (MyApp.stalker.equals("1")) {
            // Stalker devices show StalkerConstants.deviceExpiryDate under the translated expiry
            // label on both expiry fields.
            textExpire_date.setText(wordModels.getExpiry_Date() + " : " + StalkerConstants.deviceExpiryDate);
            textExpire_dashboard.setText(wordModels.getExpiry_Date() + " : " + StalkerConstants.deviceExpiryDate);
        } else {
            Log.e("TAG", "onCreate: SH = " + sharedPreferenceHelper.getSharedPreferenceLoginModel() + "  ## Constant ## " + Constants.playlist_expire);
            // Constants.playlist_expire holds Unix seconds as text, and the literal "null" counts
            // as absent. Multiplying by 1000L gives milliseconds, so "90" becomes 90000. A value
            // that is not a number is caught and only logged, and the earlier text stays.
            if (Constants.playlist_expire != null && !Constants.playlist_expire.isEmpty() && !Constants.playlist_expire.equals("null")) {
                try {
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    cal.setTimeInMillis(Long.parseLong(Constants.playlist_expire) * 1000L);
                    String date = DateFormat.format("dd-MM-yyyy hh:mm:ss", cal).toString();
                    textExpire_date.setText(appInfoModel.getExpiredDate()  + date);
                    textExpire_dashboard.setText(appInfoModel.getExpiredDate()  + date);
                } catch (Exception e) {
                    Log.e("TAG", "onCreate: " + e.getMessage());
                }
            }
        }

        // The adapter starts empty; setStatus hands it the filtered list. That list must be
        // rebuilt by getSeriesFilter first so hidden categories are left out.
        categoryListAdapter = new CategoryListAdapter(this, new ArrayList<>());
        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
        categoryListAdapter.selectItem(category_pos);
        getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        categoryListAdapter.setStatus(2, MyApp.series_categories_filter);
        findViewById(R.id.btn_search).setVisibility(View.GONE);
        category_menu.setAdapter(categoryListAdapter);
        category_menu.setSelection(category_pos);

        // With exactly two entries in the filtered list, index 1 is chosen and saved. selectItem
        // was already called with the earlier value, so the highlight is not moved here.
        if (MyApp.series_categories_filter.size() == 2) {
            sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(1);
            category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();

        }
        // This clicks the ListView itself, not one of its rows. The item-click handler is only
        // registered further down, so the category is loaded by the code that follows.
        category_menu.performClick();



        // If the filter is still empty, the Constants variant of the filter is tried before the
        // bounds check.
        if (MyApp.series_categories_filter.size() == 0) {
            Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        }
        // A saved position beyond the filtered list ends onCreate here. None of the listeners
        // below are registered for this launch, and no adapter is built.
        if ((MyApp.series_categories_filter.size() - 1) < category_pos) {
            Toast.makeText(this, wordModels.getNo_series(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stalker branch: favorites and recent come from SharedPreferences. Other categories are
        // fetched by SeriesOfCatTask, and seriesList stays empty until its onPostExecute.
        if (MyApp.stalker.equals("1")) {
            if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                is_fav_click = true;
                // Favorites are read from storage, so the grid shows what was saved last rather
                // than MyApp.favSeriesModels.
                this.seriesList = sharedPreferenceHelper.getSharedPreferenceFavSeries();
                MyApp.seriesModels = seriesList;
                progressBarmain.setVisibility(View.GONE);

            } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                is_fav_click = false;
                // Recent entries are the saved playback positions. Entries flagged as movies are
                // skipped, and each remaining one becomes a SeriesModel labelled with its main
                // title. There is one grid item per saved position, even when several positions
                // belong to the same series.
                List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                for (int i = 0; i < savedPositions.size(); i++) {
                    if (!savedPositions.get(i).isIs_movie()) {
                        SeriesModel model = new SeriesModel();
                        model.setName(savedPositions.get(i).getMainTitle());
                        model.setStream_icon(savedPositions.get(i).getStream_icon());
                        model.setSeries_id(savedPositions.get(i).getStream_id());
                        model.setCast(savedPositions.get(i).getCast());
                        model.setDescription(savedPositions.get(i).getDescription());
                        model.setDirector(savedPositions.get(i).getDirector());
                        model.setTmdb_id(savedPositions.get(i).getTmdb_id());
                        model.setRating(savedPositions.get(i).getRating());
                        model.setTime(savedPositions.get(i).getStalker_time());
                        model.setYear(savedPositions.get(i).getYear());
                        model.setCmd(savedPositions.get(i).getDirect_source());
                        model.setIs_favorite(savedPositions.get(i).isIs_favorite());
                        seriesList.add(model);
                    }
                }
                MyApp.seriesModels = seriesList;
                progressBarmain.setVisibility(View.GONE);

            } else {
                is_fav_click = false;
                // The first pages are fetched off the main thread (one more pass, pages 2–3) and
                // shown by SeriesOfCatTask; the grid stays empty until then.
                new SeriesOfCatTask().execute(1);

                // MyApp.seriesModels now points at the still-empty seriesList; SeriesOfCatTask's
                // onPostExecute replaces both with the fetched list.
                MyApp.seriesModels = seriesList;
            }
            // Favorite flags and the shared favorite and recent categories are refreshed from the
            // list just loaded, before the adapter is built (for a portal category SeriesOfCatTask
            // does it again when the pages arrive).
            putFavSeriesModels(seriesList);
            Constants.getFavoriteCatetory(MyApp.series_categories).setSeriesModels(MyApp.favSeriesModels);
            putRecentSeriesModels(seriesList);
            Constants.getRecentCatetory(MyApp.series_categories).setSeriesModels(MyApp.recentSeriesModels);
            setAdapter(MyApp.seriesModels);

        } else {
            // Non-Stalker branch: recent entries copy only the name, icon, id and favorite flag.
            // m3u categories reuse the category's own list object. All other categories go through
            // fetchSeriesCat, which fills seriesList and calls setAdapter again when the response
            // arrives.
            if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                is_fav_click = true;
                this.seriesList = sharedPreferenceHelper.getSharedPreferenceFavSeries();
                MyApp.seriesModels = seriesList;
                progressBarmain.setVisibility(View.GONE);
            } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                is_fav_click = false;
                List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                for (int i = 0; i < savedPositions.size(); i++) {
                    if (!savedPositions.get(i).isIs_movie()) {
                        SeriesModel model = new SeriesModel();
                        model.setName(savedPositions.get(i).getMainTitle());
                        model.setStream_icon(savedPositions.get(i).getStream_icon());
                        model.setSeries_id(savedPositions.get(i).getStream_id());
                        model.setIs_favorite(savedPositions.get(i).isIs_favorite());
                        seriesList.add(model);
                    }
                }
                MyApp.seriesModels = seriesList;
                progressBarmain.setVisibility(View.GONE);
            } else {
                if (MyApp.is_m3u) {
                    // m3u categories already hold their series, so nothing is fetched and the grid
                    // shows that same list object.
                    this.seriesList = MyApp.series_categories_filter.get(category_pos).getSeriesModels();
                    MyApp.seriesModels = seriesList;
                    progressBarmain.setVisibility(View.GONE);
                } else {
                    is_fav_click = false;
                    fetchSeriesCat(MyApp.series_categories_filter.get(category_pos).getId());
                    progressBarmain.setVisibility(View.GONE);
                }
            }
            // For a category loaded by fetchSeriesCat, MyApp.seriesModels can still hold an
            // earlier list at this point; the response calls setAdapter again with the fetched
            // list.
            setAdapter(MyApp.seriesModels);
        }


        try {
            txt_category.setText(MyApp.series_categories_filter.get(category_pos).getName());
        } catch (Exception e) {
            Log.e("TAG", "onCreate: " + e.getMessage());

        }
        // For the recent category the footer shows remove-selected and turns the search label into
        // remove-all. search_txt's click handler tells the two modes apart by that label text.
        if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
            remove_select.setVisibility(View.GONE);
            search_txt.setText(wordModels.getSearch().toUpperCase());
        } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
            remove_select.setVisibility(View.VISIBLE);
            remove_select.setText(wordModels.getRemove_Selected());
            search_txt.setText(wordModels.getRemove_All().toUpperCase());
        } else {
            remove_select.setVisibility(View.GONE);
            search_txt.setText(wordModels.getSearch().toUpperCase());
        }



        if (MyApp.stalker.equals("1")) {
            // For Stalker, scrolling adds nothing; further pages arrive through DPAD_DOWN and
            // ProgressdialogTask instead.
            movie_grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        } else {
            movie_grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // at the bottom of the grid, append the next batch of up to 30 series
                    if (!recyclerView.canScrollVertically(1)) {
                        // A batch is appended only while MyApp.seriesModels holds more items than
                        // the copy made by the last setAdapter call. That happens when the shared
                        // list grows without setAdapter being called again.
                        if (seriesMainList.size() < MyApp.seriesModels.size()) {
                            int first = seriesMainList.size();
                            // Batches of 30 are copied from MyApp.seriesModels into
                            // seriesMainList and appended to the grid. For example, from 0 with 75
                            // series the batches end at 30, then 60, and the last pass takes the
                            // remaining 15, so max = 75.
                            int max = seriesMainList.size() + 30;
                            if ((MyApp.seriesModels.size() - seriesMainList.size()) >= 30) {
                                for (int i = seriesMainList.size(); i < max; i++) {
                                    seriesMainList.add(MyApp.seriesModels.get(i));
                                }
                            } else {
                                // This reduces to MyApp.seriesModels.size(), so the last batch
                                // takes everything that is left.
                                max = seriesMainList.size() + MyApp.seriesModels.size() - seriesMainList.size();
                                for (int i = seriesMainList.size(); i < max; i++) {
                                    seriesMainList.add(MyApp.seriesModels.get(i));
                                }
                            }
                            // subList(first, max) is exactly the batch just appended, handed to
                            // the adapter before the full redraw.
                            adapter.insertData(seriesMainList.subList(first, max),false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        // Any category click resets the paging state and empties the shared list and the grid. It
        // shows the progress bar before it is known whether the category needs a PIN.
        category_menu.setOnItemClickListener((parent, view, position, id) -> {
            stop = false;
            task_run = false;
            all_load_success=false;
            movie_load_count=1;
            categoryModel = (CategoryModel) parent.getItemAtPosition(position);
            MyApp.seriesModels.clear();
             setAdapter(MyApp.seriesModels);
            progressBarmain.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_search).setVisibility(View.GONE);
            // Names containing "adult" or "xxx", in any case, need the saved PIN. For those, the
            // loading steps run only inside OnYesClick, after a correct PIN.
            if (categoryModel.getName().toLowerCase().contains("adult") || categoryModel.getName().toLowerCase().contains("xxx")) {
                new PinDlg(SeriesActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                    @Override
                    public void OnYesClick(Dialog dlg, String pin_code) {
                        // The PIN is compared with the saved code ignoring case. Wrong input shows
                        // a toast and leaves category_pos unchanged with the grid already cleared.
                        if (pin_code.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                            dlg.dismiss();
                            category_pos = position;
                            sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(category_pos);
                            MyApp.is_vod = true;
                            contentUri = "";
                            footer_lyt_movies.setVisibility(View.VISIBLE);
                            category_pos = position;
                            sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(category_pos);
                            MyApp.is_vod = true;
                            contentUri = "";
                            footer_lyt_movies.setVisibility(View.VISIBLE);
                            // A new list is needed because fetchSeriesCat appends to seriesList
                            // rather than replacing it.
                            seriesList = new ArrayList<>();
                            categoryListAdapter.selectItem(category_pos);
                            if (MyApp.series_categories_filter.size() == 0) {
                                Constants.getVodFilter(SeriesActivity.this);
                            }
                            // An out-of-range position stops here with a toast and leaves the grid
                            // empty.
                            if ((MyApp.series_categories_filter.size() - 1) < category_pos) {
                                Toast.makeText(SeriesActivity.this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (MyApp.stalker.equals("1")) {
                                // pageCount goes back to 1, so SeriesOfCatTask's single pass
                                // fetches pages 2 to 3 for the new category.
                                pageCount = 1;
                                if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                                    is_fav_click = true;
                                    seriesList = sharedPreferenceHelper.getSharedPreferenceFavSeries();
                                    MyApp.seriesModels = seriesList;
                                    progressBarmain.setVisibility(View.GONE);
                                } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                                    is_fav_click = false;
                                    List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                                    for (int i = 0; i < savedPositions.size(); i++) {
                                        if (!savedPositions.get(i).isIs_movie()) {
                                            SeriesModel model = new SeriesModel();
                                            model.setName(savedPositions.get(i).getMainTitle());
                                            model.setStream_icon(savedPositions.get(i).getStream_icon());
                                            model.setSeries_id(savedPositions.get(i).getStream_id());
                                            model.setCast(savedPositions.get(i).getCast());
                                            model.setDescription(savedPositions.get(i).getDescription());
                                            model.setDirector(savedPositions.get(i).getDirector());
                                            model.setTmdb_id(savedPositions.get(i).getTmdb_id());
                                            model.setRating(savedPositions.get(i).getRating());
                                            model.setTime(savedPositions.get(i).getStalker_time());
                                            model.setYear(savedPositions.get(i).getYear());
                                            model.setCmd(savedPositions.get(i).getDirect_source());
                                            model.setIs_favorite(savedPositions.get(i).isIs_favorite());
                                            seriesList.add(model);
                                        }
                                    }
                                    MyApp.seriesModels = seriesList;
                                    progressBarmain.setVisibility(View.GONE);
                                } else {
                                    is_fav_click = false;
                                    // The same two-step fetch as in onCreate: pages 0–1, then
                                    // pageCount 2 with pages 2–3, off the main thread.
                                    new SeriesOfCatTask().execute(1);
                                    MyApp.seriesModels = seriesList;
                                }
                                // Favorite flags are set by name on the loaded models before the
                                // grid is built, so the adapter can show them.
                                putFavSeriesModels(seriesList);
                                Constants.getFavoriteCatetory(MyApp.series_categories).setSeriesModels(MyApp.favSeriesModels);
                                putRecentSeriesModels(seriesList);
                                Constants.getRecentCatetory(MyApp.series_categories).setSeriesModels(MyApp.recentSeriesModels);
                                Log.e("TAG", "onViewCreated: ## Movie_list ## " + seriesList.toString());
                            } else {
                                if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                                    is_fav_click = true;
                                    seriesList = sharedPreferenceHelper.getSharedPreferenceFavSeries();
                                    MyApp.seriesModels = seriesList;
                                    progressBarmain.setVisibility(View.GONE);
                                } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                                    is_fav_click = false;
                                    List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                                    for (int i = 0; i < savedPositions.size(); i++) {
                                        if (!savedPositions.get(i).isIs_movie()) {
                                            SeriesModel model = new SeriesModel();
                                            model.setName(savedPositions.get(i).getMainTitle());
                                            model.setStream_icon(savedPositions.get(i).getStream_icon());
                                            model.setSeries_id(savedPositions.get(i).getStream_id());
                                            model.setIs_favorite(savedPositions.get(i).isIs_favorite());
                                            seriesList.add(model);
                                        }
                                    }
                                    MyApp.seriesModels = seriesList;
                                    progressBarmain.setVisibility(View.GONE);
                                } else {
                                    // The progress bar stays visible until fetchSeriesCat's
                                    // response hides it; m3u lists hide it at once.
                                    is_fav_click = false;
                                    progressBarmain.setVisibility(View.VISIBLE);
                                    if (MyApp.is_m3u) {
                                        seriesList = MyApp.series_categories_filter.get(category_pos).getSeriesModels();
                                        MyApp.seriesModels = seriesList;
                                        progressBarmain.setVisibility(View.GONE);
                                    } else {
                                        fetchSeriesCat(MyApp.series_categories_filter.get(category_pos).getId());
                                    }
                                }
                            }
                            // Every path sets the adapter on MyApp.seriesModels. For network
                            // categories that list is replaced once fetchSeriesCat or
                            // SeriesOfCatTask completes.
                            txt_category.setText(MyApp.series_categories_filter.get(category_pos).getName());
                            if (MyApp.is_m3u) {
                                setAdapter(MyApp.seriesModels);
                            } else {
                                setAdapter(MyApp.seriesModels);
                            }
                        } else {
                            Toast.makeText(SeriesActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void OnCancelClick(Dialog dialog, String pin_code) {
                        // Cancel only closes the dialog. The grid cleared above stays empty, and
                        // the previous category remains selected and saved.
                        dialog.dismiss();
                    }
                }).show();

            } else {
                // Same loading steps as the PIN path, run at once.
                category_pos = position;
                sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(category_pos);
                MyApp.is_vod = true;
                contentUri = "";
                footer_lyt_movies.setVisibility(View.VISIBLE);
                seriesList = new ArrayList<>();
                categoryListAdapter.selectItem(category_pos);
                if (MyApp.series_categories_filter.size() == 0) {
                    Constants.getVodFilter(SeriesActivity.this);
                }
                if ((MyApp.series_categories_filter.size() - 1) < category_pos) {
                    Toast.makeText(SeriesActivity.this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApp.stalker.equals("1")) {
                    pageCount = 1;
                    if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                        is_fav_click = true;
                        seriesList = sharedPreferenceHelper.getSharedPreferenceFavSeries();
                        MyApp.seriesModels = seriesList;
                        progressBarmain.setVisibility(View.GONE);
                    } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                        is_fav_click = false;
                        List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                        for (int i = 0; i < savedPositions.size(); i++) {
                            if (!savedPositions.get(i).isIs_movie()) {
                                SeriesModel model = new SeriesModel();
                                model.setName(savedPositions.get(i).getMainTitle());
                                model.setStream_icon(savedPositions.get(i).getStream_icon());
                                model.setSeries_id(savedPositions.get(i).getStream_id());
                                model.setCast(savedPositions.get(i).getCast());
                                model.setDescription(savedPositions.get(i).getDescription());
                                model.setDirector(savedPositions.get(i).getDirector());
                                model.setTmdb_id(savedPositions.get(i).getTmdb_id());
                                model.setRating(savedPositions.get(i).getRating());
                                model.setTime(savedPositions.get(i).getStalker_time());
                                model.setYear(savedPositions.get(i).getYear());
                                model.setCmd(savedPositions.get(i).getDirect_source());
                                model.setIs_favorite(savedPositions.get(i).isIs_favorite());
                                seriesList.add(model);
                            }
                        }
                        MyApp.seriesModels = seriesList;
                        progressBarmain.setVisibility(View.GONE);
                    } else {
                        is_fav_click = false;
                        new SeriesOfCatTask().execute(1);
                        MyApp.seriesModels = seriesList;
                    }
                    putFavSeriesModels(seriesList);
                    Constants.getFavoriteCatetory(MyApp.series_categories).setSeriesModels(MyApp.favSeriesModels);
                    putRecentSeriesModels(seriesList);
                    Constants.getRecentCatetory(MyApp.series_categories).setSeriesModels(MyApp.recentSeriesModels);
                    Log.e("TAG", "onViewCreated: ## Movie_list ## " + seriesList.toString());
                } else {
                    if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                        is_fav_click = true;
                        seriesList = sharedPreferenceHelper.getSharedPreferenceFavSeries();
                        MyApp.seriesModels = seriesList;
                        progressBarmain.setVisibility(View.GONE);
                    } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                        is_fav_click = false;
                        List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                        for (int i = 0; i < savedPositions.size(); i++) {
                            if (!savedPositions.get(i).isIs_movie()) {
                                SeriesModel model = new SeriesModel();
                                model.setName(savedPositions.get(i).getMainTitle());
                                model.setStream_icon(savedPositions.get(i).getStream_icon());
                                model.setSeries_id(savedPositions.get(i).getStream_id());
                                model.setIs_favorite(savedPositions.get(i).isIs_favorite());
                                seriesList.add(model);
                            }
                        }
                        MyApp.seriesModels = seriesList;
                        progressBarmain.setVisibility(View.GONE);
                    } else {
                        is_fav_click = false;
                        progressBarmain.setVisibility(View.VISIBLE);
                        if (MyApp.is_m3u) {
                            seriesList = MyApp.series_categories_filter.get(category_pos).getSeriesModels();
                            MyApp.seriesModels = seriesList;
                            progressBarmain.setVisibility(View.GONE);
                        } else {
                            fetchSeriesCat(MyApp.series_categories_filter.get(category_pos).getId());
                        }
                    }
                }
                txt_category.setText(MyApp.series_categories_filter.get(category_pos).getName());
                if (MyApp.is_m3u) {
                    setAdapter(MyApp.seriesModels);
                } else {
                    setAdapter(MyApp.seriesModels);
                }
            }

            // For a protected category, this footer update runs right after the dialog is shown
            // and before any PIN is entered, so it reflects the previous category_pos.
            if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                remove_select.setVisibility(View.GONE);
                search_txt.setText(wordModels.getSearch().toUpperCase());
            } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                remove_select.setVisibility(View.VISIBLE);
                remove_select.setText(wordModels.getRemove_Selected());
                search_txt.setText(wordModels.getRemove_All().toUpperCase());
            } else {
                remove_select.setVisibility(View.GONE);
                search_txt.setText(wordModels.getSearch().toUpperCase());
            }
        });

        // The label decides the action. Remove-all deletes every saved position whose name matches
        // a shown series and rebuilds the recent list. Otherwise the search dialog opens, but only
        // when the current list has items.
        search_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (search_txt.getText().toString().equals(wordModels.getRemove_All().toUpperCase())) {
                    // deleteAllrecent matches names against the list currently shown, which in
                    // this mode is the recent category.
                    deleteAllrecent(MyApp.seriesModels);
                    if (MyApp.stalker.equals("1")) {
                        is_fav_click = false;
                        List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                        seriesList = new ArrayList<>();
                        for (int i = 0; i < savedPositions.size(); i++) {
                            if (!savedPositions.get(i).isIs_movie()) {
                                SeriesModel model = new SeriesModel();
                                model.setName(savedPositions.get(i).getMainTitle());
                                model.setStream_icon(savedPositions.get(i).getStream_icon());
                                model.setSeries_id(savedPositions.get(i).getStream_id());
                                model.setCast(savedPositions.get(i).getCast());
                                model.setDescription(savedPositions.get(i).getDescription());
                                model.setDirector(savedPositions.get(i).getDirector());
                                model.setTmdb_id(savedPositions.get(i).getTmdb_id());
                                model.setRating(savedPositions.get(i).getRating());
                                model.setTime(savedPositions.get(i).getStalker_time());
                                model.setYear(savedPositions.get(i).getYear());
                                model.setCmd(savedPositions.get(i).getDirect_source());
                                seriesList.add(model);
                            }
                        }
                        MyApp.seriesModels = seriesList;
                    }else{
                        is_fav_click = false;
                        List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                        seriesList = new ArrayList<>();
                        for (int i = 0; i < savedPositions.size(); i++) {
                            if (!savedPositions.get(i).isIs_movie()) {
                                SeriesModel model = new SeriesModel();
                                model.setName(savedPositions.get(i).getMainTitle());
                                model.setStream_icon(savedPositions.get(i).getStream_icon());
                                model.setSeries_id(savedPositions.get(i).getStream_id());

                                seriesList.add(model);
                            }
                        }
                        MyApp.seriesModels = seriesList;
                    }

                    setAdapter(MyApp.seriesModels);



                    // Focus returns to the categories, since the grid may now be empty.
                    category_menu.requestFocus();
                    return;
                } else {
                    if (MyApp.seriesModels != null && MyApp.seriesModels.size() > 0)
                        showSeriesSearchDlg();
                    else
                        Toast.makeText(SeriesActivity.this, wordModels.getNo_series(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Edit-groups mode swaps the category list for a checklist of categories and switches the
        // footer. Changes are saved when back or the menu button leaves the mode.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                is_edittext = true;
                category_menu.setVisibility(View.GONE);
                category_list.setVisibility( View.VISIBLE);
                footer_lyt_movies.setVisibility(View.GONE);
                footer_lyt.setVisibility(View.VISIBLE);
                textExpire_dashboard.setVisibility(View.GONE);
                textback_dashboard.setText(wordModels.getPress_back_button_to_save());
                textmenuoption.setVisibility(View.GONE);

                // Hidden ids are reloaded from storage, so row toggles from an earlier visit to
                // this mode that were never saved are dropped.
                hiddenIds = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                // The arrays have one slot fewer than MyApp.series_categories, so that list must
                // not be empty. Slot 0 is the select-all row with id "2000", and slot i shows
                // category i + 1, so the first two categories are never listed. With five
                // categories the arrays have four slots: slots 1 to 3 show categories 2 to 4, and
                // the attempts for i = 4 and 5 throw and are logged by the catch.
                category_names = new String[MyApp.series_categories.size() - 1];
                category_ids = new String[MyApp.series_categories.size() - 1];
                checkedItems = new boolean[category_names.length];
                for (int i = 1; i < MyApp.series_categories.size() + 1; i++) {
                    try {
                        CategoryModel model = MyApp.series_categories.get(i + 1);
                        category_names[0] = "All selected/unselected";
                        category_ids[0] = "2000";
                        checkedItems[0] = true;
                        category_names[i] = model.getName();
                        category_ids[i] = model.getId();
                        checkedItems[i] = !hiddenIds.contains(model.getId());


                    } catch (Exception e) {
                        Log.e("TAG", "dispatchKeyEvent: " + e.getMessage());
                    }
                }
                // The select-all row is checked only when nothing is hidden.
                if (hiddenIds.size() == 0)
                    checkedItems[0] = true;
                else
                    checkedItems[0] = false;
                // The adapter gets the same checkedItems array that onItemClick and the save paths
                // read.
                adapter_hide_cat = new HideCategoryListAdapter(SeriesActivity.this, category_names, checkedItems);
                category_list.setAdapter(adapter_hide_cat);
                category_list.setOnItemClickListener(SeriesActivity.this);
                category_list.requestFocus();
            }
        });
        favtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favorite toggling acts on focused_series, the last focused series. In the favorites
                // category, the list is reloaded so a removed entry disappears.
                if (!seriesList.isEmpty()) {
                            addToFav();
                if (is_fav_click){
                    seriesList = sharedPreferenceHelper.getSharedPreferenceFavSeries();
                    MyApp.seriesModels = seriesList;
                    setAdapter(seriesList);
                }
                }
            }
        });
        // In edit-groups mode, the menu button saves unchecked ids, including "2000" when the
        // select-all row is unchecked. It then rebuilds the filter and shows the categories again.
        // Outside that mode it closes the screen. Unlike the back key, it leaves the footers and
        // the expiry label in their edit-mode state.
        btn_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (category_list.getVisibility() == View.VISIBLE){
                    hiddenIds = new ArrayList<>();
                    for (int i = 0; i < checkedItems.length; i++) {
                        if (!checkedItems[i])
                            hiddenIds.add(category_ids[i]);
                    }
                    // Saving first and then rebuilding from storage keeps the filter identical to
                    // what the next launch will read.
                    sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(hiddenIds);
                    getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
                    categoryListAdapter.setStatus(2, MyApp.series_categories_filter);
                    categoryListAdapter.notifyDataSetChanged();
                    category_list.setVisibility(View.GONE);
                    category_menu.setVisibility(View.VISIBLE);
                }else{
                    finish();
                }
            }
        });
        remove_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder is matched by name only. checkAddedRecent drops every saved
                // position with the same name, and the recent list is then rebuilt. Nothing is
                // removed before a series of the grid was selected.
                if (select_series_model == null)
                    return;
                RecentSeriesEp model = new RecentSeriesEp();
                model.setName(select_series_model.getName());
                model.setStream_icon(select_series_model.getStream_icon());
                model.setIs_favorite(select_series_model.isIs_favorite());
                // checkAddedRecent looks only at the name, so the movie flag set here does not
                // change which entries go.
                model.setIs_movie(true);
                checkAddedRecent(model);
                // The recent list is rebuilt from what remains in storage and shown again. The
                // favorite flag is not copied in either branch.
                if (MyApp.stalker.equals("1")) {
                    is_fav_click = false;
                    List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                    seriesList = new ArrayList<>();
                    for (int i = 0; i < savedPositions.size(); i++) {
                        if (!savedPositions.get(i).isIs_movie()) {
                            SeriesModel model1 = new SeriesModel();
                            model1.setName(savedPositions.get(i).getMainTitle());
                            model1.setStream_icon(savedPositions.get(i).getStream_icon());
                            model1.setSeries_id(savedPositions.get(i).getStream_id());
                            model1.setCast(savedPositions.get(i).getCast());
                            model1.setDescription(savedPositions.get(i).getDescription());
                            model1.setDirector(savedPositions.get(i).getDirector());
                            model1.setTmdb_id(savedPositions.get(i).getTmdb_id());
                            model1.setRating(savedPositions.get(i).getRating());
                            model1.setTime(savedPositions.get(i).getStalker_time());
                            model1.setYear(savedPositions.get(i).getYear());
                            model1.setCmd(savedPositions.get(i).getDirect_source());
                            seriesList.add(model1);
                        }
                    }
                    MyApp.seriesModels = seriesList;
                }else{
                    is_fav_click = false;
                    List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                    seriesList = new ArrayList<>();
                    for (int i = 0; i < savedPositions.size(); i++) {
                        if (!savedPositions.get(i).isIs_movie()) {
                            SeriesModel model1 = new SeriesModel();
                            model1.setName(savedPositions.get(i).getMainTitle());
                            model1.setStream_icon(savedPositions.get(i).getStream_icon());
                            model1.setSeries_id(savedPositions.get(i).getStream_id());

                            seriesList.add(model1);
                        }
                    }
                    MyApp.seriesModels = seriesList;
                }

                setAdapter(MyApp.seriesModels);
            }
        });

        // Long-pressing a category sends focus to the footer button for its type. Returning false
        // leaves the event unconsumed.
        category_menu.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                    search_txt.requestFocus();
                } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                    remove_select.requestFocus();
                } else {
                    search_txt.requestFocus();
                }
                return false;
            }
        });

        // This picks its focus target from MyApp.vod_categories_filter at category_pos.
        movie_grid.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                    search_txt.requestFocus();
                } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                    remove_select.requestFocus();
                } else {
                    search_txt.requestFocus();
                }
                return false;
            }
        });



    }
    /**
     * Plays the bundled clip through an android.resource URI built from the package name and the
     * raw resource id. The header buttons hidden in onCreate return when playback completes. If
     * setup throws, the error is only logged and the buttons stay hidden.
     */
    public void videoPlayload() {
        try {
            videoHolder.setVisibility(View.VISIBLE);
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.store_video);
            videoHolder.setVideoURI(video);
            videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoHolder.setVisibility(View.GONE);
                    btn_menu.setVisibility(View.VISIBLE);
                    btn_playlist.setVisibility(View.VISIBLE);
                    btn_settings.setVisibility(View.VISIBLE);
                }
            });
            videoHolder.start();
        } catch (Exception e) {
            Log.e("TAG", "onCreate: splashscreen " + e.getMessage());
        }
    }
    /**
     * Removes from the stored positions every entry whose getName exactly equals the name of a
     * model in the given list, case included. The remaining list is then written back once.
     */
    public void deleteAllrecent(List<SeriesModel> seriesModels) {
        List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (int i = 0; i<seriesModels.size(); i++) {
            SeriesModel model = seriesModels.get(i);
            for (int j = 0; j < savedPositions.size(); j++) {
                if (model.getName().equals(savedPositions.get(j).getName())) {
                    savedPositions.remove(j);
                }
            }
        }
        sharedPreferenceHelper.setSharedPreferencePositionModel(savedPositions);
    }
    /**
     * Drops the stored positions whose name equals the given entry's name and saves the rest; the
     * argument's other fields are ignored. An empty store just writes back an empty list.
     */
    public void checkAddedRecent(RecentSeriesEp positionModel) {
        List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (int j = 0; j < savedPositions.size(); j++) {
            RecentSeriesEp model = savedPositions.get(j);
            if (model.getName().equals(positionModel.getName())) {
                savedPositions.remove(model);
            }
        }
        sharedPreferenceHelper.setSharedPreferencePositionModel(savedPositions);
    }
    /**
     * The dialog searches MyApp.seriesToSearch, which is a reference to the current list. On
     * Stalker, the chosen model is opened while seriesToSearch points at the search results.
     */
    private void showSeriesSearchDlg() {
        MyApp.seriesToSearch = MyApp.seriesModels;
        // The callback receives the chosen model. Both branches open SeasonActivity with request
        // code 100, and only the non-Stalker branch adds server_url, user and password.
        SearchSeriesDlg dlg = new SearchSeriesDlg(this, (dialog, model) -> {
            dialog.dismiss();

            if (MyApp.stalker.equals("1"))
                MyApp.seriesToSearch = MyApp.seriesModelsSearch;

            if (MyApp.stalker.equals("1")) {
                Intent intent = new Intent(this, SeasonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent(this, SeasonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                intent.putExtras(bundle);
                intent.putExtra("server_url", server_url);
                intent.putExtra("user", user);
                intent.putExtra("password", password);
                startActivityForResult(intent, 100);
            }

        }, category_pos);
        dlg.show();
    }
    /**
     * Loads the first pages of the selected portal category off the main thread: pages 0–1, then
     * each of the given number of passes raises pageCount and appends pages pageCount to
     * pageCount + 1 (one pass: pages 2–3). Later paging through ProgressdialogTask continues from
     * pageCount. The list is shown as fetchSeriesCat shows an Xtream category, unless another
     * category was chosen meanwhile.
     */
    public class SeriesOfCatTask extends AsyncTask<Integer, Void, List<SeriesModel>> {
        /**
         * Snapshot of the category and starting page taken in onPreExecute, used by every fetch
         * and by the check in onPostExecute.
         */
        CategoryModel category;
        int page;

        @Override
        protected void onPreExecute() {
            category = MyApp.series_categories_filter.get(category_pos);
            page = pageCount;
        }

        @Override
        protected List<SeriesModel> doInBackground(Integer... passes) {
            List<SeriesModel> list = StalkerProtocol.getSeriesOfCat(StalkerThread.getMac(),
                    StalkerThread.getHost(),
                    StalkerThread.getAuth(),
                    category, 0, 1);
            // The pass count is the execute argument. onCreate and the category click pass 1, and
            // the back-key path passes 0, which loads pages 0 to 1 only and keeps pageCount as it
            // was.
            for (int i = 0; i < passes[0]; i++) {
                page++;
                list.addAll(StalkerProtocol.getSeriesOfCat(StalkerThread.getMac(),
                        StalkerThread.getHost(),
                        StalkerThread.getAuth(),
                        category, page, page + 1));
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<SeriesModel> list) {
            // This is a reference comparison. getSeriesFilter rebuilds the filter with the same
            // CategoryModel objects, so the same category still matches after a rebuild, while a
            // different selection drops the result.
            if (category != MyApp.series_categories_filter.get(category_pos)) {
                return;
            }
            // Written on the main thread only after every fetch of this task has finished.
            pageCount = page;
            seriesList = list;
            MyApp.seriesModels = seriesList;
            progressBarmain.setVisibility(View.GONE);
            putFavSeriesModels(seriesList);
            Constants.getFavoriteCatetory(MyApp.series_categories).setSeriesModels(MyApp.favSeriesModels);
            putRecentSeriesModels(seriesList);
            Constants.getRecentCatetory(MyApp.series_categories).setSeriesModels(MyApp.recentSeriesModels);
            setAdapter(MyApp.seriesModels);
        }
    }
    /**
     * Loads one further Stalker page in the background and appends it to seriesList on the
     * main thread. It is started in a loop from DPAD_DOWN handling. The static stop flag cancels
     * pending work.
     */
    public class ProgressdialogTask extends AsyncTask<String, Void, String> {
        List<SeriesModel> pageList;
        /**
         * The Context argument is not kept.
         */
        public ProgressdialogTask(Context c) {
        }
        @Override
        protected void onPreExecute() {
            // A fresh empty list, so a run that skips its fetch appends nothing in onPostExecute.
            pageList =new ArrayList<>();
        }
        @Override
        protected String doInBackground(String... strings) {
            // AsyncTask.execute uses the default serial executor, so the tasks queued by DPAD_DOWN
            // fetch one at a time. Each one sees the pageCount left by the previous one.
            if (!stop) {

                // pageCount and emptyPageRetries are fields of the activity, shared by all running tasks.
                pageCount++;
                emptyPageRetries++;

                // The category is read at run time from category_pos, not captured when the task
                // was queued.
                pageList= StalkerProtocol.getSeriesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.series_categories_filter.get(category_pos), pageCount, pageCount+1);
                // The page is appended in onPostExecute, on the main thread, to the list and to
                // the grid adapter.
                if (pageList.isEmpty()){
                    // empty page: retry the same page, at most three attempts in total
                    if (emptyPageRetries<3){
                        // pageCount is rolled back so the retry asks for the same page again.
                        // After three empty results emptyPageRetries resets and loading stops.
                        pageCount--;
                        new ProgressdialogTask(SeriesActivity.this).execute();
                    }else{
                        emptyPageRetries=0;
                    }
                }


            }
            return "";
        }


        @Override
        protected void onPostExecute(String aVoid) {
            // Pages are added to seriesList even when stop is set; only the grid update is
            // skipped.
            seriesList.addAll(pageList);
            if (!stop) {
                adapter.insertData(pageList,false);
                // Worked example: Total_item 70 gives loop_count 5. Once pageCount reaches 6, a
                // finishing task sets all_load_success and clears task_run, so DPAD_DOWN starts no
                // more runs.
                if (loop_count<pageCount){
                    task_run=false;
                    all_load_success=true;
                    Log.e("TAG", "onPostExecute: ### success all ###" );
                }

                // Reapplies the adapter's focus at sub_pos after the insert.
                adapter.selectfocus(sub_pos);
            }
        }
    }
    /**
     * Requests all series of one category with the "get_series" action. It uses the credentials in
     * Constants, not the portal fields read in onCreate. Results are appended to seriesList
     * and the adapter is rebuilt on the main thread.
     */
    public void fetchSeriesCat(String id) {
        // Retrofit runs the call on its own thread and delivers onResponse and onFailure on the
        // main thread on Android, so the views can be updated inside them.
        SeriesStreamCatApi seriesStreamCatApi = RetrofitClient.getClient().create(SeriesStreamCatApi.class);
        Call<List<SeriesModel>> call = seriesStreamCatApi.getSeriesStreamCat(Constants.USER, Constants.PASSWORD,
                "get_series", id);
        call.enqueue(new Callback<List<SeriesModel>>() {
            @Override
            public void onResponse(Call<List<SeriesModel>> call, Response<List<SeriesModel>> response) {

                // Only status 200 is used. The body is appended, so callers reset seriesList
                // before calling. Any other status shows a toast and leaves the progress bar as it
                // is.
                if (response.code() == 200) {
                    seriesList.addAll(response.body());
                        putFavSeriesModels(seriesList);
                        Constants.getFavoriteCatetory(MyApp.series_categories).setSeriesModels(MyApp.favSeriesModels);
                    putRecentSeriesModels(seriesList);
                    Constants.getRecentCatetory(MyApp.series_categories).setSeriesModels(MyApp.recentSeriesModels);

                    MyApp.seriesModels = seriesList;


                    progressBarmain.setVisibility(View.GONE);

                    setAdapter(MyApp.seriesModels);
                } else {
                    Toast.makeText(SeriesActivity.this, "Error...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<SeriesModel>> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.getMessage());
                // Only a failure whose message is exactly "timeout" is retried, with no limit on
                // attempts. The retry uses the category selected at retry time, so a category
                // change while waiting fetches the new one. Other failures are only logged.
                if (t.getMessage().equals("timeout")) {
                    fetchSeriesCat(MyApp.series_categories_filter.get(category_pos).getId());
                }
            }
        });
    }
    /**
     * Marks the models whose name equals a saved favorite, and publishes the saved list as
     * MyApp.favSeriesModels. Flags are only set, never cleared: saved favorites A and C mark A and
     * C in the list A, B, C and leave B as it was. With nothing saved, MyApp.favSeriesModels
     * becomes an empty list.
     */
    private void putFavSeriesModels(List<SeriesModel> seriesList) {
        List<SeriesModel> favVodModels = sharedPreferenceHelper.getSharedPreferenceFavSeries();
        if (favVodModels != null && favVodModels.size() > 0) {
            MyApp.favSeriesModels = favVodModels;
            for (SeriesModel model : seriesList) {
                for (SeriesModel favModel : favVodModels) {
                    if (model.getName().equals(favModel.getName())) {
                        model.setIs_favorite(true);
                        break;
                    }
                }
            }
        } else {
            MyApp.favSeriesModels = new ArrayList<>();
        }
    }
    /**
     * Collects, in the order of the given list, the models whose name is among the saved recent
     * names. The break adds each model at most once. MyApp.recentSeriesModels is always replaced,
     * and it stays empty when nothing is saved.
     */
    private void putRecentSeriesModels(List<SeriesModel> seriesList) {
        List<String> recentNames = sharedPreferenceHelper.getSharedPreferenceRecentSeries();
        MyApp.recentSeriesModels = new ArrayList<>();
        if (recentNames != null && recentNames.size() > 0) {
            for (SeriesModel model : seriesList) {
                for (String recentName : recentNames) {
                    if (recentName.equals(model.getName())) {
                        MyApp.recentSeriesModels.add(model);
                        break;
                    }
                }
            }
        }
    }
    /**
     * Each call installs a new layout manager and, when allowed, a new adapter, so the grid starts
     * over from the list it is given.
     */
    private void setAdapter(List<SeriesModel> seriesList) {
        // The grid shows the whole list, so paging at its end starts after it.
        seriesMainList = new ArrayList<>(seriesList);

        if (MyApp.gridview) {
            // Five columns here match the D-pad rules: column 0 is where (sub_pos + 1) % 5 == 1,
            // and the top row is sub_pos 0 to 4.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
            movie_grid.setLayoutManager(layoutManager);
        } else {
            ViewGroup.LayoutParams params = movie_grid.getLayoutParams();
            // In list mode the grid is narrowed to 270 pixels and laid out as one vertical column.
            params.width = 270;
            movie_grid.setLayoutParams(params);
            LinearLayoutManager layoutManager1
                    = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            movie_grid.setLayoutManager(layoutManager1);
        }

        movie_grid.getLayoutManager().setAutoMeasureEnabled(true);
        movie_grid.setNestedScrollingEnabled(false);
        movie_grid.setHasFixedSize(false);
         movie_grid.setItemViewCacheSize(12);
        movie_grid.setDrawingCacheEnabled(true);
        movie_grid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        try {   Log.e("TAG", "setAdapter: ### Size ###"+ MyApp.series_categories_filter.size() );
            // With at most one entry in the filtered list, no adapter is created and the grid
            // keeps whatever adapter it had.
            if ( MyApp.series_categories_filter.size() > 1) {
                // The callback gets the model, its position and an action code: 0 for focus, 1 for
                // open, 2 ignored.
                adapter = new SeriesGridAdapter(seriesList, this, movie_grid, (sub_series_model, sub_position, action) -> {
                    switch (action) {
                        case 0:
                            sub_pos = sub_position;
                            // Focus updates the detail pane. An empty or null icon loads the
                            // bundled icon directly, and a failed download falls back to the same
                            // icon.
                            focused_series = sub_series_model;
                            try {
                                txt_name.setText(sub_series_model.getName());
                                txt_description.setText(focused_series.getDescription());

                                if (sub_series_model.getStream_icon() != null && !sub_series_model.getStream_icon().equals("")) {
                                    Picasso.get()
                                            .load(focused_series.getStream_icon())
                                            .error(R.drawable.icon)
                                            .into(img_movie_bg);
                                } else {
                                    Picasso.get()
                                            .load(R.drawable.icon)
                                            .error(R.drawable.icon)
                                            .into(img_movie_bg);
                                }
                            } catch (Exception e) {
                                Log.e("TAG", "setAdapter: " + e.getMessage());
                            }
                            break;
                        case 1:
                            // Action 1 is open: it halts background paging and starts
                            // SeriesInfoActivity, which clears the flags on its way back. Only
                            // non-Stalker launches pass the server URL and credentials.
                            stop=true;
                            sub_pos = sub_position;
                            focused_series = sub_series_model;
                            Constants.episode_click=0;
                            if (MyApp.stalker.equals("1")) {
                                Intent intent = new Intent(this, SeriesInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("model", sub_series_model);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            } else {
                                Intent intent = new Intent(this, SeriesInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("model", sub_series_model);
                                intent.putExtras(bundle);
                                intent.putExtra("server_url", server_url);
                                intent.putExtra("user", user);
                                intent.putExtra("password", password);
                                startActivityForResult(intent, 100);
                            }
                            break;
                        case 2:
                            // Action 2 is accepted and ignored.
                            break;
                    }
                    return null;

                }, MyApp.series_categories_filter.get(1).getSeriesModels(), sharedPreferenceHelper.getSharedPreferencePositionModel(),this,this);
                movie_grid.setAdapter(adapter);
                // this.seriesList is the field, not the parameter, so the grid takes focus only
                // when the field's list has items.
                if (!this.seriesList.isEmpty())
                    movie_grid.requestFocus();
            }
        } catch (Exception e)

        {
            Log.e("TAG", "setAdapter: " + e.getMessage());
        }
    }
    /**
     * Slices a list into pages of 50: range 0 is items 0 to 49 and range 1 is items 50 to 99. For
     * 120 items, range 2 returns the last 20 and range 3 a new empty list. Non-empty results are
     * views backed by the given list.
     */
    private List<SeriesModel> getSubList(List<SeriesModel> list, int range) {
        if (list.size() <= 50 * range) {
            return new ArrayList<>();
        }
        if (list.size() <= 50 * (range + 1)) {
            return list.subList(50 * range, list.size());
        }
        return list.subList(50 * range, 50 * (range + 1));
    }
    /**
     * Sets the background to the bundled background3 when Constants.Fix_background is "1",
     * otherwise to the saved theme URL. The default background serves as placeholder and on error.
     * Any exception while building the request also falls back to the default.
     */
    private void ChangeTheme() {

        ImageView imageView = findViewById(R.id.image_background);
        try {
            if (Constants.Fix_background.equals("1")) {
                Picasso.get()
                        .load(R.drawable.background3)
                        .placeholder(R.drawable.background)
                        .error(R.drawable.background)
                        .into(imageView);
            } else {
                Picasso.get()
                        .load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                        .placeholder(R.drawable.background)
                        .error(R.drawable.background)
                        .into(imageView);
            }
        } catch (Exception e) {
            Picasso.get()
                    .load(R.drawable.background)
                    .placeholder(R.drawable.background)
                    .error(R.drawable.background)
                    .into(imageView);
        }
    }
    /**
     * Row clicks in the edit-groups checklist.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The branches below read checkedItems after toggleChecked, so they rely on the adapter
        // flipping the same array it was given.
        adapter_hide_cat.toggleChecked(position);
        if (position == 0) {
            // Row 0 acts on every row and is saved at once. Checked clears hiddenIds; unchecked
            // marks every row hidden, the select-all id included.
            if (checkedItems[position]) {
                for (int i = 0; i < checkedItems.length; i++) {
                    checkedItems[i] = true;
                }
                hiddenIds.clear();
                sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(hiddenIds);
                categoryListAdapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < checkedItems.length; i++) {
                    checkedItems[i] = false;
                    hiddenIds.add(category_ids[i]);
                }
                sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(hiddenIds);
                categoryListAdapter.notifyDataSetChanged();
            }
        } else {
            // Single rows only change hiddenIds in memory; removeAll drops every copy of the id.
            // The back key and the menu button recompute the hidden ids from checkedItems when
            // saving.
            if (!checkedItems[position]) {
                if (!hiddenIds.contains(category_ids[position])) {
                    hiddenIds.add(category_ids[position]);
                }
            } else {
                if (hiddenIds.contains(category_ids[position])) {
                    hiddenIds.removeAll(Arrays.asList(category_ids[position]));
                }
            }

        }
    }
    /**
     * Selects pos and places it by its column: the view height is split into column bands, and the
     * row goes band pos % column from the top. With a height of 600 and 5 columns, pos 7 lands 2 ×
     * 120 = 240 pixels down. Exceptions are logged.
     */
    private void movetoposition(ListView listview, int pos, int column) {

        try {
            int maxHeight = listview.getBottom() - listview.getTop();
            int tempHeight = maxHeight / column;
            int temp = pos % column;
            listview.setFocusable(true);
            listview.requestFocus();
            listview.setSelectionFromTop(pos, temp * tempHeight);
        } catch (Exception e) {
            Log.e("TAG", "movetoposition: " + e.getMessage());
        }
    }



    /**
     * Toggles the favorite flag of focused_series. The shared favorite category is updated by name,
     * saved as a copy, and the favorite flag is mirrored into the saved positions with the same
     * name.
     */
    private void addToFav() {

        // Removal finds the last favorite with the same name and deletes that one entry. It then
        // saves a copy of the shared favorite list.
        if (focused_series.isIs_favorite()) {
            focused_series.setIs_favorite(false);
            int fav_pos = 0;
            boolean is_remove = false;
            for (int j = 0; j < Constants.getFavoriteCatetory
                    (MyApp.series_categories).getSeriesModels().size(); j++) {
                SeriesModel model = Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().get(j);
                if (model.getName().equals(focused_series.getName())) {
                    fav_pos = j;
                    is_remove = true;
                }
            }
            if (is_remove)
                Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().remove(fav_pos);
            // The new ArrayList keeps the saved list separate from the shared category list, which
            // later toggles change.
            List<SeriesModel> tempList = new ArrayList<>(Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels());

            sharedPreferenceHelper.setSharedPreferenceFavSeries(tempList);

            List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
            for (int i = 0; i < savedPositions.size(); i++) {
                // Each entry is re-read from storage and placed into savedPositions. The stored
                // list is then written back once, with the flag changed on every entry of that
                // name.
                RecentSeriesEp positionModel = sharedPreferenceHelper.getSharedPreferencePositionModel().get(i);
                                if (positionModel.getName().equals(focused_series.getName())) {
                                    positionModel.setIs_favorite(false);
                                    savedPositions.set(i, positionModel);
                                }
            }
            sharedPreferenceHelper.setSharedPreferencePositionModel(savedPositions);
        } else {
            // Adding appends the focused model object itself to the shared favorite category, so
            // the grid item and the favorite entry are the same object.
            focused_series.setIs_favorite(true);
            Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().add(focused_series);
            List<SeriesModel> tempList = new ArrayList<>(Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels());

            sharedPreferenceHelper.setSharedPreferenceFavSeries(tempList);

            List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
            for (int i = 0; i < savedPositions.size(); i++) {

                RecentSeriesEp positionModel = sharedPreferenceHelper.getSharedPreferencePositionModel().get(i);

                                if (positionModel.getName().equals(focused_series.getName())) {

                                    positionModel.setIs_favorite(true);
                                    savedPositions.set(i, positionModel);
                                }
                            }
            sharedPreferenceHelper.setSharedPreferencePositionModel(savedPositions);
        }
        // Redraws the grid item at sub_pos.
        adapter.notifyItemChanged(sub_pos);
    }

    /**
     * On release after DPAD_DOWN in the non-Stalker grid, the adapter's focus is reapplied to
     * sub_pos.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("TAG", "onKeyUp: $$$ keycode $$$ " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (!MyApp.stalker.equals("1")&&MyApp.gridview){
              if (movie_grid.hasFocus())
                  adapter.selectfocus(sub_pos);

            }


        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        getCurrentFocus();
        // Only ACTION_DOWN events are handled. Every path ends in super.dispatchKeyEvent, except
        // the back-key cases that return false: they skip super, so the default back handling
        // never runs and the screen stays open.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (category_list.getVisibility() == View.VISIBLE) {
                        // Saving is refused while the number of hidden ids equals the filtered
                        // list size minus one.
                        if (hiddenIds.size() == MyApp.series_categories_filter.size()-1) {
                           Toast.makeText(this, "To Save Please check at least one category", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            footer_lyt_movies.setVisibility(View.VISIBLE);
                            footer_lyt.setVisibility(View.GONE);

                            textExpire_dashboard.setVisibility(View.VISIBLE);
                            textmenuoption.setVisibility(View.VISIBLE);
                            textback_dashboard.setText(wordModels.getBack());
                            is_edittext = false;
                            // Hidden ids are rebuilt from checkedItems, so the checklist state is
                            // what gets saved.
                            hiddenIds = new ArrayList<>();
                            for (int i = 0; i < checkedItems.length; i++) {
                                if (!checkedItems[i])
                                    hiddenIds.add(category_ids[i]);
                            }
                            sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(hiddenIds);
                            getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
                            categoryListAdapter.setStatus(2, MyApp.series_categories_filter);
                            categoryListAdapter.notifyDataSetChanged();
                            category_list.setVisibility(View.GONE);
                            category_menu.setVisibility(View.VISIBLE);

                            // With two categories left, index 1 is saved, but the grid and label
                            // are cleared instead of loaded.
                            if (MyApp.series_categories_filter.size() == 2) {
                                sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(1);
                                category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
                                seriesList.clear();
                                setAdapter(seriesList);
                                txt_category.setText("");

                            }
                            else {
                                MyApp.seriesModels.clear();
                                setAdapter(MyApp.seriesModels);
                                // Otherwise index 2 of the filtered list is opened. A PIN is asked
                                // only when its id equals Constants.xxx_vod_category_id, and the
                                // PIN callback only saves the position and shows the footer.
                                categoryModel = MyApp.series_categories_filter.get(2);
                                progressBarmain.setVisibility(View.VISIBLE);
                                findViewById(R.id.btn_search).setVisibility(View.GONE);
                                if (categoryModel.getId().equals(Constants.xxx_vod_category_id)) {
                                    new PinDlg(SeriesActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                                        @Override
                                        public void OnYesClick(Dialog dlg, String pin_code) {
                                            if (pin_code.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                                dlg.dismiss();
                                                category_pos = 2;
                                                sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(category_pos);
                                                MyApp.is_vod = true;
                                                contentUri = "";
                                                footer_lyt_movies.setVisibility(View.VISIBLE);

                                            } else {
                                                Toast.makeText(SeriesActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void OnCancelClick(Dialog dialog, String pin_code) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                                else {
                                    category_pos = 2;
                                    sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(category_pos);
                                    MyApp.is_vod = true;
                                    contentUri = "";
                                    footer_lyt_movies.setVisibility(View.VISIBLE);
                                    seriesList = new ArrayList<>();
                                    categoryListAdapter.selectItem(category_pos);
                                    if (MyApp.series_categories_filter.size() == 0) {
                                        Constants.getVodFilter(SeriesActivity.this);
                                    }
                                    if ((MyApp.series_categories_filter.size() - 1) < category_pos) {
                                        Toast.makeText(SeriesActivity.this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();
                                    }





                                    if (MyApp.stalker.equals("1")) {
                                        if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                                            is_fav_click = true;
                                            seriesList = sharedPreferenceHelper.getSharedPreferenceFavSeries();
                                            MyApp.seriesModels = seriesList;
                                            progressBarmain.setVisibility(View.GONE);
                                        } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                                            is_fav_click = false;
                                            List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                                            for (int i = 0; i < savedPositions.size(); i++) {
                                                if (!savedPositions.get(i).isIs_movie()) {
                                                    SeriesModel model = new SeriesModel();
                                                    model.setName(savedPositions.get(i).getMainTitle());
                                                    model.setStream_icon(savedPositions.get(i).getStream_icon());
                                                    model.setSeries_id(savedPositions.get(i).getStream_id());
                                                    model.setCast(savedPositions.get(i).getCast());
                                                    model.setDescription(savedPositions.get(i).getDescription());
                                                    model.setDirector(savedPositions.get(i).getDirector());
                                                    model.setTmdb_id(savedPositions.get(i).getTmdb_id());
                                                    model.setRating(savedPositions.get(i).getRating());
                                                    model.setTime(savedPositions.get(i).getStalker_time());
                                                    model.setYear(savedPositions.get(i).getYear());
                                                    model.setCmd(savedPositions.get(i).getDirect_source());
                                                    seriesList.add(model);
                                                }
                                            }
                                            MyApp.seriesModels = seriesList;
                                            progressBarmain.setVisibility(View.GONE);
                                        } else {
                                            is_fav_click = false;
                                            // Zero passes: only pages 0 to 1 are fetched.
                                            new SeriesOfCatTask().execute(0);
                                            MyApp.seriesModels = seriesList;
                                        }
                                        putFavSeriesModels(seriesList);
                                        Constants.getFavoriteCatetory(MyApp.series_categories).setSeriesModels(MyApp.favSeriesModels);
                                        putRecentSeriesModels(seriesList);
                                        Constants.getRecentCatetory(MyApp.series_categories).setSeriesModels(MyApp.recentSeriesModels);
                                        Log.e("TAG", "onViewCreated: ## Movie_list ## " + seriesList.toString());
                                    } else {
                                        if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                                            is_fav_click = true;
                                            seriesList = sharedPreferenceHelper.getSharedPreferenceFavSeries();
                                            MyApp.seriesModels = seriesList;
                                            progressBarmain.setVisibility(View.GONE);
                                        } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                                            is_fav_click = false;
                                            List<RecentSeriesEp> savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
                                            for (int i = 0; i < savedPositions.size(); i++) {
                                                if (!savedPositions.get(i).isIs_movie()) {
                                                    SeriesModel model = new SeriesModel();
                                                    model.setName(savedPositions.get(i).getMainTitle());
                                                    model.setStream_icon(savedPositions.get(i).getStream_icon());
                                                    model.setSeries_id(savedPositions.get(i).getStream_id());
                                                    seriesList.add(model);
                                                }
                                            }
                                            MyApp.seriesModels = seriesList;
                                            progressBarmain.setVisibility(View.GONE);
                                        } else {
                                            is_fav_click = false;
                                            progressBarmain.setVisibility(View.VISIBLE);
                                            fetchSeriesCat(MyApp.series_categories_filter.get(category_pos).getId());
                                        }
                                    }
                                    txt_category.setText(MyApp.series_categories_filter.get(category_pos).getName());
                                    if (MyApp.is_m3u) {
                                        setAdapter(MyApp.seriesModels);
                                    } else {
                                        setAdapter(MyApp.seriesModels);
                                    }
                                }



                            }


                            return false;
                        }
                    } else {
                        // Outside edit-groups mode, back closes the screen; the break then lets
                        // super receive the event too.
                        finish();
                        break;
                    }
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    // MENU and the blue key make the header and footer focusable again and focus
                    // search, but only while the checklist is hidden.
                    if (category_list.getVisibility() == View.GONE) {
                        btn_menu.setFocusable(true);
                        btn_playlist.setFocusable(true);
                        btn_settings.setFocusable(true);
                        textmenuoption.setFocusable(true);
                        search_txt.setFocusable(true);
                        edittext.setFocusable(true);
                        favtext.setFocusable(true);
                        search_txt.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (movie_grid.hasFocus()) {
                        if (MyApp.gridview) {
                            // only from the first grid column does focus go back to the category list
                            if ((sub_pos + 1) % 5 == 1) {
                                // Leaving the grid sets stop, so queued page tasks fetch nothing.
                                // For example, sub_pos 10 gives 11 % 5 = 1, the first column,
                                // while sub_pos 7 gives 3 and stays in the grid. The saved
                                // category row is centered: in a list 800 pixels high with rows of
                                // 60, it goes 370 pixels from the top. getChildAt(0) needs at
                                // least one visible row.
                                stop = true;
                                int listHeight = category_menu.getHeight();
                                int itemHeight = category_menu.getChildAt(0).getHeight();
                                category_menu.setSelectionFromTop(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos(),
                                        listHeight / 2 - itemHeight / 2);
                                category_menu.requestFocus();
                            } else {
                                stop = false;
                            }
                        } else {
                            // In list mode, any DPAD_LEFT from the grid returns to the categories.
                            stop = true;
                            int listHeight = category_menu.getHeight();
                            int itemHeight = category_menu.getChildAt(0).getHeight();
                            category_menu.setSelectionFromTop(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos(),
                                    listHeight / 2 - itemHeight / 2);
                            category_menu.requestFocus();
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Moving right from the categories allows paging again and lets the grid take
                    // focus.
                    if (category_menu.hasFocus()) {
                        stop = false;
                        task_run = false;
                        movie_grid.setFocusable(true);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (movie_grid.hasFocus()) {
                        if (MyApp.gridview) {
                            // The top row is positions 0 to 4 in grid mode and position 0 in list
                            // mode. Going up from it halts paging and moves focus to the header
                            // menu button.
                            if (sub_pos == 0 || sub_pos == 1 || sub_pos == 2 || sub_pos == 3 || sub_pos == 4) {
                                stop = true;
                                btn_menu.setFocusable(true);
                                btn_playlist.setFocusable(true);
                                btn_settings.setFocusable(true);
                                btn_menu.requestFocus();
                            }
                        } else {
                            if (sub_pos==0){
                                stop = true;
                                btn_menu.setFocusable(true);
                                btn_playlist.setFocusable(true);
                                btn_settings.setFocusable(true);
                                btn_menu.requestFocus();
                            }
                        }

                    } else if (search_txt.hasFocus() || edittext.hasFocus() || favtext.hasFocus()) {
                        stop = false;
                        task_run = false;
                        movie_grid.setFocusable(true);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {

                    if (movie_grid.hasFocus()) {
                        // Header and footer controls lose focusability, so repeated DPAD_DOWN
                        // presses stay inside the grid.
                        btn_menu.setFocusable(false);
                        btn_playlist.setFocusable(false);
                        btn_settings.setFocusable(false);
                        textmenuoption.setFocusable(false);
                        search_txt.setFocusable(false);
                        edittext.setFocusable(false);
                        favtext.setFocusable(false);




                        if (!all_load_success&&!task_run) {
                            int i;
                            task_run = true;


                            // pages of 14 items each
                            loop_count = MyApp.Total_item / 14;
                            Log.e("TAG", "doInBackground: loop --  " + loop_count+" Total -- "+MyApp.Total_item);
                            // Worked example: Total_item 100 gives loop_count 7, so with pageCount
                            // 2 seven tasks are queued; if stop is already true, none are. If
                            // loop_count is below pageCount, nothing is queued, but task_run stays
                            // true until a focus move or a category click clears it.
                            if (loop_count >= pageCount) {
                                for (i = 0; i < loop_count; i++) {
                                    if (!stop) {


                                        new ProgressdialogTask(SeriesActivity.this).execute();
                                    } else {
                                        break;
                                    }
                                }


                            }


                            // The shared list is pointed at seriesList, so the background
                            // tasks keep appending to it.
                            MyApp.seriesModels = seriesList;

                        }
                    } else if (btn_menu.hasFocus() || btn_playlist.hasFocus() || btn_settings.hasFocus()) {
                        // Coming down from the header allows paging again and lets the grid take
                        // focus.
                        stop = false;
                        task_run = false;
                        movie_grid.setFocusable(true);
                    }
                    break;
                }
            }
            return super.dispatchKeyEvent(event);
        } else
            return super.dispatchKeyEvent(event);

    }





    /**
     * Rebuilds MyApp.series_categories_filter as a new list holding all of MyApp.series_categories
     * except those whose id matches a hidden id, ignoring case. A null or empty list of hidden ids
     * keeps every category. The filter is shared, so a position saved before a call may point at a
     * different category afterwards.
     */
    public static void getSeriesFilter(List<String> invisible_list) {
        MyApp.series_categories_filter = new ArrayList<>();
        MyApp.series_categories_filter.addAll(MyApp.series_categories);
        if (invisible_list != null && invisible_list.size() != 0) {

            for (CategoryModel categoryModel : MyApp.series_categories) {
                for (String id : invisible_list) {
                    if (id.equalsIgnoreCase(categoryModel.getId())) {
                        MyApp.series_categories_filter.remove(categoryModel);
                    }
                }
            }
        }
    }
    /**
     * Refreshes the clock format, the background and the adapter's saved positions on return from
     * another screen. Any exception, such as when no adapter was ever created, is swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (sharedPreferenceHelper.getTimeFormat_st().equals("12")) {
                time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
            } else {
                time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
            }
            ChangeTheme();
            // The saved positions are written into the adapter's public field, and the whole grid
            // is redrawn.
            this.adapter.savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
            this.adapter.notifyDataSetChanged();
            adapter.selectfocus(sub_pos);
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Keeps the last selected model for the remove-selected button.
     */
    @Override
    public void OnItemselected(SeriesModel selectedModel, int adapterPosition) {
        select_series_model=  selectedModel;
    }

    /**
     * A long click on a grid item leaves the grid: the grid stops taking focus and paging halts.
     * Unless the checklist is shown, focus goes to remove-selected for the recent category and to
     * search otherwise.
     */
    @Override
    public void OnItemLongClick(SeriesModel selectedModel, int adapterPosition) {
        if (movie_grid.hasFocus()) {
            // DPAD_RIGHT from the categories, DPAD_UP from the footer or DPAD_DOWN from the header
            // make the grid focusable again.
            movie_grid.setFocusable(false);
            stop = true;
            if (category_list.getVisibility() == View.GONE) {
                btn_menu.setFocusable(true);
                btn_playlist.setFocusable(true);
                btn_settings.setFocusable(true);
                textmenuoption.setFocusable(true);
                search_txt.setFocusable(true);
                edittext.setFocusable(true);
                favtext.setFocusable(true);
                if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                    search_txt.requestFocus();
                } else if (MyApp.series_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                    remove_select.requestFocus();
                } else {
                    search_txt.requestFocus();
                }
            }
        }
    }


}
