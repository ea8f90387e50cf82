/*
 * RecyclerView that ignores its children's requests to stop interception. The empty override
 * neither records the flag nor passes it up, so this list and its ancestors can still take over a
 * child's gesture.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class FeedRootRecyclerMathView extends PowerfulBetterRecyclerView {

    public FeedRootRecyclerMathView(Context context) {
        this(context, null);
    }

    public FeedRootRecyclerMathView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedRootRecyclerMathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        //忽略子view的禁止拦截请求
    }
}
