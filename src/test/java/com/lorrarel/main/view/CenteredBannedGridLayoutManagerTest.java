/*
 * Lays out four items in a two-span CenteredBannedGridLayoutManager through PlainItemList, then
 * checks child positions and sizes with and without list padding.
 */
package com.lorrarel.main.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.testing.PlainItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The centered grid shows its items in equal cells that fill the list. */
@RunWith(RobolectricTestRunner.class)
public class CenteredBannedGridLayoutManagerTest {

    private static RecyclerView fourItemsOverTwoSpans(int paddingLeftRight, int paddingTopBottom) {
        return PlainItemList.laidOut(activity -> new CenteredBannedGridLayoutManager(activity, 2), 4,
                ViewGroup.LayoutParams.MATCH_PARENT, 10, paddingLeftRight, paddingTopBottom);
    }

    @Test
    public void fourItemsOverTwoSpansShowInTwoRowsThatFillTheList() {
        RecyclerView list = fourItemsOverTwoSpans(0, 0);

        assertEquals(4, list.getChildCount());
        View last = list.getChildAt(3);
        // Equal cells: a left of 150, a top of 100 and a height of 100 put the fourth item in the
        // second column and second row of a two-by-two split.
        assertEquals(150, last.getLeft());
        assertEquals(100, last.getTop());
        assertEquals(100, last.getHeight());
    }

    @Test
    public void fourItemsOverTwoSpansFillTheAreaInsideTheListsPadding() {
        RecyclerView list = fourItemsOverTwoSpans(10, 20);

        View first = list.getChildAt(0);
        // Padding of 10 at the sides and 20 at top and bottom leaves cells of 140 by 80. The
        // fourth cell starts at 10+140=150 and 20+80=100.
        assertEquals(10, first.getLeft());
        assertEquals(20, first.getTop());
        View last = list.getChildAt(3);
        assertEquals(150, last.getLeft());
        assertEquals(100, last.getTop());
        assertEquals(140, last.getWidth());
        assertEquals(80, last.getHeight());
    }
}
