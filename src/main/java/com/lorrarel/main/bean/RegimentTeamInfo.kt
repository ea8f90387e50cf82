/*
 * Carries a TeamData payload in data alongside whatever BaseResultInfo holds.
 */
package com.lorrarel.main.bean

data class RegimentTeamInfo(
        val data: TeamData
) : BaseResultInfo()
