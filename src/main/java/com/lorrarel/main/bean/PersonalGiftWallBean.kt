/*
 * Extends BaseResultInfo with a PersonalGiftWallData payload in data that is never null.
 */
package com.lorrarel.main.bean

data class PersonalGiftWallBean(val data: PersonalGiftWallData) : BaseResultInfo()
