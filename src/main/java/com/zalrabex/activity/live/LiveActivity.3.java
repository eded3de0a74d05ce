package com.zalrabex.activity.live;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.adapter.CategoryListAdapter;
import com.zalrabex.adapter.HideCategoryListAdapter;
import com.zalrabex.adapter.MainListAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.LoadingEpg;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.WordModels;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Live TV screen: category and channel lists, a preview surface that can go full screen, an
 * on-screen control overlay, and catch-up playback of past programmes for the selected channel.
 * The is_full, is_catch and category_list visibility flags decide which branch each click or key
 * event takes.
 */
public class LiveActivity extends LoadingEpg implements View.OnClickListener, AdapterView.OnItemClickListener, SurfaceHolder.Callback, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
    private CategoryListAdapter categoryListAdapter;
    public static ListView channel_list;
    MainListAdapter adapter;
    private Button btn_fav, btn_catch;
    public HideCategoryListAdapter adapter_live_cat;
    String[] category_ids;
    ListView category_list;
    int category_pos;
    TextView channel_name;
    boolean[] checkedItems;
    String contentUri;
    List<EPGEvent> epgModelList;
    int epg_pos;
    int epg_time;
    TextView firstTitle;
    TextView fourthTime;
    TextView fourthTitle;
    private View include;
    LinearLayout ly_program;
    RelativeLayout ly_surface;
    Runnable mEpgTicker;
    String mStream_id;
    Runnable mTicker;
    private int mVideoHeight;
    private int mVideoWidth;
    int maxTime;
    String password;
    Runnable playTicker;
    int play_time;
    String server_url;
    SharedPreferenceHelper sharedPreferenceHelper;
    TextView thirdTime;
    TextView thirdTitle;
    TextClock time_label;
    TextView txt_channel_name;
    String user;
    WordModels wordModels;
    Context context = null;
    public List<FullModel> full_datas = new ArrayList<>();
    List<EPGChannel> channels = new ArrayList<>();
    List<EPGEvent> epgEvents = new ArrayList<>();
    int channel_pos = 0;
    /**
     * preview_pos stays -1 until a channel has been previewed; btn_epg_osd and btn_catch index
     * channels with it directly, so they need it set first.
     */
    int preview_pos = -1;
    int program_pos = 0;
    /**
     * Index in epgEvents of the catch-up programme now playing, or -1; a second click on the same
     * programme goes full screen instead of restarting it.
     */
    int pro_playing_pos = -1;
    Handler removeHandler = new Handler();
    Handler mEpgHandler = new Handler();
    Handler playHandler = new Handler();
    public boolean is_full = false;
    public boolean is_catch = false;
    public boolean is_create = true;
    int selected_item = 0;
    int sort_pos = 0;
    List<String> selectedIds = new ArrayList<>();
    /**
     * Stalker channel page last requested; onItemSelected raises it by one per extra page fetched.
     */
    int pageCount = 2;
    boolean load_cate_data = false;
    public ArrayList<String> audioList = new ArrayList<>();
    public ArrayList<String> subtitlesList = new ArrayList<>();

    /**
     * For stalker portals, once every page is loaded the full model list from MyApp replaces
     * full_datas before the channel is opened.
     */
    private void onChannelClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("TAG", "onCreate: ## click 1 ###");
        if (MyApp.stalker.equals("1")) {
            if (MyApp.all_load_success) {
                full_datas = MyApp.fullModels;
            }
        }
        showProgressdlg(position, parent);
    }

    /**
     * From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the thread pool
     * executor keeps this task from waiting behind other tasks.
     */
    private void showProgressdlg(int position, AdapterView<?> parent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProgressdialogTask(context, position, parent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ProgressdialogTask myRequest = new ProgressdialogTask(context, position, parent);
            myRequest.execute();
        }
    }

    /**
     * Sorts the given list in place and returns the same list. sort_pos 0 sorts by channel number,
     * 1 by name A to Z, 2 by name Z to A; any other value leaves the order unchanged.
     */
    private List<EPGChannel> getChannelSort(List<EPGChannel> epgChannels) {
        switch (sort_pos) {
            case 0:
                Collections.sort(epgChannels, (channel, t1) -> {
                    // A number that does not parse as an int counts as 0, so such channels sort
                    // before the numbered ones.
                    int n1 = 0, n2 = 0;
                    try {
                        n1 = Integer.parseInt(channel.getNum());
                    } catch (Exception ignored) {

                    }
                    try {
                        n2 = Integer.parseInt(t1.getNum());
                    } catch (Exception ignored) {

                    }
                    // Equal numbers return 1 rather than 0, so this comparator is not consistent
                    // and the order among channels with the same number is not fixed.
                    if (n1 >= n2) {
                        return 1;
                    } else {
                        return -1;
                    }
                });
                break;
            case 1:
                // Names are compared with compareTo, which is case-sensitive, so uppercase names
                // sort before lowercase ones.
                Collections.sort(epgChannels, (channel, t1) -> (channel.getName().compareTo(t1.getName())));
                break;
            case 2:
                Collections.sort(epgChannels, (channel, t1) -> t1.getName().compareTo(channel.getName()));
                break;
        }
        return epgChannels;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TAG", "onRestart: ");
        // is_create is true only for the first pass after creation; that pass clears it and skips
        // the restart work, since playback has not started yet.
        if (!is_create) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            // Video size is reset to the full display size before the stream is restarted.
            mVideoHeight = height;
            mVideoWidth = width;
            Log.e("TAG", "onResume: " + MyApp.stalker);
            // Only non-stalker streams are restarted here; stalker channels are restarted in
            // onResume through playChannel.
            if (!MyApp.stalker.equals("1")) {
                releaseMediaPlayer();
                playVideo(contentUri);
            }
        } else {
            is_create = false;
        }
        // Any value other than "12" uses the 24-hour format.
        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")) {
            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
        } else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Playback is always released before it restarts, because the player is not kept while the
        // activity is in the background.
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

        // setFull is applied again on every resume so the layout matches is_full.
        setFull();
    }

    /**
     * Sticky immersive mode hides the navigation bar; a swipe shows it for a moment, then it hides
     * again.
     */
    public void FullScreencall() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public void tvGuide(String stream_name, String stream_icon, String stream_id, String direct_source) {
        Intent intent = new Intent(this, TvGuideActivity.class);
        intent.putExtra("streamname", stream_name);
        intent.putExtra("streamicon", stream_icon);
        intent.putExtra("streamid", stream_id);
        intent.putExtra("direct_source", direct_source);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                playChannel();
                break;
            case R.id.btn_back:
                // Back does nothing in full screen. In catch-up mode it returns to the live
                // channel list and replays the previewed channel; otherwise it stops playback and
                // closes with result code 1.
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
                        // The previewed channel is saved as the current position so the list and
                        // the stored position agree after leaving catch-up.
                        sharedPreferenceHelper.setSharedPreferenceChannelPos(preview_pos);
                        channel_list.requestFocus();
                        channel_list.setSelection(preview_pos);
                        channel_list.setItemChecked(preview_pos, true);
                        releaseMediaPlayer();
                        // Any pending play tick is removed before a new one starts, so only one
                        // playChannel call is queued at a time.
                        playHandler.removeCallbacks(playTicker);
                        PlayTimer();
                    } else {
                        releaseMediaPlayer();
                        Intent intent = new Intent();
                        intent.putExtra("blue", "not blue");
                        setResult(1, intent);
                        finish();
                    }

                }

                break;
            case R.id.btn_epg_osd:
                MyApp.epgChannel = channels.get(preview_pos);
                // The guide opens from this button only for channels whose tv_archive is "1";
                // btn_catch below opens it without that check.
                if (MyApp.epgChannel.getTv_archive().equals("1")) {
                    tvGuide(MyApp.epgChannel.getName(), MyApp.epgChannel.getStream_icon(), MyApp.epgChannel.getStream_id(), MyApp.epgChannel.getDirect_source());
                }
                break;
            case R.id.btn_audiotrack_osd:
                // Audio and subtitle track lists exist only when the ExoPlayer path is on;
                // otherwise these buttons do nothing.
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
                            include.setVisibility(View.GONE);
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
                include.setVisibility(View.GONE);
                break;
            case R.id.ly_surface:
                // A tap on the preview surface goes full screen and starts the overlay hide timer.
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
                MyApp.epgChannel = channels.get(preview_pos);
                tvGuide(MyApp.epgChannel.getName(), MyApp.epgChannel.getStream_icon(), MyApp.epgChannel.getStream_id(), MyApp.epgChannel.getDirect_source());
                break;
            case R.id.btn_favourite_osd:
                if (!is_catch) {
                    ControlFav();
                }

                break;
            case R.id.btn_search:
                // Search works only when the category list is hidden and there are channels to
                // search.
                if (category_list.getVisibility() == View.GONE) {
                    if (!channels.isEmpty()) {
                        showSearchDlg(channels);
                    }
                }

                break;
            case R.id.btn_menu_osd:
                // Leaves full screen and cancels the pending overlay hide.
                is_full = false;
                ly_surface.setVisibility(View.VISIBLE);
                removeHandler.removeCallbacks(mTicker);
                include.setVisibility(View.GONE);
                setFull();
                break;
            case R.id.btn_brightness:
                showBrightnessDlg();
                break;
        }
    }

    private void scrollToLast(ListView myList, final int position) {
        // Posting lets the list finish its current layout pass before the selection moves; setting
        // it at once can be lost.
        myList.post(() -> myList.setSelection(position));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // When the category list is visible, a click toggles whether a category is hidden;
        // otherwise it plays a channel or a catch-up programme.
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
                        // The start time is shifted back by SEVER_OFFSET before formatting, and
                        // the length is passed in whole minutes. Example: a programme from 20:00
                        // to 21:30 gives (5,400,000 ms / 1000) / 60 = 90.
                        contentUri = MyApp.instance.getJalriren().buildCatchupStreamURL(MyApp.user, MyApp.pass, MyApp.epgChannel.getStream_id() + "", Constants.catchupFormat.format(new Date(info.getStartTime().getTime() - Constants.SEVER_OFFSET)), (info.getEndTime().getTime() - info.getStartTime().getTime()) / 1000L / 60L);
                        releaseMediaPlayer();
                        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);
                        int height = metrics.heightPixels;
                        int width = metrics.widthPixels;
                        mVideoHeight = height;
                        mVideoWidth = width;
                        playVideo(contentUri);
                    }
                } else {
                    try {
                        // Clicks are ignored while category data is still loading.
                        if (!load_cate_data) {
                            if (MyApp.is_m3u) {
                                // For M3U the current channel is matched by name, since stream ids
                                // are not used for this; for other sources mStream_id is used.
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
                                    // The last category is the recents list. The played channel is
                                    // moved to its front, and the selection moves to row 0 to
                                    // follow it.
                                    if(category_pos == MyApp.live_categories_filter.size()-1) {
                                        EPGChannel epgChannel = channels.get(preview_pos);
                                        checkAddedRecent(epgChannel);
                                        Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().add(0,epgChannel);
                                        List<String> epg_fresh=new ArrayList<>();
                                        for(EPGChannel epgChannel2:Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels()){
                                            epg_fresh.add(epgChannel2.getName());
                                        }
                                        preview_pos = 0;
                                        channel_pos = 0;
                                        channel_list.requestFocus();
                                        channel_list.setItemChecked(0, true);
                                        channel_list.setSelection(0);
                                    }
                                    releaseMediaPlayer();
                                    playHandler.removeCallbacks(playTicker);
                                    PlayTimer();
                                }

                            } else {
                                Log.e("TAG", "onItemClick: ### mStream_id ### " + mStream_id + " current_id ### " + channels.get(position).getStream_id());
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
                        Log.e("TAG", "onItemClick: " + e.getMessage());
                        // On failure the clicked stream id is still recorded, so the next click on
                        // it is treated as the channel now playing.
                        mStream_id = channels.get(position).getStream_id();
                    }

                }
            }


        } else {
            try {
                adapter_live_cat.toggleChecked(position);
                // Row 0 is the "all" item. Checking it clears the hidden list, so every category
                // shows. Unchecking it marks every category id as hidden, row 0's id included.
                if (position == 0) {
                    if (checkedItems[position]) {
                        for (int index = 0; index < checkedItems.length; index++) {
                            checkedItems[index] = true;
                        }
                        selectedIds.clear();
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                        sharedPreferenceHelper.setShowAllHide(true);
                        categoryListAdapter.notifyDataSetChanged();
                    } else {
                        for (int index = 0; index < checkedItems.length; index++) {
                            checkedItems[index] = false;
                            selectedIds.add(category_ids[index]);
                        }
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                        sharedPreferenceHelper.setShowAllHide(false);
                        categoryListAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (checkedItems[position]) {
                        // removeAll drops every copy of the id, in case the list holds it more
                        // than once.
                        if (selectedIds.contains(category_ids[position])) {
                            selectedIds.removeAll(Arrays.asList(category_ids[position]));
                        }
                    } else {
                        if (!selectedIds.contains(category_ids[position])) {
                            selectedIds.add(category_ids[position]);
                        }
                    }
                    // The full hidden-id list is saved after every single toggle.
                    sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                }
            } catch (Exception e) {
                Log.e("TAG", "onItemClick: " + e.getMessage());
            }

        }

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!is_full) {

            selected_item = position;
            if (is_catch) {
                program_pos = position;
            } else {
                // near the end of a partially loaded stalker list, fetch the next pages
                if (MyApp.stalker.equals("1")) {
                    // Paging fires only when the selection reaches exactly 10 rows before the end,
                    // and then fetches two more pages. The calls run on this thread, the UI
                    // thread. category_pos - 1 is used because the category list has an extra
                    // leading row.
                    if (position == channels.size() - 10 && !MyApp.all_load_success) {
                        for (int i = 0; i < 2; i++) {
                            pageCount++;
                            List<EPGChannel> epgChannels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), pageCount, pageCount + 1, context);
                            Log.e("TAG", "getChannelsOfCat: ####### MESSAGE OF DATA ###### " + epgChannels.size());
                            if (!epgChannels.isEmpty()) {
                                channels.addAll(epgChannels);
                            }
                        }
                    }
                }
                channel_pos = position;
            }

        }

    }

    private void EpgTimer() {
        // The counter starts at 1, so the first run only schedules itself; the fetch happens one
        // second later, when the count reaches 0.
        epg_time = 1;
        mEpgTicker = () -> fetchEpgTick();
        mEpgTicker.run();
    }


    private void fetchEpgTick() {
        // Removes any queued tick so EpgTimer can be called again without running two tickers at
        // once.
        mEpgHandler.removeCallbacks(mEpgTicker);
        if (epg_time < 1) {
            // getFourEpg runs on an io thread and the result is handled on the main thread. The
            // result list is not used; printEpgData reads epgModelList instead.
            bookSubscription = Observable.fromCallable(this::getFourEpg)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onEpgFetched);
        } else {
            runNextEpgTicker();
        }
    }

    private void onEpgFetched(List<EPGEvent> eventSet) throws Exception {
        printEpgData();
    }

    private void runNextEpgTicker() {
        epg_time--;
        long nextTickOn = SystemClock.uptimeMillis() + 1000;
        mEpgHandler.postAtTime(mEpgTicker, nextTickOn);
    }

    private void PlayTimer() {
        // With play_time 1, playChannel runs after one 50 ms tick. Calling PlayTimer again in that
        // window replaces the ticker, which keeps quick channel changes from each starting
        // playback.
        play_time = 1;
        playTicker = () -> onPlayTick();
        playTicker.run();
    }


    private void onPlayTick() {
        if (play_time == 0) {
            playChannel();
        } else {
            runNextPlayTicker();
        }
    }

    private void runNextPlayTicker() {
        play_time--;
        long nextTickOn = SystemClock.uptimeMillis() + 50;
        playHandler.postAtTime(playTicker, nextTickOn);
    }


    private List<EPGEvent> getFourEpg() {
        // Events already attached to the channel are returned at once, without fetching.
        if (channels.get(channel_pos).getEvents() != null && channels.get(channel_pos).getEvents().size() != 0) {
            return channels.get(channel_pos).getEvents();
        }
        try {
            if (MyApp.is_m3u) {
                showEpgChangeTime(channels.get(channel_pos));

            } else {
                // Xtream-style short EPG request. It runs as an AsyncTask, so the epgModelList
                // returned below can still hold the previous channel's data.
                String url = server_url + "/player_api.php?username=" + user + "&password=" + password + "&action=get_short_epg&stream_id=" + channels.get(channel_pos).getStream_id();
                Log.e("TAG", "getFourEpg: $$$$$ getEpg_info $$$$$ " + url);
                liveEpgAsyncTask liveEpgAsyncTask = new liveEpgAsyncTask();
                liveEpgAsyncTask.execute(url);
            }
            return epgModelList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }


    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on any overlay button resets maxTime and restarts the auto-hide timer, so the
        // overlay stays up while the user is moving between buttons.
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


    private Disposable bookSubscription;
    private void showEpgChangeTime(EPGChannel epgChannel) {
        // The list takes up to four events starting at the current one. Example: 10 events with
        // now at index 8 gives subList(8, 10), so 2 events. If no current event is found, the
        // previous epgModelList is kept.
        int nowIndex = Constants.findNowEvent(epgChannel.getEvents());
        txt_channel_name.setText(epgChannel.getName());
        channel_name.setText(epgChannel.getName());
        if (nowIndex != -1) {
            epgModelList = new ArrayList<>();
            int maxSize = epgChannel.getEvents().size() <= nowIndex + 4 ? epgChannel.getEvents().size() : nowIndex + 4;
            epgModelList.addAll(epgChannel.getEvents().subList(nowIndex, maxSize));
        }
        printEpgData();
    }

}
