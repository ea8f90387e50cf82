/*
 * Plays a one-shot flower-car parade across the screen and reports its end to the server. start
 * fills up to ten slots from trainList (three detailed cars with an anchor and up to three knight
 * avatars each, then seven compact train views) and shows the view. Two delayed runnables then
 * drive the run: after 1 s the car strip slides left for 20 s, and at 21 s the view hides and
 * sendCarPlayEnd is called. The close button cancels both runnables and the animator and reports
 * the end at once, which is why the runnable and animator fields are kept.
 */
package com.lorrarel.main.view

import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.bean.LoveRevelationFlowersCar
import com.lorrarel.main.bean.LoveRevelationFlowersCarBean
import com.lorrarel.main.bean.LoveRevelationFlowersCarUser
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import session.GlobalState

class LoveRevelationFlowersCarSuperView @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(mContext, attrs, defStyleAttr) {

    /**
     * Held so the close button can remove the pending slide-start post; each start call replaces
     * it.
     */
    private var startRunnable: Runnable? = null
    /**
     * Held so the close button can remove the pending 21 s hide-and-report post.
     */
    private var endRunnable: Runnable? = null
    /**
     * Assigned only once the 1 s delay has passed, so before that it is null or still holds the
     * animator from an earlier run.
     */
    private var carAnimator: ObjectAnimator? = null

    init {
        LayoutInflater.from(mContext).inflate(R.layout.view_love_car_flowers_on_revelation, this)
    }

    /**
     * Reports the end only when the signed-in user is among ids. The user's uid is turned into a
     * string, or "0" when no user is set, and compared with each entry. The first match sends one
     * loveRevelationCarPlayEnd request with id and stops the loop, so duplicates in ids still send
     * once, and an empty list sends nothing.
     */
    fun sendCarPlayEnd(ids: List<String>, id: String?) {
        for (uid in ids) {
            if (TextUtils.equals((GlobalState.currentUser?.uid ?: 0L).toString(), uid)) {
                KlevelHttpHelper.getInstance().loveRevelationCarPlayEnd(BaseLiveCommonFragment::class.java, id)
                break
            }
        }
    }

