/*
 * Opens a series' info screen from the grid and checks its details, the favourite toggle, the
 * intent that starts its seasons and the trailer button. A grid click only records an intent.
 * SeriesApp.next fetches that intent and AppDriver.launch starts the info screen from it; the
 * seasons intent is captured the same way. For the trailer test, a local StubServer serves a watch
 * page, and the static YouTubeExtractor.host points at it until the finally block resets it.
 */
package com.zalrabex.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.sun.net.httpserver.HttpExchange;
import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.series.SeasonActivity;
import com.zalrabex.activity.series.SeriesActivity;
import com.zalrabex.activity.series.SeriesInfoActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.SeriesModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import at.huber.youtubeExtractor.YouTubeExtractor;
import stubs.StubServer;

/** Job 5: a series opened from the grid shows its details and starts its seasons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeriesInfoTest {
    private SeriesApp app;

    @Before
    public void start() throws Exception {
        app = new SeriesApp();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void infoShowsTheSeriesAndStartsItsSeasons() {
        SeriesActivity series = app.openSeries();
        SeriesApp.grid(series).getChildAt(0).performClick();
        SeriesInfoActivity info = AppDriver.launch(SeriesApp.next(SeriesInfoActivity.class));
        List<String> texts = AppDriver.texts(info);
        assertTrue(texts.toString(), texts.containsAll(List.of("Harbour Lights", "Life in a fishing town.", "Ivy Ray, Jon Sky",
                "Kim Lo", "2018-01-01", "7.9", "Watch season", "Add to favorite", "Trailer")));
        // The rating bar value is a float, compared within 0.1.
        assertEquals(7.9f, ((RatingBar) info.findViewById(R.id.rating_bar)).getRating(), 0.1f);

        info.findViewById(R.id.btn_fav).performClick();
        // The label switches as soon as the series is a favourite, and the favourite is saved at
        // once.
        assertEquals("Remove favorites", ((Button) info.findViewById(R.id.btn_fav)).getText().toString());
        assertEquals("Harbour Lights", new SharedPreferenceHelper(info).getSharedPreferenceFavSeries().get(0).getName());

        info.findViewById(R.id.btn_play).performClick();
        // The seasons screen gets the series as a Serializable extra, along with the server URL
        // and the user.
        Intent seasons = SeriesApp.next(SeasonActivity.class);
        assertEquals("Harbour Lights", ((SeriesModel) seasons.getSerializableExtra("model")).getName());
        assertEquals(app.server, seasons.getStringExtra("server_url"));
        assertEquals("demo", seasons.getStringExtra("user"));
    }

    /** A watch page whose video has only a high-definition video-only stream (itag 137). */
    static final class WatchPageServer extends StubServer {
        WatchPageServer() {
            super(0);
        }

        @Override
        protected void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
            // Every request gets the same page, whatever its path or query. Its player response
            // holds one adaptive format, itag 137, whose URL points back at this server.
            send(exchange, 200, "text/html", "<script>var ytInitialPlayerResponse = {\"streamingData\": {\"adaptiveFormats\": "
                    + "[{\"itag\": 137, \"url\": \"" + base() + "videoplayback?itag=137\"}]}};</script>");
        }
    }

    @Test
    public void aTrailerWithNeitherPlayableFormatSaysThereIsNone() {
        WatchPageServer youtube = new WatchPageServer();
        // base() ends with a slash, as the stream URL built above shows. The substring drops that
        // slash, leaving scheme, host and port.
        YouTubeExtractor.host = youtube.base().substring(0, youtube.base().length() - 1);
        try {
            SeriesActivity series = app.openSeries();
            SeriesApp.grid(series).getChildAt(0).performClick();
            SeriesInfoActivity info = AppDriver.launch(SeriesApp.next(SeriesInfoActivity.class));
            info.findViewById(R.id.btn_trailer).performClick();
            // The expected toast is the no-trailer word for the current language, taken from the
            // saved app info, not a fixed string.
            String none = new SharedPreferenceHelper(info).getSharedPreferenceAppInfo().getLanguageModels().get(MyApp.language_pos).getWordModel().getNo_trailer();
            assertTrue(SeriesApp.settle(() -> none.equals(ShadowToast.getTextOfLatestToast())));
            // No activity starts within 500 ms, so nothing is played.
            assertNull(AppDriver.awaitStarted(500));
        } finally {
            // host is static, so it is reset in finally to keep later tests off this server, even
            // when an assertion fails.
            YouTubeExtractor.host = null;
            youtube.stop();
        }
    }

    @Test
    public void trailerButtonOnlyWithATrailer() {
        SeriesActivity series = app.openSeries();
        SeriesApp.grid(series).getChildAt(1).performClick();
        SeriesInfoActivity info = AppDriver.launch(SeriesApp.next(SeriesInfoActivity.class));
        assertEquals("City Beat", ((android.widget.TextView) info.findViewById(R.id.txt_name)).getText().toString());
        // City Beat, grid child 1, has no trailer, so the button is gone, not merely hidden.
        assertEquals(View.GONE, info.findViewById(R.id.btn_trailer).getVisibility());
    }
}
