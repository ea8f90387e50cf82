/*
 * Hosts BindWrapperPhoneFragment in TranslucentSubPageActivity, with isSwitchAccount set in its
 * argument bundle, and checks the case where no carrier number is available. After one idle of the
 * main looper, the host must have started AccountBindPhoneActivity with isThirdLogin 1 and
 * isSwitchAccount carried over, and must itself be finishing.
 */
package com.lorrarel.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.lorrarel.main.activity.AccountBindPhoneActivity;
import com.lorrarel.main.activity.TranslucentSubPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The bind-phone prompt after login; without a carrier number it hands over to binding by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BindWrapperPhoneFragmentTest {

    @Test
    public void withoutACarrierNumberTheSmsBindingOpensAsAForcedBind() {
        Bundle args = new Bundle();
        // The flag goes into the fragment's argument bundle, and the asserts below check that it
        // reaches the started intent.
        args.putBoolean("isSwitchAccount", true);
        Intent start = new Intent()
                .putExtra(TranslucentSubPageActivity.CLASSFRAMENT, BindWrapperPhoneFragment.class)
                .putExtra(TranslucentSubPageActivity.ARGMENT_KEY, args);

        TranslucentSubPageActivity host = Robolectric.buildActivity(TranslucentSubPageActivity.class, start).setup().get();
        // Runs queued main-looper work, so any hand-over posted during setup has happened before
        // the started intent is read.
        ShadowLooper.idleMainLooper();

        Intent bind = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from 0.
        assertEquals(1, bind.getIntExtra("isThirdLogin", -1));
        assertTrue(bind.getBooleanExtra("isSwitchAccount", false));
        assertTrue(host.isFinishing());
    }
}
