package com.lorrarel.main.bean

import com.lorrarel.main.bean.BaseResultInfo
import java.io.Serializable

/**AI模块-AI语音官方助理-数据JavaBean*/
data class AIAssistantConfigData(
    var data: AIAssistantChatConfig?
) : BaseResultInfo(), Serializable {

}
