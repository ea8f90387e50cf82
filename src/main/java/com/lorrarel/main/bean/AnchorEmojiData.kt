package com.lorrarel.main.bean

/**
 * AnchorEmojiData
 * @Description 表情数据
 */
data class AnchorEmojiData(
    val code: Int,
    val `data`: List<AnchorExpressionObject.CollectionFaceBean>,
    val message: String
)
