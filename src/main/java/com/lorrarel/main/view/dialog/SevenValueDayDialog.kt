/*
 * Centered image dialog: tapping the image or the bottom button runs the onClick callback and then
 * dismisses, while the close icon only dismisses.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.lorrarel.main.R

class SevenValueDayDialog(context: Context, val onClick: () -> Unit) : BaseDialog(context), View.OnClickListener {
    companion object{
        const val TAG = "SevenValueDayDialog"
        const val PIC_URL = "https://img0.cdn.example/public/activity/2023/limitWatch/public-chat.png"
    }

    override fun initializeData() {
        super.initializeData()
        // Listeners are attached in initializeData rather than initView, to views from
        // layout_dialog_img_infor.
        findViewById<ImageView>(R.id.iv_dialog_img).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_seven_day_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_dialog_bottom_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_dialog_img,R.id.iv_dialog_bottom_btn->{
                // The callback runs before dismiss, while the dialog is still showing.
                onClick.invoke()
                dismiss()
            }
            R.id.iv_seven_day_close->{
                dismiss()
            }
        }
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_dialog_img_infor
    }
}
