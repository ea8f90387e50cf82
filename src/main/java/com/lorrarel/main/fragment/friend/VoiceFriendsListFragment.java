/*
 * Lets the user pick friends for a voice-permission list whose kind comes from the "showType"
 * argument. The friend list is fetched and flattened into mDatas: anchors first, then the letter
 * groups in server order, with "#" moved last. Each entry carries a group name that the sticky
 * header decoration reads, and the side letter bar records where each group starts so a touch can
 * jump there. Selected uids are kept in mUids. They are seeded once from the passed allow or
 * no-allow list, then toggled by row taps. The save button sends them with showType, posts a
 * refresh event and finishes. Broadcast refreshes reload the list but keep the selection.
 */
package com.lorrarel.main.fragment.friend;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.FriendsListAdapter;
import com.lorrarel.main.bean.FriendListDataBean;
import com.lorrarel.main.bean.IsAllowListBean;
import com.lorrarel.main.bean.UserListBean;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.fragment.BaseManagerFragment;
import com.lorrarel.main.view.LetterSideView;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.decoration.ChaosDecorationRecyclerView;
import com.lorrarel.main.view.decoration.LogoutBaseDecoration;
import com.lorrarel.main.view.decoration.PowerfulDanmakuStickyDecoration;

import events.EventBus;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

/**
 * @Description: 语音权限设置 选中好友
 */
