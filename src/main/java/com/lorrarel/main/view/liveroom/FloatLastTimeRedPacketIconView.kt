/*
 * A ConstraintLayout that inflates its own layout into itself and uses a single TextView either
 * for plain text at size 14 or for a seconds countdown at size 22.
 */
package com.lorrarel.main.view.liveroom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R

class FloatLastTimeRedPacketIconView @JvmOverloads constructor(context: Context,
                                                               attrs: AttributeSet? = null, defStyleAttr: Int = 0 )
    : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(getResourceLayout(), this)
    }

    fun setText(str:String){
        findViewById<TextView>(R.id.lastTimeTv).run {
            text = str
            textSize = 14f
        }
    }
    fun setTime(time: Int){
        findViewById<TextView>(R.id.lastTimeTv).run {
            // For example, 5 becomes "5s" in the larger size.
            text = "${time}s"
            textSize = 22f
        }
    }

    /**
     * @return 本view对应的布局
     */
    private fun getResourceLayout(): Int {

        return  R.layout.view_time_rule_red_packet_last
    }
}
