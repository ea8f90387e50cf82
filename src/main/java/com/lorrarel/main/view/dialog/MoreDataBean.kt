/*
 * Immutable value of a name, resource int and type, with data-class equality, hashCode and copy.
 */
package com.lorrarel.main.view.dialog

data class MoreDataBean(val name: String, val res: Int, val type: Int)
