package com.zalrabex.series;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.home.HomeActivity;
import com.zalrabex.activity.live.LiveActivity;
import com.zalrabex.activity.series.SeasonActivity;
import com.zalrabex.activity.series.SeriesActivity;
import com.zalrabex.activity.series.SeriesInfoActivity;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.net.GetEpgData;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.EpgApiServer;
import stubs.PanelServer;
import stubs.ProviderServer;

/**
 * The stand-ins the series screens talk to, and the state a login to the provider leaves: the
 * panel's reply with the portal (MySharedPref), the Xtream account, and the series categories with
 * Recently Viewed and Favorites in front.
 */
final class SeriesApp {
    final ProviderServer provider = ProviderServer.start(0);
    final PanelServer panel = PanelServer.start(0);
    /**
     * Drops the last character of base(), so paths are joined as server + "/...".
     */
    final String server = provider.base().substring(0, provider.base().length() - 1);

    SeriesApp() throws IOException {
        AppDriver.prepare();
        panel.setProviderBase(server);
        MyApp.server_path_main = panel.baseUrl();
        // The panel's reply is stored whole, as the app stores it, with the first portal chosen.
        String appInfo = get(panel.baseUrl() + "iptv_api.php?device_id=test");
        AppDriver.app().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit()
                .putString("name", appInfo).putString("portalpos", "0").commit();
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceAppInfo(new Gson().fromJson(appInfo, AppInfoModel.class));
        MyApp.user = Constants.USER = "demo";
        MyApp.pass = Constants.PASSWORD = "demo";
        MyApp.serverUrl = Constants.SERVER_URL = server;
        MyApp.stalker = "0";
        MyApp.is_m3u = false;
        MyApp.gridview = false;
        MyApp.back_osd = "";
        MyApp.seriesModels = new ArrayList<>();
        MyApp.series_categories = new ArrayList<>();
        // Recently Viewed and Favorites come before the provider's categories, in this order.
        MyApp.series_categories.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed, ""));
        MyApp.series_categories.add(new CategoryModel(Constants.fav_id, Constants.Favorites, ""));
        MyApp.series_categories.addAll(new Gson().<List<CategoryModel>>fromJson(
                get(server + "/player_api.php?username=demo&password=demo&action=get_series_categories"),
                new TypeToken<List<CategoryModel>>() { }.getType()));
    }

    void stop() {
        if (epg != null) {
            epg.stop();
        }
        provider.stop();
        panel.stop();
    }

    private EpgApiServer epg;

    /**
     * The way a user opens the series: the start (the panel refuses the device), Demo, the first
     * portal of the list (the provider stand-in), Home, its series tile; the grid loaded.
     */
    SeriesActivity fromHome() {
        // Started here only; the EPG URL has to point at it before Home loads.
        epg = EpgApiServer.start(0);
        GetEpgData.EPG_URL = epg.apiUrl();
        clickRow(AppDriver.portalList().findViewById(R.id.portal_list), 0);
        HomeActivity home = AppDriver.launch(next(HomeActivity.class));
        // Home starts LiveActivity on its own; taking it from the queue leaves SeriesActivity as
        // the next one started.
        next(LiveActivity.class);
        home.findViewById(R.id.cn_series).performClick();
        SeriesActivity series = AppDriver.launch(next(SeriesActivity.class));
        settle(() -> grid(series).getAdapter() != null && grid(series).getAdapter().getItemCount() > 0);
        return series;
    }

    private static String get(String url) throws IOException {
        // The response is closed even if reading the body throws.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** Opens the series screen as Home's series tile does, and waits for its grid. */
    SeriesActivity openSeries() {
        // Applies the hidden-category filter as Home does before the tile opens the screen.
        Constants.getSeriesFilter(new SharedPreferenceHelper(AppDriver.app()).getSharedPreferenceInvisibleSeriesCategory());
        SeriesActivity series = AppDriver.launch(new Intent(AppDriver.app(), SeriesActivity.class));
        settle(() -> grid(series).getAdapter() != null && grid(series).getAdapter().getItemCount() > 0);
        return series;
    }

    /** Lets the app and its clock run (layout, playback) until done holds, at most 20 s. */
    static boolean settle(BooleanSupplier done) {
        // A 20,000 ms limit on the wall clock. Each round moves the looper's clock 20 ms and
        // sleeps 10 ms, so background work such as playback and HTTP can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more run so the layout after the last change is finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // False on timeout; callers assert or wait on it.
        return done.getAsBoolean();
    }

    /** Lets the app and its clock run a moment: a click's layout and redraw. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.movie_grid);
    }

    /** The seasons of the first series of the grid, opened from its info screen. */
    Intent seasonsIntent() {
        SeriesActivity series = openSeries();
        // The first card has to be laid out already, which the wait in openSeries ensures.
        grid(series).getChildAt(0).performClick();
        SeriesInfoActivity info = AppDriver.launch(next(SeriesInfoActivity.class));
        info.findViewById(R.id.btn_play).performClick();
        return next(SeasonActivity.class);
    }

    /** The next activity the app started, which must be of the given class. */
    static Intent next(Class<? extends Activity> type) {
        // Waits up to 10,000 ms for a start.
        Intent intent = AppDriver.awaitStarted(10000);
        // Nothing started, or the wrong activity, fails the test with the intent in the message.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + intent);
        }
        return intent;
    }

    /** Clicks a row of a list view as a remote's OK does. */
    static void clickRow(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        // The row index is passed as both position and id.
        list.performItemClick(view, row, row);
    }
}
