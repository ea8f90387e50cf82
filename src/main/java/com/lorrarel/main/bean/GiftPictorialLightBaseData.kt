/*
 * Pairs an integer code and a message with a nullable LightGiftInfo payload.
 */
package com.lorrarel.main.bean

data class GiftPictorialLightBaseData constructor(val code: Int,
                                                  val data: LightGiftInfo?,
                                                  val message: String)
