/*
 * Drives ChangePswActivity for a signed-in user. submit fills the old, new and confirm passwords
 * and taps confirm, while FakeBackend answers /user/changepassword. A 200 answer must open
 * MsLoginBookActivity, send a body with the oldenpassword and enpassword fields, and leave
 * AccountManager signed out. A 4000 answer must show the server's message as a toast, start
 * nothing and keep the user signed in.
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
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the password of the signed-in user; success signs out and opens the login. */
@RunWith(RobolectricTestRunner.class)
public class ChangePswActivityTest {

    /**
     * Signs in before the activity is built and sets all three fields before the click, so the
     * form is complete when it is submitted.
     */
    private ChangePswActivity submit(String oldPsw, String newPsw, String confirm) {
        // the splash has set up the app's managers before any screen of a signed-in user
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        ChangePswActivity activity = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_old_password)).setText(oldPsw);
        ((EditText) activity.findViewById(R.id.input_new_password)).setText(newPsw);
        ((EditText) activity.findViewById(R.id.input_confirm_password)).setText(confirm);
        activity.findViewById(R.id.button_confirm).performClick();
        return activity;
    }


    @Test
    public void aChangedPasswordSignsOutAndOpensTheLogin() throws Exception {
        FakeBackend.get().reset().answer("/user/changepassword", "{\"code\":200,\"message\":\"ok\"}");

        ChangePswActivity activity = submit("old123", "new123", "new123");
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // can still take it.
        waitFor("the login screen", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsLoginBookActivity.class.getName(), next.getComponent().getClassName());
        String body = FakeBackend.get().requests("/user/changepassword").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("oldenpassword=") && body.contains("enpassword="));
        assertTrue(!AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void aRefusedChangeKeepsTheUserSignedInAndShowsTheReason() throws Exception {
        // A non-200 code with a message; the screen must show that message exactly as sent.
        FakeBackend.get().reset().answer("/user/changepassword", "{\"code\":4000,\"message\":\"旧密码错误\"}");

        ChangePswActivity activity = submit("old123", "new123", "new123");
        waitFor("the refusal's toast", () -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }
}
