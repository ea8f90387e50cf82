/*
 * Shows games in sections: header rows show a section title with a divider, and content rows show
 * a Version's name, icon, optional marker and a pulsing new badge. The new badge depends on the
 * server flag, the set of games already opened (kept in AppPrefs) and the red-point notice.
 */
package com.lorrarel.main.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.game.Version
import com.lorrarel.main.game.VersionSection
import com.lorrarel.main.view.setVisibleOrGoneNullable

class MbLiveGameAdapter(val list: List<VersionSection>?) : BaseSectionQuickAdapter<VersionSection, BaseViewHolder>(R.layout.layout_stock_show_mblive_game, R.layout.item_mb_game_ad_title_live, list) {

    /**
     * The animator of the new-icon bound last. Each new-icon keeps its own animator in a view tag.
     */
    private var alphaAnimation: ObjectAnimator? = null

    override fun convertHead(helper: BaseViewHolder?, item: VersionSection?) {
        // The divider is hidden only for a header at position 0, so the first section has no line
        // above it.
        if (helper == null || helper.layoutPosition != 0) {
            helper?.getView<View>(R.id.line).setVisibleOrGoneNullable(true)
        } else {
            helper?.getView<View>(R.id.line).setVisibleOrGoneNullable(false)
        }
        helper?.setText(R.id.tv_game_title, item?.header)
    }

    override fun convert(helper: BaseViewHolder?, item: VersionSection?) {
        if (helper != null && item != null) {
            val version = item.t as Version?
            version?.let {
                helper.setText(R.id.tv_game, it.game_name)
                //游戏图片
                ImageLoader.loadImageWithPlaceholder(mContext, it.icon_url, helper.getView<ImageView>(R.id.iv_game), R.drawable.anthor_moren_item)

                val newIcon = helper.getView<ImageView>(R.id.iv_game_new)
                //是否显示new标识
                val isShowNew: Boolean = when {
                    it.gm_isnew != 1 -> {//服务器不需要
                        false
                    }
                    AppPrefs.getInstance().haveOpenGames.contains(it.gameId) -> {//点击过
                        false
                    }
                    else -> true
                }

                // A red-point notice shows the badge even for games already opened.
                if (isShowNew || it.isRedPointNotice) {
                    newIcon.setVisibleOrGoneNullable(true)
                    // The animator is kept in a tag on the badge view, so a recycled row restarts
                    // its own animator instead of creating a new one on each bind. It fades alpha
                    // from 0.5 to 1 and back over 2 seconds, repeating without end.
                    alphaAnimation = newIcon.getTag(R.id.iv_game_new) as? ObjectAnimator
                    if (alphaAnimation == null) {
                        alphaAnimation = ObjectAnimator.ofFloat(newIcon, "alpha", 0.5f, 1f, 0.5f)
                        alphaAnimation?.duration = 2000
                        alphaAnimation?.repeatCount = ValueAnimator.INFINITE
                        newIcon.setTag(R.id.iv_game_new, alphaAnimation)
                    }
                    alphaAnimation?.start()
                } else {
                    newIcon.setVisibleOrGoneNullable(false)
                }

                val flag = helper.getView<ImageView>(R.id.iv_marker)
                // The marker is loaded and shown only when its icon URL is non-empty; otherwise
                // the view is hidden.
                if (!TextUtils.isEmpty(it.marker_icon)) {
                    ImageLoader.loadImageAutoCache(mContext, it.marker_icon, flag)
                    flag.setVisibleOrGoneNullable(true)
                } else flag.setVisibleOrGoneNullable(false)
            }
        }
    }
}
