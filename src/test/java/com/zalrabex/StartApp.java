/*
 * Runs as a Robolectric JUnit test but acts as a launcher. It starts both local servers, points
 * the panel at the provider and the app's panel address at the panel, then launches each activity
 * the app starts in turn. The servers are stopped in finally, even when a step throws.
 */
package com.zalrabex;

import android.app.Activity;
import android.content.Intent;

import com.zalrabex.apps.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.PanelServer;
import stubs.ProviderServer;

/**
 * Starts the app (README): the stand-ins on 127.0.0.1, then MainActivity, following each screen it
 * opens until none opens for a while; prints the screen on top and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        PanelServer panel = PanelServer.start(0);
        ProviderServer provider = ProviderServer.start(0);
        try {
            panel.setProviderBase(provider.base());
            // Set before MainActivity launches so that the first screen already talks to the local
            // panel.
            MyApp.server_path_main = panel.baseUrl();
            AppDriver.prepare();
            Activity top = AppDriver.launch(new Intent(AppDriver.app(), MainActivity.class));
            Intent next;
            // Each started intent is launched and becomes the new top; the loop ends once 8 s pass
            // with no further start.
            while ((next = AppDriver.awaitStarted(8000)) != null) {
                top = AppDriver.launch(next);
            }
            // The condition never holds, so this just runs the looper for one more second and lets
            // pending work on the last screen finish before its texts and pixels are read.
            AppDriver.settle(() -> false, 1000);
            System.out.println("Screen on top: " + top.getClass().getName());
            for (String text : AppDriver.texts(top)) {
                System.out.println("  " + text);
            }
            File shot = new File("target/screen.png");
            AppDriver.screenshot(top, shot);
            System.out.println("Screenshot: " + shot.getAbsolutePath());
        } finally {
            provider.stop();
            panel.stop();
        }
    }
}
