/*
 * Selectable amount row with two layouts: a fixed amount showing coin and money text, and a custom
 * amount with an input field. setType picks the mode, and updateMoneyLayout swaps the visible
 * layout. setCoinAndMoney fills the fixed texts. setItemSelected restyles the row and, in custom
 * mode, shows or hides the input, clears it and shows or hides the keyboard. Every text change in
 * the input goes to userInputMoney, and the setters return this for chaining.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorrarel.main.R
import keyboard.KeyboardUtil
import watcher.SimpleTextWatcher

class ZhiFuItemEnumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Values for type; any other value makes updateMoneyLayout and the custom branches of
     * setItemSelected do nothing.
     */
    companion object {
        const val MODE_FIXED = 0
        const val MODE_CUSTOM = 1
    }

    //0固定金额 1自定义金额
    var type = 0
        /**
         * Changed only through setType, which also refreshes the layout.
         */
        private set


    /**
     * Gets the input text on every change, including the empty text produced when a deselected
     * custom row is cleared.
     */
    var userInputMoney: ((input: CharSequence?) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_zhifu_res, this)
        // type is still MODE_FIXED here, so a new row starts with the fixed layout shown.
        updateMoneyLayout()
        findViewById<EditText>(R.id.etMoney).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                userInputMoney?.invoke(s)
            }
        })
    }


    /**
     * Writes the texts only in fixed mode, so a call after setType(MODE_CUSTOM) does nothing. For
     * coin 60 and money 6 it shows 60 and 6元.
     */
    @SuppressLint("SetTextI18n")
    fun setCoinAndMoney(coin: Int, money: Int): ZhiFuItemEnumView {
        if (type == 0) {
            //默认布局
            findViewById<TextView>(R.id.tvCoin).text = "${coin}"
            findViewById<TextView>(R.id.tvMoney).text = "${money}元"
        }
        return this
    }

    /**
     * Sets the mode and swaps which amount layout is visible at once.
     */
    fun setType(type: Int): ZhiFuItemEnumView {
        this.type = type
        updateMoneyLayout()
        return this
    }

    fun updateMoneyLayout() {
        when (type) {
            MODE_FIXED -> {
                //默认布局
                findViewById<LinearLayout>(R.id.llMoney).setVisibleOrGone(true)
                findViewById<LinearLayout>(R.id.rlMonoey).setVisibleOrGone(false)
            }

            MODE_CUSTOM -> {
                //自定义金额布局
                findViewById<LinearLayout>(R.id.llMoney).setVisibleOrGone(false)
                findViewById<LinearLayout>(R.id.rlMonoey).setVisibleOrGone(true)
            }
        }
    }

    /**
     * Selection restyles background, text colours and the check mark, and in custom mode it swaps
     * the cover text for the input.
     */
    fun setItemSelected(isSelected: Boolean): ZhiFuItemEnumView {
        if (isSelected) {
            this.setBackgroundResource(R.drawable.shap_item_zhifu_selected)
            findViewById<TextView>(R.id.tvCoin).setTextColor(resources.getColor(R.color.public_selece_textcolor))
            findViewById<TextView>(R.id.tvMoney).setTextColor(resources.getColor(R.color.public_selece_textcolor))
            findViewById<TextView>(R.id.tvCoindan).setTextColor(resources.getColor(R.color.public_selece_textcolor))
            findViewById<View>(R.id.ivSelected).setVisibleOrGone(true)

            when (type) {
                MODE_CUSTOM -> {
                    findViewById<TextView>(R.id.tvCover).setVisibleOrGone(false)
                    findViewById<EditText>(R.id.etMoney).setVisibleOrGone(true)
                    findViewById<TextView>(R.id.tvCustomMoney).setVisibleOrGone(true)
                    // The keyboard call is posted so it runs after the visibility changes are
                    // applied and the field is shown.
                    findViewById<EditText>(R.id.etMoney).post({ KeyboardUtil.showKeyboard(findViewById<EditText>(R.id.etMoney)) })
                }
            }
        } else if (!isSelected) {
            this.setBackgroundResource(R.drawable.shap_item_zhifu_normal)
            findViewById<TextView>(R.id.tvCoin).setTextColor(resources.getColor(R.color.color_333333))
            findViewById<TextView>(R.id.tvMoney).setTextColor(resources.getColor(R.color.color_999999))
            findViewById<TextView>(R.id.tvCoindan).setTextColor(resources.getColor(R.color.color_999999))
            findViewById<View>(R.id.ivSelected).setVisibleOrGone(false)

            when (type) {
                MODE_CUSTOM -> {
                    findViewById<TextView>(R.id.tvCover).setVisibleOrGone(true)
                    findViewById<EditText>(R.id.etMoney).setVisibleOrGone(false)
                    findViewById<TextView>(R.id.tvCustomMoney).setVisibleOrGone(false)
                    // Clearing the text fires the text watcher, so userInputMoney receives an
                    // empty value on deselection.
                    findViewById<EditText>(R.id.etMoney).setText("")
                    findViewById<EditText>(R.id.etMoney).post({ KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.etMoney)) })
                }
            }
        }
        return this
    }


    /**
     * Posts the same keyboard call as setItemSelected, but through ShowKeyboardTask and without
     * changing visibility or mode.
     */
    fun showMoneyKeyboard() {
        findViewById<EditText>(R.id.etMoney)?.apply {
            post(ShowKeyboardTask(this))
        }
    }


}
