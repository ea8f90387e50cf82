/*
 * Click handler for a whole system-message row. Outside a live room, it reports a party click when
 * a party id exists and dispatches the custom content's jump; without custom content, it opens the
 * message's plain URL. Inside a live room it does nothing except show a toast, and only on rows
 * where the adapter showed the go-to-web group.
 */
package com.lorrarel.main.adapter.tencentIm

import android.text.TextUtils
import android.view.View
import com.lorrarel.main.bean.IMSystemMessage
import com.lorrarel.main.bean.NineShowCustomContentBean
import com.lorrarel.main.bean.SystemMessageContentBean
import com.lorrarel.main.common.party.CelebrationPartyManegerManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.push.tpns.TPNSManager

class ContentClickListener(
    val holder: NewSystemMessageAdapter.ViewHolder,
    val isLive: Boolean,
    val customContent: NineShowCustomContentBean?,
    val bean: SystemMessageContentBean,
    val adapter: NewSystemMessageAdapter,
    val itemHolder: NewSystemMessageAdapter.ViewHolder,
    val item: IMSystemMessage.DataBean.ListBean?
): View.OnClickListener {
    override fun onClick(it: View) {
        if (!isLive) {
            if (customContent != null) {
                customContent.party_id?.let {
                    CelebrationPartyManegerManager.addClickNum(it)
                    LogUtil.logWarnWithTag("CelebrationParty", "上报了addClickNum")
                }
                // Click type 6 still reports the party click above but never dispatches a jump.
                if(customContent.click_type != 6){
                    TPNSManager.dispatchCustomClick(
                        adapter.context,
                        customContent,
                        "SystemMessage"
                    ) // 控制跳转
                }
            }else{
                //点击例行推送
                if (!TextUtils.isEmpty(bean.url)) {
                    // Nothing happens when the URL is empty; the list item's title is passed along
                    // and may be null.
                    TPNSManager.jumpToAdvertise(
                        adapter.context,
                        bean.url,
                        item?.title
                    )

                }
            }
        } else {
            // This visibility is set by the adapter, so rows without a link stay silent when
            // tapped in a live room.
            if(holder.groupGoToWeb.visibility == View.VISIBLE){
                ToastUtils3.showShort("直播中暂无法跳转其他直播间")
            }

        }

    }
}
