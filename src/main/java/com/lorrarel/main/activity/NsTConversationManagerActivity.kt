/*
 * Lets the user tick chat conversations in a vertical list, tick or untick all of them at once,
 * and delete the ticked ones after a confirmation dialog. initViews fills the adapter once from
 * the conversation provider's data source. initEvents reads the lateinit managerAdapter, so it
 * must run after initViews has assigned it. The adapter reports tick changes through
 * onCheckedItemChange, which keeps the select-all box and the delete button in step. Deletion
 * removes each ticked item both through ListConversationManagerKit and from the adapter's own
 * list.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import analytics.EventTracker
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.ConversationManagerAdapter
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CommonVersionRemindDialog
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import kotlinx.android.synthetic.main.activity_conversation_code_manager.*

class NsTConversationManagerActivity : BaseActivity(){

    private lateinit var managerAdapter: ConversationManagerAdapter

    override fun initEvents() {
        super.initEvents()
        tv_finish?.setOnClickListener {
            // Closes the screen with the reverse of the shared-element transition that start()
            // opened it with.
            finishAfterTransition()
        }
        cb_choose_all?.setOnClickListener {
            managerAdapter.setAllChecked(cb_choose_all.isChecked)
        }
        // Counts the ticked items in the reported list. With 3 of 5 ticked, select-all is unticked
        // and the button reads "删除聊天 （3）" and is enabled. With 5 of 5 ticked, select-all is
        // ticked. With 0 ticked, the button is disabled. A null list changes nothing.
        managerAdapter.onCheckedItemChange = {
            val index = it?.count{
                it.isChecked
            }
            if (index != null) {
                cb_choose_all?.isChecked = (index == it.size)
                if (index > 0) {
                    tv_delete_conversaion?.text = "删除聊天 （$index）"
                    tv_delete_conversaion.isEnabled = true
                    tv_delete_conversaion.isClickable = true
                } else {
                    tv_delete_conversaion?.text = "删除聊天"
                    tv_delete_conversaion.isEnabled = false
                    tv_delete_conversaion.isClickable = false
                }
            }
        }

        tv_delete_conversaion?.setOnClickListener {
            CommonVersionRemindDialog.create(this).setTitleText("是否将所选消息删除")
                .setText("否","是").setButtonClickListener(object: BaseDialog.OnClickCallback{

                    override fun onClickType(type: Int) {
                        // Only type 2 deletes. Any other type skips straight to clearing the ticks
                        // below.
                        if (type == 2){
                            EventTracker.onEvent("999113") //消息管理-删除
                            // The explicit iterator lets ticked items be removed while the list is
                            // being walked, which a for-each loop would reject with a
                            // ConcurrentModificationException.
                            val iterator = managerAdapter.conversationList.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                if (item.isChecked){
                                    ListConversationManagerKit.getInstance().deleteConversation(item.getId(),item.isGroup)
                                    iterator.remove()
                                }
                            }
                            ToastUtils3.showShort("删除成功")
                            // Once every conversation is gone there is nothing left to manage, so
                            // the screen closes.
                            if (managerAdapter.conversationList.isEmpty()){
                                finish()
                            }
                        }
                        // Runs after either choice, so no item stays ticked once the dialog is
                        // answered.
                        managerAdapter.setAllChecked(false)
                    }
                })
        }
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun initViews() {
        super.initViews()
        rv_conversaion_manager?.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        // The adapter starts with an empty list, so the screen still works if the provider gives
        // nothing.
        managerAdapter = ConversationManagerAdapter(this, arrayListOf<ConversationInfo>())
        // A null data source, or any exception while reading it, leaves the list empty instead of
        // stopping the screen from opening.
        try {
            if (ListConversationManagerKit.getInstance().getmProvider().getDataSource() != null){
                managerAdapter.conversationList.addAll(ListConversationManagerKit.getInstance().getmProvider().getDataSource())
                managerAdapter.resetData()
            }
        }catch ( e: Exception){
        }
        rv_conversaion_manager?.adapter = managerAdapter
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_conversation_code_manager)
    }

    override fun initializeData() {
        super.initializeData()

    }
    companion object{

        /**
         * The transition name "conversation_manager" must match the one on the target screen's
         * shared view for the animation to pair them.
         */
        fun start(context: Activity, view: View){
            val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context,
                view, "conversation_manager"
            )
            ContextCompat.startActivity(
                context,
                Intent(context, NsTConversationManagerActivity::class.java),
                optionsCompat.toBundle()
            )
        }
    }
}
