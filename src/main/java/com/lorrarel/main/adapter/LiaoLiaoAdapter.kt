/*
 * Binds each LiaoLiaoBean into one row of a user list: an avatar with an optional frame, a
 * shortened nickname, a live or online badge, an age and sex chip, a row of small tags, a text or
 * voice signature, a horizontal strip of dynamic images and greeting controls. convert does all of
 * this in one pass, and the add helpers append views to the shared tag LinearLayout and set the
 * bean's isShowLabel, which convert reads to decide whether that layout is shown. Much of the row
 * depends on GlobalState.currentUser: when its is_anchor is 1, the row also shows a province
 * prefix, the full signature, VIP and level icons, the special account number and the anchor
 * greeting button. Audio play state is written back into the data list through changeData so later
 * binds can reset the audio view, and a tap on a dynamic image opens PhotoAlbumActivity.
 */
package com.lorrarel.main.adapter

import analytics.EventTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.PhotoAlbumActivity
import com.lorrarel.main.audio.AudioItemView
import com.lorrarel.main.bean.LiaoLiaoBean
import com.lorrarel.main.bean.LiaoLiaoDynamic
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.HeadBoxGradientView
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.shape.RoundTextView
import session.GlobalState

/**
 * Single-layout adapter over item_liao_liao_family; the constructor context is used for avatar
 * loading and the nested image adapter, while most other resource lookups go through the base
 * adapter's mContext.
 */
