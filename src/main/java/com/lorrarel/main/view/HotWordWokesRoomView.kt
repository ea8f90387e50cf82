/*
 * Shows a horizontal list of hot words that the user can tap, loaded either from a locally cached
 * list or, when that is empty, from a request keyed by the room id. initOnce must run first: it
 * builds the adapter, wires taps through to onClickSenHotWord and starts the load. A successful
 * request refills the adapter, shows the view and stores the result as JSON through saveHotWords,
 * and leaving the window clears that stored JSON. Visibility goes through setViewShowState, which
 * isStop can freeze.
 */
package com.lorrarel.main.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.lorrarel.main.R
import com.lorrarel.main.adapter.HotWordAdapter
import com.lorrarel.main.bean.HotWord
import com.lorrarel.main.bean.HotWordListBean
import com.lorrarel.main.common.AppPreferences
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.LogUtil.logDebugWithTag
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.MBLiveChatFragment
import kotlin.jvm.JvmOverloads

class HotWordWokesRoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "HotWord"

        const val MODE_ROOM = 1
        const val MODE_LIVE = 2

        /**
         * With isClear true the stored hot-word data is set to null whatever bean is passed;
         * otherwise a null bean leaves the stored value untouched, and a serialization failure is
         * only logged.
         */
        fun saveHotWords(isClear: Boolean = false, hotWordListBean: HotWordListBean? = null) {
            logDebugWithTag(TAG, "是否清除房间数据 : $isClear")
            if (isClear) {
                AppPreferences.getInstance().hotWordData = null
            } else {
                if (hotWordListBean == null) {
                    return
                }
                val gson = GsonBuilder().create()
                try {
                    val json = gson.toJson(hotWordListBean)
                    AppPreferences.getInstance().hotWordData = json
                } catch (e: Exception) {
                    logDebugWithTag(TAG, "用户热词数据解析失败")
                }
            }
        }
    }

    private var type = MODE_ROOM
    private var roomId: String? = null

    /**
     * Assigned only in initOnce, so calling updateHotWordList before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hotWordAdapter: HotWordAdapter
    /**
     * Invoked from the adapter's onHotWordClick set in initOnce, with the adapter's position
     * argument dropped.
     */
    var onClickSenHotWord: ((adapter: HotWordAdapter, item: HotWord) -> Unit)? = null

    /**
     * While true, setViewShowState returns early, so neither a load result nor any other caller
     * can show or hide the view.
     */
    var isStop: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hot_micro_room_word, this)
        type = MODE_LIVE
    }

    private fun getHotWordList() {
        val bean = CommonUtil.getHotWordList()
        if (bean == null || bean.data.isNullOrEmpty()) {
            // No cached words and no room id means nothing is loaded and visibility is left as it
            // was.
            if (TextUtils.isEmpty(roomId)) {
                return
            }
            KlevelHttpHelper.instance.getHotWordList(MBLiveChatFragment::class.java,
                roomId, { result: HotWordListBean?, _: String? ->
                    if (result != null && result.code == 200 && result.data != null) {
                        logDebugWithTag(TAG, "热词 --> 接口数据")
                        hotWordAdapter.hotwordList.clear()
                        if (!result.data.isNullOrEmpty())
                            hotWordAdapter.hotwordList.addAll(result.data)
                        hotWordAdapter.notifyDataSetChanged()
                        setViewShowState(true)
                        saveHotWords(false, result)
                    } else {
                        // Any other response hides the view, while the failure callback below only
                        // shows a toast and leaves visibility unchanged.
                        setViewShowState(false)
                    }
                }, { code: Int, toastMsg: String? ->
                    ToastUtils3.showShort(toastMsg)
                })
        } else {
            logDebugWithTag(TAG, "热词 --> 缓存数据")
            hotWordAdapter.hotwordList.clear()
            // The check above guarantees data is non-null and non-empty here, so the !! cannot
            // throw.
            hotWordAdapter.hotwordList.addAll(bean.data!!)
            hotWordAdapter.notifyDataSetChanged()
            setViewShowState(true)
        }
    }

    fun setViewShowState(isShow: Boolean) {
        if (isStop) return
        setVisibleOrGoneNullable(this, isShow)
    }

    /**
     * Calling this again replaces the adapter and starts a fresh load, so earlier adapter contents
     * are dropped.
     */
    fun initOnce(viewType: Int, roomId: String?) {
        type = viewType
        this.roomId = roomId
        hotWordAdapter = HotWordAdapter(context, viewType, arrayListOf())
        findViewById<RecyclerView>(R.id.rv_hot_word).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = hotWordAdapter
        }

        hotWordAdapter.onHotWordClick = { _: Int, item: HotWord ->
            onClickSenHotWord?.invoke(hotWordAdapter, item)
        }
        getHotWordList()
    }

    /**
     * Replaces the shown words only; visibility and the stored JSON are not touched.
     */
    fun updateHotWordList(hotWordList: List<HotWord>) {
        hotWordAdapter.hotwordList.clear()
        hotWordAdapter.hotwordList.addAll(hotWordList)
        hotWordAdapter.notifyDataSetChanged()
    }

    override fun onDetachedFromWindow() {
        logDebugWithTag(TAG, "onDetachedFromWindow")
        super.onDetachedFromWindow()
        // Clears the stored hot-word JSON whenever the view leaves the window.
        saveHotWords(true, null)
    }

}
