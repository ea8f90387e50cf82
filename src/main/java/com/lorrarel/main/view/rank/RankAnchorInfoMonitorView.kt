/*
 * A floating head-image widget that the user can drag inside its parent and tap to open a detail
 * dialog for the first team passed in. onInterceptTouchEvent notices when a move passes the touch
 * slop and takes the gesture, and onTouchEvent then moves the view and clamps it to the parent's
 * cached size. The parent's size and top are read on the first down event and reused after that. A
 * tap is recognised from small screen-space movement within the tap timeout, and it reaches the
 * click listener set in init through performClick.
 */
package com.lorrarel.main.view.rank

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

import com.lorrarel.main.R
import com.lorrarel.main.bean.TeamListBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.UnreadCircleImageFrameView

import kotlin.math.abs

class RankAnchorInfoMonitorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Minimum movement in pixels, from ViewConfiguration, that separates a drag from a tap.
     */
    private val touchSlop: Int
    /**
     * Down point in this view's own coordinates, recorded in onInterceptTouchEvent and used as the
     * reference for every move delta.
     */
    private var touchX = 0f
    private var touchY = 0f
    /**
     * Down point in screen coordinates, used only on ACTION_UP for tap detection; raw values are
     * unaffected by the view moving.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Parent bounds cached on the first down event; the parent changing size later is not picked
     * up.
     */
    private var parentTop = 0
    private var parentWidth = 0
    private var parentHeight = 0
    private var parentMeasured = false
    private var infoDialog: RankAnchorPkInfoInformationDialog? = null
    private var currentTeam: TeamListBean? = null
    val mContext: Context = context
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Asks the parent on every event not to intercept, so an enclosing scroller cannot take
        // over the drag.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    private fun showInfoDialog() {
        // The dialog is built once, with the team set at that moment; if there is no team yet,
        // nothing shows and a later tap tries again.
        if (infoDialog == null) {
            infoDialog = currentTeam?.let { RankAnchorPkInfoInformationDialog(mContext, it) }
        }
        infoDialog?.show()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Closes an open dialog when the view leaves the window, so the dialog does not outlive
        // its host.
        if (infoDialog != null && infoDialog!!.isShowing) {
            infoDialog!!.dismiss()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.x
                touchY = event.y
                if (!parentMeasured) {
                    val parent = parent as ViewGroup
                    parentHeight = parent.measuredHeight
                    parentWidth = parent.measuredWidth
                    parent.top
                    parentTop = parent.top
                    parentMeasured = true
                }
            }
            MotionEvent.ACTION_UP -> {
            }
            // Once either axis passes the slop, the gesture is taken from any child and handled as
            // a drag in onTouchEvent.
            MotionEvent.ACTION_MOVE -> {
                val distanceX = event.x - touchX
                val distanceY = event.y - touchY
                if (abs(distanceX) > touchSlop || abs(distanceY) > touchSlop) {
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> if (touchX >= 0 && touchY >= parentTop
                    && touchX <= parentWidth && touchY <= parentHeight + parentTop
            ) {
                // The view follows the finger, so the local position stays near touchX and this
                // delta is the step since the last move. Example: view at x 100 touched at local
                // 20, finger moves 30 px right: event.x is 50, distance 30, new x 130.
                val distanceX = event.x - touchX
                val distanceY = event.y - touchY
                var x = x
                var y = y
                x += distanceX
                y += distanceY
                // Clamp to the parent: with parentWidth 1080 and width 200, maxLeft is 880, so x
                // 900 becomes 880 and x -15 becomes 0.
                val maxLeft = (parentWidth - width).toFloat()
                val maxTop = (parentHeight - height).toFloat()
                if (x < 0) {
                    x = 0f
                } else if (x > maxLeft) {
                    x = maxLeft
                }
                if (y < 0) {
                    y = 0f
                } else if (y > maxTop) {
                    y = maxTop
                }
                setX(x)
                setY(y)
            }
            MotionEvent.ACTION_UP -> {
                val rawDistanceX = event.rawX - downRawX
                val rawDistanceY = event.rawY - downRawY
                // It counts as a tap only if raw movement stays under the slop on both axes and
                // the press lasts no longer than the tap timeout; in either case the event is
                // consumed.
                return if ((abs(rawDistanceX) < touchSlop && abs(rawDistanceY) < touchSlop) && event.eventTime - event.downTime <= ViewConfiguration.getTapTimeout()) {
                    performClick()
                    true
                } else {
                    true
                }
            }
        }
        return true
    }

    fun setDataInfo(list: ArrayList<TeamListBean>?) {
        // Only the first entry is used; a null or empty list leaves the previous team and head
        // image unchanged.
        if (list != null && list.size > 0) {
            currentTeam = list[0]
            ImageLoader.loadHeadImage(
                mContext,
                list[0]?.headimage,
                findViewById<View>(R.id.currentAnchorHeadIv) as UnreadCircleImageFrameView?
            )
        }
    }

    init {
        mContext = context
        touchSlop = ViewConfiguration.get(mContext).scaledTouchSlop
        LayoutInflater.from(mContext).inflate(R.layout.layout_s2_rank_sub_anchor_info, this)
        setOnClickListener { showInfoDialog() }
    }
}
