package com.zalrabex.activity.live;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;
import com.zalrabex.adapter.CategoryListAdapter;
import com.zalrabex.adapter.DateAdapter;
import com.zalrabex.adapter.HideCategoryListAdapter;
import com.zalrabex.adapter.MainListAdapter;
import com.zalrabex.adapter.MoveCategoryAdapter;
import com.zalrabex.adapter.MoveChannelAdapter;
import com.zalrabex.adapter.ProgramsAdapter;
import com.zalrabex.adapter.SubAudioAdapter;
import com.zalrabex.adapter.SubTitlesAdapter;
import com.zalrabex.adapter.SublistAdapter;
import com.zalrabex.apps.LoadingEpg;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.OSDDlg;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.CatchupModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.WordModels;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import io.reactivex.disposables.Disposable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Live TV screen that also acts as its own listener for clicks, list item clicks and selections,
 * focus changes and surface lifecycle, so every such callback is routed through this one class.
 */
public class LiveActivity extends LoadingEpg implements View.OnClickListener, AdapterView.OnItemClickListener, SurfaceHolder.Callback, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
    /**
     * Static, so the channel list outlives any single instance; any reference kept here holds the
     * views of the instance that set it until it is replaced.
     */
    public static ListView channel_list;
    /**
     * Static like channel_list, and with the same lifetime rule: it refers to whichever instance
     * assigned it last.
     */
    public static ListView menu_recyclerview;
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
    ListView sublist;
    ImageView btn_subtitle_osd;
    TextView txt_category;
    ListView category_list;
    String[] category_names;
    private CategoryListAdapter categoryListAdapter;
    private CategoryModel categoryModel;
    private ImageView info_image;
    private TextView info_name;
    LinearLayout ly_bottom;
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
    public HideCategoryListAdapter adapter_live_cat;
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
    AppInfoModel appInfoModel;
    LinearLayout sort_lyt, subtitles_lyt;
    TextView sortgroups;
    MoveChannelAdapter sort_fav_adapter;
    private Disposable bookSubscription;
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
    int category_pos;
    private SeekBar channel_seekbar;
    boolean[] checkedItems;
    String contentUri;
    String currentDay;
    DateAdapter dateAdapter;
    HorizontalGridView date_list;
    ListView dayList;
    Vector<CatchupModel> days;
    LinearLayout def_lay;
    Runnable delayTicker;
    int delay_max;
    List<EPGEvent> epgModelList;
    int epg_pos;
    int epg_time;
    int fav_control_pos;
    TextView favtext;
    private View include;
    public View include_br;
    RelativeLayout ly_surface;
    Runnable mEpgTicker;
    String mStream_id;
    Runnable mTicker;
    private int mVideoHeight;
    private int mVideoWidth;
    ConstraintLayout main_lay;
    int maxTime;
    LinearLayout menu_click_lyt;
    private MoveCategoryAdapter moveCategoryAdapter;
    Runnable moveTicker;
    int moveTime;
    boolean move_up;
    TextView num_txt;
    private OSDDlg osdDlg;
    String password;
    List<String> pkg_datas;
    String play;
    Runnable playTicker;
    int play_time;
    String ratio;
    String[] resolutions;
    String s2;
    public SeekBar seekbar_brightness;
    EPGChannel sel_model;
    int selectedpostion;
    String server_url;
    SharedPreferenceHelper sharedPreferenceHelper;
    EPGChannel showmodel;
    public SimpleExoPlayer simpleExoPlayer;
    SubTitlesAdapter subTitlesAdapter;
    SubAudioAdapter subadapter;
    SublistAdapter sublistAdapter;
    List<EPGChannel> temp_epg;
    List<EPGEvent> temp_epg2;
    TextView text_cat_name;
    TextView text_groups;
    TextView text_title;
    public DefaultTrackSelector trackSelector;
    String user;
    WordModels wordModels;
    /**
     * Starts null; code that uses it must check for null before calling into the player.
     */
    public MediaPlayer mMediaPlayer = null;
    int current_resolution = 0;
    Context context = null;
    /**
     * Created empty at construction, so it can be iterated before any data arrives without a null
     * check.
     */
    public List<FullModel> full_datas = new ArrayList<>();
    List<EPGChannel> channels = new ArrayList<>();
    List<EPGEvent> epgEvents = new ArrayList<>();
    /**
     * Index into the current channel list; starts at 0, so it points past the end while the list
     * is still empty.
     */
    int channel_pos = 0;
    /**
     * Starts at -1 to mean no channel is being previewed yet; 0 is a real position.
     */
    int preview_pos = -1;
    int program_pos = 0;
    /**
     * Starts at -1 to mean no program is playing; 0 would mark the first program as playing.
     */
    int pro_playing_pos = -1;
    int move_pos = 0;
    /**
     * Starts as an empty string rather than null, so string operations on it need no null check.
     */
    String key = "";
    /**
     * These handlers are created when the activity is constructed, so they post their runnables to
     * the thread that constructs the activity.
     */
    Handler moveHandler = new Handler();
    Handler removeHandler = new Handler();
    Handler delay_handler = new Handler();
    Handler mEpgHandler = new Handler();
    Handler playHandler = new Handler();
    public boolean is_full = false;
    public boolean is_catch = false;
    /**
     * True until creation has run, which lets other code tell a first start from a later pass.
     */
    public boolean is_create = true;
    /**
     * Pattern "d MMM, yyyy" prints, for example, "5 Mar, 2024"; month names follow the default
     * locale, and SimpleDateFormat cannot be shared across threads.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
    int selected_item = 0;
    long delay_time = 0L;
    /**
     * Counts playback errors since the last reset; it starts at 0.
     */
    int error_count = 0;
    int sort_pos = 0;
    String replaceurl = null;
    /**
     * Index into the catch-up day list that marks today; 0 until that list is built.
     */
    int todayDatePos = 0;
    boolean subtitle = true;
    List<String> selectedIds = new ArrayList<>();
    public boolean movegroups = false;
    public boolean movegroups_live_fav = false;
    boolean movedownitem = false;
    boolean is_editgroup = false;
    double op = 0.0;
    public boolean is_brightness = false;
    /**
     * Starts at 2, not 1.
     */
    int pageCount = 2;
    boolean load_cate_data = false;
    /**
     * Track names and their languages are kept in separate lists that must stay index-aligned:
     * entry i of audiotrack pairs with entry i of audiotrack_lang, and the same holds for the
     * subtitle lists.
     */
    public ArrayList<String> audiotrack = new ArrayList<>();
    public ArrayList<String> audiotrack_lang = new ArrayList<>();
    public ArrayList<String> audioList = new ArrayList<>();
    public ArrayList<String> subtitles = new ArrayList<>();
    public ArrayList<String> subtitles_lang = new ArrayList<>();
    public ArrayList<String> subtitlesList = new ArrayList<>();
    public boolean load_recentview = false;
    /**
     * Starts at 1, so the first attempt is already counted as a retry.
     */
    int urlRetry = 1;
}
