package com.lorrarel.main.fragment.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J27: a friend request is sent with the greeting and remark; the page closes only when the server takes it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyAddFriendFragmentTest {

    private static void awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 100 && FakeBackend.get().requests(path).isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private SubPageActivity sendRequest(String answer) throws Exception {
        FakeBackend.get().reset()
                .answer("/tcmsg/tim/getUserAllInfo", "{\"code\":200,\"data\":{\"uid\":\"601\",\"nickname\":\"carol\"}}")
                .answer("/tcmsg/tim/sendFriendRequest", answer);
        TestUser.signIn();
        Bundle args = new Bundle();
        args.putString("targetUid", "601");
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, ApplyAddFriendFragment.class)
                .putExtra(SubPageActivity.ARGMENT_KEY, args);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        awaitRequest("/tcmsg/tim/getUserAllInfo");
        ((EditText) page.findViewById(R.id.ed_apply_add_friend_remark)).setText("Carol");

        page.findViewById(R.id.ly_apply_add_friend_send).performClick();
        awaitRequest("/tcmsg/tim/sendFriendRequest");
        return page;
    }

    @Test
    public void theRequestCarriesTheDefaultGreetingAndClosesThePage() throws Exception {
        SubPageActivity page = sendRequest("{\"code\":200,\"message\":\"ok\"}");

        RecordedRequest sent = FakeBackend.get().requests("/tcmsg/tim/sendFriendRequest").get(0);
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("dstuid=601"));
        assertTrue(body, body.contains("remark_name=Carol"));
        assertTrue(body, body.contains("ver_content=1"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRefusedRequestKeepsThePageOpen() throws Exception {
        SubPageActivity page = sendRequest("{\"code\":4001,\"message\":\"already asked\"}");

        assertEquals(1, FakeBackend.get().requests("/tcmsg/tim/sendFriendRequest").size());
        assertFalse(page.isFinishing());
    }
}
