/*
 * Shows one tab of an emoji picker as a grid, with the tab's layout, adapter and data source all
 * chosen from the integer id passed in the arguments bundle. initData subscribes to
 * EmojiManager.sortType and starts a load whose callback, emojiListEvent, replaces the adapter's
 * data, while initView sets up the grid and wires the adapter. A tap on an unlocked item stamps
 * the tab's identifier, id and collect values onto the Emojis and hands it to myClick, while a
 * locked tab answers taps with a dialog instead. showVip runs on sortType changes and on most
 * resumes.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.bean.EmojiListData
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.dialog.BuyVipDialog
import com.lorrarel.main.common.dialog.CommonDialog
import com.lorrarel.main.common.net.EmojiManager
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.JsonViewUtils
import com.lorrarel.main.common.util.LiveRoomStateHolder
import com.tencent.qcloud.tim.uikit.R
import events.EventBus
import kotlinx.android.synthetic.main.fragment_custom_emoji.*
import session.AppContext

/**
 * myClick receives both picked emojis and the delete-button tap.
 */
class EmojiLiveFragment(var myClick: ((emoji: Emojis) -> Unit)? = null) : LazyTeamFragment(),
    BaseQuickAdapter.OnItemClickListener {

    var commonDialog: CommonDialog? = null

    /**
     * Each of these reads the bundle written by newInstance on first access; with no arguments
     * they stay null, and a missing key gives the stated default.
     */
    val id: Int? by lazy { arguments?.getInt("id", 0) }
    val lockDesc: String? by lazy { arguments?.getString("lock_desc", "") }
    val showType: Int? by lazy { arguments?.getInt("showType", -1) }
    val identifier: String? by lazy { arguments?.getString("identifier") }

    /**
     * Unlike the fields above, lock falls back to 0 when arguments are null; the value 1 marks the
     * tab as locked in the click handler and in showVip.
     */
    private val lock: Int by lazy { arguments?.getInt("lock", 0) ?: 0 }

    var collect = 0
    /**
     * Picked once from id on first access: 5 gives ExpressGengAdapter, 6 gives TempAdapter, and
     * anything else, including null, gives ExpressTempAdapter.
     */
    private val expressTempAdapter: BaseQuickAdapter<Emojis, BaseViewHolder> by lazy {
        when (id) {
            5 -> {
                ExpressGengAdapter()
            }
            6 -> {
                TempAdapter()
            }
            else -> {
                ExpressTempAdapter()
            }
        }
    }

    var mDialog: BuyVipDialog? = null

    /**
     * Kept as one instance so that onDestroyView can remove exactly the observer registered in
     * initData.
     */
    private val sortTypeObserver = Observer<Any?> { showVip() }

    var uid = 0
    var level = 0//等级权限

    companion object {

        /**
         * Packs every setting into the arguments bundle read by the lazy fields; only myClick goes
         * through the constructor.
         */
        fun newInstance(
            showType: Int, id: Int, lock: Int,
            identifier: String, lockDesc: String?, myClick: ((emoji: Emojis) -> Unit)?
        ): EmojiLiveFragment {
            val fragment = EmojiLiveFragment(myClick)
            val args = Bundle()
            args.putInt("showType", showType)
            args.putInt("id", id)
            args.putInt("lock", lock)
            args.putString("identifier", identifier)
            args.putString("lock_desc", lockDesc)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Builds the dialog once per fragment and reuses it; its right button sets rankLiveData to 1
     * and posts show_true_love on the EventBus. The text is set after show on each call.
     */
    private fun showCommonDialog(activity: Activity) {
        if (commonDialog == null) {
            commonDialog = CommonDialog(activity).apply {
                rightButtonClick = {
                    LiveRoomStateHolder.rankLiveData.value = 1
                    EventBus.getInstance().post("show_true_love")
                }
            }
        }

        commonDialog?.apply {
            show()
            setContent(lockDesc)
        }
    }


    /**
     * For id 8 with lock 1, shows the shared CommonDialog; for id 6, offers a fresh BuyVipDialog
     * to a user whose vipId is 0 and pushes lock into TempAdapter before redrawing; other ids do
     * nothing.
     */
    private fun showVip() {
        when (id) {
            8 -> {
                if (lock == 1) {
                    activity?.let { showCommonDialog(it) }
                }
            }
            6 -> {

                val currentUser = AppContext.currentUser
                if (currentUser != null && currentUser.vipId == 0) {
                    activity?.let {
                        if (!it.isFinishing) BuyVipDialog(it).show()
                    }
                }



                // Always true for id 6, since that id selects TempAdapter.
                if (expressTempAdapter is TempAdapter) {
                    (expressTempAdapter as TempAdapter).isLock = lock
                    (expressTempAdapter as TempAdapter).notifyDataSetChanged()
                }
            }
            else -> {
                return
            }
        }
    }

    override fun initData() {
        super.initData()
        activity?.let {
            EmojiManager.sortType.observe(it, sortTypeObserver)
        }

        // Id 6 loads the full set, id 4 loads hot emojis only when the user check passes and
        // identifier is non-null, and other ids load page 1 for uid.
        when (id) {
            6 -> {
                EmojiManager.loadAllEmojis(id ?: 0, emojiListEvent)
            }
            4 -> {
                val currentUser = AppContext.currentUser
                if (currentUser?.wealthlevel ?: 0 >= level || currentUser?.is_anchor != 0) {
                    identifier?.let { EmojiManager.loadHotEmojis(showType, emojiListEvent, it) }
                }
            }
            else -> {
                EmojiManager.loadEmojiPage(id ?: 0, 1, uid, emojiListEvent)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_custom_emoji
    }


    /**
     * Column counts follow id: 3 for id 5, and 7 for id 6, which also gets a 12dp top margin and a
     * visible delete button; every other id gets 4.
     */
    override fun initView() {
        when (id) {
            5 -> {
                recycler_emoji.layoutManager = GridLayoutManager(context, 3)
            }
            6 -> {
                (recycler_emoji.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    CommonUtils2.dpToPx(context, 12f)
                recycler_emoji.layoutManager = GridLayoutManager(context, 7)
                JsonViewUtils.setViewVisible(iv_emoji_delete, true)
            }
            else -> {
                recycler_emoji.layoutManager = GridLayoutManager(context, 4)
            }
        }


        iv_emoji_delete.setOnClickListener {

            // Sends a fixed Emojis of empty strings, zeros and a -1 through myClick, so the
            // receiver gets the delete tap on the same path as emoji picks.
            myClick?.invoke(Emojis(0, "", "", 0, "", "", -1, "", 0))

        }
        recycler_emoji.adapter = expressTempAdapter
        expressTempAdapter.setOnItemClickListener(this)
        // Only ExpressTempAdapter gets the tab id as well as lock; TempAdapter gets lock alone,
        // and ExpressGengAdapter gets neither.
        if (expressTempAdapter is ExpressTempAdapter) {
            (expressTempAdapter as ExpressTempAdapter).id = id ?: 0
            (expressTempAdapter as ExpressTempAdapter).isLock = lock
        }
        if (expressTempAdapter is TempAdapter) {
            (expressTempAdapter as TempAdapter).isLock = lock
        }
    }


    /**
     * A null result is ignored; otherwise the whole list replaces what the adapter shows.
     */
    private val emojiListEvent: (emojiListData: EmojiListData?) -> Unit = {
        it?.apply {
            expressTempAdapter.setNewData(list)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let {
            // This drops only the sortType observer this fragment added.
            EmojiManager.sortType.removeObserver(sortTypeObserver)
        }
    }

    /**
     * With lock 1, tabs other than 6 show the CommonDialog and tab 6 shows a reused BuyVipDialog.
     * Otherwise the tapped item is edited in place in the adapter's data before being passed to
     * myClick, so that object keeps the stamped values.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        JsonViewUtils.log("click")
        adapter?.apply {
            if (lock == 1) {
                activity?.let {
                    if (id != 6) {
                        showCommonDialog(it)
                    } else {
                        // The dialog is created only while the activity is not finishing; if that
                        // skips creation, nothing is shown.
                        if ((mDialog == null) && !it.isFinishing) {
                            mDialog = BuyVipDialog(it)
                        }
                        mDialog?.show()
                    }
                }
            } else {
                (data[position] as Emojis?)?.identifier = identifier
                (data[position] as Emojis?)?.id = id

                (data[position] as Emojis?)?.collect = collect
                (data[position] as Emojis?)?.let { myClick?.invoke(it) }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A selectedTab of 6 or 8 is consumed here: it resets to 0 and skips showVip for this
        // resume only, so the next resume calls it.
        if ((EmojiManager.selectedTab == 6) or (EmojiManager.selectedTab == 8)) {

            EmojiManager.selectedTab = 0
        } else {
            showVip()
        }

    }
}
