/*
 * Extends BaseResultInfo with a mutable, nullable PkConfigData payload that starts out null.
 */
package com.lorrarel.main.bean

class PkConfigModel: BaseResultInfo() {
    var data: PkConfigData? = null
}
