package com.zalrabex.activity.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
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
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerConstants;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.activity.SettingsActivity;
import com.zalrabex.adapter.CategoryListAdapter;
import com.zalrabex.adapter.HideCategoryListAdapter;
import com.zalrabex.adapter.MainListAdapter;
import com.zalrabex.adapter.MoveCategoryAdapter;
import com.zalrabex.adapter.MoveChannelAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.LoadingEpg;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.PinDlg;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.WordModels;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main live-TV screen. It shows the category list, the channel list, the EPG rows and the player,
 * and it also hosts the modes for sorting groups, hiding groups and editing favourites. Most of
 * its state sits in fields because the many anonymous listeners in onCreate read and change it.
 */
public class LiveActivity extends LoadingEpg implements View.OnClickListener, AdapterView.OnItemClickListener, SurfaceHolder.Callback, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {

    public static ListView channel_list;
    public static ListView menu_recyclerview;
    MainListAdapter adapter;
    public HideCategoryListAdapter adapter_live_cat;
    AppInfoModel appInfoModel;
    TextView audio_track_title;
    public ImageView brightness_img;
    ImageView btn_audiotrack_osd;
    private Button btn_back;
    ImageView btn_back_osd;
    ImageView btn_brightness;
    private Button btn_catch;
    ImageView btn_epg_osd;
    private Button btn_fav;
    ImageView btn_favourite_osd;
    private Button btn_lock;
    private AppCompatButton btn_menu;
    ImageView btn_menu_osd;
    private AppCompatButton btn_playlist;
    ImageView btn_quality;
    private Button btn_search;
    private AppCompatButton btn_settings;
    ImageView btn_subtitle_osd;
    private CategoryListAdapter categoryListAdapter;
    private CategoryModel categoryModel;
    String[] category_ids;
    ListView category_list;
    String category_name;
    String[] category_names;
    int category_pos;
    ImageView channel_image;
    TextView channel_name;
    private SeekBar channel_seekbar;
    boolean[] checkedItems;
    String contentUri;
    HorizontalGridView date_list;
    LinearLayout def_lay;
    public ImageView doteback;
    public ImageView dotedittext;
    public ImageView doteepg;
    public ImageView dotfavtext;
    public ImageView dotservice;
    TextView edittext;
    int fav_control_pos;
    TextView favtext;
    TextView firstTime;
    TextView firstTime_info;
    TextView firstTitle;
    TextView firstTitle_info;
    TextView fourthTime;
    TextView fourthTime_info;
    TextView fourthTitle;
    TextView fourthTitle_info;
    private View include;
    public View include_br;
    private ImageView info_image;
    private TextView info_name;
    ListView lv_ManageGroup;
    LinearLayout ly_bottom;
    LinearLayout ly_program;
    RelativeLayout ly_surface;
    String mStream_id;
    private int mVideoHeight;
    private int mVideoWidth;
    ConstraintLayout main_lay;
    LinearLayout menu_click_lyt;
    private MoveCategoryAdapter moveCategoryAdapter;
    TextView num_txt;
    String password;
    List<String> pkg_datas;
    PlayerView playerView;
    TextView program_time;
    String ratio;
    ImageView refresh;
    String[] resolutions;
    String s2;
    TextView secondTime;
    TextView secondTime_info;
    TextView secondTitle;
    TextView secondTitle_info;
    public SeekBar seekbar_brightness;
    int selectedpostion;
    String server_url;
    SharedPreferenceHelper sharedPreferenceHelper;
    EPGChannel showmodel;
    public SimpleExoPlayer simpleExoPlayer;
    MoveChannelAdapter sort_fav_adapter;
    LinearLayout sort_lyt;
    TextView sortgroups;
    TextView sub_track_title;
    ListView sublist;
    LinearLayout subtitles_lyt;
    TextView textExpire;
    TextView text_cat_name;
    TextView text_groups;
    TextView text_title;
    TextView textback;
    TextView textepg;
    TextView textmenuoption;
    TextView thirdTime;
    TextView thirdTime_info;
    TextView thirdTitle;
    TextView thirdTitle_info;
    TextClock time_label;
    public DefaultTrackSelector trackSelector;
    TextView txt_category;
    private TextView txt_channel_dec;
    TextView txt_channel_name;
    private TextView txt_current_title;
    private TextView txt_end;
    private TextView txt_next_title;
    public TextView txt_percentage;
    TextView txt_sorry;
    private TextView txt_start;
    private TextView txt_time;
    private TextView txt_title;
    String user;
    WordModels wordModels;
    Context context = null;
    public List<FullModel> full_datas = new ArrayList<>();
    List<EPGChannel> channels = new ArrayList<>();
    int channel_pos = 0;
    int preview_pos = -1;
    public boolean is_full = false;
    public boolean is_catch = false;
    int sort_pos = 0;
    boolean subtitle = true;
    List<String> selectedIds = new ArrayList<>();
    public boolean movegroups = false;
    boolean movedownitem = false;
    boolean is_editgroup = false;
    double op = 0.0;
    int pageCount = 2;
    public ArrayList<String> audiotrack = new ArrayList<>();
    public ArrayList<String> audiotrack_lang = new ArrayList<>();
    public ArrayList<String> audioList = new ArrayList<>();
    public ArrayList<String> subtitles = new ArrayList<>();
    public ArrayList<String> subtitles_lang = new ArrayList<>();
    public ArrayList<String> subtitlesList = new ArrayList<>();
    public boolean load_recentview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StrictMode only logs violations here (penaltyLog), so a detected disk or network access
        // on the main thread is written to logcat and does not stop the activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());

