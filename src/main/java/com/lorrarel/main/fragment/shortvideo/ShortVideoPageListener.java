/*
 * Callback contract a short-video page implements to follow its lifecycle and navigation events.
 */
package com.lorrarel.main.fragment.shortvideo;

public interface ShortVideoPageListener {

    void onPageShow();
    void onPageHide();
    void onPageDestroy();
    void onPageRefresh();
    void onPageScrollEnd();
    void onBackPressed();
}
