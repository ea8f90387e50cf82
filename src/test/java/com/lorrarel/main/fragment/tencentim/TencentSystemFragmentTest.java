/*
 * Opens the system-message page with a given answer for the push list and checks the rows, the
 * unread count, a push's link and the empty view. open() gives FakeBackend that single answer,
 * signs in and builds SubPageActivity with TencentSystemFragment. Each test then waits on the list
 * or the request before asserting.
 */
package com.lorrarel.main.fragment.tencentim;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system messages page lists the server's pushes and marks them read. */
@RunWith(RobolectricTestRunner.class)
public class TencentSystemFragmentTest {

    /**
     * Every test passes its own JSON, the only answer the backend has for this page.
     */
    private SubPageActivity open(String answer) {
        FakeBackend.get().reset().answer("/tcmsg/tim/getPushMessageList", answer);
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, TencentSystemFragment.class);
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    @Test
    public void thePushesAreListedAndTheUnreadCountCleared() throws Exception {
        // Set to 2 before opening, so reading 0 afterwards shows the page cleared it.
        MainTabActivity.systemMessageUnReadCount = 2;
        // Two pushes, tm_id 12 then 11, so the list should hold 2 items.
        SubPageActivity page = open("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"tm_id\":12,\"title\":\"t2\",\"content\":\"second\"},{\"tm_id\":11,\"title\":\"t1\",\"content\":\"first\"}]}}");
        RecyclerView list = page.findViewById(R.id.sys_recycle);
        waitFor("the pushes", () -> list.getAdapter().getItemCount() > 0);

        // The push-list request carries msgtype=1.
        assertEquals("1", FakeBackend.get().requests("/tcmsg/tim/getPushMessageList").get(0).getRequestUrl().queryParameter("msgtype"));
        assertEquals(2, list.getAdapter().getItemCount());
        // no_data is hidden once rows have arrived.
        assertEquals(View.GONE, page.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, MainTabActivity.systemMessageUnReadCount);
    }

    @Test
    public void aPushWithAUrlOpensItsPageOnTheRowsTap() throws Exception {
        // The push's content is itself a JSON string, escaped inside the answer, carrying title,
        // content, empty image URLs and the url the tap should open.
        SubPageActivity page = open("{\"code\":200,\"data\":{\"total\":1,\"list\":[{\"tm_id\":11,\"title\":\"t1\",\"content\":"
                + "\"{\\\"title\\\":\\\"new\\\",\\\"content\\\":\\\"see\\\",\\\"big_img_url\\\":\\\"\\\",\\\"img_url\\\":\\\"\\\","
                + "\\\"url\\\":\\\"https://www.app.example/a.html\\\"}\"}]}}");
        RecyclerView list = page.findViewById(R.id.sys_recycle);
        // The row is read with getChildAt, not a view holder, so the wait lasts until the list has
        // laid out a row view.
        waitWhileTimePasses("the push's row", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);

        assertEquals(View.GONE, row.findViewById(R.id.textView16).getVisibility()); // 点击参与 is for pushes that ask for it
        // The tap goes to the row's cl_system_msg_container, which is the view holding the click.
        row.findViewById(R.id.cl_system_msg_container).performClick();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), opened.getComponent().getClassName());
        // The url from inside the push's content is passed unchanged in the "url" extra.
        assertEquals("https://www.app.example/a.html", opened.getStringExtra("url"));
    }

    @Test
    public void noPushesShowTheEmptyView() throws Exception {
        // total 0 with an empty list is the answer for which no_data must stay visible.
        SubPageActivity page = open("{\"code\":200,\"data\":{\"total\":0,\"list\":[]}}");
        // the empty view shows from the start and stays for an empty answer
        waitForRequest("/tcmsg/tim/getPushMessageList");

        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
    }
}
