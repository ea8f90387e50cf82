/*
 * Renders a system-message item. It parses the item's content as JSON into DynamicSystemMsg and
 * branches on its type. Type 1 shows the avatar, a level-up tag and text with a level icon
 * inlined. Type 2 shows the avatar, a guard tag and plain text. Other types set only the text.
 * When parsing gives nothing, the avatar and tag are hidden and the text is cleared.
 */
package com.lorrarel.main.adapter.viewholder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.lorrarel.main.R
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.bean.DynamicSystemMsg
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.ScalableImageSpan
import com.lorrarel.main.view.TopicTextQuiteView

class DynamicSystemHolder(view: View, fromType: Int, enterFrom: String, isMe: Boolean) : BaseDynamicContentHolder(view, fromType, enterFrom, isMe) {
    override fun layoutVariableViews(context: Context, container: View, dynamicInfo: Dynamic, i: Int) {
        // System items show their text in tv_dynamic_text, so the regular content view is hidden.
        view.findViewById<TopicTextQuiteView>(R.id.item_dynamic_tv_content).visibility = View.GONE
        val gson = GsonBuilder().create()
        var dynamicSystemMsg: DynamicSystemMsg? = null
        // Only malformed JSON is caught. Gson also returns null for null or empty content, and
        // both cases end in the hide-and-clear branch.
        try {
            dynamicSystemMsg = gson.fromJson(dynamicInfo.content, DynamicSystemMsg::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        if (dynamicSystemMsg != null) {
            view.findViewById<ImageView>(R.id.iv_system_tag).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.iv_dynamic_anchor_icon).visibility = View.VISIBLE
            if (dynamicSystemMsg.type == 1) {//升级动态
                // The tag stores the last bound headimage URL. The avatar is reloaded only when
                // the URL differs; badge and text are always redrawn.
                if (view.findViewById<ImageView>(R.id.iv_dynamic_anchor_icon).tag == null || view.findViewById<ImageView>(R.id.iv_dynamic_anchor_icon).tag != dynamicInfo.info.headimage) {
                    ImageLoader.loadHeadImage(context, dynamicInfo.info.headimage, view.findViewById(R.id.iv_dynamic_anchor_icon))
                    view.findViewById<ImageView>(R.id.iv_dynamic_anchor_icon).tag = dynamicInfo.info.headimage
                }
                view.findViewById<ImageView>(R.id.iv_system_tag).setImageResource(R.drawable.system_msg_blind_leveup)
                // The level as a string, e.g. level 5 becomes "5".
                val level = dynamicSystemMsg.level.toString() + ""
                var content = dynamicSystemMsg.content
                // Puts a space before every occurrence of the level digits so the icon sits apart
                // from the preceding word. For example, "Now level 5" becomes "Now level  5", and
                // the first match is then at index 11.
                content = content.replace(level, " $level", false)
                val index = content.indexOf(level)
                val ssb = SpannableStringBuilder(content)
                val levelIcon = CommonUtil.getHostLevelIcon(dynamicSystemMsg.level)
                // The span runs from the first match to the end of the text, so the icon is drawn
                // in place of the digits and anything after them. The content must contain the
                // level digits, since a missing match gives index -1.
                ssb.setSpan(ScalableImageSpan(context, levelIcon, 0), index, content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                view.findViewById<TextView>(R.id.tv_dynamic_text).text = ssb
            } else if (dynamicSystemMsg.type == 2) {//守护动态
                // Reloads when the tag is null or differs. This branch does not write the tag, so
                // the check compares against whatever URL a type-1 bind last stored.
                if (view.findViewById<ImageView>(R.id.iv_dynamic_anchor_icon).tag == null || view.findViewById<ImageView>(R.id.iv_dynamic_anchor_icon).tag != dynamicInfo.info.headimage) {
                    ImageLoader.loadHeadImage(context, dynamicInfo.info.headimage, view.findViewById(R.id.iv_dynamic_anchor_icon))
                }
                view.findViewById<ImageView>(R.id.iv_system_tag).setImageResource(R.drawable.gif_system_msg_guard)
                view.findViewById<TextView>(R.id.tv_dynamic_text).text = dynamicSystemMsg.content
            } else {
                // Only the text changes here; the avatar and tag stay visible and keep the images
                // from this view's last bind.
                view.findViewById<TextView>(R.id.tv_dynamic_text).text = dynamicSystemMsg.content
            }
        } else {
            // Clearing the text keeps a reused view from showing an earlier item's message.
            view.findViewById<ImageView>(R.id.iv_system_tag).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_dynamic_anchor_icon).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_dynamic_text).text = ""
        }

    }

    override fun initVariableViews() {

    }

    override fun getVariableLayout(): Int = R.layout.item_dynamic_system_onekeyregist
}
