/*
 * Exercises the live TV screen under Robolectric against a local panel and provider server, both
 * started for each test and stopped after it. openLive logs in through the portal list and
 * launches LiveActivity directly. The helpers then drive it with key events, list clicks and
 * dialogs. run and until move the main looper's clock, so timed work such as the number-key zap
 * fires. rows and playing read what the lists show and what the ExoPlayer is playing. Several
 * tests save a live category position before openLive to choose the category the screen opens on,
 * and their asserts depend on it.
 */
package com.zalrabex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.zalrabex.AppDriver;
import com.zalrabex.R;
import com.zalrabex.activity.home.WebViewActivity;
import com.zalrabex.activity.live.LiveActivity;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.CategoryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.PanelServer;
import stubs.ProviderServer;

/** The live TV screen, opened after the login as Home opens it, against the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LiveTvTest {
    private PanelServer panel;
    private ProviderServer provider;
    /**
     * The Home intent from the login, kept so a test can launch Home itself after leaving live TV.
     */
    private Intent home;

    @Before
    public void start() {
        panel = PanelServer.start(0);
        provider = ProviderServer.start(0);
        // The panel learns the provider's base and the app the panel's URL before prepare, so the
        // login finds both.
        panel.setProviderBase(provider.base());
        MyApp.server_path_main = panel.baseUrl();
        AppDriver.prepare();
    }

    @After
    public void stop() {
        provider.stop();
        panel.stop();
    }

    /** MainActivity → BuyProVersion → Demo → LoginActivity → first portal; then LiveActivity. */
    private LiveActivity openLive() {
        // The login returns Home's intent without starting it; LiveActivity is launched alone, and
        // 300 ms lets it load its lists and start playing.
        home = AppDriver.logIn(AppDriver.portalList());
        LiveActivity live = AppDriver.launch(new Intent(AppDriver.app(), LiveActivity.class));
        run(300);
        return live;
    }

    /** Runs the main looper for the given time (timers included) and lets background work end. */
    private static void run(long millis) {
        // Moves the looper clock forward and runs whatever falls due; settle's condition never
        // holds, so it uses its full 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppDriver.settle(() -> false, 300);
    }

    /** Runs the main looper, timers included, until done holds (at most 8 s). */
    private static void until(BooleanSupplier done) {
        // Each poll moves the clock 50 ms, so timed work advances while waiting; settle stops when
        // done holds or after 8000 ms.
        AppDriver.settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        }, 8000);
    }

    private static void key(Activity activity, int code) {
        // Down and up are sent separately, with 100 ms of looper time after each, so work posted
        // by either runs before the next key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        run(100);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        run(100);
    }

    private static void click(ListView list, int row) {
        // 300 ms after the click lets its effects, such as a stream change, settle before
        // asserting.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        run(300);
    }

    private static List<String> rows(ListView list, int text) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the given text view of every adapter row, including rows off screen.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(text)).getText().toString());
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String playing(LiveActivity live) {
        // The URI of the player's current media item, compared with stream().
        return live.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private String stream(String id) {
        // Stream URL of a channel id under the provider's base for the demo login.
        return provider.base() + "live/demo/demo/" + id + ".ts";
    }

    @Test
    public void opensWithTheCategoriesAndTheChannelsOfTheSavedCategory() {
        // Saved position 4 is the one that opens on News, as the asserts below show.
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceLiveCategoryPos(4);
        LiveActivity live = openLive();
        assertEquals(List.of("Recently Viewed", "Favorites", "All", "News", "Sports", "Adult"),
                rows(live.findViewById(R.id.page_recyclerview), R.id.categry_list_txt));
        assertEquals("News", text(live, R.id.text_cat_name));
        assertEquals(List.of("News One", "World News"), rows(live.findViewById(R.id.channel_list), R.id.channel_list_txt));
        // On opening, the screen plays the category's first channel, 101.
        assertEquals(stream("101"), playing(live));
    }

    @Test
    public void aChosenChannelPlaysAndShowsItsShortEpg() {
        LiveActivity live = openLive();
        // Row 3 of the category list is News.
        click(live.findViewById(R.id.page_recyclerview), 3);
        ListView channels = live.findViewById(R.id.channel_list);
        assertEquals(List.of("News One", "World News"), rows(channels, R.id.channel_list_txt));
        channels.requestFocus();
        // Focus moves to World News without playing it; its short EPG arrives later, so until
        // waits for its first title.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        until(() -> text(live, R.id.txt_firstTitle).equals("World Today"));
        assertEquals("World News", text(live, R.id.txt_channel_name));
        assertEquals("World Today", text(live, R.id.txt_firstTitle));
        assertEquals("Business Hour", text(live, R.id.secondTitle));
        // Only the click plays World News, 102.
        click(channels, 1);
        assertEquals(stream("102"), playing(live));
    }

    @Test
    public void favouritesAddAndRemoveAChannel() {
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceLiveCategoryPos(4);
        LiveActivity live = openLive();
        ListView channels = live.findViewById(R.id.channel_list);
        channels.requestFocus();
        // Focus is on World News, so the FAVORITE label marks that channel and then reads
        // UNFAVORITE.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        live.findViewById(R.id.favtext).performClick();
        assertEquals("UNFAVORITE", text(live, R.id.favtext));
        // Row 1 is Favorites, which lists only World News, and World News is also stored first.
        click(live.findViewById(R.id.page_recyclerview), 1);
        assertEquals(List.of("World News"), rows(channels, R.id.channel_list_txt));
        assertEquals("World News", new SharedPreferenceHelper(live).getSharedPreferenceFavChannels().get(0).getName());

        // A second click removes it: the open Favorites list and the stored list are both emptied.
        live.findViewById(R.id.favtext).performClick();
        assertEquals(0, channels.getAdapter().getCount());
        assertEquals(0, new SharedPreferenceHelper(live).getSharedPreferenceFavChannels().size());
    }

    @Test
    public void searchFindsAChannelByNameAndPlaysIt() {
        LiveActivity live = openLive();
        // SPORT finds Sport Live, so the search ignores case; picking the result closes the dialog
        // and plays 103.
        live.findViewById(R.id.btn_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_edit)).setText("SPORT");
        ListView results = search.findViewById(R.id.search_list);
        assertEquals(List.of("Sport Live"), rows(results, R.id.channel_list_txt));
        click(results, 0);
        assertFalse(search.isShowing());
        assertEquals(stream("103"), playing(live));
    }

    @Test
    public void anAdultCategoryAsksForThePin() {
        LiveActivity live = openLive();
        ListView categories = live.findViewById(R.id.page_recyclerview);
        ListView channels = live.findViewById(R.id.channel_list);
        // Row 5 is Adult, which asks for the PIN before it lists any channel.
        click(categories, 5);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edit_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals("Pin incorrect", ShadowToast.getTextOfLatestToast());
        pin.onBackPressed();
        assertFalse(pin.isShowing());
        assertEquals(4, channels.getAdapter().getCount());
        // Key 2 plays channel 102 once the entry delay passes, which 1500 ms of looper time
        // covers.
        key(live, KeyEvent.KEYCODE_2);
        run(1500);
        assertEquals(stream("102"), playing(live));

        click(categories, 5);
        pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edit_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        run(300);
        assertEquals(List.of("Night Channel"), rows(channels, R.id.channel_list_txt));
        // Inside the unlocked category its locked channel plays without asking again.
        click(channels, 0);
        assertEquals(stream("104"), playing(live));
    }

    private static void longPress(ListView list, int row) {
        // Calls the list's long-click listener directly with a row view built by the adapter.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void groupsCanBeHiddenAndSorted() {
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceLiveCategoryPos(4);
        LiveActivity live = openLive();
        ListView categories = live.findViewById(R.id.page_recyclerview);
        // This opens the hide list, headed by an all-toggle row and without Recently Viewed or
        // Favorites.
        live.findViewById(R.id.edittext).performClick();
        ListView hide = live.findViewById(R.id.category_list_live);
        assertEquals(List.of("All selected/unselected", "All", "News", "Sports", "Adult"), rows(hide, R.id.check_category));
        // Row 3 is Sports; back closes the list, the category list drops Sports, and its id 2 is
        // stored.
        click(hide, 3);
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("Recently Viewed", "Favorites", "All", "News", "Adult"), rows(categories, R.id.categry_list_txt));
        assertEquals(List.of("2"), new SharedPreferenceHelper(live).getSharedPreferenceInvisibleLiveCategory());

        // The red button opens the group sort list; a long press picks a group up, the up key
        // moves it, and textepg saves the order.
        live.findViewById(R.id.service_list_icon_red).performClick();
        ListView sort = live.findViewById(R.id.lv_ManageGroup);
        for (int i = 0; i < 5; i++) {
            key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        longPress(sort, 4);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        live.findViewById(R.id.textepg).performClick();
        run(300);
        assertEquals(List.of("Recently Viewed", "Favorites", "All", "Adult", "News"), rows(categories, R.id.categry_list_txt));
        // The order is stored as one string in a preference file named after the playlist; only
        // the relative position of the two names is checked.
        String saved = live.getSharedPreferences(MyApp.playlist_id + "_live_sortcategory_playlist", 0).getString("live_sortcategory", "");
        assertTrue(saved, saved.indexOf("Adult") < saved.indexOf("News"));
    }

    @Test
    public void favouriteChannelsCanBeSorted() {
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceLiveCategoryPos(4);
        LiveActivity live = openLive();
        ListView channels = live.findViewById(R.id.channel_list);
        channels.requestFocus();
        // FAVORITE on the focused first channel, then again after moving down, marks both News
        // channels in list order.
        live.findViewById(R.id.favtext).performClick();
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        live.findViewById(R.id.favtext).performClick();
        click(live.findViewById(R.id.page_recyclerview), 1);
        assertEquals(List.of("News One", "World News"), rows(channels, R.id.channel_list_txt));

        live.findViewById(R.id.service_list_icon_red).performClick();
        ListView sort = live.findViewById(R.id.lv_ManageGroup);
        // Opened from Favorites, the sort list holds the favourite channels and not the groups.
        assertEquals(List.of("News One", "World News"), rows(sort, R.id.categry_list_txt));
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        // Focus reaches row 1 and the long press picks World News up; the up key moves it first
        // and textepg saves it to the stored favourites.
        longPress(sort, 1);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        live.findViewById(R.id.textepg).performClick();
        run(300);
        assertEquals(List.of("World News", "News One"), rows(channels, R.id.channel_list_txt));
        assertEquals("World News", new SharedPreferenceHelper(live).getSharedPreferenceFavChannels().get(0).getName());
        // Favourites keep the user's order when the category is chosen again (not sorted by number).
        click(live.findViewById(R.id.page_recyclerview), 1);
        assertEquals(List.of("World News", "News One"), rows(channels, R.id.channel_list_txt));
    }

    @Test
    public void theOptionsMenuOffersFavouriteScheduleAndTracks() {
        LiveActivity live = openLive();
        // Waits up to 10 s for playback, since the menu is opened over playing video.
        assertTrue(AppDriver.run(() -> live.simpleExoPlayer.isPlaying(), 10000));
        live.findViewById(R.id.ly_surface).performClick();
        live.findViewById(R.id.btn_quality).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView entries = menu.findViewById(R.id.package_list);
        assertEquals(List.of("Add to favorite", "Search", "Screen ratio", "Sports guide", "Subtitle", "SubTracks"),
                rows(entries, R.id.categry_list_txt));
        // Entry 4 shows the subtitle layout, entry 3 starts WebViewActivity, and entry 0 adds the
        // playing channel to favourites and closes the menu.
        click(entries, 4);
        assertEquals(View.VISIBLE, live.findViewById(R.id.subtitles_lyt).getVisibility());
        click(entries, 3);
        assertEquals(WebViewActivity.class.getName(), AppDriver.awaitStarted(1000).getComponent().getClassName());
        click(entries, 0);
        assertFalse(menu.isShowing());
        assertEquals("News One", new SharedPreferenceHelper(live).getSharedPreferenceFavChannels().get(0).getName());
    }

    @Test
    public void numberKeysZapAndUpDownChangeChannelInFullScreen() {
        LiveActivity live = openLive();
        // Typed digits show in txt_num first; channel 103 plays after the 1500 ms delay.
        key(live, KeyEvent.KEYCODE_3);
        assertEquals("3", text(live, R.id.txt_num));
        run(1500);
        assertEquals(stream("103"), playing(live));
        // The info bar shows the playing channel; in full screen down plays the lower number and
        // up the higher one.
        live.findViewById(R.id.ly_surface).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.info).getVisibility());
        assertEquals("Sport Live", text(live, R.id.info_name));
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("World News", text(live, R.id.info_name));
        assertEquals(stream("102"), playing(live));
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(stream("103"), playing(live));

        // The first back hides the info bar and the second returns to the channel list; the
        // activity stays open.
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.findViewById(R.id.info).getVisibility());
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, live.findViewById(R.id.channel_list).getVisibility());
        assertFalse(live.isFinishing());
    }

    @Test
    public void catchUpListsTheFullEpgAndPlaysAnEndedProgramme() {
        LiveActivity live = openLive();
        ListView list = live.findViewById(R.id.channel_list);
        // Catch-up swaps the channel list for the full EPG of the playing channel, News One.
        live.findViewById(R.id.btn_catch).performClick();
        assertEquals(List.of("Morning News", "Weather", "News at Noon", "Evening Report"), rows(list, R.id.name));
        list.requestFocus();
        // Two downs focus Weather, and its description fills secondTitle.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Weather for the week.", text(live, R.id.secondTitle));

        // Row 3 gives the live stream 101 again, while row 1 plays through timeshift with a start
        // and duration 60.
        click(list, 3);
        assertEquals(stream("101"), playing(live));
        click(list, 1);
        String url = playing(live);
        assertTrue(url, url.startsWith(provider.base() + "streaming/timeshift.php?username=demo&password=demo&stream=101&start="));
        assertTrue(url, url.endsWith("&duration=60"));

        // Back brings the All channel list back.
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("News One", "World News", "Sport Live", "Night Channel"), rows(list, R.id.channel_list_txt));
    }

    @Test
    public void theOptionsMenuOpensFromAllAndFromACategoryAndEmptyFavouritesStayEmpty() {
        LiveActivity live = openLive();
        ListView categories = live.findViewById(R.id.page_recyclerview);
        ListView channels = live.findViewById(R.id.channel_list);
        // The screen opens on All, and an unfavourited channel's menu begins with Add to favorite.
        assertEquals("All", text(live, R.id.txt_category));
        click(channels, 2);
        live.findViewById(R.id.btn_quality).performClick();
        ListView entries = ShadowDialog.getLatestDialog().findViewById(R.id.package_list);
        assertEquals("Add to favorite", rows(entries, R.id.categry_list_txt).get(0));
        ShadowDialog.getLatestDialog().dismiss();

        // In News the second channel is marked through the label, so the menu offers Remove
        // favorites, and that entry empties the stored list.
        click(categories, 3);
        click(channels, 1);
        live.findViewById(R.id.favtext).performClick();
        live.findViewById(R.id.btn_quality).performClick();
        entries = ShadowDialog.getLatestDialog().findViewById(R.id.package_list);
        assertEquals("Remove favorites", rows(entries, R.id.categry_list_txt).get(0));
        click(entries, 0);
        assertEquals(0, new SharedPreferenceHelper(live).getSharedPreferenceFavChannels().size());

        // Row 1, Favorites, lists nothing after the removal.
        click(categories, 1);
        assertEquals(0, channels.getAdapter().getCount());
        // Opened again on the empty Favorites, it lists none either.
        assertEquals(0, ((ListView) openLive().findViewById(R.id.channel_list)).getAdapter().getCount());
    }

    @Test
    public void aLockedChannelPlayedFromAllAsksForThePin() {
        LiveActivity live = openLive();
        // Row 3 of All is locked, so playing it asks for the PIN; a wrong PIN toasts and 104 does
        // not start.
        click(live.findViewById(R.id.channel_list), 3);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edit_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        run(300);
        assertEquals("Pin incorrect", ShadowToast.getTextOfLatestToast());
        assertNotEquals(stream("104"), playing(live));
    }

    @Test
    public void typingTheLastChannelsNumberPlaysIt() {
        // Opened on News, key 2 plays 102, the last channel of that category.
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceLiveCategoryPos(4);
        LiveActivity live = openLive();
        key(live, KeyEvent.KEYCODE_2);
        run(1500);
        assertEquals(stream("102"), playing(live));
    }

    @Test
    public void screenRatioShapesTheVideo() {
        LiveActivity live = openLive();
        live.findViewById(R.id.ly_surface).performClick();
        live.findViewById(R.id.btn_quality).performClick();
        // Entry 2 is Screen ratio; the frame takes a 4:3 shape, checked by cross-multiplying to
        // avoid integer division.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.package_list), 2);
        View video = live.findViewById(R.id.exo_content_frame);
        assertEquals(video.getHeight() * 4, video.getWidth() * 3);
    }

    @Test
    public void liveOpenedAgainOnRecentlyViewedListsTheRecentChannels() {
        LiveActivity live = openLive();
        // All opens playing News One; World News is played next.
        click(live.findViewById(R.id.channel_list), 1);
        // Recently Viewed is chosen before back, and the reopened screen starts on it.
        click(live.findViewById(R.id.page_recyclerview), 0);
        key(live, KeyEvent.KEYCODE_BACK);
        // Home is launched from the login intent openLive kept.
        Activity homeScreen = AppDriver.launch(home);
        AppDriver.awaitStarted(2000); // Home opens Live by itself; its tile is pressed next
        homeScreen.findViewById(R.id.cn_live).performClick();
        // The live tile's start intent is launched to get the second LiveActivity.
        LiveActivity again = AppDriver.launch(AppDriver.awaitStarted(2000));
        run(300);
        assertEquals("Recently Viewed", text(again, R.id.text_cat_name));
        // Most recent first; the red button reads Remove Selected here, and either recent channel
        // may be playing.
        assertEquals(List.of("World News", "News One"), rows(again.findViewById(R.id.channel_list), R.id.channel_list_txt));
        assertEquals("Remove Selected", text(again, R.id.service_list_icon_red));
        assertTrue(List.of(stream("101"), stream("102")).contains(playing(again)));
    }

    @Test
    public void groupsSavedWithAdultFirstListNoChannelUntilThePinIsGiven() {
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceLiveCategoryPos(4);
        LiveActivity live = openLive();
        ListView categories = live.findViewById(R.id.page_recyclerview);
        ListView channels = live.findViewById(R.id.channel_list);
        // With All hidden, the saved order's first group is the one moved to row 2.
        live.findViewById(R.id.edittext).performClick();
        // Row 1 of the hide list is All.
        click(live.findViewById(R.id.category_list_live), 1);
        key(live, KeyEvent.KEYCODE_BACK);
        // A long press picks Adult up and a click on News swaps the two.
        live.findViewById(R.id.service_list_icon_red).performClick();
        ListView sort = live.findViewById(R.id.lv_ManageGroup);
        longPress(sort, 4);
        click(sort, 2);
        // textepg saves the order with Adult first, and the screen asks for its PIN; cancel leaves
        // the channel list visible but empty.
        live.findViewById(R.id.textepg).performClick();
        run(300);
        assertEquals(List.of("Recently Viewed", "Favorites", "Adult", "Sports", "News"), rows(categories, R.id.categry_list_txt));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        run(300);
        assertEquals(View.VISIBLE, channels.getVisibility());
        assertEquals(0, channels.getAdapter().getCount());
    }

    @Test
    public void anEmptyCategoryOpensNoGuideNorCatchUp() {
        // Position 2 opens on a category with no channels, so the guide, catch-up and OSD EPG
        // buttons start no activity.
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceLiveCategoryPos(2);
        LiveActivity live = openLive();
        live.findViewById(R.id.textepg).performClick();
        live.findViewById(R.id.btn_catch).performClick();
        live.findViewById(R.id.btn_epg_osd).performClick();
        run(300);
        assertEquals(0, ((ListView) live.findViewById(R.id.channel_list)).getAdapter().getCount());
        assertEquals(null, shadowOf(live).getNextStartedActivity());
    }

    @Test
    public void aSavedGroupOrderWithAGroupTheProviderDroppedOpensOnItAndFindsTheOthersByName() {
        // Logs in without opening live TV, so the saved order can be written first.
        AppDriver.logIn(AppDriver.portalList());
        // The group order saved before the provider dropped its Kids group.
        List<CategoryModel> order = new ArrayList<>(MyApp.live_categories);
        // Kids, id 9, is inserted at index 4 of the current live category list.
        order.add(4, new CategoryModel("9", "Kids", ""));
        // Sports was moved last, past the end of the provider's own group list.
        order.add(order.remove(5));
        // Written as Gson JSON under the key the sort screen itself saves to.
        AppDriver.app().getSharedPreferences(MyApp.playlist_id + "_live_sortcategory_playlist", 0).edit()
                .putString("live_sortcategory", new Gson().toJson(order)).commit();
        // Position 5 opens on Kids, which the provider no longer lists, so no channels appear.
        new SharedPreferenceHelper(AppDriver.app()).setSharedPreferenceLiveCategoryPos(5);
        LiveActivity live = AppDriver.launch(new Intent(AppDriver.app(), LiveActivity.class));
        run(300);
        assertEquals("Kids", text(live, R.id.text_cat_name));
        assertEquals(0, ((ListView) live.findViewById(R.id.channel_list)).getAdapter().getCount());
        // The FAVORITE label finds no channel to mark in it.
        live.findViewById(R.id.favtext).performClick();
        assertEquals(0, new SharedPreferenceHelper(live).getSharedPreferenceFavChannels().size());

        // A click finds the group's channels by its name, not by its row.
        click(live.findViewById(R.id.page_recyclerview), 6);
        // The name is loaded after the click, so until waits for it.
        until(() -> "Sports".equals(text(live, R.id.text_cat_name)));
        assertEquals(List.of("Sport Live"), rows(live.findViewById(R.id.channel_list), R.id.channel_list_txt));
        // So do its options menu and, with all live channels off, the FAVORITE label.
        live.findViewById(R.id.btn_quality).performClick();
        new SharedPreferenceHelper(live).setall_live_channel("No");
        live.findViewById(R.id.favtext).performClick();
        assertEquals("UNFAVORITE", text(live, R.id.favtext));
    }

    @Test
    public void theShortEpgOfAChannelWithFewerProgrammesShowsNoneOfTheLastChannels() {
        LiveActivity live = openLive();
        ListView channels = live.findViewById(R.id.channel_list);
        channels.requestFocus();
        // World News has two programmes and Sport Live one, so secondTitle empties rather than
        // keeping Business Hour.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        until(() -> text(live, R.id.txt_firstTitle).equals("World Today"));
        assertEquals("Business Hour", text(live, R.id.secondTitle));
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        until(() -> text(live, R.id.txt_firstTitle).equals("Match Day"));
        assertEquals("Match Day", text(live, R.id.txt_firstTitle));
        assertEquals("", text(live, R.id.secondTitle));
    }

    @Test
    public void aLockedChannelReachedInFullScreenPlaysAfterThePinInPlaceOfTheLastOne() {
        LiveActivity live = openLive();
        live.findViewById(R.id.ly_surface).performClick();
        // In full screen, three ups from News One pass 102 and 103 to the locked 104, which asks
        // for the PIN while 103 keeps playing.
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        run(300);
        // The current player is kept so its state can be checked after the switch.
        SimpleExoPlayer last = live.simpleExoPlayer;
        assertEquals(stream("103"), playing(live));
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edit_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        run(300);
        assertEquals(stream("104"), playing(live));
        // Once 0000 is accepted, 104 plays and the player held before the PIN is idle.
        assertEquals(Player.STATE_IDLE, last.getPlaybackState());
    }
}
