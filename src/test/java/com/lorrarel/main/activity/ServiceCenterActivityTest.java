package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lorrarel.main.R;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J28: the service page lists the recruiting contacts and opens a QQ chat only for a high enough wealth level. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterActivityTest {

    @Test
    public void onlyRecruitingContactsAreListedAndALevelLockedOneStaysClosed() throws Exception {
        FakeBackend.get().reset().answer("/common/getRecruitQQ", "{\"code\":200,\"data\":["
                + "{\"title\":\"公会招募\",\"qq\":\"10000\",\"limit_level\":0},"
                + "{\"title\":\"other\",\"qq\":\"20000\"},"
                + "{\"title\":\"公会招募\",\"qq\":\"30000\",\"limit_level\":99}]}");
        TestUser.signIn();
        ServiceCenterActivity activity = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        for (int i = 0; i < 100 && FakeBackend.get().requests("/common/getRecruitQQ").isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        ListView list = activity.findViewById(R.id.lv_service);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Thread.sleep(850); // past the double-click guard
        list.performItemClick(null, 0, 0);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("10000", qq.getData().getQueryParameter("uin"));
    }
}
