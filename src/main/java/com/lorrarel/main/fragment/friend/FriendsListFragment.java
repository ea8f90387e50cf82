/*
 * Shows the user's friend list as one flat, sticky-grouped, letter-indexed list with a fixed "new
 * friends" entry on top. `getFriendList` asks `ApiRequestManager` for data, and the callback's
 * `getDatas` rebuilds `mDatas` in place. Both `FriendsListAdapter` and the sticky decoration's
 * group provider read that same list, and `LetterSideView` records the start position of each
 * letter group so touches can scroll there. The list is reloaded on resume, on configuration
 * change and on two broadcast actions, and the phone-binding state decides whether adding friends
 * is enabled.
 */
package com.lorrarel.main.fragment.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountBindPhoneActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.FriendsListAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.FriendListDataBean;
import com.lorrarel.main.bean.UserListBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.fragment.BaseManagerFragment;
import com.lorrarel.main.lib.view.widget.RippleImageButton;
import com.lorrarel.main.view.LetterSideView;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.decoration.ChaosDecorationRecyclerView;
import com.lorrarel.main.view.decoration.LogoutBaseDecoration;
import com.lorrarel.main.view.decoration.PowerfulDanmakuStickyDecoration;
import com.lorrarel.main.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

/**
 * Acts as the click listener both for the four header and empty-state buttons and for taps on
 * adapter rows.
 */
