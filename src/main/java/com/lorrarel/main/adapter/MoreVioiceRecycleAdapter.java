/*
 * Drives a fixed grid of eight voice-seat cells in a live room, binding each seat's occupant,
 * avatar, nickname, contribution value, speaking wave, mic-off shade, emotion animation,
 * decorations and game badges. Seat data lives in an eight-entry list filled with placeholders at
 * construction; callers replace entries with setUserListInfo and push live changes through
 * setUserVoiceMic, updateMicSound, updateMicMoney and setUserSVGAMic. Voice and mic-state changes
 * are sent as a payload of -1, which the three-argument bind handles by touching only the wave,
 * shade, empty icon and sticker, while other changes run the full draw in initData. Game-mode
 * state (heart-beat or team-PK flags, round status, picked mic, result and hat beans) is shared by
 * all cells and set through the set* methods, each of which redraws every cell. In float mode each
 * holder shrinks text and views by a ratio read from the live-room float window's configuration.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.FloatConfig;
import com.lorrarel.main.bean.GrapHatInfoBean;
import com.lorrarel.main.bean.HeartResultBean;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.ClickFilter;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.HeartbeatVoiceManager;
import com.lorrarel.main.common.util.SvgaLoader;
import com.lorrarel.main.common.util.GameController2;
import com.lorrarel.main.common.util.UserStateUtils;
import com.lorrarel.main.view.PackPhizSVGAView;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.VoiceSoucePrivacySVGView;
import com.lorrarel.main.view.dialog.AnnouncementPopWindow;
import com.lorrarel.main.view.shape.RoundTextView;
import com.opensource.svgaplayer.SVGAImageView;

import floatwindow.BaseFloatWindow;
import floatwindow.FloatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each cell position is a seat index from 0 to 7; getItemCount ignores the list size and always
 * reports MORE_VOICE_COUNT.
 */
public class MoreVioiceRecycleAdapter extends RecyclerView.Adapter<MoreVioiceRecycleAdapter.MoreVoiceHolder> {
    private Context mContext;
    /**
     * Round status shared by every cell; in heart-beat mode initData shows pick badges only when
     * it is 2 and result badges only when it is 3.
     */
    private int mStatus;
    private boolean mHeartBeat;
    private HeartResultBean mHeartResult;
    /**
     * Mic number the local user picked in the current round; initData gives 1 to 4 one badge
     * style, 5 or more the other, and 0 no badge.
     */
    private int mMicNum;
    /**
     * Heart-beat hat holders: the up mic number places one hat on a seat numbered 1 to 4, the down
     * mic number another on a seat above 4.
     */
    private GrapHatInfoBean mHatInfo;
    private GrapHatInfoBean mHatInfoTeamPk;
    private int mStatusTeamPk;
    private boolean mTeamPk;
    private boolean isFloatMode;
    /**
     * Scale applied to text sizes and view sizes in float mode; 0.5 unless the float window's
     * configuration supplies another value when the adapter is built.
     */
    private float defaultScaleRatio = 0.5f;
    public MoreVioiceRecycleAdapter(Context mContext) {
        this(mContext,false);
    }
    /**
     * With isFloatMode true, every MoreVoiceHolder built by this adapter is shrunk to the
     * float-window size.
     */
    public MoreVioiceRecycleAdapter(Context context, boolean isFloatMode) {
        this.mContext = context;
        this.isFloatMode = isFloatMode;

        // The ratio is read only here, so a later change to the float window's configuration does
        // not reach holders of this adapter.
        BaseFloatWindow baseFloatWindow = FloatManager.INSTANCE.getFloatByTag("live_room_flat_tag");
        if (baseFloatWindow != null) {
            FloatConfig config = baseFloatWindow.getFloatConfig();
            if (config != null) {
                defaultScaleRatio = config.getDefaultScaleRatio();
            }
        }
        // The list and map initializers declared below have already run, as Java runs every
        // instance initializer ahead of the constructor body whatever its place in the source, so
        // initInfo can fill the list here.
        initInfo();
    }

    /**
     * Seat entries indexed by cell position; initInfo leaves eight placeholders and the shown
     * methods replace entries in place with set, so the size stays eight.
     */
    private List<MoreVoiceUserInfo> moreVoiceUserInfoList = new ArrayList<>(MORE_VOICE_COUNT);
    /**
     * Entries last passed through setUserVoiceMic, keyed by user id; both bind paths read isVoice
     * and isSound from here to decide the speaking wave. Keys are never removed, and if
     * setUserListInfo swaps in a new object for the same user, the map keeps the earlier object
     * until the next voice report.
     */
    private Map<String, MoreVoiceUserInfo> dataCacheMap = new HashMap<>();
    /**
     * Being static, it is set before any instance exists, so the list field above can use it as
     * its initial capacity.
     */
    public static final int MORE_VOICE_COUNT = 8;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener onItemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    /**
     * Replaces a seat's entry without redrawing; the caller must notify afterwards. The position
     * must be 0 to 7, or ArrayList.set throws IndexOutOfBoundsException.
     */
    public void setUserListInfo(MoreVoiceUserInfo userInfo, int position) {
        moreVoiceUserInfoList.set(position, userInfo);
    }

