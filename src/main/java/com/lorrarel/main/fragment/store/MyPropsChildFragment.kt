/*
 * Shows one category of a user's owned props as a three-column grid and decides what each tap
 * opens. The category arrives as a PropsList that newInstance puts in the arguments. onViewCreated
 * copies it into propsList and builds the adapter over that list, and setNewData later refills the
 * same list and refreshes the adapter. When the category title is "全部", a synthetic entry with id
 * -1000 is put first, and tapping it opens the store page. Only one dialog is kept in baseDialog
 * at a time, and prop changes made in a dialog are posted as "action_my_props_change" on the
 * EventBus.
 */
package com.lorrarel.main.fragment.store

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.adapter.store.MyPropsAdapter
import com.lorrarel.main.bean.Props
import com.lorrarel.main.bean.PropsList
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.dialog.BaseDialog
import events.EventBus

class MyPropsChildFragment : BaseFragment() {

    companion object {
        /**
         * Key under which newInstance stores the PropsList and onViewCreated reads it back.
         */
        const val KEY_PROP_LIST = "prop_list"
        const val PROP_TYPE_ALL = 1
        const val PROP_TYPE_VIP = 2
        const val PROP_TYPE_GIFT = 3
        const val PROP_TYPE_BEAUTY_NUMBER = 4
        const val PROP_TYPE_PROP = 5

        fun newInstance(propsList: PropsList) = MyPropsChildFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_PROP_LIST, propsList)
            }
        }
    }

    /**
     * Handed to MyPropsAdapter when it is created; setNewData clears and refills this same list,
     * then calls notifyDataSetChanged rather than building a new adapter.
     */
    private val propsList: MutableList<Props> = ArrayList()
    private lateinit var propsAdapter: MyPropsAdapter

    /**
     * Holds at most one dialog: every branch that opens a dialog first dismisses the one still
     * showing, then replaces this reference.
     */
    private var baseDialog: BaseDialog? = null

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_props_my_child_nearby, null)
    }

    /**
     * Shows MyGiftPropsDialog only after the expire-info query for props.gid succeeds, sending an
     * empty string when gid is null. Both callbacks check activity and isFinishing again because
     * the reply can arrive after the fragment is detached. A failed call, a code other than 200,
     * or null data all show the same toast.
     */
    private fun showPropsDialog(props: Props) {
        activity?.let {
            EventTracker.onEvent("999275")
            KlevelHttpHelper.getInstance().queryGiftExpireInfo(
                props.gid ?: "",
                MyGiftPropsDialog::class.java,
                { baseCallBackTBean, call ->
                    activity?.let {
                        if (!it.isFinishing) {
                            if (baseCallBackTBean != null && baseCallBackTBean.code == 200 &&
                                baseCallBackTBean.data != null
                            ) {
                                // Dismisses the old dialog before the reference is overwritten, so
                                // the old one does not stay on screen with nothing pointing to it.
                                if (baseDialog != null && baseDialog!!.isShowing) {
                                    baseDialog?.dismiss()
                                }
                                baseDialog = MyGiftPropsDialog.create(
                                    it,
                                    props,
                                    props.stocktype
                                )
                                (baseDialog as MyGiftPropsDialog).show(baseCallBackTBean.data, props.gid ?: "")
                            } else {
                                ToastUtils3.toast("该礼物已全部过期")
                            }
                        }
                    }
                },
                { call, throwable ->
                    activity?.let {
                        // The failure path shows the same message as an empty or non-200 reply.
                        if (!it.isFinishing) {
                            ToastUtils3.toast("该礼物已全部过期")
                        }
                    }
                }
            )
        }
    }

    /**
     * A dialog that is showing is dismissed, its three listeners are cleared and the reference is
     * dropped, so the next tap builds a new one. A dialog that exists but is not showing is kept.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        propsAdapter?.onConfigurationChanged()
        baseDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                it.setButtonClickListener(null)
                it.setItemClickListenerWithData(null)
                it.setOnContentTypeClickCallback(null)
                baseDialog = null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this argument, propsList stays empty.
        arguments?.getParcelable<PropsList>(KEY_PROP_LIST)?.let {
            propsList.clear()
            // The store entry goes in first, so it takes the first grid cell. For example, a "全部"
            // list of five props gives six items, with the store entry at position 0.
            if (TextUtils.equals(it.title, "全部")) {
                // extra item with id -1000 that opens the props store
                val prop =
                    Props(
                        "item_props_store",
                        "#E9FFE2",
                        0,
                        "",
                        "",
                        (-1000).toString(),
                        "",
                        (-1000).toString(),
                        "",
                        0,
                        0,
                        "更多道具",
                        0,
                        "",
                        null,
                        "",
                        "",
                        "",
                        0,
                        0,
                        0,
                        "",
                        "",
                        0,
                        0,
                        ""
                    )

                propsList.add(prop)
            }
            // A null list leaves only the store entry, if one was added.
            if (it.list != null) {
                propsList.addAll(it.list)
            }

            // The empty state shows only for a category other than "全部" with a null or empty list,
            // because otherwise the store entry keeps the list non-empty.
            if (propsList.isEmpty())
                requireView().findViewById<StateThreadView>(R.id.sv_state_view)?.showEmpty("暂无数据！")
        }

        context?.let {
            // Three columns, scrolling vertically.
            requireView().findViewById<RecyclerView>(R.id.rv_my_prop)?.layoutManager =
                GridLayoutManager(
                    it,
                    3,
                    GridLayoutManager.VERTICAL,
                    false
                )

            propsAdapter = MyPropsAdapter(it, propsList)

            requireView().findViewById<RecyclerView>(R.id.rv_my_prop)?.adapter = propsAdapter

            // The handler does nothing on a fast double click. The branches of the when are
            // checked in order and the first match wins, so the id -1000 entry always opens the
            // store whatever its stocktype. A prop matching no branch does nothing.
            propsAdapter.onPropsClick = { props, _, clickType ->
                if (!CommonUtils2.fastDoubleClick()) {
                    context?.let {
                        when {
                            TextUtils.equals(props.id, (-1000).toString()) ->
                                TranslucentSubPageActivity.start(
                                    activity,
                                    StoreParentFragment::class.java
                                )
                            // Stocktypes 4, 11 and 12 open MyPropsDialog, which reports state
                            // changes through onPropsStateChange.
                            props.stocktype == 4
                                    || props.stocktype == 11
                                    || props.stocktype == 12 -> {
                                if (baseDialog != null &&
                                    baseDialog!!.isShowing
                                ) {
                                    baseDialog?.dismiss()
                                }
                                baseDialog = MyPropsDialog.create(it, props)
                                baseDialog?.show()
                                (baseDialog as MyPropsDialog).onPropsStateChange = {
                                    EventBus.getInstance().post("action_my_props_change")
                                }
                            }
                            // Stocktype 13 is checked before is_has_info, so a stocktype 13 prop
                            // with is_has_info 1 still follows this branch.
                            props.stocktype == 13 -> {
                                // A clickType of 1 opens the top-card dialog; any other clickType
                                // falls back to the expire-info query.
                                if (clickType == 1) {
                                    if (baseDialog != null &&
                                        baseDialog!!.isShowing
                                    ) {
                                        baseDialog?.dismiss()
                                    }
                                    baseDialog = MyPropsTopCardDialog.create(it, props)
                                    baseDialog?.show()
                                    (baseDialog as MyPropsTopCardDialog).userTopCardSucceed = {
                                        EventBus.getInstance().post("action_my_props_change")
                                    }
                                } else {
                                    showPropsDialog(props)
                                }
                            }
                            // Reached only by props that matched no earlier branch.
                            props.is_has_info == 1 ||
                                    props.stocktype == 24 ->
                                showPropsDialog(props)
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the shown data. A null list is ignored. This must run after onViewCreated, since it
     * uses propsAdapter and requireView. It rebuilds the list the same way onViewCreated does,
     * including the store entry for "全部".
     */
    fun setNewData(list: PropsList?) {
        list?.let {
            propsList.clear()

            if (TextUtils.equals(list.title, "全部")) {
                val prop =
                    Props(
                        "item_props_store",
                        "#E9FFE2",
                        0,
                        "",
                        "",
                        (-1000).toString(),
                        "",
                        (-1000).toString(),
                        "",
                        0,
                        0,
                        "更多道具",
                        0,
                        "",
                        null,
                        "",
                        "",
                        "",
                        0,
                        0,
                        0,
                        "",
                        "",
                        0,
                        0,
                        ""
                    )

                propsList.add(prop)
            }

            if (list.list != null) {
                propsList.addAll(list.list)
            }

            // Runs after the list is fully rebuilt, so the grid redraws once with the final
            // contents.
            propsAdapter.notifyDataSetChanged()

            if (propsList.isEmpty())
                requireView().findViewById<StateThreadView>(R.id.sv_state_view)?.showEmpty("暂无数据！")
        }
    }
}
