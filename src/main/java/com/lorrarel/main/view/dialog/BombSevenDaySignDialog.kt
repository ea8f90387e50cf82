/*
 * Shows a seven-day sign-in calendar in a four-column grid, a label for the current day and a
 * pulsing button that opens an anchor room with the calendar page. initializeData fills the grid,
 * sets the label, wires the button and starts the looping animation. onStart restarts the
 * animation if it is not running, and onStop cancels it.
 */
package com.lorrarel.main.view.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.Calendar
import com.lorrarel.main.bean.CalendarShowBeanData
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.view.AnchorNewLineGridLayoutManager
import constants.EnterFromConstants

class BombSevenDaySignDialog(context: Context, data:CalendarShowBeanData?) : BaseDialog(context) {
    lateinit var anim: ScaleAnimation
    private var followAnimSet: AnimatorSet? = null
    val data:CalendarShowBeanData?
    var mContext: Context? = null

    init {
        mContext =context
        this.data = data
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_seven_sign_day_attenttion
    }

    override fun initializeData() {
        super.initializeData()
        var adapter:SevenDaySignAdapter = SevenDaySignAdapter()
        val mRecycle = findViewById<RecyclerView>(R.id.recycler_seven_day_sign)
        // Falls back to the RecyclerView's own context when mContext is null.
        mRecycle.layoutManager = AnchorNewLineGridLayoutManager(mContext?:mRecycle.context
            , 4, 4)
        mRecycle.adapter = adapter
        adapter.setNewData(data?.calendar)
        setDayText(data?.now)
        findViewById<ImageView>(R.id.imageView2).setOnClickListener {
            mContext?.let {ctx->
                if (!TextUtils.isEmpty(data?.calendarh5) && (data?.rid ?: -1) != 0) {
                    val anchorInfo = AnchorInfo()
                    anchorInfo.rid =data?.rid.toString()
                    anchorInfo.autoOpenUrl = data?.calendarh5
                    anchorInfo.enterFrom = EnterFromConstants.SEVEN_DAY_SIGN
                    CommonUtils.openAnchorRoom(ctx, anchorInfo)
                    dismiss()
                }
            }

        }
        initFollowAnim()
    }

    private fun setDayText(now:Int ?){
        val mTextView = findViewById<TextView>(R.id.textView2)
        // For now = 3 the label reads 签到领第3天奖励.
        mTextView.text = "签到领第${now}天奖励"
    }

    private fun initFollowAnim(){
        val animatorSet: AnimatorSet = AnimatorSet()
        //该动画分解为4个子动画：
        //按钮沿着X轴放大缩小动画
        val scaleXAnimation: ValueAnimator =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.imageView2), 
                "scaleX", 1.1F, 0.9F, 1.1F)
        //文字沿着X轴放大缩小动画
        val scaleYAnimation: ValueAnimator = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.textView2), "scaleX", 1.1F, 0.9F, 1.1F)
        // Together with the two animators above, this makes the button and the label each scale on
        // both axes from 1.1 down to 0.9 and back.
        val scaleAnimation1: ValueAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.imageView2), "scaleY", 1.1F, 0.9F, 1.1F)
        val scaleAnimation2: ValueAnimator = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.textView2), "scaleY", 1.1F, 0.9F, 1.1F)
        //设置动画执行的时长
        animatorSet.setDuration(1000)
        //设置线性插值器
        animatorSet.setInterpolator(LinearInterpolator())
        //repeatCount < 0 表示动画一直循环执行
        scaleXAnimation.setRepeatCount(-1)
        scaleAnimation1.setRepeatCount(-1)
        scaleAnimation2.setRepeatCount(-1)
        scaleYAnimation.setRepeatCount(-1)
        // with() makes all four run at once; the set's 1000 ms duration is given to each child, so
        // one pulse lasts a second and repeats forever.
        animatorSet.play(scaleXAnimation).with(scaleAnimation1).with(scaleAnimation2).with(scaleYAnimation)
        // Kept so that onStart and onStop can restart and cancel the loop.
        followAnimSet = animatorSet
        animatorSet.start()
    }

    override fun onStart() {
        super.onStart()
        // The set is already started in initializeData, so the isStarted check avoids a second
        // start; after the cancel in onStop it is no longer started and starts again here.
        followAnimSet?.let { if (!it.isStarted) it.start() }
    }

    override fun onStop() {
        super.onStop()
        followAnimSet?.cancel()
    }

    class SevenDaySignAdapter: BaseQuickAdapter<Calendar, BaseViewHolder>(R.layout.item_day_announcement_sign_seven) {
        /**
         * Binds each calendar entry's title and its goldBean amount as text.
         */
        public override fun convert(helper: BaseViewHolder?, item: Calendar?) {
            helper?.setText(R.id.tv_seven_day_item_day, item?.title)
                ?.setText(R.id.tv_seven_day_item_price, item?.goldBean?.toString())
        }

    }
}
