/*
 * Builds the chat settings page, which clears all chat records and opens the friend, greeting and
 * greeting push settings pages. Clearing starts only after the confirm dialog reports button type
 * 2. It then reads the conversation list in pages, deletes each page, and repeats until a page is
 * finished. After that it posts a refresh event, shows a toast and closes the activity. The
 * settings rows go through openTypeSetting, which logs an event for types 1 and 2 and picks the
 * fragment to host by type. Only users whose is_anchor is 1 see the greeting push row.
 */
package com.lorrarel.main.fragment.tencentim

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BaseManagerFragment
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CurrencyDialog
import com.tencent.imsdk.v2.V2TIMConversationOperationResult
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import events.EventBus
import session.AppContext

class TimSettingFragment : BaseManagerFragment() {

    override fun setLayoutId(): Int {
        return R.layout.tim_setting_layout_quite
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.title)?.text = "设置"
        // activity?.let skips the whole handler when the fragment is detached, and the dialog is
        // built on that activity.
        requireView().findViewById<RelativeLayout>(R.id.tim_setting_tv_clearrecord)?.setOnClickListener { activity?.let {
            EventTracker.onEvent("999040")
            val dialog = CurrencyDialog.create(it)?.setContentText("将删除所有你与个人、主播的聊天记录")?.singleLineView()
            dialog?.setButtonClickListener(object : BaseDialog.OnClickCallback {
                override fun onClickType(type: Int) {
                    // Only type 2 starts the deletion; any other button type does nothing here.
                    when (type) {
                        2 -> {
                            // Reads pages of at most 500 conversations, starting at sequence 0.
                            // After each page is deleted, the list is read again from 0 until it
                            // is finished.
                            V2TIMManager.getConversationManager().getConversationList(0L, 500, object : V2TIMValueCallback<V2TIMConversationResult> {
                                override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult?) {
                                    // The callback holds a reference to itself, so the next read
                                    // reuses this same handler and the read–delete loop runs
                                    // through repeated callbacks.
                                    val pageCallback = this
                                    v2TIMConversationResult?.conversationList?.let {
                                        // A null or empty list stops the process with no toast, no
                                        // refresh event and no finish.
                                        if (it != null && it.size > 0) {
                                            val deleteIds: MutableList<String> = arrayListOf()
                                            for (conversation in v2TIMConversationResult.conversationList) {
                                                deleteIds.add(conversation.conversationID)
                                            }
                                            if (deleteIds != null && deleteIds.size == v2TIMConversationResult.conversationList.size) {
                                                V2TIMManager.getConversationManager().deleteConversationList(deleteIds, true, object : V2TIMValueCallback<List<V2TIMConversationOperationResult?>?> {
                                                    override fun onSuccess(v2TIMConversationOperationResults: List<V2TIMConversationOperationResult?>?) {
                                                        // The delete result must hold one entry per
                                                        // requested ID; otherwise the loop stops with no
                                                        // toast and the page stays open.
                                                        if (deleteIds.size == v2TIMConversationOperationResults?.size) {
                                                            // isFinished comes from the page just deleted. If
                                                            // deleted conversations drop out of the list, 1200
                                                            // conversations take reads of 500, 500 and 200, and
                                                            // the last read ends the loop.
                                                            if (!v2TIMConversationResult.isFinished) {
                                                                V2TIMManager.getConversationManager().getConversationList(0L, 500, pageCallback)
                                                                return
                                                            }
                                                            // The refresh event, the toast and finish happen
                                                            // once, after the last page is deleted.
                                                            EventBus.getInstance().post("action_im_delete_all_refersh")
                                                            ToastUtil.show("清空会话成功了")
                                                            activity?.finish()
                                                        }
                                                    }

                                                    // A failed delete on any page stops the loop, and
                                                    // pages deleted before it are not restored.
                                                    override fun onError(code: Int, desc: String?) {
                                                        ToastUtil.show("清空会话失败了")
                                                    }
                                                })
                                            }
                                        }
                                    }
                                }

                                override fun onError(code: Int, desc: String?) {
                                    ToastUtil.show("清空会话失败了")
                                }
                            })
                        }
                    }
                }
            })
        } }
        requireView().findViewById<RelativeLayout>(R.id.tim_setting_rv_friendset)?.setOnClickListener {
            EventTracker.onEvent("999053")
            openTypeSetting(1)
        }
        requireView().findViewById<RelativeLayout>(R.id.tim_setting_rv_greetset)?.setOnClickListener {
            EventTracker.onEvent("999054")
            openTypeSetting(2)
        }
        requireView().findViewById<RelativeLayout>(R.id.tim_setting_rv_greet_push_set)?.setOnClickListener {
            openTypeSetting(4)
        }

        // is_anchor must equal 1; a null currentUser or any other value hides the row.
        if(AppContext.currentUser?.is_anchor == 1){
            requireView().findViewById<RelativeLayout>(R.id.tim_setting_rv_greet_push_set)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.tim_setting_rv_greet_push_set)?.visibility =
                View.GONE
        }

    }

    /**
     * Called with 1 from the friend-set row, 2 from the greet-set row and 4 from the greet-push
     * row. Type 4 hosts TimGreetSettingFragment, any other type hosts TimPrivateSettingFragment,
     * and every opened page gets the type under the "type" key.
     */
    private fun openTypeSetting(type: Int){
        when(type){
            1 -> {
                EventTracker.onEvent("999039")
            }
            2 -> {
                EventTracker.onEvent("999043")
            }
        }
        // Type 3 opens no settings page
        if(type != 3){
            val intent = Intent(activity, SubPageActivity::class.java)
            if(type == 4){
                intent.putExtra("CLASSFRAMENT", TimGreetSettingFragment::class.java)
            }else{
                intent.putExtra("CLASSFRAMENT", TimPrivateSettingFragment::class.java)
            }
            val bundle = Bundle()
            bundle.putInt("type", type)
            intent?.putExtras(bundle)
            startActivity(intent)
        }
    }

}
