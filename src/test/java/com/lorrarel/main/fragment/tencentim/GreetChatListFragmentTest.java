/*
 * Opens the sent-greetings list with one voice greeting whose duration is 5000, and taps its row
 * twice. It reads the MessageList each tap puts in the started intent. The 5000 in the answer is
 * expected as 5 both times, so the length must not change between taps.
 */
package com.lorrarel.main.fragment.tencentim;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.MessageList;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chat.ChatIntentKeys;

/** The sent-greetings list opens the conversation of a tapped greeting. */
@RunWith(RobolectricTestRunner.class)
public class GreetChatListFragmentTest {

    @Test
    public void aGreetingTappedTwiceOpensItsVoiceWithTheSameLengthBothTimes() throws Exception {
        FakeBackend.get().reset().answer("/userRegistChat/getAnchorChatList", "{\"code\":200,\"data\":{\"messageList\":["
                + "{\"deviceId\":\"81\",\"headImg\":\"\",\"nickname\":\"u81\",\"content\":\"v.aac\",\"addTime\":1700000000,"
                + "\"isSound\":\"1\",\"duration\":5000}]}}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, GreetChatListFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.greetListRv);
        // The adapter is dereferenced without a null check, so the test relies on it being set
        // when the page is created; the wait covers only the rows arriving.
        waitFor("the greeting", () -> list.getAdapter().getItemCount() > 0);
        // The row's view holder exists only after the list is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the second tap
        // gets that tap's intent, not the first one again.
        MessageList first = (MessageList) shadowOf(page).getNextStartedActivity().getSerializableExtra(ChatIntentKeys.messageItemKey);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MessageList second = (MessageList) shadowOf(page).getNextStartedActivity().getSerializableExtra(ChatIntentKeys.messageItemKey);

        // 5000 from the answer is expected as 5 after both taps, so a second tap that converted it
        // again would fail here.
        assertEquals(5, first.getDuration());
        assertEquals(5, second.getDuration());
    }
}