    @NonNull
    @Override
    public MoreVoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MoreVoiceHolder(LayoutInflater.from(mContext).inflate(R.layout.voice_more_user_item_live, null));
    }

    /**
     * Partial bind for payload -1, sent by setUserVoiceMic and updateMicSound, so a level or
     * mic-state change does not reload the avatar or replay the frame animation. An empty payload
     * list goes to the default implementation, which calls the two-argument bind; a non-empty list
     * whose first item is not -1 changes nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull MoreVoiceHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads);
        else if (payloads.get(0) instanceof Integer && (int) payloads.get(0) == -1) {
            // A position past the list end is drawn as a vacant seat rather than failing.
            MoreVoiceUserInfo userInfo = null;
            if (position < moreVoiceUserInfoList.size())
                userInfo = moreVoiceUserInfoList.get(position);
            else
                userInfo = new MoreVoiceUserInfo(0);
            // The wave is only started or hidden for a user found in dataCacheMap with isVoice 0;
            // if the list entry's isVoice is not 0, the mic-state step below stops it anyway.
            if (dataCacheMap.get(userInfo.userId) != null) {
                if (dataCacheMap.get(userInfo.userId).isVoice == 0) {
                    if (dataCacheMap.get(userInfo.userId).isSound == 1) {
                        // Uses the user's own wave asset when set, otherwise a bundled one chosen
                        // by sex: 2 picks the female file, any other value the male file.
                        String progressName = TextUtils.isEmpty(userInfo.getVoice_circle_url()) ? userInfo.getSex() == 2 ? "voice_source_female.svga" : "voice_source_male.svga" : userInfo.getVoice_circle_url();
                        // Starting only while the wave is not yet visible keeps a continuing
                        // speaker's animation running instead of restarting it on every level
                        // report.
                        if (holder.iv_progress.getVisibility() != View.VISIBLE) {
                            holder.iv_progress.startAnim(progressName);
                        }
                        holder.iv_progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_progress.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // 显示麦上状态：自己未闭麦，他人开麦未打开声音
            if (!UserStateUtils.isEmptyString(userInfo.userId)) {
                // isVoice 0 means the mic is open, so no shade; any other value hides the wave and
                // shows the shade, overriding the wave step above.
                if (userInfo.isVoice == 0) {
                    holder.ivUserNotVoiceShadow.setVisibility(View.GONE);
                    holder.userEmptyIcon.setVisibility(View.GONE);
                } else {
                    holder.iv_progress.stopAnim();
                    holder.iv_progress.setVisibility(View.INVISIBLE);
                    holder.ivUserNotVoiceShadow.setVisibility(View.VISIBLE);
                    holder.userEmptyIcon.setVisibility(View.GONE);
                }
            } else {
                holder.ivUserNotVoiceShadow.setVisibility(View.GONE);
                holder.userEmptyIcon.setVisibility(View.VISIBLE);
            }
            //显示动态贴纸
            if (!TextUtils.isEmpty(userInfo.userId) && !TextUtils.isEmpty(userInfo.getSpecialEffectPicUrl())) {
                holder.specialEffectIv.setVisibility(View.VISIBLE);
                ImageLoader.loadImageCacheData(mContext, userInfo.getSpecialEffectPicUrl(), holder.specialEffectIv);
            } else {
                holder.specialEffectIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full bind: draws the seat through initData and attaches a new click listener each time, so
     * onItemClick gets the position of this bind.
     */
    @Override
    public void onBindViewHolder(@NonNull MoreVoiceHolder holder, int position) {
        initData(holder, position);
        holder.flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debounce key is the view id plus the position, so taps on different seats
                // are filtered separately and only a fast repeat on the same seat is dropped.
                if (ClickFilter.isFastDoubleClick(v.getId() + position)) {
                    return;
                }
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at eight whatever the list holds; binds past the list end use a vacant seat.
        return MORE_VOICE_COUNT;
    }

    /**
     * Stores the round status and the local user's pick, then redraws all cells so the pick badge
     * moves to the chosen seat.
     */
    public void setSelectObjects(int status, int miaoNum) {
        mStatus = status;
        mMicNum = miaoNum;
        this.notifyDataSetChanged();
    }

    /**
     * Clears the pick and the heart result, and with isAll true also the heart-beat hats. It does
     * not redraw, so a direct caller must notify.
     */
    public void clearData(boolean isAll) {
        mMicNum = 0;
        mHeartResult = null;
        if (isAll) {
            mHatInfo = null;
        }
    }

    /**
     * With isAll false nothing is cleared.
     */
    public void clearTeamPkData(boolean isAll) {
        if (isAll) {
            mHatInfoTeamPk = null;
        }
    }

    /**
     * The result holds, per seat, the bean with the picked target mic and success flag that
     * initData looks up.
     */
    public void setRefreshDatas(int status, HeartResultBean result) {
        mStatus = status;
        mHeartResult = result;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the heart-beat hat holders and redraws; null removes both hats.
     */
    public void setHatDatas(int status, GrapHatInfoBean result) {
        mStatus = status;
        mHatInfo = result;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the team-PK MVP and clown holders and redraws.
     */
    public void setTeamPkDatas(int status, GrapHatInfoBean result) {
        mStatusTeamPk = status;
        mHatInfoTeamPk = result;
        this.notifyDataSetChanged();
    }

    /**
     * Toggles heart-beat mode; status 0 also wipes the pick, result, heart-beat hats and team-PK
     * hats before the redraw, so nothing from the ended round survives.
     */
    public void setHeartBeat(int status, boolean isHeartBeat) {
        mStatus = status;
        mHeartBeat = isHeartBeat;
        if (status == 0) {
            clearData(true);
            clearTeamPkData(true);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Same clearing on status 0 as setHeartBeat; the status here is stored in mStatusTeamPk, not
     * mStatus.
     */
    public void setTeamPk(int status, boolean isTeamPk) {
        mStatusTeamPk = status;
        mTeamPk = isTeamPk;
        if (status == 0) {
            clearData(true);
            clearTeamPkData(true);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Full draw of one seat. Order matters: the avatar step, then the mic-state step that decides
     * the empty icon last, then a reset of badge and hat views before the game-mode steps.
     */
    private void initData(MoreVoiceHolder holder, int position) {
        if (mContext == null) {
            return;
        }
        MoreVoiceUserInfo info = null;
        if (position < moreVoiceUserInfoList.size()) {
            info = moreVoiceUserInfoList.get(position);
        } else {
            info = new MoreVoiceUserInfo(0);
        }
        // Plays a pending emotion animation from setUserSVGAMic, only on an occupied seat, then
        // clears the URL on the entry so later full rebinds, such as from updateMicMoney, do not
        // replay it. On a vacant seat the URL stays pending on the entry.
        if (holder.mEffectView != null && info != null && info.svgaUrl != null && !TextUtils.isEmpty(info.userId)) {
            holder.mEffectView.setVisibility(View.VISIBLE);
            holder.mEffectView.startPlay(info.svgaUrl, info.chatMassage);
            info.svgaUrl = null;
            moreVoiceUserInfoList.set(position, info);
        }
        if (!TextUtils.isEmpty(info.userId)) {
            ViewFitterUtilKt.setVisibleOrInvisible(holder.rlHeart,true);
            if (info.getSex() == 2) { // 女生
                holder.userHeat.setImageResource(R.drawable.ic_voice_heart_output_red);
            } else {
                holder.userHeat.setImageResource(R.drawable.ic_voice_output_heart_blue);
            }
            // Wave state comes from the cached object, so a user with no voice report yet gets no
            // wave change here.
            if (dataCacheMap.get(info.userId) != null) {
                if (dataCacheMap.get(info.userId).isVoice == 0) {
                    // 显示矩形声波
                    if (dataCacheMap.get(info.userId).isSound == 1) {
                        String progressName = TextUtils.isEmpty(info.getVoice_circle_url()) ? info.getSex() == 2 ? "voice_source_female.svga" : "voice_source_male.svga" : info.getVoice_circle_url();
                        if (holder.iv_progress.getVisibility() != View.VISIBLE) {
                            holder.iv_progress.startAnim(progressName);
                        }
                        holder.iv_progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_progress.stopAnim();
                        holder.iv_progress.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            holder.iv_progress.stopAnim();
            holder.iv_progress.setVisibility(View.INVISIBLE);
            holder.userEmptyIcon.setVisibility(View.VISIBLE);
            ViewFitterUtilKt.setVisibleOrInvisible(holder.rlHeart,false);
        }
        // Seat label from cycleValue of the 1-based position; position 0 passes 1.
        holder.tvUserHeatIcon.setText(String.valueOf(AnnouncementPopWindow.Companion.cycleValue(position+1)));
        String nickname = info.userName;
        // Stealth 1 replaces the name with a fixed mystery label before it is passed to
        // truncateWithEllipsis with a limit of 4.
        if (info.getIsStealth() == 1) {
            nickname = "神秘人";
        }
        holder.tvBomName.setText(ViewFitterUtilKt.truncateWithEllipsis(nickname, 4));

        holder.tvUserHeat.setText(CommonUtil.padTwoDigits(info.myMoney));

        /**
         * 渲染头像
         */
        String headImg = info.headImage;
        if (!UserStateUtils.isEmptyString(headImg)) {
            holder.userEmptyIcon.setVisibility(View.GONE);
            holder.userIcon.setVisibility(View.VISIBLE);
            // The URL of the last loaded head image, with the stealth flag, is kept as a tag on
            // userEmptyIcon, not on userIcon. Rebinding the same URL and stealth flag skips the load.
            String headTag = info.getIsStealth() + headImg;
            if (!TextUtils.equals(headTag, (CharSequence) holder.userEmptyIcon.getTag(R.id.glide_tag))) {
                // Stealth 0 loads the real avatar with a default placeholder; any other flag shows
                // the fixed mystery avatar, so the URL is not loaded for a hidden user.
                if (info.getIsStealth() == 0) {
                    ImageLoader.loadImageSizedNoTransition(mContext, headImg, holder.userIcon, R.drawable.icon_head_default);
                } else {
                    holder.userIcon.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new);
                }
                holder.userEmptyIcon.setTag(R.id.glide_tag, headTag);
            }
        } else {
            // The tag is left unchanged here, so if the same URL and flag come back the load is
            // skipped and userIcon shows the image it last held.
            holder.userEmptyIcon.setVisibility(View.VISIBLE);
            holder.userIcon.setVisibility(View.GONE);
        }

        // 显示麦上状态：自己未闭麦，他人开麦未打开声音
        if (!UserStateUtils.isEmptyString(info.userId)) {
            // Runs after the avatar step, so an occupied seat ends with the empty icon hidden and
            // a vacant seat with it shown, whatever the avatar step chose.
            if (info.isVoice == 0) {
                holder.ivUserNotVoiceShadow.setVisibility(View.GONE);
                holder.userEmptyIcon.setVisibility(View.GONE);
            } else {
                holder.iv_progress.stopAnim();
                holder.iv_progress.setVisibility(View.INVISIBLE);
                holder.ivUserNotVoiceShadow.setVisibility(View.VISIBLE);
                holder.userEmptyIcon.setVisibility(View.GONE);
            }
        } else {
            holder.ivUserNotVoiceShadow.setVisibility(View.GONE);
            holder.userEmptyIcon.setVisibility(View.VISIBLE);
        }

        // Every step below only turns these views on, so without this reset a recycled holder
        // could keep a badge or hat drawn for another seat.
        holder.mFlResultBg.setVisibility(View.GONE);
        holder.mRlHat.setVisibility(View.INVISIBLE);
        holder.mIvHat.setVisibility(View.INVISIBLE);
        holder.mTvLevel.setVisibility(View.INVISIBLE);

        // Heart-beat mode: badge steps and then the hat step run in order, so a later matching
        // step overwrites an earlier one's image and number.
        if (mHeartBeat) {
            //交友对战PK,麦上状态
            //判断是用户自己
            if (!RoomInfo.isCompere && mStatus == 2 && ConnectVoiceInfo.myRequsetStatus == 2 && !TextUtils.isEmpty(info.userId)) {
                // Example: mMicNum 3 gives 3 - 1 = 2, under 4, so the first style with number 3;
                // mMicNum 6 gives 5, over 3, so the second style. The badge goes only on the seat
                // where cycleValue of currentOptMicNum, minus 1, equals the position.
                if (mMicNum > 0 && (mMicNum - 1) < 4 && (AnnouncementPopWindow.Companion.cycleValue(ConnectVoiceInfo.currentOptMicNum) - 1) == position) {
                    holder.mIvResultBg.setImageResource(R.drawable.icon_heart_woman_music);
                    holder.mTvResultNum.setText(String.valueOf(mMicNum));
                    holder.mTvResultNum.setTextColor(Color.parseColor("#EF5256"));
                    holder.mFlResultBg.setVisibility(View.VISIBLE);
                } else if (mMicNum > 0 && (mMicNum - 1) > 3 && (AnnouncementPopWindow.Companion.cycleValue(ConnectVoiceInfo.currentOptMicNum) - 1) == position) {
                    holder.mIvResultBg.setImageResource(R.drawable.icon_heart_zhidaole_man);
                    holder.mTvResultNum.setText(String.valueOf(mMicNum));
                    holder.mTvResultNum.setTextColor(Color.parseColor("#4E5EE3"));
                    holder.mFlResultBg.setVisibility(View.VISIBLE);
                } else {
                    holder.mFlResultBg.setVisibility(View.GONE);
                }
            }
            //用户被邀请
            MicBean passiveBean = HeartbeatVoiceManager.getMicByIndex(mHeartResult, AnnouncementPopWindow.Companion.cycleValue(position + 1) - 1);
            if (RoomInfo.isCompere && mStatus == 2 && passiveBean != null && !TextUtils.isEmpty(info.userId)) {
                // Host view in the pick phase: the seat's target mic picks the style, 1 to 4 one
                // way and 5 or more the other; 0 or below hides the badge.
                int micNum = passiveBean.getDstMicNum();
                if (micNum > 0 && micNum < 5) {
                    holder.mIvResultBg.setImageResource(R.drawable.icon_heart_woman_music);
                    holder.mTvResultNum.setText(String.valueOf(passiveBean.getDstMicNum()));
                    holder.mTvResultNum.setTextColor(Color.parseColor("#EF5256"));
                    holder.mFlResultBg.setVisibility(View.VISIBLE);
                } else if (micNum > 4) {
                    holder.mIvResultBg.setImageResource(R.drawable.icon_heart_zhidaole_man);
                    holder.mTvResultNum.setText(String.valueOf(passiveBean.getDstMicNum()));
                    holder.mTvResultNum.setTextColor(Color.parseColor("#4E5EE3"));
                    holder.mFlResultBg.setVisibility(View.VISIBLE);
                } else {
                    holder.mFlResultBg.setVisibility(View.GONE);
                }
            }
            //结果统计(需要区分成功却是失败)
            if (mStatus == 3 && passiveBean != null && !TextUtils.isEmpty(info.userId)) {
                int micNum = passiveBean.getDstMicNum();
                // Result phase: isSucc 1 with a target mic shows that mic number in the style of
                // its range; isSucc 0 with a target mic shows a broken heart with no number;
                // anything else hides the badge.
                if (passiveBean.getIsSucc() == 1 && passiveBean.getDstMicNum() > 0) {
                    if (micNum < 5) {
                        holder.mIvResultBg.setImageResource(R.drawable.icon_heart_woman_music);
                        holder.mTvResultNum.setText(String.valueOf(passiveBean.getDstMicNum()));
                        holder.mTvResultNum.setTextColor(Color.parseColor("#EF5256"));
                        holder.mFlResultBg.setVisibility(View.VISIBLE);
                    } else if (micNum > 4) {
                        holder.mIvResultBg.setImageResource(R.drawable.icon_heart_zhidaole_man);
                        holder.mTvResultNum.setText(String.valueOf(passiveBean.getDstMicNum()));
                        holder.mTvResultNum.setTextColor(Color.parseColor("#4E5EE3"));
                        holder.mFlResultBg.setVisibility(View.VISIBLE);
                    } else {
                        holder.mFlResultBg.setVisibility(View.GONE);
                    }
                } else if (passiveBean.getIsSucc() == 0 && micNum > 0) {
                    holder.mIvResultBg.setImageResource(R.drawable.icon_wxc_heart_broken);
                    holder.mTvResultNum.setText("");
                    holder.mFlResultBg.setVisibility(View.VISIBLE);
                } else {
                    holder.mFlResultBg.setVisibility(View.GONE);
                }
            }
            //女王位、国王位
            if (mHatInfo != null) {
                // An up mic number of 1 to 4 puts the first hat on the occupied seat where its
                // cycleValue minus 1 equals the position. An icon of -1 means no icon, the label
                // needs both non-empty text and a colour other than -1, and the hat container
                // shows even when neither is set.
                if (mHatInfo.getUpMaxMicNum() > 0 && mHatInfo.getUpMaxMicNum() < 5) {
                    if ((AnnouncementPopWindow.Companion.cycleValue(mHatInfo.getUpMaxMicNum()) - 1) == position && !TextUtils.isEmpty(info.userId)) {
                        int hatIcon = HeartbeatVoiceManager.getWomanHatIcon(mContext, mHatInfo);
                        int hatColor = HeartbeatVoiceManager.getWomanHatColor(mHatInfo);
                        String hatMsgTx = HeartbeatVoiceManager.getWomanHatLabel(mHatInfo);
                        if (hatIcon != -1) {
                            holder.mIvHat.setImageResource(hatIcon);
                            holder.mIvHat.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(hatMsgTx) && hatColor != -1) {
                            holder.mTvLevel.setText(hatMsgTx);
                            holder.mTvLevel.getDelegate().setBackgroundColor(hatColor);
                            holder.mTvLevel.setVisibility(View.VISIBLE);
                        }
                        holder.mRlHat.setVisibility(View.VISIBLE);
                    }
                }
                // A down mic number above 4 places the second hat the same way, so both hats can
                // show, each on its own seat.
                if (mHatInfo.getDownMaxMicNum() > 4) {
                    if ((AnnouncementPopWindow.Companion.cycleValue(mHatInfo.getDownMaxMicNum()) - 1) == position && !TextUtils.isEmpty(info.userId)) {
                        int hatIcon = HeartbeatVoiceManager.getManHatIcon(mContext, mHatInfo);
                        int hatColor = HeartbeatVoiceManager.getManHatColor(mHatInfo);
                        String hatMstTxt = HeartbeatVoiceManager.getManHatLabel(mHatInfo);
                        if (hatIcon != -1) {
                            holder.mIvHat.setImageResource(hatIcon);
                            holder.mIvHat.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(hatMstTxt) && hatColor != -1) {
                            holder.mTvLevel.setText(hatMstTxt);
                            holder.mTvLevel.getDelegate().setBackgroundColor(hatColor);
                            holder.mTvLevel.setVisibility(View.VISIBLE);
                        }
                        holder.mRlHat.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            holder.mFlResultBg.setVisibility(View.GONE);
            holder.mRlHat.setVisibility(View.INVISIBLE);
        }
        // Team-PK hats are drawn only outside heart-beat mode.
        if (!mHeartBeat) {
            if (mTeamPk) {
                if (mHatInfoTeamPk != null && !TextUtils.isEmpty(info.userId)) {
                    MicBean mvpBean = mHatInfoTeamPk.getMvpInfo();
                    MicBean clownBean = mHatInfoTeamPk.getClownInfo();
                    // The MVP hat goes to the seat whose cycleValue(position + 1) equals the MVP
                    // mic number, with its level label when text and colour are valid.
                    if (mvpBean != null && mvpBean.getMicNum() == AnnouncementPopWindow.Companion.cycleValue(position + 1)) {
                        holder.mIvHat.setImageResource(R.drawable.icon_achieved_voice_one_mvp);
                        holder.mIvHat.setVisibility(View.VISIBLE);
                        String mvpLvlTxt = GameController2.micLevelText(mvpBean);
                        int mvpThemeColor = GameController2.getMicThemeColor(mvpBean);
                        if (!TextUtils.isEmpty(mvpLvlTxt) && mvpThemeColor != -1) {
                            holder.mTvLevel.setText(mvpLvlTxt);
                            holder.mTvLevel.getDelegate().setBackgroundColor(mvpThemeColor);
                            holder.mTvLevel.setVisibility(View.VISIBLE);
                        }
                        holder.mRlHat.setVisibility(View.VISIBLE);
                    }
                    // Runs after the MVP step, so if both beans name one seat the clown icon
                    // replaces the MVP one and the label is hidden. The clown icon only becomes
                    // visible with a non-empty level label; otherwise it stays invisible from the
                    // reset while the container shows.
                    if (clownBean != null && clownBean.getMicNum() == AnnouncementPopWindow.Companion.cycleValue(position + 1)) {
                        holder.mIvHat.setImageResource(R.drawable.icon_morning_voice_two_ugly);
                        holder.mTvLevel.setVisibility(View.INVISIBLE);
                        String clownLvl = GameController2.micLevelLabel(clownBean);
                        if (!TextUtils.isEmpty(clownLvl)) {
                            holder.mIvHat.setVisibility(View.VISIBLE);
                        }
                        holder.mRlHat.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.mFlResultBg.setVisibility(View.GONE);
                holder.mRlHat.setVisibility(View.INVISIBLE);
            }
        }
        // The frame value is played as SVGA; an empty value hides the frame.
        if (!TextUtils.isEmpty(info.getHeadframe())) {
            holder.iv_avatar_frame.setVisibility(View.VISIBLE);
            SvgaLoader.getInstance().playSvga(holder.iv_avatar_frame, info.getHeadframe());
        } else {
            holder.iv_avatar_frame.setVisibility(View.INVISIBLE);
        }
        //显示动态贴纸
        if (!TextUtils.isEmpty(info.userId) && !TextUtils.isEmpty(info.getSpecialEffectPicUrl())) {
            holder.specialEffectIv.setVisibility(View.VISIBLE);
            ImageLoader.loadImageCacheData(mContext, info.getSpecialEffectPicUrl(), holder.specialEffectIv);
        } else {
            holder.specialEffectIv.setVisibility(View.GONE);
        }
    }


    /**
     * Fills eight vacant seats, each with a null user id and the localized audience name, so every
     * position has an entry before any bind.
     */
    private void initInfo() {
        moreVoiceUserInfoList.clear();
        for (int i = 0; i < MORE_VOICE_COUNT; i++) {
            MoreVoiceUserInfo info = new MoreVoiceUserInfo();
            info.userId = null;
            info.userName = mContext.getResources().getString(R.string.mb_voice_audience_user_name);
            moreVoiceUserInfoList.add(info);
        }
    }

    /**
     * Every seat with a matching id is updated, not just the first; since TextUtils.equals(null,
     * null) is true, a null uid matches each placeholder seat whose id is null.
     */
    public void setUserVoiceMic(String uid, float voiceValue) {
        for (int i = 0; i < moreVoiceUserInfoList.size(); i++) {
            MoreVoiceUserInfo userInfo = moreVoiceUserInfoList.get(i);
            if (TextUtils.equals(uid, userInfo.userId)) {
                // Threshold 10: a level of 9.9 clears isSound, while 10 or more sets it.
                if (voiceValue >= 10) {
                    userInfo.isSound = 1;
                } else {
                    userInfo.isSound = 0;
                }
                // 更新指定内容，使用局部刷新，防止重新渲染图片
                moreVoiceUserInfoList.set(i, userInfo);
                // Caches the list's own object, so the bind paths read this same entry's flags
                // through the map.
                dataCacheMap.put(uid, userInfo);
                // Payload -1 routes to the partial bind, leaving avatar and frame untouched.
                notifyItemChanged(i, -1);
            }
        }
    }

    /**
     * Queues an emotion animation for a seat; a null message or a position of 8 or more is
     * ignored.
     */
    public void setUserSVGAMic(int position, ChatMessage massageBean) {
        if (massageBean == null) {
            return;
        }
        if (position >= moreVoiceUserInfoList.size()) {
            return;
        }
        MoreVoiceUserInfo info = moreVoiceUserInfoList.get(position);
        // Emotion ids 2 and 12 use bundled assets, so id 12 gives emjoy_12.svga; other ids are
        // formatted into the remote template, with the template and then the full URL each passed
        // through replaceResourceDomain.
        if (massageBean.getEmotionId() == 2 || massageBean.getEmotionId() == 12) {
            info.svgaUrl = "emjoy_" + massageBean.getEmotionId() + ".svga";
        } else {
            info.svgaUrl = ConfigManager.Companion.getInstance().replaceResourceDomain(String.format(ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.voiceroom.example/resource/mobile/image/face/svga/%1$s.svga"), "" + massageBean.getEmotionId()));
        }
        info.chatMassage = massageBean;
        moreVoiceUserInfoList.set(position, info);
        // A full rebind without payload is required, because only initData plays and clears the
        // pending animation.
        notifyItemChanged(position);
    }

    /**
     * The int id becomes a string, 1001 to "1001", to compare with userId; only the first matching
     * seat is changed, then a full rebind redraws its value.
     */
    public void updateMicMoney(int userId, long money) {
        String uid = "" + userId;
        if (moreVoiceUserInfoList != null && moreVoiceUserInfoList.size() > 0) {
            for (int i = 0; i < moreVoiceUserInfoList.size(); i++) {
                MoreVoiceUserInfo userInfo = moreVoiceUserInfoList.get(i);
                if (userInfo != null && TextUtils.equals(userInfo.userId, uid)) {
                    userInfo.myMoney = money;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    // 更新是否开麦状态
    public void updateMicSound(long uid, int isVoice) {
        // Stores the mic state on the first seat whose id equals uid as a string, then sends
        // payload -1. The map is not written here: the shade follows this entry, while the wave
        // reads the map's object, which is this same entry when setUserVoiceMic cached it.
        if (moreVoiceUserInfoList != null && moreVoiceUserInfoList.size() > 0) {
            for (int i = 0; i < moreVoiceUserInfoList.size(); i++) {
                MoreVoiceUserInfo userInfo = moreVoiceUserInfoList.get(i);
                if (userInfo != null && TextUtils.equals(userInfo.userId, uid + "")) {
                    userInfo.isVoice = isVoice;
                    // 更新指定内容，使用局部刷新，防止重新渲染图片
                    notifyItemChanged(i, -1);
                    break;
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it appear at the next bind without
     * any redraw.
     */
    public List<MoreVoiceUserInfo> getDatas() {
        return moreVoiceUserInfoList;
    }

    /**
     * List size, which the shown methods keep at eight, while getItemCount always returns eight.
     */
    public int getCount() {
        return moreVoiceUserInfoList.size();
    }

    public MoreVoiceUserInfo getItem(int position) {
        return moreVoiceUserInfoList.get(position);
    }

    /**
     * The id is the seat position, matching the fixed seat layout.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner class, so each holder reads the adapter's isFloatMode, mContext and defaultScaleRatio
     * when created, and its float-mode sizing stays fixed for its life.
     */
    public class MoreVoiceHolder extends RecyclerView.ViewHolder {
        View rlRoot;
        View flRoot;
        UnreadCircleImageFrameView userIcon;
        ImageView userEmptyIcon;
        ImageView ivUserNotVoiceShadow;
        TextView tvBomName;
        LinearLayout rlHeart;
        TextView tvUserHeat;
        ImageView userHeat;
        TextView tvUserHeatIcon;
        VoiceSoucePrivacySVGView iv_progress;
        SVGAImageView iv_avatar_frame;
        PackPhizSVGAView mEffectView;
        FrameLayout mFlResultBg;
        ImageView mIvResultBg;
        TextView mTvResultNum;
        RelativeLayout mRlHat;
        ImageView mIvHat;
        RoundTextView mTvLevel;
        ImageView specialEffectIv;

        public MoreVoiceHolder(View itemView) {
            super(itemView);
            rlHeart = itemView.findViewById(R.id.cl_heat_icon);
            rlRoot = itemView.findViewById(R.id.rl_root);
            tvBomName = itemView.findViewById(R.id.tv_bom_name);
            flRoot = itemView.findViewById(R.id.fl_root);
            userIcon = itemView.findViewById(R.id.user_icon);
            userEmptyIcon = (ImageView) itemView.findViewById(R.id.user_empty_icon);
            ivUserNotVoiceShadow = itemView.findViewById(R.id.ivUserNotVoiceShadow);
            tvUserHeat = (TextView) itemView.findViewById(R.id.tv_user_heat);
            userHeat = (ImageView) itemView.findViewById(R.id.user_heat);
            tvUserHeatIcon = (TextView) itemView.findViewById(R.id.user_heat_index);
            iv_progress = itemView.findViewById(R.id.iv_progress);
            iv_avatar_frame = itemView.findViewById(R.id.iv_avatar_frame);
            mEffectView = itemView.findViewById(R.id.svga_view);
            mFlResultBg = itemView.findViewById(R.id.fl_result_bg);
            mIvResultBg = itemView.findViewById(R.id.iv_result_bg);
            mTvResultNum = itemView.findViewById(R.id.tv_result_num);
            mRlHat = itemView.findViewById(R.id.rl_hat);
            mIvHat = itemView.findViewById(R.id.iv_hat);
            mTvLevel = itemView.findViewById(R.id.tvLevel);
            specialEffectIv = itemView.findViewById(R.id.specialEffectIv);

            // Dimension resources resolve to pixels, so scaled text sizes are set in
            // COMPLEX_UNIT_PX; a 33 px dimension with ratio 0.5 becomes 16.5 px.
            if (isFloatMode) {
                if (mContext != null) {
                    mTvResultNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.ns_textsize_11)*defaultScaleRatio);
                    tvUserHeat.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.ns_textsize_8)*defaultScaleRatio);
                    tvUserHeatIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.ns_textsize_9)*defaultScaleRatio);
                    tvBomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.ns_textsize_10)*defaultScaleRatio);
                    mTvLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.ns_textsize_7)*defaultScaleRatio);
                }
                View bgLayout = itemView.findViewById(R.id.fl_bg);
                View bgIcon = itemView.findViewById(R.id.iv_user_icon_bg);
                View noVoiceImg = itemView.findViewById(R.id.viewUserNotVoiceShadow);
                View nameView = itemView.findViewById(R.id.rlName);
                // Square views: background at the dp_66 size, icon background dp_52, the
                // avatar-sized views dp_48 and the mic-off shade icon dp_13, each times the ratio.
                setViewsLayoutParams(R.dimen.dp_66, defaultScaleRatio,bgLayout);
                setViewsLayoutParams(R.dimen.dp_52, defaultScaleRatio,bgIcon);
                setViewsLayoutParams(R.dimen.dp_48, defaultScaleRatio,userIcon,userEmptyIcon,mFlResultBg,mEffectView,noVoiceImg);
                setViewsLayoutParams(R.dimen.dp_13, defaultScaleRatio,ivUserNotVoiceShadow);

                // Non-square views get width, height and margins set one by one; the int casts
                // drop fractions, so 16.5 px becomes 16. Each cast expects the parent layout type
                // that view has in the item layout.
                FrameLayout.LayoutParams specialEffectIvLp = (FrameLayout.LayoutParams) specialEffectIv.getLayoutParams();
                if (specialEffectIvLp != null && mContext != null) {
                    specialEffectIvLp.width = (int) (mContext.getResources().getDimension(R.dimen.dp_56)*defaultScaleRatio);
                    specialEffectIvLp.height = (int) (mContext.getResources().getDimension(R.dimen.dp_60)*defaultScaleRatio);
                    specialEffectIv.setLayoutParams(specialEffectIvLp);
                }

                ConstraintLayout.LayoutParams clParams = (ConstraintLayout.LayoutParams)rlHeart.getLayoutParams();
                if (clParams != null && mContext != null) {
                    clParams.width = (int) (mContext.getResources().getDimension(R.dimen.dp_42)*defaultScaleRatio);
                    clParams.height = (int) (mContext.getResources().getDimension(R.dimen.dp_12)*defaultScaleRatio);
                    clParams.bottomMargin = (int) (mContext.getResources().getDimension(R.dimen.dp_2)*defaultScaleRatio);
                    rlHeart.setLayoutParams(clParams);
                }

                LinearLayout.LayoutParams mTvHeart = (LinearLayout.LayoutParams)userHeat.getLayoutParams();
                if (mTvHeart != null && mContext != null) {
                    mTvHeart.width = (int) (mContext.getResources().getDimension(R.dimen.dp_10)*defaultScaleRatio);
                    mTvHeart.height = (int) (mContext.getResources().getDimension(R.dimen.dp_10)*defaultScaleRatio);
                    mTvHeart.setMarginStart((int) (mContext.getResources().getDimension(R.dimen.dp_6)*defaultScaleRatio));
                    userHeat.setLayoutParams(mTvHeart);
                }

                // Only the name row's height and top margin are scaled; its width stays as laid
                // out.
                ConstraintLayout.LayoutParams nameParams = (ConstraintLayout.LayoutParams)nameView.getLayoutParams();
                if (nameParams != null && mContext != null) {
                    nameParams.height = (int) (mContext.getResources().getDimension(R.dimen.dp_14)*defaultScaleRatio);
                    nameParams.topMargin = (int) (mContext.getResources().getDimension(R.dimen.dp_64)*defaultScaleRatio);
                    nameView.setLayoutParams(nameParams);
                }

                LinearLayout.LayoutParams tvUserHeatIconLp = (LinearLayout.LayoutParams)tvUserHeatIcon.getLayoutParams();
                if (tvUserHeatIconLp != null && mContext != null) {
                    tvUserHeatIconLp.height = (int) (mContext.getResources().getDimension(R.dimen.dp_13)*defaultScaleRatio);
                    tvUserHeatIconLp.setMarginEnd((int) (mContext.getResources().getDimension(R.dimen.dp_4)*defaultScaleRatio));
                    tvUserHeatIcon.setLayoutParams(tvUserHeatIconLp);
                }

                ConstraintLayout.LayoutParams mRlHatLp = (ConstraintLayout.LayoutParams)mRlHat.getLayoutParams();
                if (mRlHatLp != null && mContext != null) {
                    mRlHatLp.height = (int) (mContext.getResources().getDimension(R.dimen.dp_30)*defaultScaleRatio);
                    mRlHat.setLayoutParams(mRlHatLp);
                }

                RelativeLayout.LayoutParams mIvHatLp = (RelativeLayout.LayoutParams)mIvHat.getLayoutParams();
                if (mIvHatLp != null && mContext != null) {
                    mIvHatLp.width = (int) (mContext.getResources().getDimension(R.dimen.dp_32)*defaultScaleRatio);
                    mIvHatLp.height = (int) (mContext.getResources().getDimension(R.dimen.dp_26)*defaultScaleRatio);
                    mIvHat.setLayoutParams(mIvHatLp);
                }
            }
        }
    }

    /**
     * Makes each view a square of the dimension times the ratio; views without layout params are
     * skipped, and nothing changes while mContext is null.
     */
    private void setViewsLayoutParams(@DimenRes int resourceId, float ratio, View... views) {
        if (views!=null && views.length > 0) {
            for (View view : views) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null && mContext != null) {
                    layoutParams.width = (int) (mContext.getResources().getDimension(resourceId) * ratio);
                    layoutParams.height = (int) (mContext.getResources().getDimension(resourceId) * ratio);
                    view.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
