/*
 * Runs the extra-actions bottom sheet of a live room: a five-column grid of room tools above two
 * horizontal game lists. create builds and shows the dialog. initView binds the views and empty
 * game adapters. initializeData registers for unread-message broadcasts, copies the room type,
 * audio mode and line from the fragment, fills the tool grid, and fills the game lists once
 * GameCenterHelper has loaded them. Tool taps go through onItemClickListner and game taps through
 * the private onClick; both report a type code to onClickCallback and may open one child dialog
 * kept in secondaryDialog. onDismiss undoes the registration and drops the listeners, the fragment
 * and the callback.
 */
package com.lorrarel.main.view.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.MBLiveShowMoreAdapter;
import com.lorrarel.main.adapter.MbLiveGameAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.LiveMoreBean;
import com.lorrarel.main.bean.LiveTaskBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.SwitchDoubleAccountsManager;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.Version;
import com.lorrarel.main.game.VersionSection;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager;

import events.BroadcastManager;
import events.EventBus;
import session.GlobalState;
import voice.VoiceConnectManager;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class MBLiveMoreTypeDialog extends BaseDialog
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, BroadcastManager.BroadcastListener {

    /**
     * Type code of the announcement entry; it is reported to onClickCallback the same way as the
     * small codes used by the other grid entries.
     */
    public static final int TYPE_MORE_ANNOUNCEMENT = 1001;

    private RoomInfo mRoomInfo;
    private RecyclerView mRecyclerView;
    private MBLiveShowMoreAdapter mAdapter;
    /**
     * Keeps only the latest child dialog; opening another overwrites the reference, and release
     * and onConfigurationChanged can dismiss only this one.
     */
    private BaseDialog secondaryDialog; // 这里维护一个二级弹窗, 请谨慎维护
    private int mRoomType;
    private MBLiveFragment mMBLiveFragment;
    private boolean mIsAudio;
    private BroadcastReceiver receiver;
    private Context mContext;
    /**
     * Zero-based line index taken from the fragment; the grid label adds one, so 0 is shown as
     * 路线1.
     */
    private int mCurrentLine;

    private TextView tvFunSetting;
    private RecyclerView mFunGameRv;
    private View funGameLine;
    private TextView tvDailySetting;
    private RecyclerView mDailyGameRv;
    private MbLiveGameAdapter mFunGameAdapter, mDailyGameAdapter;
    private View dailyGameLine;
    /**
     * Passed to GameCenterHelper each time red-point data is updated.
     */
    private boolean havePassProveNotice;
    /**
     * Filled from GameCenterHelper in setGameDatas; removeId deletes entries from this same list
     * object.
     */
    List<Version> gameSource = null;
    private TextView tvDialogMoreSetting;
    /**
     * Set by any game tap, even one that returns early, so that onDismiss skips posting the
     * restart event.
     */
    private boolean isClickGame;
    /**
     * Only the value 1 adds the entry below.
     */
    private int showAmountListStatus;//切换账号
    /**
     * Only the value 1 adds a share entry.
     */
    private int showShareStatus;//分享
    /**
     * Created once and then changed in place, so toggling updates the object already in the grid's
     * list.
     */
    private LiveMoreBean upRunwayBean;

    /**
     * Private, so callers must use create, which also shows the dialog.
     */
    private MBLiveMoreTypeDialog(@NonNull Context context, RoomInfo roomInfo, MBLiveFragment fragment, int showAmountListStatus, boolean havePassProveNotice, int showShareStatus) {
        super(context);
        this.mContext = context;
        this.mRoomInfo = roomInfo;
        this.mMBLiveFragment = fragment;
        this.isClickGame = false;
        this.showAmountListStatus = showAmountListStatus;
        this.havePassProveNotice = havePassProveNotice;
        this.showShareStatus = showShareStatus;
    }

    /**
     * Returns a dialog that is already showing; the caller may set onClickCallback afterward.
     */
    public static MBLiveMoreTypeDialog create(Context context, RoomInfo roomInfo, MBLiveFragment fragment, int showAmountListStatus, boolean havePassProveNotice, int showShareStatus) {
        MBLiveMoreTypeDialog dialog = new MBLiveMoreTypeDialog(context, roomInfo, fragment, showAmountListStatus, havePassProveNotice, showShareStatus);
        dialog.show();
        return dialog;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        tvFunSetting = findViewById(R.id.tv_dialog_fun_setting);
        mFunGameRv = findViewById(R.id.recycler_fun_game);
        funGameLine = findViewById(R.id.funGameLine);
        tvDailySetting = findViewById(R.id.tv_dialog_daily_setting);
        mDailyGameRv = findViewById(R.id.recycler_daily_game);
        dailyGameLine = findViewById(R.id.dailyGameLine);
        tvDialogMoreSetting = findViewById(R.id.tv_dialog_more_setting);
        mRecyclerView = findViewById(R.id.recycler_view);
        mFunGameAdapter = new MbLiveGameAdapter(new ArrayList<>());
        mDailyGameAdapter = new MbLiveGameAdapter(new ArrayList<>());
        mFunGameRv.setLayoutManager(new WrapContentFocusLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mFunGameRv.setAdapter(mFunGameAdapter);
        mDailyGameRv.setLayoutManager(new WrapContentFocusLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mDailyGameRv.setAdapter(mDailyGameAdapter);
        mFunGameAdapter.setOnItemClickListener((adapter, view, position) -> {
            onClick(mFunGameAdapter, position);
        });
        mDailyGameAdapter.setOnItemClickListener((adapter, view, position) -> {
            onClick(mDailyGameAdapter, position);
        });
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // Created and registered through the same BroadcastManager, and onDismiss unregisters it
        // there.
        receiver = getDataBroadcase().createReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_systemmessage_refresh");
        intentFilter.addAction("action_dynamic_message_unread");
        intentFilter.addAction("action_chat_message_unread");
        intentFilter.addAction("action_chat_greet_message_unread");
        getDataBroadcase().registerReceiver(receiver, intentFilter);
        if (mRoomInfo != null) {
            mRoomType = mRoomInfo.getRoomType();
        }
        if (mMBLiveFragment != null) {
            mIsAudio = mMBLiveFragment.isAudioMode;
            mCurrentLine = mMBLiveFragment.currentLine;
        }
        setTopDatas();
        GameCenterHelper.loadVersionListRoom(() -> {
            setGameDatas();
        });
    }

    /**
     * Builds one flat list: play_type 1 entries, only while the fun-play preference is on,
     * followed by play_type 2 entries. A header section, made with the true flag and the play-type
     * format of the element at index, is inserted at index after each group that has entries.
     * index moves forward only when the first group produced a header.
     */
    private List<VersionSection> getNewVersionResultInfo(List<Version> versions) {
        List<VersionSection> versionSections = new ArrayList<>();
        int index = 0;
        if (AppPrefs.getInstance().isFunPlayGame()) {
            for (Version version : versions) {
                if (version.getPlay_type() == 1) {//娱乐
                    versionSections.add(new VersionSection(version));
                }
            }
        }
        if (versionSections.size() > index) {
            versionSections.add(index, new VersionSection(true, versionSections.get(index).t.getPlay_type_format()));
            index += 1;
        }
        for (Version version : versions) {
            if (version.getPlay_type() == 2) {
                versionSections.add(new VersionSection(version));
            }
        }
        if (versionSections.size() > index) {
            versionSections.add(index, new VersionSection(true, versionSections.get(index).t.getPlay_type_format()));
        }
        return versionSections;
    }

    /**
     * Reads the room's cached version list and updates red-point data with "3". It then drops some
     * game ids for certain rooms, puts play_type 1 versions in the fun list and play_type 2
     * versions in the daily list, and shows or hides each list with its title and divider.
     * Versions with any other play_type appear in neither list.
     */
    private void setGameDatas() {
        gameSource = GameCenterHelper.getRoomVersionListData();
        GameCenterHelper.updateGameRedPointDate("3", havePassProveNotice);
        // With no games, all six game views are hidden and no adapter is touched.
        if (gameSource == null || gameSource.size() <= 0) {
            ViewVisibilityUtil.hide(mDailyGameRv);
            ViewVisibilityUtil.hide(dailyGameLine);
            ViewVisibilityUtil.hide(tvDailySetting);
            ViewVisibilityUtil.hide(funGameLine);
            ViewVisibilityUtil.hide(tvFunSetting);
            ViewVisibilityUtil.hide(mFunGameRv);
            return;
        }
        // removeId deletes from gameSource itself, so these ids stay out of both lists built
        // below. Room type 19 drops only "9996"; rids 666, 999 and 5 drop four ids.
        if (mRoomInfo != null) {
            if (mRoomInfo.getRoomType() == 19) {
                removeId("9996");
            }
            if (mRoomInfo.getRid() == 666 || mRoomInfo.getRid() == 999 || mRoomInfo.getRid() == 5) {
                removeId("9996");
                removeId("9997");
                removeId("9998");
                removeId("30023");
            }
        }
        List<VersionSection> data = new ArrayList<>();
        // With the preference off, data stays empty and the whole fun section is hidden.
        if (AppPrefs.getInstance().isFunPlayGame()) {
            for (Version version : gameSource) {
                if (version.getPlay_type() == 1) {//娱乐
                    data.add(new VersionSection(version));
                }
            }
        }
        if (!data.isEmpty()) {
            ViewVisibilityUtil.show(funGameLine);
            ViewVisibilityUtil.show(tvFunSetting);
            ViewVisibilityUtil.show(mFunGameRv);
            mFunGameAdapter.setNewData(data);
        } else {
            ViewVisibilityUtil.hide(funGameLine);
            ViewVisibilityUtil.hide(tvFunSetting);
            ViewVisibilityUtil.hide(mFunGameRv);
        }
        data = new ArrayList<>();
        for (Version version : gameSource) {
            if (version.getPlay_type() == 2) {
                data.add(new VersionSection(version));
            }
        }
        if (!data.isEmpty()) {
            ViewVisibilityUtil.show(mDailyGameRv);
            ViewVisibilityUtil.show(dailyGameLine);
            ViewVisibilityUtil.show(tvDailySetting);
            mDailyGameAdapter.setNewData(data);
        } else {
            ViewVisibilityUtil.hide(mDailyGameRv);
            ViewVisibilityUtil.hide(dailyGameLine);
            ViewVisibilityUtil.hide(tvDailySetting);
        }
    }

    /**
     * Builds the tool grid in a fixed order; each entry's last argument is the type code that
     * onItemClickListner dispatches on. Example: a logged-in anchor in a room of type 19, with
     * showShareStatus 1, gets no share entry at the usual place. Share is added after the runway
     * entry instead, the heading becomes 直播工具, and 最小化 is left out.
     */
    private void setTopDatas() {
        UserBase userBase = GlobalState.currentUser;
        upDataUpRunwayStatus();
        List<LiveMoreBean> topList = new ArrayList<>();
        LiveMoreBean liveMoreBean = new LiveMoreBean("消息", R.drawable.new_icon_opt_msg, 35);
        // The unread count is read once here; onReceive keeps it current while the dialog is open.
        liveMoreBean.setNum(UnreadMsgCountManager.Companion.getInstanceLazy().getMessageLiveroomUnReadCount());
        topList.add(liveMoreBean);
        // Switch-account appears only for a logged-in user when the status is 1.
        if (showAmountListStatus == 1 && userBase != null) {
            topList.add(new LiveMoreBean("切换账号", R.drawable.icon_effects_opt_check_account, 34));
        }

        // Share is added here unless the user is the anchor of a type 19 room; that anchor gets it
        // near the end of the list instead.
        if ((userBase == null || mRoomInfo == null || mRoomInfo.getRoomType() != 19 ||
                userBase.getIs_anchor() != 1) && showShareStatus == 1) {
            topList.add(new LiveMoreBean("分享", R.drawable.icon_opt_complete_share, 16));
        }

        topList.add(new LiveMoreBean("消费提醒", R.drawable.icon_opt_scissor_remaind, 25));
        topList.add(new LiveMoreBean("举报", R.drawable.icon_opt_report_small, 32));
        topList.add(new LiveMoreBean("直播设置", R.drawable.icon_opt_setting_hot, 33));

        // Room types 18 and 19 get no line entry. Otherwise the label is mCurrentLine + 1, for
        // example line index 2 gives 路线3.
        if (mRoomType != 18 && mRoomType != 19) {
            topList.add(new LiveMoreBean(String.format("路线%s", (mCurrentLine + 1)), R.drawable.vote_icon_opt_route, 1));
        }
        // With zero mics the full set of room tools is shown; otherwise only the effects toggle is
        // added.
        if (VoiceConnectManager.getInstance().getMicNum() == 0) {
            topList.add(new LiveMoreBean("公告", R.drawable.name_icon_opt_announcement, TYPE_MORE_ANNOUNCEMENT));
            topList.add(new LiveMoreBean("音乐", R.drawable.unselect_icon_opt_music, 4));
            topList.add(new LiveMoreBean("心动", R.drawable.icon_opt_ssbj_heart, 5));
            topList.add(new LiveMoreBean("团战", R.drawable.icon_opt_team_clear, 6));
            topList.add(new LiveMoreBean("清分", R.drawable.icon_not_opt_clear, 7));
            topList.add(new LiveMoreBean("特效开关", R.drawable.los_icon_opt_special_effects, 9));
            topList.add(new LiveMoreBean("背景设置", R.drawable.click_icon_opt_background_setting, 18));
            topList.add(new LiveMoreBean("榜单设置", R.drawable.icon_god_opt_rank_setting, 24));
        } else {
            topList.add(new LiveMoreBean("特效开关", R.drawable.los_icon_opt_special_effects, 9));
        }
        // Always present; it was built or refreshed by the upDataUpRunwayStatus call at the top of
        // this method.
        topList.add(upRunwayBean);
        if (mRoomInfo != null && mRoomInfo.getRoomType() == 19 && userBase != null
                && userBase.getIs_anchor() == 1) {
            tvDialogMoreSetting.setText("直播工具");
            if (showShareStatus == 1) {
                topList.add(new LiveMoreBean("分享", R.drawable.icon_opt_complete_share, 16));
            }
        } else {
            topList.add(new LiveMoreBean("最小化", R.drawable.icon_open_floating_right, 22));
        }

        // A new adapter is made on every call, so setupListeners must attach its listener after
        // this has run.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        mAdapter = new MBLiveShowMoreAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(topList);
    }

    /**
     * Syncs the runway entry's label and icon with the global flag. The first call creates the
     * bean, and later calls change the same bean in place. The whole grid is refreshed only when
     * an adapter exists. That is not the case on the first call from setTopDatas, because mAdapter
     * is created later in that method.
     */
    private void upDataUpRunwayStatus() {
        // 上跑道 图标改变
        if (NineShowApplication.upRunwayEnabled) {
            if (upRunwayBean == null) {
                upRunwayBean = new LiveMoreBean("上跑道", R.drawable.icon_opt_ispitch_up_runway, 20);
            } else {
                upRunwayBean.setName("上跑道");
                upRunwayBean.setDrawable(R.drawable.icon_opt_ispitch_up_runway);
            }
        } else {
            if (upRunwayBean == null) {
                upRunwayBean = new LiveMoreBean("不上跑道", R.drawable.icon_opt_no_follow_up_runway, 20);
            } else {
                upRunwayBean.setName("不上跑道");
                upRunwayBean.setDrawable(R.drawable.icon_opt_no_follow_up_runway);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public float setBackgroundDimAlpha() {
        // No dimming behind the sheet.
        return 0.f;
    }

    @Override
    public boolean shouldAnimateFromBottom() {
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_mblive_media_more;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mMBLiveFragment == null) return;
        v.getId();
    }

    /**
     * 更新游戏的RedPointDate数据
     */
    public void updateGameRedPointDateAndView(String gm_id, boolean havePassProveNotice) {
        GameCenterHelper.updateGameRedPointDate(gm_id, havePassProveNotice);
    }

    public void refreshTaskState(LiveTaskBean taskBean) {

    }

    /**
     * Dismisses only the tracked child dialog; this dialog stays open.
     */
    public void onConfigurationChanged() {
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        getDataBroadcase().unregisterReceiver(receiver);
        if (!isClickGame) {
            EventBus.getInstance().post("action_bestop_dialog_restart");
        }
        if (mAdapter != null) {
            mAdapter.setOnItemClickListner(null);
        }
        if (mFunGameAdapter != null) {
            mFunGameAdapter.setOnItemClickListener(null);
        }
        if (mDailyGameAdapter != null) {
            mDailyGameAdapter.setOnItemClickListener(null);
        }
        if (mMBLiveFragment != null) {
            mMBLiveFragment = null;
        }
        if (onClickCallback != null) {
            onClickCallback = null;
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mAdapter.setOnItemClickListner(this);
    }

    @Override
    public void onItemClickListner(View view, int position) {
        if (mAdapter == null) return;
        if (onClickCallback == null) return;
        LiveMoreBean liveMoreBean = (LiveMoreBean) mAdapter.getDatas().get(position);
        if (liveMoreBean.getType() == 1) {
            dismiss();
            if (mMBLiveFragment != null) {
                secondaryDialog = LineChangeFileDialog.create(mContext, mMBLiveFragment);
            }
        } else if (liveMoreBean.getType() == 9) {
            if (mContext == null) {
                // Falls back to the application context so the effects dialog still has a context.
                mContext = GlobalState.appContext;
            }
            EventTracker.onEvent(GlobalState.appContext, "999058");
            dismiss();
            secondaryDialog = PlayerSpecialEffectsDialog.create(mContext);
        } else if (liveMoreBean.getType() == 20) {
            // Flips the global flag, then redraws the same bean, for example 上跑道 becomes 不上跑道 when
            // it goes from on to off.
            NineShowApplication.upRunwayEnabled = !NineShowApplication.upRunwayEnabled;
            if (NineShowApplication.upRunwayEnabled) {
                ToastUtils3.show("送礼上跑道已开启");
                EventTracker.onEvent("999345");
            } else {
                ToastUtils3.show("送礼上跑道已关闭");
                EventTracker.onEvent("999346");
            }
            upDataUpRunwayStatus();
        } else {
            dismiss();
        }

        // Reached for every type, including 1, 9 and 20 handled above.
        if (liveMoreBean.getType() == 2) {
            if (mMBLiveFragment == null) return;
            mIsAudio = !mIsAudio;

            // view is the tapped grid cell, so its icon and label are changed directly without
            // rebuilding the list.
            ImageView ivState = view.findViewById(R.id.iv_state);
            TextView tvMode = view.findViewById(R.id.tv_more_name);

            if (mIsAudio) {
                EventTracker.onEvent("999047");
                ivState.setImageResource(R.drawable.btg_icon_opt_mode_video);
                tvMode.setText("视频模式");
                ToastUtils3.show("直播间音频模式已关闭");
            } else {
                ivState.setImageResource(R.drawable.icon_opt_complete_mode_voice);
                tvMode.setText("音频模式");
                ToastUtils3.show("直播间音频模式已开启");
            }

            mMBLiveFragment.switchAudioOrVideo(mIsAudio);
            // Switching to audio while a PK view is showing also hides the PK video.
            if (mIsAudio && mMBLiveFragment.isPkViewShowing) {
                mMBLiveFragment.setHidePkVideoView();
            }
        } else if (liveMoreBean.getType() == 24) {
            if (mRoomInfo != null && mContext != null) {
                secondaryDialog = new MRoomBLiveRankSettingDialog(mContext, String.valueOf(mRoomInfo.getRid()), mRoomType == 19);
                secondaryDialog.show();
            }
        } else if (liveMoreBean.getType() == 25) {
            // Logged-out users go to the login page, but only when the context is an Activity; the
            // callback still receives 25.
            if (GlobalState.currentUser == null) {
                if (mContext != null && mContext instanceof Activity) {
                    CommonUtils.openLoginPage((Activity) mContext, 12);
                }
            } else {
                Bundle mBundle = new Bundle();
                mBundle.putInt("floatType", 17);
                EventBus.getInstance().post("action_live_folat_fragment", mBundle);
            }
        } else if (liveMoreBean.getType() == 32) {
            // Unlike 25, a logged-out report returns here, so the callback does not receive 32.
            dismiss();
            if (GlobalState.currentUser == null) {
                if (mContext != null && mContext instanceof Activity) {
                    CommonUtils.openLoginPage((Activity) mContext, 12);
                }
                return;
            }
            if (mContext != null && mRoomInfo != null) {
                Bundle mBundle = new Bundle();
                mBundle.putString("uid", String.valueOf(mRoomInfo.getUid()));
                mBundle.putString("tag", String.valueOf(1));
                mBundle.putString("rid", mRoomInfo.getRid() + "");
                EventBus.getInstance().post("action_screen_shot", mBundle);
            }
        } else if (liveMoreBean.getType() == 33) {//直播设置
            dismiss();
            if (mMBLiveFragment != null) {
                secondaryDialog = new LivingSettingMeizuDialog(mContext, mMBLiveFragment);
                secondaryDialog.show();
            }
        } else if (liveMoreBean.getType() == 34) {//直播 切换账号
            SwitchDoubleAccountsManager.INSTANCE.showSwitchAccountDialog(mContext);
            EventTracker.onEvent("999355");
            dismiss();
        }
        // Receives the tapped entry's type code, for example 33 for 直播设置.
        onClickCallback.onClickType(liveMoreBean.getType());
    }

    @Override
    public void onReceive(String action, int category, Bundle bundle) {
        switch (action) {
            case "action_systemmessage_refresh":
            case "action_dynamic_message_unread":
            case "action_chat_message_unread":
            case "action_chat_greet_message_unread":
                if (mAdapter != null) {
                    List<?> datas = mAdapter.getDatas();
                    if (datas != null && datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            LiveMoreBean liveMoreBean = (LiveMoreBean) datas.get(i);
                            if (liveMoreBean.getType() == 35) {//消息
                                liveMoreBean.setNum(UnreadMsgCountManager.Companion.getInstanceLazy().getMessageLiveroomUnReadCount());
                                mAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The EventBus singleton's manager, so registration and removal happen on the same object.
     */
    private BroadcastManager getDataBroadcase() {
        return EventBus.getInstance().getBroadcastManager();
    }

    /**
     * Dismisses only the tracked child dialog, not this one.
     */
    public void release() {
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
        }
    }

    /**
     * Removes only the first entry with a matching id; an absent id changes nothing, and
     * duplicates after the first stay.
     */
    private void removeId(String id) {
        if (gameSource == null) return;
        int removeIndex = -1;
        for (int i = 0; i < gameSource.size(); i++) {
            if (TextUtils.equals(gameSource.get(i).getGameId(), id)) {
                removeIndex = i;
                break;
            }
        }

        if (removeIndex != -1) {
            gameSource.remove(removeIndex);
        }
    }

    /**
     * Handles a tap on either game list. Ids "6240" and "263" report their own value, and "-10000"
     * reports 19 after recording a new game as opened; each of these closes the dialog without
     * launching anything. Any other game reports 8 ("30030" reports 23 before that) and is
     * launched through GameCenterHelper.
     */
    private void onClick(MbLiveGameAdapter adapter, int position) {
        isClickGame = true;
        if (mContext == null || adapter == null) {
            return;
        }
        // An empty adapter ignores the tap; the position itself is not range-checked.
        if (adapter.getData().size() > 0) {
            VersionSection versionSection = adapter.getData().get(position);
            Version datas = versionSection.t;
            if (datas == null) return;

            if (TextUtils.equals(datas.getGameId(), "6240")) {
                if (onClickCallback != null) {
                    onClickCallback.onClickType(6240);
                }
                dismiss();
                return;
            } else if (TextUtils.equals(datas.getGameId(), "263")) {
                if (onClickCallback != null) {
                    onClickCallback.onClickType(263);
                }
                dismiss();
                return;
            }

            // Records the first open of a game flagged as new; the ids "6240" and "263" have
            // already returned and are never recorded.
            if (datas.getGm_isnew() == 1) {
                AppPrefs.getInstance().addOpenGame(datas.getGameId());
            }
            if (TextUtils.equals(datas.getGameId(), "-10000")) {
                if (onClickCallback != null) {
                    onClickCallback.onClickType(19);
                }
                dismiss();
                return;
            }
            if ("10001".equals(datas.getGameId()) && getContext() != null) {
                datas.setRedPointNotice(false);
            }
            if (TextUtils.equals("30030", datas.getGameId())) {
                if (onClickCallback != null) {
                    onClickCallback.onClickType(23);
                }
            }
            // Redraws the tapped cell so that a cleared red point disappears.
            adapter.notifyItemChanged(position);
            if (onClickCallback != null) {
                onClickCallback.onClickType(8);
            }
            // mContext must be an Activity here, or the cast throws ClassCastException.
            GameCenterHelper.onClick(((Activity) mContext), datas, mRoomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
            dismiss();
        }
    }

}
