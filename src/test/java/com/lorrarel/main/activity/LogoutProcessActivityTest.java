/*
 * Drives the account-cancellation flow under Robolectric against FakeBackend, building each screen
 * from the Intent the previous one started. The @Before resets the backend, signs in the test user
 * and clears the double-tap clock, and each test then registers canned replies for the
 * accountClear endpoints. clickText presses a button by finding its label anywhere in the window,
 * and awaitNext polls until an asynchronous backend reply has started the next screen. The tests
 * cover an allowed cancellation up to the code screen, a refused one, and the code submission that
 * signs the user out.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import session.AppContext;

/** The account cancellation screens, from the checked rules to the submitted request. */
@RunWith(RobolectricTestRunner.class)
public class LogoutProcessActivityTest {

    @Before
    public void signedIn() {
        // Reset comes first so canned answers and recorded requests from an earlier test cannot
        // answer or satisfy this one.
        FakeBackend.get().reset();
        TestUser.signIn();
        NineShowApplication.getInstance().init(AppContext.application);
        CommonUtils2.lastClickTime = 0; // the double-tap guard's clock outlives each test
    }

    /** Clicks the view that shows this text (the flow's buttons have no id, only an android:onClick). */
    private static void clickText(Activity activity, String text) {
        // The label doubles as the assertion message, so a label that is not on screen fails the
        // test by name instead of doing nothing.
        assertTrue(text, clickText(activity.getWindow().getDecorView(), text));
    }

    private static boolean clickText(View view, String text) {
        // contentEquals compares against the CharSequence directly, so styled text matches without
        // toString; the search is depth-first and the first matching view that handles the click
        // wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // performClick returns false when the view has no click listener, so the caller's loop
            // keeps searching the remaining siblings.
            return view.performClick();
        }
        // Recurses into every child in order, stopping at the first subtree that reports a handled
        // click.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent awaitNext(Activity activity) throws InterruptedException {
        // The checkApply reply is handled asynchronously, so this polls with
        // peekNextStartedActivity, which leaves the start recorded, and only then consumes it with
        // getNextStartedActivity.
        waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anAllowedCancellationLeadsThroughRulesAndAgreementToTheCodeScreen() throws Exception {
        // A code of 200 is the allowed case; the refused test answers 401 for the same endpoint
        // and lands on the error screen.
        FakeBackend.get().answer("/oAuth/accountClear/checkApply", "{\"code\":200}");
        LogoutProcessActivity process = Robolectric.buildActivity(LogoutProcessActivity.class).setup().get();
        clickText(process, "申请注销");
        Intent next = awaitNext(process);
        assertEquals(LogoutRuleActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured Intent hands the new screen whatever extras the previous one
        // put on it.
        LogoutRuleActivity rules = Robolectric.buildActivity(LogoutRuleActivity.class, next).setup().get();
        clickText(rules, "同意并继续");
        // No wait here: the rules screen starts the pact screen during the click itself.
        next = shadowOf(rules).getNextStartedActivity();
        assertEquals(LogoutPactActivity.class.getName(), next.getComponent().getClassName());

        LogoutPactActivity pact = Robolectric.buildActivity(LogoutPactActivity.class, next).setup().get();
        clickText(pact, "同意并继续");
        // With the agreement box unticked, the click only shows the hint dialog, and the next
        // assertion checks that no screen was started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutPactActivity.HihtDialog);
        assertNull(shadowOf(pact).getNextStartedActivity());
        ((CheckBox) pact.findViewById(R.id.cb_pact)).setChecked(true);
        // The same label pressed again after ticking the box now opens the code screen.
        clickText(pact, "同意并继续");
        assertEquals(SendCodeActivity.class.getName(), shadowOf(pact).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedCancellationShowsTheReason() throws Exception {
        FakeBackend.get().answer("/oAuth/accountClear/checkApply", "{\"code\":401}");
        LogoutProcessActivity process = Robolectric.buildActivity(LogoutProcessActivity.class).setup().get();
        clickText(process, "申请注销");
        Intent next = awaitNext(process);
        assertEquals(LogoutErrorActivity.class.getName(), next.getComponent().getClassName());

        LogoutErrorActivity error = Robolectric.buildActivity(LogoutErrorActivity.class, next).setup().get();
        // Only a substring of the reason text is checked, so the wording around it may change.
        assertTrue(((TextView) error.findViewById(R.id.tv_wherefore)).getText().toString().contains("主播账号"));
    }

    @Test
    public void theCodeSentToTheUsersPhoneSubmitsTheCancellationAndSignsOut() throws Exception {
        // answer returns the backend, so both endpoint replies are registered in one chain.
        FakeBackend.get().answer("/oAuth/accountClear/sendmessage", "{\"code\":200}")
                .answer("/oAuth/accountClear/applyClear", "{\"code\":200}");
        SendCodeActivity send = Robolectric.buildActivity(SendCodeActivity.class).setup().get();
        // The code screen requests the SMS on its own during setup; waiting makes sure that
        // request went out before a code is typed.
        waitForRequest("/oAuth/accountClear/sendmessage");
        ((EditText) send.findViewById(R.id.et_code)).setText("654321");

        send.findViewById(R.id.btn_start_logout).performClick();
        Intent next = awaitNext(send);

        assertEquals(LogoutRequestSuccessActivity.class.getName(), next.getComponent().getClassName());
        // Requests are recorded per path in arrival order, so get(0) is the first applyClear call;
        // its body is the URL-encoded form.
        String form = FakeBackend.get().requests("/oAuth/accountClear/applyClear").get(0).getBody().readUtf8();
        // The phone comes from the signed-in test user and icode from the typed code; the form is
        // the assertion message so a failure shows what was sent.
        assertTrue(form, form.contains("mobile=13800000000") && form.contains("icode=654321"));
        // A successful submission also clears the saved account.
        assertNull(AccountManager.getInstance().getSavedUser());
        LogoutRequestSuccessActivity success = Robolectric.buildActivity(LogoutRequestSuccessActivity.class, next).setup().get();
        assertTrue(((TextView) success.findViewById(R.id.tv_1)).getText().toString().startsWith("您的注销申请已提交"));
    }
}
