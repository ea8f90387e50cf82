package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J29: in the live reminder settings, switching an anchor's reminder on tells the server and reloads the list. */
@RunWith(RobolectricTestRunner.class)
public class AttentionAnchorFragmentTest {

    @Test
    public void switchingAReminderOnSendsItAndReloadsTheFollows() throws Exception {
        FakeBackend.get().reset()
                .answer("/dynamic/videoshort/followList", "{\"code\":200,\"data\":{\"total\":1,\"list\":[{\"uid\":\"8\",\"is_open_live\":1}]}}")
                .answer("/api/hotRemindMessage/setLiveRemind", "{\"code\":200,\"message\":\"ok\"}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, AttentionAnchorFragment.class)
                .putExtra("uid", String.valueOf(TestUser.UID)).putExtra("type", "MessageList");
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.attention_list);
        waitFor("the followed anchors", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_toggle_check).performClick();
        waitFor("the reminder's request and the follows' reload", () -> !FakeBackend.get().requests("/api/hotRemindMessage/setLiveRemind").isEmpty()
                && FakeBackend.get().requests("/dynamic/videoshort/followList").size() >= 2);

        String body = FakeBackend.get().requests("/api/hotRemindMessage/setLiveRemind").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("uid=8"));
        assertTrue(body, body.contains("is_open_live=0"));
        assertEquals(2, FakeBackend.get().requests("/dynamic/videoshort/followList").size());
    }
}
