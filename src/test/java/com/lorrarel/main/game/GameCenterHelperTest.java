/*
 * Checks how room games open. GameCenterHelper.onClick starts LiveRoomGamesActivity with the room
 * id, and that page loads the game's H5 address into its WebView. The more panel of a type-19 room
 * filters its daily games, and a game page's leave dialog holds back a pending SVGA animation
 * until the user confirms. FunCatchH5Activity loads its address with file access off. Games are
 * built with Gson from the JSON shape the room's list uses, and each test resets FakeBackend and
 * signs in first. Started intents are read from Robolectric shadows, and the next page is built
 * from them by hand.
 */
package com.lorrarel.main.game;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MbLiveGameAdapter;
import com.lorrarel.main.activity.FunCatchH5Activity;
import com.lorrarel.main.activity.PlaySvgActivity;
import com.lorrarel.main.bean.PlayAnimBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.PlaySvgCardHelper;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.view.dialog.MBLiveMoreTypeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A game tapped in the room opens the room's game page on the game's H5 address. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterHelperTest {

    /**
     * Builds a Version from JSON, so the values go through the same field names (gameId,
     * game_name, game_type, show_type, game_url) as the server's list; only show_type varies per
     * call.
     */
    private static Version game(int showType) {
        // as the room's game list gives it
        return new Gson().fromJson("{\"gameId\":\"501\",\"game_name\":\"dice\",\"game_type\":1,\"show_type\":" + showType
                + ",\"game_url\":\"https://h5.game.example/dice/index.html\"}", Version.class);
    }

    @Test
    public void aTappedGameOpensTheGamePageOnItsAddress() {
        FakeBackend.get().reset();
        TestUser.signIn();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRid(7001);

        // With show_type 1, the test expects a started LiveRoomGamesActivity that carries roomId
        // 7001 taken from roomInfo.
        GameCenterHelper.onClick(room, game(1), roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveRoomGamesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7001, next.getIntExtra("roomId", 0));

        // Builds the game page from the very intent onClick produced, so the URL check covers the
        // extras the helper wrote.
        LiveRoomGamesActivity page = Robolectric.buildActivity(LiveRoomGamesActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = page.findViewById(com.lorrarel.main.R.id.game_webview);
        // The loaded URL must be game_url followed by '?', so the page appends a query string; the
        // assert message shows the actual URL on failure.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://h5.game.example/dice/index.html?"));
    }

    @Test
    public void aType19RoomsMorePanelLeavesOutTheGameItHides() throws Exception {
        // Two daily games share the same play_type and show_position and differ only in gameId, so
        // the filter under test has to act on gameId 9996.
        FakeBackend.get().reset().answer("/common/resourceversion", "{\"code\":200,\"data\":["
                + "{\"gameId\":\"9996\",\"game_name\":\"guess\",\"play_type\":2,\"show_position\":2},"
                + "{\"gameId\":\"501\",\"game_name\":\"dice\",\"play_type\":2,\"show_position\":2}]}");
        TestUser.signIn();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRid(7001);
        // Room type 19 is the case in which the panel must leave out game 9996.
        roomInfo.setRoomType(19);

        // The panel's adapter fills after the resourceversion answer, so its data is polled until
        // it is no longer empty.
        Dialog more = MBLiveMoreTypeDialog.create(room, roomInfo, null, 0, false, 0);
        MbLiveGameAdapter daily = (MbLiveGameAdapter) ((RecyclerView) more.findViewById(R.id.recycler_daily_game)).getAdapter();
        waitFor("the room's games", () -> !daily.getData().isEmpty());

        List<String> shown = new ArrayList<>();
        // Collects every section's game id in adapter order, so the assert checks both which game
        // shows and that no other game does.
        for (VersionSection section : daily.getData()) {
            shown.add(section.t.getGameId());
        }
        assertEquals(Collections.singletonList("501"), shown);
        // Dismisses the panel so it does not stay open as the latest dialog.
        more.dismiss();
    }

    @Test
    public void aPendingAnimationWaitsUntilTheUserReallyLeavesAGamePageThatAsksFirst() {
        FakeBackend.get().reset();
        TestUser.signIn();
        // isIntercept 1 marks the page as one that asks before leaving, which the two finish()
        // calls below rely on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomGamesActivity.class)
                .putExtra("url", "https://h5.game.example/dice/index.html").putExtra("gameName", "dice")
                .putExtra("isIntercept", 1).putExtra("priority", 1);
        LiveRoomGamesActivity page = Robolectric.buildActivity(LiveRoomGamesActivity.class, intent).setup().get();
        // Queues an animation on the shared PlaySvgCardHelper singleton; it may play only once the
        // user has actually left.
        PlaySvgCardHelper.INSTANCE.setPendingAnimBean(new PlayAnimBean(1, 1, null, null,
                "https://img.game.example/win.svga", "win.svga", null, null, 0, 0, null));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the animation page opens only 1 s past the clock's start

        // With interception on, finish() shows a leave dialog instead of finishing; this first
        // dialog is answered with the stay button.
        page.finish();
        ShadowDialog.getLatestDialog().findViewById(com.lorrarel.main.R.id.tv_confirm).performClick(); // 我点错了
        // Choosing to stay must neither finish the page nor start the animation page.
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // The second finish() shows a new dialog, which getLatestDialog returns; this time the
        // leave button is pressed.
        page.finish();
        ShadowDialog.getLatestDialog().findViewById(com.lorrarel.main.R.id.tv_cancel).performClick(); // 确定离开
        assertTrue(page.isFinishing());
        // Leaving both finishes the page and starts PlaySvgActivity for the pending animation.
        assertEquals(PlaySvgActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theClawMachinePageLoadsItsAddressWithoutReachingThePhonesFiles() {
        FakeBackend.get().reset();
        TestUser.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunCatchH5Activity.class)
                .putExtra("url", "https://h5.game.example/catch/index.html");
        FunCatchH5Activity page = Robolectric.buildActivity(FunCatchH5Activity.class, intent).setup().get();

        WebView web = page.findViewById(R.id.detailContent_web);
        assertEquals("https://h5.game.example/catch/index.html", shadowOf(web).getLastLoadedUrl());
        // With file access off, the WebView cannot load file: URLs from the device's storage.
        assertFalse(web.getSettings().getAllowFileAccess());
    }
}
