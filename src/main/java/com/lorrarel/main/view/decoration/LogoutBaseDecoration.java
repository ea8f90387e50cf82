package com.lorrarel.main.view.decoration;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the grouped-list decorations: rows are grouped by the name GroupDataProvider gives for
 * their position, and the first row of each group gets room above it for the group header.
 */
public abstract class LogoutBaseDecoration extends RecyclerView.ItemDecoration {

    protected final GroupDataProvider groupDataProvider;
    protected int groupHeight;
    protected boolean sticky = true;
    protected boolean showGroupHeader = true;

    protected LogoutBaseDecoration(GroupDataProvider groupDataProvider) {
        this.groupDataProvider = groupDataProvider;
    }

    protected String getGroupName(int position) {
        if (position < 0 || groupDataProvider == null) {
            return null;
        }
        return groupDataProvider.getGroupName(position);
    }

    protected boolean isFirstInGroup(int position) {
        String name = getGroupName(position);
        if (name == null) {
            return false;
        }
        return position == 0 || !TextUtils.equals(name, getGroupName(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (showGroupHeader && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        } else {
            outRect.top = 0;
        }
    }

    /**
     * Touch down on the list; the headers take no clicks, so nothing is kept.
     */
    public void onEventDown(MotionEvent event) {
    }

    /**
     * Touch up on the list; returns whether a header consumed it (never: headers take no clicks).
     */
    public boolean onEventUp(MotionEvent event) {
        return false;
    }

    public interface GroupDataProvider {
        /**
         * The name of the group of the row at position, or null for a row outside any group.
         */
        String getGroupName(int position);

        /**
         * The header view of that group.
         */
        View getGroupView(int position);
    }
}
