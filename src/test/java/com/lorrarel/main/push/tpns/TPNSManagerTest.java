/*
 * Starts MainTabActivity with the customContent extra that a tapped push carries. It then checks
 * that the tabs go on to start the activity the payload names: the live room for a payload with a
 * rids list, and the conversation for one with click_type -1 and an id. Other activities that the
 * tabs start on their own are skipped.
 */
package com.lorrarel.main.push.tpns;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The main tabs opened by a tapped push go on to the room or the chat the push names. */
@RunWith(RobolectricTestRunner.class)
public class TPNSManagerTest {

    @Test
    public void aPushNamingARoomOpensThatRoomFromTheMainTabs() {
        FakeBackend.get().reset();
        TestUser.signIn();
        // The payload is a JSON string holding one room entry with rid 42 and room_type 0.
        Intent routed = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("customContent", "{\"rids\":[{\"rid\":\"42\",\"room_type\":0}]}");

        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, routed).setup().get();
        // Runs the work the tabs post during setup, so routing that is posted rather than done
        // inline has already started its activity.
        ShadowLooper.idleMainLooper();

        Intent room = null;
        // Drains the started-activity queue until an intent for MBLiveRoomActivity turns up. The
        // loop stops on a match or when the queue is empty; in the empty case room stays null and
        // the assertion fails.
        for (Intent next; room == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An intent without a component, such as an implicit one, is skipped rather than
            // dereferenced.
            room = next.getComponent() != null && MBLiveRoomActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        assertNotNull(room);
    }

    @Test
    public void aPushAboutAChatMessageOpensTheChatWithItsSender() {
        FakeBackend.get().reset();
        TestUser.signIn();
        Intent routed = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("customContent", "{\"click_type\":-1,\"id\":\"20002\"}");

        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, routed).setup().get();
        ShadowLooper.idleMainLooper();

        Intent chat = null;
        for (Intent next; chat == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            chat = next.getComponent() != null && ConversationActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        assertNotNull(chat);
    }
}
