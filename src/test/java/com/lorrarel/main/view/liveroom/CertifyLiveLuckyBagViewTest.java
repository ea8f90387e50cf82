/*
 * Enters a live room through MBLiveRoomActivityTest's helpers, using a chat server socket on
 * loopback, then searches the window's view tree for a visible bag view. One test writes a chat
 * frame with msgid 624 and surplus_count 4, and expects the red bag's count text to read "4". The
 * other has the fake backend answer the room's lucky bag info with num 3. It expects the badge to
 * read "3", and a tap to start LiveRoomGamesActivity with a url extra made of the bag page's url
 * and a query.
 */
package com.lorrarel.main.view.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivityTest;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

/** A room with lucky bags shows the bag badge with their count; tapping it opens the bag page; a red bag shows its count. */
@RunWith(RobolectricTestRunner.class)
public class CertifyLiveLuckyBagViewTest {

    /**
     * Depth-first, parent before children, and returns the first match, or null when none is
     * found. Only the match's own visibility is checked, so a visible bag view under a hidden
     * parent is still found.
     */
    private static CertifyLiveLuckyBagView find(View view) {
        if (view instanceof CertifyLiveLuckyBagView && view.getVisibility() == View.VISIBLE) {
            return (CertifyLiveLuckyBagView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CertifyLiveLuckyBagView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same walk as find, for the red bag view.
     */
    private static BossRequirementRedPacketTouristsView findRedBag(View view) {
        if (view instanceof BossRequirementRedPacketTouristsView && view.getVisibility() == View.VISIBLE) {
            return (BossRequirementRedPacketTouristsView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BossRequirementRedPacketTouristsView found = findRedBag(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aRedBagFromTheChatShowsHowManyPacketsAreLeft() throws Exception {
        FakeBackend.get().reset();
        // Port 0 lets the system pick a free port, with a backlog of one and loopback only. The
        // try block closes the server socket when the test ends.
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            MBLiveRoomActivityTest.writeFrame(room.chat, "{\"msghead\":{\"msgid\":624,\"rid\":7001},\"msgbody\":{\"msgid\":624,"
                    + "\"data\":{\"surplus_count\":4,\"is_gain\":0,\"end_seconds\":60,\"url\":\"https://h5.app.example/redBag\"}}}");
            View root = room.activity.getWindow().getDecorView();
            // waitFor polls until the view appears. The assertion then walks the tree again to
            // fetch it.
            Waits.waitFor("the red bag", () -> findRedBag(root) != null);
            assertEquals("4", ((TextView) findRedBag(root).findViewById(R.id.luckyBagCountTv)).getText().toString());
            // Closes the room's chat connection; the server socket itself is closed as the try
            // block ends.
            room.chat.close();
        }
    }

    @Test
    public void theRoomsLuckyBagsShowAndOpenTheirPage() throws Exception {
        FakeBackend.get().reset().answer("/room/luckyBag/getRoomLuckyBagInfo",
                "{\"code\":200,\"data\":{\"num\":3,\"lastTime\":60,\"url\":\"https://h5.app.example/luckyBag\"}}");
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            View root = room.activity.getWindow().getDecorView();
            Waits.waitFor("the lucky bag badge", () -> find(root) != null);
            CertifyLiveLuckyBagView bag = find(root);
            assertNotNull("the lucky bag shows", bag);
            assertEquals("3", ((TextView) bag.findViewById(R.id.luckyBagCountTv)).getText().toString());

            bag.performClick();
            // Robolectric records activities started from this activity. The call returns the next
            // one recorded.
            Intent page = shadowOf(room.activity).getNextStartedActivity();
            assertEquals(LiveRoomGamesActivity.class.getName(), page.getComponent().getClassName());
            // The url extra must start with the bag url from the backend answer, followed by "?",
            // so a query has been added to it.
            assertTrue(page.getStringExtra("url").startsWith("https://h5.app.example/luckyBag?"));
            room.chat.close();
        }
    }
}
