package com.lorrarel.main.view.banner.pager2banner.imageLoader

import android.view.View

/**
 * A presenter whose pages are all of one type.
 */
interface BaseBannerPresenter : BannerPresenter<View> {

    override fun getItemViewType(positionData: Any): Int = 0
}
