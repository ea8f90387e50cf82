/*
 * Checks the chat-match list: the faked recommended-users answer fills two rows, and tapping the
 * hello icon on the first row starts SayHelloHalfActivity with that user passed as AnchorInfo
 * under "anchor". The two tcmsg endpoints are answered with codes 200 and 601, the state the test
 * names as a user who takes greetings.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SayHelloHalfActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat-match list shows the recommended users, and saying hello to one who takes greetings opens the greeting sheet. */
@RunWith(RobolectricTestRunner.class)
public class LiaoLiaoFragmentTest {

    @Test
    public void helloToAUserWhoTakesGreetingsOpensTheGreetingSheet() throws Exception {
        // All three answers are registered before launch; the list request is made as the page is
        // set up, and both tcmsg requests come from the hello tap.
        FakeBackend.get().reset()
                .answer("/liaoliao/liaoliao/getRecommendLiaoLiaoList", "{\"code\":200,\"data\":{\"is_show_tab\":1,\"last_page\":1,"
                        + "\"data\":[{\"uid\":\"81\",\"nickname\":\"u81\"},{\"uid\":\"82\",\"nickname\":\"u82\"}]}}")
                .answer("/tcmsg/tim/getAcceptSendMsgState", "{\"code\":200}")
                .answer("/tcmsg/tim/getSendMsgState", "{\"code\":601}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, LiaoLiaoFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.liaoRecyclerView);
        waitFor("the recommended users", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out at 1000 by 3000 pixels binds the rows, so the holder at
        // position 0 exists to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);

        CommonUtils2.lastClickTime = 0; // past the double-click guard
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_liao_liao_hello_iv).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor("the greeting sheet", () -> shadowOf(page).peekNextStartedActivity() != null);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayHelloHalfActivity.class.getName(), next.getComponent().getClassName());
        // The first row's user is uid 81 from the answer.
        assertEquals("81", ((AnchorInfo) next.getParcelableExtra("anchor")).getUid());
    }
}
