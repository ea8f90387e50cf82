/*
 * Hosts the message pager of a live room as a one-tab ViewPager with a styled tab strip.
 * newInstance stores a type in the arguments, and initView passes it to LiveRoomMessageAdapter.
 * Tapping the outside area posts two events and closes the host activity. finish posts two restart
 * events and detaches the pager adapter without closing the activity.
 */
package com.lorrarel.main.fragment.tencentim

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lorrarel.main.R
import com.lorrarel.main.adapter.LiveRoomMessageAdapter
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip
import events.EventBus

class LivingRoomMessageFragment : BaseFragment() {
    companion object {
        /**
         * The type is stored under "type" and read back in initView when the adapter is built.
         */
        fun newInstance(type: Int): LivingRoomMessageFragment? {
            val fragment = LivingRoomMessageFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createFragmentView(inflater: LayoutInflater?) =
        inflater?.inflate(R.layout.fragment_room_living_nextjoy_message, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    fun initView() {
        requireView().findViewById<View>(R.id.outsideView)?.setOnClickListener {
            EventBus.getInstance().post("action_show_background_view", 1048581, null)
            EventBus.getInstance().post("action_show_mblive_close_btn", 1048581, null)
            activity?.finish()
        }
        // There is one title, so the pager has one page, and setting offscreenPageLimit to the
        // title count keeps every page alive.
        val chatChildMsgType = arrayListOf("消息")
        requireView().findViewById<ViewPager>(R.id.messageViewPager).offscreenPageLimit = chatChildMsgType.size
        // Falls back to 1 when the bundle lacks the key and to 0 when there is no arguments bundle
        // at all.
        val type = arguments?.getInt("type", 1) ?: 0
        val adapter = LiveRoomMessageAdapter(childFragmentManager, chatChildMsgType.toTypedArray(), type)
        requireView().findViewById<ViewPager>(R.id.messageViewPager)?.adapter = adapter
        requireView().findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.messageTabLayout).apply {
            selectTab(0)
            setTabBottomMargin(0, 3, 0)
            setTextColorResources(R.color.hall_indcator_select, R.color.hall_indcator_unselect)
            setTextSize(this@LivingRoomMessageFragment.resources.getDimensionPixelSize(R.dimen.ns_textsize_14))
            setTextSelectSize(this@LivingRoomMessageFragment.resources.getDimensionPixelSize(R.dimen.ns_textsize_18))
            setTypeface(Typeface.DEFAULT_BOLD, 0)
            // The tab strip is bound to the same pager that received the adapter above.
            setViewPager(requireView().findViewById<ViewPager>(R.id.messageViewPager))
        }
    }

    fun initData() {

    }

    fun finish() {
        EventBus.getInstance().post("action_bestop_dialog_restart");
        EventBus.getInstance().post("action_im_chat_dialog_restart");
        // Setting the adapter to null detaches the pager from its child pages.
        requireView().findViewById<ViewPager>(R.id.messageViewPager)?.adapter = null
    }
}
