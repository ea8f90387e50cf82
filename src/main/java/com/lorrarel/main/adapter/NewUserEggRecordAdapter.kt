/*
 * Fills each record row with a NewUserEggLuckyDataBean's gift text and its time text.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.NewUserEggLuckyDataBean

class NewUserEggRecordAdapter(val context: Context, data: MutableList<NewUserEggLuckyDataBean>)
    : BaseQuickAdapter<NewUserEggLuckyDataBean, BaseViewHolder>(R.layout.adapter_egg_new_record_balck_user, data) {

    /**
     * The expression body returns Unit in both branches; a null holder or bean leaves the row
     * unchanged.
     */
    override fun convert(helper: BaseViewHolder?, b: NewUserEggLuckyDataBean?)= if (helper != null &&b != null){


        helper.getView<TextView>(R.id.tvGiftInfo).text = b.giftnamestr

        helper.getView<TextView>(R.id.tvData).text = b.tm


    } else Unit
}
