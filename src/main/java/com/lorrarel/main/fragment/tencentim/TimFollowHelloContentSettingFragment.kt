/*
 * Shows the custom greeting slots passed in the activity's intent extras as a vertical list, and
 * lets the user set each slot to text or recorded voice, or clear it. The adapter reports taps
 * through two callbacks wired up in onViewCreated. Each callback opens a dialog and sends the
 * change with setSayHiContent. Only when the server answers with code 200 is the item changed in
 * place and its row refreshed, so the list matches what the server accepted. Adapter indexes are
 * zero-based, while the slot numbers sent to the server are one-based.
 */
package com.lorrarel.main.fragment.tencentim

import analytics.EventTracker
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.lorrarel.main.R
import com.lorrarel.main.adapter.tencentIm.FollowHelloContentAdapter
import com.lorrarel.main.audio.AudioRecordInvitableDialog
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.CustomGreetBean
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.fragment.BaseManagerFragment
import com.lorrarel.main.view.EditSpaceColorItemDecoration
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CommonVersionRemindDialog
import com.lorrarel.main.view.dialog.FollowHelloTextOtherSettingDialog
import com.blankj.utilcode.util.SizeUtils

class TimFollowHelloContentSettingFragment : BaseManagerFragment() {
    /**
     * Assigned in onViewCreated before either callback is set, and the callbacks read it later to
     * refresh rows, so it must not be touched earlier.
     */
    private lateinit var contentAdapter: FollowHelloContentAdapter
    override fun setLayoutId(): Int {
        return R.layout.fragment_tim_hello_flow_follow_setting_content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = requireView().findViewById<TextView>(R.id.title)
        title.text = "自定义打招呼"
        // A nullable cast, so a missing extra passes null on to the adapter instead of throwing.
        val serializable =
            activity?.intent?.extras?.getSerializable("CustomGreetBean") as CustomGreetBean?
        val rvContentSetting =
            requireView().findViewById<RecyclerView>(R.id.rv_content_setting)
        rvContentSetting.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        contentAdapter = FollowHelloContentAdapter(
            activity, serializable
        )
        rvContentSetting.adapter = contentAdapter
        // The spacing is dp2px(0f), which is 0 pixels. context!! throws if the fragment is
        // detached.
        val itemDecoration = EditSpaceColorItemDecoration(SizeUtils.dp2px(0f), ContextCompat.getColor(context!!,R.color.song_content_color))
        rvContentSetting.addItemDecoration(itemDecoration)
        // A type of 1 edits text and a type of 2 records voice; any other type is ignored. The
        // slot sent is index + 1, so the first row (index 0) is slot 1.
        contentAdapter.onEditClick = { index, type, item ->
            if (type == 1) {
                //弹窗编辑文字
                val followHelloTextOtherSettingDialog = FollowHelloTextOtherSettingDialog.create(
                    context,
                    index + 1,
                    item.say_content
                )
                followHelloTextOtherSettingDialog?.show()
                followHelloTextOtherSettingDialog?.opeKeyborad()
                // Receives the new text as it. The fourth argument is 0 because text has no
                // duration, while the voice path sends the recorded time there.
                followHelloTextOtherSettingDialog?.onSaveClick = {
                    EventTracker.onEvent("999109")
                    ApiRequestManager.getInstance()
                        .setSayHiContent(index + 1, it, 1, 0, object : ManagerCallbacks.BaseResultCallback {
                            override fun onBaseResult(result: BaseResultInfo?) {
                                if (result != null && result.code == 200) {
                                    item.say_content = it
                                    item.say_type = 2 //文字
                                    item.speech_tm = 0
                                    contentAdapter.notifyItemChanged(index)
                                    ToastUtils.showShort("保存成功")
                                } else {
                                    // When result is null, the toast gets a null message.
                                    ToastUtils.showShort(result?.message)
                                }
                            }
                        })
                }
            } else if (type == 2) {
                //弹窗录制语音
                if (activity?.isFinishing == false) {
                    val recordVoiceDialog =activity?.let { AudioRecordInvitableDialog(it) }
                    recordVoiceDialog?.show()
                    // The dialog hands back the recorded sound and its time. The time is sent to
                    // the server and, on success, stored in speech_tm.
                    recordVoiceDialog?.onRecordVoiceSucceed = { sound, time ->
                        //保存声音打招呼
                                    EventTracker.onEvent("999109")
                        ApiRequestManager.getInstance()
                            .setSayHiContent(index + 1, sound, 1, time, object : ManagerCallbacks.BaseResultCallback {
                                override fun onBaseResult(result: BaseResultInfo) {
                                    // On success this path updates the row without a success
                                    // toast, unlike the text path.
                                    if (result.code == 200) {
                                        item.say_content = sound
                                        item.say_type = 1 //音频
                                        item.speech_tm = time
                                        contentAdapter.notifyItemChanged(index)
                                    } else {
                                        ToastUtils.showShort(result.message)
                                    }
                                }
                            })
                    }
                }
            }
        }
        // Asks for confirmation first, and the clear request is sent only when the dialog reports
        // clickType 2. Clearing passes 2 as the third argument, where saving passes 1, with empty
        // content and 0 time.
        contentAdapter.onClearClick = { index, type, item, contentAudioView ->
            if (context != null) {
                val commonDialog = CommonVersionRemindDialog.create(
                    context
                )
                commonDialog
                    .setTitleText("是否将此消息清空")
                    .setTitleSize(16)
                    .setText("否", "是")
                    .setButtonClickListener(object : BaseDialog.OnClickCallback {
                        override fun onClickType(clickType: Int) {
                            if (clickType == 2) {
                                ApiRequestManager.getInstance()
                                    .setSayHiContent(index + 1, "", 2, 0, object : ManagerCallbacks.BaseResultCallback {
                                        override fun onBaseResult(result: BaseResultInfo?) {
                                            if (result != null && result.code == 200) {
                                                // A type of 2 means the row holds audio, so its
                                                // audio view, if present, is told to delete it
                                                // before the fields are reset.
                                                if (type == 2) {
                                                    contentAudioView?.deleteAudio()
                                                }
                                                // Resets the item to an empty slot, with no content,
                                                // say_type 0 and zero duration, so the refreshed row
                                                // shows it as cleared.
                                                item.say_content = ""
                                                item.say_type = 0
                                                item.speech_tm = 0
                                                contentAdapter.notifyItemChanged(index)
                                            } else {
                                                ToastUtils.showShort(result?.message)
                                            }
                                        }
                                    })
                            }
                        }
                    })
            }
        }
    }
}
