/*
 * Enters MBLiveRoomActivity the way the app does and checks how the room reacts to its backend and
 * its chat server. enterRoom answers enterRoomV2 with a room whose g_ip and g_port point at a
 * loopback ServerSocket the test owns. It then opens the room through CommonUtil.openAnchorRoom,
 * builds the activity from the recorded Intent, and accepts the room's chat connection on a helper
 * thread. Finally it reads frames until the login arrives. readFrame undoes the client's framing
 * and deflation, and writeFrame passes server frames to ChatServer. Callers own both the server
 * socket and the accepted chat socket and close them. The remaining tests drive room controls,
 * guest handling and the leave dialog, or check single layouts and level lookups on their own.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MBLiveShowMoreAdapter;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.LiveMoreBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.pk.LandlordOrderUserLayout;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.manager.LeaveRoomDialogManager;
import com.lorrarel.main.testing.ChatServer;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.testing.Waits;
import com.lorrarel.main.view.Pk3v3UserLayout;
import com.lorrarel.main.view.dialog.MRoomBLiveRankSettingDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.Inflater;

import events.EventBus;
import floatwindow.FloatManager;
import session.AppContext;

/** Entering a live room asks the room API and logs in to the room's chat server; a refused room closes. */
@RunWith(RobolectricTestRunner.class)
public class MBLiveRoomActivityTest {

    /** A watched room: its activity, the chat connection the room opened, and the login it sent. */
    public static final class Room {
        /**
         * Built from the Intent openAnchorRoom started, after setup has run its lifecycle.
         */
        public MBLiveRoomActivity activity;
        /**
         * The connection the room opened to the test's server; each test closes it itself.
         */
        public Socket chat;
        /**
         * The first frame whose msgbody.msgid is 1; earlier frames are read and dropped.
         */
        public JSONObject login;
    }

    /** Opens anchor 7001's room the way an anchor card does; the room's g_ip/g_port name this chat server. */
    public static Room enterRoom(ServerSocket chatServer) throws Exception {
        // Status 0 gives a room whose anchor is not live.
        return enterRoom(chatServer, 0);
    }

