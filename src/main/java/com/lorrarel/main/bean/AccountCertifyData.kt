package com.lorrarel.main.bean

/**账号安全信息-数据JavaBean*/
data class AccountCertifyData(
    val bind_phone: PhoneData? = null,/*手机绑定*/
    val update_phone: UpdatePhoneData? = null,/*更换手机号*/
    val set_pwd: SetPwdData? = null,/*修改密码*/
    val forget_pwd: ForgetPwdData? = null,/*忘记密码*/
    val certify_info: CertifyInfo? = null /*实名认证*/
)
