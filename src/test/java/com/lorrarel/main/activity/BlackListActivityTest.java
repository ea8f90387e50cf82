/*
 * Tests the blacklist screen against a fake backend. open stubs both the list answer and the
 * remove call, signs in and builds the screen. A non-empty list fills blacklist_lv's adapter. A
 * row's button opens a confirming dialog, and confirming posts the user's uid and drops the row.
 * An empty list leaves the adapter unset and shows the empty state's text.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The blacklist shows the blocked users and takes one off after confirming. */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    /**
     * list is the JSON array placed under data; the remove call is stubbed up front so either test
     * can use it.
     */
    private BlackListActivity open(String list) {
        FakeBackend.get().reset().answer("/user/getUserBlackList", "{\"code\":200,\"data\":" + list + "}")
                .answer("/tcmsg/tim/delBlackStaus", "{\"code\":200,\"message\":\"\"}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        return Robolectric.buildActivity(BlackListActivity.class).setup().get();
    }


    @Test
    public void aBlockedUserIsTakenOffAfterConfirming() throws Exception {
        BlackListActivity activity = open("[{\"uid\":\"20001\",\"nickName\":\"a\"},{\"uid\":\"20002\",\"nickName\":\"b\"}]");
        ListView list = activity.findViewById(R.id.blacklist_lv);
        waitFor("the blocked users", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The first list request asks for page 0.
        assertEquals("0", FakeBackend.get().requests("/user/getUserBlackList").get(0).getRequestUrl().queryParameter("page"));

        // The row for the second user (uid 20002) is built straight from the adapter to reach its
        // button.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.ll_subscribe_btn).performClick();
        // The confirming dialog's layout comes from the oaid module, so its id is taken from that
        // R class.
        ShadowDialog.getLatestDialog().findViewById(com.nineshow.oaid.R.id.tv_confirm).performClick();
        waitFor("the user taken off the list", () -> list.getAdapter().getCount() != 2);

        // The removed user's uid is sent as dstuid.
        assertTrue(FakeBackend.get().requests("/tcmsg/tim/delBlackStaus").get(0).getBody().readUtf8().contains("dstuid=20002"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void anEmptyBlacklistShowsTheEmptyState() throws Exception {
        BlackListActivity activity = open("[]");
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText adds to the list it is given, so each poll clears it first to avoid
        // counting a view twice.
        waitFor("the empty state", () -> {
            shown.clear();
            activity.findViewById(R.id.sv_state_view).findViewsWithText(shown, "暂无黑名单", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty() && shown.get(0).isShown();
        });

        // An empty list never sets the adapter, so it stays null.
        assertNull(((ListView) activity.findViewById(R.id.blacklist_lv)).getAdapter());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isShown());
    }
}
