/*
 * Opens the TV guide from the live screen after a login against panel and provider servers. It
 * checks the days, programme lists, descriptions, catch-up links and error toasts built from the
 * provider's EPG. Setup moves the JVM default zone so local time is 01:00, which spreads News
 * One's programmes over yesterday and today. Teardown restores the zone from ZONE. live picks a
 * category and channel by row. guide waits for the guide's loading view to hide. rows and row read
 * the RecyclerView children that are laid out. run advances the main looper's clock and then waits
 * briefly, after every click.
 */
package com.zalrabex.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerConstants;
import com.zalrabex.activity.live.LiveActivity;
import com.zalrabex.activity.live.TvGuideActivity;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.EpgListing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import stubs.PanelServer;
import stubs.ProviderServer;

/** The TV guide, opened from the live screen after the login, against the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TvGuideTest {
    /**
     * Read when the class loads, before any test moves the default zone, so teardown can put the
     * original back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private PanelServer panel;
    private ProviderServer provider;
    private String server;

    @Before
    public void start() {
        // Device and provider in a zone where it is now 01:00, so that News One's programmes (from
        // 2.5 hours ago to half an hour ahead) fall on yesterday and today.
        long offset = Math.floorMod(60 - System.currentTimeMillis() / 60000 % 1440 + 720, 1440) - 720;
        // offset is minutes to add to UTC so local time is 01:00, folded into -720..719: at 22:30
        // UTC the minute of day is 1350, 60-1350+720 = -570, floorMod gives 870, minus 720 is 150,
        // so GMT+02:30, and 22:30 plus 2:30 is 01:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        panel = PanelServer.start(0);
        provider = ProviderServer.start(0);
        // server is the provider base without its trailing slash, so expected URLs are written as
        // server + "/streaming/...".
        server = provider.base().substring(0, provider.base().length() - 1);
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        // As in a fresh app: no MAC portal has given a time zone.
        StalkerConstants.timezone = "";
        AppDriver.prepare();
    }

    @After
    public void stop() {
        provider.stop();
        panel.stop();
        TimeZone.setDefault(ZONE);
    }

    private static void run(long millis) {
        // idleFor moves the paused main looper's clock and runs whatever falls due; settle with a
        // condition that never holds then waits its full 300 ms for other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppDriver.settle(() -> false, 300);
    }

    private static void click(ListView list, int row) {
        // A row view built fresh from the adapter lets the item listener run for a row that may
        // not be on screen; run(300) then lets the response arrive.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        run(300);
    }

    /** MainActivity → BuyProVersion → Demo → first portal; then the live screen with a category and channel chosen. */
    private static LiveActivity live(int category, int channel) {
        AppDriver.logIn(AppDriver.portalList());
        // LiveActivity is started by an explicit intent, not from Home.
        LiveActivity live = AppDriver.launch(new Intent(AppDriver.app(), LiveActivity.class));
        run(300);
        // Category and channel are row positions, so live(3, 0) is the row of News One and live(2,
        // 3) that of Night Channel.
        click(live.findViewById(R.id.page_recyclerview), category);
        click(live.findViewById(R.id.channel_list), channel);
        return live;
    }

    /** The guide the live screen started, once its request is answered. */
    private static TvGuideActivity guide() {
        Intent intent = AppDriver.awaitStarted(2000);
        assertEquals(TvGuideActivity.class.getName(), intent.getComponent().getClassName());
        TvGuideActivity guide = AppDriver.launch(intent);
        // epgLoading turning GONE marks the guide's request as answered, whether with listings or
        // with an error toast.
        AppDriver.settle(() -> guide.findViewById(R.id.epgLoading).getVisibility() == View.GONE, 8000);
        return guide;
    }

    /** News One, playing full screen, and the guide from its overlay's EPG button. */
    private static TvGuideActivity newsOneGuide() {
        LiveActivity live = live(3, 0);
        // Uses the overlay's EPG button; the empty-guide test enters through textepg instead, so
        // both ways into the guide are exercised.
        live.findViewById(R.id.btn_epg_osd).performClick();
        return guide();
    }

    private static List<String> rows(TvGuideActivity guide, int list, int text) {
        RecyclerView view = guide.findViewById(list);
        List<String> out = new ArrayList<>();
        // Only attached children are read, so rows the RecyclerView has not laid out are absent
        // from the result.
        for (int i = 0; i < view.getChildCount(); i++) {
            out.add(((TextView) view.getChildAt(i).findViewById(text)).getText().toString());
        }
        return out;
    }

    private static View row(TvGuideActivity guide, int list, int row) {
        return ((RecyclerView) guide.findViewById(list)).getChildAt(row);
    }

    private static String day(long offsetMillis) {
        // Formats in the default zone set during setup, so at local 01:00 day(-86400000L) is
        // yesterday's date and day(0) today's.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void opensWithTheChannelsDaysAndDecodedProgrammes() {
        TvGuideActivity guide = newsOneGuide();
        assertEquals("News One", ((TextView) guide.findViewById(R.id.channelName)).getText().toString());
        // Two day rows, yesterday then today, follow from local 01:00: programmes starting 2.5
        // hours earlier began before midnight.
        assertEquals(List.of(day(-86400000L), day(0)), rows(guide, R.id.days_epg_rv, R.id.epg_date));
        assertEquals(List.of("Morning News", "Weather"), rows(guide, R.id.epg_info_rv, R.id.epg_name));
        // The description follows focus, not clicks, so focusing the second row is what shows the
        // Weather text.
        row(guide, R.id.epg_info_rv, 1).requestFocus();
        assertEquals("Weather for the week.", ((TextView) guide.findViewById(R.id.descriptionTv)).getText().toString());

        // Clicking the second day switches the programme list to today; run(100) lets the adapter
        // refresh before the names are read.
        row(guide, R.id.days_epg_rv, 1).performClick();
        run(100);
        assertEquals(List.of("News at Noon", "Evening Report"), rows(guide, R.id.epg_info_rv, R.id.epg_name));
    }

    @Test
    public void pastProgrammeWithArchivePlaysItsCatchUp() throws Exception {
        TvGuideActivity guide = newsOneGuide();
        // The shown start time is in hh:mm a, and is re-parsed to HH-mm for the URL, so "11:30 PM"
        // becomes "23-30".
        String shown = rows(guide, R.id.epg_info_rv, R.id.epg_time_s).get(0);
        row(guide, R.id.epg_info_rv, 0).performClick();
        Intent play = AppDriver.awaitStarted(2000);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // Catch-up link: timeshift.php with the demo credentials, stream 101, start as yesterday's
        // date plus HH-mm, and the programme length in minutes as duration.
        String url = server + "/streaming/timeshift.php?username=demo&password=demo&stream=101&start="
                + day(-86400000L) + ":" + new SimpleDateFormat("HH-mm").format(new SimpleDateFormat("hh:mm a").parse(shown)) + "&duration=60";
        assertEquals(url, play.getStringExtra("trailer"));
        assertEquals("demo", play.getStringExtra("user"));
        // The default given is true, so a false here proves the extra was set to false.
        assertFalse(play.getBooleanExtra("is_episode", true));
        VideoPlayActivity player = AppDriver.launch(play);
        assertEquals(url, player.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        // AppDriver.run waits up to 10 s for the player to report playing on the catch-up URL.
        assertTrue(AppDriver.run(() -> player.simpleExoPlayer.isPlaying(), 10000));
    }

    @Test
    public void channelWithoutProgrammesShowsTheEmptyGuide() {
        LiveActivity live = live(2, 3);
        live.findViewById(R.id.textepg).performClick();
        TvGuideActivity guide = guide();
        assertEquals("No Epg Found..", ShadowToast.getTextOfLatestToast());
        assertEquals("Night Channel", ((TextView) guide.findViewById(R.id.channelName)).getText().toString());
        assertEquals(View.GONE, guide.findViewById(R.id.epgLoading).getVisibility());
        assertEquals(0, ((RecyclerView) guide.findViewById(R.id.days_epg_rv)).getAdapter().getItemCount());
        assertNull(((RecyclerView) guide.findViewById(R.id.epg_info_rv)).getAdapter());
    }

    @Test
    public void onlyPastProgrammesWithAnArchiveAreMarkedAndPlay() {
        TvGuideActivity guide = newsOneGuide();
        // A visible epg_img marks Morning News as past with an archive, so it can be replayed.
        assertEquals(View.VISIBLE, row(guide, R.id.epg_info_rv, 0).findViewById(R.id.epg_img).getVisibility());
        row(guide, R.id.days_epg_rv, 1).performClick();
        run(100);
        // News at Noon is on air and Evening Report to come: neither has an archive yet.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, row(guide, R.id.epg_info_rv, i).findViewById(R.id.epg_img).getVisibility());
            row(guide, R.id.epg_info_rv, i).performClick();
        }
        // Neither click started an activity within 500 ms, so on-air and future programmes do not
        // play.
        assertNull(AppDriver.awaitStarted(500));
    }

    @Test
    public void catchUpStartKeepsTheCalendarYearAroundNewYear() throws Exception {
        TvGuideActivity guide = newsOneGuide();
        // 30 December 2024 is in week 1 of 2025.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-12-30 21:00").getTime() / 1000;
        // Calls infoitemclick directly with a hand-built listing: start in epoch seconds, stop
        // 1800 s later, so the expected duration is 30 minutes, and the start must keep the
        // calendar year 2024, not the week year 2025.
        guide.infoitemclick(new Gson().fromJson("{\"start\":\"2024-12-30 21:00:00\",\"start_timestamp\":\"" + start
                + "\",\"stop_timestamp\":\"" + (start + 1800) + "\",\"has_archive\":1}", EpgListing.class));
        String url = AppDriver.awaitStarted(2000).getStringExtra("trailer");
        assertTrue(url, url.endsWith("&stream=101&start=2024-12-30:21-00&duration=30"));
    }

    /** A portal whose player_api.php is not found. */
    @Test
    public void portalThatDoesNotServeTheGuideSaysEpgNotFound() {
        LiveActivity live = live(3, 0);
        // SERVER_URL is changed only after the live screen has loaded, so the login and channel
        // lists used the working path and only the guide's request goes to the missing one.
        Constants.SERVER_URL = server + "/missing";
        live.findViewById(R.id.btn_epg_osd).performClick();
        TvGuideActivity guide = guide();
        assertEquals("Epg not found.", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) guide.findViewById(R.id.epg_info_rv)).getAdapter());
    }
}
