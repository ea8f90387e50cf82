/*
 * Shows a live room's users in a RecyclerView, one row per user or, for list types 2 and 4, a
 * header row holding the top three users followed by rows for the fourth user onward.
 * getItemCount, getItemViewType and onBindViewHolder must agree on the position-to-index mapping:
 * position p above 0 reads userList[p + 2] in those two types and userList[p] in all others. Each
 * bind builds a SpannableStringBuilder of badge images for the row. Badges that load
 * asynchronously write into that same builder later, and a view tag tells them whether the row
 * still shows it. The owner supplies showPersonInfoDialog and realLoveOnClick and may replace
 * userList, since the click listeners read it only when tapped.
 */
package com.lorrarel.main.adapter.liveroom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveFileImageLoader
import com.lorrarel.main.common.util.Md5Utils
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.fragment.liveroom.LiveRoomUserFragment
import com.lorrarel.main.view.FanClubBadgeView
import com.lorrarel.main.view.HeadBoxGradientView
import com.lorrarel.main.view.ScalableImageSpan
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.getDrawableIdByName
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.dialog.WebRuleMedalDialog
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import session.AppContext
import java.lang.ref.SoftReference
import java.util.ArrayList

/**
 * 直播间用户列表
 */
class LiveRoomUserAdapter(val context: Context, val anchorId: Long, val type: Int, var userList: ArrayList<UserBase>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only by the ivWaitPay check near the end of a row bind; the waiting-pay icon can appear
     * only while this is 0.
     */
    var isVoice: Int = 0
    /**
     * Called with the tapped user from the header avatars and from row taps, in both cases only
     * when CommonUtils2.isFastDoubleClick() returns false. When it is null, taps do nothing.
     */
    var showPersonInfoDialog: ((user: UserBase) -> Unit)? = null
    /**
     * Called with no arguments whenever tv_reallove in a row is clicked.
     */
    var realLoveOnClick: (() -> Unit)? = null
    /**
     * Holds noble badge spans keyed by the MD5 of noble_badge_url, up to 30 entries. Values are
     * SoftReferences, so an entry can still be present with a cleared span; the bind then treats
     * it as a miss and loads the image again.
     */
    var nobleCache = LruCache<String, SoftReference<ScalableImageSpan>>(30)
    /**
     * The two view types come from getItemViewType. badgeTag is appended once per badge: each
     * badge's span covers only its first character, the second character is a gap, and startIndex
     * moves forward by badgeTag.length after each badge.
     */
    companion object {
        const val TYPE_COMMON = 1
        const val TYPE_RANK_HEAD = 2
        const val badgeTag = "  "
    }

    /**
     * 判断是否为靓号
     */
    private fun getBeautifulNumber(accoundId: String?): String? {
        // Null or blank ids give null. Ids of 1 to 7 characters are returned with the 靓号 prefix,
        // so "12345" becomes "靓号12345", while an 8-character id gives null. Callers hide
        // tvBeautifulNumber whenever the result is null or blank.
        return when {
            accoundId.isNullOrBlank() -> {
                null
            }

            accoundId.length in 1..7 -> {
                // 靓号
                "靓号$accoundId"
            }

            else -> null
        }
    }

    override fun getItemCount(): Int {
        // For types 2 and 4, one header covers users 0–2 and each remaining user gets one row.
        // With 10 users this returns 10 - 3 + 1 = 8: the header plus rows for indices 3–9. With 1
        // or 2 users it returns 1, so only the header shows. An empty list gives 0, so even the
        // header disappears.
        return if (type == 2 || type == 4) {
            if (userList.isNotEmpty()) {
                return if (userList.size >= 3) userList.size - 3 + 1 else 1
            }
            userList.size
        } else {
            userList.size
        }
    }

    /**
     * Binds the header when getItemViewType says TYPE_RANK_HEAD and an ordinary user row
     * otherwise. Each visibility, colour and text is set on every bind, in both branches, because
     * holders are reused across positions.
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onBindViewHolder(holderNew: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_RANK_HEAD) {
            val holder = holderNew as LiveRoomUserRankHeadHolder
            // On tablets the header background is half the screen width; on other devices it fills
            // the parent.
            if (CommonUtils.isTablet(context as? Activity)) {
                holder.view.findViewById<ImageView>(R.id.iv_head_bg).layoutParams.width = DensityUtil.getScreenWidth(context) / 2
            } else {
                holder.view.findViewById<ImageView>(R.id.iv_head_bg).layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // Tapping the credit icon opens a WebRuleMedalDialog. The page address is passed
            // through ConfigManager.replaceDomain before use.
            holder.view.findViewById<ImageView>(R.id.ivCreditWeb).setOnClickListener {
                val webRuleMedalDialog = WebRuleMedalDialog(context, ConfigManager.instance.replaceDomain("https://www.liveshow.example/mobileapp/rankrule.html?"), "榜单规则说明")
                webRuleMedalDialog.show()
            }

            // Podium slots one, two and three use userList[0], [1] and [2] and are shown only when
            // the list has that index. A slot's contribution total is shown only when that user's
            // tab_type is 0.
            if (userList.isNotEmpty()) {
                holder.view.findViewById<androidx.constraintlayout.widget.Group>(R.id.gp_rank_one).setVisibleOrGoneNullable(true)
                ImageLoader.loadAvatar(context, userList[0].headimage120, holder.view.findViewById<RoundedImageView>(R.id.iv_rank_one), R.drawable.icon_head_default)
                holder.view.findViewById<TextView>(R.id.rankNickNameOne).text = userList[0].nickname
                holder.view.findViewById<ImageView>(R.id.levelOneIv).setImageResource(CommonUtils.getUserLevelIcon(context, userList[0].wealthlevel))
                if (userList[0].tab_type == 0) {
                    holder.view.findViewById<TextView>(R.id.contributionOneTv).setVisibleOrGoneNullable(true)
                    holder.view.findViewById<TextView>(R.id.contributionOneTv).text = LiveRoomUserFragment.formatCount(userList[0].totalprice)
                } else {
                    holder.view.findViewById<TextView>(R.id.contributionOneTv).setVisibleOrGoneNullable(false)
                }
                // The lambda reads userList[0] when tapped, not when bound. If the owner swaps
                // userList without rebinding, the tap opens whoever is first in the new list.
                holder.view.findViewById<RoundedImageView>(R.id.iv_rank_one).setOnClickListener {
                    if (!CommonUtils2.isFastDoubleClick()) {
                        showPersonInfoDialog?.invoke(userList[0])
                    }
                }
            } else {
                holder.view.findViewById<androidx.constraintlayout.widget.Group>(R.id.gp_rank_one).setVisibleOrGoneNullable(false)
            }
            // Second podium slot; it follows the same rules as the first but uses index 1.
            if (userList.size > 1) {
                holder.view.findViewById<androidx.constraintlayout.widget.Group>(R.id.gp_rank_two).setVisibleOrGoneNullable(true)
                ImageLoader.loadAvatar(context, userList[1].headimage120, holder.view.findViewById<RoundedImageView>(R.id.iv_rank_two), R.drawable.icon_head_default)
                holder.view.findViewById<TextView>(R.id.rankNickNameTwo).text = userList[1].nickname
                holder.view.findViewById<ImageView>(R.id.levelTwoIv).setImageResource(CommonUtils.getUserLevelIcon(context, userList[1].wealthlevel))
                if (userList[1].tab_type == 0) {
                    holder.view.findViewById<TextView>(R.id.contributionTwoTv).setVisibleOrGoneNullable(true)
                    holder.view.findViewById<TextView>(R.id.contributionTwoTv).text = LiveRoomUserFragment.formatCount(userList[1].totalprice)
                } else {
                    holder.view.findViewById<TextView>(R.id.contributionTwoTv).setVisibleOrGoneNullable(false)
                }
                holder.view.findViewById<RoundedImageView>(R.id.iv_rank_two).setOnClickListener {
                    if (!CommonUtils2.isFastDoubleClick()) {
                        showPersonInfoDialog?.invoke(userList[1])
                    }
                }
            } else {
                holder.view.findViewById<androidx.constraintlayout.widget.Group>(R.id.gp_rank_two).setVisibleOrGoneNullable(false)
            }

            // Third podium slot; it uses index 2 and otherwise follows the same rules.
            if (userList.size > 2) {
                holder.view.findViewById<androidx.constraintlayout.widget.Group>(R.id.gp_rank_three).setVisibleOrGoneNullable(true)
                ImageLoader.loadAvatar(context, userList[2].headimage120, holder.view.findViewById<RoundedImageView>(R.id.iv_rank_three), R.drawable.icon_head_default)
                holder.view.findViewById<TextView>(R.id.rankNickNameThree).text = userList[2].nickname
                holder.view.findViewById<ImageView>(R.id.levelThreeIv).setImageResource(CommonUtils.getUserLevelIcon(context, userList[2].wealthlevel))
                if (userList[2].tab_type == 0) {
                    holder.view.findViewById<TextView>(R.id.contributionThreeTv).setVisibleOrGoneNullable(true)
                    holder.view.findViewById<TextView>(R.id.contributionThreeTv).text = LiveRoomUserFragment.formatCount(userList[2].totalprice)
                } else {
                    holder.view.findViewById<TextView>(R.id.contributionThreeTv).setVisibleOrGoneNullable(false)
                }
                holder.view.findViewById<RoundedImageView>(R.id.iv_rank_three).setOnClickListener {
                    if (!CommonUtils2.isFastDoubleClick()) {
                        showPersonInfoDialog?.invoke(userList[2])
                    }
                }
            } else {
                holder.view.findViewById<androidx.constraintlayout.widget.Group>(R.id.gp_rank_three).setVisibleOrGoneNullable(false)
            }
        } else {
            // Ordinary row. For types 2 and 4 the header took adapter position 0 and users 0–2, so
            // position 1 maps to index 3.
            val holder = holderNew as LiveRoomUserHolder
            val userBase: UserBase
            if (type == 2 || type == 4) {
                userBase = userList[position + 3 - 1]
                // isLast is tested against the mapped list index. Comparing the adapter position
                // alone would miss the last user in types 2 and 4, where position and index differ
                // by two.
                setItemViewPadding(position, holder.view.findViewById<RoundConstraintLayout>(R.id.cl_user_container), (position + 3 - 1 == userList.size - 1))
            } else {
                userBase = userList[position]
                setItemViewPadding(position, holder.view.findViewById<RoundConstraintLayout>(R.id.cl_user_container), position == userList.size - 1)
            }
            // When the row belongs to the signed-in user, the row's managerLevel is copied onto
            // AppContext.currentUser. Binding therefore updates that shared object.
            val currentUser = AppContext.currentUser
            if (currentUser?.uid == userBase.uid) {
                currentUser?.managerLevel = userBase.managerLevel
            }
            // Type 5 shortens nicknames longer than 7 characters to their first 6 plus "…". An
            // 8-character name shows as 7 characters, while a 7-character name is left whole.
            if (type == 5) {
                val userName = if (userBase.nickname.length > 7) {
                    userBase.nickname.substring(0, 6) + "…"
                } else {
                    userBase.nickname
                }
                holder.view.findViewById<TextView>(R.id.tv_nickname).text = userName
            } else {
                holder.view.findViewById<TextView>(R.id.tv_nickname).text = userBase.nickname
            }

            var headBox: HeadBoxGradientView? = null
            val iv_head = holder.view.findViewById<View>(R.id.iv_avatar)
            val iv_placehold = holder.view.findViewById<View>(R.id.view_head_placehold)
            val iv_end_img = holder.view.findViewById<ImageView>(R.id.iv_end_img)

            // The trailing icon shows and loads icon_url only when is_show_icon is 1; it is hidden
            // otherwise.
            if (userBase.is_show_icon == 1) {
                iv_end_img.setVisibleOrGoneNullable(true)
                ImageLoader.loadIcon(context, userBase.icon_url, iv_end_img)
            } else {
                iv_end_img.setVisibleOrGoneNullable(false)
            }

            // 登录
            if (AppContext.currentUser != null && type == 5) {
                // For a signed-in viewer in type 5, the avatar and its placeholder are hidden. No
                // later step makes them visible again, and the view is still used below for
                // loading.
                iv_head?.setVisibleOrGoneNullable(false)
                iv_placehold?.setVisibleOrGoneNullable(false)
            }
            // A RoundedImageView avatar is wrapped in a new HeadBoxGradientView, with scale 1.4,
            // on every bind. A layout that already uses HeadBoxGradientView is used directly. Any
            // other view leaves headBox null, so every later headBox?. call does nothing.
            if (iv_head is RoundedImageView) {
                headBox = HeadBoxGradientView(context)
                headBox.setScale(1.4f)
                headBox.setHeadImageView(iv_head as ImageView)
            } else if (iv_head is HeadBoxGradientView) {  // 如果已经是 HeadBoxGradientView
                headBox = iv_head
            } else {
                headBox = null   // 其他类型暂不支持加框
            }

            // The avatar's tag records what was last loaded into it: "神秘人" or the avatar URL.
            // Rebinding the same user to the same view skips the image request, and a new user
            // always triggers one.
            if (TextUtils.equals(userBase.nickname, "神秘人")) {
                if (headBox?.iv_head?.tag == null || headBox?.iv_head?.tag != "神秘人") {
                    ImageLoader.loadAvatar(context, userBase.headimage120, headBox?.iv_head, R.drawable.sendgift_mystery_psw_head_icon_new)
                    headBox?.iv_head?.tag = "神秘人"
                }
                holder.view.findViewById<ImageView>(R.id.noble_user_bg)?.visibility = View.GONE
            } else {
                if (headBox?.iv_head?.tag == null || headBox?.iv_head?.tag != userBase.headimage120) {
                    ImageLoader.loadImageWithPlaceholder(context, userBase.headimage120, headBox?.iv_head, R.drawable.icon_head_default)
                    headBox?.iv_head?.tag = userBase.headimage120
                    if (!TextUtils.isEmpty(userBase.headframe)) {
                        headBox?.loadBoxImage(
                            userBase.headframe  // 挂饰
                        )
                        // After a head frame is loaded, the holder is marked non-recyclable. The
                        // frame is loaded only inside the branch that runs when the avatar URL
                        // changed.
                        holder.setIsRecyclable(false)
                    }
                }
                // 设置贵族背景
                if (!TextUtils.isEmpty(userBase.noble_bg_url) && 5 != type) {
                    // The noble background shows only when noble_bg_url is non-empty and the list
                    // is not type 5; it is hidden otherwise and for 神秘人 rows.
                    holder.view.findViewById<ImageView>(R.id.noble_user_bg)?.visibility = View.VISIBLE
                    ImageLoader.loadImage(context, userBase.noble_bg_url, holder.view.findViewById<ImageView>(R.id.noble_user_bg))
                } else {
                    holder.view.findViewById<ImageView>(R.id.noble_user_bg)?.visibility = View.GONE
                }
            }

            // Type 1 hides the rank number and contribution columns and shows the 靓号 line instead.
            if (type == 1) {
                if (anchorId == userBase.uid) {
                    holder.view.findViewById<TextView>(R.id.tv_reallove).setVisibleOrGoneNullable(false)
                } else {
                    holder.view.findViewById<TextView>(R.id.tv_reallove).setVisibleOrGoneNullable(false)
                }
                holder.view.findViewById<TextView>(R.id.tv_rank_count).setVisibleOrGoneNullable(false)
                holder.view.findViewById<TextView>(R.id.tv_contribution_count).setVisibleOrGoneNullable(false)
                holder.view.findViewById<TextView>(R.id.txt_contribution).setVisibleOrGoneNullable(false)

                // 显示靓号
                val accountid = getBeautifulNumber(userBase.accountid)
                // 靓号 is never shown for 神秘人, even when the account id qualifies.
                if (accountid.isNullOrBlank() || TextUtils.equals(userBase.nickname, "神秘人")) {
                    holder.view.findViewById<TextView>(R.id.tvBeautifulNumber).setVisibleOrGoneNullable(false)
                } else {
                    holder.view.findViewById<TextView>(R.id.tvBeautifulNumber).setVisibleOrGoneNullable(true)
                    holder.view.findViewById<TextView>(R.id.tvBeautifulNumber).text = accountid
                }
            } else {
                // Every type other than 1 shows the rank number and the formatted totalprice, and
                // hides the 靓号 line and contributionStatus.
                holder.view.findViewById<TextView>(R.id.tv_rank_count).setVisibleOrGoneNullable(true)
                holder.view.findViewById<TextView>(R.id.tv_reallove).setVisibleOrGoneNullable(false)
                holder.view.findViewById<TextView>(R.id.tvBeautifulNumber).setVisibleOrGoneNullable(false)
                holder.view.findViewById<TextView>(R.id.tv_contribution_count).text = LiveRoomUserFragment.formatCount(userBase.totalprice)
                holder.view.findViewById<TextView>(R.id.tv_contribution_count).setVisibleOrGoneNullable(true)
                holder.view.findViewById<TextView>(R.id.txt_contribution).setVisibleOrGoneNullable(true)
                holder.view.findViewById<ImageView>(R.id.contributionStatus).setVisibleOrGoneNullable(false)

                // Types 6 and 0 number rows from position + 1. The first three rows get a 2dp
                // avatar border and a rank drawable looked up by name: position 0 uses
                // ic_hot_rank_1, and so on through ic_hot_rank_3. Position 4 instead shows the
                // text "5" with no background. The casts assume the avatar is a RoundedImageView
                // inside a non-null headBox.
                if (type == 6 || type == 0) {
                    if (position < 3) {
                        (headBox?.iv_head as RoundedImageView).borderWidth = context.dpIntToPx(2).toFloat()
                        holder.view.findViewById<TextView>(R.id.tv_rank_count).text = ""
                        holder.view.findViewById<TextView>(R.id.tv_rank_count).setBackgroundResource(getDrawableIdByName(context, "ic_hot_rank_${position + 1}"))
                    } else {
                        (headBox?.iv_head as RoundedImageView).borderWidth = context.dpIntToPx(0).toFloat()
                        holder.view.findViewById<TextView>(R.id.tv_rank_count).text = "${position + 1}"
                        holder.view.findViewById<TextView>(R.id.tv_rank_count).background = null
                    }
                    // Border colours for the top three rows. Rows from position 3 on keep their
                    // last colour but have a border width of 0, so no border is drawn.
                    when (position) {
                        0 -> (headBox!!.iv_head as RoundedImageView).borderColor = ContextCompat.getColor(context, R.color.color_ffcc00)
                        1 -> (headBox!!.iv_head as RoundedImageView).borderColor = ContextCompat.getColor(context, R.color.color_93cfff)
                        2 -> (headBox!!.iv_head as RoundedImageView).borderColor = ContextCompat.getColor(context, R.color.color_ffae52)
                    }
                } else {
                    // Other ranked types show position + 3. In types 2 and 4, position 1 holds
                    // userList[3] and is labelled "4", which keeps the label in line with the
                    // header's three users.
                    holder.view.findViewById<TextView>(R.id.tv_rank_count).text = "${(position + 3)}"
                    holder.view.findViewById<TextView>(R.id.tv_rank_count).background = null
                }
            }

            // Type 5 shows the gift block: recipient, count and name, and gift image. The send
            // time is formatted into sendGiftTime but left GONE. The rank and contribution columns
            // set earlier are hidden again here.
            if (type == 5) {
                holder.view.findViewById<TextView>(R.id.sendGiftTime).visibility = View.GONE
                holder.view.findViewById<RoundConstraintLayout>(R.id.sendGiftInfo).visibility = View.VISIBLE
                holder.view.findViewById<ConstraintLayout>(R.id.sendGiftName).visibility = View.VISIBLE
                holder.view.findViewById<TextView>(R.id.sendGiftTime).text = CommonUtil.formatTimeMillis(userBase.sendGiftTime)

                // The recipient name is shortened by the same rule as the type 5 nickname: more
                // than 7 characters becomes the first 6 plus "…".
                val userName = if (userBase.dstnickname.length > 7) {
                    userBase.dstnickname.substring(0, 6) + "…"
                } else {
                    userBase.dstnickname
                }
                holder.view.findViewById<TextView>(R.id.tv_dstnickname).text = userName
                holder.view.findViewById<RoundTextView>(R.id.giftCountTv).text = "${userBase.giftcount}个 ${userBase.giftname}"
                // The gift image URL is the resource base, after domain replacement, followed by
                // gid, ".png", and a v= query whose value ResFeedbackManager gives for that gid.
                val url = ConfigManager.instance.replaceResourceDomain("https://img.liveshow.example/resource/mobile/image/gift/mgift") + "${userBase.gid}.png?v=" + ResFeedbackManager.requireInstance().getFeedback("${userBase.gid}")
                ImageLoader.loadImageWithPlaceholder(context, url, holder.view.findViewById<ImageView>(R.id.giftIv), R.drawable.icon_jiangb_gift_default)
                holder.view.findViewById<TextView>(R.id.tv_rank_count).visibility = View.GONE
                holder.view.findViewById<TextView>(R.id.tv_contribution_count).visibility = View.GONE
                holder.view.findViewById<TextView>(R.id.txt_contribution).visibility = View.GONE
                holder.view.findViewById<TextView>(R.id.tvBeautifulNumber).setVisibleOrGoneNullable(false)
            } else {
                // Every other type hides all three gift views.
                holder.view.findViewById<ConstraintLayout>(R.id.sendGiftName).visibility = View.GONE
                holder.view.findViewById<TextView>(R.id.sendGiftTime).visibility = View.GONE
                holder.view.findViewById<RoundConstraintLayout>(R.id.sendGiftInfo).visibility = View.GONE
            }

            // 显示角标
            var startIndex = 0
            // The builder is stored as a tag on the row view under the tv_badge_container id. The
            // noble-badge callback compares this tag by identity before touching the TextView. A
            // rebind stores a new builder, so late results for a previous user only change that
            // user's old builder.
            var spanNickNameBuilder = SpannableStringBuilder("")
            holder.view.setTag(R.id.tv_badge_container, spanNickNameBuilder)
            // 神秘人不显示等级
            val isMysteriousMan = TextUtils.equals(userBase.nickname, "神秘人")

            // 角标
            if (!isMysteriousMan && anchorId == userBase.uid) {
                // Anchor badge; it is added only when this row's uid equals anchorId and the user
                // is not 神秘人. The span covers startIndex to startIndex + 1, which is the first of
                // the two spaces.
                spanNickNameBuilder.append(badgeTag)
                // 主播标识
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ns_live_cloth_chat_anchor_tag)
                val span = ScalableImageSpan(context, bitmap) // 自定义的 ImageSpan
                spanNickNameBuilder.setSpan(span, startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 设置 Span
                // Each badge moves startIndex forward by 2. For example, anchor and then noble
                // badges sit at characters 0 and 2.
                startIndex += badgeTag.length
            }

            // Manager badge; it needs managerLevel above 0 and is never shown on the anchor's own
            // row.
            if (!isMysteriousMan && userBase.managerLevel > 0 && anchorId != userBase.uid) {
                spanNickNameBuilder.append(badgeTag)
                // 主播任命的管理员
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ns_live_audience_user_manager_song)
                val adminTagSpan = ScalableImageSpan(context, bitmap) // 自定义的 ImageSpan
                spanNickNameBuilder.setSpan(adminTagSpan, startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 设置 Span
                startIndex += badgeTag.length
            }

            // A noble badge needs a non-empty noble_badge_url other than "0". Its two spaces are
            // appended at once, even when the image is not yet available.
            if (!TextUtils.equals(userBase.nickname, "神秘人") && !TextUtils.isEmpty(userBase.noble_badge_url) && !TextUtils.equals(userBase.noble_badge_url, "0")) {
                spanNickNameBuilder.append(badgeTag)
                val span = nobleCache[Md5Utils.md5OfString(userBase.noble_badge_url)]
                // The placeholder character is painted in the transparent colour so it stays
                // invisible until an image span covers it.
                spanNickNameBuilder.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.transparent)), startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                // A live cached span is reused directly. The same span object can then be set on
                // several rows' builders.
                val nobleImageSpan = span?.get()
                if (nobleImageSpan != null) {
                    spanNickNameBuilder.setSpan(span?.get(), startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } else {
                    // On a miss, the image is loaded into the zip cache directory under the URL's
                    // MD5. The callback gets back the start and end captured here, because
                    // startIndex will have moved on by the time it runs.
                    val dir = CommonUtils.getZipCacheDirFromContext(context)
                    // The callback scales the bitmap with
                    // NineShowApplication.displayBitmapFilterWithHeight, passing 14, caches the
                    // span as a SoftReference, and sets it on this row's builder.
                    LiveFileImageLoader.getInstance().loadBitmapWithSize(userBase.noble_badge_url, dir, Md5Utils.md5OfString(userBase.noble_badge_url), Md5Utils.md5OfString(userBase.noble_badge_url), startIndex, startIndex + 1,) { iUrl, starIt, endIt, bitmap ->
                        val scalableImageSpan = ScalableImageSpan(context, NineShowApplication.displayBitmapFilterWithHeight(AppContext.appContext, bitmap, 14))
                        nobleCache.put(Md5Utils.md5OfString(userBase.noble_badge_url), SoftReference(scalableImageSpan))
                        spanNickNameBuilder.setSpan(scalableImageSpan, starIt, endIt, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        // The TextView's text is assigned again only while the row still holds
                        // this builder, so a recycled row never shows another user's badge.
                        if (holder.view.getTag(R.id.tv_badge_container) === spanNickNameBuilder) {
                            holder.view.findViewById<TextView>(R.id.tv_badge_container).text = spanNickNameBuilder
                        }
                    }
                }
                // startIndex moves forward even while the image is still loading. This keeps the
                // slot reserved, and badges added after it do not shift when the image arrives.
                startIndex += badgeTag.length
            }

            // 神秘人 rows get only this badge in place of the level badges, because every other badge
            // check needs isMysteriousMan to be false.
            if (isMysteriousMan) {
                spanNickNameBuilder.append(badgeTag)
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.thirty_mystery_level_icon)
                val mysteriousManTagSpan = ScalableImageSpan(context, bitmap) // 自定义的 ImageSpan
                spanNickNameBuilder.setSpan(mysteriousManTagSpan, startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 设置 Span
                startIndex += badgeTag.length
            }


            // 1.守护等级（在荣耀等级的左边）
            if (!isMysteriousMan && userBase.guardLevel > 0) {
                // getGuardLevelIcon returns a drawable id, or -1 when there is no icon. With -1,
                // no space is appended and startIndex stays where it was.
                val guardLevel = CommonUtils.getGuardLevelIcon(userBase.guardId.toLong(), userBase.guardLevel)
                if (guardLevel != -1) {
                    spanNickNameBuilder.append(badgeTag)
                    val bitmap = BitmapFactory.decodeResource(context.resources, guardLevel)
                    val adminTagSpan = ScalableImageSpan(context, bitmap) // 自定义的 ImageSpan
                    spanNickNameBuilder.setSpan(adminTagSpan, startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 设置 Span
                    startIndex += badgeTag.length
                }
            }

            // 荣誉等级
            if (!isMysteriousMan && userBase.viplevel in 1..4) {
                // VIP levels 1 to 4 each map to one drawable, and level 4 takes the else branch.
                // Levels outside 1–4 add no badge.
                spanNickNameBuilder.append(badgeTag)
                val bitmap = when (userBase.viplevel) {
                    1 -> BitmapFactory.decodeResource(context.resources, R.drawable.ns_live_audience_vip_one_tip)
                    2 -> BitmapFactory.decodeResource(context.resources, R.drawable.ns_live_audience_vip_star_four)
                    3 -> BitmapFactory.decodeResource(context.resources, R.drawable.xiuxian_ns_live_audience_vip_two)
                    else -> BitmapFactory.decodeResource(context.resources, R.drawable.next_ns_live_audience_vip_three)
                }
                val viplevelSpan = ScalableImageSpan(context, bitmap) // 自定义的 ImageSpan
                spanNickNameBuilder.setSpan(viplevelSpan, startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 设置 Span
                startIndex += badgeTag.length
            }

            // 房间昵称颜色显示规则
            if (!isMysteriousMan && userBase.viplevel >= 3) {
                // Names of non-mysterious users at VIP level 3 or above use the fixed colour
                // #FF567B; all others use color_333333. The colour is set on both paths because
                // the view may be reused.
                holder.view.findViewById<TextView>(R.id.tv_nickname).setTextColor(Color.parseColor("#FF567B"))
            } else {
                holder.view.findViewById<TextView>(R.id.tv_nickname).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            }

            // The level badge is always the last slot. Its space is appended before knowing which
            // icon will fill it. The labelled run lets the GIF path return early and skip the
            // static icon.
            if (!isMysteriousMan) {
                spanNickNameBuilder.append(badgeTag)
                // 用户等级/主播等级
                val level = CommonUtil.findUserLevelByUid(userBase.uid.toString())
                // A GIF level image is used only when the level URL contains ".gif" and the user
                // is neither an anchor nor marked with anchor_level_show 1. Otherwise the code
                // falls through to the static icon below.
                run levelBadge@{
                    if (level != null && !TextUtils.isEmpty(level.levelUrl)) {
                        // 主播不展示gif等级
                        if (level.levelUrl.contains(".gif") && userBase.is_anchor != 1 && userBase.anchor_level_show != 1) {
                            // 先检查是否已有缓存的GifDrawable
                            val cachedDrawable = LiveFileImageLoader.getInstance().getCachedGif(level.levelUrl)
                            // Cached GIFs are scaled to 52dp wide, keeping their aspect ratio. For
                            // example, an intrinsic size of 100×40 with 52dp equal to 156px gives
                            // a height of 40 / 100 × 156 = 62.4, truncated to 62. Any exception is
                            // swallowed and the slot stays blank.
                            if (cachedDrawable != null) {
                                // 使用已缓存的Drawable直接设置
                                try {
                                    val originalWidth = cachedDrawable.intrinsicWidth
                                    val originalHeight = cachedDrawable.intrinsicHeight
                                    val dpWidth = DensityUtil.dpToPx(AppContext.appContext, 52f)
                                    val newHeight = (originalHeight.toFloat() / originalWidth * dpWidth).toInt()
                                    cachedDrawable.setBounds(0, 0, dpWidth, newHeight)
                                    val imageSpan = ImageSpan(cachedDrawable, DynamicDrawableSpan.ALIGN_CENTER)
                                    // 应用到SpannableString
                                    spanNickNameBuilder.setSpan(imageSpan, startIndex, startIndex + 1,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                } catch (e: Exception) {
                                }
                            } else {
                                // 没有缓存时异步加载
                                LiveFileImageLoader.getInstance().loadGifIntoTextView(holder.view.findViewById<TextView>(R.id.tv_badge_container), spanNickNameBuilder, startIndex, startIndex + 1, level.levelUrl
                                ) { textView, spannableString, cacheKey, start, end, gifDrawable ->
                                    try {
                                        // The async load sizes the GIF the same way, stores it
                                        // under cacheKey for later binds, sets it on the spannable
                                        // passed in, and asks the TextView to redraw. This
                                        // callback does not check the row's tag before doing so.
                                        val originalWidth = gifDrawable.intrinsicWidth
                                        val originalHeight = gifDrawable.intrinsicHeight
                                        val dpWidth = DensityUtil.dpToPx(AppContext.appContext, 52f)
                                        val newHeight = (originalHeight.toFloat() / originalWidth * dpWidth).toInt()
                                        gifDrawable.setBounds(0, 0, dpWidth, newHeight)
                                        // 缓存GifDrawable
                                        LiveFileImageLoader.getInstance().putGifCache(cacheKey, gifDrawable)
                                        // 应用到SpannableString
                                        val imageSpan = ImageSpan(gifDrawable, DynamicDrawableSpan.ALIGN_CENTER)
                                        spannableString.setSpan(imageSpan, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                        holder.view.findViewById<TextView>(R.id.tv_badge_container).postInvalidate()
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                            // The early return happens only on the GIF path. When the level URL is
                            // not a GIF, or the user is an anchor, execution continues to the
                            // static icon.
                            return@levelBadge
                        }
                    }
                    // Anchors get a host-level icon based on creditlevel. Other users get a bitmap
                    // from loadUserLevelBitmap; when that returns null, levelSpan stays null.
                    var levelSpan: ScalableImageSpan? = null
                    if (userBase.is_anchor == 1) {
                        // 主播等级icon
                        levelSpan = ScalableImageSpan(context, BitmapFactory.decodeResource(context.resources, CommonUtils.getHostLevelIcon(userBase.creditlevel))) // 自定义的 ImageSpan
                    } else {
                        // 用户等级icon
                        val bitmap: Bitmap? = CommonUtil.loadUserLevelBitmap(context, userBase.wealthlevel, userBase.uid.toString())
                        if (bitmap != null) {
                            levelSpan = ScalableImageSpan(context, bitmap) // 自定义的 ImageSpan
                        }
                    }
                    // The span is skipped only for anchors with anchor_level_show 1. Those rows
                    // keep the appended spaces with no image.
                    if (userBase.is_anchor != 1 || userBase.anchor_level_show != 1) {
                        spanNickNameBuilder.setSpan(levelSpan, startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 设置 Span
                    }
                }
            }
            // Assigned after every badge that is available now has been added. Badges still
            // loading are added to this same builder later by their callbacks.
            holder.view.findViewById<TextView>(R.id.tv_badge_container).text = spanNickNameBuilder

            // isTrueLove
            if (!isMysteriousMan && userBase.loveLevel > 0) {
                // The fan club badge shows only for non-mysterious users with loveLevel above 0
                // and receives the level and title.
                holder.view.findViewById<FanClubBadgeView>(R.id.true_love_fans_badge_rank).setVisibleOrGoneNullable(true)
                CommonUtil.getTrueLoveLevelIcon(userBase.loveLevel)
                holder.view.findViewById<FanClubBadgeView>(R.id.true_love_fans_badge_rank).setData(userBase.loveLevel, userBase.loveTitle)
            } else {
                holder.view.findViewById<FanClubBadgeView>(R.id.true_love_fans_badge_rank).setVisibleOrGoneNullable(false)
            }

            // The waiting-pay icon needs all three conditions: the row's first_recharge is 2, the
            // signed-in user is an anchor, and isVoice is 0.
            if (userBase.first_recharge == 2 && AppContext.currentUser != null && AppContext.currentUser?.is_anchor == 1 && isVoice == 0) {
                holder.view.findViewById<ImageView>(R.id.ivWaitPay).setVisibleOrGoneNullable(true)
            } else {
                holder.view.findViewById<ImageView>(R.id.ivWaitPay).setVisibleOrGoneNullable(false)
            }
            // The click listener is attached on every bind, even though every path above hides
            // tv_reallove.
            holder.view.findViewById<TextView>(R.id.tv_reallove).setOnClickListener {
                realLoveOnClick?.invoke()
            }

            // Type 0 labels the contribution column "心动值"; every other type uses "贡献值".
            if (type == 0) {
                holder.view.findViewById<TextView>(R.id.txt_contribution).text = "心动值"
            } else {
                holder.view.findViewById<TextView>(R.id.txt_contribution).text = "贡献值"
            }

            // Unlike the header avatars, this listener captures the bound userBase itself. A tap
            // reports the user shown at bind time, even if userList has changed since.
            holder.view.setOnClickListener {
                if (!CommonUtils2.isFastDoubleClick()) {
                    showPersonInfoDialog?.invoke(userBase)
                }
            }
        }
    }

    /**
     * The header layout is inflated only for TYPE_RANK_HEAD, and the common row layout for
     * everything else.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_RANK_HEAD) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_head_rank_user_liveroom_confession, parent, false)
            // The adapter's type is passed in so the header can choose its background once, when
            // the holder is created.
            LiveRoomUserRankHeadHolder(type, view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_liveroom_theme_user, parent, false)
            LiveRoomUserHolder(view)
        }
    }

    /**
     * Only position 0 of types 2 and 4 is the header. This matches the extra slot counted in
     * getItemCount.
     */
    override fun getItemViewType(position: Int): Int {
        return if ((type == 2 || type == 4) && position == 0) {
            TYPE_RANK_HEAD
        } else {
            TYPE_COMMON
        }
    }

    /**
     * Holds only the root view. Every child is found by findViewById on each bind.
     */
    inner class LiveRoomUserHolder(val view: View) : RecyclerView.ViewHolder(view)

    inner class LiveRoomUserRankHeadHolder(val type: Int, val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The header background image is chosen here. Its width is set separately on each bind.
         */
        val iv_head_bg = view.findViewById<View>(R.id.iv_head_bg) as ImageView

        /**
         * Type 2 and type 4 each get their own background drawable. Any other type leaves the
         * layout's default image.
         */
        init {
            if (type == 2) {
                iv_head_bg.setImageResource(R.drawable.ic_user_rank_expand_current_head_bg)
            } else if (type == 4) {
                iv_head_bg.setImageResource(R.drawable.ic_user_rank_week_head_bg_value)
            }
        }
    }

    /**
     * Adds 80dp of bottom padding only to the last row, and only when its adapter position is
     * above 2. With 5 rows in type 0, position 4 gets the padding; with 3 rows, position 2 does
     * not. All other rows are reset to 0 because views are reused.
     */
    private fun setItemViewPadding(position: Int, view: View, isLast: Boolean) {
        view.setPadding(0, 0, 0, if (position > 2 && isLast) context.dpIntToPx(80) else 0)
    }
}
