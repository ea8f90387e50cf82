package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push is routed to the main tabs when the app is closed, and straight to its page when it is open. */
@RunWith(RobolectricTestRunner.class)
public class TransparentPushRoutingActivityTest {

    private static final String NOTICE = "{\"url\":\"https://h5.app.example/notice\",\"url_title\":\"n\",\"show_type\":1}";

    @Before
    public void setUp() {
        FakeBackend.get().reset();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        // the screen list outlives each test's application: start with no screen open
        NineShowApplication.getInstance().activityNameStack.clear();
    }

    /** The push SDK opens the routing screen with the push's custom content, as a notification tap does. */
    private TransparentPushRoutingActivity tapPush() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), TransparentPushRoutingActivity.class)
                .putExtra("custom_content", NOTICE);
        return Robolectric.buildActivity(TransparentPushRoutingActivity.class, tap).setup().get();
    }

    @Test
    public void aPushTappedWhileTheAppIsClosedOpensTheMainTabsWithItsContent() {
        TransparentPushRoutingActivity activity = tapPush();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NOTICE, next.getStringExtra("customContent"));
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void aNoticePushTappedWhileTheAppIsOpenOpensItsPage() {
        NineShowApplication.getInstance().activityNameStack.add("MainTabActivity");

        TransparentPushRoutingActivity activity = tapPush();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.app.example/notice", next.getStringExtra("url"));
    }
}
