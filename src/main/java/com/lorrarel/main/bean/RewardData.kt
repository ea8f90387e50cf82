/*
 * Serializable reward entry; every field is a required, non-nullable constructor property.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class RewardData(
    var type: String,
    var gid: String,
    var count: Int,
    var count_ios: Int,
    var name: String,
    var unit: String,
    var icon: String
) : Serializable
