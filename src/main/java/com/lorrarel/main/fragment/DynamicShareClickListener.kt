/*
 * Opens a share dialog for the detail fragment's current dynamic item, keyed by the item's uid,
 * and hands the dialog's result to fragment.dynamicShare. A fast double click, a detached
 * fragment, or missing data or info ends the click silently.
 */
package com.lorrarel.main.fragment

import android.view.View
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.view.CompatDynamicShareDialog

class DynamicShareClickListener(private val fragment: DynamicDetailNewFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (CommonUtils2.isFastDoubleClick()) {
            return
        }
        val wrapContext = fragment.context
        val dynamicInfo = fragment.data
        if (null == wrapContext || null == dynamicInfo || null == dynamicInfo.info) {
            return
        }
        val info = dynamicInfo.info
        val friendId = info.uid
        //进行分享
        val shareDialog = CompatDynamicShareDialog(wrapContext, friendId, {
            fragment.dynamicShare(wrapContext, dynamicInfo, it)
        })
        shareDialog.show()
    }

}
