/*
 * Checks that FloatWindowActivity.start builds an intent which, once launched, shows the given
 * fragment class in the main container with the arguments bundle passed to start.
 */
package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lorrarel.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The floating page shows the fragment it is opened with, with that fragment's arguments. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowActivityTest {

    @Test
    public void theFloatingPageHostsTheFragmentItIsGiven() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("uid", "20002");
        // The caller's shadow captures the started intent instead of launching it, and the test
        // builds the floating page from that intent.
        FloatWindowActivity.start(caller, args, Fragment.class);
        Intent page = shadowOf(caller).getNextStartedActivity();

        FloatWindowActivity activity = Robolectric.buildActivity(FloatWindowActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main);
        // The fragment must be exactly Fragment and not a subclass, and its arguments must still
        // carry uid "20002".
        assertTrue(String.valueOf(shown), shown != null && shown.getClass() == Fragment.class);
        assertEquals("20002", shown.getArguments().getString("uid"));
    }
}
