/*
 * Image view that adds nothing to AppCompatImageView. Its three constructors pass straight to the
 * superclass, and its onMeasure only delegates, so it measures and draws exactly as its parent
 * class does.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class AutoTreasureImageView extends AppCompatImageView {
    public AutoTreasureImageView(@NonNull Context context) {
        super(context);
    }

    public AutoTreasureImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTreasureImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
