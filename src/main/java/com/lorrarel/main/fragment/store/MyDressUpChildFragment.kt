/*
 * Shows one tab's owned dress-up goods in a three-column grid and loads them from ShopHttpHelper
 * once the fragment is both visible and has its view built. Tapping an item opens MyDressUpDialog,
 * where the user puts it on or takes it off. The tab arrives as a parcelable argument and is read
 * in onViewCreated; until then each public method returns early. dressBadgeList holds the worn
 * goods. It is rebuilt from isactive flags after each load, edited after each dialog change, and
 * passed out through onDressChange. On tab id 3 several goods can be worn at once, keyed by
 * badge_id; on other tabs at most one can.
 */
package com.lorrarel.main.fragment.store

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrarel.main.R
import com.lorrarel.main.adapter.store.MyDressUpAdapter
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.StateThreadView

import session.AppContext

class MyDressUpChildFragment : BaseFragment() {
    companion object {
        const val KEY_DRESSUP_TAB = "dress_up_tab"
        /**
         * The tab goes into the arguments bundle, so it survives fragment recreation;
         * onViewCreated reads it back under KEY_DRESSUP_TAB.
         */
        fun newInstance(dressupTab: DressUpTab): MyDressUpChildFragment {
            val arg = Bundle().apply {
                putParcelable(KEY_DRESSUP_TAB, dressupTab)
            }
            val fragment = MyDressUpChildFragment()
            fragment.arguments = arg
            return fragment
        }
    }

    private var dressUpTab: DressUpTab? = null
    private lateinit var dressupAdapter: MyDressUpAdapter
    private val goodsList = mutableListOf<DressUpGoods>()
    /**
     * Together with haveViewInit this gates loading: whichever of view creation or visibility
     * happens second triggers getMyDressUpData.
     */
    private var isVisibleUser = false
    private var haveViewInit = false
    /**
     * The same list instance is handed to the dialog and to onDressChange, so holders of it see
     * later clears and adds.
     */
    val dressBadgeList = mutableListOf<DressUpGoods>()
    var onDressChange: ((DressUpTab, MutableList<DressUpGoods>?, Boolean) -> (Unit))? = null

