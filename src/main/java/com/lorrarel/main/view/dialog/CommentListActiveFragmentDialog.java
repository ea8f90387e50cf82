/*
 * Shows the comments of one dynamic in a bottom-sheet dialog, loaded page by page, and lets the
 * user post a comment or reply, delete a comment, open a commenter's profile, or long-press a
 * comment to report it. initViews binds the views, initDatas reads the Dynamic argument, builds
 * the adapter and loads page 0, and initEvents wires listeners onto that adapter, so initEvents
 * needs initDatas to have run first. mEtChatInput holds the draft text that the popup editor
 * writes back, and mCommentData holds the comment being replied to. After a send or delete, the
 * dialog reloads the first page and posts an event carrying the dynamic owner's uid.
 */
package com.lorrarel.main.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.adapter.AnchorDynamicLoveAdapter;
import com.lorrarel.main.bean.AnchorDetailResult;
import com.lorrarel.main.bean.CommentData;
import com.lorrarel.main.bean.CommentResult;
import com.lorrarel.main.bean.Dynamic;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.EmoticonParser;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.StateViewUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.popwindow.CommentInputPopWindow;
import com.lorrarel.main.view.popwindow.ReportCommentPopWindow;

import events.EventBus;
import session.GlobalState;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * One object serves as the click, load-more, state-view retry, item-child click and long-click
 * listener, so each callback switches on view ids to tell its sources apart.
 */
public class CommentListActiveFragmentDialog extends BaseHtmlBottomSheetFragmentDialog implements View.OnClickListener, OnRefreshLoadMoreListener, StateThreadView.StateRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {
    /**
     * Next page number for load-more; a clearing load sets it to 2 and each appended page adds
     * one.
     */
    private int mPage = 1;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private StateThreadView mSvStateView;
    private ImageView mLiveFaceIcon;
    private EditText mEtChatInput;
    private TextView mTvClick;
    private AnchorDynamicLoveAdapter mAdapter;
    private ReportCommentPopWindow commentReportPopWindow;
    private int commentId = 0;
    /**
     * True only when the logged-in user's uid equals the dynamic owner's uid; it is handed to the
     * adapter.
     */
    private boolean isAnchor;
    private TextView comment_count_tv;
    private Dynamic mDynamic;
    private String mUid;
    /**
     * Comment being replied to, passed to addComment; null means the next send is a top-level
     * comment.
     */
    private CommentData mCommentData;
    /**
     * Runs the delayed reload after a send; onDestroyView clears its queue so that reload cannot
     * run against a destroyed view.
     */
    private Handler mHandler = new Handler();
    public CommentListActiveFragmentDialog(){

    }
    /**
     * The dynamic travels as a Serializable argument under "dynamic" and is read back in
     * initDatas, so it survives fragment re-creation.
     */
    public static CommentListActiveFragmentDialog create(Dynamic dynamic){
        CommentListActiveFragmentDialog dialog = new CommentListActiveFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dynamic",dynamic);
        dialog.setArguments(bundle);
        return dialog;
    }
    @Override
    public boolean setKeyBoard() {
        return false;
    }

    @Override
    public float setDialogHeight() {
        // Height value handed to the base bottom-sheet dialog.
        return 0.6f;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_comment_not;
    }

