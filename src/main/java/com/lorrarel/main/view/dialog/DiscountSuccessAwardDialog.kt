/*
 * Base class for a centred confirm dialog that stays open on outside touches; subclasses supply
 * doConfirm, which runs before the dialog closes.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.lorrarel.main.R

abstract class DiscountSuccessAwardDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) : Dialog(context, R.style.AlertDialogStyle) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_discountsuccess_loc, null)
        setContentView(view)
        findViewById<TextView>(R.id.dialog_tv__know).setOnClickListener {
            doConfirm()
            // Casts context to Activity, so the dialog needs an Activity context; dismissal is
            // skipped while that activity is finishing.
            if(!((context as Activity).isFinishing)){
                this.dismiss()
            }
        }
        setContentView(view)
        //设置相关位置
        val window = this.window
        window?.setGravity(Gravity.CENTER)
        // Integer division gives three quarters of the screen width, e.g. 1080 / 8 * 6 = 810
        // pixels.
        window?.setLayout(this.width / 8 * 6, LinearLayout.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(false)
    }

    val width get() = ((context.getSystemService(Context.WINDOW_SERVICE)) as WindowManager).defaultDisplay.width

    abstract fun doConfirm()
}
