/*
 * Activity shown as a top popup for a greeting from another user. launch passes the greeting JSON,
 * initializeData parses it into a BeSayHiBean and shows the nickname, and initViews wires closing
 * and reply and starts an SVGA animation from assets with the sender's avatar in it. The popup
 * closes on a tap outside the card, on the close icon, on reply, or by itself after ten seconds.
 * Reply opens a chat with the sender and finishes this screen.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.activity.BaseActivity
import com.lorrarel.main.activity.ConversationActivity
import com.lorrarel.main.bean.BeSayHiBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.tools.parseJsonBean
import com.lorrarel.main.view.shape.RoundTextView
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import analytics.EventTracker
import chat.ChatIntentKeys
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ChildrenBeSayHiDialog : BaseActivity() {

    companion object {
        fun launch(context: Context, json: String?) {
            // The JSON goes in the "sayHiJson" extra, the same key initializeData reads back; a
            // null json is passed as is.
            context.startActivity(Intent(context, ChildrenBeSayHiDialog::class.java).apply {
                putExtra("sayHiJson", json)
            })
        }
    }

    var sayHiJson: String? = null
    var sayHiData: BeSayHiBean? = null

    override fun initViews() {
        window?.setGravity(Gravity.TOP)
        findViewById<ConstraintLayout>(R.id.contentView).setOnClickListener {
            if (!isFinishing) finish()
        }
        // An empty listener makes the card take its own taps, so they don't reach contentView and
        // close the popup.
        findViewById<ImageView>(R.id.bgView).setOnClickListener { }
        // Closes the popup 10000 ms later; the isFinishing check skips this if it already closed.
        findViewById<ImageView>(R.id.close)?.postDelayed({
            if (!isFinishing) finish()
        }, 10000)
        findViewById<ImageView>(R.id.close).setOnClickListener {
            if (!isFinishing) finish()
        }
        findViewById<RoundTextView>(R.id.reply).setOnClickListener {
            // The sender's uid and nickname are read at click time, so they are null if the JSON
            // wasn't parsed. NEW_TASK is added, and this popup finishes right after the
            // conversation starts.
            EventTracker.onEvent("999266")
            val info = ChatInfo()
            info.type = 1
            info.id = sayHiData?.uid
            info.chatName = sayHiData?.nickname
            val intent = Intent(this@ChildrenBeSayHiDialog, ConversationActivity::class.java)
            intent.putExtra(ChatIntentKeys.chatInfoKey, info)
            intent.putExtra(ChatIntentKeys.typeKey, 0)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (!isFinishing) {
                startActivity(intent)
                finish()
            }
        }
        startSvga()
    }

    private fun startSvga() {
        val parseCompletion = object : SVGAParser.ParseCompletion {
            // A decode error is ignored and the popup stays open without animation.
            override fun onError() {}

            override fun onComplete(mVideoItem: SVGAVideoEntity) {

                val dynamicEntity = SVGADynamicEntity()
                // The avatar loads asynchronously and is set under key "img_17" on the same entity
                // given to setVideoItem below; with no headimage the animation plays without it.
                sayHiData?.headimage?.let {
                    ImageLoader.loadHeadImageCallback(
                        this@ChildrenBeSayHiDialog, it, object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                dynamicEntity.setDynamicImage(resource, "img_17")
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        }
                    )
                }
                findViewById<SVGAImageView>(R.id.mSvgaImage).apply {
                    setVideoItem(mVideoItem, dynamicEntity)

                    startAnimation()
                }
            }
        }
        val svgaParser = SVGAParser.shareParser()
        svgaParser.decodeFromAssets("be_greeting.svga", parseCompletion, null)
    }

    override fun initializeData() {
        super.initializeData()
        sayHiJson = intent.getStringExtra("sayHiJson")
        // Any parse or lookup exception is swallowed, which leaves sayHiData null and the name
        // unset.
        try {
            sayHiData =
                parseJsonBean<BeSayHiBean>(sayHiJson, BeSayHiBean::class.java)
            findViewById<TextView>(R.id.nameView).text = sayHiData?.nickname
        } catch (_: Exception) {
        }
    }

    override fun bindLayout() {
        setContentView(R.layout.dialog_say_hi_upgrade_be)
    }
}
