/*
 * Keeps a nested RecyclerView in control of mostly vertical drags while letting its parent take
 * mostly horizontal ones.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class RotateMRecyclerView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    private var downX= 0F
    private var downY= 0F
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when(ev?.action){
            MotionEvent.ACTION_DOWN-> {
                downX= ev.x
                downY= ev.y
                parent.requestDisallowInterceptTouchEvent(true);
            }
            MotionEvent.ACTION_MOVE->{
                // Compares the drag against the down point: dx 30, dy 10 lets the parent
                // intercept; dx 10, dy 30 keeps it blocked; a tie goes to the parent.
                if(Math.abs(ev.y-downY) > Math.abs(ev.x-downX)){
                    parent.requestDisallowInterceptTouchEvent(true);
                }else{
                    parent.requestDisallowInterceptTouchEvent(false);
                }

            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
