/*
 * Builds a user-card chat message view from a JSON payload and appends it to a chat message view
 * group. render parses the JSON into ChatDynamicData and inflates the card layout. It then fills
 * in the avatar, nickname, an age/sex badge, an identity-or-trade and province line, and either a
 * signature or an image grid. Click handlers open the personal info screen, and a task posted
 * after layout shortens long nicknames. The shared instance keeps no state between calls, and each
 * call inflates a new view.
 */
package com.lorrarel.main.common.IM.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.bean.ChatDynamicData
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.tools.parseJsonBean
import com.lorrarel.main.view.CommonAutoSoftUtilsImgView
import com.lorrarel.main.view.dpIntToPx
import com.tencent.qcloud.tim.uikit.ContentTUIKit
import com.tencent.qcloud.tim.uikit.PushLifecycleContants
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo
import com.tencent.qcloud.tim.uikit.utils.Utils
import session.GlobalState
import com.blankj.utilcode.util.SizeUtils

//用户卡片
class CustomLocPersonalInfoAssociatedChatMsgDraw {
    // 静态类生成单例
    companion object {
        /**
         * Created on first access; SYNCHRONIZED mode means threads racing on that first access
         * still get one instance.
         */
        val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { CustomLocPersonalInfoAssociatedChatMsgDraw() }

        /** The shared instance, [INSTANCE]. */
        fun getInstanceHolder(): CustomLocPersonalInfoAssociatedChatMsgDraw = INSTANCE
    }
    /**
     * A fixed tag, "CustomLocPersonalInfo", assigned once in init; render never reads it.
     */
    val customType: String
    init {
        this.customType = "CustomLocPersonalInfo"
    }

