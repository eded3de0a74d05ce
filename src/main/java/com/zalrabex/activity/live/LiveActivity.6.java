package com.zalrabex.activity.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.adapter.CategoryListAdapter;
import com.zalrabex.adapter.MainListAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.LoadingEpg;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.PinDlg;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.WordModels;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

/**
 * Live TV screen with the channel list, the category list, the sort and group-edit panels, and
 * full-screen playback. Remote keys are routed in dispatchKeyEvent by which panel is visible.
 */
public class LiveActivity extends LoadingEpg implements View.OnClickListener, AdapterView.OnItemClickListener, SurfaceHolder.Callback, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
    Context context = null;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModels wordModels;
    public List<FullModel> full_datas = new ArrayList<>();
    List<EPGChannel> channels = new ArrayList<>();
    int channel_pos = 0;
    int preview_pos = -1;
    int move_pos = 0;
    int selected_item;
    List<String> selectedIds = new ArrayList<>();
    boolean[] checkedItems;
    String[] category_ids;

    boolean is_editgroup = false;
    RelativeLayout ly_surface;
    String contentUri;
    TextView num_txt, edittext, favtext, fourthTitle, thirdTitle, fourthTime, thirdTime, firstTitle, text_groups, text_cat_name, sub_track_title;
    public static ListView channel_list;
    public static ListView menu_recyclerview;
    MainListAdapter adapter;
    ListView category_list;
    ListView lv_ManageGroup;
    int category_pos;
    private CategoryModel categoryModel;

    String key = "";
    Handler moveHandler = new Handler();
    Handler playHandler = new Handler();
    Runnable moveTicker;
    Runnable playTicker;
    public boolean is_full = false;
    public boolean is_catch = false;
    private View include;
     LinearLayout ly_program;
     private Button btn_fav, btn_catch;
    int fav_control_pos;
    LinearLayout sort_lyt, menu_click_lyt, subtitles_lyt;
    private AppCompatButton btn_settings, btn_menu, btn_playlist;
    private Button btn_search;
    String mStream_id;
    private CategoryListAdapter categoryListAdapter;
    TextView textepg, textback,textmenuoption;
    TextView sortgroups;

    TextClock time_label;

    ImageView btn_menu_osd;

    public ImageView brightness_img;
    public ImageView dotfavtext, dotservice, dotedittext, doteepg, doteback;
    public View include_br;
    double op = 0.0;
    public boolean is_brightness = false;
    int pageCount = 2;
    boolean load_cate_data = false;
    public boolean load_recentview = false;

    /**
     * Handles only key-down events. A branch that returns false has consumed the key without
     * passing it on. A branch that breaks still falls through to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        getCurrentFocus();

        // while category data is loading no keys are handled
        if (!load_cate_data) {
            if (action == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                        if (!is_full) {

                            // Jumps 20 channels per page key, only in the list view.
                            jumpChannel(+20);
                        }

                        break;
                    case KeyEvent.KEYCODE_PAGE_UP:

                        if (!is_full) {
                            jumpChannel(-20);
                        }
                        break;
                    case KeyEvent.KEYCODE_CHANNEL_UP:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (is_full) {
                            // In full screen, UP plays the next channel and DOWN the previous one.
                            // This happens only when the setting is "Yes" and neither the subtitle
                            // panel nor the menu is open.
                            if (sharedPreferenceHelper.getEnableChannelsUpDown().equals("Yes")) {
                                if (subtitles_lyt.getVisibility() == View.GONE) {
                                    if (menu_click_lyt.getVisibility() == View.GONE) {
                                        nextChannel();
                                    }
                                }
                            }
                        } else {
                            // In the sort panel, UP moves focus from the EPG label into the group
                            // list and shows the yellow selector.
                            if (sort_lyt.getVisibility() == View.VISIBLE) {
                                if (textepg.hasFocus()) {
                                    lv_ManageGroup.setSelector(R.color.yellow);
                                    textepg.setFocusable(false);
                                    lv_ManageGroup.requestFocus();
                                }
                            } else {
                                if (channel_list.hasFocus()) {
                                    // UP on the first row wraps to the last channel. It relies on
                                    // selected_item tracking the list selection.
                                    if (selected_item == 0) {
                                        channel_list.smoothScrollToPosition(channels.size() - 1);
                                        channel_list.setFocusable(true);
                                        channel_list.setSelection(channels.size() - 1);
                                        channel_list.requestFocus();
                                    }
                                }
                            }
                        }
                        break;


                    case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    case KeyEvent.KEYCODE_DPAD_DOWN:

                        if (is_full) {
                            if (sharedPreferenceHelper.getEnableChannelsUpDown().equals("Yes")) {
                                if (subtitles_lyt.getVisibility() == View.GONE) {
                                    if (menu_click_lyt.getVisibility() == View.GONE) {
                                        previousChannel();
                                    }
                                }
                            }
                        } else {

                            if (channel_list.hasFocus()) {
                                // DOWN on the last row wraps to the first channel.
                                if (selected_item == channels.size() - 1) {
                                    channel_list.smoothScrollToPosition(0);
                                    channel_list.setFocusable(true);
                                    channel_list.setSelection(0);
                                    channel_list.requestFocus();
                                }
                            }

                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_CENTER:

                        if (is_full) {
                            if (subtitles_lyt.getVisibility() == View.GONE) {
                                if (menu_click_lyt.getVisibility() == View.GONE) {
                                    // CENTER in full screen first saves and closes the brightness
                                    // overlay. Otherwise it opens the OSD with a hide timer.
                                    // Either way the key is consumed.
                                    if (include_br.getVisibility() == View.VISIBLE) {
                                        // The overlay level op moves in steps of 2.55, so 100
                                        // presses span 0 to 255. It is cut to an int before
                                        // saving, so a level such as 101.9 is stored as "101", and
                                        // the fraction is lost on the next load.
                                        int f = (int) this.op;
                                        sharedPreferenceHelper.setBrightness(String.valueOf(f));
                                        include_br.setVisibility(View.GONE);
                                        is_brightness = false;
                                        return false;
                                    }
                                    if (include.getVisibility() == View.GONE) {
                                        include.setVisibility(View.VISIBLE);
                                        btn_menu_osd.requestFocus();
                                        listTimer();
                                        return false;
                                    }
                                }
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:

                        // LEFT from the channel list moves focus to the stored category row. The
                        // break skips the brightness and sort handling below.
                        if (channel_list.hasFocus()) {
                            // center the stored category row in the category list and focus it
                            int height = menu_recyclerview.getHeight();
                            // getChildAt(0) needs at least one visible category row. The offset
                            // centres the selected row: with a 600 px list and 60 px rows, the row
                            // is placed 270 px from the top.
                            int rowHeight = menu_recyclerview.getChildAt(0).getHeight();
                            menu_recyclerview.setSelectionFromTop(sharedPreferenceHelper.getSharedPreferencefocuspos(), height / 2 - rowHeight / 2);
                            menu_recyclerview.requestFocus();
                            break;
                        }

                        if (include_br.getVisibility() == View.VISIBLE){
                            // Raising stops only once op reaches 255, so one step can overshoot,
                            // for example 254.49 + 2.55 = 257.04. The alpha is clamped to 255 in
                            // that case.
                            if (op<255 ) {
                                op = op + 2.55;

                                Log.e("TAG", "dispatchKeyEvent: "+op);
                                if (op > 255) {
                                    brightness_img.setAlpha(255);
                                } else {
                                    brightness_img.setAlpha((int)op);
                                }
                            }
                        }

                        if (sort_lyt.getVisibility() == View.VISIBLE) {
                            if (textepg.hasFocus()) {
                                lv_ManageGroup.setSelector(R.color.yellow);
                                textepg.setFocusable(false);
                                lv_ManageGroup.requestFocus();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (include_br.getVisibility() == View.VISIBLE){
                            // RIGHT lowers the brightness overlay level by one step while it is
                            // above zero. LEFT raises it.
                            if (op>0){
                                op = op- 2.55;

                                Log.e("TAG", "dispatchKeyEvent: "+op);
                                brightness_img.setAlpha((int) op);
                            }
                        }
                        // RIGHT in the sort panel closes it, restores the main list views, saves
                        // the new order and reloads a category.
                        if (sort_lyt.getVisibility() == View.VISIBLE) {
                            sort_lyt.setVisibility(View.GONE);
                            menu_recyclerview.setVisibility(View.VISIBLE);
                            channel_list.setVisibility(View.VISIBLE);
                            text_groups.setVisibility(View.VISIBLE);
                            text_cat_name.setVisibility(View.VISIBLE);
                            btn_search.setVisibility(View.VISIBLE);
                            btn_menu.setVisibility(View.VISIBLE);
                            btn_playlist.setVisibility(View.VISIBLE);
                            btn_settings.setVisibility(View.VISIBLE);
                            time_label.setVisibility(View.VISIBLE);
                            sortgroups.setVisibility(View.VISIBLE);
                            edittext.setVisibility(View.VISIBLE);
                            favtext.setVisibility(View.VISIBLE);
                            textepg.setText(wordModels.getEPG());
                            dotfavtext.setVisibility(View.VISIBLE);
                            dotservice.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                            doteepg.setVisibility(View.VISIBLE);
                            doteback.setVisibility(View.VISIBLE);
                            textmenuoption.setVisibility(View.VISIBLE);
                            // This list is not used.
                            List<CategoryModel> fullModels1 = new ArrayList<>();
                            categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
                            menu_recyclerview.setAdapter(categoryListAdapter);

                            List<CategoryModel> sortlist = MyApp.live_categories_filter;
                            String sortjson = new Gson().toJson(sortlist);
                            // The filtered category order is saved as JSON in a preferences file
                            // named per playlist_id. commit() writes it synchronously before the
                            // list is rebuilt.
                            SharedPreferences removefav = getSharedPreferences(MyApp.playlist_id+"_live_sortcategory_playlist", 0);
                            SharedPreferences.Editor edit = removefav.edit();
                            edit.putString("live_sortcategory" , sortjson);
                            edit.commit();

                            // From here on, category_pos indexes full_datas, while the category
                            // list adapter and live_categories_filter are addressed with
                            // category_pos - 1. Filter entry 2 is picked first and shown, then
                            // category_pos is set to 3 below, so both point at the same category.
                            categoryModel = MyApp.live_categories_filter.get(2);
                            category_pos = 2;
                            text_cat_name.setText(MyApp.live_categories_filter.get(2).getName());
                            Log.e("TAG", "onCreate: MyApp.fullModels_filter ### " +MyApp.fullModels_filter.size());
                            Log.e("TAG", "onCreate: fullModels ### " +MyApp.fullModels.size());
                            if (!MyApp.stalker.equals("1")) {
                                if (category_pos != 1 && category_pos != 2) {
                                    // For non-Stalker lists, an empty category gets a notice.
                                    // Positions 1 and 2 are skipped.
                                    if (MyApp.fullModels_filter.get(category_pos).getChannels().size() == 0) {
                                        Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                            sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);

                            Log.e("TAG", "onCreate: category name ==== " +categoryModel.getName());
                            // Categories whose lower-cased name contains "adult" or "xxx" ask for
                            // the PIN. The channel list below is still built whether or not the
                            // PIN is entered.
                            if (categoryModel.getName().toLowerCase().contains("adult") || categoryModel.getName().toLowerCase().contains("xxx")){
                                new PinDlg(this, wordModels.getOk() , wordModels.getCancel(), new PinDlg.DlgPinListener() {
                                    @Override
                                    public void OnYesClick(Dialog dlg, String pinCode) {
                                        // The PIN comparison ignores case. On a match, the stored
                                        // channel position is reset to 0 and the player is
                                        // released, so nothing from the previous category keeps
                                        // playing.
                                        if (pinCode.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                            dlg.dismiss();
                                            sharedPreferenceHelper.setSharedPreferenceChannelPos(0);
                                            releaseMediaPlayer();
                                            contentUri = "";
                                        } else {
                                            Toast.makeText(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void OnCancelClick(Dialog dlg, String pinCode) {
                                        dlg.dismiss();
                                    }
                                }).show();
                            }

                            // Setting 3 makes the Stalker lookups below use
                            // live_categories_filter.get(2), the same entry just shown in
                            // text_cat_name.
                            category_pos = 3;
                            if (MyApp.stalker.equals("1")){
                                pageCount = 1;
                                if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                    // For Stalker, the recently viewed and favorites lists come
                                    // from full_datas entries 0 and 1, not from the server.
                                    channels = full_datas.get(0).getChannels();
                                    load_recentview = true;
                                    fav_control_pos = 0;
                                    sortgroups.setText(wordModels.getRemove_Selected());
                                    edittext.setText(wordModels.getRemove_All());
                                    edittext.setVisibility(View.VISIBLE);
                                } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {

                                    load_recentview = false;

                                    Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());
                                    channels = full_datas.get(1).getChannels();
                                    // With the show-all setting on, favorites take control
                                    // position 3, otherwise 2.
                                    if (sharedPreferenceHelper.getShowAllHide()){
                                        fav_control_pos = 3;
                                    } else {
                                        fav_control_pos = 2;
                                    }
                                    sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                    edittext.setVisibility(View.GONE);
                                } else {
                                    load_recentview = false;
                                    fav_control_pos = 0;
                                    sortgroups.setText(wordModels.getSORT_GROUPS());
                                    edittext.setText(wordModels.getEDIT_GROUPS());
                                    edittext.setVisibility(View.VISIBLE);
                                    // Stalker channels are fetched page by page. The first request
                                    // covers pages 0 to 1, and each later request covers pageCount
                                    // to pageCount + 1, after pageCount has been raised. pageCount
                                    // was reset to 1 above, so the extra requests start at page 2.
                                    channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),0,1,context);
                                    if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                        // For the "All" category, only two extra pages are
                                        // fetched, (2,3) and (3,4), whatever the category's total
                                        // size.
                                        for (int i=0; i<2; i++){
                                            pageCount++;
                                            channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),pageCount,pageCount+1,context));
                                        }
                                    } else {
                                        // The number of extra pages is the total item count
                                        // divided by 14 with integer division. For example, 50
                                        // items gives 3 extra requests, for pages 2, 3 and 4, and
                                        // fewer than 14 items gives none.
                                        int s = ((MyApp.live_categories.get(category_pos-1).getTotalItems() / 14));
                                        for (int i=0; i<s; i++){
                                            pageCount++;
                                            channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),pageCount,pageCount+1,context));
                                        }
                                    }
                                    Log.e("TAG", "onCreate: total_item ---  " + MyApp.live_categories.get(category_pos-1).getTotalItems());
                                }

                            } else {
                                // Each full_datas entry that does not match the category name sets
                                // channels to null, and the loop stops at the first match. If no
                                // name matches, channels ends up null and the fallback below must
                                // handle it.
                                for (int i = 0; i < full_datas.size(); i++) {
                                    if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                                        channels = full_datas.get(i).getChannels();
                                        Log.e("TAG", "onCreate: " + channels.toString());
                                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                            load_recentview = true;
                                            fav_control_pos = 0;
                                            sortgroups.setText(wordModels.getRemove_Selected());
                                            edittext.setText(wordModels.getRemove_All());
                                            edittext.setVisibility(View.VISIBLE);
                                        } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                            load_recentview = false;
                                            if (sharedPreferenceHelper.getShowAllHide()){
                                                fav_control_pos = 3;
                                            } else {
                                                fav_control_pos = 2;
                                            }
                                            sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                            edittext.setVisibility(View.GONE);
                                        } else {
                                            load_recentview = false;
                                            fav_control_pos = 0;
                                            sortgroups.setText(wordModels.getSORT_GROUPS());
                                            edittext.setText(wordModels.getEDIT_GROUPS());
                                            edittext.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    } else {
                                        channels = null;
                                    }
                                }

                                // When the name search found nothing or an empty list, channels is
                                // taken by the kind of the entry at category_pos. Entry 0 holds
                                // recently viewed and entry 1 holds favorites, as the code uses
                                // them. "All" maps to MyApp.allChannels. Any other kind leaves
                                // channels unchanged, which may be null.
                                if (channels==null || channels.size()==0){
                                    if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)){
                                        channels = full_datas.get(0).getChannels();
                                    } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                        channels = full_datas.get(1).getChannels();
                                    } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                        channels = MyApp.allChannels;
                                    }
                                }
                            }

                            // For non-Stalker playlists, position 1 is folded to 0. With fewer
                            // than two filtered categories, the first list row is selected and
                            // index 0 of full_datas is used.
                            if (!MyApp.stalker.equals("1")){
                                if (MyApp.live_categories_filter.size()<2){
                                    category_pos = 1;
                                    categoryListAdapter.selectItem(0);
                                }

                                if (category_pos==1) {
                                    category_pos=0;
                                }
                            }

                            // Recently viewed and favorites keep their own order and only other
                            // categories are sorted. These names are compared case-sensitively
                            // here, unlike the case-insensitive checks above.
                            if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed) && !full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                                getChannelSort(channels);
                            }

                            // channel_pos must stay a valid index into the new list. If it is past
                            // the end, it is reset to the first channel, for example 40 with 25
                            // channels becomes 0.
                            if (channel_pos > channels.size() - 1) {
                                channel_pos = 0;
                            }
                            adapter = new MainListAdapter(this, channels);
                            channel_list.setAdapter(adapter);


                            // set selected channel as selected in adapter
                            for (int i = 0; i < channels.size(); i++) {
                                if (mStream_id != null) {
                                    if (mStream_id.equals(channels.get(i).getStream_id())) {
                                        adapter.selectItem(i);
                                        break;
                                    } else {
                                        adapter.selectItem(-1);
                                    }
                                }
                            }
                            if (channels.size() != 0) {
                                // preview_pos keeps the channel position, while focus and check go
                                // to row 0 of the new list.
                                preview_pos = channel_pos;
                                channel_list.requestFocus(0);
                                channel_list.setSelection(0);
                                channel_list.setItemChecked(0, true);
                            } else {
                                Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                            }

                            // The adapter row is one less than category_pos. The stored focus
                            // position is read back when LEFT moves from the channel list into the
                            // category list.
                            categoryListAdapter.selectItem(category_pos-1);
                            sharedPreferenceHelper.setSharedPreferencefocuspos(category_pos);

                            // This value overrides the fav_control_pos values set in the branches
                            // above. It is one higher when the show-all setting is on.
                            if (sharedPreferenceHelper.getShowAllHide()){
                                fav_control_pos = 4;
                            } else {
                                fav_control_pos = 3;
                            }
                            lv_ManageGroup.setSelector(R.color.trans_parent);


                        }

                        break;

                    // A 0 is appended only to a number that is already started, so a channel
                    // number never begins with 0. The bound here rejects values above
                    // channels.size(), while digits 1 to 9 reject values above channels.size() -
                    // 1.
                    case KeyEvent.KEYCODE_0:
                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }

                            if (!key.isEmpty()) {
                                key += "0";
                                move_pos = Integer.parseInt(key);
                                if (move_pos > channels.size()) {
                                    num_txt.setText("");
                                    key = "";
                                    move_pos = 0;
                                    moveHandler.removeCallbacks(moveTicker);
                                } else {
                                    moveHandler.removeCallbacks(moveTicker);
                                    num_txt.setText(key);
                                    moveTimer();
                                }
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_1:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            // Digits build a channel number in key, and move_pos is its value.
                            // With 120 channels, "1" and then "12" are kept. A third digit giving
                            // 121 clears the entry and cancels the pending jump. key only grows
                            // while its value is in range, so parseInt stays far below the int
                            // limit.
                            key += "1";
                            move_pos = Integer.parseInt(key);

                            if (move_pos > (channels.size() - 1)) {
                                // reset move pos when it is bigger than number of channels
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                // The pending jump is cancelled and restarted on every accepted
                                // digit, so the jump happens only after typing stops.
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }

                        }
                        break;
                    case KeyEvent.KEYCODE_2:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {

                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "2";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > (channels.size() - 1)) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_3:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "3";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > (channels.size() - 1)) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }

                        break;
                    case KeyEvent.KEYCODE_4:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "4";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > (channels.size() - 1)) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }

                        break;
                    case KeyEvent.KEYCODE_5:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {


                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "5";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > (channels.size() - 1)) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }

                        break;
                    case KeyEvent.KEYCODE_6:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "6";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > (channels.size() - 1)) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_7:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "7";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > (channels.size() - 1)) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_8:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "8";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > (channels.size() - 1)) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }

                        break;
                    case KeyEvent.KEYCODE_9:

                        if (category_list.getVisibility() == View.GONE && sort_lyt.getVisibility()==View.GONE) {
                            if (num_txt.getVisibility() == View.GONE) {
                                num_txt.setVisibility(View.VISIBLE);
                            }
                            key += "9";
                            move_pos = Integer.parseInt(key);
                            if (move_pos > (channels.size() - 1)) {
                                key = "";
                                num_txt.setText("");
                                move_pos = 0;
                                moveHandler.removeCallbacks(moveTicker);
                            } else {
                                moveHandler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }

                        break;

                    // MENU, F1 and the red key open the playback menu in full screen. In the sort
                    // panel they focus the EPG label, and otherwise the favorites label.
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_F1:
                    case KeyEvent.KEYCODE_PROG_RED:
                        if (is_full) {
                            menu_click_lyt.setVisibility(View.VISIBLE);
                            sub_track_title.requestFocus();
                        } else if (sort_lyt.getVisibility() == View.VISIBLE) {
                            textepg.setFocusable(true);
                            textepg.requestFocus();
                        } else {
                            favtext.requestFocus();
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:

                        // BACK closes one layer per press, in this order: menu, brightness, group
                        // editing, sort mode, category editor, OSD, subtitles, full screen,
                        // catch-up. Only when none is open does it leave the screen. Returning
                        // false skips the superclass handling, so BACK does not also finish the
                        // activity.
                        if (menu_click_lyt.getVisibility() == View.VISIBLE) {
                            menu_click_lyt.setVisibility(View.GONE);
                            return false;
                        }
                        if (include_br.getVisibility() == View.VISIBLE) {
                            include_br.setVisibility(View.GONE);
                            return false;
                        }
                        if (is_editgroup) {
                            // Leaving group editing is refused when the saved hidden list is
                            // exactly one shorter than the filtered list, meaning every category
                            // would be hidden. The user has to keep at least one.
                            selectedIds =sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                            if (selectedIds.size() == MyApp.live_categories_filter.size()-1) {
                                Toast.makeText(context, "To Save Please check at least one category", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            // The labels that were hidden while editing groups are restored.
                            sortgroups.setVisibility(View.VISIBLE);
                            edittext.setVisibility(View.VISIBLE);
                            favtext.setVisibility(View.VISIBLE);
                            textepg.setVisibility(View.VISIBLE);

                            textback.setText(wordModels.getBack());
                            textmenuoption.setVisibility(View.VISIBLE);
                            is_editgroup = false;
                        }
                        if (sort_lyt.getVisibility() == View.VISIBLE) {

                            sort_lyt.setVisibility(View.GONE);
                            menu_recyclerview.setVisibility(View.VISIBLE);
                            channel_list.setVisibility(View.VISIBLE);
                            text_groups.setVisibility(View.VISIBLE);
                            text_cat_name.setVisibility(View.VISIBLE);
                            btn_search.setVisibility(View.VISIBLE);
                            btn_menu.setVisibility(View.VISIBLE);
                            btn_playlist.setVisibility(View.VISIBLE);
                            btn_settings.setVisibility(View.VISIBLE);
                            time_label.setVisibility(View.VISIBLE);
                            sortgroups.setVisibility(View.VISIBLE);
                            edittext.setVisibility(View.VISIBLE);
                            favtext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                            doteepg.setVisibility(View.VISIBLE);
                            doteback.setVisibility(View.VISIBLE);
                            dotservice.setVisibility(View.VISIBLE);

                            textepg.setText(wordModels.getEPG());
                            textepg.setFocusable(true);
                            textmenuoption.setVisibility(View.VISIBLE);
                            return false;
                        }
                        if (category_list.getVisibility() == View.VISIBLE) {
                            // The same rule applies to the unsaved selection before the checkbox
                            // state is written.
                            if (selectedIds.size() == MyApp.live_categories_filter.size()-1) {
                                Toast.makeText(context, "To Save Please check at least one category", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            sortgroups.setVisibility(View.VISIBLE);
                            edittext.setVisibility(View.VISIBLE);
                            favtext.setVisibility(View.VISIBLE);
                            textepg.setVisibility(View.VISIBLE);
                            textmenuoption.setVisibility(View.VISIBLE);

                            textback.setText(wordModels.getBack());
                            is_editgroup = false;

                            dotfavtext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                            doteepg.setVisibility(View.VISIBLE);
                            doteback.setVisibility(View.VISIBLE);
                            dotservice.setVisibility(View.VISIBLE);

                            // unchecked categories are stored as hidden
                            selectedIds = new ArrayList<>();
                            // checkedItems and category_ids are parallel arrays. Every unchecked
                            // index stores its id as hidden.
                            for (int i = 0; i < checkedItems.length; i++) {
                                boolean checked = checkedItems[i];

                                if (!checked) {
                                    selectedIds.add(category_ids[i]);

                                }
                            }
                            sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                            // The filtered category list is rebuilt from the hidden ids just
                            // stored. The adapter and the saved sort order below are then taken
                            // from that new list.
                            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
                            List<CategoryModel> fullModels1 = new ArrayList<>();
                            categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
                            menu_recyclerview.setAdapter(categoryListAdapter);

                            List<CategoryModel> sortlist = MyApp.live_categories_filter;
                            String sortjson = new Gson().toJson(sortlist);
                            SharedPreferences removefav = getSharedPreferences(MyApp.playlist_id+"_live_sortcategory_playlist", 0);
                            SharedPreferences.Editor edit = removefav.edit();
                            edit.putString("live_sortcategory" , sortjson);
                            edit.commit();

                            categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
                            categoryListAdapter.notifyDataSetChanged();
                            category_list.setVisibility(View.GONE);
                            menu_recyclerview.setVisibility(View.VISIBLE);
                            // A filtered list of size 2 takes a separate path that selects
                            // category position 1. Every other size selects entry 2, as the RIGHT
                            // key does in sort mode.
                            if (MyApp.live_categories_filter.size() == 2) {
                                sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(1);
                                category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
                                // performClick on the category list runs its click listener before
                                // this method reloads the channels itself.
                                menu_recyclerview.performClick();
                                categoryListAdapter.selectItem(category_pos-1);
                                if (!MyApp.stalker.equals("1")) {
                                    if (MyApp.live_categories_filter.size()<2){
                                        category_pos = 1;
                                        categoryListAdapter.selectItem(0);
                                    }

                                    // Position 1 is folded to 0 and the title is taken from filter
                                    // entry 0.
                                    if (category_pos==1) {
                                        category_pos=0;
                                        text_cat_name.setText(MyApp.live_categories_filter.get(0).getName());
                                    } else {
                                        text_cat_name.setText(MyApp.live_categories_filter.get(category_pos-1).getName());
                                    }

                                    // The current entry is looked up by its own name again, so
                                    // channels is set from the first full_datas entry with that
                                    // name.
                                    for (int i = 0; i < full_datas.size(); i++) {
                                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(full_datas.get(category_pos).getCategory_name())) {
                                            channels = full_datas.get(i).getChannels();
                                            Log.e("TAG", "onCreate: " + channels.toString());
                                            if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                                load_recentview = true;
                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getRemove_Selected());
                                                edittext.setText(wordModels.getRemove_All());
                                                edittext.setVisibility(View.VISIBLE);
                                            } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                                load_recentview = false;
                                                if (sharedPreferenceHelper.getShowAllHide()){
                                                    fav_control_pos = 3;
                                                } else {
                                                    fav_control_pos = 2;
                                                }
                                                sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                                edittext.setVisibility(View.GONE);
                                            } else {
                                                load_recentview = false;
                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getSORT_GROUPS());
                                                edittext.setText(wordModels.getEDIT_GROUPS());
                                                edittext.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        } else {
                                            channels = null;
                                        }
                                    }

                                } else {
                                    // For Stalker, the "All" entry is matched by category id, not
                                    // name. When the all-channels setting is "No", it loads three
                                    // page requests from live_categories entry 2.
                                    if (full_datas.get(category_pos).getCategory_id().equalsIgnoreCase("All")){
                                        if (sharedPreferenceHelper.getall_live_channel().equals("No")){

                                            channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories.get(2),0,1,context);
                                            Log.e("TAG", "onCreate: ######### Channels ######### " +channels.toString());
                                            for (int i=0; i<2; i++){
                                                pageCount++;
                                                channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories.get(2),pageCount,pageCount+1,context));
                                            }
                                            text_cat_name.setText("All");
                                        }
                                    } else {
                                        // With the all-channels setting "No", other Stalker
                                        // categories are paged by total/14 as above. Otherwise the
                                        // channels already held in full_datas are used.
                                        if (sharedPreferenceHelper.getall_live_channel().equals("No")){
                                            channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories.get(category_pos-1),0,1,context);
                                            int s = ((MyApp.live_categories.get(category_pos-1).getTotalItems() / 14));
                                            for (int i=0; i<s; i++){
                                                pageCount++;
                                                channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories.get(category_pos-1),pageCount,pageCount+1,context));
                                            }
                                            if (category_pos==1) {
                                                category_pos=0;
                                                text_cat_name.setText(MyApp.live_categories_filter.get(0).getName());
                                            } else {
                                                text_cat_name.setText(MyApp.live_categories_filter.get(category_pos-1).getName());
                                            }
                                        } else {
                                            channels = full_datas.get(category_pos).getChannels();
                                            if (MyApp.live_categories_filter.size()<2){
                                                category_pos = 1;
                                                categoryListAdapter.selectItem(0);
                                            }

                                            // For Stalker, position 1 folds to 0 and reloads the
                                            // channels from full_datas entry 0.
                                            if (category_pos==1) {
                                                category_pos=0;
                                                text_cat_name.setText(MyApp.live_categories_filter.get(0).getName());
                                                if (MyApp.stalker.equals("1")) {
                                                    channels = full_datas.get(category_pos).getChannels();
                                                }
                                            } else {
                                                text_cat_name.setText(MyApp.live_categories_filter.get(category_pos-1).getName());
                                            }
                                        }
                                    }
                                }
                                // This fallback has no "All" case, so an unmatched "All" entry
                                // keeps whatever channels holds.
                                if (channels==null || channels.size()==0){
                                    if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)){
                                        channels = full_datas.get(0).getChannels();
                                    } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                        channels = full_datas.get(1).getChannels();
                                    }
                                }
                                if (channel_pos > channels.size() - 1) {
                                    channel_pos = 0;
                                }
                                adapter = new MainListAdapter(this, channels);
                                channel_list.setAdapter(adapter);
                            } else {
                                categoryModel = MyApp.live_categories_filter.get(2);
                                category_pos = 2;
                                text_cat_name.setText(MyApp.live_categories_filter.get(2).getName());
                                Log.e("TAG", "onCreate: MyApp.fullModels_filter ### " +MyApp.fullModels_filter.size());
                                Log.e("TAG", "onCreate: fullModels ### " +MyApp.fullModels.size());
                                if (!MyApp.stalker.equals("1")) {
                                    if (category_pos != 1 && category_pos != 2) {
                                        if (MyApp.fullModels_filter.get(category_pos).getChannels().size() == 0) {
                                            Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                                sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);

                                Log.e("TAG", "onCreate: category name ==== " +categoryModel.getName());
                                if (categoryModel.getName().toLowerCase().contains("adult") || categoryModel.getName().toLowerCase().contains("xxx")){
                                    new PinDlg(this, wordModels.getOk() , wordModels.getCancel(), new PinDlg.DlgPinListener() {
                                        @Override
                                        public void OnYesClick(Dialog dlg, String pinCode) {
                                            if (pinCode.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                                dlg.dismiss();
                                                sharedPreferenceHelper.setSharedPreferenceChannelPos(0);
                                                releaseMediaPlayer();
                                                contentUri = "";
                                            } else {
                                                Toast.makeText(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void OnCancelClick(Dialog dlg, String pinCode) {
                                            dlg.dismiss();
                                        }
                                    }).show();
                                }

                                // This mirrors the RIGHT-key sort exit: filter entry 2 is shown
                                // and full_datas index 3 is used.
                                category_pos = 3;
                                if (!MyApp.stalker.equals("1")) {
                                    for (int i = 0; i < full_datas.size(); i++) {
                                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                                            channels = full_datas.get(i).getChannels();
                                            Log.e("TAG", "onCreate: " + channels.toString());
                                            if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                                load_recentview = true;
                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getRemove_Selected());
                                                edittext.setText(wordModels.getRemove_All());
                                                edittext.setVisibility(View.VISIBLE);
                                            } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                                load_recentview = false;
                                                if (sharedPreferenceHelper.getShowAllHide()){
                                                    fav_control_pos = 3;
                                                } else {
                                                    fav_control_pos = 2;
                                                }
                                                sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                                edittext.setVisibility(View.GONE);
                                            } else {
                                                load_recentview = false;
                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getSORT_GROUPS());
                                                edittext.setText(wordModels.getEDIT_GROUPS());
                                                edittext.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        } else {
                                            channels = null;
                                        }
                                    }

                                    if (channels==null || channels.size()==0){
                                        if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)){
                                            channels = full_datas.get(0).getChannels();
                                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                            channels = full_datas.get(1).getChannels();
                                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                            channels = MyApp.allChannels;
                                        }
                                    }
                                } else {
                                    pageCount = 1;
                                    if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                        channels = full_datas.get(0).getChannels();
                                        load_recentview = true;
                                        fav_control_pos = 0;
                                        sortgroups.setText(wordModels.getRemove_Selected());
                                        edittext.setText(wordModels.getRemove_All());
                                        edittext.setVisibility(View.VISIBLE);
                                    } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {

                                        load_recentview = false;

                                        Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());
                                        channels = full_datas.get(1).getChannels();
                                        if (sharedPreferenceHelper.getShowAllHide()){
                                            fav_control_pos = 3;
                                        } else {
                                            fav_control_pos = 2;
                                        }
                                        sortgroups.setText(wordModels.getSort_Favourite_Channel());
                                        edittext.setVisibility(View.GONE);
                                    } else {
                                        load_recentview = false;
                                        fav_control_pos = 0;
                                        sortgroups.setText(wordModels.getSORT_GROUPS());
                                        edittext.setText(wordModels.getEDIT_GROUPS());
                                        edittext.setVisibility(View.VISIBLE);
                                        channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),0,1,context);
                                        // The "All" test here uses the filtered category's name,
                                        // while the RIGHT-key path tests full_datas by
                                        // category_pos.
                                        if (MyApp.live_categories_filter.get(category_pos-1).getName().equalsIgnoreCase("All")) {
                                            for (int i=0; i<2; i++){
                                                pageCount++;
                                                channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),pageCount,pageCount+1,context));
                                            }
                                        } else {
                                            // Here the page count is taken from
                                            // live_categories_filter, while the log line below
                                            // reads live_categories.
                                            int s = ((MyApp.live_categories_filter.get(category_pos-1).getTotalItems() / 14));
                                            for (int i=0; i<s; i++){
                                                pageCount++;
                                                channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos-1),pageCount,pageCount+1,context));
                                            }
                                        }
                                        Log.e("TAG", "onCreate: total_item ---  " + MyApp.live_categories.get(category_pos-1).getTotalItems());
                                    }
                                }

                                // For non-Stalker lists, the same position folding as in the
                                // RIGHT-key path is applied.
                                if (!MyApp.stalker.equals("1")){
                                    if (MyApp.live_categories_filter.size()<2){
                                        category_pos = 1;
                                        categoryListAdapter.selectItem(0);
                                    }

                                    if (category_pos==1) {
                                        category_pos=0;
                                    }
                                }

                                if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed) && !full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                                    getChannelSort(channels);
                                }

                                if (channel_pos > channels.size() - 1) {
                                    channel_pos = 0;
                                }
                                adapter = new MainListAdapter(this, channels);
                                channel_list.setAdapter(adapter);


                                // set selected channel as selected in adapter
                                for (int i = 0; i < channels.size(); i++) {
                                    if (mStream_id != null) {
                                        if (mStream_id.equals(channels.get(i).getStream_id())) {
                                            adapter.selectItem(i);
                                            break;
                                        } else {
                                            adapter.selectItem(-1);
                                        }
                                    }
                                }
                                if (channels.size() != 0) {
                                    preview_pos = channel_pos;
                                    channel_list.requestFocus(0);
                                    channel_list.setSelection(0);
                                    channel_list.setItemChecked(0, true);
                                } else {
                                    Toast.makeText(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                                }

                                categoryListAdapter.selectItem(category_pos-1);
                                sharedPreferenceHelper.setSharedPreferencefocuspos(category_pos);
                            }
                            // As on the RIGHT key, the favorites control position is fixed last,
                            // and depends only on the show-all setting.
                            if (sharedPreferenceHelper.getShowAllHide()){
                                fav_control_pos = 4;
                            } else {
                                fav_control_pos = 3;
                            }
                            return false;
                        }
                        // An open OSD is closed before full screen is left.
                        if (include.getVisibility() == View.VISIBLE) {
                            include.setVisibility(View.GONE);
                            return false;
                        }
                        // In full screen, BACK first closes subtitles and otherwise returns to the
                        // windowed surface.
                        if (is_full) {
                            if (subtitles_lyt.getVisibility() == View.VISIBLE) {
                                subtitles_lyt.setVisibility(View.GONE);
                                return false;
                            }
                            is_full = false;
                            ly_surface.setVisibility(View.VISIBLE);
                            setFull();
                            return false;
                        }
                        // Leaving catch-up restores the live channel adapter and the program title
                        // views. The previewed channel is reselected, and the playback timer is
                        // restarted so live play resumes.
                        if (is_catch) {

                            is_catch = false;
                            btn_catch.setVisibility(View.GONE);
                            btn_fav.setVisibility(View.GONE);
                            ly_program.setVisibility(View.GONE);
                            firstTitle.setVisibility(View.VISIBLE);
                            thirdTitle.setVisibility(View.VISIBLE);
                            thirdTime.setVisibility(View.VISIBLE);
                            fourthTime.setVisibility(View.VISIBLE);
                            fourthTitle.setVisibility(View.VISIBLE);
                            channel_list.setAdapter(adapter);
                            // preview_pos must still be a valid row of adapter, as it was set when
                            // this list was built.
                            sharedPreferenceHelper.setSharedPreferenceChannelPos(preview_pos);
                            channel_list.requestFocus();
                            channel_list.setSelection(preview_pos);
                            channel_list.setItemChecked(preview_pos, true);
                            releaseMediaPlayer();
                            playHandler.removeCallbacks(playTicker);
                            PlayTimer();
                            return false;
                        }

                        releaseMediaPlayer();

                        // The result code 1 with the "blue" extra is returned to the caller before
                        // finishing. The player is released first so playback stops with the
                        // screen.
                        Intent output = new Intent();
                        output.putExtra("blue", "not blue");
                        setResult(1, output);
                        finish();

                        break;
                }
            }
        }
        // Keys not consumed above, key-up events, and every event while category data loads go to
        // the default handling.
        return super.dispatchKeyEvent(event);
    }

}
