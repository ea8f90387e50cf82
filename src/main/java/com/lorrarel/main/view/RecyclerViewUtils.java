/*
 * Finds which attached RecyclerView child lies across the list's horizontal or vertical center
 * line by comparing on-screen coordinates. It also changes view visibility only when that would
 * alter it. The position finders scan children in child order, take the first match, and return
 * the child count when nothing matches. The find methods return the matching child itself, or
 * null.
 */
package com.lorrarel.main.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    /**
     * Returns an adapter position, which can be NO_POSITION for a child that is being removed.
     * With no children, it returns 0.
     */
    public static int getCenterXChildPosition(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isChildAtCenterX(recyclerView, child)) {
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
        }
        return childCount;
    }

    public static boolean isChildAtCenterX(RecyclerView recyclerView, View child) {
        // With no children this returns false before reading the child's location.
        int childCount = recyclerView.getChildCount();
        int[] locations = new int[2];
        int[] childLocations = new int[2];
        recyclerView.getLocationOnScreen(locations);
        // Example: a list at screen x 0 that is 1080 wide has its center at 540, and a child at x
        // 400 that is 300 wide spans 400 to 700, so it matches. Both edges count, so two children
        // touching at 540 both match, and the earlier child wins in the scanning methods.
        int centerX = locations[0] + recyclerView.getWidth() / 2;
        if (childCount > 0) {
            child.getLocationOnScreen(childLocations);
            if(childLocations[0] <= centerX && ((childLocations[0] + child.getWidth()) >= centerX)){
                return true;
            }
        }
        return false;
    }

    public static android.view.View findChildAtCenterX(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                android.view.View child = recyclerView.getChildAt(i);
                if (isChildAtCenterX(recyclerView, child)) {
                    return child;
                }
            }
        }
        return null;
    }

    public static int getCenterYChildPosition(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isChildAtCenterY(recyclerView, child)) {
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
        }
        return childCount;
    }

    public static boolean isChildAtCenterY(RecyclerView recyclerView, View child) {
        int childCount = recyclerView.getChildCount();
        int[] locations = new int[2];
        int[] childLocations = new int[2];
        recyclerView.getLocationOnScreen(locations);
        // Same test on the y axis, using the screen top and the height.
        int centerY = locations[1] + recyclerView.getHeight() / 2;
        if (childCount > 0) {
            child.getLocationOnScreen(childLocations);
            if(childLocations[1] <= centerY && ((childLocations[1] + child.getHeight()) >= centerY)){
                return true;
            }
        }
        return false;
    }

    public static android.view.View findChildAtCenterY(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                android.view.View child = recyclerView.getChildAt(i);
                if (isChildAtCenterY(recyclerView, child)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Sets GONE only from VISIBLE, so an INVISIBLE view stays INVISIBLE; null is ignored.
     */
    public static void hideView(android.view.View view) {
        if(view != null && view.getVisibility() == android.view.View.VISIBLE){
            view.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Any state that is not visible, INVISIBLE or GONE, becomes VISIBLE.
     */
    public static void showView(android.view.View view) {
        if(view != null && view.getVisibility() != android.view.View.VISIBLE){
            view.setVisibility(android.view.View.VISIBLE);
        }
    }
}
