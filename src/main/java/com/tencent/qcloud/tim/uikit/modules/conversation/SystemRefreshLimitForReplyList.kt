/*
 * Throttles online-status requests for a conversation list. Each call collects the ids of
 * on-screen rows and joins them into one comma-separated key. It skips the request when that key
 * equals the previous one and was sent under three minutes ago. Otherwise it fetches batch
 * statuses, caches them by uid in map and notifies the adapter for those rows. All state lives in
 * this object, so every layout shares lastUids, map and lastTimeMap.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation

import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lorrarel.main.bean.ConversationInfoStatus
import com.lorrarel.main.common.UserStatusRepository
import com.lorrarel.main.common.util.LogUtil

import java.util.stream.Collectors

/**
 * 回话列表刷新限制 主要是处理划过的在线状态
 */
object SystemRefreshLimitForReplyList {
    private val TAG = SystemRefreshLimitForReplyList::class.java.simpleName


    const val REFRESH_INTERVAL: Long = 1000 * 3 // 设置刷新间隔时间

    private var lastTime = 0L

    private var notifyEvent: (() -> Unit)? = null
    private val callBack = Runnable {
        notifyEvent?.invoke()
    }

    // 判断该View是否完全可见
    private fun isFullyVisible(view: View): Boolean {
        // Returns true when any part of the view has a non-empty on-screen rectangle, so partly
        // visible rows also count.
        val scrollBounds = Rect()
        return view.getGlobalVisibleRect(scrollBounds) && !scrollBounds.isEmpty
    }

    /**
     * Latest status per uid from batch responses; a later response for the same uid overwrites the
     * entry.
     */
    val map = LinkedHashMap<String, ConversationInfoStatus>()

    /**
     * Request time per joined uid key; one entry is added for each distinct visible set.
     */
    val lastTimeMap = LinkedHashMap<String, Long>()

    // 上一次请求的 UID 串
    private var lastUids = ""

    /**
     * 刷新小圆点状态
     */
    fun refreshOnLineStatus(
        layout: CircleConversationListLayout
    ) {
        try {

            // 0. 检查基本条件
            if (layout.getLayoutManager() == null || layout.getAdapter() == null) {
                return
            }

            if (!layout.isAttachedToWindow) {
                return
            }

            // Serializes calls made for the same layout instance while shared state is read and
            // written.
            synchronized(layout) {


                val adapter = layout.getAdapter()
                val datas = adapter?.datas
                val layoutManager = layout.getLayoutManager()

                if (layoutManager !is LinearLayoutManager) {
                    return
                }

                if (datas.isNullOrEmpty()) {
                    return
                }

                // 1. 收集所有完全可见的 item 的索引
                val count = datas.size
                var firstCompletelyVisibleIndex = -1
                val visiblePositions = ArrayList<Int>()
                // findViewByPosition returns null for rows without an attached view, so only
                // laid-out rows are tested.
                for (index in 0 until count) {
                    val itemView: View? = layoutManager.findViewByPosition(index)
                    if (itemView != null && itemView.layoutParams != null) {
                        if (isFullyVisible(itemView)) {
                            visiblePositions.add(index)
                        }
                    }
                }

                // 2. 创建一个数组来累积可见项的 UID
                val currentlyVisibleIdsList = ArrayList<String>()

                // 3. 根据可见索引调用 getItem，并收集有效的 UID
                for (position in visiblePositions) {
                    val item = layout.getAdapter()?.getItem(position)
                    val uid = item?.id
                    if (!uid.isNullOrEmpty()) { // 过滤掉 null 或空白 UID
                        // 记录第一个有效可见 Item 的位置
                        if (firstCompletelyVisibleIndex == -1) {
                            firstCompletelyVisibleIndex = position
                        }
                        currentlyVisibleIdsList.add(uid)
                    }
                }
                // 4. 将收集到的 UID 列表连接成一个字符串，以便比较
                if (currentlyVisibleIdsList.isNotEmpty()) {

                    // For example, visible ids a, b and c become the key "a,b,c".
                    val uids = currentlyVisibleIdsList.stream().collect(Collectors.joining(","))

                    val uidsLastTime = lastTimeMap[uids] ?: 0L

                    LogUtil.logWarnWithTag(TAG, "collect = ${lastUids}     ${System.currentTimeMillis()-uidsLastTime}")

                    // 1000*60*3 is 180000 ms. The same key sent 100 s ago is skipped, while one
                    // sent 200 s ago is requested again. A different key always goes through.
                    if(TextUtils.equals(uids, lastUids) && System.currentTimeMillis()-uidsLastTime<1000 * 60*3){
                        return
                    }
                    LogUtil.logWarnWithTag(TAG, "uids = ${uids}")
                    lastUids = uids
                    // The time is stored before the response arrives, so a request with no result
                    // still holds back the same key.
                    lastTimeMap[uids] = System.currentTimeMillis()
                    UserStatusRepository.instance.getBatchConversationStatus(
                        lastUids
                    ) {

                        // A null or empty result leaves map and the adapter untouched.
                        if (!it.isNullOrEmpty()) {
                            for (status in it) {
                                map[status.uid] = status
                            }
                            // Starts at the first row that had an id and covers as many rows as
                            // ids were collected.
                            layout.getAdapter()
                                ?.notifyItemRangeChanged(
                                    firstCompletelyVisibleIndex,
                                    currentlyVisibleIdsList.size
                                ) // 只刷新局部
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed, leaving state as it was when the failure
            // happened.
            e.printStackTrace()
        }
    }

}
