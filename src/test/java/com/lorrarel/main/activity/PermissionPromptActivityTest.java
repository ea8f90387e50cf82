package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.lorrarel.main.R;
import com.lorrarel.main.common.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J1 and J45: the first start asks for privacy consent; agreeing opens the splash, refusing twice the pure mode. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPromptActivityTest {

    private PermissionPromptActivity launch() {
        // the prefs singleton outlives each test's application: start from a fresh install
        AppPrefs.getInstance().setPrivacyProtocolAgree(false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(PermissionPromptActivity.class, launcher).setup().get();
    }

    @Test
    public void agreeingToThePrivacyPromptOpensTheSplash() {
        PermissionPromptActivity activity = launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.dialog_btn_agree).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingTheConsentTwiceEntersThePureVideoMode() {
        PermissionPromptActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_disagree).performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PureModeVideoListActivity.class.getName(), next.getComponent().getClassName());
    }
}
