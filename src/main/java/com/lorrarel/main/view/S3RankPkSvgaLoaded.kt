/*
 * Handles the result of loading an SVGA animation. A null entity ends at once with
 * onPkSvgFinish(false). Otherwise it sizes the owner's game layout and SVGA view, fills the
 * animation's image and text slots from the first two teamList entries, then shows the views and
 * starts playback. S3RankFinishCallback is attached before playback so it receives the end of the
 * animation. All view access goes through the owner's voiceGameLayout and voiceGameSvg.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.TeamListBean
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * Implements (SVGAVideoEntity?) -> Unit, so an instance can be passed wherever such a load
 * callback is expected.
 */
class S3RankPkSvgaLoaded(
        private val owner: PkStartSvgKlevelManagerView,
        private val onPkSvgFinish: ((Boolean) -> Unit)?,
        private val isChange: Boolean,
        private val teamList: ArrayList<TeamListBean>?,
        private val isMystery: Boolean,
        private val context: Context,
) : (SVGAVideoEntity?) -> Unit {
    override fun invoke(svgaVideoEntity: SVGAVideoEntity?) {
        // A failed load reports false and changes no view.
        if (svgaVideoEntity == null) {
            onPkSvgFinish?.invoke(false)
            return
        }
        // The callback is attached before setVideoItem and startAnimation run, so the finish event
        // cannot be missed.
        owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).callback = S3RankFinishCallback(owner, isChange, onPkSvgFinish)
        // Only the animation view shrinks when isChange is true: with screenW 1080 it gets 540,
        // while the game layout below stays at 1080.
        val width = if (isChange) owner.screenW / 2 else owner.screenW
        val gameLayout = owner.findViewById<ConstraintLayout>(R.id.voiceGameLayout)
        val layoutParams = gameLayout.layoutParams
        layoutParams.width = owner.screenW
        layoutParams.height = S3RankLayoutHeightA.invoke(layoutParams.width)
        // Assigning the params back is what applies the new size, because changing fields on the
        // params object alone does not re-measure the view.
        gameLayout.layoutParams = layoutParams
        val gameSvg = owner.findViewById<SVGAImageView>(R.id.voiceGameSvg)
        val svgLayoutParams = gameSvg.layoutParams
        svgLayoutParams.width = width
        svgLayoutParams.height = S3RankLayoutHeightB.invoke(width)
        gameSvg.layoutParams = svgLayoutParams
        val dynamicEntity = SVGADynamicEntity()

        // If teamList is null, every slot in this block is skipped. A non-null but empty list
        // throws on get(0).
        teamList?.get(0)?.headimage?.let {
            owner.setSvgBitmap(dynamicEntity, it, "img_6461")
        }
        teamList?.get(0)?.nickname?.let {
            owner.updateText("img_6462", it, dynamicEntity)
        }
        if(isMystery){
            // the opponent is hidden: show a placeholder head and name
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.sendgift_mystery_psw_head_icon_new)
            dynamicEntity.setDynamicImage(bitmap, "img_6464")
            owner.updateText("img_6463", "神秘人", dynamicEntity)
        }else{
            // The second entry is read only in this branch, so a mystery match needs only one
            // teamList entry.
            teamList?.get(1)?.headimage?.let {
                owner.setSvgBitmap(dynamicEntity, it, "img_6464")
            }
            teamList?.get(1)?.nickname?.let {
                owner.updateText("img_6463", it, dynamicEntity)
            }
        }


        // All slots are filled before this block runs, so the entity is complete when setVideoItem
        // binds it.
        runOnBackground({
            if (isChange) {
                owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).scaleType = ImageView.ScaleType.FIT_CENTER
            }
            // A semi-transparent black backdrop is drawn behind the animation while it plays.
            owner.findViewById<ConstraintLayout>(R.id.voiceGameLayout).setBackgroundColor(Color.parseColor("#7f000000"))
            owner.setVisibleOrGone(true)
            owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).setVisibleOrGone(true)
            owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).setVideoItem(svgaVideoEntity, dynamicEntity)
            owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).startAnimation()
        })


    }
}
