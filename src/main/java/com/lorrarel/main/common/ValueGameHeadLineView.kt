/*
 * A sliding headline banner that shows one item at a time and queues any items that arrive while
 * one is on screen. setData either queues the bean or, when idle, launches a main-thread coroutine
 * that loads the background image and builds the coloured text with a gift icon, then starts the
 * animator set. The set slides the banner in, holds it, and slides it out; its end callback hides
 * the banner and calls showNext, which feeds the next queued bean back into setData. onRelease
 * cancels the pending job, empties the queue, and drops the animator set and the Activity
 * reference.
 */
package com.lorrarel.main.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.NewHeadLineBean
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveRoomRouter
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.gift.GiftBitmapCache
import com.lorrarel.main.view.ScalableImageSpan
import constants.EnterFromConstants
import app.imagecache.BitmapCache
import java.util.ArrayDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.AppContext
import spannable.buildSpannableString

class ValueGameHeadLineView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs) {
    // First-in, first-out list of waiting beans: setData adds to the end and showNext takes from
    // the front.
    private var bannerQueue: ArrayDeque<NewHeadLineBean>? = null
    // Set to true as soon as setData accepts an item, before loading finishes, and reset when the
    // set ends or is cancelled; while true, new items are queued.
    private var isAnimPlaying = false
    private var roomId: String? = null
    private var mJob: Job? = null
    // Hold time of 6000 ms between sliding in and sliding out.
    private val stayDuration = 6 * 1000.toLong()
    private var mAnimatorSet: AnimatorSet? = null
    // Taken from the first non-null mContext passed to setData while this is null, and cleared by
    // onRelease; with both null, setData does nothing.
    private var mActivity: Activity? = null
    private var mTranslationWait: ObjectAnimator? = null

