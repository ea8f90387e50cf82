/*
 * Renders the topic history as "#title" chips from item_ms_history_topic, each with a delete icon.
 * Chip taps go to onTopicClick and delete taps go to onTopicDelete. The list may be null, in which
 * case the adapter reports no items. Styling follows is_activity as in the recommend chips, with
 * the delete icon's drawable switched to match. Removing the entry and notifying the adapter are
 * left to onTopicDelete's owner.
 */
package com.lorrarel.main.adapter.topic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout

class TopicHistoryAdapter(
    val context: Context,
    private val topicHistory: List<Topic>?
) : RecyclerView.Adapter<TopicHistoryAdapter.TopicHistoryHolder>() {

    var onTopicClick: ((topic: Topic) -> Unit)? = null
    var onTopicDelete: ((position: Int, topic: Topic) -> Unit)? = null

    override fun getItemCount(): Int {
        // A null list counts as 0 items, so onBindViewHolder is not asked for a position and the
        // !! below is not reached with null.
        return topicHistory?.size ?: 0
    }

    override fun onBindViewHolder(holder: TopicHistoryHolder, position: Int) {
        val topic = topicHistory!![position]
        holder.view.findViewById<TextView>(R.id.tv_topic_name).text = "#${topic.title}"
        // Every branch sets the icon visibility, background, text color and delete drawable, so
        // recycled holders never carry over the previous topic's look.
        if (topic.is_activity == 1) {
            holder.view.findViewById<ImageView>(R.id.iv_topic_active).setVisibleOrGoneNullable(true)
            holder.view.findViewById<RoundConstraintLayout>(R.id.cl_topic_container)
                .delegate
                .setSolidColor(ContextCompat.getColor(context, R.color.color_ffddf4))
            holder.view.findViewById<TextView>(R.id.tv_topic_name)
                .setTextColor(ContextCompat.getColor(context, R.color.color_ff4fa1))
            holder.view.findViewById<ImageView>(R.id.iv_topic_delete)
                .setImageResource(R.drawable.icon_topic_history_delete_active_praise)
        } else {
            holder.view.findViewById<ImageView>(R.id.iv_topic_active).setVisibleOrGoneNullable(false)
            holder.view.findViewById<RoundConstraintLayout>(R.id.cl_topic_container)
                .delegate
                .setSolidColor(ContextCompat.getColor(context, R.color.color_f4f4f4))
            holder.view.findViewById<TextView>(R.id.tv_topic_name)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            holder.view.findViewById<ImageView>(R.id.iv_topic_delete)
                .setImageResource(R.drawable.icon_topic_history_percent_delete)
        }
        holder.view.setOnClickListener {
            onTopicClick?.invoke(topic)
        }
        holder.view.findViewById<ImageView>(R.id.iv_topic_delete).setOnClickListener {
            // layoutPosition is read at tap time. After earlier rows are removed, the callback
            // therefore gets the row's current position, not the one it had when bound.
            onTopicDelete?.invoke(holder.layoutPosition, topic)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHistoryHolder {
        val holder =
            LayoutInflater.from(context).inflate(R.layout.item_ms_history_topic, parent, false)
        return TopicHistoryHolder(holder)
    }

    class TopicHistoryHolder(val view: View) : RecyclerView.ViewHolder(view)
}
