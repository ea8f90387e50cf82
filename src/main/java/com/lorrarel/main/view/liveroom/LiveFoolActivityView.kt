/*
 * A draggable overlay that hosts a ViedoBannerWebView, sized in dp from the proportion of a
 * LiveActivityLocationData. initActivityData must run first: it swaps the inflated layout for the
 * web view and loads its URL. A touch-down disables the live-room view pager through the activity
 * and an EventBus post. A move past the touch slop is intercepted, so onTouchEvent then drags the
 * view, kept inside the parent's bounds that were cached on the first down. setLayoutSize takes
 * JSON commands whose view_id matches this view's tag, and uses them to remove the view, restore
 * its size or shrink it.
 */
package com.lorrarel.main.view.liveroom

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.activity.MBLiveRoomActivity
import com.lorrarel.main.bean.LiveActivityLocationData
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.view.dpIntToPx

import events.EventBus

import org.json.JSONObject

@SuppressLint("ViewConstructor")
class LiveFoolActivityView @JvmOverloads constructor(
    context: Context, roomInfo: RoomInfo?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Kept as given and also passed to the web view; not read anywhere else in this class.
     */
    val roomInfo: RoomInfo? = roomInfo

    /**
     * Source of the normal and hidden sizes. It stays null when initActivityData receives data
     * without a proportion, and then both resize commands do nothing.
     */
    var liveActivitySizeData: LiveActivityLocationData? = null


    /**
     * Touch-down position in this view's own coordinates. Move events measure their offset from
     * this grab point.
     */
    private var mDownX = 0f
    private var mDownY = 0f
    /**
     * The parent's size is read only once, on the first ACTION_DOWN. Later parent resizes are not
     * picked up.
     */
    private var mHasMeasuredParent = false
    private var mRootMeasuredHeight = 0
    private var mRootMeasuredWidth = 0

    /**
     * Called just before this view removes itself from its parent, both by command and when the
     * web view reports it is gone.
     */
    var onRemoveLisntener : (() -> Unit)? = null

    /**
     * Last applied setLayoutSize type. It starts at 1, so a first type-1 command is treated as a
     * repeat and ignored.
     */
    private var showType : Int = 1

    private var bannerWebView : ViedoBannerWebView? = null

    /** 最小滑动距离 */
    private var minTouchSlop = 0

    /**
     * Inflates the layout into this view. initActivityData later clears it with removeAllViews.
     */
    init {
        LayoutInflater.from(context).inflate(getResourceLayout(),this)

        bannerWebView = ViedoBannerWebView(context,roomInfo)
        minTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

        // When the web view reports it is gone, this view detaches itself. Unlike removeViewType,
        // this path does not destroy the web view.
        bannerWebView?.goneViewListener = {
            if (this.parent != null){
                onRemoveLisntener?.invoke()
                (this.parent as ViewGroup).removeView(this)
            }
        }
    }

    /**
     *  根据类型改变  （0;移除，1;只显示，2:隐藏）
     */
    private fun removeViewType(){
        // Acts only while attached to a ViewGroup. It notifies the listener, detaches, and then
        // releases the web view.
        val parentLayout = this.parent
        if (parentLayout is ViewGroup){
            onRemoveLisntener?.invoke()
            parentLayout.removeView(this)
            this.destroyWebView()
        }
    }

    /**
     *  根据委托指令缩小尺寸
     */
    private fun showHideType(){
        // Returns without change if the web view has no layout params yet, that is, before
        // initActivityData has added it.
        bannerWebView?.let { banner->
            val layoutParams = banner.layoutParams ?: return

            liveActivitySizeData?.proportion?.let {
                layoutParams.width = dpIntToPx(context,it.hide_width)
                layoutParams.height = dpIntToPx(context,it.hide_height)
                bannerWebView?.layoutParams = layoutParams
            }
        }
    }
    /**
     * After this, bannerWebView is null, so later initActivityData or refreshWebView calls do
     * nothing.
     */
    fun destroyWebView() {
        bannerWebView?.destroyWebView()
        removeAllViews()
        bannerWebView = null
    }
    /**
     *  根据委托指令恢复正常
     */
    private fun showVisibilityType(){
        bannerWebView?.let { banner->
            val layoutParams = banner.layoutParams ?: return

            liveActivitySizeData?.proportion?.let {
                layoutParams.width = dpIntToPx(context,it.width)
                layoutParams.height = dpIntToPx(context,it.height)
                bannerWebView?.layoutParams = layoutParams
            }
        }
    }

    /**
     *  初始化参数
     */
    fun initActivityData(liveActivitySizeData: LiveActivityLocationData) {
        // Cleared first, so that data without a proportion leaves the resize commands disabled
        // instead of using the earlier sizes.
        this.liveActivitySizeData = null
        val proportion = liveActivitySizeData.proportion ?: return

        this.liveActivitySizeData = liveActivitySizeData
        // Removes the inflated layout and any earlier web view, so the web view becomes the only
        // child.
        removeAllViews()
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.width = dpIntToPx(context,proportion.width)
        // A height of zero or less keeps WRAP_CONTENT. Width is always set from the proportion.
        if (proportion.height > 0) {
            layoutParams.height = dpIntToPx(context,proportion.height)
        }
        // Fixes page text at 100% so the system font scale does not change the page layout.
        bannerWebView?.settings?.textZoom = 100
        bannerWebView?.layoutParams = layoutParams
        bannerWebView?.let { bannerView->
            addView(bannerView)
        }
        if (!StringUtils2.isEmpty(liveActivitySizeData.urlLink)) {
            bannerWebView?.loadUrl(liveActivitySizeData.urlLink)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }


    /**
     * Returns true only for a move past the slop. Once that happens, the child gets a cancel and
     * later events go to onTouchEvent here.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var isIntercepet = false

        when (ev.action) {
            MotionEvent.ACTION_DOWN  -> {

                LogUtil.logWarnWithTag(TAG, "onInterceptTouchEvent ACTION_DOWN")

                // Stops the live-room pager from paging while the finger is on this view. Any
                // exception from the activity or the bus is ignored.
                try {
                    if(context is MBLiveRoomActivity) {
                        (this.context as MBLiveRoomActivity).setViewPagerUserInputEnabled(false)
                    }
                    val bundle = Bundle()
                    bundle.putBoolean("scrollEnabled", false)
                    EventBus.getInstance().post("action_live_room_viewpage_scroll_enabled", bundle)
                } catch (e: Exception) {
                }

                mDownX = ev.x
                mDownY = ev.y

                // 获取父布局的边界值
                if (!mHasMeasuredParent) {
                    // Parent bounds used later to clamp the drag.
                    val viewGroup = parent as ViewGroup
                    mRootMeasuredHeight = viewGroup.measuredHeight
                    mRootMeasuredWidth = viewGroup.measuredWidth
                    mHasMeasuredParent = true
                }
            }

            MotionEvent.ACTION_MOVE  -> {
                // 判断是否拖拽到子控件，如果拖拽到子控件，则拦截TouchEvent事件
                LogUtil.logWarnWithTag(TAG, "onInterceptTouchEvent ACTION_MOVE")

                // Example: with a slop of 16 px, moving 10 px in x and 20 px in y intercepts,
                // because the y move exceeds the slop.
                val dx: Float = ev.x - mDownX
                val dy: Float = ev.y - mDownY

                // 如果X轴位移大于最小位移或者Y轴位移大于最小位移，则认为是拖拽子控件行为，进行拦截TouchEvent事件
                isIntercepet = Math.abs(dx) > minTouchSlop || Math.abs(dy) > minTouchSlop
            }

            // Lifting or cancelling gives paging back to the pager.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL  -> {
                LogUtil.logWarnWithTag(TAG, "onInterceptTouchEvent ACTION_UP")
                try {
                    if(context is MBLiveRoomActivity) {
                        (this.context as MBLiveRoomActivity).setViewPagerUserInputEnabled(true)
                    }
                    val bundle = Bundle()
                    bundle.putBoolean("scrollEnabled", true)
                    EventBus.getInstance().post("action_live_room_viewpage_scroll_enabled", bundle)
                } catch (e: Exception) {
                }
            }
        }

        return isIntercepet
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var dx: Float
        var dy: Float

        when (ev.action) {
            MotionEvent.ACTION_DOWN  -> LogUtil.logWarnWithTag(TAG, "onTouchEvent ACTION_DOWN")

            MotionEvent.ACTION_MOVE  -> {
                LogUtil.logWarnWithTag(TAG, "onTouchEvent ACTION_MOVE")
                // Moves only while the view's position plus the grab point lies inside the cached
                // parent size.
                if (x + mDownX >= 0 && y + mDownY >= 0 && x + mDownX <= mRootMeasuredWidth && y + mDownY <= mRootMeasuredHeight) {
                    // 计算控件移动距离，并移动控件
                    dx = ev.x - mDownX
                    // Because ev.x is relative to this view and the view follows the finger,
                    // adding this offset keeps the grab point under the finger.
                    dy = ev.y - mDownY
                    var x: Float = x + dx
                    var y: Float = y + dy

                    // 检测是否到达边缘 左上右下
                    val rateWidth = (mRootMeasuredWidth - width).toFloat()
                    // Example: with a parent 1080 px wide and this view 300 px wide, x is clamped
                    // to the range 0..780, so x = 900 becomes 780.
                    val rateHeight = (mRootMeasuredHeight - height).toFloat()
                    if (x < 0) {
                        x = 0f
                    } else if (x > rateWidth) {
                        x = rateWidth
                    }
                    if (y < 0) {
                        y = 0f
                    } else if (y > rateHeight) {
                        y = rateHeight
                    }
                    setX(x)
                    setY(y)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL  -> {
                LogUtil.logWarnWithTag(TAG, "onTouchEvent ACTION_UP")
                try {
                    if(context is MBLiveRoomActivity) {
                        (this.context as MBLiveRoomActivity).setViewPagerUserInputEnabled(true)
                    }
                    val bundle = Bundle()
                    bundle.putBoolean("scrollEnabled", true)
                    EventBus.getInstance().post("action_live_room_viewpage_scroll_enabled", bundle)
                } catch (e: Exception) {
                }
            }
        }

        // Calls the superclass only for its side effects. Its return value is replaced below.
        super.onTouchEvent(ev)
        return true // 此处必须返回true，否则触发一次ACTION_DOWN后不会继续触发ACTION_MOVE和ACTION_UP
    }


    /**
     * An empty url is ignored, and nothing loads once the web view has been destroyed.
     */
    fun refreshWebView(url: String) {
        if (!StringUtils2.isEmpty(url)) {
            bannerWebView?.loadUrl(url)
        }
    }

    /**
     *  布局位置；
     */
    fun setLayoutSize(json: String?){
        // Invalid JSON makes JSONObject throw; the exception is not caught here.
        if(json == null || TextUtils.isEmpty(json)){return}
        val jsonObject = JSONObject(json)
        // A missing type becomes -1 and a missing view_id becomes empty, and either case drops the
        // command.
        val type = jsonObject.optInt("type",-1)
        val elemId = jsonObject.optString("view_id","")
        if(type >= 0 && !TextUtils.isEmpty(elemId)){
            // Acts only when the command targets this view's tag and the type differs from the
            // last one applied. Type 0 removes the view, 1 restores the normal size, and 2 shrinks
            // it to the hidden size.
            if(tag == elemId && showType != type){
                showType = type
                when(type){
                    0->removeViewType()
                    1->showVisibilityType()
                    2->showHideType()
                }
            }
        }
    }

    private fun getResourceLayout():Int{
        return R.layout.view_verification_activity_live
    }

    companion object {
        val TAG = LiveFoolActivityView::class.java.simpleName
        @JvmField
        var LOCATION_VIDEO_BOTTOM = 0
        @JvmField
        var LOCATION_IN_VIDEO = 1
        @JvmField
        var LOCATION_CENTER = 2
        @JvmField
        var LOCATION_SCREEN = 3
    }
}
