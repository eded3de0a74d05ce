package com.zalrabex.activity.live;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerConstants;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.adapter.MainListAdapter;
import com.zalrabex.adapter.SubAudioAdapter;
import com.zalrabex.adapter.SubTitlesAdapter;
import com.zalrabex.apps.LoadingEpg;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.CatchupModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.WordModels;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//current class use for Live Stream
public class LiveActivity extends LoadingEpg implements View.OnClickListener, AdapterView.OnItemClickListener, SurfaceHolder.Callback, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {

    public static ListView channel_list;
    LinearLayout subtitles_lyt;
    EPGChannel showmodel, sel_model;
    int channel_pos = 0, preview_pos = -1, move_pos = 0;
    int category_pos;
    String play;
    String mStream_id;
    String key = "";
    String replaceurl = null;
    Context context = null;
    Runnable mTicker, moveTicker, playTicker;
    int moveTime;
    Handler moveHandler = new Handler();
    Handler removeHandler = new Handler();
    Handler playHandler = new Handler();
    public boolean is_full = false;
    public boolean is_catch = false;
    WordModels wordModels;
    TextView sortgroups, txt_channel_name;
    TextView firstTitle, firstTime;
    TextView secondTitle, secondTime;
    TextView thirdTitle, thirdTime;
    TextView fourthTitle, fourthTime;
    TextView firstTitle_info, firstTime_info;
    TextView secondTitle_info, secondTime_info;
    TextView thirdTitle_info, thirdTime_info;
    TextView fourthTitle_info, fourthTime_info;
    List<EPGChannel> channels = new ArrayList<>();
    String currentDay;
    Vector<CatchupModel> days;
    int todayDatePos = 0;
    SubTitlesAdapter subTitlesAdapter;
    TextView num_txt, text_title;
    public SeekBar seekbar_brightness;
    public TextView txt_percentage;

    boolean subtitle = true;
    public boolean movegroups = false;
    boolean movedownitem = false;
    ListView sublist;
    double op = 0;
    MainListAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;

    public View include_br;
    int pageCount = 2;
    public ArrayList<String> audiotrack_lang = new ArrayList<>();
    public ArrayList<String> audioList = new ArrayList<>();
    public ArrayList<String> subtitles_lang = new ArrayList<>();
    public ArrayList<String> subtitlesList = new ArrayList<>();
    SubAudioAdapter subadapter;

    int urlRetry = 1;

  /**
   * Steps the channel cursor by no positions and wraps at both ends. Going forward, a move that
   * would land on the last index or beyond resets to 0, so with 10 channels at position 7, no = 2
   * gives 0, not 9. Going back, a move that would land on 0 or below jumps to the last index, so
   * position 0 itself is only reached by wrapping forward.
   */
  private void jumpChannel(int no) {

        if (no > 0) {

            if ((channel_pos + no < channels.size() - 1)) {
                channel_pos += no;
            } else {
                channel_pos = 0;
            }
        } else {

            if (channel_pos + no > 0) {
                channel_pos += no;
            } else {
                channel_pos = channels.size() - 1;
            }
        }

        // Focus and selection are given to the list before the EPG is shown so that the
        // highlighted row and the EPG panel describe the same channel.
        channel_list.setItemsCanFocus(true);
        channel_list.requestFocus();
        channel_list.setSelection(channel_pos);
        channel_list.smoothScrollToPosition(channel_pos);
        channel_list.setItemChecked(channel_pos, true);
        showEpg(channels.get(channel_pos));

    }

    private void moveNextTicker() {
        moveTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        moveHandler.postAtTime(moveTicker, next);
    }

