/*
 * Renders recommended topics as "#title" chips from item_invitation_topic_recommend and hands taps
 * to onTopicClick, doing no navigation itself. Topics with is_activity == 1 show the active icon,
 * the color_ffddf4 background and color_ff4fa1 text. All other topics hide the icon and use
 * color_f4f4f4 and color_999999.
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

class RecommendTopicAdapter(
    val context: Context,
    private val recommendTopics: List<Topic>
) : RecyclerView.Adapter<RecommendTopicAdapter.TopicHistoryHolder>() {

    /**
     * While null, taps are ignored, because the adapter never navigates on its own.
     */
    var onTopicClick: ((topic: Topic) -> Unit)? = null

    override fun onBindViewHolder(holder: TopicHistoryHolder, position: Int) {
        val topic = recommendTopics[position]
        holder.view.findViewById<TextView>(R.id.tv_topic_name).text = "#${topic.title}"
        // Both branches set the icon, background and text color, because a recycled holder would
        // otherwise keep the styling of the topic bound before it.
        if (topic.is_activity == 1) {
            holder.view.findViewById<ImageView>(R.id.iv_topic_active).setVisibleOrGoneNullable(true)
            holder.view.findViewById<RoundConstraintLayout>(R.id.cl_topic_container)
                .delegate
                .setSolidColor(ContextCompat.getColor(context, R.color.color_ffddf4))
            holder.view.findViewById<TextView>(R.id.tv_topic_name)
                .setTextColor(ContextCompat.getColor(context, R.color.color_ff4fa1))
        } else {
            holder.view.findViewById<ImageView>(R.id.iv_topic_active).setVisibleOrGoneNullable(false)
            holder.view.findViewById<RoundConstraintLayout>(R.id.cl_topic_container)
                .delegate
                .setSolidColor(ContextCompat.getColor(context, R.color.color_f4f4f4))
            holder.view.findViewById<TextView>(R.id.tv_topic_name)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        }
        // The listener is replaced on every bind, so it always captures the topic currently shown.
        holder.view.setOnClickListener {
            onTopicClick?.invoke(topic)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHistoryHolder {
        val holder =
            LayoutInflater.from(context).inflate(R.layout.item_invitation_topic_recommend, parent, false)
        return TopicHistoryHolder(holder)
    }

    override fun getItemCount(): Int {
        return recommendTopics.size
    }

    class TopicHistoryHolder(val view: View) : RecyclerView.ViewHolder(view)
}
