/*
 * Shows one of two server-held option lists, chosen by the activity's "type" extra (1, or 2 by
 * default), and changes the options one tap at a time. onViewCreated sets up the list and title.
 * PermissionLoadCallback then fetches the user config, fills the shared datas list with a title
 * row plus one row per option, and installs ItemClickListener. Each tap goes through
 * setAddFriendPermission, which may refuse it locally; otherwise it posts the flipped value and,
 * on success, rewrites row values by per-type rules, while on failure showSavedRows restores them.
 * A button shown only for type 2 asks for confirmation, then deletes all IM conversations page by
 * page and closes the activity.
 */
package com.lorrarel.main.fragment.tencentim

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.adapter.TimPrivateSetAdapter
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.ParsePrivateSetBean
import com.lorrarel.main.bean.PrivateSetBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BaseManagerFragment
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CurrencyDialog
import com.tencent.imsdk.v2.V2TIMConversationOperationResult
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl
import events.EventBus
import session.AppContext

/**
 * 好友申请 / 打招呼设置页面
 */
class TimPrivateSettingFragment : BaseManagerFragment() {
    /**
     * Built over datas in onViewCreated; it stays null when no activity is attached.
     */
    private var adapter: TimPrivateSetAdapter? = null
    /**
     * Rows shown by the adapter: row 0 is the title row, followed by one row per server option in
     * server order; every successful load clears and refills it.
     */
    private var datas: ArrayList<ParsePrivateSetBean>? = null
    /**
     * After a load this holds the index field of the last checked row, and after a tap the tapped
     * position. It is set to -1 after a failed change, so the next type-2 tap is always forwarded.
     */
    private var currentPosition = 0

    /**
     * Type-2 guard used inside setAddFriendPermission. It starts at 0, so a first type-2 tap at
     * position 0 is refused there, and it is null after a failure, so no position matches.
     */
    private var lastPosition:Int? = 0
    /**
     * Read only in onViewCreated, so showType must be called before the view is created for it to
     * have any effect.
     */
    var isFloat = false

    override fun setLayoutId(): Int {
        return R.layout.recordvideo_privatesetting_layout_tim
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        datas = ArrayList()
        // datas is passed in here, and later loads refill datas and then call notifyDataSetChanged
        // on this adapter.
        adapter = activity?.let {
            datas?.let { it1 ->
                TimPrivateSetAdapter(it,
                    it1
                )
            }
        }
        requireView().findViewById<RecyclerView>(R.id.tim_privateset_recycle)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.tim_privateset_recycle)?.adapter = adapter

        requireView().findViewById<TextView>(R.id.tim_setting_tv_clearrecord)?.setOnClickListener(ClearRecordClickListener())

        // A missing extra defaults to 2. Any other value leaves the title as laid out but still
        // starts a load with that type, which then adds no rows.
        var type = activity?.intent?.extras?.getInt("type",2)
        if(type != null){
            if (type == 1) {
                requireView().findViewById<TextView>(R.id.title)?.text = "好友申请设置"
                requireView().findViewById<TextView>(R.id.tim_setting_tv_clearrecord)?.visibility = View.GONE
            } else if (type == 2) {
                requireView().findViewById<TextView>(R.id.title)?.text = "打招呼设置"
                requireView().findViewById<TextView>(R.id.tim_setting_tv_clearrecord)?.visibility = View.VISIBLE
            }

            // The load is the only place this fragment installs the item click listener, so taps
            // get no handler from here until a load returns code 200.
            getAddFriendPermission(type)
        }

