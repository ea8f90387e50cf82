/*
 * Collects a title, a message, button texts and button callbacks. build then creates one
 * CommonDialog and applies only the values that were set, so the layout keeps its own text for the
 * rest. The text setters return the builder for chaining. The click setters return nothing, so
 * they must be called as separate statements.
 */
package com.lorrarel.main.common.dialog

import android.content.Context
import android.widget.TextView
import com.nineshow.common.R

/**
 * @ClassName CommonDialogBuilder
 */
class CommonDialogBuilder (private val context: Context) {
    private var flags = 0

    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_SINGLE = 1
        const val MODE_DOUBLE = 2
    }

    private var title: String? = null
    private var message: String? = null
    private var leftText: String? = null
    private var rightText : String? = null


    private var leftClick : (() -> Unit)? = null
    private var rightClick: (() -> Unit)? = null


    fun setTitle(title: String) : CommonDialogBuilder {
        this.title = title
        return this
    }

    fun setMessage(message: String) : CommonDialogBuilder {
        this.message = message
        return this
    }

    fun setLeftText(text: String) : CommonDialogBuilder {
        this.leftText = text
        return this
    }

    fun setRightText(text: String) : CommonDialogBuilder {
        this.rightText = text
        return this
    }

    fun setLeftClick(click: (() -> Unit)?){
        this.leftClick = click
    }
    fun setRightClick(click: (() -> Unit)?){
        this.rightClick = click
    }

    fun build(): CommonDialog {
        val dialog = CommonDialog(context)
        // Dialog.setTitle sets the window title. The layout's title view is written only through
        // setContent, so a title without a message leaves that view unchanged.
        this.title?.let {
            dialog.setTitle(it)
        }

        // setContent also writes the title view, so it gets the chosen title; without one its title
        // argument falls back to the default.
        this.message?.let {
            this.title?.let { title -> dialog.setContent(it, title) } ?: dialog.setContent(it)
        }

        // Button texts are written into the views at build time, so they rely on findViewById
        // already finding them; a missing view is skipped.
        this.leftText?.let {
            dialog.findViewById<TextView>(R.id.tv_left)?.text = it
        }
        this.rightText?.let {
            dialog.findViewById<TextView>(R.id.tv_right)?.text = it
        }

        this.leftClick?.let {
            dialog.leftButtonClick = it
        }
        this.rightClick?.let {
            dialog.rightButtonClick = it
        }

        return dialog
    }

    /**
     * Each call builds and shows a new dialog.
     */
    fun show2(){
        build().show()
    }
}
