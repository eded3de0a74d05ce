/*
 * Robolectric tests that drive the portal list screen end to end against two local stub servers: a
 * panel that lists the device's portals, and a provider that answers logins and serves content.
 * Before each test both servers are started, MyApp.server_path_main is pointed at the panel and
 * AppDriver.prepare runs, and then LoginActivity is reached through AppDriver.portalList. The
 * tests choose rows by clicking list items. They then check the static state left in MyApp and
 * Constants, the shared preferences, the latest toast and the activities that were started. Both
 * servers are stopped after every test.
 */
package com.zalrabex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrabex.AppDriver;
import com.zalrabex.MainActivity;
import com.zalrabex.R;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.FullModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.PanelServer;
import stubs.ProviderServer;

/** The portal list and the login, reached as a refused device reaches it: MainActivity, BuyProVersion, Demo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LoginTest {
    private PanelServer panel;
    private ProviderServer provider;

    @Before
    public void start() {
        // Both servers are started with port 0, and the tests never hard-code an address; every
        // URL is built from base() or baseUrl().
        panel = PanelServer.start(0);
        provider = ProviderServer.start(0);
        // The panel must know the provider's base before the app asks it for portals, because the
        // portal URLs it hands out point at the provider.
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        // This runs after the server path is set, so anything that prepare starts already sees the
        // stub panel.
        AppDriver.prepare();
    }

    @After
    public void stop() {
        // The provider is stopped first. loginErrorsShowAndKeepTheList has already stopped it
        // once, so that test reaches this line with the provider stopped.
        provider.stop();
        panel.stop();
    }

    /** MainActivity → BuyProVersion → Demo → LoginActivity. */
    private LoginActivity openPortalList() {
        LoginActivity login = AppDriver.portalList();
        // The "activity" extra names the screen the list was reached from; a different value would
        // mean the flow took another route.
        assertEquals("MainActivity", login.getIntent().getStringExtra("activity"));
        return login;
    }

    /**
     * Clicks row `row` with the view the adapter builds for it, and passes the row as both
     * position and id, as a real tap on that row would.
     */
    private static void choose(LoginActivity login, int row) {
        ListView list = login.findViewById(R.id.portal_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /**
     * Reduces categories to their names so that whole lists can be compared in one assertEquals.
     */
    private static List<String> names(List<CategoryModel> categories) {
        List<String> out = new ArrayList<>();
        for (CategoryModel category : categories) {
            out.add(category.getName());
        }
        return out;
    }

    /**
     * Fills the add-playlist dialog: type is the id of the radio button to check (M3U or Xtream),
     * then the name and URL are set and the add button is clicked. The dialog decides what happens
     * to empty fields.
     */
    private static void addPortal(Dialog dialog, int type, String name, String url) {
        ((RadioButton) dialog.findViewById(type)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.playlist_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.playlist_url)).setText(url);
        dialog.findViewById(R.id.add_playlist_btn).performClick();
    }

    @Test
    public void demoListsTheDevicePortals() {
        LoginActivity login = openPortalList();
        List<String> texts = AppDriver.texts(login);
        assertTrue(texts.toString(), texts.contains("Demo") && texts.contains("Family"));
        ListView list = login.findViewById(R.id.portal_list);
        // The panel returns exactly two portals, so an added portal lands at row 2.
        assertEquals(2, list.getAdapter().getCount());
        // Family is protected: its row shows the closed lock.
        assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.img_lock_full).getVisibility());
    }

    @Test
    public void choosingAPortalLogsInAndOpensHomeWithTheContentLoaded() {
        LoginActivity login = openPortalList();
        choose(login, 0);
        Intent home = AppDriver.awaitStarted(8000);
        assertNotNull(home);
        assertEquals("com.zalrabex.activity.home.HomeActivity", home.getComponent().getClassName());
        // On success the login screen finishes itself so that Home replaces it.
        assertTrue(login.isFinishing());

        String server = provider.base().substring(0, provider.base().length() - 1);
        assertEquals(server, Constants.SERVER_URL);
        assertEquals("demo", Constants.USER);
        assertEquals("demo", MyApp.pass);
        assertEquals("1", MyApp.mainplaylist_id);
        assertEquals("2", MyApp.max_cons);
        assertEquals("1924905600", Constants.playlist_expire);
        // The position of the chosen row (0) is stored as a string under portalpos.
        assertEquals("0", login.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString("portalpos", ""));
        // Three fixed entries come before the provider's live groups.
        assertEquals(List.of("Recently Viewed", "Favorites", "All", "News", "Sports", "Adult"), names(MyApp.live_categories));
        assertEquals(List.of("Music Radio"), names(MyApp.radio_categories));
        assertEquals(List.of("Recently Viewed", "Favorites", "Action", "Comedy"), names(MyApp.vod_categories));
        assertEquals(List.of("Recently Viewed", "Favorites", "Drama"), names(MyApp.series_categories));
        assertEquals(6, MyApp.live_categories_filter.size());
        assertEquals(4, MyApp.allChannels.size());
        assertEquals(2, MyApp.allRadioChannels.size());
        // fullModels follows the order of live_categories: index 3 is News here, and index 5 is
        // the sixth category, Adult.
        FullModel news = MyApp.fullModels.get(3);
        assertEquals("News", news.getCategory_name());
        assertEquals("News One", news.getChannels().get(0).getName());
        assertEquals("101", news.getChannels().get(0).getStream_id());
        EPGChannel night = MyApp.fullModels.get(5).getChannels().get(0);
        assertTrue(night.is_locked());
        assertEquals("3", Constants.xxx_category_id);
    }

    @Test
    public void loginErrorsShowAndKeepTheList() {
        LoginActivity login = openPortalList();
        login.findViewById(R.id.btn_add).performClick();
        // The Xtream-style URL reaches the provider with a wrong password, so the login that
        // follows is refused.
        addPortal(ShadowDialog.getLatestDialog(), R.id.radio_xtream, "Wrong",
                provider.base() + "get.php?username=demo&password=wrong&type=m3u_plus");
        // The added portal follows Demo and Family, so it is row 2.
        choose(login, 2);
        AppDriver.settle(() -> "User incorrect".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("User incorrect", ShadowToast.getTextOfLatestToast());
        // Refused logins start no activity and leave the list open.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        ListView list = login.findViewById(R.id.portal_list);
        TextView state = list.getAdapter().getView(2, null, list).findViewById(R.id.card_playing);
        // A refused portal keeps its row but is marked "not working".
        assertEquals("not working", state.getText().toString());

        // With the provider down, even the Demo portal that logged in above fails, this time with
        // the network message instead of the credentials one.
        provider.stop();
        choose(login, 0);
        AppDriver.settle(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void aProtectedPortalAsksForThePin() {
        LoginActivity login = openPortalList();
        // Row 1 is Family, the locked portal, so choosing it opens the PIN dialog instead of
        // logging in.
        choose(login, 1);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edit_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        // A wrong PIN only shows a toast and keeps the dialog open for another try.
        assertEquals("Pin incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        // The condition never holds, so this gives pending work up to 300 ms to start something
        // before the check that nothing was started.
        AppDriver.settle(() -> false, 300);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        ((EditText) pin.findViewById(R.id.edit_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        assertFalse(pin.isShowing());
        assertNotNull(AppDriver.awaitStarted(8000));
        // The right PIN logs in to Family, whose playlist id is 3.
        assertEquals("3", MyApp.mainplaylist_id);
    }

    @Test
    public void addPlaylistDlgAddsAPortalToTheList() {
        LoginActivity login = openPortalList();
        login.findViewById(R.id.btn_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // The name is left empty; the dialog refuses it with a toast and stays open.
        addPortal(add, R.id.radio_m3u, "", "http://127.0.0.1:1/list.m3u");
        assertEquals("Add correct alert", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());

        addPortal(add, R.id.radio_m3u, "Mine", "http://127.0.0.1:1/list.m3u");
        assertFalse(add.isShowing());
        ListView list = login.findViewById(R.id.portal_list);
        assertEquals(3, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(2, null, list).findViewById(R.id.portal_name);
        assertEquals("Mine", name.getText().toString());
        // Added portals are kept as JSON under the "name" key of MySharedPref.
        assertTrue(login.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString("name", "").contains("\"playlist_name\":\"Mine\""));
    }

    @Test
    public void anAddedPortalIsListedAfterTheNextStartAndLogsIn() {
        LoginActivity login = openPortalList();
        login.findViewById(R.id.btn_add).performClick();
        addPortal(ShadowDialog.getLatestDialog(), R.id.radio_xtream, "Mine",
                provider.base() + "get.php?username=demo&password=demo&type=m3u_plus");
        // The next start takes the panel's fresh reply.
        login = openPortalList();
        ListView list = login.findViewById(R.id.portal_list);
        // The added portal is still at row 2 after the fresh start.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Mine", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.portal_name)).getText().toString());
        choose(login, 2);
        Intent home = AppDriver.awaitStarted(8000);
        assertEquals("com.zalrabex.activity.home.HomeActivity", home.getComponent().getClassName());
        // Home reads the portal it logged in to from the app info.
        AppDriver.launch(home);
        // After Home is launched, the stored position is that of the added row, 2.
        assertEquals("2", login.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString("portalpos", ""));
    }
}
