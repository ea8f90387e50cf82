package com.lorrarel.main.bean

/**账号安全信息-返回数据JavaBean*/
data class AccountCertifyResult(
    val data: AccountCertifyData? = null
)
