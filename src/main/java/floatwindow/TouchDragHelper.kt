/*
 * Turns raw touch events on the floating card into window drags and taps. ACTION_DOWN records the
 * finger position and computes how far the window may move. Each ACTION_MOVE shifts the window's
 * layout params by the finger step, clamped to those limits, and pushes them to the window
 * manager. ACTION_UP treats a short gesture as a click and saves the final position of a longer
 * one. The layout params object is shared with its owner, so changes here move that window.
 */
package floatwindow

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.getNavigationBarHeight
import com.lorrarel.main.view.getScreenHeight
import com.lorrarel.main.view.getScreenWidth

@Suppress("DEPRECATION")
class TouchDragHelper(
    val context: Context,
    val layoutParams: WindowManager.LayoutParams?,
    val windowManager: WindowManager?
) {
    private var borderMaxX: Int = 0
    private var borderMaxY: Int = 0
    private var borderMinX: Int = 0
    private var borderMinY: Int = 0
    private var deltaX: Float = 0.0f
    private var deltaY: Float = 0.0f
    private var downX: Float = 0.0f
    private var downY: Float = 0.0f
    private var isLandscape: Boolean = false
    private var lastX: Float = 0.0f
    private var lastY: Float = 0.0f
    private var parentHeight: Int = 0
    private var parentWidth: Int = 0
    private var targetX: Int = 0
    private var targetY: Int = 0
    private var navigationHeight: Int = 0
    private val screenLocation = IntArray(2)

    /**
     * The limits are the screen size minus the view size, so the whole card stays on screen. They
     * are widened by the navigation bar height along the axis where the bar sits: x in landscape,
     * y in portrait.
     */
    private fun updateBorders(view: View) {
        this.parentWidth = getScreenWidth(this.context)
        this.parentHeight = getScreenHeight(this.context)
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        this.isLandscape = this.context.resources.configuration.orientation == 2
        val context = this.context
        // The navigation bar height is only measured for an Activity context. Otherwise it keeps
        // its last value, which starts at 0 and adds nothing.
        if (context is Activity) {
            this.navigationHeight = getNavigationBarHeight(context, isLandscape)
        }
        view.getLocationOnScreen(this.screenLocation)
        this.borderMinX = 0
        this.borderMaxX = this.parentWidth - view.width + 0
        this.borderMinY = 0
        this.borderMaxY = this.parentHeight - view.height + 0
        if (isLandscape) {
            this.borderMaxX += this.navigationHeight
        } else {
            this.borderMaxY += this.navigationHeight
        }
        LogUtil.logDebug("TouchPunishUtils parentHeight $parentHeight")
        LogUtil.logDebug("TouchPunishUtils navigationHeight $navigationHeight")
        LogUtil.logDebug("TouchPunishUtils  topBorder ${borderMaxY} bottomBorder $borderMinY")
    }

    /**
     * Returns true to consume the event and false to let it pass.
     */
    fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        if (view ==null || motionEvent ==null || this.layoutParams ==null) {
            LogUtil.logWarnSafe("TouchPunishUtils return false end")
            return false
        }
        // Masking with 255 strips the pointer index, leaving the action codes 0 DOWN, 1 UP, 2 MOVE
        // and 3 CANCEL.
        when (motionEvent.action and 255) {
            0 -> {
                this.lastX = motionEvent.rawX
                this.downX = motionEvent.rawX
                this.downY = motionEvent.rawY
                this.lastY = motionEvent.rawY
                updateBorders(view)
                LogUtil.logWarnSafe("TouchPunishUtils return true ACTION_DOWN")
                // Returning true on DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true
            }
            1 -> {
                this.deltaX = motionEvent.rawX - this.downX
                this.deltaY = motionEvent.rawY - this.downY
                // 81 is 9 squared, so a finger that ends less than 9 px from where it went down
                // counts as a tap. For example, a 5 px right and 6 px down gesture gives 25 + 36 =
                // 61, which is a tap.
                if (this.deltaX * this.deltaX + this.deltaY * this.deltaY < 81.0f) {
                    view.performClick()
                    LogUtil.logWarnSafe("TouchPunishUtils onClickListener ====================================")
                    return true
                } else {
                    // These are the last clamped positions applied during the drag.
                    AppPrefs.getInstance().putInt("float_x_position", this.targetX)
                    AppPrefs.getInstance().putInt("float_y_position", this.targetY)
                    LogUtil.logWarnSafe("TouchPunishUtils onClickListener 移动幅度大")
                    return false
                }
            }
            2 -> {
                // Pointer positions outside the screen area plus the navigation bar are consumed
                // without moving the window.
                if (motionEvent.rawX < this.borderMinX || motionEvent.rawX > this.borderMaxX +view.width || motionEvent.rawY < this.borderMinY || motionEvent.rawY > this.borderMaxY + view.height) {
                    LogUtil.logWarnSafe("TouchPunishUtils return false 过滤边界值之外的拖拽")
                    return true
                }
                this.deltaX = motionEvent.rawX - this.lastX
                this.deltaY = motionEvent.rawY - this.lastY
                // lastX and lastY are only updated when a move is applied, so steps under 9 px add
                // up until they pass the threshold.
                if (this.deltaX * this.deltaX + this.deltaY * this.deltaY < 81.0f) {
                    LogUtil.logWarnSafe("TouchPunishUtils return false 忽略过小的移动")
                    return true
                }
                // The offsets are measured from the right and bottom edges, so the finger step is
                // subtracted. For example, x = 100 and a 30 px step to the right give 70, moving
                // the card 30 px toward the right edge.
                this.targetX = this.layoutParams.x - this.deltaX.toInt()
                this.targetY = this.layoutParams.y - this.deltaY.toInt()
                LogUtil.logDebug("touch scroll 滑动的初始高度 ======== $targetY")
                // Clamp to [borderMin, borderMax], so a target of -20 becomes 0.
                this.targetX = if (this.targetX < this.borderMinX) this.borderMinX else if (this.targetX > this.borderMaxX) this.borderMaxX else this.targetX
                this.targetY = if (this.targetY < this.borderMinY) this.borderMinY else if (this.targetY > this.borderMaxY) this.borderMaxY else this.targetY
                LogUtil.logDebug("touch scroll 滑动修改后的高度 ======== ${this.targetY}topBorder${borderMaxY } bottomBorder $borderMinY")
                this.layoutParams.x = this.targetX
                this.layoutParams.y = this.targetY
                this.windowManager?.updateViewLayout(view, this.layoutParams)
                this.lastX = motionEvent.rawX
                this.lastY = motionEvent.rawY
                LogUtil.logWarnSafe("TouchPunishUtils return true ACTION_MOVE")
                return true
            }
            // A cancelled gesture is neither a click nor a move, so the window stays where the
            // last move left it and nothing is saved.
            3 -> {
                LogUtil.logWarnSafe("TouchPunishUtils 事件取消")
                return false
            }
            else -> {
                LogUtil.logWarnSafe("TouchPunishUtils return false else")
                return false
            }
        }
    }
}
