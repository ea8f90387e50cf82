/*
 * Wraps an optional CommonDoMainConfigBean payload in the shared BaseResultInfo response shape.
 */
package com.lorrarel.main.bean

import com.lorrarel.main.bean.BaseResultInfo

data class CommonDoMainConfigResult(
        var data: CommonDoMainConfigBean? = null
):BaseResultInfo()
