/*
 * A ConstraintLayout panel that picks who receives a gift in a room: either every occupied mic
 * seat, shown as a horizontal checkable list, or one chosen user shown with avatar, seat label,
 * profile and follow buttons. The host supplies state through setRoomInfo, setNewData and
 * setCurrentClickedUser, then calls initView once to inflate and wire the layout, and calls
 * refreshVoiceView when the data changes; refreshVoiceView does nothing until initView has built
 * the adapter. Selection lives in the isChecked flags of the shared MoreVoiceUserInfo list, which
 * the item clicks, the all-mic button and refreshVoiceView all change, and isCheckedAllMic records
 * whether every entry is checked. User actions reach the host through VoiceRoomGiftClickListener,
 * and release() drops the context and view references.
 */
package com.lorrarel.main.common.util.gift;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.SendGiftRvAdapter;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserPageInfoBean;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.FollowAction;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import com.lorrarel.main.view.shape.RoundTextView;

import events.EventBus;


import java.lang.ref.SoftReference;
import java.util.ArrayList;

import kotlin.Unit;

import session.AppContext;
import kotlin.jvm.functions.Function2;

/**
 * 房间内的语音房表情礼物布局
 */
public class VoiceRoomExpressionGiftView extends ConstraintLayout implements View.OnClickListener{
    /**
     * Mirrors whether every seat in moreBeanArrayList is checked: the all-mic button toggles it,
     * setAllMicIconChange recomputes it, and refreshVoiceView resets it to false. Callers read it
     * through isCheckedAllMic().
     */
    private boolean isCheckedAllMic = false;

    private View rl_gift_bt_bg;
    /**
     * Held softly so the panel does not keep the context alive; each method that needs it checks
     * for a cleared or released reference and returns early.
     */
    private SoftReference<Context> mContextReference;
    /**
     * Shared by reference with the adapter, so each entry's isChecked flag is the selection state,
     * and changes appear only after notifyDataSetChanged. setNewData replaces the whole list.
     */
    private ArrayList<MoreVoiceUserInfo> moreBeanArrayList = new ArrayList<>();


    private View mAllMicView;
    private View mOnlineMicEmptyView;
    private RecyclerView mOnlineMicRv;
    private UnreadCircleImageFrameView mSingleHeadView;
    private View mSingleProfile;
    private View mSingleAttention;
    private View mSingleTargetRoot;
    private TextView mSinglePosition;
    private TextView mSingleNickName;
    private SendGiftRvAdapter mSendGiftAdapter;
    private RoundTextView mTvAllMic;
    /**
     * Set by setCurrentClickedUser; when non-null, refreshVoiceView shows the single-target panel
     * instead of the seat list, and the profile and follow buttons act on this user.
     */
    private MoreVoiceUserInfo currentClickedUser;//单独送礼的接收対象
    private LinearLayout ll_name;
    private RoomInfo roomInfo;
    private LinearLayout ll_sendobject_layout;
    /**
     * Optional; every call site null-checks it, so events are dropped until a listener is set.
     */
    private VoiceRoomGiftClickListener onVoiceRoomGiftClickListener;

    public VoiceRoomExpressionGiftView(Context context) {
        this(context, null);
    }

