/*
 * Shows a small top-anchored dialog with the first-kill holder's head and value. Data and
 * placement come through the constructor. initView binds the bean, and setWindowY positions the
 * window relative to the caller's topMargin. show and dismiss act only while the host Activity is
 * alive.
 */
package com.lorrarel.main.view.rank

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.S2RankFirstKillBean
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.dialog.BaseDialog
import java.net.MalformedURLException

class RankFirstKillIconDialog @JvmOverloads constructor(
    val mContext: Context,
    val topMargin: Int,
    val firstKillData: S2RankFirstKillBean?
) : BaseDialog(mContext, R.style.CustomScaleInBgTransparentDialog) {

    init {
        setCancelable(true)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_s2_footer_first_rank_dialog_kill
    }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        firstKillData?.let {
            // runCatching swallows any exception from image loading or text formatting. A bad bean
            // leaves the views as laid out instead of crashing.
            runCatching {
                ImageLoader.loadHeadImage(
                    mContext,
                    it.headimage,
                    findViewById<UnreadCircleImageFrameView>(R.id.headIv)
                )
                // For example, totalprice 520 produces "520" followed by the suffix.
                findViewById<TextView>(R.id.valueTv)?.text = it.totalprice.toString() + "修仙值"
            }
        }
    }

    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Top gravity anchors the window to the screen top for the Y offset below.
        window?.setGravity(Gravity.TOP)
    }

    override fun show() {
        // The dialog shows only for an Activity context that is not finishing or destroyed.
        if (mContext is Activity && !mContext.isFinishing) {
            if (!mContext.isDestroyed) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        if (mContext is Activity && !mContext.isFinishing) {
            if (!mContext.isDestroyed) {
                super.dismiss()
            }
        }
    }

    override fun setWindowY(): Int {
        // Example: topMargin 900 px at density 3 gives 900 − 705 = 195.
        return topMargin - CommonUtils2.dpToPx(mContext, 235f)
    }
}
