/*
 * Tests the web page screen, which loads the url extra into its WebView and registers a
 * WebJsInterface under the name myFun. The tests call the bridge's methods directly, as a page's
 * script would. The bridge hands out the signed-in user's data and starts the recharge screen with
 * the amount asked for. With no user it returns an empty signature string.
 */
package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.WebJsInterface;
import com.lorrarel.main.pay.ZhiFuActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import session.AppContext;

/** The web page screen loads its page and answers the page's calls on the `myFun` bridge. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseActivityTest {

    @Test
    public void thePageLoadsAndItsBridgeGivesTheUserAndOpensTheRecharge() {
        FakeBackend.get().reset();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        // The page URL and the title arrive as the url and title extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertiseActivity.class)
                .putExtra("url", "https://h5.app.example/act/index.html").putExtra("title", "act");
        AdvertiseActivity activity = Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();

        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webv));
        assertTrue(web.getLastLoadedUrl().startsWith("https://h5.app.example/act/index.html"));
        // The bridge object the page would reach as window.myFun.
        WebJsInterface bridge = (WebJsInterface) web.getJavascriptInterface("myFun");
        // The user data is a JSON string holding the signed-in user's uid and token.
        assertTrue(bridge.getUserData().contains("\"uid\":10001"));
        assertTrue(bridge.getUserData().contains("test-token"));

        // goPay starts the recharge screen and passes the amount on as the num extra.
        bridge.goPay(100);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhiFuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, next.getIntExtra("num", 0));
    }

    @Test
    public void aSignedOutVisitorsPageAskingForTheSignatureGetsAnEmptyOne() {
        FakeBackend.get().reset();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        // Clearing the current user is what makes this visitor signed out.
        AppContext.currentUser = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertiseActivity.class)
                .putExtra("url", "https://h5.app.example/act/index.html").putExtra("title", "act");
        AdvertiseActivity activity = Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();

        WebJsInterface bridge = (WebJsInterface) shadowOf((WebView) activity.findViewById(R.id.webv)).getJavascriptInterface("myFun");
        // The bridge answers with an empty string rather than failing when there is no user.
        assertEquals("", bridge.getNcodeAndTime());
    }
}
