/*
 * Serializable authentication request parameters, in which only the type field is non-null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class AuthReqData (


//组织ID
var orgID: String?,

//身份认证平台的应用ID
var appID: String?,

//认证方式
var type: Int,


//应用中的唯一序列号，例如基于会话机制的日志号
var bizSeq: String?


): Serializable
