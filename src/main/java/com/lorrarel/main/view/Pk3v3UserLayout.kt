/*
 * Custom ConstraintLayout that shows one entry from a MBLive3V3ListBean list: a position badge, a
 * price split over two text views, an increment label, a ready label, the anchor name and a follow
 * icon. setLiveListBean binds a bean, wiring the name tap to openLiveRoom and the follow icon to a
 * FollowClickListener that calls back into doUnAttTask. The public rid, mRoomId, totalPrice and
 * live3v3ListBean fields are shared state: openLiveRoom and setRoomFollow compare against mRoomId,
 * and setTvAdd subtracts totalPrice from the bound bean's total. The remaining setters only change
 * visibility or text and can be called in any order after inflation.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.MBLive3V3ListBean
import com.lorrarel.main.common.util.AnimationHelper
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import constants.EnterFromConstants
import events.EventBus
import kotlinx.android.synthetic.main.layout_buy_3v3_pk_user.view.*
import session.GlobalState

class Pk3v3UserLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Last bean passed to setLiveListBean; setTvAdd does nothing while it is null.
     */
    var live3v3ListBean: MBLive3V3ListBean? = null
    /**
     * Baseline for setTvAdd's difference; this class never assigns it, so it stays 0 unless a
     * caller sets it.
     */
    var totalPrice = 0L
    var rid: String = ""
    /**
     * Not assigned in this class; while it stays empty, openLiveRoom and setRoomFollow do nothing.
     */
    var mRoomId: String = ""
    var typeface: Typeface? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_buy_3v3_pk_user, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.Pk3v3UserLayout)
        // Reads the first attribute of the Pk3v3UserLayout styleable; only the value 1 changes the
        // layout.
        val style = array.getInt(0, 0)
        if(style == 1) {
            // Attach the view to the parent's end edge instead of its start edge
            val set = ConstraintSet()
            // Cloning the inflated userContentLayout keeps all its other constraints; clearing
            // START before connecting END moves pk_3v3_num_tv to the end edge with a 4dp margin
            // instead of pinning it between both edges.
            set.clone(userContentLayout)
            set.clear(R.id.pk_3v3_num_tv, ConstraintSet.START)
            set.connect(R.id.pk_3v3_num_tv, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, context.dpIntToPx(4))
            set.applyTo(userContentLayout)
            pk_3v3_num_tv?.setBackgroundResource(R.drawable.iv_3v3_num_blue_bg)
            rankNumTv?.setTextColor(ContextCompat.getColor(context, R.color.color_72FFFC))
            rankNumWanTv?.setTextColor(ContextCompat.getColor(context, R.color.color_72FFFC))
            rankNumFollowIv?.setImageResource(R.drawable.icon_farmer_add_flow_blue)
        }
        // Recycled after reading, as TypedArray requires.
        array.recycle()
    }

    private fun openLiveRoom(roomId: String) {
        context?.apply {
            // Opens only a different room: a tap on the entry whose rid matches the current
            // mRoomId is ignored, and the double-click guard applies only when a room would open.
            if(!TextUtils.isEmpty(mRoomId) && !TextUtils.equals(mRoomId, roomId)) {
                if (CommonUtils2.isFastDoubleClick())
                    return
                val anchorInfo = AnchorInfo()
                anchorInfo.rid = roomId
                anchorInfo.enterFrom = EnterFromConstants.PK_3V3
                CommonUtils.openAnchorRoom(this, anchorInfo)
            }
        }
    }

    private fun setPriceAndSuffix(price: Long) {
        // The pair's first value goes to rankNumTv and its second to rankNumWanTv; the custom
        // typeface is applied only if one was set.
        val kotlinPair = CommonUtils.toWanPair(price)
        typeface?.let {
            rankNumTv?.typeface = it
        }
        rankNumTv?.text = kotlinPair.first
        rankNumWanTv?.text = kotlinPair.second
    }

    fun doUnAttTask(bean: MBLive3V3ListBean?, followIv: View?) {
        ApiRequestManager.getInstance().run {
            // Although reached from the follow icon tap, the request is followUserWithToken with
            // the bean's uid and rid and the current user's token; both ids are null when bean is
            // null.
            followUserWithToken(bean?.uid, bean?.rid, GlobalState.currentUser?.token, object : ManagerCallbacks.IntStringResultCallback {

                override fun getData(errorCode: Int, result: String?) {
                    when (errorCode) {
                        200 -> {
                            // Marks the bean followed and hides the tapped view, then posts the
                            // same event key twice, first without data and then with a Bundle
                            // flagging is_from_live_room.
                            bean?.isFollow = 1
                            followIv?.setVisibleOrGone(false)
                            EventBus.getInstance().post("action_attention_success", 1048581, null)
                            ToastUtil.showToast(this@Pk3v3UserLayout.context, "关注成功")
                            EventBus.getInstance().post("action_attention_success",
                                1048581,
                                Bundle().apply {
                                    putBoolean("is_from_live_room", true)
                                }
                            )
                        }
                        // Codes 4403, 4404 and 4405 each show a fixed message and leave the bean
                        // unchanged.
                        4403 -> {
                            ToastUtil.showToast(this@Pk3v3UserLayout.context, "不是主播，无法关注！")
                        }
                        4404 -> {
                            ToastUtil.showToast(this@Pk3v3UserLayout.context, "用户在您的黑名单列表，无法关注！")
                        }
                        4405 -> {
                            ToastUtil.showToast(this@Pk3v3UserLayout.context, "您被对方拉黑了，无法关注！")
                        }
                        else -> {
                            // Any other code shows the server text, or a fallback containing the
                            // code when that text is empty; for example, 500 with a null result
                            // shows the fallback ending in 500.
                            val errorMsg = if (TextUtils.isEmpty(result))
                                "关注失败！ 错误码 = $errorCode" else result
                            ToastUtil.showToast(this@Pk3v3UserLayout.context, errorMsg)
                        }
                    }
                }
            })
        }
    }

    fun setLiveListBean(live3v3ListBean: MBLive3V3ListBean?) {
        // A null bean is ignored and leaves the previous binding in place.
        live3v3ListBean ?: return
        this.live3v3ListBean = live3v3ListBean
        this.rid = live3v3ListBean.rid ?: ""
        setPriceAndSuffix(live3v3ListBean.totalPrice)
        rankAnchorNameTv?.text = if (!TextUtils.isEmpty(live3v3ListBean.nickname)) {
            live3v3ListBean.nickname
        } else {
            ""
        }
        rankAnchorNameTv?.setOnClickListener {
            // A missing rid becomes "0" here, while the rid field falls back to an empty string.
            openLiveRoom(live3v3ListBean.rid ?: "0")
        }

        rankNumFollowIv?.setOnClickListener(FollowClickListener(live3v3ListBean, this, live3v3ListBean))
    }

    fun setRoomFollow(followState: Int) {
        // Only the entry whose rid equals the non-empty mRoomId reacts; its follow icon shows only
        // for followState 0.
        if(!TextUtils.isEmpty(mRoomId) && TextUtils.equals(mRoomId, rid))
            rankNumFollowIv?.setVisibleOrGone(followState == 0)
    }

    fun setTvAdd(timeProgress: Int) {
        live3v3ListBean?.let {
            // Example: a bound total of 1500 with totalPrice 1200 shows +300; the label is then
            // animated using timeProgress.
            rankAddTv?.text = "+" + (it.totalPrice - totalPrice)
            AnimationHelper.slideDownFade(rankAddTv, timeProgress)
        }
    }

    fun setTvReadyThree(readyccStatus: Int) {
        // Statuses 1 and 2 swap the price for the ready label; rankNumTv uses the invisible
        // variant while the suffix uses gone, and setTvReadyTwo below treats only 1 as ready.
        if (readyccStatus == 1 || readyccStatus == 2) {
            rankNumTv?.setVisibleOrInvisible(false)
            rankNumWanTv?.setVisibleOrGone(false)
            rankReadyTv?.setVisibleOrGone(true)
        } else {
            rankNumTv?.setVisibleOrInvisible(true)
            rankNumWanTv?.setVisibleOrGone(true)
            rankReadyTv?.setVisibleOrGone(false)
        }
    }

    fun setTvReadyTwo(readyccStatus: Int) {
        if (readyccStatus == 1) {
            rankNumTv?.setVisibleOrInvisible(false)
            rankNumWanTv?.setVisibleOrGone(false)
            rankReadyTv?.setVisibleOrGone(true)
        } else {
            rankNumTv?.setVisibleOrInvisible(true)
            rankNumWanTv?.setVisibleOrGone(true)
            rankReadyTv?.setVisibleOrGone(false)
        }
    }

    fun setFlowState(flowState: Int) {
        // Unlike setRoomFollow, this applies to every entry regardless of mRoomId.
        rankNumFollowIv?.setVisibleOrGone(flowState == 0)
    }

    fun setLeftNum(num: Int) {
        // Shows num as plain text in the badge, so 3 becomes "3".
        pk_3v3_num_tv?.text = num.toString()
    }
}
