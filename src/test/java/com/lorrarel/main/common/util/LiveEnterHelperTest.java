/*
 * Drives LiveEnterHelper.requestLiveInfo against a fake backend and checks what it does with each
 * answer from /live/roomlive/getRoomLiveInfo. A success with the anchor's rid starts
 * MBPlayLiveRoomActivity, which then hosts MBPlayLiveFragment in its main container. A 500 refusal
 * only toasts its code and message. A 4206 answer toasts for a non-anchor but still opens the room
 * for an anchor. Each test resets the shared FakeBackend, signs a user in and zeroes the static
 * LiveEnterHelper.entering before calling, since that state outlives a single test.
 */
package com.lorrarel.main.common.util;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorrarel.main.activity.MBPlayLiveRoomActivity;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Going live as an anchor asks for the room's live info and opens the anchor room. */
@RunWith(RobolectricTestRunner.class)
public class LiveEnterHelperTest {

    @Test
    public void anAnchorGoingLiveGetsTheRoomInfoAndOpensTheAnchorRoom() throws Exception {
        // Starts from a reset backend so that answers left by other tests do not apply.
        FakeBackend backend = FakeBackend.get().reset();
        backend.answer("/live/roomlive/getRoomLiveInfo",
                "{\"code\":200,\"message\":\"\",\"data\":{\"rid\":\"5001\",\"roomType\":0}}");
        // The signed-in user is made an anchor of room 5001, the rid the request is expected to
        // carry.
        UserBase user = TestUser.signIn();
        user.setIs_anchor(1);
        user.setRid("5001");
        // entering is static, so any value left by another test is cleared before the call.
        LiveEnterHelper.entering = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LiveEnterHelper.requestLiveInfo(activity);
        // peek leaves the started intent queued, so the get below still returns it.
        waitFor("the anchor room", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent room = shadowOf(activity).getNextStartedActivity();

        assertEquals("5001", backend.requests("/live/roomlive/getRoomLiveInfo").get(0).getRequestUrl().queryParameter("rid"));
        assertEquals(MBPlayLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // Launches the room from the captured intent alone to see what it shows.
        MBPlayLiveRoomActivity live = Robolectric.buildActivity(MBPlayLiveRoomActivity.class, room).setup().get();
        // Fragment transactions posted to the main looper run here, before the container is
        // inspected.
        ShadowLooper.idleMainLooper();
        assertTrue(live.getSupportFragmentManager().findFragmentById(com.lorrarel.main.R.id.main) instanceof MBPlayLiveFragment);
    }

    @Test
    public void aRefusedRoomOrANonAnchorOpensNoRoomButAnEmptyRoomFallbackDoes() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        // A 500 answer: the toast is expected to read code:message, here 500:busy.
        backend.answer("/live/roomlive/getRoomLiveInfo", "{\"code\":500,\"message\":\"busy\"}");
        UserBase user = TestUser.signIn();
        user.setIs_anchor(1);
        LiveEnterHelper.entering = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LiveEnterHelper.requestLiveInfo(activity);
        // The request is asynchronous, so the toast is polled for; only once it shows is it
        // certain that no activity was started.
        waitFor("the refusal's toast", () -> "500:busy".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("500:busy", ShadowToast.getTextOfLatestToast());

        // The answer is swapped without a reset, so the later steps reuse the same backend, user
        // and activity.
        backend.answer("/live/roomlive/getRoomLiveInfo", "{\"code\":4206,\"message\":\"\"}");
        // With is_anchor 0, a 4206 answer gives the apply-to-become-an-anchor toast and starts
        // nothing.
        user.setIs_anchor(0);
        LiveEnterHelper.requestLiveInfo(activity);
        waitFor("the not-an-anchor toast", () -> "请先去网站申请成为主播，才能开播哦~".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请先去网站申请成为主播，才能开播哦~", ShadowToast.getTextOfLatestToast());

        // Same 4206 answer, but the user is an anchor again: the helper is expected to open the
        // room anyway.
        user.setIs_anchor(1);
        LiveEnterHelper.requestLiveInfo(activity);
        waitFor("the empty room's fallback", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MBPlayLiveRoomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
