/*
 * Adds one FrameLayout cell holding a picture view to a grid set to GRAID_TYPE_2, and lays it out
 * twice at 300 by 300. It then checks two things: the cell keeps the very params object it was
 * added with, still WRAP_CONTENT, and the picture's params become the cell's size less 10 in width
 * and 8 in height.
 */
package com.lorrarel.main.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The split grid sizes the picture inside each cell from the cell, and leaves the cell's own params alone. */
@RunWith(RobolectricTestRunner.class)
public class ExplainAutoSplitGraidViewTest {

    @Test
    public void aCellKeepsItsOwnParamsWhileThePictureInsideGetsTheCellsSizeLessTenByEight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExplainAutoSplitGraidView grid = new ExplainAutoSplitGraidView(activity);
        grid.setGraidCount(ExplainAutoSplitGraidView.GRAID_TYPE_2);
        FrameLayout cell = new FrameLayout(activity);
        ViewGroup.LayoutParams cellParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View picture = new View(activity);
        cell.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // ViewGroup.LayoutParams does not override equals, so the assertEquals below checks that
        // this same object is still attached.
        grid.addView(cell, cellParams);
        activity.setContentView(grid);
        // Runs two measure and layout passes. Without the requestLayout call, a second measure
        // with the same specs would be skipped by the framework's measure cache.
        for (int pass = 0; pass < 2; pass++) {
            grid.requestLayout();
            grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 300, 300);
        }

        assertEquals(cellParams, cell.getLayoutParams());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, cell.getLayoutParams().width);
        // The expected size comes from the cell's laid-out size: a 150-wide cell would give a
        // picture 140 wide.
        assertEquals(cell.getWidth() - 10, picture.getLayoutParams().width);
        assertEquals(cell.getHeight() - 8, picture.getLayoutParams().height);
    }
}
