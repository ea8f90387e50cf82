/*
 * A draggable panel shows a party's wish-score progress. Tapping it switches between an expanded
 * state and a collapsed state. The expanded state is centered horizontally with its background
 * shown, and the collapsed state is pinned to the parent's end. onInterceptTouchEvent uses the
 * touch slop to tell a tap from a drag. onTouchEvent then moves the view, kept inside the parent
 * size recorded on the first ACTION_DOWN. setData fills the score text and a horizontal list of
 * task steps, and tapping a step's icon opens an anchored popup with that step's content.
 */
package com.lorrarel.main.common.party

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.CelebrationBean
import com.lorrarel.main.bean.PartyTaskConfig
import com.lorrarel.main.view.AnchorPopupWindow
import com.lorrarel.main.view.setOnClick
import com.lorrarel.main.view.setVisibleOrGoneNullable

import kotlinx.android.synthetic.main.party_progress_sendlog_new.view.*

import java.math.BigDecimal

//房间派对类类型布局
class NewPartyProgressTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), View.OnClickListener {
    /**
     * Parent size is cached once and then reused as the drag bounds, so the bounds do not follow
     * later changes to the parent's size.
     */
    private var mRootMeasuredHeight = 0
    private var mRootMeasuredWidth = 0
    private var mRootTopY = 0
    private var mDownY = 0f
    private var mDownX = 0f
    private var mHasMeasuredParent = false
    /**
     * Each icon tap builds a new popup and overwrites this reference.
     */
    private var popupWindow: AnchorPopupWindow? = null
    var anim: Animation? = null
        get() = field

    var click: (() -> Unit)? = null
    /**
     * The platform's scaled touch slop in pixels, below which movement still counts as a tap.
     */
    private var minTouchSlop = 0

