/*
 * Shows topics as cards from item_page_topic_dynamic_functions and decides on tap where each card
 * leads. The tap handler tries three routes in order. First comes an owner-supplied onTabClick.
 * Next is a topic group page when the topic has a positive tab_id. Last is the topic details page,
 * opened only while the AppPrefs value jumpLiveRoom is 0. Each route excludes the later ones, so
 * setting onTabClick turns off all built-in navigation.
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
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.fragment.topic.DynamicTopicDetailsFragment
import com.lorrarel.main.fragment.topic.DynamicTopicListParentFragment
import com.lorrarel.main.view.clickWithTrigger
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import session.AppContext

class DynamicTopicPageAdapter(
    val context: Context,
    private val topicList: List<Topic>
) : RecyclerView.Adapter<DynamicTopicPageAdapter.DynamicTopicPageHolder>() {

    var onTabClick: ((topic: Topic) -> Unit)? = null

    override fun onBindViewHolder(holder: DynamicTopicPageHolder, position: Int) {
        // Every card is sized to half of AppContext.shortSide, so two cards together span that
        // length, and the width is set again on each bind.
        holder.view.layoutParams.width = AppContext.shortSide / 2
        val topic = topicList[position]
        holder.view.findViewById<TextView>(R.id.tv_topic_name).text = topic.title
        // The second line shows topic.name, not an introduction or a count as the list adapter
        // does.
        holder.view.findViewById<TextView>(R.id.tv_topic_desc).text = topic.name
        holder.view.findViewById<ImageView>(R.id.iv_topic_tip)
            .setVisibleOrGoneNullable(topic.is_activity == 1)
        ImageLoader.loadRoundedCornersSized(
            context,
            topic.url,
            holder.view.findViewById<ImageView>(R.id.iv_topic_cover),
            R.drawable.anthor_moren_item,
            context.dpIntToPx(8)
        )
        holder.view.clickWithTrigger {
            if (onTabClick != null) {
                onTabClick?.invoke(topic)
            } else if (topic.tab_id > 0) {
                val intent = Intent(context, SubPageActivity::class.java)
                intent.putExtra("CLASSFRAMENT", DynamicTopicListParentFragment::class.java)
                val bundle = Bundle()
                bundle.putInt("key_topic_group_id", topic.tab_id)
                intent.putExtra("bundle", bundle)
                context.startActivity(intent)
            } else {
                // For a topic without a group, any jumpLiveRoom value other than 0 makes the tap
                // do nothing.
                if (AppPrefs.getInstance().jumpLiveRoom == 0) {
                    val intent = Intent(context, TranslucentSubPageActivity::class.java)
                    // Same extras layout as the list adapter: the fragment class is passed under
                    // "CLASSFRAMENT", and the topic is placed under "key_topic" in the nested
                    // "bundle".
                    intent.putExtra("CLASSFRAMENT", DynamicTopicDetailsFragment::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("key_topic", topic)
                    intent.putExtra("bundle", bundle)
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicTopicPageHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_page_topic_dynamic_functions, parent, false)
        return DynamicTopicPageHolder(view)
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

    class DynamicTopicPageHolder(val view: View) : RecyclerView.ViewHolder(view)
}