class LiaoLiaoAdapter(
    val context: Context,
    data: ArrayList<LiaoLiaoBean>?
) : BaseQuickAdapter<LiaoLiaoBean, BaseViewHolder>(R.layout.item_liao_liao_family, data) {

    /**
     * Rebinds every part of the row because holders are reused, so most views have their
     * visibility set on both branches. A null holder or bean leaves the row untouched.
     */
    override fun convert(helper: BaseViewHolder?, bean: LiaoLiaoBean?) {
        if (helper == null || bean == null) return
        // With no frame URL, the plain avatar view is shown and the framed one hidden. If either
        // headframe or headframeFullUrl is set, the avatar is loaded into the HeadBoxGradientView
        // built around the frame view instead. In the base adapter, setGone(id, true) makes a view
        // VISIBLE and false makes it GONE.
        if (TextUtils.isEmpty(bean.headframe) && TextUtils.isEmpty(bean.headframeFullUrl)) {
            helper.setGone(R.id.item_liao_liao_user_head_iv, true)
            helper.setGone(R.id.item_liao_liao_user_head_iv_frame, false)
            ImageLoader.loadHeadImage(
                context,
                bean.headimage,
                helper.getView<ImageView>(R.id.item_liao_liao_user_head_iv)
            )
        } else {
            helper.setGone(R.id.item_liao_liao_user_head_iv, false)
            helper.setGone(R.id.item_liao_liao_user_head_iv_frame, true)
            val headBoxGradientView = HeadBoxGradientView(context)
            headBoxGradientView.setHeadImageView(helper.getView<ImageView>(R.id.item_liao_liao_user_head_iv_frame))
            ImageLoader.loadHeadImage(
                context,
                bean.headimage,
                headBoxGradientView.iv_head
            )
            headBoxGradientView.setScale(1.4f)
            //自定义头像框
            if (TextUtils.isEmpty(bean.headframeFullUrl)) {
                // 加载自定义头像框
                headBoxGradientView.loadBoxImage(bean.headframe)
            } else {
                // headframeFullUrl wins when both are set; headframe is used only when the full
                // URL is empty.
                headBoxGradientView.loadBoxImage(bean.headframeFullUrl)
            }
            // A framed row's holder is taken out of recycling, so it is not handed to another
            // bean.
            helper.setIsRecyclable(false)
        }


        bean.nickname?.let {
            // Names longer than nine characters are cut with no ellipsis, so a 12-character name
            // shows its first 9.
            if (it.length > 9) {
                helper.setText(R.id.item_liao_liao_nickname_tv, it.substring(0, 9))
            } else {
                helper.setText(R.id.item_liao_liao_nickname_tv, bean.nickname)
            }
        }

        // Only headimgAuth equal to 1 shows the badge; any other value or null removes it from the
        // layout.
        if (bean.headimgAuth == 1) {
            helper.setVisible(R.id.item_liao_liao_vip_iv, true)
        } else {
            helper.setGone(R.id.item_liao_liao_vip_iv, false)
        }

        //卡片标签的父布局
        val tagLayout = helper.getView<LinearLayout>(R.id.item_liaoliao_label_layout)
        // Cleared first because tags are appended below by addLabel and the VIP and level helpers;
        // without this, a reused holder would pile up the previous row's tags.
        tagLayout.removeAllViews()

        //资料底部直播标志布局
        if (bean.isplay == 1 || (bean.at_room ?: 0) > 0) {
            // The live state applies when isplay is 1 or at_room is positive, with null counted as
            // 0. It shows the animated live badge and hides the online text, so online status
            // appears only on rows that are not live.
            val requestOptions = RequestOptions()
                .priority(Priority.NORMAL)
                .centerCrop()
            Glide.with(mContext)
                .load(R.drawable.gif_mini_dynamic_liveing)
                .apply(requestOptions)
                .into(helper.getView<ImageView>(R.id.item_liao_liao_liveing_gif_iv))
            helper.setVisible(R.id.tv_liao_liao_liveing, true)
            helper.setVisible(R.id.item_liao_liao_liveing_gif_iv, true)
            helper.setGone(R.id.item_liaoliao_online_tv, false)
        } else {
            if ((bean.online_status ?: 0) > 0) {
                helper.setGone(R.id.item_liaoliao_online_tv, true)
            } else {
                helper.setGone(R.id.item_liaoliao_online_tv, false)
            }
            helper.setGone(R.id.tv_liao_liao_liveing, false)
            helper.setGone(R.id.item_liao_liao_liveing_gif_iv, false)
        }


        val sexLayout = helper.getView<LinearLayout>(R.id.item_liao_liao_sex_ll)
        val ageTv = helper.getView<TextView>(R.id.item_liao_liao_age_tv)
        val sexImg = helper.getView<ImageView>(R.id.item_liao_liao_sex_iv)
        // A null age falls back to -1, so an age of 0 or below hides the text.
        val age = bean.age ?: -1
        if (age > 0) {
            ageTv.setVisibleOrGone(true)
            ageTv.text = "${bean.age ?: -1}"
        } else {
            ageTv.setVisibleOrGone(false)
        }

        // Only a sex value of "2" gets the woman icon and background; any other value, null
        // included, gets the man styling.
        if (TextUtils.equals(bean.sex, "2")) {
            sexImg.setImageResource(R.drawable.icon_personal_seven_woman)
            sexLayout.setBackgroundResource(R.drawable.shape_gradient_woman)
            ageTv.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        } else {
            sexImg.setImageResource(R.drawable.icon_personal_farmer_man)
            sexLayout.setBackgroundResource(R.drawable.shape_gradient_man)
            ageTv.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        }

        bean.city?.let {
            if (!TextUtils.isEmpty(it)) {
                // When the viewer is an anchor and the bean has a province, the label reads
                // province, a space, then city; otherwise it is the city alone. An empty city adds
                // no label.
                val user = GlobalState.currentUser
                var city = bean.city
                if (user != null) {
                    if (user.is_anchor == 1) {
                        if (!TextUtils.isEmpty(bean.province)) {
                            city = bean.province + " " + city
                        }
                    }
                }
                addLabel(1, city ?: "", tagLayout, helper.adapterPosition)
            }
        }

        if (bean.constellat != null && !TextUtils.isEmpty(bean.constellat)) {
            addLabel(2, bean.constellat ?: "", tagLayout, helper.adapterPosition)
        }

        if (bean.label != null && bean.label?.isNotEmpty() == true) {
            // Only the label at index 0 is added, and only when its name is non-empty, so an empty
            // first name means no label tag even if later labels have names.
            bean.label?.forEachIndexed { index, liaoLiaoLabel ->
                //只取第一个标签
                if (!liaoLiaoLabel.name.isNullOrEmpty()){
                    if (index == 0){
                        addLabel(3, liaoLiaoLabel.name ?: "", tagLayout, helper.adapterPosition)
                    }
                }
            }
        }


        val user = GlobalState.currentUser
        // isShowLabel is set by any add helper and stays on the bean, so it can carry over from
        // earlier binds. Anchor viewers always get the layout, and their VIP and level icons are
        // appended further down. For other viewers, a row with no tag added so far has the layout
        // hidden.
        if (!bean.isShowLabel && (user == null || user.is_anchor != 1)) {
            tagLayout.setVisibleOrGone(false)
        } else {
            //添加标签容器布局和性别布局的外间距
            val config = tagLayout.layoutParams as ConstraintLayout.LayoutParams
            // Visibility 0 is View.VISIBLE, so the 4dp start margin separates the tags from the
            // sex chip only while that chip is showing.
            if (sexLayout.visibility != 0) {
                config.marginStart = 0
            } else {   //性别布局可见的时候添加外间距
                config.marginStart = mContext.resources.getDimensionPixelOffset(R.dimen.dp_4)
            }
            tagLayout.setVisibleOrGone(true)
        }


        // Without a voice URL the text signature is shown, and an empty signature shows a fixed
        // placeholder. A signature over 20 characters is cut to its first 20 plus "..." unless the
        // viewer is an anchor, who sees it whole; a 25-character signature thus shows 23
        // characters to other viewers.
        if (TextUtils.isEmpty(bean.voice_signature_url)) {
            helper.setGone(R.id.item_liao_liao_content_audio, false)
            helper.setGone(R.id.item_liao_liao_content_tv, true)
            (bean.signature ?: "").let {
                if (TextUtils.isEmpty(it)) {
                    helper.setText(R.id.item_liao_liao_content_tv, "靓得忘记签名~")
                } else {
                    if (it.length > 20) {
                        val user = GlobalState.currentUser
                        if (user != null && user.is_anchor == 1) {
                            helper.setText(R.id.item_liao_liao_content_tv, it)
                        } else {
                            helper.setText(R.id.item_liao_liao_content_tv, it.substring(0, 20) + "...")
                        }
                    }else{
                        helper.setText(R.id.item_liao_liao_content_tv, it)
                    }
                }

            }
        } else {
            helper.setGone(R.id.item_liao_liao_content_tv, false)
            helper.addOnClickListener(R.id.item_liao_liao_content_audio)


            val audioItemView = helper.getView<AudioItemView>(R.id.item_liao_liao_content_audio)
            // voice_duration is parsed as a decimal and then truncated: "12.7" gives 12, and null
            // or non-numeric text gives 0.
            audioItemView.setAudioItemSource(
                bean.voice_signature_url ?: "",
                (bean.voice_duration ?: "0").toDoubleOrNull()?.toInt() ?: 0
            )
            audioItemView.setVisibleOrGone(true)
            audioItemView.isDynamic = false
            // The play-state callback records playing or stopped into the bean at the holder's
            // current position through changeData.
            audioItemView.audioPlayStatus = {
                changeData(it, helper.adapterPosition)
            }
            // A reused AudioItemView is reset unless its bean is marked as playing, so a row keeps
            // its playback display only while its own audio is recorded as playing.
            if (!bean.isPlayAudio) {
                audioItemView.reset()
            }
        }

        //增加动态图片数据
        bean.dynamicImg?.run {
            // An empty image list hides the strip, and a null list reaches the fallback run below,
            // which hides it too.
            if (isNullOrEmpty()) {
                helper.setGone(R.id.item_liao_liao_image_rv, false)
            } else {
                helper.setGone(R.id.item_liao_liao_image_rv, true)
                val imagRv = helper.getView<RecyclerView>(R.id.item_liao_liao_image_rv)
                // A new layout manager and nested adapter are built on each bind.
                // bindToRecyclerView ties the nested adapter to this RecyclerView, which
                // getViewByPosition in onImageClick needs in order to find the tapped thumbnail.
                imagRv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                val dynamicAdapter = LiaoLiaoDynamicAdapter(context, this)
                dynamicAdapter.bindToRecyclerView(imagRv)
                imagRv.adapter = dynamicAdapter
                dynamicAdapter.setOnItemClickListener { adapter, _, position ->
                    onImageClick(position, this, adapter as LiaoLiaoDynamicAdapter)
                }

            }

        } ?: run {
            helper.setGone(R.id.item_liao_liao_image_rv, false)
        }

        // The greeting icon is hidden on the viewer's own row by comparing the current uid, as a
        // string, with bean.uid. The role branches further down set this icon again.
        if (TextUtils.equals(GlobalState.currentUser?.uid?.toString(), bean.uid)) {
            helper.setGone(R.id.item_liao_liao_hello_iv, false)
        } else {
            helper.setGone(R.id.item_liao_liao_hello_iv, true)
        }
        // The last row hides its divider; adapterPosition is compared with the size of the whole
        // data list.
        if (helper.adapterPosition == data.size - 1) {  //隐藏最后一行分割线
            helper.setGone(R.id.item_liao_liao_line, false)
        } else {
            helper.setGone(R.id.item_liao_liao_line, true)
        }

        // These ids report taps through the base adapter's item-child click callback.
        helper.addOnClickListener(
            R.id.item_liao_liao_hello_iv,
            R.id.item_liao_liao_hello_iv_anchor,
            R.id.tv_liao_liao_liveing,
            R.id.item_liao_liao_user_head_iv_layout,
            R.id.item_liao_liao_nickname_tv,
            R.id.item_liao_liao_sex_ll,
            R.id.item_liaoliao_label_layout,
            R.id.item_liao_liao_content_audio
        )

        val ll_userNum = helper.getView<TextView>(R.id.ll_userNum)
        // For an anchor viewer, the VIP icon, level icon and special account number are added, and
        // the regular greeting icon is swapped for the anchor one. The anchor online text follows
        // isOnline equal to 1. Other viewers get the regular greeting icon except on their own
        // row, and none of the anchor-only views.
        if (GlobalState.currentUser?.is_anchor == 1) {
            //主播身份 显示主播vip,等级，靓号
            val vipLevel = bean.viplevel
            addVipLabel(vipLevel, tagLayout, helper.adapterPosition)
            //等级
            if (bean.uid != null) addUserLevellabel(bean.level, bean.uid!!, tagLayout, helper.adapterPosition)

            //靓号
            val accountid = bean.accountid
            // An account id that is null, empty or "0" hides the special-number text.
            if (accountid != null && accountid.isNotEmpty() && !TextUtils.equals(accountid, "0")) {
                ll_userNum.visibility = View.VISIBLE
                ll_userNum.text = "靓号${bean.accountid}"
            } else {
                ll_userNum.visibility = View.GONE
            }

            helper.setGone(R.id.item_liao_liao_hello_iv, false)
            helper.setGone(R.id.item_liao_liao_hello_iv_anchor, true)
            if (bean.isOnline == 1) {
                helper.setGone(R.id.item_liaoliao_online_anchor_tv, true)
            } else {
                helper.setGone(R.id.item_liaoliao_online_anchor_tv, false)
            }
        } else {
            helper.setGone(R.id.item_liao_liao_hello_iv, !TextUtils.equals(GlobalState.currentUser?.uid?.toString(), bean.uid))
            helper.setGone(R.id.item_liao_liao_hello_iv_anchor, false)
            helper.setGone(R.id.item_liaoliao_online_anchor_tv, false)
            ll_userNum.visibility = View.GONE
        }


    }

    /**
     * 添加用户等级
     */
    fun addUserLevellabel(level: Int, uid: String, tagLayout: LinearLayout, adapterposition: Int) {
        // Appends the level icon to the tag layout and marks the bean as having labels. The level
        // is passed on as text, so 5 becomes "5".
        val levelImageView = ImageView(mContext)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.marginStart = mContext.resources.getDimensionPixelOffset(R.dimen.dp_4)
        levelImageView.layoutParams = params
        CommonUtils.setUserLevelIcon("" + level, levelImageView, uid, mContext)
        tagLayout.addView(levelImageView)
        data[adapterposition].isShowLabel = true
    }

    /**
     * Maps VIP levels 1 to 4 to their icons. A level of 0 returns before any view is built, and
     * any other value builds the view but neither adds it nor sets isShowLabel.
     */
    fun addVipLabel(vipLevel: Int, tagLayout: LinearLayout, adapterposition: Int) {
        if (vipLevel == 0) return
        val vipImageView = ImageView(mContext)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.marginStart = mContext.resources.getDimensionPixelOffset(R.dimen.dp_4)
        vipImageView.layoutParams = params

        var isShow = true
        when (vipLevel) {
            1 -> {
                vipImageView.setImageResource(R.drawable.ns_live_audience_vip_one_tip)
            }
            2 -> {
                vipImageView.setImageResource(R.drawable.xiuxian_ns_live_audience_vip_two)
            }
            3 -> {
                vipImageView.setImageResource(R.drawable.next_ns_live_audience_vip_three)
            }
            4 -> {
                vipImageView.setImageResource(R.drawable.ns_live_audience_vip_star_four)
            }
            else -> {
                isShow = false
            }
        }
        if (isShow) {
            tagLayout.addView(vipImageView)
            data[adapterposition].isShowLabel = true
        }

    }

    //标签 1为所在地 2为星座 3为标签
    private fun addLabel(type: Int, title: String, tagLayout: LinearLayout, adapterposition: Int) {
        // Builds a rounded 12sp tag with fixed padding and radius, colored by type. Every type
        // except 0 gets a 4dp start margin, and a type outside 0 to 3 keeps the default colors.
        // The bean at adapterposition is marked so that convert shows the tag layout.
        val roundTextView = RoundTextView(mContext)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (type != 0) {
            params.marginStart = mContext.resources.getDimensionPixelOffset(R.dimen.dp_4)
        }

        roundTextView.layoutParams = params
        val h = mContext.resources.getDimensionPixelOffset(R.dimen.dp_8)
        val v = mContext.resources.getDimensionPixelOffset(R.dimen.dp_1)
        roundTextView.setPadding(h, v, h, v)
        roundTextView.delegate.setRadius(8)
        roundTextView.text = title
        roundTextView.textSize = 12f
        roundTextView.includeFontPadding = false
        when (type) {
            1 -> { //地区
                roundTextView.delegate.setSolidColor(ContextCompat.getColor(mContext, R.color.color_CCEAF4FF))
                roundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_4D9FFA))
            }
            2 -> { //星座
                roundTextView.delegate.setSolidColor(ContextCompat.getColor(mContext, R.color.color_CCF1F1FF))
                roundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_A19FED))
            }
            3 -> {  //标签
                roundTextView.delegate.setSolidColor(ContextCompat.getColor(mContext, R.color.color_CCF1FFFC))
                roundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_8ADAC8))
            }
            0 -> { //其他
                roundTextView.delegate.setSolidColor(ContextCompat.getColor(mContext, R.color.color_CCF2F6FD))
                roundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_7CA4EC))
            }

        }
        roundTextView.gravity = Gravity.CENTER
        tagLayout.addView(roundTextView)
        data[adapterposition].isShowLabel = true
    }

    //修改数据
    private fun changeData(isPlaying: Boolean, position: Int) {
        // Ignores positions outside the list, such as -1 when the holder is no longer bound, so a
        // late playback callback cannot index past the data.
        if (!data.isNullOrEmpty()) {
            if (position >= 0 && position < data.size) {
                data[position].isPlayAudio = isPlaying
            }
        }
    }

    private fun onImageClick(position: Int, list: List<LiaoLiaoDynamic>, adapter: LiaoLiaoDynamicAdapter) {
        //点击
        EventTracker.onEvent("999190")
        // Any exception while building the intent or starting the activity is caught and dropped,
        // so a failed tap does nothing. isTransition carries the item's isvideo flag, or 0 when it
        // is null.
        runCatching {
            val intent = Intent(mContext, PhotoAlbumActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putInt("isTransition", list[position].isvideo ?: 0)
            bundle.putParcelableArrayList("photoInfos", list as ArrayList)
            intent.putExtras(bundle)
            val imgView: ImageView = adapter.getViewByPosition(
                position, R.id.img_personal_item_icon
            ) as ImageView
            // This transition name matches the one in the Pair below, which
            // makeSceneTransitionAnimation uses to link the thumbnail to the opened screen; that
            // call needs mContext to be an Activity.
            imgView.transitionName = "to_photo"
            // 视频不使用共享元素转场动画
            if (list[position].isvideo == 1){
                mContext.startActivity(intent)
            }else{
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mContext as Activity, Pair(imgView, "to_photo")
                )
                ContextCompat.startActivity(mContext, intent, options.toBundle())
            }
        }
    }
}
