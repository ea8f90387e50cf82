/*
 * Opens SelectFriendActivity with FROM_DYNAMIC and a Dynamic post built by Gson, waits for the
 * friend list to load and lay out, and taps the first row. It then checks two requests:
 * getUserAllInfo asks about the picked friend, and setShareDynamic reports the post id with that
 * friend as dstuid. Last, it checks that the screen finishes.
 */
package com.lorrarel.main.activity.friend;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.Dynamic;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A feed post is shared to an IM friend picked from the friend list, and the share is reported. */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendActivityTest {


    @Test
    public void pickingAFriendSendsThePostAndReportsTheShare() throws Exception {
        // The friend list holds one friend, uid 30003, the uid both later requests must carry.
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/tcmsg/tim/getfriendlist", "{\"code\":200,\"data\":{\"anthorList\":[{\"uid\":\"30003\",\"nickname\":\"friend\"}]}}")
                .answer("/tcmsg/tim/getUserAllInfo", "{\"code\":200,\"data\":{\"nickname\":\"friend\"}}")
                .answer("/dynamic/dynamic/setShareDynamic", "{\"code\":200}");
        TestUser.signIn();
        // dynamicid 55 in this JSON is the dynamic_id expected in the share report.
        Intent intent = new Intent().putExtra("from", SelectFriendActivity.FROM_DYNAMIC)
                .putExtra("data_bean", new Gson().fromJson("{\"dynamicid\":55,\"content\":\"post\"}", Dynamic.class));
        SelectFriendActivity activity = Robolectric.buildActivity(SelectFriendActivity.class, intent).setup().get();
        RecyclerView friends = activity.findViewById(R.id.recycler_view);
        // An item count above zero shows the data arrived, but rows exist as child views only
        // after layout, hence the second wait.
        waitFor("the friend list", () -> friends.getAdapter().getItemCount() > 0);
        waitWhileTimePasses("the friend rows laid out beside the letter bar", () -> friends.getChildCount() > 0);

        // Zeroed so that a click time left in this static field by earlier code in the same JVM
        // has no bearing on the tap below.
        CommonUtils2.lastClickTime = 0;
        friends.getChildAt(0).performClick(); // the tap on the friend's row
        // setShareDynamic is the request the remaining assertions read, so the test waits for it
        // before checking anything.
        waitForRequest("/dynamic/dynamic/setShareDynamic");

        // The uid shows getUserAllInfo was asked about the tapped friend, not about the signed-in
        // user.
        assertEquals("30003", backend.requests("/tcmsg/tim/getUserAllInfo").get(0).getRequestUrl().queryParameter("uid"));
        assertEquals("55", backend.requests("/dynamic/dynamic/setShareDynamic").get(0).getRequestUrl().queryParameter("dynamic_id"));
        assertEquals("30003", backend.requests("/dynamic/dynamic/setShareDynamic").get(0).getRequestUrl().queryParameter("dstuid"));
        assertTrue(activity.isFinishing());
    }
}
