/*
 * Follows the path from leaving a live room to the recommendation page. The home screen starts, a
 * room is entered against a local chat server socket, and the back key finishes it, after which
 * the home activity is expected to start TranslucentSubPageActivity. That page lists the rooms
 * from the faked getCloseRecRoom answer, and tapping the first row starts MBLiveRoomActivity with
 * that room's AnchorInfo.
 */
package com.lorrarel.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MBLiveRoomActivityTest;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.TranslucentSubPageActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.util.HomeTabPrefs;
import com.lorrarel.main.manager.ExitLiveRoomLittleRecManager;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.Waits;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetAddress;
import java.net.ServerSocket;

/** After leaving a room the home screen offers recommended rooms from getCloseRecRoom; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class ExitRecRoomFragmentTest {

    @Test
    public void theExitRecommendationsListRoomsAndATapOpensOne() throws Exception {
        FakeBackend.get().reset().answer("/api/common/getCloseRecRoom", "{\"code\":200,\"data\":{\"page\":1,\"pageSize\":4,"
                + "\"data\":[{\"uid\":\"9\",\"rid\":\"9001\",\"nickname\":\"Eve\"}],\"totalNum\":1,\"totalPage\":1}}");
        TestUser.signIn();
        // The stored home tabs and the manager's shown flag are both reset, so state left behind
        // by earlier tests does not carry into this one.
        HomeTabPrefs.getInstance().setHomeTabJson("");
        ExitLiveRoomLittleRecManager.Companion.getInstanceLazy().setShown(false);
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Port 0 lets the system choose a free port, bound to loopback with a backlog of 1;
        // try-with-resources closes the server once the room has been left.
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            // the back key leaves the room
            room.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(room.activity.isFinishing());
            // The room's chat connection is closed before the server socket, which closes at the
            // end of the block.
            room.chat.close();
        }
        // A one-element array lets the lambda store the intent it finds, because a lambda may only
        // capture effectively final locals.
        Intent[] page = new Intent[1];
        Waits.waitFor("the recommendations page", () -> {
            Intent next;
            // Drains the home activity's queue of started intents, skipping any intent without a
            // component or aimed at another class, until the recommendations page turns up.
            while (page[0] == null && (next = shadowOf(home).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && TranslucentSubPageActivity.class.getName().equals(next.getComponent().getClassName())) {
                    page[0] = next;
                }
            }
            return page[0] != null;
        });
        assertNotNull("the recommendations page opened", page[0]);

        // Robolectric records the start request without launching it, so the page is built here
        // from the intent that was captured.
        TranslucentSubPageActivity recs = Robolectric.buildActivity(TranslucentSubPageActivity.class, page[0]).setup().get();
        RecyclerView list = recs.findViewById(R.id.recRoomList);
        Waits.waitFor("the recommended rooms", () -> list.getChildCount() > 0);
        assertEquals("Eve", ((TextView) list.getChildAt(0).findViewById(R.id.roomNameTv)).getText().toString());

        list.getChildAt(0).performClick();
        Intent room = shadowOf(recs).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The room intent carries a bundle under "bundle" with the AnchorInfo under "mb_anchor";
        // rid 9001 comes from the faked answer.
        assertEquals("9001", ((AnchorInfo) room.getBundleExtra("bundle").getParcelable("mb_anchor")).getRid());
    }
}