    /**
     * An empty or null json returns at once, so no view is added to parent for that message.
     */
    fun render(context: Context, parent: ITeamCustomMessageViewGroup, json: String, info: ChatMessageInfo, position: Int, viewType: Int) {
        if (TextUtils.isEmpty(json)) {
            return
        }
        var chatDynamicData=parseJsonBean(json,ChatDynamicData::class.java)



        // 用textview测量昵称长度
        val paint = TextPaint().apply {
            // The nickname width is measured at 14sp in pixels, and that width is compared later
            // in the posted task.
            textSize = SizeUtils.sp2px(14f).toFloat()
        }

        // Inflated with no parent and not attached; the finished view is handed to
        // parent.addMessageItemView at the end.
        val parsentAdapter = LayoutInflater.from(context).inflate(R.layout.personalinfo_adapter_psw_message_loc, null, false)
        //需要马甲服去马甲
        if(ContentTUIKit.avoid_user==1){
            try {
                chatDynamicData?.userId.run {
                    if (!TextUtils.isEmpty(this)){
                        if (this!!.length>2){
                            val substring=this.substring(this.length-2)
                            val imHeadByNumber= Utils.getImHeadByNumber(substring)
                            ImageLoader.loadHeadImage(context,imHeadByNumber,parsentAdapter.findViewById<ImageView>(R.id.iv_chat_avatar))
                        }else{
                            ImageLoader.loadHeadImage(context,chatDynamicData?.headimage,parsentAdapter.findViewById<ImageView>(R.id.iv_chat_avatar))
                        }
                    }else{
                        ImageLoader.loadHeadImage(context,chatDynamicData?.headimage,parsentAdapter.findViewById<ImageView>(R.id.iv_chat_avatar))
                    }
                }
            }catch (e:Exception){
                ImageLoader.loadHeadImage(context,chatDynamicData?.headimage,parsentAdapter.findViewById<ImageView>(R.id.iv_chat_avatar))
            }
        }else{
            ImageLoader.loadHeadImage(context,chatDynamicData?.headimage,parsentAdapter.findViewById<ImageView>(R.id.iv_chat_avatar))
        }
        parsentAdapter.findViewById<TextView>(R.id.tv_chat_nickname).text = chatDynamicData?.nickname

        // An age above zero is shown as the badge text; otherwise the badge is hidden here.
        if (chatDynamicData?.age!! > 0) {
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex).visibility = View.VISIBLE
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex).text = chatDynamicData!!.age.toString()
        } else {
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex).visibility = View.GONE
        }

        // Size in pixels of the sex icon, 8dp converted through the application context.
        var tv_sex_size=GlobalState.appContext.dpIntToPx(8)

        // For the two sex values matched here, the badge is made visible again even if the age
        // check hid it, so it can show just the icon. Any other value clears the icon and keeps
        // the visibility chosen by the age check.
        if(TextUtils.equals(chatDynamicData!!.sex,"男")){
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex)?.visibility=View.VISIBLE
            var drawable = ContextCompat.getDrawable(context,R.drawable.icon_personal_farmer_man)
            // setCompoundDrawables draws using the drawable's own bounds, so without this call the
            // icon would have zero size.
            drawable?.setBounds(0,0,tv_sex_size,tv_sex_size)
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex)?.setCompoundDrawables(drawable, null, null, null)     //设置左图标
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex)?.background= ContextCompat.getDrawable(context,R.drawable.shape_gradient_man)
        }else if(TextUtils.equals(chatDynamicData!!.sex,"女")){
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex)?.visibility=View.VISIBLE
            var drawable = ContextCompat.getDrawable(context,R.drawable.icon_personal_seven_woman)
            drawable?.setBounds(0,0,tv_sex_size,tv_sex_size)
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex)?.setCompoundDrawables(drawable, null, null, null)     //设置左图标
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex)?.background= ContextCompat.getDrawable(context,R.drawable.shape_gradient_woman)
        }else{
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex)?.setCompoundDrawables(null, null, null, null)     //设置左图标
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sex)?.background= ContextCompat.getDrawable(context,R.drawable.shape_gradient_no)
        }



        // Identity 2 gives "主播"; otherwise the trade is used if present. A province adds "·" plus
        // its name, e.g. trade empty and province "X" gives "·X", and identity 2 with "X" gives
        // "主播·X".
        val finalSignStr = StringBuilder()
        if (chatDynamicData!!.identity == 2) {
            finalSignStr.append("主播")
        } else {
            if (!TextUtils.isEmpty(chatDynamicData!!.trade)) {
                finalSignStr.append(chatDynamicData!!.trade)
            }
        }
        if (!TextUtils.isEmpty(chatDynamicData!!.province)) {
            finalSignStr.append("·")
            finalSignStr.append(chatDynamicData!!.province)
        }
        parsentAdapter.findViewById<TextView>(R.id.tv_chat_isanchor).text = finalSignStr

        // 图片

        if (chatDynamicData!!.img.isNullOrEmpty() || AppPrefs.getInstance().imAvoidUser==1) {


            // imAvoidUser==1 是马甲包 只显示签名 非1显示图片

            parsentAdapter.findViewById<View>(R.id.view_chat_line).visibility=View.VISIBLE
            // This branch is chosen when there are no images or when AppPrefs imAvoidUser is 1.
            // That preference is separate from the ContentTUIKit.avoid_user flag used for the
            // avatar.
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sign).visibility=View.VISIBLE
            parsentAdapter.findViewById<CommonAutoSoftUtilsImgView>(R.id.asi_chat_pics).visibility=View.GONE

            // Two spaces are put in front of the signature text.
            var img= SpannableStringBuilder("  "+chatDynamicData!!.signature)

            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sign).text=img
            // Tapping the card logs event "999110" and opens the profile only when userId is
            // non-empty and PushLifecycleContants.ISINLIVEROOM is false; userId is converted by
            // CommonUtil.parseLongSafe.
            parsentAdapter.setOnClickListener {
                if (!TextUtils.isEmpty(chatDynamicData!!.userId)&&!PushLifecycleContants.ISINLIVEROOM){
                    EventTracker.onEvent("999110")
                    PersonalInforActivity.start(context,false,false, CommonUtil.parseLongSafe(chatDynamicData!!.userId),false,true)

                }
            }

        } else {
            // 显示图片
            parsentAdapter.findViewById<View>(R.id.view_chat_line).visibility=View.GONE
            parsentAdapter.findViewById<TextView>(R.id.tv_chat_sign).visibility=View.GONE
            parsentAdapter.findViewById<CommonAutoSoftUtilsImgView>(R.id.asi_chat_pics).visibility=View.VISIBLE
            // The image grid is filled from the img list; false is passed through to setImages as
            // given.
            parsentAdapter.findViewById<CommonAutoSoftUtilsImgView>(R.id.asi_chat_pics).setImages(chatDynamicData!!.img, false)

            // Tapping any image in the grid follows the same guard and event as the card, but
            // calls the start overload that takes the extra argument 1.
            parsentAdapter.findViewById<CommonAutoSoftUtilsImgView>(R.id.asi_chat_pics).setAsivClickListener(object : CommonAutoSoftUtilsImgView.OnImageClickListener {
                override fun onImageClick(pos: Int, path: String?, imageViews: ArrayList<ImageView>, isRemoveDel: Boolean) {
                    if (!TextUtils.isEmpty(chatDynamicData!!.userId)&&!PushLifecycleContants.ISINLIVEROOM){
                        EventTracker.onEvent("999110")
                        PersonalInforActivity.start(context,false,false, CommonUtil.parseLongSafe(chatDynamicData!!.userId),1,false,false)
                    }
                }
            })

            // In the image branch, the whole card opens the profile with the same overload as an
            // image tap.
            parsentAdapter.setOnClickListener {
                if (!TextUtils.isEmpty(chatDynamicData!!.userId)&&!PushLifecycleContants.ISINLIVEROOM){
                    EventTracker.onEvent("999110")
                    PersonalInforActivity.start(context,false,false, CommonUtil.parseLongSafe(chatDynamicData!!.userId),1,false,false)
                }
            }
        }



        // The live-room button does nothing when imAvoidUser is 1; otherwise event "999267" is
        // logged before the userId and live-room guard, so it is logged even when no screen opens.
        parsentAdapter.findViewById<ImageView>(R.id.toLiveRoom).setOnClickListener {
            // 马甲服不能去直播间
            if (AppPrefs.getInstance().imAvoidUser == 1) {
                return@setOnClickListener
            }

            EventTracker.onEvent("999267")

            if (!TextUtils.isEmpty(chatDynamicData!!.userId) && !PushLifecycleContants.ISINLIVEROOM) {
                PersonalInforActivity.start(context, false, false, CommonUtil.parseLongSafe(chatDynamicData!!.userId), false, false)
            }
        }

        // 适配ui   名字太长展示省略号 提前显示被后面盖住
        parsentAdapter.post {
            // This runs after layout so that real view widths can be read. The space left for the
            // name is the line width minus 8dp, the avatar width and the button width. A name
            // wider than that becomes single-line, at most 6 ems, and ends with an ellipsis.
            if (parsentAdapter.findViewById<ImageView>(R.id.toLiveRoom) != null) {
                if (parsentAdapter.findViewById<ImageView>(R.id.toLiveRoom).visibility == View.VISIBLE) {
                    // Any Throwable here is swallowed, and the nickname keeps its default layout.
                    try {
                        if (paint.measureText(chatDynamicData!!.nickname) > parsentAdapter.findViewById<View>(R.id.view_chat_line).width -
                                context.dpIntToPx(8) - parsentAdapter.findViewById<ImageView>(R.id.iv_chat_avatar).width - parsentAdapter.findViewById<ImageView>(R.id.toLiveRoom).width) {
                            parsentAdapter.findViewById<TextView>(R.id.tv_chat_nickname).apply {
                                setSingleLine(true)
                                setMaxEms(6)
                                ellipsize = TextUtils.TruncateAt.END
                            }
                        }
                    } catch (e: Throwable) {

                    }
                }
            }
        }
        // The view is added only after all text and listeners are set; the task posted above runs
        // once the view is attached.
        parent.addMessageItemView(parsentAdapter)
    }
}