        // isFloat swaps the titled header for the plain top view.
        if(isFloat){
            requireView().findViewById<View>(R.id.view_top)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tim_privatesetting_title)?.visibility = View.GONE
        }else{
            requireView().findViewById<View>(R.id.view_top)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.tim_privatesetting_title)?.visibility = View.VISIBLE
        }
    }

    fun showType(isFloat: Boolean){
        this.isFloat = isFloat
    }

    private fun getAddFriendPermission(type: Int) {
        val callback = PermissionLoadCallback(type)
        // Posts with empty parameters; the response carries both option groups, and the callback
        // picks one by type.
        HttpClient.getInstance().postParams("https://api.app.example/tcmsg/tim/getUserConfig",NSRequestParams(),callback)
    }

    /**
     * value is the row's current value (1 means checked, as isCheckBox is derived) and is flipped
     * before sending, while position is sent as the "type" field. Refused taps only redraw the
     * list and leave stored values untouched.
     */
    fun setAddFriendPermission(type:Int, position:Int, value: Int) {
        // Flip rule: 1 becomes 2 and anything else becomes 1, so a checked row is sent as 2.
        var newValue = 1
        if (value == 1) {
            newValue = 2
        } else {
            newValue = 1
        }

        //好友申请：不能把选中项全部取消
        if (type == 1) {
            // Counts checked rows among all but the last, the title row at 0 included. Turning off
            // a row below position 7 is refused when fewer than two are checked, so the last
            // checked one cannot be cleared.
            var count = 0 //有几个被选中了
            for (i in 0 until adapter!!.getData().size - 1) { //除最后一项外的选项
                if (adapter!!.getData().get(i).getValue() == 1) {
                    count++
                }
            }
            //全部取消了
            if (newValue == 2 && count < 2 && position < 7) {
                adapter!!.notifyDataSetChanged()
                return
            }
            var lastCount = 0 //后4个中有几个被选中了
            // Same rule for positions 7 and up, counted over the last four rows. For example, with
            // eleven rows, where only row 9 of rows 7 to 10 is checked, tapping row 9 is refused.
            for (i in adapter!!.getData().size - 4 until adapter!!.getData().size) { //我们算后4个
                if (adapter!!.getData().get(i).getValue() == 1) {
                    lastCount++
                }
            }
            //全部取消了
            if (newValue == 2 && lastCount < 2 && position >= 7) {
                adapter!!.notifyDataSetChanged()
                return
            }
        }else if (type == 2) {
            // Type 2 acts as a single choice: tapping the position that was last sent is refused.
            if (lastPosition != null && lastPosition == position) {
                adapter?.notifyDataSetChanged()
                return
            } else {
                lastPosition = position
            }
        }

        var params = NSRequestParams()
        params.put("type", position)
        params.put("onoff", newValue)
        // Captured for the callback, which declares its own local newValue.
        val finalNewValue = newValue
        HttpClient.getInstance().postParams("https://api.app.example/tcmsg/tim/setFriendRequestConfig",params,object :
            JsonHttpResponseHandler<BaseResultInfo>() {

            override fun onSuccess(statusCode: Int, content: String?, msg: String?, bean: BaseResultInfo?) {
                // Only statusCode 200 applies the change locally; any other status shows the
                // message and restores the saved view.
                if (statusCode == 200) {
                    ToastUtil.showToastMessage(AppContext.appContext, "设置成功")
                    val newType = position
                    val newValue = finalNewValue

                    if (type == 1) {
                        // Row 1 is exclusive: choosing it leaves only row 1 checked and clears
                        // every other row, the title row included.
                        if (newType == 1) { //全拦截
                            for (i in 0 until adapter!!.getData().size) {
                                //只有全拦截 置为拦截
                                if (i === 1) {
                                    adapter!!.getData().get(1).setValue(1)
                                } else {
                                    adapter!!.getData().get(i).setValue(2)
                                }
                            }
                        } else if (newType !== 6) {
                            // Rows 2 to 5 and from 7 on take the new value. Rows 1 and 6 are
                            // always cleared because they exclude the others.
                            if (newType in 2..5 || newType >= 7) { //前4个选项
                                adapter!!.getData().get(newType).setValue(newValue)
                            }
                            //取消第1项和第6项的选中
                            for (i in 0 until adapter!!.getData().size) {
                                if (i === 1) {
                                    adapter!!.getData().get(1).setValue(2)
                                } else if(i === 6) {
                                    adapter!!.getData().get(6).setValue(2)
                                }
                            }
                        } else { //不拦戒
                            for (i in 0 until adapter!!.getData().size) {
                                //只有不拦截 置为选中
                                if (i === 6) {
                                    adapter!!.getData().get(6).setValue(1)
                                } else {
                                    adapter!!.getData().get(i).setValue(2)
                                }
                            }
                        }
                    } else if (type == 2) {
                        // Rows are chosen with an offset of 6: position p checks row p - 6 and
                        // clears the rest. For example, position 8 checks row 2, and any position
                        // below 6 leaves every row cleared.
                        for (i in 0 until adapter!!.getData().size) {
                            // The broadcast is built and sent inside the loop, so receivers get it
                            // once per row rather than once per change.
                            val intent = Intent("receiver_to_say_hello_settings_result")
                            //发送通知
                            LocalBroadcastManager.getInstance(ProxyTUIKitImpl.getAppContext()).sendBroadcast(intent)
                            if (i === newType - 6) { //点谁，谁即选中
                                adapter!!.getData().get(i).setValue(1)
                            } else {
                                adapter!!.getData().get(i).setValue(2)
                            }
                        }
                    }
                    // Only value is rewritten on success; in this file isCheckBox is set from
                    // value only by the load and by showSavedRows.
                    adapter?.notifyDataSetChanged()
                } else {
                    // Shows the server message when present, otherwise a fixed failure text.
                    ToastUtil.showToastMessage(AppContext.appContext, if (TextUtils.isEmpty(msg)) "设置失败!" else msg)
                    showSavedRows()
                }
            }

            override fun onFailure(statusCode: Int, content: String?) {
                ToastUtil.showToastMessage(AppContext.appContext, "设置失败!")
                showSavedRows()
            }

        })
    }

    /**
     * After a refused or failed change the rows show the saved values again, and any row can be
     * tapped again.
     */
    private fun showSavedRows() {
        lastPosition = null
        currentPosition = -1
        // Rebuilds every row's check mark from its stored value, the same rule the load uses.
        adapter?.getData()?.forEach { it.isCheckBox = it.value == 1 }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Handles the config response. Network failures are ignored, so a failed first load leaves the
     * list empty and without a click listener.
     */
    private inner class PermissionLoadCallback constructor(private val type: Int) :
        JsonHttpResponseHandler<PrivateSetBean>() {
        override fun onFailure(statusCode: Int, content: String?) {
        }

        override fun onSuccess(statusCode: Int, content: String?, msg: String?, bean: PrivateSetBean?) {
            // Any code other than 200 keeps the old rows but still redraws them.
            if (bean != null && bean.code == 200) {
                datas?.clear()
                if (type == 1) {
                    // Group 0 of the response feeds type 1 and group 1 feeds type 2. Each becomes
                    // a title row followed by its options, so option k lands at row k + 1.
                    val data = bean.data[0]
                    val size = data.data.size + 1
                    for (i in 0 until size) {
                        val parseData = ParsePrivateSetBean()
                        if (i == 0) {
                            parseData.title = data.title
                        } else {
                            parseData.title = null
                            parseData.index = data.data[i - 1].index
                            parseData.option = data.data[i - 1].option
                            parseData.optioname = data.data[i - 1].optioname
                            parseData.value = data.data[i - 1].value
                            parseData.isCheckBox = data.data[i - 1].value == 1
                        }
                        datas?.add(parseData)
                    }
                }
                else if (type == 2) {
                    val data = bean.data[1]
                    val size = data.data.size + 1
                    for (i in 0 until size) {
                        val parseData =
                            ParsePrivateSetBean()
                        if (i == 0) {
                            parseData.title = data.title
                        } else {
                            parseData.title = null
                            parseData.index = data.data[i - 1].index
                            parseData.option = data.data[i - 1].option
                            parseData.optioname = data.data[i - 1].optioname
                            parseData.value = data.data[i - 1].value
                            parseData.isCheckBox = data.data[i - 1].value == 1
                        }
                        datas?.add(parseData)
                    }
                }

                // Keeps the index field of the last checked row (0 when that field is null), not
                // its list position. For example, checked rows with index 3 and 5 give 5.
                for (i in 0 until (datas?.size?:0)) {
                    if (datas?.get(i)?.value == 1) {
                        currentPosition = datas?.get(i)?.index?:0
                    }
                }
                adapter?.setOnItemClickListener(ItemClickListener())
            }
            adapter?.notifyDataSetChanged()
        }

        /**
         * Type 1 taps are always forwarded. Type 2 taps on currentPosition only redraw the list.
         */
        private inner class ItemClickListener constructor() : TimPrivateSetAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, value: Int) {
                // currentPosition is updated on every click, even when the change is refused. A
                // failed request resets it.
                if (type == 1 || currentPosition != position) {
                    setAddFriendPermission(type, position, value);
                } else {
                    adapter?.notifyDataSetChanged()
                }
                currentPosition = position
            }
        }
    }

    private inner class ClearRecordClickListener constructor() : View.OnClickListener {
        override fun onClick(v: View) {
            activity?.let {
                // The event is logged before the dialog is shown, so it counts opens, not
                // confirmed deletions.
                EventTracker.onEvent("999040")
                // The cancel slot is labelled 确定 and the currency slot 取消. Of the callback types,
                // only type 1 starts the deletion.
                CurrencyDialog.create(it)?.setContentText("将删除所有你与个人、主播的聊天记录")?.singleLineView()?.setCancelText("确定")
                    ?.setCurrencyText("取消")?.setButtonClickListener(DialogButtonListener())
            }
        }

        private inner class DialogButtonListener constructor() : BaseDialog.OnClickCallback {
            override fun onClickType(type: Int) {
                if (type == 1) {
                    // A page starting at 0 with at most 500 conversations is fetched. After each page
                    // is deleted, the list is read again from 0 until it is finished.
                    V2TIMManager.getConversationManager().getConversationList(0, 500, ConversationQueryCallback())
                }
            }

            /**
             * Reused for every page: the delete callback passes this same instance back to
             * getConversationList.
             */
            private inner class ConversationQueryCallback : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult?) {
                    // A null or empty page ends the cycle silently, with no toast and no event,
                    // and the activity stays open.
                    if (result != null && result.conversationList != null && result.conversationList.size > 0) {
                        val conversationIds = ArrayList<String>()
                        for (conversation in result.conversationList) {
                            conversationIds.add(conversation.conversationID)
                        }
                        if (conversationIds.size == result.conversationList.size) {
                            // The query result is handed along so that the delete callback can
                            // read its finished flag.
                            V2TIMManager.getConversationManager().deleteConversationList(conversationIds, true,
                                DeleteConversationCallback(conversationIds, this, result)
                              )

                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    ToastUtil.showLongToast("清空会话失败了")
                }

                /**
                 * Checks the delete results by count only; a null list or a size mismatch stops
                 * the cycle without a toast.
                 */
                private inner class DeleteConversationCallback constructor(
                    private val conversationIds: ArrayList<String>,
                    private val conversationQuery: ConversationQueryCallback,
                    private val result: V2TIMConversationResult
                ) : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {
                    override fun onSuccess(list: List<V2TIMConversationOperationResult>?) {
                        val size = conversationIds.size
                        if (list == null || size != list.size) {
                            return
                        }
                        // Only a page marked finished lets the flow reach the success path;
                        // otherwise the query runs again.
                        if (!result.isFinished) {
                            V2TIMManager.getConversationManager().getConversationList(0, 500, conversationQuery)
                            return
                        }
                        // Completion is posted on EventBus before the toast is shown and the
                        // activity is closed.
                        EventBus.getInstance().post("action_im_delete_all_refersh")
                        ToastUtil.showLongToast("清空会话成功了")
                        activity?.finish()
                    }

                    /**
                     * Any delete error ends the cycle with a failure toast, and no further pages
                     * are fetched.
                     */
                    override fun onError(code: Int, desc: String?) {
                        ToastUtil.showLongToast("清空会话失败了")
                    }
                }
            }
        }
    }
}
