/*
 * A three-option picker that normally shows only the selected label at full width. When tapped, it
 * animates the other two labels open beside that label, and it closes them again after a choice.
 * currentType and expanded are the shared state: selectType switches between opening the list and
 * committing a choice, and expand and collapse use currentType to decide which two labels to
 * animate. Widths change through each label's layoutParams, either at once via setViewExpanded or
 * frame by frame via ValueAnimator. The arrow image swaps between its spread and shrink icons to
 * match.
 */
package com.lorrarel.main.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrarel.main.R

class InputStickerTypeAnimatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Full label width is 51dp converted to pixels and truncated; at density 3.0 this is 153 px.
     * It is lazy, so resources are read on first use.
     */
    private val viewWidth by lazy {
        (51 * context.resources.displayMetrics.density).toInt()
    }
    /**
     * The array is indexed by the TYPE_ constants, so each constant must stay a valid index into
     * it.
     */
    private val typeLabels = arrayOf("公屏", "飞屏", "广播")

    // 类型常量定义
    companion object {
        const val TYPE_PUBLIC = 0
        const val TYPE_FLY = 1
        const val TYPE_BROADCAST = 2
        // Length in milliseconds of every expand and collapse width animation.
        const val ANIMATION_DURATION = 200L
    }

    // 公开状态属性
    var currentType: Int = TYPE_PUBLIC
        /**
         * Only selectType and applyType change this.
         */
        private set

    // 内部状态
    private var expanded = false

    // 对外回调
    var choseTypeCallback: ((Int) -> Unit)? = null

    init {
        // Attaches the layout's children to this view, which the findViewById calls below depend
        // on.
        LayoutInflater.from(context).inflate(R.layout.view_ms_input_type, this, true)
    }

    /**
     * Wiring runs once the labels and arrow exist, and it ends in the collapsed public state.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // 初始化视图引用
        val tv1 = findViewById<TextView>(R.id.tv1).apply { text = typeLabels[TYPE_PUBLIC] }
        val tv2 = findViewById<TextView>(R.id.tv2).apply { text = typeLabels[TYPE_FLY] }
        val tv3 = findViewById<TextView>(R.id.tv3).apply { text = typeLabels[TYPE_BROADCAST] }

        // 设置点击监听
        tv1.setOnClickListener { selectType(TYPE_PUBLIC) }
        tv2.setOnClickListener { selectType(TYPE_FLY) }
        tv3.setOnClickListener { selectType(TYPE_BROADCAST) }

        // 初始状态设置
        applyType(TYPE_PUBLIC)
    }

    /**
     * While collapsed, any tap only opens the list. While expanded, a tap commits that label,
     * notifies the callback and collapses. The chosen label is already at full width, so
     * collapse() with the new currentType shrinks just the other two.
     */
    private fun selectType(type: Int) {
        if (expanded) {
            currentType = type
            updateTextColors()
            choseTypeCallback?.invoke(currentType)
            collapse()
        } else {
            expand()
        }
    }

    /**
     * Shows the currentType label in white and the other two in gray. A value outside the three
     * constants changes no color.
     */
    fun updateTextColors() {
        val whiteColor = Color.WHITE
        val grayColor = resources.getColor(R.color.color_999999)

        when (currentType) {
            TYPE_PUBLIC -> {
                findViewById<TextView>(R.id.tv1).setTextColor(whiteColor)
                findViewById<TextView>(R.id.tv2).setTextColor(grayColor)
                findViewById<TextView>(R.id.tv3).setTextColor(grayColor)
            }
            TYPE_FLY -> {
                findViewById<TextView>(R.id.tv2).setTextColor(whiteColor)
                findViewById<TextView>(R.id.tv1).setTextColor(grayColor)
                findViewById<TextView>(R.id.tv3).setTextColor(grayColor)
            }
            TYPE_BROADCAST -> {
                findViewById<TextView>(R.id.tv3).setTextColor(whiteColor)
                findViewById<TextView>(R.id.tv1).setTextColor(grayColor)
                findViewById<TextView>(R.id.tv2).setTextColor(grayColor)
            }
        }
    }

    /**
     * Grows the two labels that do not match currentType from 0 to viewWidth, and the selected
     * label keeps its width. An unknown currentType animates nothing but still sets expanded.
     */
    fun expand() {
        when (currentType) {
            TYPE_PUBLIC -> expandViews(findViewById(R.id.tv3), findViewById(R.id.tv2))
            TYPE_FLY -> expandViews(findViewById(R.id.tv3), findViewById(R.id.tv1))
            TYPE_BROADCAST -> expandViews(findViewById(R.id.tv2), findViewById(R.id.tv1))
        }
        expanded = true
    }

    /**
     * Shrinks the same two labels that expand grows. They start from their current widths, so a
     * call in the middle of an expansion starts from the partial width.
     */
    fun collapse() {
        when (currentType) {
            TYPE_PUBLIC -> collapseViews(findViewById(R.id.tv3), findViewById(R.id.tv2))
            TYPE_FLY -> collapseViews(findViewById(R.id.tv3), findViewById(R.id.tv1))
            TYPE_BROADCAST -> collapseViews(findViewById(R.id.tv2), findViewById(R.id.tv1))
        }
        expanded = false
    }

    /**
     * Sets the selection with no animation and no callback: widths jump to their final values, the
     * arrow resets to spread, and the state becomes collapsed.
     */
    fun applyType(type: Int = TYPE_PUBLIC) {
        currentType = type

        when (type) {
            TYPE_PUBLIC -> showOnly(findViewById(R.id.tv1), findViewById(R.id.tv3), findViewById(R.id.tv2))
            TYPE_FLY -> showOnly(findViewById(R.id.tv2), findViewById(R.id.tv3), findViewById(R.id.tv1))
            TYPE_BROADCAST -> showOnly(findViewById(R.id.tv3), findViewById(R.id.tv2), findViewById(R.id.tv1))
        }

        findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.ic_mine_arrow_spread)
        expanded = false
    }

    /**
     * updateTextColors reads currentType, so currentType must already hold the new type, as
     * applyType ensures.
     */
    fun showOnly(selected: TextView, hide1: TextView, hide2: TextView) {
        updateTextColors()
        setViewExpanded(selected, true)
        setViewExpanded(hide1, false)
        setViewExpanded(hide2, false)
    }

    // 动画核心逻辑
    fun collapseViews(view1: View, view2: View) {
        collapseView(view1)
        collapseView(view2)
        updateArrow(shrink = false)
    }

    fun expandViews(view1: View, view2: View) {
        expandView(view1)
        expandView(view2)
        updateArrow(shrink = true)
    }

    /**
     * true shows the icon for the open list, and false shows the icon for the closed list.
     */
    fun updateArrow(shrink: Boolean) {
        if (shrink) {
            findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.ic_guaed_arrow_shrink)
        } else {
            findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.ic_mine_arrow_spread)
        }
    }

    /**
     * Animates the width from its present layout value down to 0. The optional callback fires on
     * the frame whose value is 0.
     */
    fun collapseView(view: View, callback: ((View) -> Unit)? = null) {
        ValueAnimator.ofInt(view.layoutParams.width, 0).apply {
            addUpdateListener(CollapseUpdateListener(this, view, callback))
            interpolator = AccelerateDecelerateInterpolator()
            duration = ANIMATION_DURATION
            setTarget(view)
            start()
        }
    }

    fun expandView(view: View, callback: ((View) -> Unit)? = null) {
        // Always starts from 0 rather than the current width, so expanding a partly visible label
        // restarts it from zero.
        ValueAnimator.ofInt(0, viewWidth).apply {
            addUpdateListener {
                // The safe cast falls back to 0 if animatedValue is not an Int.
                val width = animatedValue as? Int ?: 0
                view.layoutParams = view.layoutParams.apply { this.width = width }
                // The callback fires on the frame whose width equals viewWidth.
                if (width == viewWidth) callback?.invoke(view)
            }
            interpolator = AccelerateDecelerateInterpolator()
            duration = ANIMATION_DURATION
            setTarget(view)
            start()
        }
    }

    // 动画监听工具类
    private class CollapseUpdateListener(
        private val animator: ValueAnimator,
        private val view: View,
        private val callback: ((View) -> Unit)?
    ) : ValueAnimator.AnimatorUpdateListener {
        /**
         * Reads the value from the animator captured at construction, which is the same animator
         * passed in as it.
         */
        override fun onAnimationUpdate(it: ValueAnimator) {
            val value = animator.animatedValue as? Int ?: 0
            view.layoutParams = view.layoutParams.apply { width = value }
            if (value == 0) callback?.invoke(view)
        }
    }

    // 视图尺寸管理
    fun setViewExpanded(view: View, expanded: Boolean) {
        // Reassigning layoutParams requests a new layout, so the new width is shown.
        view.layoutParams = view.layoutParams.apply {
            width = if (expanded) viewWidth else 0
        }
    }
}
