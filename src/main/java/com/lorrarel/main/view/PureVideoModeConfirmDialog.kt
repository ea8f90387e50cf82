/*
 * Shows a consent dialog that cannot be cancelled. Its tip text has three tappable phrases that
 * open web pages, and two buttons that save the user's answer in AppPrefs. initView builds the
 * spanned text from a formatted string resource, and setupListeners wires the buttons. onClick
 * either runs onAgreeListener and stores agreement, or stores refusal and, when the host is
 * PermissionPromptActivity, replaces that screen with PureModeVideoListActivity. Both buttons
 * dismiss the dialog.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.activity.PermissionPromptActivity
import com.lorrarel.main.activity.PrivacyWebActivity
import com.lorrarel.main.activity.PureModeVideoListActivity
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.shape.RoundTextView

/**
 * The constructor context also acts as the host: it starts the web pages and, on refusal, is
 * checked for being PermissionPromptActivity and then finished.
 */
class PureVideoModeConfirmDialog(var mContext: Context) : BaseDialog(mContext), View.OnClickListener {

    // 同意回调
    var onAgreeListener: (() -> Unit)? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_pure_confirm_mode_props
    }

    override fun onConfigureWindow(window: Window) {
        super.onConfigureWindow(window)
        // 设置对话框在屏幕中间
        window.setGravity(Gravity.CENTER) // 明确设置为居中
    }

    override fun getDialogWidthRatio(): Float {
        // 设置对话框宽度为屏幕宽度的75%
        return 0.75f
    }

    /**
     * Applies getDialogWidthRatio by hand: on a 1080 px wide display, lp.width becomes (1080 *
     * 0.75).toInt() = 810 px. It returns unchanged when the dialog has no window yet, and any
     * exception is swallowed.
     */
    fun setWindowWidth() {
        try {
            val window = this.window ?: return

            // 获取屏幕宽度
            val metrics = DisplayMetrics()
            val windowManager = window.windowManager
            windowManager.defaultDisplay.getMetrics(metrics)

            // 设置窗口宽度
            val lp = window.attributes
            lp.width = (metrics.widthPixels * getDialogWidthRatio()).toInt()
            window.attributes = lp
        } catch (e: Exception) {
            // 忽略异常，避免崩溃
        }
    }

    override fun initView() {
        super.initView()

        val appName = mContext.resources.getString(R.string.app_name)
        // The resource takes four format arguments, and each one is filled with the app name.
        val sub = mContext.resources.getString(R.string.pure_mode_tips_agreement, appName, appName, appName, appName)
        val protocalString = "《用户注册协议》"
        // The privacy phrase uses the same string resource as the privacy page title, wrapped in
        // 《》 to match how it appears in the text.
        val protocalPrivacyString = "《" + getContext().getString(R.string.user_privacy_policy) + "》"
        val simpleString = "了解基本功能模式"

        // Each index is the first occurrence of its phrase in the formatted text, and each span
        // below covers exactly that phrase's length. The phrases in the resource must therefore
        // match these literals character for character.
        val protocalIndex = sub.indexOf(protocalString, 0)
        val protocalPrivacyIndex = sub.indexOf(protocalPrivacyString, 0)
        val simpleIndex = sub.indexOf(simpleString, 0)

        // The codes 1, 2 and 3 passed to getClickSpan pick which page a tap on that span opens.
        val ssBuilder = SpannableStringBuilder(sub)
        //注册协议点击
        ssBuilder.setSpan(getClickSpan(1), protocalIndex, protocalIndex + protocalString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //隐私政策点击
        ssBuilder.setSpan(getClickSpan(2), protocalPrivacyIndex, protocalPrivacyIndex + protocalPrivacyString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //了解基本功能模式点击
        ssBuilder.setSpan(getClickSpan(3), simpleIndex, simpleIndex + simpleString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        //注册协议
        findViewById<TextView>(R.id.privacyTipsTv).text = ssBuilder
        //点击click跳转
        findViewById<TextView>(R.id.privacyTipsTv).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setupListeners() {
        super.setupListeners()
        // The ?. calls skip any button the layout does not contain.
        findViewById<RoundTextView>(R.id.enterFullMode)?.setOnClickListener(this)
        findViewById<TextView>(R.id.disagreeBtn)?.setOnClickListener(this)
        // With cancelling turned off, the back key does not close the dialog, and neither do
        // outside taps; only the two buttons do.
        setCancelable(false) // 点击外部不消失
    }

    // 点击 注册协议、隐私政策 和 了解基本功能模式
    private fun getClickSpan(type: Int): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Returns without opening anything whenever CommonUtils2.isFastDoubleClick()
                // reports true.
                if (CommonUtils2.isFastDoubleClick()) return
                // Every page address passes through ConfigManager.replaceWebDomain. Any type other
                // than 1 or 2 opens the basic-mode page, whose query carries the app name.
                when (type) {
                    1 -> PrivacyWebActivity.start(
                            mContext,
                            "用户注册协议",
                            ConfigManager.getInstance().replaceWebDomain("https://www.video-app.example/mActive/index.html#/protocol/register")
                    )

                    2 -> PrivacyWebActivity.start(
                            mContext,
                            mContext.getString(R.string.user_privacy_policy),
                            ConfigManager.getInstance().replaceWebDomain("https://www.video-app.example/mActive/index.html#/protocol/privacy")
                    )

                    else -> PrivacyWebActivity.start(
                            mContext,
                            mContext.getString(R.string.understand_pure_mode),
                            ConfigManager.getInstance().replaceWebDomain("https://www.video-app.example/mActive/index.html#/protocol/basic?name=${mContext.resources.getString(R.string.app_name)}")
                    )
                }
            }

            /**
             * Each span is drawn in #00BB88 with no underline, replacing the default link look.
             */
            override fun updateDrawState(ds: TextPaint) {
                // 设置文本的颜色
                ds.color = Color.parseColor("#00BB88")
                // 去掉下划线
                ds.isUnderlineText = false
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.enterFullMode -> {
                // The callback runs before setPrivacyProtocolAgree(true) is called and before the
                // dialog is dismissed.
                onAgreeListener?.invoke()
                AppPrefs.getInstance().setPrivacyProtocolAgree(true)
                dismiss() // 移除对话框
            }

            R.id.disagreeBtn -> {
                AppPrefs.getInstance().setPrivacyProtocolAgree(false)
                // 启动纯净模式视频列表
                if (mContext is PermissionPromptActivity && !(mContext as Activity).isFinishing) {
                    val intent = Intent(mContext, PureModeVideoListActivity::class.java)
                    // Opens the list with the extra "location" set to 0, then finishes the prompt
                    // screen so it is not left underneath.
                    intent.putExtra("location", 0)
                    mContext.startActivity(intent)
                    (mContext as Activity).finish()
                }
                dismiss()
            }
        }
    }
}
