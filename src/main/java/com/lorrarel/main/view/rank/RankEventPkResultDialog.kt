/*
 * Shows the result of a ranked PK match in a centered dialog. The caller stores the result with
 * setDataInfo, and views are filled only in onShow. There the succ code picks a static drawable
 * and a looping SVGA. pkResult fills the two anchor heads and scores, and userMvp fills up to
 * three contributor heads per side. A detail click reports type 1 through onClickCallback, and
 * every dismissal reports type 0 and stops the animation. show and dismiss act only while the host
 * Activity is alive.
 */
package com.lorrarel.main.view.rank

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.RankResultBean
import com.lorrarel.main.bean.TeamListBean
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.showAll
import com.opensource.svgaplayer.SVGAImageView

class RankEventPkResultDialog @JvmOverloads constructor(
    val mContext: Context,
) : BaseDialog(mContext, R.style.CustomScaleInBgTransparentDialog),
    DialogInterface.OnShowListener {

    /**
     * Read only in onShow, so a value set after the dialog is visible takes effect on the next
     * show. If it is null, the layout's defaults stay.
     */
    private var rankResult: RankResultBean? = null

    init {
        setCancelable(true)
        // The dialog listens to itself so that onShow, where all data binding happens, runs each
        // time it appears.
        setOnShowListener(this)
    }

    /**
     * Call this before show. It only stores the reference and touches no views.
     */
    fun setDataInfo(rankResult: RankResultBean?) {
        this.rankResult = rankResult
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_rank_pk_badge_dialog_result
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun setupListeners() {
        super.setupListeners()
        // Forwards click type 1 to whoever set onClickCallback. The safe call skips wiring if the
        // layout lacks the view.
        findViewById<ImageView>(R.id.activityDetailTv)?.setOnClickListener {
            onClickCallback?.onClickType(1)
        }
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener {
            // This goes through the overridden dismiss below, so the close button does nothing
            // once the Activity is finishing or destroyed.
            dismiss()
        }
    }

    private fun setUserHead(view: ImageView?, name: String?, headUrl: String?) {
        // Anonymous ("mystery") users get a placeholder head instead of their picture
        if (TextUtils.equals(name, "神秘人")) {
            view?.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new)
        } else {
            ImageLoader.loadHeadImage(mContext, headUrl, view)
        }
    }

    /**
     * Maps list positions 0 to 2 onto one side's three head slots, and any entries past index 2
     * are ignored. Only slot 1 is explicitly revealed with showAll, together with the
     * strongest-output marker. Slots 2 and 3 keep whatever visibility the layout gives them. For
     * example, a left list of two fills leftUserIv1 (shown with strongestOutputLeftIv) and
     * leftUserIv2, and leftUserIv3 is untouched.
     */
    private fun setUserHead(list: List<TeamListBean>, isLeft: Boolean) {
        list.forEachIndexed { index, mvpData ->
            mvpData?.let {
                when (index) {
                    0 -> {
                        if (isLeft) {
                            showAll(
                                findViewById<UnreadCircleImageFrameView>(R.id.leftUserIv1),
                                findViewById<ImageView>(R.id.strongestOutputLeftIv)
                            )
                            setUserHead(
                                findViewById<UnreadCircleImageFrameView>(R.id.leftUserIv1),
                                it.nickname,
                                it.headimage
                            )
                        } else {
                            showAll(
                                findViewById<UnreadCircleImageFrameView>(R.id.rightUserIv1),
                                findViewById<ImageView>(R.id.strongestOutputRightIv)
                            )
                            setUserHead(
                                findViewById<UnreadCircleImageFrameView>(R.id.rightUserIv1),
                                it.nickname,
                                it.headimage
                            )
                        }
                    }

                    1 -> {
                        if (isLeft) {
                            setUserHead(
                                findViewById<UnreadCircleImageFrameView>(R.id.leftUserIv2),
                                it.nickname,
                                it.headimage
                            )
                        } else {
                            setUserHead(
                                findViewById<UnreadCircleImageFrameView>(R.id.rightUserIv2),
                                it.nickname,
                                it.headimage
                            )
                        }
                    }

                    2 -> {
                        if (isLeft) {
                            setUserHead(
                                findViewById<UnreadCircleImageFrameView>(R.id.leftUserIv3),
                                it.nickname,
                                it.headimage
                            )
                        } else {
                            setUserHead(
                                findViewById<UnreadCircleImageFrameView>(R.id.rightUserIv3),
                                it.nickname,
                                it.headimage
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        rankResult?.let {
            val succ = it.succ
            // 1 selects the win drawable and S3WinLoop, 2 selects the lose drawable and
            // S3LoseLoop. Any other value, including 0, falls to the draw artwork.
            when (succ) {
                1 -> {
                    // The static drawable fills the slot at once. The loaded SVGA item later
                    // replaces it in the callback.
                    findViewById<SVGAImageView>(R.id.topSvgIv)?.setImageResource(R.drawable.order_ic_s_rank_pk_result_win)
                    downloadOrUseNetSVGA(
                        "https://img.example/public/activity/2024/paragraph/liveRoom/appSvga/",
                        "S3WinLoop.svga"
                    ) {
                        // The view is looked up again inside the callback, and the animation
                        // starts only if it still exists.
                        findViewById<SVGAImageView>(R.id.topSvgIv)?.let { topSvgIv ->
                            topSvgIv.setVideoItem(it)
                            topSvgIv.startAnimation()
                        }
                    }
                }

                2 -> {
                    findViewById<SVGAImageView>(R.id.topSvgIv)?.setImageResource(R.drawable.ic_s_rank_pk_result_lose_worship)
                    downloadOrUseNetSVGA(
                        "https://img.example/public/activity/2024/paragraph/liveRoom/appSvga/",
                        "S3LoseLoop.svga"
                    ) {
                        findViewById<SVGAImageView>(R.id.topSvgIv)?.let { topSvgIv ->
                            topSvgIv.setVideoItem(it)
                            topSvgIv.startAnimation()
                        }
                    }
                }

                else -> {
                    findViewById<SVGAImageView>(R.id.topSvgIv)?.setImageResource(R.drawable.ic_s_rank_pk_result_draw_pubilc)
                    downloadOrUseNetSVGA(
                        "https://img.example/public/activity/2024/paragraph/liveRoom/appSvga/",
                        "S3DrawLoop.svga"
                    ) {
                        findViewById<SVGAImageView>(R.id.topSvgIv)?.let { topSvgIv ->
                            topSvgIv.setVideoItem(it)
                            topSvgIv.startAnimation()
                        }
                    }
                }
            }
            // Both anchor views are set only when exactly two entries arrive. Index 0 goes to the
            // current-anchor views and index 1 to the other side. For example, totalprice 1500
            // yields the prefix followed by 1500. A null entry leaves its side unchanged.
            it.pkResult?.let { pks ->
                if (pks.size == 2) {
                    pks[0]?.let { first ->
                        ImageLoader.loadHeadImage(
                            mContext,
                            first.headimage,
                            findViewById<ImageView>(R.id.currentAnchorHeadIv)
                        )
                        findViewById<TextView>(R.id.currentAnchorNameTv)?.text =
                            "PK值：${first.totalprice}"
                    }
                    pks[1]?.let { second ->
                        ImageLoader.loadHeadImage(
                            mContext,
                            second.headimage,
                            findViewById<ImageView>(R.id.mysteryManHeadIv)
                        )
                        findViewById<TextView>(R.id.mysteryManNameTv)?.text =
                            "PK值：${second.totalprice}"
                    }
                }
            }

            // This also requires exactly two lists, with index 0 as the left team and index 1 as
            // the right. Empty or null lists leave that side's slots as laid out.
            it.userMvp?.let { mvps ->
                if (mvps.size == 2) {
                    mvps[0]?.let { leftMvpData ->
                        if (leftMvpData.isNotEmpty()) {
                            setUserHead(leftMvpData, true)
                        }
                    }
                    mvps[1]?.let { rightMvpData ->
                        if (rightMvpData.isNotEmpty()) {
                            setUserHead(rightMvpData, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports type 0 to the callback on each dismissal. It then stops and clears the SVGA so the
     * looping animation does not keep running on the closed dialog.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        onClickCallback?.onClickType(0)

        findViewById<SVGAImageView>(R.id.topSvgIv)?.stopAnimation()
        findViewById<SVGAImageView>(R.id.topSvgIv)?.clearAnimation()
    }

    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window's interaction with the input method
        // follow its normal focusability.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    override fun show() {
        // The dialog shows only when the context is an Activity that is neither finishing nor
        // destroyed. With any other context it never appears. This avoids attaching a window to a
        // dead Activity.
        if (mContext is Activity && !mContext.isFinishing) {
            if (!mContext.isDestroyed) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        // The same guard applies here, so a dismiss request during Activity teardown is dropped.
        if (mContext is Activity && !mContext.isFinishing) {
            if (!mContext.isDestroyed) {
                super.dismiss()
            }
        }
    }

    override fun setWindowY(): Int {
        // Returns a fixed offset of minus 100 dp. For example, at density 3 that is -300 px.
        return -CommonUtils2.dpToPx(mContext, 100f)
    }
}
