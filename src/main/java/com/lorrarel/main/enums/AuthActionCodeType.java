package com.lorrarel.main.enums;

/**
 * Kinds of auth action code: register, bind, unbind and find password.
 */
public enum AuthActionCodeType {
    //注册
    REGISTER,
    //绑定
    BINDING,
    //解除绑定
    UNBINDING,
    //找回密码
    FIND
}
