/*
 * Bottom dialog offering camera, photo album and cancel. It reports the choice to clickUnit as 1
 * for camera or 2 for album, then closes. Both show and dismiss act only while mContext is an
 * Activity that is neither finishing nor destroyed, so with any other context the dialog never
 * appears.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.view.dialog.BaseDialog
import java.net.MalformedURLException

class PictureSelectorDialog(val mContext: Context, var showCamera: Boolean = false,
                            val clickUnit: ((value: Int) -> Unit)? = null)
    : BaseDialog(mContext) {
    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        // The camera row's visibility follows showCamera as read when initView runs.
        findViewById<TextView>(R.id.toCamera)?.run {
            setVisibleOrGoneNullable(this, showCamera)
        }

        findViewById<TextView>(R.id.toCamera)?.setOnClickListener{
            // The callback runs before dismiss, so it runs while the dialog is still open.
            clickUnit?.invoke(1)
            dismiss();
        }
        findViewById<TextView>(R.id.fromPhotoAlbumTv)?.setOnClickListener{
            clickUnit?.invoke(2)
            dismiss();
        }
        findViewById<TextView>(R.id.cancelTv)?.setOnClickListener{
            dismiss();
        }
    }
    override fun getLayoutResourceId(): Int = R.layout.dialog_video_cover_poke
    override fun shouldAnimateFromBottom(): Boolean = true
    override fun isLocatedAtBottom(): Boolean = true
    override fun show() {
        val shouldShow = (mContext as? Activity)?.run { !isFinishing && !isDestroyed } ?: false
        if (shouldShow) {
            super.show()
        }
    }
    override fun dismiss() {
        if ((mContext as? Activity)?.run {
                !isFinishing && !isDestroyed
            } ?: false) {
            super.dismiss()
        }
    }
}
