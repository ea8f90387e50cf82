package com.lorrarel.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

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

        list.scrollBy(-10, 0);

        assertEquals(3, list.getChildCount());
        assertEquals(110, list.getChildAt(0).getLeft());
    }

    @Test
    public void scrollingTheListTenPixelsRightKeepsItsThreeItemsThatStayInsideTheList() {
        RecyclerView list = listOfThreeCentredItems();

        list.scrollBy(10, 0);

        assertEquals(3, list.getChildCount());
        assertEquals(90, list.getChildAt(0).getLeft());
    }

    @Test
    public void aFingerDraggingTheListToTheLeftMovesItsItemsToTheLeftWithIt() {
        RecyclerView list = listOfThreeCentredItems();

        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 25, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 25, 0));

        assertTrue(String.valueOf(list.getChildAt(0).getLeft()), list.getChildAt(0).getLeft() < 100);
    }

    @Test
    public void anItemHundredWideAndFiftyHighIsLaidOutFiftyHighInTheMiddleOfTheList() {
        RecyclerView list = listOfThreeCentredItems();

        assertEquals(100, list.getChildAt(0).getLeft());
        assertEquals(100, list.getChildAt(0).getWidth());
        assertEquals(50, list.getChildAt(0).getHeight());
    }
}
