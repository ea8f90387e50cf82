/*
 * Shows a bottom-anchored text input dialog with a hint, a character counter, a length limit, and
 * a confirm button whose label and callback the caller supplies. One shared instance, reached
 * through instanceLazy, keeps the current dialog in a field. showInputDialog replaces that field,
 * and the dismiss listener or dismissDialog clears it. The confirm button only hides the keyboard
 * and passes the text on, so closing the dialog is left to the callback or to dismissDialog.
 */
package com.lorrarel.main.view.input

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.dialog.MaxLengthFilter
import keyboard.KeyboardUtil
import kotlin.LazyThreadSafetyMode

class CommonJsWaitInputDialog {

    companion object {

        /**
         * Created once on first access under a lock, so every caller shares the same dialog field.
         */
        val instanceLazy: CommonJsWaitInputDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CommonJsWaitInputDialog()
        }

        private const val TAG = "CommonJsWaitInputDialog"

    }

    private var dialog: AlertDialog? = null
    /**
     * Exceptions from dismissing are swallowed. The field is nulled only when dismissal does not
     * throw.
     */
    fun dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog != null && dialog?.isShowing == true) {
                    dialog?.dismiss()
                }
                dialog = null
            }
        } catch (ex: Exception) {
        }
    }


    fun showInputDialog(
        mContext: Context,
        hintText: String,
        maxLength: Int,
        saveText: String,
        confirmCallBack: ((String) -> Unit)
    ) {
        dialog =
            AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create()
        // The dialog is shown before its window is configured. The attributes and the custom
        // content view are then applied to the live window, replacing the builder's default
        // content.
        dialog?.show()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        val view =
            LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_input_common_screenshot_layout_js, null)
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.dimAmount = 0.0f
        params?.x = 0
        params?.y = 0
        window?.attributes = params
        window?.setContentView(view)
        window?.setWindowAnimations(R.style.bottomAnimation)
        window?.setGravity(Gravity.BOTTOM)
        // AlertDialog can set FLAG_ALT_FOCUSABLE_IM when its own content has no text fields.
        // Clearing it lets the soft keyboard appear for inputEt.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val inputEt = view.findViewById<EditText>(R.id.inputEt)
        // The filter caps the input at maxLength and shows a toast naming the limit when it is
        // reached.
        val maxLengthFilter = MaxLengthFilter(maxLength)
        maxLengthFilter.setListener(object : MaxLengthFilter.OnLimitReachedListener {
            override fun onLimitReached() {
                ToastUtil.showMessage(mContext, "最多输入$maxLength" + "个字")
            }
        })
        inputEt.filters = arrayOf<InputFilter>(maxLengthFilter)
        inputEt.hint= hintText
        inputEt.requestFocus()
        // The 150 ms delay gives the window time to attach before the keyboard is requested.
        inputEt.postDelayed({ KeyboardUtil.showKeyboard(inputEt) }, 150)
        val inputCount = view.findViewById<TextView>(R.id.inputCount)
        inputCount.text = "0/$maxLength"
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Counts the characters of the whole text, so "hello" with maxLength 20 shows
                // 5/20.
                inputCount?.text = "${s?.toString()?.length}/$maxLength"
            }
        }
        inputEt.addTextChangedListener(textWatcher)
        val confirmTv = view.findViewById<TextView>(R.id.btn_save)
        confirmTv.text = saveText
        confirmTv.setOnClickListener {
            KeyboardUtil.hideKeyboard(inputEt)
            // The dialog stays open after this call.
            confirmCallBack.invoke(inputEt?.text.toString())
        }
        dialog?.setOnDismissListener {
            KeyboardUtil.hideKeyboard(inputEt)
            inputEt?.removeTextChangedListener(textWatcher)
            // If showInputDialog has since stored a newer dialog, dismissing the older one leaves
            // the field pointing at the newer one.
            if (dialog === it) {
                dialog = null
            }
        }
    }
}
