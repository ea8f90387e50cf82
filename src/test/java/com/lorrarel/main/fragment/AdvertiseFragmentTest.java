/*
 * Hosts the gift wall in a fully set-up activity and checks two things. Tapping its reminder icon
 * loads the rules page into the advertise fragment's WebView. Adding an advertise fragment whose
 * link has a room path starts the live room activity instead of showing the page.
 */
package com.lorrarel.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.GiftWallRootActivity;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The gift wall's rules open in its web page, and a link that names a room opens that room instead. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseFragmentTest {

    /**
     * Clears the fake backend, initialises the application singleton, signs the test user in, and
     * builds the activity through its whole lifecycle. Both tests rely on this order.
     */
    private static GiftWallRootActivity host() {
        FakeBackend.get().reset();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        return Robolectric.buildActivity(GiftWallRootActivity.class).setup().get();
    }

    @Test
    public void theRulesPageIsLoadedInTheWebView() {
        GiftWallRootActivity activity = host();
        // Runs the work posted to the main looper while the activity was set up, so the tap below
        // lands on a finished screen.
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.gift_wall_float_remind_iv).performClick();
        ShadowLooper.idleMainLooper();

        WebView web = activity.findViewById(R.id.advertise_detail_content);
        // Robolectric's WebView shadow records the last URL given to it, so only part of the path
        // is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("giftRules/rules1.html"));
    }

    @Test
    public void aLinkNamingALiveRoomOpensTheRoom() {
        GiftWallRootActivity activity = host();
        // The link's path is /room/11/345.
        AdvertiseFragment room = AdvertiseFragment.Companion.newInstance("https://www.app.example/room/11/345", "room", false);

        // commitNow attaches the fragment synchronously, so the room activity is started before
        // the next line looks for it.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.gift_wall_container, room).commitNow();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), opened.getComponent().getClassName());
    }
}