public class FriendsListFragment extends BaseManagerFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private TextView mTitle;
    private RippleImageButton mRightBtn;

    private StateThreadView mSvStateView;
    private ChaosDecorationRecyclerView mRecyclerView;
    private FriendsListAdapter mAdapter;
    private LetterSideView mLetterView;
    private TextView mTvIndex;
    private RelativeLayout mRlPhoneNum;
    private ImageView mIvClosePhone;// 手机号关闭
    private RoundTextView mTvBind;// 去绑定
    private LinearLayout mLlEmpty;// 没有此用户的暂无资料显示
    private RoundTextView mTvAddFriend;// 添加好友
    /**
     * The most recent server response, which `addFirst` reads to copy the pending-request count
     * into the first row.
     */
    private FriendListDataBean friendListDataBean;

    /**
     * Backing list shared by the adapter and the decoration provider. It is refilled in place,
     * never replaced after `initData`, so both keep seeing current data. Index 0 is the synthetic
     * new-friends row.
     */
    private List<UserListBean> mDatas;
    private PowerfulDanmakuStickyDecoration mDecoration;

    /**
     * True while the floating index letter is visible, so it is only made visible once per drag.
     */
    private boolean mIsScale;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Used only to delay hiding the index letter; its pending callbacks are cleared on each touch
     * and in `onDestroyView`.
     */
    private Handler mHandler = new Handler();

    /**
     * Appends rather than inserts, so callers clear `mDatas` first to keep this row at position 0.
     * On the call from `initData` no response has arrived yet, so the pending count keeps the
     * bean's default.
     */
    private void addFirst() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        UserListBean bean = new UserListBean();
        bean.setShowRemark(true);

        if (friendListDataBean != null) {
            if (friendListDataBean.getData() != null) {
                bean.setPendingCount(friendListDataBean.getData().getPendingCount());

            }
        }

        bean.setRemark_name("新的好友");
        // A distinct group name gives this row its own sticky header, separate from the friend
        // groups.
        bean.setGroupName("新朋友申请");

        mDatas.add(bean);
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_list_in_friends;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mTitle.setText("好友列表");

        isBindPhone();

        mDatas = new ArrayList<>();

        mLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Both provider methods return null for positions past the end, which can be asked for
        // while the list is being cleared and refilled.
        mDecoration = PowerfulDanmakuStickyDecoration.Builder.init(new LogoutBaseDecoration.GroupDataProvider() {
            @Override
            public String getGroupName(int position) {
                if (mDatas.size() > position) {
                    return mDatas.get(position).getGroupName();
                }
                return null;
            }

            @Override
            public View getGroupView(int position) {
                if (mDatas.size() > position) {
                    // Inflates a fresh header view per call; with caching enabled the decoration
                    // may keep these, which is why `getDatas` clears its cache before rebuilding.
                    View inflate = getLayoutInflater().inflate(R.layout.layout_for_list_group_base, null, false);
                    ((TextView)inflate.findViewById(R.id.tv_title)).setText(mDatas.get(position).getGroupName());
                    return inflate;
                }
                return null;
            }
        }).setCacheEnable(true).setGroupHeight(DensityUtil.dip2px(getActivity(), 30F)).build();

        mRecyclerView.addItemDecoration(mDecoration);
        mAdapter = new FriendsListAdapter(mDatas);
        mRecyclerView.setAdapter(mAdapter);

        addFirst();

        mAdapter.notifyDataSetChanged();

        AppPrefs.getInstance().setFriendsAddMessage(true);
    }

    @Override
    public void initEvents() {
        super.initEvents();

        mRightBtn.setOnClickListener(this);
        mIvClosePhone.setOnClickListener(this);
        mTvBind.setOnClickListener(this);
        mTvAddFriend.setOnClickListener(this);

        mAdapter.setOnItemClickListner(this);

        // `position` is the list index stored for the touched letter and drives the scroll.
        // `secPosition` is the letter's slot on the side bar and only places the floating bubble.
        mLetterView.setOnSideTouchListener(new LetterSideView.OnSideTouchListener() {

            @Override
            public void onLetterTouched(String str, int position, int secPosition, boolean isTouch) {
                showCurrentIndex(str, secPosition, isTouch);
                moveToPosition(position);
            }
        });
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Registers the two refresh actions handled in `onReceive` on top of whatever the base class
     * adds.
     */
    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        super.configureBroadcastFilter(filter);
        filter.addAction("action_friend_search_add_wait");
        filter.addAction("action_friend_list_refersh");
    }

    @Override
    public void onReceive(String action, int errCode, Bundle data) {
        super.onReceive(action, errCode, data);

        // A search-add result triggers a reload only when `is_add` is 1; the plain refresh action
        // always reloads.
        if ("action_friend_search_add_wait".equals(action)) {
            // 搜索添加申请
            int is_add = data.getInt("is_add");
            if (is_add == 1) {
                getFriendList();
            }
        } else if ("action_friend_list_refersh".equals(action)) {
            getFriendList();
        }
    }

    @Override
    public void initView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(layoutInflater, container, savedInstanceState);

        // The title id comes from another module's `R` class, not this app's.
        mTitle = mRootView.findViewById(com.therouter.R.id.title);
        mRightBtn = mRootView.findViewById(R.id.right_btn);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mLetterView = mRootView.findViewById(R.id.letter_view);
        mTvIndex = mRootView.findViewById(R.id.tv_index);
        mRlPhoneNum = mRootView.findViewById(R.id.rl_phone_num);
        mIvClosePhone = mRootView.findViewById(R.id.iv_close_phone);
        mTvBind = mRootView.findViewById(R.id.tv_bind);
        mLlEmpty = mRootView.findViewById(R.id.ll_empty);
        mTvAddFriend = mRootView.findViewById(R.id.tv_add_friend);
        mSvStateView = mRootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public void onClick(View v) {
        // Taps that `isFastDoubleClick` reports as repeats are dropped before any action.
        if (CommonUtils2.isFastDoubleClick()) return;

        switch (v.getId()) {
            case R.id.right_btn:
            case R.id.tv_add_friend:
                // Without an account manager or a bound mobile the click does nothing;
                // `isBindPhone` greys these buttons in that state.
                if (getActivity() != null && NineShowApplication.accountManager != null && NineShowApplication.accountManager.isBindMobile()) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", SearchFriendsFragment.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_close_phone:
                // Hides the bind banner only until the next `isBindPhone` call, which shows it
                // again if the phone is still unbound.
                mRlPhoneNum.setVisibility(View.GONE);
                break;
            case R.id.tv_bind:
                if (getActivity() != null) {
                    AccountBindPhoneActivity.Companion.startActivity(getActivity(),0);
                }

                break;
        }
    }

    @Override
    public void onItemClickListner(View view, int position) {
        if (CommonUtils2.isFastDoubleClick()) return;

        // Row 0 is always the synthetic new-friends entry; every other row is a real friend.
        if (position == 0) {
            if (getActivity() != null) {
                // 新的好友
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", NewFriendListFragment.class);
                startActivity(intent);
            }
        } else {
            startFriendDetails(position);
        }
    }

    /**
     * 获取用户列表和主播列表
     *
     * @param friendListDataBean 列表对象
     */
    private void getDatas(FriendListDataBean friendListDataBean) {
        this.friendListDataBean = friendListDataBean;

        mSvStateView.showContent();

        if (friendListDataBean != null && friendListDataBean.getData() != null) {
            List<UserListBean> anthorList = friendListDataBean.getData().getAnthorList();
            List<FriendListDataBean.DataBean.ListBean> userList = friendListDataBean.getData().getUserList();

            mDatas.clear();
            mDecoration.clearCache();

            addFirst();
            mLetterView.resetPositions();

            // With neither list present, only the synthetic row stays; the title loses its count
            // and the empty layout shows.
            if ((anthorList == null || anthorList.size() == 0) && (userList == null || userList.size() == 0)) {
                mTitle.setText("好友列表");
                mLlEmpty.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                return;
            }

            if (anthorList != null && anthorList.size() > 0) {
                mLetterView.setLetterPosition("主", mDatas.size());
                mDatas.addAll(getAnthorList(anthorList));
            }

            FriendListDataBean.DataBean.ListBean listBean = null;

            if (userList != null && userList.size() > 0) {
                for (int i = 0; i < userList.size(); i ++) {
                    FriendListDataBean.DataBean.ListBean item = userList.get(i);

                    // Groups that are null or have no users are skipped entirely, so they get no
                    // letter position and no header.
                    if (item != null && item.getUseres() != null && item.getUseres().size() > 0) {
                        if (!TextUtils.equals(item.getFirst_case(), "#")) {
                            mLetterView.setLetterPosition(item.getFirst_case(), mDatas.size());
                            mDatas.addAll(getUserList(item.getUseres(), item.getFirst_case()));
                        } else {
                            listBean = userList.get(i);
                        }
                    }
                }
            }

            if (listBean != null) {
                mLetterView.setLetterPosition(listBean.getFirst_case(), mDatas.size());
                mDatas.addAll(getUserList(listBean.getUseres(), listBean.getFirst_case()));
            }

            // The count excludes the synthetic row: 1 + 3 anchors + 2 users gives a size of 6,
            // shown as 5.
            if (mDatas.size() > 1) mTitle.setText("好友列表（"+(mDatas.size() - 1)+"）");

            mAdapter.notifyDataSetChanged();

            mLetterView.setVisibility(View.VISIBLE);
        } else {
            mLlEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renames every anchor's group in place to one shared label that includes the count. With 3
     * anchors, all share "我的主播（3人）", which makes them form one sticky section. Returns the same
     * list object.
     */
    private List<UserListBean> getAnthorList(List<UserListBean> list) {
        for (int i = 0; i < list.size(); i ++) {
            UserListBean item = list.get(i);
            item.setGroupName("我的主播（" + list.size() + "人）");
        }

        return list;
    }

    /**
     * Like `getAnthorList`, but the label is the letter plus the group size, e.g. "A（2人）" for two
     * users under A.
     */
    private List<UserListBean> getUserList(List<UserListBean> list, String title) {
        for (int i = 0; i < list.size(); i ++) {
            UserListBean item = list.get(i);
            item.setGroupName(title + "（" + list.size() + "人）");
        }

        return list;
    }

    // 是否绑定手机
    private void isBindPhone() {
        if (NineShowApplication.accountManager != null && NineShowApplication.accountManager.isBindMobile()) { // 已绑定.
            mRlPhoneNum.setVisibility(View.GONE);
            mTvAddFriend.setTextColor(Color.parseColor("#FF648A"));
            mTvAddFriend.getDelegate().setBackgroundColor(Color.parseColor("#FFEAEF"));
            mRightBtn.setImageResource(R.drawable.icon_im_add_floating_friend);
        } else {
            mRlPhoneNum.setVisibility(View.VISIBLE);
            mTvAddFriend.setTextColor(Color.parseColor("#D8D8D8"));
            mTvAddFriend.getDelegate().setBackgroundColor(Color.parseColor("#F3F4F6"));
            mRightBtn.setImageResource(R.drawable.icon_im_add_forgo_friend_gray);
        }
    }

    /**
     * 获取好友列表
     */
    private void getFriendList() {
        if (mAdapter == null) return;

        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        mLlEmpty.setVisibility(View.GONE);

        // The loading state appears only when the list holds just the synthetic row, so later
        // refreshes keep the current content on screen.
        if (mDatas.size() == 1) {
            mSvStateView.showLoading();
        }

        ApiRequestManager.getInstance().getFriendList(new ManagerCallbacks.FriendListCallback() {
            @Override
            public void onFriendList(FriendListDataBean friendListDataBean) {
                getDatas(friendListDataBean);
            }
        });
    }

    /**
     * 显示当前滑动到的索引字母
     *
     * @param str       当前手指滑动到的字母
     * @param index     当前呈现的索引位置
     * @param isTouched 手指是否仍在触摸
     */
    @SuppressLint("SetTextI18n")
    private void showCurrentIndex(String str, int index, boolean isTouched) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvIndex.getLayoutParams();

        layoutParams.topMargin =  DensityUtil.dip2px(AppContext.appContext, 120F) - mTvIndex.getHeight() / 2 + (mLetterView.getHeight()) / 29 * (index + 1) - mLetterView.getHeight() / 29 / 2;
        mTvIndex.setLayoutParams(layoutParams);
        mTvIndex.setText(str);

        if (!mIsScale) {
            mIsScale = true;
            mTvIndex.setVisibility(View.VISIBLE);
        }

        // Cancelling earlier hide tasks keeps the bubble visible during a continuous drag. The
        // task posted here hides it 240 ms after this call, but only if this call reported that
        // the finger was lifted.
        mHandler.removeCallbacksAndMessages(null);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isTouched) {
                    mTvIndex.setVisibility(View.INVISIBLE);
                    mIsScale = false;
                }
            }
        }, 240);
    }

    /**
     * 滚动列表到指定位置
     *
     * @param position 指定位置
     */
    private void moveToPosition(int position) {
        if (mRecyclerView == null || mLinearLayoutManager == null) return;
        if (position < 0) return;

        // Stopping the current fling first prevents it from overriding the jump.
        mRecyclerView.stopScroll();
        mRecyclerView.scrollToPosition(position);
        // `scrollToPositionWithOffset` with 0 pins the group's first row to the top;
        // `scrollToPosition` alone would only make it visible.
        mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
    }


    /**
     * Opens the details screen through `SubPageActivity`, passing the tapped row's uid as
     * `targetUid` inside the `bundle` extra.
     */
    private void startFriendDetails(int position) {
        if (getActivity() == null || this.mDatas == null) {
            return;
        }

        Intent mIntent = new Intent(getActivity(), SubPageActivity.class);
        mIntent.putExtra("CLASSFRAMENT", FriendDetailsFragment.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("targetUid", this.mDatas.get(position).getUid());
        mIntent.putExtra("bundle", mBundle);
        getActivity().startActivity(mIntent);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the list after a configuration change.
        getFriendList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the binding UI and the list each time the screen returns to the foreground,
        // for example after binding a phone or adding a friend.
        isBindPhone();
        getFriendList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any pending bubble-hide task so it cannot run against views that no longer
        // exist.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


}
