/*
 * Robolectric tests for the live room's chat fragment. MBLiveRoomActivityTest.enterRoom opens a
 * room whose chat connection goes to a local ServerSocket, and writeFrame pushes JSON frames down
 * it. Each test resets FakeBackend, opens the room inside try-with-resources so the server socket
 * is closed, and pushes frames or calls the fragment. It then polls with Waits.waitFor until the
 * list, the danmaku view, the PK view or the nobility title reflects them, and closes room.chat at
 * the end. The lines helper reads every chat line by binding each adapter position itself, and
 * indexOf finds a line by substring.
 */
package com.lorrarel.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivityTest;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.common.util.MbLiveGiftClickManagerTest;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The room's chat list shows the chat history and the chat lines the chat server pushes; a fly word flies as a danmaku; a PK frame shows the PK; a nobility entrance shows its marked-up title. */
@RunWith(RobolectricTestRunner.class)
public class MBLiveChatFragmentTest {

    /** The chat lines the list holds, scrolled into view or not (each bound as the list would show it). */
    private static List<String> lines(RecyclerView list) {
        // Makes a fresh holder for each position and binds it directly, so items outside the
        // laid-out screen are read too. A null adapter gives an empty list.
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Chat rows keep their text in tv_span and task rows in taskContent. Rows with neither
            // are skipped, so list indexes can differ from adapter positions.
            TextView line = holder.itemView.findViewById(R.id.tv_span);
            if (line == null) line = holder.itemView.findViewById(R.id.taskContent);
            if (line != null) {
                out.add(line.getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns the first line that contains the text as a substring, or -1 when no line does. For
     * lines ["a x", "b"], asking for "x" gives 0 and asking for "z" gives -1.
     */
    private static int indexOf(List<String> lines, String text) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theChatListShowsTheHistoryThenThePushedLines() throws Exception {
        FakeBackend.get().reset().answer("/live/roomChatlog/getChatlog",
                "{\"code\":200,\"data\":[{\"srcuid\":21,\"srcnickname\":\"Cat\",\"content\":\"earlier\"}]}");
        // Port 0 lets the system pick a free port, the backlog is 1, and binding to loopback keeps
        // the server local.
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            RecyclerView list = room.activity.findViewById(R.id.lv_chat_list);
            // The history must show before the frame is pushed; otherwise the order check below
            // would not test history-before-push.
            Waits.waitFor("the chat history", () -> indexOf(lines(list), "earlier") >= 0);

            // The frame carries msgid in both head and body, and rid 7001 names the entered room,
            // the same rid the history request must carry.
            MBLiveRoomActivityTest.writeFrame(room.chat, "{\"msghead\":{\"msgid\":3,\"rid\":7001},"
                    + "\"msgbody\":{\"msgid\":3,\"srcuid\":22,\"srcnickname\":\"Dan\",\"content\":\"hello\"}}");
            Waits.waitFor("the pushed chat line", () -> indexOf(lines(list), "hello") >= 0);

            List<String> shown = lines(list);
            // The first recorded history request is read, and its rid query parameter is checked
            // against the room's.
            assertEquals("7001", FakeBackend.get().requests("/live/roomChatlog/getChatlog").get(0)
                    .getRequestUrl().queryParameter("rid"));
            // If either line is missing, indexOf gives -1. A missing "earlier" fails the first
            // condition. A missing "hello" makes the second condition compare against -1, which
            // also fails.
            assertTrue(shown.toString(), indexOf(shown, "earlier") >= 0 && indexOf(shown, "earlier") < indexOf(shown, "hello"));
            // The pushed line must carry the sender's nickname as well as the content.
            assertTrue(shown.toString(), shown.get(indexOf(shown, "hello")).contains("Dan"));

            // a fly word (message 13) goes across the room's danmaku view
            View danmu = room.activity.findViewById(R.id.rl_liveroom_danmu);
            // A frame with msgid 13 must end up in the danmaku view rather than only in the list.
            MBLiveRoomActivityTest.writeFrame(room.chat, "{\"msghead\":{\"msgid\":13,\"rid\":7001},"
                    + "\"msgbody\":{\"msgid\":13,\"srcuid\":23,\"srcnickname\":\"Eve\",\"content\":\"flying\"}}");
            Waits.waitFor("the fly word's danmaku", () -> MbLiveGiftClickManagerTest.holds(danmu, "flying"));
            assertTrue(MbLiveGiftClickManagerTest.holds(danmu, "flying"));

            // a PK of type 112 (message 94) shows its clock and each anchor's name and score
            View pk = room.activity.findViewById(R.id.pkChatModeRootView);
            // remaintime is in seconds: 300 s is 5 minutes and 0 seconds, which the clock shows as
            // "05:00".
            MBLiveRoomActivityTest.writeFrame(room.chat, "{\"msghead\":{\"msgid\":94,\"rid\":7001},\"msgbody\":{\"msgid\":94,"
                    + "\"is_pk\":1,\"type\":112,\"state\":\"2\",\"remaintime\":300,\"user\":["
                    + "{\"uid\":7,\"rid\":7001,\"nickname\":\"Anna\",\"totalprice\":\"1200\"},"
                    + "{\"uid\":8,\"rid\":8001,\"nickname\":\"Bob\",\"totalprice\":\"800\"}]}}");
            Waits.waitFor("the PK's clock", () -> MbLiveGiftClickManagerTest.holds(pk, "05:00"));
            // The opponent (uid 8, rid 8001, not the room's rid 7001) shows under its own nickname
            // with its score 800.
            assertTrue(MbLiveGiftClickManagerTest.holds(pk, "Bob") && MbLiveGiftClickManagerTest.holds(pk, "800"));
            // The room's own anchor (rid 7001) is looked for under the label "本房主播" and with its
            // score 1200, while the opponent shows under its nickname.
            assertTrue(MbLiveGiftClickManagerTest.holds(pk, "本房主播") && MbLiveGiftClickManagerTest.holds(pk, "1200"));
            // The chat socket is closed explicitly; the try-with-resources closes only the server
            // socket.
            room.chat.close();
        }
    }

    @Test
    public void aRegimentPkOpponentsCardAsksForTheRegimentVideoOptions() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            // The chat fragment is reached through the MBLiveFragment held in fl_room_container.
            MBLiveChatFragment chat = (MBLiveChatFragment) ((MBLiveFragment) room.activity.getSupportFragmentManager()
                    .findFragmentById(R.id.fl_room_container)).getLiveCommonFragment();
            // the opponent's card in a PK whose regiment flag (2) picks the regiment endpoints
            chat.showPkAnchorInfo(new Gson().fromJson("{\"uid\":10000008,\"rid\":8001,\"isRegimentPk\":2}", PKAnchorInfo.class));
            // The wait ends on a request to either endpoint, so a wrong choice also ends the wait
            // and the asserts then show which endpoint was asked.
            Waits.waitFor("the card's video options", () -> !backend.requests("/live/normalPk/anchorInfo").isEmpty()
                    || !backend.requests("/live/regimentPk/anchorInfo").isEmpty());

            assertTrue(backend.requests("/live/normalPk/anchorInfo").isEmpty());
            // The card's uid goes to the regiment endpoint as its dstUid query parameter.
            assertEquals("10000008", backend.requests("/live/regimentPk/anchorInfo").get(0).getRequestUrl().queryParameter("dstUid"));
            room.chat.close();
        }
    }

