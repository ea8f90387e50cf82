/*
 * Builds a row of badge images inside a shared SpannableStringBuilder when run as a no-argument
 * function. One specific badge_id gets its bitmap from the badge url through ImageLoader. Every
 * other badge gets it from the owner, keyed by the hashed badge_id_url. A badge is skipped when
 * either its bitmap or its hash is null, so the builder only grows for badges that can be drawn.
 */
package com.lorrarel.main.view

import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.widget.TextView
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.Md5Utils

internal class BadgeSpanAction(
        private val badgeSpan: SpannableStringBuilder,
        private val owner: MyDressUpInterFrameView,
        private val textView: TextView,
        private val dressUpGoods: List<DressUpGoods>
) : () -> Unit {


    override fun invoke() {
        for (badge in dressUpGoods) {
            val badgeBmp: Bitmap? = if (TextUtils.equals(badge.badge_id, "20200720003")) {
                ImageLoader.fetchBitmap(owner.context, badge.url)
            } else {
                val badgeUrl = Md5Utils.md5OfString(badge.badge_id_url)
                owner.loadBadgeBitmap(badgeUrl)
            }
            badgeBmp ?: continue
            val badgeTarget = Md5Utils.md5OfString(badge.badge_id_url)
            badgeTarget ?: continue
            badgeSpan.append(" $badgeTarget")
            val imageSpan = ScalableImageSpan(owner.context, badgeBmp, DynamicDrawableSpan.ALIGN_BASELINE, true)
            // The span starts after the leading space and covers only the appended key. Example:
            // length 5, append " abc" gives length 9 and start 6, so the span is 6..9.
            val start = badgeSpan.length - badgeTarget.length
            badgeSpan.setSpan(imageSpan, start, start + badgeTarget.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
}
