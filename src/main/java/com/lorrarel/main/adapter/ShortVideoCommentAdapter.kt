/*
 * Binds one comment row per item, for short-video or dynamic comment lists, using the
 * BaseQuickAdapter row layout. For each item, convert loads the avatar and fills an optional
 * quoted-reply block, which may carry an author badge and emoticons. It then sets the name,
 * content and time according to type. Last, it decides which reply and delete buttons are visible
 * by comparing the comment's uid with the anchor uid and with AppContext.currentUser. All clicks
 * and long clicks go to the adapter's child listeners and are not handled here.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.VideoCommentBean
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.view.ScalableImageSpan
import session.AppContext

/**
 * type picks the content and time format, where only 0 and 1 are handled; anchorUid marks the
 * comment author's badge; isAnchor switches the rules for which buttons are visible.
 */
class ShortVideoCommentAdapter constructor(
    val context: Context,
    data: List<VideoCommentBean.DataBean.CommentListBean>?,
    val mSmileyParser: EmoticonParser,
    val type: Int,
    val anchorUid: String,
    val isAnchor: Boolean) :
    BaseQuickAdapter<VideoCommentBean.DataBean.CommentListBean, BaseViewHolder>(R.layout.item_dynamic_anchor_control_comment, data) {

    override fun convert(helper: BaseViewHolder?, info: VideoCommentBean.DataBean.CommentListBean?) {
        // If either the holder or the item is null, the whole row is left unbound.
        if (helper != null && info != null) {
            ImageLoader.loadImageWithPlaceholder(
                context,
                info.headimage,
                helper.getView<ImageView>(R.id.iv_header),
                R.drawable.icon_head_default
            )
            // With BaseViewHolder.setGone, true means VISIBLE and false means GONE, so the
            // quoted-reply block is shown only when the item has a reply with a non-empty
            // commetid.
            if (info.replyInfo != null) {
                if (!TextUtils.isEmpty(info.replyInfo.commetid)) {
                    // Status 2 keeps the block visible but shows a deleted notice instead of the
                    // reply text.
                    if (info.replyInfo.status == 2) {
                        helper.setGone(R.id.item_comment_line_view, true)
                        helper.setGone(R.id.item_comment, true)
                        (helper.getView<View>(R.id.item_comment) as TextView).text = "该评论已删除"
                    } else {
                        helper.setGone(R.id.item_comment_line_view, true)
                        helper.setGone(R.id.item_comment, true)
                        val name = info.replyInfo.nickname
                        // The text is built as name, two spaces, an optional badge, then ":  " and
                        // the parsed content.
                        val comment = SpannableStringBuilder(name)
                        comment.append("  ")
                        if (info.replyInfo.isowner == 1) {
                            comment.append("[作者标识]")
                            // The placeholder is appended first and then covered by an image span.
                            // For name "Amy", the builder is "Amy  " (length 5); after the 6-char
                            // placeholder the length is 11, so start=5 and end=11.
                            val start = comment.length - "[作者标识]".length
                            val end = comment.length
                            comment.setSpan(
                                ScalableImageSpan(
                                    mContext,
                                    R.drawable.icon_video_ignore_comments_anchor, 1
                                ), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            comment.append("  ")
                        }
                        comment.append(":  ")
                        comment.append(
                            mSmileyParser.parse(
                                info.replyInfo.content,
                                helper.getView<View>(R.id.item_comment)
                            )
                        )
                        (helper.getView<View>(R.id.item_comment) as TextView).text = comment
                    }
                } else {
                    helper.setGone(R.id.item_comment_line_view, false)
                    helper.setGone(R.id.item_comment, false)
                }
            } else {
                helper.setGone(R.id.item_comment_line_view, false)
                helper.setGone(R.id.item_comment, false)
            }
            // uid is turned into a string so it can be compared with anchorUid; the badge is shown
            // only on an exact match.
            if (TextUtils.equals(anchorUid, info.uid.toString() + "")) {
                helper.setGone(R.id.send_anchor_tag_tv, true)
            } else {
                helper.setGone(R.id.send_anchor_tag_tv, false)
            }

            helper.setText(R.id.send_name, info.nickname)
            // For type 0, a blank content falls back to a fixed "liked this post" line. Other type
            // values leave the content and time views as they were.
            if (type == 0) {
                if (!TextUtils.isEmpty(info.content)) {
                    helper.setText(R.id.send_content, info.content + "")
                } else {
                    helper.setText(R.id.send_content, "喜欢了这条动态")
                }
                // addtime is read as a Long and rendered as relative time, while type 1 shows
                // addtime unchanged.
                helper.setText(R.id.receive_time, TimeUtils.formatTimeAgo(info.addtime.toLong()))
            } else if (type == 1) {
                setCommentData(info, helper.getView<View>(R.id.send_content) as TextView)
                helper.setText(R.id.receive_time, "" + info.addtime)
            }

            // The anchor always sees delete and sees reply only on other users' comments. When no
            // user is logged in, the reply view keeps its previous visibility.
            if (isAnchor) { //主播进入短视频评论列表
                val user = AppContext.currentUser
                if (user != null) {
                    if (TextUtils.equals(info.uid.toString() + "", user.uid.toString() + "")) {
                        helper.setGone(R.id.item_comment_back_tv, false)
                    } else {
                        helper.setGone(R.id.item_comment_back_tv, true)
                    }
                }
                helper.setGone(R.id.item_comment_delete_tv, true)
            } else {
                val user = AppContext.currentUser
                if (user != null) {
                    if (TextUtils.equals(
                            info.uid.toString() + "",
                            user.uid.toString() + ""
                        )
                    ) {
                        // A non-anchor user can delete only their own comment and can reply only
                        // to others.
                        helper.setGone(R.id.item_comment_back_tv, false)
                        helper.setGone(R.id.item_comment_delete_tv, true)
                    } else {
                        helper.setGone(R.id.item_comment_back_tv, true)
                        helper.setGone(R.id.item_comment_delete_tv, false)
                    }
                } else {
                    // With no logged-in user, neither reply nor delete is shown.
                    helper.setGone(R.id.item_comment_back_tv, false)
                    helper.setGone(R.id.item_comment_delete_tv, false)
                }
            }
            // These ids are sent to the adapter's item-child click listener, so the screen that
            // owns the adapter decides what each tap does.
            helper.addOnClickListener(
                R.id.iv_header,
                R.id.send_name,
                R.id.send_anchor_tag_tv,
                R.id.item_comment_back_tv,
                R.id.item_comment_delete_tv,
                R.id.item_comment_name_tv,
                R.id.send_content,
                R.id.item_anchor_dynamic_comment_layout
            )
            helper.addOnLongClickListener(
                R.id.item_anchor_dynamic_comment_layout,
                R.id.send_content
            )
        }
    }

    /**
     * The content is run through the emoticon parser for type 1 rows. A null bean leaves the view
     * untouched, and a null contentView throws.
     */
    private fun setCommentData(bean: VideoCommentBean.DataBean.CommentListBean?, contentView: TextView?) {
        if (bean != null) {
            val comment = SpannableStringBuilder(bean.content)
            contentView!!.text = mSmileyParser.parse(comment, contentView)
        }
    }
}
