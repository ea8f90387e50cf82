/*
 * Opens the discovery parent page with the dynamics page on and the other page turned off in
 * AppPrefs, so its pager holds a single page. It then asks for page 1, item 0, as a link from the
 * main tabs would. The pager must stay on the only page it has instead of moving past its count.
 */
package com.lorrarel.main.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.common.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The discovery parent page selects its pages as the main tabs ask. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryParentFragmentTest {

    @Test
    public void aSecondLevelPositionWithOnlyTheDynamicsPageLeavesThatPageShown() {
        // These two AppPrefs values decide which pages the parent builds. Here they leave only the
        // dynamics page.
        AppPrefs.getInstance().setShowDynamic(1);
        AppPrefs.getInstance().setShowLiaoLiao(0);
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, DiscoveryParentFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        DiscoveryParentFragment fragment = (DiscoveryParentFragment) page.getSupportFragmentManager().getFragments().get(0);

        fragment.setcurrentItem(1, 0); // the square's link: page 1, its item 0
        // The selection is applied in posted work, so the test advances the looper 300 ms before
        // reading the pager.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        ViewPager pager = page.findViewById(R.id.moretab_viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        // Only one page exists, so the requested page 1 is not selected and the pager stays on
        // page 0.
        assertEquals(0, pager.getCurrentItem());
    }
}
