/*
 * Binds each video entry to a list row by loading the author avatar, filling the description with
 * topic text, showing a shortened nickname and formatted view count, and loading the cover image.
 * Rows come from the adapter's data list, and the constructor's clickable flag is passed into
 * every description it builds.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.bean.VideoRoomBean
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.TopicTextQuiteView
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.truncateWithEllipsis

class AttentionVideoListAdapter(val context: Context, data: java.util.ArrayList<VideoRoomBean.VideoInfo>?, val clickable :Boolean) :
    BaseQuickAdapter<VideoRoomBean.VideoInfo, BaseViewHolder>(R.layout.item_list_delete_attention_video,data) {

    override fun convert(helper: BaseViewHolder?, item: VideoRoomBean.VideoInfo?) {
        // A null holder or item ends binding early, so the row keeps whatever a recycled view last
        // showed.
        helper ?: return
        item ?: return

        ImageLoader.loadImageSizedNoTransition(context, item?.headimage, helper.getView(R.id.item_attention_head_iv), R.drawable.anthor_moren_item)

        if (TextUtils.isEmpty(item?.desc)) {
            // An empty or null description hides the text view; the other branch makes it visible
            // again, because a recycled row may have been hidden.
            helper?.setGone(R.id.item_attention_content_tv, false)
        } else {
            helper?.getView<TopicTextQuiteView>(R.id.item_attention_content_tv)?.run {
                this.setVisibleOrGone(true)
                // The topic is built from the item's own id and title and is passed on together
                // with the item's title array.
                var topic = Topic(topicid = item.topicid, topic_title = item.topic_title)
                this.buildClickableTopicText(this, item.desc, topic, item.topicTitleArr, clickable)
            }
        }

        val nickname = item?.nickname
        if (!TextUtils.isEmpty(nickname)) {
            // The nickname is shortened by truncateWithEllipsis with a limit of 6.
            val show = nickname.truncateWithEllipsis(6)
            helper?.setText(R.id.item_attention_name_tv, show)
        } else {
            // Setting empty text clears a name left over from a recycled row.
            helper?.setText(R.id.item_attention_name_tv, "")
        }

        // The raw view count goes through formatCountWanInt, and the result is turned into text.
        helper?.setText(R.id.item_attention_watch_tv, CommonUtils2.formatCountWanInt(item!!.viewnum).toString())
        val target = helper?.getView<ImageView>(R.id.item_attention_content_iv)
        ImageLoader.loadImageWithPlaceholder(context, item.imageurl, target, R.drawable.dynamic_square)
    }


}
