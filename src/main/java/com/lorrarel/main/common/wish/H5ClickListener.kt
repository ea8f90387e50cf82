/*
 * Click listener that opens the bean's h5_url through LiveRoomRouter whenever the view it is
 * attached to is tapped.
 */
package com.lorrarel.main.common.wish

import android.view.View
import com.lorrarel.main.bean.GiftExhibitionBean
import com.lorrarel.main.common.util.LiveRoomRouter

class H5ClickListener(val bean: GiftExhibitionBean): View.OnClickListener{
    override fun onClick(v: View?) {
        LiveRoomRouter.openUrl(bean.h5_url)
    }

}
