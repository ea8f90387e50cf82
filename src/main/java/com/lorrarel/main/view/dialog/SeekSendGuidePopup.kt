/*
 * Builds a guide popup that sizes itself to its content and has a transparent background. It
 * starts an SVGA animation in its layout and sends any tap on the content to the given click
 * listener. dismiss is overridden, so the popup only closes while its Activity is still alive.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils
import com.opensource.svgaplayer.SVGAImageView

class SeekSendGuidePopup(var mContext: Context, onClick: View.OnClickListener) : PopupWindow(mContext) {

    @SuppressLint("InflateParams")
    var view: View =
        LayoutInflater.from(mContext).inflate(R.layout.seek_pop_send_guide_chat, null, false)

    init {
        contentView = view
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Passes the asset name and the popSvga view to CommonUtils.playNewUserTreasure when the
        // popup is built, before it is shown.
        CommonUtils.playNewUserTreasure("chat_guide_send_pop.svga",
                            view.findViewById<SVGAImageView>(R.id.popSvga)
        )

        view.setOnClickListener(onClick)
    }

    /**
     * Closes only when mContext is an Activity that is neither finishing nor destroyed; with any
     * other Context the call does nothing. The explicit casts are needed because mContext is a var
     * and cannot be smart-cast.
     */
    override fun dismiss() {
        when (mContext) {
            is Activity -> {
                if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                    super.dismiss()
                }
            }
        }
    }
}
