package com.zalrabex.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.movie.MovieActivity;
import com.zalrabex.activity.movie.MovieInfoActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.PinDlg;
import com.zalrabex.dialog.SearchVodDlg;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.RecentSeriesEp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.Catalogue;

/** The movies screen: categories and grid, paging, favourites, recently watched, search and the adult PIN. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MovieScreenTest {
    private MovieStandIns standIns;
    private SharedPreferenceHelper prefs;

    @Before
    public void setUp() throws Exception {
        standIns = new MovieStandIns();
        prefs = new SharedPreferenceHelper(AppDriver.app());
        // The screen opens in the saved category, and 2 is Action, which holds The Long Chase and
        // Storm Front.
        prefs.setSharedPreferenceMovieCategoryPos(2);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /**
     * movies is the grid count expected for the opening category. Waiting up to 30 s for it also
     * waits out the category request.
     */
    private static MovieActivity open(int movies) {
        MovieActivity screen = AppDriver.launch(new Intent(AppDriver.app(), MovieActivity.class));
        assertTrue(AppDriver.settle(() -> grid(screen).getAdapter().getItemCount() == movies, 30000));
        return screen;
    }

    private static RecyclerView grid(MovieActivity screen) {
        return screen.findViewById(R.id.movie_grid);
    }

    private static void clickCategory(MovieActivity screen, int pos) {
        ListView categories = screen.findViewById(R.id.page_recyclerview_movie);
        // getView builds a fresh row to pass with the click, since the ListView has no laid-out
        // children. The idle then runs whatever the click posted.
        categories.performItemClick(categories.getAdapter().getView(pos, null, categories), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's cell at pos, laid out. */
    private static View cell(MovieActivity screen, int pos) {
        // Idling first lets posted adapter updates reach the grid before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = grid(screen);
        // Exact specs of 600 by 400 give the grid a real size. Unlaid, it binds no cells and
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 400);
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.movie_name)).getText().toString();
    }

    private static String text(MovieActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void moviesOpenInTheSavedCategoryAsListAndGrid() {
        MovieActivity screen = open(2);
        assertEquals("Action", text(screen, R.id.txt_category));
        ListView categories = screen.findViewById(R.id.page_recyclerview_movie);
        assertEquals(4, categories.getCount());
        assertEquals("Comedy", ((CategoryModel) categories.getItemAtPosition(3)).getName());
        View first = cell(screen, 0);
        assertEquals("The Long Chase", name(first));
        first.requestFocus();
        // Focusing a cell is what fills the header's name field.
        assertEquals("The Long Chase", text(screen, R.id.txt_name));

        // The flag is read when a screen launches, so it changes only the screen opened next.
        // MovieStandIns sets it back to false for the next test.
        MyApp.gridview = true;
        MovieActivity gridScreen = open(2);
        assertNotNull(cell(gridScreen, 1).findViewById(R.id.movie_image));
        assertEquals("Storm Front", name(cell(gridScreen, 1)));
    }

    @Test
    public void aLongCategoryPagesInAsTheGridReachesItsEnd() {
        JsonArray streams = Catalogue.list("vod_streams");
        List<JsonObject> added = new ArrayList<>();
        // Adds 35 copies of the first movie to category 23, each with its own name and with stream
        // ids 600 to 634.
        for (int i = 0; i < 35; i++) {
            JsonObject movie = streams.get(0).getAsJsonObject().deepCopy();
            movie.addProperty("name", "Long List " + i);
            movie.addProperty("stream_id", 600 + i);
            movie.addProperty("category_id", "23");
            streams.add(movie);
            added.add(movie);
        }
        try {
            MyApp.vod_categories.add(new CategoryModel("23", "Long List", ""));
            prefs.setSharedPreferenceMovieCategoryPos(4);
            // The first page holds 30 of the 35 movies, so open waits for 30.
            MovieActivity screen = open(30);
            RecyclerView grid = grid(screen);
            // cell lays the grid out, so the scroll and fling act on real views.
            cell(screen, 0);
            grid.scrollToPosition(29);
            grid.fling(0, 8000);
            // Runs up to 50 rounds of 50 ms, 2.5 s of looper time in all, and stops as soon as the
            // count moves off 30.
            for (int i = 0; i < 50 && grid.getAdapter().getItemCount() == 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // A count of 35 means the last 5 were appended to the first 30; had the list been
            // replaced, it would hold 5.
            assertEquals(35, grid.getAdapter().getItemCount());
        } finally {
            added.forEach(streams::remove);
        }
    }

    @Test
    public void favouritesAndRecentlyWatchedAddListAndRemove() {
        MovieActivity screen = open(2);
        cell(screen, 0).requestFocus();
        // The first click on favtext makes the focused movie a favourite.
        screen.findViewById(R.id.favtext).performClick();
        assertEquals("The Long Chase", prefs.getSharedPreferenceFavMovies().get(0).getName());
        // Position 1 is Favorites, which now lists that one movie.
        clickCategory(screen, 1);
        assertEquals(1, grid(screen).getAdapter().getItemCount());
        cell(screen, 0).requestFocus();
        // A second click on the same movie removes it, both from the stored list and from the
        // Favorites grid on show.
        screen.findViewById(R.id.favtext).performClick();
        assertEquals(0, prefs.getSharedPreferenceFavMovies().size());
        assertEquals(0, grid(screen).getAdapter().getItemCount());

        // What the player leaves: a position for each movie watched.
        List<RecentSeriesEp> watched = new ArrayList<>();
        for (String[] movie : new String[][]{{"Storm Front", "302", "mkv"}, {"The Long Chase", "301", "mp4"}}) {
            RecentSeriesEp position = new RecentSeriesEp();
            position.setName(movie[0]);
            position.setStream_id(movie[1]);
            position.setExtension(movie[2]);
            position.setIs_movie(true);
            position.setTime(60000);
            watched.add(position);
        }
        // Written straight to preferences; Recently Viewed at position 0 lists these when clicked,
        // in the stored order.
        prefs.setSharedPreferencePositionModel(watched);
        clickCategory(screen, 0);
        assertEquals(2, grid(screen).getAdapter().getItemCount());
        // On Recently Viewed the search button reads REMOVE ALL, and clicking it clears the list
        // instead of opening search.
        assertEquals("REMOVE ALL", text(screen, R.id.search_txt));
        cell(screen, 0).requestFocus();
        // The red button removes only the focused entry, Storm Front at 0, which leaves The Long
        // Chase.
        screen.findViewById(R.id.service_list_icon_red).performClick();
        assertEquals(1, grid(screen).getAdapter().getItemCount());
        assertEquals("The Long Chase", name(cell(screen, 0)));
        screen.findViewById(R.id.search_txt).performClick();
        assertEquals(0, grid(screen).getAdapter().getItemCount());
        // Clearing empties the stored positions as well as the grid.
        assertEquals(0, prefs.getSharedPreferencePositionModel().size());
    }

    @Test
    public void searchFindsAMovieByNameAndOpensItsInfo() {
        MovieActivity screen = open(2);
        screen.findViewById(R.id.search_txt).performClick();
        SearchVodDlg search = (SearchVodDlg) ShadowDialog.getLatestDialog();
        EditText field = search.findViewById(R.id.txt_search);
        ListView results = search.findViewById(R.id.search_list);
        // setText runs the dialog's filter at once, and zzz matches nothing.
        field.setText("zzz");
        assertEquals(0, results.getCount());
        // The upper-case STORM still finds Storm Front, so matching ignores case.
        field.setText("STORM");
        assertEquals(1, results.getCount());
        assertEquals("Storm Front", results.getItemAtPosition(0));
        results.performItemClick(null, 0, 0);
        Intent info = AppDriver.awaitStarted(2000);
        assertEquals(MovieInfoActivity.class.getName(), info.getComponent().getClassName());
        // The started screen's movie_pos must index the found movie within MyApp.current_movies.
        assertEquals("Storm Front", MyApp.current_movies.get(info.getIntExtra("movie_pos", -1)).getName());
    }

    @Test
    public void anAdultCategoryOpensOnlyWithThePin() {
        MyApp.vod_categories.add(new CategoryModel("29", "Adult Movies", ""));
        MovieActivity screen = open(2);
        clickCategory(screen, 4);
        PinDlg pin = (PinDlg) ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edit_pin)).setText("1234");
        // With 1234 the dialog stays open, and both the saved position and the header stay on
        // Action.
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals("Pin incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        assertEquals(2, prefs.getSharedPreferenceMovieCategoryPos());
        assertEquals("Action", text(screen, R.id.txt_category));

        ((EditText) pin.findViewById(R.id.edit_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        // With 0000 the choice is kept: the saved position becomes 4, and after its load the
        // header shows the adult category.
        assertEquals(4, prefs.getSharedPreferenceMovieCategoryPos());
        AppDriver.settle(() -> text(screen, R.id.txt_category).equals("Adult Movies"), 5000);
        assertEquals("Adult Movies", text(screen, R.id.txt_category));
    }

    @Test
    public void aStoredCategoryPastTheListOpensTheFirstAndTheOthersCanBePicked() {
        // 9 is past the last index, 3, so the screen falls back to position 0. That is Recently
        // Viewed, which is empty at the start, hence open(0).
        prefs.setSharedPreferenceMovieCategoryPos(9);
        MovieActivity screen = open(0);
        assertEquals("Recently Viewed", text(screen, R.id.txt_category));
        clickCategory(screen, 2);
        // Action's two movies show that the fallback leaves the other categories working.
        assertTrue(AppDriver.settle(() -> grid(screen).getAdapter().getItemCount() == 2, 5000));
        assertEquals("Action", text(screen, R.id.txt_category));
    }

    @Test
    public void aLateReplyForTheCategoryLeftIsDropped() {
        MovieActivity screen = open(2);
        ListView categories = screen.findViewById(R.id.page_recyclerview_movie);
        // Comedy, then Action again before Comedy's movies come.
        categories.performItemClick(categories.getAdapter().getView(3, null, categories), 3, 3);
        categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
        // A condition that never holds lets a full second pass, so both replies have come in.
        AppDriver.settle(() -> false, 1000);
        assertEquals(2, grid(screen).getAdapter().getItemCount());
        // Storm Front at 1 shows the grid still holds Action's movies, not Comedy's.
        assertEquals("Storm Front", name(cell(screen, 1)));
    }
}
