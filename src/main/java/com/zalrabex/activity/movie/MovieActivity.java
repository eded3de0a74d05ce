package com.zalrabex.activity.movie;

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
import com.zalrabex.adapter.VodGridAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.PinDlg;
import com.zalrabex.dialog.SearchVodDlg;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.models.WordModels;
import com.zalrabex.network.MoviesStreamCatApi;
import com.zalrabex.network.RetrofitClient;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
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
 * Serves as its own listener for taps in the hide-category checkbox list (onItemClick) and for the
 * grid adapter's selection and long-press callbacks (OnItemselected, OnItemLongClick). Much of its
 * state is shared with other screens through static fields of MyApp and Constants. For example,
 * MyApp.current_movies is assigned just before MovieInfoActivity is started, and that activity
 * gets only an index in its intent.
 */
public class MovieActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, VodGridAdapter.OnMovieItemselectedListner, VodGridAdapter.OnMovieItemLongClickListner {
    private MediaPlayer mMediaPlayer = null;
    private String contentUri = "";
    private TextClock time_label;
    private Button btn_back;
    private AppCompatButton btn_menu;
    private AppCompatButton btn_playlist;
    private AppCompatButton btn_settings;
    private LinearLayout footer_lyt;
    private LinearLayout footer_lyt_movies;
    private ListView category_menu;
    private MenuListAdapter menuListAdapter;
    private WordModels wordModels;
    private AppInfoModel appInfoModel;
    private CategoryListAdapter categoryListAdapter;
    private VodGridAdapter adapter;
    private TextView txt_category;
    private RecyclerView movie_grid;
    /**
     * Plays the bundled splash clip only when Constants.show_movie_video is 1; otherwise nothing
     * here makes it visible.
     */
    VideoView videoHolder;
    public ProgressBar progressBarmain;
    boolean is_guide = false;
    TextView search_txt, remove_select, favtext, edittext;
    private Button btn_search;
    private TextView live_txt;
    private TextView movie_txt;
    private TextView series_txt;
    private TextView radio_txt;
    ImageView img_movie_bg;
    TextView textExpire_date,textExpire_dashboard, txt_name, txt_release, txt_description, textback, textback_dashboard, textmenuoption;
    /**
     * Credentials of the portal entry at the stored portalpos index, read once in onCreate. The
     * Retrofit request in fetchallmoviescat sends Constants.USER and Constants.PASSWORD instead.
     */
    String server_url,user,password;
    private MovieModel currentMovie;
    /**
     * Static flags shared with ProgressdialogTask and the key handlers. stop is set whenever focus
     * leaves the grid or a movie is opened, and it makes pending page tasks skip their request and
     * skip updating the grid. task_run keeps a second D-pad-down batch from starting while one is
     * running. Because both are static, their values outlive this activity instance.
     */
    public static boolean stop = false;
    public static boolean task_run = false;

    FragmentTransaction ft;
    MyFragment newFragment;
    List<String> settingDatas;
    public MovieModel showmodel;
    /**
     * The movie last focused for the preview or opened from the grid. addToFav toggles its
     * favorite flag, so the favorite button acts on whichever movie was focused last.
     */
    private MovieModel vod_model = new MovieModel();
    /**
     * Adapter position of vod_model. addToFav redraws this cell, onKeyUp and onPostExecute
     * reselect it, and the D-pad left and up handlers use it to tell whether focus is in the first
     * column or first row of the 5-column grid.
     */
    private int focus_pos = 0;
    /**
     * Full movie list of the shown category. Each category change assigns a new list object here,
     * and fetchallmoviescat's identity checks depend on that. Most branches also point
     * MyApp.movieModels at this same object, so clearing one clears the other.
     */
    private List<MovieModel> movieModelList = new ArrayList<>();
    private List<MovieModel> movieModelRecentList = new ArrayList<>();
    private CategoryModel categoryModel;
    /**
     * Last page number requested through StalkerProtocol.getMoviesOfCat. A category load resets it
     * to 1 and leaves it at 2. Each ProgressdialogTask raises it by one before its request and
     * steps it back after an empty page.
     */
    int pageCount = 1;
    /**
     * True only while the favorites category is shown. In that case the favorite button reloads
     * the stored favorites, so a movie that was just unfavorited drops out of the grid.
     */
    boolean is_fav_click = false;
    /**
     * Position of the movie last opened from the grid. onResume asks the adapter to focus it again
     * when the user comes back from MovieInfoActivity.
     */
    int select_movie = 0;
    /**
     * Set by OnItemselected from the adapter. The remove_select button deletes history entries
     * that have this movie's name.
     */
    public MovieModel select_movie_model;
    int movie_load_count = 1;
    /**
     * Set by ProgressdialogTask once pageCount passes loop_count. While it is true, D-pad down in
     * the grid starts no more page tasks. Each category click resets it.
     */
    public boolean all_load_success = false;
    /**
     * The prefix of the current list that the grid shows outside StalkerProtocol mode. setAdapter
     * starts it with up to 30 movies, and the scroll listener adds up to 30 more each time the
     * bottom is reached.
     */
    private List<MovieModel> movieMainList = new ArrayList<>();
    /**
     * Number of page tasks that one D-pad-down batch starts: MyApp.Total_item / 14 with integer
     * division, so 100 items give 7 and 13 items give 0.
     */
    int loop_count;
    /**
     * Counts ProgressdialogTask requests. It grows on every request, not only empty ones, and
     * returns to 0 only when an empty page arrives with the count already at 3 or more. While the
     * count is below 3, an empty page is requested again.
     */
    int emptyPageRetries=0;
    private int mScreenHeight;
    private int mScreenWidth;
    private int menuPos = -1;
    private int itemPos = -1;
    private boolean is_all = true;
    public List<MovieModel> allMoviesStreamlist = new ArrayList<>();
    /**
     * True while the hide-category checkbox list is open. The edit button sets it, and a save
     * through Back clears it.
     */
    public boolean is_edittext = false;
    /**
     * Index into MyApp.vod_categories_filter of the shown category. Each change is saved through
     * SharedPreferenceHelper, so the next onCreate opens the same category. The D-pad left handler
     * scrolls the category list to the saved value.
     */
    int category_pos;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * The edit-mode checkbox list, shown in place of category_menu. Its adapter is rebuilt from
     * category_names and checkedItems each time the edit button is pressed.
     */
    public ListView category_list;
    public HideCategoryListAdapter adapter_hide_cat;
    /**
     * Parallel arrays for the edit list. Slot 0 is the "All selected/unselected" entry with id
     * "2000". The other slots take categories from MyApp.vod_categories, as traced in the edit
     * button handler.
     */
    String[] category_names, category_ids;
    int select_movie_pos;
    /**
     * One checkbox state per slot of category_names, handed to HideCategoryListAdapter. Back and
     * Menu store the ids of every slot that is false here.
     */
    boolean[] checkedItems;
    /**
     * Ids of the categories to hide from the category list, as read from and written to
     * SharedPreferenceHelper. onItemClick edits it as slots are tapped.
     */
    List<String> hiddenIds = new ArrayList<>();
    boolean is_create = true;
    /**
     * True when v has no positive fractional part, because the int cast truncates toward zero. So
     * 3.0 gives true and 3.7 gives false (0.7 is left). -2.5 gives true, since -2.5 - (-2) is
     * -0.5, which is not above 0.
     */
    static boolean isInteger(double v) {
        return !(v - (int) v > 0);
    }


