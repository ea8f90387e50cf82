/*
 * Wraps CardInfoIndexBean data with a message and a status code that defaults to 0.
 */
package com.lorrarel.main.bean

data class CardInfoIndexBaseBean (
    val code : Int? = 0,
    val message : String?,
    val data : CardInfoIndexBean?

)
