/*
 * Keeps the single host seat of a multi-voice room and draws it into one view holder. The seat
 * list starts with a placeholder whose userId is null. replaceCompere, updateMyMoney and
 * updateVoiceState change the seat data, then redraw all of it or just the changed label. attach
 * must run before refreshView or any call that reaches the holder, because attach builds the
 * holder once and reads the float window's scale ratio first so the holder can shrink its views.
 * Volume callbacks show the speaking ring only while the host's mic is open.
 */
package com.lorrarel.main.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.FloatConfig;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.SvgaLoader;
import com.lorrarel.main.view.PackPhizSVGAView;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.VoiceSoucePrivacySVGView;
import com.opensource.svgaplayer.SVGAImageView;

import floatwindow.BaseFloatWindow;
import floatwindow.FloatManager;
import session.AppContext;

import java.util.ArrayList;
import java.util.List;

public class MoreVoiceCompereManager {
    /*** 主持人数量  */
    public static final int MAX_COMPERE_COUNT = 1;
    public Context context;
    /**
     * Multiplier for every scaled size in CompereViewHolder. attach may replace it with the float
     * window's default ratio before the holder is built, and a later change does not resize an
     * existing holder.
     */
    public float scaleRatio = 0.5f;

    public MoreVoiceCompereManager(Context context) {
        // Context must be set before initDefaultCompere, which reads the host name string from its
        // resources. compereList already exists here because field initializers run before the
        // constructor body.
        this.context = context;
        initDefaultCompere();
    }

    /*** 主持人集合  */
    public List<MoreVoiceUserInfo> compereList = new ArrayList<>(MAX_COMPERE_COUNT);
    /**
     * Created once by attach and reused afterwards; it is null until then.
     */
    public CompereViewHolder holder;

    public final void initDefaultCompere() {
        // Clearing first means a repeat call resets the list to exactly one placeholder seat
        // instead of appending a second one.
        compereList.clear();
        //固定一个主持人位， 一个空座位
        MoreVoiceUserInfo defaultCompere = new MoreVoiceUserInfo();
        // A null userId marks the seat as empty in refreshView, and it makes the userId
        // comparisons in this class fail.
        defaultCompere.userId = null;
        defaultCompere.userName = context.getResources().getString(R.string.mb_voice_host_name);
        compereList.add(defaultCompere);
    }

