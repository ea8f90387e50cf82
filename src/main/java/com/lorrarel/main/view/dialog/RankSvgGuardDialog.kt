/*
 * Shows a dialog pinned to the top of the window that plays an SVGA animation, fetched by file
 * name through downloadOrUseNetSVGA, in its single SVGAImageView. Each of the three public methods
 * follows the same path: load the entity, reveal voiceGameLayout and the player, set and start the
 * item, then register a completion callback. The callback decides what follows. One method shows a
 * frame image for a second, one offers a yes/no choice that can run the caller's action, and one
 * simply dismisses. onDismiss stops and clears the player, so each playback starts on an emptied
 * view.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.view.SvgaAnimationCallback
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.getScreenWidth
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

class RankSvgGuardDialog(val mContext: Context) : BaseDialog(mContext) {

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_svg_rank_trailer
    }

    private val screenW by lazy { getScreenWidth(context) }

    override fun initView() {
        super.initView()
        // Top gravity makes the 150 dp margin set below count from the top edge of the window.
        window?.setGravity(Gravity.TOP)
        val image = findViewById<SVGAImageView>(R.id.RankDialogSvg)
        val layoutParams =
            image.layoutParams as ConstraintLayout.LayoutParams
        // In ConstraintLayout, the "h," prefix derives the height from the width, so the player is
        // square. For example, a 1080 px wide player becomes 1080 px tall.
        layoutParams.dimensionRatio = "h,1:1"
        layoutParams.topMargin = dpIntToPx(mContext, 150)
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        // stopAnimation halts SVGA playback, clearAnimation cancels any view animation, and clear
        // releases what the player holds, so a later show does not resume the old item.
        findViewById<SVGAImageView>(R.id.RankDialogSvg).stopAnimation()
        findViewById<SVGAImageView>(R.id.RankDialogSvg).clearAnimation()
        findViewById<SVGAImageView>(R.id.RankDialogSvg).clear()
    }

    //显示魔族侵略svg动画
    fun showDemonsInvadeSvg(activity: Activity) {
        // On a null entity the else branch dismisses the dialog instead of requesting again.
        downloadOrUseNetSVGA("https://img.app.example/public/activity/2023/s2/appSvga/", "HDComes.svga") { it: SVGAVideoEntity? ->
            if (it != null) {
                findViewById<ConstraintLayout>(R.id.voiceGameLayout).setVisibleOrGoneNullable(true)
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.setVisibleOrGone(true)
                //设置图片
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.setVideoItem(it)
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.startAnimation()
                // The callback is registered after startAnimation, so only onFinished for this
                // item is handled here.
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.setCallback(object :
                    SvgaAnimationCallback() {
                    override fun onFinished() {
                        super.onFinished()
                        findViewById<SVGAImageView>(R.id.RankDialogSvg).setVisibleOrGone(false)
                        //赌博框框
                        findViewById<ImageView>(R.id.ivSvgFrame).setVisibleOrGone(true)
                        findViewById<ImageView>(R.id.ivSvgFrame).setImageResource(R.drawable.ic_refresh_xinmo)
                        // After a 1000 ms delay on the view's handler, the frame, the frameRank
                        // container and 0f are handed to playScaleAnimation, and then the frame is
                        // hidden.
                        findViewById<ImageView>(R.id.ivSvgFrame).postDelayed({
                            playScaleAnimation(
                                findViewById<ImageView>(R.id.ivSvgFrame),
                                findViewById<FrameLayout>(R.id.frameRank),
                                0f,
                            )
                            findViewById<ImageView>(R.id.ivSvgFrame).setVisibleOrGone(false)
                        }, 1000)
                    }
                })
            } else {
                dismiss()
            }
        }
    }

    //赌博 start是否按下开始按钮 agreeDrawable，evilDrawable，svgDrawable
    fun startAssaultSvg(
        svgName: String,
        agreeDrawable: Int,
        evilDrawable: Int,
        svgDrawable: Int,
        showButton: Int,
        start: () -> Unit,
    ) {
        // Same null handling as above: a null entity dismisses the dialog.
        downloadOrUseNetSVGA("https://img.app.example/public/activity/2023/s2/appSvga/", svgName) { it: SVGAVideoEntity? ->
            if (it != null) {
                findViewById<ConstraintLayout>(R.id.voiceGameLayout).setVisibleOrGoneNullable(true)
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.setVisibleOrGone(true)
                //邪恶者
                findViewById<ImageView>(R.id.ivAssaultEvil).setVisibleOrGone(true)
                findViewById<ImageView>(R.id.ivAssaultEvil).setImageResource(evilDrawable)
                //设置图片
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.setVideoItem(it)
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.startAnimation()
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.setCallback(object :
                    SvgaAnimationCallback() {
                    override fun onFinished() {
                        super.onFinished()
                        findViewById<SVGAImageView>(R.id.RankDialogSvg).setVisibleOrGone(false)
                        //赌博框框
                        if (showButton == 1) {
                            findViewById<ImageView>(R.id.ivSvgFrame).setVisibleOrGone(true)
                            findViewById<Group>(R.id.gpAssault).setVisibleOrGone(true)
                        } else {
                            findViewById<ImageView>(R.id.ivAssaultEvil).setVisibleOrGone(false)
                            dismiss()
                        }

                        findViewById<ImageView>(R.id.ivAssaultChallenge).setImageResource(agreeDrawable)
                        findViewById<ImageView>(R.id.ivSvgFrame).setImageResource(svgDrawable)

                        findViewById<ImageView>(R.id.ivAssaultNo).setOnClickListener {
                            findViewById<Group>(R.id.gpAssault).setVisibleOrGone(false)
                            findViewById<ImageView>(R.id.ivAssaultEvil).setVisibleOrGone(false)
                            findViewById<ImageView>(R.id.ivSvgFrame).setVisibleOrGone(false)
                            dismiss()
                        }


                        // The caller's start action runs before the views are hidden and the
                        // dialog is dismissed, so it runs while the dialog is still showing.
                        findViewById<ImageView>(R.id.ivAssaultYes).setOnClickListener {
                            start()
                            findViewById<Group>(R.id.gpAssault).setVisibleOrGone(false)
                            findViewById<ImageView>(R.id.ivAssaultEvil).setVisibleOrGone(false)
                            findViewById<ImageView>(R.id.ivSvgFrame).setVisibleOrGone(false)
                            dismiss()
                        }
                    }
                })
            } else {
                dismiss()
            }
        }
    }


    //开始侵略动画
    fun startInvadeSvga(svgName: String) {
        downloadOrUseNetSVGA("https://img.app.example/public/activity/2023/s2/appSvga/", svgName) { it: SVGAVideoEntity? ->
            if (it != null) {
                findViewById<ConstraintLayout>(R.id.voiceGameLayout).setVisibleOrGoneNullable(true)
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.setVisibleOrGone(true)
                //设置图片
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.setVideoItem(it)
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.startAnimation()
                findViewById<SVGAImageView>(R.id.RankDialogSvg)?.setCallback(object :
                    SvgaAnimationCallback() {
                    override fun onFinished() {
                        super.onFinished()
                        // dismiss comes first, so onDismiss has already stopped and cleared the
                        // player before it is hidden.
                        dismiss()
                        findViewById<SVGAImageView>(R.id.RankDialogSvg).setVisibleOrGone(false)
                    }
                })
            } else {
                dismiss()
            }
        }
    }

}
