/*
 * Prepares the S3 rank animation once loading completes, and reports false to onPkSvgFinish when
 * the entity is null. Otherwise it registers an S3RankFinishCallback built from its own fields and
 * sizes the layout and view. It then fills an SVGADynamicEntity with two sides' avatars and names
 * and hands S3RankStartAction to runOnBackground. The list may hold null entries, which are
 * skipped.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.TeamListBean
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

internal class S3RankSvgaHandler(
    val manager: PkStartSvgKlevelManagerView,
    val onPkSvgFinish: ((Boolean) -> Unit)?,
    val isChange: Boolean,
    private val teamList: ArrayList<TeamListBean?>?,
    private val isMystery: Boolean,
    private val mContext: Context
) : (SVGAVideoEntity?) -> Unit {
    override fun invoke(entity: SVGAVideoEntity?) {
        if (entity == null) {
            onPkSvgFinish?.invoke(false)
        } else {
            manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)
                .setCallback(S3RankFinishCallback(manager, isChange, onPkSvgFinish))

            // With a screenW of 1080, isChange gives an animation width of 540 and otherwise 1080.
            val voiceGameW = if (isChange) manager.screenW / 2 else manager.screenW

            val layout =
                manager.findViewById<ConstraintLayout>(R.id.voiceGameLayout)
            val params = layout.layoutParams
            params.width = manager.screenW
            // Both S3 height helpers return -1, so both views match their parent's height.
            params.height = S3RankLayoutHeightA(params.width)
            layout.layoutParams = params

            val gameSvg = manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)
            val gameParams = gameSvg.layoutParams
            gameParams.width = voiceGameW
            gameParams.height = S3RankLayoutHeightB(voiceGameW)
            gameSvg.layoutParams = gameParams

            val dynamicEntity = SVGADynamicEntity()


            // A null entry, avatar or nickname is skipped, but a non-null list with no entries
            // makes get(0) throw.
            teamList?.get(0)?.headimage?.let {
                manager.setSvgBitmap(dynamicEntity, it, "img_2")
            }
            teamList?.get(0)?.nickname?.let {
                manager.updateText("img_133", it, dynamicEntity)
            }

            // When isMystery is set, the second side always shows the bundled drawable under img_3
            // and a fixed label under img_134, and index 1 is never read.
            if (isMystery) {
                val bitmap: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.sendgift_mystery_psw_head_icon_new)
                dynamicEntity.setDynamicImage(bitmap, "img_3")
                manager.updateText("img_134", "神秘人", dynamicEntity)
            } else {
                // In this branch a non-null list needs a second element, even if it is null, or
                // get(1) throws.
                teamList?.get(1)?.headimage?.let {
                    manager.setSvgBitmap(dynamicEntity, it, "img_3")
                }
                teamList?.get(1)?.nickname?.let {
                    manager.updateText("img_134", it, dynamicEntity)
                }


            }
            runOnBackground(S3RankStartAction(this, entity, dynamicEntity))
        }
    }
}
