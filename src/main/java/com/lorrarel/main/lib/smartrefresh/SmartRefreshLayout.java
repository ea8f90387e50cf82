package com.lorrarel.main.lib.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * The app's refresh layout: the library's SmartRefreshLayout plus the two header-title settings
 * some screens call. Both act on the title text of a classics header; with any other header, or
 * none, they change nothing. Screens can also set the header's state from outside.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {

    /**
     * Shown in place of the header's own text while the header is in ReleaseToRefresh; null keeps
     * the header's text.
     */
    private String headerReleaseTitle;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadTitleTextColor(int color) {
        TextView title = findHeaderTitle();
        if (title != null) {
            title.setTextColor(color);
        }
    }

    public void setHeaderReleaseTitle(String title) {
        headerReleaseTitle = title;
    }

    /** Puts the layout in this state, as a drag of the header would. */
    public void notifyHeadStateChanged(RefreshState state) {
        notifyStateChanged(state);
    }

    @Override
    protected void notifyStateChanged(RefreshState state) {
        // The header writes its own text for the new state first; the release title replaces it.
        super.notifyStateChanged(state);
        if (state == RefreshState.ReleaseToRefresh && headerReleaseTitle != null) {
            TextView title = findHeaderTitle();
            if (title != null) {
                title.setText(headerReleaseTitle);
            }
        }
    }

    private TextView findHeaderTitle() {
        RefreshHeader header = getRefreshHeader();
        if (header == null) {
            return null;
        }
        View title = header.getView().findViewById(ClassicsHeader.ID_TEXT_TITLE);
        return title instanceof TextView ? (TextView) title : null;
    }
}
