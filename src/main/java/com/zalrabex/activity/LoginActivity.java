/*
 * Lists the portals stored with the app info and logs in to the one the user picks. onCreate reads
 * the app info JSON from preferences and fills the list; a click goes through choosePortal, which
 * asks for the PIN on protected portals, then login, which sorts the portal into Xtream, M3U or
 * MAC, sets the MyApp globals and starts XtreamLoginTask. For an M3U playlist, loadM3u fetches it
 * before that task runs. The task does its network work in the background, and its onPostExecute
 * publishes the results to MyApp and Constants and opens Home. is_loading keeps a second choice
 * from starting a login while one runs.
 */
package com.zalrabex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalrabex.MainActivity;
import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.UrlsModel;
import com.zalrabex.activity.home.HomeActivity;
import com.zalrabex.adapter.PlaylistAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.AddPlaylistDlg;
import com.zalrabex.dialog.PinDlg;
import com.zalrabex.dialog.ReloadDlg;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.LoginModel;
import com.zalrabex.models.WordModels;
import com.zalrabex.net.FetchM3uItemsTask;
import com.zalrabex.net.LoadChannelsCommand;
import com.zalrabex.net.LoadSeasonCommand;
import com.zalrabex.net.LoadSeriesCategoryCommand;
import com.zalrabex.net.LoadSeriesCommand;
import com.zalrabex.net.LoadVideosCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import m3u.iptv.parser.M3UItem;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's portals (the app info's "urls", kept in MySharedPref "name"). Choosing one logs in
 * to it and loads its categories and channels into MyApp, then opens Home. Started with the extra
 * "activity": MainActivity, BuyPro or HomeActivity, the screen it came from.
 */
public class LoginActivity extends AppCompatActivity {

    ListView portal_list;
    TextView txt_title;
    Button btn_add, btn_reload;
    ProgressBar progress;
    PlaylistAdapter playlistAdapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    /**
     * The same list object is given to the adapter, so adding to it and calling
     * notifyDataSetChanged shows new portals without building a new adapter.
     */
    List<UrlsModel> portals = new ArrayList<>();
    String prev_activity;
    /**
     * True while a login runs, so a second choice waits for it.
     */
    boolean is_loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout depends on an exact match with the string "Large screen"; any other value
        // gets the normal layout.
        if (MyApp.Screen_resolution.equals("Large screen")) setContentView(R.layout.activity_login_large);
        else setContentView(R.layout.activity_login);

