/*
 * Opens the add-friend page for uid 601 through the shared sendRequest helper, which waits for the
 * user details, types a remark and taps send. Each test gives sendFriendRequest a different
 * answer. With code 200 the page finishes, and the body carries dstuid, remark_name and
 * ver_content. With code 4001 the message is toasted, exactly one request is made and the page
 * stays open.
 */
package com.lorrarel.main.fragment.friend;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A friend request is sent with the greeting and remark; the page closes only when the server takes it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyAddFriendFragmentTest {

    /**
     * answer is the body for /tcmsg/tim/sendFriendRequest. The target uid reaches the page in a
     * Bundle under ARGMENT_KEY. The remark is typed and send tapped only after the nickname carol
     * shows, so the details have loaded first.
     */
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
        TextView nickname = page.findViewById(R.id.tv_friend_head_info_nickname);
        waitFor("the user's details", () -> "carol".contentEquals(nickname.getText()));
        ((EditText) page.findViewById(R.id.ed_apply_add_friend_remark)).setText("Carol");

        page.findViewById(R.id.ly_apply_add_friend_send).performClick();
        return page;
    }

    @Test
    public void theRequestCarriesTheDefaultGreetingAndClosesThePage() throws Exception {
        SubPageActivity page = sendRequest("{\"code\":200,\"message\":\"ok\"}");
        waitFor("the page to close once the request is taken", page::isFinishing);

        RecordedRequest sent = FakeBackend.get().requests("/tcmsg/tim/sendFriendRequest").get(0);
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("dstuid=601"));
        assertTrue(body, body.contains("remark_name=Carol"));
        // No greeting is typed, so ver_content=1 is the value sent by default.
        assertTrue(body, body.contains("ver_content=1"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRefusedRequestKeepsThePageOpen() throws Exception {
        SubPageActivity page = sendRequest("{\"code\":4001,\"message\":\"already asked\"}");
        waitFor("the refusal's toast", () -> "already asked".equals(ShadowToast.getTextOfLatestToast()));

        // Exactly one request: the refusal is not retried.
        assertEquals(1, FakeBackend.get().requests("/tcmsg/tim/sendFriendRequest").size());
        assertFalse(page.isFinishing());
    }
}
