/*
 * Shows party progress in a draggable panel. The panel has a fill bar whose height follows a
 * fraction, a point text, and up to six level dots. updatePercent sizes the bar imageView30 from
 * the measured size of imageView23, so it gives a useful result only after layout; before that the
 * height is 0 and the fill is 0. ivBottom shows or hides groupCelebrationProgress, and ivHide
 * hands the hide action to the owner through blockClick.
 */
package com.lorrarel.main.common.party

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.view.ControlConstraintDragLayout
import com.lorrarel.main.view.RoundCornerImageSymbolView
import com.lorrarel.main.view.setVisibleOrGoneNullable

class CelebrationSpannablePartyProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ControlConstraintDragLayout(context, attrs) {

    /**
     * The view does not hide itself when ivHide is tapped; it only invokes this callback, and
     * nothing happens while the callback is null.
     */
    var blockClick: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.layout_store_progress_view_party,
            this
        )
        // The group is hidden only when it is currently VISIBLE. Any other state, INVISIBLE or
        // GONE, shows it.
        findViewById<ImageView>(R.id.ivBottom).setOnClickListener {
            if (findViewById<Group>(R.id.groupCelebrationProgress) != null && findViewById<Group>(
                    R.id.groupCelebrationProgress
                ).visibility == View.VISIBLE
            ) {
                setVisibleOrGoneNullable(findViewById<Group>(R.id.groupCelebrationProgress), false)
            } else {
                setVisibleOrGoneNullable(findViewById<Group>(R.id.groupCelebrationProgress), true)
            }
        }
        findViewById<ImageView>(R.id.ivHide).setOnClickListener {
            blockClick?.invoke()
        }
    }

    /**
     * percentFloat is a fraction of the track, with 1 meaning full. Values above 1 make the fill
     * taller than imageView23. The fill also takes the track's width.
     */
    fun updatePercent(percentFloat: Float, point: String, level: Int?) {
        var percent = percentFloat
        // A zero fraction is raised to 0.01 so that the fill keeps a minimum height. For a height
        // of 200: 200 - (0.99*200).toInt() = 200 - 198 = 2 px. Without the raise the height would
        // be 0, which ConstraintLayout reads as MATCH_CONSTRAINT rather than empty.
        if (percent == 0f) {
            percent = 0.01f
        }
        val height = findViewById<ImageView>(R.id.imageView23).getHeight()
        val layoutParams =
            findViewById<RoundCornerImageSymbolView>(R.id.imageView30).getLayoutParams()
        layoutParams as ConstraintLayout.LayoutParams
        // Truncating the empty part rounds the fill up. For example, with percent 0.333 and height
        // 100, (0.667*100).toInt() is 66, so the fill is 34 px. With percent 0.5 and height 200,
        // the fill is 100 px.
        layoutParams.height = height - ((1 - percent) * height).toInt()
        layoutParams.width = findViewById<ImageView>(R.id.imageView23).width
        findViewById<RoundCornerImageSymbolView>(R.id.imageView30).layoutParams = layoutParams
        findViewById<RoundCornerImageSymbolView>(R.id.imageView30).postInvalidate()

        findViewById<TextView>(R.id.tvPartyPoint).text = point
        // Level n paints dots 1 through n white, for n from 1 to 6. A null level or any other
        // value leaves every dot unchanged. This code never sets a dot back, so a lower level
        // given later leaves the higher dots white.
        when (level) {
            1 -> {
                findViewById<ImageView>(R.id.ivPoint1).setImageResource(R.drawable.being_party_progress_white_point)
            }
            2 -> {
                findViewById<ImageView>(R.id.ivPoint1).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint2).setImageResource(R.drawable.being_party_progress_white_point)
            }
            3 -> {
                findViewById<ImageView>(R.id.ivPoint1).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint2).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint3).setImageResource(R.drawable.being_party_progress_white_point)
            }
            4 -> {
                findViewById<ImageView>(R.id.ivPoint1).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint2).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint3).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint4).setImageResource(R.drawable.being_party_progress_white_point)
            }
            5 -> {
                findViewById<ImageView>(R.id.ivPoint1).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint2).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint3).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint4).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint5).setImageResource(R.drawable.being_party_progress_white_point)
            }
            6 -> {
                findViewById<ImageView>(R.id.ivPoint1).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint2).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint3).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint4).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint5).setImageResource(R.drawable.being_party_progress_white_point)
                findViewById<ImageView>(R.id.ivPoint6).setImageResource(R.drawable.being_party_progress_white_point)
            }
        }
    }
}
