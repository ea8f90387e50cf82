package com.lorrarel.main.start;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * An activity whose default back (Activity.onBackPressed, reached when the app's own handling passes it on) ends
 * in the activity's own finish(), as a phone's does, so that the app's overrides of finish() run: Robolectric's
 * only marks the activity finished.
 */
@Implements(Activity.class)
public class PhoneActivity extends ShadowActivity {

    @Implementation
    @Override
    protected void onBackPressed() {
        realActivity.finish();
    }
}
