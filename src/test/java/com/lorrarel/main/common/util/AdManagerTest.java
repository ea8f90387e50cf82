/*
 * Serves three open-app ads from FakeBackend and lets a new AdManager fetch them. It then checks
 * which ad getSplashAds and getNextAd return as AppPrefs records ads as shown. Last, with the
 * backend reset to no answers, a second AdManager still returns the first ad, read from the JSON
 * the first fetch kept.
 */
package com.lorrarel.main.common.util;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The open-app ad list is fetched and kept; unseen priority ads come first and seen one-off ads drop out. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void theFetchedAdsAreKeptAndPickedUnseenFirst() throws Exception {
        String tag = "t" + System.nanoTime(); // the seen-ads record outlives each test: use fresh ids
        // The list order is s (ad_type 4), then b (show_type 2), then a (show_type 1). getNextAd
        // returning a before b shows it does not simply follow the list order.
        FakeBackend.get().reset().answer("/channel/mobileartist/openappad", "{\"code\":200,\"data\":["
                + "{\"id\":\"" + tag + "s\",\"ad_type\":\"4\"},"
                + "{\"id\":\"" + tag + "b\",\"ad_type\":\"1\",\"show_type\":2},"
                + "{\"id\":\"" + tag + "a\",\"ad_type\":\"1\",\"show_type\":1}]}");
        // Cleared so the wait below can only end on this fetch's JSON.
        AppPrefs.getInstance().setSplashAdJson("");

        AdManager ads = new AdManager();
        waitFor("the fetched ads", () -> !AdManager.getCachedJson().isEmpty());

        // The type-4 ad, s, is the first entry getSplashAds returns.
        assertEquals(tag + "s", ads.getSplashAds().get(0).getId());
        assertEquals(tag + "a", ads.getNextAd().getId());
        AppPrefs.getInstance().addSplashAdShown(tag + "a");
        assertEquals(tag + "b", ads.getNextAd().getId());
        AppPrefs.getInstance().addSplashAdShown(tag + "b");
        // Once both type-1 ads are marked shown, getNextAd has nothing left and returns null.
        assertNull(ads.getNextAd());

        FakeBackend.get().reset();
        // With no answer registered, this instance's first ad can only come from the kept JSON.
        assertEquals(tag + "s", new AdManager().getSplashAds().get(0).getId());
    }
}
