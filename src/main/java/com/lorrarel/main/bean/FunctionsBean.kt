/*
 * Carries a nullable list of rows, each row a list of FunctionsBeanItem entries.
 */
package com.lorrarel.main.bean

data class FunctionsBean(
    val data: List<List<FunctionsBeanItem>>?,
    val code: Int,
    val message: String?
)
