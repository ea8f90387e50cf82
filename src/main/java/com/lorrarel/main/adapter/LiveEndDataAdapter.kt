/*
 * Binds each EndLiveData item to a fixed-height tile showing its name and count; tapping the tile
 * opens AdvertiseActivity with the item's url.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.bean.EndLiveData
import session.AppContext

class LiveEndDataAdapter(val mContext: Context, data: MutableList<EndLiveData>)
    : BaseQuickAdapter<EndLiveData, BaseViewHolder>(R.layout.adapter_maintab_end_data_live, data) {

   /**
    * When this is 0, rows after position 4 show a blank count and a dimmed name; any other value,
    * including null, shows every count.
    */
   var  isShow : Int ?= 1

    override fun convert(helper: BaseViewHolder?, b: EndLiveData?) {
        if (helper != null &&b != null) {
        val bgView = helper.getView<View>(R.id.bgView)
        // The tile height is 18.9% of the screen's short side; for example, a short side of 1080
        // gives 204.
        bgView.layoutParams.height =
            (AppContext.getShortSide(mContext) * 0.189).toInt()

        helper.getView<View>(R.id.bgView) .setOnClickListener {
            AdvertiseActivity.start(mContext, false,false, b.url, "数据中心")
        }


        // The first five rows (positions 0 to 4) always show their count. Alpha 80 gives the
        // half-transparent name colour, and ff gives the opaque one.
        if (helper.layoutPosition > 4 && isShow!=null &&isShow==0) {
            helper.setText(R.id.data,"")
            helper.setTextColor(R.id.dataName,Color.parseColor("#80697996"))
        } else {
            helper.setText(R.id.data,b.count)
            helper.setTextColor(R.id.dataName,Color.parseColor("#ff697996"))
        }
        helper.setText(R.id.dataName, b.name)

        }
    }
}