    /**
     * Order matters here. The layout is set before any findViewById, and appInfoModel must be
     * parsed before wordModels and the portal credentials are read from it. categoryListAdapter
     * and category_pos are prepared before the initial category load, which ends in setAdapter.
     * The listeners for category clicks, search, edit, favorite, menu and remove are installed
     * only after that load has started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Four layouts: large or normal screen, each with or without the grid. MyApp.gridview also
        // decides, in setAdapter, whether the RecyclerView gets a 5-column GridLayoutManager or a
        // single vertical list.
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
        // The visible category list is a ListView. category_list, found below, is the checkbox
        // list that replaces it in edit mode.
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
        live_txt = findViewById(R.id.live_txt);
        movie_txt = findViewById(R.id.movie_txt);
        series_txt = findViewById(R.id.series_txt);
        radio_txt = findViewById(R.id.radio_txt);
        img_movie_bg = findViewById(R.id.img_movie_bg);
        txt_name = findViewById(R.id.txt_name);
        txt_release = findViewById(R.id.txt_release);
        txt_description = findViewById(R.id.txt_description);
        footer_lyt = findViewById(R.id.footer_lyt);
        footer_lyt_movies = findViewById(R.id.footer_lyt_movies);
        time_label = findViewById(R.id.time_label);
        textmenuoption = findViewById(R.id.textmenuoption);
        videoHolder = findViewById(R.id.simpleVideoView);
        // The stored time format "12" selects the hh pattern with an AM/PM field, and any other
        // value sets the kk pattern. TextClock itself chooses between its 12-hour and 24-hour
        // patterns from the system setting, so only one of the two is replaced here. onResume
        // repeats this so that a change made in SettingsActivity shows on return.
        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")) {
            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
        } else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
        }
        category_list = findViewById(R.id.category_listview_movie);

        // Header and footer controls start focusable. D-pad down inside the grid turns them off so
        // focus cannot jump out. The Menu key and a long press in the grid turn them all on again,
        // and D-pad up from the first row turns the header buttons back on.
        btn_menu.setFocusable(true);
        btn_playlist.setFocusable(true);
        btn_settings.setFocusable(true);
        textmenuoption.setFocusable(true);
        search_txt.setFocusable(true);
        edittext.setFocusable(true);
        favtext.setFocusable(true);


        // While the splash clip plays, the three header buttons stay hidden; the completion
        // listener in videoPlayload shows them again.
        if (Constants.show_movie_video==1){
            btn_menu.setVisibility(View.GONE);
            btn_playlist.setVisibility(View.GONE);
            btn_settings.setVisibility(View.GONE);
            videoPlayload();
        }

        // The "activity" extra tells SettingsActivity that it was opened from the movie screen.
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MovieActivity.this, SettingsActivity.class);
                intent.putExtra("activity", "Movie");
                startActivity(intent);
            }
        });
        // The Portals button opens LoginActivity with "activity" set to "HomeActivity".
        btn_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MovieActivity.this, LoginActivity.class);
                intent.putExtra("activity", "HomeActivity");
                startActivity(intent);
            }
        });
        // The app info was saved as a JSON string under "name", and the chosen portal index as a
        // string under "portalpos". The index is parsed with Integer.parseInt when the credentials
        // are read below.
        SharedPreferences sh = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        String json = sh.getString("name", "");
        String portal_pos = sh.getString("portalpos", "");

        // JSONObject parses the text first, before Gson maps it to AppInfoModel. A JSONException
        // is only printed, and appInfoModel keeps its previous value.
        try {
            JSONObject jsonObject = new JSONObject(json);
            appInfoModel = new Gson().fromJson(jsonObject.toString(), AppInfoModel.class);
        } catch (JSONException err) {
            err.printStackTrace();
        }
        // All labels come from the language entry at MyApp.language_pos. The buttons, footer texts
        // and toasts of this screen all read this one WordModels object.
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
        textExpire_date.setText(appInfoModel.getServer_portal_expiry_date());
        textExpire_dashboard.setText(wordModels.getServer_portal_expiry_date());
        // One portal entry, chosen by the stored portalpos, supplies the URL, user name and
        // password.
        server_url = appInfoModel.getUrls().get(Integer.parseInt(portal_pos)).getUrl();
        user = appInfoModel.getUrls().get(Integer.parseInt(portal_pos)).getUsername();
        password = appInfoModel.getUrls().get(Integer.parseInt(portal_pos)).getPassword();

        // btn_search is reassigned here to the view with id btn_search, not the header button
        // found earlier. That view is hidden, while the header button keeps the search label set
        // above.
        btn_back = findViewById(R.id.btn_back);
        btn_search = findViewById(R.id.btn_search);
        btn_back.setText(wordModels.getBack());
        btn_search.setText(wordModels.getSearch());
        btn_search.setVisibility(View.GONE);
        txt_category = findViewById(R.id.txt_category);
        movie_grid = findViewById(R.id.movie_grid);
        progressBarmain = findViewById(R.id.progressBarMain);
        ChangeTheme();
        // Fills movieModelRecentList from the stored position models before any category is loaded.
        getRecentMovie();
        // Screen size in pixels is kept in mScreenHeight/mScreenWidth. No shown code reads them.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        mScreenHeight = displaymetrics.heightPixels;
        mScreenWidth = displaymetrics.widthPixels;

        //////// Stalker portal: expiration date of the MAC /////
        if (MyApp.stalker.equals("1")) {
            textExpire_date.setText(wordModels.getExpiry_Date() + " : " + StalkerConstants.deviceExpiryDate);
            textExpire_dashboard.setText(wordModels.getExpiry_Date() + " : " + StalkerConstants.deviceExpiryDate);
        } else {
            Log.e("TAG", "onCreate: SH = "+sharedPreferenceHelper.getSharedPreferenceLoginModel()+"  ## Constant ## "+Constants.playlist_expire );
            // Outside StalkerProtocol mode the expiry shown is Constants.playlist_expire, read as
            // Unix seconds and multiplied by 1000 for Calendar (1500 seconds become 1500000 ms).
            // Null, empty and the text "null" are skipped. A value that fails to parse is logged,
            // and the expiry text set earlier stays.
            if (Constants.playlist_expire != null&&!Constants.playlist_expire.isEmpty() && !Constants.playlist_expire.equals("null")) {
                try {
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    cal.setTimeInMillis(Long.valueOf(Constants.playlist_expire) * 1000L);
                    String date = DateFormat.format("dd-MM-yyyy hh:mm:ss", cal).toString();
                    textExpire_date.setText(appInfoModel.getExpiredDate() + date);
                    textExpire_dashboard.setText(appInfoModel.getExpiredDate() + date);
                } catch (Exception e) {
                    Log.e("TAG", "onCreate: "+e.getMessage() );
                }
            }
        }

        // The category adapter starts with an empty list and gets the saved selection. It receives
        // MyApp.vod_categories_filter through setStatus only after Constants.getVodFilter has run.
        categoryListAdapter = new CategoryListAdapter(this, new ArrayList<>());
        category_pos = sharedPreferenceHelper.getSharedPreferenceMovieCategoryPos();
        categoryListAdapter.selectItem(category_pos);
        Constants.getVodFilter(this);
        categoryListAdapter.setStatus(1, MyApp.vod_categories_filter);
        findViewById(R.id.btn_search).setVisibility(View.GONE);
        category_menu.setAdapter(categoryListAdapter);
        category_menu.setSelection(category_pos);
        // With exactly two entries in the filtered list, the stored position is forced to 1. Back
        // applies the same rule after edit mode saves.
        if (MyApp.vod_categories_filter.size() == 2) {
            sharedPreferenceHelper.setSharedPreferenceMovieCategoryPos(1);
            category_pos = sharedPreferenceHelper.getSharedPreferenceMovieCategoryPos();
        }
        category_menu.performClick();
        if (MyApp.vod_categories_filter.size() == 0) {
            Constants.getVodFilter(this);
        }

        // Guard against a stored position that is now past the end of the filtered list, for
        // example after categories were hidden. The toast is shown and the first category opens
        // instead, so the scroll listener, setAdapter and the listeners below are still installed.
        if (MyApp.vod_categories_filter.size() - 1 < category_pos) {
            Toast.makeText(this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();
            category_pos = 0;
        }
        {

            // The first load repeats the branches of a category click. In StalkerProtocol mode,
            // favorites come from the stored favorite list and the recent category from the stored
            // history. Any other category comes from two StalkerProtocol.getMoviesOfCat calls made
            // right here, before onCreate returns.
            if (MyApp.stalker.equals("1")) {
                if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                    is_fav_click = true;
                    movieModelList = sharedPreferenceHelper.getSharedPreferenceFavMovies();
                    MyApp.movieModels = movieModelList;
                    progressBarmain.setVisibility(View.GONE);
                } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                    is_fav_click = false;
                    // Only history entries flagged as movies become MovieModels. In this mode the
                    // detail fields (cast, description, director, rating, time, year, direct
                    // source) are copied too; the other mode copies just name, icon, stream id,
                    // extension and favorite flag. The models are appended to movieModelList,
                    // which is still the initial empty list.
                    List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isIs_movie()) {
                            MovieModel recent = new MovieModel();
                            recent.setName(list.get(i).getName());
                            recent.setStream_icon(list.get(i).getStream_icon());
                            recent.setStream_id(list.get(i).getStream_id());
                            recent.setCast(list.get(i).getCast());
                            recent.setDescription(list.get(i).getDescription());
                            recent.setDirector(list.get(i).getDirector());
                            recent.setTmdb_id(list.get(i).getTmdb_id());
                            recent.setRating(list.get(i).getRating());
                            recent.setTime(list.get(i).getStalker_time());
                            recent.setYear(list.get(i).getYear());
                            recent.setDirect_source(list.get(i).getDirect_source());
                            recent.setIs_favorite(list.get(i).isIs_favorite());
                            movieModelList.add(recent);
                        }
                    }
                    MyApp.movieModels = movieModelList;
                    progressBarmain.setVisibility(View.GONE);
                } else {
                    is_fav_click = false;

                    // Two page requests. The first uses arguments 0 and 1; then pageCount goes
                    // from 1 to 2 and the second uses 2 and 3. The loop body runs exactly once.
                    movieModelList = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.vod_categories_filter.get(category_pos),0,1);
                    for(int k=0;k<1;k++) {
                        pageCount += 1;
                        movieModelList.addAll((StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.vod_categories_filter.get(category_pos), pageCount, pageCount + 1)));
                    }
                    MyApp.movieModels = movieModelList;
                    progressBarmain.setVisibility(View.GONE);
                }
                Log.e("TAG", "onViewCreated: ## Movie_list ## " + movieModelList.toString());
                // Marks the movies whose names are stored favorites. It then refreshes the
                // favorite and recent category models in MyApp.vod_categories from
                // MyApp.favMovieModels and MyApp.recentMovieModels, which the two put methods have
                // just reassigned.
                putFavoriteMovies(movieModelList);
                Constants.getFavoriteCatetory(MyApp.vod_categories).setMovieModels(MyApp.favMovieModels);
                putRecentMovieModels(movieModelList);
                Constants.getRecentCatetory(MyApp.vod_categories).setMovieModels(MyApp.recentMovieModels);
            } else {
                // Outside StalkerProtocol mode only the final branch goes to the network.
                // Favorites, recent history and playlist categories are ready at once and hide the
                // progress bar.
                if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                    is_fav_click = true;
                    movieModelList = sharedPreferenceHelper.getSharedPreferenceFavMovies();
                    MyApp.movieModels = movieModelList;
                    progressBarmain.setVisibility(View.GONE);
                } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                    is_fav_click = false;
                    List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isIs_movie()) {
                            MovieModel recent = new MovieModel();
                            recent.setName(list.get(i).getName());
                            recent.setStream_icon(list.get(i).getStream_icon());
                            recent.setStream_id(list.get(i).getStream_id());
                            recent.setExtension(list.get(i).getExtension());
                            recent.setIs_favorite(list.get(i).isIs_favorite());
                            movieModelList.add(recent);
                        }
                    }
                    MyApp.movieModels = movieModelList;
                    progressBarmain.setVisibility(View.GONE);
                } else if (MyApp.is_m3u) {
                    // A copy of the playlist category's movies, so the clear() on the next
                    // category click leaves the category's own list as it is.
                    movieModelList = new ArrayList<>(MyApp.vod_categories_filter.get(category_pos).getMovieModels());
                    MyApp.movieModels = movieModelList;
                    progressBarmain.setVisibility(View.GONE);
                } else {
                    is_fav_click = false;
                    progressBarmain.setVisibility(View.VISIBLE);
                    // The request is asynchronous, so the progress bar stays on until
                    // fetchallmoviescat's reply. This branch does not assign MyApp.movieModels, so
                    // setAdapter at the end of this block first runs with whatever that list holds
                    // at the moment.
                    fetchallmoviescat(MyApp.vod_categories_filter.get(category_pos).getId());
                }
            }
            // The footer follows the category. Favorites hide remove_select. The recent category
            // shows it and relabels search_txt as "Remove all". Every other category keeps the
            // search label.
            txt_category.setText(MyApp.vod_categories_filter.get(category_pos).getName());
            if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                remove_select.setVisibility(View.GONE);
                search_txt.setText(wordModels.getSearch().toUpperCase());
            } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                remove_select.setVisibility(View.VISIBLE);
                remove_select.setText(wordModels.getRemove_Selected());
                search_txt.setText(wordModels.getRemove_All().toUpperCase());
            } else {
                remove_select.setVisibility(View.GONE);
                search_txt.setText(wordModels.getSearch().toUpperCase());
            }
            /////// Movies loading on scroll //////
            if (MyApp.stalker.equals("1")) {
                // In StalkerProtocol mode the scroll listener does nothing; further pages come
                // from ProgressdialogTask when D-pad down is pressed in the grid.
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

                        try {
                            // canScrollVertically(1) is false once the list cannot move further
                            // down. With 75 movies and 30 shown, 45 remain, so 30 are added to
                            // reach 60. The next time 15 remain and all 15 are added, after which
                            // the size check stops further work.
                            if (!recyclerView.canScrollVertically(1)) {
                                if (movieMainList.size() < MyApp.movieModels.size()) {
                                    // Append the next block of at most 30 movies
                                    if (MyApp.movieModels.size() - movieMainList.size() >= 30) {
                                        int end = movieMainList.size() + 30;
                                        for (int i = movieMainList.size(); i < end; i++) {
                                            movieMainList.add(MyApp.movieModels.get(i));
                                        }
                                    } else {
                                        int end = MyApp.movieModels.size();
                                        for (int i = movieMainList.size(); i < end; i++) {
                                            movieMainList.add(MyApp.movieModels.get(i));
                                        }
                                    }
                                    // The grown movieMainList goes to the adapter and the grid is
                                    // redrawn. Any exception is logged and that scroll event is
                                    // ignored.
                                    adapter.insertData(movieMainList, false);
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        }catch (Exception e){
                            Log.e("TAG", "onScrollStateChanged: "+e.getMessage() );
                        }
                    }
                });
            }

            // Shows what the branch above left in MyApp.movieModels. The fetch branch calls
            // setAdapter again from its reply.
            setAdapter(MyApp.movieModels);
        }


        /////////////////////// Category list /////////////////////////////////////////
        category_menu.setOnItemClickListener((adapterView, view, position, l) -> {

            // Every click first resets the loading flags and empties the shown list.
            // MyApp.movieModels.clear() empties the list object itself, which in most cases is
            // also the previous movieModelList. setAdapter then shows the empty grid, with the
            // progress bar on until a branch below hides it.
            stop = false;
            task_run = false;
            all_load_success = false;
            movie_load_count = 1;
            select_movie = 0;
            MyApp.movieModels.clear();
            setAdapter(MyApp.movieModels);
            progressBarmain.setVisibility(View.VISIBLE);


            categoryModel = (CategoryModel) adapterView.getItemAtPosition(position);
            findViewById(R.id.btn_search).setVisibility(View.GONE);
            // Categories whose lower-cased name contains "adult" or "xxx" ask for the PIN first.
            // Only a PIN equal to the stored one, ignoring case, loads the category. Cancelling or
            // entering a wrong PIN leaves the grid empty, as it was cleared above.
            if (categoryModel.getName().toLowerCase().contains("adult") || categoryModel.getName().toLowerCase().contains("xxx")) {

                new PinDlg(MovieActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                    @Override
                    public void OnYesClick(Dialog dlg, String pin) {

                        if (pin.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                            dlg.dismiss();
                            category_pos = position;
                            sharedPreferenceHelper.setSharedPreferenceMovieCategoryPos(category_pos);
                            MyApp.is_vod = true;
                            contentUri = "";
                            footer_lyt_movies.setVisibility(View.VISIBLE);
                            {
                                category_pos = position;
                                sharedPreferenceHelper.setSharedPreferenceMovieCategoryPos(category_pos);
                                MyApp.is_vod = true;
                                contentUri = "";
                                footer_lyt_movies.setVisibility(View.VISIBLE);
                                movieModelList = new ArrayList<>();
                                categoryListAdapter.selectItem(category_pos);


                                // If the filtered list is empty, Constants.getVodFilter is called
                                // again before the bounds check.
                                if (MyApp.vod_categories_filter.size() == 0) {
                                    Constants.getVodFilter(MovieActivity.this);
                                }
                                // Past the end of the list, the PIN path only shows a toast, and
                                // the grid stays empty.
                                if (MyApp.vod_categories_filter.size() - 1 < category_pos) {
                                    Toast.makeText(MovieActivity.this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();

                                } else {

                                    if (MyApp.stalker.equals("1")) {
                                        // pageCount is reset to 1, so the two requests below again
                                        // use arguments 0 and 1, then 2 and 3.
                                        pageCount = 1;
                                        if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                                            is_fav_click = true;
                                            movieModelList = sharedPreferenceHelper.getSharedPreferenceFavMovies();
                                            MyApp.movieModels = movieModelList;
                                            progressBarmain.setVisibility(View.GONE);
                                        } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                                            is_fav_click = false;
                                            List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).isIs_movie()) {
                                                    MovieModel recent = new MovieModel();
                                                    recent.setName(list.get(i).getName());
                                                    recent.setStream_icon(list.get(i).getStream_icon());
                                                    recent.setStream_id(list.get(i).getStream_id());
                                                    recent.setCast(list.get(i).getCast());
                                                    recent.setDescription(list.get(i).getDescription());
                                                    recent.setDirector(list.get(i).getDirector());
                                                    recent.setTmdb_id(list.get(i).getTmdb_id());
                                                    recent.setRating(list.get(i).getRating());
                                                    recent.setTime(list.get(i).getStalker_time());
                                                    recent.setYear(list.get(i).getYear());
                                                    recent.setDirect_source(list.get(i).getDirect_source());
                                                    recent.setIs_favorite(list.get(i).isIs_favorite());
                                                    movieModelList.add(recent);
                                                }
                                            }
                                            MyApp.movieModels = movieModelList;
                                            progressBarmain.setVisibility(View.GONE);
                                        } else {
                                            is_fav_click = false;

                                            movieModelList = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.vod_categories_filter.get(category_pos), 0, 1);
                                            for (int k = 0; k < 1; k++) {
                                                pageCount += 1;
                                                movieModelList.addAll((StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.vod_categories_filter.get(category_pos), pageCount, pageCount + 1)));
                                            }
                                            MyApp.movieModels = movieModelList;
                                            progressBarmain.setVisibility(View.GONE);
                                        }
                                        Log.e("TAG", "onViewCreated: ## Movie_list ## " + movieModelList.toString());
                                        putFavoriteMovies(movieModelList);
                                        Constants.getFavoriteCatetory(MyApp.vod_categories).setMovieModels(MyApp.favMovieModels);
                                        putRecentMovieModels(movieModelList);
                                        Constants.getRecentCatetory(MyApp.vod_categories).setMovieModels(MyApp.recentMovieModels);
                                    } else {
                                        if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                                            is_fav_click = true;
                                            movieModelList = sharedPreferenceHelper.getSharedPreferenceFavMovies();
                                            MyApp.movieModels = movieModelList;
                                            progressBarmain.setVisibility(View.GONE);
                                        } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                                            is_fav_click = false;
                                            List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).isIs_movie()) {
                                                    MovieModel recent = new MovieModel();
                                                    recent.setName(list.get(i).getName());
                                                    recent.setStream_icon(list.get(i).getStream_icon());
                                                    recent.setStream_id(list.get(i).getStream_id());
                                                    recent.setExtension(list.get(i).getExtension());
                                                    recent.setIs_favorite(list.get(i).isIs_favorite());
                                                    movieModelList.add(recent);
                                                }
                                            }
                                            MyApp.movieModels = movieModelList;
                                            progressBarmain.setVisibility(View.GONE);
                                        } else if (MyApp.is_m3u) {
                                            movieModelList = new ArrayList<>(MyApp.vod_categories_filter.get(category_pos).getMovieModels());
                                            MyApp.movieModels = movieModelList;
                                            progressBarmain.setVisibility(View.GONE);
                                        } else {
                                            is_fav_click = false;
                                            // MyApp.movieModels is not assigned here, so the
                                            // setAdapter call below shows the list cleared at the
                                            // start of the click. The progress bar stays on until
                                            // the reply.
                                            fetchallmoviescat(MyApp.vod_categories_filter.get(category_pos).getId());
                                        }
                                    }
                                    txt_category.setText(MyApp.vod_categories_filter.get(category_pos).getName());
                                    if (MyApp.is_m3u) {
                                        setAdapter(MyApp.movieModels);
                                    } else {
                                        setAdapter(MyApp.movieModels);
                                    }
                                }
                            }

                        } else {
                            Toast.makeText(MovieActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void OnCancelClick(Dialog dlg, String pin) {

                        dlg.dismiss();
                    }
                }).show();

            }
            else {
                // Without a PIN the same loading runs directly. Here an out-of-range position
                // returns from the listener at once, so the footer update at the end is skipped.
                category_pos = position;
                sharedPreferenceHelper.setSharedPreferenceMovieCategoryPos(category_pos);
                MyApp.is_vod = true;
                contentUri = "";
                footer_lyt_movies.setVisibility(View.VISIBLE);
                movieModelList = new ArrayList<>();
                categoryListAdapter.selectItem(category_pos);

                if (MyApp.vod_categories_filter.size() == 0) {
                    Constants.getVodFilter(MovieActivity.this);
                }
                if (MyApp.vod_categories_filter.size() - 1 < category_pos) {
                    Toast.makeText(MovieActivity.this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    if (MyApp.stalker.equals("1")) {
                        pageCount = 1;
                        if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                            is_fav_click = true;
                            movieModelList = sharedPreferenceHelper.getSharedPreferenceFavMovies();
                            MyApp.movieModels = movieModelList;
                            progressBarmain.setVisibility(View.GONE);
                        } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                            is_fav_click = false;
                            List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).isIs_movie()) {
                                    MovieModel recent = new MovieModel();
                                    recent.setName(list.get(i).getName());
                                    recent.setStream_icon(list.get(i).getStream_icon());
                                    recent.setStream_id(list.get(i).getStream_id());
                                    recent.setCast(list.get(i).getCast());
                                    recent.setDescription(list.get(i).getDescription());
                                    recent.setDirector(list.get(i).getDirector());
                                    recent.setTmdb_id(list.get(i).getTmdb_id());
                                    recent.setRating(list.get(i).getRating());
                                    recent.setTime(list.get(i).getStalker_time());
                                    recent.setYear(list.get(i).getYear());
                                    recent.setDirect_source(list.get(i).getDirect_source());
                                    recent.setIs_favorite(list.get(i).isIs_favorite());
                                    movieModelList.add(recent);
                                }
                            }
                            MyApp.movieModels = movieModelList;
                            progressBarmain.setVisibility(View.GONE);
                        } else {
                            is_fav_click = false;
                            movieModelList = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.vod_categories_filter.get(category_pos), 0, 1);
                            for (int k = 0; k < 1; k++) {
                                pageCount += 1;
                                movieModelList.addAll((StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.vod_categories_filter.get(category_pos), pageCount, pageCount + 1)));
                            }
                            MyApp.movieModels = movieModelList;
                            progressBarmain.setVisibility(View.GONE);
                        }
                        Log.e("TAG", "onViewCreated: ## Movie_list ## " + movieModelList.toString());
                        putFavoriteMovies(movieModelList);
                        Constants.getFavoriteCatetory(MyApp.vod_categories).setMovieModels(MyApp.favMovieModels);
                        putRecentMovieModels(movieModelList);
                        Constants.getRecentCatetory(MyApp.vod_categories).setMovieModels(MyApp.recentMovieModels);
                    } else {
                        if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                            is_fav_click = true;
                            movieModelList = sharedPreferenceHelper.getSharedPreferenceFavMovies();
                            MyApp.movieModels = movieModelList;
                            progressBarmain.setVisibility(View.GONE);
                        } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                            is_fav_click = false;
                            List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).isIs_movie()) {
                                    MovieModel recent = new MovieModel();
                                    recent.setName(list.get(i).getName());
                                    recent.setStream_icon(list.get(i).getStream_icon());
                                    recent.setStream_id(list.get(i).getStream_id());
                                    recent.setExtension(list.get(i).getExtension());
                                    recent.setIs_favorite(list.get(i).isIs_favorite());
                                    movieModelList.add(recent);
                                }
                            }
                            MyApp.movieModels = movieModelList;
                            progressBarmain.setVisibility(View.GONE);
                        } else if (MyApp.is_m3u) {
                            movieModelList = new ArrayList<>(MyApp.vod_categories_filter.get(category_pos).getMovieModels());
                            MyApp.movieModels = movieModelList;
                            progressBarmain.setVisibility(View.GONE);
                        } else {
                            is_fav_click = false;
                            fetchallmoviescat(MyApp.vod_categories_filter.get(category_pos).getId());
                        }
                    }
                    txt_category.setText(MyApp.vod_categories_filter.get(category_pos).getName());
                    if (MyApp.is_m3u) {
                        setAdapter(MyApp.movieModels);
                    } else {
                        setAdapter(MyApp.movieModels);
                    }
                }
            }
            if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                remove_select.setVisibility(View.GONE);
                search_txt.setText(wordModels.getSearch().toUpperCase());
            } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                remove_select.setVisibility(View.VISIBLE);
                remove_select.setText(wordModels.getRemove_Selected());
                search_txt.setText(wordModels.getRemove_All().toUpperCase());
            } else {
                remove_select.setVisibility(View.GONE);
                search_txt.setText(wordModels.getSearch().toUpperCase());
            }


        });


        search_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is in "Remove all" mode when its text is the upper-cased
                // getRemove_All() it was set to.
                if (search_txt.getText().toString().equals(wordModels.getRemove_All().toUpperCase())) {

                    // deleteAllrecent removes from stored history every entry whose name matches a
                    // listed movie, which in the recent category means all of them. The recent
                    // list is then rebuilt from what storage still holds and shown, and focus
                    // returns to the category list.
                    deleteAllrecent(MyApp.movieModels);
                    if (MyApp.stalker.equals("1")) {
                        is_fav_click = false;
                        List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                        movieModelList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isIs_movie()) {
                                MovieModel recent = new MovieModel();
                                recent.setName(list.get(i).getName());
                                recent.setStream_icon(list.get(i).getStream_icon());
                                recent.setStream_id(list.get(i).getStream_id());
                                recent.setCast(list.get(i).getCast());
                                recent.setDescription(list.get(i).getDescription());
                                recent.setDirector(list.get(i).getDirector());
                                recent.setTmdb_id(list.get(i).getTmdb_id());
                                recent.setRating(list.get(i).getRating());
                                recent.setTime(list.get(i).getStalker_time());
                                recent.setYear(list.get(i).getYear());
                                recent.setDirect_source(list.get(i).getDirect_source());
                                recent.setIs_favorite(list.get(i).isIs_favorite());
                                movieModelList.add(recent);
                            }
                        }
                        MyApp.movieModels = movieModelList;
                        progressBarmain.setVisibility(View.GONE);
                    } else {
                        {
                            is_fav_click = false;
                            List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                            movieModelList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).isIs_movie()) {
                                    MovieModel recent = new MovieModel();
                                    recent.setName(list.get(i).getName());
                                    recent.setStream_icon(list.get(i).getStream_icon());
                                    recent.setStream_id(list.get(i).getStream_id());
                                    recent.setExtension(list.get(i).getExtension());
                                    recent.setIs_favorite(list.get(i).isIs_favorite());
                                    movieModelList.add(recent);
                                }
                            }
                            MyApp.movieModels = movieModelList;
                            progressBarmain.setVisibility(View.GONE);
                        }
                    }
                    setAdapter(MyApp.movieModels);
                    category_menu.requestFocus();
                } else {
                    // In search mode the dialog opens only when the current category has movies;
                    // otherwise a "no movies" toast is shown.
                    if (MyApp.movieModels != null && MyApp.movieModels.size() != 0) {
                        showMovieSearchDlg();
                    } else
                        Toast.makeText(MovieActivity.this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode swaps the category list for the checkbox list, and the movie footer
                // for the edit footer. The edit footer's back label says that Back saves.
                is_edittext = true;
                textmenuoption.setVisibility(View.GONE);
                category_menu.setVisibility(View.GONE);
                category_list.setVisibility(View.VISIBLE);
                footer_lyt_movies.setVisibility(View.GONE);
                footer_lyt.setVisibility(View.VISIBLE);
                textExpire_dashboard.setVisibility(View.GONE);
                textback_dashboard.setText(wordModels.getPress_back_button_to_save());
                hiddenIds = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();

                // The arrays have one slot fewer than MyApp.vod_categories, and slot m takes the
                // category at index m + 1. With 6 categories the arrays have 5 slots: slots 1 to 4
                // take categories 2 to 5, and m = 5 and 6 throw on get and are caught. Slot 0 is
                // set to the all-toggle on each pass.
                category_names = new String[MyApp.vod_categories.size() - 1];
                category_ids = new String[MyApp.vod_categories.size() - 1];
                checkedItems = new boolean[category_names.length];
                for (int m = 1; m < MyApp.vod_categories.size() + 1; m++) {
                    try {
                        CategoryModel find_categoryModel = MyApp.vod_categories.get(m + 1);
                        category_names[0] = "All selected/unselected";
                        category_ids[0] = "2000";
                        checkedItems[0] = true;
                        category_names[m] = find_categoryModel.getName();
                        category_ids[m] = find_categoryModel.getId();
                        // A slot starts checked unless its category id is among the stored hidden
                        // ids.
                        checkedItems[m] = !hiddenIds.contains(find_categoryModel.getId());
                    }catch (Exception e){
                        Log.e("TAG", "dispatchKeyEvent: "+e.getMessage() );
                    }
                }
                // The all-toggle starts checked only when nothing is hidden.
                if (hiddenIds.size() == 0) {
                    checkedItems[0] = true;
                } else {
                    checkedItems[0] = false;
                }
                adapter_hide_cat = new HideCategoryListAdapter(MovieActivity.this, category_names, checkedItems);
                category_list.setAdapter(adapter_hide_cat);
                // Routes taps to this activity's onItemClick, which keeps checkedItems and
                // hiddenIds in step.
                category_list.setOnItemClickListener((parent, view1, position, id) -> onItemClick(parent, view1, position, id));
                // Focus moves into the checkbox list so the D-pad can edit it at once.
                category_list.requestFocus();
            }
        });

        favtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no movies loaded, the click does nothing. Otherwise addToFav toggles the
                // last focused movie. In the favorites category the stored favorites are then
                // reloaded into the grid, so an unfavorited movie disappears.
                if (movieModelList.isEmpty()) {

                } else {
                    addToFav();
                    if (is_fav_click) {
                        movieModelList = sharedPreferenceHelper.getSharedPreferenceFavMovies();
                        MyApp.movieModels = movieModelList;
                        setAdapter(movieModelList);
                    }
                }
                Log.e("TAG", "onClick: Fav_Movie List #### : " + movieModelList.toString());
            }
        });


        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode, Menu stores the ids of unchecked slots and refreshes the category
                // list, as Back does. It does not run Back's at-least-one check, restore the
                // footers or reload the grid. Outside edit mode, Menu closes the activity.
                if (category_list.getVisibility() == View.VISIBLE) {
                    hiddenIds = new ArrayList<>();
                    for (int n = 0; n < checkedItems.length; n++) {
                        if (!checkedItems[n]) {
                            hiddenIds.add(category_ids[n]);
                        }
                    }
                    sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(hiddenIds);
                    Constants.getVodFilter(MovieActivity.this);
                    categoryListAdapter.setStatus(1, MyApp.vod_categories_filter);
                    categoryListAdapter.notifyDataSetChanged();
                    category_list.setVisibility(View.GONE);
                    category_menu.setVisibility(View.VISIBLE);


                } else {
                    finish();
                }


            }
        });
        remove_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history entry is built only to carry the selected movie's name, because
                // checkAddedRecent matches stored entries by name alone. The recent list is then
                // rebuilt from storage and shown again.
                RecentSeriesEp pm = new RecentSeriesEp();
                pm.setName(select_movie_model.getName());
                pm.setStream_id(select_movie_model.getStream_id());
                pm.setStream_icon(select_movie_model.getStream_icon());
                pm.setIs_favorite(select_movie_model.isIs_favorite());
                pm.setIs_movie(true);
                checkAddedRecent(pm);
                if (MyApp.stalker.equals("1")) {
                    is_fav_click = false;
                    List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                    movieModelList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isIs_movie()) {
                            MovieModel recent = new MovieModel();
                            recent.setName(list.get(i).getName());
                            recent.setStream_icon(list.get(i).getStream_icon());
                            recent.setStream_id(list.get(i).getStream_id());
                            recent.setCast(list.get(i).getCast());
                            recent.setDescription(list.get(i).getDescription());
                            recent.setDirector(list.get(i).getDirector());
                            recent.setTmdb_id(list.get(i).getTmdb_id());
                            recent.setRating(list.get(i).getRating());
                            recent.setTime(list.get(i).getStalker_time());
                            recent.setYear(list.get(i).getYear());
                            recent.setDirect_source(list.get(i).getDirect_source());
                            recent.setIs_favorite(list.get(i).isIs_favorite());
                            movieModelList.add(recent);
                        }
                    }
                    MyApp.movieModels = movieModelList;
                    progressBarmain.setVisibility(View.GONE);
                } else {
                    {
                        is_fav_click = false;
                        List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                        movieModelList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isIs_movie()) {
                                MovieModel recent = new MovieModel();
                                recent.setName(list.get(i).getName());
                                recent.setStream_icon(list.get(i).getStream_icon());
                                recent.setStream_id(list.get(i).getStream_id());
                                recent.setExtension(list.get(i).getExtension());
                                recent.setIs_favorite(list.get(i).isIs_favorite());
                                movieModelList.add(recent);
                            }
                        }
                        MyApp.movieModels = movieModelList;
                        progressBarmain.setVisibility(View.GONE);
                    }
                }
                setAdapter(MyApp.movieModels);


            }

        });

        category_menu.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

                // A long press on a category moves focus to the footer action of the shown
                // category, chosen by category_pos rather than the pressed row: remove_select for
                // the recent category, search_txt otherwise. Returning false reports the press as
                // not consumed.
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
     * Plays the bundled raw splash clip through an android.resource URI. When it completes, it
     * hides the video view and shows the three header buttons that onCreate hid. An exception
     * while setting it up is logged.
     */
    public void videoPlayload() {
        try {
            videoHolder.setVisibility(View.VISIBLE);
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.movie_splash_screen);
            videoHolder.setVideoURI(video);
            videoHolder.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            videoHolder.setVisibility(View.GONE);
                            btn_menu.setVisibility(View.VISIBLE);
                            btn_playlist.setVisibility(View.VISIBLE);
                            btn_settings.setVisibility(View.VISIBLE);

                        }
                    });
            videoHolder.start();
        }catch (Exception e){
            Log.e("TAG", "onCreate: splashscreen "+e.getMessage() );
        }
    }


    /**
     * Removes from stored history the entries whose name equals m's name, then saves the result.
     * Only the name of m is read, and nothing is added.
     */
    public void checkAddedRecent(RecentSeriesEp m) {
        List<RecentSeriesEp> recent_list_position = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (int i = 0; i < recent_list_position.size(); i++) {
            RecentSeriesEp p = recent_list_position.get(i);
            if (p.getName().equals(m.getName())) {
                recent_list_position.remove(p);
            }
        }
        sharedPreferenceHelper.setSharedPreferencePositionModel(recent_list_position);

    }

    /**
     * For each given movie, removes stored history entries with the same name, then saves the
     * shortened list once. This costs one comparison per movie and entry pair, so 50 movies and 40
     * entries mean about 2000 comparisons.
     */
    public void deleteAllrecent(List<MovieModel> movieModels) {

        List<RecentSeriesEp> recent_list_position = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (int j = 0; j < movieModels.size(); j++) {
            MovieModel live = movieModels.get(j);
            for (int i = 0; i < recent_list_position.size(); i++) {

                if (live.getName().equals(recent_list_position.get(i).getName())) {
                    recent_list_position.remove(i);
                }
            }
        }
        sharedPreferenceHelper.setSharedPreferencePositionModel(recent_list_position);

    }

    /**
     * The search dialog works on MyApp.moviesToSearch. For Stalker the chosen result is looked up in
     * MyApp.movieModelsSearch instead, presumably filled by the dialog's own search.
     */
    private void showMovieSearchDlg() {
        MyApp.moviesToSearch = MyApp.movieModels;
        new SearchVodDlg(this,
                (dlg, searchedMovieModel) -> {
                    dlg.dismiss();
                    if (MyApp.stalker.equals("1")) {
                        MyApp.moviesToSearch = MyApp.movieModelsSearch;
                    }
                    // MovieInfoActivity gets the list through MyApp.current_movies and only an
                    // index in "movie_pos". Request code 100 is the same one the grid uses.
                    MyApp.current_movies = MyApp.moviesToSearch;
                    Intent intent = new Intent(this, MovieInfoActivity.class);
                    intent.putExtra("movie_pos", getMoviePos(searchedMovieModel));
                    startActivityForResult(intent, 100);
                }, category_pos).show();
    }

    /**
     * Returns the index of the first movie in MyApp.current_movies whose name equals the searched
     * name, ignoring case. It returns 0 when none matches, so an unmatched search opens the first
     * movie.
     */
    private int getMoviePos(MovieModel searchedMovieModel) {
        for (int i = 0; i < MyApp.current_movies.size(); i++) {
            if (searchedMovieModel.getName().equalsIgnoreCase(MyApp.current_movies.get(i).getName()))
                return i;
        }
        return 0;
    }

    /**
     * Xtream-style "get_vod_streams" request for one category, using the global credentials from
     * Constants. The results are appended to movieModelList, so the caller must reset that list
     * first; a reply that comes after another category has replaced movieModelList is dropped.
     */
    private void fetchallmoviescat(String catid) {
        // Holding the list object in target lets the callbacks tell whether this request still
        // belongs to the shown category.
        List<MovieModel> target = movieModelList;
        MoviesStreamCatApi api = RetrofitClient.getClient().create(MoviesStreamCatApi.class);
        Call<List<MovieModel>> call = api.getMoviesStreamCat(Constants.USER, Constants.PASSWORD, "get_vod_streams", catid);
        call.enqueue(new Callback<List<MovieModel>>() {
            @Override
            public void onResponse(Call<List<MovieModel>> call, Response<List<MovieModel>> response) {
                if (target != movieModelList) {
                    return;
                }
                // Only HTTP 200 is used. The whole body is appended, the favorite and recent
                // markers are applied, and the list is published and shown. Any other status only
                // shows a toast and leaves the progress bar visible.
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    movieModelList.addAll(response.body());
                    putFavoriteMovies(movieModelList);
                    Constants.getFavoriteCatetory(MyApp.vod_categories).setMovieModels(MyApp.favMovieModels);
                    putRecentMovieModels(movieModelList);
                    Constants.getRecentCatetory(MyApp.vod_categories).setMovieModels(MyApp.recentMovieModels);
                    MyApp.movieModels = movieModelList;
                    progressBarmain.setVisibility(View.GONE);
                    setAdapter(MyApp.movieModels);
                } else {
                    Toast.makeText(MovieActivity.this, "Something Wrong..!", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<List<MovieModel>> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.getMessage());
                // Only a failure whose message is exactly "timeout" is retried, with no limit, and
                // only while its category is still the one shown.
                if ("timeout".equals(t.getMessage()) && target == movieModelList) {
                    // The retry reads the category id again from the current category_pos.
                    fetchallmoviescat(MyApp.vod_categories_filter.get(category_pos).getId());

                }

            }
        });

    }


    /**
     * Builds movieModelRecentList from the stored history. It keeps only movie entries, with name,
     * icon, stream id and extension.
     */
    public void getRecentMovie() {
        List<RecentSeriesEp> recent_list_position = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (int i = 0; i < recent_list_position.size(); i++) {
            if (recent_list_position.get(i).isIs_movie()) {
                MovieModel recent = new MovieModel();
                recent.setName(recent_list_position.get(i).getName());
                recent.setStream_icon(recent_list_position.get(i).getStream_icon());
                recent.setStream_id(recent_list_position.get(i).getStream_id());
                recent.setExtension(recent_list_position.get(i).getExtension());
                movieModelRecentList.add(recent);
            }
        }
        Log.e("TAG", "getRecentMovie: " + movieModelRecentList.toString());
    }

    /**
     * Rebuilds the grid on every call, with a new layout manager, cache settings and a new
     * VodGridAdapter. Outside StalkerProtocol mode the list passed in is first cut to
     * movieMainList; in that mode the full list goes to the adapter.
     */
    private void setAdapter(List<MovieModel> movieModels) {
        if (!MyApp.stalker.equals("1")) {
            // The grid starts with the first block of 30; the scroll listener hands out the rest.
            movieMainList = new ArrayList<>(movieModels.subList(0, Math.min(30, movieModels.size())));
            movieModels = movieMainList;
        }

        if (MyApp.gridview) {
            // Grid mode uses 5 columns, which the D-pad left and up handlers assume when they test
            // focus_pos. List mode sets the width to 270 pixels and uses a vertical
            // LinearLayoutManager.
            movie_grid.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            ViewGroup.LayoutParams params = movie_grid.getLayoutParams();
            params.width = 270;
            movie_grid.setLayoutParams(params);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            movie_grid.setLayoutManager(gridLayoutManager);
        }
        movie_grid.getLayoutManager().setAutoMeasureEnabled(true);
        movie_grid.setNestedScrollingEnabled(false);
        movie_grid.setHasFixedSize(false);
        // Up to 12 off-screen item views are kept ready, so moving back and forth with the D-pad
        // does not rebind those cells.
        movie_grid.setItemViewCacheSize(12);
        movie_grid.setDrawingCacheEnabled(true);
        movie_grid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The callback gets the movie, its adapter position and a focus code. It returns null
        // because its type is not void.
        adapter = new VodGridAdapter(movieModels, this,movie_grid, (movieModel, pos_movie, focus) -> {

            /* 0 = show the movie in the preview, 1 = open the movie info screen */
            switch (focus) {
                case 0:
                    // Focus alone only updates the preview with name, description and poster. The
                    // app icon is shown when the movie has no icon URL or the image load fails.
                    focus_pos = pos_movie;
                    vod_model = movieModel;
                    try {
                        txt_name.setText(vod_model.getName());
                        txt_description.setText(vod_model.getDescription());
                        Log.e("TAG", "setAdapter: " + vod_model.getStream_icon());
                        if (movieModel.getStream_icon()==null || movieModel.getStream_icon().equals("")) {
                            Picasso.get().load(R.drawable.icon).error(R.drawable.icon).into(img_movie_bg);
                        } else {
                            Picasso.get().load(vod_model.getStream_icon()).error(R.drawable.icon).into(img_movie_bg);
                        }
                    } catch (Exception r) {
                        Log.e("TAG", "setAdapter: " + r.getMessage());
                    }
                    break;
                case 1:
                    // Opening a movie stops page loading and records its position for onResume.
                    stop = true;
                    select_movie = pos_movie;
                    focus_pos = pos_movie;
                    vod_model = movieModel;
                    Intent intent = new Intent(this, MovieInfoActivity.class);
                    // MovieInfoActivity receives movieModelList, not the 30-item movieMainList.
                    // The grid shows a prefix of that list, so pos_movie indexes it correctly.
                    MyApp.current_movies = movieModelList;
                    intent.putExtra("movie_pos", focus_pos);
                    startActivityForResult(intent, 100);
                    break;



            }

            return null;
        }, sharedPreferenceHelper.getSharedPreferencePositionModel(),this,this);
        movie_grid.setAdapter(adapter);

        // Focus enters the grid only when movieModelList has movies; the list passed in is not
        // what is tested.
        if (!movieModelList.isEmpty()) {
            movie_grid.requestFocus();
        }


    }

    /**
     * Returns page number position, 50 items per page. For 120 movies, position 0 gives indices 0
     * to 49, position 2 gives 100 to 119, and position 3 gives a new empty list. Non-empty results
     * are subList views of the argument, so later changes to its size invalidate them.
     */
    private List<MovieModel> getSubList(List<MovieModel> movieModelList, int position) {
        int size = movieModelList.size();
        int from, to;
        from = position * 50;
        if (size <= from) {
            return new ArrayList<>();
        }
        if (size <= (1 + position) * 50) {
            to = movieModelList.size();
        } else {
            to = (1 + position) * 50;
        }
        return movieModelList.subList(from, to);
    }

    /**
     * Sets is_favorite on each given movie whose exact name is among the stored favorites, and
     * publishes the stored favorites as MyApp.favMovieModels. With none stored,
     * MyApp.favMovieModels becomes a new empty list. The flag is only ever set to true here, never
     * cleared.
     */
    private void putFavoriteMovies(List<MovieModel> movieModels) {
        List<MovieModel> favMovieModels = sharedPreferenceHelper.getSharedPreferenceFavMovies();
        if (favMovieModels != null && favMovieModels.size() > 0) {
            MyApp.favMovieModels = favMovieModels;
            for (MovieModel movieModel :
                    movieModels) {
                for (MovieModel favMovieModel :
                        favMovieModels) {
                    if (movieModel.getName().equals(favMovieModel.getName())) {
                        movieModel.setIs_favorite(true);
                        break;
                    }
                }
            }
        } else {
            MyApp.favMovieModels = new ArrayList<>();
        }
    }

    /**
     * Rebuilds MyApp.recentMovieModels as the given movies whose name matches one of the stored
     * recent strings, ignoring case, in the order of the given list. The break adds each movie at
     * most once, even if its name is stored twice.
     */
    private void putRecentMovieModels(List<MovieModel> movieModels) {
        List<String> recentList = sharedPreferenceHelper.getSharedPreferenceRecentMovies();
        MyApp.recentMovieModels = new ArrayList<>();
        if (recentList != null && recentList.size() > 0) {
            for (MovieModel movieModel :
                    movieModels) {
                for (String recentItemId :
                        recentList) {
                    if (recentItemId.equalsIgnoreCase(movieModel.getName())) {
                        MyApp.recentMovieModels.add(movieModel);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loads the screen background with Picasso. It uses the bundled background3 when
     * Constants.Fix_background is "1", otherwise the stored theme URL, with the default background
     * as placeholder and on error. If the call itself throws, for example when Fix_background is
     * null, the default background is loaded instead.
     */
    private void ChangeTheme() {
        ImageView leftView = findViewById(R.id.image_background);
        try {
            if (Constants.Fix_background.equals("1")) {
                Picasso.get().load(R.drawable.background3).placeholder(R.drawable.background).error(R.drawable.background).into(leftView);
            } else {
                Picasso.get().load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(leftView);
            }
        } catch (Exception e) {
            Picasso.get().load(R.drawable.background).placeholder(R.drawable.background).error(R.drawable.background).into(leftView);
        }
    }

    /////// Category list selected position //////////
    private void movetoposition(ListView listView, int newPosition, int columns) {
        // Places row newPosition at slot newPosition % columns of a list split into equal slots. A
        // 600-pixel list with 5 columns gives 120-pixel slots, so position 7 lands 2 × 120 = 240
        // pixels from the top. A columns value of 0 throws ArithmeticException, which is logged.
        try {
            int buttonHeight = (listView.getBottom() - listView.getTop()) / columns;
            int currentPosition = newPosition % columns;
            listView.setFocusable(true);
            listView.requestFocus();
            listView.setSelectionFromTop(newPosition, currentPosition * buttonHeight);
        } catch (Exception e) {
            Log.e("TAG", "movetoposition: " + e.getMessage());
        }
    }

    //////////////////////// Item click in the hide-category list ////////////////////////////////////////////
    @Override
    public void onItemClick(AdapterView<?> a, final View v, int position, long id) {

        // The adapter flips the tapped slot first; the code below reads checkedItems[position] as
        // the slot's new state.
        adapter_hide_cat.toggleChecked(position);
        // Slot 0 sets every slot to its new state. When unchecked, each id is appended to
        // hiddenIds, "2000" included, without checking for duplicates.
        if (position == 0) {
            if (checkedItems[position]) {
                for (int i = 0; i < checkedItems.length; i++) {
                    checkedItems[i] = true;
                }
                hiddenIds.clear();
                sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(hiddenIds);
                categoryListAdapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < checkedItems.length; i++) {
                    checkedItems[i] = false;
                    hiddenIds.add(category_ids[i]);
                }
                sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(hiddenIds);
                categoryListAdapter.notifyDataSetChanged();
            }
            return;
        }
        // A single slot adds its id to or removes it from hiddenIds. The change is stored only
        // on Back or Menu.
        if (!checkedItems[position]) {
            if (!hiddenIds.contains(category_ids[position])) {
                hiddenIds.add(category_ids[position]);
            }
        } else {
            if (hiddenIds.contains(category_ids[position])) {
                // removeAll with a one-element list drops every copy of the id, including any
                // duplicates the all-toggle added.
                hiddenIds.removeAll(Arrays.asList(category_ids[position]));
            }
        }
    }

    //////////////////////////// Fav Button Functions ///////////////////////
    private void addToFav() {
        // Toggles vod_model's favorite flag and mirrors the change in three places. These are the
        // favorite category's list in MyApp.vod_categories, the stored favorites copied from it,
        // and the is_favorite flag of stored history entries with the same name. The focused cell
        // is redrawn at the end.
        if (vod_model.isIs_favorite()) {
            vod_model.setIs_favorite(false);
            int fav_pos = 0;
            boolean is_have = false;
            for (int j = 0; j < Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels().size(); j++) {
                // When several favorites share the name, the loop keeps the last match, and only
                // that one entry is removed.
                if (Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels().get(j).getName().equals(vod_model.getName())) {
                    fav_pos = j;
                    is_have = true;
                }
            }
            if (is_have) {
                Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels().remove(fav_pos);
            }
            // The stored favorites are written from a new ArrayList holding the category list's
            // current entries.
            ArrayList<MovieModel> fav_movie_list = new ArrayList<>(Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels());
            sharedPreferenceHelper.setSharedPreferenceFavMovies(fav_movie_list);
            List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
            for (int j = 0; j < list.size(); j++) {
                // Each pass reads stored history again to get entry j. The edited entry is written
                // into list, which is saved once after the loop.
                RecentSeriesEp positionModel = sharedPreferenceHelper.getSharedPreferencePositionModel().get(j);
                if (positionModel.getName().equals(vod_model.getName())) {
                    positionModel.setIs_favorite(false);
                    list.set(j, positionModel);
                }
            }
            sharedPreferenceHelper.setSharedPreferencePositionModel(list);
        } else {
            vod_model.setIs_favorite(true);
            // The movie is appended without checking whether a favorite with that name is already
            // listed.
            Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels().add(vod_model);
            ArrayList<MovieModel> fav_movie_list = new ArrayList<>(Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels());
            sharedPreferenceHelper.setSharedPreferenceFavMovies(fav_movie_list);
            List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
            for (int j = 0; j < list.size(); j++) {
                RecentSeriesEp positionModel = sharedPreferenceHelper.getSharedPreferencePositionModel().get(j);
                if (positionModel.getName().equals(vod_model.getName())) {
                    positionModel.setIs_favorite(true);
                    list.set(j, positionModel);
                }
            }
            sharedPreferenceHelper.setSharedPreferencePositionModel(list);
        }

        adapter.notifyItemChanged(focus_pos);
    }

    ///////////////////////////////// Key listeners /////////////////////////////////
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("TAG", "onKeyUp: $$$ keycode $$$ " + keyCode);
        // Releasing D-pad down inside the 5-column grid, outside StalkerProtocol mode, asks the
        // adapter to select focus_pos again.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            if ((!MyApp.stalker.equals("1")) && (MyApp.gridview)) {
                if (movie_grid.hasFocus()) {
                    adapter.selectfocus(focus_pos);
                }
            }

        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Inspects only key-down events and passes every event on to super.dispatchKeyEvent, except
     * Back. In edit mode Back returns false without passing the event on; otherwise it finishes
     * the activity first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {

        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = e.getKeyCode();
            switch (keyCode) {
                // The red key and Menu restore focusability of the header and footer and put focus
                // on search_txt, unless the edit list is open.
                case KeyEvent.KEYCODE_PROG_RED:
                case KeyEvent.KEYCODE_MENU:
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

                case KeyEvent.KEYCODE_BACK:
                    if (category_list.getVisibility() == View.VISIBLE){
                        // Saving is refused when the number of hidden ids equals the filtered list
                        // size minus one. With 5 filtered entries, 4 hidden ids block the save.
                        if (hiddenIds.size() == MyApp.vod_categories_filter.size() - 1) {
                            Toast.makeText(this, "To Save Please check at least one category", Toast.LENGTH_SHORT).show();
                        } else {
                            footer_lyt_movies.setVisibility(View.VISIBLE);
                            footer_lyt.setVisibility(View.GONE);
                            textExpire_dashboard.setVisibility(View.VISIBLE);
                            textback_dashboard.setText(wordModels.getBack());
                            textmenuoption.setVisibility(View.VISIBLE);
                            is_edittext = false;
                            // The hidden list is rebuilt from checkedItems, not from hiddenIds,
                            // so the checkbox state decides what gets stored.
                            hiddenIds = new ArrayList<>();
                            for (int n = 0; n < checkedItems.length; n++) {
                                if (checkedItems[n] == false) {
                                    hiddenIds.add(category_ids[n]);
                                }

                            }
                            sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(hiddenIds);
                            Constants.getVodFilter(this);
                            categoryListAdapter.setStatus(1, MyApp.vod_categories_filter);
                            categoryListAdapter.notifyDataSetChanged();
                            category_list.setVisibility(View.GONE);
                            category_menu.setVisibility(View.VISIBLE);
                            // After saving, the grid is reloaded. With two filtered entries the
                            // position is forced to 1, and the grid is emptied with no category
                            // name shown. Otherwise the category at index 2 is opened.
                            if (MyApp.vod_categories_filter.size() == 2) {
                                sharedPreferenceHelper.setSharedPreferenceMovieCategoryPos(1);
                                category_pos = sharedPreferenceHelper.getSharedPreferenceMovieCategoryPos();

                                movieModelList.clear();
                                setAdapter(movieModelList);
                                txt_category.setText("");
                            } else {
                                MyApp.movieModels.clear();
                                setAdapter(MyApp.movieModels);
                                progressBarmain.setVisibility(View.VISIBLE);
                                categoryModel = MyApp.vod_categories_filter.get(2);
                                findViewById(R.id.btn_search).setVisibility(View.GONE);
                                // Here the PIN is asked when the id equals
                                // Constants.xxx_vod_category_id, not through the name test used
                                // for clicks. A correct PIN stores position 2 and sets VOD mode.
                                if (categoryModel.getId().equals(Constants.xxx_vod_category_id)) {
                                    new PinDlg(this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                                        @Override
                                        public void OnYesClick(Dialog dlg, String pin) {
                                            if (pin.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                                dlg.dismiss();
                                                category_pos = 2;
                                                {
                                                    sharedPreferenceHelper.setSharedPreferenceMovieCategoryPos(category_pos);
                                                    MyApp.is_vod = true;
                                                    contentUri = "";
                                                    footer_lyt_movies.setVisibility(View.VISIBLE);

                                                }

                                            } else {
                                                Toast.makeText(MovieActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void OnCancelClick(Dialog dlg, String pin) {

                                            dlg.dismiss();
                                        }
                                    }).show();

                                } else {
                                    category_pos = 2;
                                    sharedPreferenceHelper.setSharedPreferenceMovieCategoryPos(category_pos);
                                    MyApp.is_vod = true;
                                    contentUri = "";
                                    footer_lyt_movies.setVisibility(View.VISIBLE);
                                    movieModelList = new ArrayList<>();
                                    categoryListAdapter.selectItem(category_pos);

                                    if (MyApp.vod_categories_filter.size() == 0) {
                                        Constants.getVodFilter(this);
                                    }

                                    if (MyApp.vod_categories_filter.size() - 1 < category_pos) {
                                        Toast.makeText(this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();
                                    } else {

                                        if (MyApp.stalker.equals("1")) {
                                            if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                                                is_fav_click = true;
                                                movieModelList = sharedPreferenceHelper.getSharedPreferenceFavMovies();
                                                MyApp.movieModels = movieModelList;
                                                progressBarmain.setVisibility(View.GONE);
                                            } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                                                is_fav_click = false;
                                                List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (list.get(i).isIs_movie()) {
                                                        MovieModel recent = new MovieModel();
                                                        recent.setName(list.get(i).getName());
                                                        recent.setStream_icon(list.get(i).getStream_icon());
                                                        recent.setStream_id(list.get(i).getStream_id());
                                                        recent.setCast(list.get(i).getCast());
                                                        recent.setDescription(list.get(i).getDescription());
                                                        recent.setDirector(list.get(i).getDirector());
                                                        recent.setTmdb_id(list.get(i).getTmdb_id());
                                                        recent.setRating(list.get(i).getRating());
                                                        recent.setTime(list.get(i).getStalker_time());
                                                        recent.setYear(list.get(i).getYear());
                                                        recent.setDirect_source(list.get(i).getDirect_source());
                                                        recent.setIs_favorite(list.get(i).isIs_favorite());
                                                        movieModelList.add(recent);
                                                    }
                                                }
                                                MyApp.movieModels = movieModelList;
                                                progressBarmain.setVisibility(View.GONE);
                                            } else {
                                                is_fav_click = false;
                                                // A single request with arguments 0 and 1; pageCount
                                                // is neither reset nor advanced here.
                                                movieModelList = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.vod_categories_filter.get(category_pos), 0, 1);
                                                MyApp.movieModels = movieModelList;
                                                progressBarmain.setVisibility(View.GONE);
                                            }
                                            Log.e("TAG", "onViewCreated: ## Movie_list ## " + movieModelList.toString());
                                            putFavoriteMovies(movieModelList);
                                            Constants.getFavoriteCatetory(MyApp.vod_categories).setMovieModels(MyApp.favMovieModels);
                                            putRecentMovieModels(movieModelList);
                                            Constants.getRecentCatetory(MyApp.vod_categories).setMovieModels(MyApp.recentMovieModels);
                                        } else {
                                            if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                                                is_fav_click = true;
                                                movieModelList = sharedPreferenceHelper.getSharedPreferenceFavMovies();
                                                MyApp.movieModels = movieModelList;
                                                progressBarmain.setVisibility(View.GONE);
                                            } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                                                is_fav_click = false;
                                                List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (list.get(i).isIs_movie()) {
                                                        MovieModel recent = new MovieModel();
                                                        recent.setName(list.get(i).getName());
                                                        recent.setStream_icon(list.get(i).getStream_icon());
                                                        recent.setStream_id(list.get(i).getStream_id());
                                                        recent.setExtension(list.get(i).getExtension());
                                                        recent.setIs_favorite(list.get(i).isIs_favorite());
                                                        movieModelList.add(recent);
                                                    }
                                                }
                                                MyApp.movieModels = movieModelList;
                                                progressBarmain.setVisibility(View.GONE);
                                            } else if (MyApp.is_m3u) {
                                                movieModelList = new ArrayList<>(MyApp.vod_categories_filter.get(category_pos).getMovieModels());
                                                MyApp.movieModels = movieModelList;
                                                progressBarmain.setVisibility(View.GONE);
                                            } else {
                                                is_fav_click = false;
                                                fetchallmoviescat(MyApp.vod_categories_filter.get(category_pos).getId());
                                                // The progress bar is hidden right after the request
                                                // starts, before its reply arrives.
                                                progressBarmain.setVisibility(View.GONE);
                                            }
                                        }
                                        txt_category.setText(MyApp.vod_categories_filter.get(category_pos).getName());

                                        if (MyApp.is_m3u) {
                                            setAdapter(MyApp.movieModels);
                                        } else {
                                            setAdapter(MyApp.movieModels);
                                        }
                                    }
                                }


                            }
                        }
                        // In edit mode the down event stops here, whether or not the save went
                        // ahead.
                        return false;
                    }
                    // Outside edit mode, Back closes the screen directly.
                    finish();
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Moving right from the category list clears stop and task_run, so page
                    // loading can start again from the grid.
                    if (category_menu.hasFocus()) {
                        stop = false;
                        task_run = false;
                        movie_grid.setFocusable(true);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (movie_grid.hasFocus()) {
                        if (MyApp.gridview) {
                            // In the 5-column grid, only the first column moves focus to the
                            // category list: focus_pos 0, 5, 10 and so on. Page loading is stopped
                            // while it does.
                            if ((focus_pos + 1) % 5 == 1) {
                                stop = true;
                                int listViewHeight = category_menu.getHeight();
                                int itemHeight = category_menu.getChildAt(0).getHeight();
                                // Centres the saved category in the list. The offset is half the
                                // list height minus half a row, so 600 and 60 pixels give 270.
                                int offset = (listViewHeight / 2) - (itemHeight / 2);
                                category_menu.setSelectionFromTop(sharedPreferenceHelper.getSharedPreferenceMovieCategoryPos(), offset);
                                category_menu.requestFocus();
                            } else {
                                stop = false;
                            }
                        } else {
                            stop = true;
                            int listViewHeight = category_menu.getHeight();
                            int itemHeight = category_menu.getChildAt(0).getHeight();
                            int offset = (listViewHeight / 2) - (itemHeight / 2);
                            category_menu.setSelectionFromTop(sharedPreferenceHelper.getSharedPreferenceMovieCategoryPos(), offset);
                            category_menu.requestFocus();
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    if (movie_grid.hasFocus()) {
                        if (MyApp.gridview) {
                            // Only the first grid row moves focus up to the header
                            if (focus_pos == 0 || focus_pos == 1 || focus_pos == 2 || focus_pos == 3 || focus_pos == 4) {
                                stop = true;
                                btn_menu.setFocusable(true);
                                btn_playlist.setFocusable(true);
                                btn_settings.setFocusable(true);
                                btn_menu.requestFocus();
                            }
                        } else {
                            // In list mode only the first item leads up to the header.
                            if (focus_pos == 0) {
                                stop = true;
                                btn_menu.setFocusable(true);
                                btn_playlist.setFocusable(true);
                                btn_settings.setFocusable(true);
                                btn_menu.requestFocus();
                            }
                        }
                    }
                    // Moving up from the footer actions clears the loading flags and makes the
                    // grid focusable again.
                    if (search_txt.hasFocus() || edittext.hasFocus() || favtext.hasFocus()) {

                        stop = false;
                        task_run = false;
                        movie_grid.setFocusable(true);
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Moving down inside the grid makes the header and footer unfocusable so focus
                    // stays in the grid. It also starts one batch of page tasks, unless all pages
                    // are loaded or a batch is already running.
                    if (movie_grid.hasFocus()) {
                        btn_menu.setFocusable(false);
                        btn_playlist.setFocusable(false);
                        btn_settings.setFocusable(false);
                        textmenuoption.setFocusable(false);
                        search_txt.setFocusable(false);
                        edittext.setFocusable(false);
                        favtext.setFocusable(false);

                        if (!all_load_success) {
                            if (!task_run) {
                                task_run = true;

                                // With 100 items loop_count is 7. The batch starts only if
                                // loop_count is at least pageCount, which is 2 after a category
                                // load, so fewer than 28 items start nothing. AsyncTask.execute
                                // queues the tasks on its serial executor, so they run one after
                                // another and each reads and raises pageCount in turn. stop is
                                // checked here while queuing and again in each task.
                                loop_count = MyApp.Total_item / 14;
                                Log.e("TAG", "doInBackground: loop --  " + loop_count + " Total -- " + MyApp.Total_item);

                                if (loop_count >= pageCount) {
                                    for (int k = 0; k < loop_count; k++) {
                                        if (!stop) {
                                            new ProgressdialogTask(this).execute();
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                // MyApp.movieModels points at movieModelList again; the pages are
                                // appended to it later, in onPostExecute.
                                MyApp.movieModels = movieModelList;
                            }
                        }

                    }

                    // From the header, D-pad down clears stop and task_run so the next press
                    // inside the grid can start another batch.
                    if (btn_menu.hasFocus() || btn_playlist.hasFocus() || btn_settings.hasFocus()) {
                        stop = false;
                        task_run = false;
                        movie_grid.setFocusable(true);

                    }

                    break;

            }
        }
        return super.dispatchKeyEvent(e);
    }

    /**
     * Reapplies the clock format and background, gives the adapter the stored history again and
     * refocuses select_movie. This way, changes made in SettingsActivity or MovieInfoActivity show
     * on return. Any exception is logged, and the rest of this refresh is skipped.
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
            adapter.savedPositions = sharedPreferenceHelper.getSharedPreferencePositionModel();
            adapter.notifyDataSetChanged();

            adapter.selectfocus(select_movie);

        } catch (Exception e) {
            Log.e("TAG", "onResume: " + e.getMessage());
        }

    }

    /////////////////////////////////////////// Async Task ////////////////////////////
    public class ProgressdialogTask extends AsyncTask<String, Void, String> {
        /**
         * Filled in doInBackground and appended on the UI thread in onPostExecute. onPreExecute
         * sets it to an empty list, so a task that skips its request because of stop appends
         * nothing.
         */
        List<MovieModel> pageList;

        public ProgressdialogTask(Context activityContext) {

        }

        @Override
        protected void onPreExecute() {
            pageList = new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... params) {
            if (!stop) {
                // pageCount is changed on the background thread, which the UI thread reads; the
                // page itself is added to movieModelList in onPostExecute, on the UI thread.
                pageCount+=1;
                emptyPageRetries++;
                // category_pos is read when the task runs, so a task still queued after a category
                // change requests pages of the new category.
                pageList = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.vod_categories_filter.get(category_pos), pageCount, pageCount + 1);
                if (pageList.isEmpty()) {
                    // Empty page: retry the same page, at most three times
                    if (emptyPageRetries<3){
                        // On an empty page, pageCount is stepped back so the retry task asks for
                        // the same page. The shared emptyPageRetries counter allows up to three
                        // attempts before resetting.
                        pageCount-=1;
                        new ProgressdialogTask(MovieActivity.this).execute();
                    }else {
                        emptyPageRetries=0;
                    }
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The page is appended even when stop is set; only the grid update depends on stop.
            movieModelList.addAll(pageList);
            if (!stop) {
                {
                    adapter.insertData(movieModelList, false);



                    // Loading counts as complete once pageCount passes loop_count. With loop_count
                    // 7, the task that finds pageCount at 8 or more sets all_load_success and
                    // frees task_run.
                    if (loop_count < pageCount) {

                        Log.e("TAG", "onPostExecute: ### success all ###");
                        task_run = false;
                        all_load_success = true;
                    }

                    // Focus is put back on the movie it was on, after the adapter has taken the
                    // new data.
                    adapter.selectfocus(focus_pos);


                }
            }
        }

    }

    /**
     * Records the movie the adapter reports as selected; remove_select later deletes it from
     * history.
     */
    @Override
    public void OnItemselected(MovieModel select_movie_model, int pos) {
        this.select_movie_model = select_movie_model;
    }

    /**
     * A long press inside the grid stops page loading and takes focus out of the grid. Unless the
     * edit list is open, it also restores header and footer focusability and moves focus to the
     * footer action that matches the shown category.
     */
    @Override
    public void OnItemLongClick(MovieModel movieModel, int pos) {
        if (movie_grid.hasFocus()) {
            movie_grid.setFocusable(false);
            stop=true;
            if (category_list.getVisibility()==View.GONE) {

                btn_menu.setFocusable(true);
                btn_playlist.setFocusable(true);
                btn_settings.setFocusable(true);
                textmenuoption.setFocusable(true);
                search_txt.setFocusable(true);
                edittext.setFocusable(true);
                favtext.setFocusable(true);
                if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.fav_id)) {
                    search_txt.requestFocus();
                } else if (MyApp.vod_categories_filter.get(category_pos).getId().equals(Constants.recent_id)) {
                    remove_select.requestFocus();
                } else {
                    search_txt.requestFocus();
                }
            }
        }
    }
}
