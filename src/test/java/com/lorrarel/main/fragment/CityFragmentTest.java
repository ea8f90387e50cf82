package com.lorrarel.main.fragment;

import androidx.fragment.app.FragmentActivity;

import com.lorrarel.main.R;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.testing.Waits;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The nearby tab lists the anchors of the chosen city, with the nearby hot anchors after them. */
@RunWith(RobolectricTestRunner.class)
public class CityFragmentTest {

    @Test
    public void aRefreshEndsWhenTheNearbyHotListFails() throws Exception {
        // the city's anchors come back, the nearby hot list does not
        FakeBackend.get().reset().answer("/channel/main/city", "{\"code\":200,\"data\":[{\"uid\":\"7\",\"rid\":\"7001\"}]}");
        TestUser.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CityFragment()).commitNow();
        SmartRefreshLayout refresh = host.findViewById(R.id.mSmartRefreshLayout);

        refresh.autoRefresh();

        Waits.waitWhileTimePasses("the refresh to end", () -> !FakeBackend.get().requests("/channel/main/channelTag").isEmpty()
                && refresh.getState() == RefreshState.None);
    }
}
