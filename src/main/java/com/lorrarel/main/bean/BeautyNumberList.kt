/*
 * Holds a response whose data maps each string key to Account lists.
 */
package com.lorrarel.main.bean

import java.util.ArrayList
import java.util.HashMap

data class BeautyNumberList(val code: Int, val data: HashMap<String, ArrayList<Account>>, val message: String)
