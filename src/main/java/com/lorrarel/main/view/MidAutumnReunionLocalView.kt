/*
 * A vertically draggable overlay shows a pair of avatars loaded for a room id. dispatchTouchEvent
 * keeps the parent from intercepting touches, and onTouchEvent moves the view by changing
 * translationY. The move is clamped so the view stays within margin of the top and bottom screen
 * edges. A release that has moved less than the touch slop since the press counts as a click.
 * requestData fetches the avatars and shows or hides the view depending on the response.
 */
package com.lorrarel.main.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.MidAutumnReunion
import com.lorrarel.main.bean.MidAutumnReunionBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ImageLoader
import session.GlobalState
import com.blankj.utilcode.util.ScreenUtils

class MidAutumnReunionLocalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * slop is the tap-versus-drag threshold, margin is the gap kept at each screen edge, and
     * screenHeight is the bottom bound.
     */
    private var slop = 0
    private var margin = 0
    private var screenHeight = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mid_autumn_dressup_reunion, this)
        margin =
            GlobalState.appContext.resources.getDimension(R.dimen.mb_live_video_margin_top)
                .toInt()
        slop = ViewConfiguration.get(getContext()).scaledTouchSlop
        screenHeight = ScreenUtils.getScreenHeight()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // This runs on every event, so a scrolling parent cannot take over a drag already in
        // progress.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * This holds the raw Y of the last event that reached the end of onTouchEvent, so the early
     * returns below leave it unchanged.
     */
    var lastY = 0
    private var downY = 0f
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val y = ev?.rawY?.toInt()
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Stop dragging once the view touches the top or bottom limit
                if (ev.rawY < lastY && ev.rawY - margin < ev.y) {
                    // rawY minus y is the view's current top on screen, and here it is already
                    // above margin.
                    return false
                }
                if (ev.rawY > lastY && ev.rawY + height - ev.y + margin > screenHeight) {
                    return false
                }
                // max and min are the translations that put the bottom at screenHeight minus
                // margin or the top at margin. For example, with screenHeight 2000, height 300,
                // margin 100, rawY 600, y 100 and translationY 0, max is 1100 and min is -400.
                val max = screenHeight - ev.rawY - height + ev.y + translationY - margin
                val min = ev.y - ev.rawY + translationY + margin
                // The new translation is the finger's movement since the last event plus the
                // current translation, or no movement if y is null.
                var top = (y?.minus(lastY) ?: 0) + translationY
                if (top > max) {
                    top = max
                } else if (top < min) {
                    top = min
                }
                translationY = top
            }
            MotionEvent.ACTION_UP -> {
                // A total travel under slop between press and release counts as a tap.
                if (Math.abs(ev.rawY - downY) < slop) {
                    performClick()
                }
            }
        }
        if (y != null) {
            lastY = y
        }
        return true
    }

    fun requestData(rid: String) {
        val httpParams = NSRequestParams()
        httpParams.put("rid", rid)
        HttpClient.getInstance().getPlain("https://www.live-app.example/activity/activity_2021MidAutumnFestival/checkRoomShowImg", httpParams, object :
            JsonHttpResponseHandler<MidAutumnReunionBean>() {

            override fun onSuccess(statusCode: Int, headers: String?, responseString: String?, response: MidAutumnReunionBean?) {
                try {
                    // A non-200 HTTP status hides the view before the body is read.
                    if (statusCode != 200) {
                        visibility = View.GONE
                        return
                    }
                    if (response != null && response.code == 200) {
                        visibility = View.VISIBLE
                        // This fixed nickname gets a bundled drawable instead of the server's user
                        // image.
                        if (TextUtils.equals(response.data?.userNcikName, "神秘人")) {
                            findViewById<UnreadCircleImageFrameView>(R.id.user_avatar)
                                    .setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new)
                        } else {
                            ImageLoader.loadHeadImage(
                                context, response.data?.userImg,
                                findViewById<UnreadCircleImageFrameView>(R.id.user_avatar))
                        }
                        ImageLoader.loadHeadImage(
                            context, response.data?.anchorImg,
                            findViewById<UnreadCircleImageFrameView>(R.id.anchor_avatar))
                    } else {
                        visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Any request failure hides the view.
            override fun onFailure(statusCode: Int, throwable: String?) {
                try {
                    visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
