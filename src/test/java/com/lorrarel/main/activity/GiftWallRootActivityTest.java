package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.Waits;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the room's gift wall shows the anchor's wall card from /giftWall/giftWall/cardInfoIndex. */
@RunWith(RobolectricTestRunner.class)
public class GiftWallRootActivityTest {

    @Test
    public void theGiftWallShowsTheAnchorsCard() throws Exception {
        FakeBackend.get().reset().answer("/giftWall/giftWall/cardInfoIndex",
                "{\"code\":200,\"data\":{\"nickname\":\"Anna\",\"anchorrank\":37,\"lightTotalNum\":12,\"userrank\":[]}}");
        TestUser.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftWallRootActivity.class)
                .putExtra("anchorId", 7L).putExtra("rid", 7001);

        GiftWallRootActivity wall = Robolectric.buildActivity(GiftWallRootActivity.class, intent).setup().get();
        TextView name = wall.findViewById(R.id.gift_wall_float_user_name_tv);
        Waits.waitFor("the anchor's wall card", () -> "Anna".contentEquals(name.getText()));

        assertEquals("Anna", name.getText().toString());
        assertEquals("37", ((TextView) wall.findViewById(R.id.gift_wall_float_pack_count)).getText().toString());
        assertEquals("7", FakeBackend.get().requests("/giftWall/giftWall/cardInfoIndex").get(0)
                .getRequestUrl().queryParameter("anchor_id"));
    }
}
