/*
 * Checks that pressing home inside a live room posts notification 1, titled with the anchor's
 * name. It also checks that firing that notification's content intent starts MBLiveRoomActivity
 * for room 7001. A local socket stands in for the chat server that
 * MBLiveRoomActivityTest.enterRoom connects the room to. The home press is simulated by the system
 * close-dialogs broadcast carrying reason homekey.
 */
package com.lorrarel.main.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MBLiveRoomActivityTest;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Leaving a room by the home key posts the "watching" notification, whose tap brings the open room back. */
@RunWith(RobolectricTestRunner.class)
public class LiveNotificationHelperTest {

    @Test
    public void theHomeKeyInARoomPostsTheWatchingNotificationThatReopensTheRoom() throws Exception {
        FakeBackend.get().reset();
        // Port 0 takes any free port. The backlog of 1 and the loopback address keep the server
        // local, and try-with-resources closes it when the test ends.
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.enterRoom(chatServer);

            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            // Broadcast receivers run on the main looper, so it is idled before the notification
            // is looked for.
            ShadowLooper.idleMainLooper();

            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification watching = shadowOf(manager).getNotification(1);
            assertEquals("您正在观看Anna的直播", watching.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // send fires the PendingIntent as a tap would; the started intent is then read from
            // the application's shadow.
            watching.contentIntent.send();
            Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MBLiveRoomActivity.class.getName(), room.getComponent().getClassName());
            assertEquals("7001", room.getBundleExtra("bundle").getString("roomId"));
            // the open room takes it (onNewIntent, ishome) instead of a second room entering again
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(room.getComponent(), 0).launchMode);
        }
    }
}
