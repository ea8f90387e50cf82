/*
 * Shows a bottom dialog listing the users in data. Tapping a row passes that user's uid to onClick
 * and then closes the dialog.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.PlayerUserData

class InvitableSingleUserDialog(
    val mContext: Context,
    val data: List<PlayerUserData>?,
    val onClick: (Int) -> Unit
) : BaseDialog(mContext) {

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_user_online_invitable
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    override fun initializeData() {
        super.initializeData()
        val contentAdapter: BaseQuickAdapter<PlayerUserData, BaseViewHolder> = InvitableUserAdapter()
        findViewById<RecyclerView>(R.id.recycler_invitable).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = contentAdapter
        }
        contentAdapter.setNewData(data)
        // The position indexes data directly, since that is the list the adapter shows. With null
        // data, taps do nothing and the dialog stays open.
        contentAdapter.setOnItemClickListener { adapter, view, position ->
            if (data != null) {
                onClick(data[position].uid)
                dismiss()
            }
        }
    }

}