    fun start(loveRevelationFlowersCarBean: LoveRevelationFlowersCarBean, id: String?) {
        // A null trainList leaves the view untouched and schedules nothing, so no end report is
        // sent for it.
        if (loveRevelationFlowersCarBean.trainList == null) {
            return
        }
        this@LoveRevelationFlowersCarSuperView.visibility = View.VISIBLE
        // Slots are filled by position: indexes 0 to 2 get the detailed layout and indexes 3 to 9
        // the compact train views. Entries past index 9 are not shown, and slots with no entry
        // keep whatever was bound to them before. Each entry is cast to LoveRevelationFlowersCar,
        // so the list must hold only that type.
        if (loveRevelationFlowersCarBean.trainList.size > 0) {
            findViewById<TextView>(R.id.oneAnchorheadName).text =
                    (loveRevelationFlowersCarBean.trainList[0] as LoveRevelationFlowersCar).anchorName
            ImageLoader.loadImageAutoCache(
                    mContext,
                    (loveRevelationFlowersCarBean.trainList[0] as LoveRevelationFlowersCar).anchorHead,
                    findViewById(R.id.oneAnchorhead)
            )
            // Knight avatars fill up to three circles in order; with two knights only the first
            // two are loaded, and a null or empty knight list loads none.
            if ((loveRevelationFlowersCarBean.trainList[0] as LoveRevelationFlowersCar).knight != null) {
                if ((loveRevelationFlowersCarBean.trainList[0] as LoveRevelationFlowersCar).knight.size > 0) {
                    ImageLoader.loadImageAutoCache(
                            mContext,
                            ((loveRevelationFlowersCarBean.trainList[0] as LoveRevelationFlowersCar).knight[0] as LoveRevelationFlowersCarUser).userHead,
                            findViewById(R.id.oneUserheadOne)
                    )
                }
                if ((loveRevelationFlowersCarBean.trainList[0] as LoveRevelationFlowersCar).knight.size > 1) {
                    ImageLoader.loadImageAutoCache(
                            mContext,
                            ((loveRevelationFlowersCarBean.trainList[0] as LoveRevelationFlowersCar).knight[1] as LoveRevelationFlowersCarUser).userHead,
                            findViewById(R.id.oneUserheadtwo)
                    )
                }
                if ((loveRevelationFlowersCarBean.trainList[0] as LoveRevelationFlowersCar).knight.size > 2) {
                    ImageLoader.loadImageAutoCache(
                            mContext,
                            ((loveRevelationFlowersCarBean.trainList[0] as LoveRevelationFlowersCar).knight[2] as LoveRevelationFlowersCarUser).userHead,
                            findViewById(R.id.oneUserheadThree)
                    )
                }
            }
        }
        // The second car follows the same pattern as the first, using the two-prefixed view ids.
        if (loveRevelationFlowersCarBean.trainList.size > 1) {
            findViewById<TextView>(R.id.twoAnchorheadName).text =
                    (loveRevelationFlowersCarBean.trainList[1] as LoveRevelationFlowersCar).anchorName
            ImageLoader.loadImageAutoCache(
                    mContext,
                    (loveRevelationFlowersCarBean.trainList[1] as LoveRevelationFlowersCar).anchorHead,
                    findViewById(R.id.twoAnchorhead)
            )
            if ((loveRevelationFlowersCarBean.trainList[1] as LoveRevelationFlowersCar).knight != null) {
                if ((loveRevelationFlowersCarBean.trainList[1] as LoveRevelationFlowersCar).knight.size > 0) {

                    ImageLoader.loadImageAutoCache(
                            mContext,
                            ((loveRevelationFlowersCarBean.trainList[1] as LoveRevelationFlowersCar).knight[0] as LoveRevelationFlowersCarUser).userHead,
                            findViewById(R.id.twoUserheadOne)
                    )
                }
                if ((loveRevelationFlowersCarBean.trainList[1] as LoveRevelationFlowersCar).knight.size > 1) {
                    ImageLoader.loadImageAutoCache(
                            mContext,
                            ((loveRevelationFlowersCarBean.trainList[1] as LoveRevelationFlowersCar).knight[1] as LoveRevelationFlowersCarUser).userHead,
                            findViewById(R.id.twoUserheadtwo)
                    )
                }
                if ((loveRevelationFlowersCarBean.trainList[1] as LoveRevelationFlowersCar).knight.size > 2) {
                    ImageLoader.loadImageAutoCache(
                            mContext,
                            ((loveRevelationFlowersCarBean.trainList[1] as LoveRevelationFlowersCar).knight[2] as LoveRevelationFlowersCarUser).userHead,
                            findViewById(R.id.twoUserheadThree)
                    )
                }
            }
        }
        if (loveRevelationFlowersCarBean.trainList.size > 2) {
            findViewById<TextView>(R.id.threeAnchorheadName).text =
                    (loveRevelationFlowersCarBean.trainList[2] as LoveRevelationFlowersCar).anchorName
            ImageLoader.loadImageAutoCache(
                    mContext,
                    (loveRevelationFlowersCarBean.trainList[2] as LoveRevelationFlowersCar).anchorHead,
                    findViewById(R.id.threeAnchorhead)
            )
            if ((loveRevelationFlowersCarBean.trainList[2] as LoveRevelationFlowersCar).knight != null) {
                if ((loveRevelationFlowersCarBean.trainList[2] as LoveRevelationFlowersCar).knight.size > 0) {
                    ImageLoader.loadImageAutoCache(
                            mContext,
                            ((loveRevelationFlowersCarBean.trainList[2] as LoveRevelationFlowersCar).knight[0] as LoveRevelationFlowersCarUser).userHead,
                            findViewById(R.id.threeUserheadOne)
                    )
                }
                if ((loveRevelationFlowersCarBean.trainList[2] as LoveRevelationFlowersCar).knight.size > 1) {
                    ImageLoader.loadImageAutoCache(
                            mContext,
                            ((loveRevelationFlowersCarBean.trainList[2] as LoveRevelationFlowersCar).knight[1] as LoveRevelationFlowersCarUser).userHead,
                            findViewById(R.id.threeUserheadtwo)
                    )
                }
                if ((loveRevelationFlowersCarBean.trainList[2] as LoveRevelationFlowersCar).knight.size > 2) {
                    ImageLoader.loadImageAutoCache(
                            mContext,
                            ((loveRevelationFlowersCarBean.trainList[2] as LoveRevelationFlowersCar).knight[2] as LoveRevelationFlowersCarUser).userHead,
                            findViewById(R.id.threeUserheadThree)
                    )
                }
            }
        }
        // The compact views take the whole entry and do their own null and knight checks.
        if (loveRevelationFlowersCarBean.trainList.size > 3) {
            findViewById<LoveRevelationFlowersCarTrainEmotionView>(R.id.fourOneTrainView).setData(loveRevelationFlowersCarBean.trainList[3])
        }
        if (loveRevelationFlowersCarBean.trainList.size > 4) {
            findViewById<LoveRevelationFlowersCarTrainEmotionView>(R.id.fourTwoTrainView).setData(loveRevelationFlowersCarBean.trainList[4])
        }
        if (loveRevelationFlowersCarBean.trainList.size > 5) {
            findViewById<LoveRevelationFlowersCarTrainEmotionView>(R.id.fourThreeTrainView).setData(loveRevelationFlowersCarBean.trainList[5])
        }
        if (loveRevelationFlowersCarBean.trainList.size > 6) {
            findViewById<LoveRevelationFlowersCarTrainEmotionView>(R.id.fourFourTrainView).setData(loveRevelationFlowersCarBean.trainList[6])
        }
        if (loveRevelationFlowersCarBean.trainList.size > 7) {
            findViewById<LoveRevelationFlowersCarTrainEmotionView>(R.id.fourFiveTrainView).setData(loveRevelationFlowersCarBean.trainList[7])
        }
        if (loveRevelationFlowersCarBean.trainList.size > 8) {
            findViewById<LoveRevelationFlowersCarTrainEmotionView>(R.id.fourSixTrainView).setData(loveRevelationFlowersCarBean.trainList[8])
        }
        if (loveRevelationFlowersCarBean.trainList.size > 9) {
            findViewById<LoveRevelationFlowersCarTrainEmotionView>(R.id.fourSevenTrainView).setData(loveRevelationFlowersCarBean.trainList[9])
        }
        // The slide starts 1 s after the data is bound. The strip moves from its laid-out position
        // to minus its own width plus the screen's short side, linearly over 20 s. For example, a
        // 1500 px wide strip on a 1080 px short side ends at -2580 px, about 129 px per second.
        this@LoveRevelationFlowersCarSuperView.postDelayed(Runnable {
            ObjectAnimator.ofFloat(
                    findViewById<ConstraintLayout>(R.id.carView),
                    "translationX",
                    0f,
                    -(findViewById<ConstraintLayout>(R.id.carView)!!.width.toFloat() + GlobalState.getShortSide(
                            this.mContext
                    ))
            )?.apply {
                this.interpolator = LinearInterpolator()
                this.duration = 20000
            }?.also { carAnimator = it }?.start()
        }.also { startRunnable = it }, 1000)
        // Fires at 21 s, the 1 s delay plus the 20 s slide, hiding the view and reporting the end
        // only when the bean carries a uids list.
        this@LoveRevelationFlowersCarSuperView.postDelayed(Runnable {
            this@LoveRevelationFlowersCarSuperView.visibility = View.GONE
            loveRevelationFlowersCarBean.uids?.let {
                sendCarPlayEnd(it, id)
            }
        }.also { endRunnable = it }, 21000)
        // Closing early removes both scheduled steps and stops the slide where it is. It then
        // hides the view and reports the end as the timed step would, so that step no longer fires
        // after a close.
        findViewById<ImageView>(R.id.closeView).setOnClickListener {
            this@LoveRevelationFlowersCarSuperView.removeCallbacks(startRunnable)
            this@LoveRevelationFlowersCarSuperView.removeCallbacks(endRunnable)
            carAnimator?.cancel()
            this@LoveRevelationFlowersCarSuperView.visibility = View.GONE
            loveRevelationFlowersCarBean.uids?.let {
                sendCarPlayEnd(it, id)
            }
        }
    }
}
