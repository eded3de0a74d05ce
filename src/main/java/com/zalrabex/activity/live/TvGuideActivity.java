/*
 * Shows a TV guide for one channel: a list of dates and, for the chosen date, a list of
 * programmes, with archived programmes playable in VideoPlayActivity. MyApp.stalker picks one of
 * two data paths. The Retrofit path fetches the whole listing once, derives sorted unique dates
 * from it and filters it per date on the main thread. The Stalker path runs FetchEpgRunnable on a
 * worker thread, which reads the week of days (addDayOfWeek appends them to dates), fetches
 * programme tables and posts the adapters back with runOnUiThread. Clicking an archived Stalker
 * programme starts AsyncTuneRunnable, which obtains a temporary stream URL, re-authenticating when
 * needed, before launching the player.
 */
package com.zalrabex.activity.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerConstants;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.adapter.EPGDateAdapter;
import com.zalrabex.adapter.EPGInfoAdapter;
import com.zalrabex.adapter.EPGInfoAdapterStalker;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.CatchupModel;
import com.zalrabex.models.EpgListing;
import com.zalrabex.models.LivefullEPG;
import com.zalrabex.network.LiveFullEPG;
import com.zalrabex.network.RetrofitClient;
import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the date and programme listener only for the Retrofit path; in the Stalker path,
 * FetchEpgRunnable registers itself as the listener instead.
 */
public class TvGuideActivity extends AppCompatActivity implements EPGDateAdapter.focuseListner, EPGInfoAdapter.onitemclicklistener{
    Context context;
    TextView channelName, descriptionTv;
    ImageView channelLogo, image_background;
    String streamname, streamid, streamicon, direct_source;
    /**
     * Shared by both paths: getFullEPGData fills it from listing start times, addDayOfWeek from
     * Stalker days, and the adapter built in onCreate holds this same list object.
     */
    List<String> dates = new ArrayList<>();
    List<String> startfinal = new ArrayList<>();
    /**
     * Full Retrofit listing for the channel; each date pick filters it again rather than
     * requesting more data.
     */
    List<EpgListing> epgListingsList = new ArrayList<>();
    /**
     * Programmes of the currently chosen date, rebuilt as a new list on every pick.
     */
    List<EpgListing> epgifolist;
    ProgressBar epgLoading;

    SharedPreferenceHelper sharedPreferenceHelper;
    EPGDateAdapter epgDateAdapter;
    RecyclerView days_epg_rv, epg_rv;
    EPGInfoAdapter epgInfoAdapter;

    private String TAG = "TvGuideActivity";

