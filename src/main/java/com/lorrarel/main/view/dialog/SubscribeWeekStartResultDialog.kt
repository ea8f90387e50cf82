/*
 * Shows the result of a box opening and offers a link to a rules page. show(bean) displays the
 * dialog first; only when bean.win is 1 does it then load bean.pic and show gidName, and any other
 * bean leaves the layout's defaults. The rule button closes the dialog and asks the listener to
 * open the rules page in a web dialog.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.ActivityInformation
import com.lorrarel.main.bean.WeekStartOpenBoxBean
import com.lorrarel.main.common.RoomBannerController
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment

class SubscribeWeekStartResultDialog(val mContext: Context,val fragment: RoomBannerController.BannerEventListener?,val rid: String?) : BaseDialog(mContext) {

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_pavilion_result_start_week
    }

    override fun widthIsWrapContent(): Boolean {
        return true
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun setupListeners() {
        super.setupListeners()
        //点击关闭按钮
        findViewById<ImageView>(R.id.week_start_result_ok_iv)?.setOnClickListener {
            dismiss()
        }
        //查看规则
        findViewById<ImageView>(R.id.week_start_result_rule_iv)?.setOnClickListener {
            dismiss()
            try {
                val aInfo = ActivityInformation()
                aInfo.openType = 0//webview 方式打开
                aInfo.rid = rid
                aInfo.posterurl = ConfigManager.getInstance().replaceDomain("https://www.liveapp.example/activity/ac2022/jusung/index/index.html?type=1")
                // The page opens only when the listener is a BaseLiveCommonFragment; otherwise the
                // click just closes the dialog. Any Throwable raised while building or forwarding
                // the request is swallowed.
                if (fragment is BaseLiveCommonFragment) {
                    (fragment as BaseLiveCommonFragment).onShowWebActivityDialog(aInfo)
                }
            } catch (e: Throwable) {
            }
        }
    }

    fun show(bean: WeekStartOpenBoxBean?) {
        super.show()
        if (bean != null) {
            if (bean.win == 1) {
                ImageLoader.loadImageAutoCache(mContext, bean.pic, findViewById(R.id.week_start_result_info_iv))
                findViewById<TextView>(R.id.week_start_result_info_tv).text = bean.gidName.toString()
            }
        }
    }
}
