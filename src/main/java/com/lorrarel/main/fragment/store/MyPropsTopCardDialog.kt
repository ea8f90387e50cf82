/*
 * Shows a full-width dialog, animated from the bottom, where the user picks a date and a time slot
 * for a prop and submits them with a room id through ShopHttpHelper.useTopCard. Picking a date
 * clears any chosen time and calls getTimeList, which asks the server for slots, fills timeList
 * and preselects the first open one. The time picker reuses timeList and opens only once a date
 * exists. On success userTopCardSucceed runs before the dialog closes, and errors from either
 * request appear as toasts.
 */
package com.lorrarel.main.fragment.store

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.Props
import com.lorrarel.main.bean.TimePeriod
import com.lorrarel.main.bean.TimePeriodResult
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.shape.RoundTextView
import java.net.MalformedURLException

/**
 * The constructor is private, so instances come from create in the companion object.
 */
class MyPropsTopCardDialog private constructor(
    val mContext: Context,
    val props: Props
) : BaseDialog(mContext) {
    private var date: String? = null
    private var time: String? = null
    /**
     * Shared between getTimeList, which fills it with slots whose status is not 1, and the time
     * picker, which lists them.
     */
    private var timeList: MutableList<TimePeriod> = ArrayList()
    /**
     * Invoked after a successful use request, before the success toast and dismiss.
     */
    var userTopCardSucceed: (() -> Unit)? = null

    /**
     * Forwards only when the context is an Activity that is neither finishing nor destroyed, so a
     * non-Activity context never dismisses here.
     */
    override fun dismiss() {
        if (mContext is Activity) {
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                super.dismiss()
            }
        }
    }

    /**
     * Same guard as dismiss: with a non-Activity context the dialog is never shown.
     */
    override fun show() {
        if (mContext is Activity) {
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                super.show()
            }
        }
    }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        val title = findViewById<TextView>(R.id.tv_props_title)
        title.text = props.name
    }

    override fun initializeData() {
        super.initializeData()
        val day: RoundTextView = findViewById(R.id.tv_props_day)
        day.setOnClickListener {
            val dialog: MyPropsSelectTimeDialog =
                MyPropsSelectTimeDialog.create(
                    mContext,
                    props = props
                )
            dialog.show()
            // Clears the old time and slots before requesting new ones, so a slot from the
            // previous date can't be submitted. The date is stored after the request starts, and
            // the response callback touches only time and timeList.
            dialog.onSelectResult = {
                time = null
                timeList.clear()
                getTimeList(it)
                date = it
                val tvDay: RoundTextView = findViewById(R.id.tv_props_day)
                tvDay.text = date
                tvDay.setTextColor(
                    ContextCompat.getColor(mContext, R.color.color_333333)
                )
            }
        }
        val mTime: RoundTextView = findViewById(R.id.tv_props_time)
        mTime.setOnClickListener {
            // Without a chosen date the tap is ignored and no toast is shown.
            if (date != null) {
                val dialog: MyPropsSelectTimeDialog =
                    MyPropsSelectTimeDialog.create(
                        mContext,
                        timeList,
                        props
                    )
                dialog.show()
                dialog.onSelectResult = {
                    time = it
                    val tvTime: RoundTextView = findViewById(R.id.tv_props_time)
                    tvTime.text = time
                    tvTime.setTextColor(
                        ContextCompat.getColor(mContext, R.color.color_333333)
                    )
                }
            }
        }
        val mUse: RoundTextView = findViewById(R.id.tv_props_use)
        mUse.setOnClickListener {
            val mRoomId: EditText = findViewById(R.id.et_props_roomid)
            val roomid: String = mRoomId.text.toString().trim()
            // Checks the room id, then the date, then the time, and stops at the first one missing
            // with its own toast.
            if (TextUtils.isEmpty(roomid)) {
                ToastUtil.showLongToast("还没有输入房间id")
                return@setOnClickListener
            } else if (TextUtils.isEmpty(date)) {
                ToastUtil.showLongToast("还没有选择日期")
                return@setOnClickListener
            } else if (TextUtils.isEmpty(time)) {
                ToastUtil.showLongToast("还没有选择时间")
                return@setOnClickListener
            } else {
                // If props.gid is null, nothing is sent and no message appears.
                date?.let { it2 ->
                    time?.let { it3 ->
                        props.gid?.let { it1 ->
                            ShopHttpHelper.useTopCard(
                                roomid, it2, it3, it1, { resultInfo: BaseResultInfo ->
                                    userTopCardSucceed?.invoke()
                                    ToastUtil.showLongToast("启用成功")
                                    dismiss()
                                }, { _: Int, errMsg: String? ->
                                    ToastUtil.showLongToast(errMsg)
                                })
                        }
                    }
                }
            }
        }
        val iv_back: ImageView = findViewById(R.id.iv_props_back)
        iv_back.setOnClickListener {
            dismiss()
        }
    }

    fun getTimeList(time: String): Unit {
        // With an empty or null gid no request is made, so timeList stays empty and the time
        // picker opens with no slots.
        if (!TextUtils.isEmpty(props.gid)) {
            ShopHttpHelper.getPreUseTopCard(
                time, props.gid!!, { timePeriodResult: TimePeriodResult ->
                    timeList.clear()
                    // Entries with status 1 are dropped. For statuses [1, 0, 2], the second and
                    // third are kept and the second's time is preselected.
                    if (!timePeriodResult.data.timelist.isNullOrEmpty()) {
                        for (timePeriod in timePeriodResult.data.timelist) {
                            if (timePeriod.status != 1) {
                                timeList.add(timePeriod)
                            }
                        }
                        // If every slot has status 1, time stays null and the label is unchanged,
                        // so the use button asks for a time.
                        if (timeList.size > 0) {
                            this@MyPropsTopCardDialog.time = timeList.get(0).time
                            val tvTime: RoundTextView = findViewById(R.id.tv_props_time)
                            tvTime.text = this@MyPropsTopCardDialog.time
                            tvTime.setTextColor(
                                ContextCompat.getColor(mContext, R.color.color_333333)
                            )
                        }
                    }
                }, { _: Int, errMsg: String? ->
                    ToastUtil.showLongToast(errMsg)
                })
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_topcard_wall_my_props
    }

    override fun getDialogWidthRatio(): Float {
        return 1f
    }

    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }

    companion object {
        const val A_HUNDRED_MILLION = 100000000L
        const val TENTHOUSAND = 10000L

        /**
         * Only way to build the dialog; callers set userTopCardSucceed on the result before it is
         * needed.
         */
        fun create(context: Context, props: Props): MyPropsTopCardDialog {
            return MyPropsTopCardDialog(context, props = props)
        }
    }
}
