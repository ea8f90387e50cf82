/*
 * Follows a forgotten teen password through three screens. The lock screen's forget link opens the
 * password check, and a successful account-password check opens the screen for a new teen
 * password. Each screen is built from the intent the previous one queued. The new code is typed
 * twice, as entry and confirmation, and then stored.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.view.GradleVerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A forgotten teen password is reset from the lock screen after the account password is checked. */
@RunWith(RobolectricTestRunner.class)
public class TeenagersPassActivityTest {

    @Test
    public void theAccountPasswordUnlocksSettingANewTeenPassword() throws Exception {
        FakeBackend.get().reset().answer("/user/checkPassword", "{\"code\":200,\"message\":\"\"}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        AppPrefs.getInstance().setChildrenModel(true);
        // An existing teen password and teen mode on give the lock screen a password to forget.
        AppPrefs.getInstance().setTeenagersPassword("1234");
        CommonUtils2.lastClickTime = 0;
        // The lock screen is opened with show_type 1.
        TeensModelVerActivity lock = Robolectric.buildActivity(TeensModelVerActivity.class,
                new Intent().putExtra("show_type", 1)).setup().get();

        lock.findViewById(R.id.tv_forget_password).performClick();
        Intent forgot = shadowOf(lock).getNextStartedActivity();
        assertEquals(TeenagersPassActivity.class.getName(), forgot.getComponent().getClassName());
        TeenagersPassActivity check = Robolectric.buildActivity(TeenagersPassActivity.class, forgot).setup().get();
        ((EditText) check.findViewById(R.id.et_password)).setText("abc123");
        // Finishing sends the typed password to the check path; the next screen starts after its
        // answer.
        check.findViewById(R.id.tv_finish).performClick();
        waitFor("the new teen password's screen", () -> shadowOf(check).peekNextStartedActivity() != null);

        // Only the presence of enpassword is checked, not its value.
        assertTrue(FakeBackend.get().requests("/user/checkPassword").get(0).getRequestUrl().queryParameter("enpassword") != null);
        Intent reset = shadowOf(check).getNextStartedActivity();
        // The new-password screen is opened with show_type 2.
        assertEquals(2, reset.getIntExtra("show_type", -1));
        TeenagersVerActivity setNew = Robolectric.buildActivity(TeenagersVerActivity.class, reset).setup().get();
        GradleVerificationCodeView code = setNew.findViewById(R.id.ver_code_view);
        // The first entry sets the code and the second confirms it; only matching entries are
        // saved.
        code.editText.setText("5678");
        code.editText.setText("5678");
        assertEquals("5678", TeensAlarmHelper.INSTANCE.getTeensPassword());
        // The screen finishes once the new password is stored.
        assertTrue(setNew.isFinishing());
    }
}
