/*
 * Routes incoming gift messages either to a BounceParserBombView or into a FIFO queue that the
 * view drains one message at a time. While the view can play, a message is shown at once or
 * applied to the combo on screen. While it is busy, a combo update either goes to the running
 * combo or is merged into a matching queued entry, and every other message waits at the tail of
 * pendingMessages.
 */
package com.lorrarel.main.common.util.gift_distrbuition

import com.lorrarel.main.bean.ChatMessage
import java.util.LinkedList

class BounceDistributionDispatcherManager(val bombView: BounceParserBombView?) {

    /**
     * 待播放队列
     */
    val pendingMessages = LinkedList<ChatMessage>()

    /**
     * Each call moves at most one message from the head of the queue to pushMsg; an empty queue
     * yields null and nothing is pushed. With a null bombView no listener is set, so this class
     * never drains the queue.
     */
    init {
        bombView?.playEndListener = {
            //播放下一条消息
            val chatMessage = pendingMessages.pollFirst()
            chatMessage?.also {
                bombView?.pushMsg(it)
            }
        }
    }

    /**
     * A hit_time other than 0 marks a combo message. In the busy branch, a null bombView makes the
     * positionGroupGift comparison null == 0, which is false, so a combo message goes to
     * bombView?.pushGroupGift, which does nothing for a null view. A plain message is still
     * queued.
     */
    fun dispatch(chatMessage: ChatMessage) {
        if (bombView != null && bombView.isCanPlay) {//view是否可显示中
            if (chatMessage.hit_time != 0) {//是否是连送礼物消息，否则为普通礼物播放
                //让礼物作为连送礼物进行显示,判断是否属于当前播放的连送礼物或者下一个连送礼物
                val pos = bombView.positionGroupGift(chatMessage)
                // isCanPlay has just shown that currentPlayStatus is 0, so pushMsg starts this
                // combo at once instead of dropping it.
                if (pos == 0) {
                    //若是下一个连送礼物，播放，代替原先的内容
                    bombView.pushMsg(chatMessage)
                } else {
                    //若不是一个连送礼物，则检查是否属于当前播放的连送礼物
                    bombView.pushGroupGift(chatMessage)
                }
            } else {
                //普通消息，直接播放
                bombView.pushMsg(chatMessage)
            }
        } else {//view不可显示中
            if (chatMessage.hit_time != 0) {//是否是连送礼物消息，否则为普通礼物播放
                /*
                 连送礼物属于修改内容，所以这里直接作为已经上场的礼物处理，
                 只是修改上场的内容是当前还是否在播放*/
                /**
                 * 1.通过hit_time判断是否是同一个连续周期（预防用户送完一钟，又送一钟）
                 * 2.判断是否有上一次的连送礼物数据
                 */
                if (bombView?.positionGroupGift(chatMessage) == 0) {
                    //不属于当前播放的连送礼物，合并到待播放队列中的同一连送礼物或加入队列
                    var isSame = false
                    for (pendingMsg in pendingMessages) {
                        // Only the first queued entry of the same combo is updated in place, so it
                        // keeps its queue position. A match needs the same hit_time and uid and an
                        // equal giftCount; the higher hit_count is kept.
                        if ((pendingMsg.hit_time == chatMessage.hit_time) &&
                            (pendingMsg.uid == chatMessage.uid) &&
                            (pendingMsg.giftCount == chatMessage.giftCount)
                        ) {
                            //存在上一次的连送礼物
                            pendingMsg.hit_count = maxOf(pendingMsg.hit_count, chatMessage.hit_count)
                            pendingMsg.giftCount = chatMessage.giftCount
                            isSame = true
                            break
                        }
                    }
                    //待播放队列中不存在上一次的连送礼物，则加入队列
                    if (!isSame) {
                        pendingMessages.add(chatMessage)
                    }
                } else {
                    //若不是一个连送礼物，则检查是否属于当前播放的连送礼物
                    bombView?.pushGroupGift(chatMessage)
                }
            } else {
                //普通消息，进入待播放队列
                pendingMessages.add(chatMessage)
            }
        }
    }
}
