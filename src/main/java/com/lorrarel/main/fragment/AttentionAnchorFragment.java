/*
 * Lists the anchors a user follows, taken from the uid in the host activity's intent, in a
 * RecyclerView with SmartRefreshLayout refresh and load-more. getData fetches followList pages
 * into anchorData, tracks the next page in pageNum and reports the total to a parent
 * AttentionManagementFragment. The adapter calls back for unfollow, which removes the row and
 * lowers followCount, and for per-anchor live reminders, which reload from page 0. The main
 * reminder switch is read by getSwitchData and toggled by the cbRemind icon, and its group is
 * shown only when the intent type is MessageList.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AttUserAdapter;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AttentionAnchorNewBean;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.LiveRemindMainBean;
import com.lorrarel.main.common.IM.custom.ExpiredMessageCleaner;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.lib.view.widget.RippleImageButton;
import com.lorrarel.main.view.StateThreadView;

import java.util.ArrayList;
import java.util.List;

import events.EventBus;

import session.AppContext;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AttentionAnchorFragment extends BasePagerFragment implements AttUserAdapter.OnAttentionUserListener, AttUserAdapter.OnOpenLiveListener {
    private View rootView;
    private RecyclerView attention_list;
    private SmartRefreshLayout ptrpFrameLayout;
    private List<AnchorInfo> anchorData = new ArrayList<>();
    private AttUserAdapter attentionAnchorAdapter;
    /**
     * Next page for load-more. A non-empty refreshed page sets it to the following page, and a
     * non-empty appended page increments it.
     */
    private int pageNum = 0;
    private StateThreadView mSvStateView;
    /**
     * Whose follow list is loaded; read from the intent extras, with "0" when the key is absent.
     */
    private String uid;
    /**
     * True when uid matches the logged-in user; passed to the adapter.
     */
    private boolean isSelf;
    /**
     * Stays true unless the intent type is MessageList; it goes to the adapter's setHint and picks
     * the empty-state text.
     */
    private boolean isFromMessageList = true;
    /**
     * Total from the last non-empty response, lowered by one on each unfollow and reported to the
     * parent.
     */
    private int followCount = 0;
    /**
     * Main reminder switch as the server reports it; 0 shows icon level 1 and the enabled toast, 1
     * shows level 0.
     */
    private int mainSwitchStatus = 0;
    private ImageView cbRemind;

    /***
     * 开启直播提醒
     *
     * @param isOpen              开启 or 取消
     * @param anchor              主播
     */
    private void doLiveRemind(boolean isOpen, AnchorInfo anchor, int postion, boolean refreshSingleOrNot2) {
        // A non-cancelable dialog covers the request until success or failure dismisses it.
        showNotCancelProgressDialog("正在加载...");
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", anchor.getUid());
        // The flag is inverted for the server: isOpen true is sent as 0, false as 1.
        params.put("is_open_live", isOpen ? 0 : 1);
        client.postParams("https://api.app.example/api/hotRemindMessage/setLiveRemind", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String desc, String info, BaseResultInfo bean) {
                dismissProgressDialog();
                // Either way the list is reloaded from page 0, so each row's reminder state comes
                // from the server.
                if (statusCode == 200) {
                    if (isOpen) {
                        ToastUtil.showLongMessage("已开启开播提醒");
                    } else {
                        ToastUtil.showLongMessage("已关闭开播提醒");
                        // Turning a reminder off also clears expired messages for this anchor's
                        // uid.
                        ExpiredMessageCleaner.INSTANCE.cleanExpiredMessages(anchor.getUid() + "");
                    }

                    getData(true, 0);
                } else {
                    getData(true, 0);
                    ToastUtil.showToastMessage(AppContext.appContext, info);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                // On failure only the dialog is closed; the list is not reloaded.
                dismissProgressDialog();
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept, so this setup and the first load run only once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.anchor_user_attention_rela, container, false);
            cbRemind = rootView.findViewById(R.id.cbRemind);
            Group gpRemind = rootView.findViewById(R.id.gpRemind);
            gpRemind.setVisibility(View.GONE);
            // Extras come from the host activity's intent, not from the fragment's own arguments.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                uid = bundle.getString("uid", "0");
                // Compared as strings against the current user's uid; with no logged-in user the
                // list is not treated as the user's own.
                if (AppContext.currentUser != null && TextUtils.equals(AppContext.currentUser.getUid() + "", uid)) {
                    isSelf = true;
                } else {
                    isSelf = false;
                }
                // The MessageList type shows a title bar with a back button and the reminder
                // switch group, and sets isFromMessageList to false.
                if (!TextUtils.isEmpty(bundle.getString("type")) && TextUtils.equals(bundle.getString("type"), "MessageList")) {
                    RelativeLayout rlTitle = rootView.findViewById(R.id.rlTitle);
                    rlTitle.setVisibility(View.VISIBLE);
                    TextView tv_title = rootView.findViewById(com.therouter.R.id.title);
                    tv_title.setText("开播提醒设置");
                    RippleImageButton rib_back = (RippleImageButton) rootView.findViewById(R.id.rib_back);
                    gpRemind.setVisibility(View.VISIBLE);
                    rib_back.setOnClickListener(view -> {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    });
                    isFromMessageList = false;
                }
            }

            mSvStateView = rootView.findViewById(R.id.svStateView);
            attention_list = rootView.findViewById(R.id.attention_list);
            ptrpFrameLayout = rootView.findViewById(R.id.ptrpFrameLayout);

            ptrpFrameLayout.setEnableLoadMore(true);
            // Load-more requests pageNum, the page after the last one loaded.
            ptrpFrameLayout.setOnLoadMoreListener(refreshLayout -> getData(false, pageNum));
            ptrpFrameLayout.setOnRefreshListener(refreshLayout -> {
                // Resetting first means a successful refresh leaves pageNum at 1. Refreshes from
                // other callers pass 0 without resetting, and a non-empty page still sets it to 1.
                pageNum = 0;
                getData(true, 0);
            });

            // The adapter gets anchorData as its list and this fragment as listener for the
            // unfollow and reminder callbacks.
            attentionAnchorAdapter = new AttUserAdapter(getActivity(), anchorData);
            attentionAnchorAdapter.setSelf(isSelf);
            attentionAnchorAdapter.setHint(isFromMessageList);
            attentionAnchorAdapter.setmOnAttentionUserListener(this);
            attentionAnchorAdapter.setmOnOpenLiveListener(this);
            attention_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            attention_list.setAdapter(attentionAnchorAdapter);

            // The loading state stays until a response switches to content or empty.
            if (mSvStateView != null) {
                mSvStateView.showLoading();
            }
            // The status is flipped before the request so the callbacks see the new value; the
            // failure callback flips it back.
            cbRemind.setOnClickListener(v -> {
                if (mainSwitchStatus== 0) {
                    mainSwitchStatus = 1;
                }else{
                    mainSwitchStatus = 0;
                }
                showNotCancelProgressDialog("正在加载...");
                KlevelHttpHelper.Companion.getInstance().setLiveRemindMainSwitch(mainSwitchStatus, () -> {
                    // After the flip, 0 means reminders are on: icon level 1 and the enabled
                    // toast.
                    if (mainSwitchStatus == 0) {
                        cbRemind.setImageLevel(1);
                        ToastUtils3.showToast("已开启开播提醒");
                    } else {
                        cbRemind.setImageLevel(0);
                        ToastUtils3.showToast("已关闭开播提醒");
                        // Turning the main switch off clears expired messages under the "-1" key.
                        ExpiredMessageCleaner.INSTANCE.cleanExpiredMessages("-1");
                    }
                    getData(true, 0);
                    dismissProgressDialog();
                    return null;
                }, () -> {
                    mainSwitchStatus = mainSwitchStatus == 0 ? 1 : 0;
                    dismissProgressDialog();
                    return null;
                });
            });

            // Initial load of page 0 and of the main switch state.
            getData(true, 0);
            getSwitchData();
        }
        return rootView;
    }

    /***
     * 获取列表数据
     */
    private void getData(boolean isRefersh, int page) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // type is fixed at 1; uid selects whose follow list is returned.
        params.put("page", page);
        params.put("type", 1);
        params.put("uid", uid);
        client.getPlain("https://api.app.example/dynamic/videoshort/followList", params, new JsonHttpResponseHandler<AttentionAnchorNewBean>() {
            @Override
            public void onSuccess(int statusCode, String desc, String info, AttentionAnchorNewBean bean) {
                // Both the refresh and the load-more indicators are ended on any successful
                // response.
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.finishRefresh();
                    ptrpFrameLayout.finishLoadMore(true);
                }
                if (bean != null) {
                    if (bean.getCode() == 200) {
                        if (bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                            // followCount changes only on non-empty pages, and the parent is told
                            // only if it is an AttentionManagementFragment.
                            followCount = bean.getData().getTotal();
                            if (getParentFragment() instanceof AttentionManagementFragment) {
                                ((AttentionManagementFragment) getParentFragment()).setAnchorFollowCount(followCount);
                            }
                            if (isRefersh) {
                                // A refresh sets pageNum to the page after the one requested.
                                pageNum = page + 1;
                                anchorData.clear();
                                anchorData.addAll(bean.getData().getList());

                                attentionAnchorAdapter.setData(anchorData);
                                if (anchorData == null || anchorData.isEmpty()) {
                                    showNodata();
                                } else {
                                    if (mSvStateView != null) {
                                        mSvStateView.showContent();
                                    }
                                }
                            } else {
                                // Load-more returns early without an adapter, leaving pageNum
                                // unchanged.
                                if (attentionAnchorAdapter == null) {
                                    return;
                                }
                                // Example: a refresh of page 0 leaves pageNum at 1; load-more then
                                // asks for page 1, and a non-empty result makes it 2, while an
                                // empty one marks no more data and keeps it at 1.
                                pageNum = pageNum + 1;
                                anchorData.addAll(bean.getData().getList());
                                attentionAnchorAdapter.setData(anchorData);
                            }
                        } else {
                            // An empty page on refresh shows the empty state; anchorData is not
                            // cleared here.
                            if (isRefersh) {
                                showNodata();
                            } else {//底部刷新
                                if (ptrpFrameLayout != null) {
                                    ptrpFrameLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    } else {
                        // A non-200 code shows the empty state only if nothing is loaded; a null
                        // bean does nothing beyond ending the indicators.
                        if (anchorData == null || anchorData.size() <= 0) {
                            showNodata();
                        }
                    }
                }

            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.finishRefresh();
                    ptrpFrameLayout.finishLoadMore(true);
                }
                // A failure switches to the empty state only when nothing is loaded yet.
                if (anchorData == null || anchorData.size() <= 0) {
                    showNodata();
                }
            }
        });
    }

    /**
     * Does nothing when the state view is missing; the message is chosen by isFromMessageList.
     */
    private void showNodata() {
        if (mSvStateView == null) {
            return;
        }
        mSvStateView.showEmpty(isFromMessageList ? "暂时没有关注的主播" : "关注主播后才会收到开播提醒哦");

    }

    @Override
    public void onAttenUser(int postion, int type) {
        // Type 0 is ignored; any other type unfollows the anchor at that position.
        if (type == 0) {
        } else {//取消关注
            if (anchorData.size() > postion && postion >= 0) {
                // The index is checked against anchorData before the request, and the anchor is
                // looked up in the adapter's list on success.
                doAttention(false, anchorData.get(postion), postion);
            }
        }
    }

    @Override
    public void onOpenLive(boolean isOpen, int postion) {
        // A position past the end of anchorData is ignored.
        if (postion < anchorData.size()) {
            doLiveRemind(isOpen, anchorData.get(postion), postion, true);
        }
    }

    private void doAttention(boolean isAttention, AnchorInfo anchorInfo, int postion) {
        // followUser gets 1 to follow and 2 to unfollow; this fragment calls it only with false,
        // so it always sends 2.
        ApiRequestManager.getInstance().followUser(String.valueOf(anchorInfo.getUid()), isAttention ? 1 : 2, (code, message) -> {
            if (code == 200) {
                // The row is found by indexOf on the adapter's list, so if the list changed since
                // the tap, the matching entry is removed, or none is.
                int index = attentionAnchorAdapter.getDatas().indexOf(anchorInfo);
                if (index >= 0) {
                    attentionAnchorAdapter.getDatas().remove(index);
                    attentionAnchorAdapter.notifyItemRemoved(index);
                }
                // An empty list after the removal switches to the empty state.
                if (attentionAnchorAdapter.getDatas() == null || attentionAnchorAdapter.getDatas().size() <= 0) {
                    showNodata();
                }
                if (getParentFragment() instanceof AttentionManagementFragment) {
                    ((AttentionManagementFragment) getParentFragment()).setAnchorFollowCount(--followCount);
                }
                // Posted only after a successful unfollow, not on failure.
                EventBus.getInstance().post("personal_info_refresh");
            }

            // Any non-empty server message is shown, whether or not the unfollow succeeded.
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showLongToast(message);
            }
        });

    }

    private void getSwitchData() {
        // Syncs mainSwitchStatus and the icon from the server; a failure leaves both as they were.
        KlevelHttpHelper.Companion.getInstance().getLiveRemindMainSwitch((LiveRemindMainBean mainLiveRemindBean) -> {
            mainSwitchStatus = mainLiveRemindBean.getMainSwitchStatus();
            if (mainLiveRemindBean.getMainSwitchStatus() == 0) {
                cbRemind.setImageLevel(1);
            } else {
                cbRemind.setImageLevel(0);
            }
            return null;
        }, () -> {
            return null;
        });
    }
}
