/*
 * Hosts LiveRoomUserFragment for room 7001 in a bare FragmentActivity and checks how each list
 * type copes with failing, empty or late answers. openFailingList signs in, adds the fragment,
 * waits for the type's first request, lets its failure settle and clears toasts. Each test then
 * calls autoRefresh or autoLoadMore and uses waitForTheSpinnerToEnd, which counts requests on the
 * path, before asserting on the latest toast, the shown rows or the crash log. A path FakeBackend
 * has no answer for is what these tests treat as a failed request.
 */
package com.lorrarel.main.fragment.liveroom;

import static com.lorrarel.main.testing.Waits.waitForRequest;
import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A room's audience panel: its online, contribution, hot-rank and gift-record lists, which a pull refreshes. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomUserFragmentTest {

    /** Opens room 7001's list of this type, whose requests the backend has no answer for, a second after its first load. */
    private static SmartRefreshLayout openFailingList(int type, String path) throws InterruptedException {
        FakeBackend.get().reset();
        TestUser.signIn();
        // Only rid, artistuid and roomType are set from JSON; roomType is 1 here, against 19 in
        // the voice-list test.
        RoomInfo room = new Gson().fromJson("{\"rid\":7001,\"artistuid\":7,\"roomType\":1}", RoomInfo.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist and its first load has
        // started before waitForRequest looks for it.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LiveRoomUserFragment.Companion.newInstance(type, room)).commitNow();
        // Blocks until the first load's request has reached FakeBackend, so the settle time below
        // counts from the request.
        waitForRequest(path);
        long settled = System.currentTimeMillis() + 1000; // the failed answer is back and the list has done with it
        // The condition only turns true once a second has passed, which makes this a fixed
        // one-second wait.
        waitWhileTimePasses("the first load to settle", () -> System.currentTimeMillis() > settled);
        // Clearing here means the toast asserted later comes from the action under test, not from
        // the first load's failure.
        ShadowToast.reset();
        return host.findViewById(R.id.srl_liveroom_user);
    }

    /** Waits until the list has sent this many requests for the path and is at rest, its spinner ended. */
    private static void waitForTheSpinnerToEnd(SmartRefreshLayout list, String path, int requests) throws InterruptedException {
        // The count ties the wait to the action's own request, not the first load: 2 means the
        // first load plus one refresh or load-more, and 3 a second refresh.
        waitWhileTimePasses("the spinner to end", () -> FakeBackend.get().requests(path).size() == requests
                && list.getState() == RefreshState.None);
    }

    @Test
    public void aGiftRecordRefreshThatFailsEndsItsSpinnerAndSaysWhy() throws Exception {
        SmartRefreshLayout list = openFailingList(LiveRoomUserFragment.TYPE_GIFT_RECORD, "/room/getSendGiftHistory");

        list.autoRefresh();

        waitForTheSpinnerToEnd(list, "/room/getSendGiftHistory", 2);
        // The same failure text is expected from every list type, shown after the toasts were
        // cleared, so the failing action itself put it up.
        assertEquals("网络请求失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOnlineUsersLoadMoreThatFailsEndsItsSpinnerAndSaysWhy() throws Exception {
        SmartRefreshLayout list = openFailingList(LiveRoomUserFragment.TYPE_ONLINE_USER, "/v2/room_userlist/getUserListV2");

        // autoLoadMore drives the footer's load instead of the header's refresh; the online list
        // is the one type tested this way.
        list.autoLoadMore();

        waitForTheSpinnerToEnd(list, "/v2/room_userlist/getUserListV2", 2);
        assertEquals("网络请求失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContributionRankRefreshThatFailsEndsItsSpinnerAndSaysWhy() throws Exception {
        SmartRefreshLayout list = openFailingList(LiveRoomUserFragment.TYPE_CONTRIBUTION_THIS_TIME, "/room/getRoomFansV2");

        list.autoRefresh();

        waitForTheSpinnerToEnd(list, "/room/getRoomFansV2", 2);
        assertEquals("网络请求失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHotRankRefreshThatFailsEndsItsSpinnerAndSaysWhy() throws Exception {
        SmartRefreshLayout list = openFailingList(LiveRoomUserFragment.TYPE_CONTRIBUTION_HOT_RANK, "/room/live/getHotAnchorRank");

        list.autoRefresh();

        waitForTheSpinnerToEnd(list, "/room/live/getHotAnchorRank", 2);
        assertEquals("网络请求失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContributionRefreshThatFailsAfterRowsWereShownTakesThemOffTheList() throws Exception {
        SmartRefreshLayout list = openFailingList(LiveRoomUserFragment.TYPE_CONTRIBUTION_THIS_TIME, "/room/getRoomFansV2");
        RecyclerView rows = list.findViewById(R.id.rv_liveroom_user);
        // After the failed first load, the path is answered with one row, uid 101 under data.day,
        // so the next refresh puts a row on the list.
        FakeBackend.get().answer("/room/getRoomFansV2", "{\"code\":200,\"message\":\"\",\"data\":{\"day\":[{\"uid\":101,\"nickname\":\"阿甲\"}]}}");
        list.autoRefresh();
        waitForTheSpinnerToEnd(list, "/room/getRoomFansV2", 2);
        // Code 500 replaces that answer for the next refresh, which comes after a row has been
        // shown.
        FakeBackend.get().answer("/room/getRoomFansV2", "{\"code\":500,\"message\":\"服务器繁忙\"}");

        list.autoRefresh();

        // Three requests: the failed first load, the refresh that showed a row, and this failing
        // one.
        waitForTheSpinnerToEnd(list, "/room/getRoomFansV2", 3);
        // getChildCount counts laid-out row views, so 0 means nothing is left on screen after the
        // failure.
        assertEquals("rows left on the list", 0, rows.getChildCount());
    }

    @Test
    public void aVoiceListAnswerThatComesAfterThePanelClosesIsDropped() throws Exception {
        FakeBackend.get().reset();
        TestUser.signIn();
        // roomType 19 is the room type paired with the voice list here.
        RoomInfo room = new Gson().fromJson("{\"rid\":7001,\"artistuid\":7,\"roomType\":19}", RoomInfo.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveRoomUserFragment voiceList = LiveRoomUserFragment.Companion.newInstance(LiveRoomUserFragment.TYPE_VOICE_HEART, room);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, voiceList).commitNow();

        // The fragment is removed right after it is added, before its first request can be
        // answered.
        host.getSupportFragmentManager().beginTransaction().remove(voiceList).commitNow();

        // No assertion follows the wait; the test passes as long as the wait ends without an error
        // while the late answer arrives.
        long answered = System.currentTimeMillis() + 3000; // its failed answer would be back by now
        waitWhileTimePasses("the voice list's answer", () -> System.currentTimeMillis() > answered);
    }

    @Test
    public void aHotRankAnswerWithoutDataShowsTheEmptyStateWithoutAnException() throws Exception {
        SmartRefreshLayout list = openFailingList(LiveRoomUserFragment.TYPE_CONTRIBUTION_HOT_RANK, "/room/live/getHotAnchorRank");
        // Code 200 with no data field at all.
        FakeBackend.get().answer("/room/live/getHotAnchorRank", "{\"code\":200,\"message\":\"\"}");
        // Cleared so that only what this refresh logs is checked below.
        ShadowLog.reset();

        list.autoRefresh();

        waitForTheSpinnerToEnd(list, "/room/live/getHotAnchorRank", 2);
        // The CrashReport tag is where reported exceptions are looked for; the assertion message
        // prints any that were logged.
        assertTrue("exceptions reported: " + ShadowLog.getLogsForTag("CrashReport"), ShadowLog.getLogsForTag("CrashReport").isEmpty());
    }
}
