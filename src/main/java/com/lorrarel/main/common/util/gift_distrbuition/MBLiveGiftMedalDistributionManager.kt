/*
 * Decides whether each gift message is shown now or held in messageQueue. A nonzero hit_time marks
 * a combo hit, and a hit that matches a slot goes to that slot. Messages that cannot be shown wait
 * in FIFO order, and the init hook shows one each time a slot ends.
 */
package com.lorrarel.main.common.util.gift_distrbuition

import com.lorrarel.main.bean.ChatMessage

import java.util.LinkedList

class MBLiveGiftMedalDistributionManager(val parentView: GiftDistributionParentAuthView?) {
    val messageQueue = LinkedList<ChatMessage>()

    fun dispatchMessage(chatMessage: ChatMessage) {
        if (parentView != null && parentView.isCanPlay()) {
            if (chatMessage.hit_time != 0) {//连发礼物
                if (parentView!!.positionGroupGift(chatMessage) == 0)
                    parentView.pushMsg(chatMessage)
                else parentView.pushGroupGift(chatMessage)
            } else parentView.pushMsg(chatMessage)
        } else {
            if (chatMessage.hit_time != 0) {//连发礼物
                // With no slot free, a hit that matches a busy slot still goes to that slot
                // instead of waiting.
                if (parentView?.positionGroupGift(chatMessage) == 0) {

                    var find = false
                    for (message in messageQueue) {
                        if (message.hit_time == chatMessage.hit_time &&
                            message.uid == chatMessage.uid &&
                            message.gid == chatMessage.gid &&
                            message.dstuid == chatMessage.dstuid &&
                            message.giftCount == chatMessage.giftCount
                        ) {
                            // A repeat of a queued combo merges into the queued entry and keeps
                            // the higher count. For example, queued 4 and new 7 give 7, while new
                            // 3 leaves 4.
                            message.hit_count = maxOf(message.hit_count, chatMessage.hit_count)
                            message.giftCount = chatMessage.giftCount
                            find = true
                            break
                        }
                    }
                    if (!find)
                        messageQueue.add(chatMessage)
                } else parentView?.pushGroupGift(chatMessage)
            } else messageQueue.add(chatMessage)
        }
    }

    init {

        // pollFirst returns null on an empty queue, so a slot ending with nothing waiting does
        // nothing.
        parentView?.allPlayEndListener = {
            messageQueue.pollFirst()?.let {
                parentView?.pushMsg(it)
            }
        }
    }

}
