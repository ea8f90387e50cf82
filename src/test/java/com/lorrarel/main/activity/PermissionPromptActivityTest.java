/*
 * Launches PermissionPromptActivity with a launcher Intent and follows each path out of it. With
 * consent cleared by launch, the privacy dialog appears, and agreeing opens the splash and
 * finishes the activity. Refusing twice opens the pure-mode video list instead. With consent
 * already given, children mode off, no saved account or current user and no ad, no dialog is
 * shown, the login screen opens and the activity finishes.
 */
package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.AdManager;
import com.lorrarel.main.login.MsLoginBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import session.AppContext;

/**
 * The first start asks for privacy consent; agreeing opens the splash, refusing twice the pure
 * mode; a later start asks no more and, with no ad to show, sends a signed-out user to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionPromptActivityTest {

    private PermissionPromptActivity launch() {
        // the prefs singleton outlives each test's application: start from a fresh install
        AppPrefs.getInstance().setPrivacyProtocolAgree(false);
        // A MAIN action with the LAUNCHER category, as the home screen sends it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(PermissionPromptActivity.class, launcher).setup().get();
    }

    @Test
    public void agreeingToThePrivacyPromptOpensTheSplash() {
        PermissionPromptActivity activity = launch();
        // The consent dialog is already showing once setup has run.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.dialog_btn_agree).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing also finishes the prompt, so it is not left under the splash.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingTheConsentTwiceEntersThePureVideoMode() {
        PermissionPromptActivity activity = launch();
        // The first refusal brings up a second dialog; pressing its disagree button is the second
        // refusal.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_disagree).performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PureModeVideoListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLaterStartWithoutAdOrUserSkipsThePromptForTheLogin() {
        AppPrefs.getInstance().setPrivacyProtocolAgree(true);
        AppPrefs.getInstance().setChildrenModel(false);
        AppPrefs.getInstance().setJumpToHomePage(0);
        AdManager.saveCachedJson("");
        AccountManager.getInstance().clear();
        AppContext.currentUser = null;
        // the one-key SDK's stand-in never reports itself ready
        NineShowApplication.isInitialized = false;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PermissionPromptActivity activity = Robolectric.buildActivity(PermissionPromptActivity.class, launcher).setup().get();
        // Runs main-looper work posted with delays of up to 100 ms, so a delayed jump to the login
        // screen has happened before the checks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // No dialog was shown at all on this path.
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsLoginBookActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
