/*
 * Shows a task-center card in a live room that slides in from the left and hides itself after 6
 * seconds, calling goneListener first. Its receive button finds the game entry with gameId 9999 in
 * GameCenterHelper's room version list. It opens that entry as a live game for this room only when
 * roomInfo is set and the context is an Activity. Any exception on that path is dropped silently.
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
import session.AppContext
import com.lorrarel.main.R
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.game.GameCenterHelper
import com.lorrarel.main.game.Version
import java.lang.ref.SoftReference

class NewTaskCenterLivingBeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val mRunnable = GoneRunnable(this)
    var roomInfo: RoomInfo? = null
    var constraintlayout:ConstraintLayout? = null
    var goneListener: (()->Unit)? = null
    init {
        this.visibility = View.GONE
        LayoutInflater.from(context).inflate(R.layout.view_center_x_new_task_living, this)
        // Only this inner layout's width is changed by show; the outer view keeps its own layout
        // params.
        constraintlayout = findViewById(R.id.constraintlayout)
        findViewById<ImageView>(R.id.receive).setOnClickListener {
            try {
                val roomVersionList = GameCenterHelper.getRoomVersionListData()
                var version = Version()
                version.gameId = "9999"
                // The match relies on Version equality with only gameId set; if the lookup or
                // launch throws, the catch skips the tracking event below.
                val indexOf = roomVersionList.indexOf(version)
                version = roomVersionList[indexOf]
                val roomInfo = this.roomInfo
                if(roomInfo != null){
                    if(context is Activity) {
                        GameCenterHelper.onClick(context, version, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true)
                    }
                }
                EventTracker.onEvent("999186")
            }catch (e:Exception){

            }
        }
    }

    fun show(isLandscape:Boolean) {
        // Slides in over 1000 ms from one short screen side to the left, e.g. from -1080 px to 0
        // on a 1080-px-wide portrait screen.
        val animator = ObjectAnimator.ofFloat(
            this, "translationX", -AppContext.getShortSide(
                AppContext.appContext
            ).toFloat(), 0f
        )
        animator.duration = 1000
        animator.start()
        val params = constraintlayout?.layoutParams
        // Landscape gives the inner layout half the screen width; portrait makes it fill its
        // parent.
        if(isLandscape){
            params?.width = AppContext.screenWidth/2
        }else{
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        constraintlayout?.layoutParams = params
        constraintlayout?.requestLayout()
        this.visibility = View.VISIBLE
        // The hide fires 6 seconds after the card becomes visible.
        postDelayed(mRunnable,6 * 1000L)
    }

    class GoneRunnable(taskCenterLivingView: NewTaskCenterLivingBeatView) : Runnable {
        /**
         * Held softly so that the queued runnable does not keep the view strongly reachable.
         */
        @JvmField
        val viewRef = SoftReference(taskCenterLivingView)
        override fun run() {
            // The listener runs before the view is hidden, and neither runs once the reference is
            // cleared.
            viewRef.get()?.goneListener?.invoke()
            viewRef.get()?.visibility = View.GONE
        }

    }
}
