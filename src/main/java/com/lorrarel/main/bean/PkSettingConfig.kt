/*
 * Extends BaseResultInfo to carry a non-null list of Setting entries as its data.
 */
package com.lorrarel.main.bean

data class PkSettingConfig(val data: List<Setting>) : BaseResultInfo() {

}
