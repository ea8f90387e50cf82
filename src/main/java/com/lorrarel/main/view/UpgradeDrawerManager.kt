/*
 * Holds a root view and finds its banner and upgrade views lazily on first access. bindData always
 * sends a WealthGradeResult to the upgrade view, but sends it to the banner only when bg_url is
 * set. resetViews stops both animations.
 */
package com.lorrarel.main.view

import android.view.View
import com.lorrarel.main.R
import com.lorrarel.main.bean.WealthGradeResult

class UpgradeDrawerManager(
    private val rootView: View,
) {

    private val bannerViewLazy = lazy { rootView.findViewById<CubeUpgradeBannerView>(R.id.upgrade_banner_view) }
    private val upgradeViewLazy = lazy { rootView.findViewById<NewPublicUserUpGradleView>(R.id.upgrade_view) }

    fun resetViews() {
        upgradeView.stopSvga()
        bannerView.cancelAnimation()
    }

    fun bindData(it: WealthGradeResult?) {
        if (it == null) return
        upgradeView.setData(it)
        // With an empty bg_url the banner is not updated and keeps its previous data.
        if (it.bg_url.isNullOrEmpty()) return
        bannerView.setData(it)
    }

    fun getRootView() = rootView
    val bannerView by bannerViewLazy
    val upgradeView by upgradeViewLazy
}
