/*
 * Tests the account security screen against a fake backend. The user-info answer sets which rows
 * show and what tapping them does. The open helper stubs /user/getuserinfo with the given user
 * JSON, signs in, builds the screen and waits until the phone row shows a bind or an unbind label.
 * Each test then taps a row and checks the started intent, or the request sent after a confirming
 * dialog.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The account security screen shows the account and leads to binding a phone or a third account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    /**
     * user is the JSON object placed under data, so each test picks the phone and binding flags
     * the screen sees.
     */
    private AccountSecurityActivity open(String user) throws InterruptedException {
        FakeBackend.get().reset().answer("/user/getuserinfo", "{\"code\":200,\"message\":\"\",\"data\":" + user + "}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        AccountSecurityActivity activity = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        View phone = activity.findViewById(R.id.itemPhone);
        // The phone row fills either its bind label or its unbind label depending on the phone, so
        // the wait accepts either one being non-empty.
        waitFor("the account's phone row", () -> ((TextView) phone.findViewById(R.id.btBind)).length() > 0
                || ((TextView) phone.findViewById(R.id.btUnBind)).length() > 0);
        return activity;
    }


    @Test
    public void thePhoneRowBindsANewPhoneOrChangesTheBoundOne() throws Exception {
        // An empty phone string makes the row lead to binding a new phone.
        AccountSecurityActivity noPhone = open("{\"uid\":10001,\"phone\":\"\"}");
        noPhone.findViewById(R.id.itemPhone).performClick();
        Intent bind = shadowOf(noPhone).getNextStartedActivity();
        assertEquals(AccountBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // -1 is the fallback, so a missing TYPE extra fails the comparison instead of matching by
        // chance.
        assertEquals(AccountBindPhoneActivity.TYPE_BIND_PHONE, bind.getIntExtra(AccountBindPhoneActivity.TYPE, -1));

        AccountSecurityActivity withPhone = open("{\"uid\":10001,\"phone\":\"13800000000\"}");
        assertEquals("手机号码", ((TextView) withPhone.findViewById(R.id.itemPhone).findViewById(R.id.tvTitle)).getText().toString());
        // With a phone present, the account-destroy row is expected to carry an arrow image.
        assertNotNull(((ImageView) withPhone.findViewById(R.id.itemDestroy).findViewById(R.id.ivArrow)).getDrawable());
        withPhone.findViewById(R.id.itemPhone).performClick();
        Intent change = shadowOf(withPhone).getNextStartedActivity();
        assertEquals(AccountBindPhoneActivity.TYPE_CHANGE_PHONE, change.getIntExtra(AccountBindPhoneActivity.TYPE, -1));
    }

    @Test
    public void unbindingQqAfterConfirmingSendsTheSource() throws Exception {
        // bind_qq 1 marks QQ as bound, so tapping its row offers to unbind it.
        AccountSecurityActivity activity = open("{\"uid\":10001,\"phone\":\"13800000000\",\"bind_qq\":1}");
        // Added after open, because open resets the backend and would drop this answer.
        FakeBackend.get().answer("/oAuth/thirdLogin/unBindThirdAccount", "{\"code\":200,\"message\":\"解绑成功\"}");

        activity.findViewById(R.id.itemQQ).performClick();
        // The tap only opens a confirming dialog, so no unbind request may exist yet.
        assertTrue(FakeBackend.get().requests("/oAuth/thirdLogin/unBindThirdAccount").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor("the unbind's toast", () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));

        String body = FakeBackend.get().requests("/oAuth/thirdLogin/unBindThirdAccount").get(0).getBody().readUtf8();
        // The form body names the third-party account by source=qq.
        assertTrue(body, body.contains("source=qq"));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }
}
