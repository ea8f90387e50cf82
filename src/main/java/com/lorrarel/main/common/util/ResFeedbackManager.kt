/*
 * Keeps one lazily created ResFeedbackManager that setInstance can replace. getFeedback passes the
 * gid to AppInitDownloadResFeedbackHelper.getVersion with a fixed second argument of 1.
 */
package com.lorrarel.main.common.util

class ResFeedbackManager {

    companion object {
        /**
         * This companion under the names Java callers reach it by.
         */
        @JvmField
        val companion = this


        private var instance: ResFeedbackManager? = null

        fun getInstance(): ResFeedbackManager {
            if (instance == null) {
                instance = ResFeedbackManager()
            }
            return instance!!
        }

        fun requireInstance(): ResFeedbackManager {
            return getInstance()!!
        }

        /**
         * Passing null makes the next getInstance build a fresh instance.
         */
        fun setInstance(manager: ResFeedbackManager?) {
            instance = manager
        }

    }

    fun getFeedback(gid: String?): String? {
        return AppInitDownloadResFeedbackHelper.getVersion(gid, 1)
    }

}
