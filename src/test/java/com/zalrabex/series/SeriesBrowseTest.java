/*
 * Drives the series screen under Robolectric in a landscape TV-sized configuration. It checks
 * categories, the poster grid, favourites, recently viewed, hidden categories and the adult PIN.
 * Each test gets a fresh SeriesApp from the @Before method and calls its stop() in @After. Most
 * tests open the screen through SeriesApp. Others build the category filter with
 * Constants.getSeriesFilter and launch SeriesActivity directly. Results are read back from views
 * and from SharedPreferenceHelper.
 */
package com.zalrabex.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.series.SeriesActivity;
import com.zalrabex.activity.series.SeriesInfoActivity;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.PinDlg;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.models.SeriesModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Catalogue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 1: the series screen opened from Home, its categories, the grid from get_series, favourites and recents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeriesBrowseTest {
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
     * Keeps the input order, so the equality checks against List.of compare order as well as
     * contents; an empty input gives an empty list, which is what the removal checks compare with.
     */
    private static List<String> names(List<SeriesModel> models) {
        List<String> out = new ArrayList<>();
        for (SeriesModel model : models) {
            out.add(model.getName());
        }
        return out;
    }

    /** A series the player has saved a position for, as it keeps them. */
    private static RecentSeriesEp watched(String name, String id) {
        // Name and main title get the same value; only the stream id tells the two entries built
        // in the first test apart (401 and 402).
        RecentSeriesEp position = new RecentSeriesEp();
        position.setName(name);
        position.setMainTitle(name);
        position.setStream_id(id);
        position.setIs_movie(false);
        return position;
    }

    @Test
    public void categoriesGridFavouritesAndRecents() {
        SeriesActivity series = app.fromHome();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(series);
        ListView categories = series.findViewById(R.id.page_recyclerview_movie);
        List<String> texts = AppDriver.texts(series);
        // containsAll ignores order and any extra text; on failure the message lists every text
        // found on the screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Recently Viewed", "Favorites", "Drama", "Harbour Lights", "City Beat")));
        assertEquals("Drama", ((TextView) series.findViewById(R.id.txt_category)).getText().toString());
        // Focus, not a click, chooses the series that the side panel names and that the favourite
        // button acts on.
        SeriesApp.grid(series).getChildAt(0).requestFocus();
        assertEquals("Harbour Lights", ((TextView) series.findViewById(R.id.txt_name)).getText().toString());

        // The focused series becomes a favourite and is listed under Favorites.
        series.findViewById(R.id.favtext).performClick();
        // The favourite is saved at once: the preference is read back without idling the looper
        // first.
        assertEquals(List.of("Harbour Lights"), names(prefs.getSharedPreferenceFavSeries()));
        // The star on the grid item is only drawn after the main looper runs, so it is idled
        // before the visibility is read.
        SeriesApp.idle();
        assertEquals(View.VISIBLE, SeriesApp.grid(series).getChildAt(0).findViewById(R.id.image_fav).getVisibility());
        // Row 1 is Favorites; with one favourite saved, the grid holds a single item.
        SeriesApp.clickRow(categories, 1);
        SeriesApp.idle();
        assertEquals(1, SeriesApp.grid(series).getAdapter().getItemCount());
        // A second click on the same button removes the favourite again, leaving the saved list
        // empty.
        series.findViewById(R.id.favtext).performClick();
        assertEquals(List.of(), names(prefs.getSharedPreferenceFavSeries()));

        // Recently Viewed lists the series the player saved; remove selected, then remove all.
        List<RecentSeriesEp> positions = new ArrayList<>(List.of(watched("Harbour Lights", "401"), watched("City Beat", "402")));
        prefs.setSharedPreferencePositionModel(positions);
        // Row 0 is Recently Viewed; settle waits until both saved series are laid out as grid
        // children.
        SeriesApp.clickRow(categories, 0);
        SeriesApp.settle(() -> SeriesApp.grid(series).getChildCount() == 2);
        // On Recently Viewed the search label turns into a REMOVE ALL action, clicked further
        // down.
        TextView removeAll = series.findViewById(R.id.search_txt);
        assertEquals("REMOVE ALL", removeAll.getText().toString());
        SeriesApp.grid(series).getChildAt(1).requestFocus();
        // The red button removes only the focused series, so City Beat goes and Harbour Lights is
        // left as the one saved entry.
        series.findViewById(R.id.service_list_icon_red).performClick();
        assertEquals(1, prefs.getSharedPreferencePositionModel().size());
        assertEquals("Harbour Lights", prefs.getSharedPreferencePositionModel().get(0).getName());
        removeAll.performClick();
        assertEquals(0, prefs.getSharedPreferencePositionModel().size());
        SeriesApp.idle();
        // The adapter count is read only after idling, once the grid has caught up with the
        // cleared list.
        assertEquals(0, SeriesApp.grid(series).getAdapter().getItemCount());
    }

    @Test
    public void aLongCategoryKeepsAllItsSeriesWhenTheGridReachesItsEnd() {
        // The catalogue list the stub serves. 33 deep copies of its first series are appended,
        // making 35 together with the two it already holds.
        JsonArray series = Catalogue.list("series");
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 33; i++) {
            JsonObject copy = series.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("name", "Long Run " + i);
            // Each copy gets its own name and id (700 to 732), so every copy is a different
            // series.
            copy.addProperty("series_id", 700 + i);
            series.add(copy);
            added.add(copy);
        }
        try {
            RecyclerView grid = SeriesApp.grid(app.fromHome());
            // Waits for all 35 items: the two originals plus the 33 copies.
            SeriesApp.settle(() -> grid.getAdapter().getItemCount() == 35);
            // Jumps near the end, then flings downward. Forty idles of 50 ms give the fling two
            // seconds of looper time to finish.
            grid.scrollToPosition(30);
            grid.fling(0, 8000);
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // The grid has reached its bottom and still counts 35, so reaching the end dropped
            // nothing.
            assertFalse(grid.canScrollVertically(1));
            assertEquals(35, grid.getAdapter().getItemCount());
        } finally {
            // Takes the copies back out of the list even when an assertion fails, leaving it with
            // its two series for later tests.
            added.forEach(series::remove);
        }
    }

    @Test
    public void removeSelectedWithNothingSelectedRemovesNothing() {
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(AppDriver.app());
        // Saving category position 0 before the launch makes the screen open on Recently Viewed,
        // which holds no saved positions here.
        prefs.setSharedPreferenceSeriesCategoryPos(0);
        SeriesActivity series = AppDriver.launch(new Intent(AppDriver.app(), SeriesActivity.class));
        assertEquals("Recently Viewed", ((TextView) series.findViewById(R.id.txt_category)).getText().toString());
        assertEquals(0, SeriesApp.grid(series).getAdapter().getItemCount());
        // Remove selected with an empty grid and nothing focused must leave the grid empty and not
        // fail.
        series.findViewById(R.id.service_list_icon_red).performClick();
        SeriesApp.idle();
        assertEquals(0, SeriesApp.grid(series).getAdapter().getItemCount());
    }

    @Test
    public void aFavouriteRemovedOnItsInfoScreenLosesItsStarInTheGrid() {
        // The screen is launched without going through Home, so the filter is built here, with no
        // hidden categories.
        Constants.getSeriesFilter(null);
        // The controller is kept so the screen can later be taken through leaving and returning.
        ActivityController<SeriesActivity> controller = Robolectric.buildActivity(SeriesActivity.class, new Intent(AppDriver.app(), SeriesActivity.class)).setup();
        SeriesActivity series = controller.get();
        SeriesApp.settle(() -> SeriesApp.grid(series).getChildCount() == 2);
        SeriesApp.grid(series).getChildAt(0).requestFocus();
        series.findViewById(R.id.favtext).performClick();
        SeriesApp.idle();
        assertEquals(View.VISIBLE, SeriesApp.grid(series).getChildAt(0).findViewById(R.id.image_fav).getVisibility());

        // The info screen removes the only favourite; back on the grid its star is gone. The
        // system hands the series over parceled, so the info screen has a copy of it.
        SeriesApp.grid(series).getChildAt(0).performClick();
        // The intent is written to a parcel and read back, so the info screen works on its own
        // copy of the series rather than the grid's object.
        Parcel parcel = Parcel.obtain();
        SeriesApp.next(SeriesInfoActivity.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SeriesInfoActivity info = AppDriver.launch(Intent.CREATOR.createFromParcel(parcel));
        // Recycled only after the intent has been created from it.
        parcel.recycle();
        info.findViewById(R.id.btn_fav).performClick();
        assertEquals(List.of(), names(new SharedPreferenceHelper(series).getSharedPreferenceFavSeries()));
        // Pause, stop, restart, start and resume, as when the info screen closes and the series
        // screen comes back; the grid must redraw its star from the saved favourites, not from the
        // object it handed over.
        controller.pause().stop().restart().start().resume();
        SeriesApp.idle();
        assertEquals(View.GONE, SeriesApp.grid(series).getChildAt(0).findViewById(R.id.image_fav).getVisibility());
    }

    @Test
    public void hiddenCategoriesAreKeptForSeries() {
        SeriesActivity series = app.openSeries();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(series);
        // Opens the category editor, whose row 1 is the Drama checkbox.
        series.findViewById(R.id.edittext).performClick();
        ListView editor = series.findViewById(R.id.category_listview_movie);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("Drama", ((CheckBox) editor.getAdapter().getView(1, null, editor)).getText().toString());
        // Clicking the row unticks Drama, and the menu button saves. Its id lands in the series
        // hidden list only, and the film list stays empty.
        SeriesApp.clickRow(editor, 1);
        series.findViewById(R.id.btn_menu).performClick();
        assertEquals(List.of("31"), prefs.getSharedPreferenceInvisibleSeriesCategory());
        assertEquals(List.of(), prefs.getSharedPreferenceInvisibleVodCategory());
        ListView categories = series.findViewById(R.id.page_recyclerview_movie);
        // With Drama hidden, the category list has two rows.
        assertEquals(2, categories.getAdapter().getCount());

        // Home builds the filter again from the same list when the screen opens next.
        Constants.getSeriesFilter(prefs.getSharedPreferenceInvisibleSeriesCategory());
        assertEquals(2, MyApp.series_categories_filter.size());
    }

    @Test
    public void anAdultCategoryOpensOnlyWithThePin() {
        // Appended to the static category list before the screen opens, so it sits at row 3 of the
        // category list.
        MyApp.series_categories.add(new CategoryModel("39", "Adult Series", ""));
        SeriesActivity series = app.openSeries();
        SeriesApp.clickRow(series.findViewById(R.id.page_recyclerview_movie), 3);
        // Choosing that row shows a PIN dialog instead of switching category.
        PinDlg pin = (PinDlg) ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edit_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals("Pin incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        assertEquals("Drama", ((TextView) series.findViewById(R.id.txt_category)).getText().toString());

        ((EditText) pin.findViewById(R.id.edit_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        assertFalse(pin.isShowing());
        assertEquals("Adult Series", ((TextView) series.findViewById(R.id.txt_category)).getText().toString());
        assertEquals(3, new SharedPreferenceHelper(series).getSharedPreferenceSeriesCategoryPos());
    }
}
