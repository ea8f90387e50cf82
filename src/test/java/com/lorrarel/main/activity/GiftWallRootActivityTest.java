/*
 * Drives an anchor's live room through to the gift wall and back. Canned answers give the anchor's
 * profile, the gift wall row and the wall card. The test taps the anchor's avatar and checks the
 * card's gift row, then taps the row and builds GiftWallRootActivity from the intent the room
 * started. It checks the name, the rank and the anchor_id sent, then destroys the wall screen and
 * waits for a new card dialog to show. CommonUtils2.lastClickTime is zeroed before each tap and
 * before the wall closes, so the shared double-tap guard never drops a step.
 */
package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.Waits;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * In the anchor room the anchor's card shows the anchor's gift wall row (/giftWall/giftWall/anchorIndex); its tap
 * opens the gift wall with the anchor's wall card (/giftWall/giftWall/cardInfoIndex), and the card comes back as the
 * wall closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftWallRootActivityTest {

    @Test
    public void theAnchorsCardOpensTheGiftWallAndComesBackAfterIt() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        // The profile of anchor 10000007 in room 5001, which the card shows.
        backend.answer("/userPerson/index", "{\"code\":200,\"data\":{\"uid\":\"10000007\",\"rid\":\"5001\",\"nickname\":\"Anna\",\"identity\":\"2\",\"is_anchor\":1}}");
        // Two gifts, one lit and one not; both appear in the card's row.
        backend.answer("/giftWall/giftWall/anchorIndex", "{\"code\":200,\"data\":[{\"gid\":12,\"giftname\":\"rose\",\"is_light\":1},"
                + "{\"gid\":13,\"giftname\":\"car\",\"is_light\":0}]}");
        // The wall card's anchorrank of 37 is what the pack-count view shows.
        backend.answer("/giftWall/giftWall/cardInfoIndex",
                "{\"code\":200,\"data\":{\"nickname\":\"Anna\",\"anchorrank\":37,\"lightTotalNum\":12,\"userrank\":[]}}");
        // The signed-in user is also marked as an anchor.
        TestUser.signIn().setIs_anchor(1);
        // Camera and microphone permissions are granted before the room is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Bundle bundle = new Bundle();
        // The room info carries rid 5001 and artistuid 10000007, the anchor whose id the wall card
        // request must send.
        bundle.putSerializable("roominfo", new Gson().fromJson("{\"rid\":5001,\"artistuid\":10000007,\"share\":{\"playType\":6}}", RoomInfo.class));
        Intent roomIntent = new Intent(RuntimeEnvironment.getApplication(), MBPlayLiveRoomActivity.class)
                .putExtra(MBPlayLiveRoomActivity.CLASSFRAMENT, MBPlayLiveFragment.class)
                .putExtra("bundle", bundle);
        MBPlayLiveRoomActivity room = Robolectric.buildActivity(MBPlayLiveRoomActivity.class, roomIntent).setup().get();

        // the anchor taps the avatar: the card shows the anchor's gifts, lit and grey, in a row
        CommonUtils2.lastClickTime = 0;
        room.findViewById(R.id.iv_anchor_avatar_v2).performClick();
        // The card opens as a dialog; the latest dialog is taken as the card.
        Dialog card = ShadowDialog.getLatestDialog();
        View row = card.findViewById(R.id.cl_user_gift_wall);
        Waits.waitFor("the card's gift row", () -> row.getVisibility() == View.VISIBLE);
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.user_gift_wall_layout)).getAdapter().getItemCount());

        CommonUtils2.lastClickTime = 0;
        // Tapping the row starts the gift wall from the room; the intent is read back from the
        // shadow and built into the wall screen.
        row.performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        ActivityController<GiftWallRootActivity> controller = Robolectric.buildActivity(GiftWallRootActivity.class, intent).setup();
        TextView name = controller.get().findViewById(R.id.gift_wall_float_user_name_tv);
        Waits.waitFor("the anchor's wall card", () -> "Anna".contentEquals(name.getText()));

        assertEquals("37", ((TextView) controller.get().findViewById(R.id.gift_wall_float_pack_count)).getText().toString());
        assertEquals("10000007", backend.requests("/giftWall/giftWall/cardInfoIndex").get(0)
                .getRequestUrl().queryParameter("anchor_id"));

        // the wall closes: the anchor room opens the card again
        CommonUtils2.lastClickTime = 0;
        // Pauses, stops and destroys the wall screen, then waits until a dialog other than the
        // first card is showing.
        controller.pause().stop().destroy();
        Waits.waitFor("the card again", () -> ShadowDialog.getLatestDialog() != card && ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(card, ShadowDialog.getLatestDialog());
    }
}
