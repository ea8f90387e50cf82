/*
 * Fills each row of an anchor search list with one action button, which either adds or removes the
 * anchor from the PK blacklist or sends a PK invite, depending on isBlack. convert picks the
 * button's text, colors and enabled state from the item's is_black, status and time fields, then
 * wires a click to a PhizNewPkHttpManager call. A successful invite starts a countdown whose
 * Disposable is stored both as a tag on the button and in disposableList. The tag lets a recycled
 * button know which countdown currently owns it, and release disposes every countdown collected in
 * the list.
 */
package com.lorrarel.main.common.pk.newpk.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.RecommendData
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.pk.newpk.dialog.ServiceqqNewPkTipsDialog
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import events.EventBus
import io.reactivex.disposables.Disposable
import io.reactivex.Observer

/**
 * className is forwarded to every PhizNewPkHttpManager call and type only to sendFriendInvite;
 * refreshCallback runs after a successful blacklist change and is also passed as the invite's
 * error callback.
 */
class PKSearchAnchorAdapter(
    val className: Class<*>,
    var isBlack: Boolean = false,
    var type: Int? = -1,
    val refreshCallback: (() -> Unit)? = null
) : BaseQuickAdapter<RecommendData, BaseViewHolder>(R.layout.item_search_gird_pk) {

    /**
     * Only affects the mic icon, which shows when searchType is 0 and the item has is_friend equal
     * to 1.
     */
    var searchType = 0
    /**
     * Filled from CountDownObserver.onSubscribe so that release can dispose all countdowns started
     * by this adapter.
     */
    val disposableList by lazy { ArrayList<Disposable>() }

    override fun convert(helper: BaseViewHolder?, item: RecommendData?) {
        if (helper == null || item == null) {
            return
        }
        ImageLoader.loadHeadImage(mContext, item.headimage, helper.getView<ImageView>(R.id.imgHead))
        helper.setText(R.id.tvNick, item.nickname)
            .setText(R.id.tvRid, mContext.getString(R.string.pk_item_room_id, item.rid))
        setVisibleOrGoneNullable(helper.getView(R.id.iconMicKsome), searchType == 0 && item.is_friend == 1)
        setVisibleOrGoneNullable(helper.getView(R.id.typeMobileIv), item.room_type == 6)
        val tvInviteForPk = helper.getView<RoundTextView>(R.id.tvInviteForPk)
        (tvInviteForPk.getTag(R.id.tvInviteForPk) as? Disposable)?.dispose()
        tvInviteForPk.setTag(R.id.tvInviteForPk, null)
        if (isBlack) {
            if (item.is_black == 1) {
                tvInviteForPk?.text = "移除"
                tvInviteForPk?.delegate?.setStrokeColor(Color.parseColor("#00BB88"))
                tvInviteForPk?.delegate?.setGradientColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
                tvInviteForPk?.setTextColor(Color.parseColor("#00BB88"))
            } else {
                setInvitableState(tvInviteForPk, "添加")
            }
        } else {
            when (item.status) {
                0 -> setInvitableState(tvInviteForPk, "邀请PK")
                1 -> setAbnormalState(tvInviteForPk, "未开播")
                2 -> setAbnormalState(tvInviteForPk, "已加入")
                3 -> setAbnormalState(tvInviteForPk, "PK中")
                4 -> setAbnormalState(tvInviteForPk, "无法邀请")
                5 -> setAbnormalState(tvInviteForPk, "小游戏中")
                //正在邀请
                6 -> {
                    // Status 6 means an invite is pending, so a positive remaining time resumes
                    // the countdown from that value, while 0 or less shows the button as invitable
                    // again.
                    if (item.time > 0) {
                        invitingCountDownTime(tvInviteForPk, item.time)
                    } else {
                        setInvitableState(tvInviteForPk, "邀请PK")
                    }
                }
            }
        }
        tvInviteForPk.setOnClickListener {
            // Ignores rapid repeat taps so one tap sends only one request or opens only one
            // dialog.
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (isBlack) {
                if (item.is_black == 1) {
                    removeBlack(item.uid)
                } else {
                    addBlack(item.uid)
                }
            } else {
                // For a status-0 item, time is usually 0, so invitingCountDownTime falls back to a
                // 30-second countdown.
                invite(item.uid,{
                    EventBus.getInstance().post("action_notify_invite_friend", null)
                    invitingCountDownTime(tvInviteForPk, item.time)
                }, refreshCallback)
            }
        }
    }

    private fun addBlack(uid: String, failed: (() -> Unit)? = null, ) {
        // The blacklist request runs only when the dialog's confirm action fires; on success the
        // list is refreshed and other screens are notified through the refresh-black-list event.
        val dialog = ServiceqqNewPkTipsDialog(
            mContext, mContext.getString(R.string.new_pk_dialog_title),
            mContext.getString(R.string.new_pk_black_dialog_tips),
            mContext.getString(R.string.new_pk_black_dialog_confirm),
            false, true, {
                PhizNewPkHttpManager.instance
                    .addPkBlack(className, uid, {
                        refreshCallback?.invoke()
                        EventBus.getInstance().post("action_notify_refresh_black_list", null)
                    }, failed)
            })
        dialog.setData(
            mContext.getString(R.string.new_pk_dialog_title),
            mContext.getString(R.string.new_pk_black_dialog_tips),
            mContext.getString(R.string.new_pk_black_dialog_confirm), false, true
        )
        dialog.show()
    }

    /**
     * 拉黑 移除
     */
    private fun removeBlack(uid: String, failed: (() -> Unit)? = null, ) {
        // Unlike adding, removal goes straight to the server without a confirmation dialog, and
        // success triggers the same refresh and event.
        PhizNewPkHttpManager.instance.delPkBlack(className, uid, {
            refreshCallback?.invoke()
            EventBus.getInstance().post("action_notify_refresh_black_list", null)
        }, failed)
    }

    private fun invite(userId: String, success: (() -> Unit)? = null, error: (() -> Unit)? = null) {
        PhizNewPkHttpManager.instance.sendFriendInvite(className,mContext, type, userId, success, error)
    }

    /**
     * Switches the button to a disabled, green-outlined waiting look; a time of 0 or less becomes
     * 30, so time 0 first shows "30s".
     */
    private fun invitingCountDownTime(tvInviteForPk: RoundTextView, time: Int) {
        tvInviteForPk.delegate.setStrokeColor(Color.parseColor("#00BB88"))
        tvInviteForPk.delegate.setBackgroundColor(Color.parseColor("#FFFFFF"))
        tvInviteForPk.setTextColor(Color.parseColor("#00BB88"))
        var timeTemp = time
        if (time <= 0) {
            timeTemp = 30
        }
        tvInviteForPk.text = "${timeTemp}s"
        tvInviteForPk.isEnabled = false
        CommonUtil.startCountdown(
            timeTemp.toLong(),
            CountDownObserver(this@PKSearchAnchorAdapter, tvInviteForPk)
        )
    }

    /**
     * Binds one countdown to one button, and uses the button's tag to decide whether this
     * countdown may still write to it.
     */
    private class CountDownObserver(
        private val adapter: PKSearchAnchorAdapter,
        private val view: RoundTextView
    ) : Observer<Long> {
        private var disposable: Disposable? = null
        override fun onSubscribe(disposable: Disposable) {
            if (!adapter.disposableList.contains(disposable)) {
                adapter.disposableList.add(disposable)
            }
            this.disposable = disposable
            // Records this countdown as the button's current owner; a later rebind or a new
            // countdown replaces the tag, and the identity checks below then reject this one.
            view.setTag(R.id.tvInviteForPk, disposable)
        }

        override fun onNext(secondsLeft: Long) {
            updateCountDown(secondsLeft)
        }

        private fun updateCountDown(secondsLeft: Long) {
            // View.post moves the text update onto the view's UI thread whatever thread emits the
            // tick.
            view.post {
                if (view.getTag(R.id.tvInviteForPk) === disposable) {
                    view.text = adapter.mContext.getString(R.string.count_down, secondsLeft.toString())
                }
            }
        }

        override fun onError(throwable: Throwable) = Unit

        /**
         * Restores the pink, enabled invite look only if this countdown still owns the button, but
         * disposes its subscription either way.
         */
        override fun onComplete() {
            view.post {
                if (view.getTag(R.id.tvInviteForPk) === disposable) {
                    view.text = adapter.mContext.getString(R.string.invite_for_pk)
                    view.delegate.setBackgroundColor(Color.parseColor("#FF567B"))
                    view.setTextColor(Color.parseColor("#FFFFFF"))
                    view.isEnabled = true
                }
                disposable?.dispose()
            }
        }
    }

    /**
     * Grey, disabled look used for statuses 1–5, where the anchor cannot be invited.
     */
    private fun setAbnormalState(tvInviteForPk: RoundTextView?, str: String) {
        tvInviteForPk?.text = str
        tvInviteForPk?.delegate?.setStrokeColor(Color.parseColor("#CCCCCC"))
        tvInviteForPk?.delegate?.setGradientColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
        tvInviteForPk?.setTextColor(Color.parseColor("#CCCCCC"))
        tvInviteForPk?.isEnabled = false
    }

    /**
     * Enabled look with a transparent stroke and a gradient fill, used for "邀请PK" and "添加".
     */
    private fun setInvitableState(tvInviteForPk: RoundTextView?, str: String) {
        tvInviteForPk?.text = str
        tvInviteForPk?.delegate?.setStrokeColor(Color.parseColor("#00000000"))
        tvInviteForPk?.delegate?.setGradientColor(Color.parseColor("#CCFFB6"), Color.parseColor("#88FFDD"))
        tvInviteForPk?.setTextColor(Color.parseColor("#333333"))
        tvInviteForPk?.isEnabled = true
    }

    fun release() {
        disposableList.forEach {
            it.dispose()
        }
    }


}
