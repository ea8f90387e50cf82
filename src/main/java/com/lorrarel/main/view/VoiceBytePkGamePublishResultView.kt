/*
 * Shows a voice PK game's published label and its win or lose outcome. The layout is inflated into
 * this view when it is constructed, and each setter looks up its child views by id on every call.
 * setPkGameResult turns a result code into a pair of left and right images. showOnlyPublish shows
 * the label and either shows the icon or leaves its space empty.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R

//发布后PK结果Widget
class VoiceBytePkGamePublishResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_result_publish_game_input_pk_voice, this)
    }

    fun setPkPublish(pkPublish: String?) {
        // Assigned to a non-null type, so a layout missing tvPkGamePublish fails here instead of
        // being skipped; a null pkPublish clears the text.
        val tvPkGamePublish: TextView = findViewById(R.id.tvPkGamePublish)
        tvPkGamePublish.text = pkPublish
    }

    //只显示已发布状态
    fun showOnlyPublish(isHideIcon: Boolean) {
        val tvPkGamePublish = findViewById<TextView>(R.id.tvPkGamePublish)
        tvPkGamePublish?.setVisibleOrGone(true)
        val ivIcon = findViewById<ImageView>(R.id.ivIcon)
        // INVISIBLE keeps the icon's space, so the other views do not shift when it is hidden.
        ivIcon?.visibility = if (isHideIcon) View.INVISIBLE else View.VISIBLE
    }

    //PK结果
    fun setPkGameResult(result: Int) {
        // Both result images are shown before the branch, and the else branch hides them again.
        val ivLeftResult = findViewById<ImageView>(R.id.ivLeftResult)
        ivLeftResult?.setVisibleOrGone(true)
        val ivRightResult = findViewById<ImageView>(R.id.ivRightResult)
        ivRightResult?.setVisibleOrGone(true)
        // 1 means left wins and right loses, and 2 is the reverse; both also show ivIcon. Any
        // other code, such as 0, shows no outcome.
        when (result) {
            1 -> {
                val ivIconHide = findViewById<ImageView>(R.id.ivIcon)
                ivIconHide?.setVisibleOrGone(true)
                ivLeftResult?.setImageResource(R.drawable.ic_voice_switch_game_pk_left_win)
                ivRightResult?.setImageResource(R.drawable.ic_theme_voice_game_pk_right_lose)
            }

            2 -> {
                val ivIconHide = findViewById<ImageView>(R.id.ivIcon)
                ivIconHide?.setVisibleOrGone(true)
                ivLeftResult?.setImageResource(R.drawable.ic_voice_grude_game_pk_left_lose)
                ivRightResult?.setImageResource(R.drawable.ic_voice_game_teen_pk_right_win)
            }

            else -> {
                ivLeftResult.setVisibleOrGone(false)
                ivRightResult.setVisibleOrGone(false)
            }
        }
    }
}
