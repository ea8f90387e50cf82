/*
 * Chat-log response that adds an optional AIAssistantChatLogData to the BaseResultInfo fields.
 */
package com.lorrarel.main.bean

import com.lorrarel.main.bean.BaseResultInfo
import java.io.Serializable

data class AIAssistantChatLog(
    var data: AIAssistantChatLogData?
) : BaseResultInfo(), Serializable
