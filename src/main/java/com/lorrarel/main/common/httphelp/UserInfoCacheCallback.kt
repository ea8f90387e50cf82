package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.bean.UserInfoResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import session.AppContext

/**
 * Refreshes the cached current-user fields from `result.data` and then runs
 * [successCallback]. Nothing happens when the status code is not 200, the
 * result carries no data or no current user is cached.
 *
 * Failure path silently drops.
 */
class UserInfoCacheCallback(
    private val successCallback: (() -> Unit)?,
) : JsonHttpResponseHandler<UserInfoResult>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        result: UserInfoResult?,
    ) {
        val ud = result?.data
        // Checked before touching the cache, so an incomplete response leaves every cached field
        // as it was.
        if (statusCode != 200 || result == null || ud == null) return

        // Fields are copied onto the existing cached object rather than replacing it. With no
        // cached user the callback is skipped too.
        val user: UserBase = AppContext.currentUser ?: return
        user.phone = ud.phone
        user.nickname = ud.nickname
        user.money = ud.money
        user.setWealth(ud.wealth)
        user.wealthlevel = ud.wealthlevel
        user.setTokencoin(ud.tokencoin)
        user.setNextlevelvalues(ud.nextlevelvalues)
        user.wealthlevel = ud.wealthlevel
        user.sex = ud.sex
        user.send_im_img_grade = ud.send_im_img_grade
        user.stealthState = ud.getStealthState()
        user.setStealthDueTime(ud.getStealthDueTime())
        user.setRid(ud.rid)
        user.is_anchor = ud.is_anchor
        user.setCreditlevel(ud.creditlevel)
        user.anchor_level_show = ud.anchor_level_show
        user.setVipId(ud.vipId)
        user.setIs_newer(ud.is_newer)

        // Runs only after every field is copied, so the callback sees the updated user.
        successCallback?.invoke()
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