        prev_activity = getIntent().getStringExtra("activity");
        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        // The app info is kept as one JSON string under "name". It goes through JSONObject before
        // Gson, so stored text that is not a JSON object is rejected with a JSONException, which
        // is only printed.
        SharedPreferences mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        try {
            JSONObject jsonObject = new JSONObject(mPrefs.getString("name", ""));
            appInfoModel = new Gson().fromJson(jsonObject.toString(), AppInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // MyApp.language_pos indexes the app info's language list; every text shown on this screen
        // comes from the chosen WordModels.
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();
        if (appInfoModel.getUrls() != null) portals = appInfoModel.getUrls();

        txt_title = findViewById(R.id.txt_title);
        portal_list = findViewById(R.id.portal_list);
        progress = findViewById(R.id.progress);
        btn_add = findViewById(R.id.btn_add);
        btn_reload = findViewById(R.id.btn_reload);
        txt_title.setText(wordModels.getSelect_playlist());
        btn_reload.setText(wordModels.getReload_Portal());

        // The adapter gets choosePortal as a callback, so its own row controls start the same
        // login as the item click listener below.
        playlistAdapter = new PlaylistAdapter(this, portals, this::choosePortal, prev_activity);
        portal_list.setAdapter(playlistAdapter);
        portal_list.setOnItemClickListener((parent, view, position, id) -> choosePortal(position));
        // The last portal used gets the focus.
        for (int i = 0; i < portals.size(); i++) {
            if (portals.get(i).getPlaylistId().equals(sharedPreferenceHelper.getLastPortalSelect())) {
                portal_list.setSelection(i);
            }
        }
        portal_list.requestFocus();

        btn_add.setOnClickListener(v -> showAddPlaylistDlg());
        btn_reload.setOnClickListener(v -> new ReloadDlg(this, new ReloadDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateSkipClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void OnUpdateNowClick(Dialog dialog) {
                // The portal list comes from the panel: ask it again through the start screen.
                dialog.dismiss();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        }).show());
    }

    /**
     * A protected portal ("1") asks for the parental PIN first.
     */
    private void choosePortal(int position) {
        // is_loading is set by loadM3u or XtreamLoginTask before any network work, so a click
        // during a login is ignored instead of starting a second one.
        if (is_loading) return;
        // The row is marked before the PIN check, so it stays marked even when the PIN is wrong or
        // the dialog is cancelled.
        playlistAdapter.selectItem(position);
        if (portals.get(position).getIsProtected().equals("1")) {
            new PinDlg(this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                @Override
                public void OnYesClick(Dialog dialog, String pin_code) {
                    // The PIN is compared with the stored one ignoring case. A wrong PIN only
                    // shows a toast and leaves the dialog open for another try.
                    if (pin_code.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                        dialog.dismiss();
                        login(position);
                    } else {
                        Toast.makeText(LoginActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void OnCancelClick(Dialog dialog, String pin_code) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            login(position);
        }
    }

    /**
     * A portal with a username is an Xtream-codes server; without one, a playlist URL (get.php or
     * .m3u) is an M3U playlist and any other URL a MAC portal.
     */
    private void login(int position) {
        // Missing credentials become "", so the isEmpty checks below can be called safely.
        UrlsModel urlsModel = portals.get(position);
        MyApp.user = urlsModel.getUsername() == null ? "" : urlsModel.getUsername();
        MyApp.pass = urlsModel.getPassword() == null ? "" : urlsModel.getPassword();
        // The part before "get.php", without the closing "/": stream URLs add "/live/...".
        String url = urlsModel.getUrl().split("get.php")[0];
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        MyApp.serverUrl = url;
        MyApp.mainplaylist_id = urlsModel.getPlaylistId();
        MyApp.playlist_id = urlsModel.getPlaylistId();

        // The username is checked first, so a get.php link that carries credentials is logged in
        // as Xtream, not as an M3U playlist.
        if (!MyApp.user.isEmpty()) {
            MyApp.is_m3u = false;
            MyApp.stalker = "0";
            new XtreamLoginTask(position).execute();
        } else if (urlsModel.getUrl().contains("get.php") || urlsModel.getUrl().toLowerCase().contains(".m3u")) {
            MyApp.is_m3u = true;
            MyApp.stalker = "0";
            // An M3U playlist needs its full address with the query, so the trimmed server URL set
            // above is replaced.
            MyApp.serverUrl = urlsModel.getUrl();
            // Unlike the other two kinds, the portal is saved before loading, so Constants and the
            // Go client already point at this playlist when it is fetched.
            savePortal(position);
            loadM3u(position);
        } else {
            MyApp.is_m3u = false;
            MyApp.stalker = "1";
            StalkerThread.init(MyApp.mac_address, urlsModel.getUrl(), MyApp.user, MyApp.pass);
            new XtreamLoginTask(position).execute();
        }
    }

    /**
     * Records the chosen portal for the later screens: its index in MySharedPref "portalpos", the
     * login, and the server for the Retrofit calls and the Go client.
     */
    private void savePortal(int position) {
        UrlsModel urlsModel = portals.get(position);
        SharedPreferences.Editor myEdit = getSharedPreferences("MySharedPref", MODE_PRIVATE).edit();
        // commit writes synchronously, so Home reads the new "portalpos" as soon as it starts.
        myEdit.putString("portalpos", String.valueOf(position));
        myEdit.commit();
        sharedPreferenceHelper.setLastPortalSelect(urlsModel.getPlaylistId());
        // "0" clears the error mark that onPostExecute puts on a portal whose login failed.
        sharedPreferenceHelper.setLastPortalSelectError("0");
        sharedPreferenceHelper.setSharedPreferencePlaylistname(urlsModel.getPlaylistName());

        MyApp.loginModel = new LoginModel();
        MyApp.loginModel.setUser(MyApp.user);
        MyApp.loginModel.setPassword(MyApp.pass);
        MyApp.loginModel.setUrl(MyApp.serverUrl);
        sharedPreferenceHelper.setSharedPreferenceLoginInfo(MyApp.loginModel);

        Constants.USER = MyApp.user;
        Constants.PASSWORD = MyApp.pass;
        Constants.SERVER_URL = MyApp.serverUrl;
        Constants.setPlayListUrl(MyApp.serverUrl);
        MyApp.instance.getJalriren().setUrl(MyApp.serverUrl);
    }

    /**
     * Fetches the playlist through the Go client and parses it (FetchM3uItemsTask), gives its items
     * to MyApp as channels, movies (/movie/) and series episodes (/series/), then loads the
     * categories from their groups with the login task.
     */
    private void loadM3u(int position) {
        // The task is given the server URL and an empty list. Its result, or null on failure,
        // arrives in onPostExecute on the UI thread.
        new FetchM3uItemsTask(MyApp.serverUrl, new ArrayList<>()) {
            @Override
            protected void onPreExecute() {
                // is_loading stays true after a successful fetch, because XtreamLoginTask runs
                // next and only its onPostExecute clears it.
                is_loading = true;
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(List<M3UItem> items) {
                if (items == null) {
                    is_loading = false;
                    progress.setVisibility(View.GONE);
                    Toast.makeText(LoginActivity.this, wordModels.getNetwork_error(), Toast.LENGTH_LONG).show();
                    return;
                }
                List<M3UItem> channels = new ArrayList<>(), videos = new ArrayList<>(), series = new ArrayList<>();
                for (M3UItem item : items) {
                    // "/movie/" is checked before "/series/", and everything else, radio included,
                    // counts as a channel. For example, ".../series/u/p/7.mkv" goes to series and
                    // ".../live/u/p/3.ts" goes to channels.
                    if (item.getStreamURL().contains("/movie/")) videos.add(item);
                    else if (item.getStreamURL().contains("/series/")) series.add(item);
                    else channels.add(item);
                }
                MyApp.getInstance().setM3UChannelsItems(channels);
                MyApp.getInstance().setM3UVideosItems(videos);
                MyApp.getInstance().setM3USeriesItems(series);
                // The login task builds the categories from the items just handed to MyApp, so it
                // must start after the three setters.
                new XtreamLoginTask(position).execute();
            }
        }.execute();
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from Home does not
        // return to this list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showAddPlaylistDlg() {
        new AddPlaylistDlg(this, new AddPlaylistDlg.DialogConnectionListener() {
            @Override
            public void OnNoClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void OnYesClick(Dialog dialog, String type, String name, String url) {
                name = name.trim();
                url = url.trim();
                String user = "";
                String pass = "";
                // Only the PLAYLIST type takes its credentials from the link's query. For PORTAL
                // and M3U, user and pass stay "", which makes login treat them as a MAC portal or
                // an M3U playlist.
                if (type.equals("PLAYLIST")) {
                    // An Xtream-codes link: http://server/get.php?username=..&password=..
                    Uri uri = Uri.parse(url);
                    user = uri.getQueryParameter("username") == null ? "" : uri.getQueryParameter("username");
                    pass = uri.getQueryParameter("password") == null ? "" : uri.getQueryParameter("password");
                }
                if (name.isEmpty() || url.isEmpty() || !(type.equals("PLAYLIST") || type.equals("PORTAL") || type.equals("M3U"))
                        || (type.equals("PLAYLIST") && user.isEmpty())) {
                    Toast.makeText(LoginActivity.this, wordModels.getAdd_correct_alert(), Toast.LENGTH_LONG).show();
                    return;
                }
                // A portal added here is never PIN protected ("0"). Its playlist id is the current
                // time in milliseconds, so two adds in the same millisecond would share an id.
                UrlsModel urlsModel = new UrlsModel(url, user, pass, name, "0", String.valueOf(System.currentTimeMillis()));
                // Kept on the device, where MainActivity adds it after the panel's portals at each
                // start, and with the app info, so Home finds it at "portalpos" too.
                List<UrlsModel> added = sharedPreferenceHelper.getSharedPreferenceAddedPortals();
                added.add(urlsModel);
                sharedPreferenceHelper.setSharedPreferenceAddedPortals(added);
                // The app info is updated too. Gson writes the SerializedName keys, so the new
                // entry reads back as a UrlsModel at the same index that "portalpos" will later
                // store.
                SharedPreferences mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
                try {
                    JSONObject jsonObject = new JSONObject(mPrefs.getString("name", ""));
                    JSONArray urls = jsonObject.optJSONArray("urls");
                    // optJSONArray gives null when the app info has no "urls" yet, so a new array
                    // is started.
                    if (urls == null) urls = new JSONArray();
                    urls.put(new JSONObject(new Gson().toJson(urlsModel)));
                    jsonObject.put("urls", urls);
                    mPrefs.edit().putString("name", jsonObject.toString()).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The new portal is appended after the stored ones, which matches its position in
                // the app info's "urls".
                portals.add(urlsModel);
                playlistAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }, "", "", "", "add").show();
    }

    /**
     * Logs in with player_api.php and loads the live (with radio), VOD and series categories and
     * the live channels; for an M3U playlist it builds them from the playlist's items, for a MAC
     * portal (MyApp.stalker "1") it loads the portal's categories only, its channels are paged in
     * by the live screen. Its result is null when all is loaded, else the error to show.
     */
    class XtreamLoginTask extends AsyncTask<Void, Void, String> {
        /**
         * The fields below are filled in doInBackground and only handed to MyApp in onPostExecute,
         * so a failed login leaves the previous MyApp data untouched.
         */
        int position;
        JSONObject user_info;
        List<CategoryModel> live_categories = new ArrayList<>();
        List<CategoryModel> radio_categories = new ArrayList<>();
        List<CategoryModel> vod_categories = new ArrayList<>();
        List<CategoryModel> series_categories = new ArrayList<>();
        List<EPGChannel> all_channels = new ArrayList<>();
        List<EPGChannel> all_radio_channels = new ArrayList<>();
        List<FullModel> full_models = new ArrayList<>();

        XtreamLoginTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            is_loading = true;
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (MyApp.is_m3u) {
                // The playlist's items are in MyApp (loadM3u): categories from their groups.
                user_info = new JSONObject();
                try {
                    full_models = new LoadChannelsCommand().execute();
                    // The channel list is read from MyApp.allChannels after LoadChannelsCommand
                    // has run, and it is used as is.
                    all_channels = MyApp.allChannels;
                    for (FullModel full_model : full_models) {
                        live_categories.add(new CategoryModel(full_model.getCategory_id(), full_model.getCategory_name(), ""));
                    }
                    vod_categories = new LoadVideosCommand().execute();
                    MyApp.getInstance().setSeasonItems(new LoadSeasonCommand().execute());
                    MyApp.getInstance().setSeriesItems(new LoadSeriesCommand().execute());
                    series_categories = new LoadSeriesCategoryCommand().execute();
                } catch (IOException e) {
                    return wordModels.getNetwork_error();
                }
                // This branch returns before the loop below, so M3U categories keep the command's
                // FullModels. No adult locking or xxx category ids are applied to them.
                return null;
            }
            OkHttpClient client = new OkHttpClient();
            // Uri.encode escapes the credentials, so a password such as "a&b" stays one query
            // value.
            String api = MyApp.serverUrl + "/player_api.php?username=" + Uri.encode(MyApp.user) + "&password=" + Uri.encode(MyApp.pass);
            Gson gson = new Gson();
            try {
                if (MyApp.stalker.equals("1")) {
                    String error = portalLogin();
                    if (error != null) return error;
                } else {
                    user_info = new JSONObject(get(client, api)).getJSONObject("user_info");
                    // optInt gives 0 when "auth" is missing, which counts as refused.
                    if (user_info.optInt("auth") != 1) {
                        return wordModels.getUser_incorrect();
                    }
                    JSONArray streams = new JSONArray(get(client, api + "&action=get_live_streams"));
                    Set<String> radio_ids = new HashSet<>();
                    for (int i = 0; i < streams.length(); i++) {
                        JSONObject stream = streams.getJSONObject(i);
                        EPGChannel channel = gson.fromJson(stream.toString(), EPGChannel.class);
                        // Radio streams are kept apart, and their category ids are remembered so
                        // the categories can be split the same way.
                        if (stream.optString("stream_type").equals("radio_streams")) {
                            all_radio_channels.add(channel);
                            radio_ids.add(channel.getCategory_id());
                        } else {
                            all_channels.add(channel);
                        }
                    }
                    for (CategoryModel category : categories(gson, get(client, api + "&action=get_live_categories"))) {
                        // A category goes to radio if any of its streams is radio. For example, a
                        // category with one radio stream and ten TV streams ends up wholly in
                        // radio_categories.
                        if (radio_ids.contains(category.getId())) radio_categories.add(category);
                        else live_categories.add(category);
                    }
                    vod_categories = categories(gson, get(client, api + "&action=get_vod_categories"));
                    series_categories = categories(gson, get(client, api + "&action=get_series_categories"));
                }
            } catch (IOException | JSONException | JsonParseException e) {
                // Any of the three failures, including a non-2xx answer thrown by get, is shown as
                // the same network error.
                Log.e("TAG", "XtreamLoginTask: " + e.getMessage());
                return wordModels.getNetwork_error();
            }

            // Each live category with its channels; channels of an adult category are locked.
            for (CategoryModel category : live_categories) {
                List<EPGChannel> channels = new ArrayList<>();
                int catchable_count = 0;
                // A name containing "adult", "xxx" or "pron", in any case, locks its channels. If
                // several categories match, the last one's id is left in
                // Constants.xxx_category_id.
                boolean adult = category.getName().toLowerCase().contains("adult") || category.getName().toLowerCase().contains("xxx")
                        || category.getName().toLowerCase().contains("pron");
                if (adult) Constants.xxx_category_id = category.getId();
                for (EPGChannel channel : all_channels) {
                    if (category.getId().equals(channel.getCategory_id())) {
                        channel.setCategory_name(category.getName());
                        channel.setIs_locked(adult);
                        // tv_archive is compared as the string "1"; any other value, or null, is
                        // not counted as catch-up.
                        if ("1".equals(channel.getTv_archive())) catchable_count++;
                        channels.add(channel);
                    }
                }
                full_models.add(new FullModel(category.getId(), channels, category.getName(), catchable_count));
            }
            for (CategoryModel category : vod_categories) {
                // Only "adult" and "xxx" are checked for VOD; the last matching category's id is
                // kept.
                if (category.getName().toLowerCase().contains("adult") || category.getName().toLowerCase().contains("xxx")) {
                    Constants.xxx_vod_category_id = category.getId();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            // Cleared on both outcomes, so the list accepts another choice after a failure.
            is_loading = false;
            progress.setVisibility(View.GONE);
            if (error != null) {
                // The failed portal's id is stored and the list is redrawn, so the adapter can
                // mark it.
                sharedPreferenceHelper.setLastPortalSelectError(portals.get(position).getPlaylistId());
                playlistAdapter.notifyDataSetChanged();
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
                return;
            }
            // For Xtream and MAC portals, this is the first save, so a failed login never changes
            // the remembered portal.
            savePortal(position);
            MyApp.status = user_info.optString("status");
            MyApp.active_cons = user_info.optString("active_cons");
            MyApp.max_cons = user_info.optString("max_connections");
            Constants.playlist_expire = user_info.optString("exp_date");

            // Recently Viewed, Favorites and All come first, as the screens expect.
            List<EPGChannel> recent = new ArrayList<>();
            try {
                // The recent channels are stored as a JSON list. A parse failure is logged and
                // leaves the list empty.
                List<EPGChannel> saved = new Gson().fromJson(sharedPreferenceHelper.getSharedPreferenceRecentChannelsString(),
                        new TypeToken<List<EPGChannel>>() {
                        }.getType());
                if (saved != null) recent = saved;
            } catch (Exception e) {
                Log.e("TAG", "onPostExecute: " + e.getMessage());
            }
            List<EPGChannel> favorites = Constants.getFavoriteChanelModels(all_channels, sharedPreferenceHelper.getSharedPreferenceFavChannels());
            int catchable_count = 0;
            for (EPGChannel channel : all_channels) {
                if ("1".equals(channel.getTv_archive())) catchable_count++;
            }
            // The fixed entries take indexes 0 to 2 in both full_models and live_categories.
            // full_models was built in live_categories order, so index i still matches in both
            // lists: a portal's first real category sits at index 3.
            full_models.add(0, new FullModel(Constants.recent_id, recent, Constants.Recently_Viewed, 0));
            full_models.add(1, new FullModel(Constants.fav_id, favorites, Constants.Favorites, favorites.size()));
            full_models.add(2, new FullModel("-1", all_channels, "All", catchable_count));
            live_categories.add(0, new CategoryModel(Constants.recent_id, Constants.Recently_Viewed, ""));
            live_categories.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites, ""));
            live_categories.add(2, new CategoryModel("-1", "All", ""));
            // VOD and series get only Recently Viewed and Favorites, without an "All" entry at
            // index 2.
            vod_categories.add(0, new CategoryModel(Constants.recent_id, Constants.Recently_Viewed, ""));
            vod_categories.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites, ""));
            series_categories.add(0, new CategoryModel(Constants.recent_id, Constants.Recently_Viewed, ""));
            series_categories.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites, ""));

            MyApp.allChannels = all_channels;
            // The EPG refresh service (MyTestService) asks the EPG API for these EPG ids and gives
            // the programmes to these channels.
            MyApp.epgChannels = all_channels;
            JSONArray channel_ids = new JSONArray();
            for (EPGChannel channel : all_channels) channel_ids.put(channel.getId());
            // This produces {"channel_ids":[...]}, with one id per channel in the order of
            // all_channels.
            MyApp.epg_id_obj = new JSONObject(Collections.singletonMap("channel_ids", channel_ids));
            MyApp.allRadioChannels = all_radio_channels;
            MyApp.fullModels = full_models;
            // A separate ArrayList, so filtering removes entries from this copy and not from
            // MyApp.fullModels.
            MyApp.fullModels_filter = new ArrayList<>(full_models);
            MyApp.live_categories = live_categories;
            MyApp.radio_categories = radio_categories;
            MyApp.vod_categories = vod_categories;
            MyApp.series_categories = series_categories;
            // The category filters run last, after every MyApp list above has been replaced with
            // the new portal's data.
            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
            Constants.getRadioFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleRadioCategory());
            Constants.getVodFilter(LoginActivity.this);
            Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
            openHome();
        }

        /**
         * Handshake and profile (with do_auth when the portal asks for the login), then the
         * portal's live genres, VOD and series categories. Null when done, else the error to show.
         */
        private String portalLogin() {
            String mac = StalkerThread.getMac(), host = StalkerThread.getHost();
            // The token is stored even when the handshake fails and gives null. Requests then go
            // without the Bearer header, and the profile read fails or is refused.
            StalkerThread.setAuth(StalkerProtocol.getBearer(mac, host));
            int status = StalkerProtocol.getProfiles(mac, host, StalkerThread.getAuth(), LoginActivity.this);
            // A login is only tried when the portal answers 2 and the portal has a username; the
            // profile is read again only when do_auth succeeds.
            if (status == 2 && StalkerThread.getActiveServer().isCredentialUsed()
                    && StalkerProtocol.doAuth(mac, host, StalkerThread.getAuth(), MyApp.user, MyApp.pass)) {
                status = StalkerProtocol.getProfiles(mac, host, StalkerThread.getAuth(), LoginActivity.this);
            }
            if (status != 0) {
                // getLastError belongs to the last request made. An HTTP error or a failed call
                // (for example 403 or -1) is shown as a network error, while an answered profile
                // with a status such as 1 is shown as an unregistered MAC.
                return StalkerProtocol.getLastError() != 0 ? wordModels.getNetwork_error() : wordModels.getMac_not_registered();
            }
            user_info = new JSONObject();
            live_categories = StalkerProtocol.getCategories(mac, host, StalkerThread.getAuth(), "itv");
            vod_categories = StalkerProtocol.getCategories(mac, host, StalkerThread.getAuth(), "vod");
            // Each list comes back without the portal's own "All", since onPostExecute inserts the
            // app's.
            series_categories = StalkerProtocol.getCategories(mac, host, StalkerThread.getAuth(), "series");
            return null;
        }

        private String get(OkHttpClient client, String url) throws IOException {
            // try-with-resources closes the response on every path. A non-2xx status becomes an
            // IOException that doInBackground turns into the network error.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                return response.body().string();
            }
        }

        /**
         * Gson reads a JSON array of category objects into CategoryModel items by their field
         * names.
         */
        private List<CategoryModel> categories(Gson gson, String json) {
            return gson.fromJson(json, new TypeToken<List<CategoryModel>>() {
            }.getType());
        }
    }
}
