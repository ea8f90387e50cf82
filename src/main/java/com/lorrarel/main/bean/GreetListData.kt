/*
 * Extends BaseResultInfo; generated equality compares only data and ignores inherited fields.
 */
package com.lorrarel.main.bean

data class GreetListData(
    var data: GreetList?
) : BaseResultInfo()
