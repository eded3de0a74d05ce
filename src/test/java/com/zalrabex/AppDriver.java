package com.zalrabex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app in Robolectric as a person would: waits for it, follows the screens it opens. */
public final class AppDriver {
    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Does what the system does before the app's first screen: creates the manifest's content
     * provider (Picasso's), and grants what MainActivity asks for, so it goes on without the
     * permission dialog.
     */
    public static void prepare() {
        // The authority must match the provider's entry in the app's manifest.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zalrabex.com.squareup.picasso");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper and lets background threads work until done holds; false on time-out. */
    public static boolean settle(BooleanSupplier done, long millis) {
        // Each pass runs queued main-thread work, checks done, then sleeps 20 ms so other threads
        // can post results; done is checked once more after the deadline passes.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and reports a time-out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** As settle, with the app's clock running too (timers, playback), 20 ms a step. */
    public static boolean run(BooleanSupplier done, long millis) {
        // App time moves no faster than wall time here: one 20 ms step per pass, each pass also
        // sleeping 20 ms.
        return settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        }, millis);
    }

    /** The next activity the app started, waited for; null if none within the time. */
    public static Intent awaitStarted(long millis) {
        Intent[] next = new Intent[1];
        // Robolectric hands out each started intent once, so a later call waits for the next one;
        // the array carries the intent out of the lambda.
        settle(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Starts and shows the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name a component; an implicit intent is not resolved here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, and makes it visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The way a refused device reaches the portal list: the start, the activation screen, Demo. */
    public static <T extends Activity> T portalList() {
        launch(new Intent(app(), MainActivity.class));
        // MainActivity gets up to 8 s to open the activation screen, which then has 2 s to open
        // the list.
        launch(awaitStarted(8000)).findViewById(R.id.demo_portal).performClick();
        return launch(awaitStarted(2000));
    }

    /** Chooses the first portal of the list (the provider stand-in); the Home it starts. */
    public static Intent logIn(Activity login) {
        ListView portals = login.findViewById(R.id.portal_list);
        // performItemClick needs a view for position 0, so one is built from the adapter.
        portals.performItemClick(portals.getAdapter().getView(0, null, portals), 0, 0);
        Intent home = awaitStarted(8000);
        assertNotNull(home);
        return home;
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so GONE and INVISIBLE branches are
        // left out, as are empty texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, which a view not yet laid out has; such a shot is 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
