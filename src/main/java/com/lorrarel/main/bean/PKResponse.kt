/*
 * Extends BaseResultInfo with a nullable PKData payload that stays null until set.
 */
package com.lorrarel.main.bean

class PKResponse: BaseResultInfo() {
    var data: PKData? = null
}
