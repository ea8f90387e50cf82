package com.lorrarel.main.view;

/**
 * Asked first when the current tab of a PagerTipsTriangleTabStrip is tapped again.
 */
public interface TabClickInterceptor {
    /**
     * true: the tap is taken here and the double-click listener is not called.
     */
    boolean onTabDoubleClick(int index);
}
