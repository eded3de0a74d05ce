/*
 * Shows one series with its details, its seasons and the episodes of the chosen season, and starts
 * playback when an episode is clicked. When MyApp.stalker is "1", the seasons arrive as SeriesFile
 * lists from StalkerProtocol, and a click first asks the portal for a temporary link before
 * openPlayer starts VideoPlayActivity. Otherwise a get_series_info reply, fetched over HTTP or
 * built from an M3U model by m3uSeriesInfo, is parsed into seasonList and episodeList, and a click
 * builds a stream URL for the built-in or an external player chosen by preference. The tasks and
 * click handlers share activity fields such as episodesJson, episodeList, seriesFile_main, cmd,
 * ep_title and resume_time, and the current season is kept in preferences as text such as "Season
 * 2". Because onResume follows onCreate, the first open runs both the first-load task and its
 * _resume twin, and every later return runs the _resume twin again to restore the saved season and
 * the last clicked row.
 */
package com.zalrabex.activity.series;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.adapter.SeasonGridAdapter;
import com.zalrabex.adapter.SeriesEpisodAdapter;
import com.zalrabex.adapter.SeriesSeasonAdapter;
import com.zalrabex.adapter.StalkerSeriesSeasonAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.EpisodeModel;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.models.SeasonModel;
import com.zalrabex.models.SeriesModel;
import com.zalrabex.models.WordModels;
import com.zalrabex.utils.Utils;
import com.squareup.picasso.Picasso;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeasonActivity extends AppCompatActivity {
    /**
     * Portal season currently selected; its cmd and episode labels are read by the episode click
     * handler and by openPlayer, so a season load or click must set it before any portal episode
     * can play.
     */
    SeriesFile seriesFile_main;
    List<SeasonModel> seasonModelList = new ArrayList<>();
    EpisodesInfoList parsedEpisode;
    EpisodesInfoList clickedEpisode;
    ArrayList<JSONObject> eplist2;
    /**
     * Episodes of the displayed server or M3U season, in the same order as the list rows; replaced
     * on each season load or season click.
     */
    ArrayList<EpisodesInfoList> episodeList;
    ArrayList<EpisodesInfoList> eplist2New_filter;
    /**
     * get_series_info URL, built once in onCreate and read by both info tasks on every request and
     * every retry.
     */
    String seriesInfoUrl;
    Info info;
    /**
     * The reply's episodes object, keyed by season number as text; kept so that a season click can
     * parse its episodes without a new request.
     */
    JSONObject episodesJson;
    ArrayList<JSONObject> Seasonlist = new ArrayList<>();
    /**
     * Seasons built from the keys of episodesJson; each info task replaces it with a new list.
     */
    ArrayList<SeasonModel> seasonList = new ArrayList<>();
    ArrayList<JSONObject> Seasonlist_Resume = new ArrayList<>();
    RecyclerView rv_SeriesSeasonRv;
    private ProgressBar progressBarEp;
    SeriesSeasonAdapter seriesSeasonAdapter;
    StalkerSeriesSeasonAdapter stalkerSeriesSeasonAdapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    ListView rv_SeriesEpRV;
    SeriesEpisodAdapter seriesEpisodAdapter;
    private ImageView movie_image;
    private TextView txt_description, txt_release, txt_age, txt_director, txt_length, txt_cast, txt_name, txt_rating, season_name, release, director, age, length, cast;
    private RatingBar ratingBar;
    private Button btn_fav;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    private SeriesModel seriesModel;
    String server_url;
    String user;
    String password;
    private SeasonGridAdapter adapter;
    private Disposable subscription;
    /**
     * Written by getTvSeriesTempLinkTask on its background thread and read in its onPostExecute,
     * which runs after the background step has finished.
     */
    String Play_url;
    List<SeriesFile> seriesFileList = new ArrayList<>();
    /**
     * Episode labels of seriesFile_main, passed to the player as the "series" extra; cleared and
     * refilled in place on each portal season change.
     */
    ArrayList<String> seriesEpList = new ArrayList<>();
    /**
     * cmd of the selected portal season, passed to the player next to the temporary link.
     */
    String cmd;
    Context context;
    /**
     * Row of the last portal episode click; used for the episode title and for the player's
     * episode_pos extra.
     */
    int episodePos;
    /**
     * Saved playback time for the clicked episode, looked up among the recent episodes just before
     * a player starts.
     */
    long resume_time = 0;
    List<String> ep_list;
    /**
     * Title of the last episode parsed, clicked or drawn; the parsing loops, both click paths and
     * MyAdapter.getView all write it, so its value depends on which of them ran last.
     */
    String ep_title;
    JSONArray epjsonarray;
    // Retries of a failed series info request, shared by both tasks.
    int info_retries = 0;

    /**
     * Chooses the layout, binds the views, shows the model's artwork and text, moves the series to
     * the front of the recent list, then starts the season load for the current source mode and
     * installs the episode click handler. In the non-portal branch a null model ends the activity
     * before anything else reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyApp.Screen_resolution picks the large or the normal layout; both must define every
        // view id looked up below, since each findViewById result is used directly.
        if (MyApp.Screen_resolution.equals("Large screen")) {
            setContentView(R.layout.activity_season_large);
        } else {
            setContentView(R.layout.activity_season);
        }
        // Both StrictMode policies turn on every check but only log violations, so a violation on
        // this screen shows in the log and does not stop the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder().penaltyLog().detectAll();
        StrictMode.setVmPolicy(builder.build());

        // Keeps the screen on and hides the status bar; FullScreencall repeats these flags at the
        // end of onCreate and also hides the navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // context is kept for the tasks and listeners that run after onCreate returns, where it
        // builds intents, toasts and adapters.
        context = this;

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // wordModels holds the label texts for the language at MyApp.language_pos; every caption,
        // button text and network error toast taken from it below depends on this lookup.
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

        rv_SeriesSeasonRv = findViewById(R.id.rv_SeriesSeasonRv);
        rv_SeriesEpRV = findViewById(R.id.rv_SeriesEpRV);
        movie_image = findViewById(R.id.movie_image);
        progressBarEp = findViewById(R.id.progressBarEp);
        txt_description = findViewById(R.id.txt_description);
        txt_release = findViewById(R.id.txt_release);
        txt_age = findViewById(R.id.txt_age);

        txt_director = findViewById(R.id.txt_director);
        txt_length = findViewById(R.id.txt_length);
        txt_cast = findViewById(R.id.txt_cast);
        txt_rating = findViewById(R.id.txt_rating);
        season_name = findViewById(R.id.season_name);
        ratingBar = findViewById(R.id.rating_bar);
        btn_fav = findViewById(R.id.btn_fav);

        release = findViewById(R.id.release);
        director = findViewById(R.id.director);
        age = findViewById(R.id.age);
        length = findViewById(R.id.length);
        cast = findViewById(R.id.cast);

        // Captions for the detail rows come from the language pack; the txt_ views next to them
        // receive the series values in setModelInfo.
        release.setText(wordModels.getRelease_date());
        director.setText(wordModels.getDirector());
        age.setText(wordModels.getAge());
        length.setText(wordModels.getLength());
        cast.setText(wordModels.getCast());

        txt_name = findViewById(R.id.txt_name);
        ImageView iv_background = findViewById(R.id.image_background);
        try {
            // With Constants.Fix_background equal to "1" the bundled image is used; otherwise the
            // theme URL from preferences loads, with the default drawable shown while loading or
            // on a load error. A thrown exception falls back to the default drawable directly.
            if (Constants.Fix_background.equals("1")) {
                Picasso.get().load(R.drawable.background3).placeholder(R.drawable.background).error(R.drawable.background).into(iv_background);
            } else {
                Picasso.get().load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(iv_background);
            }
        } catch (Exception e) {
            Picasso.get().load(R.drawable.background).into(iv_background);
        }


        // Outside portal mode the model and the server credentials come from the intent;
        // server_url, user and password are used later for the info request and for every episode
        // URL.
        if (!MyApp.stalker.equals("1")) {
            Intent intent = getIntent();
            seriesModel = (SeriesModel) intent.getSerializableExtra("model");
            server_url = intent.getStringExtra("server_url");
            user = intent.getStringExtra("user");
            password = intent.getStringExtra("password");

            // MyApp.series_model is read later where portal episode names are matched against
            // recent entries, both in the temp link task and in MyAdapter.
            MyApp.series_model = seriesModel;

            rv_SeriesSeasonRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            // A missing model finishes the activity and returns at once, so no code below this
            // point sees a null model in this branch.
            if (seriesModel == null) {
                finish();
                return;
            }

            // For M3U the image comes from the first episode of the first season; an empty season
            // or episode list throws, and the catch resets only the poster to the default, leaving
            // the background as set above.
            if (MyApp.is_m3u) {
                try {
                    Picasso.get().load(seriesModel.getSeasonModels().get(0).getEpisodeModels().get(0).getStream_icon()).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
                    Picasso.get().load(seriesModel.getSeasonModels().get(0).getEpisodeModels().get(0).getStream_icon()).placeholder(R.drawable.background).error(R.drawable.background).into(iv_background);
                } catch (Exception e) {
                    Picasso.get().load(R.drawable.default_series).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
                }
            } else {
                // Non-M3U models use their own stream icon for both the poster and the background,
                // with separate placeholders for each.
                try {
                    Picasso.get().load(seriesModel.getStream_icon()).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
                    Picasso.get().load(seriesModel.getStream_icon()).placeholder(R.drawable.background).error(R.drawable.background).into(iv_background);
                } catch (Exception e) {
                    Picasso.get().load(R.drawable.default_series).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
                }
            }


            if (MyApp.is_m3u) {
                txt_name.setText(seriesModel.getName());
            } else {
                txt_name.setText(seriesModel.getName());
            }
        } else {

            // In portal mode only the model is read from the intent; the portal requests take mac,
            // host and auth from StalkerThread instead of intent extras.
            rv_SeriesSeasonRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            seriesModel = (SeriesModel) getIntent().getSerializableExtra("model");
            MyApp.series_model = seriesModel;

            if (MyApp.is_m3u) {
                try {
                    Picasso.get().load(seriesModel.getSeasonModels().get(0).getEpisodeModels().get(0).getStream_icon()).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
                    Picasso.get().load(seriesModel.getSeasonModels().get(0).getEpisodeModels().get(0).getStream_icon()).placeholder(R.drawable.background).error(R.drawable.background).into(iv_background);
                } catch (Exception e) {
                    Picasso.get().load(R.drawable.default_series).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
                }
            } else {
                try {
                    Picasso.get().load(seriesModel.getStream_icon()).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
                    Picasso.get().load(seriesModel.getStream_icon()).placeholder(R.drawable.background).error(R.drawable.background).into(iv_background);
                } catch (Exception e) {
                    Picasso.get().load(R.drawable.default_series).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
                }
            }


            if (MyApp.is_m3u) {
                txt_name.setText(seriesModel.getName());
            } else {
                txt_name.setText(seriesModel.getName());
            }
        }
        // These three calls run after seriesModel is set in either branch: the favorite button
        // label, the detail texts, then removal of any older recent entry with the same name.
        setAddFavText();
        setModelInfo();
        checkAddedRecent(seriesModel);

        try {
            // After checkAddedRecent removed same-named entries, the model is inserted at index 0,
            // so the recent list holds this series once and first; the list is then saved as
            // strings. Any exception, such as a missing recent category, skips the save silently.
            Constants.getRecentCatetory(MyApp.series_categories).getSeriesModels().add(0, seriesModel);
            ArrayList<String> recent_seriesModels = new ArrayList<>(Constants.getStrListFromSeries(Constants.getRecentCatetory(MyApp.series_categories).getSeriesModels()));
            sharedPreferenceHelper.setSharedPreferenceRecentSeries(recent_seriesModels);

        } catch (Exception e) {
        }


        // Portal mode loads SeriesFile seasons through the portal; every other mode builds the
        // get_series_info URL and starts the info task.
        if (MyApp.stalker.equals("1")) {

            new getSeriesFileTask().execute();
        } else {

            // The request goes to /player_api.php on server_url, with username, password,
            // action=get_series_info and series_id as query parameters. For M3U the URL is still
            // built, but the task builds its reply from the model and never requests it.
            seriesInfoUrl = server_url + "/player_api.php?username=" + user + "&password=" + password + "&action=get_series_info&series_id=" + seriesModel.getSeries_id();

            // An Xtream series_id must parse as an integer, or Integer.valueOf throws before any
            // request is made. An M3U series has none: its seasons come with its model.
            FetchSeriesInfo(MyApp.is_m3u ? 0 : Integer.valueOf(seriesModel.getSeries_id()));
        }


        // Set listview

        rv_SeriesEpRV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // The clicked row is kept in Constants.episode_click so that the _resume tasks can
                // select it again when the screen comes back from the player.
                Constants.episode_click = i;

                // Portal: the position picks the episode label from the selected SeriesFile, and
                // the temp link task opens the player once the link returns. seriesFile_main must
                // already be set by a season load or a season click.
                if (MyApp.stalker.equals("1")) {
                    episodePos = i;
                    new getTvSeriesTempLinkTask().execute(seriesFile_main.cmd, seriesFile_main.series.get(i));
                } else {

                    // episodeList was built in the same order as the adapter rows, so position i
                    // indexes the clicked episode directly.
                    clickedEpisode = episodeList.get(i);

                    ep_title = clickedEpisode.getTitle();

                    // M3U episodes carry their playlist URL; other episodes are built as
                    // server_url/series/user/password/id.extension, so id "501" with extension
                    // "mkv" ends in /501.mkv.
                    String url = MyApp.is_m3u ? clickedEpisode.getUrl() : server_url + "/series/" + user + "/" + password + "/" + clickedEpisode.getId() + "." + clickedEpisode.getContainerExtension();

                    if (!(MyApp.stalker.equals("1"))) {
                        List<RecentSeriesEp> recentSeriesEp = sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp();

                        // Looks for a saved time for an episode whose main title equals the
                        // clicked title: the first match wins and stops the scan, a non-matching
                        // entry resets the time to 0, and entries without a main title are
                        // skipped. With no usable entries resume_time keeps its earlier value.
                        for (int j = 0; j < recentSeriesEp.size(); j++) {
                            RecentSeriesEp ep = recentSeriesEp.get(j);
                            if (ep.getMainTitle() != null) {

                                if (ep.getMainTitle().equals(ep_title)) {
                                    resume_time = ep.getTime();
                                    break;
                                } else {
                                    resume_time = 0;
                                }
                            }
                        }
                    }

                    // Preference 0 opens the built-in player, 1 goes to externalMXplayer and 2 to
                    // externalvlcplayer; any other value starts nothing.
                    int externalPlayer = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
                    switch (externalPlayer) {
                        case 0:
                            // The built-in player gets the whole episode list in a Bundle under
                            // "jsonArray" together with the clicked position, plus the
                            // credentials, the title and the resume time.
                            Intent intent = new Intent(context, VideoPlayActivity.class);
                            intent.putExtra("is_episode", true);
                            intent.putExtra("episode_pos", i);
                            Bundle args = new Bundle();
                            args.putSerializable("jsonArray", episodeList);
                            intent.putExtra("BUNDLE", args);
                            intent.putExtra("server_url", server_url);
                            intent.putExtra("user", user);
                            intent.putExtra("password", password);
                            intent.putExtra("trailer", "");
                            intent.putExtra("title", ep_title);
                            intent.putExtra("resume_time", resume_time);

                            startActivity(intent);
                            break;
                        case 1:
                            // When Utils.getMXPackageInfo finds no player, a dialog offers the
                            // store page for it instead of playing.
                            Utils.MXPackageInfo info = Utils.getMXPackageInfo(context);
                            if (info != null) {
                                externalMXplayer(info.packageName, info.activityName, url);
                            } else {
                                showExternalPlayerDialog(externalPlayer);
                            }
                            break;
                        case 2:
                            // The second external player is checked the same way; only an
                            // installed one receives the URL and the title.
                            if (Utils.getVlcPackageInfo(context) != null) {
                                externalvlcplayer(url, ep_title);
                            } else {
                                showExternalPlayerDialog(externalPlayer);
                            }
                            break;
                    }


                }

            }
        });


        // The favorite button toggles the state and refreshes its own label through addToFav.
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToFav();
            }
        });

        FullScreencall();
    }

    /**
     * Toggles the favorite flag on seriesModel and mirrors it in the favorite category. Removal
     * matches by name and removes only the last matching index found; adding appends without
     * looking for an existing entry. In both cases the whole category is copied and saved to
     * preferences, and then the button label is refreshed.
     */
    private void addToFav() {

        if (seriesModel.isIs_favorite()) {
            seriesModel.setIs_favorite(false);

            int pos = 0;
            boolean found = false;
            for (int i = 0; i < Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().size(); i++) {
                if (Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().get(i).getName().equals(seriesModel.getName())) {
                    found = true;
                    pos = i;
                }
            }
            if (found)
                Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().remove(pos);


            ArrayList<SeriesModel> fav_seriesModels = new ArrayList<>(Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels());
            sharedPreferenceHelper.setSharedPreferenceFavSeries(fav_seriesModels);

        } else {
            seriesModel.setIs_favorite(true);

            Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().add(seriesModel);
            // Set favorite
            ArrayList<SeriesModel> fav_seriesModels = new ArrayList<>(Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels());
            sharedPreferenceHelper.setSharedPreferenceFavSeries(fav_seriesModels);
        }
        setAddFavText();
    }

    /**
     * The label follows the model flag: the remove text when favorite, the add text otherwise.
     * onResume calls this again on every return to the screen.
     */
    private void setAddFavText() {
        if (seriesModel.isIs_favorite()) {
            btn_fav.setText(wordModels.getRemove_favorites());
        } else {
            btn_fav.setText(wordModels.getAdd_to_favorite());
        }
    }

    /**
     * Portal models fill description, actors, length in minutes, director, age, year and rating;
     * other models fill plot, cast, director, release date and rating, leaving length and age as
     * the layout had them. A portal time of 45 shows as "45 min".
     */
    private void setModelInfo() {
        if (MyApp.stalker.equals("1")) {

            txt_name.setText(seriesModel.getName());
            txt_description.setText(seriesModel.getDescription());
            txt_cast.setText(seriesModel.getActors());
            txt_length.setText(seriesModel.getTime() + " min");
            txt_director.setText(seriesModel.getDirector());
            txt_age.setText(seriesModel.getAge());
            txt_release.setText(seriesModel.getYear());
            txt_rating.setText(seriesModel.getRating() + "");
            ratingBar.setRating(seriesModel.getRating());
        } else {

            txt_name.setText(seriesModel.getName());
            txt_description.setText(seriesModel.getPlot());
            txt_cast.setText(seriesModel.getCast());
            txt_director.setText(seriesModel.getDirector());
            txt_release.setText(seriesModel.getReleaseDate());
            txt_rating.setText(seriesModel.getRating() + "");
            ratingBar.setRating(seriesModel.getRating());
        }
    }

    /**
     * Removes every recent entry whose name equals the given model's name, through the iterator so
     * the list can shrink while it is walked. Any exception, such as a null name or no recent
     * category, ends the scan quietly.
     */
    public static void checkAddedRecent(SeriesModel seriesModel) {
        try {

            for (Iterator<SeriesModel> iterator = Constants.getRecentCatetory(MyApp.series_categories).getSeriesModels().iterator(); iterator.hasNext(); ) {
                SeriesModel search = iterator.next();
                if (search.getName().equals(seriesModel.getName())) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Sends the URL to the package and activity found by Utils.getMXPackageInfo, using an explicit
     * class and the HLS playlist MIME type; a missing activity is ignored, so nothing visible
     * happens.
     */
    private void externalMXplayer(String packageName, String activityName, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(packageName);
            intent.setClassName(packageName, activityName);

            intent.setDataAndType(uri, "application/x-mpegURL");
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Opens the URL by explicit component in the external player's video activity, with the title
     * and start extras. setDataAndTypeAndNormalize lowercases the URI scheme and the MIME type
     * before setting them. The caller checks through Utils.getVlcPackageInfo that the package is
     * installed.
     */
    private void externalvlcplayer(String url, String title) {
        Uri uri = Uri.parse(url);
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        vlcIntent.setDataAndTypeAndNormalize(uri, "video/*");
        vlcIntent.putExtra("title", title);
        vlcIntent.putExtra("from_start", true);
        vlcIntent.putExtra("position", 90000l);
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcIntent);
    }

    /**
     * Asks whether to install the missing player. OK opens the store page set for type 1 or type
     * 2, Cancel closes the dialog, and tapping outside cannot dismiss it.
     */
    private void showExternalPlayerDialog(int external_player_type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getInstall_external_player());
        builder.setMessage(wordModels.getWant_external_player())
                .setCancelable(false)
                .setPositiveButton(wordModels.getOk(), (dialog, id) -> {
                    Intent intent = null;
                    switch (external_player_type) {
                        case 1:
                            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                            break;
                        case 2:
                            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                            break;
                    }
                    startActivity(intent);
                })
                .setNegativeButton(wordModels.getCancel(), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts a new SeriesInfoAsyncTask, which reads seriesInfoUrl; the id argument is not read. An
     * AsyncTask runs only once, so each call and each retry needs a fresh task.
     */
    private void FetchSeriesInfo(Integer series_id) {
        new SeriesInfoAsyncTask().execute();
    }

    /**
     * The get_series_info reply that an M3U series gives from its own seasons: "info" with its
     * name, and "episodes" keyed by season from 1, each episode with its own URL from the playlist.
     */
    private String m3uSeriesInfo() {
        // Two seasons with three and two episodes give episodes {"1": three items, "2": two
        // items}, with episode_num running 1 to 3 and 1 to 2 by list position. container_extension
        // is left empty because the click handler plays the stored url for M3U. A JSONException
        // returns null, which onPostExecute treats like a failed request.
        try {
            JSONObject episodes = new JSONObject();
            for (int i = 0; i < seriesModel.getSeasonModels().size(); i++) {
                JSONArray season = new JSONArray();
                List<EpisodeModel> episodeModels = seriesModel.getSeasonModels().get(i).getEpisodeModels();
                for (int j = 0; j < episodeModels.size(); j++) {
                    EpisodeModel episode = episodeModels.get(j);
                    season.put(new JSONObject().put("id", episode.getStream_id()).put("container_extension", "")
                            .put("episode_num", j + 1).put("title", episode.getTitle()).put("url", episode.getUrl()));
                }
                episodes.put(String.valueOf(i + 1), season);
            }
            return new JSONObject().put("info", new JSONObject().put("name", seriesModel.getName())).put("episodes", episodes).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * get seasonModels
     *
     * @return List<SeasonModel>
     */
    private List<SeasonModel> getSubList(List<SeasonModel> seasonModels, int startPage) {
        // Pages hold 50 seasons. With 120 seasons, page 0 gives 0 to 49, page 2 gives 100 to 119,
        // and page 3 gives an empty list. Non-empty pages are subList views backed by the input
        // list, not copies.
        if (seasonModels.size() <= 50 * startPage) {
            return new ArrayList<>();
        }

        if (seasonModels.size() <= 50 * (startPage + 1)) {
            return seasonModels.subList(50 * (startPage), seasonModels.size());
        }

        return seasonModels.subList(50 * startPage, 50 * (startPage + 1));
    }

    /**
     * Logs the series id and returns seasonModelList as it stands; if seriesModel is null, the log
     * line throws and an empty list is returned instead.
     */
    private List<SeasonModel> startGetSeries() {
        try {
            Log.e("TAG", "startGetSeries: series_id = " + seriesModel.getSeries_id());


        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        return seasonModelList;
    }

    /**
     * Compares the key with each season number as text, so key "3" finds the season numbered 3.
     * Without a match it returns a new SeasonModel built from the key, never null.
     */
    private SeasonModel getSeasonByKey(List<SeasonModel> seasonModels, String key) {
        for (SeasonModel seasonModel : seasonModels) {
            if (key.equals(String.valueOf(seasonModel.getSeason_number()))) {
                return seasonModel;
            }
        }

        return new SeasonModel(key);
    }

    /**
     * Immersive sticky mode hides the navigation bar until the user swipes from the screen edge,
     * after which it hides again by itself.
     */
    public void FullScreencall() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Disposes the Rx subscription when the screen stops; onDestroy repeats the same check for a
     * subscription that is still live at that point.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * Starts the built-in player for a portal episode. It passes the temporary link, the cmd and
     * position for the selected season, and the SeriesFile itself as "model". The episode labels
     * go both as a string list and as that list's text, so ["1","2"] arrives as "[1, 2]". The
     * resume time is the one the caller found.
     */
    public void openPlayer(String episode_url) {

        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("is_episode", true);
        intent.putExtra("cmd", cmd);
        intent.putExtra("episode_url", episode_url);
        intent.putExtra("trailer", "");
        intent.putExtra("episode_pos", episodePos);
        intent.putExtra("name", seriesFile_main.name);
        Bundle args = new Bundle();
        args.putSerializable("model", seriesFile_main);
        intent.putExtras(args);
        intent.putExtra("eplist", String.valueOf(ep_list));
        intent.putStringArrayListExtra("series", seriesEpList);
        intent.putExtra("resume_time", resume_time);
        startActivity(intent);
    }

    /**
     * Back press returns seriesModel, with its current favorite flag, under result code 100 and
     * finishes; the event is still handed to the superclass afterwards, and other keys pass
     * straight through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", seriesModel);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(100, intent);

                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs after onCreate too, so the first open starts both the first-load task and the _resume
     * task. When MyApp.back_osd is "list" the screen closes; the favorite label is then refreshed
     * and the season data reloaded with the saved season restored.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (MyApp.back_osd.equals("list")) {
            finish();
        }

        setAddFavText();

        if (MyApp.stalker.equals("1")) {
            new getSeriesFileTask_resume().execute();
        } else {
            new SeriesInfoAsyncTask_resume().execute();
        }
    }


    /**
     * Loads the get_series_info reply, builds seasonList from its episode keys and shows the first
     * season's episodes. The task is also the season adapter's click listener, rebuilding
     * episodeList from the stored episodesJson without a new request.
     */
    class SeriesInfoAsyncTask extends AsyncTask<String, Integer, String> implements SeriesSeasonAdapter.onItemclickListener {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {
            // M3U replies are built from the model and need no network.
            if (MyApp.is_m3u) {
                return m3uSeriesInfo();
            }
            // The call is synchronous, which works here because doInBackground runs off the main
            // thread. A body is returned whatever the HTTP status; only an IOException yields
            // null.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(seriesInfoUrl).build();
            try {
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result comes either from an IOException in the request or from m3uSeriesInfo
            // failing to build its JSON; both go to the retry branch below.
            if (result != null) {
                JSONObject jsonObject = null;

                try {
                    // Read series information json
                    jsonObject = new JSONObject(result);

                    // info, info.name and episodes are required; a missing one throws
                    // JSONException and ends in the No Data Found handler.
                    JSONObject infoJson = jsonObject.getJSONObject("info");

                    info = new Info();
                    info.setName(infoJson.getString("name"));


                    episodesJson = jsonObject.getJSONObject("episodes");

                    seasonList = new ArrayList<>();
                    // Each key of episodes becomes one season named "Season " plus the key, with
                    // the key parsed as its number; seasons are listed in the order
                    // episodesJson.keys() returns them.
                    Iterator<String> iterator = episodesJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Log.e("TAG", "onPostExecute: Season key Value  " + key);

                        SeasonModel seasonModel = new SeasonModel();
                        seasonModel.setName("Season " + key);
                        seasonModel.setIcon("");
                        seasonModel.setSeason_number(Integer.parseInt(key));
                        seasonList.add(seasonModel);
                    }

                    if (seasonList.size() > 0) {

                        // The task itself is the adapter's listener, so season clicks run
                        // onClickItemPlaylist below, which reads the episodesJson parsed here.
                        seriesSeasonAdapter = new SeriesSeasonAdapter(context, seasonList, this);
                        rv_SeriesSeasonRv.requestFocus();
                        rv_SeriesSeasonRv.setAdapter(seriesSeasonAdapter);

                        if (MyApp.stalker.equals("1")) {
                            return;
                        }

                        // The first listed season is shown, and its name, such as "Season 1", is
                        // saved so that the _resume task can find the same season again.
                        season_name.setText(seasonList.get(0).getName());
                        sharedPreferenceHelper.setSeason_number(seasonList.get(0).getName());
                        episodeList = new ArrayList<>();

                        Log.e("TAG", "onPostExecute: season_list ---  " + seasonList.size());
                        // index is the season number handed to the episode adapter and also the
                        // key of epArray, so a reply whose first key is "2" shows season 2's
                        // episodes.
                        int index = seasonList.get(0).getSeason_number();
                        JSONArray epArray = episodesJson.getJSONArray(String.valueOf(seasonList.get(0).getSeason_number()));

                        // An episode missing id, container_extension, episode_num or title is
                        // skipped silently; url is optional and stays null when the reply has
                        // none.
                        for (int j = 0; j < epArray.length(); j++) {
                            JSONObject epobject = epArray.getJSONObject(j);
                            parsedEpisode = new EpisodesInfoList();

                            try {
                                parsedEpisode.setId(epobject.getString("id"));
                                parsedEpisode.setContainerExtension(epobject.getString("container_extension"));
                                parsedEpisode.setEpisodeNum(epobject.getInt("episode_num"));
                                parsedEpisode.setTitle(epobject.getString("title"));
                                parsedEpisode.setUrl(epobject.optString("url", null));
                                ep_title = epobject.getString("title");
                                episodeList.add(parsedEpisode);
                            } catch (Exception ignored) {
                            }
                        }
                        Log.e("TAG", "onPostExecute: episodeList ---- " + episodeList.toString());
                        // The adapter receives the recent episodes from preferences together with
                        // the season number; the click listener on rv_SeriesEpRV reads
                        // episodeList, not the adapter.
                        seriesEpisodAdapter = new SeriesEpisodAdapter(context, episodeList, index, sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp());
                        rv_SeriesEpRV.setAdapter(seriesEpisodAdapter);
                        rv_SeriesEpRV.requestFocus();
                        progressBarEp.setVisibility(View.GONE);
                    } else {
                        // With no season keys a single placeholder Season 1 is listed. The lookup
                        // below then asks episodes for key "1", which an empty object lacks, so
                        // the JSONException handler shows No Data Found while the placeholder
                        // stays on screen.
                        SeasonModel model = new SeasonModel();
                        model.setName("Season 1");
                        model.setIcon("");
                        model.setSeason_number(1);
                        seasonList.add(model);

                        seriesSeasonAdapter = new SeriesSeasonAdapter(context, seasonList, this);
                        rv_SeriesSeasonRv.requestFocus();
                        rv_SeriesSeasonRv.setAdapter(seriesSeasonAdapter);

                        if (MyApp.stalker.equals("1")) {
                            return;
                        }

                        season_name.setText(seasonList.get(0).getName());
                        sharedPreferenceHelper.setSeason_number(season_name.getText().toString());
                        episodeList = new ArrayList<>();

                        Log.e("TAG", "onPostExecute: season_list ---  " + seasonList.size());
                        if (seasonList.size() > 0) {

                            JSONArray epArray = null;
                            // Takes the first season whose number equals its position plus one, so
                            // only a list starting at Season 1 matches at index 0.
                            for (int ij = 0; ij < seasonList.size(); ij++) {
                                if ((ij + 1) == seasonList.get(ij).getSeason_number()) {
                                    epArray = episodesJson.getJSONArray(String.valueOf(ij + 1));
                                    break;
                                }
                            }

                            if (epArray != null) {
                                for (int j = 0; j < epArray.length(); j++) {
                                    JSONObject epobject = epArray.getJSONObject(j);
                                    parsedEpisode = new EpisodesInfoList();

                                    try {
                                        parsedEpisode.setId(epobject.getString("id"));
                                        parsedEpisode.setContainerExtension(epobject.getString("container_extension"));
                                        parsedEpisode.setEpisodeNum(epobject.getInt("episode_num"));
                                        parsedEpisode.setTitle(epobject.getString("title"));
                                        parsedEpisode.setUrl(epobject.optString("url", null));
                                        ep_title = epobject.getString("title");
                                        episodeList.add(parsedEpisode);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            Log.e("TAG", "onPostExecute: episodeList ---- " + episodeList.toString());
                            // Season 1 is passed to the adapter to match the placeholder listed
                            // above.
                            seriesEpisodAdapter = new SeriesEpisodAdapter(context, episodeList, 1, sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp());
                            rv_SeriesEpRV.setAdapter(seriesEpisodAdapter);
                            rv_SeriesEpRV.requestFocus();
                            progressBarEp.setVisibility(View.GONE);

                        } else {
                            Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                            progressBarEp.setVisibility(View.GONE);
                        }
                    }

                    // Reached only when no exception occurred; a JSONException skips this refresh.
                    seriesSeasonAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                    progressBarEp.setVisibility(View.GONE);
                }
            } else if (info_retries++ < 2) {
                // A null body means the request threw IOException. The fetch is started again at
                // once, at most twice in all for this screen, then the failure is shown. The
                // _resume task also ends up here, re-running the first-load task rather than
                // itself.
                FetchSeriesInfo(0);
            } else {
                Toast.makeText(context, wordModels.getNetwork_error(), Toast.LENGTH_SHORT).show();
                progressBarEp.setVisibility(View.GONE);
            }
        }


        /**
         * Rebuilds episodeList for the clicked season from episodesJson and replaces the episode
         * adapter. The new label is saved to preferences first, so a later _resume task reopens
         * this season.
         */
        @Override
        public void onClickItemPlaylist(SeasonModel seasonModel, Integer position, int season_number) {

            // The label uses season_number, which is also the episodes key looked up below. Both
            // depend on the season adapter passing the season number there.
            season_name.setText("Season " + season_number);
            sharedPreferenceHelper.setSeason_number(season_name.getText().toString());

            episodeList = new ArrayList<>();

            try {

                // For Episode here we get Array of episods data

                JSONArray epArray = episodesJson.getJSONArray(String.valueOf(season_number));

                for (int j = 0; j < epArray.length(); j++) {
                    JSONObject epobject = epArray.getJSONObject(j);


                    parsedEpisode = new EpisodesInfoList();

                    // Unlike the load path, a malformed episode here shows a toast for each bad
                    // row while the remaining episodes are still added.
                    try {

                        parsedEpisode.setId(epobject.getString("id"));
                        parsedEpisode.setContainerExtension(epobject.getString("container_extension"));
                        parsedEpisode.setEpisodeNum(epobject.getInt("episode_num"));
                        parsedEpisode.setTitle(epobject.getString("title"));
                        parsedEpisode.setUrl(epobject.optString("url", null));
                        ep_title = epobject.getString("title");

                        episodeList.add(parsedEpisode);
                    } catch (Exception e) {
                        Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "onClickItemPlaylist: " + e.getMessage());
                    }

                }
                seriesEpisodAdapter = new SeriesEpisodAdapter(context, episodeList, season_number, sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp());
                rv_SeriesEpRV.setAdapter(seriesEpisodAdapter);
                rv_SeriesEpRV.requestFocus();

            } catch (Exception e) {
                // A season key absent from episodesJson ends here with a toast; the episode
                // adapter set before this click stays in place.
                Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                Log.e("TAG", "onClickItemPlaylist: " + e.getMessage());
            }

            seriesSeasonAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Same request and parsing as SeriesInfoAsyncTask, but it restores the season saved in
     * preferences and reselects Constants.episode_click instead of opening the first season.
     * onResume starts it on every return to the screen.
     */
    class SeriesInfoAsyncTask_resume extends AsyncTask<String, Integer, String> implements SeriesSeasonAdapter.onItemclickListener {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {
            if (MyApp.is_m3u) {
                return m3uSeriesInfo();
            }
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(seriesInfoUrl).build();
            try {
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                JSONObject jsonObject = null;

                try {
                    // Read series information json
                    jsonObject = new JSONObject(result);

                    JSONObject infoJson = jsonObject.getJSONObject("info");

                    info = new Info();
                    info.setName(infoJson.getString("name"));


                    episodesJson = jsonObject.getJSONObject("episodes");

                    seasonList = new ArrayList<>();
                    Iterator<String> iterator = episodesJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Log.e("TAG", "onPostExecute: Season key Value  " + key);

                        SeasonModel seasonModel = new SeasonModel();
                        seasonModel.setName("Season " + key);
                        seasonModel.setIcon("");
                        seasonModel.setSeason_number(Integer.parseInt(key));
                        seasonList.add(seasonModel);
                    }

                    if (seasonList.size() > 0) {

                        seriesSeasonAdapter = new SeriesSeasonAdapter(context, seasonList, this);
                        rv_SeriesSeasonRv.requestFocus();
                        rv_SeriesSeasonRv.setAdapter(seriesSeasonAdapter);

                        if (MyApp.stalker.equals("1")) {
                            return;
                        }

                        // The saved label is shown exactly as it was stored.
                        season_name.setText(sharedPreferenceHelper.getSeason_number());

                        sharedPreferenceHelper.setSeason_number(sharedPreferenceHelper.getSeason_number());
                        episodeList = new ArrayList<>();

                        Log.e("TAG", "onPostExecute: season_list ---  " + seasonList.size());
                        // The second word of the saved label is the season to load: "Season 3"
                        // gives index 3.
                        int index = Integer.parseInt(sharedPreferenceHelper.getSeason_number().split(" ")[1]);
                        if (seasonList.size() > 0) {

                            // Looks for the season whose number equals the saved one and loads its
                            // episodes; a saved season absent from this reply leaves epArray null
                            // and shows an empty episode list.
                            JSONArray epArray = null;
                            for (int ij = 0; ij < seasonList.size(); ij++) {
                                if ((seasonList.get(ij).getSeason_number() == index)) {

                                    Log.e("TAG", "onPostExecute: fix season == " + seasonList.get(ij).getSeason_number());
                                    if (ij == 0) {
                                        index = seasonList.get(ij).getSeason_number();
                                    }
                                    epArray = episodesJson.getJSONArray(String.valueOf(seasonList.get(ij).getSeason_number()));
                                    break;
                                }
                            }

                            if (epArray != null) {
                                for (int j = 0; j < epArray.length(); j++) {
                                    JSONObject epobject = epArray.getJSONObject(j);
                                    parsedEpisode = new EpisodesInfoList();

                                    try {
                                        parsedEpisode.setId(epobject.getString("id"));
                                        parsedEpisode.setContainerExtension(epobject.getString("container_extension"));
                                        parsedEpisode.setEpisodeNum(epobject.getInt("episode_num"));
                                        parsedEpisode.setTitle(epobject.getString("title"));
                                        parsedEpisode.setUrl(epobject.optString("url", null));
                                        ep_title = epobject.getString("title");
                                        episodeList.add(parsedEpisode);
                                    } catch (Exception ignored) {
                                    }
                                }
                            } else {
                                // stored season not found in the list
                                index = 0;
                            }
                            Log.e("TAG", "onPostExecute: episodeList ---- " + episodeList.toString());
                            seriesEpisodAdapter = new SeriesEpisodAdapter(context, episodeList, index, sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp());
                            rv_SeriesEpRV.setAdapter(seriesEpisodAdapter);
                            rv_SeriesEpRV.requestFocus();
                            // Scrolls to the row clicked before the screen was left for the
                            // player.
                            rv_SeriesEpRV.setSelection(Constants.episode_click);
                            progressBarEp.setVisibility(View.GONE);

                        } else {
                            Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                            progressBarEp.setVisibility(View.GONE);
                        }
                    } else {
                        // The no-key fallback matches the first-load task: placeholder Season 1,
                        // then No Data Found from the JSONException on key "1".
                        SeasonModel model = new SeasonModel();
                        model.setName("Season 1");
                        model.setIcon("");
                        model.setSeason_number(1);
                        seasonList.add(model);

                        seriesSeasonAdapter = new SeriesSeasonAdapter(context, seasonList, this);
                        rv_SeriesSeasonRv.requestFocus();
                        rv_SeriesSeasonRv.setAdapter(seriesSeasonAdapter);

                        if (MyApp.stalker.equals("1")) {
                            return;
                        }

                        season_name.setText(seasonList.get(0).getName());
                        sharedPreferenceHelper.setSeason_number(season_name.getText().toString());
                        episodeList = new ArrayList<>();

                        Log.e("TAG", "onPostExecute: season_list ---  " + seasonList.size());
                        if (seasonList.size() > 0) {

                            JSONArray epArray = null;
                            for (int ij = 0; ij < seasonList.size(); ij++) {
                                if ((ij + 1) == seasonList.get(ij).getSeason_number()) {

                                    epArray = episodesJson.getJSONArray(String.valueOf(ij + 1));
                                    break;
                                }
                            }

                            if (epArray != null) {
                                for (int j = 0; j < epArray.length(); j++) {
                                    JSONObject epobject = epArray.getJSONObject(j);

                                    parsedEpisode = new EpisodesInfoList();

                                    try {
                                        parsedEpisode.setId(epobject.getString("id"));
                                        parsedEpisode.setContainerExtension(epobject.getString("container_extension"));
                                        parsedEpisode.setEpisodeNum(epobject.getInt("episode_num"));
                                        parsedEpisode.setTitle(epobject.getString("title"));
                                        parsedEpisode.setUrl(epobject.optString("url", null));
                                        ep_title = epobject.getString("title");
                                        episodeList.add(parsedEpisode);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            Log.e("TAG", "onPostExecute: episodeList ---- " + episodeList.toString());
                            seriesEpisodAdapter = new SeriesEpisodAdapter(context, episodeList, 1, sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp());
                            rv_SeriesEpRV.setAdapter(seriesEpisodAdapter);
                            rv_SeriesEpRV.requestFocus();
                            rv_SeriesEpRV.setSelection(Constants.episode_click);
                            progressBarEp.setVisibility(View.GONE);

                        } else {
                            Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                            progressBarEp.setVisibility(View.GONE);
                        }

                    }

                    seriesSeasonAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                    progressBarEp.setVisibility(View.GONE);
                }
            } else if (info_retries++ < 2) {
                // info_retries++ compares before incrementing: counts 0 and 1 restart the fetch
                // and raise it to 1 and 2, and the third null result sees 2 and shows the network
                // error. The counter is never reset, so it also covers later resumes.
                FetchSeriesInfo(0);
            } else {
                Toast.makeText(context, wordModels.getNetwork_error(), Toast.LENGTH_SHORT).show();
                progressBarEp.setVisibility(View.GONE);
            }
        }


        /**
         * Mirrors the first-load task's season handler. After a resume this task owns the season
         * adapter, so its handler receives the season clicks.
         */
        @Override
        public void onClickItemPlaylist(SeasonModel seasonModel, Integer position, int season_number) {

            season_name.setText("Season " + season_number);
            sharedPreferenceHelper.setSeason_number(season_name.getText().toString());

            episodeList = new ArrayList<>();

            try {

                // For Episode here we get Array of episods data

                JSONArray epArray = episodesJson.getJSONArray(String.valueOf(season_number));

                for (int j = 0; j < epArray.length(); j++) {
                    JSONObject epobject = epArray.getJSONObject(j);


                    parsedEpisode = new EpisodesInfoList();

                    try {

                        parsedEpisode.setId(epobject.getString("id"));
                        parsedEpisode.setContainerExtension(epobject.getString("container_extension"));
                        parsedEpisode.setEpisodeNum(epobject.getInt("episode_num"));
                        parsedEpisode.setTitle(epobject.getString("title"));
                        parsedEpisode.setUrl(epobject.optString("url", null));
                        ep_title = epobject.getString("title");

                        episodeList.add(parsedEpisode);
                    } catch (Exception e) {
                        Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "onClickItemPlaylist: " + e.getMessage());
                    }

                }
                seriesEpisodAdapter = new SeriesEpisodAdapter(context, episodeList, season_number, sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp());
                rv_SeriesEpRV.setAdapter(seriesEpisodAdapter);
                rv_SeriesEpRV.requestFocus();

            } catch (Exception e) {
                Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                Log.e("TAG", "onClickItemPlaylist: " + e.getMessage());
            }

            seriesSeasonAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Asks the portal for a playable link to one episode: params[0] is the season's cmd and
     * params[1] the episode label. The result travels through the Play_url field, not the return
     * value.
     */
    public class getTvSeriesTempLinkTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {

            try {
                // On failure Play_url is empty, and onPostExecute shows the error instead of
                // opening the player.
                Play_url = StalkerProtocol.createSeriesTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), params[0], params[1], "");

            } catch (Exception e) {
                e.printStackTrace();
                Play_url = "";
            }


            return "";
        }

        @Override
        public void onPostExecute(String result) {
            if (Play_url.isEmpty()) {
                Toast.makeText(context, wordModels.getNetwork_error(), Toast.LENGTH_SHORT).show();
                return;
            }

            // ep_title is rebuilt from the SeriesFile name and the 1-based position: position 0 in
            // a file named "Season 2" gives "Season 2 Episode - 1". With the series name and a
            // space in front, it must equal a recent entry's portal name for that entry's time to
            // be used.
            ep_title = seriesFile_main.name + " Episode - " + (episodePos + 1);

            List<RecentSeriesEp> recentSeriesEp = sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp();

            // The first match sets resume_time and stops the scan; a non-matching entry with a
            // portal name resets it to 0, and entries without one are skipped.
            for (int i = 0; i < recentSeriesEp.size(); i++) {
                RecentSeriesEp ep = recentSeriesEp.get(i);
                if (ep.getPortal_ep_name() != null) {
                    Log.e("TAG", "onItemClick: Series_Episode_title -----  " + MyApp.series_model.getName() + " " + ep_title);
                    if (ep.getPortal_ep_name().equals(MyApp.series_model.getName() + " " + ep_title)) {
                        resume_time = ep.getTime();

                        break;
                    } else {
                        resume_time = 0;
                    }
                }
            }

            // openPlayer reads seriesFile_main, cmd, episodePos, ep_list and seriesEpList, all set
            // by the last season load or season click.
            openPlayer(Play_url);
        }

    }

    /**
     * Fetches the portal seasons for seriesModel, shows them reversed, and opens the first shown
     * entry's episodes. It is also the season adapter's listener for clicks on a SeriesFile.
     */
    public class getSeriesFileTask extends AsyncTask<Integer, String, String> implements StalkerSeriesSeasonAdapter.onItemclickListener {
        // This task's own fetch: each task reverses only the list that it fetched.
        List<SeriesFile> files;

        @Override
        public String doInBackground(Integer... param) {

            try {
                // Requests page 1 of the series files. A thrown exception leaves files null.
                files = StalkerProtocol.getSeriesFiles(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), seriesModel, 1, "0", "0");

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(String result) {

            // When files is null, the toString in the log line throws before the null check below,
            // and the catch ends the method with no seasons shown.
            seriesFileList = files;
            try {
                Log.e("TAG", "onPostExecute: ### Season ### " + seriesFileList.toString());
                if (seriesFileList != null) {
                    // Reverses the list in place, so the SeriesFile that was last in the fetched
                    // order is at index 0 and is shown first.
                    Collections.reverse(seriesFileList);

                    stalkerSeriesSeasonAdapter = new StalkerSeriesSeasonAdapter(SeasonActivity.this, seriesFileList, this);

                    rv_SeriesSeasonRv.setAdapter(stalkerSeriesSeasonAdapter);
                    rv_SeriesSeasonRv.requestFocus();
                    progressBarEp.setVisibility(View.GONE);

                    int index = Integer.parseInt(sharedPreferenceHelper.getSeason_number().split(" ")[1]);

                    if (MyApp.stalker.equals("1")) {

                        // The first shown entry is loaded and labelled "Season 1" whatever its own
                        // name, and that label is saved for the _resume task. An empty list makes
                        // get(0) throw, which the catch absorbs after the empty season adapter is
                        // set.
                        SeriesFile seriesFile = seriesFileList.get(0);

                        // seriesEpList is cleared and refilled in place, while ep_list is a new
                        // copy; openPlayer passes both to the player.
                        seriesEpList.clear();
                        seriesFile_main = seriesFile;
                        cmd = seriesFile.cmd;
                        seriesEpList.addAll(seriesFile.series);

                        season_name.setText("Season 1");
                        sharedPreferenceHelper.setSeason_number(season_name.getText().toString());
                        Log.e("TAG", "onItemClick: Episode  = " + seriesFile.series.toString());
                        ep_list = new ArrayList<>();
                        ep_list.addAll(seriesFile.series);
                        // The resource id passed here is not used for rows; MyAdapter.getView
                        // inflates its own layout by screen size.
                        rv_SeriesEpRV.setAdapter(new SeasonActivity.MyAdapter(SeasonActivity.this, R.layout.item_series_episode_tv, seriesFile.series, 1));
                        rv_SeriesEpRV.requestFocus();
                        progressBarEp.setVisibility(View.GONE);

                        stalkerSeriesSeasonAdapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Makes the clicked SeriesFile the current season: its cmd and episode labels feed the
         * temp link task and openPlayer, and "Season " plus season_num is saved as the season to
         * restore.
         */
        @Override
        public void onClickItem(SeriesFile seriesFile, Integer season_num, String seasonName) {

            seriesEpList.clear();
            seriesFile_main = seriesFile;
            cmd = seriesFile_main.cmd;
            seriesEpList.addAll(seriesFile.series);

            season_name.setText("Season " + season_num);
            Log.e("TAG", "onItemClick: Season name ==  " + seasonName);
            Log.e("TAG", "onItemClick: Episode  = " + seriesFile.series.toString());
            sharedPreferenceHelper.setSeason_number(season_name.getText().toString());

            ep_list = new ArrayList<>();
            ep_list.addAll(seriesFile.series);
            rv_SeriesEpRV.setAdapter(new SeasonActivity.MyAdapter(SeasonActivity.this, R.layout.item_series_episode_tv, seriesFile.series, season_num));
            rv_SeriesEpRV.requestFocus();
            progressBarEp.setVisibility(View.GONE);

            stalkerSeriesSeasonAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Resume twin of getSeriesFileTask: the same fetch and reversed display, then it reopens the
     * season whose SeriesFile name equals the saved label and reselects the last clicked episode.
     */
    public class getSeriesFileTask_resume extends AsyncTask<Integer, String, String> implements StalkerSeriesSeasonAdapter.onItemclickListener {
        List<SeriesFile> files;

        @Override
        public String doInBackground(Integer... param) {

            try {
                files = StalkerProtocol.getSeriesFiles(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), seriesModel, 1, "0", "0");

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(String result) {

            // seriesFileList is shared with the first-load task; each task assigns its own fetched
            // list here and reverses only that one.
            seriesFileList = files;
            try {
                Log.e("TAG", "onPostExecute: ### Season ### " + seriesFileList.toString());
                if (seriesFileList != null) {
                    Collections.reverse(seriesFileList);

                    stalkerSeriesSeasonAdapter = new StalkerSeriesSeasonAdapter(SeasonActivity.this, seriesFileList, this);

                    rv_SeriesSeasonRv.setAdapter(stalkerSeriesSeasonAdapter);
                    rv_SeriesSeasonRv.requestFocus();
                    progressBarEp.setVisibility(View.GONE);

                    // The saved label's second word is the season number shown on the rows, so
                    // "Season 2" gives 2; a label without a space throws, and the catch leaves the
                    // episode list unset.
                    int index = Integer.parseInt(sharedPreferenceHelper.getSeason_number().split(" ")[1]);

                    if (MyApp.stalker.equals("1")) {

                        // Every file is checked, so only a file whose name equals the saved label,
                        // such as "Season 2", sets the episode list, the last match winning; with
                        // no match the list keeps its previous adapter.
                        for (int i = 0; i < seriesFileList.size(); i++) {
                            SeriesFile seriesFile = seriesFileList.get(i);

                            if (seriesFile.getName().equals(sharedPreferenceHelper.getSeason_number())) {
                                seriesEpList.clear();
                                seriesFile_main = seriesFile;
                                cmd = seriesFile.cmd;

                                seriesEpList.addAll(seriesFile.series);

                                Log.e("TAG", "onItemClick: Episode  = " + seriesFile.series.toString());
                                ep_list = new ArrayList<>();
                                ep_list.addAll(seriesFile.series);
                                rv_SeriesEpRV.setAdapter(new MyAdapter(SeasonActivity.this, R.layout.item_series_episode_tv, seriesFile.series, index));
                                rv_SeriesEpRV.requestFocus();
                                rv_SeriesEpRV.setSelection(Constants.episode_click);
                                progressBarEp.setVisibility(View.GONE);
                            }


                        }

                        stalkerSeriesSeasonAdapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same handling as the first-load task's onClickItem; after a resume this task is the
         * season adapter's listener.
         */
        @Override
        public void onClickItem(SeriesFile seriesFile, Integer season_num, String seasonName) {

            seriesEpList.clear();
            seriesFile_main = seriesFile;
            cmd = seriesFile_main.cmd;
            seriesEpList.addAll(seriesFile.series);

            season_name.setText("Season " + season_num);
            Log.e("TAG", "onItemClick: Season name ===  " + seasonName);
            Log.e("TAG", "onItemClick: Episode  = " + seriesFile.series.toString());
            sharedPreferenceHelper.setSeason_number(season_name.getText().toString());

            ep_list = new ArrayList<>();
            ep_list.addAll(seriesFile.series);
            rv_SeriesEpRV.setAdapter(new SeasonActivity.MyAdapter(SeasonActivity.this, R.layout.item_series_episode_tv, seriesFile.series, season_num));
            rv_SeriesEpRV.requestFocus();
            progressBarEp.setVisibility(View.GONE);

            stalkerSeriesSeasonAdapter.notifyDataSetChanged();
        }

    }


    /**
     * List adapter for portal episodes. Each item is an episode label, and season_number is the
     * season number shown on every row.
     */
    class MyAdapter extends ArrayAdapter<String> {

        LayoutInflater inflater;
        Context myContext;
        List<String> episodeNumbers;
        int season_number;


        public MyAdapter(Context context, int resourceId, List<String> episodeNumbers, int seasonNumber) {

            super(context, resourceId, episodeNumbers);
            myContext = context;
            this.episodeNumbers = episodeNumbers;
            inflater = LayoutInflater.from(context);
            this.season_number = seasonNumber;
        }


        /**
         * Reuses the row and its ViewHolder when convertView is given, and otherwise inflates the
         * large or normal row. Both text lines show the label as given, so "3" appears as "Episode
         * - 3" and "Episode No. 3".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            View row;
            if (convertView == null) {

                viewHolder = new ViewHolder();

                if (MyApp.Screen_resolution.equals("Large screen")) {
                    row = inflater.inflate(R.layout.item_series_episode_tv_large, null);
                } else {
                    row = inflater.inflate(R.layout.item_series_episode_tv, null);
                }

                viewHolder.ep_name = row.findViewById(R.id.Ep_name);
                viewHolder.Ep_num = row.findViewById(R.id.Ep_num);
                viewHolder.season_num = row.findViewById(R.id.season_num);
                viewHolder.watch_img = row.findViewById(R.id.watch_img);

                row.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                row = convertView;
            }

            viewHolder.ep_name.setText("Episode - " + episodeNumbers.get(position).toString());
            viewHolder.Ep_num.setText("Episode No. " + episodeNumbers.get(position).toString());
            viewHolder.season_num.setText("Season " + season_number);

            // The watched marker compares "<series name> Season N Episode - k", with k the
            // position plus one, against each recent entry's portal name. This also overwrites the
            // activity's ep_title field for every row drawn. When no entry has a portal name, the
            // marker keeps whatever visibility the recycled row had.
            List<RecentSeriesEp> recentSeriesEp = sharedPreferenceHelper.getSharedPreferenceRecentSeriesEp();

            Log.e("TAG", "onItemClick: Recent_EP_FullList ----->>>  " + recentSeriesEp.toString());

            for (int j = 0; j < recentSeriesEp.size(); j++) {
                RecentSeriesEp ep = recentSeriesEp.get(j);
                if (ep.getPortal_ep_name() != null) {

                    ep_title = "Season " + season_number + " Episode - " + (position + 1);
                    Log.e("TAG", "onItemClick: Series_Episode_title -----  " + MyApp.series_model.getName() + " " + ep_title);

                    Log.e("TAG", "onItemClick: Recent_EP ----->>>  " + ep.getPortal_ep_name());

                    if (ep.getPortal_ep_name().equals(MyApp.series_model.getName() + " " + ep_title)) {

                        viewHolder.watch_img.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        viewHolder.watch_img.setVisibility(View.INVISIBLE);
                    }
                }
            }

            return row;

        }

    }

    /**
     * Views of one episode row, stored as the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView ep_name;
        TextView season_num;
        TextView Ep_num;
        ImageView watch_img;
    }


}
