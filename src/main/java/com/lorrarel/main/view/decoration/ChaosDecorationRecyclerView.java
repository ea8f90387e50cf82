/*
 * A RecyclerView that remembers the most recently added LogoutBaseDecoration and passes it down
 * and up touch events before normal interception, so the decoration can claim a tap.
 */
package com.lorrarel.main.view.decoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ChaosDecorationRecyclerView extends RecyclerView{

    private LogoutBaseDecoration mDecoration;

    public ChaosDecorationRecyclerView(Context context) {
        super(context);
    }

    public ChaosDecorationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChaosDecorationRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addItemDecoration(ItemDecoration decor) {
        // Only the last such decoration is kept, and every decoration, including this one, is
        // still registered with the RecyclerView.
        if (decor!=null&& decor instanceof LogoutBaseDecoration){
            mDecoration= (LogoutBaseDecoration) decor;
        }

        super.addItemDecoration(decor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mDecoration!=null){
            // The raw action is compared, so only plain down and up events reach the decoration,
            // and moves and cancels are not forwarded.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    mDecoration.onEventDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Returning true intercepts the gesture, so the children receive a cancel
                    // instead of the up event.
                    if ( mDecoration.onEventUp(event)){
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
