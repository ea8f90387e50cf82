package com.lorrarel.main.common.util

import com.lorrarel.main.common.httphelp.BaseHttpHelper

class AppSingleton: BaseHttpHelper() {
    companion object {
        /**
         * Created on first read; get() relies on this getter never returning null.
         */
        var instance: AppSingleton? = null
        get() {
            if (field == null) {
                field = AppSingleton()
            }
            return field
        }

        fun get(): AppSingleton {
            return instance!!
        }
    }
}
