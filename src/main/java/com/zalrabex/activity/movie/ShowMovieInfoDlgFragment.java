/*
 * Shows a full-screen playback overlay on top of VideoPlayActivity, with play/pause, a seek bar,
 * subtitle and audio track pickers, a list of aspect-ratio labels, and favourite and reload
 * buttons. Most of the work goes to the host: the fragment reads its player, track lists and flags
 * by casting getActivity(), and reports actions through SelectedEvent as integer codes.
 * FocusedEvent fires on any focus gain or seek-bar change. A Handler loop started in onCreateView
 * polls the player about once a second to refresh the time labels and the seek bar, and onPause,
 * onStop and onDestroy each clear it. Callers build the fragment with newInstance and must set
 * both listeners before the user can interact, because clicks, keys and focus changes call them
 * without null checks.
 */
package com.zalrabex.activity.movie;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zalrabex.R;
import com.zalrabex.adapter.ResolutionAdapter;
import com.zalrabex.adapter.SubAudioAdapter;
import com.zalrabex.adapter.SubTitlesAdapter;
import com.zalrabex.adapter.SublistAdapter;
import com.zalrabex.apps.FocusStatus;
import com.zalrabex.apps.MyApp;
import com.zalrabex.utils.Utils;

import java.util.ArrayList;

/**
 * The fragment is itself the focus, click and seek-bar listener for every control wired in
 * onCreateView. onFocusChange, onClick and the seek-bar callbacks therefore branch on the view id
 * or on flags rather than using separate listener objects.
 */
