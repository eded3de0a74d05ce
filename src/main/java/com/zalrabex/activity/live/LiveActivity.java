/*
 * Runs the live TV screen: a category list, the channels of the chosen category, a preview or
 * full-screen player, guide rows and an info overlay. onCreate resolves the stored portal, takes
 * the saved category's channels from full_datas by name or from Stalker pages, and starts
 * playback. Category clicks run ProgressdialogTask, which loads off the UI thread and rebuilds the
 * list in onPostExecute. A channel change goes through PlayTimer to playChannel, which reaches
 * playVideo directly or after AsyncTuneRunnable fetches a URL. Most handlers read and reset the
 * shared channels, channel_pos, preview_pos and category_pos.
 */
package com.zalrabex.activity.live;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerConstants;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.activity.SettingsActivity;
import com.zalrabex.activity.home.WebViewActivity;
import com.zalrabex.adapter.CategoryListAdapter;
import com.zalrabex.adapter.EPGDateAdapter;
import com.zalrabex.adapter.HideCategoryListAdapter;
import com.zalrabex.adapter.MainListAdapter;
import com.zalrabex.adapter.MoveCategoryAdapter;
import com.zalrabex.adapter.MoveChannelAdapter;
import com.zalrabex.adapter.ProgramsAdapter;
import com.zalrabex.adapter.SubAudioAdapter;
import com.zalrabex.adapter.SubTitlesAdapter;
import com.zalrabex.adapter.SublistAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.LoadingEpg;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.OSDDlg;
import com.zalrabex.dialog.PackageDlg;
import com.zalrabex.dialog.PinDlg;
import com.zalrabex.dialog.SearchDlg;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.CatchupModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.WordModels;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, item, selection and focus listener, so channel_list,
 * category_list, the OSD buttons and the sort and menu views all reach onClick, onItemClick,
 * onItemSelected and onFocusChange below. The SurfaceHolder callbacks are empty, and playback runs
 * through PlayerView and ExoPlayer.
 */
