/*
 * Shows a room's top contributors as a horizontal list with a formatted total count, and opens a
 * user's profile dialog when asked. bindRoom stores the room and a soft reference to the chat
 * fragment, then requests the contributor list over HTTP. A successful reply goes through
 * updateUsers, which refills the list that the adapter also holds. openUserCard reads the stored
 * room and fragment, so it does nothing until bindRoom has run.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.liveroom.ContributionTopUserAdapter
import com.lorrarel.main.bean.ContributionTopUser
import com.lorrarel.main.bean.ContributionTopUserList
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.bean.UserBean
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.LiveChatFragment
import com.lorrarel.main.common.util.LiveRoomCallback
import com.lorrarel.main.common.util.DynamicNavigator
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.view.shape.RoundTextView
import session.GlobalState
import java.lang.ref.SoftReference

class LiveRoomContributionUsersLongView @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {
    /**
     * The adapter is built around this same list, so updates change it in place and then notify
     * the adapter instead of creating a new list.
     */
    private val contributionUsers = ArrayList<ContributionTopUser>()
    var contributionUserAdapter: ContributionTopUserAdapter
    private var roomInfo: RoomInfo? = null
    /**
     * A soft reference lets the fragment be collected. After that, openUserCard passes a null
     * callback to the dialog.
     */
    private var fragmentRef: SoftReference<LiveChatFragment>? = null

    /**
     * The layout must be inflated before the findViewById calls. The adapter is attached once here
     * and later only notified of changes.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_reminder_users_liveroom_contribution, this)
        findViewById<RecyclerView>(R.id.rv_contribution_user).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        contributionUserAdapter = ContributionTopUserAdapter(context, contributionUsers)
        findViewById<RecyclerView>(R.id.rv_contribution_user).adapter = contributionUserAdapter
        findViewById<RoundTextView>(R.id.tv_contribution_user_count)?.typeface =
            HomeHotApplyHelper.getDinTypeface(mContext)
    }

    var userClick: ((ContributionTopUser) -> Unit)? = null

    /**
     * Only code 200 counts as success, and then the count is shown even when the list is empty. An
     * empty or null list skips updateUsers, so any earlier users stay on screen. Failures show
     * only a toast with the error message.
     */
    fun getContributionUserList(roomId: Long) {
        KlevelHttpHelper.getInstance().getRoomContributionUsers(MBLiveChatFragment::class.java, roomId.toString(), { t, _ ->
            if (t?.code == 200) {
                findViewById<RoundTextView>(R.id.tv_contribution_user_count).setVisibleOrGoneNullable(true)
                findViewById<RoundTextView>(R.id.tv_contribution_user_count).text =
                    CommonUtils.formatCount(t.data.count)
                if (!t.data.data.isNullOrEmpty()) {
                    updateUsers(t.data)
                }
            }
        }, { _, errorMsg -> ToastUtils3.showShort(errorMsg) })
    }

    /**
     * Clears and refills the shared list and sets rank_status before notifying, so rows bind with
     * the new status. A null data field leaves the list empty while the count still updates.
     */
    fun updateUsers(users: ContributionTopUserList) {
        findViewById<RoundTextView>(R.id.tv_contribution_user_count).setVisibleOrGoneNullable(true)
        findViewById<RoundTextView>(R.id.tv_contribution_user_count).text =
            CommonUtils.formatCount(users.count)
        contributionUsers.clear()
        contributionUserAdapter.rank_status = users.rank_status
        users.data?.let { contributionUsers.addAll(it) }
        contributionUserAdapter.notifyDataSetChanged()
    }

    /**
     * Must run before openUserCard, which returns early while roomInfo is null.
     */
    fun bindRoom(roomInfo: RoomInfo, fragment: LiveChatFragment) {
        this.roomInfo = roomInfo
        fragmentRef = SoftReference(fragment)
        getContributionUserList(roomInfo.rid.toLong())
    }

    /**
     * Does nothing without a logged-in user or a bound room. The dialog's second-to-last argument
     * is 4 when uid is the room's artist and 5 otherwise, and 5 also passes the parsed uid and
     * nickname.
     */
    fun openUserCard(uid: String, nickName: String?) {
        val user = GlobalState.currentUser
        val roomInfo = roomInfo
        if (user == null || roomInfo == null) return

        //self
        if (user.uid == roomInfo.artistuid.toLong()) {
            if (!TextUtils.isEmpty(uid) && uid == roomInfo.artistuid.toString()) {
                DynamicNavigator.getInstance().showPersonalDialogDefault(
                    context as Activity,
                    fragmentRef?.get() as? LiveRoomCallback,
                    UserBean(null, null, roomInfo, 1, 4, 1)
                )
                return
            }
            DynamicNavigator.getInstance().showPersonalDialogDefault(
                context as Activity,
                fragmentRef?.get() as? LiveRoomCallback,
                UserBean(null, UserBase(CommonUtil.parseLongSafe(uid), nickName), roomInfo, 1, 5, 1)
            )
            return
        }

        // For other viewers the last argument is 2 if their managerLevel is above zero, else 3.
        // For example, a manager at level 1 opening another user's card gets 5 and 2.
        val binder = if (GlobalState.currentUser!!.managerLevel > 0) 2 else 3

        if (!TextUtils.isEmpty(uid) && uid == roomInfo.artistuid.toString()) {
            DynamicNavigator.getInstance().showPersonalDialogDefault(
                context as Activity,
                fragmentRef?.get() as? LiveRoomCallback,
                UserBean(null, null, roomInfo, 1, 4, binder)
            )
        } else {
            DynamicNavigator.getInstance().showPersonalDialogDefault(
                context as Activity,
                fragmentRef?.get() as? LiveRoomCallback,
                UserBean(null, UserBase(CommonUtil.parseLongSafe(uid), nickName), roomInfo, 1, 5, binder)
            )
        }
    }
}