        // The layout file is picked from the global screen-size setting. Both layouts must define
        // every view id looked up below, or findViewById returns null and the next call on it
        // throws.
        if (MyApp.Screen_resolution.equals("Large screen")) {
            setContentView(R.layout.activity_live_large);
        } else {
            setContentView(R.layout.activity_live);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The app configuration is stored as one JSON string under "name", and the chosen portal
        // index is stored as a string under "portalpos". Both are read from the same private
        // preferences file.
        SharedPreferences sharedPreferences = getSharedPreferences("MySharedPref",
                Context.MODE_PRIVATE);
        String spref = sharedPreferences.getString("name", "");
        String portal_pos = sharedPreferences.getString("portalpos", "");
        try {
            JSONObject jsonObject = new JSONObject(spref);
            Gson gson = new Gson();
            // The JSON is parsed once with org.json and then handed to Gson as text. A malformed
            // string is caught and only printed, so appInfoModel keeps its earlier value.
            appInfoModel = gson.fromJson(jsonObject.toString(), AppInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();
        // portalpos is a string index into the portal list. For example "0" selects the first
        // portal's URL, user name and password. A non-numeric value makes Integer.parseInt throw.
        server_url = appInfoModel.getResult().get(Integer.parseInt(portal_pos)).getUrl();
        user = appInfoModel.getResult().get(Integer.parseInt(portal_pos)).getUsername();
        password = appInfoModel.getResult().get(Integer.parseInt(portal_pos)).getPassword();
        context = this;
        Constants.getTimeFormat(context);
        // The order of this menu list matters: favourite, search, screen ratio, sports guide, then
        // the two subtitle entries.
        pkg_datas = new ArrayList<>();
        pkg_datas.add(wordModels.getFavorite());
        pkg_datas.add(wordModels.getSearch());
        pkg_datas.add(wordModels.getScreen_ratio());
        pkg_datas.add(wordModels.getSports_guide());
        pkg_datas.add("Subtitle");
        pkg_datas.add("SubTracks");

        full_datas = MyApp.fullModels_filter;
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
        main_lay = findViewById(R.id.main_lay);
        ly_program = findViewById(R.id.ly_program);
        channel_list = findViewById(R.id.channel_list);
        channel_list.setOnItemClickListener(this);
        channel_list.setOnItemSelectedListener(this);
        date_list = findViewById(R.id.date_list);
        txt_category = findViewById(R.id.txt_category);
        txt_sorry = findViewById(R.id.txt_sorry);
        txt_sorry.setText(wordModels.getSorry_but_there_is_a_problem_with_the_broadcast_source());
        try {
            category_name = full_datas.get(category_pos).getCategory_name();
            // Category names may carry a prefix before the literal separator "!@#%". Only the text
            // after the first separator is shown, so "A!@#%News" is displayed as "News".
            if (category_name.contains("!@#%")){
                String nmae = category_name.split("!@#%")[1];
                category_name = nmae;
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
        include_br = findViewById(R.id.include_live);
        seekbar_brightness = findViewById(R.id.seekbar_brightness);
        // An empty saved brightness means no overlay (alpha 0). Otherwise the stored string must
        // parse as an int.
        if (sharedPreferenceHelper.getBrightness().isEmpty()) {
            op = 0.0;
        } else {
            op = Integer.parseInt(sharedPreferenceHelper.getBrightness());
        }
        seekbar_brightness.setProgress(Integer.parseInt(sharedPreferenceHelper.getBrightness_progress()));
        txt_percentage = findViewById(R.id.txt_percentage);
        brightness_img = findViewById(R.id.brightness_img);

        // The stored value is used as the overlay alpha, and ImageView alpha takes 0..255, so
        // anything above 255 is capped. For example a stored 300 gives alpha 255.
        if (op > 255) {
            brightness_img.setAlpha(255);
        } else {
            brightness_img.setAlpha((int) op);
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
        ly_surface = findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_fav).setOnClickListener(this);
        findViewById(R.id.btn_lock).setOnClickListener(this);
        findViewById(R.id.btn_catch).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);

        include = findViewById(R.id.info);
        include.setVisibility(View.GONE);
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
        txt_time.setText(Constants.clockFormat.format(new Date()));
        time_label = findViewById(R.id.time_label);
        // The clock pattern follows the saved "12" or "24" setting. "hh" with "aa" is a 12-hour
        // clock with an AM/PM marker, and "kk" counts hours 1..24.
        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")){
            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
        }else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
        }

        menu_recyclerview = findViewById(R.id.page_recyclerview);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The raw display size is used as the third aspect-ratio choice. On a 1920x1080 screen the
        // choices are "16:9", "4:3" and "1920:1080", and the default ratio is the last one.
        mVideoHeight = displayMetrics.heightPixels;
        mVideoWidth = displayMetrics.widthPixels;
        resolutions = new String[]{"16:9", "4:3", mVideoWidth + ":" + mVideoHeight};
        ratio = mVideoWidth + ":" + mVideoHeight;
        menu_recyclerview.setFastScrollEnabled(true);

        // With "Player 1" the ExoPlayer path is switched off. playerView is hidden and
        // simpleExoPlayer and trackSelector stay unset, so every use of them below is guarded by
        // MyApp.exoplayer_on.
        if (sharedPreferenceHelper.getm_player1().equals("Player 1")) {
            MyApp.exoplayer_on = false;
            playerView.setVisibility(View.GONE);
        } else {
            MyApp.exoplayer_on = true;
            playerView.setVisibility(View.VISIBLE);
            trackSelector = new DefaultTrackSelector(this);
            playerView.showController();
            playerView.setControllerAutoShow(false);

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
            // EXTENSION_RENDERER_MODE_PREFER makes ExoPlayer try extension decoders first when
            // they are present, and fall back to the platform decoders otherwise.
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            simpleExoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
            // RESIZE_MODE_FILL stretches the video to the whole view and ignores the source aspect
            // ratio.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        }
        FullScreencall();
        // Stalker portals show the device expiry date they were given. Other playlists hold expiry
        // as epoch seconds in a string.
        if (MyApp.stalker.equals("1")) {
            textExpire.setText("EXPIRY DATE : " + StalkerConstants.deviceExpiryDate);
        } else {
            if (Constants.playlist_expire != null && !Constants.playlist_expire.isEmpty() && !Constants.playlist_expire.equals("null")) {
                try {
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    // Expiry is in seconds and Calendar expects milliseconds, hence the factor
                    // 1000. For example "1700000000" becomes 1700000000000 ms. A non-numeric value
                    // is caught and the label keeps its default text.
                    cal.setTimeInMillis(Long.parseLong(Constants.playlist_expire) * 1000);
                    // "hh" is a 12-hour field and this pattern has no AM/PM marker.
                    String s = DateFormat.format("dd-MM-yyyy hh:mm:ss", cal).toString();
                    textExpire.setText("EXPIRY DATE : " + s);
                } catch (Exception e) {
                    Log.e("TAG", "onCreate: " + e.getMessage());
                }
            }
        }
        // The home screen asks for full screen only once. The flag is cleared before use so that a
        // later recreation of this activity starts in list mode.
        if (MyApp.is_home_live) {
            MyApp.is_home_live = false;
            is_full = true;
            setFull();
        }

        ImageView bg_img = findViewById(R.id.image_background);
        try {
            if (Constants.Fix_background.equals("1")) {
                Picasso.get().load(R.drawable.overlay_live).placeholder(R.drawable.background).error(R.drawable.background).into(bg_img);
            } else {
                Picasso.get().load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(bg_img);
            }
        } catch (Exception e) {
            Picasso.get().load(R.drawable.background).into(bg_img);
        }
        categoryListAdapter = new CategoryListAdapter(LiveActivity.this, new ArrayList<>());
        category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        // The saved category order is kept per playlist, in a preferences file named from
        // playlist_id plus "_live_sortcategory_playlist". An empty string means no custom order
        // has been saved.
        s2 = getSharedPreferences(MyApp.playlist_id+"_live_sortcategory_playlist", Context.MODE_PRIVATE).getString("live_sortcategory", "");
        if (!s2.isEmpty()) {
            Gson gson = new Gson();
            List<CategoryModel> selectchannel = new ArrayList<>();
            try {
                // A stored order that does not parse leaves selectchannel empty, and that empty
                // list then becomes the global category filter.
                selectchannel.addAll(gson.fromJson(s2, new TypeToken<List<CategoryModel>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            MyApp.live_categories_filter = selectchannel;
            // Any category whose name contains "adult" or "xxx", in any case, is recorded as the
            // PIN-protected category. When several match, the last one in list order wins.
            for (CategoryModel cspModel : selectchannel) {
                String CategoryName= cspModel.getName().toLowerCase();
                if (CategoryName.contains("adult") || CategoryName.contains("xxx")) {
                    Constants.xxx_category_id= cspModel.getId();
                }
            }
            // The hidden-category filter is applied after the saved order is loaded, so the saved
            // order is kept and hidden ids are removed from it.
            Constants.getLivehidefilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        } else {
            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        }
        categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
        menu_recyclerview.setAdapter(categoryListAdapter);
        menu_recyclerview.setSmoothScrollbarEnabled(true);
        Log.e("TAG", "onCreate: LIVE_FILTER "+MyApp.live_categories_filter.toString());

        // With exactly two categories the saved position is forced to 1, which is the first entry
        // in the category adapter.
        if (MyApp.live_categories_filter.size()==2){
            sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(1);
            category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        }
        menu_recyclerview.performClick();
        // category_pos is one greater than the adapter row. Position 1 highlights row 0.
        categoryListAdapter.selectItem(category_pos - 1);
        if (MyApp.stalker.equals("1")) {
            try {
                pageCount = 1;
                // For Stalker portals the first two full_datas entries are fixed. Index 0 is
                // Recently Viewed and index 1 is Favorites. The lists are matched by their display
                // name, not by id.
                if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                    load_recentview = true;
                    channels = full_datas.get(0).getChannels();
                    fav_control_pos = 0;
                    // In Recently Viewed the two option labels change to "remove selected" and
                    // "remove all". Later click handlers tell the mode apart by comparing these
                    // labels.
                    sortgroups.setText(wordModels.getRemove_Selected());
                    edittext.setText(wordModels.getRemove_All());
                    edittext.setVisibility(View.VISIBLE);
                    dotedittext.setVisibility(View.VISIBLE);
                } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                    load_recentview = false;
                    Log.e("TAG", "onCreate: "+sharedPreferenceHelper.getSharedPreferenceFavChannels());
                    channels = full_datas.get(1).getChannels();
                    // fav_control_pos is offset by one when the show-all/hide option is enabled,
                    // which matches the extra menu entry that option adds.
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
                    // Stalker channels are fetched page by page. The first call asks for pages
                    // 0..1, then the loop runs twice with pageCount 2 and then 3, so three
                    // requests are made in total.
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
                // With fewer than two categories the first row is selected and category_pos is
                // then normalised below.
                if (MyApp.live_categories_filter.size() < 2) {
                    category_pos = 1;
                    categoryListAdapter.selectItem(0);
                }
                // A position of 1 is stored as 0 here, so the later lookup with category_pos - 1
                // relies on the second branch. Any other value indexes the filter list with
                // category_pos - 1.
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
                // category and full_datas. channels is set to null on each miss and the loop stops
                // at the first hit, so null after the loop means no name matched.
                for (int i = 0; i < full_datas.size(); i++) {
                    if (full_datas.get(i).getCategory_name().equalsIgnoreCase(MyApp.live_categories_filter.get(category_pos - 1).getName())) {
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
                        channels = null;
                    }
                }
                // If no name matched, or the match was empty, the code falls back to indexing
                // full_datas directly. Index 0 and 1 are the recent and favourite lists, and "All"
                // uses the global channel list.
                if (channels == null || channels.size() == 0) {
                    try {
                        if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            channels = full_datas.get(0).getChannels();
                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                            channels = full_datas.get(1).getChannels();
                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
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
        // A saved channel position past the end of the current list is reset to 0. For an empty
        // list, size - 1 is -1, so any position resets.
        if (channel_pos > (channels.size() - 1)) {
            channel_pos = 0;
        }

        adapter = new MainListAdapter(this, channels);
        channel_list.setAdapter(adapter);
        channel_list.setSmoothScrollbarEnabled(true);
        if (channels.size() != 0) {
            // performItemClick runs this activity's onItemClick for the saved position as if the
            // user had picked it. The view comes from the adapter because the list has not been
            // laid out yet.
            channel_list.performItemClick(channel_list.getAdapter().getView(channel_pos, null, null), channel_pos, channel_list.getAdapter().getItemId(channel_pos));
            preview_pos = channel_pos;
            channel_list.requestFocus(0);
            channel_list.setSelection(0);
            channel_list.setItemChecked(0, true);
            if (!MyApp.stalker.equals("1")) {
                contentUri = server_url + "/live/" + user + "/" + password + "/" + channels.get(0).getStream_id() + ".ts";
                Log.e("TAG", "onCreate: Play First " + contentUri);
                // Any existing player is released before the new stream starts, so two players
                // never decode at the same time.
                releaseMediaPlayer();
                playVideo(contentUri);
            } else {
                // For Stalker portals the URL is not built here. Only the preview model is kept.
                showmodel = channels.get(preview_pos);
            }
        } else {
            Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
        }
        // The scroll listener is only attached for Stalker portals that do not load every channel.
        // For now it just records the first visible row and the visible count.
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

        menu_recyclerview.setOnItemClickListener(this::_lambda$onCreate$0);
        menu_recyclerview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sublist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // renderer index 2 holds text tracks, index 1 audio tracks
                if (subtitle) {
                    if (MyApp.exoplayer_on){
                        // The chosen subtitle row is saved so that it can be restored. The list
                        // row index is also used as the index into subtitles, so the two lists
                        // must stay in the same order.
                        SharedPreferences preferences = getSharedPreferences("PREF_SUB_TRACK", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt(getString(R.string.subtitle), position);
                        editor.commit();
                        trackSelector.setParameters(
                                trackSelector.buildUponParameters()
                                        .setRendererDisabled(2, false)
                                        .setPreferredTextLanguage(subtitles.get(position)));
                    }
                } else {
                    if (MyApp.exoplayer_on) {
                        // The audio choice is stored the same way. The row index must line up with
                        // audiotrack, which is filled in parallel with audioList.
                        SharedPreferences preferences = getSharedPreferences("PREF_AUDIO_TRACK", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt(getString(R.string.audio_track), position);
                        editor.commit();
                        trackSelector.setParameters(
                                trackSelector.buildUponParameters()
                                        .setRendererDisabled(1, false)
                                        .setPreferredAudioLanguage(audiotrack.get(position)));
                    }
                }
                subtitles_lyt.setVisibility(View.GONE);
            }
        });
        lv_ManageGroup.setOnKeyListener(new lvKeyClick());
        lv_ManageGroup.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The current mode is read from the sortgroups label text. The favourite-sort
                // label means channel rows are being moved, and any other label means category
                // rows are being moved.
                if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                    selectedpostion = position;
                    movedownitem = true;
                    lv_ManageGroup.setSelector(R.color.lb_speech_orb_recording);
                    Toast.makeText(context, "You can move the Groups", Toast.LENGTH_SHORT).show();
                    MoveChannelAdapter.ViewHolder viewholder = (MoveChannelAdapter.ViewHolder) view.getTag();
                } else {
                    // The first three category rows cannot be picked up for moving, so the fixed
                    // entries stay at the top.
                    if (position != 0 && position != 1 && position != 2) {
                        selectedpostion = position;
                        movedownitem = true;
                        LinearLayout main_lay = view.findViewById(R.id.main_lay);
                        main_lay.setBackgroundColor(ContextCompat.getColor(LiveActivity.this, R.color.lb_speech_orb_recording));
                        lv_ManageGroup.setSelector(R.color.lb_speech_orb_recording);
                        Toast.makeText(context, "You can move the Groups", Toast.LENGTH_SHORT).show();
                        MoveCategoryAdapter.ViewHolder viewholder = (MoveCategoryAdapter.ViewHolder) view.getTag();
                    }
                }
                return true;
            }
        });
        lv_ManageGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int count;
                if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                    count = channels.size();
                    for (int i = 0; i < count; i++) {

                    }
                    MoveChannelAdapter.ViewHolder holder = (MoveChannelAdapter.ViewHolder) view.getTag();
                } else {
                    count = MyApp.live_categories_filter.size();
                    for (int i = 0; i < count; i++) {

                    }
                    MoveCategoryAdapter.ViewHolder holder = (MoveCategoryAdapter.ViewHolder) view.getTag();
                }
                // A move happens in two steps. A long press arms movedownitem, and the next click
                // swaps the clicked row with the list's current selection.
                if (movedownitem) {
                    if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                        int i = lv_ManageGroup.getSelectedItemPosition();
                        // Collections.swap changes the shared list in place. The adapter built
                        // over channels sees the new order without being rebuilt.
                        Collections.swap(channels, position, i);
                        EditServiceOption(position + 1);
                        lv_ManageGroup.setSelector(R.color.yellow);
                        Log.e("Cat List moves ----- ", "onItemClick: " + channels.toString());
                        movedownitem = false;
                    } else {
                        int i = lv_ManageGroup.getSelectedItemPosition();
                        // The global category filter is reordered in place. The new order is only
                        // written to preferences when Save (textepg) is pressed.
                        Collections.swap(MyApp.live_categories_filter, position, i);
                        EditServiceOption(position + 1);
                        lv_ManageGroup.setSelector(R.color.yellow);
                        Log.e("Cat List moves ----- ", "onItemClick: " + MyApp.live_categories_filter.toString());
                        movedownitem = false;
                    }
                }
            }
        });
        sortgroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textmenuoption.setVisibility(View.GONE);
                // Sort mode for favourites is only entered when the current list has channels. It
                // hides the browsing views and turns textepg into the Save button.
                if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                    try {
                        if (!channels.isEmpty()) {
                            menu_recyclerview.setVisibility(View.GONE);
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
                        // The channel at channel_pos is removed from recents. The recent list is
                        // then read back from preferences and put into slot 0 of all three model
                        // lists, so they stay the same.
                        showmodel = channels.get(channel_pos);
                        RemoveSingleRecent(showmodel);
                        List<EPGChannel> demofav = new ArrayList<>();
                        try {
                            String s = sharedPreferenceHelper.getSharedPreferenceRecentChannelsString();
                            JSONArray lst = new JSONArray(s);
                            for (int j = 0; j < lst.length(); j++) {
                                Gson g = new Gson();
                                JSONObject c = lst.getJSONObject(j);
                                EPGChannel obj = g.fromJson(c.toString(), EPGChannel.class);
                                demofav.add(obj);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MyApp.fullModels_filter.set(0, new FullModel(Constants.recent_id, demofav, Constants.Recently_Viewed, 0));
                        MyApp.fullModels.set(0, new FullModel(Constants.recent_id, demofav, Constants.Recently_Viewed, 0));
                        full_datas.set(0, new FullModel(Constants.recent_id, demofav, Constants.Recently_Viewed, 0));
                        channels = full_datas.get(0).getChannels();
                        adapter = new MainListAdapter(LiveActivity.this, channels);
                        channel_list.setAdapter(adapter);
                        channel_list.requestFocus();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else {
                    try {
                        // The saved order is read again, so that sorting starts from the last
                        // saved order and not from any unsaved swaps.
                        String live_sortcategory = getSharedPreferences(MyApp.playlist_id+"_live_sortcategory_playlist", Context.MODE_PRIVATE).getString("live_sortcategory", "");
                        menu_recyclerview.setVisibility(View.GONE);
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
                        // The adapter starts empty. setStatus then fills it with the current
                        // filter once the saved order and hide filter have been applied.
                        moveCategoryAdapter = new MoveCategoryAdapter(LiveActivity.this, new ArrayList<>());

                        if (live_sortcategory.isEmpty()) {
                            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
                        }else {
                            Gson gson = new Gson();
                            List<CategoryModel> selectchannel = new ArrayList<>();
                            try {
                                selectchannel.addAll(gson.fromJson(live_sortcategory, new TypeToken<List<CategoryModel>>() {
                                }.getType()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MyApp.live_categories_filter = selectchannel;
                            for (CategoryModel cspModel : selectchannel) {
                                String CategoryName= cspModel.getName().toLowerCase();
                                if (CategoryName.contains("adult") || CategoryName.contains("xxx")) {
                                    Constants.xxx_category_id= cspModel.getId();
                                }
                            }
                            Constants.getLivehidefilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
                        }
                        moveCategoryAdapter.setStatus(0, MyApp.live_categories_filter);
                        // textepg is made unfocusable while groups are sorted, so D-pad focus
                        // stays in the list.
                        textepg.setFocusable(false);
                        lv_ManageGroup.setAdapter(moveCategoryAdapter);
                        lv_ManageGroup.requestFocus();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        });
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textmenuoption.setVisibility(View.GONE);
                // "Remove all" saves an empty recent list and then reloads it from preferences, so
                // slot 0 of every model list holds the stored state.
                if (edittext.getText().equals(wordModels.getRemove_All())) {
                    ArrayList<EPGChannel> emptylist = new ArrayList<>();
                    sharedPreferenceHelper.setSharedPreferenceRecentChannels(emptylist);
                    List<EPGChannel> demofav = new ArrayList<>();
                    try {
                        String s = sharedPreferenceHelper.getSharedPreferenceRecentChannelsString();
                        JSONArray lst = new JSONArray(s);
                        for (int j = 0; j < lst.length(); j++) {
                            Gson g = new Gson();
                            JSONObject c = lst.getJSONObject(j);
                            EPGChannel obj = g.fromJson(c.toString(), EPGChannel.class);
                            demofav.add(obj);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyApp.fullModels_filter.set(0, new FullModel(Constants.recent_id, demofav, Constants.Recently_Viewed, 0));
                    MyApp.fullModels.set(0, new FullModel(Constants.recent_id, demofav, Constants.Recently_Viewed, 0));
                    full_datas.set(0, new FullModel(Constants.recent_id, demofav, Constants.Recently_Viewed, 0));
                    channels = full_datas.get(0).getChannels();
                    adapter = new MainListAdapter(LiveActivity.this, channels);
                    channel_list.setAdapter(adapter);
                    menu_recyclerview.requestFocus();
                } else {
                    is_editgroup = true;
                    menu_recyclerview.setVisibility(View.GONE);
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
                    selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                    // The hide list has one row fewer than live_categories. Row 0 is a synthetic
                    // "All selected/unselected" entry with id "2000". Errors from out-of-range
                    // rows are caught per row and logged.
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
                            // A row is checked when its category is visible, meaning its id is not
                            // in the saved hidden set.
                            checkedItems[ii] = !selectedIds.contains(myCat.getId());
                        } catch (Exception e) {
                            Log.e("TAG", "dispatchKeyEvent: " + e.getMessage());
                        }
                    }
                    // The "All" row is checked only when no category is hidden.
                    if (selectedIds.size() == 0) {
                        checkedItems[0] = true;
                    } else {
                        checkedItems[0] = false;
                    }
                    adapter_live_cat = new HideCategoryListAdapter(context, category_names, checkedItems);
                    category_list.setAdapter(adapter_live_cat);
                    category_list.setOnItemClickListener((parent, view, position, id) -> LiveActivity.this.onItemClick(parent, view, position, id));
                    category_list.requestFocus();
                }
            }
        });
        favtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_catch) {
                    ControlFav();
                }
            }
        });
        textepg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the sort layout is visible, textepg acts as Save. Otherwise it opens the
                // TV guide.
                if (sort_lyt.getVisibility() == View.VISIBLE) {
                    if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                        sort_lyt.setVisibility(View.GONE);
                        menu_recyclerview.setVisibility(View.VISIBLE);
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
                        // The reordered favourites are saved and read back. Each saved entry is
                        // then matched against allChannels, so the list shows the full channel
                        // models.
                        sharedPreferenceHelper.setSharedPreferenceFavChannels(channels);
                        List<EPGChannel> demofav = new ArrayList<>();
                        try {
                            String s = sharedPreferenceHelper.getSharedPreferenceFavChannelsString();
                            JSONArray lst = new JSONArray(s);
                            for (int j = 0; j < lst.length(); j++) {
                                Gson g = new Gson();
                                JSONObject c = lst.getJSONObject(j);
                                EPGChannel obj = g.fromJson(c.toString(), EPGChannel.class);
                                demofav.add(obj);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // getFavoriteChanelModels is called twice per line, once for the list and
                        // once for the count. Both calls take the same inputs, so the count
                        // matches the list.
                        MyApp.fullModels_filter.set(1, new FullModel(Constants.fav_id, Constants.getFavoriteChanelModels(MyApp.allChannels, demofav), Constants.Favorites, Constants.getFavoriteChanelModels(MyApp.allChannels, demofav).size()));
                        MyApp.fullModels.set(1, new FullModel(Constants.fav_id, Constants.getFavoriteChanelModels(MyApp.allChannels, demofav), Constants.Favorites, Constants.getFavoriteChanelModels(MyApp.allChannels, demofav).size()));
                        full_datas.set(1, new FullModel(Constants.fav_id, Constants.getFavoriteChanelModels(MyApp.allChannels, demofav), Constants.Favorites, Constants.getFavoriteChanelModels(MyApp.allChannels, demofav).size()));
                        channels = full_datas.get(1).getChannels();
                        adapter = new MainListAdapter(LiveActivity.this, channels);
                        channel_list.setAdapter(adapter);
                        channel_list.requestFocus();
                    } else {
                        sort_lyt.setVisibility(View.GONE);
                        menu_recyclerview.setVisibility(View.VISIBLE);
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
                        new ArrayList<>();
                        categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
                        menu_recyclerview.setAdapter(categoryListAdapter);
                        List<CategoryModel> selectchannel = MyApp.live_categories_filter;
                        Gson gson = new Gson();
                        // The category order is saved as Gson JSON under the per-playlist key read
                        // in onCreate. commit writes it synchronously before the list is rebuilt.
                        String cat_json = gson.toJson(selectchannel);
                        SharedPreferences.Editor editlive = getSharedPreferences(MyApp.playlist_id+"_live_sortcategory_playlist", Context.MODE_PRIVATE).edit();
                        editlive.putString("live_sortcategory", cat_json);
                        editlive.commit();
                        // After saving, the view moves to filter index 2, which is the first entry
                        // after the fixed ones.
                        categoryModel = MyApp.live_categories_filter.get(2);
                        category_pos = 2;
                        text_cat_name.setText(MyApp.live_categories_filter.get(2).getName());
                        Log.e("TAG", "onCreate: MyApp.fullModels_filter ### "+MyApp.fullModels_filter.size());
                        Log.e("TAG", "onCreate: fullModels ### "+MyApp.fullModels.size());
                        if (!MyApp.stalker.equals("1")) {
                            // Positions 1 and 2 skip the empty-list toast. Any other position
                            // shows it when its filtered model has no channels.
                            if (category_pos == 1 || category_pos == 2) {

                            } else {
                                if (MyApp.fullModels_filter.get(category_pos).getChannels().size() == 0) {
                                    Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                        sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);
                        Log.e("TAG", "onCreate: category name ==== " + categoryModel.getName());
                        // Categories whose name contains "adult" or "xxx" ask for the PIN. A
                        // correct PIN resets the saved channel position and stops playback. A
                        // wrong PIN only shows a toast and keeps the dialog open.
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
                                    } else {
                                        Toast.makeText(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void OnCancelClick(Dialog dlg, String pin) {
                                    dlg.dismiss();

                                }
                            });
                            dlg.show();
                        }
                        // From here on, category_pos 3 is used for the channel lookup.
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
                                    channels = null;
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
                                    // Without "All", the number of extra pages is the category's
                                    // total item count divided by 14, rounded down. For example
                                    // 100 items gives 7 more requests after the first. Fewer than
                                    // 14 items gives none.
                                    int count = MyApp.live_categories.get(category_pos - 1).getTotalItems() / 14;
                                    for (int j = 0; j < count; j++) {
                                        pageCount++;
                                        channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), pageCount, pageCount + 1, context));
                                    }
                                }
                                Log.e("TAG", "onCreate: total_item --- " +" " + MyApp.live_categories.get(category_pos - 1).getTotalItems());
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
                        // Recently Viewed and Favorites keep their stored order. Every other
                        // category is sorted by the saved sort option.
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
                        // The row of the stream that is already playing is highlighted. When
                        // mStream_id is null nothing is selected.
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
                            Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                        }
                        categoryListAdapter.selectItem(category_pos - 1);
                        sharedPreferenceHelper.setSharedPreferencefocuspos(category_pos);
                        // After a save the favourite control index moves one further than in
                        // onCreate, again offset by the show-all/hide option.
                        if (sharedPreferenceHelper.getShowAllHide()) {
                            fav_control_pos = 4;
                        } else {
                            fav_control_pos = 3;
                        }
                    }
                } else {
                    // Outside sort mode this opens the guide for the channel under the preview
                    // cursor. It is stored in MyApp.epgChannel so the guide can read it.
                    EPGChannel channel = MyApp.epgChannel = channels.get(preview_pos);
                    tvGuide(channel.getName(), MyApp.epgChannel.getStream_icon(), MyApp.epgChannel.getStream_id(), MyApp.epgChannel.getDirect_source());
                }
            }
        });
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MENU simply closes this screen and returns to the one below it.
                finish();
            }
        });
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txt_percentage.setText(progress + "%");
                // The seekbar position is saved as a string and read back with Integer.parseInt in
                // onCreate.
                sharedPreferenceHelper.setBrightness_progress(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A global full-screen request is checked again after all listeners are attached, in
        // addition to the one-time home-screen flag above.
        if (MyApp.showfullLive) {
            is_full = true;
            setFull();
        }
        sub_track_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_click_lyt.setVisibility(View.GONE);
                if (MyApp.exoplayer_on) {
                    if (subtitlesList != null) {
                        if (subtitlesList.size() > 0) {
                            include.setVisibility(View.GONE);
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
        if (MyApp.exoplayer_on) {
            simpleExoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_READY) {
                        Log.e("TAG", "onPlaybackStateChanged: ############# READY ########### ");
                        // The track lists are rebuilt on each READY state, so they always describe
                        // the current stream and never add to the previous one.
                        audiotrack = new ArrayList<>();
                        audiotrack_lang = new ArrayList<>();
                        audioList = new ArrayList<>();
                        subtitles = new ArrayList<>();
                        subtitles_lang = new ArrayList<>();
                        subtitlesList = new ArrayList<>();
                        try {
                            TrackGroupArray trackGroup = simpleExoPlayer.getCurrentTrackGroups();
                            for (int i = 0; i < trackGroup.length; i++) {
                                TrackGroup trackGroups = trackGroup.get(i);
                                for (int track_pos = 0; track_pos < trackGroups.length; track_pos++) {
                                    // Tracks are sorted by MIME type. Audio goes to the audio
                                    // lists, video is skipped, and everything else counts as a
                                    // subtitle. Language and label are added together, so each
                                    // pair of lists shares indexes.
                                    if ((trackGroups.getFormat(track_pos).sampleMimeType).contains("audio")) {
                                        audiotrack.add(trackGroups.getFormat(track_pos).language);
                                        audioList.add(trackGroups.getFormat(track_pos).label);
                                    } else if ((trackGroups.getFormat(track_pos).sampleMimeType).contains("audio") || (trackGroups.getFormat(track_pos).sampleMimeType).contains("video")) {
                                    } else {
                                        subtitles.add(trackGroups.getFormat(track_pos).language);
                                        subtitlesList.add(trackGroups.getFormat(track_pos).label);
                                    }
                                    Log.e("TAG", "onClick: ###LIST"+" lan-- " + trackGroups.getFormat(track_pos).language +" codec-- " + trackGroups.getFormat(track_pos).codecs +" id--" + trackGroups.getFormat(track_pos).id +" lable-- "+ trackGroups.getFormat(track_pos).label+" mimeType - "+trackGroups.getFormat(track_pos).sampleMimeType);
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
                            // tv_archive "1" marks a channel with catch-up, which turns the EPG
                            // button icon on.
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
        menu_recyclerview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                favtext.requestFocus();
                // Returning false leaves the long press unconsumed, so the normal click handling
                // still runs after focus moves to the favourite option.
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
}
