/*
 * Tests the WeChat sign-in handler against the fake backend. Each test starts signed out, with a
 * reset backend, a cleared double-tap guard and teen mode off, and opens the handler with
 * third_type 2. Without an SDK answer the handler reports failure and finishes. When
 * wxLoginCallBack is called directly with the SDK's values, the handler posts them to
 * /oAuth/thirdLogin, saves the returned user and opens the main tabs.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A WeChat sign-in; the account the share SDK hands back is logged in through /oAuth/thirdLogin. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginHandlerActivityTest {

    @Before
    public void signedOut() {
        FakeBackend.get().reset();
        // No saved user, so any user found afterwards comes from the login answer.
        AccountManager.getInstance().clear();
        CommonUtils2.lastClickTime = 0; // the double-tap guard's clock outlives each test
        // Teen mode stays off so that a successful login routes to the main tabs.
        AppPrefs.getInstance().setChildrenModel(false);
    }

    private ThirdLoginHandlerActivity weChatLogin() {
        // third_type 2 is the value these tests use for the WeChat path.
        Intent intent = new Intent().putExtra("third_type", 2);
        return Robolectric.buildActivity(ThirdLoginHandlerActivity.class, intent).setup().get();
    }

    @Test
    public void aSignInThePlatformRefusesIsReportedAndClosesTheScreen() {
        // With no SDK answer, building the screen alone brings the failure toast.
        ThirdLoginHandlerActivity handler = weChatLogin();

        assertEquals("授权失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(handler.isFinishing());
        // A failed authorisation never reaches the login path.
        assertTrue(FakeBackend.get().requests("/oAuth/thirdLogin").isEmpty());
    }

    @Test
    public void theAccountTheSdkReturnsIsLoggedInAndTheMainTabsOpen() throws Exception {
        FakeBackend.get().answer("/oAuth/thirdLogin", "{\"code\":200,\"data\":{\"uid\":30003,\"token\":\"wx-token\","
                + "\"phone\":\"13700000000\",\"bind_phone\":1}}");
        ThirdLoginHandlerActivity handler = weChatLogin();

        // Stands in for the SDK's answer: open id, access token and union id, passed in that
        // order.
        handler.wxLoginCallBack("open-1", "access-1", "union-1");
        waitFor("the main tabs", () -> shadowOf(handler).peekNextStartedActivity() != null);
        Intent next = shadowOf(handler).getNextStartedActivity();

        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The handler sets 20 as its result code on success.
        assertEquals(20, shadowOf(handler).getResultCode());
        assertEquals(30003, AccountManager.getInstance().getSavedUser().getUid());
        // The login is sent as a form body, read back as UTF-8 text, with the open id and access
        // token as fields.
        String form = FakeBackend.get().requests("/oAuth/thirdLogin").get(0).getBody().readUtf8();
        assertTrue(form, form.contains("openid=open-1") && form.contains("accesstoken=access-1"));
    }
}
