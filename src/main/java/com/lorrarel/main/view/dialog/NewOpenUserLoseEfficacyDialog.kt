/*
 * A dialog whose box and open button are sized from the screen width once the layout has run. Its
 * only action posts an event asking to open a random room, then closes the dialog. For a
 * 1080px-wide screen the container becomes 815 by 1062, and the button becomes 504 by 198 with a
 * 172px bottom margin.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.getScreenWidth
import events.EventBus

class NewOpenUserLoseEfficacyDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_new_user_gift_umeng_efficacy_lose
    }

    @SuppressLint("RtlHardcoded")
    override fun initView() {
        super.initView()
        val screenWidth = getScreenWidth(context)
        val container: ConstraintLayout = findViewById(R.id.dialogContainer)
        // post defers the resizing until the view has been attached, so its layoutParams can be
        // read and replaced.
        container.post {
            val container1: ConstraintLayout = findViewById(R.id.dialogContainer)
            val layoutParams = container1.layoutParams
            // Width is 75.5% of the screen and height is 1.304 times that width; for example 1080
            // gives 815, then int(815 × 1.304) = 1062.
            layoutParams.width = (screenWidth * 0.755).toInt()
            layoutParams.height = (layoutParams.width * 1.304).toInt()
            container1.layoutParams = layoutParams
            val iv: ImageView = findViewById(R.id.ivOpen)
            val layoutParams2 = iv.layoutParams
            // Button width is 46.7% of the screen and its height is 0.394 times the width; for
            // example 1080 gives 504, then 198.
            layoutParams2.width = (screenWidth * 0.467).toInt()
            layoutParams2.height = (layoutParams2.width * 0.394).toInt()
            iv.layoutParams = layoutParams2
            val iv2: ImageView = findViewById(R.id.ivOpen)
            val lp = iv2.layoutParams as? ViewGroup.MarginLayoutParams
            // The bottom margin is 16% of screen width, so 1080 gives 172.
            lp?.bottomMargin = (0.16 * screenWidth).toInt()
            iv2.layoutParams = lp
        }

        val ivOpen: ImageView = findViewById(R.id.ivOpen)
        ivOpen.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("dialog_type", 0)
            // Subscribers to this string event handle opening the room; the dialog closes right
            // after posting.
            EventBus.getInstance().post("action_new_user_open_random_room")
            dismiss()
        }
    }
}
