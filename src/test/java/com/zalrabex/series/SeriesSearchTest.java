/*
 * Checks the series search dialog opened from the search label. Typing filters series by name, and
 * choosing a result closes the dialog and starts the seasons screen with the series, server and
 * login. The second test shows that search will not open while the chosen category has no series.
 */
package com.zalrabex.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrabex.R;
import com.zalrabex.activity.series.SeasonActivity;
import com.zalrabex.activity.series.SeriesActivity;
import com.zalrabex.models.SeriesModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the search dialog finds a series by name and opens its seasons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeriesSearchTest {
    private SeriesApp app;

    @Before
    public void start() throws Exception {
        app = new SeriesApp();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void searchFindsASeriesByName() {
        SeriesActivity series = app.openSeries();
        series.findViewById(R.id.search_txt).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.txt_search)).setText("beat");
        ListView results = search.findViewById(R.id.list_series);
        assertEquals(1, results.getAdapter().getCount());
        // The results adapter holds the series names themselves.
        assertEquals("City Beat", results.getAdapter().getItem(0));
        SeriesApp.clickRow(results, 0);
        assertFalse(search.isShowing());

        Intent seasons = SeriesApp.next(SeasonActivity.class);
        assertEquals("City Beat", ((SeriesModel) seasons.getSerializableExtra("model")).getName());
        // Server URL, user and password travel as string extras next to the Serializable series.
        assertEquals(app.server, seasons.getStringExtra("server_url"));
        assertEquals("demo", seasons.getStringExtra("user"));
        assertEquals("demo", seasons.getStringExtra("password"));
    }

    @Test
    public void searchNeedsLoadedSeries() {
        SeriesActivity series = app.openSeries();
        // Row 1 is Favorites, empty here, so search gives a toast and shows no dialog.
        SeriesApp.clickRow(series.findViewById(R.id.page_recyclerview_movie), 1);
        series.findViewById(R.id.search_txt).performClick();
        assertEquals("No series", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
