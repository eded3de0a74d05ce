/*
 * Tests the seasons screen built from the stub provider's get_series_info reply, using a landscape
 * TV-sized screen. One test stops the provider and counts the background tasks until the error
 * toast appears. The other walks from season 1 to season 2, opens an episode and brings the
 * activity back through its lifecycle, checking that season 2 is still shown. EpisodePlayTest
 * reuses the episodes helper.
 */
package com.zalrabex.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.activity.series.EpisodesInfoList;
import com.zalrabex.activity.series.SeasonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 3: a series opens its seasons and episodes from get_series_info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeasonTest {
    private SeriesApp app;

    @Before
    public void start() throws Exception {
        app = new SeriesApp();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Returns the episode titles in adapter order. The list is empty while the adapter is null,
     * which settle callers use as "not loaded yet".
     */
    public static List<String> episodes(SeasonActivity seasons) {
        ListView list = seasons.findViewById(R.id.rv_SeriesEpRV);
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((EpisodesInfoList) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    static String seasonName(SeasonActivity seasons) {
        return ((TextView) seasons.findViewById(R.id.season_name)).getText().toString();
    }

    @Test
    public void anUnreachableServerIsAskedTwiceMoreThenTheErrorShows() {
        Intent intent = app.seasonsIntent();
        // The provider is stopped only after the seasons intent is obtained, because getting that
        // intent itself needs the provider.
        app.provider.stop();
        int[] fetches = {0};
        // Counts every AsyncTask started through the paused shadow, then runs it on the real
        // thread pool so its network call can fail.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            fetches[0]++;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        try {
            SeasonActivity seasons = AppDriver.launch(intent);
            // The progress bar being GONE marks the end of the loading attempts.
            assertTrue(SeriesApp.settle(() -> seasons.findViewById(R.id.progressBarEp).getVisibility() == View.GONE));
            assertEquals("Network error", ShadowToast.getTextOfLatestToast());
            // The fetches of onCreate and onResume, and two retries.
            SeriesApp.idle();
            assertEquals(4, fetches[0]);
        } finally {
            // Restoring the default executor in finally keeps the override from reaching other
            // tests, even when an assertion fails.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    @Test
    public void seasonsAndEpisodesWithTheLastSeasonKept() {
        // A controller is kept so the lifecycle can be replayed later, as a return from the
        // player.
        ActivityController<SeasonActivity> controller = Robolectric.buildActivity(SeasonActivity.class, app.seasonsIntent()).setup();
        SeasonActivity seasons = controller.get();
        RecyclerView strip = seasons.findViewById(R.id.rv_SeriesSeasonRv);
        SeriesApp.settle(() -> episodes(seasons).size() == 2);
        assertEquals(List.of("Harbour Lights - S01E01 - Arrival", "Harbour Lights - S01E02 - The Storm"), episodes(seasons));
        assertEquals("Season 1", seasonName(seasons));
        assertEquals(2, strip.getAdapter().getItemCount());

        // Clicks the name view inside the second season's item, which is what switches the season.
        strip.getChildAt(1).findViewById(R.id.Ep_name).performClick();
        assertEquals("Season 2", seasonName(seasons));
        assertEquals(List.of("Harbour Lights - S02E01 - Return"), episodes(seasons));

        // Back from the player, the season last viewed is shown again.
        SeriesApp.clickRow(seasons.findViewById(R.id.rv_SeriesEpRV), 0);
        Intent play = SeriesApp.next(VideoPlayActivity.class);
        // episode_pos is the row within season 2's list, not a position across the whole series.
        assertEquals(0, play.getIntExtra("episode_pos", -1));
        // The wait below requires a new adapter, so stale season 2 content from before the restart
        // cannot pass the check.
        RecyclerView.Adapter<?> before = strip.getAdapter();
        controller.pause().stop().restart().start().resume();
        SeriesApp.settle(() -> strip.getAdapter() != before && episodes(seasons).size() == 1);
        assertEquals("Season 2", seasonName(seasons));
        assertEquals(List.of("Harbour Lights - S02E01 - Return"), episodes(seasons));
    }
}
