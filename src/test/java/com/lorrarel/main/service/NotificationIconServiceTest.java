/*
 * Hands NotificationIconService a live-start notice for room 42 and taps the notification it
 * posts. postAndTap builds the intent, runs the service's handler on the test thread and reads the
 * first posted notification. It then fires the notification's tap intent and returns the activity
 * that tap started. The tests check that an online app status leads to the live room and an
 * offline one leads to the main tabs, each with room id 42 in the bundle extra.
 */
package com.lorrarel.main.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.bean.Anchor;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A live-start notice is posted as a notification whose tap opens the anchor's room (or the main tabs when offline). */
@RunWith(RobolectricTestRunner.class)
public class NotificationIconServiceTest {

    /** Posts the notice for room 42 and taps the notification it shows; returns what the tap opens. */
    private static Intent postAndTap(String appStatus) throws Exception {
        // Clears answers and recorded requests left by earlier tests.
        FakeBackend.get().reset();
        Application app = RuntimeEnvironment.getApplication();
        AnchorNotification notice = new AnchorNotification();
        notice.setRoomid("42");
        notice.setName("anchor");
        notice.setStatus("1");
        // pushAppstatus is the only value the two tests vary; the other extras are the same in
        // both.
        Intent start = new Intent(app, NotificationIconService.class)
                .putExtra("data", new Anchor()).putExtra("notification", notice)
                .putExtra("title", "anchor is live").putExtra("body", "come in").putExtra("pushAppstatus", appStatus);
        NotificationIconService service = Robolectric.buildService(NotificationIconService.class, start).create().get();
        // onHandleIntent is called directly, so the notification is posted synchronously on the
        // test thread before the next line runs.
        service.onHandleIntent(start);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification the manager holds; the title check confirms it is the one
        // just posted.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("anchor is live", shadowOf(shown).getContentTitle().toString());
        // Sending the content intent does what a tap does, and idling the looper lets the activity
        // start it triggers take place.
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappingTheNoticeOpensTheAnchorsRoom() throws Exception {
        // Sets this stored toggle to 1 before posting; the offline test does not set it.
        AppPrefs.getInstance().setGlobalToggleClick(1);

        Intent opened = postAndTap("online");

        assertEquals(MBLiveRoomActivity.class.getName(), opened.getComponent().getClassName());
        Bundle room = opened.getBundleExtra("bundle");
        assertEquals("42", room.getString("roomId"));
    }

    @Test
    public void tappingItWhileTheAppIsOfflineOpensTheMainTabsWithTheRoom() throws Exception {
        Intent opened = postAndTap("offline");

        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getBundleExtra("bundle").getString("roomId"));
    }
}
