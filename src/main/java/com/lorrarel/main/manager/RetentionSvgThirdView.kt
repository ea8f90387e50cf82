/*
 * Full-size layout that plays a three-stage SVGA blind-box sequence fetched from a remote folder
 * and reports back through onSuccess. svgStatus tracks the stage. Stage 0 plays once, then
 * switches to the repeating stage 1 and shows a close image. Stage 2 plays once, then calls
 * onSuccess with url, clears its children and hides itself. Tapping the animation advances from 0
 * to 1 or from 1 to 2, and tapping the close image jumps straight to stage 2, so onSuccess and url
 * must be set before stage 2 ends.
 */
package com.lorrarel.main.manager

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.opensource.svgaplayer.SVGAImageView

class RetentionSvgThirdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val TAG: String = RetentionSvgThirdView::class.java.getSimpleName()
    var mSvgaImage = SVGAImageView(context)
    /**
     * 0 is the intro, 1 the looping middle, 2 the closing clip.
     */
    var svgStatus = 0
    val textView = TextView(context)
    val imageView = ImageView(context)

    var onSuccess: ((String) -> Unit)? = null
    var url: String? = null

    init {
        // A single play that keeps its last frame, so the screen holds still until the next
        // stage's clip replaces it.
        mSvgaImage.loops = 1
        mSvgaImage.fillMode = SVGAImageView.FillMode.Forward
        mSvgaImage.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        addView(mSvgaImage)

        val lp = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        lp.bottomToBottom = LayoutParams.PARENT_ID
        lp.startToStart = LayoutParams.PARENT_ID
        lp.endToEnd = LayoutParams.PARENT_ID
        // The close image sits 200 dp above the bottom edge, centred horizontally.
        lp.bottomMargin = dpIntToPx(context, 200)
        imageView.layoutParams = lp
        imageView.setImageResource(R.drawable.setting_ic_retention_close)
        // The close image stays hidden until stage 1 begins.
        imageView.setVisibleOrGoneNullable(false)
        imageView.setOnClickListener {
            // Disabling the animation view blocks its click listener, so the closing stage cannot
            // be triggered twice.
            mSvgaImage.isEnabled = false
            mSvgaImage.loops = 1
            playAnimation("user_retained_blind_box3.svga", 2)
            imageView.setVisibleOrGoneNullable(false)
            removeView(imageView)
        }
        addView(imageView)

        mSvgaImage.setOnClickListener {
            if (svgStatus == 0) {
                // This cuts the intro short; the looping clip starts only once its file has
                // loaded.
                mSvgaImage.stopAnimation()
                mSvgaImage.loops = -1
                playAnimation("user_retained_blind_box2.svga", 1)
                imageView.setVisibleOrGoneNullable(true)
            } else if (svgStatus == 1) {
                mSvgaImage.isEnabled = false
                mSvgaImage.loops = 1
                playAnimation("user_retained_blind_box3.svga", 2)
                imageView.setVisibleOrGoneNullable(false)
                removeView(imageView)
            }
        }
    }

    fun playAnimation(svgName: String, svgStatus: Int) {
        LogUtil.logDebugWithTag(TAG, "svgName = $svgName   type = $svgStatus")
        // The stage is stored before the download begins, so a tap during loading is judged
        // against the newly requested stage rather than the clip still on screen.
        this.svgStatus = svgStatus
        val svgUrl = "https://img.live-app.example/public/webImg/mobile/recharge/$svgName"
        ContainerSvgUtil.loadSvgaFromUrl(
            svgUrl,
            {
                // Each successful load replaces both the clip and the callback, so only the latest
                // stage's finish handler runs.
                mSvgaImage.setVideoItem(it)
                mSvgaImage.startAnimation()
                mSvgaImage.callback = object : ContainerSvgUtil.PlayCallbackAdapter() {
                    override fun onFinished() {
                        // This svgStatus is the parameter captured for this load, not the field;
                        // stage 1 has no branch, so a finished loop triggers nothing.
                        if (svgStatus == 0) {
                            mSvgaImage.loops = -1
                            playAnimation("user_retained_blind_box2.svga", 1)
                            imageView.setVisibleOrGoneNullable(true)
                        } else if (svgStatus == 2) {
                            // Passing true clears the displayed frame before the children are
                            // removed and the view is hidden.
                            mSvgaImage.stopAnimation(true)
                            onSuccess?.invoke(url ?: "")
                            removeAllViews()
                            this@RetentionSvgThirdView.setVisibleOrGoneNullable(false)
                        }
                    }
                }
            }
        )
    }

}
