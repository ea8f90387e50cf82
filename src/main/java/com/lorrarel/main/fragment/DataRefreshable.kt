/*
 * Contract for refreshing data, with a last-refresh timestamp and optional dialog.
 */
package com.lorrarel.main.fragment

interface DataRefreshable {

    fun lastRefreshTime(): Long

    fun doRefreshData(isShowDialog: Boolean)
}
