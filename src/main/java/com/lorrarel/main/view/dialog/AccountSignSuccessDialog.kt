/*
 * A centered dialog, 75% of the width ratio, shows a sign-in reward: a title, a button label,
 * three gift slots each with an icon and a text, and an optional description. initView looks up
 * the views into nullable fields, and the public setters write through those fields with safe
 * calls. Setters called before initView has run therefore do nothing. When AppPrefs grayAppModel
 * is 1, the window is grayed before super.onCreate. Results go to onClickCallback: type 1 from the
 * OK button and type 16 from onDismiss.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.shape.RoundTextView

class AccountSignSuccessDialog(context: Context) : BaseDialog(context) {
    private var mContext: Context = context
    private var tv_title: TextView? = null
    private var btn_ok: RoundTextView? = null
    private var tv_gift_desc: TextView? = null
    private var tv_gift_num1: TextView? = null
    private var tv_gift_num2: TextView? = null
    private var tv_gift_num3: TextView? = null
    private var iv_gift_icon1: ImageView? = null
    private var iv_gift_icon2: ImageView? = null
    private var iv_gift_icon3: ImageView? = null
    private var iv_clode: View? = null

    /**
     * This value is returned as the dialog width ratio.
     */
    private val mDialogWith = 0.75f

    /**
     * This value is always true and is returned unchanged by setOnKeyDown.
     */
    private val mOnKeyDown = true
    /**
     * Controls whether a tap on the background dismisses the dialog. It defaults to true and can
     * be changed with setIsCancel.
     */
    private var isCancel = true

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_room_success_sign
    }

    override fun getDialogWidthRatio(): Float {
        return mDialogWith
    }

    override fun initView() {
        super.initView()
        iv_clode = findViewById(R.id.iv_clode)
        tv_title = findViewById(R.id.tv_title)
        iv_gift_icon1 = findViewById(R.id.iv_gift_icon1)
        tv_gift_num1 = findViewById(R.id.tv_gift_num1)
        iv_gift_icon2 = findViewById(R.id.iv_gift_icon2)
        tv_gift_num2 = findViewById(R.id.tv_gift_num2)
        iv_gift_icon3 = findViewById(R.id.iv_gift_icon3)
        tv_gift_num3 = findViewById(R.id.tv_gift_num3)
        tv_gift_desc = findViewById(R.id.tv_gift_desc)
        btn_ok = findViewById(R.id.btn_ok)
    }


    /**
     * The theme is applied before super.onCreate, so the gray layer is in place before the base
     * class builds the content.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        setAppTheme()
        super.onCreate(savedInstanceState)
    }

    fun setAppTheme() {
        val appPrefs = AppPrefs.getInstance()
        if (appPrefs.grayAppModel == 1) {
            setGrayTheme()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Every dismissal reports type 16, including the one triggered by the OK button and the
        // close icon.
        onClickCallback?.onClickType(16)
    }

    override fun setButtonClickListener(onClickCallback: BaseDialog.OnClickCallback?): BaseDialog? {
        this.onClickCallback = onClickCallback
        return this
    }

    fun setCommonStyle(title: String?, okbtnName: String?) {
        tv_title?.text = title
        btn_ok?.text = okbtnName
    }

    /**
     * The text is set before handLineSpacing, and both use the same string, so the spacing matches
     * what is shown.
     */
    fun setGiftInfo1(iconUrl: String?, name: String?) {
        tv_gift_num1?.text = name
        handLineSpacing(name, tv_gift_num1)
        ImageLoader.loadImageNoCache(context, iconUrl, iv_gift_icon1)
    }

    fun setGiftInfo2(iconUrl: String?, name: String?) {
        tv_gift_num2?.text = name
        handLineSpacing(name, tv_gift_num2)
        ImageLoader.loadImageNoCache(context, iconUrl, iv_gift_icon2)
    }

    fun setGiftInfo3(iconUrl: String?, name: String?) {
        tv_gift_num3?.text = name
        handLineSpacing(name, tv_gift_num3)
        ImageLoader.loadImageNoCache(context, iconUrl, iv_gift_icon3)
    }

    /**
     * A null or empty desc hides the description with GONE, so it takes no space in the layout.
     */
    fun setDesc(desc: String?) {
        if (!TextUtils.isEmpty(desc)) {
            tv_gift_desc?.text = desc
            tv_gift_desc?.visibility = View.VISIBLE
        } else {
            tv_gift_desc?.visibility = View.GONE
        }
    }


    override fun setupListeners() {
        super.setupListeners()
        iv_clode?.setOnClickListener {
            dismiss()
        }
        // The OK button dismisses the dialog and then reports type 1, so the callback also
        // receives type 16 through onDismiss.
        btn_ok?.setOnClickListener { v: View? ->
            dismiss()
            onClickCallback?.onClickType(1)
        }
    }

    /**
     * Places the whole decor view on a hardware layer drawn with the gray paint from CommonUtil,
     * so every child is rendered through that paint.
     */
    fun setGrayTheme() {
        if (window != null && window!!.decorView != null) {
            if (window?.decorView != null) window?.decorView
                ?.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint())
        }
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return isCancel
    }

    fun setIsCancel(isCancel: Boolean) {
        this.isCancel = isCancel
    }

    override fun setOnKeyDown(): Boolean {
        return mOnKeyDown
    }

    /**
     * 处理数字字符串的行间距
     */
    private fun handLineSpacing(str: String?, textView: TextView?) {
        // Only multi-line text is considered. The last line must be non-empty and contain digits
        // only. For example, "Coins\n100" gets a line spacing multiplier of 1.15. "Coins\n" and
        // "100" are left as they are.
        if (str != null && str.contains("\n")) {
            val arr = str.split("\n")
            if (arr.size > 0) {
                val lastLine = arr[arr.size - 1]
                if (!TextUtils.isEmpty(lastLine) && TextUtils.isDigitsOnly(lastLine)) {
                    if (null != textView) {
                        textView.setLineSpacing(0f, 1.15f)
                    }
                }
            }
        }
    }

}
