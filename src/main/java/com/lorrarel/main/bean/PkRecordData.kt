/*
 * Extends BaseResultInfo to carry a non-null list of RecordData entries as its data.
 */
package com.lorrarel.main.bean

data class PkRecordData(val data: List<RecordData>) : BaseResultInfo() {

}