    @Override
    public void initDatas() {
        super.initDatas();
        if (getArguments() != null) {
            mDynamic = (Dynamic) getArguments().getSerializable("dynamic");
        }
        // If the dynamic or its info is missing, mUid stays null, TextUtils.equals then fails
        // against the user's uid, and isAnchor stays false.
        if(null!=mDynamic&&null!=mDynamic.getInfo()){
            mUid = mDynamic.getInfo().getUid();
        }
        if (null != GlobalState.currentUser && TextUtils.equals(mUid, String.valueOf(GlobalState.currentUser.getUid()))) {
            isAnchor = true;
        }
        if (null != mDynamic) {
            // "%s" formats the reply count whatever its type, for example 12 becomes "12".
            comment_count_tv.setText(String.format("%s", mDynamic.getReplynum()));
        }
        mTvClick.requestFocus();
        if (getActivity() != null) {
            mSvStateView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }
        // The adapter starts with no data; the first response fills it through setNewData.
        mAdapter = new AnchorDynamicLoveAdapter(getActivity(), null, EmoticonParser.getInstance(), 1, isAnchor);
        recyclerView.setAdapter(mAdapter);
        // Initial load asks for page 0 and replaces any data, which also sets mPage to 2.
        getCommentListData(0, true);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mLiveFaceIcon.setOnClickListener(this);
        mTvClick.setOnClickListener(this);
        mSvStateView.setOnRefreshListener(this);
        // Pull-down refresh is off, so full reloads come from the state view retry, a send or a
        // delete rather than from onRefresh.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
    }
    @Override
    public void initViews(View view) {
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.live_refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.comment_rv);
        mSvStateView = (StateThreadView) view.findViewById(R.id.sv_state);
        mLiveFaceIcon = (ImageView) view.findViewById(R.id.live_face_icon);
        mEtChatInput = (EditText) view.findViewById(R.id.et_chat_input);
        mTvClick = (TextView) view.findViewById(R.id.tv_click);
        comment_count_tv = (TextView) view.findViewById(R.id.comment_count_tv);
        // Without an activity there is no context for the layout manager, so the dialog dismisses
        // itself instead of showing an unscrollable list.
        if (null != getActivity()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            dismiss();
        }
    }
    /**
     * 加载评论列表；isClear 为 true 时替换当前数据，否则追加到末尾
     */
    private void getCommentListData(final int page, final boolean isClear) {
        // Returns silently if views or the dynamic are not ready, so early calls make no request.
        if (null == mAdapter || null == recyclerView) return;
        if(mDynamic == null){
            return;
        }
        // Sets the state view from the current list before the request returns.
        StateViewUtil.showEmptyStateListAlt(mSvStateView, mAdapter.getData());
        ApiRequestManager.getInstance().getDynamicCommentList(mDynamic.getDynamicid(), page, new ManagerCallbacks.AnchorDetailCallback() {
            @Override
            public void onAnchorDetail(AnchorDetailResult result, int code) {
                // Code 2 shows the plain empty state, code 3 shows the "no comments yet" message,
                // and code 1 carries data; any other code leaves the list and the refresh footer
                // as they are.
                if (code == 2) {
                    StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                    StateViewUtil.showEmptyStateList(mSvStateView,mAdapter.getData());
                } else if (code == 3) {
                    StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                    StateViewUtil.applyStateListMessage(mSvStateView, mAdapter.getData(), false, "暂时还没有评论，第一个发言吧~");
                } else if (code == 1) {
                    // A clearing load replaces the whole list and resets paging, so the next
                    // load-more asks for page 2.
                    if (isClear) {
                        mPage = 2;
                        mAdapter.setNewData(result.getData());
                        StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                    } else {
                        // A page is appended only when it is non-empty and not equal to the whole
                        // current list; either other case finishes loading with true instead, and
                        // the page is not advanced.
                        if (!result.getData().isEmpty()) {
                            if (!mAdapter.getData().equals(result.getData())) {
                                mPage++;
                                mAdapter.addData(result.getData());
                                StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                            } else {
                                StateViewUtil.finishRefreshOrLoad(mRefreshLayout, true);
                            }
                        } else {
                            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, true);
                        }
                    }
                    // The message flag depends on whether this response had items, not on the
                    // total list size.
                    StateViewUtil.applyStateListMessage(mSvStateView, mAdapter.getData(), result.getData().size() > 0, "暂时还没有评论，第一个发言吧~");
                }
            }
        });
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getCommentListData(0,true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getCommentListData(mPage,false);
    }
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so two popups are not opened at once.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // The text area opens the editor in plain mode, and the face icon opens it with the
            // emoticon option set.
            case R.id.tv_click:
                showCommentPop(false, null);
                break;
            case R.id.live_face_icon:
                showCommentPop(true, null);
                break;
        }
    }
    private void showCommentPop(boolean isShow, String sendNickName) {
        // The popup starts with the current draft, and sendNickName shows who is being replied to.
        CommentInputPopWindow commentInputPopWindow = new CommentInputPopWindow(getActivity(), isShow, getContent(), sendNickName);
        commentInputPopWindow.show(mTvClick);
        commentInputPopWindow.setListener(new CommentInputPopWindow.CommentSendListener() {
            @Override
            public void onDismissed(String input, String hint) {
                // The popup's text is copied back into mEtChatInput, which getContent reads;
                // clearing the text also drops the reply target and restores the default hint.
                mEtChatInput.setText(EmoticonParser.getInstance().buildSpannable(input));
                if (TextUtils.isEmpty(input)) {
                    mCommentData = null;
                    mEtChatInput.setHint("走心评论，说点好听的~");
                }
            }
            @Override
            public void onSend(String content) {
                // sendComment reads the text back from mEtChatInput, which onDismissed keeps in
                // step with the popup.
                sendComment();
            }
        });
    }
    public void sendComment() {
        // Text that is empty after trimming sends nothing.
        if (!TextUtils.isEmpty(getContent()) && mDynamic != null) {
            ApiRequestManager.getInstance().addComment(0, mDynamic.getDynamicid(), mCommentData, getContent(), new ManagerCallbacks.CommentCallback() {
                @Override
                public void onCommentResult(CommentResult result) {
                    // Codes 9002 and 9003 open the account identity dialog with the code as a
                    // string and the server's message, but only while the activity is alive.
                    if (result.getCode() == 9002 || result.getCode() == 9003) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            AccountIdentityDialog.Companion.showDialog(getActivity(), "" + result.getCode(), result.getMessage());
                        }
                    }
                }

                @Override
                public void onCommentData(CommentData commentData) {
                    updateDadas(commentData);
                }
            });
        }
    }

    private void updateDadas(CommentData commentData) {
        // A negative reply count leaves the shown count unchanged.
        if (commentData.getReplynum() >= 0) {
            comment_count_tv.setText(commentData.getReplynum()+"");
        }
        mEtChatInput.setText("");
        Bundle args = new Bundle();
        args.putBoolean("isComment", true);
        args.putString("uid", mUid);
        //发送事件, 通知动态页刷新评论数
        EventBus.getInstance().post("com.nineshow.dynamic.comment", 1048581, args);
        // Clearing the target here makes the next send a top-level comment unless a comment is
        // tapped again.
        mCommentData = null;
        // Waits 500 ms and then reloads the first page, so the new comment appears at its
        // server-given position.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //第一页刷新
                getCommentListData(0, true);
            }
        },500);
    }

    private String getContent() {
        // Trimmed, so "  hi " is sent as "hi" and whitespace alone counts as empty.
        return mEtChatInput.getText().toString().trim();
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        if (view == null) return;
        switch (view.getId()) {
            // Avatar, tag and name open the commenter's profile; guests are sent to login first.
            case R.id.iv_header:
            case R.id.send_anchor_tag_tv:
            case R.id.send_name:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (GlobalState.currentUser == null) {
                        CommonUtils.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_more));
                    } else {
                        if (mAdapter != null && null != mAdapter.getData()) {
                            CommentData item = mAdapter.getData().get(position);
                            if (item != null) {
                                PersonalInforActivity.start(getActivity(), item.getIsowner() == 1, item.getUid());
                            }
                        }
                    }
                }
                break;
            // This name opens the profile of the user being replied to (touid); any exception from
            // starting it is swallowed.
            case R.id.item_comment_name_tv:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (GlobalState.currentUser == null) {
                        CommonUtils.openLoginPageWithTag(getActivity(), getActivity().getString(R.string.live_login_more));
                    } else {
                        if (mAdapter != null && null != mAdapter.getData()) {
                            CommentData item = mAdapter.getData().get(position);
                            if (item != null) {
                                try {
                                    PersonalInforActivity.start(getActivity(), item.getToisowner() == 1, item.getTouid());
                                } catch (Exception e) {
                                    //总之不允许异常
                                }
                            }
                        }
                    }
                }
                break;
            // Tapping your own comment offers delete; tapping anyone else's opens a reply popup
            // addressed to its author.
            case R.id.send_content:
                mCommentData = mAdapter.getData().get(position);
                if (mCommentData == null) {
                    return;
                }
                // The target is set before this check, so on the delete path it stays set until
                // the confirm dialog's dismiss clears it.
                if (GlobalState.currentUser != null && mCommentData.getUid() == GlobalState.currentUser.getUid()) {
                    //点击的是自己,去删除
                    if (mAdapter != null && mAdapter.getItemCount() > position) {
                        UserBase user = GlobalState.currentUser;
                        if (user != null) {
                            String curUid = String.valueOf(user.getUid());
                            final CommentData commentData = mAdapter.getData().get(position);
                            // Delete is offered to the dynamic's owner or the comment's author.
                            if (commentData != null && (TextUtils.equals(mUid, curUid) || TextUtils.equals(String.valueOf(commentData.getUid()), curUid))) {
                                showDeleteDialog(commentData, position);
                            }
                        }
                    }
                    return;
                }

                showCommentPop(false, mCommentData.getNickname());
                break;
            // Reply button: replying to yourself is refused with a toast and no popup.
            case R.id.item_comment_back_tv:

                mCommentData = mAdapter.getData().get(position);
                if (mCommentData == null) {
                    return;
                }

                if (GlobalState.currentUser != null && mCommentData.getUid() == GlobalState.currentUser.getUid()) {
                    ToastUtils3.showShort("不能回复自己！");
                    return;
                }

                showCommentPop(false, mCommentData.getNickname());
                break;
            // The delete button checks the position against the item count, then allows the
            // dynamic's owner or the comment's author.
            case R.id.item_comment_delete_tv:
                if (mAdapter != null && mAdapter.getItemCount() > position) {
                    UserBase user = GlobalState.currentUser;
                    if (user != null) {
                        String curUid = String.valueOf(user.getUid());
                        final CommentData commentData = mAdapter.getData().get(position);
                        if (commentData != null && (TextUtils.equals(mUid, curUid) || TextUtils.equals(String.valueOf(commentData.getUid()), curUid))) {
                            showDeleteDialog(commentData, position);
                        }
                    }
                }
                break;
        }
    }

    private void showDeleteDialog( final CommentData commentData, final int pos) {
        if (null != getActivity()) {
            // which == 1 is the confirm button; any dismissal clears mCommentData so a delete
            // target is not reused as a reply target.
            CurrencyDialog.create(getActivity()).setText("确定", "取消").setContentText("确定删除吗？").singleLineView().setTextColor(R.color.color_999999, R.color.color_ff567b).setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int which) {
                    if (1 == which) {
                        deletCommmetTask(commentData,pos);
                    }
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                   mCommentData = null;
                }
            });
        }


    }
    private void deletCommmetTask(final CommentData commentData, final int pos) {
        // A comment id of 0 makes no server call and goes straight to the local path, which
        // reloads the list.
        if (commentData.getCommentid() == 0) {
            deletCommmet(pos);
            return;
        }
        ApiRequestManager.getInstance().deleteComment(commentData.getCommentid(), 0, new ManagerCallbacks.TwoIntResultCallback() {
            @Override
            public void onTwoIntsResult(int result, int comment_num) {
                if (mAdapter != null && mAdapter.getData() != null) {
                    // Only result 200 updates the UI; a negative comment_num keeps the old count.
                    if (result == 200) {
                        if (comment_num >= 0) {
                            comment_count_tv.setText(String.valueOf(comment_num));
                        }
                        // Every row whose id matches triggers deletCommmet; with one match that is
                        // one reload, one toast and one event.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().get(i).getCommentid() == commentData.getCommentid()) {
                                deletCommmet(i);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The row is not removed in place; the first page is reloaded, which resets mPage to 2.
     */
    private void deletCommmet(int pos) {
        getCommentListData(0,true);
        ToastUtil.showMessage(getActivity(), "删除评论成功");

        Bundle args = new Bundle();
        // isComment false tells the listener a comment was removed, as opposed to the true sent
        // after a send.
        args.putBoolean("isComment", false);
        args.putString("uid", mUid);

        //发送事件, 通知动态页刷新评论数
        EventBus.getInstance().post("com.nineshow.dynamic.comment", 1048581, args);
    }


    @Override
    public void onRefreshView() {
        // Retry from the state view reloads from page 0 and ignores taps that come too fast.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        getCommentListData(0,true);
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.send_content: {
                // A new popup is created and initialised for each long press, unless one is
                // already showing.
                if ((commentReportPopWindow == null || !commentReportPopWindow.isShowing()) && getActivity() != null) {
                    commentReportPopWindow = new ReportCommentPopWindow();

                    if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > position) {
                        CommentData item = mAdapter.getData().get(position);
                        if (item != null) {
                            // A uid of 0 or less is passed as an empty string; the comment id is
                            // passed either way.
                            if (item.getUid() > 0) {
                                // Both branches pass the item's own comment id.
                                commentReportPopWindow.init(getActivity(), item.getIsowner() == 1, String.valueOf(item.getUid()), view, item.getCommentid());
                            } else {
                                commentReportPopWindow.init(getActivity(), item.getIsowner() == 1, "", view, item.getCommentid());
                            }
                        }
                    }
                }
                if (commentReportPopWindow != null) {
                    if (!commentReportPopWindow.isShowing()) {
                        commentReportPopWindow.showAtAnchor(view);
                    }
                }
                break;
            }
            // A long press on the whole item opens the same popup but anchors it at the item's
            // send_content view.
            case R.id.item_anchor_dynamic_comment_layout: {
                if ((commentReportPopWindow == null || !commentReportPopWindow.isShowing()) && getActivity() != null) {
                    commentReportPopWindow = new ReportCommentPopWindow();

                    if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > position) {
                        CommentData item = mAdapter.getData().get(position);
                        if (item != null) {
                            if (item.getUid() > 0) {
                                commentReportPopWindow.init(getActivity(), item.getIsowner() == 1, String.valueOf(item.getUid()), view, item.getCommentid());
                            } else {
                                commentReportPopWindow.init(getActivity(), item.getIsowner() == 1, "", view, item.getCommentid());
                            }
                        }
                    }
                }
                if (commentReportPopWindow != null) {
                    if (!commentReportPopWindow.isShowing()) {
                        commentReportPopWindow.showAtAnchor(view.findViewById(R.id.send_content));
                    }
                }
                break;
            }

        }
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing the popup here stops it from outliving the dialog's view.
        if (commentReportPopWindow != null) {
            if (commentReportPopWindow.isShowing()) {
                commentReportPopWindow.dismiss();
            }
            commentReportPopWindow = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Hands the comment and the dynamic owner's uid to addBlack.
     */
    private void blackListTask(final CommentData commentData) {
        ApiRequestManager.getInstance().addBlack(commentData, mUid);
    }
}
