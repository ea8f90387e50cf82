/*
 * Click handler for a system message's big picture that opens the image screen with the big-image
 * URL and view, or shows a short toast instead.
 */
package com.lorrarel.main.adapter.tencentIm

import android.app.Activity
import android.view.View
import com.lorrarel.main.activity.ImageContentActivity
import com.lorrarel.main.bean.IMSystemMessage
import com.lorrarel.main.bean.SystemMessageContentBean
import com.lorrarel.main.common.util.ToastUtils3

class BigImageClickListener(
    val holder: NewSystemMessageAdapter.ViewHolder,
    val isLive: Boolean,
    val bean: SystemMessageContentBean,
    val adapter: NewSystemMessageAdapter,
    val itemHolder: NewSystemMessageAdapter.ViewHolder,
    val item: IMSystemMessage.DataBean.ListBean?): View.OnClickListener {
    override fun onClick(it: View) {
        // The screen opens only when the context is an Activity and no live room is open, so a
        // non-Activity context also falls through to the toast.
        if(adapter.context is Activity&&!isLive){
            ImageContentActivity.startActivity(adapter.context as Activity, bean.big_img_url,holder.ivBigImg)
        }else{
            ToastUtils3.showShort("直播中暂无法跳转其他直播间")
        }
    }
}