public class LiveActivity extends LoadingEpg implements View.OnClickListener, AdapterView.OnItemClickListener, SurfaceHolder.Callback, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
    /**
     * Both list views are static, so the class itself holds the views of the most recently created
     * instance; onCreate assigns them again each time.
     */
    public static ListView channel_list;
    public static ListView category_menu;
    /**
     * Adapter of the channel rows. Every path that swaps channels for another list also builds a
     * new MainListAdapter, and selectItem marks the row whose stream is playing.
     */
    MainListAdapter adapter;
    public ImageView brightness_img;
    ImageView btn_audiotrack_osd;
    ImageView btn_back_osd;
    ImageView btn_epg_osd;
    ImageView btn_favourite_osd;
    ImageView btn_menu_osd;
    ImageView btn_quality;
    public ImageView doteback;
    public ImageView dotedittext;
    public ImageView doteepg;
    public ImageView dotfavtext;
    public ImageView dotservice;
    /**
     * List inside subtitles_lyt that shows either subtitle or audio track labels; the subtitle
     * flag tells its click handler which renderer to set.
     */
    ListView sublist;
    ImageView btn_subtitle_osd;
    TextView txt_category;
    /**
     * Checkable list of categories shown while editing hidden groups. onItemClick uses its
     * visibility to tell a hide toggle apart from a channel click, and btn_search is ignored while
     * it shows.
     */
    ListView category_list;
    /**
     * category_names, category_ids and checkedItems are parallel arrays built by the edit-groups
     * click. Row 0 is the select-all switch with id "2000", and the other rows come from
     * MyApp.live_categories; checkedItems[i] true keeps category_ids[i] visible.
     */
    String[] category_names;
    private CategoryListAdapter categoryListAdapter;
    private CategoryModel categoryModel;
    private ImageView info_image;
    private TextView info_name;
    LinearLayout ly_bottom;
    /**
     * Hosts the ExoPlayer output; it stays hidden when the stored player choice is "Player 1".
     */
    PlayerView playerView;
    ProgramsAdapter programsAdapter;
    ListView lv_ManageGroup;
    TextView textback;
    TextView textmenuoption;
    TextView textepg;
    private TextView txt_time;
    TextClock time_label;
    TextView txt_sorry;
    ImageView channel_image;
    TextView channel_name;
    TextView program_time;
    private TextView txt_start;
    private TextView txt_end;
    public TextView txt_percentage;
    TextView txt_channel_name;
    private TextView txt_channel_dec;
    private TextView txt_current_title;
    private TextView txt_next_title;
    private TextView txt_title;
    ImageView refresh;
    TextView edittext;
    public HideCategoryListAdapter adapter_hide_cat;
    LinearLayout ly_program;
    TextView thirdTime;
    TextView fourthTitle;
    TextView fourthTitle_info;
    TextView secondTime;
    TextView fourthTime;
    TextView firstTitle;
    TextView thirdTime_info;
    TextView thirdTitle;
    TextView secondTitle_info;
    TextView firstTitle_info;
    TextView firstTime;
    TextView firstTime_info;
    TextView secondTitle;
    TextView fourthTime_info;
    TextView secondTime_info;
    TextView thirdTitle_info;
    TextView textExpire_date;
    TextView textExpire;
    TextView sub_track_title, audio_track_title;
    /**
     * Parsed from the JSON stored under "name"; it supplies the language word lists and the portal
     * entries with URL, user name and password.
     */
    AppInfoModel appInfoModel;
    LinearLayout sort_lyt, subtitles_lyt;
    TextView sortgroups;
    MoveChannelAdapter sort_fav_adapter;
    /**
     * Handle of the EPG fetch started by fetchEpgTick. onStop and onDestroy dispose it, so a
     * result that arrives later is not delivered to a stopped screen.
     */
    private Disposable epgSubscription;
    private Button btn_back;
    ImageView btn_brightness;
    private Button btn_catch;
    private Button btn_fav;
    private Button btn_lock;
    private AppCompatButton btn_menu;
    private AppCompatButton btn_playlist;
    private Button btn_search;
    private AppCompatButton btn_settings;
    String[] category_ids;
    String category_name;
    /**
     * Position of the current category, mostly counted from 1 against
     * MyApp.live_categories_filter, so lookups read category_pos - 1. The non-stalker paths
     * rewrite 1 to 0 after loading, and the sort-save paths set 2 and then 3.
     */
    int category_pos;
    private SeekBar channel_seekbar;
    boolean[] checkedItems;
    /**
     * URL of the stream last handed to playVideo. onResume and onRestart replay it, and the PIN
     * paths set it to "" so nothing replays until a channel is tuned.
     */
    String contentUri;
    String currentDay;
    EPGDateAdapter dateAdapter;
    HorizontalGridView date_list;
    ListView dayList;
    /**
     * Catch-up days loaded once by FetchEpgRunnable; null means they have not been fetched yet.
     */
    Vector<CatchupModel> days;
    LinearLayout def_lay;
    Runnable delayTicker;
    /**
     * Ticks of 50 ms left before delayTicker checks osdDlg; set to 10 by updateDelayTimer.
     */
    int delay_max;
    /**
     * Guide events of the current channel, entry 0 taken as the programme now on. printEpgData
     * fills the four rows from it, and showInfoDlg reads the title, times and next event of entry
     * 0.
     */
    List<EPGEvent> epgModelList;
    int epg_pos;
    /**
     * Ticks of one second left before fetchEpgTick fetches the short EPG; EpgTimer starts it at 1.
     */
    int epg_time;
    /**
     * Selects which filtered category ControlFav resolves. 0 means it uses category_pos, 2 means
     * filter entry 1, 4 means filter entry 2, and 3 means entry 1 or 2 depending on the show-all
     * flag.
     */
    int fav_control_pos;
    TextView favtext;
    private View info_overlay;
    public View brightness_overlay;
    RelativeLayout ly_surface;
    Runnable mEpgTicker;
    /**
     * Stream id of the channel last tuned by playChannel or the digit keys. Rebuilt lists mark the
     * row with this id, and onItemClick compares it with the clicked row to tell a repeat click,
     * which goes full screen, from a new channel.
     */
    String mStream_id;
    /**
     * OSD countdown posted on removeHandler; each run lowers maxTime and hides info_overlay once
     * it drops below 1.
     */
    Runnable mTicker;
    /**
     * mVideoHeight and mVideoWidth hold the display size in pixels, read again before each play;
     * the pair also forms the third entry of ratios.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    ConstraintLayout main_lay;
    /**
     * Seconds left before the info overlay hides, set from the OSD timeout setting by listTimer.
     */
    int maxTime;
    LinearLayout menu_click_lyt;
    private MoveCategoryAdapter moveCategoryAdapter;
    /**
     * Digit-entry countdown posted on moveHandler; moveTime counts its one-second ticks.
     */
    Runnable moveTicker;
    int moveTime;
    boolean move_up;
    TextView num_txt;
    private OSDDlg osdDlg;
    String password;
    /**
     * Labels of the options dialog, in the order PackageDlg's switch expects: favourite, search,
     * screen ratio, sports guide, subtitles, audio tracks. Entry 0 is replaced with an add or
     * remove label before each showing.
     */
    List<String> menu_items;
    /**
     * URL returned for a Stalker channel; setLogPlayTask plays it again if no player is running
     * once the play log has been sent.
     */
    String stream_url;
    Runnable playTicker;
    /**
     * Ticks of 50 ms left before playTicker calls playChannel.
     */
    int play_time;
    /**
     * Current screen ratio as "width:height"; setRatio splits it at the colon.
     */
    String ratio;
    /**
     * The three ratios the options dialog cycles through; the last is the display's own size, such
     * as "1920:1080" on a 1920 by 1080 screen.
     */
    String[] ratios;
    /**
     * Saved category order as Gson JSON, read from the per-playlist preferences; empty means no
     * order was saved.
     */
    String saved_category_order;
    public SeekBar seekbar_brightness;
    /**
     * Channel found by the digit keys; moveTimer reads it once the typing pauses.
     */
    EPGChannel sel_model;
    /**
     * Row armed for a move by a long press; the next click on lv_ManageGroup swaps with it.
     */
    int selectedpostion;
    String server_url;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Channel being tuned; playChannel and asyncTune read it, and onCreate sets it for Stalker
     * portals.
     */
    EPGChannel showmodel;
    /**
     * Replaced by playVideo on every channel change, so listeners added to one instance do not
     * carry over to the next.
     */
    public SimpleExoPlayer simpleExoPlayer;
    SubTitlesAdapter subTitlesAdapter;
    SubAudioAdapter subadapter;
    SublistAdapter sublistAdapter;
    List<EPGChannel> temp_epg;
    List<EPGEvent> temp_epg2;
    TextView text_cat_name;
    TextView text_groups;
    TextView text_title;
    /**
     * One selector shared by every player that playVideo builds, so the preferred audio and text
     * languages set from sublist carry over to later channels.
     */
    public DefaultTrackSelector trackSelector;
    String user;
    WordModels wordModels;
    public MediaPlayer mMediaPlayer = null;
    /**
     * Index into ratios of the last menu choice. It starts at 0 while ratio starts as the screen's
     * own size, so the first press of the ratio option gives "4:3".
     */
    int ratio_pos = 0;
    Context context = null;
    /**
     * Category models, each a name with a channel list. onCreate points it at
     * MyApp.fullModels_filter itself, so set() through either name changes both; the lookups below
     * read entry 0 as Recently Viewed and entry 1 as Favorites.
     */
    public List<FullModel> full_datas = new ArrayList<>();
    /**
     * Channels shown in channel_list. Many paths point it at a list owned by full_datas or MyApp,
     * so sorting, swapping or appending in place also changes that shared list.
     */
    List<EPGChannel> channels = new ArrayList<>();
    /**
     * Programme list of the channel opened in catch-up, shown through ProgramsAdapter in place of
     * the channels.
     */
    List<EPGEvent> epgEvents = new ArrayList<>();
    /**
     * Row of channels under the cursor; onItemSelected, the search dialog, digits and channel
     * stepping all move it.
     */
    int channel_pos = 0;
    /**
     * Row previewed or played, -1 before any channel is chosen; the EPG and catch-up buttons do
     * nothing while it is out of range.
     */
    int preview_pos = -1;
    int program_pos = 0;
    /**
     * Catch-up programme row now playing, -1 when none; a second click on the same start time goes
     * full screen instead of restarting.
     */
    int pro_playing_pos = -1;
    /**
     * move_pos holds the number typed on the digit keys, and key the digits typed so far as text.
     */
    int move_pos = 0;
    String key = "";
    /**
     * Each countdown posts to its own Handler, so removeCallbacks on one of them cancels only that
     * countdown's pending tick.
     */
    Handler moveHandler = new Handler();
    Handler removeHandler = new Handler();
    Handler delay_handler = new Handler();
    Handler mEpgHandler = new Handler();
    Handler playHandler = new Handler();
    /**
     * True while the player fills the screen. Most list handlers check it first, and up and down
     * keys then step channels instead of moving the list.
     */
    public boolean is_full = false;
    /**
     * True while channel_list shows a catch-up programme list instead of channels.
     */
    public boolean is_catch = false;
    /**
     * True from creation until the first onResume or onRestart, so that first call does not
     * restart the stream onCreate has just started.
     */
    public boolean is_create = true;
    /**
     * Day label format used by getCatchupModels to group events by date, such as "5 Mar, 2024"
     * style labels.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
    /**
     * Channel row last selected while not in full mode; the up and down handlers use it to wrap
     * the list at either end.
     */
    int selected_item = 0;
    long delay_time = 0L;
    int error_count = 0;
    /**
     * Channel sort mode read by getChannelSort: 0 by number, 1 by name ascending, 2 by name
     * descending.
     */
    int sort_pos = 0;
    /**
     * Fallback URL taken from the channel's direct source when the Stalker server returns no link.
     */
    String replaceurl = null;
    /**
     * Index of today's entry in days, set when FetchEpgRunnable loads the week.
     */
    int todayDatePos = 0;
    /**
     * True when sublist shows subtitles and false for audio tracks; the two show methods set it
     * before filling the list.
     */
    boolean subtitle = true;
    /**
     * Ids of the live categories hidden by the user, stored through sharedPreferenceHelper.
     */
    List<String> hiddenIds = new ArrayList<>();
    /**
     * True while the sort layout is open; lvKeyClick moves rows only then.
     */
    public boolean movegroups = false;
    public boolean movegroups_live_fav = false;
    /**
     * Armed by a long press on lv_ManageGroup and cleared after a swap by click.
     */
    boolean movedownitem = false;
    /**
     * True while the edit-groups list is open; the back key checks and saves it.
     */
    boolean is_editgroup = false;
    /**
     * Alpha of brightness_img, kept between key presses as a double that moves in steps of 2.55
     * and is cut to an int for setAlpha.
     */
    double brightness_alpha = 0.0;
    public boolean is_brightness = false;
    /**
     * Page counter for Stalker channel loads; each extra page request increments it first, and
     * category loads reset it to 1.
     */
    int pageCount = 2;
    /**
     * True while ProgressdialogTask loads a category. dispatchKeyEvent then handles no keys and
     * onItemClick ignores channel clicks, so every exit of the task must clear it.
     */
    boolean load_cate_data = false;
    /**
     * audiotrack and subtitles hold track languages for the track selector, while audioList and
     * subtitlesList hold the labels shown in the picker, filled index for index when a stream
     * becomes ready.
     */
    public ArrayList<String> audiotrack = new ArrayList<>();
    public ArrayList<String> audiotrack_lang = new ArrayList<>();
    public ArrayList<String> audioList = new ArrayList<>();
    public ArrayList<String> subtitles = new ArrayList<>();
    public ArrayList<String> subtitles_lang = new ArrayList<>();
    public ArrayList<String> subtitlesList = new ArrayList<>();
    /**
     * True while the Recently Viewed list is shown; playChannel then leaves the recent list alone,
     * so its rows do not reorder under the cursor.
     */
    public boolean load_recentview = false;
    /**
     * Retry counter of AsyncTuneRunnable's inner loop, reset to 1 before each attempt.
     */
    int urlRetry = 1;

    /**
     * Builds the screen in one pass: reads the stored portal, finds every view, restores
     * brightness, clock format and player choice, loads the saved category order and the saved
     * category's channels, starts the first channel and wires the listeners. wordModels,
     * server_url, user, password and channels are set here and read by every later handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every thread and VM policy violation is only written to the log, so disk or network work
        // on the main thread, such as the Stalker page loads below, is reported but not stopped.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());

        // The layout follows the global resolution label; both layouts are read through the same
        // view ids below.
        if (MyApp.Screen_resolution.equals("Large screen")) {
            setContentView(R.layout.activity_live_large);
        } else {
            setContentView(R.layout.activity_live);
        }
        // Hides the status bar and keeps the display on while the screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The app info JSON sits under "name" and the chosen portal index, as a string, under
        // "portalpos" in "MySharedPref".
        SharedPreferences sharedPreferences = getSharedPreferences("MySharedPref",
                Context.MODE_PRIVATE);
        String spref = sharedPreferences.getString("name", "");
        String portal_pos = sharedPreferences.getString("portalpos", "");
        // The lookups right after this read appInfoModel without a check, so they need the stored
        // JSON to parse.
        try {
            JSONObject jsonObject = new JSONObject(spref);
            Gson gson = new Gson();
            appInfoModel = gson.fromJson(jsonObject.toString(), AppInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Words come from the language at MyApp.language_pos. The portal at portalpos supplies the
        // base URL and the user name and password that go into the Xtream-style stream and EPG
        // URLs.
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();
        server_url = appInfoModel.getUrls().get(Integer.parseInt(portal_pos)).getUrl();
        user = appInfoModel.getUrls().get(Integer.parseInt(portal_pos)).getUsername();
        password = appInfoModel.getUrls().get(Integer.parseInt(portal_pos)).getPassword();
        context = this;
        Constants.getTimeFormat(context);
        // The order of these labels is the order of the options dialog's cases, and entry 0 is
        // swapped for an add or remove label before each showing.
        menu_items = new ArrayList<>();
        menu_items.add(wordModels.getFavorite());
        menu_items.add(wordModels.getSearch());
        menu_items.add(wordModels.getScreen_ratio());
        menu_items.add(wordModels.getSports_guide());
        menu_items.add("Subtitle");
        menu_items.add("SubTracks");

        // full_datas now refers to the same list as MyApp.fullModels_filter, not to a copy.
        full_datas = MyApp.fullModels_filter;
        // Restores the saved category position, the channel row and the sort mode from
        // preferences.
        category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        channel_pos = sharedPreferenceHelper.getSharedPreferenceChannelPos();
        sort_pos = sharedPreferenceHelper.getSharedPreferenceSort();
        playerView = findViewById(R.id.playerview);
        def_lay = findViewById(R.id.def_lay);

        //Live Player Button add
        btn_menu_osd = findViewById(R.id.btn_menu_osd);
        btn_back_osd = findViewById(R.id.btn_back_osd);
        btn_subtitle_osd = findViewById(R.id.btn_subtitle_osd);
        btn_audiotrack_osd = findViewById(R.id.btn_audiotrack_osd);
        btn_epg_osd = findViewById(R.id.btn_epg_osd);
        btn_favourite_osd = findViewById(R.id.btn_favourite_osd);
        refresh = findViewById(R.id.refresh);
        btn_brightness = findViewById(R.id.btn_brightness);
        btn_quality = findViewById(R.id.btn_quality);
        //Live Player End Button

        ly_bottom = findViewById(R.id.ly_bottom);
        main_lay = findViewById(R.id.main_lay);
        ly_program = findViewById(R.id.ly_program);
        channel_list = findViewById(R.id.channel_list);
        channel_list.setOnItemClickListener(this);
        channel_list.setOnItemSelectedListener(this);
        date_list = findViewById(R.id.date_list);
        txt_category = findViewById(R.id.txt_category);
        txt_sorry = findViewById(R.id.txt_sorry);
        txt_sorry.setText(wordModels.getSorry_but_there_is_a_problem_with_the_broadcast_source());
        // Names that contain "!@#%" keep only the part after the first marker, so "Group!@#%News"
        // shows as "News". A position of 0 or past the end throws here and only logs, which leaves
        // the label empty.
        try {
            category_name = full_datas.get(category_pos - 1).getCategory_name();
            if (category_name.contains("!@#%")){
                category_name = category_name.split("!@#%", -1)[1];
            }
        }catch (Exception e){
            Log.e("TAG", "onCreate: "+e.getMessage());
        }
        txt_category.setText(category_name);
        txt_channel_name = findViewById(R.id.txt_channel_name);
        firstTime = findViewById(R.id.txt_firstTime);
        firstTitle = findViewById(R.id.txt_firstTitle);
        secondTime = findViewById(R.id.secondTime);
        secondTitle = findViewById(R.id.secondTitle);
        thirdTime = findViewById(R.id.thirdTime);
        thirdTitle = findViewById(R.id.thirdTitle);
        fourthTime = findViewById(R.id.fourthTime);
        fourthTitle = findViewById(R.id.fourthTitle);
        firstTime_info = findViewById(R.id.txt_firstTime_info);
        firstTitle_info = findViewById(R.id.txt_firstTitle_info);
        secondTime_info = findViewById(R.id.secondTime_info);
        secondTitle_info = findViewById(R.id.secondTitle_info);
        thirdTime_info = findViewById(R.id.thirdTime_info);
        thirdTitle_info = findViewById(R.id.thirdTitle_info);
        fourthTime_info = findViewById(R.id.fourthTime_info);
        fourthTitle_info = findViewById(R.id.fourthTitle_info);

        channel_image = findViewById(R.id.channel_image);
        channel_name = findViewById(R.id.channel_name);
        program_time = findViewById(R.id.program_time);
        sublist = findViewById(R.id.sublist);
        subtitles_lyt = findViewById(R.id.subtitles_lyt);
        text_title = findViewById(R.id.text_title);
        category_list = findViewById(R.id.category_list_live);
        sort_lyt = findViewById(R.id.sort_lyt);
        lv_ManageGroup = findViewById(R.id.lv_ManageGroup);
        num_txt = findViewById(R.id.txt_num);
        btn_fav = findViewById(R.id.btn_fav);
        btn_lock = findViewById(R.id.btn_lock);
        btn_catch = findViewById(R.id.btn_catch);
        btn_back = findViewById(R.id.btn_back);
        btn_search = findViewById(R.id.btn_search);

        btn_menu = findViewById(R.id.btn_menu);
        btn_playlist = findViewById(R.id.btn_playlist);
        btn_settings = findViewById(R.id.btn_settings);
        text_groups = findViewById(R.id.text_groups);
        text_cat_name = findViewById(R.id.text_cat_name);
        textExpire = findViewById(R.id.textExpire);
        sortgroups = findViewById(R.id.service_list_icon_red);
        edittext = findViewById(R.id.edittext);
        favtext = findViewById(R.id.favtext);
        textepg = findViewById(R.id.textepg);
        textback = findViewById(R.id.textback);
        textmenuoption = findViewById(R.id.textmenuoption);
        dotfavtext = findViewById(R.id.dotfavtext);
        dotservice = findViewById(R.id.dotservice);
        dotedittext = findViewById(R.id.dotedittext);
        doteepg = findViewById(R.id.doteepg);
        doteback = findViewById(R.id.doteback);
        brightness_overlay = findViewById(R.id.include_live);
        seekbar_brightness = findViewById(R.id.seekbar_brightness);
        // The brightness level is stored as a string and an empty value means 0. The progress
        // string is parsed without that check, so it must hold a number.
        if (sharedPreferenceHelper.getBrightness().isEmpty()) {
            brightness_alpha = 0.0;
        } else {
            brightness_alpha = Integer.parseInt(sharedPreferenceHelper.getBrightness());
        }
        seekbar_brightness.setProgress(Integer.parseInt(sharedPreferenceHelper.getBrightness_progress()));
        txt_percentage = findViewById(R.id.txt_percentage);
        brightness_img = findViewById(R.id.brightness_img);

        // setAlpha takes an int from 0 to 255, so a stored level above 255 is shown as 255.
        if (brightness_alpha > 255) {
            brightness_img.setAlpha(255);
        } else {
            brightness_img.setAlpha((int) brightness_alpha);
        }


        //Live Player Portrait Menu Buttons for Click And post item
        menu_click_lyt = findViewById(R.id.menu_click_lyt);
        sub_track_title = findViewById(R.id.sub_track_title);
        audio_track_title = findViewById(R.id.audio_track_title);

        //Live Player Button OnfocusChange attach for KeyPress
        btn_menu_osd.setOnFocusChangeListener(this);
        btn_back_osd.setOnFocusChangeListener(this);
        btn_subtitle_osd.setOnFocusChangeListener(this);
        btn_audiotrack_osd.setOnFocusChangeListener(this);
        btn_epg_osd.setOnFocusChangeListener(this);
        btn_favourite_osd.setOnFocusChangeListener(this);
        refresh.setOnFocusChangeListener(this);
        btn_brightness.setOnFocusChangeListener(this);
        btn_quality.setOnFocusChangeListener(this);

        //Attach Clickable Method
        btn_menu_osd.setOnClickListener(this::onClick);
        btn_back_osd.setOnClickListener(this::onClick);
        btn_subtitle_osd.setOnClickListener(this::onClick);
        btn_audiotrack_osd.setOnClickListener(this::onClick);
        btn_epg_osd.setOnClickListener(this::onClick);
        btn_favourite_osd.setOnClickListener(this::onClick);
        refresh.setOnClickListener(this::onClick);
        btn_brightness.setOnClickListener(this::onClick);
        btn_quality.setOnClickListener(this::onClick);

        btn_fav.setText(wordModels.getFavorite());
        btn_catch.setText(wordModels.getCatch_up());
        btn_back.setText(wordModels.getBack());
        btn_search.setText(wordModels.getSearch() + " ");
        btn_menu.setText(wordModels.getMENU() + " ");
        btn_playlist.setText(wordModels.getPortals() + " ");
        btn_settings.setText(wordModels.getSettings().toUpperCase() + " ");
        sortgroups.setText(wordModels.getSORT_GROUPS().toUpperCase());
        edittext.setText(wordModels.getEDIT_GROUPS().toUpperCase());
        favtext.setText(wordModels.getFavorite().toUpperCase());
        textepg.setText(wordModels.getEPG().toUpperCase());
        textback.setText(wordModels.getBack().toUpperCase());
        textExpire.setText(wordModels.getServer_portal_expiry_date());
        // A click on the preview area enters full screen through onClick.
        ly_surface = findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_fav).setOnClickListener(this);
        findViewById(R.id.btn_lock).setOnClickListener(this);
        findViewById(R.id.btn_catch).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);

        // The info overlay starts hidden; it shows on entering full screen or on the centre key.
        info_overlay = findViewById(R.id.info);
        info_overlay.setVisibility(View.GONE);
        info_name = findViewById(R.id.info_name);
        txt_current_title = findViewById(R.id.txt_current_dec);
        txt_next_title = findViewById(R.id.txt_next_dec);
        txt_title = findViewById(R.id.txt_title);
        txt_channel_dec = findViewById(R.id.txt_channel_dec);
        channel_seekbar = findViewById(R.id.channel_seekbar);
        info_image = findViewById(R.id.info_image);
        txt_start = findViewById(R.id.txt_start);
        txt_end = findViewById(R.id.txt_end);
        txt_time = findViewById(R.id.txt_time);
        // txt_time shows the time once, at creation, while the TextClock below keeps updating.
        txt_time.setText(Constants.clockFormat.format(new Date()));
        time_label = findViewById(R.id.time_label);
        // A stored format of "12" sets the 12-hour pattern; any other value sets the 24-hour one.
        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")){
            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
        }else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
        }

        category_menu = findViewById(R.id.page_recyclerview);

        // The display size in pixels gives the third ratio and the initial ratio.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mVideoHeight = displayMetrics.heightPixels;
        mVideoWidth = displayMetrics.widthPixels;
        // For a 1920 by 1080 display the list is "16:9", "4:3", "1920:1080", and ratio starts at
        // the last.
        ratios = new String[]{"16:9", "4:3", mVideoWidth + ":" + mVideoHeight};
        ratio = mVideoWidth + ":" + mVideoHeight;
        category_menu.setFastScrollEnabled(true);

        // "Player 1" turns the ExoPlayer path off and hides its view; playVideo and
        // releaseMediaPlayer then do nothing with ExoPlayer.
        if (sharedPreferenceHelper.getm_player1().equals("Player 1")) {
            MyApp.exoplayer_on = false;
            playerView.setVisibility(View.GONE);
        } else {
            MyApp.exoplayer_on = true;
            playerView.setVisibility(View.VISIBLE);
            trackSelector = new DefaultTrackSelector(this);
            playerView.showController();
            playerView.setControllerAutoShow(false);

            // Extension renderers are preferred over the built-in ones when both can decode a
            // format.
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            simpleExoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
            // FILL stretches the video to the whole view; the ratio option switches to FIT so a
            // chosen ratio shows.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        }
        // Hides the navigation bar in immersive sticky mode, so a swipe shows it only for a
        // moment.
        FullScreencall();
        // Stalker portals show the device expiry; other portals show playlist_expire when it holds
        // a value other than empty or "null".
        if (MyApp.stalker.equals("1")) {
            textExpire.setText("EXPIRY DATE : " + StalkerConstants.deviceExpiryDate);
        } else {
            if (Constants.playlist_expire != null && !Constants.playlist_expire.isEmpty() && !Constants.playlist_expire.equals("null")) {
                try {
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    // playlist_expire is in seconds, so it is multiplied by 1000 for Calendar; a
                    // value that is not a number only logs.
                    cal.setTimeInMillis(Long.parseLong(Constants.playlist_expire) * 1000);
                    String s = DateFormat.format("dd-MM-yyyy hh:mm:ss", cal).toString();
                    textExpire.setText("EXPIRY DATE : " + s);
                } catch (Exception e) {
                    Log.e("TAG", "onCreate: " + e.getMessage());
                }
            }
        }
        // A one-shot request from the home screen to open in full mode; the flag is cleared so a
        // later creation opens windowed.
        if (MyApp.is_home_live) {
            MyApp.is_home_live = false;
            is_full = true;
            setFull();
        }

        ImageView bg_img = findViewById(R.id.image_background);
        try {
            // Fix_background "1" uses the bundled overlay, otherwise the theme URL; both fall back
            // to the default background on error.
            if (Constants.Fix_background.equals("1")) {
                Picasso.get().load(R.drawable.overlay_live).placeholder(R.drawable.background).error(R.drawable.background).into(bg_img);
            } else {
                Picasso.get().load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(bg_img);
            }
        } catch (Exception e) {
            Picasso.get().load(R.drawable.background).into(bg_img);
        }
        // The adapter starts empty and gets the filtered categories through setStatus below.
        categoryListAdapter = new CategoryListAdapter(LiveActivity.this, new ArrayList<>());
        category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        // The order is stored per playlist, under a preference file named from MyApp.playlist_id.
        saved_category_order = getSharedPreferences(MyApp.playlist_id+"_live_sortcategory_playlist", Context.MODE_PRIVATE).getString("live_sortcategory", "");
        if (!saved_category_order.isEmpty()) {
            Gson gson = new Gson();
            List<CategoryModel> savedOrder = new ArrayList<>();
            try {
                // A stored order that does not parse leaves savedOrder empty, and that empty
                // list then becomes the global category filter.
                savedOrder.addAll(gson.fromJson(saved_category_order, new TypeToken<List<CategoryModel>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The saved order becomes the global filter list. Each category whose lower-cased name
            // contains "adult" or "xxx" sets Constants.xxx_category_id, so with several such names
            // the last one wins.
            MyApp.live_categories_filter = savedOrder;
            for (CategoryModel category : savedOrder) {
                String CategoryName= category.getName().toLowerCase();
                if (CategoryName.contains("adult") || CategoryName.contains("xxx")) {
                    Constants.xxx_category_id= category.getId();
                }
            }
            // With a saved order the hidden ids go to getLivehidefilter; without one they go to
            // getLiveFilter instead.
            Constants.getLivehidefilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        } else {
            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        }
        categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
        category_menu.setAdapter(categoryListAdapter);
        category_menu.setSmoothScrollbarEnabled(true);
        Log.e("TAG", "onCreate: LIVE_FILTER "+MyApp.live_categories_filter.toString());

        // With only two filtered categories the saved position is forced to 1, the first row.
        if (MyApp.live_categories_filter.size()==2){
            sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(1);
            category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        }
        category_menu.performClick();
        // The adapter counts rows from 0, so category_pos 1 marks row 0.
        categoryListAdapter.selectItem(category_pos - 1);
        // Stalker portals load channels from the server page by page; the others read the lists
        // already held in full_datas.
        if (MyApp.stalker.equals("1")) {
            try {
                pageCount = 1;
                // Recently Viewed and Favorites come from full_datas entries 0 and 1; any other
                // category is fetched from the server.
                if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                    load_recentview = true;
                    channels = full_datas.get(0).getChannels();
                    fav_control_pos = 0;
                    sortgroups.setText(wordModels.getRemove_Selected());
                    edittext.setText(wordModels.getRemove_All());
                    edittext.setVisibility(View.VISIBLE);
                    dotedittext.setVisibility(View.VISIBLE);
                } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                    load_recentview = false;
                    Log.e("TAG", "onCreate: "+sharedPreferenceHelper.getSharedPreferenceFavChannels());
                    channels = full_datas.get(1).getChannels();
                    if (sharedPreferenceHelper.getShowAllHide()) {
                        fav_control_pos = 3;
                    } else {
                        fav_control_pos = 2;
                    }
                    sortgroups.setText(wordModels.getSort_Favourite_Channel());
                    edittext.setVisibility(View.GONE);
                    dotedittext.setVisibility(View.GONE);
                } else {
                    load_recentview = false;
                    fav_control_pos = 0;
                    sortgroups.setText(wordModels.getSORT_GROUPS());
                    edittext.setText(wordModels.getEDIT_GROUPS());
                    edittext.setVisibility(View.VISIBLE);
                    dotedittext.setVisibility(View.VISIBLE);
                    // The first call passes page arguments 0 and 1, and the loop then asks for 2
                    // and 3, then 3 and 4, leaving pageCount at 3 for the paging in
                    // onItemSelected.
                    channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), 0, 1, context);
                    for (int i = 0; i < 2; i++) {
                        pageCount++;
                        channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), pageCount, pageCount + 1, context));
                    }
                    Log.e("TAG", "onCreate: total_item --- " +" " + MyApp.live_categories.get(category_pos - 1).getTotalItems());
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            try {
                // With fewer than two filtered categories the first row is forced.
                if (MyApp.live_categories_filter.size() < 2) {
                    category_pos = 1;
                    categoryListAdapter.selectItem(0);
                }
                // A position of 1 (Recently Viewed) is stored as 0 here, so the lookups below read
                // the filter list at index 0 for it. Any other value indexes it with category_pos - 1.
                if (category_pos == 1) {
                    category_pos = 0;
                    try {
                        text_cat_name.setText(MyApp.live_categories_filter.get(0).getName());
                    }catch (Exception e){
                        Log.e("TAG", "onCreate: %%%% CAT NAME %%%% "+e.getMessage());
                    }
                } else {
                    text_cat_name.setText(MyApp.live_categories_filter.get(category_pos - 1).getName());
                }

                // The channels are found by a case-insensitive name match between the filtered
                // category and full_datas. channels is set to an empty list on each miss and the
                // loop stops at the first hit, so a category no entry names lists no channels.
                for (int i = 0; i < full_datas.size(); i++) {
                    // Math.max keeps the index at 0 when category_pos is 0, so the rewritten
                    // Recently Viewed position reads the first filter entry.
                    if (full_datas.get(i).getCategory_name().equalsIgnoreCase(MyApp.live_categories_filter.get(Math.max(category_pos - 1, 0)).getName())) {
                        channels = full_datas.get(i).getChannels();
                        Log.e("TAG", "onCreate: " + channels.toString());
                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            load_recentview = true;
                            fav_control_pos = 0;
                            sortgroups.setText(wordModels.getRemove_Selected());
                            edittext.setText(wordModels.getRemove_All());
                            edittext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                        } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                            load_recentview = false;
                            if (sharedPreferenceHelper.getShowAllHide()) {
                                fav_control_pos = 3;
                            } else {
                                fav_control_pos = 2;
                            }
                            sortgroups.setText(wordModels.getSort_Favourite_Channel());
                            edittext.setVisibility(View.GONE);
                            dotedittext.setVisibility(View.GONE);
                        } else {
                            load_recentview = false;
                            fav_control_pos = 0;
                            sortgroups.setText(wordModels.getSORT_GROUPS());
                            edittext.setText(wordModels.getEDIT_GROUPS());
                            edittext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                        }
                        break;
                    } else {
                        channels = new ArrayList<>();
                    }
                }
                // If no name matched, or the match was empty, the code falls back to indexing
                // full_datas directly at category_pos - 1. Index 0 and 1 are the recent and
                // favourite lists, and "All" uses the global channel list.
                if (channels == null || channels.size() == 0) {
                    try {
                        if (full_datas.get(category_pos - 1).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            channels = full_datas.get(0).getChannels();
                        } else if (full_datas.get(category_pos - 1).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                            channels = full_datas.get(1).getChannels();
                        } else if (full_datas.get(category_pos - 1).getCategory_name().equalsIgnoreCase("All")) {
                            channels = MyApp.allChannels;
                        }
                    } catch (Exception e) {
                        Log.e("TAG", "onCreate: " + e.getMessage());
                    }
                }

            } catch (Exception e) {
                e.getMessage();
            }
        }
        // A saved row past the end falls back to the first one; for example row 12 in a list of 10
        // becomes 0.
        if (channel_pos > (channels.size() - 1)) {
            channel_pos = 0;
        }

        // The list view gets a new adapter over the same channels list, so later in-place appends
        // show after notifyDataSetChanged.
        adapter = new MainListAdapter(this, channels);
        channel_list.setAdapter(adapter);
        channel_list.setSmoothScrollbarEnabled(true);
        if (channels.size() != 0) {
            // performItemClick goes through onItemClick. With category_list hidden and full mode
            // not yet set, preview_pos is still -1 there, so the row counts as a new channel and
            // playChannel is scheduled through PlayTimer about 50 ms later. The row view is built
            // only to satisfy the call.
            channel_list.performItemClick(channel_list.getAdapter().getView(channel_pos, null, null), channel_pos, channel_list.getAdapter().getItemId(channel_pos));
            preview_pos = channel_pos;
            channel_list.requestFocus(0);
            channel_list.setSelection(0);
            channel_list.setItemChecked(0, true);
            // For non-Stalker portals channel 0 starts playing at once; the playChannel scheduled
            // above then replaces it with the saved row's channel.
            if (!MyApp.stalker.equals("1")) {
                contentUri = server_url + "/live/" + user + "/" + password + "/" + channels.get(0).getStream_id() + ".ts";
                Log.e("TAG", "onCreate: Play First " + contentUri);
                releaseMediaPlayer();
                playVideo(contentUri);
            } else {
                // Stalker playback needs a tuned URL, so only the channel is kept here and
                // AsyncTuneRunnable fetches the URL when playChannel runs.
                showmodel = channels.get(preview_pos);
            }
        } else {
            Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
        }
        if (MyApp.stalker.equals("1") && sharedPreferenceHelper.getall_live_channel().equals("No")) {
            channel_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                int mLastFirstVisibleItem;

                int mLastVisibleItemCount;
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    mLastFirstVisibleItem = firstVisibleItem;
                    mLastVisibleItemCount = visibleItemCount;
                }
            });

        }

        // Category clicks start ProgressdialogTask through onCategoryClick.
        category_menu.setOnItemClickListener(this::onCategoryClick);
        category_menu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A click on a track row applies it, saves its position and closes the track panel;
        // without ExoPlayer only the panel closes.
        sublist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // renderer index 2 holds text tracks, index 1 audio tracks
                if (subtitle) {
                    if (MyApp.exoplayer_on){
                        // The row is saved under a string-resource key so showSubTracksList can
                        // preselect it next time; commit writes before returning.
                        SharedPreferences preferences = getSharedPreferences("PREF_SUB_TRACK", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt(getString(R.string.subtitle), position);
                        editor.commit();
                        // buildUponParameters keeps the other settings, turns the text renderer on
                        // and asks for the language at the same index as the clicked label.
                        trackSelector.setParameters(
                                trackSelector.buildUponParameters()
                                        .setRendererDisabled(2, false)
                                        .setPreferredTextLanguage(subtitles.get(position)));
                    }
                } else {
                    if (MyApp.exoplayer_on) {
                        SharedPreferences preferences = getSharedPreferences("PREF_AUDIO_TRACK", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt(getString(R.string.audio_track), position);
                        editor.commit();
                        // The audio renderer is turned on and asked for the language whose index
                        // matches the clicked label.
                        trackSelector.setParameters(
                                trackSelector.buildUponParameters()
                                        .setRendererDisabled(1, false)
                                        .setPreferredAudioLanguage(audiotrack.get(position)));
                    }
                }
                subtitles_lyt.setVisibility(View.GONE);
            }
        });
        // Moves rows with the D-pad while sorting; see lvKeyClick.
        lv_ManageGroup.setOnKeyListener(new lvKeyClick());
        // A long press arms a row for moving. In favourites sorting any row can be armed; in
        // category sorting rows 0 to 2 stay fixed.
        lv_ManageGroup.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                    selectedpostion = position;
                    movedownitem = true;
                    lv_ManageGroup.setSelector(R.color.lb_speech_orb_recording);
                    Toast.makeText(context, "You can move the Groups", Toast.LENGTH_SHORT).show();
                } else {
                    if (position != 0 && position != 1 && position != 2) {
                        selectedpostion = position;
                        movedownitem = true;
                        LinearLayout main_lay = view.findViewById(R.id.main_lay);
                        main_lay.setBackgroundColor(ContextCompat.getColor(LiveActivity.this, R.color.lb_speech_orb_recording));
                        lv_ManageGroup.setSelector(R.color.lb_speech_orb_recording);
                        Toast.makeText(context, "You can move the Groups", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
        lv_ManageGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A move happens in two steps. A long press arms movedownitem and keeps its row in
                // selectedpostion, and the next click swaps the clicked row with that row.
                if (movedownitem) {
                    if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                        int i = selectedpostion;
                        Collections.swap(channels, position, i);
                        EditServiceOption(position + 1);
                        lv_ManageGroup.setSelector(R.color.yellow);
                        Log.e("Cat List moves ----- ", "onItemClick: " + channels.toString());
                        movedownitem = false;
                    } else {
                        int i = selectedpostion;
                        Collections.swap(MyApp.live_categories_filter, position, i);
                        EditServiceOption(position + 1);
                        lv_ManageGroup.setSelector(R.color.yellow);
                        Log.e("Cat List moves ----- ", "onItemClick: " + MyApp.live_categories_filter.toString());
                        movedownitem = false;
                    }
                }
            }
        });
        // The label tells the mode apart: sorting favourites opens the channel sort list, "Remove
        // selected" drops the current channel from Recently Viewed, and any other label opens the
        // category sort list.
        sortgroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textmenuoption.setVisibility(View.GONE);
                if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                    try {
                        // With no favourites the sort list does not open.
                        if (!channels.isEmpty()) {
                            category_menu.setVisibility(View.GONE);
                            channel_list.setVisibility(View.GONE);
                            text_groups.setVisibility(View.GONE);
                            text_cat_name.setVisibility(View.GONE);
                            sort_lyt.setVisibility(View.VISIBLE);
                            btn_search.setVisibility(View.GONE);

                            btn_menu.setVisibility(View.GONE);
                            btn_playlist.setVisibility(View.GONE);
                            btn_settings.setVisibility(View.GONE);

                            time_label.setVisibility(View.GONE);
                            sortgroups.setVisibility(View.GONE);
                            edittext.setVisibility(View.GONE);
                            favtext.setVisibility(View.GONE);
                            textExpire.setVisibility(View.GONE);
                            dotedittext.setVisibility(View.GONE);
                            doteepg.setVisibility(View.GONE);
                            doteback.setVisibility(View.GONE);
                            dotservice.setVisibility(View.GONE);
                            // The EPG label becomes the Save action while sorting; textepg's click
                            // handler checks sort_lyt's visibility to tell the two apart.
                            textepg.setText("Save");
                            movegroups = true;
                            sort_fav_adapter = new MoveChannelAdapter(LiveActivity.this, channels);
                            lv_ManageGroup.setAdapter(sort_fav_adapter);
                            lv_ManageGroup.requestFocus();
                            lv_ManageGroup.setSelection(0);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else if (sortgroups.getText().equals(wordModels.getRemove_Selected())) {
                    try {
                        // The channel under the cursor is removed from the stored recent list,
                        // which is then read back from preferences.
                        showmodel = channels.get(channel_pos);
                        RemoveSingleRecent(showmodel);
                        List<EPGChannel> savedChannels = new ArrayList<>();
                        try {
                            JSONArray lst = new JSONArray(sharedPreferenceHelper.getSharedPreferenceRecentChannelsString());
                            for (int j = 0; j < lst.length(); j++) {
                                Gson g = new Gson();
                                JSONObject c = lst.getJSONObject(j);
                                EPGChannel obj = g.fromJson(c.toString(), EPGChannel.class);
                                savedChannels.add(obj);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The rebuilt recent model replaces entry 0 in the filtered list, the full
                        // list and full_datas, so every later lookup sees the removal.
                        MyApp.fullModels_filter.set(0, new FullModel(Constants.recent_id, savedChannels, Constants.Recently_Viewed, 0));
                        MyApp.fullModels.set(0, new FullModel(Constants.recent_id, savedChannels, Constants.Recently_Viewed, 0));
                        full_datas.set(0, new FullModel(Constants.recent_id, savedChannels, Constants.Recently_Viewed, 0));
                        channels = full_datas.get(0).getChannels();
                        adapter = new MainListAdapter(LiveActivity.this, channels);
                        channel_list.setAdapter(adapter);
                        channel_list.requestFocus();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else {
                    try {
                        // The saved order is read again, so the sort list starts from the last
                        // stored order and not from in-memory changes.
                        String live_sortcategory = getSharedPreferences(MyApp.playlist_id+"_live_sortcategory_playlist", Context.MODE_PRIVATE).getString("live_sortcategory", "");
                        category_menu.setVisibility(View.GONE);
                        channel_list.setVisibility(View.GONE);
                        text_groups.setVisibility(View.GONE);
                        text_cat_name.setVisibility(View.GONE);
                        sort_lyt.setVisibility(View.VISIBLE);
                        btn_search.setVisibility(View.GONE);

                        btn_menu.setVisibility(View.GONE);
                        btn_playlist.setVisibility(View.GONE);
                        btn_settings.setVisibility(View.GONE);

                        time_label.setVisibility(View.GONE);
                        sortgroups.setVisibility(View.GONE);
                        edittext.setVisibility(View.GONE);
                        favtext.setVisibility(View.GONE);
                        textExpire.setVisibility(View.GONE);
                        dotedittext.setVisibility(View.GONE);
                        doteepg.setVisibility(View.GONE);
                        doteback.setVisibility(View.GONE);
                        dotservice.setVisibility(View.GONE);
                        textepg.setText("Save");
                        movegroups = true;
                        moveCategoryAdapter = new MoveCategoryAdapter(LiveActivity.this, new ArrayList<>());

                        // Without a saved order the filter is built by getLiveFilter; otherwise
                        // the saved order is loaded and the hidden ids applied, as in onCreate.
                        if (live_sortcategory.isEmpty()) {
                            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
                        }else {
                            Gson gson = new Gson();
                            List<CategoryModel> savedOrder = new ArrayList<>();
                            try {
                                savedOrder.addAll(gson.fromJson(live_sortcategory, new TypeToken<List<CategoryModel>>() {
                                }.getType()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MyApp.live_categories_filter = savedOrder;
                            for (CategoryModel category : savedOrder) {
                                String CategoryName= category.getName().toLowerCase();
                                if (CategoryName.contains("adult") || CategoryName.contains("xxx")) {
                                    Constants.xxx_category_id= category.getId();
                                }
                            }
                            Constants.getLivehidefilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
                        }
                        moveCategoryAdapter.setStatus(0, MyApp.live_categories_filter);
                        // Save is made unfocusable so focus stays in the list while sorting; the
                        // menu key makes it focusable again.
                        textepg.setFocusable(false);
                        lv_ManageGroup.setAdapter(moveCategoryAdapter);
                        lv_ManageGroup.requestFocus();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        });
        // "Remove all" clears Recently Viewed; any other label opens the list of categories to
        // hide or show.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textmenuoption.setVisibility(View.GONE);
                if (edittext.getText().equals(wordModels.getRemove_All())) {
                    // An empty list is stored and read back, so entry 0 of each list becomes an
                    // empty Recently Viewed model.
                    ArrayList<EPGChannel> emptylist = new ArrayList<>();
                    sharedPreferenceHelper.setSharedPreferenceRecentChannels(emptylist);
                    List<EPGChannel> savedChannels = new ArrayList<>();
                    try {
                        JSONArray lst = new JSONArray(sharedPreferenceHelper.getSharedPreferenceRecentChannelsString());
                        for (int j = 0; j < lst.length(); j++) {
                            Gson g = new Gson();
                            JSONObject c = lst.getJSONObject(j);
                            EPGChannel obj = g.fromJson(c.toString(), EPGChannel.class);
                            savedChannels.add(obj);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyApp.fullModels_filter.set(0, new FullModel(Constants.recent_id, savedChannels, Constants.Recently_Viewed, 0));
                    MyApp.fullModels.set(0, new FullModel(Constants.recent_id, savedChannels, Constants.Recently_Viewed, 0));
                    full_datas.set(0, new FullModel(Constants.recent_id, savedChannels, Constants.Recently_Viewed, 0));
                    channels = full_datas.get(0).getChannels();
                    adapter = new MainListAdapter(LiveActivity.this, channels);
                    channel_list.setAdapter(adapter);
                    category_menu.requestFocus();
                } else {
                    // Edit mode hides the other actions and makes the back label say that back
                    // saves.
                    is_editgroup = true;
                    category_menu.setVisibility(View.GONE);
                    category_list.setVisibility(View.VISIBLE);
                    sortgroups.setVisibility(View.GONE);
                    edittext.setVisibility(View.GONE);
                    favtext.setVisibility(View.GONE);
                    textExpire.setVisibility(View.GONE);
                    textepg.setVisibility(View.GONE);
                    textback.setText(wordModels.getPress_back_button_to_save());
                    dotfavtext.setVisibility(View.GONE);
                    dotedittext.setVisibility(View.GONE);
                    doteepg.setVisibility(View.GONE);
                    doteback.setVisibility(View.GONE);
                    dotservice.setVisibility(View.GONE);
                    hiddenIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                    // The arrays have one row fewer than MyApp.live_categories. Row ii holds
                    // category ii + 1, so categories 0 and 1 never appear; with five categories
                    // rows 1 to 3 hold categories 2 to 4, and passes that read past the end are
                    // caught and logged.
                    category_names = new String[MyApp.live_categories.size() - 1];
                    category_ids = new String[MyApp.live_categories.size() - 1];
                    checkedItems = new boolean[category_names.length];
                    for (int ii = 1; ii < MyApp.live_categories.size() + 1; ii++) {
                        try {
                            CategoryModel myCat = MyApp.live_categories.get(ii + 1);
                            category_names[0] = "All selected/unselected";
                            category_ids[0] = "2000";
                            checkedItems[0] = true;

                            category_names[ii] = myCat.getName();
                            category_ids[ii] = myCat.getId();
                            checkedItems[ii] = !hiddenIds.contains(myCat.getId());
                        } catch (Exception e) {
                            Log.e("TAG", "dispatchKeyEvent: " + e.getMessage());
                        }
                    }
                    // Row 0 shows as checked only when no category is hidden.
                    if (hiddenIds.size() == 0) {
                        checkedItems[0] = true;
                    } else {
                        checkedItems[0] = false;
                    }
                    adapter_hide_cat = new HideCategoryListAdapter(context, category_names, checkedItems);
                    category_list.setAdapter(adapter_hide_cat);
                    // Clicks on the hide list go to onItemClick, whose branch for a visible
                    // category_list toggles the row.
                    category_list.setOnItemClickListener((parent, view, position, id) -> LiveActivity.this.onItemClick(parent, view, position, id));
                    category_list.requestFocus();
                }
            }
        });
        // Toggles the favourite state of the channel under the cursor; ignored in catch-up, where
        // the list shows programmes.
        favtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_catch) {
                    ControlFav();
                }
            }
        });
        // Saves the sort list while sort_lyt is open; otherwise opens the guide for the previewed
        // channel.
        textepg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sort_lyt.getVisibility() == View.VISIBLE) {
                    if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                        sort_lyt.setVisibility(View.GONE);
                        category_menu.setVisibility(View.VISIBLE);
                        channel_list.setVisibility(View.VISIBLE);
                        text_groups.setVisibility(View.VISIBLE);
                        text_cat_name.setVisibility(View.VISIBLE);
                        btn_search.setVisibility(View.VISIBLE);
                        btn_menu.setVisibility(View.VISIBLE);
                        btn_playlist.setVisibility(View.VISIBLE);
                        btn_settings.setVisibility(View.VISIBLE);
                        time_label.setVisibility(View.VISIBLE);
                        sortgroups.setVisibility(View.VISIBLE);
                        edittext.setVisibility(View.VISIBLE);
                        favtext.setVisibility(View.VISIBLE);
                        textepg.setText(wordModels.getEPG());
                        dotfavtext.setVisibility(View.VISIBLE);
                        dotservice.setVisibility(View.VISIBLE);
                        dotedittext.setVisibility(View.VISIBLE);
                        doteepg.setVisibility(View.VISIBLE);
                        doteback.setVisibility(View.VISIBLE);
                        // The reordered channels are stored as the favourites and read back from
                        // preferences.
                        sharedPreferenceHelper.setSharedPreferenceFavChannels(channels);
                        List<EPGChannel> savedChannels = new ArrayList<>();
                        try {
                            JSONArray lst = new JSONArray(sharedPreferenceHelper.getSharedPreferenceFavChannelsString());
                            for (int j = 0; j < lst.length(); j++) {
                                Gson g = new Gson();
                                JSONObject c = lst.getJSONObject(j);
                                EPGChannel obj = g.fromJson(c.toString(), EPGChannel.class);
                                savedChannels.add(obj);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The favourites model is rebuilt from MyApp.allChannels and the saved
                        // list through getFavoriteChanelModels, and it replaces entry 1 in all
                        // three lists with the size of that rebuilt list.
                        MyApp.fullModels_filter.set(1, new FullModel(Constants.fav_id, Constants.getFavoriteChanelModels(MyApp.allChannels, savedChannels), Constants.Favorites, Constants.getFavoriteChanelModels(MyApp.allChannels, savedChannels).size()));
                        MyApp.fullModels.set(1, new FullModel(Constants.fav_id, Constants.getFavoriteChanelModels(MyApp.allChannels, savedChannels), Constants.Favorites, Constants.getFavoriteChanelModels(MyApp.allChannels, savedChannels).size()));
                        full_datas.set(1, new FullModel(Constants.fav_id, Constants.getFavoriteChanelModels(MyApp.allChannels, savedChannels), Constants.Favorites, Constants.getFavoriteChanelModels(MyApp.allChannels, savedChannels).size()));
                        channels = full_datas.get(1).getChannels();
                        adapter = new MainListAdapter(LiveActivity.this, channels);
                        channel_list.setAdapter(adapter);
                        channel_list.requestFocus();
                    } else {
                        sort_lyt.setVisibility(View.GONE);
                        category_menu.setVisibility(View.VISIBLE);
                        channel_list.setVisibility(View.VISIBLE);
                        text_groups.setVisibility(View.VISIBLE);
                        text_cat_name.setVisibility(View.VISIBLE);
                        btn_search.setVisibility(View.VISIBLE);
                        btn_menu.setVisibility(View.VISIBLE);
                        btn_playlist.setVisibility(View.VISIBLE);
                        btn_settings.setVisibility(View.VISIBLE);
                        time_label.setVisibility(View.VISIBLE);
                        sortgroups.setVisibility(View.VISIBLE);
                        edittext.setVisibility(View.VISIBLE);
                        favtext.setVisibility(View.VISIBLE);
                        textepg.setText(wordModels.getEPG());
                        dotfavtext.setVisibility(View.VISIBLE);
                        dotservice.setVisibility(View.VISIBLE);
                        dotedittext.setVisibility(View.VISIBLE);
                        doteepg.setVisibility(View.VISIBLE);
                        doteback.setVisibility(View.VISIBLE);
                        // The category list shows the new order, which is then stored as JSON for
                        // this playlist.
                        categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
                        category_menu.setAdapter(categoryListAdapter);
                        List<CategoryModel> savedOrder = MyApp.live_categories_filter;
                        Gson gson = new Gson();
                        String cat_json = gson.toJson(savedOrder);
                        SharedPreferences.Editor editlive = getSharedPreferences(MyApp.playlist_id+"_live_sortcategory_playlist", Context.MODE_PRIVATE).edit();
                        editlive.putString("live_sortcategory", cat_json);
                        editlive.commit();
                        // After saving, the view moves to filter index 2, which is the first entry
                        // after the fixed ones, or to the last entry when fewer are visible.
                        categoryModel = MyApp.live_categories_filter.get(Math.min(2, MyApp.live_categories_filter.size() - 1));
                        category_pos = 2;
                        text_cat_name.setText(categoryModel.getName());
                        Log.e("TAG", "onCreate: MyApp.fullModels_filter ### "+MyApp.fullModels_filter.size());
                        Log.e("TAG", "onCreate: fullModels ### "+MyApp.fullModels.size());
                        if (!MyApp.stalker.equals("1")) {
                            if (category_pos == 1 || category_pos == 2) {

                            } else {
                                if (MyApp.fullModels_filter.get(category_pos).getChannels().size() == 0) {
                                    Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Search shows again now that the sort list is closed.
                        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                        sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);
                        Log.e("TAG", "onCreate: category name ==== " + categoryModel.getName());
                        // Categories whose name contains "adult" or "xxx" ask for the PIN. A
                        // correct PIN resets the saved channel position, stops playback and shows
                        // the channel list. A wrong PIN only shows a toast and keeps the dialog
                        // open.
                        if (categoryModel.getName().toLowerCase().contains("adult") || categoryModel.getName().toLowerCase().contains("xxx")) {
                            PinDlg dlg = new PinDlg(LiveActivity.this, wordModels.getOk(),
                                    wordModels.getCancel(), new PinDlg.DlgPinListener() {
                                @Override
                                public void OnYesClick(Dialog dlg, String pin) {
                                    if (pin.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                        dlg.dismiss();
                                        sharedPreferenceHelper.setSharedPreferenceChannelPos(0);
                                        releaseMediaPlayer();
                                        contentUri = "";
                                        channel_list.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void OnCancelClick(Dialog dlg, String pin) {
                                    dlg.cancel();

                                }
                            });
                            showPinFirst(dlg);
                        }
                        // category_pos becomes 3. The Stalker path reads filter entry category_pos
                        // - 1, which is entry 2, the one chosen above; the fallback below reads
                        // full_datas entry 3.
                        category_pos = 3;
                        if (!MyApp.stalker.equals("1")) {
                            for (int i = 0; i < full_datas.size(); i++) {
                                if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                                    channels = full_datas.get(i).getChannels();
                                    Log.e("TAG", "onCreate: " + channels.toString());
                                    if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                        load_recentview = true;
                                        fav_control_pos = 0;
                                        sortgroups.setText(wordModels.getRemove_Selected());
                                        edittext.setText(wordModels.getRemove_All());
                                        edittext.setVisibility(View.VISIBLE);
                                    } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                        load_recentview = false;
                                        if (sharedPreferenceHelper.getShowAllHide()) {
                                            fav_control_pos = 3;
                                        } else {
                                            fav_control_pos = 2;
                                        }
                                        sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                        edittext.setVisibility(View.GONE);
                                    } else {
                                        load_recentview = false;
                                        fav_control_pos = 0;
                                        sortgroups.setText(wordModels.getSORT_GROUPS());
                                        edittext.setText(wordModels.getEDIT_GROUPS());
                                        edittext.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                } else {
                                    channels = new ArrayList<>();
                                }
                            }
                            if (channels == null || channels.size() == 0) {
                                if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                    channels = full_datas.get(0).getChannels();
                                } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                    channels = full_datas.get(1).getChannels();
                                } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                    channels = MyApp.allChannels;
                                }
                            }
                        } else {
                            pageCount = 1;
                            if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                load_recentview = true;
                                channels = full_datas.get(0).getChannels();
                                fav_control_pos = 0;
                                sortgroups.setText(wordModels.getRemove_Selected());
                                edittext.setText(wordModels.getRemove_All());
                                edittext.setVisibility(View.VISIBLE);
                            } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                                load_recentview = false;
                                Log.e("TAG", "onCreate: "+sharedPreferenceHelper.getSharedPreferenceFavChannels());
                                channels = full_datas.get(1).getChannels();
                                if (sharedPreferenceHelper.getShowAllHide()) {
                                    fav_control_pos = 3;
                                } else {
                                    fav_control_pos = 2;
                                }
                                sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                edittext.setVisibility(View.GONE);
                            } else {
                                load_recentview = false;
                                fav_control_pos = 0;
                                sortgroups.setText(wordModels.getSORT_GROUPS());
                                edittext.setText(wordModels.getEDIT_GROUPS());
                                edittext.setVisibility(View.VISIBLE);
                                channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), 0, 1, context);
                                if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                    for (int j = 0; j < 2; j++) {
                                        pageCount++;
                                        channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), pageCount, pageCount + 1, context));
                                    }
                                } else {
                                    // Integer division gives the number of extra pages: 100 items
                                    // give 7 more requests, and 13 items give none.
                                    int count = MyApp.live_categories_filter.get(category_pos - 1).getTotalItems() / 14;
                                    for (int j = 0; j < count; j++) {
                                        pageCount++;
                                        channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), pageCount, pageCount + 1, context));
                                    }
                                }
                                Log.e("TAG", "onCreate: total_item --- " +" " + MyApp.live_categories.get(category_pos - 1).getTotalItems());
                            }
                        }
                        // As on creation, a short filter list forces the first row and position 1
                        // is stored as 0.
                        if (!MyApp.stalker.equals("1")) {
                            if (MyApp.live_categories_filter.size() < 2) {
                                category_pos = 1;
                                categoryListAdapter.selectItem(0);
                            }
                            if (category_pos == 1) {
                                category_pos = 0;
                            }
                        }
                        // Recently Viewed and Favorites keep their stored order; other lists are
                        // sorted by sort_pos, in place.
                        if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed)) {
                            if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                                getChannelSort(channels);
                            }
                        }
                        if (channel_pos > (channels.size() - 1)) {
                            channel_pos = 0;
                        }

                        adapter = new MainListAdapter(LiveActivity.this, channels);
                        channel_list.setAdapter(adapter);
                        // The row with the playing stream id is marked. Each row before the match
                        // resets the mark, so a list without it ends unmarked; with no id yet
                        // nothing is marked.
                        for (int i = 0; i < channels.size(); i++) {
                            if (mStream_id != null) {
                                if (mStream_id.equals(channels.get(i).getStream_id())) {
                                    adapter.selectItem(i);
                                    break;
                                } else {
                                    adapter.selectItem(-1);
                                }
                            }
                        }
                        // preview_pos follows channel_pos, while the visible cursor starts at row
                        // 0.
                        if (channels.size() != 0) {
                            preview_pos = channel_pos;
                            channel_list.requestFocus(0);
                            channel_list.setSelection(0);
                            channel_list.setItemChecked(0, true);
                        } else {
                            Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                        }
                        categoryListAdapter.selectItem(category_pos - 1);
                        sharedPreferenceHelper.setSharedPreferencefocuspos(category_pos);
                        // After a category save ControlFav resolves filter entry 2, through value
                        // 4 with the show-all flag on or 3 with it off.
                        if (sharedPreferenceHelper.getShowAllHide()) {
                            fav_control_pos = 4;
                        } else {
                            fav_control_pos = 3;
                        }
                    }
                } else if (preview_pos >= 0 && preview_pos < channels.size()) {
                    // Outside sort mode this opens the guide for the channel under the preview
                    // cursor, when there is one. It is stored in MyApp.epgChannel so the guide can
                    // read it.
                    EPGChannel channel = MyApp.epgChannel = channels.get(preview_pos);
                    tvGuide(channel.getName(), MyApp.epgChannel.getStream_icon(), MyApp.epgChannel.getStream_id(), MyApp.epgChannel.getDirect_source());
                }
            }
        });
        // The menu button closes this screen and returns to the one that started it.
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra tells the settings screen that it was opened from the live screen.
                Intent intent = new Intent(LiveActivity.this, SettingsActivity.class);
                intent.putExtra("activity", "Live");
                startActivity(intent);
            }
        });

        btn_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveActivity.this, LoginActivity.class);
                intent.putExtra("activity", "HomeActivity");
                startActivity(intent);

            }
        });

        // The seekbar only shows and stores the percentage; the overlay alpha is changed by the
        // left and right keys in dispatchKeyEvent.
        seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txt_percentage.setText(progress + "%");
                sharedPreferenceHelper.setBrightness_progress(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // showfullLive opens every creation in full mode.
        if (MyApp.showfullLive) {
            is_full = true;
            setFull();
        }
        // The portrait menu's track entries close the menu first and then open the picker, or show
        // a message when the stream has no such tracks.
        sub_track_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_click_lyt.setVisibility(View.GONE);
                if (MyApp.exoplayer_on) {
                    if (subtitlesList != null) {
                        if (subtitlesList.size() > 0) {
                            info_overlay.setVisibility(View.GONE);
                            showSubTracksList();
                        } else {
                            Toast.makeText(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        audio_track_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_click_lyt.setVisibility(View.GONE);
                if (MyApp.exoplayer_on) {
                    if (audioList != null) {
                        if (audioList.size() > 0) {
                            showAudioTracksList();
                        } else {
                            Toast.makeText(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Attached to whatever player simpleExoPlayer holds at this point; each player built later
        // by playVideo gets its own listener.
        if (MyApp.exoplayer_on) {
            simpleExoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_READY) {
                        Log.e("TAG", "onPlaybackStateChanged: ############# READY ########### ");
                        audiotrack = new ArrayList<>();
                        audiotrack_lang = new ArrayList<>();
                        audioList = new ArrayList<>();
                        subtitles = new ArrayList<>();
                        subtitles_lang = new ArrayList<>();
                        subtitlesList = new ArrayList<>();
                        try {
                            TrackGroupArray trackGroups = simpleExoPlayer.getCurrentTrackGroups();
                            for (int i = 0; i < trackGroups.length; i++) {
                                TrackGroup trackGroup = trackGroups.get(i);
                                for (int track_pos = 0; track_pos < trackGroup.length; track_pos++) {
                                    // Formats whose MIME type contains "audio" are audio tracks,
                                    // video formats are skipped, and every other format counts as
                                    // subtitles. A format without a MIME type ends the scan
                                    // through the catch.
                                    if ((trackGroup.getFormat(track_pos).sampleMimeType).contains("audio")) {
                                        audiotrack.add(trackGroup.getFormat(track_pos).language);
                                        audioList.add(trackGroup.getFormat(track_pos).label);
                                    } else if ((trackGroup.getFormat(track_pos).sampleMimeType).contains("audio") || (trackGroup.getFormat(track_pos).sampleMimeType).contains("video")) {
                                    } else {
                                        subtitles.add(trackGroup.getFormat(track_pos).language);
                                        subtitlesList.add(trackGroup.getFormat(track_pos).label);
                                    }
                                    Log.e("TAG", "onClick: ###LIST"+" lan-- " + trackGroup.getFormat(track_pos).language +" codec-- " + trackGroup.getFormat(track_pos).codecs +" id--" + trackGroup.getFormat(track_pos).id +" lable-- "+ trackGroup.getFormat(track_pos).label+" mimeType - "+trackGroup.getFormat(track_pos).sampleMimeType);
                                }
                            }

                            if (subtitlesList != null) {
                                btn_subtitle_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.subtitle_on));
                            } else {
                                btn_subtitle_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.subtitle_off));
                            }
                            if (audioList != null) {
                                btn_audiotrack_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audiotrack_on));
                            } else {
                                btn_audiotrack_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audiotrack_off));
                            }
                            // An archive flag of "1" lights the EPG button, which then opens the
                            // guide; other values grey it out.
                            if (channels.get(channel_pos).getTv_archive().equals("1")) {
                                btn_epg_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.epg_on));
                            } else {
                                btn_epg_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.epg_off));
                            }
                            if (channels.get(channel_pos).is_favorite()) {
                                btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favourite_selected));
                            } else {
                                btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favourite_osd));
                            }
                        } catch (Exception e) {
                            Log.e("TAG", "onPlaybackStateChanged: " + e.getMessage());
                        }
                    }
                }
            });
        }
        // A long press on either list moves focus to the favourite action; returning false leaves
        // the press unconsumed.
        category_menu.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                favtext.requestFocus();
                return false;
            }
        });
        channel_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                favtext.requestFocus();
                return false;
            }
        });


    }

    /**
     * For Stalker portals, once every page has loaded, lookups switch to the unfiltered
     * MyApp.fullModels. The category itself loads in ProgressdialogTask.
     */
    private void onCategoryClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("TAG", "onCreate: ## click 1 ###");
        if (MyApp.stalker.equals("1")) {
            if (MyApp.all_load_success) {
                full_datas = MyApp.fullModels;
            }
        }
        showProgressdlg(position, parent);
    }

    /**
     * Starts ProgressdialogTask for the clicked row, on the shared thread pool so it does not
     * queue behind other tasks.
     */
    private void showProgressdlg(int position, AdapterView<?> parent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProgressdialogTask(context, position, parent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ProgressdialogTask(context, position, parent).execute();
        }
    }

    /**
     * The entry of full_datas named name, ignoring case as the channel lookups do; a name that no
     * entry has gives an empty model. The category list may be sorted or filtered, so its
     * positions do not index full_datas.
     */
    private FullModel fullModelNamed(String name) {
        for (FullModel model : full_datas) {
            if (model.getCategory_name().equalsIgnoreCase(name)) {
                return model;
            }
        }
        return new FullModel("-1", new ArrayList<>(), name, 0);
    }

    /**
     * Shows dlg, the PIN dialog of a locked category, with the channel list hidden until the PIN
     * matches; a dialog closed without the PIN leaves the category without channels.
     */
    private void showPinFirst(PinDlg dlg) {
        channel_list.setVisibility(View.INVISIBLE);
        dlg.setOnCancelListener(d -> {
            channels = new ArrayList<>();
            channel_list.setAdapter(adapter = new MainListAdapter(LiveActivity.this, channels));
            channel_list.setVisibility(View.VISIBLE);
        });
        dlg.show();
    }

    /**
     * Sorts the list in place and returns the same list, so callers that ignore the result still
     * see it sorted. Any sort_pos other than 0, 1 or 2 leaves the order unchanged.
     */
    private List<EPGChannel> getChannelSort(List<EPGChannel> epgChannels) {
        switch (sort_pos) {
            case 0:
                Collections.sort(epgChannels, (channel, t1) -> {
                    int n1 = 0, n2 = 0;
                    try {
                        n1 = Integer.parseInt(channel.getNum());
                    } catch (Exception ignored) {

                    }
                    try {
                        n2 = Integer.parseInt(t1.getNum());
                    } catch (Exception ignored) {

                    }
                    // Equal numbers (and numbers that do not parse, read as 0) compare as 0, so
                    // channels with the same number keep their order.
                    return Integer.compare(n1, n2);
                });
                break;
            case 1:
                // String.compareTo is case-sensitive and upper case sorts first, so "Zoo" comes
                // before "apple".
                Collections.sort(epgChannels, (channel, t1) -> (channel.getName().compareTo(t1.getName())));
                break;
            case 2:
                Collections.sort(epgChannels, (channel, t1) -> t1.getName().compareTo(channel.getName()));
                break;
        }
        return epgChannels;
    }

    /**
     * After the first resume has cleared is_create, a return to this screen reads the display size
     * again and, for non-Stalker portals, restarts the stream at contentUri; the clock format is
     * read again in case settings changed it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TAG", "onRestart: ");
        if (!is_create) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            mVideoHeight = metrics.heightPixels;
            mVideoWidth = metrics.widthPixels;
            Log.e("TAG", "onResume: " + MyApp.stalker);
            if (!MyApp.stalker.equals("1")) {
                releaseMediaPlayer();
                playVideo(contentUri);
            }
        } else {
            is_create = false;
        }
        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")) {
            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
        } else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
        }
    }

    /**
     * On any resume after the first, the player is released and the stream restarted: contentUri
     * for other portals and a fresh tune through playChannel for Stalker. setFull then applies the
     * current windowed or full layout.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!is_create) {
            if (MyApp.exoplayer_on) {
                releaseMediaPlayer();
            }
            if (!MyApp.stalker.equals("1")) {
                releaseMediaPlayer();
                playVideo(contentUri);
            } else {
                releaseMediaPlayer();
                playChannel();
            }
        } else {
            is_create = false;
        }
        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")) {
            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
        } else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
        }

        setFull();
    }

    /**
     * Immersive sticky hides the navigation bar, and a swipe brings it back only for a moment.
     */
    public void FullScreencall() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Opens the guide screen with the channel's name, icon, stream id and direct source as extras.
     */
    public void tvGuide(String stream_name, String stream_icon, String stream_id, String direct_source) {
        Intent intent = new Intent(this, TvGuideActivity.class);
        intent.putExtra("streamname", stream_name);
        intent.putExtra("streamicon", stream_icon);
        intent.putExtra("streamid", stream_id);
        intent.putExtra("direct_source", direct_source);
        startActivity(intent);
    }

    /**
     * Handles the OSD buttons, the preview area and the list buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tunes the previewed channel again.
            case R.id.refresh:
                playChannel();
                break;
            case R.id.btn_back:
                // In full mode the back button does nothing here. In catch-up it restores the
                // channel list and replays the previewed channel; otherwise it leaves the screen.
                if (!is_full) {
                    if (is_catch) {
                        is_catch = false;
                        btn_catch.setVisibility(View.VISIBLE);
                        btn_fav.setVisibility(View.VISIBLE);
                        ly_program.setVisibility(View.GONE);
                        firstTitle.setVisibility(View.VISIBLE);
                        thirdTime.setVisibility(View.VISIBLE);
                        thirdTitle.setVisibility(View.VISIBLE);
                        fourthTime.setVisibility(View.VISIBLE);
                        fourthTitle.setVisibility(View.VISIBLE);
                        channel_list.setAdapter(adapter);
                        // Saving preview_pos keeps the channel row for the next creation.
                        sharedPreferenceHelper.setSharedPreferenceChannelPos(preview_pos);
                        channel_list.requestFocus();
                        channel_list.setSelection(preview_pos);
                        channel_list.setItemChecked(preview_pos, true);
                        releaseMediaPlayer();
                        playHandler.removeCallbacks(playTicker);
                        PlayTimer();
                    } else {
                        // Releases the player first and returns result code 1 with the "blue"
                        // extra, as the back key does.
                        releaseMediaPlayer();
                        Intent intent = new Intent();
                        intent.putExtra("blue", "not blue");
                        setResult(1, intent);
                        finish();
                    }

                }

                break;
            case R.id.btn_epg_osd:
                // Nothing opens while no channel of the list is previewed.
                if (preview_pos < 0 || preview_pos >= channels.size()) {
                    break;
                }
                MyApp.epgChannel = channels.get(preview_pos);
                // The guide opens only for channels with archive "1".
                if (MyApp.epgChannel.getTv_archive().equals("1")) {
                    tvGuide(MyApp.epgChannel.getName(), MyApp.epgChannel.getStream_icon(), MyApp.epgChannel.getStream_id(), MyApp.epgChannel.getDirect_source());
                }
                break;
            // Shows the audio track picker when the stream reported any; without ExoPlayer nothing
            // happens.
            case R.id.btn_audiotrack_osd:
                if (MyApp.exoplayer_on) {
                    if (audioList != null) {
                        if (audioList.size() > 0) {
                            showAudioTracksList();
                        } else {
                            Toast.makeText(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.btn_subtitle_osd:
                if (MyApp.exoplayer_on) {
                    if (subtitlesList != null) {
                        if (subtitlesList.size() > 0) {
                            info_overlay.setVisibility(View.GONE);
                            showSubTracksList();
                        } else {
                            Toast.makeText(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.btn_back_osd:
                info_overlay.setVisibility(View.GONE);
                break;
            // Entering full screen from the preview area also starts the OSD countdown.
            case R.id.ly_surface:
                if (!is_full) {
                    is_full = true;
                    setFull();
                    listTimer();
                }
                break;
            case R.id.btn_fav:
                ControlFav();
                break;
            case R.id.btn_catch:
                // Catch-up: the channel list shows the channel's full EPG (getEpg); a click on a
                // programme that has ended plays it back (onItemClick). Nothing opens while no
                // channel of the list is previewed.
                if (preview_pos < 0 || preview_pos >= channels.size()) {
                    break;
                }
                MyApp.epgChannel = channels.get(preview_pos);
                is_catch = true;
                epgEvents = getEpg();
                channel_list.setAdapter(programsAdapter = new ProgramsAdapter(this, epgEvents));
                break;
            case R.id.btn_favourite_osd:
                if (!is_catch) {
                    ControlFav();
                }

                break;
            // Search runs only while the hide list is closed and the category has channels.
            case R.id.btn_search:
                if (category_list.getVisibility() == View.GONE) {
                    if (!channels.isEmpty()) {
                        showSearchDlg(channels);
                    }
                }

                break;
            // Leaves full mode and stops the OSD countdown before hiding the overlay.
            case R.id.btn_menu_osd:
                is_full = false;
                ly_surface.setVisibility(View.VISIBLE);
                removeHandler.removeCallbacks(mTicker);
                info_overlay.setVisibility(View.GONE);
                setFull();
                break;
            case R.id.btn_brightness:
                showBrightnessDlg();
                break;
            case R.id.btn_quality:
                showPackageDlg();
                break;
        }
    }

    /**
     * Posting makes the selection run after the list has processed pending layout, so it lands
     * after an adapter change.
     */
    private void scrollToLast(ListView myList, final int position) {
        myList.post(() -> myList.setSelection(position));
    }

    /**
     * With category_list hidden a click picks a channel or a catch-up programme; with it shown the
     * click toggles a category's visibility.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (category_list.getVisibility() == View.GONE) {
            if (!is_full) {
                if (is_catch) {
                    if (pro_playing_pos >= 0) {
                        if (epgEvents.size() > pro_playing_pos) {
                            if (epgEvents.get(pro_playing_pos).getStartTime().equals(epgEvents.get(position).getStartTime())) {
                                ly_surface.setVisibility(View.VISIBLE);
                                is_full = true;
                                setFull();
                                return;
                            }
                        }
                    }
                    // The clicked programme becomes both the selected and the playing row.
                    program_pos = position;
                    pro_playing_pos = program_pos;
                    EPGEvent info = epgEvents.get(position);
                    Calendar now = Calendar.getInstance();

                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(info.getEndTime());

                    // only programmes that have already ended can be played back
                    if (now.compareTo(endDate) < 0) {
                        return;
                    } else {
                        // The start time is shifted back by SERVER_OFFSET before formatting, and
                        // the length is passed in whole minutes. Example: a programme from 20:00
                        // to 21:30 gives (5,400,000 ms / 1000) / 60 = 90.
                        contentUri = MyApp.instance.getJalriren().buildCatchupStreamURL(MyApp.user, MyApp.pass, MyApp.epgChannel.getStream_id() + "", Constants.catchupFormat.format(new Date(info.getStartTime().getTime() - Constants.SERVER_OFFSET)), (info.getEndTime().getTime() - info.getStartTime().getTime()) / 1000L / 60L);
                        releaseMediaPlayer();
                        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);
                        mVideoHeight = metrics.heightPixels;
                        mVideoWidth = metrics.widthPixels;
                        playVideo(contentUri);
                    }
                } else {
                    try {
                        // Channel clicks are ignored while a category is still loading.
                        if (!load_cate_data) {
                            if (MyApp.is_m3u) {
                                // M3U channels are compared by name; a click on the previewed
                                // channel goes full screen instead of retuning.
                                if ((preview_pos >= 0) && channels.get(preview_pos).getName().equalsIgnoreCase(channels.get(position).getName())) {
                                    ly_surface.setVisibility(View.VISIBLE);
                                    is_full = true;
                                    setFull();
                                } else {
                                    channel_pos = position;
                                    epg_pos = position;
                                    preview_pos = position;
                                    adapter.selectItem(position);
                                    sharedPreferenceHelper.setSharedPreferenceChannelPos(channel_pos);
                                    // When category_pos equals the last filtered index, the
                                    // clicked channel moves to the front of the recent list and
                                    // the cursor goes to row 0, which PlayTimer then plays.
                                    if(category_pos == MyApp.live_categories_filter.size()-1) {
                                        EPGChannel epgChannel = channels.get(preview_pos);
                                        checkAddedRecent(epgChannel);
                                        Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().add(0,epgChannel);
                                        preview_pos = 0;
                                        channel_pos = 0;
                                        channel_list.requestFocus();
                                        channel_list.setItemChecked(0, true);
                                        channel_list.setSelection(0);
                                    }
                                    releaseMediaPlayer();
                                    playHandler.removeCallbacks(playTicker);
                                    // Releasing and then scheduling through PlayTimer means rapid
                                    // clicks cancel each other and only the last one plays.
                                    PlayTimer();
                                }

                            } else {
                                Log.e("TAG", "onItemClick: ### mStream_id ### " + mStream_id + " current_id ### " + channels.get(position).getStream_id());
                                // Other portals compare stream ids; a click on the stream already
                                // playing goes full screen.
                                if ((preview_pos >= 0) && mStream_id.equalsIgnoreCase(channels.get(position).getStream_id())) {
                                    ly_surface.setVisibility(View.VISIBLE);
                                    is_full = true;
                                    setFull();
                                } else {
                                    channel_pos = position;
                                    epg_pos = position;
                                    preview_pos = position;
                                    adapter.selectItem(position);
                                    sharedPreferenceHelper.setSharedPreferenceChannelPos(channel_pos);
                                    releaseMediaPlayer();
                                    playHandler.removeCallbacks(playTicker);
                                    PlayTimer();
                                }

                            }
                        }
                    } catch (Exception e) {
                        // If the comparison above throws, for example while mStream_id is still
                        // null, the clicked channel's id is stored so a later click on it counts
                        // as a repeat.
                        Log.e("TAG", "onItemClick: " + e.getMessage());
                        mStream_id = channels.get(position).getStream_id();
                    }

                }
            }


        } else {
            try {
                // checkedItems is read after the adapter has toggled the row.
                adapter_hide_cat.toggleChecked(position);
                // Row 0 switches every row. Checking it clears the hidden ids and sets the
                // show-all flag; unchecking it hides every id, row 0's "2000" included, and clears
                // the flag.
                if (position == 0) {
                    if (checkedItems[position]) {
                        for (int index = 0; index < checkedItems.length; index++) {
                            checkedItems[index] = true;
                        }
                        hiddenIds.clear();
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(hiddenIds);
                        sharedPreferenceHelper.setShowAllHide(true);
                        categoryListAdapter.notifyDataSetChanged();
                    } else {
                        for (int index = 0; index < checkedItems.length; index++) {
                            checkedItems[index] = false;
                            hiddenIds.add(category_ids[index]);
                        }
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(hiddenIds);
                        sharedPreferenceHelper.setShowAllHide(false);
                        categoryListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A single row adds or removes its id; removeAll drops every copy of that id.
                    if (checkedItems[position]) {
                        if (hiddenIds.contains(category_ids[position])) {
                            hiddenIds.removeAll(Arrays.asList(category_ids[position]));
                        }
                    } else {
                        if (!hiddenIds.contains(category_ids[position])) {
                            hiddenIds.add(category_ids[position]);
                        }
                    }
                    sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(hiddenIds);
                }
            } catch (Exception e) {
                Log.e("TAG", "onItemClick: " + e.getMessage());
            }

        }

    }


    /**
     * Records the row under the cursor while windowed; in full mode selection changes are ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!is_full) {

            // The up and down handlers read selected_item to wrap at either end of the list.
            selected_item = position;
            if (is_catch) {
                program_pos = position;
            } else {
                // near the end of a partially loaded stalker list, fetch the next pages
                if (MyApp.stalker.equals("1")) {
                    // Paging fires only when the selection reaches exactly 10 rows before the end,
                    // and then fetches two more pages. The calls run on a background thread, and
                    // the pages are added to the list on the UI thread. category_pos - 1 is used
                    // because the category list has an extra leading row.
                    if (position == channels.size() - 10 && !MyApp.all_load_success) {
                        List<EPGChannel> list = channels;
                        CategoryModel category = MyApp.live_categories_filter.get(category_pos - 1);
                        new Thread(() -> {
                            for (int i = 0; i < 2; i++) {
                                pageCount++;
                                List<EPGChannel> epgChannels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), category, pageCount, pageCount + 1, context);
                                Log.e("TAG", "getChannelsOfCat: ####### MESSAGE OF DATA ###### " + epgChannels.size());
                                if (!epgChannels.isEmpty()) {
                                    runOnUiThread(() -> {
                                        list.addAll(epgChannels);
                                        adapter.notifyDataSetChanged();
                                    });
                                }
                            }
                        }).start();
                    }
                }
                // channel_pos follows the cursor, so the favourite action, the EPG refresh and the
                // digit keys act on the row the user is on.
                channel_pos = position;
            }

        }

    }

    /**
     * Starts the EPG countdown at 1, so the fetch runs on the second tick, about one second later.
     */
    private void EpgTimer() {
        epg_time = 1;
        mEpgTicker = () -> fetchEpgTick();
        mEpgTicker.run();
    }


    /**
     * Each tick first drops any pending tick, so only one countdown is queued at a time.
     */
    private void fetchEpgTick() {
        mEpgHandler.removeCallbacks(mEpgTicker);
        if (epg_time < 1) {
            // getFourEpg runs on an io thread and the result is handled on the main thread, where
            // a non-empty list becomes epgModelList; a failure is only logged.
            epgSubscription = Observable.fromCallable(this::getFourEpg)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onEpgFetched, Throwable::printStackTrace);
        } else {
            runNextEpgTicker();
        }
    }

    private void onEpgFetched(List<EPGEvent> eventSet) throws Exception {
        // An empty set means the request getFourEpg started shows the channel's list itself.
        if (!eventSet.isEmpty()) {
            epgModelList = eventSet;
            printEpgData();
        }
    }

    /**
     * Counts down one tick and posts the next one second later on the EPG handler.
     */
    private void runNextEpgTicker() {
        epg_time--;
        long nextTickOn = SystemClock.uptimeMillis() + 1000;
        mEpgHandler.postAtTime(mEpgTicker, nextTickOn);
    }

    /**
     * Debounces tuning: play_time 1 means the first run only schedules, and playChannel runs on
     * the next tick about 50 ms later. Callers remove playTicker first, so a second change within
     * those 50 ms replaces the first.
     */
    private void PlayTimer() {
        play_time = 1;
        playTicker = () -> onPlayTick();
        playTicker.run();
    }


    /**
     * At 0 the channel is tuned; otherwise one more tick is scheduled.
     */
    private void onPlayTick() {
        if (play_time == 0) {
            playChannel();
        } else {
            runNextPlayTicker();
        }
    }

    /**
     * The next tick runs 50 ms after this one.
     */
    private void runNextPlayTicker() {
        play_time--;
        long nextTickOn = SystemClock.uptimeMillis() + 50;
        playHandler.postAtTime(playTicker, nextTickOn);
    }


    /**
     * Returns the events already held by the channel when it has any. Otherwise M3U channels show
     * their own EPG on the UI thread and others start the short EPG request, and both return an
     * empty list.
     */
    private List<EPGEvent> getFourEpg() {
        if (channels.get(channel_pos).getEvents() != null && channels.get(channel_pos).getEvents().size() != 0) {
            return channels.get(channel_pos).getEvents();
        }
        try {
            if (MyApp.is_m3u) {
                // Views change on the main thread only.
                EPGChannel channel = channels.get(channel_pos);
                runOnUiThread(() -> showEpg(channel));

            } else {
                // Xtream-style short EPG request. It runs as an AsyncTask, which shows the
                // fetched list itself, so no list is returned for it below.
                String url = server_url + "/player_api.php?username=" + user + "&password=" + password + "&action=get_short_epg&stream_id=" + channels.get(channel_pos).getStream_id();
                Log.e("TAG", "getFourEpg: $$$$$ getEpg_info $$$$$ " + url);
                new liveEpgAsyncTask().execute(url);
            }
            return new ArrayList<>();
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }


    }

    /**
     * Focus on any OSD button clears the countdown and starts it again from the timeout setting,
     * so the overlay stays while the user moves across the buttons.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.btn_back_osd:
                if (hasFocus) {
                    maxTime = 0;
                    removeHandler.removeCallbacks(mTicker);
                    listTimer();
                }
                break;
            case R.id.btn_favourite_osd:
                if (hasFocus) {
                    maxTime = 0;
                    removeHandler.removeCallbacks(mTicker);
                    listTimer();
                }
                break;
            case R.id.btn_menu_osd:
                if (hasFocus) {
                    maxTime = 0;
                    removeHandler.removeCallbacks(mTicker);
                    listTimer();
                }
                break;
            case R.id.btn_epg_osd:
                if (hasFocus) {
                    maxTime = 0;
                    removeHandler.removeCallbacks(mTicker);
                    listTimer();
                }
                break;
            case R.id.btn_subtitle_osd:
                if (hasFocus) {
                    maxTime = 0;
                    removeHandler.removeCallbacks(mTicker);
                    listTimer();
                }
                break;
            case R.id.btn_audiotrack_osd:
                if (hasFocus) {
                    maxTime = 0;
                    removeHandler.removeCallbacks(mTicker);
                    listTimer();
                }
                break;
            case R.id.btn_quality:
                if (hasFocus) {
                    maxTime = 0;
                    removeHandler.removeCallbacks(mTicker);
                    listTimer();
                }
                break;
            case R.id.btn_brightness:
                if (hasFocus) {
                    maxTime = 0;
                    removeHandler.removeCallbacks(mTicker);
                    listTimer();
                }
                break;
            case R.id.refresh:
                if (hasFocus) {
                    maxTime = 0;
                    removeHandler.removeCallbacks(mTicker);
                    listTimer();
                }
                break;
        }
    }
    /**
     * Takes up to four events starting at the one now on. When the channel has no current event,
     * epgModelList keeps whatever the caller stored, such as the short EPG listings just fetched.
     */
    private void showEpgChangeTime(EPGChannel epgChannel) {
        int nowIndex = Constants.findNowEvent(epgChannel.getEvents());
        txt_channel_name.setText(epgChannel.getName());
        channel_name.setText(epgChannel.getName());
        if (nowIndex != -1) {
            epgModelList = new ArrayList<>();
            // The end of the window is capped at the list size: with 10 events and the current one
            // at index 8, events 8 and 9 are taken.
            int maxSize = epgChannel.getEvents().size() <= nowIndex + 4 ? epgChannel.getEvents().size() : nowIndex + 4;
            epgModelList.addAll(epgChannel.getEvents().subList(nowIndex, maxSize));
        }
        printEpgData();
    }


    /**
     * Same window as showEpgChangeTime, but the list is cleared first, so a channel without a
     * current event shows four empty rows.
     */
    private void showEpg(EPGChannel tempmodel) {
        int pos = Constants.findNowEvent(tempmodel.getEvents());
        txt_channel_name.setText(tempmodel.getName());
        channel_name.setText(tempmodel.getName());

        epgModelList = new ArrayList<>();
        if (pos != -1) {
            // For example with 6 events and the current one at index 1, events 1 to 4 are shown.
            int end = pos + 4;
            if (tempmodel.getEvents().size() <= end) {
                end = tempmodel.getEvents().size();
            }
            epgModelList.addAll(tempmodel.getEvents().subList(pos, end));
        }
        printEpgData();
    }

    /**
     * Writes up to four events into paired views, a main one and an "_info" copy. Rows past the
     * list size are cleared, so no row keeps another channel's programme.
     */
    private void printEpgData() {
        if(epgModelList.size() > 0) {
            firstTime.setText(Constants.formatTime(true, epgModelList.get(0).getStartTime()) + " ~ " + Constants.formatTime(true, epgModelList.get(0).getEndTime()));
            firstTime_info.setText(Constants.formatTime(true, epgModelList.get(0).getStartTime()) + " ~ " + Constants.formatTime(true, epgModelList.get(0).getEndTime()));
            firstTitle_info.setText(epgModelList.get(0).getTitle());
            firstTitle.setText(epgModelList.get(0).getTitle());

            if (epgModelList.size() > 1) {
                secondTime.setText(Constants.formatTime(true, epgModelList.get(1).getStartTime()) + " ~ " + Constants.formatTime(true, epgModelList.get(1).getEndTime()));
                secondTime_info.setText(Constants.formatTime(true, epgModelList.get(1).getStartTime()) + " ~ " + Constants.formatTime(true, epgModelList.get(1).getEndTime()));
                secondTitle_info.setText(epgModelList.get(1).getTitle());
                secondTitle.setText(epgModelList.get(1).getTitle());
            } else {
                secondTime.setText("");
                secondTime_info.setText("");
                secondTitle_info.setText("");
                secondTitle.setText("");
            }

            if (epgModelList.size() > 2) {
                thirdTime.setText(Constants.formatTime(true, epgModelList.get(2).getStartTime()) + " ~ " + Constants.formatTime(true, epgModelList.get(2).getEndTime()));
                thirdTime_info.setText(Constants.formatTime(true, epgModelList.get(2).getStartTime()) + " ~ " + Constants.formatTime(true, epgModelList.get(2).getEndTime()));
                thirdTitle_info.setText(epgModelList.get(2).getTitle());
                thirdTitle.setText(epgModelList.get(2).getTitle());
            } else {
                thirdTime.setText("");
                thirdTime_info.setText("");
                thirdTitle_info.setText("");
                thirdTitle.setText("");
            }

            if (epgModelList.size() > 3) {
                fourthTime.setText(Constants.formatTime(true, epgModelList.get(3).getStartTime()) + " ~ " + Constants.formatTime(true, epgModelList.get(3).getEndTime()));
                fourthTime_info.setText(Constants.formatTime(true, epgModelList.get(3).getStartTime()) + " ~ " + Constants.formatTime(true, epgModelList.get(3).getEndTime()));
                fourthTitle_info.setText(epgModelList.get(3).getTitle());
                fourthTitle.setText(epgModelList.get(3).getTitle());
            } else {
                fourthTime.setText("");
                fourthTime_info.setText("");
                fourthTitle_info.setText("");
                fourthTitle.setText("");
            }
        } else {
            firstTime.setText("");
            firstTime_info.setText("");
            firstTitle_info.setText("");
            firstTitle.setText("");

            secondTime.setText("");
            secondTime_info.setText("");
            secondTitle_info.setText("");
            secondTitle.setText("");

            thirdTime.setText("");
            thirdTime_info.setText("");
            thirdTitle_info.setText("");
            thirdTitle.setText("");

            fourthTime_info.setText("");
            fourthTime.setText("");
            fourthTitle.setText("");
            fourthTitle_info.setText("");
        }
    }


    /**
     * Toggles the favourite state of the channel at channel_pos. It first decides which list holds
     * that channel, from fav_control_pos, category_pos and the all-channels setting, then updates
     * the favourites model, the stored favourites, the label, the options menu entry and the OSD
     * icon.
     */
    private void ControlFav() {
        // This local list shadows the field; this.channels names the list on screen.
        List<EPGChannel> channels = new ArrayList<>();
        if (sharedPreferenceHelper.getall_live_channel().equals("No")) {
            for (int i = 0; i < MyApp.live_categories_filter.size(); i++) {
                // The category is resolved from fav_control_pos: 2 stays 2, 3 gives 2 with
                // show-all on or 3 with it off, 4 gives 3, and any other value takes category_pos,
                // with -1 read as 0. A result of 0 reads filter entry 0; any other result n reads
                // entry n - 1.
                int cate_pos = fav_control_pos;
                if (fav_control_pos != 2) {
                    if (fav_control_pos == 3) {
                        Log.e("TAG", "ControlFav: status ---  " + sharedPreferenceHelper.getShowAllHide());
                        if (sharedPreferenceHelper.getShowAllHide()) {
                            cate_pos = fav_control_pos - 1;
                        } else {
                            cate_pos = fav_control_pos;
                        }
                    } else if (fav_control_pos == 4) {
                        cate_pos = 3;
                    } else {
                        cate_pos = category_pos;
                        if (cate_pos == -1) {
                            cate_pos = 0;
                        }
                    }
                }
                String catename;
                Log.e("TAG", "ControlFav: Category_pos -- " + category_pos);
                if (cate_pos == 0) {
                    catename = MyApp.live_categories_filter.get(cate_pos).getName();
                } else {
                    catename = MyApp.live_categories_filter.get(cate_pos - 1).getName();
                }
                // Uses this.channels when any filtered category matches the resolved name, and
                // stops looking at the first match. The name comes from the same filtered list,
                // so a match is always found.
                if (MyApp.live_categories_filter.get(i).getName().equals(catename)) {
                    channels = this.channels;
                    break;
                } else {
                    channels = null;
                }
            }
        } else {
            // With the all-channels setting on, the list is the full_datas entry whose name equals
            // the resolved one exactly, case included.
            for (int i = 0; i < full_datas.size(); i++) {
                int cate_pos = fav_control_pos;
                if (fav_control_pos != 2) {
                    if (fav_control_pos == 3) {
                        Log.e("TAG", "ControlFav: status ---  " + sharedPreferenceHelper.getShowAllHide());
                        if (sharedPreferenceHelper.getShowAllHide()) {
                            cate_pos = fav_control_pos - 1;
                        } else {
                            cate_pos = fav_control_pos;
                        }
                    } else if (fav_control_pos == 4) {
                        cate_pos = 3;
                    } else {
                        cate_pos = category_pos;
                        if (cate_pos == -1) {
                            cate_pos = 0;
                        }
                    }
                }
                String catename;
                Log.e("TAG", "ControlFav: Category_pos -- " + category_pos);
                if (cate_pos == 0) {
                    catename = MyApp.live_categories_filter.get(cate_pos).getName();
                } else {
                    catename = MyApp.live_categories_filter.get(cate_pos - 1).getName();
                }
                if (full_datas.get(i).getCategory_name().equals(catename)) {
                    channels = full_datas.get(i).getChannels();
                    // An empty match falls back by kind. Once every page has loaded, Recently
                    // Viewed, Favorites and "All" use their fixed lists; before that, and for
                    // other categories, the list on screen is used.
                    if (channels == null || channels.size() == 0) {
                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            if (MyApp.all_load_success) {
                                channels = full_datas.get(0).getChannels();
                                break;
                            }
                            channels = this.channels;
                        } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                            if (MyApp.all_load_success) {
                                channels = full_datas.get(1).getChannels();
                                break;
                            }
                            channels = this.channels;
                        } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase("All")) {
                            if (MyApp.all_load_success) {
                                channels = MyApp.allChannels;
                                break;
                            }
                            channels = this.channels;
                        } else {
                            if (!MyApp.all_load_success) {
                                channels = this.channels;
                            }
                        }
                    }
                    break;
                } else {
                    channels = new ArrayList<>();
                }
            }
        }

        // Without a list holding channels nothing is toggled.
        if (channels.size() == 0) {
            return;
        }
        if (channels.get(channel_pos).is_favorite()) {
            channels.get(channel_pos).setIs_favorite(false);
            menu_items.set(0, wordModels.getAdd_to_favorite());
            // Inside this branch channel_pos is a local index into the favourites list;
            // this.channel_pos still names the row on screen.
            int channel_pos = 0;
            boolean update = false;
            // The favourites are matched by name and the last match is kept; with the same name at
            // 2 and 5, only entry 5 is removed.
            for (int favIndex = 0; favIndex < Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().size(); favIndex++) {
                if (Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().get(favIndex).getName().equals(channels.get(this.channel_pos).getName())) {
                    Log.e("TAG", "ControlFav:  favIndex --- " + favIndex);
                    channel_pos = favIndex;
                    update = true;
                }
            }
            if (update) {
                Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().remove(channel_pos);
            }
            sharedPreferenceHelper.setSharedPreferenceFavChannels(Constants.getFavFullModel(MyApp.fullModels_filter).getChannels());
            favtext.setText(wordModels.getFavorite().toUpperCase());
        } else {
            // Adding appends the channel object itself to the favourites model and stores the
            // whole list.
            channels.get(this.channel_pos).setIs_favorite(true);
            Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().add(channels.get(this.channel_pos));
            sharedPreferenceHelper.setSharedPreferenceFavChannels(Constants.getFavFullModel(MyApp.fullModels_filter).getChannels());
            menu_items.set(0, wordModels.getRemove_favorites());

            favtext.setText(wordModels.getUnfavorite().toUpperCase());
        }
        // The adapter redraws so the row shows its new favourite state.
        adapter.notifyDataSetChanged();
        try {
            if (channels.get(channel_pos).is_favorite()) {
                btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favourite_selected));
            } else {
                btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favourite_osd));
            }
        } catch (Exception ex) {
            Log.e("TAG", "ControlFav: Exception " + ex.getMessage());
        }
        channel_list.requestFocus();
    }


    /**
     * The search callback moves to the first channel whose name matches the picked one, ignoring
     * case; with no match channel_pos is left unchanged. The cursor moves and the channel plays
     * through PlayTimer.
     */
    private void showSearchDlg(List<EPGChannel> datas) {
        new SearchDlg(LiveActivity.this, datas, (dialog, model) -> {
            dialog.dismiss();
            FullScreencall();
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getName().equalsIgnoreCase(model.getName())) {
                    channel_pos = i;
                    break;
                }
            }
            scrollToLast(channel_list, channel_pos);
            epg_pos = channel_pos;
            preview_pos = channel_pos;
            channel_list.setItemChecked(channel_pos, true);
            adapter.selectItem(preview_pos);
            sharedPreferenceHelper.setSharedPreferenceChannelPos(channel_pos);
            releaseMediaPlayer();
            playHandler.removeCallbacks(playTicker);
            PlayTimer();
        }, mStream_id).show();
    }

    /**
     * Opens the options menu. Entry 0 reads "remove" when the channel at channel_pos in the
     * current category is a favourite, and "add" otherwise.
     */
    private void showPackageDlg() {
        // This local list shadows the field and serves only to pick the label; the search entry
        // uses this.channels.
        List<EPGChannel> channels = new ArrayList<>();
        if (!MyApp.stalker.equals("1")) {
            for (int i = 0; i < full_datas.size(); i++) {
                // Compares the category by name rather than by index. If no name matches, channels
                // is empty and the first entry offers to add. category_pos counts from 1, and
                // Recently Viewed's 1 is kept as 0 after a click, as ControlFav reads it.
                if (full_datas.get(i).getCategory_name().equalsIgnoreCase(MyApp.live_categories_filter.get(Math.max(category_pos - 1, 0)).getName())) {
                    channels = full_datas.get(i).getChannels();
                    Log.e("TAG", "onCreate: " + this.channels.toString());
                    break;
                } else {
                    channels = new ArrayList<>();
                }
            }
        } else {
            // Stalker lists index full_datas by category_pos - 1.
            channels = full_datas.get(category_pos - 1).getChannels();
        }

        // The size check keeps a row past the end of the list from being read; it then shows
        // "add".
        if (channel_pos < channels.size() && channels.get(channel_pos).is_favorite()) {
            menu_items.set(0, wordModels.getRemove_favorites());
        } else {
            menu_items.set(0, wordModels.getAdd_to_favorite());
        }

        new PackageDlg(LiveActivity.this, wordModels.getSelect_menu(), menu_items, (d, pos) -> {
            switch (pos) {
                // Only the favourite entry dismisses the dialog here.
                case 0:
                    ControlFav();
                    d.dismiss();
                    break;

                case 1:
                    showSearchDlg(this.channels);
                    break;

                case 2:
                    // Cycles through ratios. For example, with three entries the index runs
                    // 0, 1, 2 and then back to 0.
                    ratio_pos++;
                    if (ratio_pos == ratios.length) {
                        ratio_pos = 0;
                    }
                    ratio = ratios[ratio_pos];
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    setRatio();
                    break;

                case 3:
                    // The fourth entry opens the web page screen, the sports guide by the label
                    // order.
                    Intent i = new Intent(LiveActivity.this, WebViewActivity.class);
                    startActivity(i);
                    break;

                case 4:
                    if (MyApp.exoplayer_on) {
                        if (subtitlesList != null) {
                            if (subtitlesList.size() > 0) {
                                info_overlay.setVisibility(View.GONE);
                                showSubTracksList();
                            }else
                                Toast.makeText(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                        }else
                            Toast.makeText(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                    }
                    break;

                case 5:
                    if (MyApp.exoplayer_on) {
                        if (audioList != null) {
                            if (audioList.size() > 0) {
                                showAudioTracksList();
                            }else
                                Toast.makeText(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                        }else
                            Toast.makeText(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }).show();
    }


    /**
     * Groups the events into one CatchupModel per calendar day, named by simpleDateFormat. The
     * input list is sorted in place, and each event is linked to the one before it.
     */
    private List<CatchupModel> getCatchupModels(List<EPGEvent> epgEvents) {
        if (epgEvents == null || epgEvents.size() == 0) {
            return new ArrayList<>();
        }
        // Timestamps are compared as strings, so ones with equal digit counts sort numerically,
        // while "1000" would sort before "999".
        Collections.sort(epgEvents, (s1, s2) -> (s1.getStart_timestamp().compareTo(s2.getStart_timestamp())));

        List<CatchupModel> catchupModelList = new ArrayList<>();
        List<EPGEvent> dayEvents = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        String firstDate = null;
        // The first event's previous event is the last one in the list, since the chain starts
        // from there.
        EPGEvent lastEvent = epgEvents.get(epgEvents.size() - 1);
        for (EPGEvent epgEvent : epgEvents) {
            epgEvent.setPreviousEvent(lastEvent);
            Calendar tmp = Calendar.getInstance();
            tmp.setTime(epgEvent.getStartTime());
            String date = simpleDateFormat.format(tmp.getTime());
            if (firstDate == null) {
                dayEvents = new ArrayList<>();
                firstDate = date;
            }
            // Each group is emitted when the date changes; the final day's group after the loop.
            if (!date.equals(firstDate)) {
                CatchupModel catchupModel = new CatchupModel();
                catchupModel.setName(firstDate);
                catchupModel.setEpgEvents(dayEvents);
                catchupModelList.add(catchupModel);
                dayEvents = new ArrayList<>();
                firstDate = date;
            }
            dayEvents.add(epgEvent);
            lastEvent = epgEvent;
        }
        CatchupModel catchupModel = new CatchupModel();
        catchupModel.setName(firstDate);
        catchupModel.setEpgEvents(dayEvents);
        catchupModelList.add(catchupModel);
        return catchupModelList;
    }

    /**
     * Fetches the channel's full EPG on the calling thread and parses it into events. An error
     * marker, a parse failure or an exception gives an empty list.
     */
    private List<EPGEvent> getEpg() {
        try {
            // Every character outside 7-bit ASCII is removed from the reply before parsing; titles
            // and descriptions arrive Base64-encoded, so they pass through unchanged.
            String response = MyApp.instance.getJalriren().getAllEPGOfStream(MyApp.user, MyApp.pass, "" + MyApp.epgChannel.getStream_id()).replaceAll("[^\\x00-\\x7F]", "");
            // The helper returns a reply containing "null_error_response" when the request failed.
            if (!response.contains("null_error_response")) {
                try {
                    JSONObject mainJsonobject = new JSONObject(response);
                    JSONArray epg_listings = mainJsonobject.getJSONArray("epg_listings");
                    List<EPGEvent> events = new ArrayList<>();

                    for (int y = 0; y < epg_listings.length(); y++) {
                        JSONObject object = epg_listings.getJSONObject(y);
                        EPGEvent event = new EPGEvent();
                        event.setId(object.getString("id"));
                        event.setEpg_id(object.getString("epg_id"));
                        // Title and description are Base64-decoded and turned into text with the
                        // platform's default charset.
                        event.setTitle(new String(Base64.decode(object.getString("title"), Base64.DEFAULT)));
                        event.setT_time(object.getString("start"));
                        event.setT_time_to(object.getString("end"));
                        event.setDescription(new String(Base64.decode(object.getString("description"), Base64.DEFAULT)));
                        event.setChannel_id(object.getString("channel_id"));
                        event.setStart_timestamp(object.getString("start_timestamp"));
                        event.setStop_timestamp(object.getString("stop_timestamp"));
                        events.add(event);
                    }
                    return events;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Shows one catch-up programme: the title in the first time view, its times in the second, its
     * description in the second title, then the previewed channel's name and icon. A null event
     * shows placeholders, and a failure in any step only logs.
     */
    private void setDescription(EPGEvent epgEvent) {
        try {
            if (epgEvent != null) {
                secondTime.setText(Constants.formatTime(true, epgEvent.getStartTime()) + " ~ " + Constants.formatTime(true, epgEvent.getEndTime()));
                secondTime_info.setText(Constants.formatTime(true, epgEvent.getStartTime()) + " ~ " + Constants.formatTime(true, epgEvent.getEndTime()));
                firstTime.setText(epgEvent.getTitle());
                firstTime_info.setText(epgEvent.getTitle());
                secondTitle.setText(epgEvent.getDescription());
                secondTitle_info.setText(epgEvent.getDescription());
            } else {
                secondTime.setText("-");
                secondTime_info.setText("-");
                firstTime.setText(wordModels.getNo_information());
                firstTime_info.setText(wordModels.getNo_information());
                secondTitle.setText("");
                secondTitle_info.setText("");
            }
            channel_name.setText(channels.get(preview_pos).getName());
            try {
                Picasso.get().load(channels.get(preview_pos).getStream_icon()).into(channel_image);
            } catch (Exception e) {
                Picasso.get().load(R.drawable.icon).into(channel_image);
            }
            // The programme's start date goes into program_time in the live date format.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(epgEvent.getStartTime());
            program_time.setText(Constants.live_dateFormat.format(calendar.getTime()));
        } catch (Exception e) {
            Log.e("TAG", "setDescription: " + e.getMessage());
        }
    }

    /**
     * Tunes the channel at preview_pos. It stores its stream id, moves it to the front of the
     * recent list unless that list is shown, then either starts AsyncTuneRunnable for Stalker or
     * builds the URL and plays, asking for the PIN first for locked channels.
     */
    private void playChannel() {
        try {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            mVideoHeight = metrics.heightPixels;
            mVideoWidth = metrics.widthPixels;
            // Storing mStream_id here lets a later click on the same row go full screen instead of
            // retuning.
            mStream_id = channels.get(preview_pos).getStream_id();
            showmodel = channels.get(preview_pos);
            if(!load_recentview) {
                checkAddedRecent(showmodel);
                // The recent model gains the channel at index 0, and a copy of its list is stored
                // in preferences.
                Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().add(0, showmodel);
                List<EPGChannel> datas = new ArrayList<>();
                for (EPGChannel model : Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels()) {
                    datas.add(model);
                }
                sharedPreferenceHelper.setSharedPreferenceRecentChannels(datas);
            }


            if (MyApp.stalker.equals("1")) {
                // The Stalker link is fetched off the UI thread; asyncTune later plays it on the
                // UI thread.
                new Thread(new AsyncTuneRunnable(LiveActivity.this, showmodel.getDirect_source(), showmodel)).start();
            } else {
                if (MyApp.is_m3u) {
                    // M3U channels carry their own URL; other portals build the live path from the
                    // portal URL, the user name, the password and the stream id with a ".ts"
                    // ending.
                    contentUri = showmodel.getUrl();
                    Log.e("TAG", "playChannel: " + contentUri);
                } else {
                    contentUri = server_url + "/live/" + user + "/" + password + "/" + mStream_id + ".ts";
                    // the stream url holds the account credentials, so only the stream id is logged
                    Log.e("TAG", "playChannel: " + mStream_id);
                }

                // Asks for the PIN only for locked channels played from the app's own groups
                // (category_pos 1 to unCount_number_live; Recently Viewed's 1 is kept as 0) or past
                // the filtered categories; inside the locked category the PIN was already given.
                if (channels.get(preview_pos).is_locked()
                        && (category_pos > MyApp.live_categories_filter.size() || category_pos <= Constants.unCount_number_live)) {
                    new PinDlg(LiveActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                        @Override
                        public void OnYesClick(Dialog dlg, String pin) {
                            // The dialog closes before the check, so a wrong PIN ends the attempt
                            // and the channel stays unplayed.
                            dlg.dismiss();
                            if (pin.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                playVideo(contentUri);
                            } else {
                                Toast.makeText(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void OnCancelClick(Dialog dlg, String pin) {
                            dlg.dismiss();
                        }
                    }).show();
                } else {
                    // The old player is released before the new stream starts; playVideo releases
                    // it too, as on the PIN path above.
                    releaseMediaPlayer();
                    playVideo(contentUri);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Focus goes back to the channel list even when tuning failed.
        channel_list.requestFocus();
    }

    /**
     * Fills and shows the overlay for the previewed channel: name, icon, the current programme's
     * title, times, description and next title, and a progress bar. Each read has its own catch,
     * so a missing part leaves its default.
     */
    private void showInfoDlg() {
        info_overlay.setVisibility(View.VISIBLE);
        btn_menu_osd.requestFocus();
        // Every text starts as "No information" and end_ms as now, so values that cannot be read
        // show that text.
        String img_url = "", channel_name = "", epg_name = wordModels.getNo_information(), next_epg = wordModels.getNo_information(),
                epg_dec = wordModels.getNo_information();
        long start_ms = 0;
        long end_ms = System.currentTimeMillis();
        int progress = 0;
        try {
            channel_name = channels.get(preview_pos).getName();
            img_url = channels.get(preview_pos).getStream_icon();
        } catch (Exception e) {

        }


        try {
            // An empty list leaves a blank event in place, so the default texts remain.
            EPGEvent currentEvent = new EPGEvent();
            if (epgModelList != null && epgModelList.size() > 0) {
                currentEvent = epgModelList.get(0);
            }
            if (currentEvent != null) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentEvent.getStartTime());
                    start_ms = calendar.getTimeInMillis();
                    txt_start.setText(Constants.clockFormat.format(calendar.getTime()));
                    calendar.setTime(currentEvent.getEndTime());
                    end_ms = calendar.getTimeInMillis();
                    txt_end.setText(Constants.clockFormat.format(calendar.getTime()));
                } catch (Exception e) {

                }
                epg_name = currentEvent.getTitle();
                // The next title comes from the event's own link to the following event.
                if (currentEvent.getNextEvent() != null) {
                    next_epg = currentEvent.getNextEvent().getTitle();
                }
                epg_dec = currentEvent.getDescription();
                if (epg_dec.isEmpty()) {
                    epg_dec = wordModels.getNo_information();
                }
                if (!is_catch) {
                    // Percent of the current programme elapsed: (now - start) * 100 / (end -
                    // start); a show from 20:00 to 21:00 viewed at 20:15 gives 25. Skipped in
                    // catch-up mode, where progress stays 0. If the start time could not be read,
                    // start_ms stays 0 and end_ms is now, so the result is about 100.
                    progress = (int) ((System.currentTimeMillis() - start_ms) * 100L / (end_ms - start_ms));
                }
            }


            if (epg_name.isEmpty()) {
                epg_name = wordModels.getNo_information();
            }
            info_name.setText(channel_name);
            txt_current_title.setText(epg_name);
            txt_next_title.setText(next_epg);
            txt_title.setText(epg_name);
            txt_channel_dec.setText(epg_dec);
            channel_seekbar.setMax(100);
            channel_seekbar.setProgress(progress);

        } catch (Exception e) {
            e.getMessage();
        }

        try {
            Picasso.get().load(img_url).into(info_image);
        } catch (Exception e) {
            Picasso.get().load(R.drawable.icon).into(info_image);
        }

    }

    /**
     * Removes every entry of the recent list with the same name. Callers then add the channel at
     * index 0, so [A, B, C] with B played becomes [B, A, C].
     */
    private void checkAddedRecent(EPGChannel epgChannel) {
        List<EPGChannel> epgChannels = Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels();
        Iterator<EPGChannel> itr = epgChannels.iterator();
        // The iterator's remove keeps the loop valid while entries are dropped.
        while (itr.hasNext()) {
            EPGChannel recent = itr.next();
            if (recent.getName().equals(epgChannel.getName())) {
                itr.remove();
            }

        }

    }

    /**
     * Drops every stored recent entry with the channel's name and saves the rest; the in-memory
     * lists are rebuilt by the caller.
     */
    private void RemoveSingleRecent(EPGChannel epgChannel) {
        List<EPGChannel> channelsList = new ArrayList<>();

        try {
            // The stored recent list is read as a JSON array of channel objects; a parse error
            // leaves it empty, and an empty list is then saved.
            JSONArray recentArray = new JSONArray(sharedPreferenceHelper.getSharedPreferenceRecentChannelsString());
            for (int j = 0; j < recentArray.length(); j++) {
                EPGChannel recentChannel = new Gson().fromJson(recentArray.getJSONObject(j).toString(), EPGChannel.class);
                channelsList.add(recentChannel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Entries are matched by name. After a removal the index steps back, so the entry that
        // moved into its place is checked too.
        for (int h = 0; h < channelsList.size(); h++) {
            if (epgChannel.getName().equals(channelsList.get(h).getName())) {
                channelsList.remove(h--);
            }
        }
        sharedPreferenceHelper.setSharedPreferenceRecentChannels(channelsList);

    }


    /**
     * Starts playback of main_url. An empty URL does nothing, and without ExoPlayer only the
     * layout changes. Each call builds a new player on the shared track selector and attaches a
     * listener that rescans the tracks when the stream is ready.
     */
    private void playVideo(String main_url) {
        Log.e("TAG", "playVideo: Main_url == " + main_url);
        try {

            if (!main_url.isEmpty() && main_url != null) {
                // Playback always runs with the window's fullscreen flag set.
                toggleFullscreen(true);

                // def_lay is hidden once a stream starts.
                if (def_lay.getVisibility() == View.VISIBLE) {
                    def_lay.setVisibility(View.GONE);
                }

                if (MyApp.exoplayer_on) {
                    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
                    renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

                    // A player still running from the last channel is released first, so only one
                    // stream decodes.
                    releaseMediaPlayer();
                    simpleExoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory)
                            .setTrackSelector(trackSelector)
                            .build();
                    MediaSource mediaSource = mediaSource(Uri.parse(main_url), this);
                    // prepare with resetPosition true and resetState false starts from the
                    // stream's default position, and playWhenReady starts it as soon as it
                    // buffers.
                    simpleExoPlayer.prepare(mediaSource, true, false);
                    simpleExoPlayer.setPlayWhenReady(true);
                    // The view shows the new player; the released one is no longer attached.
                    playerView.setPlayer(simpleExoPlayer);


                    simpleExoPlayer.addListener(new Player.Listener() {

                        @Override
                        public void onPlaybackStateChanged(int playbackState) {
                            // Track lists are rebuilt each time the player becomes ready, so they
                            // always describe the current stream.
                            if (playbackState == Player.STATE_READY) {

                                Log.e("TAG", "onPlaybackStateChanged: ############# READY ########### ");
                                audiotrack = new ArrayList<>();
                                audiotrack_lang = new ArrayList<>();
                                audioList = new ArrayList<>();
                                subtitles = new ArrayList<>();
                                subtitles_lang = new ArrayList<>();
                                subtitlesList = new ArrayList<>();
                                try {
                                    TrackGroupArray trackGroups = simpleExoPlayer.getCurrentTrackGroups();
                                    for (int i = 0; i < trackGroups.length; i++) {
                                        TrackGroup trackGroup = trackGroups.get(i);
                                        for (int j = 0; j < trackGroup.length; j++) {

                                            // Audio and subtitle entries are filled in pairs,
                                            // language and label at the same index, which the
                                            // track click handler depends on.
                                            if (trackGroup.getFormat(j).sampleMimeType.contains("audio")) {
                                                // Add it to our variable
                                                audiotrack.add(trackGroup.getFormat(j).language);
                                                audioList.add(trackGroup.getFormat(j).label);
                                            } else if (!trackGroup.getFormat(j).sampleMimeType.contains("audio")
                                                    && !trackGroup.getFormat(j).sampleMimeType.contains("video")) {
                                                subtitles.add(trackGroup.getFormat(j).language);
                                                subtitlesList.add(trackGroup.getFormat(j).label);
                                            }

                                            Log.e("TAG", "onClick: ###LIST lan-- " + trackGroup.getFormat(j).language + " codec-- " + trackGroup.getFormat(j).codecs + " id--" + trackGroup.getFormat(j).id
                                                    + " lable-- " + trackGroup.getFormat(j).label + " mimeType - " + trackGroup.getFormat(j).sampleMimeType);
                                        }
                                    }
                                    // The OSD icons show whether this stream has subtitles or
                                    // audio tracks to pick.
                                    if (!subtitlesList.isEmpty()) {
                                        btn_subtitle_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.subtitle_on));
                                    } else {
                                        btn_subtitle_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.subtitle_off));
                                    }
                                    if (!audioList.isEmpty()) {
                                        btn_audiotrack_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audiotrack_on));
                                    } else {
                                        btn_audiotrack_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audiotrack_off));
                                    }

                                    // The EPG and favourite icons follow the channel at
                                    // channel_pos.
                                    if (channels.get(channel_pos).getTv_archive().equals("1")) {
                                        btn_epg_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.epg_on));
                                    } else {
                                        btn_epg_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.epg_off));
                                    }

                                    if (channels.get(channel_pos).is_favorite()) {
                                        btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favourite_selected));
                                    } else {
                                        btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favourite_osd));
                                    }

                                } catch (Exception e) {
                                    Log.e("TAG", "onPlaybackStateChanged: " + e.getMessage());
                                }
                            }

                        }

                        @Override
                        public void onVideoSizeChanged(VideoSize videoSize) {
                            // The player view has just given the frame the video's own ratio;
                            // the chosen screen ratio goes back over it.
                            setRatio();
                        }
                    });
                }

            }
        } catch (Exception e) {

            Log.e("TAG", "playVideo: ---  " + e.getMessage());
        }

    }

    /**
     * Gives the video frame the ratio chosen in the options menu ("16:9", "4:3" or the screen's
     * own). It shows once the resize mode is FIT; with FILL the frame keeps the whole view.
     */
    private void setRatio() {
        // For "4:3" the frame ratio is 4 / 3, about 1.333; for "16:9" it is about 1.778.
        String[] size = ratio.split(":");
        ((AspectRatioFrameLayout) playerView.findViewById(R.id.exo_content_frame)).setAspectRatio(Float.parseFloat(size[0]) / Float.parseFloat(size[1]));
    }

    /**
     * Builds a source for the URL through an HTTP data source with the user agent "exoplayer";
     * DefaultMediaSourceFactory picks the source type from the URI.
     */
    private MediaSource mediaSource(Uri uri, Context context) {
        DefaultMediaSourceFactory dataSourceFactory =
                new DefaultMediaSourceFactory(
                        new DefaultHttpDataSourceFactory("exoplayer"));
        return dataSourceFactory.createMediaSource(uri);
    }

    /**
     * Leaving through the home key stops playback at once.
     */
    @Override
    protected void onUserLeaveHint() {
        releaseMediaPlayer();
        super.onUserLeaveHint();
    }


    /**
     * Stops playback whenever the screen loses the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaPlayer();
    }

    /**
     * Sets or clears only the fullscreen bit, keeping the window's other flags.
     */
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }


    /**
     * Only ExoPlayer is released. The field still holds the released player, so a later check of
     * its state sees that stopped instance.
     */
    private void releaseMediaPlayer() {
        if (MyApp.exoplayer_on) {
            if (simpleExoPlayer != null) {
                simpleExoPlayer.stop();
                simpleExoPlayer.release();
            }
        }

    }

    /**
     * Disposes the EPG fetch and stops playback when the screen is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (epgSubscription != null) {
            if (!epgSubscription.isDisposed()) {
                epgSubscription.dispose();
            }
        }
        releaseMediaPlayer();
    }


    /**
     * Same clean-up at destruction, after the superclass has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        if (epgSubscription != null) {
            if (!epgSubscription.isDisposed()) {
                epgSubscription.dispose();
            }
        }
    }

    // ORIENTATION CHANGED //

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Switches between the split and full layouts by moving five guidelines of main_lay, then
     * shows or hides the list controls. In full mode the info overlay and its countdown start each
     * time this runs.
     */
    private void setFull() {
        Log.e("TAG", "setFull: ----- > " + is_full);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(main_lay);
        // Full mode moves the guidelines to 0 or 1, and guideline4 to 1.1, past the layout's edge,
        // so the player area takes the whole layout.
        if (is_full) {
            cs.setGuidelinePercent(R.id.guideline5, 0.0f);
            cs.setGuidelinePercent(R.id.guideline6, 1.0f);
            cs.setGuidelinePercent(R.id.guideline7, 0.0f);
            cs.setGuidelinePercent(R.id.guideline10, 1.0f);
            cs.setGuidelinePercent(R.id.guideline4, 1.1f);
        } else {
            // These fractions restore the split layout with the lists next to the preview.
            cs.setGuidelinePercent(R.id.guideline5, 0.58f);
            cs.setGuidelinePercent(R.id.guideline6, 0.52f);
            cs.setGuidelinePercent(R.id.guideline7, 0.1f);
            cs.setGuidelinePercent(R.id.guideline10, 0.99f);
            cs.setGuidelinePercent(R.id.guideline4, 0.933f);
        }
        cs.applyTo(main_lay);
        if (is_full) {
            showInfoDlg();
            listTimer();
            btn_catch.setVisibility(View.GONE);
            btn_fav.setVisibility(View.GONE);
            btn_search.setVisibility(View.GONE);
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            btn_menu.setVisibility(View.GONE);
            btn_settings.setVisibility(View.GONE);
            btn_playlist.setVisibility(View.GONE);
            category_menu.setVisibility(View.GONE);
            channel_list.setVisibility(View.GONE);
            sortgroups.setVisibility(View.GONE);
            edittext.setVisibility(View.GONE);
            favtext.setVisibility(View.GONE);
            textepg.setVisibility(View.GONE);

        } else {
            // Windowed mode shows the list controls again and puts focus and the cursor back on
            // the previewed row.
            btn_search.setVisibility(View.VISIBLE);
            btn_menu.setVisibility(View.VISIBLE);
            btn_settings.setVisibility(View.VISIBLE);
            btn_playlist.setVisibility(View.VISIBLE);
            category_menu.setVisibility(View.VISIBLE);
            channel_list.setVisibility(View.VISIBLE);
            sortgroups.setVisibility(View.VISIBLE);
            edittext.setVisibility(View.VISIBLE);
            favtext.setVisibility(View.VISIBLE);
            textepg.setVisibility(View.VISIBLE);

            // Outside catch-up the favourite button stays hidden when returning from full mode; the
            // catch-up button shows, as it is the way into catch-up.
            if (!is_catch) {
                btn_fav.setVisibility(View.GONE);
                btn_catch.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            channel_list.requestFocus();
            channel_list.setSelection(preview_pos);
            channel_list.setItemChecked(preview_pos, true);
        }
    }

    /**
     * Starts the OSD countdown from the timeout setting: "0" hides at once, "2" gives 3 seconds,
     * and "5", "7" and "10" give that many; any other value keeps the current maxTime. With "5"
     * the overlay hides about 5 seconds later. Callers that restart it remove the pending tick
     * first.
     */
    private void listTimer() {
        if (sharedPreferenceHelper.getOsdTimeout().equals("0")) {
            maxTime = 0;
        } else if (sharedPreferenceHelper.getOsdTimeout().equals("2")) {
            maxTime = 3;
        } else if (sharedPreferenceHelper.getOsdTimeout().equals("5")) {
            maxTime = 5;
        } else if (sharedPreferenceHelper.getOsdTimeout().equals("7")) {
            maxTime = 7;
        } else if (sharedPreferenceHelper.getOsdTimeout().equals("10")) {
            maxTime = 10;
        }

        mTicker = () -> {
            Log.e("TAG", "listTimer: ## max_time # " + maxTime);
            if (maxTime < 1) {
                info_overlay.setVisibility(View.GONE);
            } else {
                runNextTicker();
            }
        };
        mTicker.run();
    }

    /**
     * One second per tick; the tick that finds maxTime below 1 hides the overlay.
     */
    private void runNextTicker() {
        maxTime--;
        long uptime = SystemClock.uptimeMillis() + 1000;
        removeHandler.postAtTime(mTicker, uptime);
    }

    /**
     * Cancels a pending delay tick and starts again from 10.
     */
    private void delayTimer() {
        delay_handler.removeCallbacks(delayTicker);
        updateDelayTimer();
    }

    /**
     * 10 ticks of 50 ms, so the check that dismisses osdDlg runs about half a second later.
     */
    private void updateDelayTimer() {
        delay_max = 10;
        delayTicker = () -> {
            if (delay_max < 1) {
                if (osdDlg.isShowing()) {
                    osdDlg.dismiss();
                }
            } else {
                runNextDelayTicker();
            }
        };
        delayTicker.run();
    }

    /**
     * The next tick runs 50 ms after this one.
     */
    private void runNextDelayTicker() {
        delay_max--;
        long uptime = SystemClock.uptimeMillis() + 50;
        delay_handler.postAtTime(delayTicker, uptime);
    }


    /**
     * When up or down is released, the guide and favourite label follow the new cursor row; in
     * full mode the new channel is also tuned.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (!is_full) {
                // Only while the channel list has focus, so moving in other lists does not fetch
                // EPG.
                if (channel_list.hasFocus()) {
                    if (!is_catch) {
                        // Stalker fetches the short EPG on a background thread; other portals go
                        // through getFourEpg.
                        if (MyApp.stalker.equals("1")) {
                            try {
                                new Thread(new FetchShortEpgRunnable(this, channels.get(channel_pos).getStream_id() + "",
                                        channels.get(channel_pos))).start();
                            } catch (Exception e) {
                                Log.e("TAG", "onKeyUp: #########333 ####" + e.getMessage());
                            }

                        } else {
                            getFourEpg();
                        }


                        // The label reads "unfavourite" when the row's name is in the favourites
                        // model; an empty favourites list leaves the label as it was.
                        for (int k = 0; k < MyApp.fullModels_filter.get(1).getChannels().size(); k++) {
                            if (channels.get(channel_pos).getName().equals(MyApp.fullModels_filter.get(1).getChannels().get(k).getName())) {
                                favtext.setText(wordModels.getUnfavorite().toUpperCase());
                                break;
                            } else {
                                favtext.setText(wordModels.getFavorite().toUpperCase());
                            }
                        }

                    } else {
                        // In catch-up the selected programme's details are shown instead.
                        try {
                            setDescription(epgEvents.get(program_pos));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            } else {
                // With the portrait menu closed, the channel that nextChannel or previousChannel
                // moved to is tuned through PlayTimer.
                if (menu_click_lyt.getVisibility() == View.GONE) {
                    if (MyApp.stalker.equals("1")) {
                        new Thread(new FetchShortEpgRunnable(this, channels.get(channel_pos).getStream_id() + "",
                                channels.get(channel_pos))).start();
                    } else {
                        getFourEpg();
                    }
                    PlayTimer();
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Rebuilds the sort adapter with the given row marked, then scrolls that row into place.
     */
    public void EditServiceOption(int selectedpostion) {
        if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
            this.selectedpostion = selectedpostion;
            sort_fav_adapter = new MoveChannelAdapter(context, channels);
            sort_fav_adapter.changeSelected(selectedpostion);
            lv_ManageGroup.setAdapter(sort_fav_adapter);
            movetoposition(lv_ManageGroup, selectedpostion, 17);
        } else {
            this.selectedpostion = selectedpostion;
            moveCategoryAdapter = new MoveCategoryAdapter(context, MyApp.live_categories_filter);
            moveCategoryAdapter.changeSelected(selectedpostion);
            lv_ManageGroup.setAdapter(moveCategoryAdapter);
            movetoposition(lv_ManageGroup, selectedpostion, 17);
        }
    }

    /**
     * Places the row as if the list showed scrollPage rows per page: the item height is the list
     * height divided by scrollPage, and the row keeps its place within its page.
     */
    private void movetoposition(ListView listView_Provider, int position, int scrollPage) {
        // For a list 850 pixels high and 17 rows, each row is 50 pixels; position 20 is row 3 of
        // its page, so it lands 150 pixels from the top.
        int itemHeight = (listView_Provider.getBottom() - listView_Provider.getTop()) / scrollPage;
        int page_row = position % scrollPage;
        listView_Provider.setFocusable(true);
        listView_Provider.requestFocus();
        listView_Provider.setSelectionFromTop(position, itemHeight * page_row);//jump without smooth scrolling
    }

    /**
     * Handles remote keys on key down before the focused view sees them. Paths that return false
     * stop the key; the rest fall through to the superclass, so the focused list also moves.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // while category data is loading no keys are handled
        if (!load_cate_data) {
            if (action == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    // Page keys jump 20 channels with wrap-around while windowed.
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                        if (!is_full) {

                            jumpChannel(+20);
                        }

                        break;
                    case KeyEvent.KEYCODE_PAGE_UP:

                        if (!is_full) {
                            jumpChannel(-20);
                        }
                        break;
                    // Up and channel-up step to the next channel in full mode, when the setting
                    // allows and no menu or track panel is open.
                    case KeyEvent.KEYCODE_CHANNEL_UP:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (is_full) {
                            if (sharedPreferenceHelper.getEnableChannelsUpDown().equals("Yes")) {
                                if (subtitles_lyt.getVisibility() == View.GONE) {
                                    if (menu_click_lyt.getVisibility() == View.GONE) {
                                        nextChannel();
                                    }
                                }
                            }
                        } else {
                            // While sorting, up on the Save button sends focus back to the list.
                            if (sort_lyt.getVisibility() == View.VISIBLE) {
                                if (textepg.hasFocus()) {
                                    lv_ManageGroup.setSelector(R.color.yellow);
                                    textepg.setFocusable(false);
                                    lv_ManageGroup.requestFocus();
                                }
                            } else {
                                if (channel_list.hasFocus()) {
                                    // On the first row, up wraps to the last: with 30 channels the
                                    // cursor moves to row 29.
                                    if (selected_item == 0) {
                                        channel_list.smoothScrollToPosition(channels.size() - 1);
                                        channel_list.setFocusable(true);
                                        channel_list.setSelection(channels.size() - 1);
                                        channel_list.requestFocus();
                                    }
                                }
                            }
                        }
                        break;


                    // Down and channel-down step to the previous channel in full mode, under the
                    // same conditions as up.
                    case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    case KeyEvent.KEYCODE_DPAD_DOWN:

                        if (is_full) {
                            if (sharedPreferenceHelper.getEnableChannelsUpDown().equals("Yes")) {
                                if (subtitles_lyt.getVisibility() == View.GONE) {
                                    if (menu_click_lyt.getVisibility() == View.GONE) {
                                        previousChannel();
                                    }
                                }
                            }
                        } else {

                            if (channel_list.hasFocus()) {
                                // On the last row, down wraps to the first.
                                if (selected_item == channels.size() - 1) {
                                    channel_list.smoothScrollToPosition(0);
                                    channel_list.setFocusable(true);
                                    channel_list.setSelection(0);
                                    channel_list.requestFocus();
                                }
                            }

                        }
                        break;

                    // In full mode the centre key first closes the brightness overlay, saving the
                    // level, or else opens the info overlay; otherwise it falls through to the
                    // focused view.
                    case KeyEvent.KEYCODE_DPAD_CENTER:

                        if (is_full) {
                            if (subtitles_lyt.getVisibility() == View.GONE) {
                                if (menu_click_lyt.getVisibility() == View.GONE) {
                                    if (brightness_overlay.getVisibility() == View.VISIBLE) {
                                        // The overlay level brightness_alpha moves in steps of 2.55, so 100
                                        // presses span 0 to 255. It is cut to an int before
                                        // saving, so a level such as 101.9 is stored as "101", and
                                        // the fraction is lost on the next load.
                                        sharedPreferenceHelper.setBrightness(String.valueOf((int) brightness_alpha));
                                        brightness_overlay.setVisibility(View.GONE);
                                        is_brightness = false;
                                        return false;
                                    }
                                    // The overlay opens with focus on the menu button, and its
                                    // countdown starts.
                                    if (info_overlay.getVisibility() == View.GONE) {
                                        info_overlay.setVisibility(View.VISIBLE);
                                        btn_menu_osd.requestFocus();
                                        listTimer();
                                        return false;
                                    }
                                }
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:

                        // Left from the channel list moves focus to the categories, scrolled to
                        // the saved focus row.
                        if (channel_list.hasFocus()) {
                            // center the stored category row in the category list and focus it
                            int height = category_menu.getHeight();
                            // Centring needs a laid-out first row: a list 600 pixels high with
                            // 60-pixel rows places the row 270 pixels from the top.
                            int rowHeight = category_menu.getChildAt(0).getHeight();
                            category_menu.setSelectionFromTop(sharedPreferenceHelper.getSharedPreferencefocuspos(), height / 2 - rowHeight / 2);
                            category_menu.requestFocus();
                            break;
                        }

                        if (brightness_overlay.getVisibility() == View.VISIBLE){
                            // Raising stops only once brightness_alpha reaches 255, so one step can overshoot,
                            // for example 254.49 + 2.55 = 257.04. The alpha is clamped to 255 in
                            // that case.
                            if (brightness_alpha<255 ) {
                                brightness_alpha = brightness_alpha + 2.55;

                                Log.e("TAG", "dispatchKeyEvent: "+brightness_alpha);
                                if (brightness_alpha > 255) {
                                    brightness_img.setAlpha(255);
                                } else {
                                    brightness_img.setAlpha((int)brightness_alpha);
                                }
                            }
                        }

                        // While sorting, left on Save sends focus back to the list.
                        if (sort_lyt.getVisibility() == View.VISIBLE) {
                            if (textepg.hasFocus()) {
                                lv_ManageGroup.setSelector(R.color.yellow);
                                textepg.setFocusable(false);
                                lv_ManageGroup.requestFocus();
                            }
                        }
                        break;
                    // Right lowers the brightness level by 2.55 while it is above 0, and while
                    // sorting it saves the order and closes the sort list.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (brightness_overlay.getVisibility() == View.VISIBLE){
                            if (brightness_alpha>0){
                                brightness_alpha = brightness_alpha- 2.55;

                                Log.e("TAG", "dispatchKeyEvent: "+brightness_alpha);
                                brightness_img.setAlpha((int) brightness_alpha);
                            }
                        }
                        if (sort_lyt.getVisibility() == View.VISIBLE) {
                            sort_lyt.setVisibility(View.GONE);
                            category_menu.setVisibility(View.VISIBLE);
                            channel_list.setVisibility(View.VISIBLE);
                            text_groups.setVisibility(View.VISIBLE);
                            text_cat_name.setVisibility(View.VISIBLE);
                            btn_search.setVisibility(View.VISIBLE);
                            btn_menu.setVisibility(View.VISIBLE);
                            btn_playlist.setVisibility(View.VISIBLE);
                            btn_settings.setVisibility(View.VISIBLE);
                            time_label.setVisibility(View.VISIBLE);
                            sortgroups.setVisibility(View.VISIBLE);
                            edittext.setVisibility(View.VISIBLE);
                            favtext.setVisibility(View.VISIBLE);
                            textepg.setText(wordModels.getEPG());
                            dotfavtext.setVisibility(View.VISIBLE);
                            dotservice.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                            doteepg.setVisibility(View.VISIBLE);
                            doteback.setVisibility(View.VISIBLE);
                            textmenuoption.setVisibility(View.VISIBLE);
                            categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
                            category_menu.setAdapter(categoryListAdapter);

                            // The filtered order is stored as JSON for this playlist, as the Save
                            // button does.
                            List<CategoryModel> sortlist = MyApp.live_categories_filter;
                            String sortjson = new Gson().toJson(sortlist);
                            SharedPreferences sortPrefs = getSharedPreferences(MyApp.playlist_id+"_live_sortcategory_playlist", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sortPrefs.edit();
                            edit.putString("live_sortcategory" , sortjson);
                            edit.commit();

                            // The view moves to filter entry 2, with no check of the list size.
                            categoryModel = MyApp.live_categories_filter.get(2);
                            category_pos = 2;
                            text_cat_name.setText(MyApp.live_categories_filter.get(2).getName());
                            Log.e("TAG", "onCreate: MyApp.fullModels_filter ### " +MyApp.fullModels_filter.size());
                            Log.e("TAG", "onCreate: fullModels ### " +MyApp.fullModels.size());
                            if (!MyApp.stalker.equals("1")) {
                                if (category_pos != 1 && category_pos != 2) {
                                    if (MyApp.fullModels_filter.get(category_pos).getChannels().size() == 0) {
                                        Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                            sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);

                            Log.e("TAG", "onCreate: category name ==== " +categoryModel.getName());
                            // Categories whose lower-cased name contains "adult" or "xxx" ask for
                            // the PIN. The channel list below is built but stays hidden until the
                            // PIN matches.
                            if (categoryModel.getName().toLowerCase().contains("adult") || categoryModel.getName().toLowerCase().contains("xxx")){
                                // The PIN dialog opens with the channel list hidden; see
                                // showPinFirst.
                                showPinFirst(new PinDlg(this, wordModels.getOk() , wordModels.getCancel(), new PinDlg.DlgPinListener() {
                                    @Override
                                    public void OnYesClick(Dialog dlg, String pinCode) {
                                        if (pinCode.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                            dlg.dismiss();
                                            sharedPreferenceHelper.setSharedPreferenceChannelPos(0);
                                            releaseMediaPlayer();
                                            contentUri = "";
                                            channel_list.setVisibility(View.VISIBLE);
                                        } else {
                                            Toast.makeText(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void OnCancelClick(Dialog dlg, String pinCode) {
                                        dlg.cancel();
                                    }
                                }));
                            }

                            // category_pos becomes 3 for the lookups below, as in the Save button
                            // handler.
                            category_pos = 3;
                            if (MyApp.stalker.equals("1")){
                                pageCount = 1;
                                if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                    channels = full_datas.get(0).getChannels();
                                    load_recentview = true;
                                    fav_control_pos = 0;
                                    sortgroups.setText(wordModels.getRemove_Selected());
                                    edittext.setText(wordModels.getRemove_All());
                                    edittext.setVisibility(View.VISIBLE);
                                } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {

                                    load_recentview = false;

                                    Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());
                                    channels = full_datas.get(1).getChannels();
                                    if (sharedPreferenceHelper.getShowAllHide()){
                                        fav_control_pos = 3;
                                    } else {
                                        fav_control_pos = 2;
                                    }
                                    sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                    edittext.setVisibility(View.GONE);
                                } else {
                                    load_recentview = false;
                                    fav_control_pos = 0;
                                    sortgroups.setText(wordModels.getSORT_GROUPS());
                                    edittext.setText(wordModels.getEDIT_GROUPS());
                                    edittext.setVisibility(View.VISIBLE);
                                    channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),0,1,context);
                                    if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                        for (int i=0; i<2; i++){
                                            pageCount++;
                                            channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),pageCount,pageCount+1,context));
                                        }
                                    } else {
                                        // Integer division gives the extra pages: 100 items give 7
                                        // more requests.
                                        int extraPages = ((MyApp.live_categories_filter.get(category_pos-1).getTotalItems() / 14));
                                        for (int i=0; i<extraPages; i++){
                                            pageCount++;
                                            channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),pageCount,pageCount+1,context));
                                        }
                                    }
                                    Log.e("TAG", "onCreate: total_item ---  " + MyApp.live_categories.get(category_pos-1).getTotalItems());
                                }

                            } else {
                                for (int i = 0; i < full_datas.size(); i++) {
                                    if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                                        channels = full_datas.get(i).getChannels();
                                        Log.e("TAG", "onCreate: " + channels.toString());
                                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                            load_recentview = true;
                                            fav_control_pos = 0;
                                            sortgroups.setText(wordModels.getRemove_Selected());
                                            edittext.setText(wordModels.getRemove_All());
                                            edittext.setVisibility(View.VISIBLE);
                                        } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                            load_recentview = false;
                                            if (sharedPreferenceHelper.getShowAllHide()){
                                                fav_control_pos = 3;
                                            } else {
                                                fav_control_pos = 2;
                                            }
                                            sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                            edittext.setVisibility(View.GONE);
                                        } else {
                                            load_recentview = false;
                                            fav_control_pos = 0;
                                            sortgroups.setText(wordModels.getSORT_GROUPS());
                                            edittext.setText(wordModels.getEDIT_GROUPS());
                                            edittext.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    } else {
                                        channels = new ArrayList<>();
                                    }
                                }

                                // When the name search found nothing or an empty list, channels is
                                // taken by the kind of the entry at category_pos. Entry 0 holds
                                // recently viewed and entry 1 holds favorites, as the code uses
                                // them. "All" maps to MyApp.allChannels. Any other kind leaves
                                // channels unchanged, which may be empty.
                                if (channels==null || channels.size()==0){
                                    if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)){
                                        channels = full_datas.get(0).getChannels();
                                    } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                        channels = full_datas.get(1).getChannels();
                                    } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                        channels = MyApp.allChannels;
                                    }
                                }
                            }

                            // The non-stalker rewrite of position 1 to 0 and the forced first row
                            // apply here too.
                            if (!MyApp.stalker.equals("1")){
                                if (MyApp.live_categories_filter.size()<2){
                                    category_pos = 1;
                                    categoryListAdapter.selectItem(0);
                                }

                                if (category_pos==1) {
                                    category_pos=0;
                                }
                            }

                            // Only lists other than Recently Viewed and Favorites are sorted.
                            if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed) && !full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                                getChannelSort(channels);
                            }

                            if (channel_pos > channels.size() - 1) {
                                channel_pos = 0;
                            }
                            adapter = new MainListAdapter(this, channels);
                            channel_list.setAdapter(adapter);


                            // set selected channel as selected in adapter
                            for (int i = 0; i < channels.size(); i++) {
                                if (mStream_id != null) {
                                    if (mStream_id.equals(channels.get(i).getStream_id())) {
                                        adapter.selectItem(i);
                                        break;
                                    } else {
                                        adapter.selectItem(-1);
                                    }
                                }
                            }
                            // preview_pos follows channel_pos, while the cursor starts at row 0.
                            if (channels.size() != 0) {
                                preview_pos = channel_pos;
                                channel_list.requestFocus(0);
                                channel_list.setSelection(0);
                                channel_list.setItemChecked(0, true);
                            } else {
                                Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                            }

                            categoryListAdapter.selectItem(category_pos-1);
                            sharedPreferenceHelper.setSharedPreferencefocuspos(category_pos);

                            // Afterwards ControlFav resolves filter entry 2.
                            if (sharedPreferenceHelper.getShowAllHide()){
                                fav_control_pos = 4;
                            } else {
                                fav_control_pos = 3;
                            }
                            // The sort list's highlight is cleared.
                            lv_ManageGroup.setSelector(R.color.trans_parent);


                        }

                        break;

                    // A 0 is appended only to a number that is already started, so a channel
                    // number never begins with 0. As for digits 1 to 9, the bound rejects values
                    // above channels.size(), the last channel's number.
                    case KeyEvent.KEYCODE_0:
                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }

                            if (!key.isEmpty()) {
                                key += "0";
                                move_pos = Integer.parseInt(key);
                                if (move_pos > channels.size()) {
                                    num_txt.setText("");
                                    key = "";
                                    move_pos = 0;
                                    moveHandler.removeCallbacks(moveTicker);
                                } else {
                                    moveHandler.removeCallbacks(moveTicker);
                                    num_txt.setText(key);
                                    moveTimer();
                                }
                            }
                        }
                        break;
                    // Each digit extends the number and restarts the one-second entry timer. With
                    // 50 channels, typing 4 then 7 gives 47 and waits; typing 3 next gives 473,
                    // which clears the entry.
                    case KeyEvent.KEYCODE_1:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "1";
                            move_pos = Integer.parseInt(key);

                            if (move_pos > channels.size()) {
                                // reset move pos when it is bigger than number of channels
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }

                        }
                        break;
                    case KeyEvent.KEYCODE_2:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {

                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "2";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > channels.size()) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_3:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "3";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > channels.size()) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }

                        break;
                    case KeyEvent.KEYCODE_4:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "4";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > channels.size()) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }

                        break;
                    case KeyEvent.KEYCODE_5:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {


                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "5";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > channels.size()) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }

                        break;
                    case KeyEvent.KEYCODE_6:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "6";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > channels.size()) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_7:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "7";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > channels.size()) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_8:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "8";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > channels.size()) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }

                        break;
                    case KeyEvent.KEYCODE_9:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "9";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > channels.size()) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }

                        break;

                    // Menu, F1 and red open the portrait menu in full mode, focus Save while
                    // sorting, and focus the favourite action otherwise.
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_F1:
                    case KeyEvent.KEYCODE_PROG_RED:
                        if (is_full) {
                            menu_click_lyt.setVisibility(View.VISIBLE);
                            sub_track_title.requestFocus();
                        } else if (sort_lyt.getVisibility() == View.VISIBLE) {
                            textepg.setFocusable(true);
                            textepg.requestFocus();
                        } else {
                            favtext.requestFocus();
                        }
                        break;
                    // Back closes one layer per press, in this order: portrait menu, brightness
                    // overlay, edit-groups and sort lists, hide list, info overlay, full mode or
                    // track panel, catch-up; only then does it leave the screen.
                    case KeyEvent.KEYCODE_BACK:

                        // Back on the portrait menu closes only the menu.
                        if (menu_click_lyt.getVisibility() == View.VISIBLE) {
                            menu_click_lyt.setVisibility(View.GONE);
                            return false;
                        }
                        // Back on the brightness overlay closes it without saving the level; the
                        // centre key saves it.
                        if (brightness_overlay.getVisibility() == View.VISIBLE) {
                            brightness_overlay.setVisibility(View.GONE);
                            return false;
                        }
                        // Leaving edit-groups is refused when every category but one is hidden in
                        // the stored list. Otherwise the actions show again and handling continues
                        // with the next checks.
                        if (is_editgroup) {
                            hiddenIds =sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                            if (hiddenIds.size() == MyApp.live_categories_filter.size()-1) {
                                Toast.makeText(context, "To Save Please check at least one category", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            sortgroups.setVisibility(View.VISIBLE);
                            edittext.setVisibility(View.VISIBLE);
                            favtext.setVisibility(View.VISIBLE);
                            textepg.setVisibility(View.VISIBLE);

                            textback.setText(wordModels.getBack());
                            textmenuoption.setVisibility(View.VISIBLE);
                            is_editgroup = false;
                        }
                        // Back while sorting closes the sort list without saving the order.
                        if (sort_lyt.getVisibility() == View.VISIBLE) {

                            sort_lyt.setVisibility(View.GONE);
                            category_menu.setVisibility(View.VISIBLE);
                            channel_list.setVisibility(View.VISIBLE);
                            text_groups.setVisibility(View.VISIBLE);
                            text_cat_name.setVisibility(View.VISIBLE);
                            btn_search.setVisibility(View.VISIBLE);
                            btn_menu.setVisibility(View.VISIBLE);
                            btn_playlist.setVisibility(View.VISIBLE);
                            btn_settings.setVisibility(View.VISIBLE);
                            time_label.setVisibility(View.VISIBLE);
                            sortgroups.setVisibility(View.VISIBLE);
                            edittext.setVisibility(View.VISIBLE);
                            favtext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                            doteepg.setVisibility(View.VISIBLE);
                            doteback.setVisibility(View.VISIBLE);
                            dotservice.setVisibility(View.VISIBLE);

                            textepg.setText(wordModels.getEPG());
                            textepg.setFocusable(true);
                            textmenuoption.setVisibility(View.VISIBLE);
                            return false;
                        }
                        // Leaving the hide list saves it, unless every category but one is hidden.
                        if (category_list.getVisibility() == View.VISIBLE) {
                            if (hiddenIds.size() == MyApp.live_categories_filter.size()-1) {
                                Toast.makeText(context, "To Save Please check at least one category", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            sortgroups.setVisibility(View.VISIBLE);
                            edittext.setVisibility(View.VISIBLE);
                            favtext.setVisibility(View.VISIBLE);
                            textepg.setVisibility(View.VISIBLE);
                            textmenuoption.setVisibility(View.VISIBLE);

                            textback.setText(wordModels.getBack());
                            is_editgroup = false;

                            dotfavtext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                            doteepg.setVisibility(View.VISIBLE);
                            doteback.setVisibility(View.VISIBLE);
                            dotservice.setVisibility(View.VISIBLE);

                            // unchecked categories are stored as hidden
                            hiddenIds = new ArrayList<>();
                            // Unchecked rows become hidden ids, including row 0's "2000" when it
                            // is unchecked.
                            for (int i = 0; i < checkedItems.length; i++) {
                                boolean checked = checkedItems[i];

                                if (!checked) {
                                    hiddenIds.add(category_ids[i]);

                                }
                            }
                            // The stored ids are read back to rebuild the filter, and the new
                            // filter's order is stored as JSON.
                            sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(hiddenIds);
                            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
                            categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
                            category_menu.setAdapter(categoryListAdapter);

                            List<CategoryModel> sortlist = MyApp.live_categories_filter;
                            String sortjson = new Gson().toJson(sortlist);
                            SharedPreferences sortPrefs = getSharedPreferences(MyApp.playlist_id+"_live_sortcategory_playlist", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sortPrefs.edit();
                            edit.putString("live_sortcategory" , sortjson);
                            edit.commit();

                            categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
                            categoryListAdapter.notifyDataSetChanged();
                            category_list.setVisibility(View.GONE);
                            category_menu.setVisibility(View.VISIBLE);
                            // With only two categories left, the first row is selected and its
                            // channels are loaded; otherwise the view moves to filter entry 2 and
                            // loads its channels.
                            if (MyApp.live_categories_filter.size() == 2) {
                                sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(1);
                                category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
                                category_menu.performClick();
                                categoryListAdapter.selectItem(category_pos-1);
                                if (!MyApp.stalker.equals("1")) {
                                    if (MyApp.live_categories_filter.size()<2){
                                        category_pos = 1;
                                        categoryListAdapter.selectItem(0);
                                    }

                                    if (category_pos==1) {
                                        category_pos=0;
                                        text_cat_name.setText(MyApp.live_categories_filter.get(0).getName());
                                    } else {
                                        text_cat_name.setText(MyApp.live_categories_filter.get(category_pos-1).getName());
                                    }

                                    for (int i = 0; i < full_datas.size(); i++) {
                                        // The name compared is that of full_datas at category_pos,
                                        // so the loop stops at the first entry with that name.
                                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(full_datas.get(category_pos).getCategory_name())) {
                                            channels = full_datas.get(i).getChannels();
                                            Log.e("TAG", "onCreate: " + channels.toString());
                                            if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                                load_recentview = true;
                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getRemove_Selected());
                                                edittext.setText(wordModels.getRemove_All());
                                                edittext.setVisibility(View.VISIBLE);
                                            } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                                load_recentview = false;
                                                if (sharedPreferenceHelper.getShowAllHide()){
                                                    fav_control_pos = 3;
                                                } else {
                                                    fav_control_pos = 2;
                                                }
                                                sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                                edittext.setVisibility(View.GONE);
                                            } else {
                                                load_recentview = false;
                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getSORT_GROUPS());
                                                edittext.setText(wordModels.getEDIT_GROUPS());
                                                edittext.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        } else {
                                            channels = new ArrayList<>();
                                        }
                                    }

                                } else {
                                    if (full_datas.get(category_pos).getCategory_id().equalsIgnoreCase("All")){
                                        if (sharedPreferenceHelper.getall_live_channel().equals("No")){

                                            channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories.get(2),0,1,context);
                                            Log.e("TAG", "onCreate: ######### Channels ######### " +channels.toString());
                                            for (int i=0; i<2; i++){
                                                pageCount++;
                                                channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories.get(2),pageCount,pageCount+1,context));
                                            }
                                            text_cat_name.setText("All");
                                        }
                                    } else {
                                        if (sharedPreferenceHelper.getall_live_channel().equals("No")){
                                            channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),0,1,context);
                                            int extraPages = ((MyApp.live_categories_filter.get(category_pos-1).getTotalItems() / 14));
                                            for (int i=0; i<extraPages; i++){
                                                pageCount++;
                                                channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),pageCount,pageCount+1,context));
                                            }
                                            if (category_pos==1) {
                                                category_pos=0;
                                                text_cat_name.setText(MyApp.live_categories_filter.get(0).getName());
                                            } else {
                                                text_cat_name.setText(MyApp.live_categories_filter.get(category_pos-1).getName());
                                            }
                                        } else {
                                            channels = full_datas.get(category_pos).getChannels();
                                            if (MyApp.live_categories_filter.size()<2){
                                                category_pos = 1;
                                                categoryListAdapter.selectItem(0);
                                            }

                                            if (category_pos==1) {
                                                category_pos=0;
                                                text_cat_name.setText(MyApp.live_categories_filter.get(0).getName());
                                                if (MyApp.stalker.equals("1")) {
                                                    channels = full_datas.get(category_pos).getChannels();
                                                }
                                            } else {
                                                text_cat_name.setText(MyApp.live_categories_filter.get(category_pos-1).getName());
                                            }
                                        }
                                    }
                                }
                                if (channels==null || channels.size()==0){
                                    if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)){
                                        channels = full_datas.get(0).getChannels();
                                    } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                        channels = full_datas.get(1).getChannels();
                                    }
                                }
                                if (channel_pos > channels.size() - 1) {
                                    channel_pos = 0;
                                }
                                adapter = new MainListAdapter(this, channels);
                                channel_list.setAdapter(adapter);
                            } else {
                                // Moves to filter entry 2 and loads it, as the sort save does.
                                categoryModel = MyApp.live_categories_filter.get(2);
                                category_pos = 2;
                                text_cat_name.setText(MyApp.live_categories_filter.get(2).getName());
                                Log.e("TAG", "onCreate: MyApp.fullModels_filter ### " +MyApp.fullModels_filter.size());
                                Log.e("TAG", "onCreate: fullModels ### " +MyApp.fullModels.size());
                                if (!MyApp.stalker.equals("1")) {
                                    if (category_pos != 1 && category_pos != 2) {
                                        if (MyApp.fullModels_filter.get(category_pos).getChannels().size() == 0) {
                                            Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                                sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);

                                Log.e("TAG", "onCreate: category name ==== " +categoryModel.getName());
                                if (categoryModel.getName().toLowerCase().contains("adult") || categoryModel.getName().toLowerCase().contains("xxx")){
                                    showPinFirst(new PinDlg(this, wordModels.getOk() , wordModels.getCancel(), new PinDlg.DlgPinListener() {
                                        @Override
                                        public void OnYesClick(Dialog dlg, String pinCode) {
                                            if (pinCode.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                                dlg.dismiss();
                                                sharedPreferenceHelper.setSharedPreferenceChannelPos(0);
                                                releaseMediaPlayer();
                                                contentUri = "";
                                                channel_list.setVisibility(View.VISIBLE);
                                            } else {
                                                Toast.makeText(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void OnCancelClick(Dialog dlg, String pinCode) {
                                            dlg.cancel();
                                        }
                                    }));
                                }

                                // category_pos becomes 3 for the lookups below.
                                category_pos = 3;
                                if (!MyApp.stalker.equals("1")) {
                                    for (int i = 0; i < full_datas.size(); i++) {
                                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                                            channels = full_datas.get(i).getChannels();
                                            Log.e("TAG", "onCreate: " + channels.toString());
                                            if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                                load_recentview = true;
                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getRemove_Selected());
                                                edittext.setText(wordModels.getRemove_All());
                                                edittext.setVisibility(View.VISIBLE);
                                            } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                                load_recentview = false;
                                                if (sharedPreferenceHelper.getShowAllHide()){
                                                    fav_control_pos = 3;
                                                } else {
                                                    fav_control_pos = 2;
                                                }
                                                sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                                edittext.setVisibility(View.GONE);
                                            } else {
                                                load_recentview = false;
                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getSORT_GROUPS());
                                                edittext.setText(wordModels.getEDIT_GROUPS());
                                                edittext.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        } else {
                                            channels = new ArrayList<>();
                                        }
                                    }

                                    if (channels==null || channels.size()==0){
                                        if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)){
                                            channels = full_datas.get(0).getChannels();
                                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                            channels = full_datas.get(1).getChannels();
                                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                            channels = MyApp.allChannels;
                                        }
                                    }
                                } else {
                                    pageCount = 1;
                                    if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                        channels = full_datas.get(0).getChannels();
                                        load_recentview = true;
                                        fav_control_pos = 0;
                                        sortgroups.setText(wordModels.getRemove_Selected());
                                        edittext.setText(wordModels.getRemove_All());
                                        edittext.setVisibility(View.VISIBLE);
                                    } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {

                                        load_recentview = false;

                                        Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());
                                        channels = full_datas.get(1).getChannels();
                                        if (sharedPreferenceHelper.getShowAllHide()){
                                            fav_control_pos = 3;
                                        } else {
                                            fav_control_pos = 2;
                                        }
                                        sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                        edittext.setVisibility(View.GONE);
                                    } else {
                                        load_recentview = false;
                                        fav_control_pos = 0;
                                        sortgroups.setText(wordModels.getSORT_GROUPS());
                                        edittext.setText(wordModels.getEDIT_GROUPS());
                                        edittext.setVisibility(View.VISIBLE);
                                        channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),0,1,context);
                                        if (MyApp.live_categories_filter.get(category_pos-1).getName().equalsIgnoreCase("All")) {
                                            for (int i=0; i<2; i++){
                                                pageCount++;
                                                channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),pageCount,pageCount+1,context));
                                            }
                                        } else {
                                            int extraPages = ((MyApp.live_categories_filter.get(category_pos-1).getTotalItems() / 14));
                                            for (int i=0; i<extraPages; i++){
                                                pageCount++;
                                                channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),pageCount,pageCount+1,context));
                                            }
                                        }
                                        Log.e("TAG", "onCreate: total_item ---  " + MyApp.live_categories.get(category_pos-1).getTotalItems());
                                    }
                                }

                                if (!MyApp.stalker.equals("1")){
                                    if (MyApp.live_categories_filter.size()<2){
                                        category_pos = 1;
                                        categoryListAdapter.selectItem(0);
                                    }

                                    if (category_pos==1) {
                                        category_pos=0;
                                    }
                                }

                                if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed) && !full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                                    getChannelSort(channels);
                                }

                                if (channel_pos > channels.size() - 1) {
                                    channel_pos = 0;
                                }
                                adapter = new MainListAdapter(this, channels);
                                channel_list.setAdapter(adapter);


                                // set selected channel as selected in adapter
                                for (int i = 0; i < channels.size(); i++) {
                                    if (mStream_id != null) {
                                        if (mStream_id.equals(channels.get(i).getStream_id())) {
                                            adapter.selectItem(i);
                                            break;
                                        } else {
                                            adapter.selectItem(-1);
                                        }
                                    }
                                }
                                if (channels.size() != 0) {
                                    preview_pos = channel_pos;
                                    channel_list.requestFocus(0);
                                    channel_list.setSelection(0);
                                    channel_list.setItemChecked(0, true);
                                } else {
                                    Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                                }

                                categoryListAdapter.selectItem(category_pos-1);
                                sharedPreferenceHelper.setSharedPreferencefocuspos(category_pos);
                            }
                            // ControlFav will resolve filter entry 2 after this.
                            if (sharedPreferenceHelper.getShowAllHide()){
                                fav_control_pos = 4;
                            } else {
                                fav_control_pos = 3;
                            }
                            return false;
                        }
                        // Back on the info overlay only hides it.
                        if (info_overlay.getVisibility() == View.VISIBLE) {
                            info_overlay.setVisibility(View.GONE);
                            return false;
                        }
                        // In full mode back first closes the track panel, then returns to the
                        // split layout.
                        if (is_full) {
                            if (subtitles_lyt.getVisibility() == View.VISIBLE) {
                                subtitles_lyt.setVisibility(View.GONE);
                                return false;
                            }
                            is_full = false;
                            ly_surface.setVisibility(View.VISIBLE);
                            setFull();
                            return false;
                        }
                        // Back in catch-up restores the channel list, saves the previewed row and
                        // tunes it again through PlayTimer.
                        if (is_catch) {

                            is_catch = false;
                            btn_catch.setVisibility(View.GONE);
                            btn_fav.setVisibility(View.GONE);
                            ly_program.setVisibility(View.GONE);
                            firstTitle.setVisibility(View.VISIBLE);
                            thirdTitle.setVisibility(View.VISIBLE);
                            thirdTime.setVisibility(View.VISIBLE);
                            fourthTime.setVisibility(View.VISIBLE);
                            fourthTitle.setVisibility(View.VISIBLE);
                            channel_list.setAdapter(adapter);
                            sharedPreferenceHelper.setSharedPreferenceChannelPos(preview_pos);
                            channel_list.requestFocus();
                            channel_list.setSelection(preview_pos);
                            channel_list.setItemChecked(preview_pos, true);
                            releaseMediaPlayer();
                            playHandler.removeCallbacks(playTicker);
                            PlayTimer();
                            return false;
                        }

                        // With nothing left to close, back stops playback and leaves with result
                        // code 1 and the "blue" extra.
                        releaseMediaPlayer();

                        Intent output = new Intent();
                        output.putExtra("blue", "not blue");
                        setResult(1, output);
                        finish();

                        break;
                }
            }
        }
        // Keys not stopped above reach the focused view, so the list also moves on up, down and
        // page keys.
        return super.dispatchKeyEvent(event);
    }

  /**
   * Steps the channel cursor by no positions and wraps at both ends. Going forward, a move that
   * would land past the last index resets to 0, so with 10 channels at position 7, no = 2 gives 9
   * and no = 3 gives 0. Going back, a move that would land below 0 jumps to the last index.
   */
  private void jumpChannel(int no) {

        if (no > 0) {

            if ((channel_pos + no < channels.size())) {
                channel_pos += no;
            } else {
                channel_pos = 0;
            }
        } else {

            if (channel_pos + no >= 0) {
                channel_pos += no;
            } else {
                channel_pos = channels.size() - 1;
            }
        }

        channel_list.setItemsCanFocus(true);
        channel_list.requestFocus();
        channel_list.setSelection(channel_pos);
        channel_list.smoothScrollToPosition(channel_pos);
        channel_list.setItemChecked(channel_pos, true);
        // The guide rows follow the new row; the channel is not tuned here.
        showEpg(channels.get(channel_pos));

    }

    /**
     * One second per tick; moveTimer acts on the tick that finds moveTime at 1.
     */
    private void moveNextTicker() {
        moveTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        moveHandler.postAtTime(moveTicker, next);
    }

    /**
     * Acts on the typed number about one second after the last digit. The number counts from 1, so
     * 12 picks row 11, which is then selected, shown in the guide and tuned through PlayTimer.
     */
    private void moveTimer() {
        moveTime = 2;
        moveTicker = () -> {
            if (moveTime == 1) {
                // move_pos is the typed channel number counted from 1, so channel index move_pos -
                // 1 is chosen; the last channel's number selects the last index.
                for (int i = 0; i < channels.size(); i++) {
                    if (i == move_pos - 1) {
                        sel_model = channels.get(move_pos - 1);
                        channel_pos = move_pos - 1;
                        sharedPreferenceHelper.setSharedPreferenceChannelPos(channel_pos);
                        break;
                    }
                }

                // A number with no matching row clears the entry and shows the "no channels"
                // message.
                if (sel_model == null) {
                    key = "";
                    num_txt.setText("");
                    num_txt.setVisibility(View.GONE);
                    Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                    return;
                }
                key = "";
                num_txt.setText("");
                num_txt.setVisibility(View.GONE);
                mStream_id = sel_model.getStream_id();
                preview_pos = channel_pos;
                channel_list.requestFocus();
                channel_list.setItemChecked(channel_pos, true);
                channel_list.setSelection(channel_pos);
                adapter.selectItem(channel_pos);
                // The guide rows show the chosen channel before it is tuned.
                showEpg(channels.get(channel_pos));
                releaseMediaPlayer();
                playHandler.removeCallbacks(playTicker);
                PlayTimer();
                removeHandler.removeCallbacks(mTicker);
                // In full mode the info overlay shows the new channel and its countdown starts.
                if (is_full) {
                    showInfoDlg();
                    listTimer();
                }
            } else {
                moveNextTicker();
            }
        };
        moveTicker.run();
    }

    /**
     * Moves the preview one row down in full mode, stopping at the last row, and shows its guide
     * and info overlay. It does not tune; for the D-pad the key-up handler does that through
     * PlayTimer.
     */
    private void nextChannel() {
        if (is_full && !is_catch) {
            if (MyApp.stalker.equals("1")) {
                // Stalker lists are loaded in pages. When the preview reaches exactly ten rows
                // before the end and not all pages are loaded, two more pages are fetched on a
                // background thread and appended on the UI thread. The test is ==, so skipping
                // over that row does not trigger a load.
                if (preview_pos == channels.size() - 10 && !MyApp.all_load_success) {
                    List<EPGChannel> list = channels;
                    CategoryModel category = MyApp.live_categories_filter.get(category_pos - 1);
                    new Thread(() -> {
                        for (int i = 0; i < 2; i++) {
                            pageCount++;
                            List<EPGChannel> streams = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), category, pageCount, pageCount + 1, context);
                            if (!streams.isEmpty()) {
                                runOnUiThread(() -> {
                                    list.addAll(streams);
                                    adapter.notifyDataSetChanged();
                                });
                            }
                        }
                    }).start();
                }
                // The adapter redraws whether or not new pages were requested.
                adapter.notifyDataSetChanged();
            }

            // The preview stops at the last row instead of wrapping.
            if (preview_pos < channels.size() - 1) {
                preview_pos++;
            }
            channel_pos = preview_pos;
            channel_list.requestFocus();
            channel_list.setItemChecked(preview_pos, true);
            channel_list.setSelection(preview_pos);
            adapter.selectItem(preview_pos);
            playHandler.removeCallbacks(playTicker);
            showEpg(channels.get(preview_pos));
            removeHandler.removeCallbacks(mTicker);
            showInfoDlg();
            listTimer();
        }
    }

    /**
     * Moves the preview one row up in full mode, stopping at row 0. The old stream stops at once;
     * as with nextChannel, tuning follows on key-up.
     */
    private void previousChannel() {
        if (is_full && !is_catch) {
            releaseMediaPlayer();
            if (preview_pos > 0) {
                preview_pos--;
            }
            channel_pos = preview_pos;
            channel_list.requestFocus();
            channel_list.setItemChecked(preview_pos, true);
            channel_list.setSelection(preview_pos);
            adapter.selectItem(preview_pos);
            releaseMediaPlayer();
            playHandler.removeCallbacks(playTicker);
            showEpg(channels.get(preview_pos));
            removeHandler.removeCallbacks(mTicker);
            showInfoDlg();
            listTimer();
        }
    }

    /**
     * Fills the track panel with audio labels and preselects the saved row; subtitle false sends
     * clicks to the audio renderer.
     */
    private void showAudioTracksList() {
        if (MyApp.exoplayer_on) {
            subtitle = false;
            text_title.setText(R.string.audio_track);
            subtitles_lyt.setVisibility(View.VISIBLE);
            subadapter = new SubAudioAdapter(context, audioList, audiotrack_lang);
            sublist.setAdapter(subadapter);
            final SharedPreferences preferences2 = getSharedPreferences("PREF_AUDIO_TRACK", MODE_PRIVATE);
            int pos = preferences2.getInt(getString(R.string.audio_track), 0);
            Log.e("TAG", "showSubTracksList: pos select = " + pos);
            sublist.requestFocus();
            sublist.setSelection(pos);
        }
    }

    /**
     * Same for subtitles; subtitle true sends clicks to the text renderer.
     */
    private void showSubTracksList() {

        if (MyApp.exoplayer_on) {
            subtitle = true;
            text_title.setText(R.string.subtitle);
            subtitles_lyt.setVisibility(View.VISIBLE);
            subTitlesAdapter = new SubTitlesAdapter(context, subtitlesList, subtitles_lang);
            sublist.setAdapter(subTitlesAdapter);
            final SharedPreferences preferences = getSharedPreferences("PREF_SUB_TRACK", MODE_PRIVATE);
            int pos = preferences.getInt(getString(R.string.subtitle), 0);
            Log.e("TAG", "showSubTracksList: pos select = " + pos);
            sublist.requestFocus();
            sublist.setSelection(pos);
        }
    }

    /**
     * Plays the URL returned for a Stalker channel. An empty URL falls back to the channel's
     * direct source, its second space-separated part, so "a b" plays "b".
     */
    public void asyncTune(EPGChannel ch, String play_url) {
        Log.e("TAG", "asyncTune: play_url = " + play_url);
        if (play_url.isEmpty()) {
            replaceurl = showmodel.getDirect_source().split(" ")[1];
            releaseMediaPlayer();
            playVideo(replaceurl);
        } else {
            releaseMediaPlayer();
            // The URL is kept in stream_url so setLogPlayTask can play it again if no player is
            // running after the log.
            stream_url = play_url;
            playVideo(stream_url);
            try {
                // The play log is sent in the background; once it finishes, onPostExecute plays
                // stream_url only when no player is running it.
                new setLogPlayTask().execute(Long.valueOf(ch.getStream_id()), Long.valueOf(StalkerConstants.tvplay_linkid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds one catch-up day from the "f_human", "f_mysql" and "today" fields.
     */
    public void addDayOfWeek(JSONObject jsonObject, List<CatchupModel> arlData) throws JSONException {
        CatchupModel model = new CatchupModel();
        model.f_human = (jsonObject.getString("f_human"));
        model.f_mysql = (jsonObject.getString("f_mysql"));
        model.today = (jsonObject.getInt("today"));
        arlData.add(model);
    }

    /**
     * Reads the day array "js" into models; the activity argument must be a LiveActivity.
     */
    public static List<CatchupModel> DayOfWeekFromJSON(JSONObject jsonObject, Object activity) throws JSONException {
        Log.e("TAG", "DayOfWeekFromJSON: JSON " + jsonObject.toString());
        List<CatchupModel> arlData = new ArrayList<>();
        LiveActivity liveActivity = (LiveActivity) activity;
        JSONArray js = jsonObject.getJSONArray("js");
        for (int j = 0; j < js.length(); j++) {
            liveActivity.addDayOfWeek(js.getJSONObject(j), arlData);
        }
        return arlData;
    }

    /**
     * Fetches a Stalker short EPG off the UI thread and shows it on the UI thread.
     */
    class FetchShortEpgRunnable implements Runnable {

        LiveActivity context;
        CatchupModel epg;
        String cmd;
        EPGChannel ch;

        /**
         * url carries the channel's stream id, which is sent as the EPG command.
         */
        public FetchShortEpgRunnable(LiveActivity activity, String url, EPGChannel mChannel) {
            context = activity;
            cmd = url;
            ch = mChannel;
        }

        @Override
        public void run() {
            try {
                // A null result shows a "No Epg Data Found." title instead of the rows.
                epg = StalkerProtocol.getShortEpg(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd);
                if (epg != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            printEpgDataStalker(epg.getPrograms(), ch.getName());
                        }
                    });
                } else {
                    // views may only be touched on the UI thread
                    context.runOnUiThread(() -> firstTitle_info.setText("No Epg Data Found."));
                }
            } catch (Exception e) {
                Log.e("TAG", "run: #### FetchShortEpgRunnable #### " + e.getMessage());
            }
        }
    }

    /**
     * Fills up to four programme rows, in both the list panel and the info overlay. Rows beyond
     * the data are cleared, so no row keeps the previous channel's programme.
     */
    private void printEpgDataStalker(Vector<CatchupModel.Program> epgData, String name) {
        try {
            Log.e("TAG", "run: #### Short_epg ### " + epgData.toString());
            txt_channel_name.setText(name);
            if (epgData.size() > 0) {
                firstTime.setText(epgData.get(0).t_time + " ~ " + epgData.get(0).t_time_to);
                firstTime_info.setText(epgData.get(0).t_time + " ~ " + epgData.get(0).t_time_to);
                firstTitle.setText(epgData.get(0).name);
                firstTitle_info.setText(epgData.get(0).name);

                if (epgData.size() > 1) {
                    secondTime.setText(epgData.get(1).t_time + " ~ " + epgData.get(1).t_time_to);
                    secondTime_info.setText(epgData.get(1).t_time + " ~ " + epgData.get(1).t_time_to);
                    secondTitle.setText(epgData.get(1).name);
                    secondTitle_info.setText(epgData.get(1).name);
                } else {
                    secondTime.setText("");
                    secondTime_info.setText("");
                    secondTitle.setText("");
                    secondTitle_info.setText("");
                }

                if (epgData.size() > 2) {
                    thirdTime.setText(epgData.get(2).t_time + " ~ " + epgData.get(2).t_time_to);
                    thirdTime_info.setText(epgData.get(2).t_time + " ~ " + epgData.get(2).t_time_to);
                    thirdTitle.setText(epgData.get(2).name);
                    thirdTitle_info.setText(epgData.get(2).name);
                } else {
                    thirdTime.setText("");
                    thirdTime_info.setText("");
                    thirdTitle.setText("");
                    thirdTitle_info.setText("");
                }

                if (epgData.size() > 3) {
                    fourthTime.setText(epgData.get(3).t_time + " ~ " + epgData.get(3).t_time_to);
                    fourthTime_info.setText(epgData.get(3).t_time + " ~ " + epgData.get(3).t_time_to);
                    fourthTitle.setText(epgData.get(3).name);
                    fourthTitle_info.setText(epgData.get(3).name);
                } else {
                    fourthTime.setText("");
                    fourthTime_info.setText("");
                    fourthTitle.setText("");
                    fourthTitle_info.setText("");
                }
            } else {
                firstTime.setText("");
                firstTime_info.setText("");
                firstTitle_info.setText("");
                firstTitle.setText("");

                secondTime.setText("");
                secondTime_info.setText("");
                secondTitle.setText("");
                secondTitle_info.setText("");

                thirdTime.setText("");
                thirdTime_info.setText("");
                thirdTitle.setText("");
                thirdTitle_info.setText("");

                fourthTime.setText("");
                fourthTime_info.setText("");
                fourthTitle.setText("");
                fourthTitle_info.setText("");

            }

        } catch (Exception e) {
            Log.e("TAG", "run: #### FetchShortEpgRunnable #### " + e.getMessage());
        }
    }

    /**
     * brightness_alpha is read from the stored brightness string, and an empty value means 0. The progress value
     * has no such check, so an empty or non-numeric progress string throws.
     */
    public void showBrightnessDlg() {
        if (sharedPreferenceHelper.getBrightness().isEmpty()) {
            brightness_alpha = 0;
        } else {
            brightness_alpha = Integer.parseInt(sharedPreferenceHelper.getBrightness());
        }
        seekbar_brightness.setProgress(Integer.parseInt(sharedPreferenceHelper.getBrightness_progress()));
        txt_percentage.setText(sharedPreferenceHelper.getBrightness_progress() + "%");
        brightness_overlay.setVisibility(View.VISIBLE);
        seekbar_brightness.requestFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Sends the Stalker play log in the background, then plays stream_url when no player is
     * running.
     */
    public class setLogPlayTask extends AsyncTask<Long, String, String> {

        @Override
        public String doInBackground(Long... ids) {


            try {

                // The first id is the channel's stream id and the second the play link id, both
                // narrowed to int.
                StalkerProtocol.setTvPlayLog(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), ids[0].intValue(), ids[1].intValue());

            } catch (
                    Exception e) {
                e.printStackTrace();
            }


            return "";
        }


        @Override
        protected void onPostExecute(String str) {

            super.onPostExecute(str);
            try {
                // stop leaves a player in the idle state, so a stopped or missing player triggers
                // playback again.
                if (simpleExoPlayer == null || simpleExoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                    playVideo(stream_url);
                }
            } catch (Exception e2) {
                Log.e("Player Exception", "onItemclick: " + e2.getMessage());
            }

        }
    }

    /**
     * Moves the armed row up or down while the sort list is open, by swapping it with its
     * neighbour in the list being sorted.
     */
    class lvKeyClick implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                default:
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (movegroups) {
                        if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                            // Acts on key down only, and returning true keeps the list from also
                            // moving its selection.
                            if (movedownitem && event.getAction() == KeyEvent.ACTION_DOWN) {
                                ListView listView = (ListView) v;
                                if (listView.getSelectedView() != null) {
                                    int current_pos = listView.getSelectedItemPosition();
                                    if (current_pos > 0) {
                                        Collections.swap(channels, current_pos, current_pos - 1);
                                        EditServiceOption(current_pos - 1);
                                    }
                                }
                                return true;
                            }
                        } else {
                            if (movedownitem && event.getAction() == KeyEvent.ACTION_DOWN) {
                                ListView listView = (ListView) v;
                                if (listView.getSelectedView() != null) {

                                    int current_pos = listView.getSelectedItemPosition();
                                    // In category sorting rows 0 to 3 cannot move up, so the fixed
                                    // first rows keep their places.
                                    if (current_pos > 3) {
                                        Collections.swap(MyApp.live_categories_filter, current_pos, current_pos - 1);
                                        EditServiceOption(current_pos - 1);
                                    }
                                }
                                return true;
                            }
                        }
                    }
                    // an unhandled up key falls through to the down handling
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (movegroups) {
                        if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                            if (movedownitem && event.getAction() == KeyEvent.ACTION_DOWN) {
                                // count ends as the number of channels, so the swap needs a row
                                // below the current one.
                                int count = 0;
                                for (EPGChannel channel : channels) {
                                    count++;
                                }
                                ListView listView = (ListView) v;
                                if (listView.getSelectedView() != null) {
                                    int current_pos = listView.getSelectedItemPosition();
                                    if (current_pos < listView.getCount()) {
                                        if (count > current_pos + 1) {
                                            Collections.swap(channels, current_pos, current_pos + 1);
                                            EditServiceOption(current_pos + 1);
                                        }
                                    }
                                }
                                return true;
                            }
                        } else {
                            if (movedownitem && event.getAction() == KeyEvent.ACTION_DOWN) {

                                // count ends as the number of filtered categories.
                                int count = 0;
                                for (CategoryModel categoryModel : MyApp.live_categories_filter) {
                                    count++;
                                }
                                ListView listView = (ListView) v;
                                if (listView.getSelectedView() != null) {
                                    int current_pos = listView.getSelectedItemPosition();
                                    if (current_pos < listView.getCount()) {
                                        if (count > current_pos + 1) {
                                            Collections.swap(MyApp.live_categories_filter, current_pos, current_pos + 1);
                                            EditServiceOption(current_pos + 1);
                                        }
                                    }
                                }
                                return true;
                            }
                        }
                    }

                    break;
            }
            return false;
        }
    }

    /**
     * Builds a temporary stream URL off the UI thread. Up to three tries are made while the result
     * is empty, and if the server answered 403 the whole attempt is repeated once more with a new
     * token (handshake and profile). The result, which may still be empty, goes to asyncTune on the
     * UI thread.
     */
    class AsyncTuneRunnable implements Runnable {

        String streamUrl;
        LiveActivity context;
        String cmd;
        EPGChannel ch;

        public AsyncTuneRunnable(LiveActivity activity, String url, EPGChannel mChannel) {
            context = activity;
            cmd = url;
            ch = mChannel;
        }

        @Override
        public void run() {
            // Each attempt resets streamUrl and asks the server again.
            streamUrl = "";
            int times = 0;
            do {
                boolean again = false;
                streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd, ch.getStream_id());
                Log.e("TAG", "run: #### StreamURL ####" + streamUrl);

                urlRetry = 1;
                while (streamUrl.isEmpty()) {
                    streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd, ch.getStream_id());
                    if (urlRetry > 1) {
                        break;
                    }
                    urlRetry++;
                }

                // The last error code of the protocol helper decides whether to renew the token
                // and try once more.
                if (StalkerProtocol.getLastError() == HttpURLConnection.HTTP_FORBIDDEN) {
                    if (times < 1) {
                        times = times + 1;
                        again = true;
                        StalkerThread.setAuth(StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost()));
                        StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), context);
                    }
                }

                // Without a renewal the loop ends after one attempt.
                if (!again) {
                    break;
                }

            } while (true);
            // The result goes to asyncTune on the UI thread even when it is empty.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.asyncTune(ch, streamUrl);
                }
            });
        }
    }

    /**
     * Loads the week of catch-up days once, taking today's date command, then requests the EPG
     * table for that day and page.
     */
    class FetchEpgRunnable implements Runnable {

        LiveActivity context;
        String cmd, page;
        EPGChannel ch;

        public FetchEpgRunnable(LiveActivity activity, String url, EPGChannel mChannel, String mpage) {
            // The page defaults to "0" when none is given.
            page = "0";
            context = activity;
            cmd = url;
            ch = mChannel;
            if (mpage != null) {
                page = mpage;
            }
        }

        @Override
        public void run() {

            // days is loaded only while it is still null.
            if (days == null) {
                List<CatchupModel> liveEpgDays = StalkerProtocol.getEpgOfWeek(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), context);
                Log.e("TAG", "run: epgofweek--" + liveEpgDays);
                if (liveEpgDays != null) {
                    days = new Vector<>();
                    for (int i = 0; i < liveEpgDays.size(); i++) {
                        CatchupModel day = liveEpgDays.get(i);
                        // Today's entry supplies the date command, currentDay and todayDatePos.
                        if (day.today == 1) {
                            cmd = day.f_mysql;
                            currentDay = cmd;
                            todayDatePos = i;
                        }
                        days.add(day);
                    }
                    Log.e("TAG", "run: DayList = " + days.toString());
                }

            }

            Log.e("TAG", "run: CMD " + cmd);
            Log.e("TAG", "run: Epg_table = " + StalkerProtocol.getEpgTable(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), ch.getStream_id() + "", cmd, page).toString());

        }
    }

    /**
     * Fetches the short EPG URL with OkHttp off the UI thread, then parses and shows it on the UI
     * thread.
     */
    class liveEpgAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A new client per request; the call runs synchronously inside doInBackground.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(strings[0]).build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null body from an I/O error, or the error marker, leaves the current rows.
            if (s != null && !s.contains("null_error_response")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("epg_listings");
                     // A fresh list replaces the earlier one only once every listing is read, so
                     // a response that fails midway keeps the shown listings.
                     List<EPGEvent> listings = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject listing = jsonArray.getJSONObject(i);
                        EPGEvent epgModel = new EPGEvent();
                        epgModel.setId(listing.getString("id")) ;
                        epgModel.setEpg_id(listing.getString("epg_id")) ;
                        epgModel.setTitle(new String(Base64.decode(listing.getString("title"), Base64.DEFAULT))) ;
                        epgModel.setT_time(listing.getString("start")) ;
                        epgModel.setT_time_to(listing.getString("end")) ;
                        epgModel.setDescription(new String(Base64.decode(listing.getString("description"), Base64.DEFAULT))) ;
                        epgModel.setChannel_id(listing.getString("channel_id")) ;
                        epgModel.setStart_timestamp(listing.getString("start_timestamp")) ;
                        epgModel.setStop_timestamp(listing.getString("stop_timestamp")) ;
                        listings.add(epgModel);
                    }
                    epgModelList = listings;

                    // The rows are drawn for the channel at channel_pos, using the listings when
                    // it has no current event of its own.
                    if(channels.size()!=0)
                    {
                        showEpgChangeTime(channels.get(channel_pos));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Fetches the next two Stalker pages for a row 10 from the end, off the UI thread, when not
     * every page is loaded.
     */
    public class AllChannelsScrollTask extends AsyncTask<String, Void, String> {

        private Context mContext;
        private int position;

        public AllChannelsScrollTask(Context context, int position) {
            mContext = context;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            // The global array_blank flag is cleared before the load starts.
            MyApp.array_blank = false;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Near the end of the list: fetch the next two pages of the category
            if (position == channels.size() - 10) {
                if (!MyApp.all_load_success) {
                    for (int i = 0 ;i<2;i++) {
                        pageCount+=1;
                        List<EPGChannel> channels1 = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(),
                                StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1),
                                pageCount, pageCount + 1, context);
                        Log.e("TAG", "getChannelsOfCat: ####### MESSAGE OF DATA ###### " + channels1.size());
                        if (!channels1.isEmpty())
                        {
                            // Channels are appended on the UI thread, which reads the same list.
                            runOnUiThread(() -> {
                                channels.addAll(channels1);
                                adapter.notifyDataSetChanged();
                            });
                        }
                    }
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String message) {

        }
    }

    /**
     * Loads the clicked category. doInBackground fetches Stalker pages off the UI thread, and
     * onPostExecute builds the list, asks for a PIN for adult categories and applies the layout.
     */
    public class ProgressdialogTask extends AsyncTask<String, Void, String> {

        private ProgressDialog mProgressDialog;
        private Context mContext;
        private int position;
        private AdapterView<?> adapterView;

        public ProgressdialogTask(Context context, int position, AdapterView<?> parent) {
            mContext = context;
            this.position = position;
            adapterView = parent;

        }

        @Override
        protected void onPreExecute() {
            // Blocks keys and channel clicks until the list is rebuilt.
            load_cate_data = true;
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.e("TAG", "onCreate: ## click 2 ###");
            categoryModel = (CategoryModel) adapterView.getItemAtPosition(position);
            // The clicked row counts from 0 and category_pos from 1.
            category_pos = position + 1;
            Log.e("TAG", "onCreate: MyApp.fullModels_filter ### " + MyApp.fullModels_filter.size());
            Log.e("TAG", "onCreate: fullModels ### " + MyApp.fullModels.size());
            // Loading goes on for Stalker portals, for the first two rows, for "All" and for
            // categories whose named list has channels; any other category shows the "no channels"
            // message.
            if (MyApp.stalker.equals("1") || category_pos == 1 || category_pos == 2 || fullModelNamed(categoryModel.getName()).getCategory_name().equals("All") || fullModelNamed(categoryModel.getName()).getChannels().size() != 0) {
                // Only Stalker portals without every page loaded fetch here; the others use lists
                // already in memory.
                if (MyApp.stalker.equals("1") && !MyApp.all_load_success) {
                    pageCount = 1;
                    if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                        load_recentview = true;
                        // Recently viewed and favorites come from the first two entries of
                        // full_datas instead of the server. channels, which the UI reads, is only
                        // set on the UI thread.
                        runOnUiThread(() -> channels = full_datas.get(0).getChannels());
                        fav_control_pos = 0;
                    } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                        load_recentview = false;
                        Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());
                        runOnUiThread(() -> channels = full_datas.get(1).getChannels());
                        if (sharedPreferenceHelper.getShowAllHide()) {
                            fav_control_pos = 3;
                        } else {
                            fav_control_pos = 2;
                        }
                    } else {
                        load_recentview = false;
                        Log.e("TAG", "onCreate: ## click 3 ###");
                        fav_control_pos = 0;
                        // The first page and two more are fetched, with page arguments 0 and 1,
                        // then 2 and 3, then 3 and 4.
                        List<EPGChannel> loaded = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(),
                                StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), 0, 1, context);
                        for (int i = 0; i < 2; i++) {
                            pageCount+=1;
                            loaded.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(),
                                    StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), pageCount, pageCount +1, context));
                        }
                        Log.e("TAG", "onCreate: total_item ---  " + MyApp.live_categories_filter.get(category_pos - 1).getTotalItems());
                        Log.e("TAG", "onCreate: Channels click 3 --->>>  " + loaded.size());
                        runOnUiThread(() -> channels = loaded);
                    }

                }
            } else {
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // The result is unused; onPostExecute then rebuilds the list on the UI thread.
            return"";
        }


        /**
         * Runs on the UI thread after doInBackground. The assignments to channels posted during
         * doInBackground sit earlier in the main queue, so channels already holds them here.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e("TAG", "onCreate: ## click 4 ###");
            Log.e("TAG", "LiveActivity: MyApp.all_load_success ---  " + MyApp.all_load_success);
            categoryModel = ((CategoryModel) adapterView.getItemAtPosition(position));
            // The category name shown is the filter entry at the clicked row.
            text_cat_name.setText(MyApp.live_categories_filter.get(position).getName());
            Log.e("TAG", "onCreate: MyApp.fullModels_filter ### " + MyApp.fullModels_filter.size());
            Log.e("TAG", "onCreate: fullModels ### " + MyApp.fullModels.size());
            if (!MyApp.stalker.equals("1")) {
                // category_pos here already holds this click's value (set in doInBackground); it is saved and
                // re-read a few lines below.
                if (category_pos != 1 && category_pos != 2 && !fullModelNamed(categoryModel.getName()).getCategory_name().equals("All") && fullModelNamed(categoryModel.getName()).getChannels().size() == 0) {
                    Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                    // load_cate_data must be cleared on this exit too, or every key would be
                    // ignored from then on.
                    load_cate_data = false;
                    return;
                }
            }


            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);


            sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);


            Log.e("TAG", "onCreate: category name ==== " + categoryModel.getName());
            // Categories whose name contains "adult" or "xxx" go to the PIN path below.
            if (!categoryModel.getName().toLowerCase().contains("adult") && !categoryModel.getName().toLowerCase().contains("xxx")) {

                // category_pos is read back as the value just saved.
                category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
                if (!MyApp.stalker.equals("1")) {
                    // Looks up the category by name, ignoring case. Every non-matching entry sets
                    // channels to an empty list, and only a match breaks out. So after the loop
                    // channels is either the matched list or empty.
                    for (int i = 0; i < full_datas.size(); i++) {
                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                            channels = full_datas.get(i).getChannels();
                            Log.e("TAG", "onCreate: " + channels.toString());

                            if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                load_recentview = true;


                                fav_control_pos = 0;
                                sortgroups.setText(wordModels.getRemove_Selected());
                                edittext.setText(wordModels.getRemove_All());

                                edittext.setVisibility(View.VISIBLE);
                                dotedittext.setVisibility(View.VISIBLE);
                            } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                load_recentview = false;

                                if (sharedPreferenceHelper.getShowAllHide()) {
                                    fav_control_pos = 3;
                                } else {
                                    fav_control_pos = 2;
                                }


                                sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                edittext.setVisibility(View.GONE);
                                dotedittext.setVisibility(View.GONE);

                            } else {
                                load_recentview = false;

                                fav_control_pos = 0;
                                sortgroups.setText(wordModels.getSORT_GROUPS());
                                edittext.setText(wordModels.getEDIT_GROUPS());

                                edittext.setVisibility(View.VISIBLE);
                                dotedittext.setVisibility(View.VISIBLE);
                            }


                            break;
                        } else {
                            channels = new ArrayList<>();
                        }
                    }

                    // The fallback is chosen by the name at category_pos - 1 (category_pos counts
                    // from 1) rather than by the clicked name. Recently Viewed is read from slot 0
                    // of full_datas and Favorites from slot 1, and "All" uses the global
                    // MyApp.allChannels. For any other name channels stays as the loop left it.
                    if (channels == null || channels.size() == 0) {


                        if (full_datas.get(category_pos - 1).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            channels = full_datas.get(0).getChannels();


                        } else if (full_datas.get(category_pos - 1).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                            channels = full_datas.get(1).getChannels();


                        } else if (full_datas.get(category_pos - 1).getCategory_name().equalsIgnoreCase("All")) {
                            channels = MyApp.allChannels;


                        }


                    }

                    // A short filter list forces the first row, and position 1 is rewritten to 0
                    // before the sort check.
                    if (!MyApp.stalker.equals("1")) {
                        if (MyApp.live_categories_filter.size() < 2) {
                            category_pos = 1;
                            categoryListAdapter.selectItem(0);
                        }
                        if (category_pos == 1) {
                            category_pos = 0;
                        }
                    }

                    // The clicked name decides whether to sort; Recently Viewed and Favorites keep
                    // their order.
                    if (!categoryModel.getName().equals(Constants.Recently_Viewed) && !categoryModel.getName().equals(Constants.Favorites)) {
                        getChannelSort(channels);
                    }

                    if (channel_pos > channels.size() - 1) {
                        channel_pos = 0;
                    }

                } else {
                    Log.e("TAG", "onCreate: ## click 5 ###");
                    // Once every Stalker page is loaded, the lists come from full_datas by name,
                    // as for other portals.
                    if (MyApp.all_load_success) {
                        pageCount = 1;


                        if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            load_recentview = true;

                            sortgroups.setText(wordModels.getRemove_Selected());
                            edittext.setText(wordModels.getRemove_All());

                            edittext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                        } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                            load_recentview = false;

                            Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());


                            sortgroups.setText(wordModels.getSort_Favourite_Channel());


                            edittext.setVisibility(View.GONE);
                            dotedittext.setVisibility(View.GONE);

                        } else {
                            load_recentview = false;
                            fav_control_pos = 0;

                            sortgroups.setText(wordModels.getSORT_GROUPS());
                            edittext.setText(wordModels.getEDIT_GROUPS());

                            edittext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);

                            Log.e("TAG", "onCreate: " + "total_item --- " + " " + MyApp.live_categories_filter.get(category_pos - 1).getTotalItems());
                        }


                        for (int i = 0; i < full_datas.size(); i++) {
                            if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                                channels = full_datas.get(i).getChannels();

                                if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                    load_recentview = true;

                                    fav_control_pos = 0;
                                    sortgroups.setText(wordModels.getRemove_Selected());
                                    edittext.setText(wordModels.getRemove_All());

                                    edittext.setVisibility(View.VISIBLE);
                                    dotedittext.setVisibility(View.VISIBLE);
                                } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                    load_recentview = false;

                                    if (sharedPreferenceHelper.getShowAllHide()) {
                                        fav_control_pos = 3;
                                    } else {
                                        fav_control_pos = 2;
                                    }

                                    sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                    edittext.setVisibility(View.GONE);
                                    dotedittext.setVisibility(View.GONE);
                                } else {
                                    load_recentview = false;

                                    fav_control_pos = 0;
                                    sortgroups.setText(wordModels.getSORT_GROUPS());
                                    edittext.setText(wordModels.getEDIT_GROUPS());

                                    edittext.setVisibility(View.VISIBLE);
                                    dotedittext.setVisibility(View.VISIBLE);
                                }


                                break;
                            } else {
                                channels = new ArrayList<>();

                            }
                        }

                        if (channels == null || channels.size() == 0) {

                            if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                channels = full_datas.get(0).getChannels();


                            } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                channels = full_datas.get(1).getChannels();


                            } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                channels = MyApp.allChannels;


                            }


                        }

                        if (!MyApp.stalker.equals("1")) {
                            if (MyApp.live_categories_filter.size() < 2) {
                                category_pos = 1;
                                categoryListAdapter.selectItem(0);
                            }
                            if (category_pos == 1) {
                                category_pos = 0;
                            }
                        }

                        if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed) && !full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                            getChannelSort(channels);
                        }

                        if (channel_pos > channels.size() - 1) {
                            channel_pos = 0;
                        }


                    } else {
                        // Before every page is loaded only the labels change; channels was already
                        // set by doInBackground.
                        pageCount = 1;

                        if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            sortgroups.setText(wordModels.getRemove_Selected());
                            edittext.setText(wordModels.getRemove_All());

                            edittext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                        } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {

                            Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());


                            sortgroups.setText(wordModels.getSort_Favourite_Channel());


                            edittext.setVisibility(View.GONE);
                            dotedittext.setVisibility(View.GONE);
                        } else {
                            fav_control_pos = 0;
                            sortgroups.setText(wordModels.getSORT_GROUPS());
                            edittext.setText(wordModels.getEDIT_GROUPS());

                            edittext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                            Log.e("TAG", "onCreate: total_item --- " + " " + MyApp.live_categories_filter.get(category_pos - 1).getTotalItems());
                        }
                    }
                }


                // A new adapter over the loaded list replaces the old one.
                adapter = new MainListAdapter(context, channels);
                channel_list.setAdapter(adapter);
                try {

                    for (int i = 0; i < channels.size(); i++) {

                        if (mStream_id != null) {

                            if (mStream_id.equals(channels.get(i).getStream_id())) {

                                adapter.selectItem(i);
                                break;
                            } else {
                                adapter.selectItem(-1);

                            }
                        }

                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                if (channels.size() != 0) {

                    // The preview moves to row 0 of the new category.
                    preview_pos = 0;
                    channel_list.requestFocus(0);
                    channel_list.setSelection(0);
                    channel_list.setItemChecked(0, true);



                } else {

                    Toast.makeText(context, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();

                }


                // The clicked row is both marked in the category list and saved as the focus row
                // that the left key returns to.
                categoryListAdapter.selectItem(position);
                sharedPreferenceHelper.setSharedPreferencefocuspos(position);


                load_cate_data = false;


            } else {

                // The PIN dialog leaves the previous channels in place. A correct PIN stops
                // playback and loads the category; a wrong one or a cancel only unblocks the keys.
                new PinDlg(LiveActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                    @Override
                    public void OnYesClick(Dialog dialog, String pincode) {

                        if (pincode.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {

                            dialog.dismiss();
                            sharedPreferenceHelper.setSharedPreferenceChannelPos(0);
                            releaseMediaPlayer();
                            contentUri = "";
                            // The saved position is read back before the lookups, as on the
                            // non-PIN path.
                            category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
                            if (!MyApp.stalker.equals("1")) {
                                for (int i = 0; i < full_datas.size(); i++) {

                                    if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                                        channels = full_datas.get(i).getChannels();
                                        Log.e("TAG", "onCreate: " + channels.toString());

                                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                            load_recentview = true;


                                            fav_control_pos = 0;
                                            sortgroups.setText(wordModels.getRemove_Selected());
                                            edittext.setText(wordModels.getRemove_All());

                                            edittext.setVisibility(View.VISIBLE);
                                            dotedittext.setVisibility(View.VISIBLE);
                                        } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                            load_recentview = false;

                                            if (sharedPreferenceHelper.getShowAllHide()) {
                                                fav_control_pos = 3;
                                            } else {
                                                fav_control_pos = 2;
                                            }


                                            sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                            edittext.setVisibility(View.GONE);
                                            dotedittext.setVisibility(View.GONE);

                                        } else {
                                            load_recentview = false;

                                            fav_control_pos = 0;
                                            sortgroups.setText(wordModels.getSORT_GROUPS());
                                            edittext.setText(wordModels.getEDIT_GROUPS());

                                            edittext.setVisibility(View.VISIBLE);
                                            dotedittext.setVisibility(View.VISIBLE);
                                        }


                                        break;
                                    } else {
                                        channels = new ArrayList<>();

                                    }
                                }

                                if (channels == null || channels.size() == 0) {


                                    if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                        channels = full_datas.get(0).getChannels();


                                    } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                        channels = full_datas.get(1).getChannels();


                                    } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                        channels = MyApp.allChannels;


                                    }


                                }

                                if (!MyApp.stalker.equals("1")) {
                                    if (MyApp.live_categories_filter.size() < 2) {
                                        category_pos = 1;
                                        categoryListAdapter.selectItem(0);
                                    }
                                    if (category_pos == 1) {
                                        category_pos = 0;
                                    }
                                }

                                if (!categoryModel.getName().equals(Constants.Recently_Viewed) && !categoryModel.getName().equals(Constants.Favorites)) {
                                    getChannelSort(channels);
                                }

                                if (channel_pos > channels.size() - 1) {
                                    channel_pos = 0;
                                }

                            } else {
                                Log.e("TAG", "onCreate: ## click 5 ###");
                                if (MyApp.all_load_success) {
                                    pageCount = 1;


                                    if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                        load_recentview = true;

                                        sortgroups.setText(wordModels.getRemove_Selected());
                                        edittext.setText(wordModels.getRemove_All());

                                        edittext.setVisibility(View.VISIBLE);
                                        dotedittext.setVisibility(View.VISIBLE);
                                    } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                                        load_recentview = false;

                                        Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());


                                        sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                        edittext.setVisibility(View.GONE);
                                        dotedittext.setVisibility(View.GONE);

                                    } else {
                                        load_recentview = false;
                                        fav_control_pos = 0;

                                        sortgroups.setText(wordModels.getSORT_GROUPS());
                                        edittext.setText(wordModels.getEDIT_GROUPS());

                                        edittext.setVisibility(View.VISIBLE);
                                        dotedittext.setVisibility(View.VISIBLE);

                                        Log.e("TAG", "onCreate: " + "total_item --- " + " " + MyApp.live_categories_filter.get(category_pos - 1).getTotalItems());
                                    }


                                    for (int i = 0; i < full_datas.size(); i++) {
                                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                                            channels = full_datas.get(i).getChannels();
                                            Log.e("TAG", "onCreate: " + channels.toString());

                                            if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                                load_recentview = true;

                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getRemove_Selected());
                                                edittext.setText(wordModels.getRemove_All());

                                                edittext.setVisibility(View.VISIBLE);
                                                dotedittext.setVisibility(View.VISIBLE);
                                            } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                                load_recentview = false;

                                                if (sharedPreferenceHelper.getShowAllHide()) {
                                                    fav_control_pos = 3;
                                                } else {
                                                    fav_control_pos = 2;
                                                }


                                                sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                                edittext.setVisibility(View.GONE);
                                                dotedittext.setVisibility(View.GONE);

                                            } else {
                                                load_recentview = false;

                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getSORT_GROUPS());
                                                edittext.setText(wordModels.getEDIT_GROUPS());

                                                edittext.setVisibility(View.VISIBLE);
                                                dotedittext.setVisibility(View.VISIBLE);
                                            }


                                            break;
                                        } else {
                                            channels = new ArrayList<>();

                                        }
                                    }

                                    if (channels == null || channels.size() == 0) {


                                        if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                            channels = full_datas.get(0).getChannels();


                                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                            channels = full_datas.get(1).getChannels();


                                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                            channels = MyApp.allChannels;


                                        }


                                    }

                                    if (!MyApp.stalker.equals("1")) {
                                        if (MyApp.live_categories_filter.size() < 2) {
                                            category_pos = 1;
                                            categoryListAdapter.selectItem(0);
                                        }
                                        if (category_pos == 1) {
                                            category_pos = 0;
                                        }
                                    }

                                    if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed) && !full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                                        getChannelSort(channels);
                                    }

                                    if (channel_pos > channels.size() - 1) {
                                        channel_pos = 0;
                                    }


                                } else {
                                    pageCount = 1;

                                    if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                        load_recentview = true;
                                        sortgroups.setText(wordModels.getRemove_Selected());
                                        edittext.setText(wordModels.getRemove_All());

                                        edittext.setVisibility(View.VISIBLE);
                                        dotedittext.setVisibility(View.VISIBLE);
                                    } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                                        load_recentview = false;

                                        Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());


                                        sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                        edittext.setVisibility(View.GONE);
                                        dotedittext.setVisibility(View.GONE);

                                    } else {
                                        load_recentview = false;
                                        fav_control_pos = 0;
                                        sortgroups.setText(wordModels.getSORT_GROUPS());
                                        edittext.setText(wordModels.getEDIT_GROUPS());

                                        edittext.setVisibility(View.VISIBLE);
                                        dotedittext.setVisibility(View.VISIBLE);
                                        Log.e("TAG", "onCreate: " + "total_item --- " + " " + MyApp.live_categories_filter.get(category_pos - 1).getTotalItems());
                                    }
                                }
                            }


                            adapter = new MainListAdapter(context, channels);
                            channel_list.setAdapter(adapter);
                            try {

                                for (int i = 0; i < channels.size(); i++) {

                                    if (mStream_id != null) {

                                        if (mStream_id.equals(channels.get(i).getStream_id())) {

                                            adapter.selectItem(i);
                                            break;
                                        } else {
                                            adapter.selectItem(-1);

                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                            if (channels.size() != 0) {

                                preview_pos = channel_pos;
                                channel_list.requestFocus(0);
                                channel_list.setSelection(0);
                                channel_list.setItemChecked(0, true);


                            } else {

                                Toast.makeText(context, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();

                            }


                            categoryListAdapter.selectItem(position);
                            sharedPreferenceHelper.setSharedPreferencefocuspos(position);


                            load_cate_data = false;


                        } else {

                            // A wrong PIN closes nothing; the dialog stays and keys are unblocked.
                            Toast.makeText(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                            load_cate_data = false;
                        }


                    }

                    @Override
                    public void OnCancelClick(Dialog dialog, String pincode) {
                        dialog.dismiss();
                        // Cancelling unblocks the keys and leaves the previous category's list.
                        load_cate_data = false;
                    }
                }).show();


            }

            // The layout is applied after both the normal and the PIN path, but not after the
            // early "no channels" return.
            setFull();


        }
    }
}
