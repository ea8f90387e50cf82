/*
 * Shows a single-column wheel picker over a list of money strings, inside a custom layout with
 * submit and cancel buttons. The change listener keeps the current value and index in two fields.
 * The nested layout listener reads those fields on submit, passes them to the callback, then
 * dismisses. Each showMoneyPicker call resets the selection and builds a new picker.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.lorrarel.main.R
import com.lorrarel.main.view.shape.RoundConstraintLayout

class MoneyPickerDialog {

    private var picker: OptionsPickerView<String>? = null
    private var selectedMoney: String = ""
    private var selectedIndex: Int = 0

    fun showMoneyPicker(
        moneyList: List<String>,
        context: Context,
        callback: ((String, Int) -> Unit)?
    ) {
        // Resets the selection because the change listener only fires on scrolling; if the user
        // submits without scrolling, the callback gets moneyList[0] and 0. moneyList must be
        // non-empty, or reading index 0 throws.
        selectedIndex = 0
        selectedMoney = moneyList[0]

        picker =
            OptionsPickerBuilder(context, object : OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int, options2: Int, options3: Int, v: View?
                ) {
                    //返回的分别是三个级别的选中位置
                }
            }).setLayoutRes(
                R.layout.dialog_spending_box_limit_select, PickerCustomLayout(this, callback)
            )
                .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                    override fun onOptionsSelectChanged(
                        options1: Int,
                        options2: Int,
                        options3: Int
                    ) {
                        // options1 is the first-column position, so it indexes straight into
                        // moneyList.
                        selectedMoney = moneyList[options1]
                        selectedIndex = options1
                    }
                }).setLineSpacingMultiplier(2.4f)
                .setItemVisibleCount(5).setContentTextSize(Gravity.CENTER).isDialog(true)
                .setOutSideCancelable(true).build()

        // setPicker loads the list before show so the wheel has items when it appears.
        picker?.apply {
            setPicker(moneyList)
            if (!isShowing) show()
        }

    }

    class PickerCustomLayout(
        private val dialog: MoneyPickerDialog,
        private val callback: ((String, Int) -> Unit)?
    ) : CustomListener {
        override fun customLayout(v: View) {
            val submit = v.findViewById<TextView>(R.id.submit)
            val cancle = v.findViewById<TextView>(R.id.cancle)

            val parentView = v.findViewById<RoundConstraintLayout>(com.nineshow.oaid.R.id.contentView)
            // Setting a listener makes this view clickable, so taps on it are consumed here rather
            // than passed to its parents.
            parentView.setOnClickListener {

            }

            cancle.setOnClickListener {
                dialog.picker?.dismiss()
            }
            submit.setOnClickListener {
                // Reports the last value seen by the change listener, then closes the picker.
                callback?.invoke(dialog.selectedMoney, dialog.selectedIndex)
                dialog.picker?.dismiss()
            }
        }

    }

}
