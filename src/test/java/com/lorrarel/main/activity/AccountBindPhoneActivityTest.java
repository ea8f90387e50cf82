/*
 * Exercises AccountBindPhoneActivity's bind and two-step change modes, plus RegisterActivity's
 * bind path, against the fake backend. The tests read the query or form fields that were sent and
 * the screens that were started. confirm re-inits the app, signs in, opens the activity with the
 * type extra, fills in the phone when one is given and the code, then clicks confirm. Each test
 * resets the backend and sets its answers before calling confirm. Outcomes are awaited with
 * waitFor or waitForRequest, since the network answers arrive after the click returns.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import okhttp3.mockwebserver.RecordedRequest;

/** Binding a phone, and changing the bound phone in two steps (old phone's code, then the new phone). */
@RunWith(RobolectricTestRunner.class)
public class AccountBindPhoneActivityTest {

    private AccountBindPhoneActivity confirm(int type, String phone, String code) {
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        Intent start = new Intent().putExtra(AccountBindPhoneActivity.TYPE, type);
        AccountBindPhoneActivity activity = Robolectric.buildActivity(AccountBindPhoneActivity.class, start).setup().get();
        // A null phone leaves the field as the activity filled it. The change step relies on this
        // to keep the bound phone.
        if (phone != null) {
            ((EditText) activity.findViewById(R.id.etPhone)).setText(phone);
        }
        ((EditText) activity.findViewById(R.id.etVerificationCode)).setText(code);
        // The click only starts the request, so callers wait for its effects afterwards.
        activity.findViewById(R.id.btBindConfirm).performClick();
        return activity;
    }


    @Test
    public void bindingAPhoneSendsItWithTheCodeAndOpensTheMainTab() throws Exception {
        FakeBackend.get().reset().answer("/user/bindingMobile", "{\"code\":200,\"message\":\"绑定成功\"}");

        AccountBindPhoneActivity activity = confirm(AccountBindPhoneActivity.TYPE_BIND_PHONE, "13900000000", "123456");
        // The main tab start is awaited first; the recorded request is read after it.
        waitFor("the main tab", () -> shadowOf(activity).peekNextStartedActivity() != null);

        RecordedRequest sent = FakeBackend.get().requests("/user/bindingMobile").get(0);
        // This endpoint sends its fields in the URL query, while the register path below posts
        // them in the body.
        assertEquals("13900000000", sent.getRequestUrl().queryParameter("mobile"));
        assertEquals("123456", sent.getRequestUrl().queryParameter("code"));
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aThirdPartyUserBindingOnTheRegisterScreenSendsTheTypedPassword() throws Exception {
        FakeBackend.get().reset().answer("/user/bindingMobile", "{\"code\":200,\"message\":\"绑定成功\"}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        // The user is marked as third-party and the account manager as not ready. Together with
        // the type extra 3, this is the setup under which the register screen is expected to show
        // a password field.
        TestUser.signIn().setThird("qq");
        AccountManager.getInstance().setReady(false);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 3)).setup().get();

        assertTrue(activity.findViewById(R.id.regist_password).isShown());
        ((EditText) activity.findViewById(R.id.regist_account)).setText("13900000000");
        ((EditText) activity.findViewById(R.id.regist_password)).setText("secret12");
        ((EditText) activity.findViewById(R.id.regist_verifyCode)).setText("123456");
        activity.findViewById(R.id.register_regist_btn).performClick();
        waitForRequest("/user/bindingMobile");

        String body = FakeBackend.get().requests("/user/bindingMobile").get(0).getBody().readUtf8();
        // The body is passed as the assertion message, so a failure shows what was sent.
        assertTrue(body, body.contains("mobile=13900000000") && body.contains("pwd=secret12"));
    }

    @Test
    public void changingThePhoneChecksTheOldPhoneThenBindsTheNewOne() throws Exception {
        FakeBackend.get().reset()
                .answer("/user/checkReplaceCode", "{\"code\":200,\"message\":\"\"}")
                .answer("/user/replaceBindMobile", "{\"code\":200,\"message\":\"更换成功\"}");

        // the bound phone is filled in and locked
        AccountBindPhoneActivity first = confirm(AccountBindPhoneActivity.TYPE_CHANGE_PHONE, null, "111111");
        // signIn returns the test user, whose phone must be the one filled into the locked field.
        assertEquals(TestUser.signIn().getPhone(), ((EditText) first.findViewById(R.id.etPhone)).getText().toString());
        waitFor("the new phone's step", () -> shadowOf(first).peekNextStartedActivity() != null);
        Intent second = shadowOf(first).getNextStartedActivity();
        // The first step starts the same activity again with TYPE_CHANGE_PHONE_SECOND. The test
        // then builds that second step itself with the new phone.
        assertEquals(AccountBindPhoneActivity.TYPE_CHANGE_PHONE_SECOND, second.getIntExtra(AccountBindPhoneActivity.TYPE, -1));

        AccountBindPhoneActivity next = confirm(AccountBindPhoneActivity.TYPE_CHANGE_PHONE_SECOND, "13900000000", "222222");
        TextView done = next.findViewById(R.id.accountStatusView).findViewById(R.id.btConfirm);
        // The status view's confirm button text changing marks the change as done.
        waitFor("the changed phone's status", () -> "完成".contentEquals(done.getText()));
        String body = FakeBackend.get().requests("/user/replaceBindMobile").get(0).getBody().readUtf8();
        // The new phone and the signed-in user's uid both go in the replace request's body.
        assertTrue(body, body.contains("mobile=13900000000") && body.contains("uid=" + TestUser.UID));
        assertEquals(View.VISIBLE, next.findViewById(R.id.accountStatusView).getVisibility());
        assertFalse(next.findViewById(R.id.btBindConfirm).isShown()); // the form went with llContainer
    }

    @Test
    public void aWrongCodeLengthOrARefusedBindGoesNowhere() throws Exception {
        FakeBackend.get().reset().answer("/user/bindingMobile", "{\"code\":4000,\"message\":\"验证码错误\"}");

        // A three-digit code is refused before any request is made, so the toast is checked at
        // once and no bind request is recorded.
        AccountBindPhoneActivity shortCode = confirm(AccountBindPhoneActivity.TYPE_BIND_PHONE, "13900000000", "123");
        assertEquals("验证码错误，请点击重试", ShadowToast.getTextOfLatestToast());
        assertTrue(FakeBackend.get().requests("/user/bindingMobile").isEmpty());

        AccountBindPhoneActivity refused = confirm(AccountBindPhoneActivity.TYPE_BIND_PHONE, "13900000000", "123456");
        // The server refuses the six-digit code with code 4000. Its message becomes the toast, and
        // no screen is started.
        waitFor("the refusal's toast", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }
}
