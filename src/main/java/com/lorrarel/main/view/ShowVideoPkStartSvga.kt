/*
 * Plays the PK start SVGA animation once its entity has loaded; with null it reports false to
 * onPkSvgFinish. Otherwise it installs VideoSvgFinishCallback, sizes the layout and animation view
 * from screenW, fills two text keys and two image keys of a dynamic entity, and hands the view
 * updates to runOnBackground. view, onPkSvgFinish and isChange are internal so the finish callback
 * can read them through this object.
 */
package com.lorrarel.main.view

import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

class ShowVideoPkStartSvga(
    internal val view: PkStartSvgKlevelManagerView,
    internal val onPkSvgFinish: ((b: Boolean) -> Unit)?,
    internal val isChange: Boolean,
    private val leftText: String?,
    private val rightText: String?,
    private val rightImage: String,
    private val leftImage: String
) : (SVGAVideoEntity?) -> Unit {

    override fun invoke(svgaVideoEntity: SVGAVideoEntity?) {
        if (svgaVideoEntity == null) {
            onPkSvgFinish?.invoke(false)
        } else {
            view.findViewById<SVGAImageView>(R.id.voiceGameSvg)
                .setCallback(
                    VideoSvgFinishCallback(
                        this
                    )
                )
            // Despite its name, this value becomes the animation view's width: with screenW 1080
            // it is 540 when isChange and 1080 otherwise.
            val svgViewHeight = if (isChange) {
                view.screenW / 2
            } else {
                view.screenW
            }

            view.findViewById<ConstraintLayout>(R.id.voiceGameLayout).run {
                val params = layoutParams
                params.width = view.screenW
                // ShowVideoPkStartSvgaNewHeight returns -1 for any width, so the fallback is not
                // reached and the height becomes -1, the MATCH_PARENT value of
                // ViewGroup.LayoutParams; the width call below works the same way.
                params.height = ShowVideoPkStartSvgaNewHeight(params.width) ?: params.height
                layoutParams = params
            }
            view.findViewById<SVGAImageView>(R.id.voiceGameSvg).run {
                val params = layoutParams
                params.width = svgViewHeight
                params.height = ShowVideoPkStartSvgaNewWidth(params.width) ?: params.height
                layoutParams = params
            }

            // The updateText and setSvgBitmap calls fill this entity before the lambda below
            // passes it to setVideoItem.
            val dynamicEntity = SVGADynamicEntity()
            LogUtil.logDebug(" isPlay runOnBackground")
            // Replace the texts and avatars shown in the animation
            leftText?.apply { view.updateText("img_404", this, dynamicEntity) }
            rightText?.apply { view.updateText("img_405", this, dynamicEntity) }
            // The texts are skipped when null, but both image URLs are passed on every call.
            view.setSvgBitmap(
                dynamicItem = dynamicEntity,
                imgUrl = rightImage,
                key = "img_266"
            )
            view.setSvgBitmap(
                dynamicItem = dynamicEntity,
                imgUrl = leftImage,
                key = "img_272"
            )
            runOnBackground({
                LogUtil.logDebug(" isPlay onMainThread")
                view.findViewById<ConstraintLayout>(R.id.voiceGameLayout)
                    .setBackgroundColor(Color.parseColor("#7f000000"))
                if (isChange) {
                    view.findViewById<SVGAImageView>(R.id.voiceGameSvg).apply {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                }
                view.setVisibleOrGone(true)
                view.findViewById<SVGAImageView>(R.id.voiceGameSvg)
                    .setVisibleOrGone(true)
                // setVideoItem comes before startAnimation so the animation plays this entity with
                // its replacements, once the views are visible.
                view.findViewById<SVGAImageView>(R.id.voiceGameSvg)
                    .setVideoItem(svgaVideoEntity, dynamicEntity)
                view.findViewById<SVGAImageView>(R.id.voiceGameSvg).startAnimation()
            })

        }
    }

}
