/*
 * Binds system-message list rows. Each item's content string is parsed from JSON into a content
 * bean, whose fields fill the time, title and text and choose between a small picture, a big
 * picture or a party card. The adapter passes the holder, the parsed bean, the item and a
 * live-room flag to the two click listeners. The live-room flag is true when a live-room activity
 * name is in the application's activity stack. Any parse or bind error is swallowed by
 * runCatching, which can leave a row partly bound.
 */
package com.lorrarel.main.adapter.tencentIm

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.IMSystemMessage
import com.lorrarel.main.bean.SystemMessageContentBean
import com.lorrarel.main.common.util.GsonIteratorUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * 系统消息的adapter
 */
class NewSystemMessageAdapter(val context: Context) : BaseQuickAdapter<IMSystemMessage.DataBean.ListBean, NewSystemMessageAdapter.ViewHolder>(R.layout.system_im_message_item_fragmentactivity) {
    /**
     * Looks up every view once when the holder is created; each Group field toggles the visibility
     * of several constrained views together.
     */
    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val msgContent: TextView = itemView.findViewById(R.id.tv_system_msg_content) //内容
        val msgTitle: TextView = itemView.findViewById(R.id.tv_system_msg_title) //标题
        val tvPartyContent: TextView = itemView.findViewById(R.id.tvPartyContent) // 切料
        val tvPartyDate: TextView = itemView.findViewById(R.id.tvPartyDate) // 切料
        val tvPartyName: TextView = itemView.findViewById(R.id.tvPartyName) // 主播名称
        val ivPartyHead: ImageView = itemView.findViewById(R.id.ivPartyHead) // 头像
        val tvSystemMsgTime: TextView = itemView.findViewById(R.id.tv_system_msg_time) // 时间
        val innerPic: ImageView = itemView.findViewById(R.id.iv_system_msg_pic_inner) // 小图
        val groupParty: Group = itemView.findViewById(R.id.groupParty) // 切料界面
        val clSystemConstraint: ConstraintLayout = itemView.findViewById(R.id.cl_system_msg_container)
        val groupBigImg: Group = itemView.findViewById(R.id.group_big_img)
        val ivBigImg: ImageView = itemView.findViewById(R.id.iv_big_img)
        val groupGoToWeb: Group =itemView.findViewById(R.id.group_goto_web)
        val textView16: TextView = itemView.findViewById(R.id.textView16) // 点击参与
    }

    override fun convert(helper: ViewHolder?, itemBean: IMSystemMessage.DataBean.ListBean?) {
        val itemMsgContent = itemBean?.content
        runCatching {
           val  bean =
                GsonIteratorUtil.fromJson(itemMsgContent, SystemMessageContentBean::class.java)

            helper?.let {
                runCatching {
                    // Visibilities below are only switched in some branches and never reset, so
                    // turning off recycling keeps a holder from carrying another row's state.
                    it.setIsRecyclable(false)
                    // For example, a send_time of 1000 becomes 1000000 ms; a null send_time
                    // becomes 0.
                    it.tvSystemMsgTime.text = TimeCompatUtils.getTime((bean.send_time?.toLong() ?: 0) * 1000) //时间戳单位是s,需要*1000转换为ms

                    // 直播间是否在栈中
                    val isLive = NineShowApplication.getInstance().activityNameStack
                        ?.contains("MBPlayLiveRoomActivity") ?: false

                    // Empty text hides the view, while non-empty text is set without switching
                    // visibility back on.
                    if (bean.content.isEmpty())
                        it.msgContent.setVisibleOrGoneNullable(false)
                    else it.msgContent.text = bean.content


                    if (bean.title.isEmpty())
                        it.msgTitle.setVisibleOrGoneNullable(false)
                    else it.msgTitle.text = bean.title

                    // Without a big image, img_url goes to the small view and groupParty is shown;
                    // with one, the big-image group is shown and gets its own click listener.
                    if(bean.big_img_url.isEmpty()){
                        ImageLoader.loadImageCacheData(context,bean.img_url, it.innerPic)
                        it.groupParty.setVisibleOrGoneNullable(true)
                    }else{
                        it.groupBigImg.setVisibleOrGoneNullable(true)
                        ImageLoader.loadImageWithTransform(context, bean.big_img_url, it.ivBigImg)
                        it.ivBigImg.setOnClickListener(BigImageClickListener(it,isLive,bean,this,it,itemBean) )
                    }


                    if (bean.img_url.isEmpty()||bean.big_img_url.isNotEmpty()) // 没有小图或已显示大图时隐藏小图
                        it.innerPic.setVisibleOrGoneNullable(false)

                    val customContent = bean.custom_content

                    if(customContent != null){
                        // This inner runCatching keeps a failure here from skipping the row
                        // listener and padding set below.
                        runCatching {
                            // The go-to-web group appears for click types 1, 2 or 4, or for a
                            // non-empty URL, but only when custom content exists;
                            // ContentClickListener reads it to decide on its live-room toast.
                            if((customContent.click_type == 1 || customContent.click_type == 2
                                || customContent.click_type == 4 || !TextUtils.isEmpty(bean.url))){
                                it.groupGoToWeb.setVisibleOrGoneNullable(true)
                            }
                            // A party card needs nickname, topic and start time all non-empty and
                            // a celebration_type above zero, so 2 passes while 0 or null does not.
                            if(!TextUtils.isEmpty(customContent.anchor_nickname)
                                && !TextUtils.isEmpty(customContent.party_topic)
                                && !TextUtils.isEmpty(customContent.party_starttime)
                                && customContent.celebration_type != null
                                && customContent.celebration_type.toInt() > 0){
                                it.groupParty.setVisibleOrGoneNullable(true)
                                it.msgContent.setVisibleOrGoneNullable(false) // 切料不显示消息
                                it.msgTitle.setVisibleOrGoneNullable(false)
                                it.textView16.text = "点击参与"
                                it.tvPartyContent.text = customContent.party_topic
                                it.tvPartyDate.text = customContent.party_starttime
                                it.tvPartyName.text = customContent.anchor_nickname
                                // The party image reuses innerPic, the same view that holds the
                                // small picture.
                                ImageLoader.loadImageCacheData(mContext,customContent.anchor_headimage,it.ivPartyHead)
                                ImageLoader.loadImageCacheData(context,customContent.party_image, it.innerPic)
                            }
                        }

                    }

                    it.clSystemConstraint.setOnClickListener( ContentClickListener(
                        it,
                        isLive,
                        customContent,
                        bean,
                        this,
                        it,
                        itemBean
                    ))

                    // Top padding is always 25dp; only position 0 gets 80dp at the bottom, and
                    // every other row sets it back to 0.
                    if (it.layoutPosition == 0)
                        it.clSystemConstraint.setPadding(0, SizeUtils.dp2px(25f), 0, SizeUtils.dp2px(80f))
                    else it.clSystemConstraint.setPadding(0, SizeUtils.dp2px(25f), 0, SizeUtils.dp2px(0f))
                }
            }
        }
    }


}
