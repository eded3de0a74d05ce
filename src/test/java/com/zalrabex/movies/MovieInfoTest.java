package com.zalrabex.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.movie.MovieInfoActivity;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.RecentSeriesEp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import at.huber.youtubeExtractor.YouTubeExtractor;

/** The info screen: the provider's get_vod_info, TMDB's details, cast and person, and the trailer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MovieInfoTest {
    /**
     * A new set is made for each test, and its constructor also puts back the MyApp statics that
     * earlier tests changed, such as the YouTube host that one test points elsewhere.
     */
    private MovieStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new MovieStandIns();
        // The screen reads movie_pos as an index into this static list, so the list must be filled
        // before any launch.
        MyApp.current_movies = standIns.movies("21");
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private static String text(MovieInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 10 s for the progress bar to be gone, which marks the info request as finished.
     * A false from settle fails the test here, not later on an empty field.
     */
    private static MovieInfoActivity open(int pos) {
        MovieInfoActivity info = AppDriver.launch(new Intent(AppDriver.app(), MovieInfoActivity.class).putExtra("movie_pos", pos));
        assertTrue(AppDriver.settle(() -> info.findViewById(R.id.progressBarEp).getVisibility() == View.GONE, 10000));
        return info;
    }

    @Test
    public void infoCastPersonAndTrailer() {
        MovieInfoActivity info = open(0);
        assertEquals("The Long Chase", text(info, R.id.txt_name));
        assertEquals("Carl Diaz", text(info, R.id.txt_director));
        // get_vod_info has no description: TMDB's overview fills it.
        assertEquals("A detective chases a thief across the city.", text(info, R.id.txt_description));

        RecyclerView cast = info.findViewById(R.id.tmdb_cast_rv);
        assertEquals(2, cast.getAdapter().getItemCount());
        // The RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null.
        cast.measure(0, 0);
        cast.layout(0, 0, 960, 240);
        // Position 1 is the second cast entry, whose person page names Bob Stone.
        cast.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        assertTrue(AppDriver.settle(() -> text(info, R.id.single_cast_name).equals("Bob Stone"), 5000));
        assertEquals("Birth Date : 1975-06-01", text(info, R.id.single_cast_dob));
        assertEquals("An actor.", text(info, R.id.single_cast_desc));
        // Back closes the person first; the screen stays.
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, info.findViewById(R.id.single_cast_lyt).getVisibility());
        assertFalse(info.isFinishing());

        // The trailer button is awaited on its own because it can become visible after the
        // progress bar is gone.
        assertTrue(AppDriver.settle(() -> info.findViewById(R.id.btn_trailer).getVisibility() == View.VISIBLE, 5000));
        info.findViewById(R.id.btn_trailer).performClick();
        Intent trailer = AppDriver.awaitStarted(5000);
        assertEquals(VideoPlayActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals(standIns.youtube.base() + "videoplayback?v=trailer301&itag=18", trailer.getStringExtra("trailer"));
    }

    @Test
    public void trailerFallsBackToThePanelWhenExtractionFails() {
        MovieInfoActivity info = open(0);
        assertTrue(AppDriver.settle(() -> info.findViewById(R.id.btn_trailer).getVisibility() == View.VISIBLE, 5000));
        YouTubeExtractor.host = "http://127.0.0.1:1";
        info.findViewById(R.id.btn_trailer).performClick();
        Intent trailer = AppDriver.awaitStarted(5000);
        assertEquals(standIns.youtube.base() + "videoplayback?v=trailer301&itag=18", trailer.getStringExtra("trailer"));
    }

    @Test
    public void aMovieLeftMidwayOffersResumeWithItsWord() {
        // What the player leaves: the movie's position.
        RecentSeriesEp left = new RecentSeriesEp();
        left.setName("The Long Chase");
        left.setIs_movie(true);
        // 1000 is the stored position, the same value the resume Intent must carry back as the
        // long extra "position".
        left.setTime(1000);
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(AppDriver.app());
        // Saved before the screen opens, so the screen finds it while loading.
        prefs.setSharedPreferencePositionModel(List.of(left));
        MovieInfoActivity info = open(0);
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_resume).getVisibility());
        assertEquals("Resume", text(info, R.id.btn_resume));

        // With VLC as the player, Resume starts it where the movie was left.
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        // Robolectric's package manager shadow now lists this package as installed, so the player
        // choice set next can target it.
        shadowOf(AppDriver.app().getPackageManager()).installPackage(vlc);
        // Set after the screen has opened, so the choice is read when Resume is clicked, not while
        // loading.
        prefs.setSharedPreferenceExternalPlayer(2);
        info.findViewById(R.id.btn_resume).performClick();
        Intent resumed = AppDriver.awaitStarted(2000);
        assertEquals("org.videolan.vlc", resumed.getPackage());
        // The default of -1 makes this pass only if the extra is present and holds 1000.
        assertEquals(1000L, resumed.getLongExtra("position", -1));
        assertFalse(resumed.getBooleanExtra("from_start", true));
        // Play still starts it from the start.
        info.findViewById(R.id.btn_play).performClick();
        // A default of false makes this pass only if the extra is really present and true.
        assertTrue(AppDriver.awaitStarted(2000).getBooleanExtra("from_start", false));
    }

    @Test
    public void aFailedInfoRequestStillLetsTheMoviePlay() {
        // With the provider stopped, the info request fails, yet open still needs the progress bar
        // to clear, and Play must still start the player.
        standIns.provider.stop();
        MovieInfoActivity info = open(0);
        info.findViewById(R.id.btn_play).performClick();
        Intent play = AppDriver.awaitStarted(2000);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
    }

    /** The trailer button after the screen of a movie with a trailer runs meanwhile, then comes back from a player that went on to Storm Front. */
    private static View trailerButtonOnReturnToTheNextMovie(Runnable meanwhile) {
        // setup() runs create, start and resume. The controller is kept so the screen can later be
        // paused and resumed, as when a player on top of it finishes.
        ActivityController<MovieInfoActivity> controller = Robolectric.buildActivity(MovieInfoActivity.class,
                new Intent(AppDriver.app(), MovieInfoActivity.class).putExtra("movie_pos", 0)).setup();
        MovieInfoActivity info = controller.get();
        assertTrue(AppDriver.settle(() -> info.findViewById(R.id.btn_trailer).getVisibility() == View.VISIBLE, 10000));
        meanwhile.run();
        // What the player leaves when it went on to the next movie, Storm Front, which has no trailer.
        MyApp.next_play_vd = true;
        // Both statics are set before the resume, so the screen sees them when it comes back and
        // shows Storm Front.
        MyApp.playmoviepos = 1;
        controller.pause().resume();
        assertTrue(AppDriver.settle(() -> text(info, R.id.txt_name).equals("Storm Front")
                && info.findViewById(R.id.progressBarEp).getVisibility() == View.GONE, 10000));
        // A condition that never holds keeps settle going for the full 500 ms, giving any pending
        // work for the first movie time to run before the button is read.
        AppDriver.settle(() -> false, 500);
        return info.findViewById(R.id.btn_trailer);
    }

    @Test
    public void theNextMovieWithoutATrailerHidesTheButtonOnReturn() {
        assertEquals(View.GONE, trailerButtonOnReturnToTheNextMovie(() -> { }).getVisibility());
    }

    @Test
    public void theNextMovieWhoseTmdbLookupFailsHidesTheButtonOnReturn() {
        // Stopping TMDB meanwhile makes the second movie's lookup fail, so the button must also be
        // hidden on that failure, not only when a movie has no trailer.
        assertEquals(View.GONE, trailerButtonOnReturnToTheNextMovie(standIns.tmdb::stop).getVisibility());
    }

    @Test
    public void movieWithoutTrailerHidesTheButton() {
        MovieInfoActivity info = open(1);
        assertEquals("Storm Front", text(info, R.id.txt_name));
        // As in the helper above, half a second passes first so the button is read after the
        // trailer lookup has had time to finish.
        AppDriver.settle(() -> false, 500);
        assertEquals(View.GONE, info.findViewById(R.id.btn_trailer).getVisibility());
    }
}
