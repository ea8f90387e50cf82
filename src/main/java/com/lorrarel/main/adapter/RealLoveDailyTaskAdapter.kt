/*
 * Fills the rows of a daily task list from RealLoveDailyTaskInfo list beans. Each bind chooses an
 * icon, title and description from the task id: 6 through 9 each have their own text, and any
 * other id gets a prompt to update. Ids 7 to 9 also show completed/total counters. The same bind
 * toggles the gift reminder and divider, then hides the state label for anchors or styles it from
 * the task status. Child views are looked up with findViewById on every bind, and row clicks go to
 * an optional ItemClickListener.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.RealLoveDailyTaskInfo
import com.lorrarel.main.view.shape.RoundTextView
import listener.ItemClickListener

/**
 * Reassigning isAnchor or taskList does not refresh rows by itself; the change shows only where
 * RecyclerView rebinds.
 */
class RealLoveDailyTaskAdapter(
    val context: Context,
    var isAnchor: Boolean,
    var taskList: ArrayList<RealLoveDailyTaskInfo.DataBean.ListBean>
) : RecyclerView.Adapter<RealLoveDailyTaskAdapter.RealLoveDailyTaskHolder>() {

    /**
     * Null until setOnItemClickListener is called; while null, row clicks do nothing.
     */
    private var onItemClickListener: ItemClickListener<RealLoveDailyTaskInfo.DataBean.ListBean>? =
        null

    /**
     * Passing null removes the current listener.
     */
    fun setOnItemClickListener(onItemClickListener: ItemClickListener<RealLoveDailyTaskInfo.DataBean.ListBean>?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RealLoveDailyTaskHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the row's layout params are resolved.
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.item_anchor2_reallove_task_daily,
            parent,
            false
        )
        return RealLoveDailyTaskHolder(view)
    }

    override fun onBindViewHolder(holder: RealLoveDailyTaskHolder, position: Int) {
        val task = taskList[position]
        // Example: id 6 gives "打卡" with no counter, while an unknown id such as 10 falls to the
        // last branch, "新任务".
        if (task.id == 6) {
            holder.view.findViewById<ImageView>(R.id.iv_reallove_task_icon)
                .setImageResource(R.drawable.icon_reallove_task_daka_err)
            val tvName: TextView = holder.view.findViewById(R.id.tv_reallove_task_name)
            tvName.text = "打卡"
            val tvDesc: TextView = holder.view.findViewById(R.id.tv_reallove_task_desc)
            tvDesc.text = "每日进入直播间自动打卡可获得10点真爱值"
            val tvRemind: TextView =
                holder.view.findViewById(R.id.tv_reallove_task_giftremind)
            // Every branch sets both the reminder and the divider because rows are recycled; only
            // id 9 shows the gift reminder and hides the divider.
            tvRemind.setVisibility(View.GONE)
            val viewLine: View = holder.view.findViewById(R.id.view_line)
            viewLine.setVisibility(View.VISIBLE)
        } else if (task.id == 7) {
            holder.view.findViewById<ImageView>(R.id.iv_reallove_task_icon)
                .setImageResource(R.drawable.lianmai_icon_reallove_task_peiban)
            val tvName: TextView = holder.view.findViewById(R.id.tv_reallove_task_name)
            tvName.text = "陪伴"
            val tvDesc: TextView = holder.view.findViewById(R.id.tv_reallove_task_desc)
            // The counter is built from completed and total; for example, completed 1 and total 3
            // append "（1/3）".
            tvDesc.text =
                "每日观看5分钟可获得3点真爱值（" + task.completed.toString() + "/" + task.total.toString() + "）"
            val tvRemind: TextView =
                holder.view.findViewById(R.id.tv_reallove_task_giftremind)
            tvRemind.setVisibility(View.GONE)
            val viewLine: View = holder.view.findViewById(R.id.view_line)
            viewLine.setVisibility(View.VISIBLE)
        } else if (task.id == 8) {
            holder.view.findViewById<ImageView>(R.id.iv_reallove_task_icon)
                .setImageResource(R.drawable.icon_reallove_task_stage_hudong)
            val tvName: TextView = holder.view.findViewById(R.id.tv_reallove_task_name)
            tvName.text = "互动"
            val tvDesc: TextView = holder.view.findViewById(R.id.tv_reallove_task_desc)
            tvDesc.text =
                "每日在直播间发言一次可获得3点真爱值（" + task.completed.toString() + "/" + task.total.toString() + "）"
            val tvRemind: TextView =
                holder.view.findViewById(R.id.tv_reallove_task_giftremind)
            tvRemind.setVisibility(View.GONE)
            val viewLine: View = holder.view.findViewById(R.id.view_line)
            viewLine.setVisibility(View.VISIBLE)
        } else if (task.id == 9) {
            holder.view.findViewById<ImageView>(R.id.iv_reallove_task_icon)
                .setImageResource(R.drawable.prompt_icon_reallove_task_zengsong)
            val tvName: TextView = holder.view.findViewById(R.id.tv_reallove_task_name)
            tvName.text = "赠送"
            val tvDesc: TextView = holder.view.findViewById(R.id.tv_reallove_task_desc)
            tvDesc.text =
                "每日在直播间赠送礼物可以获得真爱值（" + task.completed.toString() + "/" + task.total.toString() + "）"
            val tvRemind: TextView =
                holder.view.findViewById(R.id.tv_reallove_task_giftremind)
            tvRemind.setVisibility(View.VISIBLE)
            val viewLine: View = holder.view.findViewById(R.id.view_line)
            viewLine.setVisibility(View.GONE)
        } else {
            // The fallback reuses the id 6 icon.
            holder.view.findViewById<ImageView>(R.id.iv_reallove_task_icon)
                .setImageResource(R.drawable.icon_reallove_task_daka_err)
            val tvName: TextView = holder.view.findViewById(R.id.tv_reallove_task_name)
            tvName.text = "新任务"
            val tvDesc: TextView = holder.view.findViewById(R.id.tv_reallove_task_desc)
            tvDesc.text = "请更新app至最新版本"
            val tvRemind: TextView =
                holder.view.findViewById(R.id.tv_reallove_task_giftremind)
            tvRemind.setVisibility(View.GONE)
            val viewLine: View = holder.view.findViewById(R.id.view_line)
            viewLine.setVisibility(View.VISIBLE)
        }
        // isAnchor applies to the whole list: for anchors the state label is hidden and its colors
        // and text are left as they were.
        if (isAnchor) {
            val tvState: RoundTextView = holder.view.findViewById(R.id.tv_reallove_task_state)
            tvState.setVisibility(View.GONE)
        } else {
            // Only status 1 gets the finished style (white background, pink text, "已完成"); every
            // other value gets the inverted "去完成" style.
            if (task.status == 1) {
                val tvState: RoundTextView =
                    holder.view.findViewById(R.id.tv_reallove_task_state)
                tvState.delegate.setBackgroundColor(context.resources.getColor(R.color.white))
                holder.view.findViewById<RoundTextView>(R.id.tv_reallove_task_state)
                    .setTextColor(context.resources.getColor(R.color.c_ff638a))
                holder.view.findViewById<RoundTextView>(R.id.tv_reallove_task_state)
                    .setText("已完成")
            } else {
                val tvState: RoundTextView =
                    holder.view.findViewById(R.id.tv_reallove_task_state)
                tvState.delegate.setBackgroundColor(context.resources.getColor(R.color.c_ff638a))
                holder.view.findViewById<RoundTextView>(R.id.tv_reallove_task_state)
                    .setTextColor(context.resources.getColor(R.color.white))
                holder.view.findViewById<RoundTextView>(R.id.tv_reallove_task_state)
                    .setText("去完成")
            }
        }
        // The listener field is read at click time, so a listener set after binding still works;
        // the position passed is the one captured at this bind.
        holder.view.setOnClickListener { v ->
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(position, task)
            }
        }
    }

    override fun getItemCount(): Int {
        return taskList.size
    }

    /**
     * Keeps only the row root; child lookups happen in onBindViewHolder.
     */
    class RealLoveDailyTaskHolder(val view: View) :
        RecyclerView.ViewHolder(view)
}
