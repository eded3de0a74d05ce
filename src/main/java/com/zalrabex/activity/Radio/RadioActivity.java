/*
 * Runs a full-screen radio screen. It reads the stored app config to pick the portal credentials
 * and the language strings, lists the radio stations of one category, and plays the chosen station
 * through a MediaPlayer drawing into the surface of a PlayerView. A station can be chosen by list
 * click, search or typed number; these set channel_pos and preview_pos, and playChannel turns the
 * station at preview_pos into a URL. That URL is the station's own m3u link, a path built from the
 * portal base URL, or in Stalker mode a link resolved on a worker thread that comes back through
 * asyncTune and setLogPlayTask to playVideo. Several Handler tickers count down for delayed play,
 * typed-number jumps and hiding the OSD. onPause, onStop and onUserLeaveHint stop the player, and
 * each onResume after the first starts contentUri again.
 */
package com.zalrabex.activity.Radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.leanback.widget.HorizontalGridView;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerConstants;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.activity.SettingsActivity;
import com.zalrabex.adapter.CategoryListAdapter;
import com.zalrabex.adapter.EPGDateAdapter;
import com.zalrabex.adapter.MainListAdapter;
import com.zalrabex.adapter.ProgramsAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.LoadingEpg;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.OSDDlg;
import com.zalrabex.dialog.SearchDlg;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.CatchupModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.WordModels;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import eu.gsottbauer.equalizerview.EqualizerView;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item, list-selection and surface listener, so one onClick and one
 * onItemClick serve several views; onClick tells them apart by view id, and onItemClick tells its
 * two lists apart by is_catch.
 */
public class RadioActivity extends LoadingEpg implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, SurfaceHolder.Callback {

    public ImageView  dotedittext, doteepg, doteback;
    public ImageView dotservice, dotfavtext;
    SharedPreferenceHelper sharedPreferenceHelper ;
    CategoryModel categoryModel ;
    EPGChannel sel_model;
    CategoryListAdapter categoryListAdapter;
    ListView channel_list;
    HorizontalGridView date_list;
    LinearLayout ly_bottom,ly_program ;
    ConstraintLayout main_lay;
    /**
     * Holder of the PlayerView's video surface; MediaPlayer draws into it through setDisplay, and
     * this activity adds itself as its callback before each play and removes itself in
     * releaseMediaPlayer.
     */
    private SurfaceHolder holder;
    /**
     * Current player; playVideo releases it and makes a new one for each stream, and it is null
     * until the first play.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Display size in pixels, used as the surface's fixed size; releaseMediaPlayer sets both to 0
     * and each play path reads the display metrics again.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Aspect choices built in onCreate: two fixed ratios and the display's own width:height, which
     * is also kept in ratio; a 1920 by 1080 screen gives "1920:1080".
     */
    String[] resolutions ;
    String ratio ;
    int current_resolution = 0 ;
    Context context = null;
    TextView text_cat_name,textExpire,textback,textepg,textmenuoption,edittext,favtext,sortgroups;
    /**
     * Points at MyApp.fullModels_filter after onCreate; the assignment shares the list object
     * rather than copying it.
     */
    List<FullModel> full_datas = new ArrayList<>();
    EPGDateAdapter dateAdapter ;
    /**
     * After each category build this is the same list object as selected_radio, so filling or
     * sorting one changes both; moveTimer, jumpChannel and next/previousChannel index into it.
     */
    List<EPGChannel> channels = new ArrayList<>();
    /**
     * Programs shown while is_catch is true; onItemClick indexes it by list position in that mode.
     */
    List<EPGEvent> epgEvents = new ArrayList<>();
    private List<EPGEvent> epgModelList;
    List<EPGEvent> temp_epg2;
    List<EPGChannel> temp_epg;
    /**
     * Index of the focused or chosen station in the current list; it is saved as the radio channel
     * position and read back in the next onCreate.
     */
    int channel_pos = 0;
    /**
     * Index in selected_radio of the station playChannel plays; -1 until onCreate copies
     * channel_pos into it.
     */
    int preview_pos = -1;
    int program_pos = 0;
    /**
     * Index in epgEvents of the catch-up program last started; -1 means none yet.
     */
    int pro_playing_pos = -1;
    /**
     * move_pos is the number typed on the remote and key the digits behind it; both are cleared
     * when the number goes past the limit or the jump completes.
     */
    int move_pos = 0 ;
    String key = "" ;
    /**
     * Each timer has its own Handler bound to the main looper, as the fields are set when the
     * activity is built, so removeCallbacks on one never cancels another's ticker.
     */
    Handler moveHandler = new Handler() ;
    Handler removeHandler = new Handler();
    Handler delay_handler = new Handler();
    Handler mEpgHandler = new Handler();
    Handler playHandler = new Handler();
    /**
     * is_full marks the full-screen state, is_catch the catch-up program list, and is_create stays
     * true until the first onResume so that resume does not start a second play.
     */
    boolean is_full = false, is_catch = false,is_create = true;

    String category_name;
    MainListAdapter adapter;
    int epg_pos;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
    ProgramsAdapter programsAdapter ;
    private TextView txt_channel_dec, info_name, txt_current_title, txt_next_title, txt_title, txt_time, txt_start, txt_end;
    private SeekBar channel_seekbar;
    private ImageView image_fav, info_image;
    private Disposable epgSubscription;
    private Button btn_catch, btn_back, btn_fav, btn_lock, btn_search;
    private AppCompatButton btn_playlist, btn_settings, btn_menu;
    TextView secondTitle,thirdTime,thirdTitle,fourthTime,fourthTitle,txt_channel_name,firstTime,txt_sorry,secondTime,firstTitle;
    EqualizerView equalizer;
    private View info_overlay;

    /**
     * Option labels; index 0 is the favourite label that ControlFav switches between add and
     * remove.
     */
    List<String> menu_items ;

    EPGChannel showmodel;
    int selected_item = 0 ;
    long delay_time = 0 ;
    /**
     * Tick counter for the OSD hide countdown in updateDelayTimer.
     */
    int delay_max ;
    Runnable moveTicker ;
    /**
     * Tick counter for the typed-number countdown in moveTimer.
     */
    int moveTime;
    private TextView txt_category;
    TextView channel_name,program_time  ;
    int error_count = 0 ;
    Runnable delayTicker;
    ImageView channel_image ;
    /**
     * Tick counter for the delayed play in PlayTimer.
     */
    int play_time;
    private ListView category_menu;
    LinearLayout ly_epg;
    /**
     * Stream id of the station last started; onItemClick compares it with the tapped station, and
     * the search dialog is given it.
     */
    String mStream_id;
    private OSDDlg osdDlg ;
    int sort_pos = 0 ;
    /**
     * stream_url holds the link resolved in Stalker mode, played by setLogPlayTask.onPostExecute;
     * replaceurl holds the fallback asyncTune uses when no link came back.
     */
    String stream_url,replaceurl = null ;
    Runnable mTicker;
    /**
     * Counter decremented by runNextTicker, once per second.
     */
    int maxTime;
    TextView num_txt ;
    /**
     * Index in days of the entry flagged as today, set by FetchEpgRunnable.
     */
    int todayDatePos = 0;
    WordModels wordModels;
    AppInfoModel appInfoModel;
    LinearLayout def_lay;
    RelativeLayout ly_surface ;
    Runnable mEpgTicker,playTicker;
    /**
     * Last URL given to playVideo by the live paths; onResume plays it again when MyApp.stalker is
     * not "1".
     */
    String contentUri;
    String currentDay;
    /**
     * Week of catch-up days; null until FetchEpgRunnable loads it, and that null is what makes the
     * runnable load it.
     */
    Vector<CatchupModel> days;
    ListView dayList ;
    /**
     * Base URL and credentials of the chosen portal entry, read in onCreate and joined into live
     * stream paths.
     */
    String user ,password,server_url;
    int category_pos;
    /**
     * Stations of the current category in sort order; the adapter, search, favourites and
     * playChannel all read it by index.
     */
    List<EPGChannel> selected_radio = new ArrayList<>();

