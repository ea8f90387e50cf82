package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;
import session.AppContext;

/** J10: setting the account name and password of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAccountActivityTest {

    private ChangeAccountActivity screen;

    @Before
    public void signedIn() {
        FakeBackend.get().reset();
        TestUser.signIn();
        NineShowApplication.getInstance().init(AppContext.application);
        screen = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
    }

    private void submit(String name, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_set_accountname)).setText(name);
        ((EditText) screen.findViewById(R.id.et_set_accountpwd)).setText(password);
        screen.findViewById(R.id.bt_ok).performClick();
        for (int i = 0; i < 100 && FakeBackend.get().requests("/auth/updateUserAccountInfo").isEmpty(); i++) {
            Thread.sleep(30);
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewAccountNameIsSentAndStored() throws Exception {
        FakeBackend.get().answer("/auth/updateUserAccountInfo", "{\"code\":200}");

        submit("newname1", "secret12");

        HttpUrl url = FakeBackend.get().requests("/auth/updateUserAccountInfo").get(0).getRequestUrl();
        assertEquals("newname1", url.queryParameter("accountname"));
        assertEquals(TestUser.TOKEN, url.queryParameter("token"));
        assertEquals("newname1", AccountManager.getInstance().getSavedUser().getUsername());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTakenNameOrATooShortOneIsRefused() throws Exception {
        FakeBackend.get().answer("/auth/updateUserAccountInfo", "{\"code\":410}");

        submit("newname1", "secret12");

        assertEquals("该用户名已被占用", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        FakeBackend.get().reset();
        ((EditText) screen.findViewById(R.id.et_set_accountname)).setText("ab");
        screen.findViewById(R.id.bt_ok).performClick();
        Thread.sleep(200);
        assertTrue(FakeBackend.get().requests("/auth/updateUserAccountInfo").isEmpty());
    }
}
