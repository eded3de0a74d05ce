/*
 * Robolectric tests for a portal that is a plain M3U playlist, added through the add-playlist
 * dialog's M3U choice and chosen as row 2 of the portal list. The playlist normally comes from the
 * stub provider's get.php with type m3u_plus, which is the same content the Xtream login in
 * LoginTest reads. PlaylistServer instead serves text held in a field, so tests can add a broken
 * entry, change the body between choices or return an error status. After the login each test
 * checks what the app built from the playlist: channels, categories, movie and series models and
 * their stream URLs. Further tests open the live, movie and series screens and check what their
 * players load, how often the playlist is fetched, and how failed downloads or failed storage are
 * reported.
 */
package com.zalrabex.m3u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.activity.live.LiveActivity;
import com.zalrabex.activity.movie.MovieActivity;
import com.zalrabex.activity.movie.MovieInfoActivity;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.activity.series.SeasonActivity;
import com.zalrabex.activity.series.SeriesActivity;
import com.zalrabex.activity.series.SeriesInfoActivity;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.SeasonModel;
import com.zalrabex.models.SeriesModel;
import com.zalrabex.series.SeasonTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.PanelServer;
import stubs.ProviderServer;
import stubs.StubServer;
import stubs.TmdbServer;

/**
 * An M3U playlist as the portal: added with AddPlaylistDlg's M3U choice and chosen in the list,
 * reached as a refused device reaches it (MainActivity, BuyProVersion, Demo).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class M3uPlaylistTest {
    private PanelServer panel;
    private ProviderServer provider;
    private String playlist;

    /** Serves the playlist text it holds, as a host of a plain M3U file does. */
    static final class PlaylistServer extends StubServer {
        /**
         * Volatile because the server's handler thread reads body and status while the test thread
         * changes them between choices.
         */
        volatile String body;
        volatile int status = 200;

        PlaylistServer(String body) {
            super(0);
            this.body = body;
        }

        @Override
        protected void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
            // Every request gets the same status and body whatever its path or query, so any URL
            // under base() works as the playlist URL.
            send(exchange, status, "audio/x-mpegurl", body);
        }
    }

    @Before
    public void start() {
        panel = PanelServer.start(0);
        provider = ProviderServer.start(0);
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        AppDriver.prepare();
        // The provider's M3U export with valid demo credentials, which is the playlist that most
        // tests add.
        playlist = provider.base() + "get.php?username=demo&password=demo&type=m3u_plus";
    }

    @After
    public void stop() {
        provider.stop();
        panel.stop();
    }

    /** MainActivity → BuyProVersion → Demo → LoginActivity, with the playlist added as M3U (row 2). */
    private Intent addPlaylist(String url) {
        LoginActivity login = AppDriver.portalList();
        login.findViewById(R.id.btn_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((RadioButton) add.findViewById(R.id.radio_m3u)).setChecked(true);
        ((EditText) add.findViewById(R.id.playlist_name)).setText("My list");
        ((EditText) add.findViewById(R.id.playlist_url)).setText(url);
        add.findViewById(R.id.add_playlist_btn).performClick();
        // The login intent is returned so that choosePlaylist and chooseAndSeeTheNetworkError can
        // relaunch the same screen; the added portal is then found in the stored list.
        return login.getIntent();
    }

    /** Opens the portal list and chooses the playlist; true when Home was opened. */
    private static boolean choosePlaylist(Intent loginIntent) {
        LoginActivity login = AppDriver.launch(loginIntent);
        ListView list = login.findViewById(R.id.portal_list);
        // Row 2 is the added playlist, after the panel's Demo and Family.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent home = AppDriver.awaitStarted(8000);
        // Returns false both when nothing starts within 8 s and when something other than Home
        // starts.
        return home != null && home.getComponent().getClassName().equals("com.zalrabex.activity.home.HomeActivity");
    }

    private static List<String> names(List<CategoryModel> categories) {
        List<String> out = new ArrayList<>();
        for (CategoryModel category : categories) {
            out.add(category.getName());
        }
        return out;
    }

    private static List<String> channelNames() {
        List<String> out = new ArrayList<>();
        for (EPGChannel channel : MyApp.allChannels) {
            out.add(channel.getName());
        }
        return out;
    }

    /**
     * Reads a whole URL body as UTF-8; used to fetch the provider's playlist text so that a test
     * can edit it before serving it again.
     */
    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void anM3uPlaylistOpensHomeWithCategoriesFromItsGroups() {
        assertTrue(choosePlaylist(addPlaylist(playlist)));
        assertTrue(MyApp.is_m3u);
        List<String> live = names(MyApp.live_categories);
        assertEquals(List.of("Recently Viewed", "Favorites", "All"), live.subList(0, 3));
        // The groups come in the order first seen, by name within the same millisecond.
        assertEquals(Set.of("News", "Sports", "Adult"), new HashSet<>(live.subList(3, live.size())));
        assertEquals(List.of("Recently Viewed", "Favorites", "Action", "Comedy"), names(MyApp.vod_categories));
        assertEquals(List.of("Recently Viewed", "Favorites", "Drama"), names(MyApp.series_categories));

        EPGChannel news = MyApp.allChannels.get(0);
        assertEquals("News One", news.getName());
        assertEquals(provider.base() + "live/demo/demo/101.ts", news.getUrl());
        assertEquals("101", news.getStream_id());
        assertTrue(MyApp.allChannels.get(3).is_locked());
        // Index 2 of vod_categories is Action (after Recently Viewed and Favorites). Its first
        // movie keeps the provider's movie URL with the mp4 extension.
        assertEquals(provider.base() + "movie/demo/demo/301.mp4", MyApp.vod_categories.get(2).getMovieModels().get(0).getUrl());
        // Index 2 of series_categories is Drama; its series at index 1 is Harbour Lights.
        SeriesModel harbour = MyApp.series_categories.get(2).getSeriesModels().get(1);
        assertEquals("Harbour Lights", harbour.getName());
        // The playlist's episodes are grouped into seasons: season one of Harbour Lights has two
        // episodes.
        SeasonModel first = harbour.getSeasonModels().get(0);
        assertEquals("Harbour Lights S01", first.getName());
        assertEquals(2, first.getEpisodeModels().size());
        assertEquals(provider.base() + "series/demo/demo/501.mp4", first.getEpisodeModels().get(0).getUrl());
    }

    @Test
    public void aChannelAndAMovieFromThePlaylistPlayTheirOwnUrls() {
        TmdbServer tmdb = TmdbServer.start(0);
        // The movie-info and cast lookups are pointed at a local TMDB stub, so the movie info
        // screen can finish loading within the test.
        Constants.TMDB_url = Constants.TMDB_movieinfo_url = tmdb.base() + "3/movie/";
        Constants.TMDB_person_url = tmdb.base() + "3/person/";
        Constants.TMDB_cast_img = tmdb.base() + "t/p/w500";
        try {
            assertTrue(choosePlaylist(addPlaylist(playlist)));
            // Home's Live button opens the live screen on its All category; a channel starts after
            // the player's 50 ms tick.
            LiveActivity live = AppDriver.launch(new Intent(AppDriver.app(), LiveActivity.class));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The first channel of All, News One, is played without any click.
            assertEquals(provider.base() + "live/demo/demo/101.ts", live.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
            ListView channels = live.findViewById(R.id.channel_list);
            // Row 2 of the channel list is the third channel, whose stream id is 103.
            channels.performItemClick(channels.getAdapter().getView(2, null, channels), 2, 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(provider.base() + "live/demo/demo/103.ts", live.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());

            // Home's Movies button opens the movie screen; its Action category lists the playlist's movies.
            MovieActivity movies = AppDriver.launch(new Intent(AppDriver.app(), MovieActivity.class));
            ListView categories = movies.findViewById(R.id.page_recyclerview_movie);
            // Category row 2 is Action; the 300 ms settle below gives the grid time to fill.
            categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
            AppDriver.settle(() -> false, 300);
            RecyclerView grid = movies.findViewById(R.id.movie_grid);
            // The grid item at position 1 is the second Action movie, whose URL ends in 302.mkv.
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            MovieInfoActivity info = AppDriver.launch(AppDriver.awaitStarted(2000));
            // The play button is pressed only after the info screen hides its progress bar, with
            // up to 10 s for the TMDB stub to answer.
            assertTrue(AppDriver.settle(() -> info.findViewById(R.id.progressBarEp).getVisibility() == View.GONE, 10000));
            info.findViewById(R.id.btn_play).performClick();
            Intent play = AppDriver.awaitStarted(2000);
            assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
            VideoPlayActivity player = AppDriver.launch(play);
            assertEquals(provider.base() + "movie/demo/demo/302.mkv", player.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
            // The player must reach the playing state within 10 s, not just hold the URL.
            assertTrue(AppDriver.run(() -> player.simpleExoPlayer.isPlaying(), 10000));
        } finally {
            // The TMDB stub is stopped in finally, so a failed assertion does not leave it
            // running.
            tmdb.stop();
        }
    }

    @Test
    public void theMovieScreenOpensOnTheStoredCategoryAndKeepsTheOthers() {
        assertTrue(choosePlaylist(addPlaylist(playlist)));
        // Stored movie category position 3 is Comedy, which has one movie, so the screen opens
        // with a grid of 1.
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceMovieCategoryPos(3);
        MovieActivity movies = AppDriver.launch(new Intent(AppDriver.app(), MovieActivity.class));
        RecyclerView grid = movies.findViewById(R.id.movie_grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Action, then Comedy again: each still lists its own movies.
        ListView categories = movies.findViewById(R.id.page_recyclerview_movie);
        categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
        // Action (row 2) shows its two movies, and Comedy (row 3) then shows its single movie
        // again. Switching categories must not merge or lose their lists.
        assertEquals(2, grid.getAdapter().getItemCount());
        categories.performItemClick(categories.getAdapter().getView(3, null, categories), 3, 3);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /** Home's Series button, the first series of Drama (Harbour Lights), its play button: its seasons, loaded. */
    private static SeasonActivity harbourLightsSeasons() {
        SeriesActivity series = AppDriver.launch(new Intent(AppDriver.app(), SeriesActivity.class));
        AppDriver.settle(() -> false, 300);
        ((RecyclerView) series.findViewById(R.id.movie_grid)).findViewHolderForAdapterPosition(1).itemView.performClick();
        SeriesInfoActivity info = AppDriver.launch(AppDriver.awaitStarted(2000));
        info.findViewById(R.id.btn_play).performClick();
        SeasonActivity seasons = AppDriver.launch(AppDriver.awaitStarted(2000));
        // Returns once the first season's two episodes are listed, or after 5 s.
        AppDriver.settle(() -> SeasonTest.episodes(seasons).size() == 2, 5000);
        return seasons;
    }

    @Test
    public void aPlaylistSeriesListsTheSeasonsAndEpisodesOfItsModel() {
        assertTrue(choosePlaylist(addPlaylist(playlist)));
        SeasonActivity seasons = harbourLightsSeasons();
        assertEquals(List.of("Harbour Lights S01 E01", "Harbour Lights S01 E02"), SeasonTest.episodes(seasons));
        RecyclerView strip = seasons.findViewById(R.id.rv_SeriesSeasonRv);
        assertEquals(2, strip.getAdapter().getItemCount());
        // The second item in the season strip is season 2, which has a single episode.
        strip.getChildAt(1).findViewById(R.id.Ep_name).performClick();
        assertEquals("Season 2", ((TextView) seasons.findViewById(R.id.season_name)).getText().toString());
        assertEquals(List.of("Harbour Lights S02 E01"), SeasonTest.episodes(seasons));
    }

    @Test
    public void aPlaylistEpisodePlaysItsOwnUrlAndTheNextOfItsSeason() {
        assertTrue(choosePlaylist(addPlaylist(playlist)));
        ListView list = harbourLightsSeasons().findViewById(R.id.rv_SeriesEpRV);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        VideoPlayActivity player = AppDriver.launch(AppDriver.awaitStarted(2000));
        assertEquals(provider.base() + "series/demo/demo/501.mp4", player.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        // A centre key press on the player brings up its controls; the idle then lets the
        // "episodes" fragment attach before it is looked up.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        player.getSupportFragmentManager().findFragmentByTag("episodes").getView().findViewById(R.id.image_next).performClick();
        // Next moves to the following episode of the same season, E02 with stream 502, and the
        // title follows it.
        assertEquals(provider.base() + "series/demo/demo/502.mp4", player.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("Harbour Lights S01 E02", player.title);
    }

    @Test
    public void aMalformedEntryIsSkippedAndTheRestLoads() throws IOException {
        // An EXTINF whose quote is never closed, with its URL, ahead of the provider's playlist.
        String broken = "#EXTINF:-1 tvg-id=\"x\" group-title=\"News,Broken\n" + provider.base() + "live/demo/demo/999.ts\n";
        // The broken entry is inserted right after the header line, so it is read before every
        // good entry.
        PlaylistServer server = new PlaylistServer(get(playlist).replaceFirst("#EXTM3U\n", "#EXTM3U\n" + broken));
        try {
            assertTrue(choosePlaylist(addPlaylist(server.base() + "list.m3u")));
        } finally {
            server.stop();
        }
        // Only the four good channels remain, in playlist order; stream 999 is not among them.
        assertEquals(List.of("News One", "World News", "Sport Live", "Night Channel"), channelNames());
        assertEquals(List.of("Recently Viewed", "Favorites", "Action", "Comedy"), names(MyApp.vod_categories));
        // Movies and series after the broken entry still load: Drama keeps both of its series.
        assertEquals(2, MyApp.series_categories.get(2).getSeriesModels().size());
    }

    @Test
    public void thePlaylistIsFetchedOnceADay() {
        // The body has a single channel with no group-title, and its name comes after the comma.
        PlaylistServer server = new PlaylistServer("#EXTM3U\n#EXTINF:-1,First\n" + provider.base() + "live/demo/demo/101.ts\n");
        try {
            Intent login = addPlaylist(server.base() + "list.m3u");
            assertTrue(choosePlaylist(login));
            assertEquals(List.of("First"), channelNames());

            // Later the same day the stored copy is read; a group-less channel is in the default category.
            server.body = "#EXTM3U\n#EXTINF:-1,Second\n" + provider.base() + "live/demo/demo/102.ts\n";
            assertTrue(choosePlaylist(login));
            assertEquals(List.of("First"), channelNames());
            // Index 3 is the first entry after the fixed three; with no group-title the channel
            // goes to Uncategorized.
            assertEquals("Uncategorized", MyApp.live_categories.get(3).getName());

            // On another day it is fetched again.
            MyApp.instance.setM3uDate("2000-01-01");
            assertTrue(choosePlaylist(login));
            assertEquals(List.of("Second"), channelNames());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedDownloadShowsTheNetworkErrorAndTheNextChoiceFetchesItAgain() {
        PlaylistServer server = new PlaylistServer("#EXTM3U\n#EXTINF:-1,First\n" + provider.base() + "live/demo/demo/101.ts\n");
        // The server answers 503 until the status is reset, so the first choice fails to download.
        server.status = 503;
        try {
            Intent login = addPlaylist(server.base() + "list.m3u");
            chooseAndSeeTheNetworkError(login);

            // Once the server answers 200, choosing again downloads the playlist, so the failed
            // attempt did not keep the playlist from being fetched.
            server.status = 200;
            assertTrue(choosePlaylist(login));
            assertEquals(List.of("First"), channelNames());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPlaylistThatCannotBeStoredShowsTheNetworkError() throws IOException {
        Intent login = addPlaylist(playlist);
        // A file where the playlist folder goes: nothing can be written under it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MMAIPTV").createNewFile());
        // Failing to store the playlist is reported as the same network error, and the login
        // screen stays open.
        assertFalse(chooseAndSeeTheNetworkError(login).isFinishing());
    }

    /** Chooses the added playlist; the login shows the network error and opens nothing. */
    private static LoginActivity chooseAndSeeTheNetworkError(Intent login) {
        // Relaunches the login screen from the saved intent and chooses row 2, the added playlist.
        LoginActivity activity = AppDriver.launch(login);
        ListView list = activity.findViewById(R.id.portal_list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Waits up to 8 s for the toast; the next assertion then fails with a clear message if it
        // never came.
        AppDriver.settle(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        return activity;
    }
}
