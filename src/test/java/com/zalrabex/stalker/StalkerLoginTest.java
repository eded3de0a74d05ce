/*
 * Drives the app through Robolectric from its first screen to the portal list, against three local
 * test servers, then adds a MAC portal there and picks it. The test method then checks what a
 * login that succeeds and one that is refused leave behind. Setup starts the panel, provider and
 * portal servers and points the app's panel URL at the panel, which in turn is pointed at the
 * provider. Teardown stops all three. loginToPortal and toHome are static so other classes, such
 * as the movies tests, reuse the same login path. Results travel through MyApp and StalkerThread
 * statics, so assertions read them only after the login has run.
 */
package com.zalrabex.stalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerConstants;
import com.zalrabex.Stalker.StalkerThread;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.activity.home.HomeActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.CategoryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.PanelServer;
import stubs.ProviderServer;
import stubs.StalkerPortalServer;

/** Login to a MAC portal added on the portal list, reached as a refused device reaches it: MainActivity, BuyProVersion, Demo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class StalkerLoginTest {
    /**
     * MAC the portal server accepts as a registered account; the refusal test uses a different one
     * to get the opposite answer.
     */
    public static final String ACCOUNT_MAC = "00:1A:79:00:00:01";
    private PanelServer panel;
    private ProviderServer provider;
    private StalkerPortalServer portal;

    @Before
    public void start() {
        // Each server is started with 0, and its actual address is read back afterwards through
        // base(), baseUrl() or port(), never written into the test.
        panel = PanelServer.start(0);
        provider = ProviderServer.start(0);
        portal = StalkerPortalServer.start(0);
        // Both links are set before AppDriver.prepare, so the app's first request already goes to
        // the local panel, and the panel's replies name the local provider.
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        AppDriver.prepare();
    }

    @After
    public void stop() {
        // Servers are stopped in the reverse of the order they were started.
        portal.stop();
        provider.stop();
        panel.stop();
    }

    /** MainActivity → BuyProVersion → Demo → LoginActivity; adds the portal (type PORTAL) and chooses it as the device mac. */
    public static LoginActivity loginToPortal(String portalUrl, String mac) {
        LoginActivity login = AppDriver.portalList();
        // MainActivity took the host's eth0 MAC; the device is given the one the test needs.
        MyApp.mac_address = mac;
        // The click shows the add dialog, and ShadowDialog.getLatestDialog hands back that dialog
        // so its fields can be filled.
        login.findViewById(R.id.btn_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((RadioButton) add.findViewById(R.id.radio_portal)).setChecked(true);
        ((EditText) add.findViewById(R.id.playlist_name)).setText("Portal");
        ((EditText) add.findViewById(R.id.playlist_url)).setText(portalUrl);
        // Saving with the portal radio button checked is what makes the new entry a PORTAL rather
        // than a playlist.
        add.findViewById(R.id.add_playlist_btn).performClick();
        ListView list = login.findViewById(R.id.portal_list);
        // Row 2 is taken as the portal just added; performItemClick with a freshly built row view
        // runs the list's item listener as a tap would, with MyApp.mac_address already replaced
        // above.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        return login;
    }

    /** The login to the portal as the account's device, then the Home it opens, started. */
    static HomeActivity toHome(String portalUrl) {
        loginToPortal(portalUrl, ACCOUNT_MAC);
        // awaitStarted waits up to 8000 ms for the intent the login starts, and launch brings that
        // activity up, so callers receive a started HomeActivity.
        return AppDriver.launch(AppDriver.awaitStarted(8000));
    }

    /**
     * The category order is kept, so comparing with List.of checks order as well as names.
     */
    static List<String> names(List<CategoryModel> categories) {
        List<String> out = new ArrayList<>();
        for (CategoryModel category : categories) {
            out.add(category.getName());
        }
        return out;
    }

    @Test
    public void loginToAMacPortalOpensHomeWithItsExpiryAndCategories() {
        // Clears any expiry a previous test left in this static, so the Home text below can only
        // come from this login.
        StalkerConstants.deviceExpiryDate = "";
        loginToPortal(portal.portalUrl(), ACCOUNT_MAC);
        Intent home = AppDriver.awaitStarted(8000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", MyApp.stalker);
        assertEquals(ACCOUNT_MAC, StalkerThread.getMac());
        // The host is stored without a scheme, as loopback address and port of the portal server.
        assertEquals("127.0.0.1:" + portal.port(), StalkerThread.getHost());
        // Each filter list begins with Recently Viewed and Favorites, ahead of the portal's own
        // categories, for live, VOD and series alike.
        assertEquals(List.of("Recently Viewed", "Favorites", "All", "News", "Sports", "Adult"), names(MyApp.live_categories_filter));
        assertEquals(List.of("Recently Viewed", "Favorites", "Action", "Comedy"), names(MyApp.vod_categories_filter));
        assertEquals(List.of("Recently Viewed", "Favorites", "Drama"), names(MyApp.series_categories_filter));
        assertEquals("1", MyApp.live_categories.get(3).getId());
        assertEquals(6, MyApp.fullModels.size());
        // The account's exp_date, which the portal gives in the device's zone.
        String expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(1924905600000L));
        HomeActivity homeScreen = AppDriver.launch(home);
        // The label must be exactly "Expiry date: " plus the time formatted in the JVM's zone, so
        // a change to the app's format or zone breaks this check.
        assertEquals("Expiry date: " + expiry, ((TextView) homeScreen.findViewById(R.id.textExpire)).getText().toString());
    }

    @Test
    public void aMacThePortalDoesNotKnowIsRefused() {
        LoginActivity login = loginToPortal(portal.portalUrl(), "00:1A:79:00:00:99");
        // The refusal arrives after a network round trip, so settle polls for a toast for up to
        // 8000 ms instead of reading it at once.
        AppDriver.settle(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
        assertEquals("MAC address not registered", ShadowToast.getTextOfLatestToast());
        // No activity was started and the login screen is not finishing, so a refused MAC leaves
        // the user on the portal list.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