    /**
     * Digit entry timer: moveTime starts at 2 and the ticker runs at once, so the first call only
     * counts down, and about one second later the typed number is acted on.
     */
    private void moveTimer() {
        moveTime = 2;
        moveTicker = () -> {
            if (moveTime == 1) {
                // move_pos is the typed channel number counted from 1, so channel index move_pos -
                // 1 is chosen. The loop only checks that move_pos is below channels.size(), so
                // typing the last channel's number, or 0, never selects anything.
                for (int i = 0; i < channels.size(); i++) {
                    if (i == move_pos) {
                        sel_model = channels.get(move_pos - 1);
                        channel_pos = move_pos - 1;
                        sharedPreferenceHelper.setSharedPreferenceChannelPos(channel_pos);
                        break;
                    }
                }

                // sel_model is only cleared elsewhere, if at all; when no number has matched yet,
                // the entry is dropped and a message is shown instead of tuning.
                if (sel_model == null) {
                    key = "";
                    num_txt.setText("");
                    num_txt.setVisibility(View.GONE);
                    Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                    return;
                }
                key = "";
                num_txt.setText("");
                num_txt.setVisibility(View.GONE);
                mStream_id = sel_model.getStream_id();
                preview_pos = channel_pos;
                channel_list.requestFocus();
                channel_list.setItemChecked(channel_pos, true);
                channel_list.setSelection(channel_pos);
                adapter.selectItem(channel_pos);
                showEpg(channels.get(channel_pos));
                // The old player is released and any pending delayed play is cancelled before
                // PlayTimer starts a new one, so two streams never start for one key entry.
                releaseMediaPlayer();
                playHandler.removeCallbacks(playTicker);
                PlayTimer();
                removeHandler.removeCallbacks(mTicker);
                // In full screen the info overlay is shown and its hide timer restarted, since the
                // channel list is not visible there.
                if (is_full) {
                    showInfoDlg();
                    listTimer();
                }
            } else {
                moveNextTicker();
            }
        };
        moveTicker.run();
    }

    /**
     * Channel-up in full screen, ignored while catch-up is playing. It does not start playback
     * itself; only the list, the EPG and the info overlay are updated.
     */
    private void nextChannel() {
        if (is_full && !is_catch) {
            if (MyApp.stalker.equals("1")) {
                // Stalker lists are loaded in pages. When the preview reaches exactly ten rows
                // before the end and not all pages are loaded, two more pages are fetched
                // synchronously on this thread and appended. The test is ==, so skipping over that
                // row does not trigger a load.
                if (preview_pos == channels.size() - 10 && !MyApp.all_load_success) {

                    for (int i = 0; i < 2; i++) {
                        pageCount++;
                        // category_pos counts from 1 here, so the filter list index is
                        // category_pos - 1; a category_pos of 0 would throw.
                        List<EPGChannel> streams = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), pageCount, pageCount + 1, context);
                        if (!streams.isEmpty()) {
                            channels.addAll(streams);
                        }
                    }

                }
                adapter.notifyDataSetChanged();
            }

