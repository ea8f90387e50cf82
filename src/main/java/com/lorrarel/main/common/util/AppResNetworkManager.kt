/*
 * Records when each resource was last used in a ResUseTimeDatabase and deletes resources whose
 * files have gone unused for longer than CACHE_EXPIRE_MILLIS. The database handle lives in the
 * companion, so all instances share it. Each method reopens it whenever closeDatabase or
 * setDatabase(null) has cleared it. The shared instance is created lazily under a lock.
 */
package com.lorrarel.main.common.util

import com.lorrarel.main.bean.ResUseTimeBean
import com.lorrarel.main.db.ResUseTimeDatabase
import session.AppContext

/**
 * 资源缓存管理器
 * <p>
 * 管理资源的使用记录和过期清理，
 * 资源超过 {@value #CACHE_EXPIRE_MILLIS} 毫秒（90天）未使用时删除
 */
class AppResNetworkManager {

    init {
        // Runs on each construction and replaces the shared handle.
        database = ResUseTimeDatabase.create(AppContext.appContext)
    }

    /**
     * 删除过期资源
     * <p>
     * 遍历数据库中所有记录，删除使用时间超过 {@value #CACHE_EXPIRE_MILLIS} 毫秒的资源文件及其记录。
     */
    fun deleteExpiredResources() {
        if (database == null) {
            database = ResUseTimeDatabase.create(AppContext.appContext)
        }
        val all = database?.getAll()
        LogUtil.logWarnWithTag(TAG, "-->${all?.size}")
        all?.forEach { bean ->
            LogUtil.logWarnWithTag(TAG, "-->${bean.resId} useTime--> ${bean.useTime}")
            // Uses a strict comparison: a record last used 91 days ago is more than 7,776,000,000
            // ms old and is deleted, while one used exactly 90 days ago is kept.
            val isInvalid = System.currentTimeMillis() - bean.useTime!!.toLong() > CACHE_EXPIRE_MILLIS
            if (isInvalid) {
                LogUtil.logWarnWithTag(TAG, "-->${bean.resId} isInvalid delete->${bean.resPath}")
                // The file is deleted first, then its record is removed by resId.
                FileUtils.deleteFile(bean.resPath)
                deleteRecord(bean)
            }
        }
    }

    /**
     * After this, the next call to any method reopens the database.
     */
    fun closeDatabase() {
        database?.close()
        database = null
    }

    private fun deleteRecord(bean: ResUseTimeBean?) {
        if (database == null) {
            database = ResUseTimeDatabase.create(AppContext.appContext)
        }
        database?.deleteById(bean?.resId)
    }

    private fun saveRecord(bean: ResUseTimeBean) {
        if (database == null) {
            database = ResUseTimeDatabase.create(AppContext.appContext)
        }
        database?.insert(bean)
    }

    fun recordUsage(resName: String, resPath: String) {
        saveRecord(ResUseTimeBean(resName, resPath, System.currentTimeMillis()))
    }

    companion object {
        fun getLazyInstance(): AppResNetworkManager = instance

        const val TAG = "AppResNetworkManager"
        /** 资源缓存有效期：90 天 */
        const val CACHE_EXPIRE_MILLIS = 90L * 24 * 60 * 60 * 1000  // 90天
        private var database: ResUseTimeDatabase? = null

        val instance: AppResNetworkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppResNetworkManager()
        }

        fun getDatabase(): ResUseTimeDatabase? = database

        fun setDatabase(db: ResUseTimeDatabase?) {
            database = db
        }
    }
}
