package com.zalrabex.activity.live;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.zalrabex.R;
import com.zalrabex.adapter.MoveCategoryAdapter;
import com.zalrabex.adapter.MoveChannelAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.LoadingEpg;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.OSDDlg;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;
import com.zalrabex.models.WordModels;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveActivity extends LoadingEpg implements View.OnClickListener, AdapterView.OnItemClickListener, SurfaceHolder.Callback, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {

    Context context = null;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModels wordModels;
    List<EPGChannel> channels = new ArrayList<>();

    List<EPGEvent> epgEvents = new ArrayList<>();

    List<EPGEvent> epgModelList;
    int channel_pos = 0;
    int preview_pos = -1;
    int program_pos = 0;
    Handler removeHandler = new Handler();
    Handler delay_handler = new Handler();
    public boolean is_full = false;
    public boolean is_catch = false;

    TextView textepg, favtext, sortgroups, edittext;
    ConstraintLayout main_lay;
    LinearLayout menu_click_lyt;
    int maxTime;
    int delay_max;
    private MoveCategoryAdapter moveCategoryAdapter;
    Runnable mTicker;
    Runnable delayTicker;
    private Button btn_search, btn_catch, btn_fav;
    private AppCompatButton btn_settings, btn_playlist, btn_menu;
    private View include;
    public static ListView menu_recyclerview;
    public static ListView channel_list;

    private OSDDlg osdDlg;
    private Disposable bookSubscription;

    ListView lv_ManageGroup;

    ImageView btn_subtitle_osd, btn_audiotrack_osd, btn_epg_osd, btn_menu_osd, btn_favourite_osd;
    LinearLayout def_lay;

    private TextView txt_title, txt_current_title, txt_next_title, txt_channel_dec,
            txt_start, txt_end;

    private ImageView info_image;
    private TextView info_name;

    MoveChannelAdapter sort_fav_adapter;
    PlayerView playerView;

    public DefaultTrackSelector trackSelector;
    public SimpleExoPlayer simpleExoPlayer;

    //SeekBar
    private SeekBar channel_seekbar;
    int selectedpostion;

    private void showInfoDlg() {
        include.setVisibility(View.VISIBLE);
        btn_menu_osd.requestFocus();
        String img_url = "", channel_name = "", epg_name = wordModels.getNo_information(), next_epg = wordModels.getNo_information(),
                epg_dec = wordModels.getNo_information();
        long time_d = 0;
        long time_c = System.currentTimeMillis();
        int progress = 0;
        try {
            // preview_pos starts at -1, so before any channel is previewed this throws and the
            // channel name and icon stay empty.
            channel_name = channels.get(preview_pos).getName();
            img_url = channels.get(preview_pos).getStream_icon();
        } catch (Exception e) {

        }


        try {
            // Starts from an empty event so the fields below fall back to defaults when no EPG
            // list exists; only the first entry of epgModelList is treated as the current
            // programme.
            EPGEvent currentEvent = new EPGEvent();
            if (epgModelList != null && epgModelList.size() > 0) {
                currentEvent = epgModelList.get(0);
            }
            if (currentEvent != null) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentEvent.getStartTime());
                    time_d = calendar.getTimeInMillis();
                    txt_start.setText(Constants.clockFormat.format(calendar.getTime()));
                    calendar.setTime(currentEvent.getEndTime());
                    time_c = calendar.getTimeInMillis();
                    txt_end.setText(Constants.clockFormat.format(calendar.getTime()));
                } catch (Exception e) {

                }
                epg_name = currentEvent.getTitle();
                if (currentEvent.getNextEvent() != null) {
                    next_epg = currentEvent.getNextEvent().getTitle();
                }
                epg_dec = currentEvent.getDec();
                // An empty description is replaced by the localized "no information" text so the
                // panel never shows a blank line.
                if (epg_dec.isEmpty()) {
                    epg_dec = wordModels.getNo_information();
                }
                if (!is_catch) {
                    // Percent of the current programme elapsed: (now - start) * 100 / (end -
                    // start); a show from 20:00 to 21:00 viewed at 20:15 gives 25. Skipped in
                    // catch-up mode, where progress stays 0. If the start time could not be read,
                    // time_d stays 0 and time_c is now, so the result is about 100.
                    progress = (int) ((System.currentTimeMillis() - time_d) * 100L / (time_c - time_d));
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
            // Picasso loads into the view asynchronously; the catch only covers a failure thrown
            // while building the request, such as an unusable URL, and then shows the bundled app
            // icon.
            Picasso.get().load(img_url).into(info_image);
        } catch (Exception e) {
            Picasso.get().load(R.drawable.icon).into(info_image);
        }

    }

    private void checkAddedRecent(EPGChannel epgChannel) {
        // Removes every recent entry whose name matches, from the list held by the recent model
        // built from MyApp.fullModels_filter. Matching is by name, not by stream id.
        List<EPGChannel> epgChannels = Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels();
        Iterator<EPGChannel> itr = epgChannels.iterator();
        while (itr.hasNext()) {
            EPGChannel channelLiveStream = itr.next();
            if (channelLiveStream.getName().equals(epgChannel.getName())) {
                itr.remove();
            }

        }

    }

    private void RemoveSingleRecent(EPGChannel epgChannel) {
        List<EPGChannel> channelsList = new ArrayList<>();

        try {
            // The recent-channel list is stored as a JSON array string; a parse failure leaves
            // channelsList with only the entries read so far, and that partial list is then
            // written back.
            JSONArray historyMovieArray = new JSONArray(sharedPreferenceHelper.getSharedPreferenceRecentChannelsString());
            for (int j = 0; j < historyMovieArray.length(); j++) {
                EPGChannel historymoviemodel = new Gson().fromJson(historyMovieArray.getJSONObject(j).toString(), EPGChannel.class);
                channelsList.add(historymoviemodel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Entries are matched by name. After a removal the index still moves on, so an entry
        // directly after a removed duplicate is not checked.
        for (int h = 0; h < channelsList.size(); h++) {
            if (epgChannel.getName().equals(channelsList.get(h).getName())) {
                channelsList.remove(h);
            }
        }
        sharedPreferenceHelper.setSharedPreferenceRecentChannels(channelsList);

    }


    private void playVideo(String main_url) {
        Log.e("TAG", "playVideo: Main_url == " + main_url);
        try {

            if (!main_url.isEmpty() && main_url != null) {
                // Fullscreen is set and the default placeholder layout hidden before the player is
                // built, so the video surface is on screen when playback starts.
                toggleFullscreen(true);

                if (def_lay.getVisibility() == View.VISIBLE) {
                    def_lay.setVisibility(View.GONE);
                }

                // A player is only created when ExoPlayer is the selected engine; otherwise this
                // method only changes the layout.
                if (MyApp.exoplayer_on) {
                    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
                    // PREFER puts extension renderers ahead of the built-in decoders when both can
                    // handle a format.
                    renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

                    simpleExoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory)
                            .setTrackSelector(trackSelector)
                            .build();
                    MediaSource mediaSource = mediaSource(Uri.parse(main_url), this);
                    // resetPosition true starts at the default position of the live stream;
                    // resetState false keeps the existing player state.
                    simpleExoPlayer.prepare(mediaSource, true, false);
                    simpleExoPlayer.setPlayWhenReady(true);
                    playerView.setPlayer(simpleExoPlayer);


                    simpleExoPlayer.addListener(new Player.Listener() {

                        @Override
                        public void onPlaybackStateChanged(int playbackState) {
                            // Track lists are rebuilt on every READY, which includes returning
                            // from buffering, so each list holds only the tracks of the current
                            // stream.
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

                                            // Any sample MIME type that is neither audio nor video
                                            // counts as a subtitle track. A format with a null
                                            // sampleMimeType throws here and ends the scan early
                                            // through the catch below.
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

                                    // The OSD icons show whether the current channel has an
                                    // archive ("1") and whether it is a favourite. They read
                                    // channel_pos, not preview_pos.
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

            }
        } catch (Exception e) {

            Log.e("TAG", "playVideo: ---  " + e.getMessage());
        }

    }


    /**
     * Filled by the READY listener. Entries at the same index in a language list and its label
     * list describe the same track.
     */
    public ArrayList<String> audiotrack = new ArrayList<>();
    public ArrayList<String> audiotrack_lang = new ArrayList<>();
    public ArrayList<String> audioList = new ArrayList<>();
    public ArrayList<String> subtitles = new ArrayList<>();
    public ArrayList<String> subtitles_lang = new ArrayList<>();
    public ArrayList<String> subtitlesList = new ArrayList<>();

    private MediaSource mediaSource(Uri uri, Context context) {
        DefaultMediaSourceFactory dataSourceFactory =
                new DefaultMediaSourceFactory(
                        new DefaultHttpDataSourceFactory("exoplayer"));
        return dataSourceFactory.createMediaSource(uri);
    }

    @Override
    protected void onUserLeaveHint() {
        // The player is released when the user leaves the app, as well as in onPause, onStop and
        // onDestroy. releaseMediaPlayer does not clear the field, so later calls run stop and
        // release again on the same instance.
        releaseMediaPlayer();
        super.onUserLeaveHint();
    }


    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaPlayer();
    }

    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }


    private void releaseMediaPlayer() {
        if (MyApp.exoplayer_on) {
            if (simpleExoPlayer != null) {
                simpleExoPlayer.stop();
                simpleExoPlayer.release();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (bookSubscription != null) {
            if (!bookSubscription.isDisposed()) {
                bookSubscription.dispose();
            }
        }
        releaseMediaPlayer();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        if (bookSubscription != null) {
            if (!bookSubscription.isDisposed()) {
                bookSubscription.dispose();
            }
        }
    }

    // ORIENTATION CHANGED //

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setFull() {
        Log.e("TAG", "setFull: ----- > " + is_full);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(main_lay);
        if (is_full) {
            // In full mode the guidelines push the video to the whole screen. guideline4 at 1.1
            // lies beyond the bottom edge, so anything bounded by it is moved off screen.
            cs.setGuidelinePercent(R.id.guideline5, (float) 0.0);
            cs.setGuidelinePercent(R.id.guideline6, (float) 1.0);
            cs.setGuidelinePercent(R.id.guideline7, (float) 0.0);
            cs.setGuidelinePercent(R.id.guideline10, (float) 1.0);
            cs.setGuidelinePercent(R.id.guideline4, (float) 1.1);
        } else {
            // Windowed layout: these fractions place the preview pane beside the channel and
            // category lists.
            cs.setGuidelinePercent(R.id.guideline5, (float) 0.58);
            cs.setGuidelinePercent(R.id.guideline6, (float) 0.52);
            cs.setGuidelinePercent(R.id.guideline7, (float) 0.1);
            cs.setGuidelinePercent(R.id.guideline10, (float) 0.99);
            cs.setGuidelinePercent(R.id.guideline4, (float) 0.933);
        }
        cs.applyTo(main_lay);
        // Entering full mode shows the info overlay and starts its auto-hide countdown.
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
            menu_recyclerview.setVisibility(View.GONE);
            channel_list.setVisibility(View.GONE);
            sortgroups.setVisibility(View.GONE);
            edittext.setVisibility(View.GONE);
            favtext.setVisibility(View.GONE);
            textepg.setVisibility(View.GONE);

        } else {
            btn_search.setVisibility(View.VISIBLE);
            btn_menu.setVisibility(View.VISIBLE);
            btn_settings.setVisibility(View.VISIBLE);
            btn_playlist.setVisibility(View.VISIBLE);
            menu_recyclerview.setVisibility(View.VISIBLE);
            channel_list.setVisibility(View.VISIBLE);
            sortgroups.setVisibility(View.VISIBLE);
            edittext.setVisibility(View.VISIBLE);
            favtext.setVisibility(View.VISIBLE);
            textepg.setVisibility(View.VISIBLE);

            // Outside catch-up the favourite and catch-up buttons stay hidden when returning from
            // full mode.
            if (!is_catch) {
                btn_fav.setVisibility(View.GONE);
                btn_catch.setVisibility(View.GONE);
            }
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            channel_list.requestFocus();
            // Returns the list selection to the previewed channel so the D-pad resumes from there.
            channel_list.setSelection(preview_pos);
            channel_list.setItemChecked(preview_pos, true);
        }
    }

    private void listTimer() {
        // The OSD timeout setting maps to seconds of overlay display; "2" gives 3 seconds. Any
        // other value leaves maxTime unchanged from the previous run.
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

        // Each tick uses one second; when maxTime drops below 1 the overlay is hidden. A setting
        // of "0" hides it at once.
        mTicker = () -> {
            Log.e("TAG", "listTimer: ## max_time # " + maxTime);
            if (maxTime < 1) {
                include.setVisibility(View.GONE);
            } else {
                runNextTicker();
            }
        };
        mTicker.run();
    }

    private void runNextTicker() {
        maxTime--;
        long uptime = SystemClock.uptimeMillis() + 1000;
        // postAtTime uses the uptime clock, so the countdown does not advance while the device is
        // in deep sleep.
        removeHandler.postAtTime(mTicker, uptime);
    }

    private void delayTimer() {
        // Cancels any pending tick so repeated calls restart the countdown instead of running two
        // at once.
        delay_handler.removeCallbacks(delayTicker);
        updateDelayTimer();
    }

    private void updateDelayTimer() {
        // 10 ticks of 50 ms each, so the OSD dialog is dismissed about half a second after the
        // last restart.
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

    private void runNextDelayTicker() {
        delay_max--;
        long uptime = SystemClock.uptimeMillis() + 50;
        delay_handler.postAtTime(delayTicker, uptime);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Refreshes the EPG on key release, after the list has moved its selection, so channel_pos
        // points at the new channel.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (!is_full) {
                if (channel_list.hasFocus()) {
                    if (!is_catch) {
                        // Stalker portals load the short EPG on a background thread; other sources
                        // use getFourEpg.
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


                        // Index 1 of fullModels_filter holds the favourites. The label switches to
                        // "unfavorite" as soon as the name is found; if the favourites list is
                        // empty the label is not touched.
                        for (int k = 0; k < MyApp.fullModels_filter.get(1).getChannels().size(); k++) {
                            if (channels.get(channel_pos).getName().equals(MyApp.fullModels_filter.get(1).getChannels().get(k).getName())) {
                                favtext.setText(wordModels.getUnfavorite().toUpperCase());
                                break;
                            } else {
                                favtext.setText(wordModels.getFavorite().toUpperCase());
                            }
                        }

                    } else {
                        try {
                            setDescription(epgEvents.get(program_pos));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            } else {
                // In full mode, up and down only refresh the EPG and restart the play timer while
                // the side menu is closed.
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

    public void EditServiceOption(int selectedpostion) {
        // The text of the sort label decides whether channels or categories are being reordered.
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

    private void movetoposition(ListView listView_Provider, int position, int scrollPage) {
        int position_slow = position;
        // Row height assumes scrollPage rows fill the visible list. With 17 rows, position 20 sits
        // at row 3, so it is placed 3 rows below the top; this keeps the same page offset while
        // moving an item.
        int itemHeigth = (listView_Provider.getBottom() - listView_Provider.getTop()) / scrollPage;
        int slow_position = position_slow % scrollPage;
        listView_Provider.setFocusable(true);
        listView_Provider.requestFocus();
        listView_Provider.setSelectionFromTop(position, itemHeigth * slow_position);//jump without smooth scrolling
    }




}
