package com.zalrabex.movies;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrabex.AppDriver;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.MovieModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import at.huber.youtubeExtractor.YouTubeExtractor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.PanelServer;
import stubs.ProviderServer;
import stubs.TmdbServer;
import stubs.YouTubeServer;

/**
 * The stand-ins the movie screens talk to, and the state a login to the provider leaves: the
 * panel's reply with the portal (MySharedPref), the Xtream account, and the VOD categories with
 * Recently Viewed and Favorites in front.
 */
final class MovieStandIns {
    final ProviderServer provider = ProviderServer.start(0);
    final PanelServer panel = PanelServer.start(0);
    final TmdbServer tmdb = TmdbServer.start(0);
    final YouTubeServer youtube = YouTubeServer.start(0);
    final String server;

    MovieStandIns() throws IOException {
        AppDriver.prepare();
        server = provider.base().substring(0, provider.base().length() - 1);
        panel.setProviderBase(server);
        panel.setYouTubeBase(youtube.base());
        MyApp.server_path_main = panel.baseUrl();
        Constants.TMDB_url = tmdb.base() + "3/movie/";
        Constants.TMDB_movieinfo_url = tmdb.base() + "3/movie/";
        Constants.TMDB_person_url = tmdb.base() + "3/person/";
        Constants.TMDB_cast_img = tmdb.base() + "t/p/w500";
        Constants.TMDB_Key = "test-key";
        // The host is the YouTube base without its trailing slash, cut the same way as server.
        YouTubeExtractor.host = youtube.base().substring(0, youtube.base().length() - 1);

        String appInfo = get(panel.baseUrl() + "iptv_api.php?device_id=test");
        // commit writes synchronously, so the values are stored before this constructor returns.
        AppDriver.app().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit()
                .putString("name", appInfo).putString("portalpos", "0").commit();
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceAppInfo(new Gson().fromJson(appInfo, AppInfoModel.class));
        MyApp.user = Constants.USER = "demo";
        MyApp.pass = Constants.PASSWORD = "demo";
        MyApp.serverUrl = Constants.SERVER_URL = server;
        MyApp.stalker = "0";
        MyApp.is_m3u = false;
        // Resetting these statics here undoes what an earlier test set, such as gridview or
        // next_play_vd.
        MyApp.gridview = false;
        MyApp.next_play_vd = false;
        MyApp.back_osd = "";
        MyApp.vod_model = null;
        MyApp.movieModels = new ArrayList<>();
        MyApp.current_movies = new ArrayList<>();
        MyApp.vod_categories = new ArrayList<>();
        // With the two local categories first, the provider's categories start at position 2.
        MyApp.vod_categories.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed, ""));
        MyApp.vod_categories.add(new CategoryModel(Constants.fav_id, Constants.Favorites, ""));
        MyApp.vod_categories.addAll(new Gson().<List<CategoryModel>>fromJson(
                get(server + "/player_api.php?username=demo&password=demo&action=get_vod_categories"),
                new TypeToken<List<CategoryModel>>() { }.getType()));
    }

    /** The movies of a category as the provider lists them. */
    List<MovieModel> movies(String categoryId) throws IOException {
        // Parsed straight into MovieModel objects. For category 21 the tests rely on The Long
        // Chase at 0 and Storm Front at 1.
        return new Gson().fromJson(get(server + "/player_api.php?username=demo&password=demo&action=get_vod_streams&category_id=" + categoryId),
                new TypeToken<List<MovieModel>>() { }.getType());
    }

    void stop() {
        provider.stop();
        panel.stop();
        tmdb.stop();
        youtube.stop();
    }

    private static String get(String url) throws IOException {
        // A blocking call. OkHttp does not throw on an error status, so an error reply's body is
        // returned as it is, and try-with-resources closes the response once the body has been
        // read.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}
