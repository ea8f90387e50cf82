/*
 * Opens MainTabActivity with a stored tab config that holds only a "hot" tab. FakeBackend answers
 * the hot list with one anchor and the banner's ad list with one ad. After the banner's picture
 * view appears, the test taps its parent and checks that the next started screen is
 * AdvertiseActivity carrying the ad's link URL.
 */
package com.lorrarel.main.adapter;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.common.util.HomeTabPrefs;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hot list's banner shows the server's ads as pictures, and a tapped ad opens its page. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabChildAdapterTest {

    @Test
    public void aTappedBannerAdOpensItsPage() throws Exception {
        // The ad's focus_link_url is the URL the opened page must carry; focus_pic_url makes it a
        // picture ad.
        FakeBackend.get().reset().answer("/v2/main", "{\"code\":200,\"data\":{\"hot\":[{\"uid\":\"7\",\"rid\":\"7001\",\"nickname\":\"Anna\"}]}}")
                .answer("/channel/main/ad", "{\"code\":200,\"data\":[{\"id\":\"b1\",\"focus_title\":\"Party\",\"focus_type\":2,"
                        + "\"focus_pic_url\":\"https://img.app.example/ad/b1.png\",\"focus_link_url\":\"https://h5.app.example/party\"}]}");
        TestUser.signIn();
        // Stored before the activity is built, so MainTabActivity reads this tab list when it sets
        // up its tabs.
        HomeTabPrefs.getInstance().setHomeTabJson("{\"code\":200,\"data\":[{\"id\":1,\"name\":\"hot\",\"position\":5}]}");

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Both lookups are guarded, since the banner can exist before its picture view has been
        // added.
        waitFor("the banner's ad picture", () -> home.findViewById(R.id.bg_banner) != null
                && home.findViewById(R.id.bg_banner).findViewById(R.id.iv_show) != null);
        // The click goes to the picture's parent view, the one the test taps as the ad.
        View ad = (View) home.findViewById(R.id.bg_banner).findViewById(R.id.iv_show).getParent();

        ad.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.app.example/party", page.getStringExtra("url"));
    }
}
