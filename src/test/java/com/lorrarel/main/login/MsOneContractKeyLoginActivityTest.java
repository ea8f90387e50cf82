/*
 * Drives the login flow with no signed-in user and no reachable carrier. It checks that both the
 * splash screen and the one-key login screen pass the user on to MsLoginBookActivity and finish.
 * It also checks that tapping the one-key button shows a notice without calling the third-party
 * login endpoint. Every test starts from the same signed-out state, which is set before it runs.
 */
package com.lorrarel.main.login;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SplashActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.AdManager;
import com.lorrarel.main.extension.OneKeyInitTask;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import session.AppContext;

/** One-key login can't reach a carrier here, so the user lands on the phone login screen. */
@RunWith(RobolectricTestRunner.class)
public class MsOneContractKeyLoginActivityTest {

    @Before
    public void signedOut() {
        // Clears recorded requests and answers, so the request check in the last test sees only
        // calls made during that test.
        FakeBackend.get().reset();
        AppContext.currentUser = null;
        // Privacy consent is given and teen mode is turned off, so neither gate stops the flow
        // before it reaches login.
        AppPrefs.getInstance().setPrivacyProtocolAgree(true);
        AppPrefs.getInstance().setChildrenModel(false);
    }

    @Test
    public void aSplashWithoutUserOpensThePhoneLoginWhenTheOneKeySdkFailsToStart() {
        NineShowApplication.isInitialized = false;
        // The init runs and its posted work is drained before the splash is built, so the splash
        // sees the state that work leaves behind.
        new OneKeyInitTask().init(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        AppPrefs.getInstance().setJumpToHomePage(0);
        AdManager.saveCachedJson("");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock on by one second, so work the splash posts with a delay of
        // up to that span gets to run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // getNextStartedActivity removes the intent it returns from the queue of started
        // activities.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MsLoginBookActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theOneKeyScreenHandsOverToThePhoneLoginWhenTheNumberCannotBeFetched() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Gives the emulated device a SIM operator, so the screen has a carrier to try before it
        // falls back to the phone login.
        shadowOf(telephony).setSimOperator("46000");

        MsOneContractKeyLoginActivity oneKey = Robolectric.buildActivity(MsOneContractKeyLoginActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in the queue, so the wait does not consume the
        // intent that the next line reads.
        waitFor("the phone login", () -> shadowOf(oneKey).peekNextStartedActivity() != null);
        Intent next = shadowOf(oneKey).getNextStartedActivity();

        assertEquals(MsLoginBookActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(oneKey.isFinishing());
    }

    @Test
    public void theOneKeyButtonTellsTheUserThatNoCarrierLoginIsPossible() {
        MsOneContractKeyLoginActivity oneKey = Robolectric.buildActivity(MsOneContractKeyLoginActivity.class).setup().get();
        ((CheckBox) oneKey.findViewById(R.id.cb_proctocol)).setChecked(true);

        oneKey.findViewById(R.id.tv_commit).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("网络状态不佳，请检查网络连接后重试", ShadowToast.getTextOfLatestToast());
        // The absence of any request to this path shows that the click ended in the notice and
        // never reached the backend login.
        assertTrue(FakeBackend.get().requests("/oAuth/thirdLogin").isEmpty());
    }
}
