/*
 * Robolectric tests for the voice live start page, which lists host rooms from
 * /live/audoconnectV2/getHostRoomList. Each test resets FakeBackend with an answer and signs a
 * test user in. It calls NavigationHelper.openVoiceLive from a plain activity with 19, the same
 * value as the answered room's roomType, and takes the recorded intent. It then builds
 * TranslucentSubPageActivity from that intent, so the page opens as the app itself would start it.
 * The list's row 0 is a header, and the rooms follow from row 1.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.TranslucentSubPageActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.util.NavigationHelper;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The voice live start page lists the host rooms and a tap enters one. */
@RunWith(RobolectricTestRunner.class)
public class MBVoiceLiveStartFragmentTest {

    @Test
    public void theHostRoomListOpensTheTappedVoiceRoom() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        // One open host room with rid 8001 and roomType 19 is answered, matching the 19 passed to
        // openVoiceLive.
        backend.answer("/live/audoconnectV2/getHostRoomList",
                "{\"code\":200,\"message\":\"\",\"data\":[{\"rid\":\"8001\",\"nickname\":\"host\",\"roomType\":19,\"status\":1}]}");
        TestUser.signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationHelper.INSTANCE.openVoiceLive(caller, 19);
        // The started intent is only recorded, so the page is built from it by hand on the next
        // line.
        Intent page = shadowOf(caller).getNextStartedActivity();
        TranslucentSubPageActivity activity = Robolectric.buildActivity(TranslucentSubPageActivity.class, page).setup().get();

        RecyclerView list = activity.findViewById(R.id.rl_child);
        // row 0 is the header with the user's own head image, the rooms follow
        waitFor("the host rooms", () -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.parent) != null);
        View row = list.getChildAt(1).findViewById(R.id.parent);
        assertNotNull(row);
        CommonUtils2.lastClickTime = 0; // a tap within 0.8 s of the last one is dropped: the user taps later
        row.performClick();

        // The tap records the room intent on the page activity, not on the caller.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The entered room's rid travels in the AnchorInfo under "mb_anchor" in the "bundle"
        // extra.
        AnchorInfo anchor = room.getBundleExtra("bundle").getParcelable("mb_anchor");
        assertEquals("8001", anchor.getRid());
    }

    @Test
    public void anEmptyHostRoomListKeepsThePageOpen() throws Exception {
        // An empty data array with code 200 is a successful answer that lists no rooms.
        FakeBackend.get().reset().answer("/live/audoconnectV2/getHostRoomList", "{\"code\":200,\"message\":\"\",\"data\":[]}");
        TestUser.signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationHelper.INSTANCE.openVoiceLive(caller, 19);
        Intent page = shadowOf(caller).getNextStartedActivity();
        TranslucentSubPageActivity activity = Robolectric.buildActivity(TranslucentSubPageActivity.class, page).setup().get();

        RecyclerView list = activity.findViewById(R.id.rl_child);
        // with no rooms the list still holds the header with the user's own head image
        waitFor("the empty answer", () -> activity.isFinishing() || list.getAdapter().getItemCount() > 0);
        // The empty list must leave the page open rather than finish it.
        assertFalse(activity.isFinishing());
    }
}
