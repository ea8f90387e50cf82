/*
 * Binds each LoginAccountData to a list row that shows its account name. It registers the delete
 * icon as a child-click target, so the owning screen handles deletion through the adapter's
 * item-child click listener.
 */
package com.lorrarel.main.login

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.LoginAccountData

class AccountDataAnimAdapter(val mContext: Context?) :
    BaseQuickAdapter<LoginAccountData, BaseViewHolder>(R.layout.item_sign_data_account) {

    override fun convert(holder: BaseViewHolder?, data: LoginAccountData?) {
        // Null holders or data leave the row unbound rather than throwing.
        if (holder != null && data != null) {
            holder.setText(R.id.tv_account, data.accountName)
            holder.addOnClickListener(R.id.iv_delete_account)
        }
    }
}
