package com.lorrarel.main.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.DynamicDataAdapter;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
        for (int i = 0; i < 60 && FakeBackend.get().requests("/dynamic/dynamic/getHallList").isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        DynamicDataAdapter feed = (DynamicDataAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(2, feed.getDynamicList().size());
        assertEquals(72L, feed.getDynamicList().get(1).getDynamicid());
    }
}
