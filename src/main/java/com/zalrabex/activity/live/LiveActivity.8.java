package com.zalrabex.activity.live;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.LoadingEpg;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.WordModels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends LoadingEpg implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        SurfaceHolder.Callback,
        AdapterView.OnItemSelectedListener ,
        View.OnFocusChangeListener  {

    Context context = null;

    private CategoryModel categoryModel;

    public List<FullModel> full_datas = new ArrayList<>();

    List<EPGChannel> channels = new ArrayList<>();
    int channel_pos = 0;
    int pageCount =2;

    SharedPreferenceHelper sharedPreferenceHelper;

    boolean load_cate_data = false;

    WordModels wordModels;

    public boolean load_recentview = false;

    int fav_control_pos;

    int category_pos;

    List<EPGEvent> epgModelList;

    /**
     * Fetches EPG listings from the URL in strings[0] off the UI thread; returns the raw body, or
     * null when the request fails with an IOException.
     */
    class liveEpgAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(strings[0]).build();
            try {
                Response response = client.newCall(request).execute();
                String server_response = response.body().string();
                return server_response;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Null means the request failed; a body containing "null_error_response" is treated as
            // having no listings, so epgModelList keeps its previous value.
            if (s != null && !s.contains("null_error_response")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("epg_listings");
                     // A fresh list replaces any earlier one, so each successful response fully
                     // replaces the shown listings.
                     epgModelList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        EPGEvent epgModel = new EPGEvent();
                        epgModel.setId(jsonObject1.getString("id")) ;
                        epgModel.setEpg_id(jsonObject1.getString("epg_id")) ;
                        // Title and description arrive Base64-encoded and are decoded into Strings
                        // with the platform default charset.
                        epgModel.setTitle(new String(Base64.decode(jsonObject1.getString("title"), Base64.DEFAULT))) ;
                        epgModel.setT_time(jsonObject1.getString("start")) ;
                        epgModel.setT_time_to(jsonObject1.getString("end")) ;
                        epgModel.setDec(new String(Base64.decode(jsonObject1.getString("description"), Base64.DEFAULT))) ;
                        epgModel.setChannel_id(jsonObject1.getString("channel_id")) ;
                        epgModel.setStart_timestamp(jsonObject1.getString("start_timestamp")) ;
                        epgModel.setStop_timestamp(jsonObject1.getString("stop_timestamp")) ;
                        epgModelList.add(epgModel);
                    }

                    // The guard skips showing listings while no channels are loaded; channel_pos
                    // is still assumed to be inside the list.
                    if(channels.size()!=0)
                    {
                        showEpgChangeTime(channels.get(channel_pos));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Lazily extends the current category's channel list as the user scrolls toward its end.
     */
    public class AllChannelsScrollTask extends AsyncTask<String, Void, String> {

        private Context mContext;
        private int position;

        public AllChannelsScrollTask(Context context, int position) {
            mContext = context;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            MyApp.array_blank = false;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Near the end of the list: fetch the next two pages of the category
            if (position == channels.size() - 10) {
                if (!MyApp.all_load_success) {
                    // Each pass advances pageCount by one and requests pages pageCount to
                    // pageCount + 1; from pageCount 3 that gives 4 to 5, then 5 to 6.
                    for (int i = 0 ;i<2;i++) {
                        pageCount+=1;
                        List<EPGChannel> channels1 = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(),
                                StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1),
                                pageCount, pageCount + 1, context);
                        Log.e("TAG", "getChannelsOfCat: ####### MESSAGE OF DATA ###### " + channels1.size());
                        if (!channels1.isEmpty())
                        {
                            // Channels are appended from the background thread into the same list
                            // the UI reads.
                            channels.addAll(channels1);
                        }
                    }
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String message) {

        }
    }

    /**
     * Loads the channels of the category clicked at position; onPreExecute sets load_cate_data to
     * mark that a category load has started.
     */
    public class ProgressdialogTask extends AsyncTask<String, Void, String> {

        private ProgressDialog mProgressDialog;
        private Context mContext;
        private int position;
        private AdapterView<?> adapterView;

        public ProgressdialogTask(Context context, int position, AdapterView<?> parent) {
            mContext = context;
            this.position = position;
            adapterView = parent;

        }

        @Override
        protected void onPreExecute() {
            load_cate_data = true;
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.e("TAG", "onCreate: ## click 2 ###");
            categoryModel = (CategoryModel) adapterView.getItemAtPosition(position);
            // category_pos is one-based: adapter position 0 gives category_pos 1.
            category_pos = position + 1;
            Log.e("TAG", "onCreate: MyApp.fullModels_filter ### " + MyApp.fullModels_filter.size());
            Log.e("TAG", "onCreate: fullModels ### " + MyApp.fullModels.size());
            // For non-Stalker sources a category is loaded only when it is one of the first two,
            // is named "All" or already has channels; anything else falls through to the "no
            // channels" toast.
            if (MyApp.stalker.equals("1") || category_pos == 1 || category_pos == 2 || MyApp.fullModels_filter.get(category_pos).getCategory_name().equals("All") || MyApp.fullModels_filter.get(category_pos).getChannels().size() != 0) {
                if (MyApp.stalker.equals("1") && !MyApp.all_load_success) {
                    // Restart paging for a newly chosen category so later scroll loads continue
                    // from this first batch.
                    pageCount = 1;
                    if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Recently_Viewed)) {
                        load_recentview = true;
                        // Recently viewed and favorites come from the first two entries of
                        // full_datas instead of the server.
                        channels = full_datas.get(0).getChannels();
                        fav_control_pos = 0;
                    } else if (MyApp.live_categories_filter.get(category_pos - 1).getName().equalsIgnoreCase(Constants.Favorites)) {
                        load_recentview = false;
                        Log.e("TAG", "onCreate: " + sharedPreferenceHelper.getSharedPreferenceFavChannels());
                        channels = full_datas.get(1).getChannels();
                        // fav_control_pos depends on whether the show-all option is hidden: 3 when
                        // getShowAllHide() is true, otherwise 2.
                        if (sharedPreferenceHelper.getShowAllHide()) {
                            fav_control_pos = 3;
                        } else {
                            fav_control_pos = 2;
                        }
                    } else {
                        load_recentview = false;
                        Log.e("TAG", "onCreate: ## click 3 ###");
                        fav_control_pos = 0;
                        // The first request covers pages 0 to 1; the loop then requests 2 to 3 and
                        // 3 to 4, leaving pageCount at 3 for the scroll task.
                        channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(),
                                StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), 0, 1, context);
                        for (int i = 0; i < 2; i++) {
                            pageCount+=1;
                            channels.addAll(StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(),
                                    StalkerThread.getHost(), StalkerThread.getAuth(), MyApp.live_categories_filter.get(category_pos - 1), pageCount, pageCount +1, context));
                        }
                        Log.e("TAG", "onCreate: total_item ---  " + MyApp.live_categories_filter.get(category_pos - 1).getTotalItems());
                        Log.e("TAG", "onCreate: Channels click 3 --->>>  " + channels.size());
                    }

                }
            } else {
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // The result is unused; nothing is overridden to run after loading.
            return"";
        }

    }

}
