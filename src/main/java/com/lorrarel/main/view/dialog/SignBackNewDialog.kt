/*
 * Confirmation dialog with a title, description, cancel and ok button, and a width ratio of 0.75.
 * It reports user actions to onClickCallback as integer codes: 1 for ok, 2 for cancel and 16 on
 * dismiss. initView looks up the views, setCommonStyle fills in their text, and setupListeners
 * wires the buttons. When grayAppModel is 1, the window is drawn in grayscale.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.view.shape.RoundTextView

class SignBackNewDialog : BaseDialog {

    private var iv_clode: View?= null
    private var tv_title: TextView?= null
    private var tv_desc:TextView?= null
    private var btn_cancel:TextView?=null
    private var btn_ok:RoundTextView?=null

    constructor(context: Context) :super(context){
        mContext = context
    }

    override fun initView() {
        super.initView()
        iv_clode = findViewById<View>(R.id.iv_clode)
        tv_title = findViewById<TextView>(R.id.tv_title)
        tv_desc = findViewById<TextView>(R.id.tv_desc)
        btn_cancel = findViewById<TextView>(R.id.btn_cancel)
        btn_ok = findViewById<RoundTextView>(R.id.btn_ok)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setAppTheme runs before super.onCreate; grayAppModel values other than 1 leave the
        // colors unchanged.
        setAppTheme()
        super.onCreate(savedInstanceState)

    }

    fun setAppTheme(){
        val appInstance = AppPrefs.getInstance()
        val gameSetting = appInstance.grayAppModel
        if (gameSetting == 1) {
            setGrayTheme()
        }
    }

    /**
     * 设置标题、描述及按钮文案
     *
     * @param title 标题
     * @param desc 描述
     * @param cancel 取消按钮文案
     * @param ok 确认按钮文案
     */
    fun setCommonStyle(title: String?, desc: String?, cancel: String?, ok: String?) {
        // Each view stays null until initView runs, so calling this earlier changes nothing, and
        // the text is not stored for later.
        if (tv_title != null) {
            tv_title!!.text = title
        }
        if (tv_desc != null) {
            tv_desc!!.text = desc
        }
        if (btn_cancel != null) {
            btn_cancel!!.text = cancel
        }
        if (btn_ok != null) {
            btn_ok!!.text = ok
        }
    }

    fun setGrayTheme() {
        if (window != null && window!!.decorView != null) {
            // A hardware layer drawn with the paint from createGrayPaint renders the decor view,
            // and everything inside it, through that paint.
            window?.decorView?.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint())
        }
    }

    private val mDialogWith = 0.75f
    private val mOnKeyDown = true
    private var mContext: Context? = null

    override fun getDialogWidthRatio(): Float {
        return mDialogWith
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_dress_sign_new
    }

    override fun setupListeners() {
        super.setupListeners()
        iv_clode?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        btn_ok?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // dismiss runs before the callback, so the receiver gets code 1 while the dialog
                // is already closing.
                dismiss()
                onClickCallback?.onClickType(1)
            }
        })
        btn_cancel?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                onClickCallback?.onClickType(2)
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Skips the super implementation; code 16 lets the receiver tell a dismissal apart from
        // the ok and cancel codes.
        onClickCallback?.onClickType(16)
    }

    override fun setButtonClickListener(onClickCallback: BaseDialog.OnClickCallback?): BaseDialog? {
        this.onClickCallback = onClickCallback
        return this
    }

    override fun setOnKeyDown(): Boolean {
        return mOnKeyDown
    }

    /**
     * Defaults to true; setIsCancel(false) makes setOnBackgroundDismiss return false.
     */
    private var isCancel = true
    fun setIsCancel(isCancel: Boolean) {
        this.isCancel = isCancel
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return isCancel
    }
}
