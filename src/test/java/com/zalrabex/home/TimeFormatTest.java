/*
 * Checks that the time-format dialog on the settings screen switches Home's clock. chooseAndReturn
 * opens settings from Home and stops Home while settings is in front. It then picks a radio
 * button, presses OK, goes back, restarts Home and reads the pattern Home's TextClock uses. The
 * test runs it for each format and also checks the pattern Constants.clockFormat holds after each
 * choice.
 */
package com.zalrabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextClock;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.SettingsActivity;
import com.zalrabex.activity.home.HomeActivity;
import com.zalrabex.apps.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The time format dialog of the settings screen switches Home's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TimeFormatTest {
    /**
     * Created with the test instance, so each test starts its own servers; stop() ends them.
     */
    private final ToHome toHome = new ToHome();

    @After
    public void stop() {
        toHome.stop();
    }

    /** Picks a format in TimeFormatDlg from the settings screen, then goes back to Home. */
    private String chooseAndReturn(HomeActivity home, int radio) {
        SettingsActivity settings = SettingsActivityTest.openSettings(home);
        // Home is paused and stopped as the system would do while settings covers it, so the
        // restart below goes through Home's restart and resume path.
        toHome.controller.pause().stop();
        ListView list = settings.findViewById(R.id.setting_list);
        // Row 2 of the settings list opens the time-format dialog.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        settings.onBackPressed();
        // Home comes back through restart and resume before its clock is read.
        toHome.controller.restart().resume();
        TextClock clock = home.findViewById(R.id.time_label);
        // The pattern the clock shows: TextClock takes one of its two by the system's 24 h setting.
        return (clock.is24HourModeEnabled() ? clock.getFormat24Hour() : clock.getFormat12Hour()).toString();
    }

    @Test
    public void timeFormatSwitchesTheClockBetween12And24Hours() {
        HomeActivity home = toHome.home();
        AppDriver.awaitStarted(2000);
        // radio_24 gives Home's clock the 1-to-24 hour pattern with seconds and date, and
        // Constants.clockFormat the shorter HH:mm.
        assertEquals("kk:mm:ss aa dd-MM-yyyy", chooseAndReturn(home, R.id.radio_24));
        assertEquals("HH:mm", Constants.clockFormat.toPattern());
        // radio_12 switches both back to 12-hour patterns with am/pm.
        assertEquals("hh:mm:ss aa dd-MM-yyyy", chooseAndReturn(home, R.id.radio_12));
        assertEquals("hh:mm aa", Constants.clockFormat.toPattern());
    }
}
