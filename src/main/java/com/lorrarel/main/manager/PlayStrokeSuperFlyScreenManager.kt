package com.lorrarel.main.manager

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorrarel.main.R
import com.lorrarel.main.bean.SuperFlyScreen
import com.lorrarel.main.common.party.CelebrationPartyBadgeSvg
import com.lorrarel.main.common.util.ForegroundActivityManager
import com.lorrarel.main.pay.PayApi
import com.lorrarel.main.view.setVisibleOrGone

class PlayStrokeSuperFlyScreenManager {
    private var svg: CelebrationPartyBadgeSvg? = null
    private var screenView: View? = null

    fun show(context: Context?, screen: SuperFlyScreen?) {
        try {
            // The overlay is attached to the activity's decor view once and reused until playback ends
            if (svg == null) {
                screenView =
                    View.inflate(context, R.layout.activity_super_play_holecards_screen_fly, null)
                // A context that is not an Activity throws here, and the catch below drops the
                // request silently.
                val act = context as Activity
                (act.window.decorView as ViewGroup).addView(screenView)
                svg = screenView?.findViewById(R.id.super_fly_screen_svg)
            }
            val svgPlayer = svg ?: return
            screen?.let {
                // A null rid is sent as "0".
                svgPlayer.start((PayApi.defaultRid ?: "0"), it)
            }
            svgPlayer.onClickCallback = {
                // A click only hides the overlay. It stays attached until all playback finishes.
                setVisibleOrGone(svg, false)
            }
            svgPlayer.isAllSvgPlayFinished = {

                // Each show call replaces this callback; the overlay is removed from the view it
                // was attached to. Clearing svg makes the next show inflate a new overlay.
                (screenView?.parent as? ViewGroup)?.removeView(screenView)
                svg?.release()
                svg = null
            }
        } catch (e: Exception) {
        }

    }

    fun showOnCurrentActivity(superFlyScreen: SuperFlyScreen) {
        // Nothing is shown when there is no foreground activity.
        ForegroundActivityManager.getInstance().getCurrentActivity()?.let {
            show(it, superFlyScreen)
        }
    }

    companion object {
        private val TAG = PlayStrokeSuperFlyScreenManager::class.java.simpleName
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PlayStrokeSuperFlyScreenManager()
        }

        fun getInstance(): PlayStrokeSuperFlyScreenManager = instance.value
    }
}
