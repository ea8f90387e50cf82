/*
 * Transparent guide overlay for the live room. It places three hint images at screen positions
 * passed in as int array extras, then steps through two pages on tap. Each array is optional; when
 * one is absent, its image keeps the margins from the layout. The first tap hides `page1` and
 * shows `page2`. A tap while `page1` is already hidden sets `RESULT_CODE_GUIDE` and closes with no
 * exit animation.
 */
package com.lorrarel.main.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.R.id as ViewIds
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.common.util.DensityUtil
import statusbar.StatusBarUtil

class MBLiveRoomGuideActivity : BaseActivity() {

    companion object {
        /**
         * Result code set when the user taps past the last guide page.
         */
        const val RESULT_CODE_GUIDE = 1112
    }

    override fun bindLayout() {
        setContentView(R.layout.footer_pic_room_guide_mblive)
    }

    override fun initViews() {
        super.initViews()
        StatusBarUtil.setTransparentForView(this, null)
        StatusBarUtil.setTransparent(this)

        // Each array is read as [x, y]. The attention and online-user arrays need at least two
        // elements; the "more" array uses only index 0.
        val guidePosArr = intent.getIntArrayExtra("attention_location")
        val guideOnlineArr = intent.getIntArrayExtra("onlineuser_location")
        val guideMoreArr = intent.getIntArrayExtra("more_location")

        guidePosArr?.let {
            val ivAttentionPara =
                findViewById<ImageView>(ViewIds.iv_attention).layoutParams as ConstraintLayout.LayoutParams
            // The attention hint sits 2dp left of and 2dp below the given point. For example, with
            // x=300 and `dpIntToPx(this, 2)` returning 6, `leftMargin` becomes 294.
            ivAttentionPara.leftMargin = guidePosArr[0] - dpIntToPx(this, 2)
            ivAttentionPara.topMargin = guidePosArr[1] + dpIntToPx(this, 2)
        }

        guideMoreArr?.let {
            val moreViewLP = findViewById<ImageView>(ViewIds.guide_more).layoutParams as ConstraintLayout.LayoutParams
            // The "more" hint is anchored from the right edge: screen width minus x minus 53dp.
            // For example, width 1080, x 900 and a 53dp value of 159 give a `rightMargin` of 21.
            moreViewLP.rightMargin = DensityUtil.getScreenWidth(this@MBLiveRoomGuideActivity) - guideMoreArr[0] - dpIntToPx(this, 53)
        }

        guideOnlineArr?.let {
            val onlineUserViewLP = findViewById<ImageView>(ViewIds.iv_guide_onlineuser).layoutParams as ConstraintLayout.LayoutParams
            // The online-user hint is shifted 4dp up and 4dp left of the given point.
            onlineUserViewLP.leftMargin = guideOnlineArr[0] - dpIntToPx(this, 4)
            onlineUserViewLP.topMargin = guideOnlineArr[1] - dpIntToPx(this, 4)
        }
        findViewById<RelativeLayout>(ViewIds.rl_guide_touch).setOnClickListener {
            if (findViewById<ConstraintLayout>(ViewIds.guide_page1).visibility == View.VISIBLE) {
                findViewById<ConstraintLayout>(ViewIds.guide_page1).setVisibleOrGoneNullable(false)
                findViewById<ConstraintLayout>(ViewIds.guide_page2).setVisibleOrGoneNullable(true)
            } else {
                setResult(RESULT_CODE_GUIDE)
                finish()
                // Called right after `finish()`, passing 0 for both animations so the overlay
                // vanishes without an exit animation.
                overridePendingTransition(0, 0)
            }
        }

    }
}
