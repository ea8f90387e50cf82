/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. Each constructor
 * builds a GestureDetectorCompat around an anonymous listener and registers this view as its own
 * OnItemTouchListener, so every event reaching onInterceptTouchEvent is fed to the detector. A
 * single tap up or a long press is mapped to the child under the touch point and that child's
 * adapter position, then passed to the listener set through the matching setter. Intercept always
 * answers false, so scrolling and the children's own touch handling carry on as usual.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通过手势识别提供条目点击和长按回调的RecyclerView
 */
public class BaseCommenRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener,GestureDetector.OnGestureListener{
    private GestureDetectorCompat mGestureDetectorCompat;
    private OnItemLongClickListener onItemLongClickLinstener;
    private OnItemClickListener onItemClickLinstener;
    public BaseCommenRecyclerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // A press or tap outside every child finds no view and reports nothing.
        mGestureDetectorCompat = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e) {
                View childUnder = BaseCommenRecyclerView.this.findChildViewUnder(e.getX(), e.getY());
                if (childUnder!=null){
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION, for example for
                    // an item being removed; the value goes to the callback unchecked.
                    int childAdapterPosition = BaseCommenRecyclerView.this.getChildAdapterPosition(childUnder);
                    if (onItemLongClickLinstener!=null){
                        onItemLongClickLinstener.onItemLongClick(childAdapterPosition,childUnder);
                    }
                }
            }
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childUnder = BaseCommenRecyclerView.this.findChildViewUnder(e.getX(), e.getY());
                if (childUnder!=null){
                    int childAdapterPosition = BaseCommenRecyclerView.this.getChildAdapterPosition(childUnder);
                    if (onItemClickLinstener!=null){
                        onItemClickLinstener.onClick(childAdapterPosition,childUnder);
                    }
                }
                // Returning true marks the tap as handled by the detector. It does not take the
                // event from RecyclerView, since intercept still returns false.
                return true;
            }
        });
        // Registering itself routes each touch through onInterceptTouchEvent before RecyclerView
        // handles it.
        addOnItemTouchListener(this);
    }

    /**
     * Same child lookup as the detector's listener: finds the view under the event and reports its
     * adapter position if a long-click listener is set.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        View childUnder = BaseCommenRecyclerView.this.findChildViewUnder(e.getX(), e.getY());
        if (childUnder!=null){
            int childAdapterPosition = BaseCommenRecyclerView.this.getChildAdapterPosition(childUnder);
            if (onItemLongClickLinstener!=null){
                onItemLongClickLinstener.onItemLongClick(childAdapterPosition,childUnder);
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View childUnder = BaseCommenRecyclerView.this.findChildViewUnder(e.getX(), e.getY());
        if (childUnder!=null){
            int childAdapterPosition = BaseCommenRecyclerView.this.getChildAdapterPosition(childUnder);
            if (onItemClickLinstener!=null){
                onItemClickLinstener.onClick(childAdapterPosition,childUnder);
            }
        }
        return true;
    }

    public BaseCommenRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseCommenRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Feeding the detector here lets it see the whole gesture from ACTION_DOWN onward without
        // taking it, which it needs to time long presses and recognise taps.
        mGestureDetectorCompat.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetectorCompat.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * These OnGestureListener hooks do nothing and return false.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void setOnItemLongClickLinstener(OnItemLongClickListener onItemLongClickLinstener) {
        this.onItemLongClickLinstener = onItemLongClickLinstener;
    }
    public void setOnItemClickLinstener(OnItemClickListener onItemClickLinstener) {
        this.onItemClickLinstener = onItemClickLinstener;
    }
    public interface OnItemLongClickListener {
        /**
         * The boxed Void return type means an implementation must end with return null; the caller
         * ignores the value.
         */
        Void onItemLongClick(int position, View view);
    }
    public interface OnItemClickListener {
        void onClick(int position, View v);
    }
}
