/*
 * Sets up the voice call settings page. It titles the page and attaches a vertical
 * LinearLayoutManager RecyclerView to a TimVoiceSetAdapter built over three lists that start
 * empty.
 */
package com.lorrarel.main.fragment.tencentim

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.TimVoiceSetAdapter
import com.lorrarel.main.bean.IsAllowListBean
import com.lorrarel.main.bean.ParsePrivateSetBean
import com.lorrarel.main.fragment.BaseManagerFragment

class TimVoiceSettingFragment : BaseManagerFragment() {

    override fun setLayoutId(): Int {
        return R.layout.games_tim_layout_voicesetting
    }

    private var datas: ArrayList<ParsePrivateSetBean>? = null
    private var adapter: TimVoiceSetAdapter? = null

    private var allowList: ArrayList<IsAllowListBean>? = null
    private var noAllowList: ArrayList<IsAllowListBean>? = null
    private var currentPosition: Int = 0
    private var isCanOpenFriend: Boolean? = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.title)?.text = "语音通话设置"
        datas = arrayListOf()
        allowList = arrayListOf()
        noAllowList = arrayListOf()
        // The lists are created just above, so the !! assertions hold here. If no activity is
        // attached, adapter stays null and the RecyclerView is given a null adapter.
        adapter = activity?.let {
            TimVoiceSetAdapter(it, datas!!,allowList!!,noAllowList!!)
        }
        requireView().findViewById<RecyclerView>(R.id.tim_voiceset_recycle)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.tim_voiceset_recycle)?.adapter = adapter
    }
}
