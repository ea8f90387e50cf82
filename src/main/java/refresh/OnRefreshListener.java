/*
 * Callback called with the RefreshLayout when a refresh is triggered.
 */
package refresh;

import androidx.annotation.NonNull;
import com.scwang.smart.refresh.layout.api.RefreshLayout;


public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);

}
