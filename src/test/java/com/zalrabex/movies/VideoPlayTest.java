/*
 * Plays a movie the way a viewer reaches it: the info screen's Play button starts an Intent. That
 * Intent goes to Robolectric.buildActivity, so the player runs under a controller the test can
 * pause, stop and destroy. run advances the main looper in small steps while real time also
 * passes, since playback moves forward only as both do. The test opens the overlay with the center
 * key and drives its seek bar, track lists and Back handling. It then leaves the player so the
 * position is saved, and plays again to accept the resume offer.
 */
package com.zalrabex.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.movie.MovieInfoActivity;
import com.zalrabex.activity.movie.ShowMovieInfoDlgFragment;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.PositionDlg;
import com.zalrabex.models.RecentSeriesEp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The player: a movie from its info screen, the overlay's controls, the stored position and the resume offer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VideoPlayTest {
    private MovieStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new MovieStandIns();
        // The info screen reads movie_pos from this list, so it is filled before the first launch.
        MyApp.current_movies = standIns.movies("21");
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** Lets the clock run, as playback needs, until done holds. */
    static boolean run(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 20 ms looper time plus 10 ms of real sleep, about 4 s of
        // looper time; the sleep gives the player's own threads time between steps.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more after the loop so that the last round's result counts.
        return done.getAsBoolean();
    }

    /** The info screen of the first Action movie, loaded, and the player its Play button starts. */
    private ActivityController<VideoPlayActivity> playFromInfo() throws InterruptedException {
        MovieInfoActivity info = AppDriver.launch(new Intent(AppDriver.app(), MovieInfoActivity.class).putExtra("movie_pos", 0));
        assertTrue(AppDriver.settle(() -> info.findViewById(R.id.progressBarEp).getVisibility() == View.GONE, 10000));
        info.findViewById(R.id.btn_play).performClick();
        Intent play = AppDriver.awaitStarted(2000);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The started Intent is only recorded, so the player is built from it here.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        VideoPlayActivity player = controller.get();
        assertTrue(run(() -> player.simpleExoPlayer.isPlaying()));
        return controller;
    }

    private static ShowMovieInfoDlgFragment overlay(VideoPlayActivity player) {
        // The center key opens the overlay, and the idle lets the fragment transaction commit
        // before the lookup by tag.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        ShowMovieInfoDlgFragment overlay = (ShowMovieInfoDlgFragment) player.getSupportFragmentManager().findFragmentByTag("movie_info");
        assertNotNull(overlay);
        return overlay;
    }

    private static String row(ListView list, int position) {
        // getView builds a row to read, so the list needs no layout.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.categry_list_txt)).getText().toString();
    }

    @Test
    public void moviePlaysWithOverlayAndIsResumedNextTime() throws Exception {
        ActivityController<VideoPlayActivity> controller = playFromInfo();
        VideoPlayActivity player = controller.get();
        // The URL is built from server, user, password, stream id 301 and extension mp4.
        assertEquals(standIns.server + "/movie/demo/demo/301.mp4",
                player.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());

        ShowMovieInfoDlgFragment overlay = overlay(player);
        View view = overlay.getView();
        assertEquals("The Long Chase", ((TextView) view.findViewById(R.id.txt_name)).getText().toString());
        view.findViewById(R.id.image_play).performClick();
        // image_play pauses playback here, so play-when-ready turns false.
        assertFalse(player.simpleExoPlayer.getPlayWhenReady());
        // Dragging the bar to the middle seeks to the middle of the two seconds.
        overlay.onProgressChanged((SeekBar) view.findViewById(R.id.seekBar), 50, true);
        // 50 is the middle of the bar, and half of the two-second stream is 1000 ms. Paused
        // playback then stays at 1000, the value checked after leaving.
        assertTrue(run(() -> player.simpleExoPlayer.getCurrentPosition() == 1000));

        ListView tracks = view.findViewById(R.id.sublist);
        view.findViewById(R.id.btn_subtitle_osd).performClick();
        // The stream's one subtitle track is French, and its audio list shows English.
        assertEquals(1, tracks.getCount());
        assertEquals("fr", row(tracks, 0));
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        // The choice shows up as the track selector's first preferred text language.
        assertEquals("fr", player.trackSelector.getParameters().preferredTextLanguages.get(0));
        view.findViewById(R.id.btn_audiotrack_osd).performClick();
        assertEquals("en", row(tracks, 0));
        // Back with the list open hides only the list; the overlay stays.
        Dialog dialog = overlay.getDialog();
        // A full press, down and then up, as a remote sends it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.findViewById(R.id.subtitles_lyt).getVisibility());
        assertTrue(dialog.isShowing());

        // Leaving keeps the place; the info screen then offers Resume, and Play asks first.
        player.onBackPressed();
        // The stored position is read only after destroy, once the whole exit has run.
        controller.pause().stop().destroy();
        RecentSeriesEp saved = new SharedPreferenceHelper(player).getSharedPreferencePositionModel().get(0);
        assertEquals("The Long Chase", saved.getName());
        assertEquals(1000, saved.getTime());
        assertTrue(saved.isIs_movie());

        VideoPlayActivity again = playFromInfo().get();
        // The second Play opens a PositionDlg first. Its OK takes the stored place, so playback
        // starts at or past 1000 ms, not from 0.
        PositionDlg ask = (PositionDlg) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_ok).performClick();
        assertTrue(run(() -> again.simpleExoPlayer.getCurrentPosition() >= 1000));
    }
}