    public VoiceRoomExpressionGiftView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRoomExpressionGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors chain here; nothing is inflated yet, so the child view fields stay
     * null until initView runs.
     */
    public VoiceRoomExpressionGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContextReference = new SoftReference<>(context);
    }

    /**
     * Follows the given user through an anonymous FollowAction subclass; in onFollowResult a
     * success hides the follow button and posts an attention-success event carrying the uid under
     * the followuid key, while a failure keeps the button visible. Returns at once when the
     * context reference is gone, and ignores the result if release() has already cleared
     * mSingleAttention.
     */
    private void doAttention(String userId) {
        if (mContextReference == null || mContextReference.get() == null) {
            return;
        }
        Context context = mContextReference.get();
        new FollowAction(context, false, true, userId) {
            @Override
            public void onFollowResult(Boolean followSuccess) {
                if (mSingleAttention != null) {
                    if (followSuccess) {
                        mSingleAttention.setVisibility(GONE);
                        Bundle bundle = new Bundle();
                        bundle.putString("followuid", userId);
                        EventBus.getInstance().post("action_attention_success",
                                1048581,
                                bundle);
                    } else {
                        mSingleAttention.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    //根据麦位勾选状态更新全麦按钮
    private void setAllMicIconChange() {
        // Recomputes isCheckedAllMic from the seat flags and recolours the button. Example: seats
        // checked as true, true, false stop the loop at the third entry, so the flag becomes false
        // and the grey background is applied. A null or empty list leaves both the flag and the
        // colour unchanged.
        if (mTvAllMic == null) {
            return;
        }

        if (moreBeanArrayList == null || moreBeanArrayList.isEmpty()) {
            return;
        }

        boolean isCheckedAll = true;//如果其中有一项没有都勾选，就不选中
        for (int i = 0; i < moreBeanArrayList.size(); i++) {
            if (!moreBeanArrayList.get(i).isChecked) {
                isCheckedAll = false;
                break;
            }
        }

        isCheckedAllMic = isCheckedAll;
        //需要改变背景颜色
        setAllMicStatus(isCheckedAll);


    }

    /**
     * 设置全麦selected状态
     *
     * @param isSelected
     */
    private void setAllMicStatus(Boolean isSelected) {
        // Only recolours the button's background through its delegate; it changes neither the
        // view's selected state nor isCheckedAllMic, so callers update that flag themselves.
        if (mTvAllMic == null || mTvAllMic.getDelegate() == null) {
            return;
        }

        if (isSelected) {
            //绿色背景
            mTvAllMic.getDelegate().setBackgroundColor(Color.parseColor("#10F7C2"));
        } else {
            //灰色背景
            mTvAllMic.getDelegate().setBackgroundColor(Color.parseColor("#D8D8D8"));
        }

    }

    /**
     * Host callbacks: onAllMicToggled after the all-mic button changes a non-empty seat selection,
     * receiving whether the single-target panel is visible afterwards; onProfileClick after the
     * profile event is posted; onSelectionChanged after one seat is toggled; onGiftButtonClick
     * when the send-target layout is tapped, with the gift button background and name row views.
     */
    public interface VoiceRoomGiftClickListener {
        void onAllMicToggled(boolean isManual);

        void onProfileClick();

        void onSelectionChanged();

        void onGiftButtonClick(View rl_gift_bt_bg, LinearLayout ll_name);
    }





    /**
     * 检测是不是神秘人
     *
     * @return
     */
    public boolean checkMysteryMan(String nickname) {
        // Compares the whole nickname to one fixed literal with TextUtils.equals, so null never
        // matches and there is no trimming or partial match. A match makes refreshVoiceView show a
        // placeholder avatar and getUserInfo hide the follow button.
        if (TextUtils.equals("神秘人", nickname)) {
            LogUtil.logWarnSafe("checkUserIdf----------------神秘人");
            return true;
        }
        return false;
    }

    public void initView() {
        // Call once, after setRoomInfo, since the room type read at the end decides which sections
        // are shown; after release() this does nothing because the context reference is gone.
        if (mContextReference == null || mContextReference.get() == null) {
            return;
        }

        Context context = mContextReference.get();

        // Attaches the inflated layout to this view, so each findViewById below searches its
        // children; an id missing from the layout leaves its field null, which the later code
        // tolerates through null checks.
        LayoutInflater.from(context).inflate(R.layout.mb_live_gridfview_gift_voice, this, true);


        ll_name = this.findViewById(com.lorrarel.main.R.id.ll_name);//名字
        rl_gift_bt_bg = this.findViewById(com.lorrarel.main.R.id.rl_gift_bt_bg);
        ll_sendobject_layout = this.findViewById(R.id.ll_sendobject_layout);//送礼対象布局

        if (ll_sendobject_layout != null) {
            ll_sendobject_layout.setOnClickListener(v -> {
                if (onVoiceRoomGiftClickListener != null) {
                    onVoiceRoomGiftClickListener.onGiftButtonClick(rl_gift_bt_bg, ll_name);
                }
            });
        }
        //语音房送礼赋值
        mOnlineMicRv = this.findViewById(R.id.rv_online_mic_list);
        mOnlineMicEmptyView = this.findViewById(R.id.tv_online_mic_empty);
        mAllMicView = this.findViewById(R.id.ll_all_mic);
        mSingleTargetRoot = this.findViewById(R.id.single_tartget_root);
        mSingleProfile = this.findViewById(R.id.send_single_profile_bt);
        if (mSingleProfile != null) {
            mSingleProfile.setOnClickListener(this);
        }

        mSingleAttention = this.findViewById(R.id.send_single_attention_bt);
        if (mSingleAttention != null) {
            mSingleAttention.setOnClickListener(this);
        }

        mSingleHeadView = this.findViewById(R.id.gift_head_img);

        mSinglePosition = this.findViewById(R.id.gift_single_position);
        mSingleNickName = this.findViewById(R.id.single_target_nickname);

        // The adapter is given the current list object, so a setNewData call made before initView
        // is picked up here, while later calls go through the adapter's own setNewData.
        mSendGiftAdapter = new SendGiftRvAdapter(R.layout.ns_rv_list_send_item_ver, moreBeanArrayList);
        mSendGiftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // 全麦如果是选中状态，先取消，然后再选中对应 去除的麦
                if (mTvAllMic != null && mTvAllMic.isSelected()) {
                    setAllMicStatus(false);
                }

                // Flips one seat's flag, and positions outside the current list are ignored.
                // Example: tapping position 1 of three checked seats unchecks it, and
                // setAllMicIconChange then sets isCheckedAllMic to false and turns the button
                // grey.
                if (moreBeanArrayList != null && moreBeanArrayList.size() > 0 && position < moreBeanArrayList.size()) {
                    if (moreBeanArrayList.get(position).isChecked) {
                        moreBeanArrayList.get(position).setChecked(false);
                    } else {
                        moreBeanArrayList.get(position).setChecked(true);
                    }

                }

                //更新全麦按钮状态
                setAllMicIconChange();
                // Redraws every row because the flag was changed on the shared list rather than
                // through the adapter.
                adapter.notifyDataSetChanged();
                if (onVoiceRoomGiftClickListener != null) {
                    onVoiceRoomGiftClickListener.onSelectionChanged();
                }
            }
        });
        if (mOnlineMicRv != null && context != null) {
            // Horizontal orientation lays the seats out in one scrolling row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mOnlineMicRv.setLayoutManager(layoutManager);
            mOnlineMicRv.setAdapter(mSendGiftAdapter);
        }

        mTvAllMic = findViewById(R.id.tv_all_mic);
        if (mTvAllMic != null) {
            mTvAllMic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips before the list is checked, so on an empty seat list it is
                    // set back to false below and the method returns before notifying the adapter
                    // or the listener.
                    isCheckedAllMic = !isCheckedAllMic;
                    //设置全麦背景颜色
                    setAllMicStatus(isCheckedAllMic);
                    if (isCheckedAllMic) {
                        if (moreBeanArrayList != null && moreBeanArrayList.size() > 0) {
                            // When a single recipient was picked, selecting all swaps the
                            // single-target panel for the seat list; with no single recipient the
                            // visibilities stay as they are.
                            if (currentClickedUser != null) {
                                //选中全麦时，单独送礼布局需要隐藏
                                if (mSingleTargetRoot != null) {
                                    mSingleTargetRoot.setVisibility(View.GONE);
                                }

                                if (mOnlineMicRv != null) {
                                    mOnlineMicRv.setVisibility(View.VISIBLE);
                                }
                            }

                            for (int i = 0; i < moreBeanArrayList.size(); i++) {
                                moreBeanArrayList.get(i).setChecked(true);
                            }

                        } else {
                            ToastUtil.showToastMessage(AppContext.appContext, "现在麦上还没有人哦~");
                            //设置全麦状态
                            isCheckedAllMic = false;
                            setAllMicStatus(false);
                            return;
                        }
                    } else {
                        // Unselecting all clears every seat, so no seat stays checked, and brings
                        // back the single-target panel when a single recipient exists.
                        for (int i = 0; i < moreBeanArrayList.size(); i++) {
                            moreBeanArrayList.get(i).setChecked(false);
                        }
                        if (currentClickedUser != null) {
                            //取消全麦选中时，单独送礼布局需要是呈现状态
                            if (mSingleTargetRoot != null) {
                                mSingleTargetRoot.setVisibility(View.VISIBLE);
                            }

                            if (mOnlineMicRv != null) {
                                mOnlineMicRv.setVisibility(View.GONE);
                            }
                        }
                    }

                    if (mSendGiftAdapter != null) {
                        mSendGiftAdapter.notifyDataSetChanged();
                    }

                    if (onVoiceRoomGiftClickListener != null) {
                        // Passes the single-target panel's visibility after the swap: false after
                        // selecting all with a single recipient, true after unselecting all with
                        // one, otherwise whatever state it already had.
                        onVoiceRoomGiftClickListener.onAllMicToggled(isSingleTargetRootVisible());
                    }
                }
            });
        }

        //语音房表情礼物赋值
        if (roomInfo != null && roomInfo.getRoomType() == 19) {
            //送礼到-语音房
            if (mAllMicView != null) {
                // Room type 19 shows the all-mic row, the gift button background, the seat list
                // and the send-target layout; any other type, or a null roomInfo, hides all four.
                mAllMicView.setVisibility(VISIBLE);
            }

            if (rl_gift_bt_bg != null) {
                rl_gift_bt_bg.setVisibility(VISIBLE);
            }

            if (mOnlineMicRv != null) {
                mOnlineMicRv.setVisibility(VISIBLE);
            }
            ViewVisibilityUtil.show(ll_sendobject_layout);
        } else {
            //送礼到-非语音房
            if (rl_gift_bt_bg != null) {
                rl_gift_bt_bg.setVisibility(GONE);
            }

            if (mAllMicView != null) {
                mAllMicView.setVisibility(GONE);
            }

            if (mOnlineMicRv != null) {
                mOnlineMicRv.setVisibility(GONE);
            }
            ViewVisibilityUtil.hide(ll_sendobject_layout);
        }

        // The single-target panel always starts hidden; refreshVoiceView shows it when a single
        // recipient is set.
        if (mSingleTargetRoot != null) {
            mSingleTargetRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons act on currentClickedUser and fall back to a toast when none is set.
        switch (v.getId()) {
            case R.id.send_single_profile_bt: {
                if (currentClickedUser != null) {
                    Bundle bundle = new Bundle();
                    // putSerializable requires MoreVoiceUserInfo to be Serializable; the whole
                    // recipient is posted under user_info before the listener is told.
                    bundle.putSerializable("user_info", currentClickedUser);
                    EventBus.getInstance().post("show_opt_dialog", bundle);
                    if (onVoiceRoomGiftClickListener != null) {
                        onVoiceRoomGiftClickListener.onProfileClick();
                    }
                } else {
                    ToastUtil.showToastMessage(AppContext.appContext, "操作对象为空");
                }
                break;
            }


            case R.id.send_single_attention_bt: {
                if (currentClickedUser != null) {
                    // The follow button's final visibility is decided in doAttention's result
                    // callback.
                    doAttention(currentClickedUser.getUid());
                } else {
                    ToastUtil.showToastMessage(AppContext.appContext, "操作对象为空");
                }
                break;
            }
        }
    }



    public void refreshVoiceView() {
        // Does nothing before initView has created the adapter or after release() clears it, and
        // only acts for room type 19.
        if (mSendGiftAdapter == null) {
            return;
        }
        if (roomInfo != null && roomInfo.getRoomType() == 19) {

            // Each refresh clears the all-mic selection and turns the button grey before resetting
            // the seat flags.
            isCheckedAllMic = false;
            if (mTvAllMic != null) {
                setAllMicStatus(false);
            }

            // Default selection: with two or more seats only the first is checked, with exactly
            // one it is checked, and an empty list is left alone. Example: seats A, B, C become
            // checked, unchecked, unchecked, so isCheckedAllMic correctly stays false; in the
            // one-seat case every seat is checked yet the flag is still false.
            if (moreBeanArrayList != null && !moreBeanArrayList.isEmpty() && moreBeanArrayList.size() > 1) {
                for (int i = 0; i < moreBeanArrayList.size(); i++) {
                    if (i == 0) {
                        moreBeanArrayList.get(i).setChecked(true);
                    } else {
                        moreBeanArrayList.get(i).setChecked(false);
                    }

                }
                if (mSendGiftAdapter != null) {
                    mSendGiftAdapter.notifyDataSetChanged();
                }
            } else if (moreBeanArrayList != null && moreBeanArrayList.size() == 1) {
                for (int i = 0; i < moreBeanArrayList.size(); i++) {
                    moreBeanArrayList.get(i).setChecked(true);
                }
                if (mSendGiftAdapter != null) {
                    mSendGiftAdapter.notifyDataSetChanged();
                }
            }

            // A single recipient takes priority over the seat list: the list and the empty hint
            // are hidden and the single-target panel is filled from currentClickedUser.
            if (currentClickedUser != null) {
                //只对某个人送礼

                if (mAllMicView != null) {
                    mAllMicView.setVisibility(VISIBLE);
                }
                if (mOnlineMicRv != null) {
                    mOnlineMicRv.setVisibility(GONE);
                }

                if (mOnlineMicEmptyView != null) {
                    mOnlineMicEmptyView.setVisibility(GONE);
                }
                ViewVisibilityUtil.show(ll_sendobject_layout);
                if (mSingleTargetRoot != null) {
                    mSingleTargetRoot.setVisibility(VISIBLE);

                }

                if (mSingleHeadView != null && currentClickedUser != null) {
                    if (checkMysteryMan(currentClickedUser.getNikename())) {
                        mSingleHeadView.setImageResource(com.lorrarel.main.R.drawable.sendgift_mystery_psw_head_icon_new);
                    } else {
                        if (mContextReference != null && mContextReference.get() != null) {
                            // Loads the recipient's head image into the avatar view, passing a
                            // default drawable resource.
                            ImageLoader.loadImageWithTag(mContextReference.get(), currentClickedUser.getHeadimage(), mSingleHeadView, com.lorrarel.main.R.drawable.anthor_moren_item);
                        }
                    }
                }
                if (mSinglePosition != null) {
                    // Seat number "0" is shown with a fixed label instead of the digit; any other
                    // value is set as given.
                    if (TextUtils.equals(currentClickedUser.getMicNum(), "0")) {//麦上是0的需要特殊处理
                        mSinglePosition.setText("主持");
                    } else {
                        mSinglePosition.setText(currentClickedUser.getMicNum());
                    }
                }

                if (mSingleNickName != null) {
                    mSingleNickName.setText(currentClickedUser.getNikename());
                }
                // Compares the recipient's userId field with the current user's uid converted to a
                // string, while the follow request below uses getUid(). Both buttons are hidden
                // only when both views exist, and INVISIBLE keeps their space in the layout.
                if (TextUtils.equals(currentClickedUser.userId,"" + AppContext.currentUser.getUid())) {
                    //送礼对象是自己时隐藏资料和关注按钮
                    if (mSingleAttention != null && mSingleProfile != null) {
                        mSingleProfile.setVisibility(INVISIBLE);
                        mSingleAttention.setVisibility(INVISIBLE);
                    }
                } else {
                    //判断是否关注，设置隐藏或显示
                    if (mSingleProfile != null) {
                        mSingleProfile.setVisibility(VISIBLE);
                    }
                    // The follow button's visibility is set later by getUserInfo's response; until
                    // then it keeps its previous state.
                    getUserInfo(currentClickedUser.getUid());
                }


            } else if (moreBeanArrayList != null && moreBeanArrayList.size() > 0) {

                // With no single recipient but a non-empty seat list, the list is shown and the
                // single panel hidden.
                if (mAllMicView != null) {
                    mAllMicView.setVisibility(VISIBLE);
                }
                if (mOnlineMicRv != null) {
                    mOnlineMicRv.setVisibility(VISIBLE);
                }
                if (mSendGiftAdapter != null) {
                    mSendGiftAdapter.notifyDataSetChanged();
                }

                if (mOnlineMicEmptyView != null) {
                    mOnlineMicEmptyView.setVisibility(GONE);
                }
                ViewVisibilityUtil.show(ll_sendobject_layout);
                if (mSingleTargetRoot != null) {
                    mSingleTargetRoot.setVisibility(GONE);
                }
            } else {
                // Empty seat list: only the empty hint is shown, and the seat list keeps whatever
                // visibility initView or an earlier refresh gave it.
                if (mOnlineMicEmptyView != null) {
                    mOnlineMicEmptyView.setVisibility(VISIBLE);
                }
                if (mSingleTargetRoot != null) {
                    mSingleTargetRoot.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Drops the context and view references, so later callbacks find them null and skip their
     * work; moreBeanArrayList, roomInfo and the listener are kept.
     */
    public void release() {
        if (mContextReference != null) {
            mContextReference.clear();
            mContextReference = null;
        }


        if (ll_sendobject_layout != null) {
            ll_sendobject_layout = null;
        }

        if (ll_name != null) {
            ll_name = null;
        }

        if (mAllMicView != null) {
            mAllMicView = null;
        }
        if (mOnlineMicEmptyView != null) {
            mOnlineMicEmptyView = null;
        }
        if (mOnlineMicRv != null) {
            mOnlineMicRv = null;
        }
        if (mSingleAttention != null) {
            mSingleAttention = null;
        }
        if (mSingleHeadView != null) {
            mSingleHeadView = null;
        }
        if (mSingleNickName != null) {
            mSingleNickName = null;
        }
        if (mSinglePosition != null) {
            mSinglePosition = null;
        }
        if (mSingleProfile != null) {
            mSingleProfile = null;
        }
        if (mSingleTargetRoot != null) {
            mSingleTargetRoot = null;
        }
        if (mSendGiftAdapter != null) {
            mSendGiftAdapter = null;
        }
        if (mTvAllMic != null) {
            mTvAllMic = null;
        }

        currentClickedUser = null;
    }

    /**
     * Replaces the shared list; the adapter receives it only if initView has already run and the
     * list is non-null, otherwise the adapter created in initView picks it up. Seat flags are not
     * reset here, refreshVoiceView does that.
     */
    public void setNewData(ArrayList<MoreVoiceUserInfo> moreBeanArrayList) {
        this.moreBeanArrayList = moreBeanArrayList;
        if (mSendGiftAdapter != null && moreBeanArrayList != null) {
            //显示麦上用户头像
            mSendGiftAdapter.setNewData(moreBeanArrayList);
        }
    }


    private void getUserInfo(String userId) {

        // Requests the target's user page and sets the follow button from the reply: hidden when
        // already followed (is_follow equals 1) or when the returned nickname matches the fixed
        // literal, visible otherwise. Nothing changes when the reply is null, its code is not 200,
        // it has no data, or release() has cleared mSingleAttention by the time it arrives.
        KlevelHttpHelper.getInstance().requestUserPage(MbLiveGiftClickManager.class, userId, new Function2<UserPageInfoBean, String, Unit>() {


            @Override
            public Unit invoke(UserPageInfoBean userPageInfoBean, String s) {
                if (userPageInfoBean != null) {
                    if (userPageInfoBean.getCode() == 200) {
                        if (mSingleAttention != null && userPageInfoBean.getData() != null) {


                            // 神秘人 不显示关注按钮
                            String mSinglePersonNickname = userPageInfoBean.getData().getNickname();
                            boolean isMysteryMan = checkMysteryMan(mSinglePersonNickname);

                            //关注或者神秘人隐藏关注按钮
                            if (userPageInfoBean.getData().getIs_follow() == 1 || isMysteryMan) {
                                mSingleAttention.setVisibility(View.GONE);
                            } else {
                                //未关注时显示关注按钮
                                mSingleAttention.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                return null;
            }
        });
    }


    /**
     * 麦位是否全部选中
     * @return
     */
    public boolean isCheckedAllMic() {
        return  isCheckedAllMic;
    }

    /**
     * 送礼对象面板
     * @return
     */
    public boolean isSingleTargetRootVisible() {
        // True only when the panel exists and is VISIBLE; a GONE or INVISIBLE panel, or one
        // cleared by release(), gives false.
        if (mSingleTargetRoot != null && mSingleTargetRoot.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes effect on the next refreshVoiceView call; the all-mic button also reads it to decide
     * whether to swap panels.
     */
    public void setCurrentClickedUser(MoreVoiceUserInfo currentClickedUser) {
        this.currentClickedUser = currentClickedUser;
    }

    public void setOnVoiceRoomGiftClickListener(VoiceRoomGiftClickListener onVoiceRoomGiftClickListener) {
        this.onVoiceRoomGiftClickListener = onVoiceRoomGiftClickListener;
    }

    /**
     * Set this before initView and refreshVoiceView, since both branch on the room type.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }
}
