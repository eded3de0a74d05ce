package com.zalrabex.activity.movie;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.series.EpisodesInfoList;
import com.zalrabex.activity.series.SeriesFile;
import com.zalrabex.activity.series.ShowEpisodesDlgFragment;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.PositionDlg;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.models.SeriesModel;
import com.zalrabex.models.WordModels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's own player (ExoPlayer) for movies, trailers and catch-up links. A movie is
 * MyApp.vod_model, at movie_pos in MyApp.current_movies, played from the portal given by
 * server_url, user and password (on a Stalker portal server_url is already the movie's link); a
 * non-empty trailer extra is a link played as it is. Leaving a movie stores its position in the
 * position models, and the next start of that movie offers to resume there (PositionDlg) unless
 * resume_pos already gives the place. An episode (is_episode) is episode_pos of its season's
 * list: on an Xtream portal the EpisodesInfoList list in BUNDLE, played from
 * {server_url}/series/{user}/{password}/{id}.{extension} (from an M3U playlist, from its own url);
 * on a Stalker portal the episode numbers in series, whose links the portal makes from cmd (the
 * first one comes as episode_url). It
 * starts at resume_time; leaving it stores its place for the series screens. The overlays
 * (ShowMovieInfoDlgFragment, and ShowEpisodesDlgFragment for episodes) drive it through its public
 * members.
 */
public class VideoPlayActivity extends AppCompatActivity {

    public Context context;
    public SimpleExoPlayer simpleExoPlayer;
    public DefaultTrackSelector trackSelector;
    /**
     * Only ExoPlayer plays here, so this stays null; the overlays test it for the other engine.
     */
    public MediaPlayer mMediaPlayer = null;
    public WordModels wordModels;
    public View title_Layout;
    /**
     * A link to play as it is (trailer, catch-up); "" for a movie or an episode.
     */
    public String trailer = "";
    /**
     * The link now playing.
     */
    public String StreamUrl = "";
    /**
     * Position of the movie in MyApp.current_movies, or of the episode in its season.
     */
    public int selected_pos;
    public String movie_title = "";
    public String title = "";
    /**
     * Where the first episode starts, in ms (the resume_time extra); seekToResume sets it back to
     * 0 once used.
     */
    public long series_resume_pos = 0;
    public SeriesFile seriesFile_main;

    /**
     * Filled on each READY from the current tracks: the languages, their display fallbacks and
     * the labels, at the same index for the same track.
     */
    public List<String> audiotrack = new ArrayList<>();
    public List<String> audiotrack_lang = new ArrayList<>();
    public List<String> audioList = new ArrayList<>();
    public List<String> subtitles = new ArrayList<>();
    public List<String> subtitles_lang = new ArrayList<>();
    public List<String> subtitlesList = new ArrayList<>();

    /**
     * The overlay shown for episodes; it closes when the countdown that hideEpisodeDlg restarts
     * runs out.
     */
    public DialogFragment episodeDlgFragment;
    /**
     * The season's episodes: Xtream's list, or the Stalker episode numbers with the season's cmd.
     */
    ArrayList<EpisodesInfoList> episodes = new ArrayList<>();
    List<String> episodeNumbers = new ArrayList<>();
    String cmd;

    SharedPreferenceHelper sharedPreferenceHelper;
    PlayerView playerView;
    TextView txt_title, txt_percentage;
    View include_br;
    SeekBar seekbar_brightness;
    ImageView brightness_img;
    String server_url, user, password;
    boolean is_episode;
    /**
     * Where the first movie starts, in ms; 0 means from the start or from the resume prompt.
     */
    long resume_pos;
    ShowMovieInfoDlgFragment movieInfoDlgFragment;
    Handler osdHandler = new Handler();
    Runnable hideOsd = () -> {
        if (movieInfoDlgFragment != null && movieInfoDlgFragment.isAdded()) {
            movieInfoDlgFragment.dismiss();
        }
        if (episodeDlgFragment != null && episodeDlgFragment.isAdded()) {
            episodeDlgFragment.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // MyApp.language_pos must be a valid index into the stored language models.
        wordModels = sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().get(MyApp.language_pos).getWordModel();

        playerView = findViewById(R.id.player_view);
        title_Layout = findViewById(R.id.title_Layout);
        txt_title = findViewById(R.id.txt_title);
        include_br = findViewById(R.id.include_br);
        seekbar_brightness = findViewById(R.id.seekbar_brightness);
        txt_percentage = findViewById(R.id.txt_percentage);
        brightness_img = findViewById(R.id.brightness_img);
        // The stored brightness is the dark layer's alpha, not the percentage; it must be a
        // decimal integer, and values over 255 are capped.
        brightness_img.setImageAlpha(Math.min(255, Integer.parseInt(sharedPreferenceHelper.getBrightness())));
        seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Full progress means no dimming: the dark layer's alpha goes from 255 at 0 % to
                // 0 at 100 %.
                int alpha = 255 - progress * 255 / 100;
                // Integer division rounds down: 40 % gives 255 - 102 = 153, and 33 % gives 255 -
                // 84 = 171.
                brightness_img.setImageAlpha(alpha);
                txt_percentage.setText(progress + "%");
                // Both values are stored because showBrightnessDlg sets the bar from the
                // percentage, and an alpha of 171 does not turn back into 33 % exactly.
                sharedPreferenceHelper.setBrightness(String.valueOf(alpha));
                sharedPreferenceHelper.setBrightness_progress(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The callers put movie_pos and resume_pos with other types too (a String or an int):
        // those read as the defaults.
        selected_pos = getIntent().getIntExtra("movie_pos", 0);
        server_url = getIntent().getStringExtra("server_url");
        user = getIntent().getStringExtra("user");
        password = getIntent().getStringExtra("password");
        trailer = getIntent().getStringExtra("trailer");
        // A missing trailer becomes "", so the later isEmpty checks never meet null.
        if (trailer == null) {
            trailer = "";
        }
        resume_pos = getIntent().getLongExtra("resume_pos", 0);
        is_episode = getIntent().getBooleanExtra("is_episode", false);
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        // May be null. Here only Stalker episodes read it, for the series name, so it must be
        // present for them.
        seriesFile_main = (SeriesFile) getIntent().getSerializableExtra("model");

        FullScreencall();
        // A non-empty trailer wins over is_episode: the link plays as it is, and the movie and
        // episode extras are not used.
        if (!trailer.isEmpty()) {
            playVideo(trailer);
        } else if (!is_episode) {
            playMovie(selected_pos);
        } else {
            // episode_pos replaces the movie_pos read above.
            selected_pos = getIntent().getIntExtra("episode_pos", 0);
            series_resume_pos = getIntent().getLongExtra("resume_time", 0);
            if (MyApp.stalker.equals("1")) {
                cmd = getIntent().getStringExtra("cmd");
                episodeNumbers = getIntent().getStringArrayListExtra("series");
                title = seriesFile_main.name + " Episode - " + (selected_pos + 1);
                // The first Stalker episode comes with its link, so no portal call is made.
                // seekToResume can follow at once because playVideo has built the player.
                playVideo(getIntent().getStringExtra("episode_url"));
                seekToResume();
            } else {
                // Xtream episodes need the BUNDLE extra, holding the list under "jsonArray".
                episodes = (ArrayList<EpisodesInfoList>) getIntent().getBundleExtra("BUNDLE").getSerializable("jsonArray");
                playEpisode(selected_pos);
            }
        }
    }

    /**
     * Plays episode pos of the Xtream season, from series_resume_pos when that is set.
     */
    public void playEpisode(int pos) {
        // Order matters: saveEpisode reads the outgoing player and title, so it runs before the
        // release and before the title changes. On the first call there is no player, and both
        // calls do nothing.
        saveEpisode();
        releaseMediaPlayer();
        selected_pos = pos;
        EpisodesInfoList episode = episodes.get(pos);
        movie_title = episode.getTitle();
        title = episode.getTitle();
        // Example: id 12 with extension "mkv" gives {server_url}/series/{user}/{password}/12.mkv.
        playVideo(MyApp.is_m3u ? episode.getUrl() : server_url + "/series/" + user + "/" + password + "/" + episode.getId() + "." + episode.getContainerExtension());
        // Only the first episode played resumes, because seekToResume clears series_resume_pos.
        seekToResume();
    }

    /**
     * Plays episode pos of the Stalker season through the link the portal makes for it.
     */
    private void playStalkerEpisode(int pos) {
        saveEpisode();
        releaseMediaPlayer();
        selected_pos = pos;
        // pos counts from 0 and the title from 1, so pos 2 gives "<name> Episode - 3".
        title = seriesFile_main.name + " Episode - " + (pos + 1);
        String episode = episodeNumbers.get(pos);
        // The portal request runs off the main thread. playVideo touches views, so it goes back to
        // the UI thread.
        new Thread(() -> {
            String url = StalkerProtocol.createSeriesTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd, episode, "");
            runOnUiThread(() -> {
                playVideo(url);
                seekToResume();
            });
        }).start();
    }

    private void seekToResume() {
        if (series_resume_pos > 0) {
            simpleExoPlayer.seekTo(series_resume_pos);
            series_resume_pos = 0;
        }
    }

    private void selectEpisode(int pos) {
        // Out-of-range positions do nothing, so next on the last episode and previous on the first
        // are ignored.
        int count = MyApp.stalker.equals("1") ? episodeNumbers.size() : episodes.size();
        if (pos < 0 || pos >= count) {
            return;
        }
        if (MyApp.stalker.equals("1")) {
            playStalkerEpisode(pos);
        } else {
            playEpisode(pos);
        }
    }

    /**
     * Plays MyApp.vod_model, the movie at pos in MyApp.current_movies, and then goes to resume_pos
     * or offers the stored position of that movie.
     */
    public void playMovie(int pos) {
        selected_pos = pos;
        MovieModel movie = MyApp.vod_model;
        movie_title = movie.getName();
        title = movie.getName();
        String url;
        if (MyApp.stalker.equals("1")) {
            url = server_url;
        } else if (MyApp.is_m3u) {
            url = movie.getUrl();
        } else {
            // Example: stream id 345 with extension "mp4" gives
            // {server_url}/movie/{user}/{password}/345.mp4.
            url = server_url + "/movie/" + user + "/" + password + "/" + movie.getStream_id() + "." + movie.getExtension();
        }
        playVideo(url);
        // The stored position is matched by name, ignoring case.
        long stored = getStoredPosition(movie.getName());
        // resume_pos wins over the stored position and is used once. A movie reached later through
        // nextMovie gets the prompt instead.
        if (resume_pos > 0) {
            simpleExoPlayer.seekTo(resume_pos);
            resume_pos = 0;
        } else if (stored > 0) {
            // No leaves the movie playing from its start.
            new PositionDlg(this, stored, new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    simpleExoPlayer.seekTo(stored);
                }

                @Override
                public void OnNoClick(Dialog dialog) {
                }
            }).show();
        }
    }

    /**
     * Plays a link from its start with a new player and track selector.
     */
    public void playVideo(String url) {
        Log.e("TAG", "playVideo: " + url);
        StreamUrl = url;
        txt_title.setText(title);
        // Every call builds a new player and track selector. The callers here release the old
        // player before replacing a playing link.
        trackSelector = new DefaultTrackSelector(this);
        simpleExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(simpleExoPlayer);
        simpleExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // READY can come more than once, after each spell of buffering, and the track
                // lists are rebuilt each time.
                if (state == Player.STATE_READY) {
                    readTracks();
                } else if (state == Player.STATE_ENDED) {
                    onVideoEnded();
                }
            }
        });
        simpleExoPlayer.setMediaItem(MediaItem.fromUri(url));
        simpleExoPlayer.prepare();
        simpleExoPlayer.setPlayWhenReady(true);
    }

    /**
     * Audio tracks are those with an audio MIME type; every track that is neither audio nor video
     * is a subtitle.
     */
    private void readTracks() {
        // New lists rather than cleared ones, so a list taken from these fields earlier keeps its
        // contents.
        audiotrack = new ArrayList<>();
        audiotrack_lang = new ArrayList<>();
        audioList = new ArrayList<>();
        subtitles = new ArrayList<>();
        subtitles_lang = new ArrayList<>();
        subtitlesList = new ArrayList<>();
        TrackGroupArray trackGroups = simpleExoPlayer.getCurrentTrackGroups();
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup trackGroup = trackGroups.get(i);
            for (int j = 0; j < trackGroup.length; j++) {
                Format format = trackGroup.getFormat(j);
                // Tracks without a MIME type go in neither list.
                if (format.sampleMimeType == null) {
                    continue;
                }
                // Example: "audio/mp4a-latm" counts as audio, and "text/vtt" as a subtitle.
                if (format.sampleMimeType.contains("audio")) {
                    // A null language or label is still added, so the lists of each kind stay
                    // index-aligned.
                    audiotrack.add(format.language);
                    audiotrack_lang.add(format.language);
                    audioList.add(format.label);
                } else if (!format.sampleMimeType.contains("video")) {
                    subtitles.add(format.language);
                    subtitles_lang.add(format.language);
                    subtitlesList.add(format.label);
                }
            }
        }
    }

    /**
     * A movie ends as the end-of-video setting says: back to the screen before, or on to the next
     * movie. A link played as it is always goes back.
     */
    private void onVideoEnded() {
        if (!trailer.isEmpty()) {
            finish();
        } else if (!is_episode) {
            // Only the exact text "Back To Page" goes back; any other setting plays the next
            // movie. On the last movie nextMovie does nothing and the player stays ended.
            if (sharedPreferenceHelper.getEndOfVideo().equals("Back To Page")) {
                finish();
            } else {
                nextMovie(1);
            }
        }
    }

    /**
     * Moves step places in MyApp.current_movies; MovieInfoActivity shows that movie on return.
     */
    private void nextMovie(int step) {
        int pos = selected_pos + step;
        if (pos < 0 || pos >= MyApp.current_movies.size()) {
            return;
        }
        // Save before the player is released and MyApp.vod_model changes, since savePosition reads
        // both.
        savePosition();
        releaseMediaPlayer();
        MyApp.vod_model = MyApp.current_movies.get(pos);
        MyApp.next_play_vd = true;
        MyApp.playmoviepos = pos;
        playMovie(pos);
    }

    /**
     * Stored position (ms) of the first position model with this name, or 0.
     */
    private long getStoredPosition(String name) {
        // The first match wins. savePosition keeps at most one entry per exact name, newest first.
        for (RecentSeriesEp positionModel : sharedPreferenceHelper.getSharedPreferencePositionModel()) {
            if (positionModel.getName().equalsIgnoreCase(name)) {
                return positionModel.getTime();
            }
        }
        return 0;
    }

    /**
     * Puts the playing movie first in the position models, with where it stands now: the list
     * the Recent category and the resume button read.
     */
    private void savePosition() {
        // Nothing is stored for a trailer or an episode, or when there is no player or movie.
        if (!trailer.isEmpty() || is_episode || simpleExoPlayer == null || MyApp.vod_model == null) {
            return;
        }
        MovieModel movie = MyApp.vod_model;
        List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
        // Every entry with this exact name is dropped, so the list holds one entry per movie name,
        // newest first.
        Iterator<RecentSeriesEp> iter = list.iterator();
        while (iter.hasNext()) {
            if (iter.next().getName().equals(movie.getName())) {
                iter.remove();
            }
        }
        RecentSeriesEp positionModel = new RecentSeriesEp();
        positionModel.setName(movie.getName());
        positionModel.setStream_id(movie.getStream_id());
        positionModel.setStream_icon(movie.getStream_icon());
        positionModel.setExtension(movie.getExtension());
        positionModel.setIs_movie(true);
        positionModel.setIs_favorite(movie.isIs_favorite());
        positionModel.setTime(simpleExoPlayer.getCurrentPosition());
        positionModel.setDuration(simpleExoPlayer.getDuration());
        positionModel.setCast(movie.getCast());
        positionModel.setDescription(movie.getDescription());
        positionModel.setDirector(movie.getDirector());
        positionModel.setTmdb_id(movie.getTmdb_id());
        positionModel.setRating(String.valueOf(movie.getRating()));
        positionModel.setStalker_time(movie.getTime());
        positionModel.setYear(movie.getYear());
        positionModel.setDirect_source(movie.getDirect_source());
        list.add(0, positionModel);
        sharedPreferenceHelper.setSharedPreferencePositionModel(list);
    }

    /**
     * Stores where the playing episode stands: first in the recent episodes, by its title (with the
     * series name, as Stalker episodes are matched), and its series first in the position models,
     * where the Recent category of the series screen reads it.
     */
    private void saveEpisode() {
        if (!is_episode || !trailer.isEmpty() || simpleExoPlayer == null || MyApp.series_model == null) {
            return;
        }
        SeriesModel series = MyApp.series_model;
        List<RecentSeriesEp> recentEps = sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp();
        Iterator<RecentSeriesEp> iterEp = recentEps.iterator();
        while (iterEp.hasNext()) {
            // Entries with a null main title never match and stay. Every entry with this title
            // goes before the new one is put first.
            if (title.equals(iterEp.next().getMainTitle())) {
                iterEp.remove();
            }
        }
        RecentSeriesEp recentEp = new RecentSeriesEp();
        recentEp.setName(series.getName());
        recentEp.setMainTitle(title);
        // Example: series "Show" with title "Pilot" gives "Show Pilot".
        recentEp.setPortal_ep_name(series.getName() + " " + title);
        recentEp.setIs_movie(false);
        recentEp.setTime(simpleExoPlayer.getCurrentPosition());
        recentEp.setDuration(simpleExoPlayer.getDuration());
        recentEps.add(0, recentEp);
        sharedPreferenceHelper.setSharedPreferenceRecentSeriesEp(recentEps);

        List<RecentSeriesEp> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
        Iterator<RecentSeriesEp> iter = list.iterator();
        while (iter.hasNext()) {
            // The series keeps a single entry, holding the place of the episode saved last.
            if (iter.next().getName().equals(series.getName())) {
                iter.remove();
            }
        }
        RecentSeriesEp positionModel = new RecentSeriesEp();
        positionModel.setName(series.getName());
        positionModel.setMainTitle(series.getName());
        positionModel.setStream_id(series.getSeries_id());
        positionModel.setStream_icon(series.getStream_icon());
        positionModel.setIs_movie(false);
        positionModel.setIs_favorite(series.isIs_favorite());
        positionModel.setTime(simpleExoPlayer.getCurrentPosition());
        positionModel.setDuration(simpleExoPlayer.getDuration());
        positionModel.setCast(series.getCast());
        positionModel.setDescription(series.getDescription());
        positionModel.setDirector(series.getDirector());
        positionModel.setRating(String.valueOf(series.getRating()));
        positionModel.setStalker_time(series.getTime());
        positionModel.setYear(series.getYear());
        list.add(0, positionModel);
        sharedPreferenceHelper.setSharedPreferencePositionModel(list);
    }

    /**
     * Shows the episode overlay with the season's episodes; with menu_click it opens on its menu.
     */
    private void showEpisodeDlg(boolean is_center_click, boolean menu_click) {
        // An overlay that is already shown is left as it is, and its countdown is not restarted.
        if (episodeDlgFragment != null && episodeDlgFragment.isAdded()) {
            return;
        }
        // Stalker gets the episode numbers, and Xtream gets the episode list.
        ShowEpisodesDlgFragment dlg = MyApp.stalker.equals("1")
                ? ShowEpisodesDlgFragment.newInstance(title, episodeNumbers, is_center_click, selected_pos, menu_click)
                : ShowEpisodesDlgFragment.newInstance(title, episodes, is_center_click, selected_pos, menu_click);
        dlg.setSelectedEpisodeListener(this::selectEpisode);
        // Event codes: 1 forward, 2 next, 3 rewind, 4 previous, 5 audio tracks, 6 subtitles, 9
        // hides the title bar and restores immersive mode. Other codes are ignored.
        dlg.setSelectedEventListener(i -> {
            switch (i) {
                case 1:
                    seekForward();
                    break;
                case 2:
                    // Next and previous close the overlay first, as it was made with the old title
                    // and position.
                    dlg.dismiss();
                    selectEpisode(selected_pos + 1);
                    break;
                case 3:
                    seekRewind();
                    break;
                case 4:
                    dlg.dismiss();
                    selectEpisode(selected_pos - 1);
                    break;
                case 5:
                    dlg.showAudioTracksList();
                    break;
                case 6:
                    dlg.showSubTracksList();
                    break;
                case 9:
                    title_Layout.setVisibility(View.GONE);
                    FullScreencall();
                    break;
            }
        });
        dlg.setFocusedEventListener(this::updateTimer);
        // Kept before show so hideOsd can dismiss it.
        episodeDlgFragment = dlg;
        title_Layout.setVisibility(View.VISIBLE);
        dlg.show(getSupportFragmentManager(), "episodes");
        // The countdown starts when the overlay opens, and each focus change restarts it.
        updateTimer();
    }

    /**
     * Shows the movie overlay; with menu_click it opens on its track menu.
     */
    private void showMovieInfoDlg(boolean is_center_click, boolean menu_click) {
        if (movieInfoDlgFragment != null && movieInfoDlgFragment.isAdded()) {
            return;
        }
        // With no movie, as for a trailer, the overlay shows it as not a favourite.
        boolean is_fav = MyApp.vod_model != null && MyApp.vod_model.isIs_favorite();
        movieInfoDlgFragment = ShowMovieInfoDlgFragment.newInstance(title, is_center_click, is_fav, menu_click);
        movieInfoDlgFragment.setSelectedEventListener(i -> {
            // Same codes as the episode overlay, with next and previous stepping through
            // MyApp.current_movies.
            switch (i) {
                case 1:
                    seekForward();
                    break;
                case 2:
                    movieInfoDlgFragment.dismiss();
                    nextMovie(1);
                    break;
                case 3:
                    seekRewind();
                    break;
                case 4:
                    movieInfoDlgFragment.dismiss();
                    nextMovie(-1);
                    break;
                case 5:
                    movieInfoDlgFragment.showAudioTracksList();
                    break;
                case 6:
                    movieInfoDlgFragment.showSubTracksList();
                    break;
                case 9:
                    title_Layout.setVisibility(View.GONE);
                    FullScreencall();
                    break;
            }
        });
        movieInfoDlgFragment.setFocusedEventListener(this::updateTimer);
        title_Layout.setVisibility(View.VISIBLE);
        movieInfoDlgFragment.show(getSupportFragmentManager(), "movie_info");
        updateTimer();
    }

    /**
     * Restarts the overlay's hide countdown, which the OSD time-out setting gives ("2" is 3 s).
     */
    public void updateTimer() {
        int seconds;
        // Only "0", "5", "7" and "10" are read as such; "2" and any other value give 3 s. "0"
        // posts the hide with no delay, so the overlay closes almost at once.
        switch (sharedPreferenceHelper.getOsdTimeout()) {
            case "0":
                seconds = 0;
                break;
            case "5":
                seconds = 5;
                break;
            case "7":
                seconds = 7;
                break;
            case "10":
                seconds = 10;
                break;
            default:
                seconds = 3;
                break;
        }
        // Removing the pending hide first keeps a single countdown, so each call moves the
        // deadline. With "7", the overlay hides 7000 ms after the last call.
        osdHandler.removeCallbacks(hideOsd);
        osdHandler.postDelayed(hideOsd, seconds * 1000L);
    }

    public void seekForward() {
        new DefaultControlDispatcher().dispatchFastForward(simpleExoPlayer);
    }

    public void seekRewind() {
        new DefaultControlDispatcher().dispatchRewind(simpleExoPlayer);
    }

    /**
     * Sticky immersive mode: the navigation bar stays hidden.
     */
    public void FullScreencall() {
        View decorView = getWindow().getDecorView();
        // Sticky: a swipe shows the bars for a while, and they hide again on their own.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Opens the brightness bar at its stored level; centre or back closes it.
     */
    public void showBrightnessDlg() {
        // The bar starts from the stored percentage, which must be a decimal integer.
        seekbar_brightness.setProgress(Integer.parseInt(sharedPreferenceHelper.getBrightness_progress()));
        txt_percentage.setText(sharedPreferenceHelper.getBrightness_progress() + "%");
        include_br.setVisibility(View.VISIBLE);
        // With focus on the bar, the keys that dispatchKeyEvent passes on move it.
        seekbar_brightness.requestFocus();
    }

    /**
     * Toggles MyApp.vod_model in the Favorites category and stores that list.
     */
    public void addToFav() {
        try {
            MovieModel movie = MyApp.vod_model;
            // Any exception, such as a null MyApp.vod_model, is only logged. The favourites are
            // stored last, so a failure leaves the stored list as it was.
            List<MovieModel> favorites = Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels();
            if (movie.isIs_favorite()) {
                movie.setIs_favorite(false);
                Iterator<MovieModel> iter = favorites.iterator();
                while (iter.hasNext()) {
                    // Every favourite with this name is removed. Adding checks only the movie's
                    // flag.
                    if (iter.next().getName().equals(movie.getName())) {
                        iter.remove();
                    }
                }
            } else {
                movie.setIs_favorite(true);
                favorites.add(movie);
            }
            // A copy of the category's list is stored.
            sharedPreferenceHelper.setSharedPreferenceFavMovies(new ArrayList<>(favorites));
        } catch (Exception e) {
            Log.e("TAG", "addToFav: " + e.getMessage());
        }
    }

    /**
     * Toggles MyApp.series_model in the series Favorites category and stores that list.
     */
    public void addToFavSeries() {
        try {
            SeriesModel series = MyApp.series_model;
            List<SeriesModel> favorites = Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels();
            if (series.isIs_favorite()) {
                series.setIs_favorite(false);
                Iterator<SeriesModel> iter = favorites.iterator();
                while (iter.hasNext()) {
                    if (iter.next().getName().equals(series.getName())) {
                        iter.remove();
                    }
                }
            } else {
                series.setIs_favorite(true);
                favorites.add(series);
            }
            sharedPreferenceHelper.setSharedPreferenceFavSeries(new ArrayList<>(favorites));
        } catch (Exception e) {
            Log.e("TAG", "addToFavSeries: " + e.getMessage());
        }
    }

    /**
     * Called as the highlight moves in the episode overlay (where the movie overlay calls
     * updateTimer): the overlay hides when the countdown, started again here, runs out.
     */
    public void hideEpisodeDlg() {
        updateTimer();
    }

    public void releaseMediaPlayer() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up events get the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the brightness bar is open, centre, Enter and Back only close it; other keys
            // go on to the bar.
            if (include_br.getVisibility() == View.VISIBLE) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    include_br.setVisibility(View.GONE);
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
            // A trailer always uses the movie overlay, even with is_episode set.
            boolean episode = trailer.isEmpty() && is_episode;
            switch (event.getKeyCode()) {
                // Centre and Enter open the overlay with is_center_click, Menu opens it on its
                // menu, and the arrows open it plain. Keys not listed, Back among them, get the
                // default handling.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (episode) {
                        showEpisodeDlg(true, false);
                    } else {
                        showMovieInfoDlg(true, false);
                    }
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    if (episode) {
                        showEpisodeDlg(false, true);
                    } else {
                        showMovieInfoDlg(false, true);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (episode) {
                        showEpisodeDlg(false, false);
                    } else {
                        showMovieInfoDlg(false, false);
                    }
                    return true;
                // The media keys seek without opening an overlay.
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    seekForward();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    seekRewind();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only one of the two writes, since each returns at once for the other kind of playback.
        savePosition();
        saveEpisode();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending hide so it cannot run after the activity is destroyed.
        osdHandler.removeCallbacks(hideOsd);
        releaseMediaPlayer();
    }
}
