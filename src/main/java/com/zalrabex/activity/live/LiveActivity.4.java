package com.zalrabex.activity.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.zalrabex.R;
import com.zalrabex.activity.home.WebViewActivity;
import com.zalrabex.adapter.MainListAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.LoadingEpg;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.PackageDlg;
import com.zalrabex.dialog.PinDlg;
import com.zalrabex.dialog.SearchDlg;
import com.zalrabex.models.CatchupModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.WordModels;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends LoadingEpg implements View.OnClickListener, AdapterView.OnItemClickListener,
        SurfaceHolder.Callback, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
    public static ListView channel_list;
    TextView txt_channel_name;
    MainListAdapter adapter;
    TextView program_time, firstTime_info, firstTime, secondTime_info, secondTitle_info, thirdTitle_info, thirdTime_info, secondTitle, secondTime, firstTitle_info, firstTitle, thirdTitle, thirdTime, fourthTime, fourthTime_info, fourthTitle_info, fourthTitle;
    private int mVideoWidth;
    private int mVideoHeight;
    int category_pos;
    String user, password, server_url, contentUri, mStream_id;
    WordModels wordModels;
    ImageView btn_favourite_osd, channel_image;
    List<String> pkg_datas;
    TextView favtext;
    SharedPreferenceHelper sharedPreferenceHelper;
    int fav_control_pos;
    String[] resolutions;
    int current_resolution = 0;
    TextView channel_name;
    Context context = null;
    public List<FullModel> full_datas = new ArrayList<>();
    List<EPGChannel> channels = new ArrayList<>();             // Using all main channels
    int channel_pos = 0;
    int epg_pos;
    private View include;
    List<EPGEvent> epgModelList;
    Runnable playTicker;
    EPGChannel showmodel;

    int preview_pos = -1; // initially there is no preview_pos
    Handler playHandler = new Handler();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
    public ArrayList<String> audioList = new ArrayList<>();
    public ArrayList<String> subtitlesList = new ArrayList<>();
    public boolean load_recentview = false;      // if this is true, the played channel is not added to Recently Viewed


    /**
     * Fills the EPG panel for one channel with the event airing now plus up to three following
     * events. If no event is airing now, the list stays empty and every EPG field is cleared.
     */
    private void showEpg(EPGChannel tempmodel) {
        int pos = Constants.findNowEvent(tempmodel.getEvents());
        txt_channel_name.setText(tempmodel.getName());
        channel_name.setText(tempmodel.getName());

        epgModelList = new ArrayList<>();
        if (pos != -1) {
            // Caps the window at four events. For example, with pos 10 and 12 events, end becomes
            // 12 and only events 10 and 11 are shown.
            int end = pos + 4;
            if (tempmodel.getEvents().size() <= end) {
                end = tempmodel.getEvents().size();
            }
            epgModelList.addAll(tempmodel.getEvents().subList(pos, end));
        }
        printEpgData();
    }

    /**
     * Writes up to four events into paired views, a main one and an "_info" copy. Rows past the
     * list size keep whatever text they already had; they are only cleared when the list is empty.
     */
    private void printEpgData() {
        if(epgModelList.size() > 0) {
            firstTime.setText(Constants.Offset(true, epgModelList.get(0).getStartTime()) + " ~ " + Constants.Offset(true, epgModelList.get(0).getEndTime()));
            firstTime_info.setText(Constants.Offset(true, epgModelList.get(0).getStartTime()) + " ~ " + Constants.Offset(true, epgModelList.get(0).getEndTime()));
            firstTitle_info.setText(epgModelList.get(0).getTitle());
            firstTitle.setText(epgModelList.get(0).getTitle());

            if (epgModelList.size() > 1) {
                secondTime.setText(Constants.Offset(true, epgModelList.get(1).getStartTime()) + " ~ " + Constants.Offset(true, epgModelList.get(1).getEndTime()));
                secondTime_info.setText(Constants.Offset(true, epgModelList.get(1).getStartTime()) + " ~ " + Constants.Offset(true, epgModelList.get(1).getEndTime()));
                secondTitle_info.setText(epgModelList.get(1).getTitle());
                secondTitle.setText(epgModelList.get(1).getTitle());
            }

            if (epgModelList.size() > 2) {
                thirdTime.setText(Constants.Offset(true, epgModelList.get(2).getStartTime()) + " ~ " + Constants.Offset(true, epgModelList.get(2).getEndTime()));
                thirdTime_info.setText(Constants.Offset(true, epgModelList.get(2).getStartTime()) + " ~ " + Constants.Offset(true, epgModelList.get(2).getEndTime()));
                thirdTitle_info.setText(epgModelList.get(2).getTitle());
                thirdTitle.setText(epgModelList.get(2).getTitle());
            }

            if (epgModelList.size() > 3) {
                fourthTime.setText(Constants.Offset(true, epgModelList.get(3).getStartTime()) + " ~ " + Constants.Offset(true, epgModelList.get(3).getEndTime()));
                fourthTime_info.setText(Constants.Offset(true, epgModelList.get(3).getStartTime()) + " ~ " + Constants.Offset(true, epgModelList.get(3).getEndTime()));
                fourthTitle_info.setText(epgModelList.get(3).getTitle());
                fourthTitle.setText(epgModelList.get(3).getTitle());
            }
        } else {
            firstTime.setText("");
            firstTime_info.setText("");
            firstTitle_info.setText("");
            firstTitle.setText("");

            secondTime.setText("");
            secondTime_info.setText("");
            secondTitle_info.setText("");
            secondTitle.setText("");

            thirdTime.setText("");
            thirdTime_info.setText("");
            thirdTitle_info.setText("");
            thirdTitle.setText("");

            fourthTime_info.setText("");
            fourthTime.setText("");
            fourthTitle.setText("");
            fourthTitle_info.setText("");
        }
    }


    /**
     * Toggles the favourite flag of the channel at channel_pos in the list for the current
     * category. It then adds the channel to, or removes it from, the shared favourites model and
     * persists the result. Both branches below resolve which channel list that is.
     */
    private void ControlFav() {
        List<EPGChannel> channels = new ArrayList<>();
        if (sharedPreferenceHelper.getall_live_channel().equals("No")) {
            for (int i = 0; i < MyApp.live_categories.size(); i++) {
                int cate_pos = fav_control_pos;
                // Maps fav_control_pos to a 1-based index into live_categories_filter; index 0 and
                // index 1 both resolve to the first entry. A value of 2 is used as is, 3 drops to
                // 2 when getShowAllHide() is true, 4 becomes 3, and any other value falls back to
                // category_pos, with -1 treated as 0.
                if (fav_control_pos != 2) {
                    if (fav_control_pos == 3) {
                        Log.e("TAG", "ControlFav: status ---  " + sharedPreferenceHelper.getShowAllHide());
                        if (sharedPreferenceHelper.getShowAllHide()) {
                            cate_pos = fav_control_pos - 1;
                        } else {
                            cate_pos = fav_control_pos;
                        }
                    } else if (fav_control_pos == 4) {
                        cate_pos = 3;
                    } else {
                        cate_pos = category_pos;
                        if (cate_pos == -1) {
                            cate_pos = 0;
                        }
                    }
                }
                String catename;
                Log.e("TAG", "ControlFav: Category_pos -- " + category_pos);
                if (cate_pos == 0) {
                    catename = MyApp.live_categories_filter.get(cate_pos).getName();
                } else {
                    catename = MyApp.live_categories_filter.get(cate_pos - 1).getName();
                }
                // Uses this.channels when any filtered category matches the resolved name, and
                // stops looking at the first match. If nothing matches, channels ends as null and
                // the size check below throws.
                if (MyApp.live_categories_filter.get(i).getName().equals(catename)) {
                    channels = this.channels;
                    break;
                } else {
                    channels = null;
                }
            }
        } else {
            for (int i = 0; i < full_datas.size(); i++) {
                int cate_pos = fav_control_pos;
                if (fav_control_pos != 2) {
                    if (fav_control_pos == 3) {
                        Log.e("TAG", "ControlFav: status ---  " + sharedPreferenceHelper.getShowAllHide());
                        if (sharedPreferenceHelper.getShowAllHide()) {
                            cate_pos = fav_control_pos - 1;
                        } else {
                            cate_pos = fav_control_pos;
                        }
                    } else if (fav_control_pos == 4) {
                        cate_pos = 3;
                    } else {
                        cate_pos = category_pos;
                        if (cate_pos == -1) {
                            cate_pos = 0;
                        }
                    }
                }
                String catename;
                Log.e("TAG", "ControlFav: Category_pos -- " + category_pos);
                if (cate_pos == 0) {
                    catename = MyApp.live_categories_filter.get(cate_pos).getName();
                } else {
                    catename = MyApp.live_categories_filter.get(cate_pos - 1).getName();
                }
                // When the matching category holds no channels, Recently Viewed, Favorites and
                // "All" fall back to index 0, index 1 or allChannels once loading has finished.
                // Before loading finishes they fall back to this.channels instead.
                if (full_datas.get(i).getCategory_name().equals(catename)) {
                    channels = full_datas.get(i).getChannels();
                    if (channels == null || channels.size() == 0) {
                        if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Recently_Viewed)) {
                            if (MyApp.all_load_success) {
                                channels = full_datas.get(0).getChannels();
                                break;
                            }
                            channels = this.channels;
                        } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase(Constants.Favorites)) {
                            if (MyApp.all_load_success) {
                                channels = full_datas.get(1).getChannels();
                                break;
                            }
                            channels = this.channels;
                        } else if (full_datas.get(i).getCategory_name().equalsIgnoreCase("All")) {
                            if (MyApp.all_load_success) {
                                channels = MyApp.allChannels;
                                break;
                            }
                            channels = this.channels;
                        } else {
                            // For any other empty category after a full load, channels keeps the
                            // empty list from that category, so the size check below returns
                            // early.
                            if (!MyApp.all_load_success) {
                                channels = this.channels;
                            }
                        }
                    }
                    break;
                } else {
                    channels = null;
                }
            }
        }

        if (channels.size() == 0) {
            return;
        }
        if (channels.get(channel_pos).is_favorite()) {
            channels.get(channel_pos).setIs_favorite(false);
            pkg_datas.set(0, wordModels.getAdd_to_favorite());
            // This local shadows the field. It holds the index found in the favourites list, while
            // this.channel_pos still points into the current category list.
            int channel_pos = 0;
            boolean update = false;
            // Scans every entry without breaking, so when a name appears more than once, the last
            // match is the one removed.
            for (int ppp = 0; ppp < Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().size(); ppp++) {
                if (Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().get(ppp).getName().equals(channels.get(this.channel_pos).getName())) {
                    Log.e("TAG", "ControlFav:  ppp --- " + ppp);
                    channel_pos = ppp;
                    update = true;
                }
            }
            if (update) {
                Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().remove(channel_pos);
            }
            // The favourites list is persisted on both branches, so the stored copy always matches
            // the in-memory model.
            sharedPreferenceHelper.setSharedPreferenceFavChannels(Constants.getFavFullModel(MyApp.fullModels_filter).getChannels());
            favtext.setText(wordModels.getFavorite().toUpperCase());
        } else {
            channels.get(this.channel_pos).setIs_favorite(true);
            Constants.getFavFullModel(MyApp.fullModels_filter).getChannels().add(channels.get(this.channel_pos));
            sharedPreferenceHelper.setSharedPreferenceFavChannels(Constants.getFavFullModel(MyApp.fullModels_filter).getChannels());
            pkg_datas.set(0, wordModels.getRemove_favorites());

            favtext.setText(wordModels.getUnfavorite().toUpperCase());
        }
        adapter.notifyDataSetChanged();
        try {
            // channel_pos here is the field again, because the local declared inside the if-block
            // is out of scope.
            if (channels.get(channel_pos).is_favorite()) {
                btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favourite_selected));
            } else {
                btn_favourite_osd.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favourite_osd));
            }
        } catch (Exception ex) {
            Log.e("TAG", "ControlFav: Exception " + ex.getMessage());
        }
        channel_list.requestFocus();
    }


    /**
     * After a search pick, moves the list, preview and EPG positions to the chosen channel and
     * saves the position. It then restarts playback through PlayTimer.
     */
    private void showSearchDlg(List<EPGChannel> datas) {
        new SearchDlg(LiveActivity.this, (List<EPGChannel>) datas, (dd, model) -> {
            dd.dismiss();
            FullScreencall();
            // Matching is by name, ignoring case. If nothing matches, channel_pos keeps its
            // previous value.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getName().equalsIgnoreCase(model.getName())) {
                    channel_pos = i;
                    break;
                }
            }
            scrollToLast(channel_list, channel_pos);
            epg_pos = channel_pos;
            preview_pos = channel_pos;
            channel_list.setItemChecked(channel_pos, true);
            adapter.selectItem(preview_pos);
            sharedPreferenceHelper.setSharedPreferenceChannelPos(channel_pos);
            releaseMediaPlayer();
            // Removes any pending play tick before scheduling a new one, so that two ticks never
            // start playback twice.
            playHandler.removeCallbacks(playTicker);
            PlayTimer();
        }, mStream_id).show();
    }

    /**
     * Sets the first menu entry to add or remove favourite, depending on the current channel,
     * before opening the options menu.
     */
    private void showPackageDlg() {
        List<EPGChannel> channels = new ArrayList<>();
        if (!MyApp.stalker.equals("1")) {
            for (int i = 0; i < full_datas.size(); i++) {
                // Compares the category by name rather than by index. If no name matches, channels
                // becomes null and the favourite check below throws.
                if (full_datas.get(i).getCategory_name().equalsIgnoreCase(full_datas.get(category_pos).getCategory_name())) {
                    channels = full_datas.get(i).getChannels();
                    Log.e("TAG", "onCreate: " + this.channels.toString());
                    break;
                } else {
                    channels = null;
                }
            }
        } else {
            channels = full_datas.get(category_pos).getChannels();
        }

        if (channels.get(channel_pos).is_favorite()) {
            pkg_datas.set(0, wordModels.getRemove_favorites());
        } else {
            pkg_datas.set(0, wordModels.getAdd_to_favorite());
        }

        new PackageDlg(LiveActivity.this, wordModels.getSelect_menu(), pkg_datas, (d, pos) -> {
            switch (pos) {
                case 0:
                    ControlFav();
                    d.dismiss();
                    break;

                case 1:
                    // Searches this.channels, the list the activity is playing from, rather than
                    // the local category list resolved above.
                    showSearchDlg(this.channels);
                    break;

                case 2:
                    // Cycles through resolutions. For example, with three entries the index runs
                    // 0, 1, 2 and then back to 0.
                    current_resolution++;
                    if (current_resolution == resolutions.length) {
                        current_resolution = 0;
                    }
                    break;

                case 3:
                    Intent i = new Intent(LiveActivity.this, WebViewActivity.class);
                    startActivity(i);
                    break;

                case 4:
                    // The subtitle and audio entries only act when ExoPlayer is enabled; otherwise
                    // the tap does nothing.
                    if (MyApp.exoplayer_on) {
                        if (subtitlesList != null) {
                            if (subtitlesList.size() > 0) {
                                include.setVisibility(View.GONE);
                                showSubTracksList();
                            }else
                                Toast.makeText(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                        }else
                            Toast.makeText(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
                    }
                    break;

                case 5:
                    if (MyApp.exoplayer_on) {
                        if (audioList != null) {
                            if (audioList.size() > 0) {
                                showAudioTracksList();
                            }else
                                Toast.makeText(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                        }else
                            Toast.makeText(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }).show();
    }


    /**
     * Sorts the events by start timestamp and groups them into one CatchupModel per calendar day,
     * using the "d MMM, yyyy" label.
     */
    private List<CatchupModel> getCatchupModels(List<EPGEvent> epgEvents) {
        if (epgEvents == null || epgEvents.size() == 0) {
            return new ArrayList<>();
        }
        // The sort compares the timestamps as strings. This orders them chronologically only when
        // the values have equal length.
        Collections.sort(epgEvents, (s1, s2) -> (s1.getStart_timestamp().compareTo(s2.getStart_timestamp())));

        List<CatchupModel> catchupModelList = new ArrayList<>();
        List<EPGEvent> vodEpgItem = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        String firstDate = null;
        // The first event's previous event is set to the last event, so the chain of previous
        // links wraps around.
        EPGEvent lastEvent = epgEvents.get(epgEvents.size() - 1);
        for (EPGEvent epgEvent : epgEvents) {
            epgEvent.setPreviousEvent(lastEvent);
            Calendar tmp = Calendar.getInstance();
            tmp.setTime(epgEvent.getStartTime());
            String date = simpleDateFormat.format(tmp.getTime());
            if (firstDate == null) {
                vodEpgItem = new ArrayList<>();
                firstDate = date;
            }
            // Each group is emitted only when the date changes. The group for the final day is
            // never added to the result.
            if (!date.equals(firstDate)) {
                CatchupModel catchupModel = new CatchupModel();
                catchupModel.setName(firstDate);
                catchupModel.setEpgEvents(vodEpgItem);
                catchupModelList.add(catchupModel);
                vodEpgItem = new ArrayList<>();
                firstDate = date;
            }
            vodEpgItem.add(epgEvent);
            lastEvent = epgEvent;
        }
        return catchupModelList;
    }

    /**
     * Fetches the full EPG for MyApp.epgChannel. Non-ASCII characters are stripped from the
     * response before parsing.
     */
    private List<EPGEvent> getEpg() {
        try {
            String response = MyApp.instance.getJalriren().getAllEPGOfStream(MyApp.user, MyApp.pass, "" + MyApp.epgChannel.getStream_id()).replaceAll("[^\\x00-\\x7F]", "");
            // A response containing "null_error_response" is treated as having no data. That case,
            // parse failures, and any other exception all return an empty list, never null.
            if (!response.contains("null_error_response")) {
                try {
                    JSONObject mainJsonobject = new JSONObject(response);
                    JSONArray epg_listings = mainJsonobject.getJSONArray("epg_listings");
                    List<EPGEvent> events = new ArrayList<>();

                    for (int y = 0; y < epg_listings.length(); y++) {
                        JSONObject object = epg_listings.getJSONObject(y);
                        EPGEvent tv_channel_live_stream = new EPGEvent();
                        tv_channel_live_stream.setId(object.getString("id"));
                        tv_channel_live_stream.setEpg_id(object.getString("epg_id"));
                        // Titles and descriptions arrive Base64 encoded and are decoded with the
                        // platform default charset.
                        tv_channel_live_stream.setTitle(new String(Base64.decode(object.getString("title"), Base64.DEFAULT)));
                        tv_channel_live_stream.setT_time(object.getString("start"));
                        tv_channel_live_stream.setT_time_to(object.getString("end"));
                        tv_channel_live_stream.setDec(new String(Base64.decode(object.getString("description"), Base64.DEFAULT)));
                        tv_channel_live_stream.setChannel_id(object.getString("channel_id"));
                        tv_channel_live_stream.setStart_timestamp(object.getString("start_timestamp"));
                        tv_channel_live_stream.setStop_timestamp(object.getString("stop_timestamp"));
                        events.add(tv_channel_live_stream);
                    }
                    return events;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Shows the details of one EPG event in the preview panel, reusing the time and title views
     * for time, title and description.
     */
    private void setDescription(EPGEvent epgEvent) {
        try {
            if (epgEvent != null) {
                secondTime.setText(Constants.Offset(true, epgEvent.getStartTime()) + " ~ " + Constants.Offset(true, epgEvent.getEndTime()));
                secondTime_info.setText(Constants.Offset(true, epgEvent.getStartTime()) + " ~ " + Constants.Offset(true, epgEvent.getEndTime()));
                firstTime.setText(epgEvent.getTitle());
                firstTime_info.setText(epgEvent.getTitle());
                secondTitle.setText(epgEvent.getDec());
                secondTitle_info.setText(epgEvent.getDec());
            } else {
                secondTime.setText("-");
                secondTime_info.setText("-");
                firstTime.setText(wordModels.getNo_information());
                firstTime_info.setText(wordModels.getNo_information());
                secondTitle.setText("");
                secondTitle_info.setText("");
            }
            // Reads channels at preview_pos, so preview_pos must be a valid index by now. A value
            // of -1 throws and is only logged.
            channel_name.setText(channels.get(preview_pos).getName());
            try {
                Picasso.get().load(channels.get(preview_pos).getStream_icon()).into(channel_image);
            } catch (Exception e) {
                Picasso.get().load(R.drawable.icon).into(channel_image);
            }
            Calendar calendar = Calendar.getInstance();
            // When epgEvent is null, this line throws after the placeholder text is set, so
            // program_time keeps its old value.
            calendar.setTime(epgEvent.getStartTime());
            program_time.setText(Constants.live_dateFormat.format(calendar.getTime()));
        } catch (Exception e) {
            Log.e("TAG", "setDescription: " + e.getMessage());
        }
    }

    /**
     * Starts playback of channels at preview_pos, recording it in Recently Viewed unless
     * load_recentview is set.
     */
    private void playChannel() {
        try {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            mVideoHeight = height;
            mVideoWidth = width;
            mStream_id = channels.get(preview_pos).getStream_id();
            showmodel = channels.get(preview_pos);
            // checkAddedRecent runs before the insert at index 0, so the channel ends up first in
            // the list. The list is then copied before it is persisted.
            if(!load_recentview) {
                checkAddedRecent(showmodel);
                Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().add(0, showmodel);
                List<EPGChannel> datas = new ArrayList<>();
                for (EPGChannel model : Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels()) {
                    datas.add(model);
                }
                sharedPreferenceHelper.setSharedPreferenceRecentChannels(datas);
            }


            // Stalker accounts resolve the stream on a background thread. Other accounts build the
            // URL here: M3U playlists use the channel URL as it is, and the rest use
            // server/live/user/password/stream_id.ts.
            if (MyApp.stalker.equals("1")) {
                new Thread(new AsyncTuneRunnable(LiveActivity.this, showmodel.getDirect_source(), showmodel)).start();
            } else {
                if (MyApp.is_m3u) {
                    contentUri = showmodel.getUrl();
                    Log.e("TAG", "playChannel: " + contentUri);
                } else {
                    contentUri = server_url + "/live/" + user + "/" + password + "/" + mStream_id + ".ts";
                    // the stream url holds the account credentials, so only the stream id is logged
                    Log.e("TAG", "playChannel: " + mStream_id);
                }

                // Asks for the PIN only for locked channels whose category_pos lies outside the
                // range bounded by unCount_number_live and the filtered category count.
                if (channels.get(preview_pos).is_locked()
                        && (category_pos > MyApp.live_categories_filter.size() || category_pos < Constants.unCount_number_live)) {
                    new PinDlg(LiveActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                        @Override
                        public void OnYesClick(Dialog dlg, String pin) {
                            dlg.dismiss();
                            // The PIN is compared ignoring case. On a mismatch a toast is shown
                            // and nothing plays.
                            if (pin.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                playVideo(contentUri);
                            } else {
                                Toast.makeText(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void OnCancelClick(Dialog dlg, String pin) {
                            dlg.dismiss();
                        }
                    }).show();
                } else {
                    // The old player is released before the new stream starts. The PIN path above
                    // plays without releasing it first.
                    releaseMediaPlayer();
                    playVideo(contentUri);
                }
            }
        } catch (Exception e) {
            // Any failure while starting playback is dropped here; focus still returns to the
            // channel list.
            e.getMessage();
        }
        channel_list.requestFocus();
    }

}
