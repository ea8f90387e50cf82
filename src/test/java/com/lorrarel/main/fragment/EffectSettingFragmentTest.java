/*
 * Checks that the gift effect toggle writes straight through to AppPrefs: from a stored true, one
 * tap stores false and a second tap stores true. The page is launched with the fragment class
 * under the literal "CLASSFRAMENT" key and no argument bundle.
 */
package com.lorrarel.main.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.common.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The effect settings; one tap switches a stored effect off, the next on again. */
@RunWith(RobolectricTestRunner.class)
public class EffectSettingFragmentTest {

    @Test
    public void aTapFlipsTheStoredGiftEffect() {
        // Setting the value before launch means the toggle starts switched on, so the first tap is
        // known to turn it off.
        AppPrefs.getInstance().setGift(true);
        Intent start = new Intent().putExtra("CLASSFRAMENT", EffectSettingFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, start).setup().get();

        activity.findViewById(R.id.mytogglebutton1).performClick();
        assertFalse(AppPrefs.getInstance().isGiftEnabled());

        activity.findViewById(R.id.mytogglebutton1).performClick();
        assertTrue(AppPrefs.getInstance().isGiftEnabled());
    }
}
