package com.lorrarel.main.fragment;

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

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J30: a comment on a dynamic is sent for that dynamic and raises its comment count. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailNewFragmentTest {

    private static void await(String path) throws InterruptedException {
        for (int i = 0; i < 60 && FakeBackend.get().requests(path).isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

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
        await("/dynamic/dynamic/getDynamicDetail");
        ((EditText) page.findViewById(R.id.etCommentInput)).setText("nice");

        page.findViewById(R.id.tvCommentSubmit).performClick();
        await("/dynamic/comment/addComment");

        String body = FakeBackend.get().requests("/dynamic/comment/addComment").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("subid=71"));
        assertTrue(body, body.contains("content=nice"));
        assertEquals("4", ((TextView) page.findViewById(R.id.tvCommentNumber)).getText().toString());
    }
}
