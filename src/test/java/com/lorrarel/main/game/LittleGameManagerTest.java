/*
 * Enters a live room through MBLiveRoomActivityTest.enterRoom, with a loopback ServerSocket as the
 * room's chat server. It opens the game list dialog from the room, taps the first game's invite
 * button and checks the requests and the remembered invite. FakeBackend answers the list and
 * invite endpoints: the list request must carry rid 7001, and the invite must carry gmId g9. The
 * invite id lives on the LittleGameManager singleton, so the test clears it first and then polls
 * it to know that the invite has finished.
 */
package com.lorrarel.main.game;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivityTest;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

/** The room's 游戏 opens the little game list, which invites the anchor to a game. */
@RunWith(RobolectricTestRunner.class)
public class LittleGameManagerTest {

    @Test
    public void aGameFromTheListIsSentAsAnInviteAndRemembered() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        // A single game, g9, so the list shows one row whose invite button the test taps.
        backend.answer("/gm/thirdGm/getGmList",
                "{\"code\":200,\"message\":\"\",\"data\":[{\"gmId\":\"g9\",\"name\":\"draw\",\"buttonStatus\":0,\"userPlayNum\":\"12\"}]}");
        backend.answer("/gm/thirdGm/inviteUser", "{\"code\":200,\"message\":\"invited\"}");
        TestUser.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Clears the singleton's invite id, which can carry over from an earlier test in the same
        // process, so the later non-empty check proves this tap set it.
        LittleGameManager.Companion.getINSTANCE().setGameInviteId("");
        // Port 0 takes any free port, and the loopback address with a backlog of 1 keeps the
        // server local; try-with-resources closes it even if an assert fails.
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);

            // The tap on this view opens the game list dialog, which then is the latest dialog.
            room.activity.findViewById(R.id.tv_mb_live_pk_ranking).performClick();
            Dialog list = ShadowDialog.getLatestDialog();
            RecyclerView games = list.findViewById(R.id.gameList);
            // The list fills after the getGmList answer, so this waits until the first row is laid
            // out and holds its invite button.
            waitFor("the listed game's invite button", () -> games.getChildCount() > 0 && games.getChildAt(0).findViewById(R.id.inviteTv) != null);
            View invite = games.getChildAt(0).findViewById(R.id.inviteTv);
            CommonUtils2.lastClickTime = 0; // a tap within 0.8 s of the last one is dropped: the user taps later
            invite.performClick();
            waitFor("the remembered invite", () -> !LittleGameManager.Companion.getINSTANCE().getGameInviteId().isEmpty());

            assertEquals("7001", backend.requests("/gm/thirdGm/getGmList").get(0).getRequestUrl().queryParameter("rid"));
            assertEquals("g9", backend.requests("/gm/thirdGm/inviteUser").get(0).getRequestUrl().queryParameter("gmId"));
            assertEquals("g9", LittleGameManager.Companion.getINSTANCE().getGameInviteId());
            // Closes the room's chat connection before the server socket is closed at the end of
            // the try block.
            room.chat.close();
        }
    }
}
