/*
 * Drives the notification settings page inside SubPageActivity against canned FakeBackend answers,
 * and checks what it shows and what it sends. The open helper resets the backend, signs in, sets
 * the user's quiet mode to 0 and waits until the server's switches are applied, so each page
 * starts from the same state. It keeps the signed-in user in a field so that a test can read the
 * quiet mode the page writes back. The first test checks the switches and the request sent on
 * leaving. The second opens the page twice, once with a refusing setQuietModes answer and once
 * with an accepting one.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The notification settings show the server's switches, send them on leaving, and switch late-night push. */
@RunWith(RobolectricTestRunner.class)
public class NotifyPermissionFragmentTest {

    /**
     * Set by each open call. The second test reads its quiet mode after the server agrees, so it
     * must be the user signed in by the latest open.
     */
    private UserBase user;

    /**
     * quietAnswer is the body FakeBackend returns for /user/setQuietModes; the other two endpoints
     * get fixed answers. getMessageNotice answers attention_status 2 and the other three statuses
     * 1, and the first test expects the attention box unchecked and the friends box checked.
     */
    private SubPageActivity open(String quietAnswer) throws InterruptedException {
        FakeBackend.get().reset()
                .answer("/user/getMessageNotice", "{\"code\":200,\"data\":{\"comment_status\":1,\"attention_status\":2,\"private_status\":1,\"follow_status\":1}}")
                .answer("/user/setMessageNotice", "{\"code\":200,\"message\":\"\"}")
                .answer("/user/setQuietModes", quietAnswer);
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        user = TestUser.signIn();
        // Quiet mode 0 is the starting point. The second test expects the late-night push box to
        // show checked from it, and an agreed switch must turn the user's mode into 1.
        user.setUser_quiet_mode(0);
        // the way the settings screen opens it
        Intent start = new Intent().putExtra("CLASSFRAMENT", NotifyPermissionFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, start).setup().get();
        CheckBox friends = activity.findViewById(R.id.friends_notice_btn);
        // The friends box comes from a status of 1, so waiting for it to be checked tells the
        // helper the getMessageNotice answer has been applied before it returns.
        waitFor("the server's switches", friends::isChecked);
        return activity;
    }


    @Test
    public void theSwitchesAreShownAndTheChangedOnesSentWhenLeaving() throws Exception {
        SubPageActivity activity = open("{}");
        CheckBox attention = activity.findViewById(R.id.msg_voice_cb);
        assertFalse(attention.isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.friends_notice_btn)).isChecked());

        // Tapping the row moves the attention switch from its 2 to 1, so the body is expected to
        // hold all four statuses at 1. left_btn then leaves the page, and that is when the values
        // go out.
        activity.findViewById(R.id.ll_voice_setting).performClick();
        activity.findViewById(R.id.left_btn).performClick();
        waitForRequest("/user/setMessageNotice");

        String body = FakeBackend.get().requests("/user/setMessageNotice").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("comment_status=1") && body.contains("attention_status=1")
                && body.contains("private_status=1") && body.contains("follow_status=1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lateNightPushChangesOnlyWhenTheServerAgrees() throws Exception {
        // Code 4000 is a refusal. Its message must come up as a toast and the box must stay
        // checked, so the switch follows the server and not the tap.
        SubPageActivity refused = open("{\"code\":4000,\"data\":0,\"message\":\"设置失败了\"}");
        CheckBox push = refused.findViewById(R.id.lateNightPushCb);
        assertTrue(push.isChecked());
        refused.findViewById(R.id.lateNightPush).performClick();
        waitFor("the refusal's toast", () -> "设置失败了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置失败了", ShadowToast.getTextOfLatestToast());
        assertTrue(push.isChecked());

        // This open resets the backend, so get(0) below reads this page's request alone. type=1
        // and quiet mode 1 both follow from switching late-night push off from mode 0.
        SubPageActivity agreed = open("{\"code\":200,\"data\":1}");
        agreed.findViewById(R.id.lateNightPush).performClick();
        CheckBox agreedPush = agreed.findViewById(R.id.lateNightPushCb);
        waitFor("the late-night push switched off", () -> !agreedPush.isChecked());
        assertEquals("1", FakeBackend.get().requests("/user/setQuietModes").get(0).getRequestUrl().queryParameter("type"));
        assertFalse(agreedPush.isChecked());
        assertEquals(1, user.getUser_quiet_mode());
    }
}
