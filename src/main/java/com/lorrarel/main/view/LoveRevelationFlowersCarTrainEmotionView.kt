/*
 * Binds one car entry into a compact layout with a user avatar, an anchor avatar and the anchor's
 * name; a null car leaves the view as it was.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.bean.LoveRevelationFlowersCar
import com.lorrarel.main.common.util.ImageLoader

class LoveRevelationFlowersCarTrainEmotionView @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(mContext, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.view_seven_flowers_train_car_love_revelation, this)
    }

    fun setData(car: LoveRevelationFlowersCar?) {
        car ?: return
        // Only the first knight is shown. A null or empty knight list skips this load and keeps
        // any avatar from an earlier bind.
        if (!car.knight.isNullOrEmpty()) {
            ImageLoader.loadImageAutoCache(
                    mContext,
                    car.knight[0]?.userHead,
                    findViewById<UnreadCircleImageFrameView>(R.id.userhead)
            )
        }
        ImageLoader.loadImageAutoCache(
                mContext,
                car.anchorHead,
                findViewById<UnreadCircleImageFrameView>(R.id.anchorHead)
        )
        findViewById<TextView>(R.id.anchorheadName).text =
                (car.anchorName)
    }

}
