package com.zalrabex.stalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.live.LiveActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.PanelServer;
import stubs.ProviderServer;
import stubs.StalkerPortalServer;

/** Live TV of a MAC portal, after the login to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class StalkerLiveTest {
    private PanelServer panel;
    private ProviderServer provider;
    private StalkerPortalServer portal;

    @Before
    public void start() {
        panel = PanelServer.start(0);
        provider = ProviderServer.start(0);
        portal = StalkerPortalServer.start(0);
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        AppDriver.prepare();
        StalkerLoginTest.loginToPortal(portal.portalUrl(), StalkerLoginTest.ACCOUNT_MAC);
        AppDriver.awaitStarted(8000);
    }

    @After
    public void stop() {
        portal.stop();
        provider.stop();
        panel.stop();
    }

    /** The live screen on News (Recently Viewed, Favorites and All come first), its first channel chosen. */
    private static LiveActivity openNews() {
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(AppDriver.app());
        prefs.setSharedPreferenceLiveCategoryPos(4);
        prefs.setSharedPreferenceChannelPos(0);
        return AppDriver.launch(new Intent(AppDriver.app(), LiveActivity.class));
    }

    /** What the screen's player was last handed, once it starts with prefix or after 8 s; the clock runs, as the play timer needs. */
    private static String played(LiveActivity live, String prefix) throws InterruptedException {
        String uri = "";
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
        assertTrue(uri, uri.startsWith(portal.base() + "play/live/101.ts?play_token="));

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
        String token = StalkerThread.getAuth();
        portal.expireTokens();
        ListView list = live.findViewById(R.id.channel_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        String uri = played(live, portal.base() + "play/live/102.ts");
        assertTrue(uri, uri.startsWith(portal.base() + "play/live/102.ts?play_token="));
        assertNotEquals(token, StalkerThread.getAuth());
    }
}
