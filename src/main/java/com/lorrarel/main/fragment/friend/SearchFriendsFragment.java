/*
 * Drives the add-friend search screen: an input box that drops typed spaces, a "搜索：text" prompt
 * row, and a result list grouped by match type under sticky headers. Typing only refreshes the
 * prompt and clears old results. A search runs when the prompt row is tapped or Enter is pressed,
 * and its response is dropped if the box text has changed since it was sent. Each result gets a
 * group name from its label before the adapter refreshes, and the decoration reads those names by
 * position from the same mDatas list the adapter holds. A separate request at start fetches the
 * friend-request quota.
 */
package com.lorrarel.main.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.SearchFriendsListAdapter;
import com.lorrarel.main.bean.FriendLimitBean;
import com.lorrarel.main.bean.SearchFriendDataBean;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.AnimationHelper;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.StateViewUtil;
import com.lorrarel.main.fragment.BaseManagerFragment;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.decoration.ChaosDecorationRecyclerView;
import com.lorrarel.main.view.decoration.LogoutBaseDecoration;
import com.lorrarel.main.view.decoration.PowerfulDanmakuStickyDecoration;
import com.lorrarel.main.view.dialog.FriendLimitPokeDialog;

import java.util.ArrayList;
import java.util.List;

//好友搜索
public class SearchFriendsFragment extends BaseManagerFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    private TextView mTitle;    //标题

    private EditText mEtSearch;   //搜索输入框

    private ImageView mIvClear;    //清空按钮

    private LinearLayout mLlSearch;  //搜索

    private LinearLayout mLlTop; //搜索1

    private TextView mTvSearch;

    private ChaosDecorationRecyclerView mRecyclerView;

    private StateThreadView mSvStateView;

    /**
     * Shared by the adapter and the sticky decoration, so it is cleared and refilled in place
     * rather than replaced; a new list would leave both reading stale data.
     */
    private List<SearchFriendDataBean.DataBean> mDatas;    //数据集合

    private PowerfulDanmakuStickyDecoration mDecoration;

    private SearchFriendsListAdapter mAdapter;

    private LinearLayout mLlNum;

    private TextView mTvNum; //数量

    private TextView mTvTule;  //使用规则

    /**
     * Show-limit flag from the quota response. 1 shows the quota row when the box is empty; any
     * other value, including the initial 0 before the response arrives, hides it.
     */
    private int mShowLimit;

    private TextView mTvSearchTop;  //   头部搜索

    @Override //初始化视图
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        // The title id is resolved through com.therouter.R, while every other view here uses this
        // module's R.
        mTitle = mRootView.findViewById(com.therouter.R.id.title);
        mEtSearch = mRootView.findViewById(R.id.et_search);
        mIvClear = mRootView.findViewById(R.id.iv_clear);
        mLlSearch = mRootView.findViewById(R.id.ll_search);
        mLlTop = mRootView.findViewById(R.id.ll_top);
        mTvSearch = mRootView.findViewById(R.id.tv_search);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mSvStateView = mRootView.findViewById(R.id.sv_state_view);
        mLlNum = mRootView.findViewById(R.id.ll_num);
        mTvNum = mRootView.findViewById(R.id.tv_num);
        mTvTule = mRootView.findViewById(R.id.tv_tule);
        mTvSearchTop = mRootView.findViewById(R.id.tv_search_top);
    }

    @Override  //设置 布局
    public int setLayoutId() {
        return R.layout.fragment_search_friends_battle;
    }

    @Override //初始化数据
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mTitle.setText("添加好友");
        // Installs the space filter so a typed space never reaches the box.
        mEtSearch.setFilters(new InputFilter[]{filter});
        mDatas = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mDecoration = PowerfulDanmakuStickyDecoration.Builder
                .create(new LogoutBaseDecoration.GroupDataProvider() {
                    // Both provider callbacks return null for a position past the end of mDatas,
                    // for example while results are being cleared.
                    @Override
                    public String getGroupName(int position) {
                        //数据分组的名称
                        if (mDatas.size() > position) {
                            return mDatas.get(position).getGroupName();
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        if (mDatas.size() > position) {
                            // A header view is inflated on each call; getDatas clears the
                            // decoration's cache when new results arrive so headers are rebuilt
                            // for the new groups.
                            View view = getLayoutInflater().inflate(R.layout.layout_for_list_group_base, null, false);
                            TextView textView = view.findViewById(R.id.tv_title);
                            textView.setText(mDatas.get(position).getGroupName());
                            return view;
                        }
                        return null;
                    }
                })
                .setShowGroupHeader(true)//是否显示GroupHeader;
                .setHeaderHeight(DensityUtil.dpToPx(getActivity(), 30.0F))
                .build();
        mRecyclerView.addItemDecoration(mDecoration);

        // The adapter wraps mDatas itself, so notifyDataSetChanged after editing mDatas is enough
        // to refresh the list.
        mAdapter = new SearchFriendsListAdapter(mDatas);
        mRecyclerView.setAdapter(mAdapter);
        // The quota request is sent once per initData; its response only sets mShowLimit and the
        // count row.
        getRequestFriendLimit();
    }

    @Override  //初始化监听
    public void initEvents() {
        super.initEvents();
        mIvClear.setOnClickListener(this);
        mLlSearch.setOnClickListener(this);
        mTvTule.setOnClickListener(this);
        mLlTop.setOnClickListener(this);
        // This needs mAdapter, which initData creates, so initData runs before initEvents.
        mAdapter.setOnItemClickListner(this);
        mEtSearch.addTextChangedListener(mTextWatcher);
        mEtSearch.setOnKeyListener(mOnKeyListener);
    }

    //监听
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //输入文字监听
            setEtSearch(s);
        }
    };

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 如果是回车键换行的话，也是KeyEvent.KEYCODE_ENTER这个
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    //回车键事件
                    getSearchLists();
                } else {
                    CommonUtils2.hideSoftKeyboard(getActivity());
                }
            }
            return false;
        }
    };

    //点击事件
    @Override
    public void onClick(View v) {
        // Taps inside the fast-double-click window are ignored, so one tap cannot start two
        // searches.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_clear:
                //清除按钮事件
                mEtSearch.setText("");
                break;
            case R.id.ll_search:
                //点击搜索事件
                getSearchLists();
                break;
            case R.id.tv_tule:  //好友申请规则
                FriendLimitPokeDialog.create(getActivity()).show();
                break;
            case R.id.ll_top:
                AnimationHelper.slideOutToLeft(getActivity(), mLlTop, mTvSearchTop, mEtSearch);
                break;
            default:
                break;
        }
    }

    //item的点击事件
    @Override
    public void onItemClickListner(View view, int position) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        // The position comes from the adapter and indexes mDatas. The tapped result's uid is
        // passed to SearchResultFragment, hosted by SubPageActivity.
        if (getActivity() == null || mDatas == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("targetUid", mDatas.get(position).getUid());
        intent.putExtra("bundle", bundle);
        intent.putExtra("CLASSFRAMENT", SearchResultFragment.class);
        startActivity(intent);
    }

    //搜索框输入过滤空格
    private static CharSequence filterSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only a source equal to exactly " " is replaced with "", so a single typed space is
        // dropped. A pasted "a b" is not equal to " ", so returning null keeps it unchanged.
        if (source.equals(" ")) return "";
        return null;
    }

    private InputFilter filter = (source, start, end, dest, dstart, dend) -> filterSpaces(source, start, end, dest, dstart, dend);

    //点击搜索之前处理
    private void setEtSearch(Editable s) {
        mSvStateView.showContent();
        // Any non-empty text clears earlier results, hides the quota row and shows the prompt row.
        // For example, typing "12" shows "搜索：12", and results return only after the next search.
        if (s.length() > 0) {   // 是否有输入
            if (mDatas != null && mDatas.size() > 0) {    //是否删除数据
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
            }
            mLlNum.setVisibility(View.GONE);
            mLlSearch.setVisibility(View.VISIBLE);
            mIvClear.setVisibility(View.VISIBLE);
            mTvSearch.setText(String.format("搜索：%s", s.toString()));
        } else {  //搜索框内没有字符
            // With an empty box, results are cleared, the prompt and clear button are hidden, and
            // the quota row returns only if mShowLimit is 1.
            if (mDatas != null && mDatas.size() > 0 && mAdapter != null) {    //是否删除数据
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
            }
            mIvClear.setVisibility(View.GONE);
            mLlSearch.setVisibility(View.GONE);
            mLlNum.setVisibility(mShowLimit == 1 ? View.VISIBLE : View.GONE);
        }
    }

    //搜索好友
    private void getSearchLists() {
        if (mAdapter == null) return; //适配器
        CommonUtils2.hideSoftKeyboard(getActivity());  //搜索则隐藏软键盘
        // The prompt row is hidden and the state view reset before the request, so the old prompt
        // does not linger while waiting.
        mLlSearch.setVisibility(View.GONE);
        mSvStateView.showContent();
        StateViewUtil.showEmptyStateListAlt(mSvStateView, mDatas);
        // The trimmed query is captured so the callback can compare it with the box when the
        // response arrives.
        final String content = mEtSearch.getText().toString().trim();
        ApiRequestManager.getInstance().searchFriend(content, new ManagerCallbacks.SearchFriendCallback() {
            @Override
            public void onSearchFriend(SearchFriendDataBean friendDataBean) {
                // If the box changed meanwhile, the stale response is discarded. For example,
                // after a search for "12" the user types "123", and the "12" results are dropped.
                if (!content.equals(mEtSearch.getText().toString().trim())) return;
                getDatas(friendDataBean);
            }
        });
    }

    //数据
    private void getDatas(SearchFriendDataBean friendDataBean) {
        mSvStateView.showContent();
        // A null response, null data or an empty list shows the not-found message and leaves
        // mDatas untouched.
        if (friendDataBean == null || friendDataBean.getData() == null || friendDataBean.getData().size() == 0) {
            mSvStateView.showEmptyMessage("该用户或房间不存在");
            return;
        }
        mDatas.clear();
        // Cached header views are dropped so the decoration rebuilds them for the new groups.
        mDecoration.clearCache();  //添加数据清空缓存
        mDatas.addAll(getSearchFriendData(friendDataBean.getData()));
        // The adapter receives the current trimmed query, which the staleness check has just
        // confirmed equals the one searched.
        mAdapter.setSearchContent(mEtSearch.getText().toString().trim());
        mAdapter.notifyDataSetChanged();
    }

    //分组显示类别标题
    private List<SearchFriendDataBean.DataBean> getSearchFriendData(List<SearchFriendDataBean.DataBean> dataBeans) {
        // Labels 1 to 4 map to user id, special number, room number and nickname groups; any other
        // label keeps the bean's existing group name. Beans are changed in place and the same list
        // is returned.
        for (int i = 0; i < dataBeans.size(); i++) {
            if (dataBeans.get(i).getLabel() == 1) {
                dataBeans.get(i).setGroupName("用户ID");
            } else if (dataBeans.get(i).getLabel() == 2) {
                dataBeans.get(i).setGroupName("靓号");
            } else if (dataBeans.get(i).getLabel() == 3) {
                dataBeans.get(i).setGroupName("房间号");
            } else if (dataBeans.get(i).getLabel() == 4) {
                dataBeans.get(i).setGroupName("昵称");
            }
        }
        return dataBeans;
    }

    //获取好友申请数量限制
    private void getRequestFriendLimit() {
        ApiRequestManager.getInstance().getFriendLimit(new ManagerCallbacks.FriendLimitCallback() {
            @Override
            public void onFriendLimit(FriendLimitBean friendLimitBean) {
                setShowList(friendLimitBean);
            }
        });
    }

    //设置是否显示 数量
    private void setShowList(FriendLimitBean body) {
        // A missing response or data leaves mShowLimit and the quota row as they were.
        if (body == null || body.getData() == null) {
            return;
        }
        FriendLimitBean.DataBean bean = body.getData();
        mShowLimit = bean.getShowLimit();
        mLlNum.setVisibility(mShowLimit == 1 ? View.VISIBLE : View.GONE);
        // Example: limitNum 3 and upperNum 10 show "（3/10）".
        mTvNum.setText(String.format("（%s/%s）", bean.getLimitNum(), bean.getUpperNum()));
    }
}
