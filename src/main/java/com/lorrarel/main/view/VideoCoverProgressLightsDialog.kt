/*
 * A bottom-positioned dialog with two text actions. The album option runs the optional clickUnit
 * and then closes the dialog, while cancel only closes it. The layout comes from
 * getLayoutResourceId.
 */
package com.lorrarel.main.view

import android.content.Context
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.view.dialog.BaseDialog

class VideoCoverProgressLightsDialog(
    context: Context,
    val clickUnit:(() -> Unit)?=null
) : BaseDialog(context) {

    override fun initView() {
        super.initView()
        // The callback runs before dismiss, and a null clickUnit still closes the dialog.
        findViewById<TextView>(R.id.fromPhotoAlbumTv).setOnClickListener {
            clickUnit?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutResourceId()= R.layout.dialog_progress_tencentim_video_cover
    override fun isLocatedAtBottom()= true
}
