/*
 * Drives Home's settings tile under Robolectric. Each test logs in through ToHome, opens the
 * tile's list dialog and picks one row. It then checks what the dialog that row opened stored
 * through SharedPreferenceHelper, or how it changed the MyApp category filter lists. option opens
 * a row, choose and pins act on the dialog it returns, and names turns category lists into
 * comparable strings. JUnit builds a new instance per test, so each test has its own ToHome and
 * servers, and the @After method stops them.
 */
package com.zalrabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.home.HomeActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.CategoryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Home's settings tile: the dialog of its eight options and what each one keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SettingDlgTest {
    /**
     * Created with the test instance, so each test gets newly started servers and a fresh login
     * path; stop() shuts them down after the test.
     */
    private final ToHome toHome = new ToHome();
    private HomeActivity home;
    private SharedPreferenceHelper prefs;

    @Before
    public void openHome() {
        // Home is reached through the full login path; the next line takes the live screen start
        // Home makes on creation, so it is out of the way before the test acts.
        home = toHome.home();
        AppDriver.awaitStarted(2000); // the live screen Home opens at once
        // Built on Home as context, so the asserts read what the dialogs stored through the same
        // helper.
        prefs = new SharedPreferenceHelper(home);
    }

    @After
    public void stop() {
        toHome.stop();
    }

    /** Opens the settings dialog and chooses a row; returns the dialog that row opens. */
    private Dialog option(int row) {
        // After the tile click the newest dialog is the tile's list, and after the row click the
        // newest dialog is the one that row opened, which is what callers get.
        home.findViewById(R.id.cn_setting).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.setting_list), row);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(ListView list, int row) {
        // The row view is built from the adapter, so the row need not be laid out on screen;
        // position and id both get the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void choose(Dialog dialog, int item) {
        AlertDialog alert = (AlertDialog) dialog;
        // A negative item presses OK without picking anything, which
        // languageOkWithoutAPickKeepsTheLanguage relies on.
        if (item >= 0) {
            click(alert.getListView(), item);
        }
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(() -> true, 0); // the button's click arrives through the main looper
    }

    private static void pins(Dialog dialog, String old, String pin, String again) {
        ((EditText) dialog.findViewById(R.id.txt_old_pin)).setText(old);
        ((EditText) dialog.findViewById(R.id.txt_new_pin)).setText(pin);
        ((EditText) dialog.findViewById(R.id.txt_confirm_pin)).setText(again);
        // The dialog stays open when the entry is rejected, so a test can fill and submit the same
        // dialog again.
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Reduces categories to their names so filter lists compare against plain string lists.
     */
    private static List<String> names(List<CategoryModel> categories) {
        List<String> out = new ArrayList<>();
        for (CategoryModel category : categories) {
            out.add(category.getName());
        }
        return out;
    }

    @Test
    public void parentalControlSetsThePin() {
        // Row 0 is parental control; the stored PIN starts as 0000, which the second test also
        // shows.
        Dialog dialog = option(0);
        pins(dialog, "0000", "4321", "4321");
        // A matching current PIN and an identical repeat close the dialog and store the new PIN.
        assertFalse(dialog.isShowing());
        assertEquals("4321", prefs.getSharedPreferencePinCode());
    }

    @Test
    public void aWrongCurrentPinOrADifferentRepeatKeepsThePin() {
        Dialog dialog = option(0);
        // 1111 does not match the stored 0000, so the dialog stays open and shows the error text.
        pins(dialog, "1111", "4321", "4321");
        assertTrue(dialog.isShowing());
        assertEquals("Pin incorrect", ((TextView) dialog.findViewById(R.id.txt_error)).getText().toString());
        // The current PIN is right but the repeat 4322 differs from 4321, so the dialog stays open
        // and 0000 is kept.
        pins(dialog, "0000", "4321", "4322");
        assertTrue(dialog.isShowing());
        assertEquals("0000", prefs.getSharedPreferencePinCode());
    }

    @Test
    public void hiddenCategoriesLeaveTheirScreens() {
        // Rows leave out each list's first entry: live Favorites, All, News...; VOD and series Favorites, ...
        Dialog live = option(1);
        // Row 2 of the live list is News under the row order noted above, so News is the hidden
        // live group.
        click(live.findViewById(R.id.category_list), 2);
        live.findViewById(R.id.btn_ok).performClick();
        Dialog vod = option(2);
        // Row 1 of the VOD list, the entry after Favorites, is hidden; Comedy is left in the
        // filter below.
        click(vod.findViewById(R.id.category_list), 1);
        vod.findViewById(R.id.btn_ok).performClick();
        Dialog series = option(3);
        click(series.findViewById(R.id.category_list), 1);
        series.findViewById(R.id.btn_ok).performClick();

        // Each filter is read after its tile's click; Recently Viewed heads every list and is
        // never one of the dialog's rows.
        home.findViewById(R.id.cn_live).performClick();
        assertEquals(List.of("Recently Viewed", "Favorites", "All", "Sports", "Adult"), names(MyApp.live_categories_filter));
        home.findViewById(R.id.cn_movie).performClick();
        assertEquals(List.of("Recently Viewed", "Favorites", "Comedy"), names(MyApp.vod_categories_filter));
        home.findViewById(R.id.cn_series).performClick();
        assertEquals(List.of("Recently Viewed", "Favorites"), names(MyApp.series_categories_filter));
        // Only the live choice is read back from preferences: News is stored by its id "1", not
        // its name.
        assertEquals(List.of("1"), prefs.getSharedPreferenceInvisibleLiveCategory());
    }

    @Test
    public void theAllBoxHidesOrShowsEveryCategoryAtOnce() {
        Dialog live = option(1);
        live.findViewById(R.id.check_all).performClick(); // all were shown: the click clears every row
        // Five ids for the five live rows, so clearing the box writes every row at once.
        assertEquals(List.of("-2", "-1", "1", "2", "3"), prefs.getSharedPreferenceInvisibleLiveCategory());
        // Cancel closes the dialog but the ids stay stored, because the box wrote them before any
        // button was pressed.
        live.findViewById(R.id.btn_cancel).performClick();
        home.findViewById(R.id.cn_live).performClick();
        assertEquals(List.of("Recently Viewed"), names(MyApp.live_categories_filter));

        live = option(1);
        // Select all empties the stored list at once, and row 4 is drawn checked again.
        live.findViewById(R.id.btn_select_all).performClick();
        assertTrue(prefs.getSharedPreferenceInvisibleLiveCategory().isEmpty());
        ListView rows = live.findViewById(R.id.category_list);
        assertTrue(((android.widget.CheckBox) rows.getAdapter().getView(4, null, rows)).isChecked());
    }

    @Test
    public void accountShowsTheLogin() {
        // Row 4 shows the demo login's account details, with the MAC address shown in upper case.
        Dialog account = option(4);
        assertEquals("demo", ((TextView) account.findViewById(R.id.username)).getText().toString());
        assertEquals("2020-01-01", ((TextView) account.findViewById(R.id.txt_expire)).getText().toString());
        assertEquals("0", ((TextView) account.findViewById(R.id.txt_connection)).getText().toString());
        assertEquals("2", ((TextView) account.findViewById(R.id.txt_max)).getText().toString());
        assertEquals("Active", ((TextView) account.findViewById(R.id.txt_active)).getText().toString());
        assertEquals(MyApp.mac_address.toUpperCase(), ((TextView) account.findViewById(R.id.mac)).getText().toString());
    }

    @Test
    public void themeSortAndLanguageChangeAndAreKept() {
        // Theme item 1 stores the panel's theme URL with the night query and position 1; sort item
        // 2 is stored as the number 2.
        choose(option(5), 1);
        assertEquals(toHome.panel.base() + "theme.png?night", prefs.getSharedPreferenceThemeUrl());
        assertEquals(1, prefs.getSharedPreferenceThemePosition());
        choose(option(6), 2);
        assertEquals(2, prefs.getSharedPreferenceSort());

        // Language item 1 stores de and sets language_pos to 1; the controller's current activity
        // then shows German labels.
        choose(option(7), 1);
        assertEquals("de", prefs.getSharedPreferenceLanguage());
        assertEquals(1, MyApp.language_pos);
        HomeActivity again = toHome.controller.get();
        assertTrue(AppDriver.texts(again).containsAll(List.of("Live-TV", "Filme", "Serien", "Portale", "Einstellungen")));
    }

    @Test
    public void languageOkWithoutAPickKeepsTheLanguage() {
        choose(option(6), 2); // Z-A: the third entry of the sort list
        // OK without a pick leaves the language at en and position 0, even after an earlier change
        // to the sort.
        choose(option(7), -1);
        assertEquals("en", prefs.getSharedPreferenceLanguage());
        assertEquals(0, MyApp.language_pos);
    }
}
