/*
 * Callback called with the RefreshLayout when a load-more is triggered.
 */
package refresh;

import androidx.annotation.NonNull;
import com.scwang.smart.refresh.layout.api.RefreshLayout;


public interface OnLoadMoreListener {

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
