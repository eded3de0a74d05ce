/*
 * One test reaches Home through ToHome. It checks that Home opens the live screen on creation,
 * then the expiry text, the clock pattern and the tile labels. It then clicks each tile and reads
 * the class name of the activity that tile starts. Started intents are only inspected, never
 * launched, so Home stays the activity under test throughout, and ToHome is stopped after the
 * test.
 */
package com.zalrabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextClock;
import android.widget.TextView;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.activity.Radio.RadioActivity;
import com.zalrabex.activity.home.HomeActivity;
import com.zalrabex.activity.live.LiveActivity;
import com.zalrabex.activity.movie.MovieActivity;
import com.zalrabex.activity.series.SeriesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home after login: the portal's expiry, the clock, and the tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeTest {
    private final ToHome toHome = new ToHome();

    @After
    public void stop() {
        toHome.stop();
    }

    /**
     * Clicks a tile and returns the class of the next started activity. A click that starts
     * nothing within 2 s makes awaitStarted return null, so this throws NullPointerException.
     */
    private static String opened(int tile, HomeActivity home) {
        home.findViewById(tile).performClick();
        return AppDriver.awaitStarted(2000).getComponent().getClassName();
    }

    @Test
    public void homeShowsTheExpiryAndClockAndEachTileOpensItsScreen() {
        HomeActivity home = toHome.home();
        // Home opens live TV as soon as it is created.
        assertEquals(LiveActivity.class.getName(), AppDriver.awaitStarted(2000).getComponent().getClassName());

        // The account's exp_date 1924905600 is 31-12-2030 in UTC.
        String expiry = ((TextView) home.findViewById(R.id.textExpire)).getText().toString();
        // The pattern also accepts the following day and any time of day, not just one fixed
        // string.
        assertTrue(expiry, expiry.matches("Expiry date: (31-12-2030|01-01-2031) \\d\\d:\\d\\d:\\d\\d"));
        TextClock clock = home.findViewById(R.id.time_label);
        // Reads whichever pattern the clock uses in the current hour mode, so the check holds in
        // both 12- and 24-hour settings.
        assertEquals("hh:mm:ss aa dd-MM-yyyy", (clock.is24HourModeEnabled() ? clock.getFormat24Hour() : clock.getFormat12Hour()).toString());
        assertTrue(AppDriver.texts(home).containsAll(java.util.List.of("Live TV", "Movies", "Series", "Radio", "Portals", "Settings")));

        assertEquals(LiveActivity.class.getName(), opened(R.id.cn_live, home));
        assertEquals(MovieActivity.class.getName(), opened(R.id.cn_movie, home));
        assertEquals(SeriesActivity.class.getName(), opened(R.id.cn_series, home));
        // The Radio tile is the one with the id cn_refresh.
        assertEquals(RadioActivity.class.getName(), opened(R.id.cn_refresh, home));
        home.findViewById(R.id.cn_package).performClick();
        Intent portals = AppDriver.awaitStarted(2000);
        assertEquals(LoginActivity.class.getName(), portals.getComponent().getClassName());
        // The portal screen learns through the activity extra that Home opened it.
        assertEquals("HomeActivity", portals.getStringExtra("activity"));
    }
}
