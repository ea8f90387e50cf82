/*
 * Opens the friends list the way the user does, from MessageCenterFragment's 好友 button. It checks
 * that the started intent names FriendsListFragment, then builds SubPageActivity from that intent.
 * The first test gives one anchor and one friend under letter B. It expects a title count of 2,
 * and expects a tap at adapter position 2 to open FriendDetailsFragment for uid 502. The second
 * test expects the empty view both for empty lists and for a code 500 answer.
 */
package com.lorrarel.main.fragment.friend;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.fragment.tencentim.MessageCenterFragment;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The friends list, opened from the messages tab, shows the anchors and friends from the server, and a friend opens their details. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListFragmentTest {

    /** Opens the friends list the way the user does, with the messages tab's "好友" button. */
    private SubPageActivity openList(String answer) throws Exception {
        // Each call resets the backend, so each openList in the second test sees only its own
        // getfriendlist request.
        FakeBackend.get().reset().answer("/tcmsg/tim/getfriendlist", answer);
        TestUser.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageCenterFragment()).commitNow();
        host.findViewById(R.id.tv_message_friends).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FriendsListFragment.class, intent.getSerializableExtra(SubPageActivity.CLASSFRAMENT));
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        // Waiting for the request here means the list has been asked for before the caller starts
        // waiting on the view.
        Waits.waitForRequest("/tcmsg/tim/getfriendlist");
        return page;
    }

    @Test
    public void theFriendsAreListedAndAFriendOpensTheirDetails() throws Exception {
        SubPageActivity page = openList("{\"code\":200,\"data\":{"
                + "\"anthorList\":[{\"uid\":\"501\",\"nickname\":\"anchor\"}],"
                + "\"userList\":[{\"first_case\":\"B\",\"useres\":[{\"uid\":\"502\",\"nickname\":\"bob\"}]}]}}");
        TextView title = page.findViewById(com.therouter.R.id.title);
        // The title count is 1 + 1 = 2: one entry in anthorList and one friend in the B group.
        waitFor("the friends", () -> "好友列表（2）".contentEquals(title.getText()));

        assertEquals("好友列表（2）", title.getText().toString());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand at 1000 by 2000 so its rows get view holders.
        // Without a layout pass, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Position 2 is expected to be bob's row, since the next intent must carry targetUid 502.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendDetailsFragment.class, next.getSerializableExtra(SubPageActivity.CLASSFRAMENT));
        assertEquals("502", next.getBundleExtra(SubPageActivity.ARGMENT_KEY).getString("targetUid"));
    }

    @Test
    public void anEmptyOrFailedListShowsTheEmptyView() throws Exception {
        SubPageActivity empty = openList("{\"code\":200,\"data\":{\"anthorList\":[],\"userList\":[]}}");
        waitFor("the empty view", () -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_empty).getVisibility());

        // A code 500 answer must show the same empty view as an empty list.
        SubPageActivity failed = openList("{\"code\":500,\"message\":\"busy\"}");
        waitFor("the empty view after a failure", () -> failed.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.ll_empty).getVisibility());
    }
}
