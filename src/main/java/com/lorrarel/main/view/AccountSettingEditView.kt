/*
 * A password field inside a custom layout takes its hint and its selected or normal background
 * from XML attributes. A visibility toggle shows only while the field holds non-blank text.
 * Tapping the toggle switches between masked and plain input and moves the cursor to the end. The
 * constructor wires the focus callback, the text watcher and the click listener, then sets isHide
 * to true so that the first tap reveals the text. Callers read the entry through getEditTextPwd
 * and restyle the view with setEditSelected.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.NamingMBInputEditText
import watcher.SimpleTextWatcher

@SuppressLint("Recycle")
class AccountSettingEditView : ConstraintLayout {

    /**
     * Invoked from the field's getFocus hook set in the constructor, and read only when focus
     * arrives, so it can be assigned at any time after construction.
     */
    var onEditGetFocus: (()->Unit)? = null
    constructor(context: Context):this(context,null)
    constructor(context: Context, attrs:AttributeSet?):this(context,attrs,0)
    constructor(context: Context, attrs:AttributeSet?, defStyleAttr:Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.view_edit_account_setting_simple,this)
        // 加载自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountSettingEditView)
        // 提取自定义属性的值
        val hint = typedArray.getString(0)
        // Attributes are read by index, so 0 and 1 follow the attribute order in the
        // AccountSettingEditView styleable; selected defaults to false when absent.
        val selected = typedArray.getBoolean(1, false)

        // 设置自定义视图的属性
        if (!hint.isNullOrBlank()) {
            val etPwd = findViewById<NamingMBInputEditText>(R.id.etPwd)
            etPwd.hint = hint
        }
        // Only the starting background is chosen here; setEditSelected later changes both the
        // background and the text color.
        if (selected) {
            setBackgroundResource(R.drawable.bg_account_selected)
        }else{
            setBackgroundResource(R.drawable.bg_account_normal)
        }
        findViewById<NamingMBInputEditText>(R.id.etPwd).getFocus = {
            onEditGetFocus?.invoke()
        }
        // Runs on every edit, including deletions, so the toggle hides again once the text becomes
        // empty or only whitespace.
        findViewById<NamingMBInputEditText>(R.id.etPwd).addTextChangedListener (object : SimpleTextWatcher(){
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val etPwd = findViewById<NamingMBInputEditText>(R.id.etPwd)
                if (!etPwd.text.isNullOrBlank()) {
                    findViewById<LinearLayout>(R.id.llHideSee).setVisibleOrGoneNullable(true)
                }else{
                    findViewById<LinearLayout>(R.id.llHideSee).setVisibleOrGoneNullable(false)
                }
            }
        })
        //隐藏或则可见
        findViewById<LinearLayout>(R.id.llHideSee).setOnClickListener(object:OnClickListener{
            override fun onClick(v: View) {
                // When isHide is true the text is currently masked, so this branch reveals it;
                // input type and transformation method are swapped together so the keyboard
                // variant and the displayed characters agree.
                if (isHide) {
                    findViewById<NamingMBInputEditText>(R.id.etPwd).run {
                        //可见
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }
                    findViewById<ImageView>(R.id.ivHideSee).setImageResource(R.drawable.ic_edit_deal_see)

                }else{
                    findViewById<NamingMBInputEditText>(R.id.etPwd).run {
                        //不可见
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    findViewById<ImageView>(R.id.ivHideSee).setImageResource(R.drawable.ic_edit_break_hide)
                }
                //修改etPwd的光标位置
                findViewById<NamingMBInputEditText>(R.id.etPwd).setSelection(findViewById<NamingMBInputEditText>(R.id.etPwd).length())
                // Flipped after the swap so the next tap takes the other branch; the setSelection
                // call just above places the cursor after the last character.
                isHide = !isHide
            }
        })
        // Runs after the isHide initializer has set false, so the field starts out treated as
        // masked and the first tap shows the text.
        isHide = true
    }
    private var isHide = false
    /**
     * 获取EditText的密码
     */
    fun getEditTextPwd():String?{
        // Stays null for an empty or blank field instead of becoming an empty string; otherwise
        // the full text is returned, including any surrounding spaces.
        var password:String? = null
        if (findViewById<NamingMBInputEditText>(R.id.etPwd) != null) {
            if (!findViewById<NamingMBInputEditText>(R.id.etPwd).text.isNullOrBlank()) {
                password = findViewById<NamingMBInputEditText>(R.id.etPwd).text.toString()
            }
        }
        return password
    }
    /**
     * True gives the selected background with dark text, false gives the normal background with
     * light text.
     */
    fun setEditSelected(isSelected:Boolean){
        if (isSelected) {
            setBackgroundResource(R.drawable.bg_account_selected)
            findViewById<NamingMBInputEditText>(R.id.etPwd).setTextColor(resources.getColor(R.color.color_333333))
        }else{
            setBackgroundResource(R.drawable.bg_account_normal)
            findViewById<NamingMBInputEditText>(R.id.etPwd).setTextColor(resources.getColor(R.color.color_cccccc))
        }
    }
}
