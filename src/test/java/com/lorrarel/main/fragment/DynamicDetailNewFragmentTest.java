package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30: a comment on a dynamic is sent for that dynamic and raises its comment count. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailNewFragmentTest {

    @Test
    public void aCommentIsSentForTheDynamicAndCounted() throws Exception {
        FakeBackend.get().reset()
                .answer("/dynamic/dynamic/getDynamicDetail", "{\"code\":200,\"data\":{\"dynamicid\":71,\"type\":1,\"replynum\":3}}")
                .answer("/dynamic/comment/addComment", "{\"code\":200,\"message\":\"ok\"}");
        TestUser.signIn();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, DynamicDetailNewFragment.class)
                .putExtra(DynamicDetailNewFragment.PARAMS_ID, 71L).putExtra(DynamicDetailNewFragment.PARAMS_TYPE, 1);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        TextView count = page.findViewById(R.id.tvCommentNumber);
        waitFor("the dynamic's details", () -> "3".contentEquals(count.getText()));
        ((EditText) page.findViewById(R.id.etCommentInput)).setText("nice");

        page.findViewById(R.id.tvCommentSubmit).performClick();
        waitFor("the raised comment count", () -> "4".contentEquals(count.getText()));

        String body = FakeBackend.get().requests("/dynamic/comment/addComment").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("subid=71"));
        assertTrue(body, body.contains("content=nice"));
        assertEquals("4", count.getText().toString());
    }
}
