/*
 * Binds each FQListData row by putting its title into the tv_tag view of the item layout; a null
 * row passes null text.
 */
package com.lorrarel.main.fragment.tencentim

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.FQListData

class FqListAdapter(layoutResId: Int) :
  BaseQuickAdapter<FQListData, BaseViewHolder>(layoutResId) {
  public override fun convert(helper: BaseViewHolder?, data: FQListData?) {
    helper?.setText(R.id.tv_tag, data?.title)
  }
}