    List<String> fav_string = new ArrayList<>();
    /**
     * Request counter for AsyncTuneRunnable, kept on the activity and reset at the start of each
     * retry round.
     */
    int urlRetry = 1;


    /**
     * Builds the screen in a fixed order: config and strings first, because every label reads
     * wordModels, then the views, then the list of the first radio category, then the category
     * menu and buttons. If that category has no stations, an early return skips everything after
     * it, including the background, the category menu, the button listeners and the first play.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every thread and VM policy violation is detected and only written to the log, so none of
        // them stops the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());

        setContentView(R.layout.activity_live);
        // Hides the status bar and keeps the screen on while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The app config is a JSON string stored under "name"; portalpos is the index of the
        // chosen portal, kept as text.
        SharedPreferences mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        String restoredText = mPrefs.getString("name", "");
        String pos = mPrefs.getString("portalpos", "");


        // The text is parsed by JSONObject before Gson reads it, so malformed text fails here with
        // JSONException and appInfoModel stays null.
        try {
            JSONObject jsonObject = new JSONObject(restoredText);
            appInfoModel = new Gson().fromJson(jsonObject.toString(), AppInfoModel.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Word set for the language index in MyApp.language_pos; all labels set below come from
        // it.
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();


        // portalpos is parsed as an int and picks the entry in the config's url list whose URL,
        // user name and password are used for streams.
        int portal_pos= Integer.parseInt(pos);
        server_url = appInfoModel.getUrls().get(portal_pos).getUrl() ;
        user       = appInfoModel.getUrls().get(portal_pos).getUsername();
        password   = appInfoModel.getUrls().get(portal_pos).getPassword();


        context = this;

        Constants.getTimeFormat(this);

        // Menu labels in a fixed order; ControlFav later replaces index 0.
        menu_items = new ArrayList<>();
        menu_items.add(wordModels.getFavorite());
        menu_items.add(wordModels.getSearch());
        menu_items.add(wordModels.getScreen_ratio());
        menu_items.add(wordModels.getSports_guide());
        menu_items.add("Subtitle");
        menu_items.add("SubTracks");

        full_datas = MyApp.fullModels_filter;

        // Saved positions from the last visit; channel_pos is clamped once the list size is known.
        category_pos = sharedPreferenceHelper.getSharedPreferenceRadioCategoryPos();
        channel_pos = sharedPreferenceHelper.getSharedPreferenceRadioChannelPos();
        sort_pos = sharedPreferenceHelper.getSharedPreferenceSort();

        ly_bottom = findViewById(R.id.ly_bottom);
        main_lay = findViewById(R.id.main_lay);

        ly_program = findViewById(R.id.ly_program);
        channel_list = findViewById(R.id.channel_list);
        // The activity gets both taps and focus changes of the station list, through onItemClick
        // and onItemSelected.
        channel_list.setOnItemClickListener(this);
        channel_list.setOnItemSelectedListener(this);

        date_list = findViewById(R.id.date_list);

        txt_category = findViewById(R.id.txt_category);

        txt_sorry   = findViewById(R.id.txt_sorry);

        txt_sorry.setText(wordModels.getSorry_but_there_is_a_problem_with_the_broadcast_source());


        /*** Show Current Category Name ***/

        category_name = MyApp.radio_categories.isEmpty() ? "" : MyApp.radio_categories.get(0).getName();

        // When the name holds the marker, only the part after its first occurrence is shown:
        // "A!@#%B" shows "B". The -1 limit keeps empty trailing parts, so "A!@#%" still has an
        // index 1, an empty name, instead of a one-element array.
        if (category_name.contains("!@#%"))
            category_name = category_name.split("!@#%", -1)[1];

        txt_category.setText(category_name);
        txt_channel_name = findViewById(R.id.txt_channel_name);


        firstTime       = findViewById(R.id.txt_firstTime);
        firstTitle      = findViewById(R.id.txt_firstTitle);
        secondTime      = findViewById(R.id.secondTime);
        secondTitle     = findViewById(R.id.secondTitle);
        thirdTime       = findViewById(R.id.thirdTime);
        thirdTitle      = findViewById(R.id.thirdTitle);
        fourthTime      = findViewById(R.id.fourthTime);
        fourthTitle     = findViewById(R.id.fourthTitle);



        ly_epg = findViewById(R.id.ly_epg);
        ly_epg.setVisibility(View.VISIBLE);
        channel_image = findViewById(R.id.channel_image);
        channel_name = findViewById(R.id.channel_name);
        program_time = findViewById(R.id.program_time);


        equalizer = findViewById(R.id.equalizer);

        dotfavtext = findViewById(R.id.dotfavtext);
        dotservice = findViewById(R.id.dotservice);
        dotedittext = findViewById(R.id.dotedittext);
        doteepg = findViewById(R.id.doteepg);
        doteback = findViewById(R.id.doteback);

        // The colored key hints start hidden on this screen.
        dotfavtext.setVisibility(View.GONE);
        dotservice.setVisibility(View.GONE);
        dotedittext.setVisibility(View.GONE);
        doteepg.setVisibility(View.GONE);
        doteback.setVisibility(View.GONE);

        num_txt = findViewById(R.id.txt_num);

        btn_fav      = findViewById(R.id.btn_fav);
        btn_lock     = findViewById(R.id.btn_lock);
        btn_catch    = findViewById(R.id.btn_catch);
        btn_back     = findViewById(R.id.btn_back);
        btn_search   = findViewById(R.id.btn_search);

        btn_menu = findViewById(R.id.btn_menu);
        btn_playlist = findViewById(R.id.btn_playlist);
        btn_settings = findViewById(R.id.btn_settings);
        sortgroups = findViewById(R.id.service_list_icon_red);
        edittext = findViewById(R.id.edittext);
        favtext = findViewById(R.id.favtext);
        textepg = findViewById(R.id.textepg);

        textmenuoption = findViewById(R.id.textmenuoption);
        textmenuoption.setVisibility(View.GONE);
        sortgroups.setVisibility(View.GONE);
        edittext.setVisibility(View.GONE);
        favtext.setVisibility(View.GONE);

        text_cat_name = findViewById(R.id.text_cat_name);
        textback = findViewById(R.id.textback);
        textExpire = findViewById(R.id.textExpire);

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

        textepg.setVisibility(View.GONE);



        btn_fav.setVisibility(View.GONE);
        btn_fav.setText(wordModels.getFavorite());
        btn_catch.setText(wordModels.getCatch_up());
        btn_back.setText(wordModels.getBack());


        def_lay = findViewById(R.id.def_lay);

