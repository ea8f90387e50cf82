/*
 * Tests that the splash routes to the main tabs, the login, or the teen list, and that it shows
 * the app's ad. Each test starts with consent given, teen mode off and an empty ad cache, builds a
 * splash, then advances the main looper a set time and reads which activity the splash started.
 * Routing follows the test user's phone and the teen-mode flag. The ad takes three starts: the
 * first caches the ad list, the second fetches the picture named by pic_url, and only a later
 * start shows the ad with its skip button.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.AdManager;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The splash shows the app's own ad, then routes to the main tabs, the login or the teen mode list. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void consented() {
        // Clears answers and recorded requests, so the ad list is only served in tests that queue
        // it.
        FakeBackend.get().reset();
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setPrivacyProtocolAgree(true);
        prefs.setChildrenModel(false);
        prefs.setTouristModeStatus(1); // as the launcher's privacy screen sets it on every start
        // An empty cache makes a start fetch the ad list instead of showing an ad.
        AdManager.saveCachedJson("");
    }

    @After
    public void noAdNorTeenModeForLaterStarts() {
        AdManager.saveCachedJson("");
        AppPrefs.getInstance().setChildrenModel(false);
    }

    /**
     * Runs main-looper tasks due within the given time, then returns the next started intent, or
     * null if nothing was started.
     */
    private static Intent nextAfter(SplashActivity splash, long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aSignedInUserGoesFromTheSplashToTheMainTabs() {
        TestUser.signIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // With no ad to show, one second of looper time is enough for the splash to route.
        assertEquals(MainTabActivity.class.getName(), nextAfter(splash, 1000).getComponent().getClassName());
    }

    @Test
    public void aUserWithoutPhoneIsSentToLogIn() {
        // A signed-in user whose phone is empty is routed to the login screen instead of the tabs.
        TestUser.signIn().setPhone("");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MsLoginBookActivity.class.getName(), nextAfter(splash, 1000).getComponent().getClassName());
    }

    @Test
    public void inTeenModeTheSplashOpensTheTeenList() {
        TestUser.signIn();
        AppPrefs.getInstance().setChildrenModel(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(TeenagersListActivity.class.getName(), nextAfter(splash, 1000).getComponent().getClassName());
    }

    @Test
    public void theAdShowsOnALaterStartForItsTimeAndSkippingItOpensTheMainTabs() throws Exception {
        // Both the ad list and the path that pic_url points at are answered. The backend matches
        // by path, so the host in the address plays no part.
        FakeBackend.get().answer("/channel/mobileartist/openappad", "{\"code\":200,\"data\":[{\"id\":\"ad1\","
                + "\"ad_type\":\"3\",\"show_type\":1,\"resource_type\":\"1\",\"pic_url\":\"https://img.app.example/ad/cover1.png\","
                + "\"stime\":\"0\",\"etime\":\"4102444800\",\"down_time\":\"5\"}]}")
                .answer("/ad/cover1.png", "png");
        TestUser.signIn();
        // a first start fetches the ad list, the next one the ad's picture and goes on at once
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The list fetch is asynchronous; an empty cache means it has not landed yet.
        waitFor("the ad list", () -> !AdManager.getCachedJson().isEmpty());
        // The first start still routes to the tabs within a second, since it had no ad ready.
        assertEquals(MainTabActivity.class.getName(), nextAfter(first, 1000).getComponent().getClassName());
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The picture's flag is keyed by the file name without its extension, here cover1.
        waitFor("the ad's picture", () -> AppPrefs.getInstance().isSplashVideoPlayed("cover1"));
        assertEquals(MainTabActivity.class.getName(), nextAfter(second, 1000).getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Running pending tasks without advancing time is enough for the ad to show and be
        // recorded.
        ShadowLooper.idleMainLooper();
        // The ad's id is stored as shown.
        assertTrue(AppPrefs.getInstance().getSplashAdShowed().contains("ad1"));
        View skip = splash.findViewById(R.id.tv_adver_into);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // While the ad runs, 4000 ms pass without the splash starting anything.
        assertNull(nextAfter(splash, 4000));

        skip.performClick();
        // Skipping starts the main tabs at once, with no looper time advanced.
        assertEquals(MainTabActivity.class.getName(), nextAfter(splash, 0).getComponent().getClassName());
    }

    @Test
    public void anAdPictureWhoseAddressHasNoExtensionIsFetchedToo() throws Exception {
        String name = "cover" + System.nanoTime(); // a fresh name: the picture flags outlive each test
        FakeBackend.get().answer("/channel/mobileartist/openappad", "{\"code\":200,\"data\":[{\"id\":\"" + name + "\","
                + "\"ad_type\":\"3\",\"show_type\":1,\"resource_type\":\"1\",\"pic_url\":\"https://img.app.example/ad/" + name + "\","
                + "\"stime\":\"0\",\"etime\":\"4102444800\",\"down_time\":\"5\"}]}")
                .answer("/ad/" + name, "png");
        TestUser.signIn();
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the ad list", () -> !AdManager.getCachedJson().isEmpty());
        assertEquals(MainTabActivity.class.getName(), nextAfter(first, 1000).getComponent().getClassName());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no extension in the address, the flag's key is the whole last path segment, the
        // name itself.
        waitFor("the ad's picture", () -> AppPrefs.getInstance().isSplashVideoPlayed(name));
        assertEquals(MainTabActivity.class.getName(), nextAfter(second, 1000).getComponent().getClassName());
    }
}
