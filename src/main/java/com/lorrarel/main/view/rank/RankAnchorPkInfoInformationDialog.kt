/*
 * A centered dialog that shows one anchor's head and name and, once shown, fetches top users for
 * two sides and fills up to three head slots on each. Loading starts in onShow, which init
 * registers as the show listener, so nothing is fetched until the dialog appears. show and dismiss
 * act only on a live Activity. dismiss also cancels requests tagged with this class.
 */
package com.lorrarel.main.view.rank

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.bean.S2RankTopTreeUserBean
import com.lorrarel.main.bean.TeamListBean
import com.lorrarel.main.common.httphelp.RankHttpRequesHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.showAll
import com.lorrarel.main.view.dialog.BaseDialog

class RankAnchorPkInfoInformationDialog @JvmOverloads constructor(
    val mContext: Context, val teamInfo: TeamListBean?
) : BaseDialog(mContext, R.style.CustomScaleInBgTransparentDialog), DialogInterface.OnShowListener {

    /**
     * The response must hold exactly two lists, index 0 for the left side and 1 for the right; any
     * other size leaves every slot untouched, and an empty side is skipped.
     */
    private fun getTopTreeUser(uid: String) {
        val douInstance =
            RankHttpRequesHelper.getInstance()
        douInstance.fetchTopTreeUser(
            RankAnchorPkInfoInformationDialog::class.java,
            uid
        ) { response: S2RankTopTreeUserBean? ->
            val topUserList = response?.data
            if (topUserList != null && topUserList.size == 2) {
                val leftList = topUserList[0]
                if (leftList != null && leftList.isNotEmpty()) {
                    setUserHead(leftList, true)
                }
                val rightList = topUserList[1]
                if (rightList != null && rightList.isNotEmpty()) {
                    setUserHead(rightList, false)
                }
            }
        }
    }

    /**
     * Position in the list picks the slot. Index 0 fills slot 1 and also reveals it together with
     * the strongest-output marker, indices 1 and 2 fill slots 2 and 3, and later entries are
     * ignored. A null entry leaves its position empty, so [null, B] puts B in slot 2 while slot 1
     * stays hidden.
     */
    private fun setUserHead(list: List<TeamListBean?>, isLeft: Boolean) {
        for (i in list.indices) {
            val info = list[i]
            if (info == null) {
                continue
            }
            when (i) {
                0 -> if (isLeft) {
                    showAll(
                        findViewById<UnreadCircleImageFrameView>(R.id.leftUserIv1),
                        findViewById<ImageView>(R.id.strongestOutputLeftIv)
                    )
                    setUserHead(
                        findViewById(R.id.leftUserIv1),
                        info.nickname,
                        info.headimage
                    )
                } else {
                    showAll(
                        findViewById<UnreadCircleImageFrameView>(R.id.rightUserIv1),
                        findViewById<ImageView>(R.id.strongestOutputRightIv)
                    )
                    setUserHead(
                        findViewById(R.id.rightUserIv1),
                        info.nickname,
                        info.headimage
                    )
                }
                1 -> if (isLeft) {
                    setUserHead(
                        findViewById(R.id.leftUserIv2),
                        info.nickname,
                        info.headimage
                    )
                } else {
                    setUserHead(
                        findViewById(R.id.rightUserIv2),
                        info.nickname,
                        info.headimage
                    )
                }
                2 -> if (isLeft) {
                    setUserHead(
                        findViewById(R.id.leftUserIv3),
                        info.nickname,
                        info.headimage
                    )
                } else {
                    setUserHead(
                        findViewById(R.id.rightUserIv3),
                        info.nickname,
                        info.headimage
                    )
                }
                else -> {
                }
            }
        }
    }

    private fun setUserHead(
        userIv: ImageView?,
        nickname: String?,
        headimage: String?
    ) {
        // Users with this fixed nickname get a bundled placeholder drawable instead of a loaded
        // head image.
        if (TextUtils.equals(nickname, "神秘人")) {
            userIv?.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new)
        } else {
            ImageLoader.loadHeadImage(
                mContext,
                headimage,
                userIv
            )
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.layout_rank_info_anchor_s2_pk_dialog_recent

    override fun isCenter(): Boolean = true

    override fun onShow(di: DialogInterface?) {
        // Without team data the dialog keeps its layout defaults and makes no request; a null uid
        // still sets the head and name but skips the fetch.
        if (teamInfo != null) {
            val uid = teamInfo.uid
            uid?.let { getTopTreeUser(it) }
            ImageLoader.loadHeadImage(
                mContext,
                teamInfo.headimage,
                findViewById<View>(R.id.currentAnchorHeadIv) as UnreadCircleImageFrameView?
            )
            val tvName =
                findViewById<View>(R.id.currentAnchorNameTv) as TextView?
            if (tvName != null) {
                tvName.text = teamInfo.nickname
            }
        }
    }

    override fun dismiss() {
        // The window dismiss is skipped when the Activity is finishing or destroyed, but
        // cancelCalls still runs with the same class tag the fetch used.
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.dismiss()
        }
        RankHttpRequesHelper.getInstance().cancelCalls(
            RankAnchorPkInfoInformationDialog::class.java
        )
    }

    override fun show() {
        // Showing needs a live Activity; any other context, or one that is finishing or destroyed,
        // makes this a silent no-op, so onShow and the fetch never run.
        if (!(mContext is Activity)) {
            return
        }
        if (mContext.isFinishing) {
            return
        }
        if (mContext.isDestroyed) {
            return
        }
        super.show()
    }

    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    init {
        setCancelable(true)
        // Registering as its own show listener makes onShow, and with it the data load, run every
        // time the dialog is shown.
        setOnShowListener(this)
    }
}
