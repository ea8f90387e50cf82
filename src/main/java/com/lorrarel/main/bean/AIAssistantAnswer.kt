/*
 * Answer response that adds an optional AIAssistantMsgData payload to the BaseResultInfo fields.
 */
package com.lorrarel.main.bean

import com.lorrarel.main.bean.BaseResultInfo
import java.io.Serializable

data class AIAssistantAnswer(
    var data: AIAssistantMsgData?
) : BaseResultInfo(), Serializable
