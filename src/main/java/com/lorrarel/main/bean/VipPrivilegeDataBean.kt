/*
 * Extends BaseResultInfo with a nullable list of VipPrivilege entries as its data.
 */
package com.lorrarel.main.bean

data class VipPrivilegeDataBean(
    val data : List<VipPrivilege>?
): BaseResultInfo()
