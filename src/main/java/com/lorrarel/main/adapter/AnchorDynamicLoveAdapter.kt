/*
 * Binds CommentData rows for a dynamic's like list or comment list. convert fills in the avatar,
 * an optional quoted-reply line built from replyInfo, the sender name, the content and the time.
 * It also shows or hides the reply and delete buttons by comparing the row's uid with
 * AppContext.currentUser. Name levels from getNickNameTagLevel or getToNickNameTagLevel become
 * icons through setNickName and CommonUtils.getManageLevelIcon. Child clicks are only registered
 * here, so the adapter's owner handles them.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.CommentData
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.view.ScalableImageSpan
import session.AppContext

/**
 * type selects the content branch in convert: 0 shows plain text with a relative time, and 1 shows
 * parsed text with the raw addtime. Any other value leaves both fields unbound. isAnchor switches
 * which rules apply to the reply and delete buttons.
 */
class AnchorDynamicLoveAdapter(
    val context: Context,
    data: List<CommentData>?,
    val mSmileyParser: EmoticonParser,
    val type: Int,//0==喜欢列表
    val isAnchor: Boolean
) :
    BaseQuickAdapter<CommentData, BaseViewHolder>(
        R.layout.item_comment_whitebg_explain_dynamic_anchor,
        data
    ) {
    private val mToLevelTag = "[tomanagelevel]"
    private val mToLevelTagLength = mToLevelTag.length
    private val mLevelTag = "[managelevel]"

    /**
     * 获取昵称标识等级
     */
    private fun getNickNameTagLevel(dyComment: CommentData?): Int {
        if (dyComment != null) {
            // guardgid is checked first, so a row with both a guard id and isowner == 1 gets level
            // 1. isowner alone gives 2, and a null row or neither field gives 0, which callers
            // treat as no icon.
            if (dyComment.guardgid != 0 || dyComment.isowner == 1) {
                if (dyComment.guardgid != 0) {
                    return 1
                } else if (dyComment.isowner == 1) {
                    return 2
                }
            }
        }
        return 0
    }

    private fun getToNameStartIndex(
        content: String,
        dyComment: CommentData?,
        builder: SpannableStringBuilder
    ): Int {
        // Expects content to contain mToLevelTag at the same offsets as builder. With no level,
        // the tag text is removed and its start is returned. With a level, an icon span covers the
        // tag and the index two past its end is returned; for example, a tag at 2 ends at 17 and
        // gives 19.
        var levelTagStartIndex = content.indexOf(mToLevelTag, 0)
        var levelTagEndIndex = levelTagStartIndex + mToLevelTagLength
        if (getToNickNameTagLevel(dyComment) == 0) {
            builder.replace(levelTagStartIndex, levelTagEndIndex, "")
        } else {
            val drawable = CommonUtils.getManageLevelIcon(getToNickNameTagLevel(dyComment))
            builder.setSpan(
                ScalableImageSpan(
                    context,
                    drawable,
                    DynamicDrawableSpan.ALIGN_BOTTOM
                ), levelTagStartIndex, levelTagEndIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return levelTagEndIndex + 2
        }
        return levelTagStartIndex
    }

    /**
     * 获取被回复者昵称标识等级
     */
    private fun getToNickNameTagLevel(dyComment: CommentData?): Int {
        if (dyComment != null) {
            // Same precedence as getNickNameTagLevel, but it reads the to-fields that describe the
            // person being replied to.
            if (dyComment.toguardgid != 0 || dyComment.toisowner == 1) {
                if (dyComment.toguardgid != 0) {
                    return 1
                } else if (dyComment.toisowner == 1) {
                    return 2
                }
            }
        }
        return 0
    }

    //气泡内容
    private fun setCommentData(data: CommentData, tv: TextView) {
        val content = data.content
        var builder = SpannableStringBuilder(content)
        tv.text = mSmileyParser.parse(builder, tv)
    }

    fun setNickName(nickName: String, nickNameTagLevel: Int): SpannableStringBuilder {
        // Three trailing spaces give the icon a slot, and the span covers only the third one. For
        // example, "Tom" becomes "Tom   " with the icon on index 5, leaving two spaces between the
        // name and the icon.
        val builder = SpannableStringBuilder("$nickName   ")
        val drawable = CommonUtils.getManageLevelIcon(nickNameTagLevel)
        builder.setSpan(
            ScalableImageSpan(
                context,
                drawable,
                DynamicDrawableSpan.ALIGN_BOTTOM
            ), nickName.length + 2, nickName.length + 3,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    override fun convert(holder: BaseViewHolder?, data: CommentData?) {
        if (holder == null || data == null) return
        ImageLoader.loadImageWithPlaceholder(context, data?.headimage, holder?.getView(R.id.iv_header), R.drawable.icon_head_default)

        // setGone(id, true) makes a view visible and false hides it. The quote line and its text
        // stay hidden when there is no replyInfo or when its commetid is empty.
        if (data != null && data.replyInfo != null) {
            val replyInfo = data.replyInfo
            replyInfo?.apply {
                if (TextUtils.isEmpty(replyInfo.commetid)) {
                    holder?.setGone(R.id.item_comment_line_view, false)
                    holder?.setGone(R.id.item_comment_name_tv, false)
                } else {
                    // Status 2 marks a deleted reply: the quote area stays visible but shows a
                    // deleted notice instead of the quote.
                    if (replyInfo.status == 2) {
                        holder?.setGone(R.id.item_comment_line_view, true)
                        holder?.setGone(R.id.item_comment_name_tv, true)
                        //评论已删除
                        holder?.getView<TextView>(R.id.item_comment_name_tv)?.setText("该评论已删除")
                    } else {
                        holder?.setGone(R.id.item_comment_line_view, true)
                        holder?.setGone(R.id.item_comment_name_tv, true)
                        var builder: SpannableStringBuilder
                        // The icon level comes from the row's to-fields, and so does the name when
                        // the level is nonzero. A zero level falls back to replyInfo.nickname with
                        // no icon.
                        val tonickname = getToNickNameTagLevel(data)
                        if (tonickname == 0) {
                            builder = SpannableStringBuilder(replyInfo.nickname)
                        } else {
                            //"真正的@的那个人"
                            builder = setNickName(data.tonickname, tonickname)
                        }
                        builder!!.append("  ")
                        if (replyInfo.isowner == 1) {
                            // The placeholder is six characters long, so the span from length - 6
                            // to length covers exactly that text and draws the icon in its place.
                            builder.append("[作者标识]")
                            builder.setSpan(
                                ScalableImageSpan(
                                    mContext,
                                    R.drawable.icon_video_ignore_comments_anchor,
                                    DynamicDrawableSpan.ALIGN_BASELINE
                                ), builder.length - 6,
                                builder.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            builder!!.append("  ")
                        }
                        // The finished quote reads name, optional icons, a colon, and then the
                        // reply content after it passes through the emoticon parser.
                        builder!!.append(":  ")
                        builder!!.append(
                            mSmileyParser.parse(
                                replyInfo.content,
                                holder?.getView(R.id.item_comment_name_tv)
                            )
                        )
                        holder?.getView<TextView>(R.id.item_comment_name_tv)?.setText(builder)
                    }
                }
            }
        } else {
            holder?.setGone(R.id.item_comment_line_view, false)
            holder?.setGone(R.id.item_comment_name_tv, false)
        }
        if (data != null && data?.isowner == 1) {
            holder?.setGone(R.id.send_anchor_tag_tv, true)
        } else {
            holder?.setGone(R.id.send_anchor_tag_tv, false)
        }
        // For the anchor, reply is hidden on the current user's own rows and shown on other rows,
        // and delete is always shown. Uids are compared as strings. With no current user, reply
        // keeps its previous visibility.
        if (isAnchor) {
            val currentUser = AppContext.currentUser
            if (currentUser != null) {
                if (TextUtils.equals(data?.uid.toString(), currentUser.uid.toString())) {
                    holder?.setGone(R.id.item_comment_back_tv, false)
                } else {
                    holder?.setGone(R.id.item_comment_back_tv, true)
                }
            }
            holder?.setGone(R.id.item_comment_delete_tv, true)
        } else {
            val currentUser = AppContext.currentUser
            // For other viewers, their own rows show only delete and other rows show only reply.
            // With no current user, both are hidden.
            if (currentUser != null) {
                val deleteHolder = if (TextUtils.equals(data?.uid.toString(), currentUser.uid.toString())) {
                    holder?.setGone(R.id.item_comment_back_tv, false)
                    holder?.setGone(R.id.item_comment_delete_tv, true)
                } else {
                    holder?.setGone(R.id.item_comment_back_tv, true)
                    holder?.setGone(R.id.item_comment_delete_tv, false)
                }
                if (deleteHolder == null) {
                    holder?.setGone(R.id.item_comment_back_tv, false)
                    holder?.setGone(R.id.item_comment_delete_tv, false)
                }
            } else {
                holder?.setGone(R.id.item_comment_back_tv, false)
                holder?.setGone(R.id.item_comment_delete_tv, false)
            }

        }
        val tag = getNickNameTagLevel(data)
        if (tag == 0) {
            holder?.setText(R.id.send_name, data.nickname)
        } else {
            holder?.setText(R.id.send_name, setNickName(data.nickname, tag))
        }
        when (type) {
            0 -> {
                // Empty content means a plain like, so a fixed "liked this post" text is shown.
                // addtime is converted to Long for the relative time.
                if (!TextUtils.isEmpty(data?.content)) {
                    holder?.setText(R.id.send_content, data?.content)
                } else {
                    holder?.setText(R.id.send_content, "喜欢了这条动态")
                }
                holder?.setText(
                    R.id.receive_time,
                    TimeUtils.formatTimeAgo(data.addtime.toLong())
                )
            }
            1 -> {
                // In the comment list, the content goes through setCommentData and the time is
                // shown as the raw addtime value.
                var sendContentText = holder?.getView<TextView>(R.id.send_content) as TextView
                setCommentData(data, sendContentText)
                holder?.setText(R.id.receive_time, "" + data?.addtime)
            }
        }
        // Registers these child views for item child clicks and the whole item layout for long
        // clicks, so the adapter's owner decides what each tap does.
        holder?.addOnClickListener(
            R.id.iv_header,
            R.id.send_name,
            R.id.send_anchor_tag_tv,
            R.id.item_comment_back_tv,
            R.id.item_comment_delete_tv,
            R.id.item_comment_name_tv,
            R.id.send_content,
            R.id.item_anchor_dynamic_comment_layout
        )
        holder?.addOnLongClickListener(R.id.item_anchor_dynamic_comment_layout)
    }
}
