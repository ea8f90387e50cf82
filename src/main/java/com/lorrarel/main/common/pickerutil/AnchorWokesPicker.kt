/*
 * Fetches the duration options for kicking (type 0) or muting (type 1) a user in a room, shows
 * them in a bottom-docked options picker dialog, and posts the chosen option's timeType when the
 * user confirms. initJobData requests the matching config with rid and the target uid. On a 200
 * code with a non-empty list it passes the list to showJobPicker; otherwise it shows the server
 * message. In showJobPicker, the scroll-change listener keeps the highlighted option in a local
 * variable, and the submit button passes that option to anchorBanSpeak. anchorBanSpeak delegates
 * to ApiRequestManager and can update the user's ban flag from the returned count.
 */
package com.lorrarel.main.common.pickerutil

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.KickingBean
import com.lorrarel.main.bean.KickingDataBean
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class AnchorWokesPicker(val context: Context) {
    val TAG = "AnchorWokesPicker"

    /*初始化条件筛选器数据*/
    fun initJobData(type: Int, rid: String, userBase: UserBase) {
        val params = NSRequestParams()
        params.put("rid", rid)
        params.put("dstuid", userBase.uid)
        var url: String? = null
        // Type 0 picks the kick-duration config, and any other value picks the mute-duration
        // config.
        url = if (type == 0) {
            "https://api.live-app.example/userright/getKickTimeConfig"
        } else {
            "https://api.live-app.example/userright/getBanTimeConfig"
        }
        HttpClient.getInstance().getPlain(url,params,object : JsonHttpResponseHandler<KickingBean>(){
            // Failures show the error text and open no picker.
            override fun onFailure(statusCode: Int, error: String?) {
                ToastUtil.showLongToast(error)
            }
            override fun onSuccess(
                statusCode: Int,
                headers: String?,
                message: String?,
                kickingBean: KickingBean?
            ) {
                if (kickingBean != null) {
                    // A body code other than 200 counts as a failure even though the HTTP call
                    // succeeded, and the server message is shown instead of a picker.
                    if (kickingBean.code != 200) {
                        ToastUtil.showLongToast(message)
                        return
                    }
                    // A missing or empty list also shows the message, so showJobPicker is only
                    // reached with at least one option from here.
                    if (kickingBean.data != null && kickingBean.data.size != 0) {
                        showJobPicker(type, rid, userBase, kickingBean.data)
                    } else {
                        ToastUtil.showLongToast(message)
                    }
                } else {
                    ToastUtil.showLongToast(message)
                }
            }
        })
    }

    /*创建条件筛选器*/
    fun showJobPicker(
        type: Int,
        rid: String,
        userBase: UserBase,
        jobList: List<KickingDataBean>
    ) {
        // Starts on the first option so that confirming without scrolling submits jobList[0]. The
        // placeholder with timeType 0 is only used for an empty list.
        var checkeKickingDataBean: KickingDataBean =
            if (jobList.isNotEmpty()) jobList[0] else KickingDataBean("", 0)
        // Declared before it is built so the button listeners inside the layout callback can close
        // it. It stays null until build() returns.
        var pvAnchorWokesPicker: OptionsPickerView<KickingDataBean>? = null
        pvAnchorWokesPicker =
            OptionsPickerBuilder(
                context,
                OnOptionsSelectListener { options1, option2, options3, view -> }
            ).setLayoutRes(
                R.layout.shutup_add_picker,
                CustomListener { view ->
                    val tv_submit = view.findViewById<View>(R.id.picker_job_tv_submit) as TextView
                    val tv_cancle = view.findViewById<View>(R.id.picker_job_tv_cancle) as TextView
                    val tv_title = view.findViewById<View>(R.id.picker_job_title) as TextView
                    // The title follows the same split as the config request: type 0 asks for a
                    // kick duration, and any other type asks for a mute duration.
                    if (type == 0) {
                        tv_title.text = "请选择踢出时长"
                    } else {
                        tv_title.text = "请选择禁言时长"
                    }
                    tv_submit.text = "确定"
                    tv_cancle.setOnClickListener { pvAnchorWokesPicker?.dismiss() }
                    tv_submit.setOnClickListener {
                        LogUtil.logWarnWithTag(
                            TAG,
                            "禁言:Constants.timeType" + checkeKickingDataBean.timeType
                        )
                        // Type 1 posts a mute with invokeType 1, and every other type posts a kick
                        // with invokeType 0. Both send the timeType of the currently highlighted
                        // option.
                        if (type == 1) {
                            anchorBanSpeak(
                                "https://api.live-app.example/userright/banspeak",
                                1,
                                rid, userBase, checkeKickingDataBean.timeType
                            )
                        } else {
                            anchorBanSpeak(
                                "https://api.live-app.example/userright/kickuser",
                                0,
                                rid, userBase, checkeKickingDataBean.timeType
                            )
                            LogUtil.logWarnWithTag(TAG, "踢出:Constants.BANSPEEK")
                        }
                        // The dialog closes right after the request call, without looking at its
                        // result.
                        pvAnchorWokesPicker?.dismiss()
                    }
                }).setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, options2, options3 ->
                if (jobList.isNotEmpty()) {
                    // With a single column, options1 is the index into jobList. For example,
                    // scrolling to the third row stores jobList[2], whose timeType is then
                    // submitted.
                    checkeKickingDataBean = jobList[options1]
                }
            }).setSelectOptions(0).setLineSpacingMultiplier(3.4f).setItemVisibleCount(5)
                .setContentTextSize(Gravity.CENTER).isDialog(true).isCenterLabel(true).build<KickingDataBean>() as OptionsPickerView<KickingDataBean>

        // The wheel gets its items here, after build() and before show().
        pvAnchorWokesPicker?.setPicker(jobList)

        // 底部全宽显示
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
        params.leftMargin = 0
        params.rightMargin = 0
        // The content container and the dialog window below are both set to full width with bottom
        // gravity and zero side margins, so the picker spans the screen at the bottom.
        pvAnchorWokesPicker?.dialogContainerLayout?.layoutParams = params
        pvAnchorWokesPicker?.dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        pvAnchorWokesPicker?.show()
    }

    /**
     * 主播相关接口
     * @param url 接口地址
     * @param invokeType 操作类型
     * @param rid
     * @param userBase
     * @param timetype 时长类型
     */
    fun anchorBanSpeak(
        url: String, invokeType: Int, rid: String,
        userBase: UserBase, timetype: Int
    ) {
        // The callback's int is treated as a status code.
        ApiRequestManager.getInstance().postRoomTimedAction(
            url, invokeType, userBase,
            rid, timetype, object : ManagerCallbacks.IntCountCallback {
                override fun getData(count: Int) {
                    // Only a count of 200 changes anything. It sets the ban flag to 1 for
                    // invokeType 1 or to 0 for invokeType 2, so invokeType 0 (kick) leaves
                    // userBase unchanged.
                    when (count) {
                        200 -> // 成功
                            if (invokeType == 1) {
                                userBase.setIsBanSpeak(1)
                            } else if (invokeType == 2) {
                                userBase.setIsBanSpeak(0)
                            }
                    }
                }
            }
        )
    }
}
