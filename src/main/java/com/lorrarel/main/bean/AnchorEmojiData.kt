package com.lorrarel.main.bean

import com.tencent.qcloud.tim.uikit.bean.ExpressionObject

/**
 * AnchorEmojiData
 * @Description 表情数据
 */
data class AnchorEmojiData(
    val code: Int,
    val `data`: List<ExpressionObject.CollectionFaceBean>,
    val message: String
)
