/*
 * Hosts the store's three tabs (VIP, props, beauty numbers) in a pager driven by a radio group
 * rather than by swiping. onViewCreated sets up the header, builds the pages, applies an optional
 * starting tab from the "type" argument, and only then wires the radio group to the pager. Radio
 * buttons map to pages 0, 1 and 2 in the same order as the page list.
 */
package com.lorrarel.main.fragment.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorrarel.main.R
import com.lorrarel.main.adapter.CommonPagerAdapter
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.NoScrollEffectsViewPager

/**
 * 商城
 */
class StoreParentFragment: BaseFragment(){

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_store_psw_parent,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //头部设置
        requireView().findViewById<RippleImageButton>(R.id.left_btn).setImageResource(R.drawable.icon_arrow_left_caidan_white)
        requireView().findViewById<TextView>(R.id.title).text = "商城"
        context?.let {
            requireView().findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(it,R.color.white))
            // save and contentView are the same title frame, and its top margin is pushed down by
            // the status bar height so the header sits below it.
            val save = requireView().findViewById<FrameLayout>(R.id.fl_title)
            val contentView = requireView().findViewById<FrameLayout>(R.id.fl_title)
            val paramsa: ViewGroup.MarginLayoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams
            paramsa.topMargin = DensityUtil.getStatusBarHeight(it)
            save.layoutParams = paramsa
        }

        // Marks VIP as checked before any listener exists, which matches the pager's default page
        // 0.
        requireView().findViewById<RadioGroup>(R.id.rg_store_title).check(R.id.rb_store_title_vip)

        val drawables = ArrayList<Fragment>()
        // VIP
        drawables.add(StoreVipFragment.newInstance())
        // 道具
        drawables.add(StorePropFragment.create())
        // 靓号
        drawables.add(StoreBeautyNumberFragment.create())
        val titles = arrayOf("VIP","道具","靓号")
        // A limit of 3 keeps all three store pages alive when the user switches tabs.
        requireView().findViewById<NoScrollEffectsViewPager>(R.id.vp_store).offscreenPageLimit = 3
        requireView().findViewById<NoScrollEffectsViewPager>(R.id.vp_store).adapter= CommonPagerAdapter(childFragmentManager,titles,drawables)

        // This is null when the fragment has no arguments, and 0 when the key is absent, and both
        // leave the VIP tab showing.
        val type = arguments?.getInt("type",0)
        if (type != null && type != 0){
            // A type of 1 selects the props button, and any other nonzero type selects the
            // beauty-number button.
            val rb = when(type){
                1 -> R.id.rb_store_title_prop
                else -> R.id.rb_store_title_beauty_number
            }
            requireView().findViewById<RadioGroup>(R.id.rg_store_title).check(rb)
            // The pager is moved by hand because the checked-change listener is registered only
            // afterwards, so the check above does not move it. For example, type 2 selects the
            // beauty-number button and page 2.
            requireView().findViewById<NoScrollEffectsViewPager>(R.id.vp_store).setCurrentItem(type,false)
        }

        // Each button maps to a fixed page index, and the pager changes pages without animation.
        requireView().findViewById<RadioGroup>(R.id.rg_store_title).setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.rb_store_title_vip -> requireView().findViewById<NoScrollEffectsViewPager>(R.id.vp_store).setCurrentItem(0,false)
                R.id.rb_store_title_beauty_number -> requireView().findViewById<NoScrollEffectsViewPager>(R.id.vp_store).setCurrentItem(2,false)
                R.id.rb_store_title_prop -> requireView().findViewById<NoScrollEffectsViewPager>(R.id.vp_store).setCurrentItem(1,false)
            }
        }
    }
}
