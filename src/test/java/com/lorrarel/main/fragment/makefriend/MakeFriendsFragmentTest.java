/*
 * Opens the make-friends page in SubPageActivity with an empty ad answer and a /v2/friend answer
 * that holds only a hot list of two anchors. It checks the list shows exactly those two. The wait
 * accepts two or more items and the assertion then pins the count to 2, so any extra row would
 * fail it.
 */
package com.lorrarel.main.fragment.makefriend;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The make-friends page of the home hall lists the anchors of /v2/friend. */
@RunWith(RobolectricTestRunner.class)
public class MakeFriendsFragmentTest {

    @Test
    public void aListWithNoRecommendsShowsTheHotAnchors() throws Exception {
        // The ad path gets an empty array, so the page's ad request is answered. The friend answer
        // carries no recommend list, only hot.
        FakeBackend.get().reset()
                .answer("/channel/main/ad", "{\"code\":200,\"data\":[]}")
                .answer("/v2/friend", "{\"code\":200,\"data\":{\"hot\":["
                        + "{\"uid\":\"7\",\"rid\":\"7001\",\"nickname\":\"Anna\"},{\"uid\":\"8\",\"rid\":\"8001\",\"nickname\":\"Bob\"}]}}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, MakeFriendsFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);

        // waitFor polls until the asynchronous load has given the adapter at least the two
        // anchors.
        waitFor("the hot anchors", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        assertEquals(2, list.getAdapter().getItemCount());
    }
}
