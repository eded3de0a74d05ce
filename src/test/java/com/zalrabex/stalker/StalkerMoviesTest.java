/*
 * Logs in through StalkerLoginTest.toHome, then walks from Home to the movies grid and to the info
 * screen of the first Action movie. From there it presses play and reads the URI the ExoPlayer was
 * handed. A local TMDB server is started alongside the login's three servers, and the Constants
 * TMDB URLs and key are pointed at it, so the info screen's lookups stay local. One test plays the
 * movie directly. The other first makes the portal expire its tokens, then checks that the app
 * obtains a new token and still reaches the same movie link.
 */
package com.zalrabex.stalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.home.HomeActivity;
import com.zalrabex.activity.movie.MovieActivity;
import com.zalrabex.activity.movie.MovieInfoActivity;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.PanelServer;
import stubs.ProviderServer;
import stubs.StalkerPortalServer;
import stubs.TmdbServer;

/** Movies of a MAC portal, after the login to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class StalkerMoviesTest {
    private PanelServer panel;
    private ProviderServer provider;
    private StalkerPortalServer portal;
    private TmdbServer tmdb;

    @Before
    public void start() {
        panel = PanelServer.start(0);
        provider = ProviderServer.start(0);
        portal = StalkerPortalServer.start(0);
        tmdb = TmdbServer.start(0);
        panel.setProviderBase(provider.base());
        // Movie and movie-info lookups share one path on the TMDB server; person data and cast
        // images use their own paths on it.
        Constants.TMDB_url = Constants.TMDB_movieinfo_url = tmdb.base() + "3/movie/";
        Constants.TMDB_person_url = tmdb.base() + "3/person/";
        Constants.TMDB_cast_img = tmdb.base() + "t/p/w500";
        Constants.TMDB_Key = "test-key";
        MyApp.server_path_main = panel.baseUrl();
        AppDriver.prepare();
    }

    @After
    public void stop() {
        // Stopped in the reverse of the start order, the TMDB server first.
        tmdb.stop();
        portal.stop();
        provider.stop();
        panel.stop();
    }

    /** The Action category (after Recently Viewed and Favorites) and the info screen of its first movie, loaded. */
    private MovieInfoActivity openFirstActionMovie() {
        // Stored before login so the movies screen opens on position 2, which is Action because
        // positions 0 and 1 are Recently Viewed and Favorites.
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceMovieCategoryPos(2);
        HomeActivity home = StalkerLoginTest.toHome(portal.portalUrl());
        // Home opens live TV at once; back on Home, the movies tile.
        AppDriver.awaitStarted(2000);
        // The movies tile on Home starts MovieActivity, whose intent is then awaited and launched.
        home.findViewById(R.id.cn_movie).performClick();
        MovieActivity movies = AppDriver.launch(AppDriver.awaitStarted(2000));
        RecyclerView grid = movies.findViewById(R.id.movie_grid);
        // The Action category of the portal server holds two movies, and the header confirms the
        // stored position picked it.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Action", ((TextView) movies.findViewById(R.id.txt_category)).getText().toString());
        // Row 0 exists only once the RecyclerView has laid out; clicking earlier would dereference
        // a null view holder.
        AppDriver.settle(() -> grid.findViewHolderForAdapterPosition(0) != null, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        MovieInfoActivity info = AppDriver.launch(AppDriver.awaitStarted(2000));
        TextView name = info.findViewById(R.id.txt_name);
        // The name arrives from the info request, so the wait is up to 10 s, followed by a second
        // wait for progressBarEp to hide before play is usable.
        AppDriver.settle(() -> name.getText().length() > 0, 10000);
        assertEquals("The Long Chase", name.getText().toString());
        assertTrue(AppDriver.settle(() -> info.findViewById(R.id.progressBarEp).getVisibility() == View.GONE, 10000));
        return info;
    }

    /** Play on the info screen; the URI the player was handed. */
    private String play(MovieInfoActivity info) {
        info.findViewById(R.id.btn_play).performClick();
        Intent play = AppDriver.awaitStarted(8000);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayActivity player = AppDriver.launch(play);
        // The URI comes from the player's current media item, that is, the link ExoPlayer actually
        // received.
        return player.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void aCategorysMoviesPageInAndAMoviePlaysThroughItsVodLink() {
        String uri = play(openFirstActionMovie());
        // Only the prefix up to play_token= is compared; the token value itself is not checked.
        assertTrue(uri, uri.startsWith(portal.base() + "play/movie/301.mp4?play_token="));
    }

    @Test
    public void anExpiredTokenIsRenewedOnceAndTheMovieStillPlays() {
        MovieInfoActivity info = openFirstActionMovie();
        // The token in use before expiry, kept to compare with the one after playback.
        String token = StalkerThread.getAuth();
        // Once the portal rejects the current token, the play request can only succeed by going
        // through renewal.
        portal.expireTokens();
        String uri = play(info);
        assertTrue(uri, uri.startsWith(portal.base() + "play/movie/301.mp4?play_token="));
        // A different auth value after playback shows renewal happened, while the URI check shows
        // the movie link was still reached.
        assertNotEquals(token, StalkerThread.getAuth());
    }
}
