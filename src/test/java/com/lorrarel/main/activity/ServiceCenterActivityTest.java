/*
 * Scripts the recruit contact endpoint, opens the service page and waits for the list. The first
 * test sends two contacts titled with the recruiting title and one with another title. Only the
 * two recruiting ones are listed, and the one with limit_level 99 starts nothing when tapped. The
 * one with limit_level 0 starts an intent whose uin query parameter is its number. The second test
 * checks that the same intent also carries version=1 and src_type=web.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service page lists the recruiting contacts and opens a QQ chat only for a high enough wealth level. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterActivityTest {

    @Test
    public void onlyRecruitingContactsAreListedAndALevelLockedOneStaysClosed() throws Exception {
        // Three entries: the second has another title and no limit_level, and the third needs
        // level 99.
        FakeBackend.get().reset().answer("/common/getRecruitQQ", "{\"code\":200,\"data\":["
                + "{\"title\":\"公会招募\",\"qq\":\"10000\",\"limit_level\":0},"
                + "{\"title\":\"other\",\"qq\":\"20000\"},"
                + "{\"title\":\"公会招募\",\"qq\":\"30000\",\"limit_level\":99}]}");
        TestUser.signIn();
        ServiceCenterActivity activity = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_service);
        waitFor("the recruiting contacts", () -> list.getAdapter().getCount() > 0);

        // Only the two recruiting entries remain, in their original order, so position 1 is the
        // level-99 contact.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // The signed-in test user is below level 99, so this tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        CommonUtils2.lastClickTime = 0; // past the double-click guard
        list.performItemClick(null, 0, 0);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        // The chat intent's data URI carries the contact number in the uin parameter.
        assertEquals("10000", qq.getData().getQueryParameter("uin"));
    }

    @Test
    public void theQqChatCarriesItsVersionAndSourceType() throws Exception {
        FakeBackend.get().reset().answer("/common/getRecruitQQ", "{\"code\":200,\"data\":["
                + "{\"title\":\"公会招募\",\"qq\":\"10000\",\"limit_level\":0}]}");
        TestUser.signIn();
        ServiceCenterActivity activity = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_service);
        waitFor("the recruiting contact", () -> list.getAdapter().getCount() > 0);

        CommonUtils2.lastClickTime = 0; // past the double-click guard
        list.performItemClick(null, 0, 0);
        Uri qq = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("1", qq.getQueryParameter("version"));
        assertEquals("web", qq.getQueryParameter("src_type"));
    }
}
