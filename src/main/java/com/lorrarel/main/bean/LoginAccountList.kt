/*
 * Wraps a list of LoginAccountData entries under the field data.
 */
package com.lorrarel.main.bean

data class LoginAccountList(val data: List<LoginAccountData>)