            // The preview stops at the last channel rather than wrapping.
            if (preview_pos < channels.size() - 1) {
                preview_pos++;
            }
            channel_pos = preview_pos;
            channel_list.requestFocus();
            channel_list.setItemChecked(preview_pos, true);
            channel_list.setSelection(preview_pos);
            adapter.selectItem(preview_pos);
            playHandler.removeCallbacks(playTicker);
            showEpg(channels.get(preview_pos));
            removeHandler.removeCallbacks(mTicker);
            showInfoDlg();
            listTimer();
        }
    }

    /**
     * Channel-down in full screen, ignored during catch-up. The preview stops at 0 rather than
     * wrapping.
     */
    private void previousChannel() {
        if (is_full && !is_catch) {
            releaseMediaPlayer();
            if (preview_pos > 0) {
                preview_pos--;
            }
            channel_pos = preview_pos;
            channel_list.requestFocus();
            channel_list.setItemChecked(preview_pos, true);
            channel_list.setSelection(preview_pos);
            adapter.selectItem(preview_pos);
            releaseMediaPlayer();
            playHandler.removeCallbacks(playTicker);
            showEpg(channels.get(preview_pos));
            removeHandler.removeCallbacks(mTicker);
            showInfoDlg();
            listTimer();
        }
    }

    private void showAudioTracksList() {
        if (MyApp.exoplayer_on) {
            subtitle = false;
            text_title.setText(R.string.audio_track);
            subtitles_lyt.setVisibility(View.VISIBLE);
            subadapter = new SubAudioAdapter(context, audioList, audiotrack_lang);
            sublist.setAdapter(subadapter);
            // The last chosen audio track index is kept under its own preference file, keyed by
            // the audio_track string, and the list opens on that row. The default is 0.
            final SharedPreferences preferences2 = getSharedPreferences("PREF_AUDIO_TRACK", MODE_PRIVATE);
            int pos = preferences2.getInt(getString(R.string.audio_track), 0);
            Log.e("TAG", "showSubTracksList: pos select = " + pos);
            sublist.requestFocus();
            sublist.setSelection(pos);
        }
    }

    private void showSubTracksList() {

        if (MyApp.exoplayer_on) {
            subtitle = true;
            text_title.setText(R.string.subtitle);
            subtitles_lyt.setVisibility(View.VISIBLE);
            subTitlesAdapter = new SubTitlesAdapter(context, subtitlesList, subtitles_lang);
            sublist.setAdapter(subTitlesAdapter);
            // Subtitles use a separate preference file from audio, so the two choices are saved
            // apart.
            final SharedPreferences preferences = getSharedPreferences("PREF_SUB_TRACK", MODE_PRIVATE);
            int pos = preferences.getInt(getString(R.string.subtitle), 0);
            Log.e("TAG", "showSubTracksList: pos select = " + pos);
            sublist.requestFocus();
            sublist.setSelection(pos);
        }
    }

    /**
     * Runs on the UI thread with the URL built in AsyncTuneRunnable. An empty URL means the server
     * gave none, so the second space-separated token of the direct source is played instead; a
     * source without a space would throw here.
     */
    public void asyncTune(EPGChannel ch, String play_url) {
        Log.e("TAG", "asyncTune: play_url = " + play_url);
        if (play_url.isEmpty()) {
            replaceurl = showmodel.getDirect_source().split(" ")[1];
            releaseMediaPlayer();
            playVideo(replaceurl);
        } else {
            releaseMediaPlayer();
            play = play_url;
            playVideo(play);
            try {
                // The play log is sent in the background, and onPostExecute calls playVideo(play)
                // a second time once it finishes.
                new setLogPlayTask().execute(Long.valueOf(ch.getStream_id()), Long.valueOf(StalkerConstants.tvplay_linkid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void addDayOfWeek(JSONObject jsonObject, List<CatchupModel> arlData) throws JSONException {
        CatchupModel model = new CatchupModel();
        model.f_human = (jsonObject.getString("f_human"));
        model.f_mysql = (jsonObject.getString("f_mysql"));
        model.today = (jsonObject.getInt("today"));
        arlData.add(model);
    }

    /**
     * Parses the week list of the catch-up days from the "js" array, one CatchupModel per entry.
     * activity must be a LiveActivity or the cast throws.
     */
    public static List<CatchupModel> DayOfWeekFromJSON(JSONObject jsonObject, Object activity) throws JSONException {
        Log.e("TAG", "DayOfWeekFromJSON: JSON " + jsonObject.toString());
        List<CatchupModel> arlData = new ArrayList<>();
        LiveActivity mActivite = (LiveActivity) activity;
        JSONArray js = jsonObject.getJSONArray("js");
        for (int j = 0; j < js.length(); j++) {
            mActivite.addDayOfWeek(js.getJSONObject(j), arlData);
        }
        return arlData;
    }

    /**
     * Fetches the short EPG off the UI thread and passes the result back to the UI thread for
     * display. Any failure is only logged.
     */
    class FetchShortEpgRunnable implements Runnable {

        LiveActivity context;
        CatchupModel epg;
        String cmd;
        EPGChannel ch;

        public FetchShortEpgRunnable(LiveActivity activity, String url, EPGChannel mChannel) {
            context = activity;
            cmd = url;
            ch = mChannel;
        }

        @Override
        public void run() {
            try {
                epg = StalkerProtocol.getShortEpg(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd);
                if (epg != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            printEpgDataStalker(epg.getPrograms(), ch.getName());
                        }
                    });
                } else {
                    // views may only be touched on the UI thread
                    context.runOnUiThread(() -> firstTitle_info.setText("No Epg Data Found."));
                }
            } catch (Exception e) {
                Log.e("TAG", "run: #### FetchShortEpgRunnable #### " + e.getMessage());
            }
        }
    }

    /**
     * Fills up to four programme rows, in both the list panel and the info overlay. Rows beyond
     * the data keep their old text unless the list is empty, in which case all rows are cleared.
     */
    private void printEpgDataStalker(Vector<CatchupModel.Program> epgData, String name) {
        try {
            Log.e("TAG", "run: #### Short_epg ### " + epgData.toString());
            txt_channel_name.setText(name);
            if (epgData.size() > 0) {
                firstTime.setText(epgData.get(0).t_time + " ~ " + epgData.get(0).t_time_to);
                firstTime_info.setText(epgData.get(0).t_time + " ~ " + epgData.get(0).t_time_to);
                firstTitle.setText(epgData.get(0).name);
                firstTitle_info.setText(epgData.get(0).name);

                if (epgData.size() > 1) {
                    secondTime.setText(epgData.get(1).t_time + " ~ " + epgData.get(1).t_time_to);
                    secondTime_info.setText(epgData.get(1).t_time + " ~ " + epgData.get(1).t_time_to);
                    secondTitle.setText(epgData.get(1).name);
                    secondTitle_info.setText(epgData.get(1).name);
                }

                if (epgData.size() > 2) {
                    thirdTime.setText(epgData.get(2).t_time + " ~ " + epgData.get(2).t_time_to);
                    thirdTime_info.setText(epgData.get(2).t_time + " ~ " + epgData.get(2).t_time_to);
                    thirdTitle.setText(epgData.get(2).name);
                    thirdTitle_info.setText(epgData.get(2).name);
                }

                if (epgData.size() > 3) {
                    fourthTime.setText(epgData.get(3).t_time + " ~ " + epgData.get(3).t_time_to);
                    fourthTime_info.setText(epgData.get(3).t_time + " ~ " + epgData.get(3).t_time_to);
                    fourthTitle.setText(epgData.get(3).name);
                    fourthTitle_info.setText(epgData.get(3).name);
                }
            } else {
                firstTime.setText("");
                firstTime_info.setText("");
                firstTitle_info.setText("");
                firstTitle.setText("");

                secondTime.setText("");
                secondTime_info.setText("");
                secondTitle.setText("");
                secondTitle_info.setText("");

                thirdTime.setText("");
                thirdTime_info.setText("");
                thirdTitle.setText("");
                thirdTitle_info.setText("");

                fourthTime.setText("");
                fourthTime_info.setText("");
                fourthTitle.setText("");
                fourthTitle_info.setText("");

            }

        } catch (Exception e) {
            Log.e("TAG", "run: #### FetchShortEpgRunnable #### " + e.getMessage());
        }
    }

    /**
     * op is read from the stored brightness string, and an empty value means 0. The progress value
     * has no such check, so an empty or non-numeric progress string throws.
     */
    public void showBrightnessDlg() {
        if (sharedPreferenceHelper.getBrightness().isEmpty()) {
            op = 0;
        } else {
            op = Integer.parseInt(sharedPreferenceHelper.getBrightness());
        }
        seekbar_brightness.setProgress(Integer.parseInt(sharedPreferenceHelper.getBrightness_progress()));
        txt_percentage.setText(sharedPreferenceHelper.getBrightness_progress() + "%");
        include_br.setVisibility(View.VISIBLE);
        seekbar_brightness.requestFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Reports the tuned channel to the Stalker server. Failures are swallowed so playback still
     * proceeds.
     */
    public class setLogPlayTask extends AsyncTask<Long, String, String> {

        @Override
        public String doInBackground(Long... ls) {


            try {

                StalkerProtocol.setTvPlayLog(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), ls[0].intValue(), ls[1].intValue());

            } catch (
                    Exception e) {
                e.printStackTrace();
            }


            return "";
        }


        @Override
        protected void onPostExecute(String str) {

            super.onPostExecute(str);
            try {
                playVideo(play);
            } catch (Exception e2) {
                Log.e("Player Exception", "onItemclick: " + e2.getMessage());
            }

        }
    }

    /**
     * Key handler for reordering rows while movegroups and movedownitem are on; each swap is saved
     * through EditServiceOption with the row's new index. On ACTION_DOWN the event is consumed so
     * the list's own focus move does not also run.
     */
    class lvKeyClick implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                default:
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (movegroups) {
                        if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                            if (movedownitem && event.getAction() == KeyEvent.ACTION_DOWN) {
                                ListView listView = (ListView) v;
                                if (listView.getSelectedView() != null) {
                                    int current_pos = listView.getSelectedItemPosition();
                                    if (current_pos > 0) {
                                        Collections.swap(channels, current_pos, current_pos - 1);
                                        EditServiceOption(current_pos - 1);
                                    }
                                }
                                return true;
                            }
                        } else {
                            if (movedownitem && event.getAction() == KeyEvent.ACTION_DOWN) {
                                ListView listView = (ListView) v;
                                if (listView.getSelectedView() != null) {

                                    int current_pos = listView.getSelectedItemPosition();
                                    // The first four category rows are never moved up, so rows 0
                                    // to 3 keep their places; row 3 can still be swapped with row
                                    // 4 from below.
                                    if (current_pos > 3) {
                                        Collections.swap(MyApp.live_categories_filter, current_pos, current_pos - 1);
                                        EditServiceOption(current_pos - 1);
                                    }
                                }
                                return true;
                            }
                        }
                    }
                    // an unhandled up key falls through to the down handling
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (movegroups) {
                        if (sortgroups.getText().equals(wordModels.getSort_Favourite_Channel())) {
                            if (movedownitem && event.getAction() == KeyEvent.ACTION_DOWN) {
                                int count = 0;
                                for (EPGChannel channel : channels) {
                                    count++;
                                }
                                ListView listView = (ListView) v;
                                if (listView.getSelectedView() != null) {
                                    int current_pos = listView.getSelectedItemPosition();
                                    if (current_pos < listView.getCount()) {
                                        // count equals the list size; a swap is only done when a
                                        // row exists below, so the last row stays in place.
                                        if (count > current_pos + 1) {
                                            Collections.swap(channels, current_pos, current_pos + 1);
                                            EditServiceOption(current_pos + 1);
                                        }
                                    }
                                }
                                return true;
                            }
                        } else {
                            if (movedownitem && event.getAction() == KeyEvent.ACTION_DOWN) {

                                int count = 0;
                                for (CategoryModel categoryModel : MyApp.live_categories_filter) {
                                    count++;
                                }
                                ListView listView = (ListView) v;
                                if (listView.getSelectedView() != null) {
                                    int current_pos = listView.getSelectedItemPosition();
                                    if (current_pos < listView.getCount()) {
                                        if (count > current_pos + 1) {
                                            Collections.swap(MyApp.live_categories_filter, current_pos, current_pos + 1);
                                            EditServiceOption(current_pos + 1);
                                        }
                                    }
                                }
                                return true;
                            }
                        }
                    }

                    break;
            }
            return false;
        }
    }

    /**
     * Builds a temporary stream URL off the UI thread. Up to three tries are made while the result
     * is empty, and if the server answered 403 the whole attempt is repeated once more. The
     * result, which may still be empty, goes to asyncTune on the UI thread.
     */
    class AsyncTuneRunnable implements Runnable {

        String streamUrl;
        LiveActivity context;
        String cmd;
        EPGChannel ch;

        public AsyncTuneRunnable(LiveActivity activity, String url, EPGChannel mChannel) {
            context = activity;
            cmd = url;
            ch = mChannel;
        }

        @Override
        public void run() {
            streamUrl = "";
            int times = 0;
            do {
                boolean again = false;
                streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd, ch.getStream_id());
                Log.e("TAG", "run: #### StreamURL ####" + streamUrl);

                // urlRetry is an activity field, so it is reset on every attempt; the loop breaks
                // once it exceeds 1, giving at most two extra calls.
                urlRetry = 1;
                while (streamUrl.isEmpty()) {
                    streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd, ch.getStream_id());
                    if (urlRetry > 1) {
                        break;
                    }
                    urlRetry++;
                }

                if (StalkerProtocol.getLastError() == 403) {
                    if (times < 1) {
                        times = times + 1;
                        again = true;
                    }
                }

                if (!again) {
                    break;
                }

            } while (true);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.asyncTune(ch, streamUrl);
                }
            });
        }
    }

    /**
     * Loads the catch-up day list once, then requests the EPG table for the channel and day. The
     * page defaults to "0" when none is given.
     */
    class FetchEpgRunnable implements Runnable {

        LiveActivity context;
        String cmd, page;
        EPGChannel ch;

        public FetchEpgRunnable(LiveActivity activity, String url, EPGChannel mChannel, String mpage) {
            page = "0";
            context = activity;
            cmd = url;
            ch = mChannel;
            if (mpage != null) {
                page = mpage;
            }
        }

        @Override
        public void run() {

            // days is loaded only on first use. The entry with today == 1 replaces cmd with its
            // date, so the table is fetched for today and its position is recorded.
            if (days == null) {
                List<CatchupModel> liveEpgDays = StalkerProtocol.getEpgOfWeek(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), context);
                Log.e("TAG", "run: epgofweek--" + liveEpgDays.toString());
                if (liveEpgDays != null) {
                    days = new Vector<>();
                    for (int i = 0; i < liveEpgDays.size(); i++) {
                        CatchupModel mdays = liveEpgDays.get(i);
                        if (mdays.today == 1) {
                            cmd = mdays.f_mysql;
                            currentDay = cmd;
                            todayDatePos = i;
                        }
                        days.add(mdays);
                    }
                    Log.e("TAG", "run: DayList = " + days.toString());
                }

            }

            Log.e("TAG", "run: CMD " + cmd);
            Log.e("TAG", "run: Epg_table = " + StalkerProtocol.getEpgTable(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), ch.getStream_id() + "", cmd, page).toString());

        }
    }
}
