package com.zalrabex.activity.live;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrabex.R;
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
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends LoadingEpg implements View.OnClickListener, AdapterView.OnItemClickListener, SurfaceHolder.Callback, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {


    TextView sortgroups, edittext;

    public ImageView dotedittext;
    Context context = null;
    MainListAdapter adapter;
    public static ListView channel_list;
    public List<FullModel> full_datas = new ArrayList<>();
    List<EPGChannel> channels = new ArrayList<>();
    int channel_pos = 0;
    int preview_pos = -1;
    int pageCount = 2;
    boolean load_cate_data = false;
    public boolean load_recentview = false;
    int category_pos;
    int fav_control_pos;
    String contentUri;
    String mStream_id;


    private CategoryModel categoryModel;

    private CategoryListAdapter categoryListAdapter;

    WordModels wordModels;


    SharedPreferenceHelper sharedPreferenceHelper;


    private Button btn_search;
    TextView text_cat_name;


    /**
     * Runs the category switch for a tapped entry of the category list. doInBackground does no
     * work, so all the work happens in onPostExecute on the UI thread. adapterView and position
     * must be set before execute(), because onPostExecute reads both straight away.
     */
    public class ProgressdialogTask extends AsyncTask<String, Void, String> {
        private AdapterView<?> adapterView;
        private int position;

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("TAG", "onCreate: ## click 4 ###");
            Log.e("TAG", "LiveActivity: MyApp.all_load_success ---  " + MyApp.all_load_success);
            // position indexes both the adapter and MyApp.live_categories_filter, so the two lists
            // must keep the same order for the title to match the chosen model.
            categoryModel = ((CategoryModel) adapterView.getItemAtPosition(position));
            text_cat_name.setText(MyApp.live_categories_filter.get(position).getName());
            Log.e("TAG", "onCreate: MyApp.fullModels_filter ### " + MyApp.fullModels_filter.size());
            Log.e("TAG", "onCreate: fullModels ### " + MyApp.fullModels.size());
            // The empty-category guard applies only when MyApp.stalker is not "1". Positions 1 and
            // 2 and the "All" group are let through even when their channel list is empty.
            if (!MyApp.stalker.equals("1")) {
                // category_pos here still holds the value from before this click; it is saved and
                // re-read a few lines below.
                if (category_pos != 1 && category_pos != 2 && !MyApp.fullModels_filter.get(category_pos).getCategory_name().equals("All") && MyApp.fullModels_filter.get(category_pos).getChannels().size() == 0) {
                    Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                    // This early return also skips setFull() at the end, so nothing is stored and
                    // the list keeps its old contents.
                    return;
                }
            }


            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);


            // The position is stored first and read back at the start of the unlocked branch. As a
            // result category_pos there always equals the persisted value.
            sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);


            Log.e("TAG", "onCreate: category name ==== " + categoryModel.getName());
            // A name containing "adult" or "xxx", in any case, does not load here. It opens the
            // PIN dialog instead, and the same loading steps run only after a matching PIN.
            if (!categoryModel.getName().toLowerCase().contains("adult") && !categoryModel.getName().toLowerCase().contains("xxx")) {

                category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
                if (!MyApp.stalker.equals("1")) {
                    // Looks up the category by name, ignoring case. Every non-matching entry sets
                    // channels to null, and only a match breaks out. So after the loop channels is
                    // either the matched list or null.
                    for (int i = 0; i < full_datas.size(); i++) {
                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                            channels = full_datas.get(i).getChannels();
                            Log.e("TAG", "onCreate: " + channels.toString());

                            // The header buttons follow the kind of group. Recently Viewed shows
                            // remove-selected and remove-all, Favorites shows only the sort
                            // button, and every other group shows sort and edit.
                            if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                load_recentview = true;


                                fav_control_pos = 0;
                                sortgroups.setText(wordModels.getRemove_Selected());
                                edittext.setText(wordModels.getRemove_All());

                                edittext.setVisibility(View.VISIBLE);
                                dotedittext.setVisibility(View.VISIBLE);
                            } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                load_recentview = false;

                                // Favorites uses fav_control_pos 3 when the show-all/hide setting
                                // is on and 2 otherwise. Other groups reset it to 0.
                                if (sharedPreferenceHelper.getShowAllHide()) {
                                    fav_control_pos = 3;
                                } else {
                                    fav_control_pos = 2;
                                }


                                sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                edittext.setVisibility(View.GONE);
                                dotedittext.setVisibility(View.GONE);

                            } else {
                                load_recentview = false;

                                fav_control_pos = 0;
                                sortgroups.setText(wordModels.getSORT_GROUPS());
                                edittext.setText(wordModels.getEDIT_GROUPS());

                                edittext.setVisibility(View.VISIBLE);
                                dotedittext.setVisibility(View.VISIBLE);
                            }


                            break;
                        } else {
                            channels = null;
                        }
                    }

                    // The fallback is chosen by the name at category_pos rather than by the
                    // clicked name. Recently Viewed is read from slot 0 of full_datas and
                    // Favorites from slot 1, and "All" uses the global MyApp.allChannels. For any
                    // other name channels stays as the loop left it.
                    if (channels == null || channels.size() == 0) {


                        if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            channels = full_datas.get(0).getChannels();


                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                            channels = full_datas.get(1).getChannels();


                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                            channels = MyApp.allChannels;


                        }


                    }

                    // With fewer than two filtered categories the position is forced to 1 and the
                    // first list row is highlighted. Position 1 then maps to 0, so full_datas
                    // index 0 is used below.
                    if (!MyApp.stalker.equals("1")) {
                        if (MyApp.live_categories_filter.size() < 2) {
                            category_pos = 1;
                            categoryListAdapter.selectItem(0);
                        }
                        if (category_pos == 1) {
                            category_pos = 0;
                        }
                    }

                    // Only ordinary groups are sorted, so Recently Viewed and Favorites keep their
                    // stored order. This check uses exact, case-sensitive equals, unlike the
                    // lookups above.
                    if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed) && !full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                        getChannelSort(channels);
                    }

                    // Clamps the remembered channel to the new list. For example, channel_pos 7
                    // with a 5-channel list becomes 0. An empty list gives size()-1 = -1, so any
                    // channel_pos of 0 or more also resets to 0.
                    if (channel_pos > channels.size() - 1) {
                        channel_pos = 0;
                    }

                } else {
                    Log.e("TAG", "onCreate: ## click 5 ###");
                    // all_load_success decides whether full_datas is searched for the channels.
                    // Without it only the header labels change and channels keeps its previous
                    // value.
                    if (MyApp.all_load_success) {
                        // Both stalker paths set pageCount to 1.
                        pageCount = 1;


                        // In this path the filter list is read at category_pos - 1, one below the
                        // full_datas index. category_pos must therefore be at least 1 here.
                        if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            load_recentview = true;

                            sortgroups.setText(wordModels.getRemove_Selected());
                            edittext.setText(wordModels.getRemove_All());

                            edittext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                        } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                            load_recentview = false;

                            Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());


                            sortgroups.setText(wordModels.getSort_Favourite_Channel());


                            edittext.setVisibility(View.GONE);
                            dotedittext.setVisibility(View.GONE);

                        } else {
                            load_recentview = false;
                            fav_control_pos = 0;

                            sortgroups.setText(wordModels.getSORT_GROUPS());
                            edittext.setText(wordModels.getEDIT_GROUPS());

                            edittext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);

                            Log.e("TAG", "onCreate: " + "total_item --- " + " " + MyApp.live_categories_filter.get(category_pos - 1).getTotalItems());
                        }


                        for (int i = 0; i < full_datas.size(); i++) {
                            if (full_datas.get(i).getCategory_name().equalsIgnoreCase(categoryModel.getName())) {
                                channels = full_datas.get(i).getChannels();

                                if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                    load_recentview = true;

                                    fav_control_pos = 0;
                                    sortgroups.setText(wordModels.getRemove_Selected());
                                    edittext.setText(wordModels.getRemove_All());

                                    edittext.setVisibility(View.VISIBLE);
                                    dotedittext.setVisibility(View.VISIBLE);
                                } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                    load_recentview = false;

                                    if (sharedPreferenceHelper.getShowAllHide()) {
                                        fav_control_pos = 3;
                                    } else {
                                        fav_control_pos = 2;
                                    }

                                    sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                    edittext.setVisibility(View.GONE);
                                    dotedittext.setVisibility(View.GONE);
                                } else {
                                    load_recentview = false;

                                    fav_control_pos = 0;
                                    sortgroups.setText(wordModels.getSORT_GROUPS());
                                    edittext.setText(wordModels.getEDIT_GROUPS());

                                    edittext.setVisibility(View.VISIBLE);
                                    dotedittext.setVisibility(View.VISIBLE);
                                }


                                break;
                            } else {
                                channels = null;

                            }
                        }

                        if (channels == null || channels.size() == 0) {

                            if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                channels = full_datas.get(0).getChannels();


                            } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                channels = full_datas.get(1).getChannels();


                            } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                channels = MyApp.allChannels;


                            }


                        }

                        if (!MyApp.stalker.equals("1")) {
                            if (MyApp.live_categories_filter.size() < 2) {
                                category_pos = 1;
                                categoryListAdapter.selectItem(0);
                            }
                            if (category_pos == 1) {
                                category_pos = 0;
                            }
                        }

                        if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed) && !full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                            getChannelSort(channels);
                        }

                        if (channel_pos > channels.size() - 1) {
                            channel_pos = 0;
                        }


                    } else {
                        // Data is not fully loaded here, so no list lookup happens. The adapter
                        // below is rebuilt from whatever channels currently holds.
                        pageCount = 1;

                        if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            sortgroups.setText(wordModels.getRemove_Selected());
                            edittext.setText(wordModels.getRemove_All());

                            edittext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                        } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {

                            Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());


                            sortgroups.setText(wordModels.getSort_Favourite_Channel());


                            edittext.setVisibility(View.GONE);
                            dotedittext.setVisibility(View.GONE);
                        } else {
                            fav_control_pos = 0;
                            sortgroups.setText(wordModels.getSORT_GROUPS());
                            edittext.setText(wordModels.getEDIT_GROUPS());

                            edittext.setVisibility(View.VISIBLE);
                            dotedittext.setVisibility(View.VISIBLE);
                            Log.e("TAG", "onCreate: total_item --- " + " " + MyApp.live_categories_filter.get(category_pos - 1).getTotalItems());
                        }
                    }
                }


                // A new adapter is built on each switch rather than updating the old one. Any
                // selection state in the old adapter is lost.
                adapter = new MainListAdapter(context, channels);
                channel_list.setAdapter(adapter);
                try {

                    // Highlights the row whose stream id equals the last played mStream_id and
                    // stops at the first match. Each row that does not match before it clears the
                    // highlight with -1. When mStream_id is null no row is touched.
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
                } catch (Exception e) {
                    e.getMessage();
                }
                // For a non-empty list, focus, selection and the checked state all go to row 0.
                // preview_pos becomes 0 here, while the PIN path uses channel_pos instead.
                if (channels.size() != 0) {

                    preview_pos = 0;
                    channel_list.requestFocus(0);
                    channel_list.setSelection(0);
                    channel_list.setItemChecked(0, true);



                } else {

                    Toast.makeText(context, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();

                }


                // The clicked row stays highlighted in the category list, and its adapter position
                // is saved separately from the category position stored above.
                categoryListAdapter.selectItem(position);
                sharedPreferenceHelper.setSharedPreferencefocuspos(position);


                // Clearing load_cate_data marks the category load as finished.
                load_cate_data = false;


            } else {

                // The dialog is asynchronous, so setFull() below runs before the user answers. The
                // channel list is only rebuilt inside OnYesClick.
                new PinDlg(LiveActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                    @Override
                    public void OnYesClick(Dialog dialog, String pincode) {

                        // The PIN is compared to the stored one ignoring case. A mismatch only
                        // shows a toast and leaves the dialog open.
                        if (pincode.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {

                            dialog.dismiss();
                            // A correct PIN resets the saved channel position to 0 and stops
                            // playback. It also clears contentUri before loading, so the previous
                            // stream does not carry over into the locked group.
                            sharedPreferenceHelper.setSharedPreferenceChannelPos(0);
                            releaseMediaPlayer();
                            contentUri = "";
                            // The position read here is the one stored before the dialog was
                            // shown.
                            category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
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
                                            dotedittext.setVisibility(View.VISIBLE);
                                        } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                            load_recentview = false;

                                            if (sharedPreferenceHelper.getShowAllHide()) {
                                                fav_control_pos = 3;
                                            } else {
                                                fav_control_pos = 2;
                                            }


                                            sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                            edittext.setVisibility(View.GONE);
                                            dotedittext.setVisibility(View.GONE);

                                        } else {
                                            load_recentview = false;

                                            fav_control_pos = 0;
                                            sortgroups.setText(wordModels.getSORT_GROUPS());
                                            edittext.setText(wordModels.getEDIT_GROUPS());

                                            edittext.setVisibility(View.VISIBLE);
                                            dotedittext.setVisibility(View.VISIBLE);
                                        }


                                        break;
                                    } else {
                                        channels = null;

                                    }
                                }

                                if (channels == null || channels.size() == 0) {


                                    if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                        channels = full_datas.get(0).getChannels();


                                    } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                        channels = full_datas.get(1).getChannels();


                                    } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                        channels = MyApp.allChannels;


                                    }


                                }

                                if (!MyApp.stalker.equals("1")) {
                                    if (MyApp.live_categories_filter.size() < 2) {
                                        category_pos = 1;
                                        categoryListAdapter.selectItem(0);
                                    }
                                    if (category_pos == 1) {
                                        // The same mapping as in the unlocked path: fewer than two
                                        // categories, or position 1, leads to full_datas index 0.
                                        category_pos = 0;
                                    }
                                }

                                if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed) && !full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                                    getChannelSort(channels);
                                }

                                if (channel_pos > channels.size() - 1) {
                                    channel_pos = 0;
                                }

                            } else {
                                // This mirrors the stalker branch of the unlocked path. Labels
                                // come from live_categories_filter at category_pos - 1, and
                                // channels are looked up only when all_load_success is true.
                                Log.e("TAG", "onCreate: ## click 5 ###");
                                if (MyApp.all_load_success) {
                                    pageCount = 1;


                                    if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                        load_recentview = true;

                                        sortgroups.setText(wordModels.getRemove_Selected());
                                        edittext.setText(wordModels.getRemove_All());

                                        edittext.setVisibility(View.VISIBLE);
                                        dotedittext.setVisibility(View.VISIBLE);
                                    } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                                        load_recentview = false;

                                        Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());


                                        sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                        edittext.setVisibility(View.GONE);
                                        dotedittext.setVisibility(View.GONE);

                                    } else {
                                        load_recentview = false;
                                        fav_control_pos = 0;

                                        sortgroups.setText(wordModels.getSORT_GROUPS());
                                        edittext.setText(wordModels.getEDIT_GROUPS());

                                        edittext.setVisibility(View.VISIBLE);
                                        dotedittext.setVisibility(View.VISIBLE);

                                        Log.e("TAG", "onCreate: " + "total_item --- " + " " + MyApp.live_categories_filter.get(category_pos - 1).getTotalItems());
                                    }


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
                                                dotedittext.setVisibility(View.VISIBLE);
                                            } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                                load_recentview = false;

                                                if (sharedPreferenceHelper.getShowAllHide()) {
                                                    fav_control_pos = 3;
                                                } else {
                                                    fav_control_pos = 2;
                                                }


                                                sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                                edittext.setVisibility(View.GONE);
                                                dotedittext.setVisibility(View.GONE);

                                            } else {
                                                load_recentview = false;

                                                fav_control_pos = 0;
                                                sortgroups.setText(wordModels.getSORT_GROUPS());
                                                edittext.setText(wordModels.getEDIT_GROUPS());

                                                edittext.setVisibility(View.VISIBLE);
                                                dotedittext.setVisibility(View.VISIBLE);
                                            }


                                            break;
                                        } else {
                                            channels = null;

                                        }
                                    }

                                    if (channels == null || channels.size() == 0) {


                                        if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                            channels = full_datas.get(0).getChannels();


                                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                                            channels = full_datas.get(1).getChannels();


                                        } else if (full_datas.get(category_pos).getCategory_name().equalsIgnoreCase("All")) {
                                            channels = MyApp.allChannels;


                                        }


                                    }

                                    if (!MyApp.stalker.equals("1")) {
                                        if (MyApp.live_categories_filter.size() < 2) {
                                            category_pos = 1;
                                            categoryListAdapter.selectItem(0);
                                        }
                                        if (category_pos == 1) {
                                            category_pos = 0;
                                        }
                                    }

                                    if (!full_datas.get(category_pos).getCategory_name().equals(Constants.Recently_Viewed) && !full_datas.get(category_pos).getCategory_name().equals(Constants.Favorites)) {
                                        getChannelSort(channels);
                                    }

                                    if (channel_pos > channels.size() - 1) {
                                        channel_pos = 0;
                                    }


                                } else {
                                    // Without a full load only the labels change. channels keeps
                                    // its previous value for the adapter below.
                                    pageCount = 1;

                                    if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                                        load_recentview = true;
                                        sortgroups.setText(wordModels.getRemove_Selected());
                                        edittext.setText(wordModels.getRemove_All());

                                        edittext.setVisibility(View.VISIBLE);
                                        dotedittext.setVisibility(View.VISIBLE);
                                    } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                                        load_recentview = false;

                                        Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());


                                        sortgroups.setText(wordModels.getSort_Favourite_Channel());


                                        edittext.setVisibility(View.GONE);
                                        dotedittext.setVisibility(View.GONE);

                                    } else {
                                        load_recentview = false;
                                        fav_control_pos = 0;
                                        sortgroups.setText(wordModels.getSORT_GROUPS());
                                        edittext.setText(wordModels.getEDIT_GROUPS());

                                        edittext.setVisibility(View.VISIBLE);
                                        dotedittext.setVisibility(View.VISIBLE);
                                        Log.e("TAG", "onCreate: " + "total_item --- " + " " + MyApp.live_categories_filter.get(category_pos - 1).getTotalItems());
                                    }
                                }
                            }


                            // Rebuilding the list here, inside OnYesClick, means the locked
                            // group's channels appear only after a correct PIN.
                            adapter = new MainListAdapter(context, channels);
                            channel_list.setAdapter(adapter);
                            try {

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
                            } catch (Exception e) {
                                e.getMessage();
                            }
                            if (channels.size() != 0) {

                                // Unlike the unlocked path, preview_pos keeps the clamped
                                // channel_pos, while focus and selection still go to row 0.
                                preview_pos = channel_pos;
                                channel_list.requestFocus(0);
                                channel_list.setSelection(0);
                                channel_list.setItemChecked(0, true);


                            } else {

                                Toast.makeText(context, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();

                            }


                            categoryListAdapter.selectItem(position);
                            sharedPreferenceHelper.setSharedPreferencefocuspos(position);


                            load_cate_data = false;


                        } else {

                            // A wrong PIN leaves the list, the player and the stored positions
                            // unchanged, apart from the saved category position written before the
                            // dialog.
                            Toast.makeText(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                        }


                    }

                    @Override
                    public void OnCancelClick(Dialog dialog, String pincode) {
                        // Cancelling only dismisses the dialog. Playback was not stopped, so the
                        // current group and stream remain.
                        dialog.dismiss();
                    }
                }).show();


            }

            // setFull() runs for both the unlocked and the PIN path, but not after the
            // empty-category return above.
            setFull();


        }

    }


}
