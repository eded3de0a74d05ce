/*
 * Shows the detail screen for one movie taken from the shared MyApp.current_movies list, fills it
 * from the provider's get_vod_info reply and then from TMDB, and starts playback in the internal
 * player or an external app. onCreate reads the saved app config to get the portal credentials and
 * the localized labels, then starts a chain of AsyncTasks: provider info, then TMDB movie details,
 * then TMDB credits, then the TMDB videos lookup that sets trailer_key. While progressBarEp is
 * visible, Play, Resume and Trailer clicks do nothing; the cast load or a failed info or details
 * fetch hides it. Play and Resume also move the movie to the front of the shared recent category
 * and save that category. In Stalker mode (MyApp.stalker "1") a worker thread resolves a temporary
 * stream url before the player opens.
 */
package com.zalrabex.activity.movie;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerProtocol;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.adapter.TmdbCastAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.MovieInfoModel;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.models.WordModels;
import com.zalrabex.network.Tls12SocketFactory;
import com.zalrabex.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built by Gson from the JSON stored under "name" in MySharedPref; it is the source of the
     * portal list and of the per-language label tables.
     */
    AppInfoModel appInfoModel;
    /**
     * Label strings for the language at MyApp.language_pos; every button text, caption, toast and
     * dialog text on this screen comes from here.
     */
    WordModels wordModels;

    Context context;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Index into MyApp.current_movies taken from the "movie_pos" extra; it is sent back to the
     * player as movie_pos unless onResume switched to the movie at MyApp.playmoviepos.
     */
    private int selected_pos = 0;
    /**
     * The movie on screen. movieInfoAsyncTask attaches a MovieInfoModel to it, onResume may
     * replace it, and Back returns it to the caller.
     */
    private MovieModel vod_model;
    /**
     * Value views, filled from vod_model or from its MovieInfoModel; the TMDB details step writes
     * into one of them only while it is still empty.
     */
    private TextView txt_name, txt_description, txt_release, txt_age, txt_director,
            txt_length, txt_cast, txt_rating;
    /**
     * Caption views beside the values above; they only ever receive localized labels from
     * wordModels.
     */
    private TextView release;
    private TextView director;
    private TextView age;
    private TextView length;
    private TextView cast;
    private RatingBar ratingBar;
    private Button btn_fav, btn_play, btn_trailer, btn_resume;

    /**
     * Base url and credentials of the portal chosen by the "portalpos" index. trailer_key is the
     * video key from the TMDB videos lookup and stays null while none is known.
     */
    String server_url, user, password, trailer_key;
    private ImageView movie_image;
    ImageView image_bg;
    /**
     * Busy indicator for the info chain; the click handler checks for GONE before it acts on Play,
     * Resume or Trailer.
     */
    ProgressBar progressBarEp;

    private RecyclerView tmdb_cast_rv;
    TmdbCastAdapter tmdbCastAdapter;
    /**
     * Replaced with a new list on each cast load, so the adapter always gets the list from the
     * latest reply.
     */
    List<Cast> castList = new ArrayList<>();

    /**
     * Views of the single-person panel, which getTmdbSingleCast shows and Back closes.
     */
    TextView single_cast_name, single_cast_desc, single_cast_dob;
    ImageView image_single_cast;
    RelativeLayout single_cast_lyt;
    /**
     * The most recent Stalker url resolver started by Play or Resume; each click starts a new one
     * on its own thread.
     */
    AsyncTuneRunnable asyncTuneThread;
    /**
     * Set to true by Play and to false by Resume before the Stalker resolve, so that openPlayer
     * later chooses between position 0 and the saved position.
     */
    boolean click_play = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        turnOnStrictMode();


        // The layout is chosen by the screen class; the calls below look up the same ids in
        // whichever layout is set.
        if (MyApp.Screen_resolution.equals("Large screen")) {
            setContentView(R.layout.activity_movie_info_large);
        } else {
            setContentView(R.layout.activity_movie_info);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        context = MovieInfoActivity.this;

        // Both values come from MySharedPref. portalpos is parsed as a decimal index into the url
        // list, so "1" selects the second portal.
        SharedPreferences sharedPreferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        String json = sharedPreferences.getString("name", "");
        String portal_pos = sharedPreferences.getString("portalpos", "");

        // Cleared before onResume runs, which happens right after onCreate, so the first display
        // keeps the movie at selected_pos instead of switching to MyApp.playmoviepos.
        MyApp.next_play_vd = false;
        try {
            // The stored text is parsed to a JSONObject and turned back into a string for Gson; a
            // JSONException is only logged.
            JSONObject jsonObject = new JSONObject(json);
            appInfoModel = new Gson().fromJson(jsonObject.toString(), AppInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

        // All three values come from the same entry of the url list, so server, user and password
        // always belong to one portal.
        server_url = appInfoModel.getUrls().get(Integer.parseInt(portal_pos)).getUrl();
        user = appInfoModel.getUrls().get(Integer.parseInt(portal_pos)).getUsername();
        password = appInfoModel.getUrls().get(Integer.parseInt(portal_pos)).getPassword();


        movie_image = findViewById(R.id.movie_image);
        txt_name = findViewById(R.id.txt_name);
        txt_description = findViewById(R.id.txt_description);
        txt_release = findViewById(R.id.txt_release);
        txt_age = findViewById(R.id.txt_age);
        txt_director = findViewById(R.id.txt_director);
        txt_length = findViewById(R.id.txt_length);
        txt_cast = findViewById(R.id.txt_cast);
        txt_rating = findViewById(R.id.txt_rating);

        release = findViewById(R.id.release);
        director = findViewById(R.id.director);
        age = findViewById(R.id.age);
        length = findViewById(R.id.length);
        cast = findViewById(R.id.cast);

        progressBarEp = findViewById(R.id.progressBarEp);


        tmdb_cast_rv = findViewById(R.id.tmdb_cast_rv);
        // The cast list scrolls horizontally in a single row.
        tmdb_cast_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        image_single_cast = findViewById(R.id.image_single_cast);
        single_cast_desc = findViewById(R.id.single_cast_desc);
        single_cast_name = findViewById(R.id.single_cast_name);
        single_cast_dob = findViewById(R.id.single_cast_dob);
        single_cast_lyt = findViewById(R.id.single_cast_lyt);
        // The captions take the labels of the current language; the values beside them are filled
        // later by the info chain.
        release.setText(wordModels.getRelease_date());
        director.setText(wordModels.getDirector());
        age.setText(wordModels.getAge());
        length.setText(wordModels.getLength());
        cast.setText(wordModels.getCast());
        // ScrollingMovementMethod lets a long plot scroll inside its fixed-size view.
        txt_description.setMovementMethod(new ScrollingMovementMethod());
        ratingBar = findViewById(R.id.rating_bar);
        btn_fav = findViewById(R.id.btn_fav);
        btn_play = findViewById(R.id.btn_play);
        btn_trailer = findViewById(R.id.btn_trailer);
        btn_resume = findViewById(R.id.btn_resume);


        btn_fav.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_resume.setOnClickListener(this);

        // Only the exact value "Yes" shows the rating. INVISIBLE, unlike GONE, keeps the space of
        // the hidden views in the layout.
        if (sharedPreferenceHelper.getshow_rat().equals("Yes")) {
            ratingBar.setVisibility(View.VISIBLE);
            txt_rating.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.INVISIBLE);
            txt_rating.setVisibility(View.INVISIBLE);
        }


        btn_fav.setText(wordModels.getFavorite());
        btn_play.setText(wordModels.getPlay());
        btn_trailer.setText(wordModels.getTrailer());
        image_bg = findViewById(R.id.image_background);

        // A bad index or a missing list is only logged; vod_model then stays null, and the null
        // checks below skip the favorite and Resume setup.
        try {
            selected_pos = getIntent().getIntExtra("movie_pos", 0);

            vod_model = MyApp.current_movies.get(selected_pos);
        } catch (Exception e) {
            Log.e("TAG", "onCreate: " + e.getMessage());
        }

        try {
            // Both cache policies are NO_CACHE, so the poster is fetched again on every load. Any
            // exception from the first load, such as a null vod_model, falls to the catch, which
            // loads the bundled default_bg.
            Picasso.get()
                    .load(vod_model.getStream_icon())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(movie_image);
        } catch (Exception e) {
            Picasso.get()
                    .load(R.drawable.default_bg)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(movie_image);
        }


        try {

            // The favorite button shows Add or Remove to match the model's is_favorite flag.
            setAddFavText();


            // Resume shows only when a position is saved under this movie's name;
            // getCurrentPosition returns -1 when there is none.
            if (vod_model != null) {
                //check if resume option should show


                if (getCurrentPosition(vod_model.getName()) != -1) {
                    btn_resume.setVisibility(View.VISIBLE);

                } else {
                    btn_resume.setVisibility(View.GONE);

                }
            }


        } catch (Exception e) {
            Log.e("TAG", "onCreate: Message-- " + e.getMessage());
        }


        // getMovieInfo is called off the main thread; it only builds the request url and starts
        // movieInfoAsyncTask, which does the network work in its background step.
        new Thread(() -> {

            getMovieInfo();
        }).start();


    }


    /**
     * Builds the TMDB credits url from the id parsed out of get_vod_info; for tmdb id 550 the url
     * is TMDB_url + "550/credits?api_key=" + key. The log line cuts the url at "?api_key=" so the
     * key is not logged.
     */
    private void getTmdbCast(MovieInfoModel movieInfoModel) {
        String tmdb_url = Constants.TMDB_url + movieInfoModel.getTmdbid() + "/credits?api_key=" + Constants.TMDB_Key;
        Log.e("TAG", "getTmdbCast: tmdb_url " + tmdb_url.split("\\?api_key=")[0]);

        new movieTMDBCastAsyncTask().execute(tmdb_url);
    }

    /**
     * Same credits lookup, but the id comes from the MovieModel's own tmdb field;
     * movieInfoTMDBAsyncTask calls this one in Stalker mode.
     */
    private void getTmdbCastStalker(MovieModel vodModel) {
        String tmdb_url = Constants.TMDB_url + vodModel.getTmdb_id() + "/credits?api_key=" + Constants.TMDB_Key;
        Log.e("TAG", "getTmdbCast: get_tmdb_Portal " + tmdb_url.split("\\?api_key=")[0]);

        new movieTMDBCastAsyncTask().execute(tmdb_url);
    }

    /**
     * The panel is made visible before the person request, so Back can close it at once; name,
     * photo, birthday and biography appear when movieTMDBSingleCastAsyncTask returns.
     */
    private void getTmdbSingleCast(Cast cast) {

        single_cast_lyt.setVisibility(View.VISIBLE);
        String tmdb_url = Constants.TMDB_person_url + cast.getId() + "?api_key=" + Constants.TMDB_Key;
        new movieTMDBSingleCastAsyncTask().execute(tmdb_url);
    }

    private void getMovieInfo() {

        try {

            String movie_info_url = server_url + "/player_api.php?username=" + user + "&password=" + password + "&action=get_vod_info&vod_id=" + vod_model.getStream_id();

            new movieInfoAsyncTask().execute(movie_info_url);

        } catch (Exception e) {

            e.printStackTrace();

            // The url step failed, for example because vod_model is null. The poster load is
            // repeated on the main thread, since this method runs on a worker thread and views may
            // only change on the main thread; with a null model it ends on default_bg.
            runOnUiThread(() -> {
                try {
                    Picasso.get()
                            .load(vod_model.getStream_icon())
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .placeholder(R.drawable.default_bg)
                            .error(R.drawable.default_bg)
                            .into(movie_image);
                } catch (Exception e1) {
                    Picasso.get()
                            .load(R.drawable.default_bg)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .placeholder(R.drawable.default_bg)
                            .error(R.drawable.default_bg)
                            .into(movie_image);
                }


            });
        }

    }


    /**
     * Stalker mode takes the id from the MovieModel, other modes take the id parsed by
     * movieInfoAsyncTask. The cast task calls this only after the credits list parsed, and the
     * reply sets trailer_key and the Trailer button.
     */
    private void getTrailer_key() {
        String tmdb_url = "";

        if (MyApp.stalker.equals("1")) {
            tmdb_url = Constants.TMDB_url + vod_model.getTmdb_id() + "/videos?api_key=" + Constants.TMDB_Key;
        } else {
            tmdb_url = Constants.TMDB_url + vod_model.getMovieInfoModel().getTmdbid() + "/videos?api_key=" + Constants.TMDB_Key;
        }


        Log.e("TAG", "getTmdbCast: trailer_url " + tmdb_url.split("\\?api_key=")[0]);

        new getMovietrailerAsyncTask().execute(tmdb_url);

    }


    /**
     * Fills the value views from vod_model. Stalker mode reads the MovieModel's own fields and
     * then starts the TMDB details fetch; other modes read the attached MovieInfoModel and start
     * no request.
     */
    private void setModelInfo() {
        if (MyApp.stalker.equals("1")) {
            txt_name.setText(vod_model.getName());
            txt_description.setText(vod_model.getDescription());
            txt_cast.setText(vod_model.getCast());
            // The length field gets the time value with " min" added, so a time of 120 shows as
            // "120 min".
            txt_length.setText(vod_model.getTime() + " min");
            txt_director.setText(vod_model.getDirector());
            txt_age.setText(vod_model.getAge());
            txt_release.setText(vod_model.getYear());
            // The rating is converted to text, parsed as a float and converted back, so a rating
            // of 7 shows as "7.0", and the bar gets the same number.
            txt_rating.setText(String.valueOf(Float.parseFloat(String.valueOf(vod_model.getRating()))));
            ratingBar.setRating(Float.parseFloat(String.valueOf(vod_model.getRating())));

            // The details lookup takes its id from the MovieInfoModel attached by
            // movieInfoAsyncTask, in this branch as well.
            String TMDB_MOVIE_URL = Constants.TMDB_movieinfo_url + vod_model.getMovieInfoModel().getTmdbid() + "?api_key=" + Constants.TMDB_Key;

            Log.e("TAG", "onPostExecute: TMDB_MOVIE_URL " + TMDB_MOVIE_URL.split("\\?api_key=")[0]);
            new movieInfoTMDBAsyncTask().execute(TMDB_MOVIE_URL);

        } else {
            txt_name.setText(vod_model.getName());
            txt_description.setText(vod_model.getMovieInfoModel().getDescription());
            txt_cast.setText(vod_model.getMovieInfoModel().getCast());
            txt_length.setText(vod_model.getMovieInfoModel().getDuration());
            txt_director.setText(vod_model.getMovieInfoModel().getDirector());
            txt_age.setText(vod_model.getMovieInfoModel().getAge());
            txt_release.setText(vod_model.getMovieInfoModel().getReleasedate());
            txt_rating.setText(String.valueOf(vod_model.getMovieInfoModel().getRating()));
            ratingBar.setRating(vod_model.getMovieInfoModel().getRating());
        }

    }

    @Override
    public void onClick(View v) {
        // Play, Resume and Trailer are handled only while progressBarEp is GONE; Favorite works at
        // any time.
        switch (v.getId()) {
            case R.id.btn_fav:
                if (v.getId() == R.id.btn_fav) {
                    addToFav();
                }
                break;
            case R.id.btn_play:
                if (progressBarEp.getVisibility() == View.GONE) {
                    String movie_play = "";

                    // In Stalker mode the stream url is resolved on a worker thread.
                    // AsyncTuneRunnable updates the recent list itself and then opens the player
                    // through asyncTune and openPlayer.
                    if (MyApp.stalker.equals("1")) {
                        click_play = true;
                        asyncTuneThread = new AsyncTuneRunnable(MovieInfoActivity.this, vod_model.getDirect_source(), vod_model);
                        (new Thread(asyncTuneThread)).start();
                    } else {

                        // Every entry with this movie's name is removed and the movie is inserted
                        // at index 0, so it appears once and comes first; recents [A, B, C] become
                        // [B, A, C] when B is played.
                        checkAddedRecent(vod_model);

                        Constants.getRecentCatetory(MyApp.vod_categories).getMovieModels().add(0, vod_model);


                        // The whole recent category is saved again as the string list built by
                        // Constants.getStrListFromMovies.
                        ArrayList<String> recentList = new ArrayList<>(Constants.getStrListFromMovies(Constants.getRecentCatetory(MyApp.vod_categories).getMovieModels()));
                        sharedPreferenceHelper.setSharedPreferenceRecentMovies(recentList);


                        if (MyApp.is_m3u) {
                            movie_play = vod_model.getUrl();
                        } else {
                            movie_play = server_url + "/movie/" + user + "/" + password + "/" + vod_model.getStream_id() + "." + vod_model.getExtension();
                        }

                        Log.e("TAG", "onClick: movie_play = " + vod_model.getStream_id());

                        // 0 is the internal player, 1 and 2 are the two external apps; any other
                        // stored value matches no case, and nothing starts.
                        int external_player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();

                        switch (external_player) {

                            // internal player
                            case 0:
                                // The model reaches VideoPlayActivity through MyApp.vod_model;
                                // only the position, the portal values and the flags go in the
                                // extras.
                                Intent intent = new Intent(MovieInfoActivity.this, VideoPlayActivity.class);

                                //send vod_model
                                MyApp.vod_model = vod_model;
                                // When onResume switched to another movie, selected_pos still
                                // holds the first index, so MyApp.playmoviepos is sent instead.
                                if (MyApp.next_play_vd) {

                                    intent.putExtra("movie_pos", MyApp.playmoviepos);
                                } else {
                                    intent.putExtra("movie_pos", selected_pos);
                                }
                                intent.putExtra("server_url", server_url);
                                intent.putExtra("user", user);
                                intent.putExtra("password", password);
                                intent.putExtra("trailer", "");
                                // Play sends an empty string for resume_pos, while Resume sends
                                // the saved position as a long.
                                intent.putExtra("resume_pos", "");
                                intent.putExtra("is_episode", false);
                                startActivity(intent);
                                break;

                            // MX player
                            case 1:

                                // If the package lookup finds no installed player, the install
                                // dialog for that choice is shown instead.
                                Utils.MXPackageInfo mx = Utils.getMXPackageInfo(this);
                                if (mx != null) {

                                    externalMXplayer(mx.packageName, mx.activityName, movie_play);

                                } else {

                                    showExternalPlayerDialog(external_player);
                                }
                                break;

                            // VLC player
                            case 2:
                                PackageInfo mVlcPackageInfo = Utils.getVlcPackageInfo(this);
                                if (mVlcPackageInfo != null) {

                                    externalvlcplayer(movie_play, vod_model.getName(), 0L);

                                } else {

                                    showExternalPlayerDialog(external_player);
                                }
                                break;


                        }
                    }
                }
                break;

            // Resume follows the same path as Play, but it sends the saved position; in Stalker
            // mode click_play=false tells openPlayer to use that position.
            case R.id.btn_resume:
                if (progressBarEp.getVisibility() == View.GONE) {
                    String movie_play_resume = "";
                    if (MyApp.stalker.equals("1")) {
                        click_play = false;
                        asyncTuneThread = new AsyncTuneRunnable(MovieInfoActivity.this, vod_model.getDirect_source(), vod_model);
                        (new Thread(asyncTuneThread)).start();
                    } else {

                        Log.e("TAG", "onResume: Resume_play_btn_vod_data = " + vod_model.toString());

                        // The recent list is updated the same way as for Play, so the resumed
                        // movie also moves to the front.
                        checkAddedRecent(vod_model);

                        Constants.getRecentCatetory(MyApp.vod_categories).getMovieModels().add(0, vod_model);


                        ArrayList<String> recentList = new ArrayList<>(Constants.getStrListFromMovies(Constants.getRecentCatetory(MyApp.vod_categories).getMovieModels()));
                        sharedPreferenceHelper.setSharedPreferenceRecentMovies(recentList);


                        if (MyApp.is_m3u) {
                            movie_play_resume = vod_model.getUrl();
                        } else {
                            movie_play_resume = server_url + "/movie/" + user + "/" + password + "/" + vod_model.getStream_id() + "." + vod_model.getExtension();
                        }

                        Log.e("TAG", "onClick: movie_play = " + vod_model.getStream_id());

                        int external_player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();

                        switch (external_player) {

                            // internal player
                            case 0:
                                Log.e("TAG", "onClick: PLAYVIDEO +++ " + getCurrentPosition(vod_model.getName()));
                                // Resume is only shown when getCurrentPosition found a position,
                                // so this value is normally the saved one and not -1.
                                long resume_pos = getCurrentPosition(vod_model.getName());

                                Intent intent = new Intent(MovieInfoActivity.this, VideoPlayActivity.class);

                                //send vod_model
                                MyApp.vod_model = vod_model;
                                if (MyApp.next_play_vd) {

                                    intent.putExtra("movie_pos", MyApp.playmoviepos);
                                } else {
                                    intent.putExtra("movie_pos", selected_pos);
                                }
                                intent.putExtra("server_url", server_url);
                                intent.putExtra("user", user);
                                intent.putExtra("password", password);
                                intent.putExtra("trailer", "");
                                intent.putExtra("resume_pos", resume_pos);
                                intent.putExtra("is_episode", false);
                                startActivity(intent);
                                break;

                            // MX player
                            case 1:

                                Utils.MXPackageInfo mx = Utils.getMXPackageInfo(this);
                                if (mx != null) {

                                    externalMXplayer(mx.packageName, mx.activityName, movie_play_resume);

                                } else {

                                    showExternalPlayerDialog(external_player);
                                }
                                break;

                            // VLC player
                            case 2:
                                PackageInfo mVlcPackageInfo = Utils.getVlcPackageInfo(this);
                                if (mVlcPackageInfo != null) {

                                    // Here the position is read again and handed to VLC, which
                                    // then starts there instead of at the beginning.
                                    externalvlcplayer(movie_play_resume, vod_model.getName(), getCurrentPosition(vod_model.getName()));

                                } else {

                                    showExternalPlayerDialog(external_player);
                                }
                                break;


                        }
                    }

                }

                break;

            case R.id.btn_trailer:

                if (progressBarEp.getVisibility() == View.GONE) {


                    // The button needs a non-empty trailer_key; null and empty both show the
                    // no-trailer toast. The key is turned into a YouTube watch url for
                    // watchYoutubeVideo.
                    if (trailer_key != null) {
                        Log.e("TAG", "onClick: trailer_movie = " + trailer_key);
                        if (trailer_key != null && !trailer_key.isEmpty()) {
                            Log.e("TAG", "onClick: ###### " + "http://www.youtube.com/watch?v=" + trailer_key);
                            watchYoutubeVideo(this, "http://www.youtube.com/watch?v=" + trailer_key);
                        } else {
                            Toast.makeText(MovieInfoActivity.this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MovieInfoActivity.this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();

                    }
                }
                break;
        }
    }

    /**
     * Starts the given package and activity directly, with the HLS type application/x-mpegURL. An
     * ActivityNotFoundException is caught and ignored, so the click then has no effect.
     */
    private void externalMXplayer(String packageName, String activityName, String url) {

        try {
            Uri source = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setPackage(packageName);
            i.setClassName(packageName, activityName);
            i.setDataAndType(source, "application/x-mpegURL");
            startActivity(i);
        } catch (ActivityNotFoundException e) {

        }

    }

    /**
     * Opens VLC directly on its video activity at position (ms); startActivity throws if VLC
     * cannot handle it, since this is only called after VLC is found.
     */
    private void externalvlcplayer(String url, String title, long position) {
        Uri vidURI = Uri.parse(url);
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        vlcIntent.setDataAndTypeAndNormalize(vidURI, "video/*");
        vlcIntent.putExtra("title", title);
        // VLC reads position only when from_start is false; Play passes 0 to start from the start.
        vlcIntent.putExtra("from_start", position == 0);
        // VLC reads this extra as a long, so position is passed as one.
        vlcIntent.putExtra("position", position); //position must be Long
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcIntent);
    }

    /**
     * Offers the store page for the chosen player; for any external_player other than 1 or 2 the
     * intent stays null.
     */
    private void showExternalPlayerDialog(int external_player) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getInstall_external_player());
        builder.setMessage(wordModels.getWant_external_player())
                .setCancelable(false)
                .setPositiveButton(wordModels.getOk(), (dialog, id) -> {

                    Intent intent = null;
                    switch (external_player) {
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
     * Entry point of the Trailer button. The watch url goes to extractYoutubeUrl, which opens the
     * internal player with a direct stream or falls back to the backend.
     */
    public void watchYoutubeVideo(Context ctx, String youtubeurl) {
        //Extract the url using the Android_youtbe_extractor class
        extractYoutubeUrl(youtubeurl, ctx, 18);
    }

    /**
     * Prefers format 22 and falls back to 18; if extraction fails or gives neither, the backend
     * resolves the url from trailer_key instead.
     */
    @SuppressLint("StaticFieldLeak")
    private void extractYoutubeUrl(String url, Context ctx, int videoTag) {
        new YouTubeExtractor(ctx) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                // At least one of formats 22 and 18 exists at this point. ytFiles.get(22) returns
                // null when 22 is missing, so its getUrl throws and the catch takes 18.
                if (ytFiles != null && (ytFiles.get(22) != null || ytFiles.get(18) != null)) {
                    String downloadUrl = "";
                    try {
                        downloadUrl = ytFiles.get(22).getUrl();
                    } catch (Exception e) {
                        downloadUrl = ytFiles.get(18).getUrl();
                    }
                    //Get the url and play the video
                    try {

                        Log.e("TAG", "onExtractionComplete: ##downloadurl##  " + downloadUrl);

                        // The trailer stream goes in the "trailer" extra, next to the usual portal
                        // extras and the selected position.
                        Intent intent = new Intent(MovieInfoActivity.this, VideoPlayActivity.class);
                        intent.putExtra("movie_pos", MovieInfoActivity.this.selected_pos);
                        intent.putExtra("server_url", MovieInfoActivity.this.server_url);
                        intent.putExtra("user", MovieInfoActivity.this.user);
                        intent.putExtra("password", MovieInfoActivity.this.password);
                        intent.putExtra("trailer", downloadUrl);
                        intent.putExtra("is_episode", false);
                        MovieInfoActivity.this.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("YOUTUBE1::", e.toString());
                    }
                } else {
                    // no usable stream: ask the backend to resolve the trailer url
                    String make_trailer_url = MyApp.server_path_main + "youtube_api_android.php?video_id=" + trailer_key;

                    Log.e("TAG", "makeTrailerURLAsyncTask: youtube_create " + make_trailer_url);

                    new makeTrailerURLAsyncTask().execute(make_trailer_url);
                }
            }
        }.extract(url, true, true);
    }

    /**
     * Removes every entry of the shared recent category whose name equals the movie's,
     * case-sensitively, through the iterator's remove so the list can change during the walk.
     * Callers then insert the movie at index 0. It is static and works only on MyApp state.
     */
    public static void checkAddedRecent(MovieModel vod_model) {

        Iterator<MovieModel> iter = Constants.getRecentCatetory(MyApp.vod_categories).getMovieModels().iterator();

        while (iter.hasNext()) {

            MovieModel movieModel = iter.next();
            if (movieModel.getName().equals(vod_model.getName())) {
                iter.remove();
            }

        }

    }


    /**
     * Switches is_favorite, keeps the shared favorite category in step, saves the whole category
     * and refreshes the button label. Any exception is only logged.
     */
    private void addToFav() {
        try {if (vod_model != null) {
                if (vod_model.isIs_favorite()) {
                    vod_model.setIs_favorite(false);
                    int index = 0;
                    boolean is_find = false;
                    // The scan runs over the whole list and keeps the last index whose name
                    // matches, and only that entry is removed; with [A, B, A] and movie A, index 2
                    // is removed.
                    for (int i = 0; i < Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels().size(); i++) {
                        if (Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels().get(i).getName().equals(vod_model.getName())) {
                            index = i;
                            is_find = true;
                        }
                    }
                    if (is_find) {
                        Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels().remove(index);
                    }

                    ArrayList<MovieModel> fav_list = new ArrayList<>(Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels());
                    sharedPreferenceHelper.setSharedPreferenceFavMovies(fav_list);

                } else {

                    vod_model.setIs_favorite(true);

                    // The model object itself is added, so the favorite list holds the same
                    // instance whose flag was just set.
                    Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels().add(vod_model);

                    ArrayList<MovieModel> fav_list = new ArrayList<>(Constants.getFavoriteCatetory(MyApp.vod_categories).getMovieModels());
                    sharedPreferenceHelper.setSharedPreferenceFavMovies(fav_list);


                }

                setAddFavText();
            }

        } catch (Exception e) {
          Log.e("TAG", "addToFav: "+ e.getMessage());
        }


    }


    /**
     * The label follows is_favorite: Remove when set, Add when not; nothing changes while
     * vod_model is null.
     */
    private void setAddFavText() {

        try {
            if (vod_model != null) {
                if (vod_model.isIs_favorite()) {
                    btn_fav.setText(wordModels.getRemove_favorites());
                } else {
                    btn_fav.setText(wordModels.getAdd_to_favorite());
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "setAddFavText: "+ e.getMessage());
        }

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On Back, an open cast panel is closed first: its biography is cleared and focus returns
        // to Play. Returning false without calling super keeps the activity open.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                if (single_cast_lyt.getVisibility() == View.VISIBLE) {

                    single_cast_lyt.setVisibility(View.GONE);
                    single_cast_desc.setText("");
                    btn_play.requestFocus();
                    return false;
                }

                // The two static flags on MovieActivity are reset before this screen closes.
                MovieActivity.stop = false;
                MovieActivity.task_run = false;
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", vod_model);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The caller receives vod_model under "model" with result code 100, including any
                // favorite change made here. super still receives the same Back afterwards.
                setResult(100, intent);
                finish();


            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Runs on the main thread after AsyncTuneRunnable finishes. A non-zero
     * StalkerProtocol.getLastError() shows the error dialog and stops; otherwise an empty resolved
     * url falls back to the movie's direct source before openPlayer.
     */
    public void asyncTune(final MovieModel mov, final String streamUrl) {

        int err = StalkerProtocol.getLastError();
        if (err != 0) {

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage("Cannot Play at this time. please try later.");
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d("TAG", "onDismiss: ");


                }
            });

            // A failure to show the dialog is ignored, and the method returns either way without
            // opening the player.
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
            return;
        }

        String tmpUrl = streamUrl;
        if (streamUrl == null || streamUrl.isEmpty()) {
            tmpUrl = mov.getDirect_source();
        }

        Log.d("Riva", "go to player...");

        Log.e("TAG", "asyncTune: PLAY_URL " + tmpUrl);
        openPlayer(tmpUrl);

    }

    /**
     * Opens the internal player with the url resolved through Stalker; unlike the portal path,
     * that url travels in the server_url extra and the title is added.
     */
    public void openPlayer(final String url) {

        long resume_pos = getCurrentPosition(vod_model.getName());


        Intent intent = new Intent(this, VideoPlayActivity.class);
        //send vod_model
        MyApp.vod_model = vod_model;

        intent.putExtra("movie_pos", selected_pos);
        intent.putExtra("server_url", url);
        intent.putExtra("user", user);
        intent.putExtra("password", password);
        intent.putExtra("trailer", "");
        intent.putExtra("title", vod_model.getName());
        // Play always sends 0. Resume sends the saved position, or 0 when getCurrentPosition
        // returns -1.
        if (click_play) {
            intent.putExtra("resume_pos", 0);
        } else {
            if (resume_pos != -1) {
                intent.putExtra("resume_pos", resume_pos);
            } else {
                intent.putExtra("resume_pos", 0);
            }
        }


        intent.putExtra("is_episode", false);
        startActivity(intent);



    }


    /**
     * Returns the time of the first saved position whose name matches ignoring case, or -1 when
     * none does. Names are the only key, so "Alien" and "ALIEN" share one position.
     */
    private long getCurrentPosition(String name) {
        long time = -1;

        List<RecentSeriesEp> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (RecentSeriesEp positionModel : positionModels) {
            if (positionModel.getName().equalsIgnoreCase(name)) {

                time = positionModel.getTime();
                break;
            }
        }


        return time;
    }

    @Override
    protected void onResume() {
       try {
           // The progress bar stays visible until the TMDB cast load or a failed info or TMDB
           // fetch hides it, which blocks play clicks meanwhile.
           if (MyApp.next_play_vd) {
               // The chain is run again for the movie at MyApp.playmoviepos: the poster is
               // reloaded and the info fetch runs on a new thread, as it does in onCreate.
               vod_model = MyApp.current_movies.get(MyApp.playmoviepos);
               progressBarEp.setVisibility(View.VISIBLE);
               // The previous movie's trailer is dropped first, as the lookups below may not reach the trailer's.
               trailer_key = null;
               btn_trailer.setVisibility(View.GONE);

               try {
                   Picasso.get()
                           .load(vod_model.getStream_icon())
                           .memoryPolicy(MemoryPolicy.NO_CACHE)
                           .networkPolicy(NetworkPolicy.NO_CACHE)
                           .placeholder(R.drawable.default_bg)
                           .error(R.drawable.default_bg)
                           .into(movie_image);
               } catch (Exception e) {
                   Picasso.get()
                           .load(R.drawable.default_bg)
                           .memoryPolicy(MemoryPolicy.NO_CACHE)
                           .networkPolicy(NetworkPolicy.NO_CACHE)
                           .placeholder(R.drawable.default_bg)
                           .error(R.drawable.default_bg)
                           .into(movie_image);
               }
               new Thread(() -> {

                   getMovieInfo();
               }).start();

               Log.e("TAG", "onResume: Resume_Vod_data = " + vod_model.toString());

           }
           // A back_osd value of "list" closes this screen and is then cleared, so it takes effect
           // only once.
           if (MyApp.back_osd.equals("list")) {
               finish();
               MyApp.back_osd = "";
           }

           // The favorite label and Resume visibility are checked again on every return, so they
           // follow the current vod_model and the stored positions.
           setAddFavText();


           //check if resume option should show
           if (vod_model != null) {
               if (getCurrentPosition(vod_model.getName()) != -1) {
                   btn_resume.setVisibility(View.VISIBLE);

               } else {
                   btn_resume.setVisibility(View.GONE);
                   // With no Resume button, focus goes to Play so a remote has a starting point.
                   btn_play.requestFocus();

               }
           }
       }catch (Exception e){
           Log.e("TAG", "onResume: " +e.getMessage());
       }


        // super.onResume runs after the refresh, including when the refresh threw, because the
        // catch only logs.
        super.onResume();
    }

    /**
     * Fetches TMDB's video list for the movie and keeps the key of the first entry whose type is
     * exactly "Trailer"; the Trailer button is shown only when such a key exists.
     */
    class getMovietrailerAsyncTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... strings) {
            OkHttpClient okHttpClient = null;
            // API 16 to 21 get a TLS 1.2 client; other versions use OkHttp defaults.
            if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
                okHttpClient = getNewHttpClient();
            } else {
                okHttpClient = new OkHttpClient();
            }


            Request request = new Request.Builder().url(strings[0]).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                // The whole body is read as a string; a null return means the request threw an
                // IOException, and the reply is then ignored.
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                Log.e("TAG", "onPostExecute: ## tmdb data ## " + s);
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray results = jsonObject.getJSONArray("results");
                    // Cleared before the scan, so a reply with no Trailer entry also clears a key
                    // left from an earlier movie.
                    trailer_key = null;
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject jsonObject_results = results.getJSONObject(i);
                        if (jsonObject_results.getString("type").equals("Trailer")) {
                            trailer_key = jsonObject_results.getString("key");
                            break;
                        }
                    }
                    if (trailer_key != null && trailer_key.isEmpty() == false) {
                        btn_trailer.setVisibility(View.VISIBLE);
                    } else {
                        btn_trailer.setVisibility(View.GONE);

                    }

                } catch (JSONException e) {
                    // On a JSON error the Trailer button keeps its current visibility and
                    // trailer_key stays null.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Fetches the get_vod_info reply, copies each field of its info object into a new
     * MovieInfoModel, attaches it to vod_model, fills the views and starts the TMDB details fetch.
     */
    class movieInfoAsyncTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... strings) {
            OkHttpClient client;
            // Below API 21 the client allows only TLS 1.0 to 1.2 with the four listed ECDHE-ECDSA
            // suites. From 21 up it uses the tlsSpecs field, modern TLS plus cleartext, so plain
            // http portal urls also connect.
            if (Build.VERSION.SDK_INT < 21) {
                tlsSpecs = Arrays.asList(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT);
                ConnectionSpec legacyTls = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                        .cipherSuites(
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA).build();
                client = new OkHttpClient.Builder().connectionSpecs(Collections.singletonList(legacyTls)).build();
            } else {
                client = new OkHttpClient.Builder().connectionSpecs(tlsSpecs).build();
            }

            Request request = new Request.Builder().url(strings[0]).build();
            try {
                Response response = client.newCall(request).execute();

                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                MovieInfoModel movieInfoModel = new MovieInfoModel();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObject_info;

                    // Without an info object, getJSONObject throws; the outer catch only logs and
                    // the empty model is still attached below.
                    jsonObject_info = jsonObject.getJSONObject("info");


                    // Each field is read in its own try, so one missing key only affects that
                    // field: most become "", a missing rating becomes "0", and a missing
                    // youtube_trailer is left unset.
                    try {
                        movieInfoModel.setMovie_img(jsonObject_info.getString("movie_image"));
                    } catch (Exception e) {
                        movieInfoModel.setMovie_img("");
                    }
                    try {
                        movieInfoModel.setName(jsonObject_info.getString("name"));
                    } catch (Exception e) {
                        movieInfoModel.setName("");
                    }

                    try {
                        movieInfoModel.setGenre(jsonObject_info.getString("genre"));
                    } catch (Exception e) {
                        movieInfoModel.setGenre("");
                    }

                    try {
                        movieInfoModel.setPlot(jsonObject_info.getString("plot"));
                    } catch (Exception e) {
                        movieInfoModel.setPlot("");
                    }
                    try {
                        movieInfoModel.setCast(jsonObject_info.getString("cast"));
                    } catch (Exception e) {
                        movieInfoModel.setCast("");
                    }
                    try {
                        movieInfoModel.setRating(jsonObject_info.getString("rating"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        movieInfoModel.setRating("0");
                    }


                    try {
                        movieInfoModel.setYoutube(jsonObject_info.getString("youtube_trailer"));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    try {
                        movieInfoModel.setDirector(jsonObject_info.getString("director"));
                    } catch (Exception e) {
                        movieInfoModel.setDirector("");
                    }

                    try {
                        movieInfoModel.setBackdrop(jsonObject_info.getString("backdrop"));
                    } catch (Exception e) {
                        movieInfoModel.setBackdrop("");
                    }

                    try {
                        movieInfoModel.setDuration(jsonObject_info.getString("duration"));
                    } catch (Exception e) {
                        movieInfoModel.setDuration("");
                    }

                    try {
                        movieInfoModel.setActors(jsonObject_info.getString("actors"));
                    } catch (Exception e) {
                        movieInfoModel.setActors("");
                    }
                    try {
                        movieInfoModel.setDescription(jsonObject_info.getString("description"));
                    } catch (Exception e) {
                        movieInfoModel.setDescription("");
                    }

                    try {
                        movieInfoModel.setAge(jsonObject_info.getString("age"));
                    } catch (Exception e) {
                        movieInfoModel.setAge("");
                    }

                    try {
                        movieInfoModel.setReleasedate(jsonObject_info.getString("releasedate"));
                    } catch (Exception e) {
                        movieInfoModel.setReleasedate("");
                    }
                    try {
                        movieInfoModel.setCountry(jsonObject_info.getString("country"));
                    } catch (Exception e) {
                        movieInfoModel.setCountry("");
                    }
                    try {
                        movieInfoModel.setTmdbid(jsonObject_info.getString("tmdb_id"));
                    } catch (Exception e) {
                        movieInfoModel.setTmdbid("");
                    }


                } catch (Exception e) {
                    Log.e("error", "info_parse_error");
                }


                // The model is attached even when parsing stopped part way, so later steps read
                // whatever fields were set.
                vod_model.setMovieInfoModel(movieInfoModel);

                // Stalker and M3U items show their own MovieModel fields; only portal items show
                // the parsed info.
                if (MyApp.stalker.equals("1")) {
                    txt_name.setText(vod_model.getName());
                    txt_description.setText(vod_model.getDescription());
                    txt_cast.setText(vod_model.getCast());
                    txt_length.setText(vod_model.getTime() + " min");
                    txt_director.setText(vod_model.getDirector());
                    txt_age.setText(vod_model.getAge());
                    txt_release.setText(vod_model.getYear());
                    txt_rating.setText(String.valueOf(Float.parseFloat(String.valueOf(vod_model.getRating()))));
                    ratingBar.setRating(Float.parseFloat(String.valueOf(vod_model.getRating())));

                } else if (MyApp.is_m3u) {
                    txt_name.setText(vod_model.getName());
                    txt_description.setText(vod_model.getDescription());
                    txt_cast.setText(vod_model.getCast());
                    txt_length.setText(vod_model.getTime() + " min");
                    txt_director.setText(vod_model.getDirector());
                    txt_age.setText(vod_model.getAge());
                    txt_release.setText(vod_model.getYear());
                    txt_rating.setText(String.valueOf(Float.parseFloat(String.valueOf(vod_model.getRating()))));
                    ratingBar.setRating(Float.parseFloat(String.valueOf(vod_model.getRating())));
                } else {
                    txt_name.setText(vod_model.getMovieInfoModel().getName());
                    txt_description.setText(vod_model.getMovieInfoModel().getDescription());
                    txt_cast.setText(vod_model.getMovieInfoModel().getCast());
                    txt_length.setText(vod_model.getMovieInfoModel().getDuration());
                    txt_director.setText(vod_model.getMovieInfoModel().getDirector());
                    txt_age.setText(vod_model.getMovieInfoModel().getAge());
                    txt_release.setText(vod_model.getMovieInfoModel().getReleasedate());
                    txt_rating.setText(String.valueOf(vod_model.getMovieInfoModel().getRating()));
                    ratingBar.setRating(vod_model.getMovieInfoModel().getRating());
                }


                // The details lookup is chained here, and it in turn chains the cast lookup and
                // then the trailer lookup.
                String TMDB_MOVIE_URL = Constants.TMDB_movieinfo_url + vod_model.getMovieInfoModel().getTmdbid() + "?api_key=" + Constants.TMDB_Key;

                Log.e("TAG", "onPostExecute: TMDB_MOVIE_URL " + TMDB_MOVIE_URL.split("\\?api_key=")[0]);
                new movieInfoTMDBAsyncTask().execute(TMDB_MOVIE_URL);

            } else {
                // No TMDB or cast load follows a failed fetch, so the busy state is cleared here.
                progressBarEp.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Asks the app's backend at MyApp.server_path_main to turn trailer_key into a playable url,
     * then opens VideoPlayActivity with that url in the "trailer" extra. A reply without a "url"
     * string is only logged.
     */
    class makeTrailerURLAsyncTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... strings) {
            // A plain OkHttpClient with default settings is used here, without the TLS 1.2 patch
            // of the TMDB tasks.
            OkHttpClient okHttpClient = new OkHttpClient();

            Request request = new Request.Builder().url(strings[0]).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                String result_url = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    result_url = jsonObject.getString("url");
                    Log.e("TAG", "onPostExecute: ##PLAYURL## " + result_url);
                    // MyApp.vod_model is set so the player receives the current movie along with
                    // the trailer url.
                    MyApp.vod_model = vod_model;
                    Intent intent = new Intent(MovieInfoActivity.this, VideoPlayActivity.class);
                    intent.putExtra("movie_pos", MovieInfoActivity.this.selected_pos);
                    intent.putExtra("server_url", MovieInfoActivity.this.server_url);
                    intent.putExtra("user", MovieInfoActivity.this.user);
                    intent.putExtra("password", MovieInfoActivity.this.password);
                    intent.putExtra("trailer", result_url);
                    intent.putExtra("is_episode", false);
                    MovieInfoActivity.this.startActivity(intent);
                } catch (Exception e) {
                    try {
                        Log.e("TAG", "onPostExecute: " + e.getMessage());
                    } catch (Exception e1) {
                        Log.e("TAG", "onPostExecute: " + e1.getMessage());
                    }
                }


            }
        }
    }

    /**
     * Uses TMDB movie details only to fill gaps: each text view is written only while it is still
     * empty and the rating bar only while it shows 0, so provider data always wins.
     */
    class movieInfoTMDBAsyncTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... strings) {
            OkHttpClient okHttpClient = null;
            if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
                okHttpClient = getNewHttpClient();
            } else {
                okHttpClient = new OkHttpClient();
            }


            Request request = new Request.Builder().url(strings[0]).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("TAG", "onPostExecute: #### TMDB Movie INFO ### " + s);
            if (s != null) {
                MovieInfoModel movieInfoModel = new MovieInfoModel();
                try {

                    JSONObject jsonObject = new JSONObject(s);

                    try {
                        movieInfoModel.setMovie_img(Constants.TMDB_cast_img + jsonObject.getString("poster_path"));
                    } catch (Exception e) {
                        movieInfoModel.setMovie_img("");
                    }
                    try {
                        if (txt_description.getText().toString().isEmpty())
                            txt_description.setText(jsonObject.getString("overview"));
                    } catch (Exception e) {
                        movieInfoModel.setPlot("");
                    }

                    try {
                        if (txt_rating.getText().toString().isEmpty())
                            txt_rating.setText(jsonObject.getString("vote_average"));
                        // The bar is checked separately from the text, so a provider rating text
                        // of "0.0" leaves the text but still lets TMDB set the bar.
                        if (ratingBar.getRating() == 0)
                            ratingBar.setRating(Float.parseFloat(jsonObject.getString("vote_average")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        movieInfoModel.setRating("0");
                    }
                    try {
                        // The TMDB backdrop is used only when the provider gave none; it is
                        // written into vod_model's own info model, which the background load below
                        // reads.
                        if (vod_model.getMovieInfoModel().getBackdrop().isEmpty()) {
                            vod_model.getMovieInfoModel().setBackdrop(Constants.TMDB_cast_img + jsonObject.getString("backdrop_path"));
                        }
                    } catch (Exception e) {
                        movieInfoModel.setBackdrop("");
                    }

                    try {
                        if (txt_length.getText().toString().isEmpty())
                            txt_length.setText(jsonObject.getString("runtime"));
                    } catch (Exception e) {
                        movieInfoModel.setDuration("");
                    }

                    try {
                        movieInfoModel.setDescription(jsonObject.getString("overview"));
                    } catch (Exception e) {
                        movieInfoModel.setDescription("");
                    }

                    try {
                        if (txt_name.getText().toString().isEmpty())
                            txt_name.setText(jsonObject.getString("original_title"));
                    } catch (Exception e) {
                        movieInfoModel.setName("");
                    }

                    try {
                        if (txt_release.getText().toString().isEmpty())
                            txt_release.setText(jsonObject.getString("release_date"));
                    } catch (Exception e) {
                        movieInfoModel.setReleasedate("");
                    }


                } catch (Exception e) {
                    Log.e("error", "info_parse_error");
                }


                // Stalker mode always uses the poster as background and looks the cast up by the
                // MovieModel's tmdb id.
                if (MyApp.stalker.equals("1")) {
                    Picasso.get().load(vod_model.getStream_icon()).placeholder(R.drawable.background).error(R.drawable.background).into(image_bg);
                    getTmdbCastStalker(vod_model);
                } else {
                    try {
                        String back_img;
                        // The backdrop field may hold several urls separated by newlines and only
                        // the first is loaded, so "u1\nu2" loads u1. With no backdrop the poster
                        // is used.
                        if (!vod_model.getMovieInfoModel().getBackdrop().isEmpty()){
                            back_img = vod_model.getMovieInfoModel().getBackdrop().split("\n")[0];

                            Log.e("TAG", "onPostExecute: #### Back #### " + back_img);

                            Picasso.get().load(back_img).placeholder(R.drawable.background).error(R.drawable.background).into(image_bg);
                        }
                        else {
                            Picasso.get().load(vod_model.getStream_icon()).placeholder(R.drawable.background).error(R.drawable.background).into(image_bg);
                        }

                    }catch (Exception e){
                        e.getMessage();
                    }

                    getTmdbCast(vod_model.getMovieInfoModel());
                }

            } else {
                // A failed details fetch ends the chain before the cast step, so the busy state is
                // cleared here.
                progressBarEp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses TMDB credits into Cast objects, shows them in the horizontal list and, only after a
     * successful parse, starts the trailer lookup. It is also the adapter's click callback.
     */
    class movieTMDBCastAsyncTask extends AsyncTask<String, Integer, String> implements TmdbCastAdapter.clickcast {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... strings) {
            OkHttpClient okHttpClient = null;
            if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
                okHttpClient = getNewHttpClient();
            } else {
                okHttpClient = new OkHttpClient();
            }


            Request request = new Request.Builder().url(strings[0]).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Cleared first, whatever the reply, because the cast step is the last one that gates
            // the buttons; the trailer lookup only changes the Trailer button.
            progressBarEp.setVisibility(View.GONE);
            if (s != null) {
                Log.e("TAG", "onPostExecute: ## tmdb data ## " + s);
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonObject_results = jsonObject.getJSONArray("cast");
                    castList = new ArrayList<>();
                    // Every key is read with getString and converted; one entry missing a key
                    // throws a JSONException, which drops the whole list and skips the trailer
                    // lookup.
                    for (int i = 0; i < jsonObject_results.length(); i++) {
                        Cast cast = new Cast();
                        JSONObject cast_obj = jsonObject_results.getJSONObject(i);
                        cast.setId(Integer.valueOf(cast_obj.getString("id")));
                        cast.setName(cast_obj.getString("name"));
                        cast.setOriginalName(cast_obj.getString("original_name"));
                        cast.setPopularity(Double.valueOf(cast_obj.getString("popularity")));
                        cast.setProfilePath(cast_obj.getString("profile_path"));
                        cast.setCastId(Integer.valueOf(cast_obj.getString("cast_id")));
                        cast.setCharacter(cast_obj.getString("character"));
                        cast.setCreditId(cast_obj.getString("credit_id"));
                        cast.setOrder(Integer.valueOf(cast_obj.getString("order")));
                        castList.add(cast);

                    }

                    Log.e("TAG", "onPostExecute: " + castList.toString());

                    // The adapter gets this task as its click listener and the movie's poster url.
                    tmdbCastAdapter = new TmdbCastAdapter(context, castList, this, vod_model.getStream_icon());
                    tmdb_cast_rv.setAdapter(tmdbCastAdapter);

                    getTrailer_key();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Adapter callback: opens the single-person panel for the clicked cast member.
         */
        @Override
        public void onclickCast(Cast cast) {
            getTmdbSingleCast(cast);
        }
    }

    /**
     * Fetches one person's TMDB record and fills the cast panel with photo, name, birthday and
     * biography, then focuses the scrollable biography. A missing key stops the fill at that
     * point, leaving the panel partly filled.
     */
    class movieTMDBSingleCastAsyncTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... strings) {
            OkHttpClient okHttpClient = new OkHttpClient();

            Request request = new Request.Builder().url(strings[0]).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                Log.e("TAG", "onPostExecute: ## tmdb data ## " + s);
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    single_cast_desc.setMovementMethod(new ScrollingMovementMethod());


                    Picasso.get().load(Constants.TMDB_cast_img + jsonObject.getString("profile_path")).into(image_single_cast);

                    single_cast_desc.setText(jsonObject.getString("biography"));
                    single_cast_name.setText(jsonObject.getString("name"));
                    single_cast_dob.setText("Birth Date : " + jsonObject.getString("birthday"));

                    single_cast_desc.requestFocus();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Resolves a temporary Stalker stream url on its own thread and passes it to asyncTune on the
     * main thread, unless Cancel was called.
     */
    class AsyncTuneRunnable implements Runnable {

        Context context;
        MovieModel movie;
        String directSource;
        boolean canceled;
        String streamUrl;

        public AsyncTuneRunnable(final Context context, final String directSource, final MovieModel movie) {
            this.context = context;
            this.directSource = directSource;
            this.movie = movie;
        }

        /**
         * Prevents any further pass and the asyncTune callback; a request already in progress
         * still runs to its end.
         */
        public void Cancel() {
            canceled = true;
        }

        @Override
        public void run() {
            // A non-zero proceed makes the next pass authenticate again; retries counts the 403
            // replies.
            int proceed = 0;
            int retries = 0;
            this.streamUrl = "";
            do {
                // (re)authenticate when retrying or when no token is held yet
                if (proceed != 0 || StalkerThread.getAuth() == null) {
                    String token = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(token);
                    int res = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), token, context);
                    // A profiles result of 2 with a server that uses credentials triggers a login
                    // and a second profiles call, which has to return 0. Any other failure ends
                    // the loop with streamUrl empty, and asyncTune then decides from getLastError.
                    if (res == 2 && StalkerThread.getActiveServer().isCredentialUsed()) {
                        boolean logged = StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), token,
                                StalkerThread.getActiveServer().getUsername(), StalkerThread.getActiveServer().getPassword());
                        if (!logged || StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), token, context) != 0) {
                            break;
                        }
                    } else if (res != 0) {
                        break;
                    }
                }
                // This update runs on every pass, and checkAddedRecent keeps the movie as a single
                // entry at the front.
                checkAddedRecent(movie);
                Constants.getRecentCatetory(MyApp.vod_categories).getMovieModels().add(0, movie);

                ArrayList<String> recentList = new ArrayList<>(Constants.getStrListFromMovies(Constants.getRecentCatetory(MyApp.vod_categories).getMovieModels()));
                sharedPreferenceHelper.setSharedPreferenceRecentMovies(recentList);
                // The default command is /media/ plus the stream id plus .mpg, e.g. /media/42.mpg.
                String cmd = "/media/" + movie.getStream_id() + ".mpg";
                // a direct source that is not a stream url is passed on as the command itself
                if (!movie.getDirect_source().startsWith("http://")
                        && !movie.getDirect_source().startsWith("https://")
                        && !movie.getDirect_source().startsWith("rtmp://")
                        && !movie.getDirect_source().startsWith("rtsp://")) {
                    cmd = movie.getDirect_source();
                }
                streamUrl = StalkerProtocol.createVodTmpUrl(StalkerThread.getMac(),
                        StalkerThread.getHost(), StalkerThread.getAuth(), cmd, "", "");
                // on 403 retry once with a fresh token
                if (StalkerProtocol.getLastError() == HttpURLConnection.HTTP_FORBIDDEN && ++retries < 2) {
                    // Worked case: a first 403 makes retries 1, and since 1 < 2 the loop runs
                    // again; a second 403 makes it 2 and the loop ends, so at most two url
                    // requests are made.
                    proceed = 1;
                } else {
                    proceed = 0;
                }
            } while (proceed != 0 && !canceled);
            // The result is posted to the main thread, because asyncTune shows a dialog or starts
            // an activity.
            if (!canceled) {
                MovieInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        asyncTune(movie, streamUrl);
                    }
                });
            }
        }
    }

    /**
     * Builds a client that follows redirects, retries failed connections, uses no cache and has 5
     * second connect, write and read timeouts, then applies the TLS 1.2 setup for API 16 to 21.
     */
    public OkHttpClient getNewHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cache(null)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);

        return enableTls12OnPreLollipop(builder).build();
    }

    /**
     * On API 16 to 21, installs Tls12SocketFactory over a TLSv1.2 SSLContext and allows a TLS 1.2
     * modern spec, the compatible spec and cleartext. On other versions the builder comes back
     * unchanged; if setup throws, only the error is logged and the steps done before it stay in
     * place.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        List tlsSpecs = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sc.init(null, null, null);
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                tlsSpecs.add(cs);
                tlsSpecs.add(ConnectionSpec.COMPATIBLE_TLS);
                tlsSpecs.add(ConnectionSpec.CLEARTEXT);


                client.connectionSpecs(tlsSpecs);
            } catch (Exception exc) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }

        }

        return client;
    }

    /**
     * Default connection specs used by movieInfoAsyncTask from API 21 up: modern TLS plus
     * cleartext.
     */
    List tlsSpecs = Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT);

    private void turnOnStrictMode() {
    }
}
