/*
 * Binds a list of Topic items into rows of item_dynamic_topic_lose_list, and the constructor flag
 * isFollow decides what the same row views show. When isFollow is true, the description holds the
 * shortened introduce. When it is false, the description holds the dynamic count, and the follow
 * button can appear for topics whose isfollow is not 1. Tapping a row opens the topic details
 * fragment inside TranslucentSubPageActivity. Tapping the follow button only forwards to
 * onTopicFollowClick, so the follow request and any list refresh are left to whoever sets it.
 */
package com.lorrarel.main.adapter.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.fragment.topic.DynamicTopicDetailsFragment
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView

class DynamicTopicListAdapter(
    val context: Context,
    val isFollow: Boolean,
    private val topicList: List<Topic>
) : RecyclerView.Adapter<DynamicTopicListAdapter.DynamicTopicListHolder>() {
    // Counts of 10000 and more are shown with one decimal in units of 万
    private fun formatCount(total: Int): String {
        // Example: 9999 gives "9999", and 12345 gives 12345 / 10000 = 1.2345, formatted as "1.2万".
        return if (total < 10000) {
            "$total"
        } else {
            "${String.format("%.1f", total.toDouble() / 10000)}万"
        }
    }

    /**
     * Set by the owner; while it is null, follow-button taps do nothing. It receives the position
     * passed to onBindViewHolder when the row was bound.
     */
    var onTopicFollowClick: ((position: Int, topic: Topic) -> Unit)? = null
    override fun onBindViewHolder(holder: DynamicTopicListHolder, position: Int) {
        val topic = topicList[position]
        val topicName = holder.view.findViewById<TextView>(R.id.tv_topic_name)
        val topicTitle = topic.title
        // Titles over 18 characters keep their first 18 and gain "...", so a 25-character title
        // shows as 21 characters. A null title clears the text.
        if (topicTitle != null && topicTitle.length > 18) {
            topicName.text = topicTitle.substring(0, 18) + "..."
        } else {
            topicName.text = topicTitle
        }
        holder.view.findViewById<TextView>(R.id.tv_dynamic_count).run {
            setVisibleOrGoneNullable(isFollow)
            text = "${formatCount(topic.total)} 动态"
        }
        holder.view.findViewById<ImageView>(R.id.iv_topic_tip).setVisibleOrGoneNullable(topic.is_activity == 1)
        // The follow button is made visible only in the non-follow mode and only for topics with
        // isfollow other than 1.
        holder.view.findViewById<RoundTextView>(R.id.tv_topic_follow)
            .setVisibleOrGoneNullable(!isFollow && topic.isfollow != 1)
        ImageLoader.loadRoundedCornersSized(
            context,
            topic.url,
            holder.view.findViewById<ImageView>(R.id.iv_topic_cover),
            R.drawable.anthor_moren_item,
            context.dpIntToPx(8)
        )
        val topicDesc = holder.view.findViewById<TextView>(R.id.tv_topic_desc)
        // Both branches assign text, so a recycled row never keeps the description of the topic it
        // showed before.
        if (isFollow) {
            val introduce = topic.introduce
            if (introduce != null && introduce.length > 18) {
                topicDesc.text = introduce.substring(0, 18) + "..."
            } else {
                topicDesc.text = introduce
            }
        } else {
            topicDesc.text = "${formatCount(topic.total)} 动态"
        }
        // The fragment class goes under "CLASSFRAMENT" and the Parcelable topic under "key_topic",
        // inside a nested Bundle stored under "bundle".
        holder.view.setOnClickListener {
            val intent = Intent(context, TranslucentSubPageActivity::class.java)
            intent.putExtra("CLASSFRAMENT", DynamicTopicDetailsFragment::class.java)
            val bundle = Bundle()
            bundle.putParcelable("key_topic", topic)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
        holder.view.findViewById<RoundTextView>(R.id.tv_topic_follow).setOnClickListener {
            onTopicFollowClick?.invoke(position, topic)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicTopicListHolder {
        val holder =
            LayoutInflater.from(context).inflate(R.layout.item_dynamic_topic_lose_list, parent, false)
        return DynamicTopicListHolder(holder)
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

    class DynamicTopicListHolder(val view: View) : RecyclerView.ViewHolder(view)
}
