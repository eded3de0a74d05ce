package com.zalrabex.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.Radio.RadioActivity;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.EPGChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.Catalogue;
import stubs.PanelServer;
import stubs.ProviderServer;

/**
 * The radio screen, opened as Home's radio tile opens it after the Demo portal's login (reached as a
 * refused device reaches it: MainActivity, BuyProVersion, Demo, LoginActivity). Robolectric's
 * MediaPlayer decodes nothing: the tests check the stream URL it is given and its state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class RadioTest {
    private PanelServer panel;
    private ProviderServer provider;
    /**
     * Filled by the create listener in creation order. JUnit makes a new instance, and so a new
     * list, for each test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void start() {
        panel = PanelServer.start(0);
        provider = ProviderServer.start(0);
        // Unlike in MovieStandIns, the provider base is passed with its trailing slash.
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        AppDriver.prepare();
        // 3_600_000 ms is a one-hour duration, and the 0 is the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stop() {
        provider.stop();
        panel.stop();
    }

    /** Logs in with the Demo portal; returns the login screen once it has opened Home. */
    private Activity login() {
        Activity login = AppDriver.portalList();
        AppDriver.logIn(login);
        return login;
    }

    /** What Home's radio tile does: the radio filter, then RadioActivity. */
    private RadioActivity openRadio(Context from) {
        // Called only for its effect on the radio lists, with its return value unused, just before
        // the launch.
        Constants.getRadioFilter(new SharedPreferenceHelper(from).getSharedPreferenceInvisibleLiveCategory());
        RadioActivity radio = AppDriver.launch(new Intent(from, RadioActivity.class));
        // A condition that never holds lets 100 ms pass so the first station can start.
        AppDriver.settle(() -> false, 100);
        return radio;
    }

    private static void click(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppDriver.settle(() -> false, 100);
    }

    private static String row(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.channel_list_txt)).getText().toString();
    }

    private MediaPlayer playing() {
        // The newest player; after a station change the earlier one stays in the list.
        return players.get(players.size() - 1);
    }

    private String stream(String id) {
        // The provider's live path for the Demo account, with the station's id and a .ts
        // extension.
        return provider.base() + "live/demo/demo/" + id + ".ts";
    }

    /** Whether the equalizer's first bar changes height as time passes. */
    private static boolean barsMove(RadioActivity radio) {
        View bar = ((android.view.ViewGroup) radio.findViewById(R.id.equalizer)).getChildAt(0);
        // scaleY is compared before and after 300 ms of looper time.
        float before = bar.getScaleY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return bar.getScaleY() != before;
    }

    @Test
    public void radioOpensFromHomeWithTheStationsLoadedAtLogin() {
        RadioActivity radio = openRadio(login());
        ListView list = radio.findViewById(R.id.channel_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Jazz FM", row(list, 0));
        assertEquals("Rock Radio", row(list, 1));
        assertEquals("Music Radio", ((TextView) radio.findViewById(R.id.txt_category)).getText().toString());
        assertEquals("Music Radio", ((TextView) radio.findViewById(R.id.text_cat_name)).getText().toString());
        ListView categories = radio.findViewById(R.id.page_recyclerview);
        assertEquals(1, categories.getAdapter().getCount());
    }

    @Test
    public void aStationPlaysItsStreamWithTheEqualizerMovingAndChangingStationStopsIt() throws Exception {
        RadioActivity radio = openRadio(login());
        MediaPlayer jazz = playing();
        assertEquals(DataSource.toDataSource(stream("111")), shadowOf(jazz).getDataSource());
        assertEquals(State.STARTED, shadowOf(jazz).getState());
        HttpURLConnection served = (HttpURLConnection) new URL(stream("111")).openConnection();
        try (InputStream in = served.getInputStream()) {
            assertEquals(200, served.getResponseCode());
            assertEquals("video/mp4", served.getContentType());
        }
        assertTrue(barsMove(radio));

        click(radio.findViewById(R.id.channel_list), 1);
        // END is the released state, so the old player was released before the new one was made.
        assertEquals(State.END, shadowOf(jazz).getState());
        MediaPlayer rock = playing();
        assertNotEquals(jazz, rock);
        assertEquals(DataSource.toDataSource(stream("112")), shadowOf(rock).getDataSource());
        assertEquals(State.STARTED, shadowOf(rock).getState());
        assertTrue(barsMove(radio));
    }

    @Test
    public void favouriteAndRecentStationsAreKept() {
        RadioActivity radio = openRadio(login());
        ListView list = radio.findViewById(R.id.channel_list);
        click(list, 1);
        click(list, 0);
        click(list, 1);
        // Played stations are saved by name, newest first, each once.
        String recent = radio.getSharedPreferences("PREF", Context.MODE_PRIVATE)
                .getString("RECENT_RADIOCHANNELS" + MyApp.firstServer.getValue(), "");
        // The key read above carries MyApp.firstServer's value, so each server keeps its own
        // recent list. Clicking Rock, Jazz, then Rock moves Rock back to the front without a
        // second entry.
        assertEquals("[\"Rock Radio\",\"Jazz FM\"]", recent);

        // The favourite button (hidden on this screen) marks the station playing.
        radio.findViewById(R.id.btn_fav).performClick();
        // Row 1, Rock Radio, was the last station clicked, so it is the one marked.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.channel_fav).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.channel_fav).getVisibility());
        List<EPGChannel> saved = new SharedPreferenceHelper(radio).getSharedPreferenceFavChannels();
        assertEquals(1, saved.size());
        assertEquals("Rock Radio", saved.get(0).getName());

        // A second click on the same station unmarks it and empties the stored favourites.
        radio.findViewById(R.id.btn_fav).performClick();
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.channel_fav).getVisibility());
        assertTrue(new SharedPreferenceHelper(radio).getSharedPreferenceFavChannels().isEmpty());
    }

    @Test
    public void searchFindsAStationAndPlaysIt() {
        RadioActivity radio = openRadio(login());
        radio.findViewById(R.id.btn_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_edit)).setText("ROCK");
        ListView results = search.findViewById(R.id.search_list);
        // Only Rock Radio matches ROCK, so matching ignores case.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Rock Radio", row(results, 0));
        click(results, 0);
        // Choosing a result closes the dialog.
        assertFalse(search.isShowing());
        assertEquals(DataSource.toDataSource(stream("112")), shadowOf(playing()).getDataSource());
        assertEquals(State.STARTED, shadowOf(playing()).getState());
    }

    @Test
    public void aSearchFromAnotherCategoryListsItsStationsAndPlaysTheChosenOne() {
        // A second category, Talk, with one station.
        JsonObject talk = new JsonObject();
        talk.addProperty("category_id", "12");
        talk.addProperty("category_name", "Talk");
        JsonObject station = Catalogue.list("radio_streams").get(0).getAsJsonObject().deepCopy();
        station.addProperty("name", "Talk Radio");
        station.addProperty("stream_id", 113);
        station.addProperty("category_id", "12");
        Catalogue.list("radio_categories").add(talk);
        Catalogue.list("radio_streams").add(station);
        try {
            RadioActivity radio = openRadio(login());
            // Category row 1 is Talk, added above, so the screen now shows Talk's one station.
            click(radio.findViewById(R.id.page_recyclerview), 1);
            radio.findViewById(R.id.btn_search).performClick();
            Dialog search = ShadowDialog.getLatestDialog();
            ((EditText) search.findViewById(R.id.search_edit)).setText("radio");
            ListView results = search.findViewById(R.id.search_list);
            // radio also matches Rock Radio, yet there is one result, so the search covers only
            // the category shown, Talk.
            assertEquals(1, results.getAdapter().getCount());
            click(results, 0);
            assertEquals(DataSource.toDataSource(stream("113")), shadowOf(playing()).getDataSource());
        } finally {
            Catalogue.list("radio_categories").remove(talk);
            Catalogue.list("radio_streams").remove(station);
        }
    }

    @Test
    public void theSavedSortOrdersTheListAndSearchPlaysTheStationItFound() {
        Activity login = login();
        // Saved before the screen opens; sort 2 lists Rock Radio before Jazz FM, the reverse of
        // the served order.
        new SharedPreferenceHelper(login).setSharedPreferenceSort(2);
        RadioActivity radio = openRadio(login);
        ListView list = radio.findViewById(R.id.channel_list);
        assertEquals("Rock Radio", row(list, 0));
        assertEquals("Jazz FM", row(list, 1));

        radio.findViewById(R.id.btn_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_edit)).setText("jazz");
        click(search.findViewById(R.id.search_list), 0);
        // jazz finds Jazz FM, which is now list row 1, and stream 111 plays. So search plays the
        // station it found, not the row at the same index.
        assertEquals(DataSource.toDataSource(stream("111")), shadowOf(playing()).getDataSource());
    }

    @Test
    public void stationsSharingNumbersAreSortedByNumber() {
        // Thirty more Music Radio stations, numbered 5 and 6 in turn like Jazz FM and Rock Radio.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // i % 2 alternates copies of the two served stations, 15 of each. With the originals,
            // that makes 16 numbered 5 and 16 numbered 6.
            JsonObject station = Catalogue.list("radio_streams").get(i % 2).getAsJsonObject().deepCopy();
            station.addProperty("name", "Station " + i);
            station.addProperty("stream_id", 200 + i);
            added.add(station);
            Catalogue.list("radio_streams").add(station);
        }
        try {
            RadioActivity radio = openRadio(login());
            ListView list = radio.findViewById(R.id.channel_list);
            assertEquals(32, list.getAdapter().getCount());
            for (int i = 0; i < 32; i++) {
                // Rows 0 to 15 must be 5 and rows 16 to 31 must be 6, so the fives are sorted
                // before all the sixes.
                assertEquals(i < 16 ? "5" : "6", ((EPGChannel) list.getAdapter().getItem(i)).getNum());
            }
        } finally {
            for (JsonObject station : added) {
                Catalogue.list("radio_streams").remove(station);
            }
        }
    }

    @Test
    public void aCategoryNameEndingInTheSeparatorStillListsItsStations() {
        // Only the part after "!@#%" is shown, here nothing.
        JsonObject music = Catalogue.list("radio_categories").get(0).getAsJsonObject();
        // music is the served object itself, not a copy, so this renames the category the provider
        // sends; finally sets the name back.
        music.addProperty("category_name", "Music Radio!@#%");
        try {
            RadioActivity radio = openRadio(login());
            assertEquals("", ((TextView) radio.findViewById(R.id.txt_category)).getText().toString());
            ListView categories = radio.findViewById(R.id.page_recyclerview);
            assertEquals("", ((TextView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.categry_list_txt)).getText().toString());
            // The empty name still lets the category list its two stations.
            assertEquals(2, ((ListView) radio.findViewById(R.id.channel_list)).getAdapter().getCount());
        } finally {
            music.addProperty("category_name", "Music Radio");
        }
    }

    @Test
    public void clickingTheStationPlayingGoesFullScreen() {
        RadioActivity radio = openRadio(login());
        ListView list = radio.findViewById(R.id.channel_list);
        click(list, 0);
        // Still one player: clicking the station already playing reuses it and does not start it
        // over.
        assertEquals(1, players.size());
        assertEquals(State.STARTED, shadowOf(playing()).getState());
        // A hidden station list is what full screen means here.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void reopeningRadioKeepsTheCategoryAndTheStationChosen() {
        Activity login = login();
        RadioActivity radio = openRadio(login);
        click(radio.findViewById(R.id.channel_list), 1);
        // Row 0 is the category already shown, so clicking it again must keep the chosen station.
        click(radio.findViewById(R.id.page_recyclerview), 0);
        radio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(radio.isFinishing());

        RadioActivity again = openRadio(login);
        assertEquals("Music Radio", ((TextView) again.findViewById(R.id.text_cat_name)).getText().toString());
        // Row 1, Rock Radio, is checked again when the screen reopens.
        assertEquals(1, ((ListView) again.findViewById(R.id.channel_list)).getCheckedItemPosition());
    }

    @Test
    public void leavingRadioStopsTheStation() {
        RadioActivity radio = openRadio(login());
        radio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(radio.isFinishing());
        // Back leaves the player stopped, and barsMove then shows the equalizer has stopped too.
        assertEquals(State.STOPPED, shadowOf(playing()).getState());
        assertFalse(barsMove(radio));
    }

    @Test
    public void withoutRadioStationsTheScreenSaysSoAndPlaysNothing() {
        Activity login = login();
        // Emptied after login, because login loads them, so neither categories nor stations
        // remain.
        MyApp.radio_categories = new ArrayList<>();
        MyApp.allRadioChannels = new ArrayList<>();
        openRadio(login);
        assertEquals("No Radio Found.", ShadowToast.getTextOfLatestToast());
        // No player was created, so nothing was played.
        assertTrue(players.isEmpty());
    }
}
