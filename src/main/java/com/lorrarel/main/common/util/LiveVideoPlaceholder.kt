/*
 * Builds two overlay panels for a live video area and adds them, hidden, to the given FrameLayout
 * when the object is created: an audio-mode panel with a centered image and label, and a
 * placeholder panel that holds an anchor caption strip. showAudioMode and updateVisibility make
 * the main video transparent through LiveVideoManager and show one panel, and reset restores the
 * video's alpha and volume and hides both panels. Panel height starts as screen width times radio,
 * and setRealHeight or updatePlaceHolderLayout can later resize and reposition the panels. Nearly
 * every view call sits in a catch-all block, so failures are silently ignored, including access to
 * lateinit views that were never built because context was null.
 */
package com.lorrarel.main.common.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.net.HttpRequestHelper
import com.lorrarel.main.enums.ConfigurationNetType

/**
 * mRadio is the height-to-screen-width ratio. mRoomType defaults to -1000, which matches none of
 * the room types tested below.
 */
class LiveVideoPlaceholder(
    mContext: Context?,
    mContainer: FrameLayout?,
    mRoomType: Int = -1000,
    mRadio: Float = 0.75f
) {
    var context = mContext
    var container = mContainer
    var roomType = mRoomType
    /**
     * radio is read only in initView, so changing it afterwards does not resize anything.
     */
    var radio = mRadio

    /**
     * For example, a 1081 px wide screen with radio 0.75 gives 810.75, which toInt truncates to
     * 810.
     */
    private var realHeight = 0

    private lateinit var mAudioAnimContainer: FrameLayout
    private lateinit var mAudioAnimImage: ImageView

    private lateinit var mPlaceHolderContainer: FrameLayout
    private lateinit var mPlaceHolderVideo: LinearLayout
    private lateinit var mPlaceHolderVideoAnchor: FrameLayout

    private lateinit var anchorText: TextView

    /**
     * Runs once. With a null context no views are built and the lateinit fields stay unset.
     */
    init {
        initView()
    }

    /**
     * The check runs only when a context is present. Any exception from the net-type lookup or the
     * toast is swallowed.
     */
    fun warnIfMobileNetwork(audioMode: Boolean) {
        if (context == null) {
            return
        }
        try {
            // This refreshes the shared NineShowApplication.netType as a side effect, even when
            // no toast is shown.
            NineShowApplication.netType = HttpRequestHelper.getCurrentNetType()
            if (ConfigurationNetType.MOBILE == NineShowApplication.netType) {
                // An anchor in audio mode gets no toast on mobile data. Everyone else does.
                if (UserStateUtils.isAnchor() && audioMode) {
                    return
                }
                ToastUtil.showLongToast("您当前正在使用非Wi-Fi网络")
            }
        } catch (ignored: Throwable) {
        }
    }

    fun initView() {
        // This local non-null copy shadows the nullable property for the rest of the method.
        val context = context ?: return
        try {
            realHeight = (DensityUtil.getScreenWidth(context) * radio).toInt()

            mAudioAnimContainer = FrameLayout(context)
            try {
                mAudioAnimContainer.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    realHeight
                )
                // The audio panel always uses the standard top margin, while the placeholder picks
                // the large-screen dimension on tablets.
                mAudioAnimContainer.y = mAudioAnimContainer.resources.getDimension(R.dimen.mb_live_video_margin_top)
            } catch (ignored: Throwable) {
            }

            mAudioAnimImage = ImageView(context)
            try {
                mAudioAnimImage.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                ).apply {
                    // Applies a 24 dp margin on all four sides of the centered image.
                    val padding = DensityUtil.dpToPx(mAudioAnimImage.context, 24.0F)
                    setMargins(padding, padding, padding, padding)
                }
            } catch (ignored: Throwable) {
            }

            val mAudioAnimText = TextView(context)
            try {
                mAudioAnimText.text = "音频模式"
                mAudioAnimText.textSize = 15f
                mAudioAnimText.setTextColor(Color.WHITE)
            } catch (ignored: Throwable) {
            }
            // These params are outside the inner try, so a failure here aborts the rest of
            // initView through the outer catch.
            mAudioAnimText.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )

            mAudioAnimContainer.addView(mAudioAnimImage)
            mAudioAnimContainer.addView(mAudioAnimText)

            // Both panels start hidden. Only the show methods make them visible.
            mAudioAnimContainer.visibility = View.GONE

            //placeholder
            mPlaceHolderContainer = FrameLayout(context)
            mPlaceHolderContainer.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                realHeight
            )
            mPlaceHolderContainer.setBackgroundResource(R.drawable.shape_live_empty_bg)
            // When isTablet reports true, the larger top offset is used. The same choice is
            // repeated in updatePlaceHolderLayout and setRealHeight.
            mPlaceHolderContainer.y = mPlaceHolderContainer.resources.getDimension(
                if (CommonUtil.isTablet(this.context as? Activity))
                    R.dimen.mb_live_video_large_screen_margin_top else
                    R.dimen.mb_live_video_margin_top
            )

            mPlaceHolderVideo = LinearLayout(context)
            mPlaceHolderVideo.orientation = LinearLayout.VERTICAL
            mPlaceHolderVideo.gravity = Gravity.CENTER
            mPlaceHolderVideo.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mPlaceHolderContainer.addView(mPlaceHolderVideo)

            // This layer is stacked over mPlaceHolderVideo inside the placeholder and holds the
            // caption pinned to its bottom.
            mPlaceHolderVideoAnchor = FrameLayout(context)
            mPlaceHolderVideoAnchor.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            anchorText = TextView(context)
            try {
                anchorText.textSize = 14f
                anchorText.setTextColor(Color.WHITE)
                // #33000000 is black with alpha 0x33, roughly 20% opaque.
                anchorText.setBackgroundColor(Color.parseColor("#33000000"))
                anchorText.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(
                        anchorText.context,
                        36.0F
                    ), Gravity.BOTTOM
                )
                anchorText.gravity = Gravity.CENTER
            } catch (ignored: Throwable) {
            }
            mPlaceHolderVideoAnchor.addView(anchorText)
            // In this class, only hideViews touches this layer's visibility after this point.
            mPlaceHolderVideoAnchor.visibility = View.GONE
            mPlaceHolderContainer.addView(mPlaceHolderVideoAnchor)

            mPlaceHolderContainer.visibility = View.GONE

            // The audio panel is added first, so the placeholder draws above it. With a null
            // container the views are built but never attached.
            container?.let {
                try {
                    it.addView(mAudioAnimContainer)
                    it.addView(mPlaceHolderContainer)
                } catch (ignored: Throwable) {
                }
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * With match true, the placeholder fills its parent at y 0. With match false, it returns to
     * realHeight below the top margin. The audio panel is left unchanged.
     */
    fun updatePlaceHolderLayout(match: Boolean) {
        try {
            mPlaceHolderContainer.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                if (match) FrameLayout.LayoutParams.MATCH_PARENT else realHeight
            )
            var margin = 0f
            if (!match) {
                margin = mPlaceHolderContainer.resources.getDimension(
                    if (CommonUtil.isTablet(context as? Activity))
                        R.dimen.mb_live_video_large_screen_margin_top
                    else R.dimen.mb_live_video_margin_top
                )
            }
            mPlaceHolderContainer.y = margin
        } catch (ignored: Throwable) {
        }
    }

    /**
     * removeAllViews clears every child of the container, not only these two panels. A null
     * context afterwards turns loadAudioImage and warnIfMobileNetwork into no-ops.
     */
    fun release() {
        context?.let {
            context = null
        }
        container?.let {
            it.removeAllViews()
            container = null
        }
    }

    /**
     * Each panel is hidden in its own try, so one failure does not stop the others from being
     * hidden.
     */
    fun hideViews() {
        try {
            mAudioAnimContainer.visibility = View.GONE
        } catch (ignored: Throwable) {
        }
        try {
            mPlaceHolderContainer.visibility = View.GONE
        } catch (ignored: Throwable) {
        }
        try {
            mPlaceHolderVideoAnchor.visibility = View.GONE
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Does nothing when no main video view exists. The video becomes transparent but its volume is
     * unchanged, and only reset sets alpha and volume back to 1.
     */
    fun showAudioMode() {
        if (LiveVideoManager.hasMainVideoView()) {
            LiveVideoManager.setMainAlpha(0f)
            try {
                mAudioAnimContainer.visibility = View.VISIBLE
                mPlaceHolderContainer.visibility = View.GONE

                loadAudioImage()
            } catch (ignored: Throwable) {
            }
        }
    }

    fun updateVisibility() {
        if (LiveVideoManager.hasMainVideoView()) {
            LiveVideoManager.setMainAlpha(0f)
            try {
                mAudioAnimContainer.visibility = View.GONE
                // Room types 18 and 19 keep the placeholder hidden even though the video is made
                // transparent.
                if (roomType == 18 || roomType == 19) {
                    mPlaceHolderContainer.visibility = View.GONE
                } else {
                    mPlaceHolderContainer.visibility = View.VISIBLE
                }
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * For example, setRealHeight(false, 600) makes both panels 600 px tall and places the
     * placeholder at the top-margin dimension. Room type 6 only hides the placeholder and returns,
     * leaving realHeight and the audio panel unchanged.
     */
    fun setRealHeight(match: Boolean, height: Int) {
        LogUtil.logWarnWithTag(TAG, "realHeight=$height")
        if (roomType == 6) {
            try {
                mPlaceHolderContainer.visibility = View.GONE
            } catch (ignored: Throwable) {
            }
            return
        }
        // Stored so that a later updatePlaceHolderLayout(false) uses this height.
        realHeight = height
        try {
            mPlaceHolderContainer.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height
            )
            var margin = 0f
            if (!match) {
                margin = mPlaceHolderContainer.resources.getDimension(
                    if (CommonUtil.isTablet(context as? Activity))
                        R.dimen.mb_live_video_large_screen_margin_top
                    else
                        R.dimen.mb_live_video_margin_top
                )
            }
            mPlaceHolderContainer.y = margin
        } catch (ignored: Throwable) {
        }
        try {
            mAudioAnimContainer.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height
            )
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Undoes showAudioMode and updateVisibility, but only when a main video view exists. Otherwise
     * the panels keep their current state.
     */
    fun reset() {
        try {
            if (LiveVideoManager.hasMainVideoView()) {
                LiveVideoManager.setMainAlpha(1f)
                LiveVideoManager.setMainVolume(1f)
                mAudioAnimContainer.visibility = View.GONE
                mPlaceHolderContainer.visibility = View.GONE
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Returns silently when release has already cleared the context.
     */
    fun loadAudioImage() {
        val context = context ?: return
        try {
            ImageLoader.loadResourceImage(context, R.drawable.voice_mode_pubilc, mAudioAnimImage)
        } catch (ignored: Throwable) {
        }
    }

    companion object {
        /**
         * Used as the log tag in setRealHeight.
         */
        val TAG: String = LiveVideoPlaceholder::class.java.getSimpleName()
    }
}
