/*
 * Serializable holder with a required code, where message and FaceVerifyData both default to null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class FaceVerifyBean(val code:Int,val message:String? = null,val data:FaceVerifyData? = null):Serializable
