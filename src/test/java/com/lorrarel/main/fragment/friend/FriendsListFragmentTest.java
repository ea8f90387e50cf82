package com.lorrarel.main.fragment.friend;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: the friends list shows the anchors and friends from the server, and a friend opens their details. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListFragmentTest {

    private SubPageActivity openList(String answer) {
        FakeBackend.get().reset().answer("/tcmsg/tim/getfriendlist", answer);
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, FriendsListFragment.class);
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    @Test
    public void theFriendsAreListedAndAFriendOpensTheirDetails() throws Exception {
        SubPageActivity page = openList("{\"code\":200,\"data\":{"
                + "\"anthorList\":[{\"uid\":\"501\",\"nickname\":\"anchor\"}],"
                + "\"userList\":[{\"first_case\":\"B\",\"useres\":[{\"uid\":\"502\",\"nickname\":\"bob\"}]}]}}");
        TextView title = page.findViewById(com.therouter.R.id.title);
        waitFor("the friends", () -> "好友列表（2）".contentEquals(title.getText()));

        assertEquals("好友列表（2）", title.getText().toString());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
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

        SubPageActivity failed = openList("{\"code\":500,\"message\":\"busy\"}");
        waitFor("the empty view after a failure", () -> failed.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.ll_empty).getVisibility());
    }
}
