/*
 * A floating button that the user can drag, which snaps to the left or right screen edge on
 * release and enters a listening mode when held for 1000 ms without moving. initView makes it
 * visible and attaches onTouch to the layout and to both arrow icons, so one handler drives
 * dragging, tapping and long press. A press posts a delayed message to ViewHandler, and moving
 * more than 10 px cancels it. If the message fires, isListen is set, eventCallBack gets LONG_PRESS
 * and startListen(true) changes the look. toEdge sets the idle layout: which icon shows, whether
 * micBg is expanded, the corner radii and the icon click actions for the current side.
 */
package com.lorrarel.main.view

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.view.shape.RoundTextView
import io.reactivex.disposables.Disposable
import session.AppContext
import java.lang.ref.SoftReference

/**
 * 拖动抓取识别按钮
 */
class GrapWebGameRecongnizerView : ConstraintLayout, View.OnTouchListener {
    /**
     * Translation the view was left at after the previous drag. Each move adds the finger delta to
     * these values, so a new drag continues from where the view rests.
     */
    var lastX = 0f
    var lastY = 0f

    val myHandler: ViewHandler
    /**
     * Raw screen coordinates of the press. On release they also decide whether the gesture was a
     * tap or a drag.
     */
    var downX = 0f
    var downY = 0f
    /**
     * event.y of the previous move while listening. It is reset to 0 on each press, so the first
     * move is always reported.
     */
    var moveY = 0f
    /**
     * True from the long-press message until release. While true, a move is reported instead of
     * dragging the view, and a release ends listening instead of snapping to an edge.
     */
    var isListen = false
    /**
     * Side the view last snapped to. toEdge writes it, and startListen and initView read it.
     */
    var isRight: Boolean = false
    var isShowMic: Boolean = false
    var disposable: Disposable? = null
    /**
     * Height of the band the view may move in. translationY stays within half of (webHight -
     * height) either way.
     */
    var webHight:Float = 0f
    companion object{
        const val MESSAGE_LONG_PRESS = 1
        /**
         * Passed to eventCallBack when listening starts. The end of listening is passed as
         * MotionEvent.ACTION_UP instead.
         */
        const val LONG_PRESS = -13
    }
    var eventCallBack: ((Int) -> Unit)? = null
    /**
     * Receives event.y, measured relative to the touched view, while listening.
     */
    var eventMoveCallBack: ((Float) -> Unit)? = null

    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.layout_recongnizer_web_game_process, this)
        // Stays hidden until initView is called.
        this.visibility = GONE
        isRight = true
        webHight = (AppContext.getLongSide(context) / 2).toFloat()
        myHandler =
            ViewHandler(this)
        lastX = left.toFloat()
        lastY = top.toFloat()

    }

    /**
     * Switches between the listening look and the idle look. The idle branch hands icon and corner
     * state back to toEdge.
     */
    private fun startListen(isListen: Boolean) {
        if (isListen) {
            findViewById<RoundTextView>(R.id.smallMicBg)?.visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.bigMicBg)?.visibility = View.VISIBLE
            // INVISIBLE keeps the icon's layout space on the right side, while GONE on the left
            // side removes it.
            if (isRight) {
                findViewById<ImageView>(R.id.rightIcon).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.rightIcon).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.leftIcon).visibility = View.INVISIBLE
            findViewById<RoundTextView>(R.id.micBg).delegate.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.c_00FFFFFF
                )
            )
            findViewById<RoundTextView>(R.id.bgView).delegate.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.c_00FFFFFF
                )
            )
        } else {
            findViewById<RoundTextView>(R.id.smallMicBg)?.visibility = View.GONE
            findViewById<RoundTextView>(R.id.bigMicBg)?.visibility = View.GONE
            // Restores icon visibility and radii for the stored side and mic state.
            toEdge(isRight, isShowMic)
            findViewById<RoundTextView>(R.id.micBg).delegate.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.color_black_80000000
                )
            )
            findViewById<RoundTextView>(R.id.bgView).delegate.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.color_black_80000000
                )
            )
        }
    }
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Asks ancestors not to intercept, so a drag is not taken over by a scrolling parent.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }
    /**
     * Must run before touches do anything, because the touch listeners are only attached here.
     */
    fun initView(webHight:Float){
        this.webHight = webHight
        isRight = true
        this.visibility = View.VISIBLE
        // When the stored value is 0, the mic is shown expanded for 2000 ms and then collapsed.
        // Writing 1 stops that from happening again.
        if(AppPrefs.getInstance().isShowGameVoiceTurnText==0){
            isShowMic = true
            toEdge(isRight, true)
            postDelayed({
                isShowMic = false
                toEdge(isRight, isShowMic)
            },2000)
            AppPrefs.getInstance().setShowGameVoiceTurnText(1)
        }else{
            isShowMic = false
            toEdge(isRight, false)
        }
        // Because onTouch returns true, the icons' own OnClickListeners only run through
        // performClick on release.
        this.setOnTouchListener(this)
        findViewById<ImageView>(R.id.rightIcon).setOnTouchListener(this)
        findViewById<ImageView>(R.id.leftIcon).setOnTouchListener(this)
    }
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    isListen = false
                    moveY = 0f
                    // Goes to ViewHandler after 1000 ms unless a move or the release removes it
                    // first.
                    myHandler.sendEmptyMessageDelayed(MESSAGE_LONG_PRESS,1000)

                }
                MotionEvent.ACTION_MOVE -> {
                    // New translation is the start offset plus the finger delta. For example,
                    // lastY 100, downY 500 and rawY 530 give 130.
                    val movePoint = event.rawY - downY + lastY
                    val moveX = event.rawX - downX + lastX
                    if (!isListen) {
                        // Each move is compared with the translation currently applied, so a step
                        // of more than 10 px on either axis cancels the pending long press.
                        if(Math.abs(movePoint - translationY) > 10 ||
                            Math.abs(moveX - translationX) > 10){
                            myHandler.removeMessages(MESSAGE_LONG_PRESS)
                        }
                        if (moveX <= AppContext.getShortSide(context) - width){
                            // Blocks further leftward drag once x is negative and further
                            // rightward drag once translationX is 0 or more. The view therefore
                            // never passes right of its laid-out spot.
                            if(!(x < 0 && event.rawX - downX<0) &&
                                    !(translationX >= 0 && event.rawX - downX>0) ) {
                                translationX = moveX
                            }
                        }
                        // Example: webHight 1000 and height 200 allow movePoint strictly between
                        // -400 and 400. A move outside that range leaves translationY where it
                        // was.
                        if(kotlin.math.abs(movePoint) < (webHight - height) / 2){
                            translationY = movePoint
                        }
                    } else {
                        // report the first move and every change of direction
                        if (moveY == 0f || (event.y > 0 && moveY < 0) ||
                                    (event.y <= 0 && moveY > 0)
                        ) {
                            eventMoveCallBack?.invoke(event.y)
                        }
                        // Stored after the check so the next move compares against it. Moves at y
                        // = -5 then 20 are both reported, and a following 30 is not.
                        moveY = event.y
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val configuration = ViewConfiguration.get(context)
                    val touchSlop = configuration.scaledTouchSlop
                    if (!isListen) {
                        // Right half of the short side snaps to translation 0. Left half snaps to
                        // -left, which puts the view's left edge at the parent's origin.
                        if (event.rawX > AppContext.getShortSide(context) / 2) {
                            startTranslationAnimator(0f)
                            toEdge(true, isShowMic)
                            // Set at once while the 200 ms animation is still running, so the next
                            // drag starts from the target position.
                            lastX = 0f
                        }else {
                            startTranslationAnimator(-left.toFloat())
                            toEdge(false, isShowMic)
                            lastX =  -left.toFloat()
                        }
                        lastY = translationY
                        myHandler.removeMessages(MESSAGE_LONG_PRESS)
                    } else {
                        // Receives MotionEvent.ACTION_UP here, and startListen(false) then returns
                        // to the idle look.
                        eventCallBack?.invoke(event.action)
                        startListen(false)
                    }
                    // A total movement under the system touch slop on both axes counts as a tap.
                    // This runs after both branches, so a release after a long press can also
                    // click.
                    if (Math.abs(event.rawX - downX) < touchSlop && Math.abs(event.rawY - downY) < touchSlop) {
                        if (v != null)
                            v.performClick()
                    }
                }
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true
    }

    private fun startTranslationAnimator(moveX:Float){
        // The property name "translationX" makes the animator call setTranslationX, starting from
        // the current value.
        val animator = ObjectAnimator.ofFloat(this, "translationX",
                translationX, moveX)
        animator.duration = 200 //动画时间
        animator.repeatCount = 0 //重复次数
        animator.start()
    }
    /**
     * Stores the side and mic state, then sets which arrow shows and the corner radii. When the
     * mic is expanded, all four bgView corners are 6 dp. When collapsed, the right side rounds
     * only the top corners and the left side only the bottom ones.
     */
    private fun toEdge(isRight: Boolean, isShowMic: Boolean) {
        this.isRight = isRight
        this.isShowMic = isShowMic
        val micView = findViewById<RoundTextView>(R.id.micBg)
        micView.visibility = if (isShowMic) View.VISIBLE else View.GONE
        if (isRight) {
            if (isShowMic) {
                findViewById<ImageView>(R.id.leftIcon).visibility = View.GONE
                findViewById<ImageView>(R.id.rightIcon).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.bgView).delegate.topLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.topRightRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomRightRadius =
                    (dpIntToPx(context, 6))
            } else {
                findViewById<ImageView>(R.id.leftIcon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.rightIcon).visibility = View.GONE
                findViewById<RoundTextView>(R.id.bgView).delegate.topLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomLeftRadius =
                    (dpIntToPx(context, 0))
                findViewById<RoundTextView>(R.id.bgView).delegate.topRightRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomRightRadius =
                    (dpIntToPx(context, 0))
            }
            // Click actions are replaced on every call, so each icon expands or collapses
            // according to the side passed here. They change visibility, radii and isShowMic
            // directly and leave isRight alone.
            findViewById<ImageView>(R.id.rightIcon).setOnClickListener {
                findViewById<ImageView>(R.id.leftIcon).visibility = View.VISIBLE
                this.isShowMic = false
                findViewById<RoundTextView>(R.id.micBg).visibility  = View.GONE
                findViewById<ImageView>(R.id.rightIcon).visibility = View.GONE
                findViewById<RoundTextView>(R.id.bgView).delegate.topLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomLeftRadius =
                    (dpIntToPx(context, 0))
                findViewById<RoundTextView>(R.id.bgView).delegate.topRightRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomRightRadius =
                    (dpIntToPx(context, 0))
            }
            findViewById<ImageView>(R.id.leftIcon).setOnClickListener {
                findViewById<ImageView>(R.id.rightIcon).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.micBg).visibility  = View.VISIBLE
                this.isShowMic = true
                findViewById<RoundTextView>(R.id.bgView).delegate.topLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.topRightRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomRightRadius =
                    (dpIntToPx(context, 6))
                findViewById<ImageView>(R.id.leftIcon).visibility = View.GONE
            }
            // On the right side micBg rounds its top corners, and on the left side, further down,
            // its bottom ones.
            findViewById<RoundTextView>(R.id.micBg).delegate.topLeftRadius =
                (dpIntToPx(context, 6))
            findViewById<RoundTextView>(R.id.micBg).delegate.bottomLeftRadius =
                (dpIntToPx(context, 0))
            findViewById<RoundTextView>(R.id.micBg).delegate.topRightRadius =
                (dpIntToPx(context, 6))
            findViewById<RoundTextView>(R.id.micBg).delegate.bottomRightRadius =
                (dpIntToPx(context, 0))
        } else {
            if (isShowMic) {
                findViewById<ImageView>(R.id.leftIcon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.rightIcon).visibility = View.GONE
                findViewById<RoundTextView>(R.id.bgView).delegate.topLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.topRightRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomRightRadius =
                    (dpIntToPx(context, 6))
            } else {
                findViewById<ImageView>(R.id.leftIcon).visibility = View.GONE
                findViewById<ImageView>(R.id.rightIcon).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.bgView).delegate.topLeftRadius =
                    (dpIntToPx(context, 0))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.topRightRadius =
                    (dpIntToPx(context, 0))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomRightRadius =
                    (dpIntToPx(context, 6))
            }
            findViewById<ImageView>(R.id.rightIcon).setOnClickListener {
                findViewById<ImageView>(R.id.leftIcon).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.micBg).visibility  = View.VISIBLE
                findViewById<ImageView>(R.id.rightIcon).visibility = View.GONE
                this.isShowMic = true
                findViewById<RoundTextView>(R.id.bgView).delegate.topLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.topRightRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomRightRadius =
                    (dpIntToPx(context, 6))
                // left is read inside the runnable, 100 ms after the visibility change, so the
                // snap uses the width after the change. The right side needs no such step because
                // translation 0 already anchors it.
                postDelayed( {
                    startTranslationAnimator(-left.toFloat())
                    lastX = -left.toFloat()
                }, 100)
            }
            findViewById<ImageView>(R.id.leftIcon).setOnClickListener {
                findViewById<ImageView>(R.id.rightIcon).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.micBg).visibility  = View.GONE
                this.isShowMic = false
                findViewById<ImageView>(R.id.leftIcon).visibility = View.GONE
                findViewById<RoundTextView>(R.id.bgView).delegate.topLeftRadius =
                    (dpIntToPx(context, 0))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomLeftRadius =
                    (dpIntToPx(context, 6))
                findViewById<RoundTextView>(R.id.bgView).delegate.topRightRadius =
                    (dpIntToPx(context, 0))
                findViewById<RoundTextView>(R.id.bgView).delegate.bottomRightRadius =
                    (dpIntToPx(context, 6))
                // Same delayed re-snap as when expanding, after the mic collapses.
                postDelayed({
                    startTranslationAnimator(-left.toFloat())
                    lastX = -left.toFloat()
                }, 100)
            }
            findViewById<RoundTextView>(R.id.micBg).delegate.topLeftRadius = (dpIntToPx(context, 0))
            findViewById<RoundTextView>(R.id.micBg).delegate.bottomLeftRadius =
                (dpIntToPx(context, 6))
            findViewById<RoundTextView>(R.id.micBg).delegate.topRightRadius =
                (dpIntToPx(context, 0))
            findViewById<RoundTextView>(R.id.micBg).delegate.bottomRightRadius =
                (dpIntToPx(context, 6))
        }
    }
    /**
     * Holds the view through a SoftReference. If the reference is cleared, get() returns null and
     * the long-press message does nothing.
     */
    class ViewHandler(view: GrapWebGameRecongnizerView) : Handler() {
        val viewRef: SoftReference<GrapWebGameRecongnizerView>
        init {
            viewRef = SoftReference(view)
        }
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each get() is checked on its own, so a cleared reference skips whatever steps
            // remain.
            if (msg.what == MESSAGE_LONG_PRESS) {
                viewRef.get()?.isListen = true
                viewRef.get()?.eventCallBack?.invoke(LONG_PRESS)
                viewRef.get()?.startListen(true)
            }
        }
    }

}
