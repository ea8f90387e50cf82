/*
 * Takes the nullable RedBagBean payload first, then a non-null code and a nullable message.
 */
package com.lorrarel.main.bean

data class BaseRedBagBean(val data: RedBagBean?,val code: Int, val message: String?)
