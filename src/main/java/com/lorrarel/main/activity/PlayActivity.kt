/*
 * Plays a single video, whose address comes from the "url" extra, in a full-screen view and loops
 * it after it is prepared. A close button finishes the activity. It is pushed below the status bar
 * by that bar's height, and playback stops in onStop.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.IntroduceCustomVideoView
import com.selector.picture.ui.StatusBarUtils

class PlayActivity : BaseActivity() {
    companion object {
        /**
         * Builds the explicit intent carrying the url as the "url" extra and starts it from the
         * given context.
         */
        fun startActivity(
            context: Context,
            url: String,
        ) {
            val intent = Intent(context, PlayActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
    override fun bindLayout() {
        setContentView(R.layout.activity_play_layout_first)
        findViewById<IntroduceCustomVideoView>(R.id.teensVideoView)
            .run {
                setVideoPath(intent.getStringExtra("url"))
                start()
                // Once prepared, playback is started again with looping on, so the video repeats.
                setOnPreparedListener {
                    it.start()
                    it.isLooping = true
                }
            }
        findViewById<ImageView>(R.id.iv_mblive_close).run {
            setOnClickListener {
                finish()
            }
            (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                // The top margin equals the status bar height, and the params are set back on the
                // view so the change is applied.
                topMargin = StatusBarUtils.getStatusBarHeight(this@PlayActivity)
                this@run.layoutParams = this
            }
        }
    }

    /**
     * Stops playback whenever the activity leaves the foreground.
     */
    override fun onStop() {
        super.onStop()
        findViewById<IntroduceCustomVideoView>(R.id.teensVideoView).stopPlayback()
    }


}
