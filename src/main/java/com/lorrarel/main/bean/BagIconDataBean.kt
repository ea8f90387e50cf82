/*
 * Holds the anchor bag count and an optional mutable list of bag users.
 */
package com.lorrarel.main.bean

import java.util.ArrayList

data class BagIconDataBean(val anchorBagNum:Int, val userLists:ArrayList<BagUserBean>?)
