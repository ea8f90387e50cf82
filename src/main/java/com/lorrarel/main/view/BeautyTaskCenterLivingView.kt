/*
 * A task-centre banner that starts hidden. When show is called it slides in from the left, and six
 * seconds later HideRunnable calls goneListener and hides it. The receive button finds the version
 * entry equal to a Version with gameId "9999" in GameCenterHelper's room version list. If roomInfo
 * is set and the context is an Activity, it opens that entry as a live game, then logs an event.
 * Callers set roomInfo and goneListener before they have any effect.
 */
package com.lorrarel.main.view

import analytics.EventTracker
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.game.GameCenterHelper
import com.lorrarel.main.game.Version
import session.AppContext
import java.lang.ref.SoftReference

class BeautyTaskCenterLivingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    ConstraintLayout(context, attrs, defStyleAttr) {


    var constraintLayout: ConstraintLayout? = null
    /**
     * A single runnable is reused for every show. It holds this view only through a SoftReference.
     */
    val mRunnable = HideRunnable(this)
    var roomInfo: RoomInfo? = null
    var goneListener: (() -> Unit)? = null

    init {
        /// 默认隐藏
        this.visibility = View.GONE
        LayoutInflater.from(context).inflate(R.layout.view_center_ban_living_task, this)


        constraintLayout = findViewById(R.id.constraintLay)
        findViewById<ImageView>(R.id.receive).setOnClickListener {
            try {
                val roomVersionListData = GameCenterHelper.getRoomVersionListData()
                val version = Version().apply { gameId = "9999" }
                // The lookup depends on how Version compares for equality. If it throws, for
                // example because the entry is missing, the catch below ignores the exception and
                // the click does nothing.
                val version1 = roomVersionListData[roomVersionListData.indexOf(version)]
                roomInfo?.let {
                    if (context is Activity) {
                        GameCenterHelper.onClick(
                            context,
                            version1,
                            it,
                            GameCenterHelper.GAME_TYPE_LIVE, true
                        )
                    }
                }

                // The event is logged even when roomInfo is null or the context is not an
                // Activity.
                EventTracker.onEvent("999186")
            } catch (ignored: Exception) {
            }
        }

    }

    fun show(half: Boolean) {
        // translationX goes from minus the screen's short side to 0 over 1000 ms, so the banner
        // enters from the left edge.
        val objectAnimator = ObjectAnimator.ofFloat(
            this@BeautyTaskCenterLivingView, "translationX",
            (-AppContext.getShortSide(AppContext.appContext)).toFloat(), 0f
        )
        objectAnimator.duration = 1000
        objectAnimator.start()
        val layoutParams = constraintLayout?.layoutParams
        // With half set, the inner layout is half the short side wide. For example, a short side
        // of 1080 gives 540.
        if (half) {
            layoutParams?.width = AppContext.shortSide / 2
        } else {
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        constraintLayout?.layoutParams = layoutParams
        constraintLayout?.requestLayout()
        this@BeautyTaskCenterLivingView.visibility = View.VISIBLE
        // A hide posted by an earlier show is not removed. It still fires on its own schedule.
        postDelayed(mRunnable, 6000)
    }

    class HideRunnable(taskCenterLivingView: BeautyTaskCenterLivingView) : Runnable {
        val viewRef: SoftReference<BeautyTaskCenterLivingView> = SoftReference(
            taskCenterLivingView
        )

        /**
         * goneListener runs before the view becomes GONE. If the soft reference has been cleared,
         * neither step happens.
         */
        override fun run() {
            viewRef.get()?.let {
                it.goneListener?.invoke()
            }
            viewRef.get()?.let {
                it.visibility = View.GONE
            }
        }
    }
}
