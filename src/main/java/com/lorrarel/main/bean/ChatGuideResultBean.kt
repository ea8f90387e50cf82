/*
 * Pairs an optional ChatGuideBean with the fields inherited from BaseResultInfo.
 */
package com.lorrarel.main.bean

data class ChatGuideResultBean(val data: ChatGuideBean?) : BaseResultInfo()
