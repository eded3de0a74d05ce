/*
 * Covers MainActivity's activation check against a panel server that refuses the device. The app
 * first shows the device id and activation code, then finishes and opens BuyProVersion.
 * startToActivation runs that path and asserts it, and every test calls it. Later tests run it
 * first so the reply and app info are kept, then change the conditions: demo or reload buttons, no
 * active network, or the panel stopped. Afterwards they start MainActivity again and check where
 * it ends.
 */
package com.zalrabex.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zalrabex.AppDriver;
import com.zalrabex.MainActivity;
import com.zalrabex.R;
import com.zalrabex.activity.BuyProVersion;
import com.zalrabex.activity.ConnectionErrorActivity;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.apps.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PanelServer;

/** The start: the activation check with the panel, and where a refused device ends. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private PanelServer panel;

    @Before
    public void setUp() {
        // No @Config qualifiers here, so these screens use Robolectric's default device
        // configuration.
        panel = PanelServer.start(0);
        MyApp.server_path_main = panel.baseUrl();
        AppDriver.prepare();
    }

    @After
    public void tearDown() {
        panel.stop();
    }

    /**
     * Casts to TextView without checks, so an id that is missing or names another view type fails
     * the test with an exception.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the app and follows it to the activation screen the refusing panel leads to. */
    private BuyProVersion startToActivation() {
        MainActivity main = AppDriver.launch(new Intent(AppDriver.app(), MainActivity.class));
        // awaitStarted gives null when nothing starts within the wait, which is why the
        // message-bearing assertNotNull precedes the class check.
        Intent next = AppDriver.awaitStarted(10000);
        assertNotNull("MainActivity opened nothing", next);
        assertEquals(BuyProVersion.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // MainActivity showed the device and its activation code in the reply's language first.
        assertEquals("Device ID : ", text(main, R.id.title_device));
        assertEquals("000000", text(main, R.id.txt_activation_code));
        return AppDriver.launch(next);
    }

    @Test
    public void expiredDeviceEndsOnActivationScreen() {
        BuyProVersion buy = startToActivation();
        // The device value shown is the MAC the app itself stored in MyApp.mac_address, whatever
        // it was.
        assertEquals(MyApp.mac_address, text(buy, R.id.text_device_value));
        assertEquals("000000", text(buy, R.id.activation_txt_value));
        assertEquals("Your subscription has expired. Please renew it to continue.", text(buy, R.id.title_main));
        // isShown requires the view and every ancestor to be visible, so the demo button is really
        // on screen for an expired device.
        assertTrue(buy.findViewById(R.id.demo_portal).isShown());
    }

    @Test
    public void demoOpensLoginAndReloadAsksThePanelAgain() {
        BuyProVersion buy = startToActivation();
        buy.findViewById(R.id.demo_portal).performClick();
        Intent login = AppDriver.awaitStarted(2000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity receives "MainActivity" in its "activity" extra even though BuyProVersion
        // started it.
        assertEquals("MainActivity", login.getStringExtra("activity"));

        // A second start gives a fresh BuyProVersion for the reload half of the test.
        buy = startToActivation();
        // The flag is cleared first, so the final assertion proves the reload button set it.
        MyApp.buy_pro_reload = false;
        buy.findViewById(R.id.reload_portal).performClick();
        Intent reload = AppDriver.awaitStarted(10000);
        assertEquals(MainActivity.class.getName(), reload.getComponent().getClassName());
        assertTrue(MyApp.buy_pro_reload);
    }

    @Test
    public void noNetworkShowsConnectionError() {
        startToActivation(); // the help page's texts come from the app info an earlier start kept
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the next start must go to the connection error screen
        // instead of asking the panel.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.launch(new Intent(AppDriver.app(), MainActivity.class));
        Intent next = AppDriver.awaitStarted(2000);
        assertEquals(ConnectionErrorActivity.class.getName(), next.getComponent().getClassName());
        ConnectionErrorActivity error = AppDriver.launch(next);
        assertEquals("Contact your internet provider.", text(error, R.id.txt_contact));
    }

    @Test
    public void cachedReplyIsUsedWhenThePanelDoesNotAnswer() {
        startToActivation();
        // With the panel down, the next start gets no answer, so a BuyProVersion showing the same
        // code can only come from the reply the first start kept.
        panel.stop();
        AppDriver.launch(new Intent(AppDriver.app(), MainActivity.class));
        Intent next = AppDriver.awaitStarted(10000);
        assertEquals(BuyProVersion.class.getName(), next.getComponent().getClassName());
        BuyProVersion buy = AppDriver.launch(next);
        assertEquals("000000", text(buy, R.id.activation_txt_value));
    }
}
