/*
 * Shows one gift exhibition entry passed in the fragment arguments under "data": a lit count over
 * a total, a progress bar, an optional background image and a collected badge. initData unpacks
 * the bean, fills the views through refreshData and makes the background image open the bean's web
 * page through H5ClickListener; refreshData can also be called again with a newer bean.
 */
package com.lorrarel.main.common.wish

import android.text.TextUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftExhibitionBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.fragment.base.BaseLiveFragment
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView

class GiftPictureExhibitionPavilionFragment: BaseLiveFragment() {
    override fun initData() {
        super.initData()
        arguments?.let {
            // Nothing is drawn and no click listener is set when the arguments or the bean are
            // missing.
            it.getParcelable<GiftExhibitionBean>("data")?.let { displayData ->
                refreshData(displayData)
                requireView().findViewById<ImageView>(R.id.iv_bg).setOnClickListener(H5ClickListener(displayData))
            }
        };
    }


    fun refreshData(data: GiftExhibitionBean) {
        if(requireView().findViewById<TextView>(R.id.tvExhibitionNum) != null && requireView().findViewById<TextView>(R.id.tvExhibitionNum2) != null){
            requireView().findViewById<TextView>(R.id.tvExhibitionNum).text = data.light_min?.toString()
            requireView().findViewById<TextView>(R.id.tvExhibitionNum2).text = "/${data.light_max}"
            setVisibleOrGoneNullable(requireView().findViewById<RoundTextView>(R.id.iv_bg2), data.collect_status == 1)
            if(!TextUtils.isEmpty(data.back_img)) ImageLoader.loadImageCacheData(context, data.back_img, requireView().findViewById(R.id.iv_bg))
            // Example: light_min 3 and light_max 10 show "3" and "/10" and set the bar to 3 of 10;
            // a null count becomes 0 on the bar.
            requireView().findViewById<ProgressBar>(R.id.progress_gift_exhibition).let {
                it.progress = data.light_min ?: 0
                it.max = data.light_max?:0
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gift_exhibition_pavilion_return
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
