/*
 * Binds gift-wall entries into the item_gift_notice_wall_light cell through BaseQuickAdapter's
 * convert callback, which runs once per visible row. Each row is drawn as lit only when type is 1
 * and isNormal is false; otherwise it is drawn grey. The lit state shows the colour gift image,
 * and the naming avatar too when isShowNaming is set. The grey state shows only the grey gift
 * image. Both states build the image address from a resource base passed through ConfigManager
 * plus the gift's gid. isRoom swaps in a light rounded background and black name text, and type
 * and isNormal can be changed after construction to switch every later bind between the two
 * states.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftLightBean
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.shape.RoundConstraintLayout

import java.util.ArrayList

/**
 * @description ：礼物墙点亮列表Adapter
 */
class GiftWallLightAdapter(val context: Context, var type: Int, private val isRoom: Boolean, data: ArrayList<GiftLightBean>?, val isShowNaming: Boolean) :
        BaseQuickAdapter<GiftLightBean, BaseViewHolder>(R.layout.item_gift_notice_wall_light, data) {
    /**
     * The two bottom margins are converted from dp once at construction, so each bind reuses the
     * pixel values.
     */
    private val marginBottom15 = dpToPx(context, 15f)
    private val marginBottom19 = dpToPx(context, 19f)
    /**
     * When true, forces every row into the grey branch even if type is 1.
     */
    var isNormal: Boolean = false

    /**
     * Row visibility and constraints are set again on every bind because recycled cells keep
     * whatever the previous row left on them.
     */
    override fun convert(holder: BaseViewHolder?, bean: GiftLightBean?) {
        // A null holder or bean leaves the cell exactly as it was.
        if (holder == null || bean == null) return
        val layout = holder.getView<RoundConstraintLayout>(R.id.item_gift_wall_light_layout)
        val giftIv = holder.getView<ImageView>(R.id.item_gift_wall_gift_iv)
        val noGiftIv = holder.getView<ImageView>(R.id.item_gift_wall_no_gift_iv)
        val userHeadIv = holder.getView<ImageView>(R.id.item_gift_wall_user_head_iv)
        val giftNameTv = holder.getView<TextView>(R.id.item_gift_wall_name_tv)
        // The name label's params are edited in place below and written back once at the end, so
        // either branch's bottom margin takes effect.
        val params = giftNameTv.layoutParams as ConstraintLayout.LayoutParams
        if (isRoom) {
            layout.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f8f8f9))
            layout.delegate.setCornerRadius(8)
            giftNameTv.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
       // Lit branch: the grey placeholder is hidden and the colour gift image is shown.
       if (type == 1 && !isNormal) {
            setVisibleOrGone(noGiftIv, false)
            setVisibleOrGone(giftIv, true)
            // The avatar and gift constraints are only touched when naming is shown; otherwise the
            // gift view keeps its constraints from the layout or from an earlier bind.
            if (isShowNaming) {
                // Without an avatar, the gift image is pinned to both sides of the cell with no
                // start margin, which centres it.
                if (TextUtils.isEmpty(bean.headimage)) {
                    setVisibleOrGone(userHeadIv, false)
                    val params1 = giftIv.layoutParams as ConstraintLayout.LayoutParams
                    params1.startToStart = R.id.item_gift_wall_light_layout
                    params1.endToEnd = R.id.item_gift_wall_light_layout
                    params1.marginStart = 0
                    giftIv.layoutParams = params1
                } else {
                    // With an avatar, the end constraint is cleared so the gift image sits at the
                    // start, leaving room for the avatar, which falls back to the purple default
                    // head while loading.
                    val params1 = giftIv.layoutParams as ConstraintLayout.LayoutParams
                    params1.startToStart = R.id.item_gift_wall_light_layout
                    params1.endToEnd = ConstraintLayout.LayoutParams.UNSET
                    giftIv.layoutParams = params1
                    setVisibleOrGone(userHeadIv, true)
                    ImageLoader.loadImageWithPlaceholder(mContext, bean.headimage, userHeadIv,
                            R.drawable.icon_gift_wall_user_purple_default_head)
                }
            }
            // Lit rows use the 15dp bottom margin under the name and grey rows use 19dp.
            params.bottomMargin = marginBottom15
            // The base goes through replaceResourceDomain before gid and ".png" are appended, so
            // gid 12 gives the replaced base followed by "12.png".
            val giftUrl = ConfigManager.getInstance().replaceResourceDomain("https://img.app-cdn.example/resource/mobile/image/highGift/mgift") + bean.gid + ".png"
            ImageLoader.loadImageAutoCache(mContext, giftUrl, giftIv)
        } else {
            // Grey branch hides both the gift image and the avatar, then loads the grey-path image
            // into the placeholder view instead.
            setVisibleOrGone(noGiftIv, true)
            setVisibleOrGone(giftIv, false)
            setVisibleOrGone(userHeadIv, false)
            params.bottomMargin = marginBottom19
            val giftUrl = ConfigManager.getInstance().replaceResourceDomain("https://img.app-cdn.example/resource/mobile/image/greygift/mgift") + bean.gid + ".png"
            ImageLoader.loadImageAutoCache(mContext, giftUrl, noGiftIv)
        }
        // Assigning layoutParams back makes the view pick up the new bottom margin.
        giftNameTv.layoutParams = params
        giftNameTv.text = bean.giftname
    }
}
