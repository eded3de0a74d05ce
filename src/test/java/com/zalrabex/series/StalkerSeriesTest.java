/*
 * Runs the series flow against a MAC portal. Stub panel, provider and portal servers start before
 * each test, and the main path points at the panel. StalkerLoginTest's helper then logs in to the
 * portal. seasonsIntent walks from the series screen to the info screen and returns the seasons
 * intent that the tests launch. Two tests hold AsyncTask work with
 * ShadowPausedAsyncTask.overrideExecutor to check that fetches leave the main thread and land in
 * order. They restore the executor in finally.
 */
package com.zalrabex.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.activity.series.SeasonActivity;
import com.zalrabex.activity.series.SeriesActivity;
import com.zalrabex.activity.series.SeriesInfoActivity;
import com.zalrabex.activity.series.ShowEpisodesDlgFragment;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.stalker.StalkerLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stubs.PanelServer;
import stubs.ProviderServer;
import stubs.StalkerPortalServer;

/** Series of a MAC portal: seasons from the portal and episodes through the links it makes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class StalkerSeriesTest {
    private PanelServer panel;
    private ProviderServer provider;
    private StalkerPortalServer portal;

    /** MainActivity → BuyProVersion → Demo → LoginActivity, a MAC portal added and chosen → Home. */
    @Before
    public void start() {
        panel = PanelServer.start(0);
        provider = ProviderServer.start(0);
        portal = StalkerPortalServer.start(0);
        // The panel is given the provider's base before the app is pointed at the panel and
        // prepared.
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        AppDriver.prepare();
        StalkerLoginTest.loginToPortal(portal.portalUrl(), StalkerLoginTest.ACCOUNT_MAC);
        // Waits up to 8000 ms for the login to start the next screen.
        AppDriver.awaitStarted(8000);
    }

    @After
    public void stop() {
        // Stops the servers in the reverse order of their start.
        portal.stop();
        provider.stop();
        panel.stop();
    }

    private static String episode(ListView list, int row) {
        // Builds the row's view straight from the adapter, so rows that are not laid out can be
        // read too.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.Ep_name)).getText().toString();
    }

    /** Home's series tile, the first series (Harbour Lights), its play button: the seasons screen's intent. */
    private static Intent seasonsIntent() {
        // SeriesActivity is launched directly, not from Home, so the filter is built here with
        // nothing hidden.
        Constants.getSeriesFilter(null);
        SeriesActivity series = AppDriver.launch(new Intent(AppDriver.app(), SeriesActivity.class));
        // The portal holds two series; both must arrive before the first is clicked.
        assertTrue(SeriesApp.settle(() -> SeriesApp.grid(series).getAdapter().getItemCount() == 2));
        SeriesApp.idle();
        SeriesApp.grid(series).getChildAt(0).performClick();
        SeriesInfoActivity info = AppDriver.launch(SeriesApp.next(SeriesInfoActivity.class));
        assertEquals("Harbour Lights", ((TextView) info.findViewById(R.id.txt_name)).getText().toString());
        info.findViewById(R.id.btn_play).performClick();
        return SeriesApp.next(SeasonActivity.class);
    }

    @Test
    public void seasonsFromThePortalAndEpisodesThroughItsLinks() {
        SeasonActivity seasons = AppDriver.launch(seasonsIntent());
        ListView list = seasons.findViewById(R.id.rv_SeriesEpRV);
        // The adapter stays null until the seasons load, hence the null check before the count.
        assertTrue(SeriesApp.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("Season 1", ((TextView) seasons.findViewById(R.id.season_name)).getText().toString());
        assertEquals("Episode - 1", episode(list, 0));

        SeriesApp.clickRow(list, 0);
        Intent play = SeriesApp.next(VideoPlayActivity.class);
        assertEquals(0, play.getIntExtra("episode_pos", -1));
        VideoPlayActivity player = AppDriver.launch(play);
        String first = player.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
        // Episode 501 plays through a portal link with a play token appended.
        assertTrue(first, first.startsWith(portal.base() + "play/series/501.mp4?play_token="));

        // DPAD centre brings up the episodes overlay; the looper is idled so the fragment is added
        // before it is looked up by its tag.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        ShowEpisodesDlgFragment overlay = (ShowEpisodesDlgFragment) player.getSupportFragmentManager().findFragmentByTag("episodes");
        overlay.getView().findViewById(R.id.image_next).performClick();
        // Next plays episode 502 through a fresh link; the title joins the season and episode
        // names.
        assertTrue(SeriesApp.settle(() -> player.StreamUrl.startsWith(portal.base() + "play/series/502.mp4")));
        assertEquals("Season 1 Episode - 2", player.title);
    }

    @Test
    public void aCategoryIsFetchedOffTheMainThread() {
        Constants.getSeriesFilter(null);
        // The portal's pages are asked for while the screen opens; the fetch is held.
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask submitted now goes into held instead of running, so the test chooses
        // when each fetch runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            SeriesActivity series = AppDriver.launch(new Intent(AppDriver.app(), SeriesActivity.class));
            // While the fetch is held the grid is empty and exactly one task waits, so the
            // category was not loaded on the main thread while the screen opened.
            assertEquals(0, SeriesApp.grid(series).getAdapter().getItemCount());
            assertEquals(1, held.size());
            held.remove(0).run();
            assertTrue(SeriesApp.settle(() -> SeriesApp.grid(series).getAdapter().getItemCount() == 2));

            // Choosing the category again: the grid empties and waits, with the progress shown.
            SeriesApp.clickRow(series.findViewById(R.id.page_recyclerview_movie), 2);
            // Choosing the category again clears the grid at once and shows progress. Progress
            // hides only after the second held fetch has run and its two series arrived.
            assertEquals(0, SeriesApp.grid(series).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, series.findViewById(R.id.progressBarMain).getVisibility());
            assertEquals(1, held.size());
            held.remove(0).run();
            assertTrue(SeriesApp.settle(() -> SeriesApp.grid(series).getAdapter().getItemCount() == 2));
            assertEquals(View.GONE, series.findViewById(R.id.progressBarMain).getVisibility());
        } finally {
            // The default executor is restored even if an assertion fails.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    @Test
    public void anEpisodeHistoryEntryWithoutAPortalNameIsPassedOver() {
        // The intent is built first, so the history written next is in place before the seasons
        // screen launches.
        Intent intent = seasonsIntent();
        // An entry kept with its title only, as one of an Xtream playlist.
        RecentSeriesEp old = new RecentSeriesEp();
        old.setName("Harbour Lights");
        old.setMainTitle("Harbour Lights - S01E01 - Arrival");
        old.setTime(1000);
        // The entry has a title and a time but no portal name, so no episode row matches it.
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceRecentSeriesEp(List.of(old));

        SeasonActivity seasons = AppDriver.launch(intent);
        ListView list = seasons.findViewById(R.id.rv_SeriesEpRV);
        assertTrue(SeriesApp.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // No watched marker on the first row, and resume_time 0: the entry's time of 1000 is not
        // applied.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.watch_img).getVisibility());
        SeriesApp.clickRow(list, 0);
        Intent play = SeriesApp.next(VideoPlayActivity.class);
        assertEquals(0, play.getLongExtra("resume_time", -1));
        VideoPlayActivity player = AppDriver.launch(play);

        // The overlay's episode strip plays the second episode.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = player.getSupportFragmentManager().findFragmentByTag("episodes").getView();
        // The menu button opens the overlay's episode strip; idling lays it out before view holder
        // 1 is read.
        overlay.findViewById(R.id.btn_menu_osd).performClick();
        RecyclerView strip = overlay.findViewById(R.id.rv_SeriesEpRV2);
        SeriesApp.idle();
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_main).performClick();
        assertTrue(SeriesApp.settle(() -> player.StreamUrl.startsWith(portal.base() + "play/series/502.mp4")));
        // The second episode starts with no resume position.
        assertEquals(0, player.series_resume_pos);
    }

    @Test
    public void seasonsKeepTheirOrderWhenTheFirstFrameIsLate() {
        Intent intent = seasonsIntent();
        // The fetches of onCreate and onResume both land before the first result is handled.
        List<Runnable> held = new ArrayList<>();
        // The executor is held only while the screen launches; it is restored before the held
        // tasks run, so anything they submit runs normally.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        SeasonActivity seasons;
        try {
            seasons = AppDriver.launch(intent);
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Runs the held fetches in the order they were submitted.
        held.forEach(Runnable::run);
        RecyclerView strip = seasons.findViewById(R.id.rv_SeriesSeasonRv);
        // Both seasons show in portal order, even though both results arrived before either was
        // handled.
        assertTrue(SeriesApp.settle(() -> strip.getChildCount() == 2));
        assertEquals("Season 1", ((TextView) strip.getChildAt(0).findViewById(R.id.Ep_name)).getText().toString());
        assertEquals("Season 2", ((TextView) strip.getChildAt(1).findViewById(R.id.Ep_name)).getText().toString());
        strip.getChildAt(1).findViewById(R.id.Ep_name).performClick();
        assertEquals("Season 2", ((TextView) seasons.findViewById(R.id.season_name)).getText().toString());
        // Clicking Season 2 switches the title and the episode list, which holds one episode.
        assertEquals(1, ((ListView) seasons.findViewById(R.id.rv_SeriesEpRV)).getAdapter().getCount());
    }
}
