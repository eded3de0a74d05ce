/*
 * Each test reaches Home through ToHome and takes the live-screen intent Home starts at once. It
 * then advances the main looper's clock so Home's timer starts MyTestService. runServiceAfter
 * builds and starts that service and waits until it stops itself. The tests then check the events
 * attached to MyApp.allChannels and the EPG state kept in shared preferences. Clock advances add
 * up within a test, so calls with 2, then 5, then 4 minutes reach successive timer ticks.
 */
package com.zalrabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalrabex.AppDriver;
import com.zalrabex.activity.home.MyTestService;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The EPG refresh service that Home's timer starts, against the EPG API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class EpgServiceTest {
    private final ToHome toHome = new ToHome();
    private SharedPreferenceHelper prefs;

    @Before
    public void openHome() {
        toHome.home();
        AppDriver.awaitStarted(2000); // the live screen Home opens at once
        prefs = new SharedPreferenceHelper(AppDriver.app());
    }

    @After
    public void stop() {
        toHome.stop();
    }

    /** Lets the timer run for some minutes, then runs the service it started, until it stops. */
    private ServiceController<MyTestService> runServiceAfter(int minutes) {
        // idleFor moves the looper clock forward and runs every task due by then, including the
        // timer's start of the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        // getNextStartedService takes the intent off the queue, so each call sees only the service
        // started since the previous one.
        Intent started = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(MyTestService.class.getName(), started.getComponent().getClassName());
        // Passes flags 0 and start id 1 to onStartCommand, as the system would for a first start.
        ServiceController<MyTestService> service = Robolectric.buildService(MyTestService.class, started).create().startCommand(0, 1);
        // settle keeps idling the looper and sleeping between checks until the service has stopped
        // itself, for up to 30 s.
        assertTrue("the service did not stop", AppDriver.settle(() -> shadowOf(service.get()).isStoppedBySelf(), 30000));
        return service;
    }

    /**
     * Finds a channel by exact name; an unknown name fails the test with that name as the message.
     */
    private static EPGChannel channel(String name) {
        for (EPGChannel channel : MyApp.allChannels) {
            if (channel.getName().equals(name)) {
                return channel;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void theServiceAttachesTheFetchedProgrammesToTheChannels() throws Exception {
        // Tick 3, two minutes after Home, asks for the first half of the EPG ids: News One and World News.
        runServiceAfter(2);
        List<EPGEvent> events = channel("World News").getEvents();
        assertEquals(2, events.size());
        assertEquals("World Today", events.get(0).getTitle());
        assertEquals("Markets and money.", events.get(1).getDescription());
        assertSame(events.get(0), events.get(1).getNextEvent()); // a ring
        assertEquals(0, Constants.findNowEvent(events)); // the times were read: World Today is on now
        // Sport Live was not in this request, so it still has no events.
        assertNull(channel("Sport Live").getEvents());
        assertTrue(prefs.getSharedPreferenceEPG().has("news2.example"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs.getSharedPreferenceLastXmlDate());
        // After the refresh, every loaded stream has an EPG data entry.
        assertEquals(MyApp.fullModels.size(), MyApp.epgDatas.size());
    }

    @Test
    public void anUnreachableApiKeepsTheProgrammesFetchedBefore() {
        runServiceAfter(2);
        toHome.epg.stop();
        // With the events cleared, the assertion below can only pass if the failed tick
        // re-attaches programmes kept from the earlier fetch.
        channel("World News").setEvents(null);
        runServiceAfter(5); // tick 8: the third quarter, Sport Live, gets no answer
        assertEquals("World Today", channel("World News").getEvents().get(0).getTitle());
        assertNull(channel("Sport Live").getEvents());
        assertTrue(prefs.getSharedPreferenceEPG().has("news2.example"));
    }

    @Test
    public void afterTheThreeTicksEveryChannelWithAnEpgIdHasProgrammes() {
        runServiceAfter(2);
        runServiceAfter(5);
        runServiceAfter(4);
        for (EPGChannel channel : MyApp.allChannels) {
            // A channel must have events exactly when its EPG id is non-empty; the channel name
            // labels any failure.
            assertEquals(channel.getName(), !channel.getId().isEmpty(), channel.getEvents() != null);
        }
    }
}
