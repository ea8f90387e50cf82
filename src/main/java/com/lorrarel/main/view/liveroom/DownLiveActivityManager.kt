/*
 * Places activity overlay views in a live room's RelativeLayout container from server-supplied
 * location entries. Each entry's view_activity_id maps to one LiveFoolActivityView, which is
 * created or reused, aligned left or right, and then given margins by a task posted to either the
 * video root or the voice root. An entry with a cartoon first plays an SVGA animation in a shared
 * cartoonView, which scales toward its target view when it finishes. After releaseActivityViews
 * has nulled the container, showActivityView returns early, so a new container must be assigned
 * before views can be shown again.
 */
package com.lorrarel.main.view.liveroom

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lorrarel.main.bean.LiveActivityLocationData
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.getScreenWidth
import com.lorrarel.main.view.setVideoAndStartAnimDynamic
import com.lorrarel.main.view.dialog.playScaleAnimation
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import session.AppContext

class DownLiveActivityManager(
    var activity: Activity?, var container: RelativeLayout?, var videoRoot: View?, var voiceRoot: View?, var roomType: Boolean,
    val roomInfo: RoomInfo?) {
    /**
     * Keyed by view_activity_id and kept in insertion order. Entries are removed by each view's
     * onRemoveLisntener or all at once by releaseActivityViews.
     */
    private var activityViews: MutableMap<String, LiveFoolActivityView> = LinkedHashMap()

    /**
     * 刷新对应活动view的内容
     *
     */
    fun refreshActivityView(jsonStr: String, activityId: Int) {
        if (container != null) {
            val childCount = container!!.childCount
            for (i in 0 until childCount) {
                val tag = container!!.getChildAt(i).tag
                // Views are found by tag, which showActivityView sets to view_activity_id. The
                // loop does not stop after a match, so every child whose tag string equals
                // activityId is refreshed.
                if (TextUtils.equals(activityId.toString(), tag.toString())) { //找到该view
                    val childAt = container!!.getChildAt(i)
                    val pkWebView = childAt as LiveFoolActivityView
                    pkWebView.refreshWebView(jsonStr)
                    continue
                } else {
                    continue
                }
            }
        }
    }

    /**
     * 释放所有的activity容器view
     *
     */
    fun releaseActivityViews() {
        try {
            container?.removeAllViews()
            container = null
            // Views already detached from the container are destroyed too, and each destroy has
            // its own catch so that one failure does not skip the rest.
            for ((_, value) in activityViews) {
                try {
                    value.destroyWebView()
                } catch (e: Throwable) {
                }
            }
            activityViews.clear()
        } catch (e: Exception) {
        }


    }

    /**
     * 设置活动的位置
     *
     * @param data
     */
    fun setActivityViewLocation(data: LiveActivityLocationData?) {
        if (data == null || activity == null) {
            return
        }
        val cartoon = data.cartoon
        if (cartoon == null) {
            showActivityView(data)
            return
        }
        var toView = activityViews[data.view_activity_id]
        // For cartoon_type 1 the target view is created first so the animation has somewhere to
        // land. For any other type, toView may stay null, and then the animation plays without the
        // scale step.
        if (cartoon.cartoon_type == 1 && toView == null) { //需要先显示这个view
            showActivityView(data)
            toView = activityViews[data.view_activity_id]
        }
        // Created once and reused by every later cartoon. Its height equals the screen width, it
        // sits 75dp from the top, and it plays a single loop.
        if (cartoonView == null) {
            cartoonView = SVGAImageView(activity!!)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenWidth(activity))
            cartoonView!!.setLoops(1)
            cartoonView!!.clearsAfterDetached = false
            layoutParams.topMargin = dpIntToPx(activity, 75)
            cartoonView!!.setLayoutParams(layoutParams)
            container?.addView(cartoonView)
        }
        // Captured as a val so the finish callback scales toward the view resolved on this call.
        val toViewtemp = toView
        ContainerSvgUtil.startLevelSvg(cartoon.cartoon_url, cartoon.img_placeholder, null,
            { svgaVideoEntity: SVGAVideoEntity, svgaDynamicEntity: SVGADynamicEntity ->
                if (cartoonView != null) {
                    cartoonView!!.setVideoAndStartAnimDynamic(svgaVideoEntity, svgaDynamicEntity)
                }
                cartoonView?.setCallback(object : ContainerSvgUtil.PlayCallbackAdapter() {
                    override fun onFinished() {
                        super.onFinished()
                        if (cartoonView != null && toViewtemp != null) {
                            // When the animation finishes, it scales toward the target, and only
                            // after that is the SVGA frame cleared.
                            playScaleAnimation(cartoonView!!, toViewtemp, 0f) {
                                cartoonView?.clear()
                            }
                        }
                    }
                })
            })
    }

    /**
     * list的删除和增加
     *
     * @param data
     */
    private fun showActivityView(data: LiveActivityLocationData) {
        // The proportion check matters because the layout tasks read proportion!!.height for
        // LOCATION_IN_VIDEO.
        if (activity == null || container == null || data.proportion == null) return
        if (activityViews[data.view_activity_id] == null) {
            activityViews[data.view_activity_id] = LiveFoolActivityView(activity!!, roomInfo)
        }
        val view = activityViews[data.view_activity_id]
        if (view != null) {
            view.initActivityData(data)
        }
        // Reassigned on every call. It only drops the map entry and does not remove the view from
        // the container.
        view?.onRemoveLisntener = {
            activityViews.remove(data.view_activity_id)
        }
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (data.leftLocation == 1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
        view?.setTag(data.view_activity_id)
        // The view is detached from any current parent first, because ViewGroup.addView throws if
        // the child already has one.
        if (view != null && view.getParent() != null) {
            val parent = view.getParent() as ViewGroup
            parent.removeView(view)
        }
        container?.addView(view, layoutParams)
        try {
            // The task is posted instead of run directly so that it executes after the root has
            // been laid out and its top and bottom are valid.
            if (!roomType) { //判断是不是语音房
                videoRoot?.post(VideoLayoutTask(view, this@DownLiveActivityManager, data))
            } else {
                voiceRoot?.post(VoiceLayoutTask(view, this@DownLiveActivityManager, data))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Computes topMargin from initPosition relative to videoRoot. For example, with bottom 800px,
     * LOCATION_IN_VIDEO, height 100dp at density 3 and marginY 10, the result is 800 − 300 + 10 =
     * 510. marginY is added as is in the root-relative cases and converted from dp only for
     * LOCATION_SCREEN.
     */
    private class VideoLayoutTask(private val view: LiveFoolActivityView?, private val manager: DownLiveActivityManager,
                                  private val data: LiveActivityLocationData) : Runnable {
        override fun run() {
            val layoutParams = view?.layoutParams as RelativeLayout.LayoutParams
            val viewBottom = manager.videoRoot!!.bottom
            val viewTop = manager.videoRoot!!.top
            if (data.initPosition == LiveFoolActivityView.LOCATION_VIDEO_BOTTOM) { //在视频框下面的下面
                layoutParams.topMargin = viewBottom + data.marginY
            } else if (data.initPosition == LiveFoolActivityView.LOCATION_IN_VIDEO) { //在视频框的内部
                layoutParams.topMargin = viewBottom - dpIntToPx(manager.activity, data.proportion!!.height) + data.marginY
            } else if (data.initPosition == LiveFoolActivityView.LOCATION_CENTER) {
                layoutParams.topMargin = viewTop + data.marginY
            } else if (data.initPosition == LiveFoolActivityView.LOCATION_SCREEN) {
                layoutParams.topMargin = dpIntToPx(manager.activity, data.marginY)
            } else { //后面的自动的后面对齐
                // The fallback is half the long screen side plus 50dp plus marginY. For example,
                // with a long side of 2400 at density 3, that is 1200 + 150 + marginY.
                layoutParams.topMargin = AppContext.getLongSide(manager.activity) / 2 + dpIntToPx(manager.activity, 50) + data.marginY
            }
            // Only the margin on the aligned side is set, matching the ALIGN_PARENT rule chosen in
            // showActivityView.
            if (data.leftLocation == 1) {
                layoutParams.leftMargin = dpIntToPx(manager.activity, data.marginX)
            } else {
                layoutParams.rightMargin = dpIntToPx(manager.activity, data.marginX)
            }
            view?.layoutParams = layoutParams
        }

    }

    /**
     * Same as VideoLayoutTask but measured against voiceRoot, and its fallback omits the 50dp
     * offset.
     */
    private class VoiceLayoutTask(private val view: LiveFoolActivityView?, private val manager: DownLiveActivityManager,
                                  private val data: LiveActivityLocationData) : Runnable {
        override fun run() {
            val layoutParams = view?.layoutParams as RelativeLayout.LayoutParams
            val viewBottom = manager.voiceRoot!!.bottom
            val viewTop = manager.voiceRoot!!.top
            if (data.initPosition == LiveFoolActivityView.LOCATION_VIDEO_BOTTOM) { //在视频框下面的下面
                layoutParams.topMargin = viewBottom + data.marginY
            } else if (data.initPosition == LiveFoolActivityView.LOCATION_IN_VIDEO) { //在视频框的内部
                layoutParams.topMargin = viewBottom - dpIntToPx(manager.activity, data.proportion!!.height) + data.marginY
            } else if (data.initPosition == LiveFoolActivityView.LOCATION_CENTER) {
                layoutParams.topMargin = viewTop + data.marginY
            } else if (data.initPosition == LiveFoolActivityView.LOCATION_SCREEN) {
                layoutParams.topMargin = dpIntToPx(manager.activity, data.marginY)
            } else { //后面的自动的后面对齐
                layoutParams.topMargin = AppContext.getLongSide(manager.activity) / 2 + data.marginY
            }
            if (data.leftLocation == 1) {
                layoutParams.leftMargin = dpIntToPx(manager.activity, data.marginX)
            } else {
                layoutParams.rightMargin = dpIntToPx(manager.activity, data.marginX)
            }
            view?.layoutParams = layoutParams
        }

    }

    var cartoonView: SVGAImageView? = null
    /**
     * Three quarters of the screen width, computed on first access, e.g. 1080 gives 810.
     */
    val viewHeight: Int by lazy {
        (getScreenWidth(activity) * 3F / 4F).toInt()
    }

    /**
     * 加载活动的view
     */
    fun loadActivityViewLocations() {
        // The list is fetched per room, and each entry is placed in list order. A null or empty
        // list places nothing.
        KlevelHttpHelper.getInstance().getLiveActivityLocations(roomInfo?.rid.toString(), BaseLiveCommonFragment::class.java) { dataBean ->
            if (dataBean?.data != null && dataBean.data.isNotEmpty()) {
                for (i in 0 until dataBean.data.size) {
                    setActivityViewLocation(dataBean.data[i])
                }
            }
        }
    }
}
