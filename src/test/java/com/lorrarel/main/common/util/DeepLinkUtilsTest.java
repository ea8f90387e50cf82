package com.lorrarel.main.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** Links and extras handed to the running main tabs open the page or room they name. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkUtilsTest {

    /** Hands the intent to the main tabs already open, and returns the `screen` it opens, or null. */
    private static Intent deliver(Intent intent, Class<?> screen) {
        // Reset and sign-in happen on each call, so every test starts from a cleared backend with
        // a signed-in user.
        FakeBackend.get().reset();
        TestUser.signIn();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Runs queued main-looper work from setup, so its starts are queued before the drain
        // below.
        ShadowLooper.idleMainLooper();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Empties both queues. Because of the short-circuit ||, the application queue is polled
        // only once the activity's queue is empty.
        while (shadowOf(main.get()).getNextStartedActivity() != null || app.getNextStartedActivity() != null) {
            // drop what the start itself opened
        }

        // newIntent hands the intent to the running instance instead of building a new one.
        main.newIntent(intent);
        ShadowLooper.idleMainLooper();
        // Scans each started intent, skipping those without a component and those for other
        // screens. It returns the first match, or null once both queues are empty.
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null || (next = app.getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void aLinkWithAPageOpensThatPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nineshow://open?url=https%3A%2F%2Fh5.app.example%2Fp&title=Event"));

        Intent opened = deliver(link, AdvertiseActivity.class);

        assertEquals("https://h5.app.example/p", opened.getStringExtra("url"));
        assertEquals("Event", opened.getStringExtra("title"));
    }

    @Test
    public void aLinkWithARoomFromOutsideReachesTheMainTabsAndOpensTheRoom() {
        // CATEGORY_BROWSABLE is added so the lookup below matches the link as a browser would send
        // it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nineshow://open?roomId=42")).addCategory(Intent.CATEGORY_BROWSABLE);

        // MATCH_DEFAULT_ONLY limits resolution to filters that carry the DEFAULT category.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainTabActivity.class.getName(), target.activityInfo.name);
        assertTrue(target.activityInfo.exported);
        // Only checks that a room screen was started; roomId 42 itself is not asserted.
        assertNotNull(deliver(link, MBLiveRoomActivity.class));
    }

    @Test
    public void anExtrasBundleForAnOutsidePageOpensItInTheWebScreen() {
        Bundle bundle = new Bundle();
        // With pushOutActivity set, the url travels inside this nested bundle, and the opened page
        // receives the bundle under the same "bundle" key.
        bundle.putBoolean("pushOutActivity", true);
        bundle.putString("url", "https://h5.app.example/out");

        Intent opened = deliver(new Intent().putExtra("bundle", bundle), AdvertiseActivity.class);

        assertEquals("https://h5.app.example/out", opened.getBundleExtra("bundle").getString("url"));
    }
}