    /**
     * Compares the seat-0 userId with the signed-in uid turned into decimal text, e.g. uid 1024
     * becomes 1024. An empty list, a missing current user or a placeholder seat returns false.
     */
    public boolean isCurrentUserCompere() {
        if (compereList != null && compereList.size() > 0 && AppContext.currentUser != null) {
            MoreVoiceUserInfo userInfo = compereList.get(0);
            if (userInfo != null && TextUtils.equals(userInfo.userId, AppContext.currentUser.getUid() + "")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inner, non-static class: it reads the outer context and scaleRatio, so scaleRatio must hold
     * its final value before construction.
     */
    public class CompereViewHolder {
        public View rootView;//头像槽整个区域
        public TextView nameText;
        public UnreadCircleImageFrameView iconView;
        public ImageView emptyIconView;
        public View notVoiceShadow;
        public ImageView notVoiceShadowIcon;
        public TextView moneyText;
        public ImageView heatIcon;
        public TextView heatIndexText;
        public VoiceSoucePrivacySVGView voiceCircleView;//用户说话的语音surform
        public SVGAImageView svgaView;//用户头像的特效
        public PackPhizSVGAView phizSvgaView;//主持人播放表情Svga
        public LinearLayout heatIconContainer;//主持人火热值文本容器

        public CompereViewHolder(View root, boolean scale) {
            rootView = root.findViewById(R.id.rl_root);
            nameText = root.findViewById(R.id.tv_bom_name);
            iconView = root.findViewById(R.id.user_icon);
            emptyIconView = root.findViewById(R.id.user_empty_icon);
            notVoiceShadow = root.findViewById(R.id.viewUserNotVoiceShadow);
            notVoiceShadowIcon = root.findViewById(R.id.ivUserNotVoiceShadow);
            moneyText = root.findViewById(R.id.tv_user_heat);
            heatIcon = root.findViewById(R.id.user_heat);
            heatIndexText = root.findViewById(R.id.user_heat_index);
            // Base size for the heat index label; the scaled branch below replaces it with a
            // smaller size.
            heatIndexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ns_textsize_10));
            voiceCircleView = root.findViewById(R.id.iv_progress);
            svgaView = root.findViewById(R.id.user_frame);
            phizSvgaView = root.findViewById(R.id.svga_view);
            heatIconContainer = root.findViewById(R.id.cl_heat_icon);

            // Scaled mode multiplies each dimension by scaleRatio and truncates to int, e.g. if
            // dp_66 resolves to 198 px, a ratio of 0.5 gives 99 px.
            if (scale) {
                if (context != null) {
                    moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ns_textsize_8) * scaleRatio);
                    heatIndexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ns_textsize_9) * scaleRatio);
                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ns_textsize_10) * scaleRatio);
                }
                //头像背景区域
                View fl_bg = root.findViewById(R.id.fl_bg);
                //头像白色背景
                View iv_bg = root.findViewById(R.id.iv_user_icon_bg);
                //头像背景逻辑辅助view
                View viewUserNotVoiceShadow = root.findViewById(R.id.viewUserNotVoiceShadow);
                //昵称宽度逻辑辅助view
                View rl_name = root.findViewById(R.id.rlName);
                //头像背景区域
                scaleViews(R.dimen.dp_66, scaleRatio, fl_bg);
                //头像白色背景
                scaleViews(R.dimen.dp_52, scaleRatio, iv_bg);
                //头像区域
                scaleViews(R.dimen.dp_48, scaleRatio, iconView, emptyIconView, phizSvgaView, viewUserNotVoiceShadow);
                //小墨点头像区域
                scaleViews(R.dimen.dp_13, scaleRatio, notVoiceShadowIcon);

                // These casts require heatIconContainer and rl_name to sit in a ConstraintLayout,
                // and heatIcon and heatIndexText to sit in LinearLayouts; any other parent throws
                // ClassCastException.
                ConstraintLayout.LayoutParams ll_heat_iconLayoutParams = (ConstraintLayout.LayoutParams) heatIconContainer.getLayoutParams();
                if (ll_heat_iconLayoutParams != null && context != null) {
                    ll_heat_iconLayoutParams.width = (int) (context.getResources().getDimension(R.dimen.dp_42) * scaleRatio);
                    ll_heat_iconLayoutParams.height = (int) (context.getResources().getDimension(R.dimen.dp_12) * scaleRatio);
                    ll_heat_iconLayoutParams.bottomMargin = (int) (context.getResources().getDimension(R.dimen.dp_2) * scaleRatio);
                    heatIconContainer.setLayoutParams(ll_heat_iconLayoutParams);
                }

                LinearLayout.LayoutParams ll_heat_iconLayoutParams2 = (LinearLayout.LayoutParams) heatIcon.getLayoutParams();
                if (ll_heat_iconLayoutParams2 != null && context != null) {
                    ll_heat_iconLayoutParams2.width = (int) (context.getResources().getDimension(R.dimen.dp_10) * scaleRatio);
                    ll_heat_iconLayoutParams2.height = (int) (context.getResources().getDimension(R.dimen.dp_10) * scaleRatio);
                    ll_heat_iconLayoutParams2.setMarginStart((int) (context.getResources().getDimension(R.dimen.dp_6) * scaleRatio));
                    heatIcon.setLayoutParams(ll_heat_iconLayoutParams2);
                }

                // The name row's height and top offset shrink by the same ratio as the avatar.
                ConstraintLayout.LayoutParams rl_nameLayoutParams = (ConstraintLayout.LayoutParams) rl_name.getLayoutParams();
                if (rl_nameLayoutParams != null && context != null) {
                    rl_nameLayoutParams.height = (int) (context.getResources().getDimension(R.dimen.dp_14) * scaleRatio);
                    rl_nameLayoutParams.topMargin = (int) (context.getResources().getDimension(R.dimen.dp_64) * scaleRatio);
                    rl_name.setLayoutParams(rl_nameLayoutParams);
                }

                LinearLayout.LayoutParams user_heat_indexLayoutParams = (LinearLayout.LayoutParams) heatIndexText.getLayoutParams();
                if (user_heat_indexLayoutParams != null && context != null) {
                    user_heat_indexLayoutParams.height = (int) (context.getResources().getDimension(R.dimen.dp_13) * scaleRatio);
                    user_heat_indexLayoutParams.setMarginEnd((int) (context.getResources().getDimension(R.dimen.dp_4) * scaleRatio));
                    heatIndexText.setLayoutParams(user_heat_indexLayoutParams);
                }
            }
        }
    }

    /***
     * 刷新视图
     */
    public final void refreshView() {
        if (context == null) {
            return;
        }
        // Only seat 0 is drawn, and holder must already exist, so attach has to run first.
        MoreVoiceUserInfo moreVoiceUserInfo = compereList.get(0);
        LogUtil.logDebugWithTag("SonyMoreVoiceCompereManger----", moreVoiceUserInfo.toString());
        //设置根布局的宽度
        ViewGroup.LayoutParams layoutParams = holder.rootView.getLayoutParams();
        // The slot width is a quarter of the screen's shorter side, e.g. 1080 px gives 270 px, and
        // it is recomputed on every refresh.
        layoutParams.width = AppContext.getShortSide(context) / 4;
        holder.rootView.setLayoutParams(layoutParams);

        holder.nameText.setText(ViewFitterUtilKt.truncateWithEllipsis(moreVoiceUserInfo.userName, 4));
        holder.moneyText.setText(CommonUtil.padTwoDigits(moreVoiceUserInfo.myMoney));
        //非空位
        if (!TextUtils.isEmpty(moreVoiceUserInfo.userId)) {
            ViewFitterUtilKt.setVisibleOrInvisible(holder.heatIconContainer,true);

            // Sex 2 selects the red heart; any other value selects the blue one.
            if (moreVoiceUserInfo.getSex() == 2) {
                holder.heatIcon.setImageResource(R.drawable.ic_voice_heart_output_red);
            } else {
                holder.heatIcon.setImageResource(R.drawable.ic_voice_output_heart_blue);
            }
        } else {
            // Empty seat: the heat row is hidden, the placeholder avatar is shown and any running
            // voice ring is stopped.
            ViewFitterUtilKt.setVisibleOrInvisible(holder.heatIconContainer,false);
            holder.emptyIconView.setVisibility(View.VISIBLE);
            hideVoiceCircle();
        }

        //头像框--特效
        if (!TextUtils.isEmpty(moreVoiceUserInfo.getHeadframe())) {
            holder.svgaView.setVisibility(View.VISIBLE);
            SvgaLoader.getInstance().playSvga(holder.svgaView, moreVoiceUserInfo.getHeadframe());

        } else {
            // INVISIBLE rather than GONE keeps the frame's space in the layout.
            holder.svgaView.setVisibility(View.INVISIBLE);
        }

        ViewFitterUtilKt.setVisibleOrGoneNullable(holder.heatIndexText,true);
        holder.heatIndexText.setText("主持");
        // 头像
        if (moreVoiceUserInfo.headImage != null) {
            holder.emptyIconView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            // A non-zero isStealth shows the fixed mystery avatar instead of loading the real head
            // image.
            if (moreVoiceUserInfo.getIsStealth() == 0) {
                ImageLoader.loadImageSizedNoTransition(context, moreVoiceUserInfo.headImage, holder.iconView, R.drawable.icon_head_default);
            } else {
                holder.iconView.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new);
            }
        } else {
            holder.emptyIconView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
        }

        // This block runs last, so it decides emptyIconView's final visibility over the earlier
        // branches. An isVoice of 0 means the mic is open, as updateVoiceState documents.
        if (moreVoiceUserInfo.userId != null) {
            if (moreVoiceUserInfo.isVoice == 0) {
                holder.notVoiceShadowIcon.setVisibility(View.GONE);
                holder.emptyIconView.setVisibility(View.GONE);
            } else {
                // A muted host loses the speaking ring and shows the small muted marker over the
                // avatar.
                hideVoiceCircle();
                holder.notVoiceShadowIcon.setVisibility(View.VISIBLE);
                holder.emptyIconView.setVisibility(View.GONE);
            }
        } else {
            holder.notVoiceShadowIcon.setVisibility(View.GONE);
            holder.emptyIconView.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 拿到主持人麦位
     */
    public List<MoreVoiceUserInfo> getCompereList() {
        return compereList;
    }

    public void attach(View view) {
        attach(view, false);
    }

    /***
     * 绑定主持位置
     */
    public void attach(View view, boolean scale) {
        // The holder is built only on the first call. Later calls ignore the passed view and scale
        // flag and just redraw the first view.
        if (holder == null) {
            // scaleRatio must be read before the holder is built, because the holder's constructor
            // applies it. Without a matching float window or config, the 0.5 default stays.
            BaseFloatWindow floatWindow = FloatManager.INSTANCE.getFloatByTag("live_room_flat_tag");
            if (floatWindow != null) {
                FloatConfig floatConfig = floatWindow.getFloatConfig();
                if (floatConfig != null) {
                    scaleRatio = floatConfig.getDefaultScaleRatio();
                }
            }
            holder = new CompereViewHolder(view, scale);
        }
        refreshView();
    }

    /***
     * 销毁主持头像SVGA
     */
    public void releaseSvga() {
        // Any exception thrown while stopping or clearing the animation is swallowed.
        try {
            if (holder != null && holder.svgaView != null) {
                holder.svgaView.stopAnimation();
                holder.svgaView.clear();
            }
        } catch (Exception ignore) {
        }
    }

    /***
     * 替换新的主持
     */
    public void replaceCompere(MoreVoiceUserInfo info, int position) {
        // ArrayList.set only replaces an existing slot, so with one seat the position must be 0;
        // any other value throws IndexOutOfBoundsException.
        compereList.set(position, info);
        refreshView();
    }

    /***
     * 主持人播放表情
     */
    public void playEmotionSvga(int position, ChatMessage message) {
        if (message == null) {
            return;
        }
        // Out-of-range positions are ignored. holder must already be attached for the playback
        // below.
        if (position >= compereList.size()) {
            return;
        }
        MoreVoiceUserInfo info = compereList.get(position);
        // The resource domain is swapped through ConfigManager first, and then the emotion id, as
        // decimal text, fills the %1$s slot to name the SVGA file.
        String emotionUrl = String.format(ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.voiceroom.example/resource/mobile/image/face/svga/%1$s.svga"), message.getEmotionId() + "");
        info.svgaUrl = emotionUrl;
        if (holder.phizSvgaView != null) {
            holder.phizSvgaView.setVisibility(View.VISIBLE);
            holder.phizSvgaView.startPlay(emotionUrl, message);
        }
    }

    //根据音量显示或隐藏语音光圈
    /** Same as {@link #onVoiceVolumeChanged}. */
    public void updateMicVolume(String uid, float volume) {
        onVoiceVolumeChanged(uid, volume);
    }

    public void onVoiceVolumeChanged(String uid, float volume) {
        MoreVoiceUserInfo userInfo = compereList.get(0);
        // Only the seat-0 host reacts. Volumes for other uids, and any volume while the mic is
        // muted (isVoice non-zero), change nothing.
        if (!TextUtils.equals(userInfo.getUid(), uid)) {
            return;
        }
        if (userInfo.isVoice != 0) {
            return;
        }
        // The threshold is 10: a volume of 12 shows the ring and 9.5 hides it.
        if (volume >= 10f) {
            showVoiceCircle(userInfo);
        } else {
            hideVoiceCircle();
        }
    }

    /***
     * 批量缩放
     */
    public final void scaleViews(@DimenRes int dimenRes, float scale, View... views) {
        // Each view gets a square size equal to the dimension times scale, truncated, e.g. 144 px
        // at 0.5 gives 72 px. Views without layout params are skipped.
        if (views != null && views.length > 0) {
            for (View view : views) {
                ViewGroup.LayoutParams paramsView = view.getLayoutParams();
                if (paramsView != null && context != null) {
                    paramsView.width = (int) (context.getResources().getDimension(dimenRes) * scale);
                    paramsView.height = (int) (context.getResources().getDimension(dimenRes) * scale);
                    view.setLayoutParams(paramsView);
                }
            }
        }
    }

    /***
     * 显示主持人的语音光圈
     */
    public void showVoiceCircle(MoreVoiceUserInfo moreVoiceUserInfo) {
        if (holder == null || moreVoiceUserInfo == null || holder.voiceCircleView == null) {
            return;
        }
        // Without a custom ring URL, sex 2 picks the female asset and any other value picks the
        // male one.
        String circleUrl = TextUtils.isEmpty(moreVoiceUserInfo.getVoice_circle_url())
                ? moreVoiceUserInfo.getSex() == 2 ? "voice_source_female.svga" : "voice_source_male.svga"
                : moreVoiceUserInfo.getVoice_circle_url();
        // Playback starts only when the ring is not already visible, so repeated loud volume
        // callbacks do not restart the animation.
        if (holder.voiceCircleView.getVisibility() != View.VISIBLE) {
            holder.voiceCircleView.startPlay(circleUrl);
        }
        holder.voiceCircleView.setVisibility(View.VISIBLE);
    }

    /***
     * 隐藏主持人语音光圈
     */
    public final void hideVoiceCircle() {
        if (holder != null) {
            if (holder.voiceCircleView != null) {
                // Hiding sets the ring to INVISIBLE, so the next showVoiceCircle sees it as not
                // visible and starts playback again.
                holder.voiceCircleView.stopPlay();
                holder.voiceCircleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /***
     * 更新主持人火热值
     */
    public void updateMyMoney(int uid, long money) {
        // Matches the int uid as decimal text against seat 0. On a match only the money label is
        // redrawn, not the whole seat.
        if (compereList != null && compereList.size() > 0) {
            MoreVoiceUserInfo compere = compereList.get(0);
            if (TextUtils.equals(compere.userId, uid + "")) {
                compere.myMoney = money;
                //刷新视图
                if (holder != null && holder.moneyText != null) {
                    holder.moneyText.setText(CommonUtil.padTwoDigits(money));
                }
            }
        }
    }

    /***
     * 更新主持人说话的状态
     * @param isVoice 0为开麦，1为禁麦.
     */
    public void updateVoiceState(long uid, int isVoice) {
        // Uses the same decimal-text match with a long uid. A match stores the state and redraws
        // the whole seat through refreshView, which needs the holder and hides the ring when the
        // host is muted.
        if (compereList != null && compereList.size() > 0) {
            MoreVoiceUserInfo compere = compereList.get(0);
            if (TextUtils.equals(compere.userId, uid + "")) {
                compere.isVoice = isVoice;
                refreshView();
            }
        }
    }
}
