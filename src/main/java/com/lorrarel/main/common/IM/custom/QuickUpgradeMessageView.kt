/*
 * Fills a fixed layout with a chat line and an optional panel of three unlock routes: recharge,
 * gift and sign-in. The layout is inflated once when the view is built. bindContent then sets
 * visibility and text on every call. When hasQuickUpgrade is true it also gives each route
 * highlighted caption text and a click handler. Each handler first reports an action code through
 * HostPrivateChatManager and then opens the matching flow.
 */
package com.lorrarel.main.common.IM.custom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.common.util.SignMultiplyNewManager
import com.lorrarel.main.manager.HostPrivateChatManager
import com.lorrarel.main.view.dialog.FirstAlphaRechargeDialog
import com.lorrarel.main.view.shape.RoundLinearLayout
import constants.EnterFromConstants
import events.EventBus

class QuickUpgradeMessageView(
    context: Context,
) :
    RelativeLayout(context) {

    init {
        // Passing this as the root attaches the inflated views as children, so the later
        // findViewById calls on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.upgrade_adapter_quick_audience_message, this)
    }

    @SuppressLint("InflateParams")
    fun bindContent(
        context: Context,
        content: String,
        rid: String, //房间ID，不为空时跳转直播间
        roomType: Int,
        signUrl: String,
        isHost: Boolean,
        hasQuickUpgrade: Boolean
    ) {
        // Every lookup uses a safe call, so an id missing from the layout is skipped instead of
        // throwing.
        findViewById<TextView>(R.id.tv_chat_content)?.visibility = if (isHost) VISIBLE else GONE
        findViewById<TextView>(R.id.tv_chat_content)?.text = content
        if (hasQuickUpgrade) {
            findViewById<ConstraintLayout>(R.id.quickUpgradeLayout)?.visibility = VISIBLE
            val des1 = SpannableString("首充10元\n即可解锁")
            // The span from 2 to 5 (end exclusive) colours "10元".
            des1.setSpan(
                ForegroundColorSpan(Color.parseColor("#7884CE")),
                2,
                5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.rechargeTv)?.text = des1

            val des2 = SpannableString("赠送1个真爱\n告白即可解锁")
            // 2..9 covers "1个真爱", the newline and "告白".
            des2.setSpan(
                ForegroundColorSpan(Color.parseColor("#7884CE")),
                2,
                9,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.sendGiftTv)?.text = des2

            val des3 = SpannableString("签到7天\n即可解锁")
            // The span from 2 to 4 colours "7天".
            des3.setSpan(
                ForegroundColorSpan(Color.parseColor("#7884CE")),
                2,
                4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.signTv)?.text = des3

            findViewById<RoundLinearLayout>(R.id.rechargeLayout)?.setOnClickListener {
                // The reported action codes are 4 for recharge, 5 for gift and 3 for sign-in, and
                // each is sent before its flow opens.
                HostPrivateChatManager.getInstance().sendActReport(4)
                FirstAlphaRechargeDialog(context).show()
            }

            findViewById<RoundLinearLayout>(R.id.sendGiftLayout)?.setOnClickListener {
                HostPrivateChatManager.getInstance().sendActReport(5)
                // The tab name travels as a JSON string stored in a Bundle under the key
                // gift_tab_selected.
                val data = org.json.JSONObject()
                data.put("tabName", "热门")
                // With PK enabled, two events are posted in order: the back action first, then the
                // gift panel request. Without it, the room opens only when rid is neither empty
                // nor "0". Otherwise the click only sends the report.
                if (PkConfig.pkEnabled) {
                    EventBus.getInstance()
                        .post("action_mblive_back", 0x00100005, null)
                    val bundle = Bundle().apply {
                        putString("gift_tab_selected", data.toString())
                    }
                    EventBus.getInstance().post(
                        "action_show_gift_and_selected_tab",
                        bundle
                    )
                } else if (!TextUtils.equals(rid, "0") && !TextUtils.isEmpty(rid)) {
                    // The room is opened with status 1 and the default enter-from value.
                    val anchorInfo = AnchorInfo().apply {
                        this.rid = rid
                        this.roomType = roomType
                        this.status = 1
                        this.enterFrom = EnterFromConstants.DEFAULT_ENTER_FROM
                    }
                    CommonUtil.openAnchorRoom(context, anchorInfo)
                }
            }

            findViewById<RoundLinearLayout>(R.id.signLayout)?.setOnClickListener {
                HostPrivateChatManager.getInstance().sendActReport(3)
                val signManager = SignMultiplyNewManager.instanceLazy
                // The cast requires the context passed to bindContent to be an Activity, or this
                // click throws ClassCastException.
                signManager.openSignPage(context as Activity, signUrl)
            }
        } else {
            // The listeners set by earlier calls stay attached, but the panel holding them is
            // hidden.
            findViewById<ConstraintLayout>(R.id.quickUpgradeLayout)?.visibility = GONE
        }
    }
}
