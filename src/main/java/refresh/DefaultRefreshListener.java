/*
 * Implements every RefreshEventListener callback with an empty body, covering header and footer
 * start, moving, release and finish, state changes, refresh and load-more. A subclass can override
 * just the callbacks it needs and get no action for the rest. Nothing here stops or finishes a
 * refresh or load-more in progress.
 */
package refresh;

import androidx.annotation.NonNull;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshFooter;



public class DefaultRefreshListener implements RefreshEventListener {
    @Override
    public void onHeaderStart(RefreshHeader headerView, int distance, int scrollDelta) {

    }

    @Override
    public void onHeaderFinished(RefreshHeader headerView, int distance, int scrollDelta) {

    }

    @Override
    public void onFooterStart(RefreshFooter footerView, int distance, int scrollDelta) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footerView, boolean fraction, float headerHeight, int fraction2, int footerHeight, int scrollDelta) {

    }

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader headerView, boolean headerHeight) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footerHeight, boolean footerHeight2) {

    }

    @Override
    public void onFooterFinished(RefreshFooter footerView, int footerHeight, int extendHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    /**
     * Does nothing, so a pull-to-refresh produces no action unless a subclass overrides this.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }
}
