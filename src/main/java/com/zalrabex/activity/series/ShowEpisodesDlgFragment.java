/*
 * Shows a full-screen overlay dialog on top of VideoPlayActivity. It holds transport buttons, a
 * seek bar with time labels, a subtitle/audio/episode menu, an aspect-mode list and a horizontal
 * episode strip. The host activity's player and track lists are read and driven directly through
 * casts of getActivity(), while most button actions leave as numbered events through the
 * SelectedEvent, SelectedEpisode and FocusedEvent callbacks registered after newInstance. A
 * Handler-posted runnable polls the player about once a second to move the seek bar and labels.
 * Episode data comes in two shapes chosen by MyApp.stalker, each with its own adapter and click
 * path, and remote keys walk a FocusStatus value between screen areas.
 */
package com.zalrabex.activity.series;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.adapter.PlayerEpisodeListAdapterStalker;
import com.zalrabex.adapter.PlayerEpisodeListAdapternew;
import com.zalrabex.adapter.ResolutionAdapter;
import com.zalrabex.adapter.SeriesEpisodAdapter;
import com.zalrabex.adapter.SubAudioAdapter;
import com.zalrabex.adapter.SubTitlesAdapter;
import com.zalrabex.adapter.SublistAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.FocusStatus;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for focus, clicks, seek-bar moves and both episode adapters'
 * click and select callbacks. Every handler here therefore branches on the view id or on the
 * adapter type. The three callback fields must be set before the dialog is shown, because
 * onCreateView already requests focus and focus changes call focusedEvent.
 */
public class ShowEpisodesDlgFragment extends DialogFragment implements View.OnFocusChangeListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerEpisodeListAdapternew.onEpClicklistener, PlayerEpisodeListAdapternew.onEpselectlistener, PlayerEpisodeListAdapterStalker.onEpselectlistenerStalker, PlayerEpisodeListAdapterStalker.onEpClicklistenerStalker {
  
    /**
     * Filled only by the EpisodesInfoList overload of newInstance; onEpisodeClick reads titles
     * from it by the clicked position.
     */
    private ArrayList<EpisodesInfoList> episodeModels = new ArrayList<>();
    /**
     * Filled only by the String overload of newInstance; it holds the episode-number strings
     * handed to PlayerEpisodeListAdapterStalker.
     */
    private List<String> episodeModels_stalker = new ArrayList<>();

    private int episode_pos = 0;

    public ImageView btn_menu_osd, btn_back_osd, btn_subtitle_osd, btn_audiotrack_osd, btn_res_osd, btn_favourite_osd,
            refresh, btn_brightness, btn_quality;

    private ImageView image_play, image_forward, image_rewind, image_next, image_previous, image_track, image_audio, image_switch, image_episode;

    private RecyclerView rv_SeriesEpRV2;

    private TextView txt_start_time, txt_end_time, txt_name;
    TextView episode_title, sub_track_title, audio_track_title;

    private SeekBar seekBar;
  
    /**
     * Snapshot of the player state taken in onCreateView, used only to pick the first play/pause
     * icon; the play button's click handler reads the state afresh instead.
     */
    boolean is_playing = false;

    SublistAdapter  sublistAdapter;
    private SeriesEpisodAdapter adapter;
    PlayerEpisodeListAdapternew playerEpisodeListAdapter;
    PlayerEpisodeListAdapterStalker playerEpisodeListAdapterStalker;
    SubTitlesAdapter subTitlesAdapter;
    SubAudioAdapter subadapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    SeriesEpisodAdapter seriesEpisodAdapter;
    ResolutionAdapter resolutionAdapter;

    /**
     * Created on the thread that constructs the fragment, so mUpdateTimeTask runs on that thread's
     * looper and may touch views directly.
     */
    Handler mHandler = new Handler();
    private String movie_name;
    private boolean is_center_click = false;
    private boolean is_menu = false;

    private SelectedEpisode selectedEpisode;
    private SelectedEvent selectedEvent;
    private FocusedEvent focusedEvent;
    private ConstraintLayout main_lay, linearLayout3;

