/*
 * Turns horizontal flings into swipe callbacks for a SwipeListener. A view registers this object
 * as its touch listener. onTouch then feeds every event to the GestureDetector built in the
 * constructor, and the detector calls onFling; forwardTouchEvent feeds events from other sources
 * the same way.
 */
package com.lorrarel.main.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public int swipeMinDistance = 250;//横向活动距离
    public int swipeMinVelocity = 800;//滑动速度
    public GestureDetector gestureDetector;//监听类

    public interface SwipeListener {
        void onSwipeLeft();

        void onSwipeRight();
    }

    public SwipeListener listener;

    public SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A fling counts when the horizontal travel exceeds swipeMinDistance, the horizontal
            // speed exceeds swipeMinVelocity, and the horizontal travel exceeds the vertical. With
            // the defaults of 250 and 800, an end point 300 px left of the start at 900 px/s calls
            // onSwipeRight, and the mirror case calls onSwipeLeft. listener must be set first,
            // because only IllegalArgumentException is caught.
            if (e1.getX() - e2.getX() > swipeMinDistance && Math.abs(velocityX) > swipeMinVelocity && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {//手指向左滑动
                listener.onSwipeRight();
            }
            if (e2.getX() - e1.getX() > swipeMinDistance && Math.abs(velocityX) > swipeMinVelocity && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {//手指向右滑动
                listener.onSwipeLeft();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returning false leaves the fling unconsumed by this callback.
        return false;
    }

    public int getSwipeMinDistance() {
        return swipeMinDistance;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public int getSwipeMinVelocity() {
        return swipeMinVelocity;
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    public void forwardTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    public boolean isFlingEnabled() {
        return false;
    }

    public void setSwipeMinDistance(int swipeMinDistance) {
        this.swipeMinDistance = swipeMinDistance;
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setSwipeMinVelocity(int swipeMinVelocity) {
        this.swipeMinVelocity = swipeMinVelocity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every touch, so the view's own onTouchEvent handling does not
        // receive these events.
        return true;
    }
}
