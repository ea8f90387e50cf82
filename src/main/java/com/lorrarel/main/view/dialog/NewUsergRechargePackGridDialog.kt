/*
 * Shows a new-user reward dialog listing one or two items from signList, each with an image and
 * name, and closes when the accept image is tapped. initView picks the layout by list size: a
 * single slot for one item or a paired layout for two. A null or empty list dismisses at once. Any
 * other size matches no branch, so both containers keep their XML visibility.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.NewUserEggSignListDataBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable

class NewUsergRechargePackGridDialog(context: Context, val signList: List<NewUserEggSignListDataBean?>?) : BaseDialog(context) {


    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_rechargepack_shootmv_new_user
    }

    override fun initView() {
        super.initView()
        // The local copy lets the smart cast after the null check apply to the constructor
        // property.
        val signList = signList
        if (signList == null || signList.isEmpty()) {
            dismiss()
            return
        }
        val signListSize = signList.size
        // Each branch shows one container and hides the other. Only sizes 1 and 2 fill images and
        // names.
        when (signListSize) {
            1 -> {
                findViewById<ConstraintLayout>(R.id.constranintOne).setVisibleOrGoneNullable(true)
                findViewById<ConstraintLayout>(R.id.constranintTwo).setVisibleOrGoneNullable(false)
                ImageLoader.loadPlainImage(
                    context,
                    signList[0]?.url,
                    findViewById(R.id.ivGift1)
                )
                findViewById<TextView>(R.id.tvName1)?.text = signList[0]?.name
                // The accept button's bottom margin is 24 dp for one item and 29 dp for two. It
                // changes only when the existing layout params are MarginLayoutParams; otherwise
                // the safe cast yields null and the params are left unchanged.
                findViewById<ImageView>(R.id.imgNewUserAccept)?.apply {
                    layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        bottomMargin = this@NewUsergRechargePackGridDialog.context.dpIntToPx(24)
                    }
                }
            }

            2 -> {
                // Item 0 fills ivGift2 and tvName2, and item 1 fills ivGift3 and tvName3. A null
                // entry passes a null url and name through.
                findViewById<ConstraintLayout>(R.id.constranintOne).setVisibleOrGoneNullable(false)
                findViewById<ConstraintLayout>(R.id.constranintTwo).setVisibleOrGoneNullable(true)
                ImageLoader.loadPlainImage(
                    context,
                    signList[0]?.url,
                    findViewById(R.id.ivGift2)
                )
                ImageLoader.loadPlainImage(
                    context,
                    signList[1]?.url,
                    findViewById(R.id.ivGift3)
                )
                findViewById<TextView>(R.id.tvName2)?.text = signList[0]?.name
                findViewById<TextView>(R.id.tvName3)?.text = signList[1]?.name
                findViewById<ImageView>(R.id.imgNewUserAccept)?.apply {
                    layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        bottomMargin = this@NewUsergRechargePackGridDialog.context.dpIntToPx(29)
                    }
                }
            }

        }
        // Tapping the accept image only dismisses the dialog; the click triggers no further
        // action.
        findViewById<ImageView>(R.id.imgNewUserAccept)?.setOnClickListener {
            dismiss()
        }
    }



}
