/*
 * RecyclerView whose top and left fading edges have zero strength. When fading edges are enabled,
 * only the bottom and right ends can fade.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class EndIndexEdgeRecyclerView extends RecyclerView {
    public EndIndexEdgeRecyclerView(@NonNull Context context) {
        super(context);
    }

    public EndIndexEdgeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EndIndexEdgeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero strength turns this edge off whatever the scroll position.
     */
    @Override
    public float getTopFadingEdgeStrength() {
        return 0.0f;
    }

    @Override
    public float getLeftFadingEdgeStrength() {
        return 0.0f;
    }
}