    /**
     * On tabs other than 3 the list is cleared and then holds only dressGoods, if isOn is true. On
     * tab 3 every entry sharing dressGoods' badge_id is removed first, so re-wearing keeps one
     * copy; for example, [A, B] with A turned off becomes [B].
     */
    fun formatDressList(dressGoods: DressUpGoods, isOn: Boolean) {
        if (dressUpTab == null) return
        if (dressUpTab!!.id != 3) {
            dressBadgeList.clear()
            if (isOn) {
                dressBadgeList.add(dressGoods)
            }
        } else {
            val iterator = dressBadgeList.iterator()
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().badge_id, dressGoods.badge_id)) {
                    iterator.remove()
                }
            }
            if (isOn) {
                dressBadgeList.add(dressGoods)
            }
        }
    }

    /**
     * Clears isactive on every item except the one at pos, so only one item stays marked on tabs
     * other than 3; pos's own flag is left as it is.
     */
    fun setDressData(pos: Int) {
        //非勋章
        if (dressUpTab == null) return
        if (dressUpTab!!.id != 3) {
            goodsList.forEachIndexed { index, dressUpGoods ->
                if (pos != index) {
                    if (dressUpGoods.isactive == 1) {
                        dressUpGoods.isactive = 0
                    }
                }
            }
        }
    }

    private fun setUpEmptyRemind() {
        if (dressUpTab != null) {
            view?.findViewById<StateThreadView>(R.id.sv_state_view)?.apply {
                setEmptyText("您还没有${dressUpTab!!.name}哦，快到装扮-${dressUpTab!!.name}看看吧~")
            }
        }
    }

    /**
     * An empty or null list reports null to the listener; otherwise the worn list is rebuilt from
     * items whose isactive is 1 before the callback runs.
     */
    private fun setupDressChange(callList: List<DressUpGoods>?) {
        if (dressUpTab != null) {
            if (callList == null || callList.isEmpty()) {
                onDressChange?.invoke(dressUpTab!!, null, true)
                return
            }
            dressBadgeList.clear()
            for (i in callList) {
                if (i.isactive == 1) {
                    dressBadgeList.add(i)
                }
            }
            onDressChange?.invoke(dressUpTab!!, dressBadgeList, true)
        }
    }

    fun getMyDressUpData() {
        if (dressUpTab != null) {
            // The listener is told before the grid is refilled. The adapter reads goodsList by
            // reference, so clearing or refilling it and then notifying is enough. If no adapter
            // was built, only the state view changes.
            ShopHttpHelper.getMyDressUpList(dressUpTab!!.id, {
                setupDressChange(it)
                if (it.isEmpty()) {
                    if (this::dressupAdapter.isInitialized) {
                        goodsList.clear()
                        dressupAdapter.notifyDataSetChanged()
                    }
                    setUpEmptyRemind()
                } else {
                    view?.findViewById<StateThreadView>(R.id.sv_state_view)?.showContent()
                    if (this::dressupAdapter.isInitialized) {
                        goodsList.clear()
                        goodsList.addAll(it)
                        dressupAdapter.notifyDataSetChanged()
                    }
                }
            }, { code, _ ->
                setupDressChange(null)
                // A failed request is treated like an empty result: listeners get null and the
                // empty hint is shown.
                setUpEmptyRemind()
            })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dressupAdapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dressUpTab = arguments?.getParcelable(KEY_DRESSUP_TAB)
        if (dressUpTab != null) {
            context?.let {
                val rv= requireView().findViewById<RecyclerView>(R.id.rv_my_dressup)
                rv.layoutManager = GridLayoutManager(it, 3, RecyclerView.VERTICAL, false)
                dressupAdapter = MyDressUpAdapter(it, dressUpTab!!.id, goodsList).apply {
                    // Anchors on tab 3 get a toast for every badge but one fixed id; everyone else
                    // gets the dialog, whose second callback reloads the list from the server.
                    onDressUpItemClick = { goods, pos ->
                        AppContext.currentUser?.let { user ->
                            // for anchors, only this badge can be shown in the app's live room
                            if (user.is_anchor == 1 && dressUpTab?.id == 3 && !TextUtils.equals("20200720003", goods.badge_id)) {
                                ToastUtil.showLongToast("该徽章只能在网页直播间展示，无法在App直播间中展示")
                            } else {
                                MyDressUpDialog.create(it, dressUpTab!!, goods, dressBadgeList,
                                        { newDressTab, newGoods, isOn ->
                                            if (isOn) {
                                                CommonUtil.logMessage("穿戴成功")
                                            } else {
                                                CommonUtil.logMessage("取消穿戴成功")
                                            }
                                            // Other items must be turned off before the redraw;
                                            // formatDressList then updates the list that
                                            // onDressChange passes on.
                                            setDressData(pos)
                                            dressupAdapter.notifyDataSetChanged()
                                            formatDressList(newGoods, isOn)
                                            onDressChange?.invoke(newDressTab, dressBadgeList, isOn)
                                        }, {
                                    getMyDressUpData()
                                }).show()
                            }
                        }
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.rv_my_dressup).adapter = dressupAdapter
            }
        }
        // This is set even without a tab or context, so a later visible hint still calls
        // getMyDressUpData, which then returns at once.
        haveViewInit = true
        if (isVisibleUser) {
            getMyDressUpData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isVisibleUser = isVisibleToUser
        if (haveViewInit && isVisibleToUser) {
            getMyDressUpData()
        }
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        // The view is inflated with no parent, so root layout params from the XML are not applied.
        return inflater?.inflate(R.layout.fragment_my_child_dressup_not, null)
    }
}