    init {
        // The layout is inflated into this view, so the synthetic view properties used below
        // resolve to its children.
        LayoutInflater.from(context).inflate(R.layout.party_progress_sendlog_new, this)
        findViewById<ImageView>(R.id.iv_new_party_shrinkage).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_new_party_shrinkage).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_new_party_shrink).setOnClickListener(this)

        val configuration = ViewConfiguration.get(context)
        minTouchSlop = configuration.scaledTouchSlop
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every event asks the parent chain not to intercept, so an enclosing scrollable cannot
        // take over a drag in progress.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            //展开
            R.id.iv_new_party_shrinkage, R.id.tv_new_party_shrinkage -> {
                // The cast needs the parent to be a RelativeLayout, otherwise a ClassCastException
                // is thrown. The existing params object is changed in place.
                val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                view_new_party_bg.setVisibleOrGoneNullable(true)
                gp_party_shrink.setVisibleOrGoneNullable(false)
            }
            //收缩
            R.id.iv_new_party_shrink ->{
                val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                view_new_party_bg.setVisibleOrGoneNullable(false)
                gp_party_shrink.setVisibleOrGoneNullable(true)
            }
        }
    }

    // 用于在onInterceptTouchEvent中判断是否要要拦截事件到onTouchEvent() 处理
    // 逻辑其实很简单判断的是手指两次触摸的间隔距离，避免跟用户点击按钮的事件发生冲突
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //记录按下时相对当前View的坐标
                mDownX = event.x
                mDownY = event.y
                //仅仅测量一次父view的宽高和顶部坐标
                if (!mHasMeasuredParent) {
                    // This is the first down event: parent must be a ViewGroup here, and its
                    // measured size sets the drag limits.
                    val viewGroup = parent as ViewGroup
                    mRootMeasuredHeight = viewGroup.measuredHeight
                    mRootMeasuredWidth = viewGroup.measuredWidth
                    mRootTopY = viewGroup.top
                    mHasMeasuredParent = true
                }
            }
            MotionEvent.ACTION_UP -> {
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                //移动距离超过最小滑动距离时拦截事件，交给onTouchEvent处理
                val offsetX = event.x - mDownX
                val offsetY = event.y - mDownY
                // For example, with a slop of 8px, moving 5px across and 10px down intercepts,
                // because 10 > 8. Smaller moves reach the child buttons as clicks.
                return Math.abs(offsetX) > minTouchSlop || Math.abs(offsetY) > minTouchSlop
            }
        }
        return false
    }


    //设置最终View的位置
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // Moves only when the down point lies within 0 to the parent width and 0 to the
                // parent height.
                if (mDownX in 0f..mRootMeasuredWidth.toFloat() && mDownY in 0f..mRootMeasuredHeight.toFloat()) {
                    //横向
                    val offsetX = event.x - mDownX
                    //纵向
                    val offsetY = event.y - mDownY
                    //计算移动后的x,y坐标
                    var finalX = x + offsetX
                    // x and y are this view's position in the parent, translation included.
                    // Because the view follows the finger, each move shifts it by the distance
                    // from the original down point. For example, x=100, down at 20, event.x=35
                    // gives finalX=115.
                    var finalY = y + offsetY
                    //控制不越过左边和上边
                    //设置当前view的上下左右间距是否大于0，否则设置为0
                    finalX = if (finalX < 0) 0f else {
                        // The right edge stays inside the parent. For example, parent width 1080
                        // and view width 300 cap finalX at 780.
                        finalX.coerceAtMost((mRootMeasuredWidth - width).toFloat())
                    }

                    finalY = if (finalY < 0) 0f else {
                        // Same clamp on the vertical axis using the parent's height.
                        finalY.coerceAtMost((mRootMeasuredHeight - height).toFloat())
                    }
                    x = finalX
                    y = finalY
                }
            }
            else -> {

            }
        }

        // Calling super keeps the default press and click handling. Returning true keeps later
        // events of this gesture coming here.
        super.onTouchEvent(event)
        // 设为true表示事件已被处理
        return true
    }

    /**
     * Each call creates a fresh layout manager and adapter from the given data.
     */
    fun setData(data: CelebrationBean) {
        tv_new_party_shrinkage.text = data.wish_score
        // The line shows the current wish score and the score still needed to level up.
        tv_party_data.text = "祝福值：${data.wish_score}      距升级还差：${data.last_score}"
        //init progress view
        recycler_party_progress.layoutManager    =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The adapter receives the current level and a callback. The callback inflates the popup
        // layout, puts in the tapped step's content, and shows it above the tapped icon.
        recycler_party_progress.adapter          =
            PartyComponentAdapter(data.task_config, data.level) { popupContent, view ->
                val contentView                            =
                    LayoutInflater.from(context).inflate(R.layout.popup_new_lock_party, null)
                val contentTv                              =
                    contentView.findViewById<TextView>(R.id.tv_party_popup_content)
                contentTv.text                             = popupContent
                popupWindow                                =
                    AnchorPopupWindow.Builder(context).run { setContentView(contentView) }.build()
                popupWindow?.showAboveTarget(view)
            }
        // The commit button forwards to the externally set click callback, and does nothing if
        // none is set.
        tv_new_party_progress_commit.setOnClick { click?.invoke() }
    }

    class PartyComponentAdapter(
        data: List<PartyTaskConfig>?,
        val level: Int,
        private val showPopup: (text: String?, v: View) -> Unit,
    ) : BaseQuickAdapter<PartyTaskConfig, BaseViewHolder>(R.layout.item_component_party_disribution, data) {

        /**
         * Values of 0 or less give an empty string, and values under 10000 are shown as they are.
         * Larger values become tens of thousands rounded half-up to one decimal with a "w" suffix,
         * so 12345 gives "1.2w" and 15000 gives "1.5w".
         */
        fun Long.toNumber(): String? {
            return when {
                this <= 0 -> ""
                this < 10000 -> this.toString()
                else -> "${BigDecimal(this.toDouble()/10000).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()}w"
            }
        }

        override fun convert(holder: BaseViewHolder?, item: PartyTaskConfig?) {
            // A missing item or rate gives an empty progress bar.
            var ratio = item?.rate ?: 0f
            if (holder != null) {
                holder.getView<ImageView>(R.id.iv_party_item).apply {
                    // The click hands the item's content and the tapped icon to the popup
                    // callback.
                    setOnClickListener { showPopup.invoke(item?.content, it) }
                }
                val tvScore     = holder.getView<TextView>(R.id.tv_party_wish_value)
                val tvNum       = holder.getView<TextView>(R.id.tv_party_num)
                val progressBar = holder.getView<ProgressBar>(R.id.view_party_progress)
                //最后一个
                if (holder.layoutPosition == data.size - 1) {
                    holder.getView<ImageView>(R.id.iv_party_item).apply { setImageResource(R.drawable.ic_party_addition_active) }
                    tvScore.text = "附加"
                    progressBar.setVisibleOrGoneNullable(false)
                } else {
                    progressBar.setVisibleOrGoneNullable(true)
                    when {
                        //未完成任务
                        item?.isReach == 0 -> {
                            holder.getView<ImageView>(R.id.iv_party_item).setImageResource(R.drawable.ic_party_stream_un_done)
                            tvNum.setTextColor(Color.parseColor("#FDF173"))
                            tvScore.setTextColor(Color.parseColor("#80FFEBB2"))
                        }

                        //已完成任务
                        item?.isReach == 1 -> {
                            // A reached step keeps its own rate only if its level equals the
                            // current level. Any other reached step shows as full.
                            ratio = if (item.level == level) ratio else 1.0f
                        }
                    }
                }
                //progress
                progressBar.progress = (ratio * 100).toInt()
                if (holder.layoutPosition != data.size - 1) {
                    tvNum.text = "${item?.level}"
                    // The score is cut down to a whole number before formatting, and a null score
                    // leaves the old text in place.
                    item?.score?.toLong()?.let { tvScore.text = it.toNumber() }
                }
            }
        }
    }

    // 请求不拦截事件
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // This override only delegates to the superclass.
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }
}
