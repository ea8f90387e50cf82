package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.DynamicDataAdapter;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J30: the dynamics feed shows the hall's dynamics when the followed users have none. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryDynamicFragmentTest {

    @Test
    public void anEmptyFollowFeedFallsBackToTheHall() throws Exception {
        FakeBackend.get().reset().answer("/dynamic/dynamic/getFollowDynamicList", "{\"code\":200,\"data\":[]}")
                .answer("/dynamic/dynamic/getHallList", "{\"code\":200,\"data\":[{\"dynamicid\":71},{\"dynamicid\":72}]}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, DiscoveryDynamicFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor("the hall's dynamics", () -> list.getAdapter() != null
                && ((DynamicDataAdapter) list.getAdapter()).getDynamicList() != null
                && !((DynamicDataAdapter) list.getAdapter()).getDynamicList().isEmpty());

        DynamicDataAdapter feed = (DynamicDataAdapter) list.getAdapter();
        assertEquals(2, feed.getDynamicList().size());
        assertEquals(72L, feed.getDynamicList().get(1).getDynamicid());
    }
}