    @Test
    public void aTaskGuideWithoutMarkupShowsItsWholeText() throws Exception {
        FakeBackend.get().reset();
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            RecyclerView list = room.activity.findViewById(R.id.lv_chat_list);
            // msgid 562 with type 1 carries the guide's text in appContent with no markup in it.
            MBLiveRoomActivityTest.writeFrame(room.chat, "{\"msghead\":{\"msgid\":562,\"rid\":7001},"
                    + "\"msgbody\":{\"msgid\":562,\"type\":1,\"appContent\":\"Send the anchor a gift today\"}}");
            Waits.waitFor("the task guide line", () -> indexOf(lines(list), "gift today") >= 0);
            // contains on the list demands a line equal to the whole text, which is stricter than
            // the substring wait above.
            assertTrue(lines(list).toString(), lines(list).contains("Send the anchor a gift today"));
            room.chat.close();
        }
    }

    @Test
    public void aNobilityTitleStruckThroughAroundAColouredPriceIsStruckFromItsStart() throws Exception {
        FakeBackend.get().reset();
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            // The title TextView is looked up inside the nobility_anim view, since only that one
            // is checked.
            TextView titleTv = room.activity.findViewById(R.id.nobility_anim).findViewById(R.id.titleTv);
            // andr_title is HTML: a del element wraps "Was " and a font element holding "99", and
            // plain " now 9" follows.
            MBLiveRoomActivityTest.writeFrame(room.chat, "{\"msghead\":{\"msgid\":422,\"rid\":7001},\"msgbody\":{\"msgid\":422,"
                    + "\"andr_title\":\"<del>Was <font color='#FFD700'>99</font></del> now 9\",\"andr_desc\":\"King\"}}");
            // The wait ends once the trailing plain text is rendered.
            Waits.waitFor("the nobility title", () -> titleTv.getText().toString().contains("now 9"));

            // The cast holds only if the title was set as styled text; plain text would throw
            // here.
            Spanned title = (Spanned) titleTv.getText();
            StrikethroughSpan[] struck = title.getSpans(0, title.length(), StrikethroughSpan.class);
            // Exactly one strikethrough span must exist, so the nested font element must not split
            // the struck text into two spans.
            assertEquals(1, struck.length);
            assertEquals(0, title.getSpanStart(struck[0]));
            // The tags drop out of the rendered text, so the struck part "Was 99" covers
            // characters 0 to 6.
            assertEquals("Was 99".length(), title.getSpanEnd(struck[0]));
            room.chat.close();
        }
    }
}
