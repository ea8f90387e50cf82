/*
 * Shows a centered dialog that names the user who became landlord in a PK round and displays three
 * card images. initView fills these views from the PKData given at construction, and
 * setupListeners makes the close icon dismiss the dialog. The dialog closes on a background touch
 * and asks for a zero dim alpha. show and dismiss act only when the context is an Activity in a
 * usable state.
 */
package com.lorrarel.main.common.pk

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.PKData
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.dialog.BaseDialog
import java.net.MalformedURLException

class LandlordInvitationHolecardDialog(var mContext: Context, var mData: PKData) :
    BaseDialog(mContext) {
    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        this.setData(mData)
    }

    fun setData(mData: PKData) {
        // Only the first user in the list is named, and an empty list leaves the nickname text as
        // the layout defines it.
        if (mData.user.isNotEmpty()) {
            findViewById<TextView>(R.id.nickNameTv)?.let {
                it.text = "${mData.user[0].nickname}\n成为地主"
            }
        }

        // Cards card1 to card3 load in order into image views poker1 to poker3.
        ImageLoader.loadPlainImage(mContext, mData.card1, findViewById(R.id.poker1))
        ImageLoader.loadPlainImage(mContext, mData.card2, findViewById(R.id.poker2))
        ImageLoader.loadPlainImage(mContext, mData.card3, findViewById(R.id.poker3))
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.dialogCloseIv)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_holecards_landlord_pk_delete
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return true
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0f
    }

    override fun show() {
        if (mContext is Activity) {
            // Showing is skipped for a non-Activity context and for an Activity that is finishing
            // or destroyed, so no window is added for an Activity that is going away.
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        // Dismissal only requires an Activity that is not destroyed, so with any other context
        // closing does nothing.
        if (mContext is Activity) {
            if (!(mContext as Activity).isDestroyed) {
                super.dismiss()
            }
        }
    }
}
