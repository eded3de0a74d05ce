/*
 * Tests the rating prompt by calling AppRater.app_launched directly on a launched EmptyActivity
 * and reading the results from the "serveripdetails" preferences. A helper backdates the first
 * launch by four days, calls app_launched three times and checks that only the third call shows a
 * RatingDlg. The other tests press its buttons and check the launch_count, date_firstlaunch and
 * dontshowagain keys.
 */
package com.zalrabex.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.EmptyActivity;
import com.zalrabex.apps.AppRater;
import com.zalrabex.dialog.RatingDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rate prompt: AppRater counts the launches that Home reports and asks once both limits pass. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    private EmptyActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppDriver.prepare();
        activity = AppDriver.launch(new Intent(AppDriver.app(), EmptyActivity.class).putExtra("msg", "-"));
        // Mode 0 is MODE_PRIVATE. The tests read the same keys that app_launched and the dialog
        // buttons write.
        prefs = activity.getSharedPreferences("serveripdetails", 0);
    }

    /** Three launches, the first of them four days ago: the prompt opens on the third. */
    private Dialog promptAfterThreeLaunches() {
        // 4 × 24 × 60 × 60 × 1000 is 345,600,000 ms. commit writes the value synchronously, so it
        // is stored before app_launched reads it.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
        // The latest dialog is captured first because an earlier prompt may still be the latest
        // one, as in the second half of nowOpensTheStoreAndNoStopsAsking.
        Dialog before = ShadowDialog.getLatestDialog();
        AppRater.app_launched(activity);
        AppRater.app_launched(activity);
        // Passes only if the first two launches opened no new dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        AppRater.app_launched(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDlg);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void notBeforeTheDaysHavePassed() {
        // Five launches with no backdated first launch. The count passes three, but no dialog
        // opens because too few days have passed.
        for (int i = 0; i < 5; i++) {
            AppRater.app_launched(activity);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(5, prefs.getLong("launch_count", 0));
    }

    @Test
    public void laterStartsTheWaitAgain() {
        Dialog dialog = promptAfterThreeLaunches();
        dialog.findViewById(R.id.btn_later).performClick();
        assertFalse(dialog.isShowing());
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, prefs.getLong("date_firstlaunch", -1));
        assertFalse(prefs.getBoolean("dontshowagain", false));
    }

    @Test
    public void nowOpensTheStoreAndNoStopsAsking() {
        promptAfterThreeLaunches().findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("market://details?id=com.zalrabex", store.getDataString());
        assertTrue(prefs.getBoolean("dontshowagain", false));

        // Clearing the preferences resets dontshowagain and the counters, so the prompt can open a
        // second time.
        prefs.edit().clear().commit();
        promptAfterThreeLaunches().findViewById(R.id.btn_no).performClick();
        assertTrue(prefs.getBoolean("dontshowagain", false));
        long count = prefs.getLong("launch_count", 0);
        AppRater.app_launched(activity);
        // Once dontshowagain is set, app_launched stops counting launches.
        assertEquals(count, prefs.getLong("launch_count", 0));
    }
}
