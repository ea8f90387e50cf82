/*
 * Checks that a notification shown by PushNotificationManager opens the right screen when its
 * content intent is sent. A notice message whose extra carries msgtype 500000 opens
 * SubPageActivity holding DynamicNoticeFragment, and the tap also posts a click report carrying
 * the stat id. A chat message from a sender opens ConversationActivity. Each test resets the fake
 * backend, signs the test user in and sets the manager's stat info before showing its one
 * notification.
 */
package app.push;

import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.fragment.tencentim.DynamicNoticeFragment;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's own notifications open, when tapped, the notice page or the chat they are about, and report the tap. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationManagerTest {

    /** Taps the last notification shown and returns the screen it opens. */
    private static Intent tapLastNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is taken because each test shows a single notification before tapping.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        shown.contentIntent.send();
        // Idling the main looper runs any work the send posted, so the started activity is
        // recorded before it is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aDynamicNoticeOpensTheNoticePageAndReportsTheTap() throws Exception {
        // The click report path is answered with code 200; reset drops answers and recorded
        // requests left by earlier tests.
        FakeBackend backend = FakeBackend.get().reset().answer("/push/statPush/pushstatClick", "{\"code\":200}");
        TestUser.signIn();
        // The stat id 9 is what the click report body must carry; 500000 is the same value as the
        // message's msgtype.
        PushNotificationManager.getInstance().setStatInfo("push_message_stat", 9, 500000);

        // Here the JSON message is given and the sender argument is null, the reverse of the chat
        // test below.
        PushNotificationManager.getInstance().showNotification(RuntimeEnvironment.getApplication(),
                "{\"title\":\"t\",\"content\":\"c\",\"extra\":{\"msgtype\":500000}}", null, null, 0, null, null, false, true, null);
        Intent opened = tapLastNotification();

        assertEquals(SubPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(DynamicNoticeFragment.class, opened.getSerializableExtra(SubPageActivity.CLASSFRAMENT));
        // The report may arrive after the activity starts, so the test waits for the request
        // before reading its form body.
        waitForRequest("/push/statPush/pushstatClick");
        assertTrue(backend.requests("/push/statPush/pushstatClick").get(0).getBody().readUtf8().contains("stat_id=9"));
    }

    @Test
    public void aChatMessageOpensTheConversationWithItsSender() throws Exception {
        FakeBackend.get().reset();
        TestUser.signIn();
        PushNotificationManager.getInstance().setStatInfo(null, 0, 0);

        // The message is null here; the sender id and the display texts are given instead.
        PushNotificationManager.getInstance().showNotification(RuntimeEnvironment.getApplication(),
                null, "20002", null, 0, "Amy", "hello", true, true, null);
        Intent opened = tapLastNotification();

        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
    }
}
