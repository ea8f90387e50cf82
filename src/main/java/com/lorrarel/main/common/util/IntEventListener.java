/*
 * Callback for three integer events: a state change, a position change and a selected index.
 */
package com.lorrarel.main.common.util;

public interface IntEventListener {

    void onStateChanged(int state);
    void onPositionChanged(int position);
    void onIndexSelected(int index);
}
