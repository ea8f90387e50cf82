/*
 * A settings-row view that inflates a payment option layout and fills it as a WeChat or Alipay
 * choice, with icon, name, install prompt, a check image and an optional tip. The constructor
 * reads the styleable attributes, calls setPayType with the DialogConfig default for the chosen
 * kind, then sets the check from whether that default equals 1. An icon attribute is applied after
 * setPayType, so it replaces the drawable setPayType picked. Callers can later change the row
 * through setPayType, setPaySelect, setTips and gonePrompt, and read back the stored value with
 * getType.
 */
package com.lorrarel.main.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.shape.RoundTextView
import constants.DialogConfig

class PayTypeItemView  @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        const val WECHAT = 0
        const val ALIPAY = 1
    }

    /**
     * Holds the last value passed to setPayType, including values that match neither constant;
     * getType returns it unchanged.
     */
    private var payType= 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_type_dynamic_item_pay, this)
        // Attributes are read by index: 0 is the icon resource, 1 the kind (ALIPAY when absent)
        // and 2 whether the prompt shows (true when absent).
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PayTypeItemView)
        val type = ta.getInt(1, 1)
        val isShowPrompt = ta.getBoolean(2, true)
        val icon = ta.getResourceId(0, -1)
        ta.recycle()
        // A kind attribute other than WECHAT or ALIPAY skips both branches, leaving the layout's
        // own texts and check image.
        if(type == WECHAT){
            setPayType(DialogConfig.wechatDefault, isShowPrompt)
            if(DialogConfig.wechatDefault == 1){
                setPaySelect(true)
            }else{
                setPaySelect(false)
            }
        }else if(type == ALIPAY){
            setPayType(DialogConfig.alipayDefault, isShowPrompt)
            if(DialogConfig.alipayDefault == 1){
                setPaySelect(true)
            }else{
                setPaySelect(false)
            }
        }
        // -1 is the "no attribute" marker, so only an explicit icon overrides the drawable chosen
        // by setPayType.
        if(icon != -1)
            findViewById<ImageView>(R.id.iv_pay_icon).setImageResource(icon)
        if(!isShowPrompt){
            gonePrompt()
        }
    }

    /**
     * Only the check image changes; no selection state is stored, so getType is the only readable
     * state.
     */
    fun setPaySelect(isSelected: Boolean){
        if(isSelected){
            findViewById<ImageView>(R.id.iv_pay_checked).setImageResource(R.drawable.pay_stage_type_selected2);
        }else{
            findViewById<ImageView>(R.id.iv_pay_checked).setImageResource(R.drawable.pay_type_unselected_connect);
        }
    }

    /**
     * Returns this so calls can be chained; an unknown type stores payType but touches no view.
     */
    fun setPayType(type: Int, isShowPrompt: Boolean): PayTypeItemView {
        payType = type
        when (type){
            WECHAT ->{
                // The prompt flag only picks which of two icon drawables is used; the prompt text
                // is still written and hidden separately by gonePrompt.
                if(isShowPrompt){
                    findViewById<ImageView>(R.id.iv_pay_icon)?.setImageResource(R.drawable.active_fans_pay_nobility_wechat)
                }else{
                    findViewById<ImageView>(R.id.iv_pay_icon)?.setImageResource(R.drawable.doutu_icon_weichat)
                }
                findViewById<TextView>(R.id.tv_pay_name)?.text = "微信支付"
                findViewById<TextView>(R.id.tv_pay_prompt)?.text = "需安装微信客户端方可使用"
            }
            ALIPAY ->{
                if(isShowPrompt){
                    findViewById<ImageView>(R.id.iv_pay_icon)?.setImageResource(R.drawable.active_fans_pay_coin_ali)
                }else{
                    findViewById<ImageView>(R.id.iv_pay_icon)?.setImageResource(R.drawable.chose_icon_alipay)
                }
                findViewById<TextView>(R.id.tv_pay_name)?.text = "支付宝支付"
                findViewById<TextView>(R.id.tv_pay_prompt)?.text = "需安装支付宝客户端方可使用"
            }
        }
        return this
    }

    fun getType():Int{
        return payType
    }

    /**
     * Null or empty tips hide the tip view; any other text is shown, e.g. "推荐" makes it visible
     * with that text.
     */
    fun setTips(tips: String?){
        if(!TextUtils.isEmpty(tips)){
            findViewById<RoundTextView>(R.id.tv_pay_tip)?.text = tips
            findViewById<RoundTextView>(R.id.tv_pay_tip).setVisibleOrGoneNullable( true)
        }else{
            findViewById<RoundTextView>(R.id.tv_pay_tip).setVisibleOrGoneNullable( false)
        }
    }

    fun gonePrompt(){
        findViewById<TextView>(R.id.tv_pay_prompt).setVisibleOrGoneNullable( false)
    }
}
