/*
 * Joins the refresh and load-more callbacks (through RefreshListenerBase) and the state-change
 * callback with eight header and footer callbacks. These report a pull starting, moving, being
 * released and finishing, and carry the header or footer view with distances, heights and scroll
 * deltas. DefaultRefreshListener gives empty versions of all of them.
 */
package refresh;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

public interface RefreshEventListener extends RefreshListenerBase , StateChangedListener{

    void onHeaderStart(RefreshHeader headerView, int distance, int scrollDelta);

    void onHeaderFinished(RefreshHeader headerView, int distance, int scrollDelta);

    void onFooterStart(RefreshFooter footerView, int distance, int scrollDelta);

    void onFooterMoving(RefreshFooter footerView, boolean fraction, float headerHeight, int fraction2, int footerHeight, int scrollDelta);

    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);

    void onHeaderReleased(RefreshHeader headerView, boolean headerHeight);

    void onFooterReleased(RefreshFooter footerHeight, boolean footerHeight2);

    void onFooterFinished(RefreshFooter footerView, int footerHeight, int fraction);
}
