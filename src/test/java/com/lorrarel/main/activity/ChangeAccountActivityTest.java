/*
 * Tests the screen that sets the signed-in user's account name and password. signedIn resets the
 * backend, signs in and builds the screen before each test, and submit fills both fields and
 * presses OK. Code 200 stores the new name in AccountManager's saved user and finishes the screen.
 * Code 410 shows the taken-name toast and keeps the screen open. A name that is too short is
 * refused locally without a request.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.login.LoginErrorCodes;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;
import session.AppContext;

/** Setting the account name and password of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAccountActivityTest {

    private ChangeAccountActivity screen;

    @Before
    public void signedIn() {
        FakeBackend.get().reset();
        TestUser.signIn();
        NineShowApplication.getInstance().init(AppContext.application);
        // Built after signing in, so the screen starts with a user.
        screen = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
    }

    private void submit(String name, String password) {
        ((EditText) screen.findViewById(R.id.et_set_accountname)).setText(name);
        ((EditText) screen.findViewById(R.id.et_set_accountpwd)).setText(password);
        screen.findViewById(R.id.bt_ok).performClick();
    }

    @Test
    public void aNewAccountNameIsSentAndStored() throws Exception {
        FakeBackend.get().answer("/auth/updateUserAccountInfo", "{\"code\":200}");

        submit("newname1", "secret12");
        // Finishing is the last step of a successful save, so waiting on it means the name is
        // already stored.
        waitFor("the screen to close once the name is stored", screen::isFinishing);

        HttpUrl url = FakeBackend.get().requests("/auth/updateUserAccountInfo").get(0).getRequestUrl();
        // The name and the session token are sent as query parameters, not in a form body.
        assertEquals("newname1", url.queryParameter("accountname"));
        assertEquals(TestUser.TOKEN, url.queryParameter("token"));
        // The saved user takes the new name only after the 200 answer.
        assertEquals("newname1", AccountManager.getInstance().getSavedUser().getUsername());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTakenNameOrATooShortOneIsRefused() throws Exception {
        // 410 is the code this screen turns into the name-taken toast.
        FakeBackend.get().answer("/auth/updateUserAccountInfo", "{\"code\":410}");

        submit("newname1", "secret12");
        waitFor("the taken name's toast", () -> "该用户名已被占用".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("该用户名已被占用", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Clearing recorded requests here means any request found later would have come from the
        // short-name attempt.
        FakeBackend.get().reset();
        ((EditText) screen.findViewById(R.id.et_set_accountname)).setText("ab");
        // Only the name changes; the password field keeps secret12 from the earlier submit, so the
        // two-letter name alone causes the refusal.
        screen.findViewById(R.id.bt_ok).performClick();
        // refused before any request is made
        assertEquals(LoginErrorCodes.getMessage(LoginErrorCodes.ACCOUNT_LENGTH), ShadowToast.getTextOfLatestToast());
        assertTrue(FakeBackend.get().requests("/auth/updateUserAccountInfo").isEmpty());
    }
}
