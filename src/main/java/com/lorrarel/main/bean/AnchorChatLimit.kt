/*
 * Adds a mutable, nullable SendChatLimit payload to BaseResultInfo's inherited fields.
 */
package com.lorrarel.main.bean

import com.tencent.qcloud.tim.uikit.bean.SendChatLimit

data class AnchorChatLimit(var data: SendChatLimit?) :
    BaseResultInfo()
