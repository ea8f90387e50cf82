/*
 * Shows a banner for an affection event: two avatars and an HTML description. It slides in from
 * off-screen left, then hides itself after a delay given in seconds. When it hides, it calls
 * goneBack so the owner can react.
 */
package com.lorrarel.main.view

import android.animation.ObjectAnimator
import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.UserAffectionBean
import com.lorrarel.main.common.util.ImageLoader
import session.AppContext

class LiveRoomAffectionHolderView : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var runnable: Runnable

    var goneBack: (() -> Unit)? = null

    /**
     * The layout is inflated straight into this ConstraintLayout, and a single hide Runnable is
     * built once for reuse by every show call.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.mb_item_affection_layout_pass, this)

        runnable = Runnable {
            visibility = GONE
            goneBack?.let { callback -> callback() }
        }
    }

    fun show(dataBean: UserAffectionBean) {

        ImageLoader.loadImageCacheData(context,dataBean.userHead,findViewById<RoundedImageView>(R.id.userLeftHead))
        ImageLoader.loadImageCacheData(context,dataBean.anchorHead,findViewById<RoundedImageView>(R.id.userRightHead))

        // An empty desc leaves whatever text the previous show set.
        if (!TextUtils.isEmpty(dataBean.desc)) {
            val spanned: Spanned = Html.fromHtml(dataBean.desc, null, null)
            val view = findViewById<TextView>(R.id.userAffectionContent)
            view.text = spanned
        }

        // 从左侧滑入的动画
        val animator = ObjectAnimator.ofFloat(
            this,
            "translationX",
            -AppContext.getShortSide(AppContext.appContext).toFloat(),
            0f
        )
        animator.duration = 1000 //移动时间
        animator.start()
        visibility = View.VISIBLE
        // For example, delayTime 3 hides the banner after 3000 ms, counted from the start of the
        // 1000 ms slide.
        postDelayed(runnable, dataBean.delayTime * 1000L)

    }

}
