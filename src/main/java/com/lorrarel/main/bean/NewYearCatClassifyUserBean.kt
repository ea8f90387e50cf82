package com.lorrarel.main.bean

/**
 * New-year cat class user bean
 */
data class NewYearCatClassifyUserBean(
        var uid: String,
        var accountid: String,
        var portrait: String,
        var nickname: String,
        var fid: String,
        var remark_name: String?,
        var rid: String,
        var is_anchor: Int //是否经纪人：1是经纪人； 0不是经纪人
)