    private fun initAnim() {
        mAnimatorSet = AnimatorSet()
        // The banner enters from one screen short side to the right and leaves one short side to
        // the left. For a width of 1080 it moves 1080 → 0 in 1200 ms, holds for 6000 ms, then
        // moves 0 → -1080 in 1200 ms, 8400 ms in all.
        val width = AppContext.getShortSide(mActivity).toFloat()
        val translationButtonIn = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.consGameNewHead), "translationX", width, 0f)
        translationButtonIn.duration = 1200
        val translationButtonOut = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.consGameNewHead), "translationX", 0f, -width)
        translationButtonOut.duration = 1200

        // Keeps the banner in place between sliding in and sliding out
        mTranslationWait = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.consGameNewHead), "translationX", 0f, 0f)
        mTranslationWait?.duration = stayDuration
        mAnimatorSet!!.apply {
            playSequentially(translationButtonIn, mTranslationWait, translationButtonOut)
            addListener(object : Animator.AnimatorListener {
                // Only resets the flag; moving on to the next item is left to the end callback.
                override fun onAnimationCancel(animation: Animator) {
                    isAnimPlaying = false
                    LogUtil.logWarnWithTag(TAG, " onAnimationCancel");
                }

                // Hides the banner and deselects the text before calling showNext, so each item
                // starts from a hidden, unselected state.
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<ConstraintLayout>(R.id.consGameNewHead).visibility = View.GONE
                    isAnimPlaying = false
                    val tvContent = findViewById<TextView>(R.id.tvGameHeadLineContent)
                    if (tvContent != null) {
                        tvContent.isSelected = false
                    }
                    showNext()
                    LogUtil.logWarnWithTag(TAG, " onAnimationRepeat");
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    findViewById<ConstraintLayout>(R.id.consGameNewHead).visibility = View.VISIBLE
                    isAnimPlaying = true
                    LogUtil.logWarnWithTag(TAG, " onAnimationStart")
                }
            })
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_line_head_recycleview_game, this)
        bannerQueue = ArrayDeque<NewHeadLineBean>()
        initAnim()
    }

    // Suspends while the gift icon is fetched on the IO dispatcher, then fills the TextView. Each
    // segment is followed by a space and uses white when it has no colour; the icon is appended
    // last, and only if one was found.
    suspend fun setGameContent(gameHeadLineData: NewHeadLineBean) {
        // A null gid falls back to "0".
        val span = getGiftImageSpan(gameHeadLineData.gid ?: "0")
        findViewById<TextView>(
                R.id.tvGameHeadLineContent
        ).buildSpannableString {
            gameHeadLineData.textList?.forEach {
                append("${it.text} "){
                    textColor(it.color ?: "#FFFFFF")
                }
            }
            LogUtil.logDebugWithTag(TAG, "gid:${gameHeadLineData.gid}")
            span?.also { imageSpan ->
                appendImage(imageSpan)
            }
        }
    }

    private fun showNext() {
        LogUtil.logDebugWithTag(TAG, "bannerQueueSize${bannerQueue?.size}")
        // pollFirst returns null on an empty queue, and setData ignores null, so the chain stops
        // there.
        setData(bannerQueue?.pollFirst())
    }

    fun onRelease() {
        mJob?.cancel()
        bannerQueue?.clear()
        if (null != mAnimatorSet) {
            mAnimatorSet!!.cancel()
            mAnimatorSet = null
        }
        mActivity = null
    }

    fun setData(bean: NewHeadLineBean?, mContext: Activity? = null) {
        // While this preference equals 1, every item is dropped, not queued.
        if (AppPrefs.getInstance().limit2021LevelOneStatus == 1) return
        //通知发起源Activity，在销毁后将其置空
        if (mContext == null && this.mActivity == null) return
        if (bean == null)
            return
        if (this.mActivity == null) {
            this.mActivity = mContext
        }
        //广告发起房间号
        this.roomId = roomId
        // runCatching hides any exception thrown while queuing or starting an item.
        runCatching {
            if (isAnimPlaying) {
                LogUtil.logWarnWithTag(TAG, " bannerQueue.add")
                LogUtil.logWarnWithTag(TAG, bean.bannerBg)
                bannerQueue?.addLast(bean)
            } else {
                // isAnimPlaying is set before the image and text are loaded, so later items are
                // queued until the set has ended.
                isAnimPlaying = true
                // mJob keeps only the most recent launch, which is what onRelease cancels.
                mJob = GlobalScope.launch(Dispatchers.Main) {
                    ImageLoader.loadImageNoCache(mActivity, bean.bannerBg, findViewById<ImageView>(R.id.ivGameHeadLineBg))
                    setGameContent(bean)
                    LogUtil.logWarnWithTag(TAG, " setHeadLineBg")
                    mAnimatorSet?.start()
                }
                // The click target is rebound to the bean that is now being shown.
                findViewById<ImageView>(R.id.ivGameHeadLineBg).setOnClickListener(BannerClickListener(bean, this@ValueGameHeadLineView))
            }
        }
    }

    private fun bitmapResize(bitmap: Bitmap): Bitmap {
        return CommonUtil.toRoundBitmap(bitmap, 20, 20, mActivity)
    }

    // Runs the gift cache lookup on the IO dispatcher, using the Activity's application context
    // when one is held and the view's context otherwise.
    private suspend fun getGiftImageSpan(gid: String): ScalableImageSpan? {
        return withContext<ScalableImageSpan?>(Dispatchers.IO) {
            val bitmap = GiftBitmapCache.getInstance().getGiftBitmap(mActivity?.applicationContext ?: context, gid )
            bitmap
        }
    }

    // Loads the bitmap on the IO dispatcher; when it loads, rounds it through bitmapResize and
    // wraps it in a span, otherwise returns null.
    private suspend fun getImageSpan(url: String): ScalableImageSpan? {
        return withContext<ScalableImageSpan?>(Dispatchers.IO) {
            val bitmap = BitmapCache.getInstance()?.loadBitmap(mActivity?.applicationContext ?: context, url)
            if (bitmap != null) {
                ScalableImageSpan(mActivity, bitmapResize(bitmap))
            } else {
                null
            }
        }
    }

    // eventType 1 opens the anchor room for bean.rid, tagged as entered from the headline banner;
    // eventType 2 opens the game room when gameId?.and is non-null; any other value, including
    // null, does nothing.
    internal class BannerClickListener(private var bean: NewHeadLineBean, private var view: ValueGameHeadLineView) : View.OnClickListener {
        override fun onClick(v: View) {
            val evendType = bean.eventType
            if (evendType == null || evendType != 1) {
                if (evendType != null && evendType == 2) {
                    bean.gameId?.and?.apply {
                        LiveRoomRouter.openGameRoom(this);
                    }
                }
            } else {
                val anchorInfo = AnchorInfo()
                anchorInfo.rid = bean.rid
                anchorInfo.enterFrom = EnterFromConstants.HEAD_LINE_BANNER
                CommonUtils.openAnchorRoom(view.context, anchorInfo)
            }
        }

    }

    companion object {
        const val TAG = "ValueGameHeadLineView"
        const val TAG2 = "GameHeadLineView2"
        /**
         * These values match the eventType literals that BannerClickListener checks.
         */
        const val HEAD_LINE_EVENT_JUMP_ROOM = 1
        const val HEAD_LINE_EVENT_JUMP_GAME = 2

    }
}
