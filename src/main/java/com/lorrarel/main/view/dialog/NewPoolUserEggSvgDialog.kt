/*
 * Plays two SVGA animations in a row to reveal a new-user egg prize. First comes backEntity, whose
 * image key img_176 is replaced by an egg drawable chosen from the prize gid. When it ends,
 * yellowEntity plays with the prize bitmap and the prize name filled in. Both entities come lazily
 * from NewUserHistoryHelper; if either is missing, the dialog asks the helper to load them and
 * dismisses itself. currentPlay tracks which stage is playing, and canFinish blocks tap-to-close
 * and back until the second animation ends.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.widget.LinearLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.NewUserNiuEggBean
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.NewUserHistoryHelper
import com.lorrarel.main.view.SvgaAnimationCallback
import com.lorrarel.main.view.getScreenHeight
import com.lorrarel.main.view.getScreenWidth
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

class NewPoolUserEggSvgDialog(context: Context, val data: NewUserNiuEggBean.DataBean) : BaseDialog(context) {

    /**
     * 0 while the first animation plays, 1 once the second has started.
     */
    private var currentPlay = 0
    /**
     * Prize image fetched in initView and placed at dynamic key "1" in the second animation.
     */
    private var bitmap: Bitmap? = null
    /**
     * Becomes true only when the second animation finishes; both the container tap and back wait
     * on it.
     */
    private var canFinish = false
    /**
     * Lazy caches its first read, including null, so resources loaded later by the helper are not
     * seen by this instance.
     */
    private val backEntity: SVGAVideoEntity? by lazy { NewUserHistoryHelper.niudanEntity }
    private val yellowEntity: SVGAVideoEntity? by lazy { NewUserHistoryHelper.yellowEggEntity }


    override fun getLayoutResourceId(): Int {
        return R.layout.mblive_new_egg_user_svg
    }

    private fun playEggSvg() {
        val svgaGame = findViewById<SVGAImageView>(R.id.svga_game)
        // Stretches the player to the full screen width before the second animation plays.
        svgaGame.layoutParams.width = DensityUtil.getScreenWidthPx(svgaGame.context)
        svgaGame.requestLayout()
        val dynamicEntity = setUpDynamicEntity()
        if (dynamicEntity != null) {
            svgaGame.setVideoItem(yellowEntity, dynamicEntity)
        }
        svgaGame.startAnimation()
    }

    private fun setUpDynamicEntity(): SVGADynamicEntity? {
        val dynamicEntity = SVGADynamicEntity()
        val textPaint = TextPaint()
        textPaint.color = Color.WHITE
        textPaint.textSize = context.resources.getDimensionPixelSize(R.dimen.ns_textsize_8).toFloat()
        // If no prize bitmap was fetched, key "1" is left unset.
        bitmap?.let {
            dynamicEntity.setDynamicImage(it, "1")
        }
        // A missing prize name shows as "--" at text key img_15.
        dynamicEntity.setDynamicText(data.name ?: "--", textPaint, "img_15")

        textPaint.textAlign = Paint.Align.CENTER
        return dynamicEntity
    }

    override fun initView() {
        super.initView()
        // If either entity is absent, this asks the helper to load the resources and closes the
        // dialog.
        if (backEntity == null || yellowEntity == null) {
            NewUserHistoryHelper.loadNewUserEggSvgRes()
            dismiss()
        }
        findViewById<SVGAImageView>(R.id.svga_game)?.setCallback(object : SvgaAnimationCallback() {
            override fun onFinished() {
                // The first finish starts the yellow-egg animation; the second finish only unlocks
                // closing.
                if (currentPlay == 0) {
                    LogUtil.logDebugWithTag("NewUserHistoryHelper : ", "扭蛋抽奖动画播放结束")
                    currentPlay++
                    playEggSvg()
                } else {
                    canFinish = true
                    LogUtil.logDebugWithTag("NewUserHistoryHelper : ", "播放结束 : 弹窗可关闭")
                }
            }
        })
        //加载奖品图片
        bitmap = ImageLoader.fetchBitmap(context, data.url)
        //显示蛋壳动画
        val dynamicEntity = SVGADynamicEntity()
        // The egg drawable is picked by prize gid and injected at key img_176 of the first
        // animation.
        val bitmapEgg = BitmapFactory.decodeResource(context.resources, getResultEgg(data.gid))
        dynamicEntity.setDynamicImage(bitmapEgg, "img_176")
        findViewById<SVGAImageView>(R.id.svga_game)?.setVideoItem(backEntity, dynamicEntity)
        findViewById<SVGAImageView>(R.id.svga_game)?.startAnimation()
        //容器点击事件
        val container = findViewById<LinearLayout>(R.id.llContainer)
        container?.let { it ->
            it.setOnClickListener {
                if (canFinish) {
                    dismiss()
                }
            }
        }
        val llContainer = findViewById<LinearLayout>(R.id.llContainer)
        // The container is sized to the full screen so a tap anywhere reaches its click listener.
        val layoutParams = llContainer.layoutParams
        layoutParams.width = getScreenWidth(context)
        layoutParams.height = getScreenHeight(context)
        llContainer.layoutParams = layoutParams
    }

    override fun onBackPressed() {
        // Back is ignored until both animations have played.
        if (canFinish) {
            super.onBackPressed()
        }
    }

    override fun setOnBackgroundDismiss(): Boolean {
        // Returns false for the base class's background-dismiss setting.
        return false
    }

    /**
     * Maps a prize gid to its egg drawable; unknown ids fall back to the 100-value image. For
     * example, gid 500 gives icon_egg_jiubi_500 and gid 3 gives icon_egg_jiubi_100.
     */
    private fun getResultEgg(gid: Long): Int {
        return when (gid) {
            1L -> R.drawable.icon_egg_zuan_1k
            2L -> R.drawable.icon_egg_zuan_2k
            100L -> R.drawable.icon_egg_jiubi_100
            200L -> R.drawable.icon_egg_jiubi_200
            500L -> R.drawable.icon_egg_jiubi_500
            1000L -> R.drawable.icon_egg_jiubi_1k
            10000L -> R.drawable.icon_egg_jiubi_10k
            100000L -> R.drawable.icon_egg_jiubi_10w
            800002L -> R.drawable.icon_egg_vip_3
            800003L -> R.drawable.icon_egg_vip_2
            2021101801L -> R.drawable.icon_preview_egg_frame
            33L -> R.drawable.icon_dian_egg_bubble
            else -> R.drawable.icon_egg_jiubi_100
        }
    }
}
