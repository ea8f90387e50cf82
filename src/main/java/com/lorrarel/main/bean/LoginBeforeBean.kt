/*
 * Holds four non-null strings: ip, ip_dev, device and uid.
 */
package com.lorrarel.main.bean

data class LoginBeforeBean(val ip: String, val ip_dev: String, val device: String, val uid: String)