public class VoiceFriendsListFragment extends BaseManagerFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    private TextView mTvTitle, mTvRight, mTvIndex;
    /**
     * True while the index bubble is shown, so repeated letter touches do not set it visible
     * again.
     */
    private boolean mIsScale;
    private ChaosDecorationRecyclerView mRecyclerView;
    private LetterSideView mLetterView;
    private LinearLayout mLlEmpty;
    private StateThreadView mSvStateView;
    private LinearLayoutManager mLinearLayoutManager;
    private PowerfulDanmakuStickyDecoration mDecoration;
    private FriendsListAdapter mAdapter;
    /**
     * Runs the delayed hide of the index bubble; onDestroyView clears its pending tasks.
     */
    private Handler mHandler = new Handler();
    private Dialog mDilaog;

    /**
     * The adapter and the group provider both read this list. getDatas refills it in place with
     * clear and addAll rather than reassigning it.
     */
    private List<UserListBean> mDatas;
    private ArrayList<IsAllowListBean> mAllowList, mNoAllowList;
    private String mShowType;
    /**
     * Selected uids in the order they were picked; its size is shown on the save button and the
     * whole list is sent on save.
     */
    private List<String> mUids;
    /**
     * False until the first setSelector pass with a showType. After that pass, reloads re-apply
     * mUids instead of seeding again from the argument lists.
     */
    private boolean mPreselected;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_reply_friends_voice_list;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);
        intentFilter.addAction("action_friend_search_add_wait"); // 拉取好友列表
        intentFilter.addAction("action_friend_list_refersh"); // 刷新好友列表
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        super.initView(inflater, container, bundle);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mTvRight = (TextView) mRootView.findViewById(R.id.tv_right);
        mRecyclerView = (ChaosDecorationRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mLetterView = (LetterSideView) mRootView.findViewById(R.id.letter_view);
        mTvIndex = (TextView) mRootView.findViewById(R.id.tv_index);
        mLlEmpty = (LinearLayout) mRootView.findViewById(R.id.ll_empty);
        mSvStateView = (StateThreadView) mRootView.findViewById(R.id.sv_state_view);
    }


    @Override
    public void initData(@Nullable Bundle bundle) {
        super.initData(bundle);

        mTvTitle.setText("好友列表");
        mDatas = new ArrayList<>();
        mUids = new ArrayList<>();

        // Arguments are optional. Without showType, setSelector returns early, so nothing is
        // preselected.
        Bundle extras = getArguments();
        if (extras != null) {
            mShowType = extras.getString("showType");
            mAllowList = extras.getParcelableArrayList("allowList");
            mNoAllowList = extras.getParcelableArrayList("noAllowList");
        }


        mLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Consecutive items with the same group name share one sticky header. Positions past the
        // end of mDatas yield null.
        mDecoration = PowerfulDanmakuStickyDecoration.Builder.create(new LogoutBaseDecoration.GroupDataProvider() {
            @Override
            public String getGroupName(int position) {
                // 获取组名，用于判断是否是同一组
                if (mDatas.size() > position) {
                    return mDatas.get(position).getGroupName();
                }
                return null;
            }

            @Override
            public View getGroupView(int position) {
                // 获取自定定义的组View
                if (mDatas.size() > position) {
                    View view = getLayoutInflater().inflate(R.layout.layout_for_list_group_base, null, false);
                    ((TextView) view.findViewById(R.id.tv_title)).setText(mDatas.get(position).getGroupName());
                    return view;
                } else {
                    return null;
                }
            }
        }).setSticky(true).setOffset(DensityUtil.dpToPx(getActivity(), 30.0F)).build();

        mRecyclerView.addItemDecoration(mDecoration);

        mAdapter = new FriendsListAdapter(mDatas, true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


        getFriendList();
    }

    @Override
    public void initEvents() {
        super.initEvents();

        mTvRight.setOnClickListener(this);
        mAdapter.setOnItemClickListner(this);
        // A letter touch first moves the index bubble and then scrolls to the index the letter bar
        // returns for it.
        mLetterView.setOnSideTouchListener(new LetterSideView.OnSideTouchListener() {
            @Override
            public void onLetterTouched(String letter, int selection, int position, boolean isEnd) {
                showCurrentIndex(letter, position, isEnd);
                moveToPosition(selection);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ignores a second tap that comes too quickly, so one save does not send two requests.
        if (CommonUtils2.isFastDoubleClick()) return;

        switch (view.getId()) {
            case R.id.tv_right: // 保存
                getUploadFriendList();
                break;
        }
    }

    @Override
    public void onReceive(String key, int errorCode, Bundle bundle) {
        super.onReceive(key, errorCode, bundle);
        if ("action_friend_search_add_wait".equals(key)) {
            // Only an add that reports is_add 1 triggers a reload. The bundle must be present for
            // this action.
            int is_add = bundle.getInt("is_add");
            if (is_add == 1) {
                getFriendList();
            }
        } else if ("action_friend_list_refersh".equals(key)) { // 刷新好友列表
            getFriendList();
        }
    }


    @Override
    public void onItemClickListner(View view, int position) {
        // The check icon is found in the tapped row and updated directly, without notifying the
        // adapter.
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_selector);

        if (mDatas == null || mUids == null || ivIcon == null) return;

        UserListBean userListBean = mDatas.get(position);
        // Example: tapping an unselected friend sets its selector to true, appends its uid and,
        // from an empty selection, changes the button to "确定(1)". Tapping it again removes the
        // uid.
        userListBean.setSelector(!userListBean.isSelector());
        ivIcon.setImageResource(userListBean.isSelector() ? R.drawable.icon_privateset_qqarea_check : R.drawable.svg_icon_privateset_uncheck);

        if (userListBean.isSelector()) {
            mUids.add(userListBean.getUid());
        } else {
            mUids.remove(userListBean.getUid());
        }

        setTvRight();
    }


    /**
     * =========================================================
     * 函数功能描述：获取用户列表
     * =========================================================
     */
    private void getFriendList() {
        // A null adapter means initData has not run yet, so the views this method touches are not
        // ready.
        if (mAdapter == null) return;
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        mLlEmpty.setVisibility(View.GONE);
        // The loading state is shown only when the list is empty, so a refresh keeps the current
        // rows on screen.
        if (mDatas.size() == 0) {
            mSvStateView.showLoading();
        }
        ApiRequestManager.getInstance().getFriendList(new ManagerCallbacks.FriendListCallback() {
            @Override
            public void onFriendList(FriendListDataBean friendListBean) {
                getDatas(friendListBean);
            }
        });
    }

    /**
     * =========================================================
     * 函数功能描述：获取好友列表处理
     * =========================================================
     */
    private void getDatas(FriendListDataBean friendListBean) {
        mSvStateView.hideLoading();
        if (friendListBean == null || friendListBean.getData() == null) {
            mLlEmpty.setVisibility(View.VISIBLE);
            return;
        }

        List<UserListBean> anthorList = friendListBean.getData().getAnthorList();
        List<FriendListDataBean.DataBean.ListBean> userList = friendListBean.getData().getUserList();

        // The decoration cache and the letter positions are cleared together with the data, so no
        // stale headers or jump targets remain.
        mDatas.clear();
        mDecoration.clearCache();
        mLetterView.resetPositions();
        // With no anchors and no users, the empty view is shown and the adapter is told about the
        // cleared list. The letter bar and save button keep their previous visibility.
        if ((anthorList == null || anthorList.size() == 0) && (userList == null || userList.size() == 0)) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            return;
        }

        if (anthorList != null && anthorList.size() > 0) {
            // The position is recorded before the anchors are added, so "主" maps to index 0.
            mLetterView.setLetterPosition("主", mDatas.size());
            mDatas.addAll(getAnthorList(anthorList));
        }

        // "#" 分组放到最后
        FriendListDataBean.DataBean.ListBean erJi = null;
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                FriendListDataBean.DataBean.ListBean listBean = userList.get(i);
                if (listBean != null && listBean.getUseres() != null && listBean.getUseres().size() > 0) {
                    if (TextUtils.equals(listBean.getFirst_case(), "#")) {
                        erJi = userList.get(i);
                    } else {
                        // Recording mDatas.size() before addAll gives the group's first index. For
                        // example, after 3 anchors the first letter group starts at 3.
                        mLetterView.setLetterPosition(listBean.getFirst_case(), mDatas.size());
                        mDatas.addAll(getUserList(listBean.getUseres(), listBean.getFirst_case()));
                    }
                }
            }
        }

        if (erJi != null) {
            mLetterView.setLetterPosition(erJi.getFirst_case(), mDatas.size());
            mDatas.addAll(getUserList(erJi.getUseres(), erJi.getFirst_case()));
        }


        // Runs after the rebuild so selection flags are applied to the fresh beans.
        setSelector();

        mAdapter.notifyDataSetChanged();
        mLetterView.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
    }


    /**
     * =========================================================
     * 函数功能描述：获取组名
     * =========================================================
     */
    private List<UserListBean> getAnthorList(List<UserListBean> anthorList) {
        // Renames the beans in place and returns the same list. All anchors get one shared name,
        // so they form one group; 5 anchors give "我的主播（5人）".
        for (int i = 0; i < anthorList.size(); i++) {
            UserListBean userListBean = anthorList.get(i);
            userListBean.setGroupName(String.format("我的主播（%s人）", anthorList.size()));
        }
        return anthorList;
    }

    /**
     * =========================================================
     * 函数功能描述：获取组名
     * =========================================================
     */
    private List<UserListBean> getUserList(List<UserListBean> beanList, String group) {
        // Every member gets the same name built from the letter and the group size; "B" with 2
        // users gives "B（2人）".
        for (int i = 0; i < beanList.size(); i++) {
            UserListBean userListBean = beanList.get(i);
            userListBean.setGroupName(String.format("%s（%s人）", group, beanList.size()));
        }
        return beanList;
    }

    /**
     * =========================================================
     * 函数功能描述：滚动到某个位置
     * =========================================================
     */
    private void moveToPosition(int selection) {
        // stopScroll ends any fling before the jump, and the offset of 0 places the group's first
        // item at the top. Negative selections are ignored.
        if (mRecyclerView != null && mLinearLayoutManager != null && selection >= 0) {
            mRecyclerView.stopScroll();
            mRecyclerView.scrollToPosition(selection); // 接着移动
            mLinearLayoutManager.scrollToPositionWithOffset(selection, 0); // 接着移动
        }
    }

    private void showCurrentIndex(String letter, final int position, final boolean isEnd) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvIndex.getLayoutParams();
        // The letter bar is treated as 28 equal slots, using integer division, and the bubble is
        // centred on the touched slot below a 120dp base. Example: a 560px bar gives 20px slots;
        // position 2 adds 20×3−10 = 50px, from which half the bubble height is subtracted.
        layoutParams.topMargin = DensityUtil.dpToPx(AppContext.appContext, 120.0F) - mTvIndex.getHeight() / 2 + mLetterView.getHeight() / 28 * (position + 1) - mLetterView.getHeight() / 28 / 2;
        mTvIndex.setLayoutParams(layoutParams);
        mTvIndex.setText(letter);
        if (!mIsScale) {
            mIsScale = true;
            mTvIndex.setVisibility(View.VISIBLE);
        }
        // Cancelling the pending hide keeps the bubble up while the finger moves. The delayed task
        // hides it only when isEnd was false.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isEnd) {
                    mTvIndex.setVisibility(View.INVISIBLE);
                    mIsScale = false;
                }
            }
        }, 240);
    }

    /**
     * =========================================================
     * 函数功能描述：设置选中状态
     * =========================================================
     */
    private void setSelector() {
        // With no showType, no selection is applied and mPreselected stays false.
        if (mDatas == null || mUids == null || TextUtils.isEmpty(mShowType)) return;

        // On reloads, each bean's flag follows mUids. Uids no longer in the list are dropped and
        // duplicates are removed, so the button count matches the visible checks.
        if (mPreselected) {
            List<String> kept = new ArrayList<>();
            for (int i = 0; i < mDatas.size(); i++) {
                UserListBean bean = mDatas.get(i);
                boolean selected = mUids.contains(bean.getUid());
                bean.setSelector(selected);
                if (selected && !kept.contains(bean.getUid())) kept.add(bean.getUid());
            }
            mUids.clear();
            mUids.addAll(kept);
            setTvRight();
            return;
        }

        // First pass only: marks each friend whose uid appears in the passed list and adds that
        // uid once.
        if (TextUtils.equals(mShowType, "allowPart") && mAllowList != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                UserListBean userListBean = mDatas.get(i);
                for (int j = 0; j < mAllowList.size(); j++) {
                    IsAllowListBean isAllowListBean = mAllowList.get(j);
                    if (TextUtils.equals(userListBean.getUid(), isAllowListBean.getUid())) { // 相等
                        mDatas.get(i).setSelector(true);
                        if (!mUids.contains(isAllowListBean.getUid())) mUids.add(isAllowListBean.getUid());
                    }
                }
            }
        }

        if (TextUtils.equals(mShowType, "notAllowPart") && mNoAllowList != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                UserListBean userListBean = mDatas.get(i);
                for (int j = 0; j < mNoAllowList.size(); j++) {
                    IsAllowListBean isAllowListBean = mNoAllowList.get(j);
                    if (TextUtils.equals(userListBean.getUid(), isAllowListBean.getUid())) { // 相等
                        mDatas.get(i).setSelector(true);
                        if (!mUids.contains(isAllowListBean.getUid())) mUids.add(isAllowListBean.getUid());
                    }
                }
            }
        }

        // Set even when the passed list is null, so the argument lists are used for seeding only
        // once.
        mPreselected = true;
        setTvRight();
    }


    /**
     * =========================================================
     * 函数功能描述：右上方保存
     * =========================================================
     */
    private void setTvRight() {
        if (getActivity() == null || mUids == null) return;

        // An empty selection shows plain "确定" in the normal colour; otherwise the count is shown
        // in red.
        if (mUids.size() == 0) {
            mTvRight.setText("确定");
            mTvRight.setTextColor(ContextCompat.getColor(getActivity(), R.color.public_normal_textcolor));
        } else {
            mTvRight.setText(String.format("确定(%s)", mUids.size()));
            mTvRight.setTextColor(ContextCompat.getColor(getActivity(), R.color.mb_live_sounds_red));
        }
    }

    /**
     * =========================================================
     * 函数功能描述：保存
     * =========================================================
     */
    private void getUploadFriendList() {
        // An empty selection is still sent, with the current showType.
        if (mUids == null) return;

        showDialog();
        ApiRequestManager.getInstance().setUserVoice(mUids, mShowType, new ManagerCallbacks.IntStringCallback() {
            @Override
            public void getData(int code, String msg) {
                // The dialog is dismissed before the result is checked, so it closes on failure as
                // well.
                dismissDialog();

                if (code == 200) { // 成功
                    if (getActivity() == null) return;

                    Bundle bundle = new Bundle();

                    // The refresh event carries position 3 for "allowPart" and 4 for
                    // "notAllowPart"; any other showType sends an empty bundle.
                    if (TextUtils.equals(mShowType, "allowPart")) {
                        bundle.putInt("position", 3);
                    }

                    if (TextUtils.equals(mShowType, "notAllowPart")) {
                        bundle.putInt("position", 4);
                    }

                    // The event is posted before the activity finishes, so listeners receive it
                    // first.
                    EventBus.getInstance().post("action_voicesetting_refersh", bundle);
                    getActivity().finish();

                } else {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtil.showLongToast(msg);
                }
            }
        });
    }

    /**
     * =========================================================
     * 函数功能描述：dismiss对话框
     * =========================================================
     */
    private void dismissDialog() {
        if (getActivity() == null) return;

        // Dismisses only while the activity is still alive and the dialog is showing.
        if (!getActivity().isFinishing() && mDilaog != null && mDilaog.isShowing()) {
            mDilaog.dismiss();
        }
    }

    /**
     * =========================================================
     * 函数功能描述：显示对话框
     * =========================================================
     */
    private void showDialog() {
        if (getActivity() == null) return;

        // The dialog is created once and reused on later saves.
        if (mDilaog == null) {
            mDilaog = CommonUtil.createMoreSelectLoadingDialog(getActivity(), "正在保存...", false);
            mDilaog.show();
        } else {
            mDilaog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending hide task so it does not touch mTvIndex after the view is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
