/*
 * Shows the greetings the user has already sent, loaded from the server in a single request with
 * no paging, in a list whose rows open a conversation screen when tapped. Pull-to-refresh and the
 * state view's retry both rerun the same fetch, which replaces the whole adapter contents on
 * success. The state view moves from loading to error, empty or content depending on the result.
 * Both network callbacks check that the view still exists before touching any widget.
 */
package com.lorrarel.main.fragment.tencentim

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.ConversationActivity
import com.lorrarel.main.bean.GreetListData
import com.lorrarel.main.bean.MessageList
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.NetworkUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BaseManagerFragment
import com.lorrarel.main.view.StateThreadView
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.utils.StringUtils
import chat.ChatIntentKeys
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class GreetChatListFragment : BaseManagerFragment(), OnRefreshLoadMoreListener, StateThreadView.StateRefreshListener{
    /**
     * Created once in initView and reused for every fetch, so each refresh swaps its data instead
     * of building a new adapter.
     */
    private var greetListAdapter : BaseQuickAdapter<MessageList, BaseViewHolder>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.title)?.text="已打的招呼"
        requireView().findViewById<RecyclerView>(R.id.greetListRv)
            ?.layoutManager = LinearLayoutManager(context)
        // Each row shows the nickname, the content (or a voice placeholder when isSound is "1")
        // and the add time, which is multiplied by 1000 before formatting, e.g. 90 becomes 90000.
        greetListAdapter = object : BaseQuickAdapter<MessageList, BaseViewHolder>(R.layout.item_list_request_layout_greet) {
            override fun convert(helper: BaseViewHolder?, item: MessageList?) {
                if (helper != null) {
                    helper.setText(R.id.nameTv, item?.nickname)?.setText(R.id.content, if (item?.isSound == "1") "[语音]" else item?.content)
                        ?.setText(R.id.timeTv, StringUtils.getFormatTime(item?.addTime!! * 1000))
                }
                // The avatar is loaded through the adapter's own context, mContext.
                val headImgIv: ImageView? = helper?.getView(R.id.headImgIv)
                ImageLoader.loadHeadImage(mContext, item?.headImg, headImgIv)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.greetListRv)?.adapter = greetListAdapter
        greetListAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = greetListAdapter?.getItem(position)
                if (item != null) {
                    // Any throwable raised while building the extras or starting the activity is
                    // caught and dropped, so the tap then does nothing.
                    try {
                        val chatInfo = ChatInfo()
                        chatInfo.type = 1
                        chatInfo.chatName = item.nickname
                        chatInfo.setId(item.deviceId)
                        // the conversation screen takes the duration in seconds; the list's item keeps its own
                        val greetItem = item.copy(duration = item.duration / 1000)
                        val intent = Intent(activity, ConversationActivity::class.java)
                        intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo)
                        intent.putExtra(ChatIntentKeys.typeKey, 0)
                        intent.putExtra(ChatIntentKeys.fromGreetKey, true)
                        intent.putExtra(ChatIntentKeys.messageItemKey, greetItem)
                        activity?.startActivity(intent)
                    } catch (e: Throwable) {
                    }
                }
            }
        })
        // This fragment is the retry listener for the state view and the refresh and load-more
        // listener for the layout, and loading is shown before the first fetch starts.
        requireView().findViewById<StateThreadView>( R.id.sv_state_view )?.setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>( R.id.smartRefreshLayout )?.setOnRefreshLoadMoreListener(this)
        requireView().findViewById<StateThreadView>( R.id.sv_state_view )?.showLoading()
        getChatList()
    }

    private fun getChatList(){
        // No parameters are sent, so each call returns the full list, which replaces the adapter
        // data on success.
        HttpClient.getInstance().getPlain("https://api.liveapp.example/userRegistChat/getAnchorChatList", null, object : JsonHttpResponseHandler<GreetListData>(){
            override fun onSuccess(statusCode: Int, message: String?, detailMessage: String?, response: GreetListData?) {
                // The response can arrive after the view is destroyed, and requireView would then
                // throw, so the callback returns early.
                if (view == null) return
                // The spinners are stopped before the result is checked, so they end on every
                // outcome, including error and empty.
                endRefreshOrLoadMore()
                if (statusCode != 200 || response == null || response.data == null) {
                    requireView().findViewById<StateThreadView>( R.id.sv_state_view)?.showError("数据获取失败，点击重试")
                    return
                }
                // entries without a nickname are not shown
                val dataList = response.data?.messageList?.filter { !TextUtils.isEmpty(it?.nickname) }

                // Filtering can empty a non-empty response; for example, three entries with blank
                // nicknames show the empty state, and the adapter keeps whatever it showed before.
                if (dataList.isNullOrEmpty()) {
                    requireView().findViewById<StateThreadView>( R.id.sv_state_view)?.showEmpty("暂无打招呼消息")
                    return
                }
                requireView().findViewById<StateThreadView>( R.id.sv_state_view)?.showContent()
                greetListAdapter?.setNewData(dataList)
            }

            override fun onFailure(statusCode: Int, errorResponse: String?) {
                if (view == null) return
                endRefreshOrLoadMore()
                // Without a network connection a toast is added and the no-network text replaces
                // the retry message; otherwise only the retry message appears.
                if (NetworkUtils.isNetworkAvailable()) {
                    requireView().findViewById<StateThreadView>( R.id.sv_state_view)?.showError("数据获取失败，点击重试")
                } else {
                    ToastUtil.showLongToast(getString(R.string.request_no_network))
                    requireView().findViewById<StateThreadView>( R.id.sv_state_view)?.showError(context?.resources?.getString(R.string.empty_no_network))
                }
            }
        })
    }



    override fun setLayoutId(): Int = R.layout.fragment_congratulations_list_layout_greet

    override fun onRefreshView() {
        getChatList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getChatList()
    }

    /**
     * Both finish calls run because the caller does not track which gesture started the request.
     */
    private fun endRefreshOrLoadMore(){
        requireView().findViewById<SmartRefreshLayout>( R.id.smartRefreshLayout)?.finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>( R.id.smartRefreshLayout )?.finishRefresh()
    }

}
