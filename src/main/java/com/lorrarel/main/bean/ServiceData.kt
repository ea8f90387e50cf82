/*
 * Holds a list of Link entries alongside an Int showCustomerService value.
 */
package com.lorrarel.main.bean

data class ServiceData(val linkList: List<Link>, val showCustomerService: Int)