    private ListView episodeList;
    ListView sublist,resolutionlist;
    LinearLayout subtitles_lyt, menu_click_lyt,resolution_lyt;
    TextView text_title,text_res;
    /**
     * subtitle tells the shared sublist click handler which kind of list is open: true after
     * showSubTracksList, false after showAudioTracksList.
     */
    boolean subtitle=true, is_fav;
    /**
     * Labels shown by showResolutionDlg, in this order; list positions in resolutionlist match
     * these indexes.
     */
    String[] resolutions = {"Fill", "Default", "16:9", "16:10", "4:3", "3:2"};
    int current_resolution = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }


    /**
     * Builds the dialog for EpisodesInfoList episodes by writing straight into the new instance's
     * fields. The list is kept by reference. is_center_click picks where focus starts, and is_menu
     * opens the track menu instead of hiding the episode strip.
     */
    public static ShowEpisodesDlgFragment newInstance(String movie_name, ArrayList<EpisodesInfoList> episodeModel, boolean is_center_click, int episode_pos, boolean is_menu) {
        ShowEpisodesDlgFragment showEpisodesDlgFragment = new ShowEpisodesDlgFragment();
        showEpisodesDlgFragment.episodeModels = episodeModel;
        showEpisodesDlgFragment.episode_pos = episode_pos;
        showEpisodesDlgFragment.is_center_click = is_center_click;
        showEpisodesDlgFragment.movie_name = movie_name;
        showEpisodesDlgFragment.is_menu = is_menu;
        return showEpisodesDlgFragment;
    }

    /**
     * Same as the other factory, but for episodes given as plain number strings; it fills
     * episodeModels_stalker and leaves episodeModels empty.
     */
    public static ShowEpisodesDlgFragment newInstance(String movie_name, List<String> episodeModel, boolean is_center_click, int episode_pos, boolean is_menu) {
        ShowEpisodesDlgFragment showEpisodesDlgFragment = new ShowEpisodesDlgFragment();
        showEpisodesDlgFragment.episodeModels_stalker = episodeModel;
        showEpisodesDlgFragment.episode_pos = episode_pos;
        showEpisodesDlgFragment.is_center_click = is_center_click;
        showEpisodesDlgFragment.movie_name = movie_name;
        showEpisodesDlgFragment.is_menu = is_menu;
        return showEpisodesDlgFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates into the dialog's container, then wires every button, list and label before the
        // icon, focus and poller setup further down. The steps after the adapters rely on the
        // views found here.
        View view = inflater.inflate(R.layout.fragment_episode, container);
        episodeList = view.findViewById(R.id.episodeList);
        rv_SeriesEpRV2=view.findViewById(R.id.rv_SeriesEpRV2);
        linearLayout3 =view.findViewById(R.id.linearLayout3);

        btn_menu_osd=view.findViewById(R.id.btn_menu_osd);
        btn_back_osd=view.findViewById(R.id.btn_back_osd);
        btn_subtitle_osd=view.findViewById(R.id.btn_subtitle_osd);
        btn_audiotrack_osd=view.findViewById(R.id.btn_audiotrack_osd);
        btn_res_osd=view.findViewById(R.id.btn_res_osd);
        btn_favourite_osd=view.findViewById(R.id.btn_favourite_osd);
        refresh=view.findViewById(R.id.refresh);
        btn_brightness=view.findViewById(R.id.btn_brightness);
        btn_quality=view.findViewById(R.id.btn_quality);
        subtitles_lyt=view.findViewById(R.id.subtitles_lyt);
        text_title=view.findViewById(R.id.text_title);
        sublist=view.findViewById(R.id.sublist);

        resolution_lyt=view.findViewById(R.id.resolution_lyt);
        text_res=view.findViewById(R.id.text_res);
        resolutionlist=view.findViewById(R.id.resolutionlist);

        menu_click_lyt=view.findViewById(R.id.menu_click_lyt);
        sub_track_title=view.findViewById(R.id.sub_track_title);
        audio_track_title=view.findViewById(R.id.audio_track_title);
        episode_title=view.findViewById(R.id.episode_title);

        sub_track_title.setOnClickListener(this);
        audio_track_title.setOnClickListener(this);
        episode_title.setOnClickListener(this);

        btn_menu_osd.setOnFocusChangeListener(this);
        btn_back_osd.setOnFocusChangeListener(this);
        btn_subtitle_osd.setOnFocusChangeListener(this);
        btn_audiotrack_osd.setOnFocusChangeListener(this);
        btn_res_osd.setOnFocusChangeListener(this);
        btn_favourite_osd.setOnFocusChangeListener(this);
        refresh.setOnFocusChangeListener(this);
        btn_brightness.setOnFocusChangeListener(this);
        btn_quality.setOnFocusChangeListener(this);

        btn_menu_osd.setOnClickListener(this);
        btn_back_osd.setOnClickListener(this);
        btn_subtitle_osd.setOnClickListener(this);
        btn_audiotrack_osd.setOnClickListener(this);
        btn_res_osd.setOnClickListener(this);
        btn_favourite_osd.setOnClickListener(this);
        refresh.setOnClickListener(this);
        btn_brightness.setOnClickListener(this);
        btn_quality.setOnClickListener(this);

        // Reads the saved recent-episode list once; the SeriesEpisodAdapter below receives it.
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        rv_SeriesEpRV2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


        // The favourite icon mirrors the shared series model at open time; setAddFavText repeats
        // this check after each toggle.
        if (MyApp.series_model.isIs_favorite()) {
            btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.favourite_selected));
        } else {
            btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.favourite_osd));
        }
        // Subtitle and audio icons are only refreshed when ExoPlayer is active; a non-null track
        // list shows the "on" icon even if that list is empty.
        if (MyApp.exoplayer_on) {
            if (((VideoPlayActivity) getActivity()).subtitlesList != null) {
                btn_subtitle_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.subtitle_on));
            } else {
                btn_subtitle_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.subtitle_off));
            }
        }
        if (MyApp.exoplayer_on) {
            if (((VideoPlayActivity) requireActivity()).audioList != null) {
                btn_audiotrack_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.audiotrack_on));
            } else {
                btn_audiotrack_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.audiotrack_off));
            }
        }

        adapter = new SeriesEpisodAdapter(getContext(), episodeModels, 1, sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp());

        // MyApp.stalker equal to "1" selects the string-based episode adapter; any other value
        // uses the EpisodesInfoList one. Only the chosen adapter field is set, and later code
        // repeats the same check before calling selectItem.
        if (MyApp.stalker.equals("1")) {

            playerEpisodeListAdapterStalker = new PlayerEpisodeListAdapterStalker(getContext(), episodeModels_stalker,this,this);

            rv_SeriesEpRV2.setAdapter(playerEpisodeListAdapterStalker);
            rv_SeriesEpRV2.setSelected(true);
            rv_SeriesEpRV2.requestFocus();


        } else {
            playerEpisodeListAdapter = new PlayerEpisodeListAdapternew(getContext(), episodeModels,this,this);

            rv_SeriesEpRV2.setAdapter(playerEpisodeListAdapter);
            rv_SeriesEpRV2.setSelected(true);
            rv_SeriesEpRV2.requestFocus();
        }



        // Moving the highlight in episodeList counts as user activity and is reported through
        // focusedEvent.
        episodeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                focusedEvent.onFocusedEvent();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The three menu entries report activity only when they gain focus, not when they lose it.
        episode_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEvent.onFocusedEvent();
                }
            }
        });
        sub_track_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEvent.onFocusedEvent();
                }
            }
        });
        audio_track_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEvent.onFocusedEvent();
                }
            }
        });


        main_lay = view.findViewById(R.id.main_lay);
        image_play = view.findViewById(R.id.image_play);
        image_forward = view.findViewById(R.id.image_forward);
        image_rewind = view.findViewById(R.id.image_rewind);
        image_next = view.findViewById(R.id.image_next);
        image_previous = view.findViewById(R.id.image_previous);
        image_track = view.findViewById(R.id.image_track);
        image_audio = view.findViewById(R.id.image_audio);
        image_switch = view.findViewById(R.id.image_switch);
        image_episode = view.findViewById(R.id.image_episode);
        txt_start_time = view.findViewById(R.id.txt_start_time);
        txt_end_time = view.findViewById(R.id.txt_end_time);
        seekBar = view.findViewById(R.id.seekBar);
        txt_name = view.findViewById(R.id.txt_name);

        txt_name.setText(movie_name);

        image_audio.setOnFocusChangeListener(this);
        image_switch.setOnFocusChangeListener(this);
        image_track.setOnFocusChangeListener(this);
        image_forward.setOnFocusChangeListener(this);
        image_rewind.setOnFocusChangeListener(this);
        image_next.setOnFocusChangeListener(this);
        image_previous.setOnFocusChangeListener(this);
        image_episode.setOnFocusChangeListener(this);
        seekBar.setOnFocusChangeListener(this);

        seekBar.setOnSeekBarChangeListener(this);

        image_audio.setOnClickListener(this);
        image_switch.setOnClickListener(this);
        image_track.setOnClickListener(this);
        image_play.setOnClickListener(this);
        image_forward.setOnClickListener(this);
        image_rewind.setOnClickListener(this);
        image_next.setOnClickListener(this);
        image_previous.setOnClickListener(this);
        image_episode.setOnClickListener(this);
        // A centre-key open lands on the play button; any other open lands on the seek bar.
        if (is_center_click) {
            image_play.requestFocus();
        } else {
            seekBar.requestFocus();
        }


        // Any exception while reading the player leaves is_playing false, so the play icon is
        // shown.
        try {
            if (MyApp.exoplayer_on) {
                is_playing = ((VideoPlayActivity) requireActivity()).simpleExoPlayer.isPlaying();
            }
        } catch (Exception e) {

        }


        if (is_playing) {
            image_play.setImageResource(R.drawable.icons_pause);
        } else {
            image_play.setImageResource(R.drawable.icons_play);
        }

        // In menu mode the aspect list is closed first so only the track menu is on screen.
        // Outside menu mode the episode strip starts hidden until a button or key reveals it.
        if (is_menu) {
            if (resolution_lyt.getVisibility() == View.VISIBLE) {
                resolution_lyt.setVisibility(View.GONE);
            }
            menu_click_lyt.setVisibility(View.VISIBLE);
            episode_title.requestFocus();
        } else {
            rv_SeriesEpRV2.setVisibility(View.GONE);
        }
        // Clearing pending posts before starting the poller keeps a single update chain running.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();

        // Key handling goes through onDialogKey for every key the dialog receives.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));

        // Moving the highlight in the track list asks the activity to hide the episode dialog.
        sublist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((VideoPlayActivity) getActivity()).hideEpisodeDlg();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Picking a row saves its position, then points the player at that row's language. For
        // subtitles this uses the PREF_SUB_TRACK file and renderer index 2; for audio,
        // PREF_AUDIO_TRACK and renderer index 1. The saved position is read back by the
        // show...TracksList methods as the first highlighted row, with 0 when nothing was saved.
        // Example: picking row 2 of subtitles stores 2 and requests subtitles.get(2) as the
        // preferred text language.
        sublist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (subtitle) {
                    if (MyApp.exoplayer_on) {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("PREF_SUB_TRACK", 0).edit();
                        editor.putInt(getString(R.string.subtitle), position);
                        editor.commit();
                        ((VideoPlayActivity) requireActivity()).trackSelector.setParameters(((VideoPlayActivity) requireActivity()).trackSelector
                                .buildUponParameters().setRendererDisabled(2, false)
                                .setPreferredTextLanguage(((VideoPlayActivity) requireActivity()).subtitles.get(position)));
                    }
                } else if (MyApp.exoplayer_on) {
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("PREF_AUDIO_TRACK", 0).edit();
                    editor.putInt(getString(R.string.audio_track), position);
                    editor.commit();
                    ((VideoPlayActivity) requireActivity()).trackSelector.setParameters(((VideoPlayActivity) requireActivity()).trackSelector
                            .buildUponParameters().setRendererDisabled(1, false)
                            .setPreferredAudioLanguage(((VideoPlayActivity) requireActivity()).audiotrack.get(position)));
                }
                // The panel closes and focus returns to the menu button in every case, including
                // when ExoPlayer is off and nothing was applied.
                subtitles_lyt.setVisibility(View.GONE);
                btn_menu_osd.requestFocus();
            }
        });

        resolutionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // As with the track list, moving the highlight in the aspect list asks the activity to
        // hide the episode dialog.
        resolutionlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((VideoPlayActivity) getActivity()).hideEpisodeDlg();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    // Remote keys: back closes via event 9, D-pad up/down moves the focus area, media keys seek.
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down events act, so one press runs each case once. The method always returns
        // false, leaving every key unconsumed and the dialog's default handling still in force.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    selectedEvent.onSelectedEvent(9);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // With the menu button focused, Up first opens the episode strip scrolled to
                    // and highlighting the last clicked episode. It then falls through to the
                    // focus state change below.
                    if (btn_menu_osd.hasFocus()) {
                        rv_SeriesEpRV2.setVisibility(View.VISIBLE);
                        rv_SeriesEpRV2.scrollToPosition(Constants.episode_click);
                        if (MyApp.stalker.equals("1")) {
                            playerEpisodeListAdapterStalker.selectItem(Constants.episode_click);
                        } else {
                            playerEpisodeListAdapter.selectItem(Constants.episode_click);
                        }
                        rv_SeriesEpRV2.requestFocus();
                    }
                    // Up moves one area up: play to seekBar, features to play, and episodes to
                    // features, which also resets the guideline layout. seekBar has no area above,
                    // so it stays.
                    switch (getFocusStatus()) {
                        case play:
                            setFocusStatus(FocusStatus.seekBar);
                            break;
                        case features:
                            setFocusStatus(FocusStatus.play);
                            break;
                        case episodes:
                            setFocusStatus(FocusStatus.features);
                            setFull(false);
                            break;
                        default:
                            break;
                    }
                    break;
                // Down is the reverse walk: seekBar to play to features to episodes; episodes has
                // nothing below and stays. Example: starting at seekBar, two Down presses leave
                // the state at features.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    switch (getFocusStatus()) {
                        case seekBar:
                            setFocusStatus(FocusStatus.play);
                            break;
                        case play:
                            setFocusStatus(FocusStatus.features);
                            break;
                        case features:
                            setFocusStatus(FocusStatus.episodes);
                            break;
                        default:
                            break;
                    }
                    break;
                // The seek only happens when the activity's mMediaPlayer exists, but activity is
                // reported either way.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    if (((VideoPlayActivity) requireActivity()).mMediaPlayer != null) {
                        ((VideoPlayActivity) getActivity()).seekRewind();
                    }
                    focusedEvent.onFocusedEvent();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (((VideoPlayActivity) requireActivity()).mMediaPlayer != null) {
                        ((VideoPlayActivity) getActivity()).seekForward();
                    }
                    focusedEvent.onFocusedEvent();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Moves the two guidelines of main_lay by cloning its current constraints, editing them and
     * applying them back. full=true uses 0.7 and 1.0; false uses 0.9 and 1.2. A value above 1
     * places guideline19 past the layout's far edge.
     */
    private void setFull(boolean full){
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(main_lay);
        if (full){
            constraintSet.setGuidelinePercent(R.id.guideline18,0.7f);
            constraintSet.setGuidelinePercent(R.id.guideline19,1f);
        }else {
            constraintSet.setGuidelinePercent(R.id.guideline18,0.9f);
            constraintSet.setGuidelinePercent(R.id.guideline19,1.2f);
        }
        constraintSet.applyTo(main_lay);
    }

    /**
     * Current focus area for remote-key navigation; it starts at seekBar and is changed only by
     * the D-pad cases in onDialogKey and by setFocusStatus.
     */
    private FocusStatus focusStatus = FocusStatus.seekBar;


    public FocusStatus getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(FocusStatus focusStatus) {
        this.focusStatus = focusStatus;
    }

    /**
     * Central click dispatcher; each branch is keyed by view id. Several branches pass a numbered
     * event to selectedEvent and leave the action to the listener: 1 forward, 2 next, 3 rewind, 4
     * previous, 5 audio, 6 track and 7 switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

           // The menu entry closes the menu first, then opens the audio list only under ExoPlayer
           // when the activity's list has items. A null or empty list shows the activity's "no
           // audio" text instead.
           case R.id.audio_track_title:
                menu_click_lyt.setVisibility(View.GONE);
                if (MyApp.exoplayer_on) {
                    if (((VideoPlayActivity) getActivity()).audioList != null) {
                        if (((VideoPlayActivity) getActivity()).audioList.size() > 0) {
                            showAudioTracksList();
                            sublist.requestFocus();
                        } else {
                            Toast.makeText(getActivity(), ((VideoPlayActivity) getActivity()).wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), ((VideoPlayActivity) getActivity()).wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Same audio check as the menu entry, but the menu layout is left as it is.
            case R.id.btn_audiotrack_osd:
                if (MyApp.exoplayer_on) {
                    if (((VideoPlayActivity) getActivity()).audioList != null) {
                        if (((VideoPlayActivity) getActivity()).audioList.size() > 0) {
                            showAudioTracksList();
                            sublist.requestFocus();
                        } else {
                            Toast.makeText(getActivity(), ((VideoPlayActivity) getActivity()).wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), ((VideoPlayActivity) getActivity()).wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Closes this dialog, then hides the activity's title bar and asks the activity to
            // return to full screen.
            case R.id.btn_back_osd:
                dismiss();
                ((VideoPlayActivity) getActivity()).title_Layout.setVisibility(View.GONE);
                ((VideoPlayActivity) getActivity()).FullScreencall();
                break;
            // The dialog is dismissed before the brightness dialog is shown, so the two are not on
            // screen together.
            case R.id.btn_brightness:
                dismiss();
                ((VideoPlayActivity) getActivity()).showBrightnessDlg();
                break;
            // The activity toggles the favourite; the icon is then re-read from MyApp.series_model
            // rather than flipped locally.
            case R.id.btn_favourite_osd:
                ((VideoPlayActivity) getActivity()).addToFavSeries();
                setAddFavText();
                break;
            case R.id.btn_menu_osd:
                rv_SeriesEpRV2.setVisibility(View.VISIBLE);
                rv_SeriesEpRV2.requestFocus();
                break;
            // The poller is stopped while the aspect list is open; the listeners shown here do not
            // restart it.
            case R.id.btn_res_osd:
                mHandler.removeCallbacks(mUpdateTimeTask);
                showResolutionDlg();
                break;
            // Subtitle counterpart of the audio button: the list opens only under ExoPlayer with a
            // non-empty subtitlesList, otherwise the "no subtitle" text is shown.
            case R.id.btn_subtitle_osd:
                if (MyApp.exoplayer_on) {
                    if (((VideoPlayActivity) getActivity()).subtitlesList != null) {
                        if (((VideoPlayActivity) getActivity()).subtitlesList.size() > 0) {
                            showSubTracksList();
                            sublist.requestFocus();
                        } else {
                            Toast.makeText(getActivity(), ((VideoPlayActivity) getActivity()).wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), ((VideoPlayActivity) getActivity()).wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Reopens the episode strip at Constants.episode_click, the index stored by the last
            // episode click. The adapter that matches MyApp.stalker is told to highlight that row.
            case R.id.episode_title:
                menu_click_lyt.setVisibility(View.GONE);
                rv_SeriesEpRV2.setVisibility(View.VISIBLE);
                rv_SeriesEpRV2.scrollToPosition(Constants.episode_click);
               if (MyApp.stalker.equals("1")) {
                    playerEpisodeListAdapterStalker.selectItem(Constants.episode_click);
                } else {
                    playerEpisodeListAdapter.selectItem(Constants.episode_click);
                }
                rv_SeriesEpRV2.requestFocus();

                break;
            case R.id.image_audio:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(5);
                break;
            // Replaces the control rows with the episode strip by hiding the info block, seek bar
            // and feature buttons; only the strip then holds focus.
            case R.id.image_episode:
                mHandler.removeCallbacks(mUpdateTimeTask);
                linearLayout3.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                image_track.setVisibility(View.GONE);
                image_switch.setVisibility(View.GONE);
                image_audio.setVisibility(View.GONE);
                image_episode.setVisibility(View.GONE);
                rv_SeriesEpRV2.setVisibility(View.VISIBLE);
                rv_SeriesEpRV2.requestFocus();
                break;
            // Forward and rewind restart the poller right after the event so the bar catches up
            // with the new position within about 100 ms.
            case R.id.image_forward:
                selectedEvent.onSelectedEvent(1);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            case R.id.image_next:
                selectedEvent.onSelectedEvent(2);
                break;
            // Reads the live player state rather than the field, toggles it and sets the icon to
            // the opposite action. Example: while playing, the press pauses and shows the play
            // icon. Any read error counts as paused, so the press then calls play().
            case R.id.image_play:
                boolean is_playing = false;
                try {
                    if (MyApp.exoplayer_on) {
                        is_playing = ((VideoPlayActivity) requireActivity()).simpleExoPlayer.isPlaying();
                    }
                } catch (Exception e) {

                }

                if (is_playing) {
                    image_play.setImageResource(R.drawable.icons_play);
                    if (MyApp.exoplayer_on) {
                        ((VideoPlayActivity) requireActivity()).simpleExoPlayer.pause();
                    }
                } else {
                    image_play.setImageResource(R.drawable.icons_pause);
                    if (MyApp.exoplayer_on) {
                        ((VideoPlayActivity) requireActivity()).simpleExoPlayer.play();
                    }
                }
                // Restarting the poller here resumes updates even if it had stopped after passing
                // 98.
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            case R.id.image_previous:
                selectedEvent.onSelectedEvent(4);
                break;
            case R.id.image_rewind:
                selectedEvent.onSelectedEvent(3);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            case R.id.image_switch:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(7);
                break;
            case R.id.image_track:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(6);
                break;

            // The stalker mode releases the player and reopens the activity's current StreamUrl;
            // other modes replay the activity's selected_pos episode.
            case R.id.refresh:

                if (MyApp.stalker.equals("1")) {
                    ((VideoPlayActivity) getActivity()).releaseMediaPlayer();
                    ((VideoPlayActivity) getActivity()).playVideo(((VideoPlayActivity) getActivity()).StreamUrl);
                } else {
                    ((VideoPlayActivity) getActivity()).playEpisode(((VideoPlayActivity) getActivity()).selected_pos);
                }

                break;

            // Menu entry for subtitles: hides the menu, then applies the same list checks as the
            // subtitle button.
            case R.id.sub_track_title:
                menu_click_lyt.setVisibility(View.GONE);
                if (MyApp.exoplayer_on) {
                    if (((VideoPlayActivity) getActivity()).subtitlesList != null) {
                        if (((VideoPlayActivity) getActivity()).subtitlesList.size() > 0) {
                            showSubTracksList();
                            sublist.requestFocus();
                        } else {
                            Toast.makeText(getActivity(), ((VideoPlayActivity) getActivity()).wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), ((VideoPlayActivity) getActivity()).wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Picks the favourite icon from MyApp.series_model after the activity has updated it.
     */
    private void setAddFavText() {
        if (MyApp.series_model.isIs_favorite()) {
            btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.favourite_selected));
        } else {
            btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.favourite_osd));
        }
    }

    /**
     * Shows the aspect labels by copying the resolutions array into a fresh list for a new
     * ResolutionAdapter each time. Focus moves into the list.
     */
    private void showResolutionDlg() {
        text_res.setText("Resolution");
        resolution_lyt.setVisibility(View.VISIBLE);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < resolutions.length; i++) {
            list.add(resolutions[i]);
        }
        resolutionAdapter=new ResolutionAdapter(getActivity(),list,"subtitles");
        resolutionlist.setAdapter(resolutionAdapter);
        resolutionlist.requestFocus();
    }
  
    /**
     * Fills the shared sublist with subtitle rows and sets the subtitle flag, so a later row click
     * writes the subtitle preference. It does nothing unless ExoPlayer is active.
     */
    public void showSubTracksList() {
        if (MyApp.exoplayer_on) {
            subtitle = true;
            text_title.setText(R.string.subtitle);
            subtitles_lyt.setVisibility(View.VISIBLE);

            subTitlesAdapter = new SubTitlesAdapter(getActivity(), ((VideoPlayActivity) requireActivity()).subtitlesList, ((VideoPlayActivity) requireActivity()).subtitles_lang);
            sublist.setAdapter(subTitlesAdapter);
            // The last saved subtitle row, 0 if none, becomes the highlighted row after focus
            // moves into the list.
            int pos_select = getActivity().getSharedPreferences("PREF_SUB_TRACK", 0).getInt(getString(R.string.subtitle), 0);
            Log.e("TAG", "showSubTracksList: pos select = " + pos_select);
            sublist.requestFocus();
            sublist.setSelection(pos_select);
        }
    }
  
  
    /**
     * Audio counterpart of showSubTracksList. It clears the subtitle flag, uses SubAudioAdapter
     * and restores the PREF_AUDIO_TRACK position.
     */
    public void showAudioTracksList() {
        if (MyApp.exoplayer_on) {
            subtitle = false;
            text_title.setText(R.string.audio_track);
            subtitles_lyt.setVisibility(View.VISIBLE);

            subadapter = new SubAudioAdapter(requireActivity(), ((VideoPlayActivity) requireActivity()).audioList, ((VideoPlayActivity) requireActivity()).audiotrack_lang);
            sublist.setAdapter(subadapter);
            int pos_select = getActivity().getSharedPreferences("PREF_AUDIO_TRACK", 0).getInt(getString(R.string.audio_track), 0);
            Log.e("TAG", "showSubTracksList: pos select = " + pos_select);
            sublist.requestFocus();
            sublist.setSelection(pos_select);
        }
    }
  
    /**
     * Shared focus handler for the OSD and control buttons and the seek bar; only gaining focus is
     * reported.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            focusedEvent.onFocusedEvent();
    }

    /**
     * Every change of the bar's value is reported through focusedEvent, including the poller's own
     * updates. Only user changes seek, and only under ExoPlayer with a player present.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        focusedEvent.onFocusedEvent();
        if (getActivity() != null) {
            if (MyApp.exoplayer_on) {
                if (((VideoPlayActivity) getActivity()).simpleExoPlayer != null) {
                    // The poller is stopped first so it does not overwrite the bar while the user
                    // drags it.
                    if (fromUser) {

                        mHandler.removeCallbacks(mUpdateTimeTask);
                        seekBar.setProgress(progress);
                        // The bar is treated as 0 to 100. The multiplication is done in long,
                        // since getDuration returns long, before the cast to int. Example:
                        // duration 600000 ms at progress 25 gives 600000 * 25 / 100 = 150000 ms,
                        // shown as the start time.
                        int newposition = (int) ((((VideoPlayActivity) getActivity()).simpleExoPlayer.getDuration() * progress) / 100);
                        (((VideoPlayActivity) requireActivity()).simpleExoPlayer).seekTo(newposition);
                        txt_start_time.setText("" + Utils.milliSecondsToTimer(newposition));
                    }
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    /**
     * Runs once when a touch drag ends; with no ExoPlayer or no player it leaves the poller
     * stopped.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (getActivity() != null) {
            if (MyApp.exoplayer_on) {
                if (((VideoPlayActivity) getActivity()).simpleExoPlayer != null) {
                    // Seeks again from the bar's final value, then restarts the poller that the
                    // drag stopped, so the time labels and the bar follow playback again.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    long totalDuration = ((VideoPlayActivity) getActivity()).simpleExoPlayer.getDuration();
                    int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
                    (((VideoPlayActivity) requireActivity()).simpleExoPlayer).seekTo(currentPosition);
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
                    updateProgressBar();
                }
            }
        }
    }

    /**
     * Poll step: reads duration and position, writes both labels and sets the bar from
     * Utils.getProgressPercentage. Any exception resets the bar to 0 and keeps polling.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                if (getActivity() != null && MyApp.exoplayer_on && ((VideoPlayActivity) getActivity()).simpleExoPlayer!=null ) {
                    long totalDuration = ((VideoPlayActivity) getActivity()).simpleExoPlayer.getDuration();
                    long currentDuration = ((VideoPlayActivity) getActivity()).simpleExoPlayer.getCurrentPosition();
                    txt_end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));
                    // When the computed value passes 98, e.g. 99, the chain ends without
                    // reposting. A play/pause, forward, rewind or drag end restarts it.
                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                    seekBar.setProgress(progress);
                    if (progress > 98) {
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception e) {

                seekBar.setProgress(0);
            }
            // Reposting itself keeps the loop alive about once a second, including while ExoPlayer
            // is off or the activity is null.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Handles a click in the EpisodesInfoList strip. It records the index in
     * Constants.episode_click, releases the non-ExoPlayer player, sets the activity's title from
     * the clicked model and sets the resume position before the listener plays the episode.
     */
    @Override
    public void onEpisodeClick(int position) {
        Constants.episode_click = position;
        if (!MyApp.exoplayer_on) {
            ((VideoPlayActivity) getActivity()).releaseMediaPlayer();
        }
        ((VideoPlayActivity) getActivity()).movie_title = episodeModels.get(position).getTitle();
        // Scans saved recent episodes for a main title equal to the new title and copies its saved
        // time. Null titles are skipped, each non-matching title sets 0, and the first match stops
        // the loop. Example: entries [A, B] with title B set 0 and then B's time. With an empty
        // list the previous resume value is left unchanged.
        if (!MyApp.stalker.equals("1")) {
            List<RecentSeriesEp> recentSeriesEps = sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp();
            for (int i = 0; i < recentSeriesEps.size(); i++) {
                RecentSeriesEp recentSeriesEp = recentSeriesEps.get(i);
                if (recentSeriesEp.getMainTitle() != null) {
                    if (recentSeriesEp.getMainTitle().equals(((VideoPlayActivity) getActivity()).movie_title)) {
                        ((VideoPlayActivity) getActivity()).series_resume_pos = recentSeriesEp.getTime();
                        break;
                    } else {
                        ((VideoPlayActivity) getActivity()).series_resume_pos = 0;
                    }
                }
            }
        }
        // The listener receives the position only after the resume value is set, so playback can
        // start from it.
        selectedEpisode.onSelectedEpisode(position);

    }

    /**
     * Moving the highlight in the EpisodesInfoList strip asks the activity to hide the episode
     * dialog.
     */
    @Override
    public void onEpisodeSelect(int position) {
        ((VideoPlayActivity) getActivity()).hideEpisodeDlg();

    }


    /**
     * Same as onEpisodeSelect for the string-based strip; the list and position are not used.
     */
    @Override
    public void onEpisodeSelectstalker(List<String> episodeNumbers, int position) {
        ((VideoPlayActivity) getActivity()).hideEpisodeDlg();
    }

    /**
     * String-based counterpart of onEpisodeClick. The title is built from the series file name and
     * a one-based number, e.g. position 2 gives "Episode - 3" after the name.
     */
    @Override
    public void onEpisodeClickstalker(List<String> episodeNumbers, int position) {
        Constants.episode_click = position;
        if (!MyApp.exoplayer_on) {
            ((VideoPlayActivity) getActivity()).releaseMediaPlayer();
        }


        ((VideoPlayActivity) getActivity()).title = ((VideoPlayActivity) getActivity()).seriesFile_main.name + " Episode" + " - " + (position + 1);

        // Resume lookup matches the saved portal episode name against the series model's name, a
        // space and the title built above. It follows the same skip, reset and first-match rules
        // as the other click path.
        List<RecentSeriesEp> recentSeriesEps = sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp();
        for (int i = 0; i < recentSeriesEps.size(); i++) {
            RecentSeriesEp recentSeriesEp = recentSeriesEps.get(i);
            if (recentSeriesEp.getPortal_ep_name() != null) {
                Log.e("TAG", "onItemClick: Series_Episode_title -----  " + MyApp.series_model.getName() + " " + ((VideoPlayActivity) getActivity()).title);

                if (recentSeriesEp.getPortal_ep_name().equals(MyApp.series_model.getName() + " " + ((VideoPlayActivity) getActivity()).title)) {
                    ((VideoPlayActivity) getActivity()).series_resume_pos = recentSeriesEp.getTime();
                    break;
                } else {
                    ((VideoPlayActivity) getActivity()).series_resume_pos = 0;
                }

            }
        }

        selectedEpisode.onSelectedEpisode(position);

    }


    /**
     * Receives the chosen position from both episode click paths.
     */
    public void setSelectedEpisodeListener(SelectedEpisode selectedEpisode) {
        this.selectedEpisode = selectedEpisode;
    }

    public void setSelectedEventListener(SelectedEvent selectedEvent) {
        this.selectedEvent = selectedEvent;
    }


    /**
     * Receives each activity report: focus gained, list highlight moved, seek-bar value changed or
     * media seek key pressed.
     */
    public void setFocusedEventListener(FocusedEvent focusedEvent) {
        this.focusedEvent = focusedEvent;

    }

    /**
     * Starts the poller after 100 ms; callers remove pending posts first so chains do not pile up.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


    /**
     * Clearing every post on pause, stop and destroy keeps the poller from touching views once the
     * dialog leaves the screen; a null token removes all callbacks and messages.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called with the index clicked in either episode strip.
     */
    public interface SelectedEpisode {
        void onSelectedEpisode(int position);
    }

    /**
     * Called with the numeric action code chosen in onClick, or 9 for the back key.
     */
    public interface SelectedEvent {
        void onSelectedEvent(int type);
    }

    /**
     * Called with no data; it only signals that the user acted on the overlay.
     */
    public interface FocusedEvent {
        void onFocusedEvent();
    }

    /**
     * Array adapter that labels each row "Episode - " followed by the string at that position,
     * e.g. "5" becomes "Episode - 5".
     */
    class MyAdapter extends ArrayAdapter<String> {

        Context myContext;
        List<String> episodeNumbers;
        LayoutInflater inflater;

        public MyAdapter(Context context, int resource, List<String> episodeNumbers) {
            super(context, resource, episodeNumbers);
            myContext = context;
            this.episodeNumbers = episodeNumbers;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Inflates a row and caches its label view only when no view is offered for reuse; a
            // reused view supplies its cached holder from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.player_ep_item, null);
                viewHolder.ep_name = view.findViewById(R.id.Ep_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            viewHolder.ep_name.setText("Episode" + " - " + episodeNumbers.get(position).toString());
            return view;
        }
    }

    /**
     * Holds the label view of one row so getView skips findViewById on reuse.
     */
    private class ViewHolder {
        TextView ep_name;
    }

}
