/*
 * Binds a list of DynamicNoticeInfo notices into RecyclerView rows that all share one inflated
 * layout. onBindViewHolder fills in the sender's name, avatar and relative send time. It then
 * chooses how to render the notice text from acttype: gray content with an optional smaller source
 * suffix for attention, like and share, an emoticon-parsed message for comments, and a labelled
 * line for replies. For those five types it then calls setupDynamicContent, which picks an image
 * preview, a text preview or nothing from the extra fields. It also calls setupClick, which
 * forwards row taps to the listener registered through setOnItemClickListener, and every child
 * view is looked up by id on each bind.
 */
package com.lorrarel.main.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.bean.DynamicNoticeInfo
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils
import session.AppContext
import listener.ItemClickListener
import com.blankj.utilcode.util.SizeUtils

/**
 * dynamicList is read on every getItemCount and bind, and it is a var that can be replaced, so
 * each position indexes into whatever list is current at that moment.
 */
class DynamicNoticeAdapter(
    val context: Context,
    var dynamicList: List<DynamicNoticeInfo>
) : RecyclerView.Adapter<DynamicNoticeAdapter.DynamicNoticeHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and while it is null the row taps wired
     * by setupClick do nothing.
     */
    private var onItemClickListener: ItemClickListener<DynamicNoticeInfo>? = null
    /**
     * The first five constants are matched against acttype, the kind of notice, and the last three
     * against extra.type, the kind of post being previewed. Values 1 and 5 appear in both groups,
     * so a value only has meaning together with the field it is compared with. The getters expose
     * the values to other classes.
     */
    companion object {
        private const val DYNAMIC_TYPE_COMMENT = 1
        private const val DYNAMIC_TYPE_LIKE = 2
        private const val DYNAMIC_TYPE_ATTENTION = 3
        private const val DYNAMIC_TYPE_REPLY = 4
        private const val DYNAMIC_TYPE_SHARE = 5
        private const val DYNAMIC_TYPE_PIC_TEXT = 1;//图文类型
        private const val DYNAMIC_TYPE_MUSIC = 5;//音乐类型
        private const val DYNAMIC_TYPE_Video = 10;//短视频类型

        fun getCommentType() = DYNAMIC_TYPE_COMMENT
        fun getLikeType() = DYNAMIC_TYPE_LIKE
        fun getAttentionType() = DYNAMIC_TYPE_ATTENTION
        fun getReplyType() = DYNAMIC_TYPE_REPLY
        fun getShareType() = DYNAMIC_TYPE_SHARE
        fun getPicTextType() = DYNAMIC_TYPE_PIC_TEXT
        fun getMusicType() = DYNAMIC_TYPE_MUSIC
        fun getVideoType() = DYNAMIC_TYPE_Video
    }
    /**
     * Comment and reply text is passed to this parser's parse together with the target TextView,
     * and the returned text is what the row displays.
     */
    private val mSmileyParser = EmoticonParser.getInstance()

    fun setOnItemClickListener(onItemClickListener: ItemClickListener<DynamicNoticeInfo>) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return dynamicList.size
    }

    override fun onBindViewHolder(holder: DynamicNoticeHolder, position: Int) {
        // b is the notice for this row, and its extra object supplies the sender fields and the
        // preview fields used further down. send_time is in seconds and is multiplied by 1000 to
        // give the milliseconds that getChatTime receives.
        val b = dynamicList[position]
        //用户昵称和头像
        holder.view.findViewById<TextView>(R.id.tv_user_name).text = b.extra.fromname
        ImageLoader.loadHeadImage(
            context,
            b.extra.fromheadimage,
            holder.view.findViewById(R.id.iv_user_avatar)
        )
        //动态发送时间
        holder.view.findViewById<TextView>(R.id.tv_dynamic_sendTime).text =
            TimeCompatUtils.getChatTime(false, b.send_time.toLong() * 1000)
        //设置头像点击跳转
        holder.view.findViewById<ImageView>(R.id.iv_user_avatar).setOnClickListener {
            // Opens the sender's profile, passing isAnchor equal to 1 as a boolean along with
            // fromuid.
            PersonalInforActivity.start(context, b.extra.isAnchor == 1, b.extra.fromuid)
        }
        // Attention, like and share notices show content in gray, while comment and reply notices
        // build their text from extra.msgContent in the when below. Only these five acttype values
        // reach setupDynamicContent and setupClick.
        if (b.acttype == DYNAMIC_TYPE_ATTENTION || b.acttype == DYNAMIC_TYPE_LIKE || b.acttype == DYNAMIC_TYPE_SHARE) {
            holder.view.findViewById<TextView>(R.id.tv_dynamic_content)
                .setTextColor(context.resources.getColor(R.color.color_666666))
            // With a non-empty push_source the text becomes content, a middle dot and then the
            // source, and the spans below restyle everything after content.
            if (!TextUtils.isEmpty(b.push_source)) {
                val postfix = b.content + "·" + b.push_source
                val spanText = SpannableStringBuilder(postfix)
                val start = b.content.length
                val end: Int
                val colorSpan: ForegroundColorSpan
                val sansColorSpan: AbsoluteSizeSpan
                // The +1 counts the middle dot, so end equals the full string length. Example:
                // content "Liked" (5) and push_source "Music" (5) give start 5 and end 11,
                // covering "·Music".
                end = b.content.length + b.push_source.length + 1
                colorSpan =
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_999999))
                spanText.setSpan(
                    colorSpan,
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // The suffix is sized at 13sp converted to pixels and uses the same range as the
                // color span.
                sansColorSpan = AbsoluteSizeSpan(
                    SizeUtils.sp2px(
                        13
                            .toFloat()
                    )
                )
                spanText.setSpan(
                    sansColorSpan,
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                holder.view.findViewById<TextView>(R.id.tv_dynamic_content).text = spanText
            } else {
                holder.view.findViewById<TextView>(R.id.tv_dynamic_content).text = b.content
            }
            //动态信息
            setupDynamicContent(position, holder, b)
            setupClick(position, holder, b)
        } else {
            when (b.acttype) {
                DYNAMIC_TYPE_COMMENT -> {
                    //评论
                    val prefix = "" + b.extra.msgContent
                    val spanText = SpannableStringBuilder(prefix)
                    holder.view.findViewById<TextView>(R.id.tv_dynamic_content).text =
                        mSmileyParser.parse(
                            spanText,
                            holder.view.findViewById(R.id.tv_dynamic_content)
                        )
                    // Colors every character except the last and runs only when the text has at
                    // least two characters. Example: for length 3 the span covers 0 to 2.
                    if (spanText.length - 1 > 0) {
                        spanText.setSpan(
                            ForegroundColorSpan(context.resources.getColor(R.color.color_333333)),
                            0,
                            spanText.length - 1,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                    //动态信息
                    setupDynamicContent(position, holder, b)
                    setupClick(position, holder, b)
                }
                DYNAMIC_TYPE_REPLY -> {
                    //回复
                    if (b.extra.uid == AppContext.currentUser?.uid.toString()) {
                        // When the reply targets the current user, this fixed label is six
                        // characters long, and the gray span covers all of it, colon included.
                        val replyName = "回复  我："
                        val prefix = replyName + b.extra.msgContent
                        val spanText = SpannableStringBuilder(prefix)
                        spanText.setSpan(
                            ForegroundColorSpan(context.resources.getColor(R.color.c_999999)),
                            0,
                            replyName.length,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        holder.view.findViewById<TextView>(R.id.tv_dynamic_content).text =
                            mSmileyParser.parse(
                                spanText,
                                holder.view.findViewById(R.id.tv_dynamic_content)
                            )
                    } else {
                        // Otherwise the label is the reply prefix, the target's name and a colon.
                        val prefix = "回复  " + b.extra.name + "：" + b.extra.msgContent
                        val spanText = SpannableStringBuilder(prefix)
                        // The end value name.length + 4 covers the four-character prefix and the
                        // name but not the colon. Example: name "Tom" gives end 7, graying the
                        // first seven characters.
                        spanText.setSpan(
                            ForegroundColorSpan(context.resources.getColor(R.color.c_999999)),
                            0,
                            b.extra.name.length + 4,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        holder.view.findViewById<TextView>(R.id.tv_dynamic_content).text =
                            mSmileyParser.parse(
                                spanText,
                                holder.view.findViewById(R.id.tv_dynamic_content)
                            )
                    }
                    //动态信息
                    setupDynamicContent(position, holder, b)
                    setupClick(position, holder, b)
                }
            }
        }
        //最后一项隐藏分割线
        if (position == itemCount - 1) {
            // Only the last row hides its divider, and the else branch restores it because views
            // are recycled between positions.
            holder.view.findViewById<View>(R.id.view_line).visibility = View.GONE
        } else {
            holder.view.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        }
    }


    /**
     * 配置动态的信息
     * @param info 动态信息
     */
    @SuppressLint("SetTextI18n")
    private fun setupDynamicContent(
        position: Int,
        holder: DynamicNoticeHolder,
        info: DynamicNoticeInfo
    ) {
        // Branches are checked in order: a music post or a non-empty image wins over text, and
        // text wins over the empty case. Each branch sets the visibility of every preview view, so
        // a recycled row does not keep state from a previous bind.
        when {
            info.extra.type == DYNAMIC_TYPE_MUSIC || !TextUtils.isEmpty(info.extra.image) -> {
                //隐藏文字
                holder.view.findViewById<TextView>(R.id.tv_dynamic)
                    .setVisibility(View.GONE)

                // The photo-count badge starts hidden, and only the plain-image path below may
                // show it again.
                holder.view.findViewById<RoundTextView>(R.id.tv_pic_number)
                    .setVisibleOrGoneNullable(false)
                //显示动态图片
                holder.view.findViewById<ImageView>(R.id.iv_dynamic_pic)
                    .setVisibleOrGone(true)
                //音频  需要显示视频播放标识
                if (info.extra.type == DYNAMIC_TYPE_MUSIC) {
                    //显示视频播放标识
                    holder.view.findViewById<LinearLayout>(R.id.ll_dynamic_video)
                        .setVisibleOrGone(true)
                    //视频播放标识背景
                    holder.view.findViewById<LinearLayout>(R.id.ll_dynamic_video)
                        .setBackgroundResource(R.drawable.shape_dynamic_share_circle)
                    //视频播放标识图标
                    holder.view.findViewById<ImageView>(R.id.iv_dynamic_video)
                        .setImageResource(R.drawable.fly_ic_dynamic_voice_icon)
                    // Music posts load extra.portrait rather than extra.image, behind a circular
                    // background with the voice icon.
                    ImageLoader.loadImageSizedNoTransition(
                        context,
                        info.extra.portrait,
                        holder.view.findViewById(R.id.iv_dynamic_pic),
                        R.drawable.icon_personal_default_pic_bg
                    )
                } else {
                    // extra.type 10 or the attention value 3 gets the rounded background and the
                    // play icon, and any other type is shown as a plain image.
                    when {
                        //短视频
                        info.extra.type == DYNAMIC_TYPE_Video || info.extra.type == DYNAMIC_TYPE_ATTENTION -> {
                            //显示视频播放标识
                            holder.view.findViewById<LinearLayout>(R.id.ll_dynamic_video)
                                .setVisibleOrGone(true)
                            //视频播放标识背景
                            holder.view.findViewById<LinearLayout>(R.id.ll_dynamic_video)
                                .setBackgroundResource(R.drawable.shape_dynamic_share_round)
                            //视频播放标识图标
                            holder.view.findViewById<ImageView>(R.id.iv_dynamic_video)
                                .setImageResource(R.drawable.ic_dynamic_share_beauty_video_play)
                            //显示动态图片
                            ImageLoader.loadRoundedCornersSized(
                                context,
                                info.extra.image,
                                holder.view.findViewById(R.id.iv_dynamic_pic),
                                R.drawable.icon_personal_default_pic_bg,
                                SizeUtils.dp2px(8f)
                            )
                        }
                        else -> {
                            //隐藏视频播放标识
                            holder.view.findViewById<LinearLayout>(R.id.ll_dynamic_video)
                                .setVisibleOrGone(false)
                            //显示动态图片
                            ImageLoader.loadRoundedCornersSized(
                                context,
                                info.extra.image,
                                holder.view.findViewById(R.id.iv_dynamic_pic),
                                R.drawable.icon_personal_default_pic_bg,
                                SizeUtils.dp2px(8f)
                            )
                            // The badge shows the photo count only when there is more than one
                            // photo: photo_num 3 shows "+3", while 1 or 0 hides it.
                            if (info.extra.photo_num>1){
                                holder.view.findViewById<RoundTextView>(R.id.tv_pic_number)
                                    .setVisibleOrGoneNullable(true)

                                holder.view.findViewById<RoundTextView>(R.id.tv_pic_number)
                                    .text="+${info.extra.photo_num}"
                            }else{
                                holder.view.findViewById<RoundTextView>(R.id.tv_pic_number)
                                    .setVisibleOrGoneNullable(false)
                            }
                        }

                    }
                }

            }
            // This branch is reached only for a non-music post with no image, and it shows
            // dynamicContent as text while hiding all the image views.
            !TextUtils.isEmpty(info.extra.dynamicContent) -> {
                //隐藏动态图片
                holder.view.findViewById<ImageView>(R.id.iv_dynamic_pic)
                    .setVisibleOrGone(false)
                //隐藏视频播放标识
                holder.view.findViewById<LinearLayout>(R.id.ll_dynamic_video)
                    .setVisibleOrGone(false)
                holder.view.findViewById<RoundTextView>(R.id.tv_pic_number)
                    .setVisibleOrGoneNullable(false)
                //显示文字
                holder.view.findViewById<TextView>(R.id.tv_dynamic).visibility = View.VISIBLE
                holder.view.findViewById<TextView>(R.id.tv_dynamic).text =
                    "${info.extra.dynamicContent}"
            }
            else -> {
                holder.view.findViewById<RoundTextView>(R.id.tv_pic_number)
                    .setVisibleOrGoneNullable(false)
                //隐藏动态图片
                holder.view.findViewById<ImageView>(R.id.iv_dynamic_pic)
                    .setVisibleOrGone(false)
                //隐藏视频播放标识
                holder.view.findViewById<LinearLayout>(R.id.ll_dynamic_video)
                    .setVisibleOrGone(false)
                //隐藏文字
                holder.view.findViewById<TextView>(R.id.tv_dynamic).visibility = View.GONE
            }
        }
    }

    /**
     * Every row uses the same layout, and viewType is ignored. attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DynamicNoticeHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ns_coin_notice_item_dynamic,
                parent,
                false
            )
        )

    /**
     * position and info are captured at bind time, so the callback receives the values from the
     * bind that set it.
     */
    private fun setupClick(position: Int, holder: DynamicNoticeHolder, info: DynamicNoticeInfo) {
        holder.view.setOnClickListener {
            if (onItemClickListener != null) onItemClickListener?.onItemClick(position, info)
        }
    }

    /**
     * Holds only the root view, and the children are found by id through it on each bind.
     */
    class DynamicNoticeHolder(val view: View) : RecyclerView.ViewHolder(view)


}
