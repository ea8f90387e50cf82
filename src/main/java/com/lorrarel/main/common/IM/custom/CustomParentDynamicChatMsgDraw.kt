/*
 * Turns a custom chat message's JSON payload into an inflated post card and adds it to the message
 * view group. buildMessageView parses the payload and fills in the avatar, the nickname and
 * emoticon-parsed text. It then shows one of the picture grid, the audio item or the video cover,
 * chosen by dynamicType, and hides the others. setupPicGrid builds that grid, and both grid taps
 * and card taps lead to openDynamicDetail with the post id. The companion holds one shared
 * instance, so picAdapter is overwritten by every grid configured through it.
 */
package com.lorrarel.main.common.IM.custom

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.audio.AudioItemView
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.DynamicDetailNewFragment
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.tencent.qcloud.tim.uikit.ContentTUIKit
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo
import com.tencent.qcloud.tim.uikit.utils.Utils
import org.json.JSONObject

/**
 * Stateless apart from picAdapter, so the shared INSTANCE can render every message.
 */
class CustomParentDynamicChatMsgDraw {
    /**
     * Parser that turns emoticon codes in contentText into styled text for tvContent.
     */
    private val manager = EmoticonParser.getInstance()

    /**
     * Adapter from the most recent setupPicGrid call; it is replaced on each new grid, so it does
     * not belong to any particular message.
     */
    var picAdapter: MsgDynamicHandPicAdapter? = null

    /**
     * 跳转动态详情
     */
    private fun openDynamicDetail(context: Context, id: Long) {
        // An id of -1 means the post is still under review: the user gets a toast and no page
        // opens.
        if (id == -1L) {
            ToastUtil.showLongToast("动态审核中，无法操作！")
            return
        }
        context.apply {
            startActivity(Intent(this, SubPageActivity::class.java).apply {
                // SubPageActivity receives the fragment class under "CLASSFRAMENT", plus extras
                // with the post id and a type of 0.
                putExtra("CLASSFRAMENT", DynamicDetailNewFragment::class.java)
                putExtras(Bundle().apply {
                    putLong("id", id)
                    putInt("type", 0)
                })
            })
        }
    }

    /**
     * 设置宫格
     */
    fun setupPicGrid(context: Context, recycler: RecyclerView, id: Long, picUrls: String) {
        // 避免重复配置
        if (recycler.adapter != null && recycler.layoutManager != null) return

        // "a,b,c" gives three URLs, but "" gives one empty element rather than an empty list. The
        // picUrls.isEmpty() check is what actually stops an empty grid.
        val pictureUrls = picUrls.split(",")
        if (picUrls.isEmpty() || pictureUrls.isEmpty()) return

        // One or two pictures get 101dp cells in 2 columns; three or more get 66dp cells in 3
        // columns. For example, 4 URLs give 66dp cells over two rows of 3 columns.
        val itemHeight = if (pictureUrls.size > 2) dpIntToPx(context, 66) else dpIntToPx(context, 101)
        val spanCount = if (pictureUrls.size <= 2) 2 else 3

        recycler.layoutManager = GridLayoutManager(context, spanCount)
        // This runs only once per RecyclerView because of the early return above; repeated calls
        // would otherwise stack decorations and widen the gaps.
        recycler.addItemDecoration(
            DynamicRecyPageantryDecoration(
                size = pictureUrls.size,
                divider = dpIntToPx(context, 2)
            )
        )

        // Every cell opens the same post detail; the tapped picture's position is not used.
        picAdapter = MsgDynamicHandPicAdapter(pictureUrls, itemHeight).apply {
            onItemClick = { openDynamicDetail(context, id) }
        }
        recycler.adapter = picAdapter
    }

    /**
     * 构建动态消息视图
     */
    @SuppressLint("InflateParams")
    fun buildMessageView(
        context: Context,
        parent: ITeamCustomMessageViewGroup,
        json: String,
        info: ChatMessageInfo,
    ) {
        // An empty payload inflates nothing and adds no view to the message.
        if (TextUtils.isEmpty(json)) return

        // 加载布局视图
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.message_adapter_dynamic_punishment, null, false)

        val ivAnchor = rootView.findViewById<ImageView>(com.nineshow.oaid.R.id.ivAnchor)
        val tvNickName = rootView.findViewById<TextView>(R.id.tvNickName)
        val tvContent = rootView.findViewById<TextView>(R.id.tvContent)
        val audioItem = rootView.findViewById<AudioItemView>(R.id.audioItem)

        val rlVideo = rootView.findViewById<RelativeLayout>(R.id.rlVideo)
        val ivCover = rootView.findViewById<ImageView>(R.id.ivCover)
        val tvTime = rootView.findViewById<TextView>(R.id.tvTime)

        val picRecy = rootView.findViewById<RecyclerView>(R.id.picRecy)
        val dynamicContainer = rootView.findViewById<ConstraintLayout>(R.id.dynamicContainer)

