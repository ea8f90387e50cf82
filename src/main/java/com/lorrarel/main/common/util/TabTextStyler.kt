/*
 * Styles TabLayout tabs by swapping each tab's view for a plain TextView and giving the selected
 * tab larger, bold, darker text. The constructor makes the layout scrollable and centered with no
 * indicator and listens for selection changes. It also posts a one-time sync to the current
 * selection. selectedPosition is the only selection state: the listener moves it, and
 * updateAllTabs and setTextSizes restyle every tab from it.
 */
package com.lorrarel.main.common.util

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

class TabTextStyler(
    private val tabLayout: TabLayout,
    private var defaultTextSize: Float = 14f,
    private var selectedTextSize: Float = 16f
) {

    private val selectedColor = Color.parseColor("#333333")  // 选中颜色
    private val defaultColor = Color.parseColor("#999999")  // 默认颜色
    /**
     * -1 means no tab is styled as selected yet. Until the posted sync or the first selection
     * runs, updateAllTabs styles every tab as unselected.
     */
    private var selectedPosition = -1

    init {
        // 初始化TabLayout基本设置
        configureTabLayout()

        // 监听Tab选择事件
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Styles the new tab first, then records its index, so the unselected callback of the
            // next change still sees this one.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.position?.let {
                    updateTabStyle(it)
                    selectedPosition = it
                }
            }

            // TabLayout reports the old tab as unselected before the new one as selected, so
            // selectedPosition still holds the old index here.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (selectedPosition != -1) {
                    updateTabStyle(selectedPosition, false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // 确保初始状态正确
        tabLayout.post {
            // Posted so it runs after the current main-thread work, which lets tabs added right
            // after construction be styled too. -1 means nothing is selected and nothing is
            // restyled.
            val currentPos = tabLayout.selectedTabPosition
            if (currentPos != -1) {
                selectedPosition = currentPos
                updateAllTabs()
            }
        }
    }

    /**
     * 配置TabLayout基本设置
     */
    private fun configureTabLayout() {
        // 关键设置：保持Tab根据内容动态大小
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE

        // 其他优化设置
        tabLayout.tabGravity = TabLayout.GRAVITY_CENTER  // 居中对齐

        // 关闭默认指示器
        tabLayout.setSelectedTabIndicatorHeight(0)
    }

    /**
     * 更新指定Tab的样式
     */
    fun updateTabStyle(index: Int, isSelected: Boolean = true) {
        // Missing tabs are ignored. A tab already showing a TextView is restyled in place. Any
        // other tab gets a new centered TextView copied from tab.text, which replaces whatever
        // custom view it had.
        val tab = tabLayout.getTabAt(index) ?: return

        // 如果已经是自定义TextView，直接更新
        if (tab.customView is TextView) {
            val textView = tab.customView as TextView
            applyStyleToTextView(textView, isSelected)
            tab.customView = textView
        } else {
            // 第一次创建自定义TextView
            val textView = TextView(tabLayout.context).apply {
                text = tab.text
                gravity = Gravity.CENTER

            }
            tab.customView = textView
            applyStyleToTextView(textView, isSelected)
        }
    }

    /**
     * 应用样式到TextView
     */
    private fun applyStyleToTextView(textView: TextView, isSelected: Boolean) {
        // Selected tabs get selectedTextSize sp (16 by default), #333333 and bold. Other tabs get
        // defaultTextSize sp (14), #999999 and regular weight.
        val textSize = if (isSelected) selectedTextSize else defaultTextSize
        val textColor = if (isSelected) selectedColor else defaultColor

        textView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            setTextColor(textColor)

        }

        // 确保字体样式与选中状态一致
        textView.typeface = if (isSelected) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }
    }

    /**
     * 更新所有Tab的样式
     */
    fun updateAllTabs() {
        // With selectedPosition 1 and three tabs, tab 1 gets the selected style and tabs 0 and 2
        // get the default one.
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.let {
                updateTabStyle(i, i == selectedPosition)
            }
        }
    }

    /**
     * 设置Tab之间的margin间距
     *
     * @param start 左边距
     * @param top 上边距
     * @param end 右边距
     * @param bottom 下边距
     */
    fun setTabMargins( start: Int, top: Int, end: Int, bottom: Int) {
        // Relies on the first child being a LinearLayout of tab views; otherwise it returns
        // without change. Only tabs that exist at call time get the margins, and every tab gets
        // the same four values.
        val slidingTabStrip = tabLayout.getChildAt(0) as? LinearLayout ?: return

        for (i in 0 until slidingTabStrip.childCount) {
            val tabView = slidingTabStrip.getChildAt(i)
            val layoutParams = tabView.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.setMargins(start, top, end, bottom)
            tabView.requestLayout()
        }
    }

    /**
     * 设置文字大小
     * @param defaultSize 默认大小 (sp)
     * @param selectedSize 选中大小 (sp)
     */
    fun setTextSizes(defaultSize: Float, selectedSize: Float) {
        // Only the stored sizes change, since colors and weights stay fixed. Every tab is restyled
        // at once.
        defaultTextSize = defaultSize
        selectedTextSize = selectedSize
        updateAllTabs()
    }
}
