/*
 * Lays out three items with InviteCenterLayoutManager and checks that the first sits at left 100,
 * is 100 wide and 50 high. A sideways scroll of 10 pixels in either direction keeps all three
 * attached and shifts them by 10.
 */
package com.lorrarel.main.view;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.testing.PlainItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The centred invite list keeps its items on screen as it scrolls sideways. */
@RunWith(RobolectricTestRunner.class)
public class InviteCenterLayoutManagerTest {

    private static RecyclerView listOfThreeCentredItems() {
        return PlainItemList.laidOut(InviteCenterLayoutManager::new, 3, 100, 50, 0, 0);
    }

    @Test
    public void scrollingTheListTenPixelsLeftKeepsItsThreeItemsAttachedAndMovesThemTenPixels() {
        RecyclerView list = listOfThreeCentredItems();
        assertEquals(3, list.getChildCount());

        // A negative dx moves the content right, so the first item's left goes from 100 to 110.
        list.scrollBy(-10, 0);

        assertEquals(3, list.getChildCount());
        assertEquals(110, list.getChildAt(0).getLeft());
    }

    @Test
    public void scrollingTheListTenPixelsRightKeepsItsThreeItemsThatStayInsideTheList() {
        RecyclerView list = listOfThreeCentredItems();

        // A positive dx moves the content left, so the first item's left goes from 100 to 90.
        list.scrollBy(10, 0);

        assertEquals(3, list.getChildCount());
        assertEquals(90, list.getChildAt(0).getLeft());
    }

    @Test
    public void anItemHundredWideAndFiftyHighIsLaidOutFiftyHighInTheMiddleOfTheList() {
        RecyclerView list = listOfThreeCentredItems();

        assertEquals(100, list.getChildAt(0).getLeft());
        assertEquals(100, list.getChildAt(0).getWidth());
        assertEquals(50, list.getChildAt(0).getHeight());
    }
}
