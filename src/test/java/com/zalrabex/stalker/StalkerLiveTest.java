/*
 * Tests live TV of a MAC portal. Stub panel, provider and portal servers start before each test.
 * openNews saves category and channel positions and logs in, so Home opens the live screen.
 * played() polls the player's current item while advancing both the looper clock and real time.
 * The tests cover channel links with play tokens, renewal after tokens expire, the short EPG shown
 * on key release, the guide's days with archive playback, and guide requests leaving the main
 * thread. The default time zone is captured at class load and restored after each test, because
 * one test changes it.
 */
package com.zalrabex.stalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.live.LiveActivity;
import com.zalrabex.activity.live.TvGuideActivity;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.PanelServer;
import stubs.ProviderServer;
import stubs.StalkerPortalServer;

/** Live TV of a MAC portal, after the login to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class StalkerLiveTest {
    private PanelServer panel;
    private ProviderServer provider;
    /**
     * Captured once, when the class loads, before any test changes the default zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private StalkerPortalServer portal;

    @Before
    public void start() {
        panel = PanelServer.start(0);
        provider = ProviderServer.start(0);
        portal = StalkerPortalServer.start(0);
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        AppDriver.prepare();
    }

    @After
    public void stop() {
        // Puts the zone back first, so a failed guide test cannot leave its shifted zone for the
        // next test.
        TimeZone.setDefault(ZONE);
        portal.stop();
        provider.stop();
        panel.stop();
    }

    /** After the login, the live screen Home opens, on News (Recently Viewed, Favorites and All come first), its first channel chosen. */
    private LiveActivity openNews() {
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(AppDriver.app());
        // These saved positions choose the category and the channel the live screen opens on.
        prefs.setSharedPreferenceLiveCategoryPos(4);
        prefs.setSharedPreferenceChannelPos(0);
        StalkerLoginTest.toHome(portal.portalUrl());
        // Waits up to 2000 ms for Home to start the next screen and checks that it is the live
        // screen.
        Intent live = AppDriver.awaitStarted(2000);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        return AppDriver.launch(live);
    }

    /** What the screen's player was last handed, once it starts with prefix or after 8 s; the clock runs, as the play timer needs. */
    private static String played(LiveActivity live, String prefix) throws InterruptedException {
        String uri = "";
        // At most 400 rounds of 20 ms, about 8 s. Each round advances the looper clock and also
        // sleeps, so threads outside the looper get real time too. A player or item that is still
        // null leaves uri unchanged.
        for (int i = 0; i < 400 && !uri.startsWith(prefix); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            if (live.simpleExoPlayer != null && live.simpleExoPlayer.getCurrentMediaItem() != null) {
                uri = live.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
            }
        }
        return uri;
    }

    @Test
    public void aCategorysChannelsPageInAndAChannelPlaysThroughItsLinkWithItsShortEpg() throws InterruptedException {
        LiveActivity live = openNews();
        ListView list = live.findViewById(R.id.channel_list);
        assertEquals(2, list.getAdapter().getCount());
        String uri = played(live, portal.base() + "play/live/101.ts");
        // Channel 101 plays through the portal's link carrying a play token; isPlaying is then
        // polled for up to 10000 ms.
        assertTrue(uri, uri.startsWith(portal.base() + "play/live/101.ts?play_token="));
        assertTrue(AppDriver.run(() -> live.simpleExoPlayer.isPlaying(), 10000));

        // The release of an up/down key in the list shows the chosen channel's programmes: on now, then next.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        TextView first = live.findViewById(R.id.txt_firstTitle);
        AppDriver.settle(() -> first.getText().toString().equals("News at Noon"), 5000);
        assertEquals("News at Noon", first.getText().toString());
        assertEquals("Evening Report", ((TextView) live.findViewById(R.id.secondTitle)).getText().toString());
    }

    @Test
    public void anExpiredTokenIsRenewedOnceAndTheChannelPlaysThroughItsLink() throws InterruptedException {
        LiveActivity live = openNews();
        played(live, portal.base() + "play/live/101.ts");
        // The token in use before the portal expires every token.
        String token = StalkerThread.getAuth();
        portal.expireTokens();
        ListView list = live.findViewById(R.id.channel_list);
        // Clicks row 1, the second channel, whose link can only be made with a valid token.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        String uri = played(live, portal.base() + "play/live/102.ts");
        assertTrue(uri, uri.startsWith(portal.base() + "play/live/102.ts?play_token="));
        // After the refusal the token was renewed, so the new one differs from the old.
        assertNotEquals(token, StalkerThread.getAuth());
    }

    @Test
    public void theGuideShowsThePortalsDaysAndADaysTableAndAnArchivedProgrammePlaysThroughItsLink() throws InterruptedException {
        // A zone where it is now 01:00, so that News One's programmes (from 2.5 hours ago to 2 hours
        // ahead) fall on yesterday and today.
        long offset = Math.floorMod(60 - System.currentTimeMillis() / 60000 % 1440 + 720, 1440) - 720;
        // Writes the offset as GMT+hh:mm or GMT-hh:mm, using its absolute value for hours and
        // minutes.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        LiveActivity live = openNews();
        played(live, portal.base() + "play/live/101.ts");
        live.findViewById(R.id.btn_epg_osd).performClick();
        TvGuideActivity guide = AppDriver.launch(AppDriver.awaitStarted(2000));
        View loading = guide.findViewById(R.id.epgLoading);
        AppDriver.settle(() -> loading.getVisibility() == View.GONE, 8000);

        // The portal's week runs from 7 days ago to 6 ahead; the guide offers the last 12.
        RecyclerView days = guide.findViewById(R.id.days_epg_rv);
        // From 7 days ago to 6 ahead is 14 days. The last 12 start 5 days ago, so position 4 is
        // yesterday.
        assertEquals(12, days.getAdapter().getItemCount());
        SimpleDateFormat mysql = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        View yesterday = days.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(mysql.format(new Date(System.currentTimeMillis() - 86400000L)), ((TextView) yesterday.findViewById(R.id.epg_date)).getText().toString());
        yesterday.performClick();
        RecyclerView programmes = guide.findViewById(R.id.epg_info_rv);
        // Choosing a day reloads the table; the wait lasts until loading hides and both programmes
        // are there.
        AppDriver.settle(() -> loading.getVisibility() == View.GONE && programmes.getAdapter().getItemCount() == 2, 8000);
        View first = programmes.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Morning News", ((TextView) first.findViewById(R.id.epg_name)).getText().toString());
        // The image shows on the first programme, the archived one played below.
        assertEquals(View.VISIBLE, first.findViewById(R.id.epg_img).getVisibility());

        first.findViewById(R.id.linear_epg_item).performClick();
        Intent play = AppDriver.awaitStarted(8000);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayActivity player = AppDriver.launch(play);
        String uri = player.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
        // The archive plays through a portal link with a play token.
        assertTrue(uri, uri.startsWith(portal.base() + "play/archive/10100.ts?play_token="));
    }

    @Test
    public void aChannelWithFewerProgrammesClearsTheRowsItDoesNotFill() throws InterruptedException {
        LiveActivity live = openNews();
        played(live, portal.base() + "play/live/101.ts");
        live.findViewById(R.id.channel_list).requestFocus();
        // A key release with the list focused fills both rows; the wait lasts until the second row
        // reads Evening Report.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        TextView first = live.findViewById(R.id.txt_firstTitle);
        TextView second = live.findViewById(R.id.secondTitle);
        AppDriver.settle(() -> second.getText().toString().equals("Evening Report"), 5000);

        // Sports holds Sport Live alone, with one programme left today.
        ListView categories = live.findViewById(R.id.page_recyclerview);
        // Clicks category row 4, then waits for its list to hold a single channel.
        categories.performItemClick(categories.getAdapter().getView(4, null, categories), 4, 4);
        ListView list = live.findViewById(R.id.channel_list);
        AppDriver.settle(() -> list.getAdapter().getCount() == 1, 5000);
        list.requestFocus();
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        AppDriver.settle(() -> first.getText().toString().equals("Match Day"), 5000);
        assertEquals("Match Day", first.getText().toString());
        // The row the new channel does not fill is emptied, not left showing Evening Report.
        assertEquals("", second.getText().toString());
    }

    @Test
    public void theGuideAsksThePortalOffTheMainThreadAndOpensEmptyWhenTheWeekIsRefused() throws InterruptedException {
        List<String> onMain = new CopyOnWriteArrayList<>();
        ProxySelector system = ProxySelector.getDefault();
        // Every HTTP request the app opens asks for its proxy on the thread that sends it.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // String.valueOf turns a null query into "null", so contains never throws.
                if (Looper.getMainLooper().isCurrentThread() && String.valueOf(uri.getQuery()).contains("type=epg")) {
                    onMain.add(uri.getQuery());
                }
                // Always a direct connection, so the stub servers are reached as before.
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            LiveActivity live = openNews();
            played(live, portal.base() + "play/live/101.ts");
            live.findViewById(R.id.btn_epg_osd).performClick();
            TvGuideActivity guide = AppDriver.launch(AppDriver.awaitStarted(2000));
            AppDriver.settle(() -> guide.findViewById(R.id.epgLoading).getVisibility() == View.GONE, 8000);
            assertEquals(12, ((RecyclerView) guide.findViewById(R.id.days_epg_rv)).getAdapter().getItemCount());
            // No EPG request was sent from the main thread while the guide loaded.
            assertEquals(List.of(), onMain);

            // A portal that refuses the week: the guide opens without days or programmes.
            portal.expireTokens();
            live.findViewById(R.id.btn_epg_osd).performClick();
            TvGuideActivity refused = AppDriver.launch(AppDriver.awaitStarted(2000));
            AppDriver.settle(() -> refused.findViewById(R.id.epgLoading).getVisibility() == View.GONE, 8000);
            assertEquals(View.GONE, refused.findViewById(R.id.epgLoading).getVisibility());
            assertEquals(0, ((RecyclerView) refused.findViewById(R.id.days_epg_rv)).getAdapter().getItemCount());
            assertEquals("No Program available.", ShadowToast.getTextOfLatestToast());
        } finally {
            // The system selector comes back even if an assertion fails.
            ProxySelector.setDefault(system);
        }
    }
}
