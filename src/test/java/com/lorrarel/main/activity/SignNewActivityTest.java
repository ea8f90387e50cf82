/*
 * Tests the daily sign-in page against the fake backend. setUp queues an unsigned sign info, signs
 * in a test user and clears static state. openSignPage then lets the sign manager fetch that info
 * from a bare host activity and builds the page from the intent it starts. The first three tests
 * queue the answer their tap needs (a success with a refreshed info, a refusal, or an info whose
 * gift lists are empty) and wait until the page changes. The last test starts the main tabs with
 * notifications off and hands them the sign page's cancelled result.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.SignMultiplyNewManager;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.view.dialog.ServiceqqPushNotifyDialog;
import com.hjq.toast.Toaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign info opens the daily sign-in page; signing in shows the reward and refreshes the page; closing the
 * page on the main tabs asks to turn on notifications while they are off. */
@RunWith(RobolectricTestRunner.class)
public class SignNewActivityTest {

    /**
     * The shared fake backend, reset in setUp; answers are matched by request path and every
     * request made is recorded.
     */
    private FakeBackend backend;

    @Before
    public void setUp() {
        // signStatus 0 is the state in which the page's button still reads as the sign-in label
        // checked in the first test.
        backend = FakeBackend.get().reset()
                .answer("/v2/sign/getSignInfo", "{\"code\":200,\"data\":{\"signStatus\":0,\"startDate\":\"1.1\",\"endDate\":\"1.7\"}}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        Toaster.init(RuntimeEnvironment.getApplication()); // the toast library keeps the first test's application
        CommonUtils2.lastClickTime = 0; // the double-tap guard keeps an earlier test's last tap
        TestUser.signIn();
    }

    /** Fetches the sign info the way the app does and opens the page it starts. */
    private SignNewActivity openSignPage() throws InterruptedException {
        // A plain Activity hosts the fetch only so that the intent the manager starts can be read
        // off its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignMultiplyNewManager.Companion.getInstance().checkAndFetchSignInfo(host, "home");
        // The fetch answers asynchronously, so the check repeats while time passes until an intent
        // is queued.
        waitWhileTimePasses("the sign-in page", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SignNewActivity.class.getName(), next.getComponent().getClassName());
        // Clears both the answers and the recorded requests. The page's own requests are therefore
        // the only ones counted later, and a test's answers for the page must be queued after this
        // call.
        backend.reset();
        // The page is built from the manager's own intent, so it starts with whatever that intent
        // carries.
        return Robolectric.buildActivity(SignNewActivity.class, next).setup().get();
    }

    @Test
    public void signingInShowsTheRewardAndTurnsTheButtonIntoWatchLive() throws Exception {
        SignNewActivity activity = openSignPage();
        // The second info answer, with signStatus 1, is what the page reads when it refreshes
        // after a successful sign-in.
        backend.answer("/v2/sign/signIn", "{\"code\":200,\"data\":{\"name\":\"flower\",\"num\":\"1\",\"type\":\"gift\",\"signNotice\":1}}")
                .answer("/v2/sign/getSignInfo", "{\"code\":200,\"data\":{\"signStatus\":1,\"startDate\":\"1.1\",\"endDate\":\"1.7\"}}");
        TextView signButton = activity.findViewById(R.id.tv_sign_btn);
        assertEquals("签到", signButton.getText().toString());

        signButton.performClick();
        // The label changes only after the sign-in answer and the refreshed info have both come
        // back.
        waitWhileTimePasses("the watch-live button", () -> "去看直播".equals(signButton.getText().toString()));

        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        // The sign-in request carries rid 0 in its query string.
        assertEquals("0", backend.requests("/v2/sign/signIn").get(0).getRequestUrl().queryParameter("rid"));
        assertEquals("去看直播", signButton.getText().toString());
    }

    @Test
    public void aRefusedSignInShowsTheServerMessageAndKeepsThePage() throws Exception {
        SignNewActivity activity = openSignPage();
        // A non-200 code with a message is the refusal; the page shows the message as a toast.
        backend.answer("/v2/sign/signIn", "{\"code\":4000,\"message\":\"already signed\"}");

        activity.findViewById(R.id.tv_sign_btn).performClick();
        waitWhileTimePasses("the refusal's toast", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("already signed", ShadowToast.getTextOfLatestToast());
        // The backend was reset when the page opened, so an empty list here means the refusal
        // triggered no refresh of the sign info.
        assertTrue(backend.requests("/v2/sign/getSignInfo").isEmpty());
        assertEquals("签到", ((TextView) activity.findViewById(R.id.tv_sign_btn)).getText().toString());
    }

    @Test
    public void aBoxWithNoGiftsStillOpensItsPreview() throws Exception {
        // Queued before the page opens because the manager's fetch reads it. The three empty lists
        // in totalGiftInfo leave box 3 with no gifts.
        backend.answer("/v2/sign/getSignInfo", "{\"code\":200,\"data\":{\"signStatus\":0,\"startDate\":\"1.1\",\"endDate\":\"1.7\","
                + "\"totalSignInfo\":[{\"receiveStatus\":0}],\"totalGiftInfo\":[[],[],[]]}}");
        SignNewActivity activity = openSignPage();
        // Cleared again just before the tap so the double-tap guard does not drop it.
        CommonUtils2.lastClickTime = 0;

        activity.findViewById(R.id.iv_sign_gift_box3).performClick();

        // The preview is a popup window, not a dialog, so it is found on the application's shadow.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void closingTheSignPageOnTheMainTabsAsksToTurnOnNotificationsWhileTheyAreOff() throws Exception {
        // With notifications off, closing the page is expected to raise the notification dialog.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent[] signPage = new Intent[1];
        // The main tabs may start several activities. The loop drains them until the sign page's
        // intent appears, skipping intents with no component, and keeps it in a one-element array
        // so the lambda can set it.
        waitWhileTimePasses("the sign-in page", () -> {
            Intent next;
            while (signPage[0] == null && (next = shadowOf(tabs).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && SignNewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    signPage[0] = next;
                }
            }
            return signPage[0] != null;
        });
        // The dialog must not appear while the sign page is still open.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ServiceqqPushNotifyDialog);

        // Delivering a cancelled result stands for the user closing the sign page.
        shadowOf(tabs).receiveResult(signPage[0], Activity.RESULT_CANCELED, null);

        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceqqPushNotifyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
