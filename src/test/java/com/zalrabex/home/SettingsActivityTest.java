/*
 * Drives the full settings screen under Robolectric. One test opens it from Home, runs each row's
 * dialog, and then reads every stored value and two row labels back. The other opens it with the
 * extra a BuyProVersion start carries and checks where back leads. set and openSettings are
 * package-level, and TimeFormatTest reuses openSettings. The two tests show back finishing quietly
 * when the "activity" extra is Home and starting BuyProVersion when it is BuyPro.
 */
package com.zalrabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zalrabex.AppDriver;
import com.zalrabex.MainActivity;
import com.zalrabex.R;
import com.zalrabex.activity.BuyProVersion;
import com.zalrabex.activity.SettingsActivity;
import com.zalrabex.activity.home.HomeActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen: each setting it offers, and the way back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SettingsActivityTest {
    private final ToHome toHome = new ToHome();

    @After
    public void stop() {
        toHome.stop();
    }

    /** Chooses a row of the settings list, then an item of the dialog it opens, then OK. */
    static void set(SettingsActivity settings, int row, int item) {
        ListView list = settings.findViewById(R.id.setting_list);
        // The row view comes from the adapter, so rows off screen can be clicked; position and id
        // both get the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The row's choice dialog is the newest one shown; its list receives the item click and OK
        // stores the choice.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getAdapter().getView(item, null, dialog.getListView()), item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the OK click run before the next row is opened.
        AppDriver.settle(() -> true, 0);
    }

    static SettingsActivity openSettings(HomeActivity home) {
        // The button starts SettingsActivity through an intent; the intent must carry
        // activity=Home before it is launched.
        home.findViewById(R.id.btn_settings).performClick();
        Intent intent = AppDriver.awaitStarted(2000);
        assertEquals("Home", intent.getStringExtra("activity"));
        return AppDriver.launch(intent);
    }

    @Test
    public void eachSettingChangesAndBackReturnsHome() {
        HomeActivity home = toHome.home();
        AppDriver.awaitStarted(2000); // the live screen Home opens at once
        SettingsActivity settings = openSettings(home);
        // One entry per settings row, in row order: the item to pick, or -1 to skip the row. Row 2
        // opens the time-format dialog, which has radio buttons and no list.
        int[] items = {2, 1, -1, 1, 1, 0, 1, 0, 1, 1, 2, 1, 2, 1};
        for (int row = 0; row < items.length; row++) {
            if (items[row] >= 0) {
                set(settings, row, items[row]);
            }
        }
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(settings);
        // Row 0 item 2 stores the timeout 5, which row 0's label also shows below.
        assertEquals("5", prefs.getOsdTimeout());
        assertEquals("No", prefs.getEnableChannelsUpDown());
        assertEquals("No", prefs.getwatch_indicator());
        assertEquals("No", prefs.getshow_rat());
        assertEquals("Player 1", prefs.getm_player1());
        assertEquals("No", prefs.getall_live_channel());
        assertEquals("Yes", prefs.getlistview_movie());
        assertFalse(MyApp.gridview); // the movie and series screens show lists
        assertEquals("Play Next Movie", prefs.getEndOfVideo());
        assertEquals("Back To Page", prefs.getEndOfVideoSeries());
        assertEquals("Large", prefs.getsubtitleSize());
        assertEquals("yellow", prefs.getsubtitleTextcolor());
        assertEquals("50", prefs.getBrightness_progress());
        assertEquals("127", prefs.getBrightness()); // the players' dimming overlay, alpha of 255
        // Row 13 item 1 stores portal "1", and row 13's label names it Family.
        assertEquals("1", prefs.getdefaultPortal());
        ListView list = settings.findViewById(R.id.setting_list);
        assertEquals("Control Panel Display Timeout(OSD): 5", list.getAdapter().getItem(0));
        assertEquals("Default Portal: Family", list.getAdapter().getItem(13));

        // Opened from Home, back only finishes the screen.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity()); // Home is still below
    }

    @Test
    public void fromTheActivationScreenBackStartsItAgain() {
        // The panel refuses the device, so the start leads to BuyProVersion; the longer 8000 ms
        // wait covers that panel exchange.
        AppDriver.launch(new Intent(AppDriver.app(), MainActivity.class));
        AppDriver.launch(AppDriver.awaitStarted(8000)); // BuyProVersion, which finishes when it opens settings
        // Launched directly with activity=BuyPro, the way BuyProVersion starts it.
        SettingsActivity settings = AppDriver.launch(new Intent(AppDriver.app(), SettingsActivity.class).putExtra("activity", "BuyPro"));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Because the activation screen finished when it opened settings, back has to start it
        // again.
        assertEquals(BuyProVersion.class.getName(), AppDriver.awaitStarted(2000).getComponent().getClassName());
    }
}
