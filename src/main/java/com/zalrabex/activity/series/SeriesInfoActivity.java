/*
 * Shows the detail screen for one series, passed in as a serialized SeriesModel extra, and sends
 * the user on to its seasons, its YouTube trailer or the favorites list. onCreate rebuilds an
 * AppInfoModel from stored JSON and takes the localized captions and the selected portal's URL and
 * credentials from it. It then fills the views, and setModelInfo picks which model fields to show
 * from MyApp.stalker. Button presses go through onClick; the trailer path resolves a playable
 * stream with YouTubeExtractor before opening VideoPlayActivity. Favorite toggling edits the
 * shared favorite category in MyApp.series_categories, and the back key returns the possibly
 * changed model with result code 100.
 */
package com.zalrabex.activity.series;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.zalrabex.R;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.SeriesModel;
import com.zalrabex.models.WordModels;
import com.zalrabex.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of all three buttons, so onClick tells them apart by view
 * id.
 */
public class SeriesInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView movie_image;
    private TextView txt_name;
    private TextView txt_description;
    private TextView txt_release;
    private TextView txt_age;
    private TextView txt_director;
    private TextView txt_length;
    private TextView txt_cast;
    private TextView txt_rating;
    private RatingBar ratingBar;
    private Button btn_fav;
    private Button btn_play;
    /**
     * Read from the "model" intent extra in onCreate. addToFav flips its favorite flag in place,
     * and the back key hands this same object back to the caller.
     */
    private SeriesModel seriesModel;
    /**
     * These five views hold the localized captions from wordModels, while the txt_ views beside
     * them hold the values taken from seriesModel.
     */
    private TextView release;
    private TextView director;
    private TextView age;
    private TextView length;
    private TextView cast;
    private Button btn_trailer;

    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Localized strings for the language at MyApp.language_pos; used for captions, button labels
     * and the no-trailer toast.
     */
    WordModels wordModels;

    /**
     * Credentials of the portal chosen by "portalpos"; forwarded to SeasonActivity in the
     * non-stalker case and to VideoPlayActivity for trailers.
     */
    String server_url, user, password;

    AppInfoModel appInfoModel;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        turnOnStrictMode();
        setContentView(R.layout.activity_movie_info);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Key "name" holds the app info as JSON, and "portalpos" holds the index of the selected
        // portal, stored as a string.
        SharedPreferences sharedPreferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        String json = sharedPreferences.getString("name", "");
        String portalPos = sharedPreferences.getString("portalpos", "");

        // Parsing through JSONObject first makes malformed JSON raise JSONException here. The
        // lines after this block require appInfoModel to have been set.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Gson gson = new Gson();
            appInfoModel = gson.fromJson(jsonObject.toString(), AppInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

        // portalPos must parse to a valid index into getUrls(); an empty or non-numeric value
        // throws NumberFormatException on this line.
        this.server_url = appInfoModel.getUrls().get(Integer.parseInt(portalPos)).getUrl();
        this.user = appInfoModel.getUrls().get(Integer.parseInt(portalPos)).getUsername();
        this.password = appInfoModel.getUrls().get(Integer.parseInt(portalPos)).getPassword();

        movie_image = findViewById(R.id.movie_image);
        txt_name = findViewById(R.id.txt_name);
        txt_description = findViewById(R.id.txt_description);
        txt_release = findViewById(R.id.txt_release);
        txt_age = findViewById(R.id.txt_age);
        txt_director = findViewById(R.id.txt_director);
        txt_length = findViewById(R.id.txt_length);
        txt_cast = findViewById(R.id.txt_cast);
        txt_rating = findViewById(R.id.txt_rating);
        ratingBar = findViewById(R.id.rating_bar);
        release = findViewById(R.id.release);
        director = findViewById(R.id.director);
        age = findViewById(R.id.age);
        length = findViewById(R.id.length);
        cast = findViewById(R.id.cast);

        release.setText(wordModels.getRelease_date());
        director.setText(wordModels.getDirector());
        age.setText(wordModels.getAge());
        length.setText(wordModels.getLength());
        cast.setText(wordModels.getCast());

        btn_fav = findViewById(R.id.btn_fav);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setText(wordModels.getWatch_season());

        btn_trailer = findViewById(R.id.btn_trailer);

        btn_fav.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);

        btn_fav.setText(wordModels.getFavorite());
        btn_trailer.setText(wordModels.getTrailer());

        // The poster takes a quarter of the screen width minus a margin, with height at 1.35 times
        // the width. For example, a 1920 px screen where dp2px returns 40 gives 480 - 40 = 440 px
        // wide and (int)(440 * 1.35) = 594 px high.
        int ivWidth = MyApp.SCREEN_WIDTH / 4 - Utils.dp2px(SeriesInfoActivity.this, 20);
        ViewGroup.LayoutParams lparams = movie_image.getLayoutParams();
        lparams.width = ivWidth;
        lparams.height = (int) (ivWidth * 1.35);
        movie_image.setLayoutParams(lparams);

        // The rest of onCreate dereferences seriesModel, so the caller must always supply this
        // extra.
        seriesModel = (SeriesModel) getIntent().getSerializableExtra("model");

        // In m3u mode the poster comes from the first episode of the first season. If there are no
        // seasons or episodes, the index lookup throws and the catch shows the bundled default
        // image.
        if (MyApp.is_m3u) {
            try {
                // Both NO_CACHE policies make Picasso skip its memory and disk caches, so the icon
                // is fetched again each time the screen opens.
                Picasso.get()
                        .load(seriesModel.getSeasonModels().get(0).getEpisodeModels().get(0).getStream_icon())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.default_series)
                        .into(movie_image);
            } catch (Exception e) {
                Picasso.get()
                        .load(R.drawable.default_series)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.default_series)
                        .into(movie_image);
            }
        } else {
            // Outside m3u mode the series' own stream icon is used, with the same fallback to the
            // default drawable.
            try {
                Picasso.get()
                        .load(seriesModel.getStream_icon())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.default_series)
                        .into(movie_image);
            } catch (Exception e) {
                Picasso.get()
                        .load(R.drawable.default_series)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.default_series)
                        .into(movie_image);
            }
        }

        ImageView imageBack = findViewById(R.id.image_background);

        // The background comes from the theme URL saved in preferences. The placeholder and error
        // drawables cover slow or failed loads, and the catch covers a load call that throws.
        try {
            Picasso.get().load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                    .placeholder(R.drawable.background)
                    .error(R.drawable.background)
                    .into(imageBack);
        } catch (Exception e) {
            Picasso.get().load(R.drawable.background).into(imageBack);
        }

        // This must run after seriesModel is read, because the label depends on its favorite flag.
        setAddFavText();

        setModelInfo();


        // The trailer button is shown only when the model carries a non-empty YouTube id.
        String trailerId = seriesModel.getYoutube();
        Log.e("TAG", "onClick: trailer_movie = " + trailerId);
        if (trailerId != null && !trailerId.isEmpty()) {
            btn_trailer.setVisibility(View.VISIBLE);
        } else {
            btn_trailer.setVisibility(View.GONE);
        }
    }

    private void setModelInfo() {
        // Stalker portals fill description, cast, length, age and year from their own fields. The
        // length gets a " min" suffix, so a time of 45 shows as "45 min".
        if (MyApp.stalker.equals("1")) {
            txt_name.setText(seriesModel.getName());
            txt_description.setText(seriesModel.getDescription());
            txt_cast.setText(seriesModel.getActors());
            txt_length.setText(seriesModel.getTime() + " min");
            txt_director.setText(seriesModel.getDirector());
            txt_age.setText(seriesModel.getAge());
            txt_release.setText(seriesModel.getYear());
            // Concatenating with "" turns the numeric rating into text, and the same value drives
            // the RatingBar.
            txt_rating.setText(seriesModel.getRating() + "");
            ratingBar.setRating(seriesModel.getRating());

        } else {
            // This branch reads plot, cast and releaseDate instead. It sets neither length nor
            // age, so those views keep whatever the layout gives them.
            txt_name.setText(seriesModel.getName());
            txt_description.setText(seriesModel.getPlot());
            txt_cast.setText(seriesModel.getCast());
            txt_director.setText(seriesModel.getDirector());
            txt_release.setText(seriesModel.getReleaseDate());
            txt_rating.setText(seriesModel.getRating() + "");
            ratingBar.setRating(seriesModel.getRating());

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                // Both branches open SeasonActivity with the model. Only the non-stalker branch
                // also passes the portal URL and credentials.
                if (MyApp.stalker.equals("1")) {
                    Intent intent = new Intent(SeriesInfoActivity.this, SeasonActivity.class);
                    intent.putExtra("model", seriesModel);
                    startActivity(intent);
                } else {
                    Intent series_intent = new Intent(SeriesInfoActivity.this, SeasonActivity.class);
                    series_intent.putExtra("model", seriesModel);
                    series_intent.putExtra("server_url", server_url);
                    series_intent.putExtra("user", user);
                    series_intent.putExtra("password", password);
                    startActivity(series_intent);
                }
                break;
            case R.id.btn_fav:
                addToFav();
                break;
            case R.id.btn_trailer:
                // The id is checked again here even though onCreate hides the button when it is
                // empty; an empty id only shows the localized no-trailer toast.
                String trailerId = seriesModel.getYoutube();
                if (trailerId != null && !trailerId.isEmpty()) {
                    Log.e("TAG", "onClick: ###### http://www.youtube.com/watch?v=" + trailerId);
                    watchYoutubeVideo(this, "http://www.youtube.com/watch?v=" + trailerId);
                } else {
                    Toast.makeText(this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Passes 18 as the format used when the stream of format 22 cannot be read.
     */
    public void watchYoutubeVideo(Context context, String url) {
        extractYoutubeUrl(url, context, 18);
    }

    /**
     * The anonymous YouTubeExtractor subclass keeps a reference to this activity, and the
     * annotation silences the lint StaticFieldLeak warning for it.
     */
    @SuppressLint("StaticFieldLeak")
    private void extractYoutubeUrl(String mYoutubeLink, Context mActivityContext, final int format) {
        YouTubeExtractor mExtractor = new YouTubeExtractor(mActivityContext) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                // If extraction returns no files, nothing happens and no message is shown.
                if (ytFiles != null) {

                    String downloadUrl = null;
                    try {
                        // get() returns null for a missing format. The resulting exception drops
                        // to the format passed in; without that one too there is no trailer.
                        downloadUrl = ytFiles.get(22).getUrl();
                    } catch (Exception e) {
                        if (ytFiles.get(format) == null) {
                            Toast.makeText(SeriesInfoActivity.this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        downloadUrl = ytFiles.get(format).getUrl();
                    }
                    // The player gets the resolved stream as "trailer", with is_episode set to
                    // true and the portal credentials alongside.
                    try {

                        Log.e("TAG", "onExtractionComplete: ##downloadurl##  " + downloadUrl);

                        Intent intent = new Intent(SeriesInfoActivity.this, VideoPlayActivity.class);
                        intent.putExtra("server_url", server_url);
                        intent.putExtra("user", user);
                        intent.putExtra("password", password);
                        intent.putExtra("trailer", downloadUrl);
                        intent.putExtra("is_episode", true);
                        startActivity(intent);
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("YOUTUBE1::", e.toString());
                    }
                }
            }
        };
        // Extraction runs asynchronously, and onExtractionComplete above receives the result
        // later.
        mExtractor.extract(mYoutubeLink, true, true);
    }

    /**
     * Removes from the recent category every series whose name equals that of the given model. Any
     * exception, such as a missing recent category or a null name, is caught and ignored.
     */
    public static void checkAddedRecent(SeriesModel seriesModel) {
        try {
            List<SeriesModel> recentList = Constants.getRecentCatetory(MyApp.series_categories).getSeriesModels();
            // An explicit Iterator is used so that entries can be removed during the walk without
            // a ConcurrentModificationException.
            for (Iterator<SeriesModel> iterator = recentList.iterator(); iterator.hasNext(); ) {
                SeriesModel recent = iterator.next();
                if (recent.getName().equals(seriesModel.getName())) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Toggles the favorite state of seriesModel and mirrors it in the favorite category. After each
     * change, a copy of that list is written to preferences.
     */
    private void addToFav() {
        if (seriesModel.isIs_favorite()) {
            seriesModel.setIs_favorite(false);
            // Matches are found by name rather than by identity. If several entries share the
            // name, fav_pos ends up at the last one, and only that entry is removed.
            int fav_pos = 0;
            boolean isRemove = false;
            for (int i = 0; i < Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().size(); i++) {
                if (Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().get(i).getName().equals(seriesModel.getName())) {
                    fav_pos = i;
                    isRemove = true;
                }
            }

            if (isRemove) {
                Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().remove(fav_pos);
            }

            // A new ArrayList copy of the favorite list is what gets written to preferences.
            ArrayList<SeriesModel> seriesModels = new ArrayList<>(Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels());
            sharedPreferenceHelper.setSharedPreferenceFavSeries(seriesModels);

        } else {
            seriesModel.setIs_favorite(true);
            // Appends this same instance without checking for an entry with the same name, so the
            // shared list and the screen's model stay one object.
            Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels().add(seriesModel);

            ArrayList<SeriesModel> seriesModels = new ArrayList<>(Constants.getFavoriteCatetory(MyApp.series_categories).getSeriesModels());
            sharedPreferenceHelper.setSharedPreferenceFavSeries(seriesModels);

        }
        // Refreshes the button label to match the flag that was just flipped.
        setAddFavText();
    }

    /**
     * Picks the button label from the model's current favorite flag: remove when it is already a
     * favorite, add otherwise.
     */
    private void setAddFavText() {
        if (seriesModel.isIs_favorite()) {
            btn_fav.setText(wordModels.getRemove_favorites());
        } else {
            btn_fav.setText(wordModels.getAdd_to_favorite());
        }
    }

    private void turnOnStrictMode() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of a press is acted on, so one back press finishes the activity
        // once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:

                    // Resets two static flags on SeriesActivity before leaving this screen.
                    SeriesActivity.stop = false;
                    SeriesActivity.task_run = false;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", seriesModel);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Result code 100 with the model in the extras lets the caller pick up any
                    // change to its favorite flag.
                    setResult(100, intent);
                    finish();
                    break;

            }
        }
        // Every event, the handled back press included, is still passed on to the default
        // dispatch.
        return super.dispatchKeyEvent(event);
    }

}
