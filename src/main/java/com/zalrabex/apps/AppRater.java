package com.zalrabex.apps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zalrabex.dialog.RatingDlg;

public class AppRater {

    private static final String APP_TITLE = "Rivumplayer";
    private static final String APP_PNAME = "com.zalrabex";
    private static final int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private static final int LAUNCHES_UNTIL_PROMPT = 3; //Min number of launches


    /**
     * Counts launches and records the time of the first launch in the "serveripdetails"
     * preferences, and opens the rate prompt once both limits are reached. Once "dontshowagain"
     * is set, it stops counting.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs =  mContext.getSharedPreferences("serveripdetails", 0);
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first-launch time has been stored yet, so the current time is saved.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days and n launches before opening the prompt
        if (launch_count >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(mContext, editor);
        }

        // commit writes to storage synchronously, so the counters are saved before this method
        // returns.
        editor.commit();
    }

    /**
     * A null editor is allowed; the preference is then not stored and the dialog still closes.
     */
    public static void showRateDialog(Context mContext, final SharedPreferences.Editor editor) {
        new RatingDlg(mContext, new RatingDlg.DialogUpdateListener() {
            @Override
            public void OnRateNowClick(Dialog dialog) {
                dialog.dismiss();
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
            }
            @Override
            public void OnRateLaterClick(Dialog dialog) {
                dialog.dismiss();
                // Clears the first-launch time so the next launch starts the waiting period again.
                if (editor != null) {
                    editor.putLong("date_firstlaunch", 0);
                    editor.commit();
                }
            }
            @Override
            public void OnRateNoClick(Dialog dialog) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        }).show();
    }
}
