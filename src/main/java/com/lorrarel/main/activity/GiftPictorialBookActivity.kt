/*
 * Shows a fragment, named by its Class in the intent, inside a page that slides up from the bottom
 * and is either full screen or a sheet whose height is a fraction of the screen. bindLayout picks
 * the theme and initViews sizes the container before replaceFragment builds the fragment. A
 * heightRadio in the fragment's bundle can resize the sheet again. Tapping the view_gift_pictorial
 * area or receiving the action_show_gift2 broadcast closes the page with the same bottom animation
 * used to open it.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.lorrarel.main.R
import com.lorrarel.main.common.util.ActivityBackUtils
import com.lorrarel.main.common.util.getScreenHeight

import java.io.Serializable

/**
 * 送礼图鉴
 */
class GiftPictorialBookActivity : BaseActivity() {

    /**
     * The slide animation is set after super.finish() so that it applies to this exit transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out)
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    override fun bindLayout() {
        // The theme must be set before setContentView because it only affects views inflated
        // afterwards. isFull 0 selects the dialog-style half-screen theme, and 0 is also the
        // default when the extra is absent.
        if (intent.getIntExtra("isFull", 0) == 0) {
            setTheme(R.style.dialog_activity_style2)
        }
        setContentView(R.layout.activity_book_liveroom_gift_pictorial)
    }

    override fun initViews() {
        super.initViews()
        val isFull = intent.getIntExtra("isFull", 0)
        // A missing heightRadio extra falls back to 0.685 of the screen height.
        val radio = intent.getFloatExtra("heightRadio", 0.685F)
        if (isFull == 0) {
            // The window is stretched to the whole screen so that the container height set below
            // is measured against the full screen.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setFrameLayoutParams(radio)
        }
        // view_gift_pictorial acts as the dismiss area. It goes through onBackPressed, so
        // interceptBack can still keep the page open.
        findViewById<View>(R.id.view_gift_pictorial).setOnClickListener {
            onBackPressed()
        }
        val serializableExtra = intent.getSerializableExtra("className")
        val bundle = intent.getBundleExtra("bundle")
        // With no className extra the container stays empty.
        if (serializableExtra != null) {
            replaceFragment(serializableExtra, bundle, false)
        }
    }

    override fun configureBroadcastFilter(filter: IntentFilter?) {
        super.configureBroadcastFilter(filter)

        filter?.apply {
            // This is the action that onReceive answers by finishing the page.
            addAction("action_show_gift2")
        }
    }

    private fun setFrameLayoutParams(radio: Float) {
        val frameLayout = findViewById<FrameLayout>(R.id.gift_pictorial_book_container)
        val layoutParams = frameLayout.layoutParams as ConstraintLayout.LayoutParams
        // Example: on a 2000 px tall screen with radio 0.685, the container becomes 1370 px tall.
        // A radio of 0 or below leaves the height set by the layout.
        if (radio > 0) {
            layoutParams.height = (getScreenHeight() * radio).toInt()
        }
        findViewById<FrameLayout>(R.id.gift_pictorial_book_container).layoutParams = layoutParams
    }

    override fun onReceive(action: String?, code: Int, extra: Bundle?) {
        super.onReceive(action, code, extra)

        when {
            TextUtils.equals(action, "action_show_gift2") -> {
                // The state check skips finishing a page that is already closing or destroyed.
                if (!isFinishing && !isDestroyed) {
                    try {
                        finish()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * 切换fragment
     */
    fun replaceFragment(className: Serializable, bundle: Bundle?, addBackStack: Boolean) {
        // runCatching absorbs a className that is not a Class or cannot be created with a
        // no-argument constructor, so nothing is shown in that case. An instance that is not a
        // Fragment is also ignored.
        runCatching {
            className as Class<*>
            val instance = className.newInstance()
            if (instance is Fragment) {
                instance.arguments = bundle
                val beginTransaction = supportFragmentManager.beginTransaction()

                beginTransaction.setCustomAnimations(
                    R.anim.act_open_enter,
                    R.anim.act_open_exit,
                    R.anim.act_close_enter,
                    R.anim.act_close_exit
                )

                beginTransaction.replace(R.id.id_frame_container, instance)

                // The back-stack entry is named after the fragment class, so a back press pops
                // back to the previous fragment instead of closing the page.
                if (addBackStack) {
                    beginTransaction.addToBackStack(className.simpleName)
                }
                beginTransaction.commitAllowingStateLoss()

                // A positive heightRadio in the fragment's own bundle resizes the container, even
                // when the page was opened full screen.
                if (bundle != null) {
                    val radio = bundle.getFloat("heightRadio", 0f)
                    if (radio > 0) {
                        setFrameLayoutParams(radio)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // When interceptBack returns true, the press is consumed and the page stays open.
        if (ActivityBackUtils.interceptBack(this)) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        // 进入页面 className要放入要切换的fragment. isFull:1全屏 0半屏
        fun startActivity(context: Context?, className: Serializable, bundle: Bundle?, isFull: Int) {
            val intent = Intent(context, GiftPictorialBookActivity::class.java)
            intent.putExtra("className", className)
            intent.putExtra("isFull", isFull)
            intent.putExtra("bundle", bundle)
            // A null context starts nothing. Otherwise the context is cast to Activity so that the
            // opening animation can be applied.
            if (context != null) {
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.activity_games_bottom_in,
                    R.anim.activity_games_bottom_out
                )
            }
        }

        // 进入页面 className要放入要切换的fragment. 0.685默认高度
        fun startActivity(context: Context?, className: Serializable, bundle: Bundle?, heightRatio: Float = 0.685F) {
            val intent = Intent(context, GiftPictorialBookActivity::class.java)
            intent.putExtra("className", className)
            // isFull is stored here as a Boolean, but bindLayout and initViews read it with
            // getIntExtra. That finds no Int and returns the default 0, so this entry point opens
            // the half-screen sheet sized by heightRatio.
            intent.putExtra("isFull", false)
            intent.putExtra("heightRadio", heightRatio)
            intent.putExtra("bundle", bundle)
            if (context != null) {
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.activity_games_bottom_in,
                    R.anim.activity_games_bottom_out
                )
            }
        }
    }
}
