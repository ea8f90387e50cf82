/*
 * Lets a view report whether it is handling its own scroll right now.
 */
package com.lorrarel.main.view.liveroom;

public interface Scrollable {
    boolean isScrolling();
}
