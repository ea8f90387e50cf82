/*
 * Gives the receipt pager an adapter of five plain pages whose minimum heights are 10, 20, 30, 40
 * and 50. It measures the pager twice, with an exact width of 300 and a height of at most 500,
 * switching to page index 3 before the second pass. The pager's measured height is then expected
 * to be that page's 40.
 */
package com.lorrarel.main.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The receipt pager takes the height of the page it shows. */
@RunWith(RobolectricTestRunner.class)
public class ReadSpannableReceiptViewPagerTest {

    @Test
    public void showingTheFourthOfFivePagesGivesThePagerTheFourthPagesHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReadSpannableReceiptViewPager pager = new ReadSpannableReceiptViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                // A page's minimum height is 10 times its 1-based number: position 3 gives
                // 10*(3+1)=40, the value the assertion expects.
                page.setMinimumHeight(10 * (position + 1));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes exactly the view that instantiateItem added and returned.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own view.
                return view == object;
            }

            @Override
            public int getCount() {
                return 5;
            }
        });
        activity.setContentView(pager);
        // The first pass lays out the pager on item 0. The second jumps to item 3 without
        // animation, then measures again. The requestLayout call stops the same-spec measure from
        // being skipped by the measure cache.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                pager.setCurrentItem(3, false);
            }
            pager.requestLayout();
            pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
            pager.layout(0, 0, 300, pager.getMeasuredHeight());
        }

        assertEquals(40, pager.getMeasuredHeight());
    }
}
