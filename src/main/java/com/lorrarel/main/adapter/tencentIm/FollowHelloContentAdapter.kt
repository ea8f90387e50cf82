/*
 * Shows greeting content slots in a RecyclerView, each drawn as a text entry, a voice clip, or an
 * empty slot with add-text and add-voice buttons. getItemViewType picks the kind from each entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it and routes taps
 * to the onEditClick and onClearClick callbacks set by the owner. customGreetBean is mutable and
 * read on every call, so replacing it shows up only after the adapter is notified.
 */
package com.lorrarel.main.adapter.tencentIm

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrarel.main.R
import com.lorrarel.main.audio.AudioItemView
import com.lorrarel.main.bean.CustomGreetBean
import com.lorrarel.main.view.shape.RoundFrameLayout
import com.lorrarel.main.view.shape.RoundTextView

class FollowHelloContentAdapter(val context: Context?,var customGreetBean: CustomGreetBean?) :
    RecyclerView.Adapter<FollowHelloContentAdapter.FollowHelloContentHolder>() {
    companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_TEXT = 1
        const val TYPE_VOICE = 2
    }
    class FollowHelloContentHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Empty slots send TYPE_TEXT or TYPE_VOICE depending on which add button was tapped, so the
     * type tells the receiver what to edit, not what the row currently holds.
     */
    var onEditClick:((position:Int, type:Int, content: CustomGreetBean.DataBean.ContentBean)->Unit)?= null
    /**
     * The last argument is the row's AudioItemView for voice rows and null for text rows.
     */
    var onClearClick:((position:Int, type:Int, content: CustomGreetBean.DataBean.ContentBean, audioItemView: AudioItemView?)->Unit)?= null

    override fun getItemCount(): Int {
        // A null bean yields zero rows, so the binding methods are never called without content.
        return if (customGreetBean != null) customGreetBean!!.data.content.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (customGreetBean != null) {
            val sayContent = customGreetBean!!.data.content[position]
            // Null or empty say_content gives TYPE_EMPTY whatever say_type is; for example,
            // say_type 1 with empty content is still an empty slot.
            if (!TextUtils.isEmpty(sayContent.say_content)) {
                // Only say_type 1 means voice; any other value with content is treated as text.
                return if (sayContent.say_type == 1) TYPE_VOICE else TYPE_TEXT
            }
        }
        return TYPE_EMPTY
    }

    override fun onBindViewHolder(holder: FollowHelloContentHolder, position: Int) {
        val content = customGreetBean?.data?.content!![position]
        // The type is recomputed here instead of read from the holder. It matches the inflated
        // layout because RecyclerView binds each position to a holder created for the type it
        // reported.
        when (getItemViewType(position)) {
            TYPE_TEXT -> {
                // Rows are labelled from 1, so position 0 shows "1".
                holder.view.findViewById<TextView>(R.id.tv_content_text_name).text = "${position+1}"
                // Each listener captures the position and entry at bind time, so the callback
                // receives the values from the last bind.
                holder.view.findViewById<ImageView>(R.id.iv_content_text_edit).setOnClickListener { onEditClick?.invoke(position,TYPE_TEXT, content!!) }//编辑
                holder.view.findViewById<RoundTextView>(R.id.tv_content_text)?.setOnClickListener { onEditClick?.invoke(position,TYPE_TEXT, content!!) }//编辑
                holder.view.findViewById<ImageView>(R.id.iv_content_text_clear).setOnClickListener { onClearClick?.invoke(position,TYPE_TEXT, content!!,null) }//清空
                holder.view.findViewById<RoundTextView>(R.id.tv_content_text).text = content?.say_content
            }
            TYPE_VOICE -> {
                holder.view.findViewById<TextView>(R.id.tv_content_voice_name).text = "${position+1}"
                holder.view.findViewById<ImageView>(R.id.iv_content_voice_edit).setOnClickListener { onEditClick?.invoke(position,TYPE_VOICE, content!!) }//编辑
                holder.view.findViewById<ImageView>(R.id.iv_content_voice_clear).setOnClickListener { onClearClick?.invoke(position,TYPE_VOICE, content!!,holder.view.findViewById(R.id.avi_content_voice)) }//清空
                // The clip source and its duration, speech_tm, are handed to the audio view on
                // every bind.
                holder.view.findViewById<AudioItemView>(R.id.avi_content_voice).setAudioItemSource(content!!.say_content,content.speech_tm)
            }
            TYPE_EMPTY -> {
                holder.view.findViewById<TextView>(R.id.tv_content_empty_name).text = "${position+1}"
                holder.view.findViewById<RoundFrameLayout>(R.id.fl_content_add_text).setOnClickListener { onEditClick?.invoke(position,TYPE_TEXT, content!!) }//编辑
                holder.view.findViewById<RoundFrameLayout>(R.id.rl_content_add_voice).setOnClickListener { onEditClick?.invoke(position,TYPE_VOICE, content!!) }//编辑
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowHelloContentHolder {
        val view = when (viewType) {
            TYPE_TEXT -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_follow_text_code_hello_content, parent, false)
            TYPE_VOICE -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_follow_content_voice_hello_public, parent, false)
           else ->  LayoutInflater.from(parent.context)
                .inflate(R.layout.item_follow_return_empty_content_hello, parent, false)
        }
        return FollowHelloContentHolder(view)
    }
}
