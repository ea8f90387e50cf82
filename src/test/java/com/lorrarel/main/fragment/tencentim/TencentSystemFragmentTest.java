package com.lorrarel.main.fragment.tencentim;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J28: the system messages page lists the server's pushes and marks them read. */
@RunWith(RobolectricTestRunner.class)
public class TencentSystemFragmentTest {

    private SubPageActivity open(String answer) throws Exception {
        FakeBackend.get().reset().answer("/tcmsg/tim/getPushMessageList", answer);
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, TencentSystemFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && FakeBackend.get().requests("/tcmsg/tim/getPushMessageList").isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return page;
    }

    @Test
    public void thePushesAreListedAndTheUnreadCountCleared() throws Exception {
        MainTabActivity.systemMessageUnReadCount = 2;
        SubPageActivity page = open("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"tm_id\":12,\"title\":\"t2\",\"content\":\"second\"},{\"tm_id\":11,\"title\":\"t1\",\"content\":\"first\"}]}}");

        assertEquals("1", FakeBackend.get().requests("/tcmsg/tim/getPushMessageList").get(0).getRequestUrl().queryParameter("msgtype"));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.sys_recycle)).getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, MainTabActivity.systemMessageUnReadCount);
    }

    @Test
    public void noPushesShowTheEmptyView() throws Exception {
        SubPageActivity page = open("{\"code\":200,\"data\":{\"total\":0,\"list\":[]}}");

        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
    }
}
