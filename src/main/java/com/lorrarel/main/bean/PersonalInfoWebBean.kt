/*
 * Extends BaseResultInfo with a nullable PersonalWebData list, so callers must null-check data.
 */
package com.lorrarel.main.bean

data class PersonalInfoWebBean(val data: List<PersonalWebData>?) : BaseResultInfo() {
}
