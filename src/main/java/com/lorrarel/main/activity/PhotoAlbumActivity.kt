/*
 * Shows a swipeable full-screen album of dynamic items taken from the launching intent, starting
 * at the item index passed as "position". The large picture of that item is loaded first into a
 * placeholder image, which can serve as the shared-element target and is hidden once the enter
 * transition ends. Paging, video playback and the page counter are driven by an
 * AutoBrowerPlayPageChangeListener registered on the ViewPager2. The activity's lifecycle and
 * player callbacks are forwarded to that listener. initViews must run before any of those
 * forwards, since the listener stays null until initViewData creates it.
 */
package com.lorrarel.main.activity

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.transition.Transition
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorrarel.main.R
import com.lorrarel.main.adapter.PhotoAlbumPageAdapter
import com.lorrarel.main.bean.LiaoLiaoDynamic
import com.lorrarel.main.common.AutoBrowerPlayPageChangeListener
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.view.setVisibleOrGone
import com.selector.picture.ui.StatusBarUtils

/**
 * Implements the player listener interfaces itself, so player events reach this activity and are
 * passed on to onPageChangeCallback.
 */
class PhotoAlbumActivity : BaseActivity(), IPlayer.OnCompletionListener, IPlayer.OnPreparedListener,
    IPlayer.OnRenderingStartListener, IPlayer.OnLoadingStatusListener, IPlayer.OnErrorListener {

    /**
     * Null or empty when the intent carries no "photoInfos" list; every view setup below is then
     * skipped.
     */
    var liaoLiaoDynamic: ArrayList<LiaoLiaoDynamic>? = null
    var viewPager2Adapter: PhotoAlbumPageAdapter? = null
    /**
     * Bundle.getInt yields 0 for a missing key, so a missing extra and missing extras both start
     * at the first item.
     */
    val currentPosition: Int by lazy {
        intent?.extras?.getInt("position") ?: 0
    }

    /**
     * True when the "isTransition" extra is 0 or absent; any other value skips the shared-element
     * setup.
     */
    val isTransition: Boolean by lazy {
        (intent?.extras?.getInt("isTransition") ?: 0) == 0
    }

    /**
     * Pauses and hides the current video before leaving, and marks the activity as going back.
     */
    override fun onBackPressed() {
        isBack = true
        onPageChangeCallback?.run {
            onPause()
            hideVideo()
        }
        // Makes the placeholder visible and opaque again, reversing what the enter-transition
        // listener did, before the system finishes the activity.
        findViewById<ImageView>(R.id.photo_album_iv)?.apply {
            alpha = 1F
            setVisibleOrGone(this, true)
        }
        super.onBackPressed()
    }

    private var transition: Transition? = null
    /**
     * The fullscreen flag and status bar setup are applied before setContentView inflates the
     * layout.
     */
    override fun bindLayout() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        StatusBarUtils.initStatusBar(this)
        setContentView(R.layout.activity_pop_album_photo)
    }

    override fun initEvents() {
        super.initEvents()
        findViewById<ImageView>(R.id.photo_album_close_iv).setOnClickListener { onBackPressed() }
    }

    override fun initViews() {
        super.initViews()
        // Reads the parcelable list, and only when extras exist.
        liaoLiaoDynamic = intent?.extras?.getParcelableArrayList("photoInfos") ?: null
        if (liaoLiaoDynamic != null && liaoLiaoDynamic?.isNotEmpty() == true) {
            // With a list present, loads the large picture for currentPosition into the
            // placeholder view, showing the square drawable until it arrives.
            ImageLoader.loadImageWithListenerAndPlaceholder(
                this@PhotoAlbumActivity,
                liaoLiaoDynamic!!.get(currentPosition).picturelargeurl,
                findViewById(R.id.photo_album_iv),
                R.drawable.dynamic_square,
                object : RequestListener<Drawable> {
                    // Both listener methods return false, so Glide keeps its default handling of
                    // the target on failure and on success.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                }
            )
        }
        // Builds the pager after the placeholder load starts; it returns early when the list is
        // empty.
        initViewData()
        if (isTransition) {
            initTransition()
        } else {
            // Without a transition, the placeholder is hidden at once so that only the pager
            // shows.
            setVisibleOrGone(findViewById<ImageView>(R.id.photo_album_iv), false)
        }
    }

    /**
     * Null until initViewData runs, so every forward below uses a safe call.
     */
    var onPageChangeCallback: AutoBrowerPlayPageChangeListener? = null
    var isBack = false
    private fun initViewData() {
        // Also skips setup when the activity is already finishing.
        if (liaoLiaoDynamic == null || liaoLiaoDynamic?.isEmpty() == true || isFinishing) return
        resetTittle(currentPosition)
        // The adapter receives the full list together with the starting index.
        viewPager2Adapter = PhotoAlbumPageAdapter(this@PhotoAlbumActivity, liaoLiaoDynamic!!, currentPosition)
        findViewById<ViewPager2>(R.id.photo_album_viewpager).apply {
            adapter = viewPager2Adapter
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // The listener is given this activity, the pager, the start index and the id of the
            // video layout within items.
            onPageChangeCallback =
                AutoBrowerPlayPageChangeListener(
                    this@PhotoAlbumActivity,
                    this,
                    currentPosition,
                    R.id.item_video_layout
                )
            registerOnPageChangeCallback(
                onPageChangeCallback!!
            )
            // Keeps one page on each side of the current one built.
            offscreenPageLimit = 1
            // Jumps without animation to the start page, after the callback is registered, so the
            // callback sees this first selection.
            setCurrentItem(currentPosition, false)
        }
    }

    fun startVideo() {
        onPageChangeCallback?.preparedVideo()
    }

    /**
     * Releases the listener's resources and unregisters it, so the pager no longer holds it after
     * destruction.
     */
    override fun onDestroy() {
        onPageChangeCallback?.run {
            onRelease()
            findViewById<ViewPager2>(R.id.photo_album_viewpager)?.unregisterOnPageChangeCallback(this)
        }
        super.onDestroy()
    }

    /**
     * addTransitionListener
     *
     * 为共享元素进入转换添加监听器，转换结束后隐藏占位图片。
     *
     * @return true — 已添加转换监听器；false — 转换为空。
     */
    private fun addTransitionListener(): Boolean {
        // Takes the window's shared-element enter transition, which may be null.
        transition = window.sharedElementEnterTransition
        transition?.run {
            addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition?) {
                    // Removes itself first, so it runs only once for this transition.
                    transition?.removeListener(this)
                    // Hides and clears the placeholder on the UI thread, leaving the pager
                    // visible.
                    ThreadUtil.runOnUiThread {
                        findViewById<ImageView>(R.id.photo_album_iv)?.run {
                            alpha = 0F
                            setVisibleOrGone(this, false)
                        }
                    }
                }

                override fun onTransitionCancel(transition: Transition?) {

                }

                override fun onTransitionPause(transition: Transition?) {

                }

                override fun onTransitionResume(transition: Transition?) {

                }

                override fun onTransitionStart(transition: Transition?) {

                }
            })
            return true
        }
        return false
    }

    /**
     * 初始化转型
     *
     */
    private fun initTransition() {
        // Postpones the transition, names the placeholder "to_photo", attaches the end listener
        // and only then lets the transition start.
        postponeEnterTransition()
        ViewCompat.setTransitionName(findViewById<ImageView>(R.id.photo_album_iv), "to_photo")
        addTransitionListener()
        startPostponedEnterTransition()
    }

    /**
     * Sets the counter text as one-based index over list size, with the index coloured.
     */
    fun resetTittle(pos: Int) {
        findViewById<TextView>(R.id.photo_select_tag).run {
            // For pos 2 in ten items this yields "3/10".
            val builder = SpannableStringBuilder("${pos + 1}/${liaoLiaoDynamic?.size}")
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this@PhotoAlbumActivity, R.color.public_selece_textcolor))
            // The span covers only the index digits: length 1 for "3", length 2 for "10/10".
            builder.setSpan(colorSpan, 0, "${pos + 1}".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            text = builder
        }
    }

    /**
     * Player errors are only logged, with the code when info is present.
     */
    override fun onError(info: ErrorInfo?) {
        LogUtil.logDebug("photo album play error ${info?.code}")
    }

    override fun onCompletion() {
        // Each player callback below is ignored once the activity is finishing.
        if(!isFinishing) {
            LogUtil.logDebug("PhotoAlbumActivity onCompletion  视频播放完成")
            onPageChangeCallback?.videoPlayCompletion()
        }
    }

    override fun onLoadingBegin() {
        if(!isFinishing) {
            onPageChangeCallback?.showVideoProgress()
        }
    }

    override fun onLoadingProgress(percent: Int, netSpeed: Float) {

    }

    override fun onLoadingEnd() {
        if(!isFinishing) {
            onPageChangeCallback?.hideVideoProgress()
        }
    }

    /**
     * Forwards pause to the page listener before the superclass handles it.
     */
    override fun onPause() {
        onPageChangeCallback?.run {
            onPause()
        }
        super.onPause()
    }

    override fun onPrepared() {
        if(!isFinishing) {
            LogUtil.logDebug("PhotoAlbumActivity onPrepared  视频就绪")
            onPageChangeCallback?.startVideo()
        }
    }

    override fun onRenderingStart() {
        if(!isFinishing) {
            onPageChangeCallback?.videoStartCallback()
        }
    }

    /**
     * Resumes playback through the listener's onStart before the superclass resume.
     */
    override fun onResume() {
        onPageChangeCallback?.run {
            onStart()
        }
        super.onResume()
    }
}
