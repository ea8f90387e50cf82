/*
 * Drives MsFriendsForgetPswActivity with no user signed in. fill clears AccountManager, builds the
 * screen, enters the phone, SMS code and password, and taps commit, while FakeBackend answers
 * /message/resetPWD. A 200 answer must send mobile, code and enpassword in the form body, open
 * MsSetPswFinishActivity and finish the form. A phone that fails the screen's check must show a
 * toast and send nothing, and a refused reset must start nothing and keep the form open.
 */
package com.lorrarel.main.login;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Forgot password - the phone, SMS code and new password reset the password and open the finish screen. */
@RunWith(RobolectricTestRunner.class)
public class MsFriendsForgetPswActivityTest {

    private MsFriendsForgetPswActivity fill(String phone, String code, String psw) {
        // Clears any stored account so the reset runs with no user signed in; each call builds a
        // new activity, so the second test's two calls share no form state.
        AccountManager.getInstance().clear();
        MsFriendsForgetPswActivity activity = Robolectric.buildActivity(MsFriendsForgetPswActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mt_login_input_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_mt_login_input_code)).setText(code);
        // The password field is a DurationPasswordView, so text is set through that view's own
        // setText and not through an EditText cast.
        activity.<com.lorrarel.main.view.DurationPasswordView>findViewById(R.id.tv_mt_login_psw).setText(psw);
        activity.findViewById(R.id.tv_commit).performClick();
        return activity;
    }

    @Test
    public void resettingThePasswordSendsItAndOpensTheFinishScreen() throws Exception {
        FakeBackend.get().reset().answer("/message/resetPWD", "{\"code\":200,\"message\":\"ok\"}");

        MsFriendsForgetPswActivity activity = fill("13800000000", "123456", "abc123");

        waitFor("the finish screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsSetPswFinishActivity.class.getName(), next.getComponent().getClassName());
        RecordedRequest sent = FakeBackend.get().requests("/message/resetPWD").get(0);
        String body = sent.getBody().readUtf8();
        // The phone and code are sent as typed; for the password only the enpassword field name is
        // checked, not its value.
        assertTrue(body, body.contains("mobile=13800000000") && body.contains("code=123456") && body.contains("enpassword="));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBadPhoneIsNotSentAndARefusedResetStaysOnTheForm() throws Exception {
        FakeBackend.get().reset().answer("/message/resetPWD", "{\"code\":4000,\"message\":\"验证码错误\"}");

        // A five-digit phone fails the check before any request is made, so one idle of the looper
        // is enough to show the toast.
        MsFriendsForgetPswActivity bad = fill("12345", "123456", "abc123");
        ShadowLooper.idleMainLooper();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // No request at all reached the reset endpoint for the bad phone.
        assertTrue(FakeBackend.get().requests("/message/resetPWD").isEmpty());

        // The valid phone now reaches the server, which answers 4000; the toast must show that
        // answer's message.
        MsFriendsForgetPswActivity refused = fill("13800000000", "123456", "abc123");
        waitFor("the refusal's toast", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(!refused.isFinishing());
    }
}
