/*
 * Invisible entry point for tapped push notifications: it reads the push custom content from the
 * intent, routes it and then closes itself. When no activities are tracked, the content is
 * forwarded to MainTabActivity as the "customContent" extra. Otherwise it is parsed and handled
 * here, unless the live room is open, in which case only an event is posted. The first intent and
 * any later one from onNewIntent follow the same path.
 */
package com.lorrarel.main.activity

import android.content.Intent

import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.NineShowCustomContentBean
import com.lorrarel.main.common.util.GsonIteratorUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.push.tpns.TPNSManager
import com.tencent.android.tpush.XGPushManager
import events.EventBus

class TransparentPushRoutingActivity : BaseActivity() {

    override fun bindLayout() {
        setContentView(R.layout.activity_push_update_transparent_routing)
    }
    override fun initViews() {
        super.initViews()
        setPushIntent(intent)
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setPushIntent(intent)
    }
    /**
     *  设置推送intent
     */
    private fun setPushIntent(intent: Intent?) {
        var customContent = XGPushManager.getCustomContentFromIntent(this, intent)
        try {
            val activityNames = NineShowApplication.getInstance().activityNameStack
            LogUtil.logDebugWithTag("activityNames:", "size" + activityNames.size)
            // An empty activity stack means none of the app's screens are tracked, so the main tab
            // screen is started to carry the content.
            if (activityNames.size == 0) {
                val jumpIntent = Intent(this, MainTabActivity::class.java)
                jumpIntent.putExtra("customContent", customContent)
                startActivity(jumpIntent)
                finish()
            } else {
                // Matches the exact name. While the live room is in the stack, the content is not
                // parsed and only the action_push_open_message event is posted.
                if (activityNames.contains("MBPlayLiveRoomActivity") == false) {
                    initData(customContent)
                } else {
                    EventBus.getInstance().post("action_push_open_message")
                }
                // Both branches finish, and the catch below also finishes if an exception is
                // thrown first.
                finish()
            }
        } catch (e: Throwable) {
            LogUtil.logDebugWithTag("Tpush", "TransparentPushRoutingActivity routing error = $e")
            finish()
        }
    }

     fun initData(customContent: String?) {
        LogUtil.logDebugWithTag(
            "Tpush",
            "TransparentPushRoutingActivity initData  customContent = $customContent"
        )
         // Null or empty content is ignored. Otherwise the JSON is parsed into
         // NineShowCustomContentBean and passed to TPNSManager with this activity as context.
         customContent?.let {
             if (it.length > 0){
                 val webBean = GsonIteratorUtil.fromJson(
                    it,
                    NineShowCustomContentBean::class.java
                )
                 TPNSManager.handleCustomContent(
                    this,
                    webBean
                )
             }
         }
    }
}
