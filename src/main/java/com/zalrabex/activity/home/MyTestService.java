/*
 * Fetches EPG data for a slice of the channel ids held in MyApp, merges the reply into the EPG
 * stored in shared preferences, and attaches the parsed events to matching channels in
 * MyApp.epgChannels. Starting the service runs callAllEpg, which sends the request and registers
 * this service as the result listener. onGetEpgResultsData then saves the merged data and hands it
 * to InsertEpgToChannels. The result handler, the empty-id case and each caught failure all end in
 * rebuildEpgDatas, which rebuilds MyApp.epgDatas from MyApp.fullModels and stops the service.
 */
package com.zalrabex.activity.home;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.epg.misc.EPGDataImpl;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;
import com.zalrabex.models.FullModel;
import com.zalrabex.net.GetEpgData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTestService extends Service implements GetEpgData.OnGetEpgResultsListener {
    /**
     * Created in callAllEpg only when the id list is non-empty; onGetEpgResultsData relies on it
     * already being set.
     */
    SharedPreferenceHelper sharedPreferenceHelper;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    ResultReceiver rec;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        callAllEpg();
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void callAllEpg() {
        try {
            JSONArray jsonArray = MyApp.epg_id_obj.getJSONArray("channel_ids");
            if (jsonArray.length() != 0) {
                sharedPreferenceHelper = new SharedPreferenceHelper(this);
                Map<String, JSONArray> channelIds = new HashMap<String, JSONArray>();
                // MyApp.count picks which part of the id array is requested; for any count other
                // than 3, 8 or 12 the map stays empty, so the request object has no channel_ids
                // key.
                if (MyApp.count == 3) {
                    channelIds.put("channel_ids", Constants.getFirstHalf(jsonArray));

                } else if (MyApp.count == 8) {
                    channelIds.put("channel_ids", Constants.getThirdQuarter(jsonArray));
                } else if (MyApp.count == 12) {
                    channelIds.put("channel_ids", Constants.getFourthQuarter(jsonArray));
                }

                GetEpgData getEpgData = new GetEpgData(getApplicationContext());
                getEpgData.getEpgData(new JSONObject(channelIds));
                getEpgData.setOnGetEpgResultsListener(this);

            } else {
                // With no ids to fetch, the existing channels are turned into EPG data at once and
                // the service stops.
                rebuildEpgDatas();
            }
        } catch (Exception e) {
            rebuildEpgDatas();
        }

    }

    @Override
    public void onGetEpgResultsData(JSONObject jsonObject) {
        JSONObject jsonObject_old = sharedPreferenceHelper.getSharedPreferenceEPG();
        if (jsonObject != null && !jsonObject.toString().isEmpty()) {
            jsonObject_old = Constants.getMergedObject(jsonObject_old, jsonObject);

        }
        try {
            sharedPreferenceHelper.setSharedPreferenceEPG(jsonObject_old);
            InsertEpgToChannels(jsonObject_old);
            // The fetch date is recorded only after the data has been stored and applied.
            sharedPreferenceHelper.setSharedPreferenceLastXmlDate(simpleDateFormat.format(new Date()));


        } catch (Exception e) {
            e.printStackTrace();
            rebuildEpgDatas();
        }
    }

    /**
     * Keys of the object are channel ids, each mapping to an array of events that need channel_id,
     * start and stop; the events for one key are chained through previous and next links.
     */
    private void InsertEpgToChannels(JSONObject jsonObject) {
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                List<EPGEvent> epgEvents = new ArrayList<>();
                try {
                    JSONArray events = jsonObject.getJSONArray(key);

                    EPGEvent first = null;
                    EPGEvent last = null;
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject obj = events.getJSONObject(i);
                        EPGEvent epgEvent = new EPGEvent();
                        epgEvent.setChannel_id(obj.getString("channel_id"));
                        epgEvent.setT_time(obj.getString("start"));
                        epgEvent.setT_time_to(obj.getString("stop"));
                        // An event without a title or description keeps them empty.
                        epgEvent.setTitle(obj.optString("title"));
                        epgEvent.setDescription(obj.optString("desc"));

                        if (first == null)
                            first = epgEvent;

                        // For events A, B, C this links A to B and B to C; the ring step below
                        // then sets A's previous to C and C's next to A. A single event ends up
                        // linked to itself both ways.
                        if (last != null) {
                            epgEvent.setPreviousEvent(last);
                            last.setNextEvent(epgEvent);
                        }

                        epgEvents.add(epgEvent);
                        last = epgEvent;
                    }
                    // Close the ring: the last event links back to the first
                    if (first != null) {
                        first.setPreviousEvent(last);
                        last.setNextEvent(first);
                    }

                } catch (Exception e) {
                }
                List<EPGChannel> epgChannels = findChannelByid(key);

                for (EPGChannel epgChannel : epgChannels) {
                    // Every matching channel receives the same list instance.
                    epgChannel.setEvents(epgEvents);
                }
            }
        } catch (Exception e) {

        }
        // Runs even when iterating the keys failed, so the service stops after every insertion.
        rebuildEpgDatas();
    }

    private List<EPGChannel> findChannelByid(String id) {
        List<EPGChannel> epgChannels = new ArrayList<>();
        for (EPGChannel epgChannel : MyApp.epgChannels) {
            // Ids match regardless of case, and every matching entry in MyApp.epgChannels is
            // returned, so duplicates all receive the events.
            if (epgChannel.getId().equalsIgnoreCase(id)) {
                epgChannels.add(epgChannel);
            }
        }
        return epgChannels;
    }

    private void rebuildEpgDatas() {
        // A new list replaces the old one instead of clearing it, holding one EPGDataImpl per
        // FullModel, in the same order.
        MyApp.epgDatas = new ArrayList<>();
        for (int i = 0; i < MyApp.fullModels.size(); i++) {
            FullModel model = MyApp.fullModels.get(i);
            EPGDataImpl epgData = new EPGDataImpl(model.getCategory_id(), model.getChannels());
            MyApp.epgDatas.add(epgData);
        }

        stopSelf();
    }
}
