/*
 * Callback for reporting which PhotoItem the user has chosen.
 */
package com.lorrarel.main.view.photowings;

public interface ItemSelectListener {
    /**
     * 当某个条目被选中时调用此方法
     */
    void selected(PhotoItem item);
}
