/*
 * Keeps a per-day record of viewed dynamic ids in AppPreferences and uploads newly seen ids in
 * batches. recordId adds an id to the day's comma-separated record through addLocalData. Only ids
 * not already recorded today join the in-memory pendingIds list. When that list holds ten ids,
 * they are posted as one comma-separated parameter, and ViewNumCallback removes exactly the ids
 * that were sent. isExpired compares the stored and current formatted dates and clears the record
 * on the first call of a new day, while formatCount is a separate display helper.
 */
package com.lorrarel.main.audio

import com.lorrarel.main.bean.AccountSeeMeResponse
import com.lorrarel.main.common.AppPreferences
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.TimeUtils

object DynamicBitmapHelper {

    private const val MAX_BATCH_SIZE = 10
    /**
     * Held only in memory and created lazily by recordId; pending ids are not written to
     * preferences.
     */
    private var pendingIds: MutableList<String>? = null
    private const val TAG = "DynamicBitmapHelper : "
    private const val MAX_COUNT = 10000000

    fun addLocalData(dynamicInfo: String) : Boolean {
        LogUtil.logDebugWithTag(TAG, "local data : 待加入数据 -> $dynamicInfo")
        // Checking expiry first means the duplicate test below only sees ids stored today.
        if (isExpired()) {
            LogUtil.logDebugWithTag(TAG, "local data : 过期置空...")
            AppPreferences.getInstance().setDynamicRecordData("")
        }
        val localData = AppPreferences.getInstance().getDynamicRecordData()
        LogUtil.logDebugWithTag(TAG, "local data : $localData")
        val result = mutableListOf<String>()
        if (localData.isNullOrBlank()) {
            LogUtil.logDebugWithTag(TAG, "local data : 加入数据成功...0")
            result.add(dynamicInfo)
            AppPreferences.getInstance().setDynamicRecordData(result.joinToString(","))
            return true
        } else {
            result.addAll(localData.split(","))
            // A duplicate means the id was already viewed today; returning false tells recordId
            // not to queue it again.
            if (result.contains(dynamicInfo)) {
                LogUtil.logDebugWithTag(TAG, "local data : 数据重复了")
                return false
            } else {
                LogUtil.logDebugWithTag(TAG, "local data : 加入数据成功...1")
                result.add(dynamicInfo)
                AppPreferences.getInstance().setDynamicRecordData(result.joinToString(","))
                return true
            }
        }
    }

    /**
     * 动态浏览记录
     *
     * @param dynamicId
     */
    fun recordId(dynamicId: Long) {
        // The ids 0 and -1 are skipped before anything is stored or queued.
        if (dynamicId == 0L || dynamicId == -1L) return
        val dynamicInfo = dynamicId.toString()
        if (pendingIds == null) {
            pendingIds = mutableListOf()
        }
        if (addLocalData(dynamicInfo)) {
            pendingIds?.add(dynamicInfo)
            // The upload fires when the batch reaches exactly ten. The callback removes the ids
            // that were sent.
            if (pendingIds?.size == MAX_BATCH_SIZE) {
                uploadPendingIds()
            }
        }
    }

    fun formatCount(number: Int) : String {
        if (number < 10000) return number.toString()

        if (number >= MAX_COUNT) return "999.99w+"

        // Example: 12345 gives "1.2w" (12345 / 10000 = 1, 2345 / 1000 = 2); the decimal digit is
        // truncated, not rounded, and anything from 10000000 up becomes "999.99w+".
        return "${number / 10000}.${(number % 10000)/1000}w"
    }

    fun isExpired() : Boolean {
        val preDate = AppPreferences.getInstance().getDynamicRecordTime()

        val currentDate = TimeUtils.formatDate(System.currentTimeMillis())

        if (preDate.isNullOrEmpty()) {
            AppPreferences.getInstance().setDynamicRecordTime(currentDate)
            // The very first call stores today's date and reports expired, which clears a record
            // that is already empty.
            return true
        } else {
            LogUtil.logDebugWithTag(TAG, "pre : $preDate , cur : $currentDate")
            // Dates are compared as the strings TimeUtils.formatDate returns, and the new date is
            // stored at once, so only the first call on a new day returns true.
            if (preDate != currentDate) {
                AppPreferences.getInstance().setDynamicRecordTime(currentDate)
                return true
            } else return false
        }
    }

    class ViewNumCallback(private val sentIds: List<String>? = null) : JsonHttpResponseHandler<AccountSeeMeResponse>(){
        private fun clearSent() {
            // A null sentIds clears the whole batch.
            if (sentIds == null) pendingIds?.clear() else pendingIds?.removeAll(sentIds)
        }

        override fun onSuccess(
            code: Int,
            tips: String?,
            rawData: String?,
            respBean: AccountSeeMeResponse?
        ) {
            LogUtil.logDebugWithTag(TAG, "上传动态数据成功...")
            // The sent ids are removed from the batch on success.
            clearSent()
        }

        override fun onFailure(code: Int, failingMsg: String?) {
            LogUtil.logDebugWithTag(TAG, "上传动态数据失败..." + failingMsg)
            // They are also removed on failure, and those ids are not retried. They stay in today's
            // local record, so they are not re-added today.
            clearSent()
        }

    }

    fun uploadPendingIds() {

        // A null or empty batch sends no request.
        if (pendingIds.isNullOrEmpty()) return

        LogUtil.logDebugWithTag(TAG, "reach max : $pendingIds")
        // 组合为逗号分隔字符串
        val dynamicIds = pendingIds?.joinToString(separator = ",").orEmpty()
        HttpClient.getInstance().postParams(
            "https://api.service.example/dynamic/dynamic/setViewNum",
            NSRequestParams().apply {
                put("dynamic_ids", dynamicIds)
            },
            ViewNumCallback(pendingIds?.toList()))
    }

}