    /**
     * Stays null until FetchEpgRunnable has read the week once, and the week is requested only
     * while it is null.
     */
    Vector<CatchupModel> days;
    int todayDatePos = 0;
    String currentDay;
    /**
     * Replaced by a fresh list before each Stalker fetch, so the adapter built afterwards never
     * mixes programmes of two days.
     */
    List<CatchupModel.Program> programslist = new ArrayList<>();
    EPGInfoAdapterStalker epgInfoAdapterStalker;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_guide_phone);
        context = TvGuideActivity.this;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        channelName = findViewById(R.id.channelName);
        channelLogo = findViewById(R.id.channelLogo);
        days_epg_rv = findViewById(R.id.days_epg_rv);
        epg_rv = findViewById(R.id.epg_info_rv);
        epgLoading = findViewById(R.id.epgLoading);
        descriptionTv = findViewById(R.id.descriptionTv);
        image_background = findViewById(R.id.image_background);

        days_epg_rv.setLayoutManager(new LinearLayoutManager(this));
        epg_rv.setLayoutManager(new LinearLayoutManager(this));

        // Any exception while choosing or loading the theme image falls back to the plain
        // background drawable.
        try {
            if (Constants.Fix_background.equals("1")) {
                Picasso.get().load(R.drawable.overlay_live).placeholder(R.drawable.background).error(R.drawable.background).into(image_background);
            } else {
                Picasso.get().load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(image_background);
            }
        } catch (Exception e) {
            Picasso.get().load(R.drawable.background).into(image_background);
        }


        Intent intent = getIntent();
        streamname = intent.getStringExtra("streamname");
        streamicon = intent.getStringExtra("streamicon");
        streamid = intent.getStringExtra("streamid");
        direct_source = intent.getStringExtra("direct_source");


        // A null or empty icon shows the placeholder; a URL that fails to load shows the default
        // live icon.
        if (streamicon != null) {
            if (!streamicon.equals("")) {
                Picasso.get().load(streamicon).error(R.drawable.livedefault_icon).into(channelLogo);
            } else {
                Picasso.get().load(R.drawable.image_placeholder).into(channelLogo);
            }
        } else {
            Picasso.get().load(R.drawable.image_placeholder).into(channelLogo);
        }

        channelName.setText(streamname);

        // In the non-Stalker branch, streamid must be numeric, since Integer.valueOf throws
        // NumberFormatException on null or other text.
        if (MyApp.stalker.equals("1")) {
            // direct_source arrives as cmd, but run overwrites cmd with the f_mysql of the day
            // flagged as today when one exists.
            FetchEpgRunnable fetchEpgRunnable = new FetchEpgRunnable(this, direct_source, streamid, "0");
            new Thread(fetchEpgRunnable).start();
        } else {
            getFullEPGData(Integer.valueOf(streamid));
            // Retrofit delivers onResponse on the main thread, so it runs after onCreate returns
            // and finds this adapter already created.
            epgDateAdapter = new EPGDateAdapter(context, dates, this);

        }

    }


    /**
     * Requests "get_simple_data_table" for the given stream id with the Constants credentials and
     * fills the date and programme lists from the reply.
     */
    public void getFullEPGData(Integer integer) {
        LiveFullEPG livefullEPG = RetrofitClient.getClient().create(LiveFullEPG.class);
        Call<LivefullEPG> call = livefullEPG.getLivefullEpg(Constants.USER, Constants.PASSWORD, "get_simple_data_table", integer);
        call.enqueue(new Callback<LivefullEPG>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<LivefullEPG> call, Response<LivefullEPG> response) {
                // Only HTTP 200 counts as success; any other code toasts and hides the spinner,
                // while onFailure only logs.
                if (response.code() == 200) {
                    try {
                        // A null body throws here and lands in the catch below, which only logs.
                        epgListingsList = response.body().getEpgListings();
                        for (int i = 0; i < epgListingsList.size(); i++) {
                            // The date is taken as the text before the first space of each start
                            // value.
                            String[] startParts = epgListingsList.get(i).getStart().split(" ");
                            dates.add(startParts[0]);
                            Log.e(TAG, "onCreate: Date " + startParts[0]);
                        }
                        // Keep each day only once, in ascending order
                        Set<String> uniqueInput = new HashSet<String>(dates);
                        dates.clear();
                        dates.addAll(uniqueInput);
                        Collections.sort(dates);

                        // epgDateAdapter was built in onCreate around this same dates list.
                        // Clearing and refilling the list in place keeps the adapter pointing at
                        // the current dates.
                        days_epg_rv.setAdapter(epgDateAdapter);
                        days_epg_rv.requestFocus();

                        // An empty listing toasts and hides the spinner. dates is then empty, so
                        // the else branch never reads dates.get(0) on an empty list.
                        if (epgListingsList.isEmpty()) {
                            Toast.makeText(context, "No Epg Found..", Toast.LENGTH_SHORT).show();
                            epgLoading.setVisibility(View.GONE);
                        } else {
                            epgifolist = new ArrayList<>();
                            for (int i = 0; i < epgListingsList.size(); i++) {
                                // The earliest sorted date is shown first; contains matches the
                                // date as a substring of the start value.
                                if (epgListingsList.get(i).getStart().contains(dates.get(0))) {
                                    epgifolist.add(epgListingsList.get(i));
                                }
                            }

                            epgInfoAdapter = new EPGInfoAdapter(context, epgifolist, TvGuideActivity.this);
                            epg_rv.setAdapter(epgInfoAdapter);
                            epgLoading.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: " + e.getMessage());
                    }
                } else {
                    Toast.makeText(context, "Epg not found.", Toast.LENGTH_SHORT).show();
                    epgLoading.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<LivefullEPG> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onFocuse(String date) {

        if (MyApp.stalker.equals("1")) {
        }

    }

    /**
     * Reached only from the Retrofit date adapter, so in Stalker mode the guard also makes it a
     * no-op.
     */
    @Override
    public void onClick(String date) {
        if (!MyApp.stalker.equals("1")) {
            epgifolist = new ArrayList<>();
            for (int i = 0; i < epgListingsList.size(); i++) {
                // date is the date string clicked in the date list. It is matched as a
                // substring of each listing's start.
                if (epgListingsList.get(i).getStart().contains(date)) {
                    epgifolist.add(epgListingsList.get(i));
                }
            }

            Log.e(TAG, "onFocuse: infoadapter" + epgifolist.toString());

            epgInfoAdapter = new EPGInfoAdapter(context, epgifolist, this);
            epg_rv.setAdapter(epgInfoAdapter);
            epgLoading.setVisibility(View.GONE);
        }

    }

    @Override
    public void itemselected(String fulldescription) {
        descriptionTv.setText(fulldescription);
    }


    @Override
    public void infoitemclick(EpgListing model) {
        // Only listings whose archive flag is 1 can be played; all others are ignored.
        if (model.getHasArchive() == 1) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH-mm", new Locale("en"));
            if (!StalkerConstants.timezone.equals("")) {
                sdf.setTimeZone(TimeZone.getTimeZone(StalkerConstants.timezone));
            }
            // Timestamps are in seconds and Date needs milliseconds, hence the factor of 1000. The
            // date is formatted in StalkerConstants.timezone when one is set, else the device zone.
            String date = sdf.format(new Date(  Long.parseLong(model.getStartTimestamp())* 1000L));
            // Duration of the programme in minutes
            Long duration = (Long.parseLong(model.getStopTimestamp()) - Long.parseLong(model.getStartTimestamp())) / 60;

            // Values are appended as they stand, with no URL encoding.
            String movieurl = Constants.SERVER_URL + "/streaming/timeshift.php?username=" + Constants.USER + "&password=" + Constants.PASSWORD + "&stream=" + streamid + "&start=" + date + "&duration=" + duration;

            Log.e("tvguide1", date);
            Log.e("tvguide1", model.getStartTimestamp());

            Log.e("tvguide2", date);
            Log.e("tvguide2", String.valueOf(Long.parseLong(model.getStartTimestamp())+(8 * 60 * 60)));
            if (movieurl != null) {
                Intent intent = new Intent(TvGuideActivity.this, VideoPlayActivity.class);
                intent.putExtra("movie_pos", "");
                intent.putExtra("server_url", "");
                intent.putExtra("user", Constants.USER);
                intent.putExtra("password", Constants.PASSWORD);
                intent.putExtra("trailer", movieurl);
                intent.putExtra("is_episode", false);
                startActivity(intent);
            }


        }


    }

    /**
     * Returns true only when the connectivity service exists and reports an active, connected
     * network; false otherwise.
     */
    public static boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            if (netInfo != null) {
                return netInfo.isConnected();
            }
        }
        return false;
    }




    /**
     * activity must be a TvGuideActivity, or the cast throws ClassCastException. Each day object
     * also adds its f_mysql to the activity's dates list as a side effect.
     */
    public static List<CatchupModel> DayOfWeekFromJSON(JSONObject json, Object activity) throws JSONException {
        Log.e("TAG", "DayOfWeekFromJSON: JSON "+json.toString());
        List<CatchupModel> list = new ArrayList<CatchupModel>();

        TvGuideActivity guide = (TvGuideActivity) activity;
        JSONObject js = null;
        // A reply without a "js" array throws JSONException, and no day is added.
        JSONArray pr = json.getJSONArray("js");
        for (int i=0; i<pr.length(); i++) {
            js = pr.getJSONObject(i);
            guide.addDayOfWeek(js, list);
        }

        return list;
    }

    /**
     * getString and getInt throw JSONException on a missing key before anything is appended, so a
     * bad day leaves both lists unchanged.
     */
    public void addDayOfWeek(JSONObject json, List<CatchupModel> list) throws JSONException {
        CatchupModel day = new CatchupModel();

        day.f_human = json.getString("f_human");
        day.f_mysql = json.getString("f_mysql");
        day.today = json.getInt("today");

        // This append is what fills dates for the Stalker date list, in the order the days are
        // parsed.
        dates.add(day.f_mysql);
        list.add(day);
    }


/**
 * Inner class of the activity: it reads and replaces the activity's dates, days, programslist and
 * adapters directly, and serves as the Stalker date and programme listener.
 */
class FetchEpgRunnable implements Runnable, EPGDateAdapter.focuseListner, EPGInfoAdapterStalker.onitemclicklistener {
    TvGuideActivity context;
    String cmd;
    String ch;
    /**
     * Stays "0" when the constructor receives null.
     */
    String page = "0";


    public FetchEpgRunnable(TvGuideActivity context, String cmd, String ch, String page) {
        this.context = context;
        this.cmd = cmd;
        this.ch = ch;
        if (page != null) {
            this.page = page;
        }
    }

    /**
     * Runs on a worker thread, so every StalkerProtocol call here blocks that thread, not the UI.
     */
    public void run() {
        // Later runs skip the week request and reuse the dates already collected.
        if (days == null) {
            List<CatchupModel> weekFullEpg = StalkerProtocol.getEpgOfWeek(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), context);
            if (weekFullEpg != null) {
                days = new Vector();
                for (int i = 0; i < weekFullEpg.size(); i++) {
                    CatchupModel catchupModel = weekFullEpg.get(i);
                    // If several days are flagged as today, the last one wins.
                    if (catchupModel.today == 1) {
                        cmd = catchupModel.f_mysql;
                        currentDay = cmd;
                        todayDatePos = i;
                    }
                    days.add(catchupModel);
                }

                Log.e("TAG", "run: DayList = " + days.toString());
            }
        }

        Log.e("TAG", "run: Day_List = " + dates);

        // Only the last 12 days are offered (all of them when the portal gives fewer, none when
        // the week could not be read)
        List<String> shownDays = dates.subList(Math.max(0, dates.size() - 12), dates.size());

        String mac = StalkerThread.getMac();
        String host = StalkerThread.getHost();
        String auth = StalkerThread.getAuth();
        Log.e("TAG", "run: currentDay --  " + currentDay);

        // The getEpgTable requests run here, on the worker thread. Without days none is sent.
        programslist = new ArrayList<>();
        if (!shownDays.isEmpty()) {
            // The first request uses page 0 and its result is not kept; the loop below runs once,
            // with i = 1, and only that page fills programslist. Both use the oldest shown day,
            // shownDays.get(0).
            StalkerProtocol.getEpgTable(mac, host, auth, "" + streamid, shownDays.get(0), String.valueOf(0));

            for (int i = 1; i < 2; i++) {
                CatchupModel epgOfDay = StalkerProtocol.getEpgTable(mac, host, auth, "" + streamid, shownDays.get(0), String.valueOf(i));
                if (epgOfDay != null && epgOfDay.getPrograms() != null) {
                    for (int j = 0; j < epgOfDay.getPrograms().size(); j++) {
                        programslist.add(epgOfDay.getPrograms().get(j));
                    }
                }
            }
        }

        // The date list and the programme list are then built in one pass on the UI thread.
        runOnUiThread(() -> {
            // Inside this lambda, this is the FetchEpgRunnable, so date clicks go to its onClick
            // rather than the activity's.
            epgDateAdapter = new EPGDateAdapter(context, shownDays, this);
            days_epg_rv.setAdapter(epgDateAdapter);
            days_epg_rv.requestFocus();

            // Both branches set the same adapter; the empty case adds a toast so the list is
            // cleared visibly.
            if (programslist.isEmpty()) {
                epgInfoAdapterStalker = new EPGInfoAdapterStalker(context, programslist, this);
                epg_rv.setAdapter(epgInfoAdapterStalker);
                Toast.makeText(context, "No Program available.", Toast.LENGTH_SHORT).show();
                epgLoading.setVisibility(View.GONE);
            } else {
                epgInfoAdapterStalker = new EPGInfoAdapterStalker(context, programslist, this);
                epg_rv.setAdapter(epgInfoAdapterStalker);
                epgLoading.setVisibility(View.GONE);
            }


        });


    }

    @Override
    public void onFocuse(String date) {

    }

    @Override
    public void onClick(String cmd) {
        epgLoading.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                onclickfunstalker(cmd);
            }
        }.start();
    }

    public void onclickfunstalker(String cmd) {
        String mac = StalkerThread.getMac();
        String host = StalkerThread.getHost();
        String auth = StalkerThread.getAuth();


        Log.e("TAG", "run: CMD "+ cmd );
        // As in run, page 0 is requested and discarded, and the programmes come from page 1 only.
        StalkerProtocol.getEpgTable(mac, host, auth, "" + streamid, cmd, String.valueOf(0));

        programslist = new ArrayList<>();
        try {
            for (int i = 1; i < 2; i++) {
                CatchupModel epgOfDay = StalkerProtocol.getEpgTable(mac, host, auth, "" + streamid, cmd, String.valueOf(i));
                if (epgOfDay != null && epgOfDay.getPrograms() != null) {
                    for (int j = 0; j < epgOfDay.getPrograms().size(); j++) {
                        programslist.add(epgOfDay.getPrograms().get(j));
                    }
                }
            }

            Log.e(TAG, "onFocuse: List_Programs " + programslist.toString());

            // Adapters must be swapped on the UI thread; an exception while fetching is only
            // logged, and the spinner then stays visible.
            runOnUiThread(() -> {
                if (programslist.isEmpty()) {
                    Toast.makeText(context, "No Program available.", Toast.LENGTH_SHORT).show();
                    epgInfoAdapterStalker = new EPGInfoAdapterStalker(context, programslist, this);
                    epg_rv.setAdapter(epgInfoAdapterStalker);
                    epgLoading.setVisibility(View.GONE);
                } else {
                    epgInfoAdapterStalker = new EPGInfoAdapterStalker(context, programslist, this);
                    epg_rv.setAdapter(epgInfoAdapterStalker);
                    epgLoading.setVisibility(View.GONE);

                }


            });

        } catch (Exception e) {
            Log.e(TAG, "onClick: " + e.getMessage());
        }
    }

    @Override
    public void itemselectedstalker(String fulldescription) {
        descriptionTv.setText(fulldescription);
    }

    @Override
    public void infoitemclickstalker(CatchupModel.Program model) {
        Log.e(TAG, "infoitemclickstalker: " + model.toString());
        if (model != null) {
            // Only archived programmes start tuning, with an empty logo; other clicks do nothing.
            if (model.mark_archive == 1) {
                AsyncTuneRunnable asyncTuneRunnable = new AsyncTuneRunnable(TvGuideActivity.this, model.cmd, model.descr, "", model.name);
                new Thread(asyncTuneRunnable).start();
            }

        }


    }

}

    /**
     * Resolves a playable URL for one archived programme on its own thread and opens the player
     * unless Cancel was called.
     */
    class AsyncTuneRunnable implements Runnable {
        TvGuideActivity context;
        String cmd;
        String description;
        String logo;
        String name;
        String streamUrl;
        /**
         * Set only by Cancel; it is checked between attempts and before the player is launched.
         */
        boolean canceled;

        public AsyncTuneRunnable(TvGuideActivity context, String cmd, String description, String logo, String name) {
            this.context = context;
            this.cmd = cmd;
            this.description = description;
            this.logo = logo;
            this.name = name;
        }

        public void Cancel() {
            canceled = true;

        }

        public void run() {
            streamUrl = "";
            boolean isTimeout = false;
            int counter = 0;


            do {
                // Re-authenticate when there is no token yet or the last request was rejected
                if (isTimeout || StalkerThread.getAuth() == null) {
                    String token = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(token);

                    // A profile status of 0 goes straight to createTmpUrl. A status of 2 with
                    // stored credentials triggers doAuth and a second getProfiles. Any other
                    // status or a failed doAuth breaks out with streamUrl still empty.
                    int prostatus = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), token, context);
                    if (prostatus == 2 && StalkerThread.getActiveServer().isCredentialUsed()) {
                        if (StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), token, StalkerThread.getActiveServer().getUsername(), StalkerThread.getActiveServer().getPassword()) == true) {
                            prostatus = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), token, context);
                            if (prostatus == 0) {
                                streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(),
                                        "tv_archive", cmd, "", "", "0", "0");
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    } else if (prostatus == 0) {
                        streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(),
                                "tv_archive", cmd, "", "", "0", "0");
                    } else {
                        break;
                    }

                } else {
                    streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), "tv_archive", cmd, "", "", "0", "0");
                }
                // A 403 response is retried once with a fresh token
                if (StalkerProtocol.getLastError() == HttpURLConnection.HTTP_FORBIDDEN) {
                    // With two rejections in a row, the first sets counter to 1 and retries with a
                    // new token, and the second sets it to 2 and ends the loop.
                    counter++;
                    if (counter < 2) {
                        isTimeout = true;
                    } else {
                        isTimeout = false;
                    }
                } else {
                    isTimeout = false;
                }

            } while (isTimeout == true && canceled == false);

            // After Cancel no player is started; otherwise the check and the launch run on the UI
            // thread.
            if (canceled == false) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty URL, left by a failed login or an early break, starts nothing.
                        if (streamUrl != null && streamUrl.isEmpty() == false) {
                            Intent intent = new Intent(TvGuideActivity.this, VideoPlayActivity.class);
                            intent.putExtra("movie_pos", "");
                            intent.putExtra("server_url", "");
                            // User and password are left empty here because the stream URL came
                            // from the portal.
                            intent.putExtra("user", "");
                            intent.putExtra("password", "");
                            intent.putExtra("trailer", streamUrl);
                            intent.putExtra("is_episode", false);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }


}
