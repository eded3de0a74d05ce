/*
 * Drives the episode player from the seasons screen against SeriesApp's stub servers, using a
 * landscape TV-sized screen. One test plays the first episode, opens the episode overlay with
 * DPAD_CENTER, picks subtitle and audio tracks, taps the seek bar and skips to the next episode.
 * It then checks the recent-episode and series-position preferences. The other test stops playback
 * partway, then checks the watched marker and the resume_time passed when the episode is reopened.
 */
package com.zalrabex.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.activity.series.SeasonActivity;
import com.zalrabex.activity.series.ShowEpisodesDlgFragment;
import com.zalrabex.apps.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 4: an episode plays; the episode overlay lists the season and plays the next; track choices are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class EpisodePlayTest {
    /**
     * Each test builds a new SeriesApp, which starts its own provider and panel servers. stop
     * shuts them down after each test.
     */
    private SeriesApp app;

    @Before
    public void start() throws Exception {
        app = new SeriesApp();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The seasons screen, loaded. */
    private static SeasonActivity seasons(Intent intent) {
        SeasonActivity seasons = AppDriver.launch(intent);
        // The stub's first season has two episodes, so a list of two means the load has finished.
        SeriesApp.settle(() -> SeasonTest.episodes(seasons).size() == 2);
        return seasons;
    }

    private static String playing(VideoPlayActivity player) {
        return player.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private static String row(ListView list, int position) {
        // Builds a new row view from the adapter, so the text is read even if the list has not
        // laid out its children.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.categry_list_txt)).getText().toString();
    }

    @Test
    public void episodePlaysAndTheOverlayGoesThroughTheSeason() {
        SeasonActivity seasons = seasons(app.seasonsIntent());
        SeriesApp.clickRow(seasons.findViewById(R.id.rv_SeriesEpRV), 0);
        // next fails unless the started intent targets VideoPlayActivity. Building the activity
        // through a controller lets its lifecycle be driven directly.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, SeriesApp.next(VideoPlayActivity.class)).setup();
        VideoPlayActivity player = controller.get();
        // server is the provider base with its trailing slash removed, so the path adds its own
        // slash.
        assertEquals(app.server + "/series/demo/demo/501.mp4", playing(player));
        assertTrue(SeriesApp.settle(() -> player.simpleExoPlayer.isPlaying()));

        // DPAD_CENTER opens the overlay fragment tagged "episodes". Idling the main looper runs
        // the fragment transaction before the lookup.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        ShowEpisodesDlgFragment overlay = (ShowEpisodesDlgFragment) player.getSupportFragmentManager().findFragmentByTag("episodes");
        assertNotNull(overlay);
        View view = overlay.getView();
        assertEquals("Harbour Lights - S01E01 - Arrival", ((TextView) view.findViewById(R.id.txt_name)).getText().toString());
        view.findViewById(R.id.btn_menu_osd).performClick();
        RecyclerView strip = view.findViewById(R.id.rv_SeriesEpRV2);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, strip.getAdapter().getItemCount());

        // Subtitle and audio choices are applied and kept for the next time the lists open.
        ListView tracks = view.findViewById(R.id.sublist);
        view.findViewById(R.id.btn_subtitle_osd).performClick();
        assertEquals("fr", row(tracks, 0));
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        assertEquals("fr", player.trackSelector.getParameters().preferredTextLanguages.get(0));
        // Passes when the preferences hold an entry under the subtitle string's key. The value
        // itself is not checked.
        assertTrue(player.getSharedPreferences("PREF_SUB_TRACK", Context.MODE_PRIVATE).contains(player.getString(R.string.subtitle)));
        view.findViewById(R.id.btn_audiotrack_osd).performClick();
        assertEquals("en", row(tracks, 0));
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        assertEquals("en", player.trackSelector.getParameters().preferredAudioLanguages.get(0));
        assertTrue(player.getSharedPreferences("PREF_AUDIO_TRACK", Context.MODE_PRIVATE).contains(player.getString(R.string.audio_track)));

        // Dragging the seek bar near its start and letting go: the bar follows playback again.
        SeekBar bar = view.findViewById(R.id.seekBar);
        // Puts x 5% of the way along the track inside the padding. For example, a width of 500
        // with 16 px padding on each side gives 16 + 468 × 0.05 = 39.4.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.05f;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, which ends as a drop at that
        // position.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        int dropped = bar.getProgress();
        assertTrue(String.valueOf(dropped), dropped <= 10);
        // A rising progress after the drop shows that playback moves the bar again.
        assertTrue(SeriesApp.settle(() -> bar.getProgress() > dropped));

        view.findViewById(R.id.image_next).performClick();
        assertEquals(app.server + "/series/demo/demo/502.mp4", playing(player));
        assertEquals("Harbour Lights - S01E02 - The Storm", player.title);
        // The episode left is stored for the season list and its series for the Recent category.
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(player);
        // The first recent entry is the episode being left (S01E01), not the one now playing.
        assertEquals("Harbour Lights - S01E01 - Arrival", prefs.getSharedPreferenceRecentSeriesEp().get(0).getMainTitle());
        assertEquals("Harbour Lights", prefs.getSharedPreferencePositionModel().get(0).getName());
        // The position model records the series by its stream id, 401, not by the episode's id.
        assertEquals("401", prefs.getSharedPreferencePositionModel().get(0).getStream_id());
    }

    @Test
    public void aWatchedEpisodeIsMarkedAndResumedWhereItWasLeft() {
        // The same intent is reused later, so the reopened seasons screen shows the same series.
        Intent seasonsIntent = app.seasonsIntent();
        // Row 1 is S01E02, the episode to be marked and resumed.
        SeriesApp.clickRow(seasons(seasonsIntent).findViewById(R.id.rv_SeriesEpRV), 1);
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, SeriesApp.next(VideoPlayActivity.class)).setup();
        VideoPlayActivity player = controller.get();
        assertTrue(SeriesApp.settle(() -> player.simpleExoPlayer.getCurrentPosition() >= 500));
        // Ending the activity's lifecycle is what makes the player store the time it reached.
        controller.pause().stop().destroy();
        long left = new SharedPreferenceHelper(player).getSharedPreferenceRecentSeriesEp().get(0).getTime();
        assertTrue(left >= 500);

        SeasonActivity seasons = seasons(seasonsIntent);
        ListView list = seasons.findViewById(R.id.rv_SeriesEpRV);
        // Only row 1 was watched, so only its watch_img shows.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.watch_img).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.watch_img).getVisibility());
        SeriesApp.clickRow(list, 1);
        Intent again = SeriesApp.next(VideoPlayActivity.class);
        // The seasons screen passes the stored time on as resume_time.
        assertEquals(left, again.getLongExtra("resume_time", 0));
        VideoPlayActivity resumed = AppDriver.launch(again);
        assertTrue(resumed.simpleExoPlayer.getCurrentPosition() >= left);
    }
}