        ly_surface = findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_fav).setOnClickListener(this);
        findViewById(R.id.btn_lock).setOnClickListener(this);
        findViewById(R.id.btn_catch).setOnClickListener(this);

        findViewById(R.id.btn_search).setOnClickListener(this);

        info_overlay = findViewById(R.id.info);
        info_overlay.setVisibility(View.GONE);
        info_name = findViewById(R.id.info_name);
        txt_current_title = findViewById(R.id.txt_current_dec);
        txt_next_title = findViewById(R.id.txt_next_dec);
        txt_title = findViewById(R.id.txt_title);
        txt_channel_dec = findViewById(R.id.txt_channel_dec);
        channel_seekbar = findViewById(R.id.channel_seekbar);
        info_image = findViewById(R.id.info_image);
        image_fav = findViewById(R.id.image_star);
        txt_start = findViewById(R.id.txt_start);
        txt_end = findViewById(R.id.txt_end);
        txt_time = findViewById(R.id.txt_time);
        txt_time.setText(Constants.clockFormat.format(new Date()));

        category_menu = findViewById(R.id.page_recyclerview);

        // Display size in pixels, set as the surface's fixed size so the video surface covers the
        // screen.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        mVideoHeight = displayMetrics.heightPixels;
        mVideoWidth = displayMetrics.widthPixels;
        // Playback in this class goes through MediaPlayer, which draws into this holder of the
        // PlayerView's video surface.
        holder = ((SurfaceView) ((PlayerView) findViewById(R.id.playerview)).getVideoSurfaceView()).getHolder();
        holder.setFixedSize(mVideoWidth, mVideoHeight);

        // ratio is assigned inside the array initializer, so the third choice and ratio hold the
        // same string.
        resolutions = new String[]{"16:9", "4:3", ratio = mVideoWidth + ":" + mVideoHeight};

        // Hides the navigation bar before the list is shown.
        FullScreencall() ;

       // The first radio category fills the station list at start, whatever category was saved.
       if (MyApp.radio_categories.size() != 0)
       {
           CategoryModel sel_category = MyApp.radio_categories.get(0);
           for (int i =0; i< MyApp.allRadioChannels.size(); i ++)
           {
               // Stations match by category id; a station whose id is null or the text "null"
               // never matches.
               if (MyApp.allRadioChannels.get(i).getCategory_id() != null && !MyApp.allRadioChannels.get(i).getCategory_id().equals("null") &&MyApp.allRadioChannels.get(i).getCategory_id().equals(sel_category.getId()))
                   selected_radio.add(MyApp.allRadioChannels.get(i));
           }

           // channels now refers to the same list as selected_radio, so the sort below reorders
           // both.
           channels = selected_radio;

           // An empty category shows the no-channels message and ends onCreate here.
           if (selected_radio == null || selected_radio.size() == 0) {
               Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
               return;
           }

           // The recently viewed category keeps its stored order; other categories use the saved
           // sort choice.
           if (!sel_category.getName().equalsIgnoreCase(Constants.Recently_Viewed))
               channels = getChannelSort(channels);

           // A saved position past the end restarts at 0; with a saved 12 and five stations, 12 >
           // 4, so 0 is used.
           if (channel_pos > channels.size() - 1)
               channel_pos = 0 ;

           adapter = new MainListAdapter(this, selected_radio);
           channel_list.setAdapter(adapter);

           // The saved position becomes the previewed station, which playChannel and setFull use.
           preview_pos = channel_pos;

           channel_list.requestFocus();
           channel_list.setSelection(channel_pos);
           channel_list.setItemChecked(channel_pos, true);

           // A set MyApp.is_home_live is consumed here: it is cleared and the screen starts in the
           // full-screen state.
           if (MyApp.is_home_live) {
               MyApp.is_home_live = false;
               is_full = true;
           }

       }else {

           Toast.makeText(context, "No Radio Found.", Toast.LENGTH_LONG).show();
       }



        ImageView background = findViewById(R.id.image_background);

        try {

            // With Fix_background "1" the bundled image is used; otherwise the saved theme URL
            // loads, with the default image as placeholder and on error.
            if (Constants.Fix_background.equals("1")) {
                Picasso.get().load(R.drawable.background3)
                        .placeholder(R.drawable.background)
                        .error(R.drawable.background)
                        .into(background);
            } else {
                Picasso.get().load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                        .placeholder(R.drawable.background)
                        .error(R.drawable.background)
                        .into(background);
            }

        } catch (Exception e) {

            // An exception while starting the load, such as Picasso rejecting an empty theme URL,
            // falls back to the default image.
            Picasso.get().load(R.drawable.background)
                    .into(background);
        }



        // The adapter starts empty; setStatus then gives it MyApp.Radio_categories_filter.
        categoryListAdapter = new CategoryListAdapter(this, new ArrayList<>());

        category_pos = sharedPreferenceHelper.getSharedPreferenceRadioCategoryPos();

        Constants.getRadioFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleRadioCategory());

        categoryListAdapter.setStatus(0,MyApp.Radio_categories_filter);


        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
        category_menu.setAdapter(categoryListAdapter);
        categoryListAdapter.selectItem(0);

        // The heading shows the saved category's name from the filtered list.
        try {
            // The stored category position is read as saved, 0-based. 1, the default when none is
            // saved, is reset to 0 and shows the first filter name.
            if (category_pos == 1) {
                category_pos = 0;
                text_cat_name.setText(MyApp.Radio_categories_filter.get(0).getName());
            } else {
                text_cat_name.setText(MyApp.Radio_categories_filter.get(category_pos).getName());
            }
        }catch (Exception e)
        {
            // A saved position past the filtered list throws above; the heading then keeps its
            // text.
            e.getMessage();
        }

        // Choosing a category saves it and the channel position. It stops
        // playback and rebuilds the list from the radio channels that match that category id.
        category_menu.setOnItemClickListener((parent, view, position, id) -> {

            categoryModel = (CategoryModel) parent.getItemAtPosition(position);
            category_pos = position;

                findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                sharedPreferenceHelper.setSharedPreferenceRadioCategoryPos(category_pos);
                sharedPreferenceHelper.setSharedPreferenceRadioChannelPos(channel_pos);
                // contentUri is cleared, so a later onResume does not start the previous
                // category's station.
                releaseMediaPlayer();
                contentUri = "";

                category_pos = sharedPreferenceHelper.getSharedPreferenceRadioCategoryPos();
                text_cat_name.setText(MyApp.Radio_categories_filter.get(position).getName());

                // categoryModel is the one clicked in Radio_categories_filter, which the heading uses.
                Log.e("TAG", "onCreate: ### Radio ID ## " + categoryModel.getId());
                Log.e("TAG", "onCreate: ### All Radio ## " + MyApp.allRadioChannels.toString());
                // A new list replaces the old one; the station list keeps showing the old list
                // until the new adapter is set below.
                selected_radio = new ArrayList<>();
                channels = selected_radio;

                Log.e("TAG", "onCreate: #### Radio_channel List #### " + channels.toString());
                for (int i =0; i< MyApp.allRadioChannels.size(); i ++)
                {
                    if (MyApp.allRadioChannels.get(i).getCategory_id() != null && !MyApp.allRadioChannels.get(i).getCategory_id().equals("null") &&MyApp.allRadioChannels.get(i).getCategory_id().equals(categoryModel.getId()))
                        selected_radio.add(MyApp.allRadioChannels.get(i));
                }

                Log.e("TAG", "onCreate: ### selected_radio ### " + selected_radio.toString());

            if (selected_radio == null || selected_radio.size() == 0) {
                Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                return;
            }

            // As at start, the recently viewed category keeps its order and others are sorted.
            if (!categoryModel.getName().equalsIgnoreCase(Constants.Recently_Viewed))
                selected_radio = getChannelSort(selected_radio);

            // channel_pos is carried over, so the new category opens at the same index, or at 0
            // when it has fewer stations.
            if (channel_pos > selected_radio.size() - 1)
                channel_pos = 0;

            // The list is filled but nothing plays; playback starts when a station is chosen.
            adapter = new MainListAdapter(this, selected_radio);
            channel_list.setAdapter(adapter);
            releaseMediaPlayer();

            preview_pos = channel_pos;

            channel_list.requestFocus();
            channel_list.setSelection(channel_pos);
            channel_list.setItemChecked(channel_pos, true);

            // Highlights the clicked category in the menu.
            categoryListAdapter.selectItem(position);

        });

        btn_catch.setVisibility(View.GONE);
        // The menu button closes this screen.
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens settings and tells them, through the "activity" extra, that radio opened
                // them.
                Intent i = new Intent(RadioActivity.this,SettingsActivity.class);
                i.putExtra("activity","Radio");
                startActivity(i);
            }
        });

        btn_playlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the portal login screen with "HomeActivity" as the "activity" extra.
                Intent i = new Intent(RadioActivity.this,LoginActivity.class);
                i.putExtra("activity","HomeActivity");
                startActivity(i);
            }
        });


        // When MyApp.stalker is not "1", the station at index 0 of the sorted list starts at once.
        // Its URL is server_url, then live, the user, the password and the stream id with a .ts
        // suffix, joined by slashes. In Stalker mode nothing plays here.
        if (selected_radio.size() != 0 && !MyApp.stalker.equals("1") ) {
            mStream_id = selected_radio.get(0).getStream_id();
            contentUri = server_url + "/live/" + user + "/" + password + "/" + mStream_id + ".ts";
            Log.e("TAG", "onCreate: Play First " + contentUri );
            playVideo(contentUri);
        }

    }

    /**
     * Sorts the list in place by sort_pos and returns the same object. Case 0 orders by channel
     * number as an int, and a number that does not parse counts as 0: "12", "x", "3" becomes x, 3,
     * 12. Case 1 orders by name with String.compareTo, which is case-sensitive and puts upper-case
     * initials before lower-case ones, and case 2 reverses that. Any other value leaves the order
     * as it is, and Collections.sort is stable, so equal keys keep their order.
     */
    private List<EPGChannel> getChannelSort(List<EPGChannel> list) {
        switch (sort_pos) {
            case 0:
                //Sort by Number
                Collections.sort(list, (o1, o2) -> {
                    int num1 = 0;
                    int num2 = 0;
                    try {
                        num1 = Integer.parseInt(o1.getNum());
                    } catch (Exception ignored) {
                    }
                    try {
                        num2 = Integer.parseInt(o2.getNum());
                    } catch (Exception ignored) {
                    }
                    return Integer.compare(num1, num2);
                });

                break;

            case 1:
                //Sort by Name A - z
                Collections.sort(list, (o1, o2) -> o1.getName().compareTo(o2.getName()));

                break;

            case 2:
                //Sort by Name Z - a
                Collections.sort(list, (o1, o2) -> o2.getName().compareTo(o1.getName()));

                break;

            default:
                break;
        }

        return list;
    }

    /**
     * The first resume follows onCreate, which has already started playback, so it only clears
     * is_create. Later resumes come after onPause stopped the player; they register the surface
     * callback again, reset the surface size and, when MyApp.stalker is not "1", play contentUri
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!is_create)
        {
            // Asks for a 32-bit RGB surface with the alpha byte ignored.
            holder.setFormat(PixelFormat.RGBX_8888);

            holder.addCallback(this);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;
            holder.setFixedSize(displayWidth, displayHeight);

            mVideoHeight = displayMetrics.heightPixels;
            mVideoWidth = displayMetrics.widthPixels;
            Log.e("TAG", "onResume: " + MyApp.stalker);
            if (!MyApp.stalker.equals("1"))
               playVideo(contentUri);

        }
        else {
            is_create = false;
        }


    }

    /**
     * Hides the navigation bar in sticky immersive mode: a swipe shows it for a while, and it then
     * hides again by itself.
     */
    public void FullScreencall() {

        View decorView = getWindow().getDecorView();
        int uiOptions =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;

        decorView.setSystemUiVisibility(uiOptions);

    }

    /**
     * Routes clicks by view id; the buttons and the video area all share this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only the flag changes here; the layout switch is done by setFull.
            case R.id.ly_surface:
                if (!is_full)
                    is_full = true;

                break;

            // Back does nothing while full screen. In catch-up mode it restores the station list
            // at preview_pos, saves that position and stops playback; otherwise it stops playback
            // and finishes with result code 1 and the "blue" extra.
            case R.id.btn_back:

                if (!is_full) {

                    if (is_catch) {
                        is_catch = false;
                        btn_catch.setVisibility(View.VISIBLE);
                        btn_fav.setVisibility(View.VISIBLE);


                        ly_program.setVisibility(View.GONE);
                        firstTitle.setVisibility(View.VISIBLE);
                        thirdTitle.setVisibility(View.VISIBLE);
                        thirdTime.setVisibility(View.VISIBLE);
                        fourthTime.setVisibility(View.VISIBLE);
                        fourthTitle.setVisibility(View.VISIBLE);

                        channel_list.setAdapter(adapter);
                        sharedPreferenceHelper.setSharedPreferenceRadioChannelPos(preview_pos);

                        channel_list.requestFocus();
                        channel_list.setSelection(preview_pos);
                        channel_list.setItemChecked(preview_pos, true);

                        releaseMediaPlayer();
                        playHandler.removeCallbacks(playTicker);

                    } else {

                        releaseMediaPlayer();
                        Intent i = new Intent();
                        i.putExtra("blue", "not blue");
                        setResult(1, i);
                        finish();
                    }
                }

                break;


            case R.id.btn_search:
                showSearchDlg(selected_radio);
                break;


            case R.id.btn_catch:
                // Stores the previewed station in MyApp.epgChannel, whose stream id the catch-up
                // branch of onItemClick uses to build its URL.
                MyApp.epgChannel = channels.get(preview_pos);
                break;

            case R.id.btn_fav:
                ControlFav();

                break;

        }
    }


    /**
     * Posts the selection to the list's message queue, so it is applied after pending layout
     * passes, for example right after a dialog closes.
     */
    private void scrollToPosition(ListView list_view, int position) {

        list_view.post(() -> list_view.setSelection(position));

    }


    /**
     * Does nothing while full screen. In catch-up mode position indexes epgEvents; otherwise it
     * indexes selected_radio.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!is_full) {

            if (is_catch) {

                // A tap on the program already playing, matched by start time, goes to the
                // full-screen state instead of restarting it.
                if (pro_playing_pos >= 0 && epgEvents.size() > pro_playing_pos && epgEvents.get(pro_playing_pos).getStartTime().equals(epgEvents.get(position).getStartTime())) {

                    ly_surface.setVisibility(View.VISIBLE);
                    is_full = true;

                    return;
                }


                // Both positions are recorded before the end-time check, so they hold even when
                // the program is not played.
                program_pos = position;
                pro_playing_pos = position;

                EPGEvent epgEvent =  epgEvents.get(position);

                Calendar now = Calendar.getInstance();
                Calendar endtime = Calendar.getInstance();
                endtime.setTime(epgEvent.getEndTime());

                // Only programs that have already ended are replayed: if now is still before the
                // program's end, the tap stops here.
                if (now.compareTo(endtime) < 0)
                    return;


                // The start is moved back by SERVER_OFFSET and formatted with catchupFormat, and
                // the length is given in minutes: a program from 10:00 to 11:30 spans 5,400,000
                // ms, and /1000/60 gives 90.
                contentUri = MyApp.instance.getJalriren().buildCatchupStreamURL(
                        MyApp.user,
                        MyApp.pass,
                        MyApp.epgChannel.getStream_id() + "",
                        Constants.catchupFormat.format(new Date(epgEvent.getStartTime().getTime()- Constants.SERVER_OFFSET)),
                        (epgEvent.getEndTime().getTime() - epgEvent.getStartTime().getTime()) / 1000L / 60L);

                // releaseMediaPlayer removed the surface callback and zeroed the size, so both are
                // set again before the new stream plays.
                releaseMediaPlayer();

                holder.setFormat(PixelFormat.RGBX_8888);

                holder.addCallback(this);
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                int displayHeight = displayMetrics.heightPixels;
                int displayWidth = displayMetrics.widthPixels;
                holder.setFixedSize(displayWidth, displayHeight);

                mVideoHeight = displayMetrics.heightPixels;
                mVideoWidth = displayMetrics.widthPixels;
                playVideo(contentUri);

            } else {

                try {
                    // Clicking the channel that is already playing goes full screen instead of
                    // replaying it.
                    if (preview_pos >= 0 && mStream_id != null && mStream_id.equalsIgnoreCase(selected_radio.get(position).getStream_id())) {

                        ly_surface.setVisibility(View.VISIBLE);
                        is_full = true;
                        setFull();

                    } else {

                        // A new station becomes the focused, guide and previewed station, and its
                        // position is saved for the next start.
                        channel_pos = position;
                        epg_pos = position;
                        preview_pos = position;
                        adapter.selectItem(position);
                        sharedPreferenceHelper.setSharedPreferenceRadioChannelPos(channel_pos);

                        // Recent
                        if (category_pos == MyApp.Radio_categories_filter.size() - 1) {

                            // The last category of the filtered list is handled as the recent
                            // list: the tapped station is moved to its front, after any entries
                            // with the same name are removed.
                            EPGChannel recent = selected_radio.get(preview_pos);
                            checkAddedRecent(recent);
                            Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().add(0, recent);
                            List<String> recent_string = new ArrayList<>();
                            for (EPGChannel pch : Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels()) {
                                recent_string.add(pch.getName());
                            }
                            channel_list.requestFocus();
                            channel_list.setItemChecked(channel_pos, true);
                            channel_list.setSelection(channel_pos);
                        }

                        // playChannel reads preview_pos, which was just set to the tapped
                        // position.
                        releaseMediaPlayer();
                        playChannel();

                    }
                } catch (Exception e) {

                    // On any exception the tap still records the station's stream id, so a second
                    // tap on the same station takes the full-screen branch.
                    Log.e("TAG", "onItemClick: " + e.getMessage());

                    mStream_id = selected_radio.get(position).getStream_id();

                }

            }

        }

    }

    /**
     * Runs as focus moves through the list, before any click, and shows the station's number and
     * name, for example "7 Name"; position indexes selected_radio.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {

        txt_channel_name.setText(selected_radio.get(position).getNum() + " " + selected_radio.get(position).getName());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Plays the previewed station after one 50 ms tick: play_time starts at 1, the first run drops
     * it to 0 and posts itself, and the second run sees 0 and calls playChannel. Removing
     * playTicker from playHandler before then cancels the play.
     */
    private void PlayTimer() {

        play_time = 1;
        playTicker = () -> {

            if (play_time == 0) {
                playChannel();
            } else {
                runNextPlayTicker();
            }
        };

        playTicker.run();
    }

    /**
     * The time is taken from uptimeMillis, the clock postAtTime uses, so changes to the wall clock
     * do not move the tick.
     */
    private void runNextPlayTicker() {

        play_time--;

        long now = SystemClock.uptimeMillis();
        long next = now + 50;
        playHandler.postAtTime(playTicker, next);
    }


    /**
     * Does nothing on an empty list.
     */
    private void ControlFav() {

        if (selected_radio.size() == 0)
            return;

        // Favourites are toggled on the station at channel_pos. The favourites list is saved after
        // every change.
        if (selected_radio.get(channel_pos).is_favorite()) {

            selected_radio.get(channel_pos).setIs_favorite(false);

            // The menu label now offers the opposite action, adding the station back.
            menu_items.set(0, wordModels.getAdd_to_favorite());

            // The loop does not stop at the first match, so when names repeat, the last matching
            // entry is the one removed, and only that one.
            int temp_fav_pos = 0 ;
            boolean is_added = false;

            for (int i=0; i< Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().size();i++)
            {
                if (Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().get(i).getName().equals(selected_radio.get(channel_pos).getName()))
                {
                    is_added = true;
                    temp_fav_pos = i ;
                }
            }

            if (is_added)
                Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().remove(temp_fav_pos);

            // The whole favourites list is saved after the removal.
            sharedPreferenceHelper.setSharedPreferenceFavChannels(Constants.getFavFullModel(MyApp.fullModels_filter).getChannels());


        } else {

            selected_radio.get(channel_pos).setIs_favorite(true);

            // The station is appended without checking for an entry with the same name already in
            // the list.
            Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().add(selected_radio.get(channel_pos));

            sharedPreferenceHelper.setSharedPreferenceFavChannels(Constants.getFavFullModel(MyApp.fullModels_filter).getChannels());


            menu_items.set(0, wordModels.getRemove_favorites());

        }

        // Redraws the list so the station's favourite state shows.
        adapter.notifyDataSetChanged();

    }




    /**
     * Opens a search over the given stations; the current stream id is passed to the dialog as
     * well. On a pick the dialog closes, immersive mode is set again, and the station is selected
     * and played.
     */
    private void showSearchDlg(List<EPGChannel> fchannels) {

        SearchDlg searchDlg = new SearchDlg(this, fchannels, (dlg, model) -> {
            dlg.dismiss();

            FullScreencall() ;

            // The chosen result is found in the list shown by a case-insensitive name match. If
            // nothing matches, channel_pos keeps its old value.
            for (int i = 0; i < selected_radio.size(); i++) {

                if (selected_radio.get(i).getName().equalsIgnoreCase(model.getName())) {
                    channel_pos = i;
                    break;
                }
            }

            // Scrolling is posted so it runs after the dialog has closed and the list has laid
            // out.
            scrollToPosition(channel_list, channel_pos);
            epg_pos = channel_pos;
            preview_pos = channel_pos;

            adapter.selectItem(channel_pos);
            channel_list.setItemChecked(preview_pos, true);


            sharedPreferenceHelper.setSharedPreferenceRadioChannelPos(channel_pos);
            releaseMediaPlayer();
            // A pending delayed play is cancelled so it cannot start the old station after this
            // one.
            playHandler.removeCallbacks(playTicker);
            playChannel();
        }, mStream_id);
        searchDlg.show();
    }


    /**
     * Starts the station at preview_pos, not channel_pos, so callers set preview_pos first. It
     * also records the station as recently played before choosing its source.
     */
    private void playChannel() {

        // As in onItemClick, the surface callback and size are set again because
        // releaseMediaPlayer cleared them.
        holder.setFormat(PixelFormat.RGBX_8888);
        holder.addCallback(this);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        holder.setFixedSize(displayWidth, displayHeight);
        mVideoHeight = displayMetrics.heightPixels;
        mVideoWidth = displayMetrics.widthPixels;

        mStream_id = selected_radio.get(preview_pos).getStream_id();
        showmodel = selected_radio.get(preview_pos);
        // Same-name entries are removed before the insert at index 0, so this station appears
        // once, at the front; the names of the recent list are then saved.
        checkAddedRecent(showmodel);
        Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().add(0, showmodel);
        List<String> recent_string = new ArrayList<>();
        for (EPGChannel pch : Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels()) {
            recent_string.add(pch.getName());
        }
        sharedPreferenceHelper.setSharedPreferenceRecentRadioChannels(recent_string);


        // In Stalker mode the station's link is requested from the portal on a new thread;
        // AsyncTuneRunnable then calls asyncTune on the UI thread with the result.
        if (MyApp.stalker.equals("1")) {
            AsyncTuneRunnable asyncTune = new AsyncTuneRunnable(this, showmodel.getDirect_source(), showmodel);
            Thread thread = new Thread(asyncTune);
            thread.start();

        } else {
            // m3u stations play their own URL; otherwise the path is built from server_url, the
            // credentials and the stream id.
            if (MyApp.is_m3u)
            {
                contentUri = showmodel.getUrl();
                Log.e("TAG", "playChannel: " + contentUri );

            }else
            {
                contentUri = server_url + "/live/" + user + "/" + password + "/" + mStream_id + ".ts";
                Log.e("TAG", "playChannel: " + contentUri );
            }
            playVideo(contentUri);
        }

        // Focus returns to the station list, so the remote keeps moving through it.
        channel_list.requestFocus();
    }



    /**
     * Removes every entry whose name equals the station's name, with an exact, case-sensitive
     * match. Removal goes through the iterator, which avoids the ConcurrentModificationException
     * that removing from the list inside the loop would throw.
     */
    private void checkAddedRecent(EPGChannel s_channel) {
        Iterator<EPGChannel> it = Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().iterator();
        while (it.hasNext()) {
            EPGChannel pch = it.next();
            if (pch.getName().equals(s_channel.getName())) {
                it.remove();
            }
        }
    }


    /**
     * A new player opens path on the layout's surface, the old one released; the equalizer bars
     * move once it plays.
     */
    private void playVideo(String path) {
        Log.e("TAG", "playVideo: " + path );

        // FLAG_FULLSCREEN is set again on each play.
        toggleFullscreen(true);

        // The placeholder layout is hidden once a stream starts.
        if (def_lay.getVisibility() == View.VISIBLE)
            def_lay.setVisibility(View.GONE);

        // The previous instance is released, freeing its native resources, and a new one is made,
        // so a player is never reused for a second stream.
        if (mMediaPlayer != null) mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        // Only IOException is caught and logged; other exceptions from setDataSource, such as
        // IllegalArgumentException, propagate to the caller.
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.setOnPreparedListener(mp -> { mp.start(); equalizer.animateBars(); });
            // prepareAsync returns at once; when preparation ends the listener starts playback and
            // the equalizer bars.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("TAG", "playVideo: " + e.getMessage());
        }
    }

    /**
     * Stops playback when the user leaves the activity through Home or a similar action; onPause
     * then stops it again.
     */
    @Override
    protected void onUserLeaveHint() {
        releaseMediaPlayer();
        super.onUserLeaveHint();
    }

    /**
     * Stops playback whenever the activity is paused; onResume starts it again from contentUri.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaPlayer();
    }

    /**
     * Sets or clears only the fullscreen bit with a bitwise OR or AND-NOT, keeping every other
     * window flag; setAttributes applies the change.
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
     * The activity registers as surface callback but takes no action on surface events; the player
     * is bound to the surface through setDisplay in playVideo.
     */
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
     * This stops the player, if any, without releasing it, and unregisters the surface callback,
     * which the next play registers again.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {

            mMediaPlayer.stop();
        }
        if (holder != null) {
            holder.removeCallback(this);
        }

        // The zeroed size is not applied to the surface; each play path reads the display metrics
        // again.
        mVideoWidth = 0;
        mVideoHeight = 0;
        // Stops the equalizer bars that the prepared listener started.
        equalizer.stopBars();

    }


    /**
     * Disposes the EPG subscription if it is still active and stops playback. onDestroy repeats
     * both, and the isDisposed check lets that second disposal pass without effect.
     */
    @Override
    public void onStop() {

        super.onStop();

        if (epgSubscription != null && !epgSubscription.isDisposed())
            epgSubscription.dispose();

        releaseMediaPlayer();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        releaseMediaPlayer();

        if (epgSubscription != null && !epgSubscription.isDisposed())
            epgSubscription.dispose();

    }



    /**
     * Only passes the change on; nothing is laid out again here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }




    /**
     * Switches main_lay between full-screen and split views by moving five guidelines, then shows
     * or hides the controls to match. Guideline percentages are fractions of the parent: in full
     * mode the guidelines sit on the edges, 0 or 1, and guideline4 at 1.1 lies past the bottom
     * edge.
     */
    private void setFull() {

        ConstraintSet set = new ConstraintSet();
        // clone copies the current constraints, so only the guidelines set below change.
        set.clone(main_lay);
        if (is_full) {
            set.setGuidelinePercent(R.id.guideline5, 0.00f);
            set.setGuidelinePercent(R.id.guideline6, 1.0f);
            set.setGuidelinePercent(R.id.guideline7, 0.00f);
            set.setGuidelinePercent(R.id.guideline10, 1f);
            set.setGuidelinePercent(R.id.guideline4, 1.1f);


        } else {
            set.setGuidelinePercent(R.id.guideline5, 0.58f);
            set.setGuidelinePercent(R.id.guideline6, 0.52f);
            set.setGuidelinePercent(R.id.guideline7, 0.1f);
            set.setGuidelinePercent(R.id.guideline10, 0.99f);
            set.setGuidelinePercent(R.id.guideline4, 0.933f);

        }

        set.applyTo(main_lay);

        // Full screen hides every button, both lists and the key hints.
        if (is_full) {
            btn_catch.setVisibility(View.GONE);
            btn_fav.setVisibility(View.GONE);
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            btn_menu.setVisibility(View.GONE);

            findViewById(R.id.btn_search).setVisibility(View.GONE);
            btn_menu.setVisibility(View.GONE);
            btn_playlist.setVisibility(View.GONE);
            btn_settings.setVisibility(View.GONE);
            category_menu.setVisibility(View.GONE);
            channel_list.setVisibility(View.GONE);

            sortgroups.setVisibility(View.GONE);
            edittext.setVisibility(View.GONE);
            favtext.setVisibility(View.GONE);
            textepg.setVisibility(View.GONE);
        } else {
            // The split view shows the lists and menu buttons again and focuses the station list
            // on preview_pos; the back button stays hidden in both states.
            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
            btn_menu.setVisibility(View.VISIBLE);
            btn_playlist.setVisibility(View.VISIBLE);
            btn_settings.setVisibility(View.VISIBLE);
            category_menu.setVisibility(View.VISIBLE);
            channel_list.setVisibility(View.VISIBLE);
            textback.setVisibility(View.VISIBLE);
            textmenuoption.setVisibility(View.VISIBLE);
            if (!is_catch) {

                btn_fav.setVisibility(View.GONE);
                btn_catch.setVisibility(View.GONE);
            }
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            channel_list.requestFocus();
            channel_list.setSelection(preview_pos);
            channel_list.setItemChecked(preview_pos, true);

        }
    }


    /**
     * One step of a one-second countdown: decrements maxTime and posts mTicker to removeHandler a
     * second later; removeCallbacks(mTicker) on removeHandler stops it.
     */
    private void runNextTicker() {
        maxTime--;
        long now = SystemClock.uptimeMillis();
        long next = now + 1000;
        removeHandler.postAtTime(mTicker, next);
    }


    /**
     * Cancels a pending tick before starting over, so repeated calls run a single countdown.
     */
    private void delayTimer() {
        delay_handler.removeCallbacks(delayTicker);
        updateDelayTimer();
    }

    /**
     * Hides the OSD about 500 ms after the last call: delay_max starts at 10, each run drops it by
     * one and posts the next run 50 ms later, and the run that finds 0 dismisses the dialog.
     */
    private void updateDelayTimer() {

        delay_max = 10;
        delayTicker = () -> {

            if (delay_max < 1) {
                // countdown finished: hide the OSD dialog
                if (osdDlg.isShowing())
                    osdDlg.dismiss();
            } else {
                runNextDelayTicker();
            }
        };

        delayTicker.run();
    }

    /**
     * Each step waits 50 ms on delay_handler.
     */
    private void runNextDelayTicker() {
        delay_max--;
        long now = SystemClock.uptimeMillis();
        long next = now + 50;
        delay_handler.postAtTime(delayTicker, next);
    }


    /**
     * Loads a week of program data for a station from the portal, off the UI thread. The first
     * run, while days is null, fetches the week list, keeps every day and takes the day flagged as
     * today as its command; it then requests the program table for that command and page, and
     * writes the result to the log.
     */
    class FetchEpgRunnable implements Runnable{
        RadioActivity context;
        String cmd ;
        EPGChannel ch ;
        String page = "0";

        public FetchEpgRunnable(RadioActivity context,String cmd,EPGChannel ch,String page)
        {
            this.context = context;
            this.cmd = cmd;
            this.ch = ch;
            // A null page keeps the default "0".
            if(page != null)
                this.page = page;
        }

        @Override
        public void run() {
            // A null week list leaves days null, so the next run tries again.
            if(days == null)
            {
                List<CatchupModel> targetList =
                        StalkerProtocol.getEpgOfWeek(StalkerThread.getMac(),StalkerThread.getHost(),StalkerThread.getAuth(),context);

                if(targetList != null)
                {
                    Log.e("TAG", "run: epgofweek--" +  targetList.toString() );
                    days = new Vector<>();
                    for(int i=0;i<targetList.size();i++)
                    {
                        CatchupModel day = targetList.get(i);
                        // The day with today == 1 replaces cmd, so the table below is for today.
                        if(day.today == 1) {
                            cmd = day.f_mysql;
                            currentDay = day.f_mysql;
                            todayDatePos = i;
                        }
                        days.add(day);
                    }
                    Log.e("TAG", "run: DayList = " + days.toString() );
                }
            }
            String mac = StalkerThread.getMac();
            String host = StalkerThread.getHost();
            String auth = StalkerThread.getAuth();

            Log.e("TAG", "run: CMD " + cmd );

            Log.e("TAG","run: Epg_table = " + StalkerProtocol.getEpgTable(mac,host,auth,"" + ch.getStream_id() ,cmd,page).toString());
        }
    }


    /**
     * Sends a play report to the portal in the background, then plays stream_url on the UI thread
     * in onPostExecute. An error in the report is printed and does not stop the play.
     */
    public class setLogPlayTask extends AsyncTask<Long, String, String> {

        @SuppressLint("StaticFieldLeak")
        @Override
        public String doInBackground(Long... params) {
            try
            {
                // params[0] is the stream id and params[1] the link id, both narrowed to int.
                StalkerProtocol.setTvPlayLog(StalkerThread.getMac(),StalkerThread.getHost(),StalkerThread.getAuth(), params[0].intValue(), params[1].intValue());

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                playVideo(stream_url);
            }
            catch (Exception e)
            {
                Log.e("Player Exception", "onItemclick: " + e.getMessage() );
            }


        }
    }



    /**
     * Fills up to four schedule rows from the short guide, each as start ~ end and title, such as
     * "10:00 ~ 11:00". It sets views, so it runs on the UI thread; FetchShortEpgRunnable posts it
     * there.
     */
    @SuppressLint("SimpleDateFormat")
    private void printEpgDataStalker(Vector<CatchupModel.Program> shortEpg, String name)
    {
        Log.e("TAG", "run: #### Short_epg ### " + shortEpg.toString() );
        txt_channel_name.setText(name);
        // With one to three entries, the rows past the last entry keep their earlier text; only an
        // empty list clears all eight fields.
        if(shortEpg.size() > 0)
        {
            firstTime.setText(shortEpg.get(0).t_time + " ~ " + shortEpg.get(0).t_time_to);
            firstTitle.setText(shortEpg.get(0).name);

            if(shortEpg.size() > 1)
            {
                secondTime.setText(shortEpg.get(1).t_time + " ~ " + shortEpg.get(1).t_time_to);
                secondTitle.setText(shortEpg.get(1).name);
            }
            if(shortEpg.size() > 2)
            {
                thirdTime.setText(shortEpg.get(2).t_time + " ~ " + shortEpg.get(2).t_time_to);
                thirdTitle.setText(shortEpg.get(2).name);
            }
            if(shortEpg.size() > 3)
            {
                fourthTime.setText(shortEpg.get(3).t_time + " ~ " + shortEpg.get(3).t_time_to);
                fourthTitle.setText(shortEpg.get(3).name);
            }
        }
        else
        {
            firstTime.setText("");
            firstTitle.setText("");
            secondTime.setText("");
            secondTitle.setText("");
            thirdTime.setText("");
            thirdTitle.setText("");
            fourthTime.setText("");
            fourthTitle.setText("");
        }

    }


    /**
     * Requests the short guide for a command off the UI thread and posts it to printEpgDataStalker
     * with the station's name.
     */
    class FetchShortEpgRunnable implements Runnable{
        CatchupModel  epg;
        RadioActivity context;
        String cmd ;
        EPGChannel ch ;

        public FetchShortEpgRunnable(RadioActivity context,String cmd,EPGChannel ch)
        {
            this.context = context;
            this.cmd = cmd;
            this.ch = ch;
        }

        @Override
        public void run() {
            String mac = StalkerThread.getMac();
            String host = StalkerThread.getHost();
            String auth = StalkerThread.getAuth();
            epg = StalkerProtocol.getShortEpg(mac,host,auth,cmd);

            // A null result leaves the rows as they are.
            if (epg!= null)
            {

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        printEpgDataStalker(epg.getPrograms(),ch.getName());

                    }
                });
            }
        }
    }
    /**
     * Waits one second after the last digit, then looks for the station whose number equals
     * move_pos. moveTime starts at 2: the first run drops it to 1 and posts itself a second later,
     * and the second run searches. Each new digit removes the pending ticker and starts over, so
     * typing 1 and then 2 quickly searches once, for 12.
     */
    private void moveTimer() {

        moveTime = 2;
        moveTicker = () -> {

            if (moveTime == 1) {
                // Stations are searched in list order and the first matching number wins.
                for (int k = 0; k < channels.size(); k++) {
                    // A channel number that is not numeric never matches.
                    int num;
                    try {
                        num = Integer.parseInt(channels.get(k).getNum());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (num == move_pos) {
                        sel_model = channels.get(k);
                        channel_pos = k;
                        sharedPreferenceHelper.setSharedPreferenceRadioChannelPos(channel_pos);
                        break;
                    }
                }

                // With no match, the typed number is cleared and the no-channels message is shown.
                if (sel_model == null) {
                    key = "";
                    num_txt.setText("");
                    num_txt.setVisibility(View.GONE);
                    Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();

                    return;
                }


                // On a match, the typed number is cleared and the station's stream id and
                // positions are recorded.
                key = "";
                num_txt.setText("");
                num_txt.setVisibility(View.GONE);
                mStream_id = sel_model.getStream_id();


                preview_pos = channel_pos;

                channel_list.requestFocus();
                channel_list.setItemChecked(channel_pos, true);
                channel_list.setSelection(channel_pos);
                categoryListAdapter.selectItem(channel_pos);
                // Playback and the pending play and countdown tickers are stopped.
                releaseMediaPlayer();
                playHandler.removeCallbacks(playTicker);
                removeHandler.removeCallbacks(mTicker);
            } else {
                moveNextTicker();
            }
        };

        moveTicker.run();
    }
    private void moveNextTicker() {
        moveTime--;
        long now = SystemClock.uptimeMillis();
        long next = now + 1000;
        moveHandler.postAtTime(moveTicker, next);
    }


    /**
     * Handles remote keys on ACTION_DOWN before the views see them; key-up events and other keys
     * go to super. A case that returns false skips super, so focused views never receive that key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        getCurrentFocus();

        int keyCode = event.getKeyCode();

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {

                // In full screen, the center key leaves the full-screen state and hides the info
                // overlay without passing the key on.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (is_full) {
                        is_full = false;
                        info_overlay.setVisibility(View.GONE);
                        return false;
                    }
                    break;

                // A 0 is appended only after another digit, so a leading 0 is dropped, though the
                // number box still appears.
                case KeyEvent.KEYCODE_0:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    if (!key.isEmpty()) {
                        key += "0";
                        move_pos = Integer.parseInt(key);
                        if (move_pos > MyApp.channel_size) {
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

                    break;
                // Digits 1 to 9 append to key and parse it; a value above channel_size - 1
                // discards the entry and cancels the pending jump. With channel_size 50, typing 4
                // and 5 gives 45, and a following 1 gives 451, which resets. The reset also keeps
                // key short enough for parseInt.
                case KeyEvent.KEYCODE_1:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "1";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > MyApp.channel_size - 1) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        moveHandler.removeCallbacks(moveTicker);
                    } else {
                        moveHandler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;

                case KeyEvent.KEYCODE_2:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "2";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > MyApp.channel_size - 1) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        moveHandler.removeCallbacks(moveTicker);
                    } else {
                        moveHandler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;

                case KeyEvent.KEYCODE_3:

                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);

                    key += "3";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > MyApp.channel_size - 1) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        moveHandler.removeCallbacks(moveTicker);
                    } else {
                        moveHandler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;

                case KeyEvent.KEYCODE_4:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "4";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > MyApp.channel_size - 1) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        moveHandler.removeCallbacks(moveTicker);
                    } else {
                        moveHandler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;

                case KeyEvent.KEYCODE_5:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "5";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > MyApp.channel_size - 1) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        moveHandler.removeCallbacks(moveTicker);
                    } else {
                        moveHandler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;

                case KeyEvent.KEYCODE_6:

                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "6";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > MyApp.channel_size - 1) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        moveHandler.removeCallbacks(moveTicker);
                    } else {
                        moveHandler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_7:

                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "7";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > MyApp.channel_size - 1) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        moveHandler.removeCallbacks(moveTicker);
                    } else {
                        moveHandler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;

                case KeyEvent.KEYCODE_8:

                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "8";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > MyApp.channel_size - 1) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        moveHandler.removeCallbacks(moveTicker);
                    } else {
                        moveHandler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;

                case KeyEvent.KEYCODE_9:

                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "9";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > MyApp.channel_size - 1) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        moveHandler.removeCallbacks(moveTicker);
                    } else {
                        moveHandler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;

                // Back removes one layer per press: the info overlay, then full screen, then the
                // catch-up list, and only then closes the screen with result 1.
                case KeyEvent.KEYCODE_BACK:

                    if (info_overlay.getVisibility() == View.VISIBLE) {
                        info_overlay.setVisibility(View.GONE);
                        return false;
                    }

                    // Leaving full screen restores the split layout through setFull.
                    if (is_full) {
                        is_full = false;
                        ly_surface.setVisibility(View.VISIBLE);
                        setFull();
                        return false;
                    } else if (is_catch) {

                        is_catch = false;
                        btn_catch.setVisibility(View.VISIBLE);
                        btn_fav.setVisibility(View.VISIBLE);

                        ly_program.setVisibility(View.GONE);
                        firstTitle.setVisibility(View.VISIBLE);
                        thirdTitle.setVisibility(View.VISIBLE);

                        thirdTime.setVisibility(View.VISIBLE);

                        fourthTime.setVisibility(View.VISIBLE);

                        fourthTitle.setVisibility(View.VISIBLE);

                        channel_list.setAdapter(adapter);
                        sharedPreferenceHelper.setSharedPreferenceRadioChannelPos(preview_pos);

                        channel_list.requestFocus();
                        channel_list.setSelection(preview_pos);
                        channel_list.setItemChecked(preview_pos, true);

                        releaseMediaPlayer();
                        playHandler.removeCallbacks(playTicker);
                        return false;
                    } else {
                        // After finish the break still hands the key to super.dispatchKeyEvent.
                        releaseMediaPlayer();
                        Intent i = new Intent();
                        i.putExtra("blue", "not blue");
                        setResult(1, i);
                        finish();
                    }

                    break;

            }

        }

        return super.dispatchKeyEvent(event);

    }




    /**
     * Moves the list focus by jumpCount without playing. Forward, the new index is used only while
     * it stays below size - 1, otherwise focus wraps to 0; with 20 stations, position 3 and a jump
     * of 5 give 8. Backward, the new index is used only while it stays above 0, otherwise focus
     * wraps to the last index.
     */
    private void jumpChannel(int jumpCount) {

        if (jumpCount > 0) {

            if (channel_pos + jumpCount < channels.size()-1) channel_pos += jumpCount;
            else channel_pos = 0;

        } else {
            if (channel_pos + jumpCount > 0) channel_pos += jumpCount;
            else channel_pos = channels.size() - 1;
        }
        // Lets the list's rows take focus so the selection can follow the jump.
        channel_list.setItemsCanFocus(true);
        channel_list.requestFocus();
        channel_list.setSelection(channel_pos);
        channel_list.smoothScrollToPosition(channel_pos);
        channel_list.setItemChecked(channel_pos, true);

    }




    /**
     * Only in full-screen live mode: steps preview_pos one forward, stopping at the last index
     * instead of wrapping, keeps channel_pos in step, and stops playback and pending timers.
     */
    private void nextChannel() {

        if (is_full && !is_catch) {

            releaseMediaPlayer();
            if (preview_pos < channels.size() - 1) {
                preview_pos++;
            }
            channel_pos = preview_pos;

            channel_list.requestFocus();
            channel_list.setItemChecked(preview_pos, true);
            channel_list.setSelection(preview_pos);
            releaseMediaPlayer();
            playHandler.removeCallbacks(playTicker);
            removeHandler.removeCallbacks(mTicker);
        }

    }

    /**
     * The backward counterpart of nextChannel, stopping at index 0.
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
            releaseMediaPlayer();
            playHandler.removeCallbacks(playTicker);
            removeHandler.removeCallbacks(mTicker);

        }

    }

    /**
     * Appends one day built from f_human, f_mysql and today; a missing key or a today value that
     * is not an int throws JSONException, leaving the entries added so far in days.
     */
    @SuppressWarnings("unchecked")
    public void addDayOfWeek(JSONObject json, List<CatchupModel> days) throws JSONException {
        CatchupModel day = new CatchupModel();
        day.f_human         = json.getString( "f_human" );
        day.f_mysql         = json.getString( "f_mysql" );
        day.today           = json.getInt   ( "today"   );
        days.add(day);
    }

    @SuppressWarnings("unchecked")
    public static List<CatchupModel> DayOfWeekFromJSON( JSONObject json,Object activity ) throws JSONException
    {
        Log.e("TAG", "DayOfWeekFromJSON: JSON " + json.toString() );
        List<CatchupModel> days = new ArrayList<CatchupModel>();
        // The cast requires activity to be a RadioActivity, since the entries are added through its
        // addDayOfWeek. Any other object throws ClassCastException.
        RadioActivity context = (RadioActivity)activity;
        // The days are read from the array under "js" and kept in array order.
        JSONArray jsonDays = json.getJSONArray("js");
        for (int j=0; j < jsonDays.length(); j++) {
            context.addDayOfWeek( jsonDays.getJSONObject(j), days );
        }
        return days;
    }

    /**
     * Runs on the UI thread with the link from AsyncTuneRunnable. An empty link falls back to the
     * second space-separated part of showmodel's direct source, so "a b" plays "b" at once;
     * otherwise the link is stored and played after the play report is sent.
     */
    public void asyncTune(EPGChannel ch, String url)
    {
        Log.e("TAG", "asyncTune: stream_url = "+  url);

        if(url.isEmpty())
        {
            replaceurl = showmodel.getDirect_source().split(" ")[1];
            releaseMediaPlayer();
            playVideo(replaceurl);
        }
        else
        {
            releaseMediaPlayer();
            this.stream_url = url;
            try {
                // The play log is sent before playback starts. onPostExecute then plays the url
                // stored in stream_url, so stream_url must be set before this task runs.
                new setLogPlayTask().execute(Long.valueOf(ch.getStream_id()), Long.valueOf(StalkerConstants.tvplay_linkid));
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Resolves a temporary stream link for a station through the portal, off the UI thread, and
     * passes it, empty or not, to asyncTune on the UI thread.
     */
    class AsyncTuneRunnable implements Runnable
    {
        RadioActivity context;
        String cmd ;
        EPGChannel ch ;
        String streamUrl;

        public AsyncTuneRunnable(RadioActivity context, String cmd, EPGChannel ch)
        {
            this.context = context;
            this.cmd = cmd;
            this.ch = ch;
        }

        @Override
        public void run() {
            int retryNow = 0;
            this.streamUrl = "";
            // retry up to twice on an empty link, and once more on a 403
            do {
                this.streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), this.cmd, this.ch.getStream_id());
                // urlRetry is reset at the start of each round; a round makes at most three
                // requests, and there are at most two rounds, so at most six requests in all.
                urlRetry = 1;
                while (this.streamUrl.isEmpty()) {
                    this.streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), this.cmd, this.ch.getStream_id());
                    if (urlRetry > 1) {
                        break;
                    }
                    urlRetry++;
                }
                // The last error is read after the round's last request; any result but HTTP 403
                // ends the loop, including success.
                if (StalkerProtocol.getLastError() != HttpURLConnection.HTTP_FORBIDDEN) {
                    break;
                }
                retryNow++;
                if (retryNow >= 2) {
                    break;
                }
            } while (retryNow < 2);
            // The result goes back to the UI thread, where asyncTune touches the player and views.
            this.context.runOnUiThread(new Runnable() {
                public void run() {
                    context.asyncTune(AsyncTuneRunnable.this.ch, AsyncTuneRunnable.this.streamUrl);
                }
            });
        }
    }


}
