/*
 * Holds a mutable account name and head image string; neither may be null.
 */
package com.lorrarel.main.bean

data class LoginAccountData(
    var accountName: String,
    var headImage: String
)
