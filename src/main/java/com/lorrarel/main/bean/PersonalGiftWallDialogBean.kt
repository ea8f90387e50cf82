/*
 * Extends BaseResultInfo to carry a non-null list of PersonalGiftWall entries as its data.
 */
package com.lorrarel.main.bean

data class PersonalGiftWallDialogBean(val data: List<PersonalGiftWall>) : BaseResultInfo()
