package com.lorrarel.main.view.banner.pager2banner.imageLoader

import android.view.View
import android.view.ViewGroup

interface BannerPresenter<T : View> {

    /**
     * The type returned here is what createView receives.
     */
    fun getItemViewType(positionData: Any): Int  // positionData 表示当前页数据

    /**
     *
     * @param parent 父容器
     * @param viewType Int
     * @return View
     */
    fun createView(parent: ViewGroup, viewType: Int): T


    /**
     * targetView is a view made by createView.
     */
    fun bindView(targetView: T, content: Any, position: Int)
}
