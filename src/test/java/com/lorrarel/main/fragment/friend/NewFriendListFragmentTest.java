/*
 * Opens the new-friend page inside SubPageActivity against FakeBackend answers for the request
 * list and for the accept call. It then taps agree on the second row and confirms in the dialog.
 * The test checks that the accept request names srcuid 701 and that the page finishes. The list is
 * measured and laid out by hand so its view holders exist before the tap.
 */
package com.lorrarel.main.fragment.friend;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The friend requests are listed by age, and a confirmed accept tells the server whose request it is. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendListFragmentTest {

    @Test
    public void aConfirmedAcceptSendsTheRequesterAndClosesThePage() throws Exception {
        // Two requests come back in two groups: 701 in within3days and 702 in ago3days. The test
        // expects them to fill 4 adapter positions, with 701's agree button at position 1.
        FakeBackend.get().reset()
                .answer("/tcmsg/tim/getFriendRequestList", "{\"code\":200,\"data\":{"
                        + "\"within3days\":[{\"srcuid\":\"701\",\"nickname\":\"dan\"}],\"ago3days\":[{\"srcuid\":\"702\",\"status\":1}]}}")
                .answer("/tcmsg/tim/assentFriendRequest", "{\"code\":200,\"message\":\"added\"}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, NewFriendListFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_new_friend_list);
        // The list is filled from an asynchronous request, so waitFor polls until an adapter is
        // set and holds at least one item.
        waitFor("the friend requests", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only finds holders the list has laid out, so the list
        // is measured and laid out at 1000×3000, tall enough for all four items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_agree).performClick();
        // The agree button opens a confirmation dialog, and its confirm view's id comes from
        // another module's R class, which is why that R is named in full.
        ShadowDialog.getLatestDialog().findViewById(com.nineshow.oaid.R.id.tv_confirm).performClick();
        // Accepting finishes the page, so waiting on isFinishing also waits until the accept
        // answer has been handled.
        waitFor("the page to close once the request is accepted", page::isFinishing);

        // The body of the first recorded accept request is read as text, and contains() leaves any
        // other form fields in it free.
        String body = FakeBackend.get().requests("/tcmsg/tim/assentFriendRequest").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("srcuid=701"));
        assertTrue(page.isFinishing());
    }
}
