/*
 * Collects helpers for the emoji panel and chat. They cover a tap interval chosen by the user's
 * wealth level and tab icons built as selected/normal StateListDrawables from network images. They
 * also turn bracketed tokens in an EditText into image spans, send custom face messages as JSON,
 * size chat emojis and show a guide popup. getNetworkImageSelector works on a background thread
 * and invokes its callback from that thread, so callers that touch views must switch threads
 * themselves.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lorrarel.main.bean.EmojiTabList
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.JsonViewUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.RoundedBorderTransformation
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputSpacesLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil
import com.tencent.qcloud.tim.uikit.utils.ScreenUtils
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceConstantsUtils
import popup.ChatGuidePopupWindow
import java.util.concurrent.Executors
import java.util.regex.Pattern
import org.json.JSONObject
import session.AppContext

object EmojiVisibilityManager {

    /**
     * Returns 300 when AppContext.currentUser is null, 3000 when wealth_level is 3 or more, and
     * 5000 otherwise; for example, level 2 gives 5000.
     */
    fun getClickTime(): Long {
        val currentUser = AppContext.currentUser
        if (currentUser == null) {
            return 300L
        } else {

            if (currentUser.wealth_level >= 3) {
                return 3 * 1000L
            }
            return 5 * 1000L
        }
    }

    /**
     * 根据表情分组 转成stateListDrawable并获取其列表
     * <selector>
     * <item android:drawable="@drawable/home_tab_square_selected" android:state_selected="true" />
     * <item android:drawable="@drawable/home_tab_square_normal" />
     * </selector>
     */
    fun getNetworkImageSelector(
        context: Context,
        tabs: List<EmojiTabList>,
        icons: (List<StateListDrawable>) -> Unit
    ) {
        // A new single-thread executor per call runs the tabs one at a time in list order, so
        // drawables[i] belongs to tabs[i] and the list is only touched by one thread.
        val executor = Executors.newSingleThreadExecutor()
        val glide = Glide.with(context)

        val drawables: ArrayList<StateListDrawable> = arrayListOf()
        tabs.forEach {
            executor.execute {
                try {
                    val stateListDrawable = StateListDrawable()
                    // Only tab id 8 gets a 1.5dp border and 4dp corners; every other tab gets 0
                    // for both.
                    val borderWidth = if (it.id == 8) ScreenUtils.dp2px(context, 1.5f) else 0 // 边框宽度
                    val borderRadius = if (it.id == 8) ScreenUtils.dp2px(context, 4f) else 0 // 边框圆角
                    val selectBorderColor = Color.parseColor("#88FFDD")
                    val normalTransformation =
                        RoundedBorderTransformation(0, Color.parseColor("#ffffff"), borderRadius)
                    val transformation =
                        RoundedBorderTransformation(borderWidth, selectBorderColor, borderRadius)
                    val options =
                        RequestOptions().override(CommonUtils2.dpToPx(context, 22f))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    // submit().get() blocks the worker thread until Glide delivers the image; a
                    // failure throws into the catch below.
                    val normalDrawable: Drawable = glide.load(it.n_pic)
                        .apply(options)
                        .transform(normalTransformation)
                        .submit().get()
                    val selectedDrawable: Drawable = glide.load(it.s_pic)
                        .apply(options)
                        .transform(transformation)
                        .submit().get()

                    // The selected state is added before the empty state set because a
                    // StateListDrawable uses the first matching entry, and an empty set matches
                    // every state.
                    stateListDrawable.addState(
                        intArrayOf(android.R.attr.state_selected),
                        selectedDrawable
                    )
                    stateListDrawable.addState(IntArray(0), normalDrawable)

                    drawables.add(stateListDrawable)
                } catch (t: Throwable) {
                    // 加载失败的分组使用空白图标占位
                    LogUtil.logWarnWithTag("getNetworkImageSelector", "tab ${it.id} load failed: $t")
                    drawables.add(StateListDrawable())
                }
                // Fires once, on the executor thread, and only after every tab has been handled.
                // A tab that throws gets an empty placeholder, so the list still fills up.
                if (drawables.size == tabs.size) {
                    icons.invoke(drawables)
                }
            }
        }
        // shutdown refuses new tasks but lets the queued tab tasks finish; with an empty tabs list
        // no task runs and icons is never called.
        executor.shutdown()

    }

    /**
     * 输入框中的表情文字替换为图片
     */
    fun handlerEmojiText(
        bitmap: Bitmap?,
        content: String,
        comment: EditText,
        context: Context
    ) {
        val data: SpannableStringBuilder = SpannableStringBuilder(content)
        // Lazily matches a bracketed run without whitespace: in "hi[smile][cry]" it finds
        // "[smile]" and "[cry]", while "[a b]" is skipped.
        val pattern = Pattern.compile("\\[(\\S+?)\\]")
        val matcher = pattern.matcher(content)
        var replaced = false
        while (matcher.find()) {
            // Every match gets the same bitmap; with a null bitmap nothing is replaced.
            if (bitmap != null) {
                val img = ImageSpan(context, bitmap)
                replaced = true
                data.setSpan(img, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        // When no span was set, the EditText keeps its text and cursor untouched.
        if (!replaced) return
        val selectionStart: Int =
            comment.selectionStart //先获取光标的位置，否则会发生数组越界的问题


        // setText resets the cursor; restoring the saved offset fits because spans leave the text
        // length unchanged.
        comment.setText(data)
        comment.setSelection(selectionStart)
    }


    /**
     * Calls event once for any emojisLevel; both 0 and every other value reach it.
     */
    fun sendEmojiLevelFilter(emojisLevel: Int, event: () -> Unit) {
        //普通表情
        if (emojisLevel == 0) {
            event()
        } else {
            event()
        }
    }

    fun sendFaceMessage(emojis: Emojis?, handler: InputSpacesLayout.MessageHandler?) {
        // Nothing is sent unless both the emoji and the handler are non-null.
        if (emojis != null && handler != null) {

            try {
                val userStr =
                    SharedPreferenceConstantsUtils.getStringData("sp_user_header")
                val data = JSONObject().apply {
                    put("msgType", "jximCustomFace")
                    // faceUrl and webp both carry src, and avatarUrl comes from the stored
                    // "sp_user_header" string.
                    put("faceUrl", emojis.src)
                    put("webp", emojis.src)
                    put("w", emojis.w)
                    put("h", emojis.h)
                    put("avatarUrl", userStr)
                    put("collect", emojis.collect)
                    put("identifier", emojis.identifier)
                    LogUtil.logWarnWithTag("identifier", emojis.identifier)
                }
                val bean = MessageInfoVideoUtil.buildCustomCollectionFaceMessage(data.toString())
                handler.sendMessage(bean)
            } catch (e: Exception) {
                // Any failure while building or sending is reported through CrashReport, and the
                // message is not sent.
                CrashReport.postCatchedException(Exception("InputLayoutFaceUI         onEmojiFaceClick         __e=" + e))
            }

        }
    }

    /**
     * 计算聊天表情尺寸
     */
    fun setChatEmojiSize(context: Context, iv: ImageView, w: Int, h: Int, id: Int?) {
        // Id 5 gets a fixed 108dp by 44dp box regardless of w and h.
        if (id != null && id == 5) {
            iv.layoutParams.width = ScreenUtils.dp2px(context, (36 * 3).toFloat())
            iv.layoutParams.height = ScreenUtils.dp2px(context, (22 * 2).toFloat())
        } else {
            var width = ScreenUtils.dp2px(context, w.toFloat()).toFloat()
            var height = ScreenUtils.dp2px(context, h.toFloat()).toFloat()
            // min holds the 72dp cap for the longer side.
            var min = ScreenUtils.dp2px(context, 72f).toFloat()
            // 横向最长
            if (width >= height) {
                // Scales down only and keeps the aspect ratio: at density 1, w 144 and h 72 give k
                // 0.5, so width 72 and height 36, while a 40 by 30 image stays 40 by 30.
                if (width > min) {
                    val k = min / width
                    width = min
                    height *= k
                }
            } else {

                if (height > min) {
                    val k = min / height
                    height = min
                    width *= k
                }
            }

            JsonViewUtils.logEmojiMessage("height:$height         width:$width      h:$h w:$w")

            iv.layoutParams.width = width.toInt()
            iv.layoutParams.height = height.toInt()
        }
    }

    /**
     * 表情提示
     */
    fun showChatGuide(context: Activity?, showView: View): ChatGuidePopupWindow? {
        if (context != null) {
            val contentView = LayoutInflater.from(context)
                .inflate(R.layout.popup_guide_im_custom_emoji, null)
            val topPopup = ChatGuidePopupWindow.Builder(context)
                .setContentView(contentView)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .build()
            // The popup is built before this check, but nothing is shown for a finishing or
            // destroyed activity.
            if (context.isFinishing || context.isDestroyed) return null

            topPopup.showAtView(showView, -70)

            // Dismisses the popup after 5000 ms, unless the activity is by then finishing or
            // destroyed.
            contentView.postDelayed({
                if (!context.isFinishing && !context.isDestroyed) {
                    topPopup.dismiss()
                }
            }, 5000L)
            return topPopup
        }
        return null
    }

    /**
     * Has the bracketed shape that the pattern in handlerEmojiText matches.
     */
    val filter = "[临时用]"


}
