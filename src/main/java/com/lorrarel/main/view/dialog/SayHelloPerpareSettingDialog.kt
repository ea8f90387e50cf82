/*
 * A bottom-anchored dialog, with window animations turned off, that leads the user to a greeting
 * settings page. show(status, content) runs super.show() and starts decoding an SVGA asset on a
 * background thread. It then sets the text and resizes the layout. Status 401 picks the first
 * animation and a shorter card, and any other status picks the second. The settings button calls
 * the listener when the host is an MBLiveRoomActivity. Otherwise it opens SubPageActivity hosting
 * TimPrivateSettingFragment with type 2. Dismissal stops and clears the animation and releases the
 * parser reference.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.activity.MBLiveRoomActivity
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.fragment.tencentim.TimPrivateSettingFragment
import com.lorrarel.main.view.runOnBackground
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SayHelloPerpareSettingDialog(
    val mContext: Context,
    val listener: ActionCallback? = null
) : BaseDialog(mContext) {

    /**
     * Fetched lazily from SVGAParser.shareParser(). It is reset to null on dismiss, so the next
     * show fetches it again.
     */
    private var svgParser: SVGAParser? = null
    private fun initSvgParser() {
        if (svgParser == null) {
            svgParser = SVGAParser.shareParser()
        }
    }
    /**
     * Sets the root height to 311 dp for status 401 and 331 dp otherwise, then sizes the children
     * as fractions of that height. If the root comes out at 1000 px with status 401, the title
     * margin is 60, the image is 380 high with margin 180, the content margin is 30 and the button
     * margin is 60.
     */
    private fun setMarginTop(status:Int){
        var target: View = findViewById<RoundConstraintLayout>(R.id.layout)
        //  layout
        var layoutParams = target.layoutParams as FrameLayout.LayoutParams
        if (status == 401){
            layoutParams.height =  CommonUtils2.dpToPx(mContext, 311f)
        }else{
            layoutParams.height =  CommonUtils2.dpToPx(mContext, 331f)
        }
        target.layoutParams = layoutParams
        //   title
        target = findViewById(R.id.say_hello_setting_title_tv)
        var linParams = target.layoutParams as ConstraintLayout.LayoutParams
        linParams.topMargin = (layoutParams.height * 0.06f).toInt()
        // The title's top margin is kept so the button below can reuse the same spacing.
        val marginValue = linParams.topMargin

        target.layoutParams = linParams
        //    image
        target = findViewById(R.id.say_hello_setting_bg)
        linParams = target.layoutParams as ConstraintLayout.LayoutParams
        if (status == 401){
            linParams.height = (layoutParams.height*0.38f).toInt()
            linParams.topMargin = (layoutParams.height*0.18f).toInt()
        }else{
            linParams.height = (layoutParams.height*0.35f).toInt()
            linParams.topMargin = (layoutParams.height*0.17f).toInt()
        }
        target.layoutParams = linParams
        //  content
        target = findViewById(R.id.say_hello_setting_content_tv)
        linParams = target.layoutParams as ConstraintLayout.LayoutParams
        linParams.topMargin = (layoutParams.height*0.03f).toInt()
        target.layoutParams = linParams
        //   button
        target = findViewById(R.id.say_hello_setting_to_settings_tv)
        layoutParams.height = (layoutParams.height*1f).toInt()
        linParams = target.layoutParams as ConstraintLayout.LayoutParams
        linParams.topMargin =marginValue
        target.layoutParams = linParams
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Stops and clears the SVGA animation so it does not keep running after the dialog closes.
        findViewById<SVGAImageView>(R.id.say_hello_setting_iv).apply {
            stopAnimation()
            clear()
        }
        svgParser = null
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.say_hello_setting_to_settings_tv).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // If the host activity is finishing, the click returns at once and does not
                    // dismiss.
                    if (mContext is Activity) {
                        if (mContext.isFinishing) {
                            return
                        }
                    }
                    // The listener is used only when the context is an MBLiveRoomActivity. In any
                    // other context the settings page opens even if a listener was given.
                    if (mContext is MBLiveRoomActivity && listener != null) {
                        listener?.callback()
                    }else {
                        val miniGroupIntent = Intent(mContext, SubPageActivity::class.java)
                        miniGroupIntent.putExtra("CLASSFRAMENT", TimPrivateSettingFragment::class.java)
                        val data = Bundle()
                        data.putInt("type", 2)
                        miniGroupIntent.putExtras(data)
                        mContext.startActivity(miniGroupIntent)
                    }
                    // Reached after either the listener path or the settings-page path.
                    dismiss()
                }
            }
        )
    }

    fun show(status: Int,content: String?){
        super.show()
        // Status 401 selects the first asset, and every other value falls to the second.
        val svgFileName = when(status){
            401 ->{
                "say_hello_setting_1.svga"
            }
            else ->{
                "say_hello_setting_2.svga"
            }
        }
        // Decoding runs off the main thread. onComplete applies the animation only when the
        // context is an Activity that is not finishing, so a non-Activity context never starts it.
        runOnBackground(onBackgroundThread = {
            initSvgParser()
            svgParser?.decodeFromAssets(svgFileName,  object : SVGAParser.ParseCompletion{
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (mContext is Activity) {
                        if (!mContext.isFinishing) {
                            findViewById<SVGAImageView>(R.id.say_hello_setting_iv).apply {
                                setVideoItem(videoItem)
                                startAnimation()
                            }
                        }
                    }
                }

                // Decode failures are ignored and leave the animation view empty.
                override fun onError() {

                }

            })
        })
        findViewById<TextView>(R.id.say_hello_setting_content_tv).apply {
            text = content
        }
        // Runs after show(), so the size and margin changes are made on the dialog that is already
        // shown.
        setMarginTop(status)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_settings_say_tra_hello
    }

    /**
     * Anchors the dialog at the bottom of the screen.
     */
    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    override fun onConfigureWindow(window: Window?) {
        // Uses the NullAnimationDialog style for the window's enter and exit animations.
        window?.setWindowAnimations(R.style.NullAnimationDialog)
    }
}
