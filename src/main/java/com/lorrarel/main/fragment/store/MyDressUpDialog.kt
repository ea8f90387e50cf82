/*
 * Shows one owned dress-up item in a bottom sheet and lets the user wear it, take it off, or open
 * the buy dialog. setDressup reads the tab id to build the frame or badge string and sends it
 * through ShopHttpHelper.setDressUpShow. On success it updates isactive, notifies onDressChange
 * and redraws the state button. dressBadgeList is the caller's list; formatBadge changes it before
 * the request, and the error callback puts it back. initView draws the item, initializeData wires
 * the buttons, and onDismiss releases the preview animation view.
 */
package com.lorrarel.main.fragment.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorrarel.main.R
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.gift.LiveRoomShareGiftView
import com.lorrarel.main.view.DressUpHandlerFrameView
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dp2px
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * dressUpGoods and dressBadgeList are shared objects that this dialog changes in place, so the
 * caller sees every change to isactive, id and the badge list.
 */
class MyDressUpDialog private constructor(
    val mContext: Context,
    val dressUpTab: DressUpTab,
    val dressUpGoods: DressUpGoods,
    val dressBadgeList: MutableList<DressUpGoods>,
    var onDressChange: ((DressUpTab, DressUpGoods, isShow: Boolean) -> Unit)?,
    val buyResult: () -> Unit
) : BaseDialog(mContext) {

    companion object {
        const val TENTHOUSAND = 10000L
        const val A_HUNDRED_MILLION = 100000000L

        /**
         * The constructor is private, so this factory is the only way to build the dialog; it
         * passes each argument through unchanged.
         */
        fun create(
            context: Context,
            dressUpTab: DressUpTab,
            dressUpGoods: DressUpGoods,
            dressBadgeList: MutableList<DressUpGoods>,
            onDressChange: ((DressUpTab, DressUpGoods, isShow: Boolean) -> Unit)?,
            buyResult: () -> Unit
        ): MyDressUpDialog {
            return MyDressUpDialog(
                context,
                dressUpTab,
                dressUpGoods,
                dressBadgeList,
                onDressChange,
                buyResult
            )
        }
    }

    override fun getDialogWidthRatio(): Float = 1f

    override fun getLayoutResourceId(): Int = R.layout.dialog_dressup_my_room

    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        setupDressup()
    }

    override fun initializeData() {
        super.initializeData()
        // The same button toggles the item: an active item (isactive 1) is taken off with state 0,
        // and anything else is put on with state 1.
        findViewById<RoundTextView>(R.id.tv_dressup_state).setOnClickListener {
            if (dressUpGoods.isactive == 1) { // 取消穿戴
                setDressup(0)
            } else { // 设置穿戴
                setDressup(1)
            }
        }

        findViewById<RoundTextView>(R.id.tv_dressup_buy).setOnClickListener {
            // Writes gid into id on the shared goods object, so the change stays after this dialog
            // closes.
            dressUpGoods.id = dressUpGoods.gid
            val dialog = DressUpBuyDialog.create(
                context,
                dressUpTab,
                dressUpGoods,
                false
            )
            dialog.show()
            // This dialog is dismissed just below, so the buy dialog's back callback calls show()
            // to reopen it.
            dialog.needBackCallBack = {
                show()
            }
            dialog.buyResult = {
                buyResult()
            }
            dismiss()
        }

        findViewById<View>(R.id.view_placeholder).setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        // Releases the preview animation that setupDressup started on this view through
        // showDressUp.
        findViewById<LiveRoomShareGiftView>(R.id.video_dress_up_anim)?.release()
    }

    fun setDressup(newState: Int) {
        // Takes a copy before formatBadge changes dressBadgeList, so a failed badge removal can be
        // rolled back.
        val badgeSnapshot = dressBadgeList.toList()
        // Tab 1 sends the item's frame_id when wearing and an empty string when removing. Tab 3
        // sends the comma-joined badge list after the change. Any other tab sends an empty string.
        val frameId = when (dressUpTab.id) {
            1 -> {
                if (newState == 1) {
                    dressUpGoods.frame_id ?: ""
                } else {
                    ""
                }
            }

            3 -> {
                formatBadge(newState)
            }

            else -> ""
        }

        // On success the new state is stored on the shared goods object first, so that
        // setupDressState and the onDressChange listener both read the new value.
        ShopHttpHelper.setDressUpShow(dressUpTab, dressUpGoods, frameId, newState, successCallback = {
            dressUpGoods.isactive = newState

            if (newState == 0) { // 取消穿戴
                onDressChange?.invoke(dressUpTab, dressUpGoods, false)
            } else {
                onDressChange?.invoke(dressUpTab, dressUpGoods, true)
            }
            setupDressState()
            dismiss()
        }, errorCallback = { errorCode: Int, errorMsg: String? ->
            ToastUtil.showLongToast(errorMsg)
            if (newState != 1 && dressUpTab.id == 3) {
                // Removing a badge failed, so the list is restored exactly from the snapshot.
                dressBadgeList.clear()
                dressBadgeList.addAll(badgeSnapshot)
            } else if (dressBadgeList != null && dressBadgeList.contains(dressUpGoods)) {
                // Any other failure, including adding a badge, drops this goods object from the
                // list if it is present.
                dressBadgeList.remove(dressUpGoods)
            }
        })
    }

    /**
     * 格式化获取勋章列表
     *  @param newState 添加--1   ；删除--0；
     */
    private fun formatBadge(newState: Int): String {
        // Entries are matched by badge_id with TextUtils.equals, which treats two null ids as
        // equal. For example, with badges [a, b], adding c gives "a,b,c", and then removing a
        // gives "b,c". An empty list gives "".
        val builder = StringBuilder()
        if (newState == 1) {//增加
            // Adding is skipped when an entry with the same badge_id is already there, so the list
            // never gets a duplicate id from this path.
            var isHave = false
            dressBadgeList.forEach {
                if (TextUtils.equals(it.badge_id, dressUpGoods.badge_id)) {
                    isHave = true
                }
            }
            if (!isHave) {
                dressBadgeList.add(dressUpGoods)
            }
        } else if (newState != 1) {//删除
            // Uses the iterator to remove every entry with a matching badge_id while looping,
            // without a concurrent modification error.
            val iterator = dressBadgeList.iterator()
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().badge_id, dressUpGoods.badge_id)) {
                    iterator.remove()
                }
            }
        }
        dressBadgeList.forEachIndexed { index, fashion ->
            builder.append(fashion.badge_id)
            // A comma goes between ids only, with none after the last one.
            if (index != dressBadgeList.size - 1) {
                builder.append(",")
            }
        }
        return builder.toString()
    }

    private fun setupDressState() {
        // Active items show a pink "cancel" button. Inactive items show a black button with a
        // gradient stroke, and its label reads "free wear" when a free-period text
        // (deadLineDetail2) exists.
        if (dressUpGoods.isactive == 1) {// 已激活
            findViewById<TextView>(R.id.tv_dressup_desc)?.text = "穿戴中"
            findViewById<RoundTextView>(R.id.tv_dressup_state)?.text = "取消穿戴"
            findViewById<RoundTextView>(R.id.tv_dressup_state)?.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff567b))
            findViewById<RoundTextView>(R.id.tv_dressup_state)?.delegate?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ff567b))
            findViewById<RoundTextView>(R.id.tv_dressup_state)?.delegate?.setSolidRadius(1)
            findViewById<RoundTextView>(R.id.tv_dressup_state)?.delegate?.setStrokeColor(
                ContextCompat.getColor(mContext, R.color.white),
                ContextCompat.getColor(mContext, R.color.white)
            )
        } else {
            findViewById<TextView>(R.id.tv_dressup_desc)?.text = "未穿戴"
            if (!TextUtils.isEmpty(dressUpGoods.deadLineDetail2)) {
                findViewById<RoundTextView>(R.id.tv_dressup_state)?.text = "免费穿戴"
            } else {
                findViewById<RoundTextView>(R.id.tv_dressup_state)?.text = "穿戴"
            }
            findViewById<RoundTextView>(R.id.tv_dressup_state)?.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            findViewById<RoundTextView>(R.id.tv_dressup_state)?.delegate?.setSolidRadius(0)
            findViewById<RoundTextView>(R.id.tv_dressup_state)?.delegate?.setStrokeColor(
                ContextCompat.getColor(mContext, R.color.color_ccffb6),
                ContextCompat.getColor(mContext, R.color.color_88ffdd)
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun setupDressup() {
        findViewById<TextView>(R.id.tv_dressup_name).text = dressUpGoods.name
        setupDressState()
        // When a free period exists, both the free time and the second deadline text are shown;
        // otherwise only deadLine is shown.
        if (!TextUtils.isEmpty(dressUpGoods.deadLineDetail2)) {
            findViewById<TextView>(R.id.tv_dress_free_time_remain).text = dressUpGoods.deadLineDetail2
            findViewById<TextView>(R.id.tv_dressup_time_remain).text = dressUpGoods.deadLineDetail1
        } else {
            findViewById<TextView>(R.id.tv_dressup_time_remain).text = dressUpGoods.deadLine
        }
        // The buy button appears only for goods state 4 or 5.
        setVisibleOrGoneNullable(
            findViewById<RoundTextView>(R.id.tv_dressup_buy),
            dressUpGoods.state == 4 || dressUpGoods.state == 5
        )
        // Chooses a fallback background by tab name or id: bubble art for tab 4, car art for tab
        // 2, and a plain rounded shape for every other tab.
        val placeholderResource =
            if (dressUpTab.name == "发言气泡" || dressUpTab.id == 4) {
                R.drawable.price_ic_dress_up_dialog_bg_bubble
            } else if (dressUpTab.name == "座驾" || dressUpTab.id == 2) {
                R.drawable.ic_emtry_dress_up_dialog_bg_car
            } else {
                R.drawable.shape_e9eaeb_corner8
            }
        // Both the remote image and the fallback get 8dp rounded corners.
        val requestOptions = RequestOptions()
            .transform(RoundedCornersTransformation(dp2px(context, 8), 0))
        if (!TextUtils.isEmpty(dressUpGoods.background)) {

            // The remote background is tried first, and the placeholder request runs only if it
            // fails. The result is set as the container's background instead of going into an
            // ImageView, which is why a CustomTarget is used.
            Glide.with(context)
                .load(dressUpGoods.background)
                .apply(requestOptions)
                .error(
                    Glide.with(context)
                        .load(placeholderResource)
                        .apply(requestOptions)
                )
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        findViewById<DressUpHandlerFrameView>(R.id.cl_dressup_container)?.background = resource
                    }

                    // Left empty, so the container keeps its last background when Glide clears the
                    // target.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else {
            // With no background URL, the placeholder resource is loaded itself. If that load
            // fails, onLoadFailed puts the error drawable on the container.
            Glide.with(context)
                .load(placeholderResource)
                .apply(requestOptions)
                .error(placeholderResource)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        findViewById<DressUpHandlerFrameView>(R.id.cl_dressup_container)?.background = resource
                    }

                    override fun onLoadFailed(drawable: Drawable?) {
                        super.onLoadFailed(drawable)
                        findViewById<DressUpHandlerFrameView>(R.id.cl_dressup_container)?.background = drawable
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }

        // Hands the tab, the goods and the animation view to the container, which draws the item
        // preview on top of the background.
        findViewById<DressUpHandlerFrameView>(R.id.cl_dressup_container)?.showDressUp(
            dressUpTab,
            dressUpGoods,
            findViewById<LiveRoomShareGiftView>(R.id.video_dress_up_anim),
            true
        )
    }
}
