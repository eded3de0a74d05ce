package com.zalrabex.series;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.AppDriver;
import com.zalrabex.MainActivity;
import com.zalrabex.activity.series.SeriesActivity;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubs.PanelServer;
import stubs.ProviderServer;

/** The way into the series screens for the tests: the stand-ins, the app's start and the login's state. */
final class SeriesApp {
    final PanelServer panel = PanelServer.start(0);
    final ProviderServer provider = ProviderServer.start(0);
    final String server = provider.base().substring(0, provider.base().length() - 1);

    SeriesApp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        AppDriver.prepare();
    }

    void stop() {
        provider.stop();
        panel.stop();
    }

    /**
     * Starts the app until its activation screen (which keeps the panel's answer), then sets what a
     * login to the first portal sets: the portal index, the credentials and the series categories.
     */
    void login() {
        AppDriver.launch(new Intent(AppDriver.app(), MainActivity.class));
        AppDriver.awaitStarted(8000);
        AppDriver.app().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit().putString("portalpos", "0").commit();
        Constants.SERVER_URL = server;
        Constants.USER = "demo";
        Constants.PASSWORD = "demo";
        MyApp.user = "demo";
        MyApp.pass = "demo";
        MyApp.serverUrl = server;
        MyApp.stalker = "0";
        MyApp.is_m3u = false;
        List<CategoryModel> categories = new ArrayList<>();
        categories.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed, ""));
        categories.add(new CategoryModel(Constants.fav_id, Constants.Favorites, ""));
        categories.add(new CategoryModel("31", "Drama", ""));
        MyApp.series_categories = categories;
    }

    /** Opens the series screen as Home's series tile does. */
    SeriesActivity openSeries() {
        Constants.getSeriesFilter(new SharedPreferenceHelper(AppDriver.app()).getSharedPreferenceInvisibleSeriesCategory());
        SeriesActivity series = AppDriver.launch(new Intent(AppDriver.app(), SeriesActivity.class));
        settle(() -> grid(series).getAdapter() != null && grid(series).getAdapter().getItemCount() > 0, 30000);
        return series;
    }

    /** Runs the app until done holds, letting its clock move so that views are laid out and drawn. */
    static boolean settle(BooleanSupplier done, long millis) {
        boolean ok = AppDriver.settle(done, millis);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ok;
    }

    static RecyclerView grid(Activity activity) {
        return activity.findViewById(com.zalrabex.R.id.movie_grid);
    }

    /** The next activity the app started, which must be of the given class. */
    static Intent next(Class<? extends Activity> type) {
        Intent intent = AppDriver.awaitStarted(10000);
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + intent);
        }
        return intent;
    }

    /** Clicks a row of a list view as a remote's OK does. */
    static void clickRow(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        list.performItemClick(view, row, row);
    }
}
