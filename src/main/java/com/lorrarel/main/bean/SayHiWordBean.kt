package com.lorrarel.main.bean

/**
 * 进房发招呼
 */
data class SayHiWordBean(
    val word: String?,
    val isHistory: Boolean,
)
