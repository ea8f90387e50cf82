/*
 * Hosts two gift display slots, top and bottom, and routes gift messages to them. Plain gifts and
 * new combos take the first slot whose currentPlayStatus is 0, with top tried first. A later hit
 * of a combo goes to the slot already showing a matching message. Callers check isCanPlay before
 * pushing, and allPlayEndListener fires whenever either slot finishes, so an owner can feed the
 * next waiting message.
 */
package com.lorrarel.main.common.util.gift_distrbuition

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.bean.ChatMessage

class GiftDistributionParentAuthView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Inflating with this as root attaches both slots as children, so every findViewById here
        // and in the methods below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.mb_disribution_alert_parent_live_gift, this)
        // Each slot's end callback reads allPlayEndListener when it fires, so a listener assigned
        // after construction is still called.
        findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).playEndListener = {
            allPlayEndListener?.invoke()
        }
        findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).playEndListener = {
            allPlayEndListener?.invoke()
        }
    }

    //是否是 两个礼物嵌套 上下 0 没有 1 上 2 下
    fun positionGroupGift(chatMessage: ChatMessage?): Int {
        // A null message gets the same result as no match.
        if (chatMessage == null) return 0
        // A combo hit matches a slot only when hit_time, uid, gid, dstuid and giftCount agree. An
        // equal or lower hit_count matches too, so it is not queued as a new combo; the slot's
        // groupGiftAnim ignores it. The top slot is checked first, so it wins if both match.
        if (findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).currentChatMessage?.hit_time == chatMessage.hit_time &&
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).currentChatMessage?.uid == chatMessage.uid &&
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).currentChatMessage?.gid == chatMessage.gid &&
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).currentChatMessage?.dstuid == chatMessage.dstuid &&
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).currentChatMessage?.giftCount == chatMessage.giftCount
        ) return 1
        else if (findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).currentChatMessage?.hit_time == chatMessage.hit_time &&
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).currentChatMessage?.uid == chatMessage.uid &&
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).currentChatMessage?.gid == chatMessage.gid &&
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).currentChatMessage?.dstuid == chatMessage.dstuid &&
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).currentChatMessage?.giftCount == chatMessage.giftCount
        ) return 2
        return 0
    }

    //直接播放 不分上下 普通礼物
    fun pushMsg(chatMessage: ChatMessage) {
        // Status 1 is set before the animation starts, so the slot counts as busy at once. If both
        // slots are busy, the message is not shown here.
        if (findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).currentPlayStatus == 0) {
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).currentPlayStatus = 1
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).setDataAndStartAnim(chatMessage)
        } else if (findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).currentPlayStatus == 0) {
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).currentPlayStatus = 1
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).setDataAndStartAnim(chatMessage)
        }
    }

    //连发礼物 判断上面下面播放
    fun pushGroupGift(chatMessage: ChatMessage) {
        // Example: the top slot shows hit_time 3, uid 7, gid 5, dstuid 9 and giftCount 1, and a
        // hit with those same five values returns 1, so the top slot handles it. A result of 0
        // does nothing.
        if (positionGroupGift(chatMessage) == 1) {
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).groupGiftAnim(chatMessage)
        } else if (positionGroupGift(chatMessage) == 2) {
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).groupGiftAnim(chatMessage)
        }
    }

    fun isCanPlay(): Boolean {
        return findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildTop).currentPlayStatus == 0 ||
            findViewById<GiftDistributionMeowChildView>(R.id.giftDistriChildBottom).currentPlayStatus == 0
    }

    var allPlayEndListener: (() -> Unit)? = null
}
