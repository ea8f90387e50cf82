/*
 * Opens the AI assistant chat with a chat log holding one message of type "3" that lists room 7001
 * with no live status. It taps that room's head view and checks that MBLiveRoomActivity starts
 * with an AnchorInfo for rid 7001. The test waits for anchorHeadIv1 to exist because the log
 * arrives from an asynchronous request.
 */
package com.lorrarel.main.fragment.tencentim;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AI assistant's recommended rooms open on a tap. */
@RunWith(RobolectricTestRunner.class)
public class AIAssistantChatFragmentTest {

    @Test
    public void aRecommendedRoomWithoutAStatusOpensOnItsTap() throws Exception {
        // the server leaves out the room's live status
        FakeBackend.get().reset().answer("/im/helpChat/getChatLog", "{\"code\":200,\"data\":{\"last_id\":1,\"list\":[{\"isSelf\":0,"
                + "\"message_content\":{\"type\":\"3\",\"text\":\"\",\"list\":[{\"rid\":\"7001\",\"nickname\":\"anchor\",\"city\":\"x\"}]}}]}}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, AIAssistantChatFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        // The head view is only inflated once the log's message has been shown, so its presence
        // marks the room as rendered.
        waitFor("the recommended room", () -> page.findViewById(R.id.anchorHeadIv1) != null);
        View room = page.findViewById(R.id.anchorHeadIv1);

        CommonUtils2.lastClickTime = 0; // a tap within 0.8 s of the last one is dropped: the user taps later
        room.performClick();

        // getNextStartedActivity returns the intent the tap started; a tap swallowed by the guard
        // would leave it null.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), opened.getComponent().getClassName());
        // The anchor is a Parcelable under "mb_anchor" inside the "bundle" extra, and its rid
        // stays the string "7001" from the log.
        AnchorInfo anchor = opened.getBundleExtra("bundle").getParcelable("mb_anchor");
        assertEquals("7001", anchor.getRid());
    }
}
