package com.zalrabex.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zalrabex.AppDriver;
import com.zalrabex.MainActivity;
import com.zalrabex.R;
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
    final PanelServer panel = PanelServer.start(0);
    final ProviderServer provider = ProviderServer.start(0);
    final EpgApiServer epg = EpgApiServer.start(0);
    ActivityController<HomeActivity> controller;

    ToHome() {
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        GetEpgData.EPG_URL = epg.apiUrl();
        MyApp.count = 0;
        AppDriver.prepare();
    }

    /** Logs in to the first portal and starts the Home it opens; Home opens live TV at once. */
    HomeActivity home() {
        AppDriver.launch(new Intent(AppDriver.app(), MainActivity.class));
        Activity buyPro = AppDriver.launch(AppDriver.awaitStarted(8000));
        buyPro.findViewById(R.id.demo_portal).performClick();
        Activity login = AppDriver.launch(AppDriver.awaitStarted(2000));
        ListView list = login.findViewById(R.id.portal_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent home = AppDriver.awaitStarted(8000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        return controller.get();
    }

    void stop() {
        epg.stop();
        provider.stop();
        panel.stop();
    }
}
