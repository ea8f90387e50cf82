/*
 * Shows a two-sided ranking result in a centered dialog. The caller stores the result with
 * setDataInfo and then calls show, which fills each side's head image, total and up to three top
 * users from that stored result. A tap on the info icon reaches onClickCallback as type 1.
 * Dismissal, including the close icon, reaches it as type 0.
 */
package com.lorrarel.main.common.util.rank

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.RankResultBean
import com.lorrarel.main.bean.TeamListBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.showAll
import com.lorrarel.main.view.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_onekey_result_rank.*

class RankMicroResultDialog(val mContext: Context) : BaseDialog(mContext) {
    var isAnchor = false
    var rankResult: RankResultBean? = null
    var roomId: String? = ""
    var token: String? = ""

    // Only stores the values and draws nothing; show reads rankResult later, so call this first.
    fun setDataInfo(rankResult: RankResultBean?, roomId: String?, token: String?, isAnchor: Boolean) {
        this.rankResult = rankResult
        this.roomId = roomId
        this.token = token
        this.isAnchor = isAnchor

    }

    override fun setupListeners() {
        super.setupListeners()
        // Without a registered callback the tap does nothing.
        rank_result_activity_info_iv?.setOnClickListener {
            if (onClickCallback != null) {
                onClickCallback!!.onClickType(1)
            }
        }
        closeIv?.setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()

        // A null rankResult leaves every view as the layout defines it.
        rankResult?.apply {
            succ
            // Sides are filled only when pkResult holds exactly two entries: index 0 goes to the
            // left and index 1 to the right. A null entry leaves its side blank, and a list of one
            // or three fills neither side.
            if (pkResult != null && pkResult!!.size == 2) {
                pkResult!![0].apply {
                    if (this != null) {
                        ImageLoader.loadHeadImage(mContext, headimage, rank_left_anchor_iv)
                        rank_left_result_tv?.text = totalprice.toString()
                    }
                }
                pkResult!![1].apply {
                    if (this != null) {
                        ImageLoader.loadHeadImage(mContext, headimage, rank_right_anchor_iv)
                        rank_right_result_tv?.text = totalprice.toString()
                    }
                }
            }

            // Same rule: exactly two lists, the first for the left side and the second for the
            // right; a null or empty list is skipped.
            if (userMvp != null && userMvp!!.size == 2) {
                userMvp!![0].apply {
                    if (!this.isNullOrEmpty()) {
                        setUserHead(this, true)
                    }
                }

                userMvp!![1].apply {
                    if (!this.isNullOrEmpty()) {
                        setUserHead(this, false)
                    }
                }
            }
        }
    }

    /**
     * 设置头像显示下前三名
     */
    private fun setUserHead(userList: List<TeamListBean?>, isLeft: Boolean) {

        // Only indexes 0 to 2 have slots, so a fourth user and later ones are ignored. A null user
        // leaves its slot untouched. Index 0 also reveals that side's MVP and crown icons.
        userList.forEachIndexed { index, userBean ->
            if (userBean != null) {
                when (index) {
                    0 -> {
                        if (isLeft) {
                            showAll(leftUserMvpIv, leftUserCrownIv)
                            setUserHead(left_user_head_1, userBean.nickname, userBean.headimage)

                        } else {
                            showAll(rightUserMvpIv, rightUserCrownIv)
                            setUserHead(right_user_head_1, userBean.nickname, userBean.headimage)
                        }
                    }
                    1 -> {
                        if (isLeft) {
                            setUserHead(left_user_head_2, userBean.nickname, userBean.headimage)
                        } else {
                            setUserHead(right_user_head_2, userBean.nickname, userBean.headimage)
                        }
                    }
                    2 -> {
                        if (isLeft) {
                            setUserHead(left_user_head_3, userBean.nickname, userBean.headimage)
                        } else {
                            setUserHead(right_user_head_3, userBean.nickname, userBean.headimage)
                        }
                    }
                }
            }
        }

    }

    /**
     * 将奖励转换成W单位显示
     */
    private fun transformPrice(reward: Long): String {
        // Values up to 999999 stay plain digits. Larger ones are cut, not rounded, to one decimal
        // of ten-thousands: for 1234567, 1234567 / 10000 = 123 and 4567 / 1000 = 4, giving
        // "123.4W".
        return if (reward < 1000000) {
            reward.toString()
        } else {
            val wCount = (reward / 10000).toString() + "." + reward % 10000 / 1000 + "W"
            wCount
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        if (onClickCallback != null) {
            onClickCallback!!.onClickType(0)
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_onekey_result_rank
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun widthIsWrapContent(): Boolean {
        return true
    }

    fun setUserHead(iv: ImageView?, userName: String?, headImgUrl: String?) {
        // A nickname equal to this fixed string gets the bundled mystery head drawable, and
        // headImgUrl is not loaded.
        if (TextUtils.equals(userName, "神秘人")) {
            iv?.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new)
        } else {
            ImageLoader.loadHeadImage(mContext, headImgUrl, iv)
        }
    }

}
