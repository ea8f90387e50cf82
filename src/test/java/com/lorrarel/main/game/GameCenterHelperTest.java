package com.lorrarel.main.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J22: a game tapped in the room opens the room's game page on the game's H5 address. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterHelperTest {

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

        GameCenterHelper.onClick(room, game(1), roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveRoomGamesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7001, next.getIntExtra("roomId", 0));

        LiveRoomGamesActivity page = Robolectric.buildActivity(LiveRoomGamesActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = page.findViewById(com.lorrarel.main.R.id.game_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://h5.game.example/dice/index.html?"));
    }
}
