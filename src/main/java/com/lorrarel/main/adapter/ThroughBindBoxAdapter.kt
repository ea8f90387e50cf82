/*
 * Lists the bound gifts shown in a list after a successful link-up. Each row loads the gift image
 * from a CDN path built from the gift id, then shows "name xcount" with the count part coloured.
 * One SpannableStringBuilder field is shared by all rows and cleared before each bind.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.StarWishBannerBean
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader

/**
 * @describe 贯通成功后的绑定礼物
 *
 */
class ThroughBindBoxAdapter(
    val context: Context,
    data: List<StarWishBannerBean.GiftBean>?
) :
    BaseQuickAdapter<StarWishBannerBean.GiftBean, BaseViewHolder>(
        R.layout.item_box_through_bind_im,
        data
    ) {

    /**
     * Shared across binds, so it must be cleared before it is reused for each row.
     */
    val spannableStringBuilder = SpannableStringBuilder()

    override fun convert(helper: BaseViewHolder?, item: StarWishBannerBean.GiftBean?) {

        if (helper == null) {
            return
        }

        item?.let {

            // The base address is passed through replaceResourceDomain, and the gid plus ".png" is
            // appended to get the image file.
            var url =
                ConfigManager.getInstance()
                    .replaceResourceDomain("https://img.giftcdn.example/resource/mobile/image/gift/mgift")
            url = url + it.gid + ".png"

            ImageLoader.loadImageWithPlaceholder(
                mContext,
                url,
                helper.getView(R.id.bind_box_iv),
                R.drawable.icon_jiangb_gift_default
            )

            val giftCount = "x" + it.count
            val giftDescribe = "${it.name} $giftCount"

            // For name "Rose" and count 5, the text is "Rose x5", so giftCount "x5" starts at 5
            // and ends at 7, and only that range is coloured.
            val start = giftDescribe.indexOf(giftCount)
            val end = start + giftCount.length

            //礼物名称
            spannableStringBuilder.clear()
            spannableStringBuilder.append(giftDescribe)
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ede1a2)),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            helper.setText(R.id.star_gift_name, spannableStringBuilder)
        }

    }


}
