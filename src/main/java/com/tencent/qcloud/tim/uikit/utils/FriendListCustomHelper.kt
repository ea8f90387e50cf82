/*
 * Keeps an in-memory map from uid to remark name for the single shared INSTANCE. The map is filled
 * by a network fetch of the friend list and by direct updates, and getNickName reads from it. The
 * fetch runs asynchronously, so lookups made before it succeeds return an empty string.
 */
package com.tencent.qcloud.tim.uikit.utils

import android.text.TextUtils
import com.lorrarel.main.bean.FriendBean
import com.lorrarel.main.bean.FriendListImBeam
import com.lorrarel.main.bean.UserFriendBean
import com.lorrarel.main.common.net.req.JsonResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.req.NetRequestClient

class FriendListCustomHelper {
    /**
     * Entries are only ever added or overwritten, never removed, so the last value written for a
     * uid wins.
     */
    private val userNicknameMap = mutableMapOf<String, String>()

    companion object {
        val TAG: String = FriendListCustomHelper::class.java.simpleName
        val INSTANCE: FriendListCustomHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FriendListCustomHelper()
        }
    }


    /**
     * New results are merged into the existing map instead of replacing it.
     */
    fun getAppInitFriendList() {
        //获取好友列表
        val params = NSRequestParams()
        val url = "https://api.app.example/tcmsg/tim/getfriendlist"
        NetRequestClient.getInstance().get(
            url,
            params,
            object : JsonResponseHandler<FriendListImBeam>() {
                override fun onSuccess(
                    code: Int, msg: String?, tag: String?,
                    beam: FriendListImBeam?
                ) {
                    // Only a response with code 200 and non-null data is used. onFailure does
                    // nothing, so a failed fetch leaves the map unchanged.
                    if (beam != null && beam.code == 200) {
                        if (beam.data != null) {
                            if (beam.data.anthorList != null) {
                                beam.data.anthorList!!.forEach { userFriendBean ->
                                    if (userFriendBean != null) {
                                        val nickname = userFriendBean.remark_name
                                        // Entries whose uid or remark name is empty are skipped,
                                        // so they never overwrite an existing name.
                                        if (!TextUtils.isEmpty(userFriendBean.uid) && !TextUtils.isEmpty(
                                                nickname
                                            )
                                        ) {
                                            userNicknameMap[userFriendBean.uid!!] = nickname!!
                                        }
                                    }
                                }
                            }
                            if (beam.data.userList != null) {
                                // userList holds groups, and each group's useres list is flattened
                                // into the map. Because this list is processed after anthorList, a
                                // uid found in both lists ends up with its userList remark.
                                beam.data.userList!!.forEach { pointFriendBean ->
                                    if (pointFriendBean != null && pointFriendBean.useres != null) {
                                        pointFriendBean.useres?.forEach { userFriendBean ->
                                            val nickname = userFriendBean.remark_name
                                            if (!TextUtils.isEmpty(userFriendBean.uid) && !TextUtils.isEmpty(
                                                    nickname
                                                )
                                            ) {
                                                userNicknameMap[userFriendBean.uid!!] = nickname!!
                                            }

                                        }
                                    }
                                }
                            }


                        }
                    }
                }

                override fun onFailure(code: Int, msg: String?) {

                }
            }
        )
    }

    /**
     * A null or blank uid, or one with no entry, returns an empty string; otherwise the stored
     * remark is returned trimmed, so "  Amy " becomes "Amy".
     */
    fun getNickName(uid: String?): String {
        if (uid.isNullOrBlank()) {
            return ""
        }
        return try {
            userNicknameMap[uid]?.trim() ?: ""
        } catch (e: Exception) {
            ""
        }

    }

    fun updateRemarkName(uid: String?, remark: String?) {
        // If either argument is empty the call does nothing, so a remark cannot be cleared this
        // way; a valid call overwrites any name that came from the fetch.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(remark)) {
            userNicknameMap[uid!!] = remark!!
        }
    }
}
