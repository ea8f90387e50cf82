/*
 * Supplies the layout and view ids that a load-more footer uses for its loading, failure and end
 * states; failure and end map to the same view.
 */
package com.lorrarel.main.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.lorrarel.main.R

class CustomLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int {
        return R.layout.adapter_default_update_loadmore_footer
    }

    override fun getLoadingViewId(): Int {
        return R.id.parent
    }

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_load_fail_view
    }
}
