/*
 * Bottom dialog offering dynamic, video and cancel choices; a choice passes TYPE_DYNAMIC or
 * TYPE_VIDEO to dynamicClickType, if set, then dismisses.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.lorrarel.main.R

class DynamicNamingBottomDialog(context: Context, val dynamicClickType: ((Int) -> Unit)? = null) : BaseDialog(context) {

    companion object{
        const val TYPE_DYNAMIC = 0
        const val TYPE_VIDEO = 1
    }

    override fun isLocatedAtBottom(): Boolean = true

    override fun getLayoutResourceId() = R.layout.dialog_bottom_dynamic_system

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvDynamic).setOnClickListener {
            dynamicClickType?.invoke(TYPE_DYNAMIC)
            dismiss()
        }
        // The video option is set to GONE, so its listener is attached but cannot be tapped while
        // it stays hidden.
        findViewById<TextView>(R.id.tvVideo).apply {
            visibility = View.GONE
        }.setOnClickListener{
            dynamicClickType?.invoke(TYPE_VIDEO)
            dismiss()
        }
        findViewById<TextView>(R.id.tvDynamicCancel).setOnClickListener {
            dismiss()
        }

    }
}
