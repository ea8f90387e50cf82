/*
 * Carries one user's sign-up report, with integer type and result codes.
 */
package com.lorrarel.main.bean

data class VoiceChaosPkReportResult(
        val type: Int,
        val uid: String,
        val sign_up_result: Int,
        val message: String
)