    /** The same, for a room of this status (1: on air; 0: its anchor is not live). */
    public static Room enterRoom(ServerSocket chatServer, int status) throws Exception {
        // the room's gift panel asks its activity for the display, as on a device
        System.setProperty("robolectric.createActivityContexts", "true");
        // The status is spliced into the reply, and g_port is sent as a string holding the
        // server's ephemeral port, so the room dials back to this test's loopback server.
        FakeBackend.get().answer("/v2/room_live/enterRoomV2",
                "{\"code\":200,\"data\":{\"rid\":7001,\"artistuid\":7,\"nickname\":\"Anna\",\"roomType\":1,\"status\":" + status + ","
                        + "\"roomtoken\":\"room-token\",\"video_stream\":\"rtmp://stream.example/live/7001\",\"g_ip\":\"" + InetAddress.getLoopbackAddress().getHostAddress()
                        + "\",\"g_port\":\"" + chatServer.getLocalPort() + "\"}}");
        // the room's buttons are bound once its icon info arrives
        FakeBackend.get().answer("/v2/room_live/enterRoomIcon", "{\"code\":200,\"data\":{}}");
        TestUser.signIn();
        AppPrefs.getInstance().setGlobalToggleClick(1);
        PkConfig.setAnchorList(null);
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid("7001");
        anchor.setUid("7");
        anchor.setNickname("Anna");

        // openAnchorRoom starts the room from the application context, so the start is recorded on
        // the application's shadow and read from there.
        CommonUtil.openAnchorRoom(RuntimeEnvironment.getApplication(), anchor);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), intent.getComponent().getClassName());
        Room room = new Room();
        room.activity = Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup().get();

        // A one-element array lets the acceptor lambda hand back the socket it accepted.
        Socket[] accepted = new Socket[1];
        // accept blocks until the room connects, so it runs on its own thread; any exception is
        // swallowed and leaves the slot null, which the assertNotNull below then reports.
        Thread acceptor = new Thread(() -> {
            try {
                accepted[0] = chatServer.accept();
            } catch (Exception ignored) {
            }
        });
        acceptor.start();
        // The thread ends either with a connection or with a failed accept, so waiting for its end
        // covers both.
        waitFor("the room's connection to its chat server", () -> !acceptor.isAlive());
        assertNotNull("the room connected to its chat server", accepted[0]);
        room.chat = accepted[0];
        // A 10-second read timeout makes a frame that never completes throw instead of hanging the
        // test.
        room.chat.setSoTimeout(10000);
        // Frames are skipped until msgbody.msgid is 1; optInt gives 0 when msgid is absent, so
        // such frames are skipped too, while a frame without msgbody makes getJSONObject throw.
        do {
            // Polling for a first byte keeps readFrame's blocking reads from starting before the
            // client has sent anything.
            waitFor("a frame from the room's chat client", () -> hasInput(room.chat));
            room.login = readFrame(room.chat);
        } while (room.login.getJSONObject("msgbody").optInt("msgid") != 1);
        return room;
    }

    /** Whether the next frame from the chat client has begun to arrive. */
    private static boolean hasInput(Socket chat) {
        try {
            // One available byte is enough; the rest of the frame may still be in transit, and
            // readFully waits for it within the socket timeout.
            return chat.getInputStream().available() > 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One frame the chat client sends: a 2-byte length, then a 2-byte length and the deflated JSON. */
    public static JSONObject readFrame(Socket chat) throws Exception {
        DataInputStream in = new DataInputStream(chat.getInputStream());
        // The outer length is read and dropped; the inner unsigned length, at most 65535, sizes
        // the compressed payload.
        in.readUnsignedShort();
        byte[] packed = new byte[in.readUnsignedShort()];
        in.readFully(packed);
        // A default Inflater expects zlib-wrapped deflate data, header and checksum included.
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Stops when the stream ends or the input is used up; if the payload is cut short, the
        // partial text fails in the JSONObject constructor.
        while (!inflater.finished() && !inflater.needsInput()) {
            out.write(buf, 0, inflater.inflate(buf));
        }
        return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Sends the client one server frame; its length counts its own two bytes. */
    public static void writeFrame(Socket chat, String json) throws Exception {
        ChatServer.send(chat, json);
    }

    @Test
    public void aRoomTheServerRefusesClosesWithItsMessage() throws Exception {
        // This test does not go through enterRoom, so it resets the backend itself and answers
        // with a non-200 code and a message.
        FakeBackend.get().reset().answer("/v2/room_live/enterRoomV2", "{\"code\":4000,\"message\":\"room closed\"}");
        TestUser.signIn();
        AppPrefs.getInstance().setGlobalToggleClick(1);
        PkConfig.setAnchorList(null);
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid("7002");
        CommonUtil.openAnchorRoom(RuntimeEnvironment.getApplication(), anchor);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        MBLiveRoomActivity room = Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup().get();
        // The refusal is handled after the asynchronous reply, so the test waits for the activity
        // to start finishing.
        waitFor("the refused room to close", room::isFinishing);

        assertTrue(room.isFinishing());
        // The toast shows the server's message unchanged.
        assertEquals("room closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHeadsFollowFollowsTheAnchorAndTheMorePanelMinimizesTheRoom() throws Exception {
        // The top-user reply lists two contributors but a count of 26, so the count shown must
        // come from count rather than from the list's length.
        FakeBackend backend = FakeBackend.get().reset().answer("/user/subscribeFollow", "{\"code\":200,\"message\":\"\"}")
                .answer("/room/getTopUserList", "{\"code\":200,\"data\":{\"count\":26,\"data\":[{\"uid\":10000001},{\"uid\":10000002}]}}");
        // Port 0 takes an ephemeral port with a backlog of one on loopback; try-with-resources
        // closes the server even if an assertion fails.
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Room room = enterRoom(chatServer);
            assertEquals(Color.WHITE, ((TextView) room.activity.findViewById(R.id.tv_love_fans_hint)).getCurrentTextColor());
            // with two contributors listed, the head's count shows beside them, wide enough for a finger
            TextView count = room.activity.findViewById(R.id.tv_contribution_user_count);
            // Both the text and a non-zero width are required, so a count that was set but never
            // laid out still fails.
            waitFor("the contribution count to be laid out", () -> "26".contentEquals(count.getText()) && count.getWidth() > 0);

            CommonUtils2.lastClickTime = 0; // the double-tap guard's clock outlives each test
            room.activity.findViewById(R.id.followLayout).performClick();
            Waits.waitForRequest("/user/subscribeFollow");
            // followuid must be the anchor uid 7 that the enterRoomV2 reply gave as artistuid.
            assertEquals("7", backend.requests("/user/subscribeFollow").get(0).getRequestUrl().queryParameter("followuid"));

            // Cleared again so the second click is not dropped as a double tap of the first.
            CommonUtils2.lastClickTime = 0;
            room.activity.findViewById(R.id.iv_liveroom_more).performClick();
            Dialog more = ShadowDialog.getLatestDialog();
            RecyclerView tiles = more.findViewById(R.id.recycler_view);
            List<LiveMoreBean> items = ((MBLiveShowMoreAdapter) tiles.getAdapter()).getDatas();
            // The tile is found by its name rather than a fixed index; if it is missing, items.get
            // runs past the end and throws.
            int minimize = 0;
            while (!"最小化".equals(items.get(minimize).getName())) {
                minimize++;
            }
            // findViewHolderForAdapterPosition returns null for positions not bound on screen, so
            // the list is scrolled first and then polled.
            tiles.scrollToPosition(minimize);
            // An effectively final copy for the lambda, since minimize changes in the loop.
            int position = minimize;
            Waits.waitFor("the more menu's tile", () -> tiles.findViewHolderForAdapterPosition(position) != null);
            tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
            Waits.waitFor("the room to close", room.activity::isFinishing);

            assertTrue(room.activity.isFinishing());
            // Minimizing leaves a floating window under the live-room tag; it is removed because
            // FloatManager.INSTANCE is shared across tests.
            assertNotNull(FloatManager.INSTANCE.getFloatByTag(FloatManager.LIVE_ROOM_FLAT_TAG));
            FloatManager.INSTANCE.removeFloat(FloatManager.LIVE_ROOM_FLAT_TAG);
            room.chat.close();
        }
    }

    @Test
    public void aGuestAskingForPrivateChatIsSentToLogIn() throws Exception {
        FakeBackend.get().reset();
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Room room = enterRoom(chatServer);
            AppContext.currentUser = null; // a guest, as before any login
            // Drops the starts recorded while entering the room, so the wait below sees only the
            // start caused by the post.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

            EventBus.getInstance().post("action_show_privatechat"); // as the room's private-chat prompt does
            waitFor("the login page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

            String next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
            // Any screen in the login package passes.
            assertTrue(next, next.startsWith("com.lorrarel.main.login."));
            assertFalse(room.activity.isFinishing());
            room.chat.close();
        }
    }

    @Test
    public void theLeaveDialogsExitButtonClosesTheRoom() throws Exception {
        FakeBackend.get().reset();
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The manager is a shared singleton, so each test starts with no dialog open and no
            // record of one having been shown.
            LeaveRoomDialogManager.INSTANCE.dismissDialogs();
            LeaveRoomDialogManager.INSTANCE.clearShownRecords();
            // Status 1 enters a room whose anchor is on air.
            Room room = enterRoom(chatServer, 1);
            // Back shows the leave dialog instead of finishing, as the next two assertions check.
            room.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Dialog leave = ShadowDialog.getLatestDialog();
            assertTrue(leave.isShowing());
            assertFalse(room.activity.isFinishing());

            leave.findViewById(R.id.txt_leave_room_close).performClick();
            waitFor("the room to close", room.activity::isFinishing);

            assertTrue(room.activity.isFinishing());
            room.chat.close();
        }
    }

    @Test
    public void enteringARoomLogsInToItsChatServer() throws Exception {
        FakeBackend.get().reset();
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Room room = enterRoom(chatServer);

            JSONObject body = room.login.getJSONObject("msgbody");
            // The login carries the signed-in user's uid and the roomtoken from the enterRoomV2
            // reply.
            assertEquals(TestUser.UID, body.getLong("uid"));
            assertEquals("room-token", body.getString("token"));
            // The room asked for the rid taken from the anchor card.
            assertEquals("7001", FakeBackend.get().requests("/v2/room_live/enterRoomV2").get(0)
                    .getRequestUrl().queryParameter("rid"));
            room.chat.close();
        }
    }

    @Test
    public void rankSettingsClosedBeforeTheyLoadLeaveTheRoomsSettingsAlone() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/rooms/setting/getRankStatus", "{\"code\":200,\"data\":{\"rank_status\":2,\"game_rank_status\":2}}")
                .answer("/rooms/setting/switchRankStatus", "{\"code\":200,\"message\":\"\"}");
        TestUser.signIn();
        // A bare Activity is enough to host the dialog; no room is entered.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();

        MRoomBLiveRankSettingDialog settings = new MRoomBLiveRankSettingDialog(room, "7001", false);
        settings.show();
        settings.dismiss(); // closed at once, before the room's settings arrive
        Waits.waitForRequest("/rooms/setting/getRankStatus");
        Thread.sleep(500); // time for anything sent on closing to reach the backend

        // Nothing may switch the rank status when the dialog was dismissed before its settings
        // loaded.
        assertTrue(backend.requests("/rooms/setting/switchRankStatus").isEmpty());
    }

    @Test
    public void theBlueTeamsPk3v3RowPinsItsRankNumberToTheRowsEnd() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();

        // The style is passed through an attribute set, as inflating the row from XML would pass
        // it.
        Pk3v3UserLayout row = new Pk3v3UserLayout(room,
                Robolectric.buildAttributeSet().addAttribute(R.attr.pk3v3Style, "1").build());

        ConstraintLayout.LayoutParams number = (ConstraintLayout.LayoutParams) row.findViewById(R.id.pk_3v3_num_tv).getLayoutParams();
        // Constrained to the parent's end and not to its start, the number stays at the row's end.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, number.endToEnd);
        assertEquals(ConstraintLayout.LayoutParams.UNSET, number.startToStart);
    }

    @Test
    public void aStartAlignedLandlordRowPutsTheMultiplierGroupAfterTheGrabIcon() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();

        LandlordOrderUserLayout row = new LandlordOrderUserLayout(room);

        ConstraintLayout.LayoutParams multiplier = (ConstraintLayout.LayoutParams) row.findViewById(R.id.multipleTimeLayout).getLayoutParams();
        // The multiplier group starts where the grab icon ends.
        assertEquals(R.id.grabbingLandlordsIv, multiplier.startToEnd);
    }

    @Test
    public void aWealthBetweenTheLevelSixtyBoundsShowsTheLevelSixtyIconNotTheNextOne() {
        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());

        // The wealth value is passed as a decimal string with the viewer's uid.
        CommonUtil.setUserLevelIcon("7", "5300000000", icon); // as the room's audience list and entry banner show a viewer

        // The shadow records which resource the drawable was created from, so the exact icon can
        // be compared.
        assertEquals(R.drawable.user_level_60, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // 5300000000 is beyond int range, so the long overload is used; the test pins the computed
        // level at 59 while the icon above is user_level_60.
        assertEquals(59, CommonUtil.getLevelFromCoins(5300000000L)); // the level a chat line's sender is given
    }

    @Test
    public void aFlyWordFromAViewerWithNoWealthValueGivesTheBeginnersLevelNotATopOne() {
        ChatMessage flyWord = new ChatMessage();

        // The msgbody carries no wealth field, so the sender's level must fall back to a default.
        flyWord.parseJson("{\"msghead\":{\"msgid\":13,\"rid\":7001},"
                + "\"msgbody\":{\"msgid\":13,\"srcuid\":23,\"srcnickname\":\"Eve\",\"content\":\"flying\"}}");

        assertEquals(1, flyWord.getSrclevel());
    }
}
