/*
 * A payment-option row, inflated from a layout, that shows an icon, a label and a selected mark
 * for one of two types. setType stores the type that updateSelected uses to choose between
 * selected and dimmed icons, so it should be called first. setType also resets the row to the
 * unselected look. Both methods return this for chaining.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrarel.main.R

class ZhiFuItemSpacingTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // attachToRoot is true, so this RelativeLayout becomes the parent of the inflated views
        // and findViewById on it finds them.
        LayoutInflater.from(context).inflate(R.layout.item_honour_type_zhifu, this,true)
    }

    fun updateSelected(selected:Boolean) : ZhiFuItemSpacingTypeView {
        if(selected){
            findViewById<TextView>(R.id.tvZhifu).setTextColor(resources.getColor(R.color.color_ff567b))
            setBackgroundResource(R.drawable.shap_item_zhifu_selected)
            findViewById<ImageView>(R.id.ivSelected).setVisibleOrGoneNullable(true)
        }else{
            findViewById<TextView>(R.id.tvZhifu).setTextColor(resources.getColor(R.color.color_999999))
            setBackgroundResource(R.drawable.shap_item_zhifu_normal)
            findViewById<ImageView>(R.id.ivSelected).setVisibleOrGoneNullable(false)
        }
        // Any type other than the two constants leaves the icon unchanged.
        when (type) {
            TYPE_WECHAT -> {
                if(selected){
                    findViewById<ImageView>(R.id.ivZhifu).setImageResource(R.drawable.ic_pay_wechat_dynamic_selected)
                }else{
                    findViewById<ImageView>(R.id.ivZhifu).setImageResource(R.drawable.avatar_ic_pay_wechat_darker)
                }
            }
            TYPE_ALI -> {
                if(selected){
                    findViewById<ImageView>(R.id.ivZhifu).setImageResource(R.drawable.ic_pay_ali_expand_selected)
                }else{
                    findViewById<ImageView>(R.id.ivZhifu).setImageResource(R.drawable.ic_pay_teen_ali_darker)
                }
            }
        }
        return this
    }

    fun setType(type: Int): ZhiFuItemSpacingTypeView {
        this.type = type
        // ivSelected is not touched here, so a previously shown mark keeps its visibility.
        findViewById<TextView>(R.id.tvZhifu).setTextColor(resources.getColor(R.color.color_999999))
        setBackgroundResource(R.drawable.shap_item_zhifu_normal)
        // Unknown types keep the previous icon and label.
        when (type) {
            TYPE_WECHAT -> {
                findViewById<ImageView>(R.id.ivZhifu).setImageResource(R.drawable.avatar_ic_pay_wechat_darker)
                findViewById<TextView>(R.id.tvZhifu).setText(context.getString(R.string.zhifu_wechat));
            }
            TYPE_ALI -> {
                findViewById<ImageView>(R.id.ivZhifu).setImageResource(R.drawable.ic_pay_teen_ali_darker)
                findViewById<TextView>(R.id.tvZhifu).setText(context.getString(R.string.zhifu_ali));
            }
        }
        return this;
    }

    /**
     * Defaults to TYPE_WECHAT, so calling updateSelected before setType treats the row as that
     * type.
     */
    private var type = TYPE_WECHAT
    companion object {
        const val TYPE_WECHAT = 0 //微信
        const val TYPE_ALI = 1    //支付宝
    }
}
