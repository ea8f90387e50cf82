/*
 * Walks the set-password flow from the phone step to sign-out against a fake backend. The phone
 * screen is opened in the set-password mode, given a phone and a code, and confirmed. The screen
 * it starts is built from that intent, so the phone and code travel with it to the password
 * screen. That screen posts them with the new password to /message/resetPWD and shows a status
 * view. Pressing the status view's button signs the user out and starts the login screen.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.SwitchDoubleAccountsManager;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setting a password after the phone's code is checked; finishing signs out into the login. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetPwdActivityTest {

    @Test
    public void theVerifiedPhoneSetsThePasswordAndTheUserSignsInAgain() throws Exception {
        // Only the reset call is stubbed; the phone step sends nothing this test depends on before
        // handing on to the password screen.
        FakeBackend.get().reset().answer("/message/resetPWD", "{\"code\":200,\"message\":\"设置成功\"}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        SwitchDoubleAccountsManager.INSTANCE.setLoginBookOpened(false); // not switching accounts
        // TYPE_SET_PWD makes the phone screen pass the entered phone and code on to the password
        // screen instead of binding.
        Intent fromBind = new Intent().putExtra(AccountBindPhoneActivity.TYPE, AccountBindPhoneActivity.TYPE_SET_PWD);
        AccountBindPhoneActivity bind = Robolectric.buildActivity(AccountBindPhoneActivity.class, fromBind).setup().get();
        ((EditText) bind.findViewById(R.id.etPhone)).setText("13800000000");
        ((EditText) bind.findViewById(R.id.etVerificationCode)).setText("123456");
        bind.findViewById(R.id.btBindConfirm).performClick();

        // The password screen is built from the intent the phone screen started, which is how
        // mobile and code reach the later request.
        AccountSetPwdActivity activity = Robolectric.buildActivity(AccountSetPwdActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.accountEtPwd).findViewById(R.id.etPwd)).setText("abc123");
        activity.findViewById(R.id.btPwdConfirm).performClick();
        View status = activity.findViewById(R.id.accountStatusView);
        TextView done = status.findViewById(R.id.btConfirm);
        waitFor("the password's status", () -> "完成".contentEquals(done.getText()));

        String body = FakeBackend.get().requests("/message/resetPWD").get(0).getBody().readUtf8();
        // The password is sent as enpassword; only the key's presence is checked, not its value.
        assertTrue(body, body.contains("mobile=13800000000") && body.contains("code=123456") && body.contains("enpassword="));
        assertEquals(View.VISIBLE, status.getVisibility());
        // This click both starts the login screen and clears the signed-in state, which the last
        // two assertions check.
        status.findViewById(R.id.btConfirm).performClick();
        assertEquals(MsLoginBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
