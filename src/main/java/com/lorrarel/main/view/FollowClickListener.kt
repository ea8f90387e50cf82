/*
 * Click handler that ignores rapid repeat taps and otherwise asks the given Pk3v3UserLayout to run
 * its follow request for bean.
 */
package com.lorrarel.main.view

import android.view.View
import com.lorrarel.main.bean.MBLive3V3ListBean
import com.lorrarel.main.common.util.CommonUtils2

class FollowClickListener(val bean: MBLive3V3ListBean?, private val layout: Pk3v3UserLayout, private val listBean: MBLive3V3ListBean?):
        View.OnClickListener {
    override fun onClick(view: View) {
        if(CommonUtils2.isFastDoubleClick()) {
            return
        }
        layout.doUnAttTask(bean, view)
    }
}
