/*
 * Builds a bottom action sheet of five equally wide items for a post by the user identified by
 * uid, shows only the actions that apply, and reports the chosen action to onShareItemClick as a
 * type string. initView first queues a width pass on the item row, then sets visibility from the
 * signed-in user and the isShowTop and isTopState flags, and finally wires every item to send its
 * type and then dismiss. Visibility only changes when a current user exists; otherwise the
 * layout's own defaults stay.
 */
package com.lorrarel.main.view

import analytics.EventTracker
import android.content.Context
import android.text.TextUtils
import com.lorrarel.main.R
import com.lorrarel.main.audio.DynamicShareItemView
import com.lorrarel.main.view.dialog.BaseDialog
import session.GlobalState
import java.net.MalformedURLException

/**
 * isShowTop and isTopState are nullable, and only an explicit true counts, so null behaves like
 * false.
 */
class CompatDynamicShareDialog(
    context: Context,
    val uid: String,
    val onShareItemClick: ((shareType: String?) -> Unit)? = null,
    private val isShowTop: Boolean? = false,
    val isTopState: Boolean? = false
) :
    BaseDialog(context) {

    override fun getLayoutResourceId() = R.layout.dialog_share_worship_dynamic

    @Throws(MalformedURLException::class)
    public override fun initView() {
        super.initView()
        // The width pass is posted to the view's queue, so it runs later on the UI thread, after
        // the listeners below are set; the post is made on tvJuBao but resizes all five items.
        findViewById<DynamicShareItemView>(R.id.tvJuBao).post {
            // Five items share the screen width minus 32dp of padding
            val itemWidth =
                (getScreenWidth(context) - dpIntToPx(context, 32)) / 5
            // Example: with a 1080-pixel screen and 96 pixels for 32dp, (1080 - 96) / 5 is integer
            // division, so each item gets 196 pixels and the 4 leftover pixels stay unused.
            findViewById<DynamicShareItemView>(R.id.tvTop).let {
                // The layout params are read, changed and assigned back, so the view requests a
                // new layout; changing the width on the object alone would not trigger one.
                val layoutParams = it.layoutParams
                layoutParams.width = itemWidth
                it.layoutParams = layoutParams
            }
            findViewById<DynamicShareItemView>(R.id.tvJuBao).let {
                val layoutParams = it.layoutParams
                layoutParams.width = itemWidth
                it.layoutParams = layoutParams
            }
            findViewById<DynamicShareItemView>(R.id.tvBlack).let {
                val layoutParams = it.layoutParams
                layoutParams.width = itemWidth
                it.layoutParams = layoutParams
            }
            findViewById<DynamicShareItemView>(R.id.tvDelete).let {
                val layoutParams = it.layoutParams
                layoutParams.width = itemWidth
                it.layoutParams = layoutParams
            }
            findViewById<DynamicShareItemView>(R.id.tvFriend).let {
                val layoutParams = it.layoutParams
                layoutParams.width = itemWidth
                it.layoutParams = layoutParams
            }
        }
        // Skipped entirely when no user is signed in, which leaves tvTop, tvDelete, tvJuBao and
        // tvBlack with whatever visibility the layout gives them.
        GlobalState.currentUser?.let { user ->
            if (isShowTop == true) {
                findViewById<DynamicShareItemView>(R.id.tvTop).setVisibleOrGoneNullable(true)
                // tvTop's icon and label follow the current pinned state, so the item offers the
                // reverse of what is set now.
                if (isTopState == true) {
                    findViewById<DynamicShareItemView>(R.id.tvTop).setShareImage(R.drawable.ic_person_dynamic_bottom_lock)
                    findViewById<DynamicShareItemView>(R.id.tvTop).setContentText("取消置顶")
                } else {
                    findViewById<DynamicShareItemView>(R.id.tvTop).setShareImage(R.drawable.ic_process_person_dynamic_top)
                    findViewById<DynamicShareItemView>(R.id.tvTop).setContentText("置顶")
                }
            } else {
                findViewById<DynamicShareItemView>(R.id.tvTop).setVisibleOrGoneNullable(false)
            }
            // The owner check compares the signed-in uid as text with the uid given;
            // TextUtils.equals treats two nulls as equal and one null as unequal. The owner gets
            // tvDelete only, and anyone else gets tvJuBao and tvBlack instead.
            if (TextUtils.equals(user.uid.toString(), uid)) {
                findViewById<DynamicShareItemView>(R.id.tvDelete).setVisibleOrGoneNullable(true)
                findViewById<DynamicShareItemView>(R.id.tvJuBao).setVisibleOrGoneNullable(false)
                findViewById<DynamicShareItemView>(R.id.tvBlack).setVisibleOrGoneNullable(false)
            } else {
                findViewById<DynamicShareItemView>(R.id.tvDelete).setVisibleOrGoneNullable(false)
                findViewById<DynamicShareItemView>(R.id.tvJuBao).setVisibleOrGoneNullable(true)
                findViewById<DynamicShareItemView>(R.id.tvBlack).setVisibleOrGoneNullable(true)
            }
        }
        // Listeners are set on all items even when hidden, and each calls the callback before
        // dismiss, so the handler runs while the dialog is still showing. tvFriend also logs a
        // tracking event and sends a literal type rather than a companion constant.
        findViewById<DynamicShareItemView>(R.id.tvFriend).setOnClickListener {
            EventTracker.onEvent("999098")
            onShareItemClick?.invoke("ns_friend")
            dismiss()
        }
        // Sends TYPE_DYNAMIC_TOP whether the post is pinned or not, so the receiver must tell the
        // two cases apart itself.
        findViewById<DynamicShareItemView>(R.id.tvTop).setOnClickListener {
            onShareItemClick?.invoke(TYPE_DYNAMIC_TOP)
            dismiss()
        }
        findViewById<DynamicShareItemView>(R.id.tvJuBao).setOnClickListener {
            onShareItemClick?.invoke(TYPE_DYNAMIC_JUBAO)
            dismiss()
        }
        findViewById<DynamicShareItemView>(R.id.tvBlack).setOnClickListener {
            onShareItemClick?.invoke(TYPE_DYNAMIC_BLACK)
            dismiss()
        }
        findViewById<DynamicShareItemView>(R.id.tvDelete).setOnClickListener {
            onShareItemClick?.invoke(TYPE_DYNAMIC_DELETE)
            dismiss()
        }
    }

    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }

    /**
     * Type strings handed to onShareItemClick; receivers compare against these values, so changing
     * one changes what they must match.
     */
    companion object {
        const val TYPE_DYNAMIC_TOP = "type_dynamic_top"
        const val TYPE_DYNAMIC_JUBAO = "type_dynamic_jubao"
        const val TYPE_DYNAMIC_BLACK = "type_dynamic_black"
        const val TYPE_DYNAMIC_DELETE = "type_dynamic_delete"
    }
}
