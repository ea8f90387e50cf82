/*
 * Drives MsLoginBookActivity from a signed-out state. The @Before method resets FakeBackend,
 * accepts the privacy terms, clears the account, builds the screen, ticks the protocol box and
 * types the phone, so every test starts on a ready form. Tests then answer the login, register or
 * third-party endpoints with FakeBackend, act through the views or wxLoginCallBack, and wait for
 * the next started activity or a toast. A 200 answer must lead to MainTabActivity with the user
 * stored, and a refusal must show the server's message. Code 4258 must lead to device validation,
 * and a third-party account with an empty phone must be sent to BindWrapperPhoneFragment.
 */
package com.lorrarel.main.login;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.DifferentValidationActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.TranslucentSubPageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.view.DurationPasswordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import session.AppContext;

/**
 * Logging in with phone and password, with an SMS code or with a third-party account; the user
 * the server returns is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MsLoginBookActivityTest {

    /**
     * A shared success body for login and register; uid 20002 and token t2 are what the stored
     * user must hold afterwards.
     */
    private static final String USER = "{\"code\":200,\"message\":\"ok\",\"data\":{\"uid\":20002,\"token\":\"t2\","
            + "\"nickname\":\"n2\",\"phone\":\"13900000000\",\"accountname\":\"u2\"}}";

    private MsLoginBookActivity login;

    /**
     * Sets the stored privacy agreement and NineShowApplication.policyGranted before the activity
     * is built, and ticks the protocol box after it, so no test has to pass those steps itself.
     */
    @Before
    public void signedOutOnTheLoginScreen() {
        FakeBackend.get().reset();
        AppPrefs.getInstance().setPrivacyProtocolAgree(true);
        AccountManager.getInstance().clear();
        NineShowApplication.policyGranted = true;
        login = Robolectric.buildActivity(MsLoginBookActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_proctocol)).setChecked(true);
        // Every test uses 13900000000, the same phone as in USER.
        type(R.id.et_mt_login_input_account, "13900000000");
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void commit() {
        login.findViewById(R.id.tv_commit).performClick();
    }

    /**
     * Polls with peek, which leaves the intent queued, and then takes it with get so the caller
     * receives it.
     */
    private Intent awaitNextActivity() throws InterruptedException {
        waitFor("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void aPasswordLoginStoresTheUserAndOpensTheMainTabs() throws Exception {
        FakeBackend.get().answer("/oAuth/regLogin/login", USER);
        ((DurationPasswordView) login.findViewById(R.id.tv_mt_login_psw)).getEditText().setText("secret12");
        // Tapping the eye icon must switch the field to visible-password text input; the test
        // checks the exact input-type flags.
        login.findViewById(R.id.iv_see_psw).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((DurationPasswordView) login.findViewById(R.id.tv_mt_login_psw)).getEditText().getInputType());

        commit();

        assertEquals(MainTabActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
        UserBase saved = AccountManager.getInstance().getSavedUser();
        assertEquals(20002, saved.getUid());
        assertEquals("t2", saved.getToken());
        String form = FakeBackend.get().requests("/oAuth/regLogin/login").get(0).getBody().readUtf8();
        // The account name is sent as typed; for the password only the enpassword field name is
        // checked.
        assertTrue(form, form.contains("accountname=13900000000") && form.contains("enpassword="));
    }

    @Test
    public void aRefusedPasswordShowsTheServerMessageAndStoresNoUser() throws Exception {
        // Code 4001 is a refusal: nothing may be stored and no screen may start.
        FakeBackend.get().answer("/oAuth/regLogin/login", "{\"code\":4001,\"message\":\"wrong password\"}");
        ((DurationPasswordView) login.findViewById(R.id.tv_mt_login_psw)).getEditText().setText("secret12");

        commit();
        waitFor("the refusal's toast", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // AppContext.currentUser stays null because the account was cleared in @Before and the
        // refused login sets no user.
        assertNull(AppContext.currentUser);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLoginFromANewDeviceAsksForTheDeviceCheck() throws Exception {
        // Code 4258 with a uid, a phone and a loginBefore block is the new-device answer; the
        // screen must start DifferentValidationActivity instead of the main tabs.
        FakeBackend.get().answer("/oAuth/regLogin/login", "{\"code\":4258,\"message\":\"new device\","
                + "\"data\":{\"uid\":20002,\"phone\":\"13900000000\",\"loginBefore\":{\"time\":1}}}");
        ((DurationPasswordView) login.findViewById(R.id.tv_mt_login_psw)).getEditText().setText("secret12");

        commit();

        assertEquals(DifferentValidationActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
        assertNull(AppContext.currentUser);
    }

    @Test
    public void anSmsCodeLoginSendsTheCodeThenLogsInWithIt() throws Exception {
        // The code-status, SMS-send and register answers are chained on one FakeBackend; register
        // answering with USER is the success of the code login.
        FakeBackend.get().answer("/common/getNetEaseCodeStatus", "{\"code\":200,\"data\":{\"isOpen\":0}}")
                .answer("/message/msgRegistSend", "{\"code\":200,\"message\":\"sent\"}")
                .answer("/oAuth/regLogin/register", USER);
        // Switches the form to SMS-code login before the code button is used.
        login.findViewById(R.id.otherLoginTextView).performClick();

        login.findViewById(R.id.tv_mt_get_auth_code).performClick();
        // The code button turns disabled while its countdown runs, which the test takes as the
        // sign that the send was answered.
        waitFor("the code's countdown", () -> !login.findViewById(R.id.tv_mt_get_auth_code).isEnabled());
        type(R.id.et_mt_login_input_code, "123456");
        commit();

        assertEquals(MainTabActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
        assertEquals("13900000000", FakeBackend.get().requests("/message/msgRegistSend").get(0)
                .getRequestUrl().queryParameter("mobile"));
        // The typed code must appear in the register body as icode.
        assertTrue(FakeBackend.get().requests("/oAuth/regLogin/register").get(0).getBody().readUtf8().contains("icode=123456"));
        assertEquals(20002, AccountManager.getInstance().getSavedUser().getUid());
    }

    @Test
    public void aThirdPartySignInThePlatformRefusesShowsWhy() {
        // Nothing answers the platform's sign-in here, so the tap must end in the refusal toast
        // without any call to the server's third-party endpoint.
        login.findViewById(R.id.iv_ms_wx_login).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("授权失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(FakeBackend.get().requests("/oAuth/thirdLogin").isEmpty());
    }

    @Test
    public void aPasswordLoginAfterAThirdPartyLoginTheServerRefusedEndsAsAPasswordLogin() throws Exception {
        FakeBackend.get().answer("/oAuth/thirdLogin", "{\"code\":4001,\"message\":\"account frozen\"}")
                .answer("/oAuth/regLogin/login", USER);
        // Calls wxLoginCallBack directly, so the server's refusal is reached without the platform
        // step.
        login.wxLoginCallBack("open-1", "access-1", "union-1");
        waitFor("the refusal's toast", () -> "account frozen".equals(ShadowToast.getTextOfLatestToast()));
        ((DurationPasswordView) login.findViewById(R.id.tv_mt_login_psw)).getEditText().setText("secret12");

        // The password login that follows the refusal must still end on the main tabs, with the
        // success toast.
        commit();

        assertEquals(MainTabActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aThirdPartyAccountWithoutAPhoneIsSentToBindOne() throws Exception {
        // A 200 answer whose phone is empty; the screen must send this account to bind a phone
        // instead of opening the main tabs.
        FakeBackend.get().answer("/oAuth/thirdLogin", "{\"code\":200,\"data\":{\"uid\":30003,\"token\":\"wx\",\"phone\":\"\"}}");

        login.wxLoginCallBack("open-1", "access-1", "union-1");

        Intent next = awaitNextActivity();
        assertEquals(TranslucentSubPageActivity.class.getName(), next.getComponent().getClassName());
        // The fragment class travels as a Serializable extra, so it is compared as a Class object.
        assertEquals(BindWrapperPhoneFragment.class, next.getSerializableExtra(TranslucentSubPageActivity.CLASSFRAMENT));
    }
}
