package com.zalrabex.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalrabex.AppDriver;
import com.zalrabex.activity.home.HomeActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.net.GetEpgData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.EpgApiServer;
import stubs.PanelServer;
import stubs.ProviderServer;

/**
 * The way a user reaches Home: the start (the panel refuses the device: activation screen), Demo,
 * the portal list, the first portal (the provider stand-in), Home. The stand-ins run on 127.0.0.1.
 */
final class ToHome {
    /**
     * All three servers start when ToHome is built, before any test step; stop() shuts them.
     */
    final PanelServer panel = PanelServer.start(0);
    final ProviderServer provider = ProviderServer.start(0);
    final EpgApiServer epg = EpgApiServer.start(0);
    ActivityController<HomeActivity> controller;

    ToHome() {
        // The panel must know the provider's base before the login, which reaches the provider
        // through the panel.
        panel.setProviderBase(provider.base());
        // These are statics, so each test points them at its own servers again.
        MyApp.server_path_main = panel.baseUrl();
        GetEpgData.EPG_URL = epg.apiUrl();
        MyApp.count = 0;
        AppDriver.prepare();
    }

    /** Logs in to the first portal and starts the Home it opens; Home opens live TV at once. */
    HomeActivity home() {
        Intent home = AppDriver.logIn(AppDriver.portalList());
        // The login must lead to Home and no other screen.
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // setup() runs create, start and resume; the controller is kept so tests can pause, stop,
        // restart and resume Home.
        controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        return controller.get();
    }

    void stop() {
        // Shut in the reverse order of their start.
        epg.stop();
        provider.stop();
        panel.stop();
    }
}
