/*
 * Feeds a vertical pager of anchor rooms, one page per AnchorInfo. With more than one anchor, the
 * item count is multiplied so the pages wrap around, and each page is mapped back to an anchor by
 * modulo. Each bound view keeps its anchor index in its id and its raw adapter position in its
 * tag. On attach, the raw positions of the new holder and the last attached holder decide whether
 * the up or down swipe hint plays, and the new holder then becomes current. On detach, both hints
 * are stopped and hidden, and a holder other than the current one fires the detach callback and
 * has its video container emptied.
 */
package com.lorrarel.main.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.SwipeRoomScrollAnimView
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.tencent.bugly.crashreport.CrashReport

class LiveRoomPagerAdapter(
    val context: Context,
    val anchorList: ArrayList<AnchorInfo>?,
    var videoContainer: View
) : androidx.recyclerview.widget.RecyclerView.Adapter<LiveRoomPagerAdapter.LiveRoomPagerHolder>() {
    //是否加载默认背景图
    var isShowLiveBg = true
    /**
     * Three anchors give 12000 items to loop through; a single anchor gives 1, so it cannot be
     * swiped past.
     */
    override fun getItemCount() = if (anchorList.isNullOrEmpty()) 0 else if (anchorList.size == 1) 1 else anchorList.size * 4000

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: LiveRoomPagerHolder, i: Int) {
        // With 3 anchors, position 7 maps to anchor index 1 (7 % 3), which the next lines read
        // back from the id.
        if (itemCount > 1) {
                holder.view.id = i % anchorList!!.size
        } else {
            holder.view.id = i
        }
        // The raw position is kept so onViewAttachedToWindow can compare two pages and tell the
        // swipe direction.
        holder.view.tag = i

        val roomBgIv = holder.view.findViewById<ImageView>(R.id.roomBgIv)
        val anchorInfo = anchorList?.get(holder.view.id)

        anchorInfo?.let { info ->

            val bgUrl = info.phonehallposter

            if (isShowLiveBg) {

                // The image view's tag holds the last poster URL it loaded, so rebinding the same
                // anchor skips reloading.
                if (roomBgIv.tag == null || !TextUtils.equals(
                        roomBgIv.tag.toString(),
                        bgUrl
                    )
                ) {
                    ImageLoader.loadImageCropAndTag(context, bgUrl, roomBgIv)
                    roomBgIv.setTag(bgUrl)
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveRoomPagerHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_liveroom_city_pager, parent, false)
        return LiveRoomPagerHolder(view)
    }
    /**
     * 当一个item视频播放窗口完全显示滑入的时候事件
     */
    var mCurViewHolder: LiveRoomPagerHolder? = null
    /**
     * Invoked from onViewDetachedFromWindow when a holder other than mCurViewHolder leaves the
     * window.
     */
    var onVideoDetachedFromWindow: (() -> Unit)? = null

    override fun onViewAttachedToWindow(holder: LiveRoomPagerHolder) {
        super.onViewAttachedToWindow(holder)
        LogUtil.logWarnSafe("LiveRoomPagerAdapter    onViewAttachedToWindow $holder")

        //指定上一次播放的view
        val curView = mCurViewHolder
        // The first attach has no previous holder, so no hint plays; reattaching the current
        // holder also skips the hint.
        if (curView != null && holder != curView) {

            // For example, a new holder at position 5 against a current one at 4 plays the up
            // hint, and one at 3 plays the down hint.
            val objHolder = holder.view.tag as Int
            val objCur = curView.view.tag as Int
            //根据位置判断需要播放的动画
            if (objHolder > objCur) {
                // 1>holder  显示上滑动画
                holder.view.findViewById<ImageView>(R.id.iv_scroll_up).setVisibleOrGoneNullable(true)
                holder.view.findViewById<SwipeRoomScrollAnimView>(R.id.anim_scroll_up).startDotAnimation()
            } else {
                // 1<holder 显示下滑动画
                holder.view.findViewById<ImageView>(R.id.iv_scroll_down).setVisibleOrGoneNullable(true)
                holder.view.findViewById<SwipeRoomScrollAnimView>(R.id.anim_scroll_down).startDotAnimation()
            }
        }
        // The last attached holder is treated as the playing one, which onViewDetachedFromWindow
        // uses to decide whether to stop a page.
        mCurViewHolder = holder
    }

    /**
     * 当一个item视频播放窗口被完全滑出屏幕的时候事件
     */
    override fun onViewDetachedFromWindow(holder: LiveRoomPagerHolder) {
        super.onViewDetachedFromWindow(holder)
        LogUtil.logWarnSafe("LiveRoomPagerAdapter    onViewDetachedFromWindow $holder")
        // Only a page that is not the current one has its video removed, so the page being swiped
        // to keeps playing.
        if (holder != mCurViewHolder) {
            onVideoDetachedFromWindow?.invoke()
            holder.onStop()
        }
        // Both hints are cleared on every detach, so a recycled view never shows a stale
        // animation.
        holder.view.findViewById<SwipeRoomScrollAnimView>(R.id.anim_scroll_up).stopDotAnimation()
        holder.view.findViewById<SwipeRoomScrollAnimView>(R.id.anim_scroll_up).setVisibleOrGoneNullable(false)
        holder.view.findViewById<ImageView>(R.id.iv_scroll_up).setVisibleOrGoneNullable(false)
        holder.view.findViewById<SwipeRoomScrollAnimView>(R.id.anim_scroll_down).stopDotAnimation()
        holder.view.findViewById<SwipeRoomScrollAnimView>(R.id.anim_scroll_down).setVisibleOrGoneNullable(false)
        holder.view.findViewById<ImageView>(R.id.iv_scroll_down).setVisibleOrGoneNullable(false)
    }

    inner class LiveRoomPagerHolder(val view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        /**
         * Removes the video views from the room container. A failure is logged and reported to
         * Bugly with its type and message instead of being thrown.
         */
        fun onStop() {
            try {
                val fl_liveroom_video = view.findViewById<FrameLayout>(R.id.fl_liveroom_container)
                if (fl_liveroom_video != null) {
                    fl_liveroom_video.removeAllViews()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.logWarnSafe("LiveRoomPagerHolder onStop error-->${e.message}")
                //上报bugly
                val exceptionInfo: MutableMap<String, String?> = HashMap()
                exceptionInfo["errorType"] = "LiveRoomPagerAdapter onStop Error"
                exceptionInfo["errorMsg"] = e.message
                val thr = Throwable(exceptionInfo.toString())
                CrashReport.postCatchedException(thr)
            }

        }
    }

}
