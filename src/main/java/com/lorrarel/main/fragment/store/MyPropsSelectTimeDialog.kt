/*
 * Bottom-anchored, full-width picker dialog with two modes, chosen by whether timeList is null.
 * Date mode offers today and tomorrow, and time mode lists the given TimePeriod entries. The
 * wheel's selection listener keeps date or timePeriod current, and the confirm button passes the
 * chosen value to onSelectResult before dismissing. Build it through create and set onSelectResult
 * before the user confirms, since the callback is read only when confirm is tapped.
 */
package com.lorrarel.main.fragment.store

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.lorrarel.main.R
import com.lorrarel.main.bean.Props
import com.lorrarel.main.bean.TimePeriod
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.view.dialog.BaseDialog
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener

class MyPropsSelectTimeDialog : BaseDialog {
    /**
     * Current wheel choice in time mode; stays null when the list is empty.
     */
    var timePeriod: TimePeriod? = null
    val props: Props
    /**
     * Current wheel choice in date mode, preset to today by setDate.
     */
    var date: String? = null
    /**
     * Receives either TimePeriod.time or the date string, depending on the mode.
     */
    var onSelectResult: ((String) -> Unit)? = null
    val timeList: List<TimePeriod>?
    val mContext: Context

    companion object {
        fun create(context: Context, timeList: List<TimePeriod>? = null, props: Props): MyPropsSelectTimeDialog =
            MyPropsSelectTimeDialog(context, timeList, props)
    }

    private constructor(mContext: Context, timeList: List<TimePeriod>? = null, props: Props) : super(mContext) {
        this.mContext = mContext
        this.timeList = timeList
        this.props = props
    }

    override fun shouldAnimateFromBottom(): Boolean = true
    override fun getDialogWidthRatio(): Float = 1f
    override fun getLayoutResourceId(): Int = R.layout.dialog_tip_my_select_props_time

    override fun initView() {
        super.initView()
    }

    override fun initializeData() {
        super.initializeData()
        // A null list selects date mode; an empty but non-null list still selects time mode.
        if (null == timeList) {
            findViewById<TextView>(R.id.tv_props_title).text = "选择日期"
            setDate()
        } else {
            findViewById<TextView>(R.id.tv_props_title).text = "选择时间"
            setTimeList()
        }
        findViewById<WheelView>(R.id.wheel_time).apply {
            setCyclic(false)
            setItemsVisibleCount(5)
            setLineSpacingMultiplier(3f)
        }
        findViewById<TextView>(R.id.tv_make_sure).setOnClickListener {
            // timeList?.also yields the list itself when it is non-null, so the elvis branch runs
            // only in date mode. With no current selection nothing is delivered, but the dialog
            // still closes.
            timeList?.also {
                timePeriod?.also {
                    onSelectResult?.invoke(it.time)
                }
            } ?: also {
                date?.also {
                    onSelectResult?.invoke(it)
                }
            }
            dismiss()
        }
        // Back closes the dialog without calling onSelectResult.
        findViewById<ImageView>(R.id.iv_props_back).setOnClickListener {
            dismiss()
        }
    }

    private fun setTimeList() {
        timeList?.also { list ->
            findViewById<WheelView>(R.id.wheel_time).apply {
                adapter = object : WheelAdapter<TimePeriod> {
                    override fun getItemCount(): Int = list.size
                    override fun getItem(idx: Int): TimePeriod = list[idx]
                    override fun indexOf(item: TimePeriod?): Int = list.indexOf(item)
                }
                // Preselecting the first entry lets confirm return it even if the user never
                // scrolls.
                currentItem = 0
                if (list.isNotEmpty()) {
                    timePeriod = list[0]
                }
            }
            findViewById<WheelView>(R.id.wheel_time).setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    // The bounds check stops an out-of-range index from throwing or overwriting
                    // the current choice.
                    if (index < list.size) {
                        timePeriod = list[index]
                    }
                }
            })
        }
    }

    private fun setDate() {
        val item = ArrayList<String>()
        // Exactly two entries, today then tomorrow, so indexes 0 and 1 are the only ones the
        // listener can read.
        item.add(TimeUtils.getDateOfToday())
        item.add(TimeUtils.getDateOfTomorrow())
        findViewById<WheelView>(R.id.wheel_time).apply {
           adapter = StringWheelAdapter(item)
            currentItem = 0
            date = item[0]
        }
        findViewById<WheelView>(R.id.wheel_time).setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                date = item[index]
            }
        })
    }
}