public class ShowMovieInfoDlgFragment extends DialogFragment implements View.OnFocusChangeListener, View.OnClickListener
        , SeekBar.OnSeekBarChangeListener {


    TextView text_title;
    ListView sublist;
    LinearLayout subtitles_lyt;
    TextView text_res;
    ListView resolutionlist;
    LinearLayout resolution_lyt;
    LinearLayout menu_click_lyt;
    public ImageView btn_menu_osd;
    public ImageView btn_back_osd;
    public ImageView btn_audiotrack_osd;
    public ImageView btn_subtitle_osd;
    public ImageView btn_res_osd;
    public ImageView refresh;
    public ImageView btn_favourite_osd;
    public ImageView btn_brightness;
    public ImageView btn_quality;

    /**
     * onProgressChanged multiplies the player duration by the progress and divides by 100, so the
     * bar's value is read as a percent of the duration.
     */
    public SeekBar seekBar;

    /**
     * Receives the action codes: 1 forward, 2 next, 3 rewind, 4 previous, 5 to 8 for the audio,
     * track, switch and about images, and 9 when the back key closes the overlay. It is set
     * through setSelectedEventListener.
     */
    private SelectedEvent selectedEvent;
    /**
     * Called on every focus gain, every seek-bar progress change and the media rewind and
     * fast-forward keys. Progress changes include those the polling task makes through
     * setProgress, so while playback advances this fires roughly once a second.
     */
    private FocusedEvent focusedEvent;
    private ImageView image_play, image_forward, image_rewind, image_next, image_previous, image_track, image_audio, image_switch, image_about;
    private TextView txt_start_time, txt_end_time, txt_name;
    private ConstraintLayout main_lay;
    private String movie_name;
    /**
     * Chooses the first focused control in onCreateView: the play image when true, the seek bar
     * otherwise.
     */
    private boolean is_center_click = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. Each restart of mUpdateTimeTask removes the pending copy first, which keeps at
     * most one copy queued.
     */
    Handler mHandler = new Handler();
    SublistAdapter sublistAdapter;
    SubAudioAdapter subadapter;
    SubTitlesAdapter subTitlesAdapter;
    ResolutionAdapter resolutionAdapter;
    TextView sub_track_title, audio_track_title;

    /**
     * Starts at seekBar. Inside this class it is only stored and returned; the getter and setter
     * are the only access.
     */
    private FocusStatus focusStatus = FocusStatus.seekBar;


    public FocusStatus getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(FocusStatus focusStatus) {
        this.focusStatus = focusStatus;
    }

    /**
     * Cached result of simpleExoPlayer.isPlaying(), refreshed in onCreateView and on each play
     * click. It stays false when exoplayer_on is off or the call throws, which makes the play icon
     * show.
     */
    boolean is_playing = false;

    /**
     * Used only to pick the first favourite icon. Later updates come from MyApp.vod_model in
     * setAddFavText.
     */
    boolean is_fav;

    /**
     * True while sublist holds subtitles and false while it holds audio tracks. showSubTracksList
     * and showAudioTracksList set it, and the sublist click handler reads it to choose which
     * preference file and renderer to change.
     */
    boolean subtitle = true;

    /**
     * Labels that showResolutionDlg copies, in this order, into the resolution list.
     */
    String[] resolutions = {"Fill", "Default", "16:9", "16:10", "4:3", "3:2"};

    int current_resolution = 0;

    /**
     * When true, onCreateView opens the track menu layout and moves focus to its subtitle entry.
     */
    private boolean menu_click = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so the full-screen theme is applied here
        // in onCreate rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }


    /**
     * Stores the title, the initial-focus choice, the favourite state and the menu flag directly
     * on the new instance. onCreateView reads them, so they take effect only when the view is
     * built.
     */
    public static ShowMovieInfoDlgFragment newInstance(String name, boolean is_center_click, boolean is_fav, boolean menu_click) {
        ShowMovieInfoDlgFragment diag = new ShowMovieInfoDlgFragment();
        diag.movie_name = name;
        diag.is_center_click = is_center_click;
        diag.is_fav = is_fav;
        diag.menu_click = menu_click;

        return diag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_info, container);
        main_lay = view.findViewById(R.id.main_lay);
        image_play = view.findViewById(R.id.image_play);
        image_forward = view.findViewById(R.id.image_forward);
        image_rewind = view.findViewById(R.id.image_rewind);
        image_next = view.findViewById(R.id.image_next);
        image_previous = view.findViewById(R.id.image_previous);
        image_track = view.findViewById(R.id.image_track);
        image_audio = view.findViewById(R.id.image_audio);
        image_switch = view.findViewById(R.id.image_switch);
        image_about = view.findViewById(R.id.image_about);

        txt_start_time = view.findViewById(R.id.txt_start_time);
        txt_end_time = view.findViewById(R.id.txt_end_time);
        seekBar = view.findViewById(R.id.seekBar);
        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(movie_name);

        subtitles_lyt = view.findViewById(R.id.subtitles_lyt);
        text_title = view.findViewById(R.id.text_title);

        sublist = view.findViewById(R.id.sublist);

        resolution_lyt = view.findViewById(R.id.resolution_lyt);
        text_res = view.findViewById(R.id.text_res);
        resolutionlist = view.findViewById(R.id.resolutionlist);


        btn_menu_osd = view.findViewById(R.id.btn_menu_osd);
        btn_back_osd = view.findViewById(R.id.btn_back_osd);
        btn_subtitle_osd = view.findViewById(R.id.btn_subtitle_osd);
        btn_audiotrack_osd = view.findViewById(R.id.btn_audiotrack_osd);
        btn_res_osd = view.findViewById(R.id.btn_res_osd);
        btn_favourite_osd = view.findViewById(R.id.btn_favourite_osd);
        refresh = view.findViewById(R.id.refresh);
        btn_brightness = view.findViewById(R.id.btn_brightness);
        btn_quality = view.findViewById(R.id.btn_quality);
        menu_click_lyt = view.findViewById(R.id.menu_click_lyt);
        sub_track_title = view.findViewById(R.id.sub_track_title);
        audio_track_title = view.findViewById(R.id.audio_track_title);

        sub_track_title.setOnClickListener(this);
        audio_track_title.setOnClickListener(this);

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
        // The favourite icon starts from the is_fav value passed to newInstance.
        if (is_fav) {
            btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.favourite_selected));

        } else {
            btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.favourite_osd));
        }
        // The subtitle icon tracks only whether the host's subtitlesList is null, not whether it
        // is empty. With exoplayer_on off, the icon from the layout stays.
        if (MyApp.exoplayer_on) {
            if (((VideoPlayActivity) requireActivity()).subtitlesList != null) {
                btn_subtitle_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.subtitle_on));

            } else {
                btn_subtitle_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.subtitle_off));

            }
        }
        // Same rule for the audio icon, based on audioList being null or not.
        if (MyApp.exoplayer_on) {
            if (((VideoPlayActivity) requireActivity()).audioList != null) {
                btn_audiotrack_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.audiotrack_on));

            } else {
                btn_audiotrack_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.audiotrack_off));

            }
        }

        image_audio.setOnFocusChangeListener(this);
        image_switch.setOnFocusChangeListener(this);
        image_track.setOnFocusChangeListener(this);
        image_forward.setOnFocusChangeListener(this);
        image_rewind.setOnFocusChangeListener(this);
        image_next.setOnFocusChangeListener(this);
        image_previous.setOnFocusChangeListener(this);
        image_about.setOnFocusChangeListener(this);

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
        image_about.setOnClickListener(this);
        // Initial focus. A non-empty menu_click further down can move focus again to the subtitle
        // title.
        if (is_center_click) {
            image_play.requestFocus();
        } else {
            seekBar.requestFocus();
        }

        // A non-empty trailer string in the host means a trailer is playing. Favourite and reload
        // are hidden for it; the refresh click also branches on this field.
        if (!((VideoPlayActivity) getActivity()).trailer.isEmpty()) {
            btn_favourite_osd.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
        } else {
            btn_favourite_osd.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.VISIBLE);
        }
        // Opening the menu hides the resolution list and puts focus on the subtitle title. Because
        // this comes after the focus request above, the menu entry ends up focused.
        if (menu_click) {
            if (resolution_lyt.getVisibility() == View.VISIBLE) {
                resolution_lyt.setVisibility(View.GONE);
            }
            menu_click_lyt.setVisibility(View.VISIBLE);
            sub_track_title.requestFocus();
        }

        // When MyApp.stalker equals "1", the next and previous images are hidden, so codes 2 and 4
        // cannot be sent by click.
        if (MyApp.stalker.equals("1")) {
            image_next.setVisibility(View.GONE);
            image_previous.setVisibility(View.GONE);
        }

        // A tap on the background layout closes the overlay without sending any code.
        main_lay.setOnClickListener(view1 -> {
            dismiss();
        });


        // Reading the play state is wrapped so that any exception leaves is_playing false, and the
        // icon below then shows play.
        if (getActivity() != null) {

            try {


                if (MyApp.exoplayer_on) {
                    is_playing = ((VideoPlayActivity) getActivity()).simpleExoPlayer.isPlaying();
                }


            } catch (Exception e) {

            }
        }
        if (is_playing) {
            image_play.setImageResource(R.drawable.icons_pause);
        } else {
            image_play.setImageResource(R.drawable.icons_play);
        }
        // Clearing any pending tick before posting a new one keeps a single polling loop running.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();

        // Only key-down events are handled. Returning false for other keys and for up events
        // leaves them to normal dispatch, such as D-pad focus movement.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back with the track list open only hides the list, and is consumed so the
                    // dialog's default back handling does not run. Otherwise back closes the
                    // overlay and sends code 9 to the host.
                    if (subtitles_lyt.getVisibility() == View.VISIBLE) {
                        subtitles_lyt.setVisibility(View.GONE);
                        return true;
                    } else {
                        dialog.dismiss();
                        selectedEvent.onSelectedEvent(9);
                    }


                    return true;


                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    // The seek runs only when the host's mMediaPlayer is non-null, but the focus
                    // callback fires either way and the key is always consumed.
                    if (((VideoPlayActivity) requireActivity()).mMediaPlayer != null) {

                        ((VideoPlayActivity) getActivity()).seekRewind();
                    }
                    focusedEvent.onFocusedEvent();
                    return true;

                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    if (((VideoPlayActivity) getActivity()).mMediaPlayer != null) {
                        ((VideoPlayActivity) getActivity()).seekForward();
                    }
                    focusedEvent.onFocusedEvent();
                    return true;
                }
                // Any other key-down is not consumed, so default dialog handling still applies.
                return false;


            } else {
                return false;
            }
        });


        // Moving the highlight in the track list calls the host's updateTimer; the resolution list
        // below does the same.
        sublist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((VideoPlayActivity) getActivity()).updateTimer();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A click applies the highlighted entry, hides the list and returns focus to the menu
        // button. Which track type is changed depends on the subtitle flag.
        sublist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (subtitle) {
                    if (MyApp.exoplayer_on) {
                        // The index is saved under PREF_SUB_TRACK so showSubTracksList can
                        // preselect it next time; commit writes synchronously.
                        SharedPreferences.Editor preferences =
                                getActivity().getSharedPreferences("PREF_SUB_TRACK", Context.MODE_PRIVATE)
                                        .edit();
                        preferences.putInt(getString(R.string.subtitle), position);
                        preferences.commit();
                        // renderer index 2 is the text renderer
                        ((VideoPlayActivity) requireActivity()).trackSelector.setParameters(((VideoPlayActivity) requireActivity()).trackSelector
                                .buildUponParameters().setRendererDisabled(2, false)
                                .setPreferredTextLanguage(((VideoPlayActivity) requireActivity()).subtitles.get(position)));

                    }

                } else {
                    if (MyApp.exoplayer_on) {
                        // The audio index is saved under PREF_AUDIO_TRACK for showAudioTracksList.
                        // The same position then indexes the host's audiotrack list for the
                        // preferred language.
                        SharedPreferences.Editor preferences =
                                getActivity().getSharedPreferences("PREF_AUDIO_TRACK", Context.MODE_PRIVATE)
                                        .edit();
                        preferences.putInt(getString(R.string.audio_track), position);
                        preferences.commit();

                        // renderer index 1 is the audio renderer
                        ((VideoPlayActivity) requireActivity()).trackSelector.setParameters(((VideoPlayActivity) requireActivity()).trackSelector
                                .buildUponParameters().setRendererDisabled(1, false)
                                .setPreferredAudioLanguage(((VideoPlayActivity) requireActivity()).audiotrack.get(position)));

                    }

                }
                // After a choice the list closes and focus goes to btn_menu_osd, so D-pad
                // navigation does not land on a hidden view.
                subtitles_lyt.setVisibility(View.GONE);
                btn_menu_osd.requestFocus();


            }
        });

        resolutionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        resolutionlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((VideoPlayActivity) getActivity()).updateTimer();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Only focus gains are reported. Losing focus is ignored, since the next view's gain will fire
     * anyway.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            focusedEvent.onFocusedEvent();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_play: {
                // The play state is read again, not taken from the cached field, because playback
                // may have changed since the last read. If the read throws, the previous
                // is_playing value decides. The icon is set to the action the next press would
                // perform.
                if (MyApp.exoplayer_on) {
                    try {
                        is_playing = ((VideoPlayActivity) requireActivity()).simpleExoPlayer.isPlaying();
                    } catch (Exception e) {
                    }
                    if (is_playing) {

                        image_play.setImageResource(R.drawable.icons_play);
                        ((VideoPlayActivity) requireActivity()).simpleExoPlayer.pause();
                    } else {
                        image_play.setImageResource(R.drawable.icons_pause);
                        ((VideoPlayActivity) requireActivity()).simpleExoPlayer.play();
                    }


                }
                // Polling is restarted so the labels pick up the new state after 100 ms.
                mHandler.removeCallbacks(mUpdateTimeTask);

                // Update timer progress again
                updateProgressBar();
            }
            break;
            // Forward and rewind are done by the host on receiving codes 1 and 3. Polling is
            // restarted so the bar reflects the jump.
            case R.id.image_forward: {
                selectedEvent.onSelectedEvent(1);
                mHandler.removeCallbacks(mUpdateTimeTask);

                // Update timer progress again
                updateProgressBar();

            }

            break;
            case R.id.image_rewind: {

                selectedEvent.onSelectedEvent(3);
                mHandler.removeCallbacks(mUpdateTimeTask);

                // Update timer progress again
                updateProgressBar();


            }

            break;
            // Next and previous only send codes 2 and 4 and leave polling as it is.
            case R.id.image_next:
                selectedEvent.onSelectedEvent(2);
                break;
            case R.id.image_previous:
                selectedEvent.onSelectedEvent(4);
                break;
            // These four stop polling before sending their code, and nothing in this branch
            // restarts it.
            case R.id.image_audio: {
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(5);
            }

            break;
            case R.id.image_track: {
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(6);

            }
            break;
            case R.id.image_switch: {
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(7);

            }
            break;
            case R.id.image_about: {
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(8);

            }
            break;
            // The track list opens only when audioList is non-null and non-empty. Otherwise the
            // host's localised "no audio" text is shown as a toast. With exoplayer_on off, the
            // button does nothing.
            case R.id.btn_audiotrack_osd:
                if (MyApp.exoplayer_on) {
                    if (((VideoPlayActivity) requireActivity()).audioList != null) {
                        if (((VideoPlayActivity) requireActivity()).audioList.size() > 0) {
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
            // Polling is stopped before the resolution list opens.
            case R.id.btn_res_osd:
                mHandler.removeCallbacks(mUpdateTimeTask);

                showResolutionDlg();
                break;
            case R.id.btn_subtitle_osd:
                if (MyApp.exoplayer_on) {
                    if (((VideoPlayActivity) requireActivity()).subtitlesList != null) {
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
            // Unlike the back key, this button sends no code 9. It closes the overlay, hides the
            // host's title layout and calls the host's FullScreencall.
            case R.id.btn_back_osd:
                dismiss();
                ((VideoPlayActivity) getActivity()).title_Layout.setVisibility(View.GONE);
                ((VideoPlayActivity) getActivity()).FullScreencall();
                break;
            // Stores "list" in MyApp.back_osd, then finishes the host activity, which also tears
            // down this dialog.
            case R.id.btn_menu_osd:
                MyApp.back_osd = "list";
                getActivity().finish();
                break;

            // The overlay is dismissed before the host opens its brightness dialog, so the two are
            // not shown together.
            case R.id.btn_brightness:
                dismiss();
                ((VideoPlayActivity) getActivity()).showBrightnessDlg();
                break;
            // The host toggles the favourite. The icon is then read back from MyApp.vod_model
            // rather than from is_fav, so it matches the state the host just set.
            case R.id.btn_favourite_osd:
                ((VideoPlayActivity) getActivity()).addToFav();
                setAddFavText();
                break;
            // Releases the current player, then restarts either the movie at the host's
            // selected_pos or, for a trailer, the trailer string through playVideo.
            case R.id.refresh:
                ((VideoPlayActivity) getActivity()).releaseMediaPlayer();
                if (((VideoPlayActivity) getActivity()).trailer.isEmpty()) {
                    ((VideoPlayActivity) getActivity()).playMovie(((VideoPlayActivity) getActivity()).selected_pos);
                } else {
                    ((VideoPlayActivity) getActivity()).playVideo(((VideoPlayActivity) getActivity()).trailer);
                }
                break;
            // The menu's subtitle entry hides the menu, then follows the same checks as
            // btn_subtitle_osd. audio_track_title below mirrors btn_audiotrack_osd.
            case R.id.sub_track_title:
                menu_click_lyt.setVisibility(View.GONE);
                if (MyApp.exoplayer_on) {
                    if (((VideoPlayActivity) requireActivity()).subtitlesList != null) {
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
            case R.id.audio_track_title:
                menu_click_lyt.setVisibility(View.GONE);
                if (MyApp.exoplayer_on) {
                    if (((VideoPlayActivity) requireActivity()).audioList != null) {
                        if (((VideoPlayActivity) requireActivity()).audioList.size() > 0) {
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


        }

    }

    /**
     * Sets the favourite icon from MyApp.vod_model.isIs_favorite(): selected when true, plain
     * otherwise.
     */
    private void setAddFavText() {
        if (MyApp.vod_model.isIs_favorite()) {
            btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.favourite_selected));

        } else {
            btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(((VideoPlayActivity) getActivity()).context, R.drawable.favourite_osd));
        }
    }

    /**
     * Runs for both user and programmatic changes, but only user changes seek. Example: a duration
     * of 7,200,000 ms with progress 25 gives 7,200,000 × 25 / 100 = 1,800,000 ms. The player seeks
     * there and the start label is set from it. Polling is removed here and not restarted in this
     * method.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        focusedEvent.onFocusedEvent();
        Log.e("TAG", "onProgressChanged: ####### Progress ####### " + progress);
        if (MyApp.exoplayer_on) {
            if (getActivity() != null) {
                if (((VideoPlayActivity) getActivity()).simpleExoPlayer != null) {

                    if (fromUser) {
                        // remove message Handler from updating progress bar
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        seekBar.setProgress(progress);
                        int player_duration = (int) ((((VideoPlayActivity) requireActivity()).simpleExoPlayer.getDuration() * progress) / 100);
                        ((VideoPlayActivity) requireActivity()).simpleExoPlayer.seekTo(player_duration);
                        txt_start_time.setText(Utils.milliSecondsToTimer(player_duration));
                    }
                }
            }
        }


    }

    /**
     * Hides the resolution list, fills sublist with a new SubTitlesAdapter over the host's
     * subtitlesList and subtitles_lang, and highlights the index saved by the last click. The
     * saved index defaults to 0 when nothing has been stored.
     */
    public void showSubTracksList() {
        if (resolution_lyt.getVisibility() == View.VISIBLE) {
            resolution_lyt.setVisibility(View.GONE);
        }
        if (MyApp.exoplayer_on) {
            subtitle = true;
            text_title.setText(R.string.subtitle);
            subtitles_lyt.setVisibility(View.VISIBLE);
            subTitlesAdapter = new SubTitlesAdapter(getActivity()
                    , ((VideoPlayActivity) requireActivity()).subtitlesList, ((VideoPlayActivity) requireActivity()).subtitles_lang);
            sublist.setAdapter(subTitlesAdapter);
            int  pos_select = getActivity().getSharedPreferences("PREF_SUB_TRACK", Context.MODE_PRIVATE).getInt(getString(R.string.subtitle),0);
            Log.e("TAG", "showSubTracksList: pos select = " + pos_select);
            sublist.requestFocus();
            sublist.setSelection(pos_select);
        }


    }

    /**
     * Closes the track list so only one list is visible, then loads the resolutions labels into a
     * new ResolutionAdapter and focuses the list.
     */
    private void showResolutionDlg() {
        if (subtitles_lyt.getVisibility() == View.VISIBLE) {
            subtitles_lyt.setVisibility(View.GONE);
        }

        text_res.setText("Resolution");
        resolution_lyt.setVisibility(View.VISIBLE);

        ArrayList<String> resolutionList = new ArrayList<>();

        for (int i = 0; i < resolutions.length; i++) {
            resolutionList.add(resolutions[i]);
        }
        resolutionAdapter = new ResolutionAdapter(getActivity(), resolutionList, "subtitles");
        resolutionlist.setAdapter(resolutionAdapter);
        resolutionlist.requestFocus();
    }

    /**
     * Audio counterpart of showSubTracksList. It uses SubAudioAdapter over audioList and
     * audiotrack_lang, and restores the index saved under PREF_AUDIO_TRACK.
     */
    public void showAudioTracksList() {
        if (resolution_lyt.getVisibility() == View.VISIBLE) {
            resolution_lyt.setVisibility(View.GONE);
        }
        if (MyApp.exoplayer_on) {
            subtitle = false;
            text_title.setText(R.string.audio_track);
            subtitles_lyt.setVisibility(View.VISIBLE);
            subadapter = new SubAudioAdapter(requireActivity()
                    , ((VideoPlayActivity) requireActivity()).audioList, ((VideoPlayActivity) requireActivity()).audiotrack_lang);
            sublist.setAdapter(subadapter);

            int  pos_select = getActivity().getSharedPreferences("PREF_AUDIO_TRACK", Context.MODE_PRIVATE).getInt(getString(R.string.audio_track),0);
            Log.e("TAG", "showSubTracksList: pos select = " + pos_select);
            sublist.requestFocus();
            sublist.setSelection(pos_select);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * On release, the bar's final progress is turned into milliseconds by Utils.progressToTimer
     * and the player seeks there once more. The start label is updated to match.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (MyApp.exoplayer_on) {
            if (getActivity() != null) {
                if (((VideoPlayActivity) getActivity()).simpleExoPlayer != null) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    long totalDuration = ((VideoPlayActivity) requireActivity()).simpleExoPlayer.getDuration();
                    long currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

                    // forward or backward to certain seconds
                    ((VideoPlayActivity) requireActivity()).simpleExoPlayer.seekTo(currentPosition);

                    txt_start_time.setText(Utils.milliSecondsToTimer(currentPosition));


                }
            }
        }
    }

    /**
     * Must be called before the overlay can receive clicks or the back key, because selectedEvent
     * is used without a null check.
     */
    public void setSelectedEventListener(SelectedEvent listener) {
        selectedEvent = listener;
    }

    /**
     * Must be called before any focus, seek or media key event, because focusedEvent is used
     * without a null check.
     */
    public void setFocusedEventListener(FocusedEvent listener) {
        focusedEvent = listener;
    }

    /**
     * The first tick runs after 100 ms, then mUpdateTimeTask reposts itself every 1000 ms. Callers
     * remove the pending task before calling this.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each tick reads the duration and position, updates both time labels, and sets the bar to
     * Utils.getProgressPercentage of the two. When exoplayer_on is off or there is no activity or
     * player, nothing is updated but the tick still reposts.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            long totalDuration = 0;
            long currentDuration = 0;

            try {
                if (MyApp.exoplayer_on) {
                    if (getActivity() != null) {
                        if (((VideoPlayActivity) requireActivity()).simpleExoPlayer != null) {
                            totalDuration = ((VideoPlayActivity) getActivity()).simpleExoPlayer.getDuration();
                            currentDuration = ((VideoPlayActivity) getActivity()).simpleExoPlayer.getCurrentPosition();


                            // Displaying Total Duration time
                            txt_end_time.setText(Utils.milliSecondsToTimer(totalDuration));
                            // Displaying time completed playing
                            txt_start_time.setText(Utils.milliSecondsToTimer(currentDuration));

                            // Updating progress bar
                            int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                            Log.e("TAG", "onProgressChanged: ####### Progress 222 ####### " + progress);
                            seekBar.setProgress(progress);


                            // Once the percentage passes 98, the task returns before reposting, so
                            // the loop stops until updateProgressBar is called again.
                            if (progress > 98) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                return;
                            }
                        }
                    }
                }


            } catch (Exception e) {
                // Any exception during a tick resets the bar to 0, and the loop still continues
                // one second later.
                seekBar.setProgress(0);

            }

            // Running this again after one second
            mHandler.postDelayed(this, 1000);

        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every queued callback and message on this Handler, including the
        // polling task.
        mHandler.removeCallbacksAndMessages(null); // <-- To Stop the work of Handler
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
     * The single int is one of the action codes listed on selectedEvent.
     */
    public interface SelectedEvent {
        void onSelectedEvent(int i);
    }

    /**
     * A signal without arguments for each focus gain, seek-bar change or media seek key.
     */
    public interface FocusedEvent {
        void onFocusedEvent();
    }

}
