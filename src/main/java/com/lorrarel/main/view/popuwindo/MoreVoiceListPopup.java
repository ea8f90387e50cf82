/*
 * Shows a full-screen popup listing room users with their request, connect and mic states, from
 * which each row can be switched on or off mic and muted or unmuted. The list is a static list
 * shared by every instance; it is handed both to the adapter and to the presenter, and this class
 * mostly just notifies the adapter. Construction inflates the views, creates a
 * MicConnectController with this popup as its callback, and then asks for the first page, which
 * loads only if accept has already supplied a presenter. Row taps go to the presenter, and results
 * come back through the VoiceCallbacks methods, which patch rows, update the title and show
 * toasts.
 */
package com.lorrarel.main.view.popuwindo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MoreVoiceAnchorAdapter;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.common.util.UserStateUtils;
import com.lorrarel.main.common.util.VoiceConnectManager;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.view.dialog.CommonConfirmCancelNoGroupTitleDialog;

import app.voice.MicConnectController;
import app.voice.VoiceCallbacks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MoreVoiceListPopup extends PopupWindow implements VoiceCallbacks.UserListCallback {
    public static final String TAG = "b";

    public Context context;
    public View contentView;
    public RecyclerView recyclerView;
    public TextView titleText;
    public View loadingView;
    public String roomId;
    public IndexCallback listener;
    /**
     * Static, so its contents outlive one popup and are seen by the next; clearUsers empties it
     * for every instance.
     */
    public static final List<MoreVoiceUserInfo> voiceUsers = new ArrayList<>();
    public MoreVoiceAnchorAdapter adapter;
    /**
     * Set only through accept; the row action methods dereference it directly, so it must be set
     * before any row tap reaches them.
     */
    public VoiceCallbacks.AnchorCallback presenter;

    public MoreVoiceListPopup(Context context, String roomId, IndexCallback listener) {
        this.context = context;
        this.roomId = roomId;
        this.listener = listener;

        initViews();

        requestLoadList();
    }

    /**
     * Only plays the slide-in on the content view; all listener callbacks are empty.
     */
    public void animateIn() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_games_bottom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animation);
    }


    /**
     * The window is dismissed only when the slide-out ends, so it stays visible for the whole
     * animation; a tap on the content background starts this.
     */
    public final void animateOut() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_games_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissIfShowing();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animation);
    }

    /**
     * Matches by uid text, for example uid 42 becomes "42". Only the first match gets the new
     * connect status and mic number and a row redraw; with no match nothing changes.
     */
    public void updateUserStatus(long uid, int status,String MicNum) {
        String sUid = "" + uid;

        for (int i = 0; i < voiceUsers.size(); i++) {
            MoreVoiceUserInfo moreVoiceUserInfo = voiceUsers.get(i);
            if (moreVoiceUserInfo != null && TextUtils.equals(moreVoiceUserInfo.getUid(), sUid)) {
                moreVoiceUserInfo.setConnectStatus(status);
                moreVoiceUserInfo.setMicNum(MicNum);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Same first-match search, but it compares the userId field and changes only the mic number,
     * turned into text.
     */
    public void updateMicNum(long uid, int MicNum) {
        String sUid = "" + uid;

        for (int i = 0; i < voiceUsers.size(); i++) {
            MoreVoiceUserInfo moreVoiceUserInfo = voiceUsers.get(i);
            if (moreVoiceUserInfo != null && TextUtils.equals(moreVoiceUserInfo.userId, sUid)) {
                moreVoiceUserInfo.setMicNum("" + MicNum);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }


    /**
     * The shared mic flag is written before the search, so it changes even when no row matches.
     * The loop walks the adapter's data and passes the item as a payload, so the row can be
     * rebound partially.
     */
    public void updateVoiceStatus(long uid, int status) {
        ConnectVoiceInfo.myMicVoiceStutus = status;
        for (int i = 0; i < adapter.getData().size(); i++) {
            MoreVoiceUserInfo moreVoiceUserInfo = adapter.getData().get(i);
            if (moreVoiceUserInfo != null && TextUtils.equals(moreVoiceUserInfo.userId, uid + "")) {
                moreVoiceUserInfo.isVoice = status;
                LogUtil.logDebugWithTag(TAG, "getConnectStatus = " + moreVoiceUserInfo.getConnectStatus());
                adapter.notifyItemChanged(i, moreVoiceUserInfo);
                return;
            }
        }
    }

    @Override
    public void onPageLoaded(int pageNum) {
        if (listener != null) {
            listener.onIndexChanged(pageNum);
        }
    }

    @Override
    public void onMicClosed(MoreVoiceUserInfo moreVoiceUserInfo, int i) {
        LogUtil.logWarnWithTag(TAG, "----reAnswer: 接听" + moreVoiceUserInfo.userId);
        updateUserStatus(Long.valueOf(moreVoiceUserInfo.getUid()), 2,moreVoiceUserInfo.getMicNum());
    }

    @Override
    public void onRequestsLoaded(int count, boolean isRefresh, List<MoreVoiceUserInfo> list) {
        // Returns early while the shared list is empty. Otherwise the first user's reqNum becomes
        // the shared pending count and drives the title. Example: reqNum 4 shows the title with 4,
        // and 0 hides it.
        LogUtil.logWarnWithTag(TAG, "----reRequestList: 申请列表" + count + "----" + list.size());
        if (voiceUsers.size() <= 0) {
            return;
        }

        addUsers(list);
        ConnectVoiceInfo.myRequsetLianMaiNumber = voiceUsers.get(0).reqNum;
        if (voiceUsers.size() > 0 && voiceUsers.get(0).reqNum != 0) {
            titleText.setText(String.format(context.getResources().getString(R.string.mb_voice_tips_lianmia_tv_title_content), voiceUsers.size() > 0 ? voiceUsers.get(0).reqNum : 0));
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMicOpened(MoreVoiceUserInfo moreVoiceUserInfo, int i) {
        LogUtil.logWarnWithTag(TAG, "----reHangUp: 挂断" + moreVoiceUserInfo.userId);
        // An empty uid skips the parse and is treated as another user. For the current user the
        // popup closes before the toast; for anyone else only a toast shows.
        if (!TextUtils.isEmpty(moreVoiceUserInfo.getUid()) && UserStateUtils.isSelfUid(Long.valueOf(moreVoiceUserInfo.getUid()))) {
            dismissIfShowing();
            ToastUtil.showMessage(context, "已下麦，请主持人于3分钟内重新上麦");
        } else {
            ToastUtil.showMessage(context, "成功把用户抱下麦");
        }
    }

    /**
     * Adds users.
     */
    public void addUsers(@NonNull Collection<? extends MoreVoiceUserInfo> images) {
        // Only notifies and takes the items to be already at the end of voiceUsers, so the range
        // starts at size minus count. Example: size 12 after a batch of 10 gives start 2 and count
        // 10.
        adapter.notifyItemRangeInserted(voiceUsers.size() - images.size(), images.size());

        // When the batch is the whole list, as with a first page, a full refresh follows.
        refreshIfCountMatches(images.size());
    }

    /**
     * Removes user from list.
     *
     * @param uid Uid of user to remove.
     */
    public void removeUser(long uid) {
        // Walks the adapter's data and removes rows whose uid text matches through adapter.remove.
        for (int i = 0; i < adapter.getData().size(); i++) {
            MoreVoiceUserInfo moreVoiceUserInfo = adapter.getData().get(i);
            if (adapter != null && TextUtils.equals(moreVoiceUserInfo.getUid(), uid + "")) {
                adapter.remove(i);
            }
        }
    }

    /**
     * Removes all users from list.
     */
    public void clearUsers() {
        // Clears only when the adapter exists, then hands the same static list back to the adapter
        // so it draws empty.
        if (adapter != null) {
            voiceUsers.clear();
            adapter.setDatas(voiceUsers);
        }
    }

    /** Same as {@link #clearUsers()}. */
    public void clearList() {
        clearUsers();
    }

    public final void refreshIfCountMatches(int count) {
        // A full refresh happens only when count equals the list size; a null list counts as 0.
        int total = voiceUsers == null ? 0 : voiceUsers.size();
        if (total == count) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void initRecyclerView() {
        // The adapter wraps the shared static list itself, so later changes to voiceUsers show
        // after a notify. Preload number 1 asks for the next page close to the end of the list,
        // and up-fetch is off.
        adapter = new MoreVoiceAnchorAdapter(voiceUsers);
        adapter.openLoadAnimation();
        adapter.setPreLoadNumber(1);
        adapter.setUpFetchEnable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    public final void initListeners() {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });

        // Row taps are debounced per view id and ignored when the position has no item.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (CommonUtils2.isFastDoubleClick(view.getId())) {
                    return;
                }

                MoreVoiceUserInfo item = MoreVoiceListPopup.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }

                int id = view.getId();
                if (id == R.id.iv_lian_mai_status_icon_bg) {
                    // On the status icon, connect status 1 goes to acceptUser, behind a
                    // confirmation dialog when game type is 2; any other status goes to hangUpUser
                    // without a prompt.
                    if (item.getConnectStatus() == 1) {
                        if (VoiceConnectManager.gameType == 2) {
                            new CommonConfirmCancelNoGroupTitleDialog(context, "下麦后,心动值将清空\n确定要下麦吗?",
                                    "取消", "确定", null,
                                    () -> {
                                        acceptUser(item, position);
                                        return null;
                                    }).show();
                        } else {
                            acceptUser(item, position);
                        }

                        LogUtil.logWarnWithTag(TAG, "onItemClick: 挂断");
                    } else {
                        hangUpUser(item, position);
                        LogUtil.logWarnWithTag(TAG, "onItemClick: 接听");
                    }
                } else if (id == R.id.iv_sound_status_icon_bg) {
                    if (item.isVoice == 0) {//关闭麦克风
                        closeMicUser(item, position);
                        LogUtil.logWarnWithTag(TAG, "onItemClick: 关闭麦克风----position---" + position + "----item---" + item.userId);
                    } else {
                        openMicUser(item, position);
                        LogUtil.logWarnWithTag(TAG, "onItemClick: 打开麦克风----position---" + position + "----item---" + item.userId);
                    }
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more reuses requestLoadList, so paging is also skipped while no presenter
                // is set.
                requestLoadList();
            }
        }, recyclerView);
    }

    public final void initViews() {
        contentView = View.inflate(context, R.layout.lian_remark_user_pw_live_mai, null);
        // The controller gets this popup as its callback; the presenter itself reaches this class
        // only through accept.
        new MicConnectController(contentView.getContext(), this, TAG);
        setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills the screen and, unlike the audience popup, is not set focusable or
        // outside-touchable; closing goes through the content tap and animateOut.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list);
        titleText = (TextView) contentView.findViewById(R.id.tv_title_content);
        loadingView = contentView.findViewById(R.id.loading_layout);

        // The adapter must exist before initListeners attaches its click and load-more listeners.
        initRecyclerView();
        initListeners();
    }

    @Override
    public void accept(VoiceCallbacks.AnchorCallback presenter) {
        this.presenter = presenter;
    }

    public void requestLoadList() {
        if (presenter != null) {
            // Hands the presenter the adapter, loading view, shared list and room id; with no
            // presenter nothing loads.
            presenter.loadRequestList(adapter, loadingView, voiceUsers, roomId);
        }
    }

    /**
     * 主持人同意下麦
     */
    public final void acceptUser(MoreVoiceUserInfo item, int position) {
        // Calls the presenter's exitConnect with the row, its position and room id; the outcome
        // comes back through the callback methods.
        presenter.exitConnect(item, position, roomId);
    }

    /**
     * 主持人接听
     */
    public final void hangUpUser(MoreVoiceUserInfo item, int position) {
        // Calls the presenter's acceptRequest with the row, its position and room id.
        presenter.acceptRequest(item, position, roomId);
    }

    /**
     * 打开麦克风
     */
    public final void openMicUser(MoreVoiceUserInfo item, int position) {
        // Calls the presenter's closeQuiet with an empty string as the third argument.
        presenter.closeQuiet(item, position, "", roomId);
    }

    /**
     * 关闭麦克风
     */
    public final void closeMicUser(MoreVoiceUserInfo item, int position) {
        // Calls the presenter's openQuiet for the row.
        presenter.openQuiet(item, position, roomId);
    }

    public void dismissIfShowing() {
        // Guarded so that a callback or an animation end after the popup has closed does not
        // dismiss it again.
        if (isShowing()) {
            dismiss();
        }
    }
}
