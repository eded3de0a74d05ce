/*
 * Shows the stored playback and display settings as a list of text rows and edits one setting per
 * click. onCreate loads the preference helper, the app info and the word set for the current
 * language, binds an adapter to the rows list and fills it through showRows. A click goes by
 * position to showChoice, or to TimeFormatDlg for the time format, and OK calls save and then
 * showRows to rebuild every row. The ROW_ constants, the order of the rows.add calls in showRows
 * and the cases in onItemClick and save must stay aligned, because the list position is the only
 * key for a setting.
 */
package com.zalrabex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrabex.R;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.TimeFormatDlg;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.WordModels;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings: one row per stored setting with its current value; a click offers the
 * values and saves the chosen one. The screens read these settings when they show what they
 * govern. Started with the extra "activity" naming the screen it came from ("Home", "Live",
 * "Movie", "Series", "Radio" or "BuyPro"); back returns there.
 */
public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    // Row order of the list.
    private static final int ROW_OSD = 0;
    private static final int ROW_UP_DOWN = 1;
    private static final int ROW_TIME_FORMAT = 2;
    private static final int ROW_WATCH_INDICATOR = 3;
    private static final int ROW_RATINGS = 4;
    private static final int ROW_PLAYER = 5;
    private static final int ROW_ALL_LIVE = 6;
    private static final int ROW_MOVIE_LIST = 7;
    private static final int ROW_END_OF_VIDEO = 8;
    private static final int ROW_END_OF_VIDEO_SERIES = 9;
    private static final int ROW_SUBTITLE_SIZE = 10;
    private static final int ROW_SUBTITLE_COLOR = 11;
    private static final int ROW_BRIGHTNESS = 12;
    /**
     * Last row; a new row needs a constant, an add in showRows at the same index, and cases in
     * onItemClick and save.
     */
    private static final int ROW_DEFAULT_PORTAL = 13;

    // The stored values; the screens that read them compare these texts.
    private static final String[] OSD_TIMES = {"0", "2", "5", "7", "10"};
    /**
     * Stored in English in every language; onItemClick pairs them by index with translated labels,
     * so the order must match the yes_no array there.
     */
    private static final String[] YES_NO = {"Yes", "No"};
    private static final String[] PLAYERS = {"Player 1", "Player 2"};
    private static final String[] END_OF_VIDEO = {"Back To Page", "Play Next Movie"};
    private static final String[] END_OF_VIDEO_SERIES = {"Play Next Episode", "Back To Page"};
    private static final String[] SUBTITLE_SIZES = {"Default", "Small", "Large"};
    private static final String[] SUBTITLE_COLORS = {"white", "yellow", "green"};
    /**
     * Bare percentages as stored; the row and the dialog add the "%" for display only.
     */
    private static final String[] BRIGHTNESS = {"100", "75", "50", "25"};

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    String from_activity;
    /**
     * Backing list of the adapter; showRows clears and refills this same instance so the adapter
     * keeps seeing it.
     */
    List<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * Checked index of the open choice dialog, shared by the click lambda and the OK handler;
     * showChoice resets it for each dialog.
     */
    int current_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Every visible label on this screen comes from this word set, chosen by
        // MyApp.language_pos.
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();
        // May be null when the extra is absent; onBackPressed compares with the literal first, so
        // null just skips the BuyPro case.
        from_activity = getIntent().getStringExtra("activity");

        ((TextView) findViewById(R.id.txt_header)).setText(wordModels.getSettings());
        Button btn_back = findViewById(R.id.btn_back);
        btn_back.setText(wordModels.getBack());
        btn_back.setOnClickListener(view -> onBackPressed());

        ListView setting_list = findViewById(R.id.setting_list);
        // Created before showRows runs, because showRows calls notifyDataSetChanged on it.
        adapter = new ArrayAdapter<>(this, R.layout.item_settings, R.id.setting_row, rows);
        setting_list.setAdapter(adapter);
        setting_list.setOnItemClickListener(this);
        setting_list.requestFocus();
        showRows();
    }

    private void showRows() {
        rows.clear();
        rows.add(wordModels.getControl_panel_Display_Timeout() + ": " + sharedPreferenceHelper.getOsdTimeout());
        rows.add(wordModels.getEnable_up_down_channels() + ": " + yesNo(sharedPreferenceHelper.getEnableChannelsUpDown()));
        // Only a stored "24" shows the 24-hour label; any other value shows the 12-hour label.
        rows.add(wordModels.getTime_Format() + ": " + (sharedPreferenceHelper.getTimeFormat_st().equals("24") ? wordModels.get_24_hour_format() : wordModels.get_12_hour_format()));
        rows.add(wordModels.getShow_Watched_indicator() + ": " + yesNo(sharedPreferenceHelper.getwatch_indicator()));
        rows.add(wordModels.getShow_Ratings() + ": " + yesNo(sharedPreferenceHelper.getshow_rat()));
        rows.add(wordModels.getVideo_play_setting() + ": " + sharedPreferenceHelper.getm_player1());
        rows.add(getString(R.string.all_live_channels) + ": " + yesNo(sharedPreferenceHelper.getall_live_channel()));
        rows.add(getString(R.string.movies_as_list) + ": " + yesNo(sharedPreferenceHelper.getlistview_movie()));
        rows.add(wordModels.getEnd_of_video() + ": " + sharedPreferenceHelper.getEndOfVideo());
        // Gives the series row its own label, such as "End of video (Series): Play Next Episode",
        // so showChoice can still cut the title at the last ": ".
        rows.add(wordModels.getEnd_of_video() + " (" + wordModels.getSeries() + "): " + sharedPreferenceHelper.getEndOfVideoSeries());
        rows.add(wordModels.getSubtitle_text_size() + ": " + sharedPreferenceHelper.getsubtitleSize());
        rows.add(wordModels.getSubtitle_txt_color() + ": " + sharedPreferenceHelper.getsubtitleTextcolor());
        // A stored "75" shows as "75%".
        rows.add(wordModels.getVideo_brightness() + ": " + sharedPreferenceHelper.getBrightness_progress() + "%");
        rows.add(wordModels.getDefault_Portal() + ": " + portalName(sharedPreferenceHelper.getdefaultPortal()));
        adapter.notifyDataSetChanged();
    }

    private String yesNo(String value) {
        // Only an exact "Yes" shows the translated yes; "No" and any other stored text show the
        // translated no.
        return value.equals("Yes") ? wordModels.getYes() : wordModels.getNo();
    }

    /**
     * The default portal is stored as its index in the portal list; "" means none.
     */
    private String portalName(String index) {
        try {
            // An empty string makes parseInt throw and an index past the list end makes get throw;
            // both are caught, so the row shows an empty name instead of failing.
            return appInfoModel.getUrls().get(Integer.parseInt(index)).getPlaylistName();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Translated labels in the same order as YES_NO, so picking label i saves YES_NO[i].
        String[] yes_no = {wordModels.getYes(), wordModels.getNo()};
        switch (position) {
            case ROW_OSD:
                showChoice(position, OSD_TIMES, OSD_TIMES, sharedPreferenceHelper.getOsdTimeout());
                break;
            case ROW_UP_DOWN:
                showChoice(position, yes_no, YES_NO, sharedPreferenceHelper.getEnableChannelsUpDown());
                break;
            case ROW_TIME_FORMAT:
                // Stored "24" preselects item 1, anything else item 0; this row bypasses
                // showChoice, which is why save has no case for it.
                int format_pos = sharedPreferenceHelper.getTimeFormat_st().equals("24") ? 1 : 0;
                TimeFormatDlg timeFormatDlg = new TimeFormatDlg(this, format_pos, new TimeFormatDlg.DialogUpdateListener() {
                    @Override
                    public void OnUpdateNowClick(Dialog dialog) {
                        Constants.getTimeFormat(SettingsActivity.this);
                        dialog.dismiss();
                        // Rebuilds the rows so the time format row reads the stored format again;
                        // the skip path only dismisses.
                        showRows();
                    }

                    @Override
                    public void OnUpdateSkipClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                timeFormatDlg.show();
                break;
            case ROW_WATCH_INDICATOR:
                showChoice(position, yes_no, YES_NO, sharedPreferenceHelper.getwatch_indicator());
                break;
            case ROW_RATINGS:
                showChoice(position, yes_no, YES_NO, sharedPreferenceHelper.getshow_rat());
                break;
            case ROW_PLAYER:
                showChoice(position, PLAYERS, PLAYERS, sharedPreferenceHelper.getm_player1());
                break;
            case ROW_ALL_LIVE:
                showChoice(position, yes_no, YES_NO, sharedPreferenceHelper.getall_live_channel());
                break;
            case ROW_MOVIE_LIST:
                showChoice(position, yes_no, YES_NO, sharedPreferenceHelper.getlistview_movie());
                break;
            case ROW_END_OF_VIDEO:
                showChoice(position, END_OF_VIDEO, END_OF_VIDEO, sharedPreferenceHelper.getEndOfVideo());
                break;
            case ROW_END_OF_VIDEO_SERIES:
                showChoice(position, END_OF_VIDEO_SERIES, END_OF_VIDEO_SERIES, sharedPreferenceHelper.getEndOfVideoSeries());
                break;
            case ROW_SUBTITLE_SIZE:
                showChoice(position, SUBTITLE_SIZES, SUBTITLE_SIZES, sharedPreferenceHelper.getsubtitleSize());
                break;
            case ROW_SUBTITLE_COLOR:
                showChoice(position, SUBTITLE_COLORS, SUBTITLE_COLORS, sharedPreferenceHelper.getsubtitleTextcolor());
                break;
            case ROW_BRIGHTNESS:
                // Labels get the "%" while the values stay bare, so the stored value still matches
                // an entry when showChoice looks for the current one.
                String[] percents = new String[BRIGHTNESS.length];
                for (int i = 0; i < BRIGHTNESS.length; i++) {
                    percents[i] = BRIGHTNESS[i] + "%";
                }
                showChoice(position, percents, BRIGHTNESS, sharedPreferenceHelper.getBrightness_progress());
                break;
            case ROW_DEFAULT_PORTAL:
                // Each portal is offered by its playlist name and saved by its position as text,
                // so picking the third portal stores "2".
                String[] names = new String[appInfoModel.getUrls().size()];
                String[] indexes = new String[names.length];
                for (int i = 0; i < names.length; i++) {
                    names[i] = appInfoModel.getUrls().get(i).getPlaylistName();
                    indexes[i] = String.valueOf(i);
                }
                showChoice(position, names, indexes, sharedPreferenceHelper.getdefaultPortal());
                break;
        }
    }

    /**
     * Offers labels with the current value checked; OK saves the value of the checked label.
     */
    private void showChoice(int row, String[] labels, String[] values, String current) {
        // Defaults to the first label when the stored value matches no entry; with OSD stored as
        // "7" the loop ends at index 3.
        current_position = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                current_position = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title is the row text before its last ": ", so "Subtitle color: yellow" becomes
        // "Subtitle color".
        builder.setTitle(rows.get(row).substring(0, rows.get(row).lastIndexOf(": ")));
        // A click only records the index; nothing is stored until OK.
        builder.setSingleChoiceItems(labels, current_position, (dialog, item) -> current_position = item);
        builder.setPositiveButton(wordModels.getOk(), (dialog, whichButton) -> {
            // Saves the value at the checked index, never the label, so translated or "%" labels
            // never reach storage.
            save(row, values[current_position]);
            showRows();
        }).setNegativeButton(wordModels.getCancel(), null);
        builder.create().show();
    }

    private void save(int row, String value) {
        // Has no time format case, since TimeFormatDlg handles that row; any position without a
        // case saves nothing.
        switch (row) {
            case ROW_OSD:
                sharedPreferenceHelper.setOsdTimeout(value);
                break;
            case ROW_UP_DOWN:
                sharedPreferenceHelper.setEnableChannelsUpDown(value);
                break;
            case ROW_WATCH_INDICATOR:
                sharedPreferenceHelper.setwatch_indicator(value);
                break;
            case ROW_RATINGS:
                sharedPreferenceHelper.setshow_rat(value);
                break;
            case ROW_PLAYER:
                sharedPreferenceHelper.setm_player1(value);
                break;
            case ROW_ALL_LIVE:
                sharedPreferenceHelper.setall_live_channel(value);
                break;
            case ROW_MOVIE_LIST:
                // "Yes" means a list, so gridview becomes false; any other value sets it true.
                sharedPreferenceHelper.setlistview_movie(value);
                // MainActivity and Home set the flag from the setting when they start; the movie and
                // series screens read the flag.
                MyApp.gridview = !value.equals("Yes");
                break;
            case ROW_END_OF_VIDEO:
                sharedPreferenceHelper.setEndOfVideo(value);
                break;
            case ROW_END_OF_VIDEO_SERIES:
                sharedPreferenceHelper.setEndOfVideoSeries(value);
                break;
            case ROW_SUBTITLE_SIZE:
                sharedPreferenceHelper.setsubtitleSize(value);
                break;
            case ROW_SUBTITLE_COLOR:
                sharedPreferenceHelper.setsubtitleTextcolor(value);
                break;
            case ROW_BRIGHTNESS:
                // Keeps the percent for the row, then derives the overlay value: "75" gives (100 -
                // 75) * 2.55 = 63.75, cut to 63 by the int cast; "25" gives 191.
                sharedPreferenceHelper.setBrightness_progress(value);
                // The players dim the picture with an overlay whose alpha (0-255) is the stored
                // brightness, 2.55 a percent: 100 % is no overlay.
                sharedPreferenceHelper.setBrightness(String.valueOf((int) ((100 - Integer.parseInt(value)) * 2.55)));
                break;
            case ROW_DEFAULT_PORTAL:
                sharedPreferenceHelper.setdefaultPortal(value);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // BuyProVersion finishes when it opens this screen, so it is started again; every other
        // caller is still below this screen.
        if ("BuyPro".equals(from_activity)) {
            startActivity(new Intent(this, BuyProVersion.class));
        }
        // Closes this screen on every path, so back never leaves it on the stack.
        finish();
    }
}
