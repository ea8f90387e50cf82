/*
 * Pager callback that keeps one shared video player and moves it into the current page's container
 * once a swipe settles. onPageSelected only sets a flag; onPageScrollStateChanged then calls
 * addVideoView when the pager goes idle, and onPageScrolled fires that path once for the starting
 * page. addVideoView detaches the player from the old page, finds the visible item through the
 * pager's RecyclerView, then wires the activity's listeners, sets the path and prepares. The
 * progress and play-icon helpers act on the item layout remembered there, and onPause, onStart and
 * onRelease drive the player from the activity's lifecycle.
 */
package com.lorrarel.main.common

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.annotation.IntRange
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.aliyun.player.IPlayer
import com.lorrarel.main.R
import com.lorrarel.main.activity.PhotoAlbumActivity
import com.lorrarel.main.audio.AudioRecordLastManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.setVisibleOrGone

/**
 * defaultPosition is the starting page and is used for one extra load trigger before being set to
 * -1; itemViewGroupId is the id of the RelativeLayout in each item that hosts the player.
 */
class AutoBrowerPlayPageChangeListener(
    val activity: PhotoAlbumActivity,
    val viewPager: ViewPager2,
    private var defaultPosition: Int,
    private val itemViewGroupId: Int = 0
) :
    ViewPager2.OnPageChangeCallback() {
    /**
     * Fills the host container; the init block centres it.
     */
    private val videoLayoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    /**
     * One instance, reused across pages; created on first attach and nulled by onRelease, so the
     * next attach builds a fresh one.
     */
    var ijkVideoView: NineShowLableVideoView? = null

    //位置
    private var videoCurrentPosition = -1

    //隐藏和显示video的Loading索引
    private var itemCurrentViewLayout: ConstraintLayout? = null

    //页面已切换，滑动停止后再加载视频
    private var isPageSelected = false
    private var lastPosition = 0

    var isTransition = false

    init {
        videoCurrentPosition = -1
        videoLayoutParams.gravity = Gravity.CENTER
    }

    /**
     * 播放video
     */
    private fun addVideoView() {
        // A View can have only one parent, so the player must leave the old page before addView
        // below. A parent that is not a RelativeLayout throws on the cast, and the catch swallows
        // that.
        try {
            //判断不能重复添加
            val videoParent = ijkVideoView?.parent
            ijkVideoView?.stopPlayback()
            if (videoParent != null) {
                (videoParent as RelativeLayout).removeView(ijkVideoView)
                videoParent.setVisibleOrGone(false)
            }
        } catch (e: Exception) {
        }
        // ViewPager2's child is its internal RecyclerView; its layout manager may hold several
        // laid-out pages, including preloaded neighbours.
        val childCount = viewPager.childCount
        for (index in 0 until childCount) {
            //当前页 RecyclerView 一般只有一个，其子view的个数判断预加载多页
            val childAt = viewPager.getChildAt(index)
            if (childAt != null) {
                if (childAt is RecyclerView) {
                    val layoutManager = childAt.layoutManager
                    val count = layoutManager?.childCount ?: 0
                    for (position in 0 until count) {
                        //子view找到当前页显示的具体Item
                        val layoutManagerChildAt = layoutManager?.getChildAt(position)
                        if (layoutManagerChildAt != null) {
                            if (layoutManagerChildAt.findViewById<View>(itemViewGroupId) != null) {
                                val itemViewGroupCurrent =
                                    layoutManagerChildAt.findViewById<RelativeLayout>(itemViewGroupId)
                                if (itemViewGroupCurrent != null) {
                                    //具体的某个组建即，child item的RelativeLayout
                                    //要添加播放器的容器
                                    val realCurrentPosition =
                                        itemViewGroupCurrent.getTag(R.id.tag_key_current_position)
                                    val videoPath =
                                        itemViewGroupCurrent.getTag(R.id.tag_key_video_path)

                                    // Items missing either tag get no player.
                                    if (realCurrentPosition != null && videoPath != null) {
                                        realCurrentPosition as Int
                                        //当前显示具体始化视频播放器并播放
                                        if (realCurrentPosition == viewPager.currentItem) {
                                            // If the item root is not a ConstraintLayout, the
                                            // previous page's layout stays remembered, and the
                                            // progress and play-icon helpers then act on that
                                            // page.
                                            if (layoutManagerChildAt is ConstraintLayout) {
                                                itemCurrentViewLayout = layoutManagerChildAt
                                            }

                                            // Scale mode and volume are set only when the player
                                            // is created; reused instances keep them.
                                            if (ijkVideoView == null) {
                                                ijkVideoView =
                                                    NineShowLableVideoView(activity).apply {
                                                        initPlayer(
                                                            1,
                                                            true
                                                        )
                                                    }
                                                ijkVideoView?.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
                                                ijkVideoView?.setVolume(1f)
                                            }
                                            // Listeners are reassigned on every attach, and all of
                                            // them go to the activity.
                                            ijkVideoView?.setOnErrorListener(activity)
                                            ijkVideoView?.setOnCompletionListener(activity)
                                            ijkVideoView?.setOnPreparedListener(activity)
                                            ijkVideoView?.setOnLoadingStatusListener(activity)
                                            ijkVideoView?.setOnRenderingStartListener(activity)

                                            itemViewGroupCurrent.setVisibleOrGone(true)
                                            // This is the index among the layout manager's
                                            // children, not the adapter position. With three
                                            // laid-out pages where the current one is the second
                                            // child, it becomes 1.
                                            videoCurrentPosition = position
                                            lastPosition = realCurrentPosition.toInt()
                                            //进入播放视频切换时释放语音
                                            AudioRecordLastManager.release()

                                            LogUtil.d("AutoBrowerPlayPageChangeListener   start  index =========== $position")
                                            // Path is set and preparation started before the view
                                            // is added to the new container.
                                            ijkVideoView?.setVideoPath(videoPath as String)
                                            LogUtil.d("AutoBrowerPlayPageChangeListener   start  video")
                                            preparedVideo()
                                            itemViewGroupCurrent.addView(
                                                ijkVideoView,
                                                videoLayoutParams
                                            )
                                            itemViewGroupCurrent.setVisibleOrGone(true)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 隐藏视频加载进度条
     */
    fun hideVideoProgress() {
        // Does nothing until some page has been attached.
        val progress = itemCurrentViewLayout?.findViewById<ProgressBar>(R.id.item_progress)
        if (progress != null)
            progress.setVisibleOrGone(false)
    }


    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        // State 0 is idle. Loading waits for it, so pages passed over mid-swipe never start a
        // video, and the flag limits this to one load per selection.
        if (state == 0) {
            if (isPageSelected) {
                addVideoView()
                isPageSelected = false
            }
        }
    }

    override fun onPageScrolled(
        @IntRange(from = 0) positionDefault: Int,
        positionOffset: Float,
        @Px positionOffsetPixels: Int
    ) {
        super.onPageScrolled(positionDefault, positionOffset, positionOffsetPixels)
        // Runs once: when the starting page reports zero offset, it reuses the idle path. That
        // loads only if onPageSelected has already set the flag.
        if(defaultPosition == positionDefault && positionOffsetPixels == 0){
            onPageScrollStateChanged(0)
            defaultPosition = -1
        }
    }

    override fun onPageSelected(@IntRange(from = 0) position: Int) {
        super.onPageSelected(position)
        // Selection only refreshes the activity title and marks the page; the video loads after
        // scrolling stops.
        activity.resetTittle(position)
        isPageSelected = true
    }

    /**
     * Shows the play icon again after pausing; does nothing if the player is missing or already
     * stopped.
     */
    fun onPause() {
        if (ijkVideoView != null && ijkVideoView!!.isPlaying) {
            ijkVideoView!!.pausePlayback()
            videoPlayCompletion()
        }
    }

    /**
     * Releases the player and drops the shared instance; the next addVideoView creates a new one.
     */
    fun onRelease() {
        ijkVideoView?.releasePlayer()
        ijkVideoView?.setOnCompletionListener(null)
        ijkVideoView?.setOnInfoListener(null)
        ijkVideoView?.setOnPreparedListener(null)
        ijkVideoView?.setOnVideoRenderedListener(null)
        ijkVideoView?.setOnLoadingStatusListener(null)
        ijkVideoView?.setOnPreparedListener(null)
        ijkVideoView = null
    }

    fun onStart() {
        // Resumes only a paused player, and hides the play icon only in that case.
        if (ijkVideoView != null && !ijkVideoView!!.isPlaying) {
            ijkVideoView!!.startPlayback()
            videoStartCallback()
        }
    }

    /**
     * 显示视频加载进度条
     */
    fun showVideoProgress() {
        val progress = itemCurrentViewLayout?.findViewById<ProgressBar>(R.id.item_progress)
        if (progress != null)
            progress.setVisibleOrGone(true)
    }

    /**
     * 开始播放
     */
    fun startVideo() {
        // Hides the play icon first, even when there is no player or it is already playing.
        videoStartCallback()
        if (ijkVideoView != null && !ijkVideoView!!.isPlaying) {
            ijkVideoView!!.startPlayback()
        }
    }

    /**
     * 播放完成
     **/
    fun videoPlayCompletion() {
        LogUtil.d("PhotoAlbumActivity onCompletion " + (itemCurrentViewLayout == null))
        val imgStart = itemCurrentViewLayout?.findViewById<AppCompatImageView?>(R.id.item_photo_album_play_iv)
        if (imgStart != null)
            imgStart.setVisibleOrGone(true)
    }

    /**
     * 隐藏播放按钮
     */
    fun videoStartCallback() {
        val imgStart = itemCurrentViewLayout?.findViewById<AppCompatImageView?>(R.id.item_photo_album_play_iv)
        if (imgStart != null)
            imgStart.setVisibleOrGone(false)
    }

    fun hideVideo() {
        // Only hides the view; playback is not stopped.
        ijkVideoView?.setVisibleOrGone(false)
    }

    /**
     * 准备播放
     */
    fun preparedVideo() {
        // Called once per attach from addVideoView.
        ijkVideoView?.prepareVideo()
    }
}