        // Any parse failure is printed and swallowed. The card is still added, keeping whatever
        // was filled in before the failure.
        try {
            // 解析 JSON
            val json = JSONObject(json)

            // 头像处理
            val img = json.optString("dyHeadImageUrl")
            // When avoid_user is 1, the avatar comes from the last two characters of the sender's
            // user ID (e.g. "10057" gives "57"). IDs of two characters or fewer, empty IDs and
            // exceptions fall back to dyHeadImageUrl, even if it is blank.
            if (ContentTUIKit.avoid_user == 1) {
                try {
                    val userId = info.timMessage.userID
                    if (!TextUtils.isEmpty(userId)) {
                        if (userId.length > 2) {
                            val lastTwo = userId.substring(userId.length - 2)
                            ImageLoader.loadHeadImage(
                                context, Utils.getImHeadByNumber(lastTwo), ivAnchor
                            )
                        } else {
                            ImageLoader.loadHeadImage(context, img, ivAnchor)
                        }

                    } else {
                        ImageLoader.loadHeadImage(context, img, ivAnchor)  // 直接加载原图
                    }
                } catch (e: Exception) {
                    ImageLoader.loadHeadImage(context, img, ivAnchor)
                }
            } else if (!img.isNullOrBlank()) ImageLoader.loadHeadImage(context, img, ivAnchor)

            // 用户昵称
            tvNickName.text = json.optString("nickName").orEmpty()

            // 内容文本（解析表情）
            val chatContent = SpannableStringBuilder(json.optString("contentText").orEmpty())
            // The emoticon parser receives the TextView as well as the text.
            tvContent.text = manager.parse(chatContent, tvContent)

            // getLong throws if dynamicId is missing. That skips the media section and the card
            // click listener, but the card is still added.
            val dynamicId = json.getLong("dynamicId")

            // 类型分发
            when (json.optInt("dynamicType")) {
                PICTURE_TYPE -> {
                    audioItem.setVisibleOrGoneNullable(false)
                    rlVideo.setVisibleOrGoneNullable(false)
                    picRecy.setVisibleOrGoneNullable(true)
                    picRecy?.let {
                        val picUrls = json.optString("picUrls")
                        setupPicGrid(context, it, dynamicId, picUrls)
                    }
                }

                VOICE_TYPE -> {
                    audioItem.setVisibleOrGoneNullable(true)
                    rlVideo.setVisibleOrGoneNullable(false)
                    picRecy.setVisibleOrGoneNullable(false)

                    val voiceUrl = json.optString("voiceUrl")
                    // A blank voiceUrl hides the audio item again, even though it was just made
                    // visible.
                    if (voiceUrl.isNullOrBlank()) {
                        audioItem.setVisibleOrGoneNullable(false)
                    } else {
                        audioItem.setVisibleOrGoneNullable(true)
                        audioItem.setAudioItemSource(voiceUrl, json.optInt("voiceDuration"))
                    }
                }

                VIDEO_TYPE -> {
                    audioItem.setVisibleOrGoneNullable(false)
                    rlVideo.setVisibleOrGoneNullable(true)
                    picRecy.setVisibleOrGoneNullable(false)

                    GlideEngine.loadCornerImage(ivCover, json.optString("videoCover"), null)
                    // videoTime is parsed as a double and truncated before formatting, so "12.9"
                    // becomes 12.
                    tvTime.text = CommonUtil.formatDurationHms(
                        CommonUtil.parseDoubleSafe(json.optString("videoTime")).toInt()
                    )
                }

                else -> {
                    audioItem.setVisibleOrGoneNullable(false)
                    rlVideo.setVisibleOrGoneNullable(false)
                    picRecy.setVisibleOrGoneNullable(false)
                }
            }
            // Tapping anywhere on the card uses the same id check as the grid, so a -1 id only
            // shows the toast.
            dynamicContainer.setOnClickListener { openDynamicDetail(context, dynamicId) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Out here json is the original string parameter, since the parsed JSONObject only exists
        // inside the try block. These logs run even after a parse failure.
        LogUtil.logDebugWithTag("CustomParentDynamicChatMsgDraw : ", "json : $json")
        LogUtil.logDebugWithTag("CustomParentDynamicChatMsgDraw : ", "info : $info")

        // Reached for every non-empty payload, whether or not parsing succeeded.
        parent.addMessageContentView(rootView)
    }

    /**
     * Type codes that dynamicType is matched against, plus the lazily created shared renderer.
     */
    companion object {

        /**
         * 动态发送的消息的类型 1为图片，4为文本，5为语音，10为视频
         */

        const val TEXT_TYPE: Int = 4


        const val PICTURE_TYPE: Int = 1


        const val VOICE_TYPE: Int = 5

        const val VIDEO_TYPE = 10

        /**
         * 单例模式
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CustomParentDynamicChatMsgDraw() }

        /** The shared instance, [INSTANCE]. */
        fun getInstanceLazy(): CustomParentDynamicChatMsgDraw = INSTANCE
    }

}
