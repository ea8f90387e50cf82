/*
 * Shows the comment list for one short video in a panel inside a player fragment, and lets the
 * user post, reply to, delete and report comments. onViewCreated reads the uid, touid, videoid and
 * dynamicId arguments, then builds the views and adapter, loads the first page and wires the
 * listeners. Paging, posting and deleting each go through an HttpClient call. Their callbacks
 * update the adapter, the panel's count, an outside count view and a shared VideoInfo record. The
 * fields toUid and commentId carry the reply target from a tap on a comment to the send; clearing
 * them makes the next post a top-level comment.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.adapter.ShortVideoCommentAdapter;
import com.lorrarel.main.bean.BaseNumInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.VideoCommentBean;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.EmoticonParser;
import com.lorrarel.main.common.util.StateViewUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.view.RequestScrollRecyclerPackageView;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.popwindow.CommentInputPopWindow;
import com.lorrarel.main.view.popwindow.ReportCommentPopWindow;

import session.AppContext;

import org.json.JSONException;
import org.json.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Acts as its own click listener for the input bar and as the adapter's child click and long-click
 * listener, so every tap on a comment row goes to the two onItemChild methods below.
 */
public class VideoCommentFragment extends BaseManagerFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
                                                                         BaseQuickAdapter.OnItemChildLongClickListener {
    private RequestScrollRecyclerPackageView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ShortVideoCommentAdapter mAdapter;
    private StateThreadView mSvStateView;

    /**
     * Next page to request, starting at 1. A non-empty first page sets it to 2, and each non-empty
     * later page adds one, so it points one past the last page shown.
     */
    private int pageNum = 1;
    /**
     * Read from the uid argument and compared with the logged-in user's uid to decide isPublisher.
     */
    private long mAnchorId = 0;//主播id
    private boolean isShowPrivateChatView = false;
    private boolean isOwner = false;
    /**
     * True only when a user is logged in and their uid equals mAnchorId. It is passed to the
     * adapter when the adapter is built, so it must be set before initView runs.
     */
    private Boolean isPublisher = false;
    private boolean isKeyboardShow = false;

    private View viewOuter;
    private EmoticonParser mSmileyParser;
    private TextView tv_comment_count;
    private RelativeLayout rl_comment;
    private TextView inputClickTv;
    private ImageView iv_input_face;
    private EditText comment_manager_new_et;
    /**
     * toUid and commentId form the reply target: toUid empty or null means a top-level comment.
     * Reply taps set them, the send listener reads them, and a successful post or a tap on the
     * input bar clears them.
     */
    private String videoid, toUid, commentId;
    /**
     * Count view outside this fragment's layout, handed in by the caller. It is updated with the
     * server's total after a first-page load or a delete.
     */
    private TextView tv_video_comments;
    private String dynamicId;
    private ReportCommentPopWindow commentReportPopWindow;
    /**
     * Shared video record whose reply count is kept equal to the server total shown in this panel.
     */
    VideoRoomBean.VideoInfo mCurrentInfo;

    /**
     * Takes the outside count view and the video record directly; the ids arrive later through the
     * arguments bundle read in onViewCreated.
     */
    public VideoCommentFragment(TextView tv_video_comments, VideoRoomBean.VideoInfo mCurrentInfo) {
        this.tv_video_comments = tv_video_comments;
        this.mCurrentInfo = mCurrentInfo;
    }

    @Override
    public int setLayoutId() {
        return R.layout.ns_comments_messsagecenter_layout_video;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the ids keep their defaults (anchor 0, the strings null), and
        // isPublisher stays false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAnchorId = arguments.getLong("uid");
            toUid = arguments.getString("touid");
            videoid = arguments.getString("videoid");
            dynamicId = arguments.getString("dynamicId");

            if (AppContext.currentUser != null) {
                if (AppContext.currentUser.getUid() == mAnchorId) {
                    isPublisher = true;
                }
            }
        }
        // Order matters: initView builds the adapter that the first load fills and that
        // addListener registers on.
        initView();
        getCommentList(true);
        addListener();
    }

    public void initView() {
        inputClickTv = mRootView.findViewById(R.id.input_click_view);

        mSmileyParser = EmoticonParser.getInstance();
        viewOuter = mRootView.findViewById(R.id.viewOuter);
        tv_comment_count = mRootView.findViewById(R.id.tv_comment_count);
        recyclerView = (RequestScrollRecyclerPackageView) mRootView.findViewById(R.id.comment_rv);
        mSvStateView = (StateThreadView) mRootView.findViewById(R.id.sv_state_view);
        iv_input_face = mRootView.findViewById(R.id.iv_input_face);
        comment_manager_new_et = mRootView.findViewById(R.id.comment_manager_new_et);
        refreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.comment_refreshLayout);
        if (getActivity() != null) {
            // The adapter starts with no data and is created only while attached to an activity;
            // the first successful load supplies its rows.
            mAdapter = new ShortVideoCommentAdapter(getActivity(), null, mSmileyParser, 1, String.valueOf(mAnchorId), isPublisher);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(mAdapter);
        }
    }

    public void addListener() {
        inputClickTv.setOnClickListener(this);
        // A tap on the area outside the panel asks the parent player fragment to remove this
        // fragment.
        viewOuter.setOnClickListener(v -> onBack());
        iv_input_face.setOnClickListener(this);
        refreshLayout.setEnableLoadMore(true);
        // Load-more leaves pageNum as it is, so it asks for the page after the last one loaded,
        // for example page 2 after the first page.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> getCommentList(false)); // 监听加载更多事件
        // Pull-to-refresh resets pageNum to 1 before loading, so the callback takes its pageNum ==
        // 1 branch and replaces the list rather than appending.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            pageNum = 1;
            getCommentList(false);
        });
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
    }

    public void onBack() {
        try {
            Fragment mParentFragment = getParentFragment();
            // Only a MicroVideoPlayFragment parent can remove this panel; any other parent, or an
            // exception thrown on the way, leaves it open.
            if (mParentFragment != null && mParentFragment instanceof MicroVideoPlayFragment) {
                ((MicroVideoPlayFragment) mParentFragment).deleteCommentFragment();
            }
        } catch (Exception unused) { }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a visible report popup before dropping the reference, so the popup does not
        // stay on screen after the view is gone.
        if (commentReportPopWindow != null && commentReportPopWindow.isShowing()) {
            commentReportPopWindow.dismiss();
        }
        commentReportPopWindow = null;

        // Resets paging, the reply target and the list, so a recreated view starts at page 1 with
        // an empty list and a top-level comment.
        pageNum = 1;
        toUid = "";
        commentId = "";
        if (mAdapter != null) {
            mAdapter.setNewData(null);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.input_click_view) {
            // Clearing the reply target makes the next send a top-level comment. The face button
            // does the same but opens the popup with its emoji panel.
            toUid = null;
            commentId = null;
            showCommentPop(false, "");
        } else if (id == R.id.iv_input_face) {
            toUid = null;
            commentId = null;
            showCommentPop(true, "");
        }
    }

    /**
     * Draft text from the inline field with surrounding spaces trimmed; each new input popup is
     * seeded with it.
     */
    private String getContent() {
        return comment_manager_new_et.getText().toString().trim();
    }

    /**
     * 获取评论列表
     */
    private void getCommentList(boolean isFirstLoad){
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // Only the first load forces page 1; refresh and load-more rely on the pageNum that the
        // refresh listener or earlier loads left behind.
        if (isFirstLoad) {
            pageNum = 1;
        }
        params.put("subid", videoid);
        params.put("page", pageNum);
        // Fixed page size of 10. The add and delete calls send the same type value of 5.
        params.put("pagesize", 10);
        params.put("type", 5);
        client.getPlain("https://api.videoapp.example/dynamic/comment/getComment", params,
                new JsonHttpResponseHandler<VideoCommentBean>() {

            @Override
            public void onSuccess(int statusCode, String responseString, String message, VideoCommentBean response) {
                try {
                    // The result is dropped when the host activity is gone or finishing, because
                    // the rest of the callback touches views.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (response != null && response.getData() != null) {
                        isOwner = response.getData().getIsowner() == 1;
                    }
                    // pageNum 1 means this response replaces the whole list; any other value
                    // appends to it.
                    if (pageNum == 1) {
                        if (response != null && response.getData() != null && response.getData().getCommentList() != null &&
                                response.getData().getCommentList().size() > 0) {
                            StateViewUtil.finishRefreshOrLoad(refreshLayout, false);
                            // Jumps straight to 2 so the next load-more asks for page 2. Trace:
                            // the first load fills page 1 and sets 2, and a load-more that returns
                            // rows sets 3.
                            pageNum = 2;
                            mAdapter.setNewData(response.getData().getCommentList());
                            if(tv_video_comments != null) {
                                // The same server total goes to the outside view, the shared video
                                // record and the panel header, formatted by formatCountWanInt.
                                tv_video_comments.setText(CommonUtils2.formatCountWanInt(response.getData().getCommentCount()));
                            }
                            if (mCurrentInfo != null) {
                                mCurrentInfo.setReplynum(response.getData().getCommentCount());
                            }
                            tv_comment_count.setText(CommonUtils2.formatCountWanInt( response.getData().getCommentCount()));
                            comment_manager_new_et.setHint("走心评论，说点好听的~");
                        } else {
                            // A missing or empty first page clears the list, ends the refresh with
                            // true and shows a count of 0.
                            mAdapter.setNewData(null);
                            StateViewUtil.finishRefreshOrLoad(refreshLayout, true);
                            tv_comment_count.setText("0");
                        }
                        //设置状态
                        StateViewUtil.applyStateListMessage(mSvStateView, mAdapter.getData(),
                                response != null && response.getData() != null && response.getData().getCommentList() != null
                                        && response.getData().getCommentList().size() > 0, "暂时还没有评论，第一个发言吧~");
                    } else {
                        if (response != null && response.getData() != null && response.getData().getCommentList() != null &&
                                response.getData().getCommentList().size() > 0) {
                            // Advances only when rows came back, so an empty page leaves pageNum
                            // on the same page and the next load-more asks for it again.
                            pageNum++;
                            if (mAdapter != null) {
                                mAdapter.addData(response.getData().getCommentList());
                            }
                            StateViewUtil.finishRefreshOrLoad(refreshLayout, false);
                            //设置状态
                            StateViewUtil.applyStateListMessage(mSvStateView, mAdapter.getData(), false, "暂时还没有评论，第一个发言吧~");
                        } else {
                            // An empty later page ends the load with true and leaves the list
                            // unchanged.
                            StateViewUtil.finishRefreshOrLoad(refreshLayout, true);
                        }
                    }
                } catch (Exception e) { }
            }//success

            @Override
            public void onFailure(int statusCode, String message) {
                // On failure the refresh or load indicator is ended, while the list and pageNum
                // stay as they were.
                StateViewUtil.finishRefreshOrLoad(refreshLayout, false);
            }
        });
    }

    private void sendCommet(String toUserId, String content, String commentId) {
        // Empty text is refused locally with a toast before any request is made; the send listener
        // has already trimmed it.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage(AppContext.appContext, "评论内容为空");
            return;
        }
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("subid", videoid);
        params.put("dynamicid", dynamicId);
        // The reply fields are sent only when the target user is non-empty, and the comment id is
        // sent along with them whatever its value.
        if (!TextUtils.isEmpty(toUserId)) {
            params.put("touid", toUserId);
            params.put("to_commentid", commentId);
        }
        params.put("content", content);
        params.put("type", 5);
        client.postParams("https://api.videoapp.example/dynamic/comment/addComment", params,
                new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String responseString, String message, BaseResultInfo responseInfo) {
                          if (responseString != null) {
                            try {
                                // The status is read from the raw JSON string rather than from the
                                // parsed responseInfo, and the code is compared as a string.
                                JSONObject jsonObj = new JSONObject(responseString);
                                String code = jsonObj.optString("code");
                                String msg = jsonObj.optString("message");
                                jsonObj.optInt("replynum");
                                if ("200".equals(code)) {
                                    // A code of 200 runs the success path only when message is
                                    // empty; a 200 that carries a message is just logged.
                                    if (TextUtils.isEmpty(msg)) {
                                        ToastUtil.showToastMessage(AppContext.appContext, "评论发布成功!");
                                        // Clears the draft and the reply target so the next post
                                        // starts as a top-level comment.
                                        comment_manager_new_et.setText("");
                                        VideoCommentFragment.this.toUid = null;
                                        VideoCommentFragment.this.commentId = null;
                                        if (getActivity() != null) {
                                            comment_manager_new_et.setHint("走心评论，说点好听的~");
                                        }
                                        // After 500 ms, autoRefresh fires the refresh listener,
                                        // which resets pageNum to 1 and reloads, so the new
                                        // comment and the new total appear.
                                        tv_comment_count.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshLayout.autoRefresh();
                                            }
                                        }, 500);
                                    } else {
                                        CommonUtil.logMessage(msg);
                                    }
                                } else if (TextUtils.equals("9002", code) || TextUtils.equals("9003", code)) {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        AccountIdentityDialog.Companion.showDialog(getActivity(), code + "", msg);
                                    }
                                } else {
                                    if (TextUtils.isEmpty(msg)) {
                                        CommonUtil.logMessage("评论失败");
                                    } else {
                                        CommonUtil.logMessage(msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtil.logMessage("评论失败，请重试！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        // A transport failure only shows a toast; the draft and the reply target
                        // are kept.
                        ToastUtil.showToastMessage(AppContext.appContext, "评论失败，请重试！");
                    }

                });
    }

    private void showCommentPop(boolean isShowFaceView, String hintText) {
        // A new popup is built on each call, seeded with the current draft and the given hint,
        // which is empty for top-level comments.
        CommentInputPopWindow commentInputPopWindow = new CommentInputPopWindow(getActivity(), isShowFaceView, getContent(), hintText);
        commentInputPopWindow.show(inputClickTv);
        commentInputPopWindow.setListener(new CommentInputPopWindow.CommentSendListener() {
            @Override
            public void onDismissed(String content, String atSection) {
                // When the popup closes, its text is copied back into the inline field with
                // emoticons rendered, so the draft survives between openings.
                comment_manager_new_et.setText(EmoticonParser.getInstance().buildSpannable(content));
                if (TextUtils.isEmpty(content)) {
                    comment_manager_new_et.setHint("走心评论，说点好听的~");
                }
            }

            @Override
            public void onSend(String content) {
                // Sends the inline field's text together with the reply target as they are at the
                // moment of sending, not as they were when the popup opened.
                sendCommet(toUid, comment_manager_new_et.getText().toString().trim(), commentId);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rapid repeated taps are ignored, so one tap cannot open two profiles or two dialogs.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        if (null != view) {
            switch (view.getId()) {
                case R.id.iv_header:
                case R.id.send_name:
                case R.id.send_anchor_tag_tv:
                    if (getActivity() != null) {
                        // Opening a profile needs a login; a guest is sent to the login page
                        // instead.
                        if (AppContext.currentUser == null) {
                            CommonUtil.openLoginPageWithTag(getActivity(), getActivity().getString(R.string.live_login_more));
                            return;
                        }
                        if (null != mAdapter && mAdapter.getData() != null) {
                            // position indexes the adapter data directly, and each item is cast to
                            // CommentListBean.
                            VideoCommentBean.DataBean.CommentListBean commentBean = (VideoCommentBean.DataBean.CommentListBean) mAdapter.getData().get(position);
                            if (commentBean != null) {
                                // Opens the commenter's profile, passing whether that comment's
                                // isowner flag is 1.
                                PersonalInforActivity.start(getActivity(), commentBean.getIsowner() == 1, commentBean.getUid());
                            }
                        }
                    }
                    break;

                case R.id.item_comment_delete_tv:
                    //删除评论
                    if (null != mAdapter) {
                        final VideoCommentBean.DataBean.CommentListBean commentBean = (VideoCommentBean.DataBean.CommentListBean) mAdapter.getData().get(position);
                        if (commentBean != null && getActivity() != null) {
                            // Deletion waits for the confirm dialog, and only a result of 1 calls
                            // delComment.
                            CurrencyDialog.create(getActivity()).setText("确定", "取消").setContentText("确定删除吗？").singleLineView()
                                    .setTextColor(R.color.color_999999, R.color.color_ff567b)
                                    .setButtonClickListener(result -> {
                                        if (1 == result) {
                                            delComment(commentBean);
                                        }
                                    });
                        }
                    }
                    break;

                case R.id.item_comment_back_tv:
                    //回复评论
                    if (null != mAdapter) {
                        final VideoCommentBean.DataBean.CommentListBean commentBean = (VideoCommentBean.DataBean.CommentListBean) mAdapter.getData().get(position);
                        if (commentBean != null) {
                            if (AppContext.currentUser != null) {
                                // The comment's uid string is parsed and compared numerically with
                                // the current user's uid; a user cannot reply to their own
                                // comment.
                                if (Long.parseLong(commentBean.getUid()) == AppContext.currentUser.getUid()) {
                                    ToastUtils3.showShort("不能回复自己！");
                                    comment_manager_new_et.setHint("走心评论,说点好听的~");
                                    return;
                                }
                            }
                            // The reply target is stored before the popup opens, and the
                            // commenter's nickname becomes the popup hint.
                            toUid = commentBean.getUid();
                            commentId = commentBean.getCommentId();
                            showCommentPop(false, commentBean.getNickname());
                        }
                    }
                    break;

                case R.id.send_content:
                    //自己的评论可删除，他人的评论则回复
                    if (null != mAdapter) {
                        final VideoCommentBean.DataBean.CommentListBean commentBean = (VideoCommentBean.DataBean.CommentListBean) mAdapter.getData().get(position);

                        if (commentBean != null) {
                            // A guest skips the ownership check and always reaches the reply path
                            // below.
                            if (AppContext.currentUser != null) {
                                if (Long.parseLong(commentBean.getUid()) == AppContext.currentUser.getUid()) {
                                    if (getActivity() != null) {
                                        CurrencyDialog.create(getActivity()).setText("确定", "取消").setContentText("确定删除吗？")
                                                .singleLineView().setTextColor(R.color.color_999999, R.color.color_ff567b)
                                                .setButtonClickListener(result -> {
                                                    if (1 == result) {
                                                        delComment(commentBean);
                                                    }
                                                });
                                    }
                                    return;
                                }
                            }
                            // Shows the reply target in the inline field's hint as well as in the
                            // popup.
                            comment_manager_new_et.setHint("回复:  " + commentBean.getNickname());
                            toUid = commentBean.getUid();
                            commentId = commentBean.getCommentId();
                            showCommentPop(false, commentBean.getNickname());
                        }
                    }
                    break;

                case R.id.item_comment_name_tv:
                    if (getActivity() != null) {
                        if (AppContext.currentUser == null) {
                            CommonUtil.openLoginPageWithTag(getActivity(), getActivity().getString(R.string.live_login_more));
                            return;
                        }
                        if (mAdapter != null && mAdapter.getData() != null) {
                            VideoCommentBean.DataBean.CommentListBean bean = (VideoCommentBean.DataBean.CommentListBean) mAdapter.getData().get(position);
                            if (bean != null) {
                                try {
                                    // Opens the profile of the user this comment replied to
                                    // (touid), not the commenter's. A touid that does not parse as
                                    // a long is ignored.
                                    PersonalInforActivity.start( getActivity(), Long.parseLong(bean.getTouid()));
                                } catch (Exception unused) { }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 删除评论
     */
    public void delComment(VideoCommentBean.DataBean.CommentListBean commentBean) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type", 5);
        params.put("subid", videoid);
        // The comment to delete is identified by its id, together with the video id and type 5.
        params.put("id", commentBean.getCommentId());
        client.getPlain("https://api.videoapp.example/dynamic/comment/delComment", params, new JsonHttpResponseHandler<BaseNumInfo>() {

            @Override
            public void onSuccess(int statusCode, String responseString, String message, BaseNumInfo response) {

                if (response != null && response.getCode() == 200) {
                    CommonUtil.logMessage("删除成功");
                    // The row is looked up again by comment id instead of reusing the tapped
                    // position, so rows that changed while the request was pending do not move the
                    // removal onto another comment.
                    deleteCommentSuccess(findCommentPosition(commentBean.getCommentId()), response);
                } else {
                    CommonUtil.logMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {

            }
        });
    }

    /**
     * 删除评论成功后更新列表和评论数
     */
    public void deleteCommentSuccess(int position, BaseNumInfo response) {
        // Positions out of range, including the -1 from a failed lookup, make this method do
        // nothing.
        if (null != mAdapter && mAdapter.getData() != null && position >= 0 && mAdapter.getData().size() > position) {
            // Nothing changes unless the response carries data. The new total comes from the
            // server's replynum rather than from counting the remaining rows.
            if (response.getData() != null) {
                mAdapter.getData().remove(position);
                mAdapter.notifyDataSetChanged();

                // With a replynum of 0, the outside view shows the write-comment prompt instead of
                // a count, and the empty-state message is applied.
                if (response.getData().getReplynum() <= 0) {
                    tv_video_comments.setText("写评论");
                    StateViewUtil.applyStateListMessage(mSvStateView, mAdapter.getData(), false, "暂时还没有评论，第一个发言吧~");
                } else {
                    tv_video_comments.setText(CommonUtils2.formatCountWanInt(response.getData().getReplynum()));
                }
                if (mCurrentInfo != null) {
                    mCurrentInfo.setReplynum(response.getData().getReplynum());
                }
                tv_comment_count.setText(CommonUtils2.formatCountWanInt(response.getData().getReplynum()));
            }
        }
    }

    /**
     * Scans the rows in order and returns the index of the first comment whose id matches, or -1
     * if none does. Rows that are not comments are skipped.
     */
    private int findCommentPosition(String id) {
        if (mAdapter == null || mAdapter.getData() == null) {
            return -1;
        }
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            Object item = mAdapter.getData().get(i);
            if (item instanceof VideoCommentBean.DataBean.CommentListBean
                    && TextUtils.equals(((VideoCommentBean.DataBean.CommentListBean) item).getCommentId(), id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The report popup is built afresh on each long press, because its init keeps the first
     * comment it was given. onDestroyView dismisses and nulls the last one.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        VideoCommentBean.DataBean.CommentListBean bean;
        switch (view.getId()) {
            case R.id.send_content:
                if (getActivity() != null) {
                    // Replaces the previous popup reference with a fresh one. init takes the
                    // comment id as an int, so it is parsed from its string form.
                    commentReportPopWindow = new ReportCommentPopWindow();
                    if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > position) {
                        bean = (VideoCommentBean.DataBean.CommentListBean) mAdapter.getData().get(position);
                        if (bean != null) {
                            commentReportPopWindow.init(getActivity(), bean.getIsanchor() == 1, bean.getUid(),  view,
                                    Integer.parseInt(bean.getCommentId()));
                        }
                    }
                }
                // The popup is shown only if it is not already on screen, anchored at the pressed
                // content view.
                if (commentReportPopWindow != null && !commentReportPopWindow.isShowing()) {
                    commentReportPopWindow.showAtAnchor(view);
                }
                break;
            case R.id.item_anchor_dynamic_comment_layout:
                if (getActivity() != null) {
                    commentReportPopWindow = new ReportCommentPopWindow();
                    if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > position) {
                        bean = (VideoCommentBean.DataBean.CommentListBean) mAdapter.getData().get(position);
                        if (bean != null) {
                            commentReportPopWindow.init(getActivity(), bean.getIsanchor() == 1, bean.getUid(), view,
                                    Integer.parseInt(bean.getCommentId()));
                        }
                    }
                }
                if (commentReportPopWindow != null && !commentReportPopWindow.isShowing()) {
                    // A long press on the row layout anchors the popup at the row's content view,
                    // the same anchor the send_content case uses.
                    commentReportPopWindow.showAtAnchor(view.findViewById(R.id.send_content));
                }
                break;
            default:
                break;
        }
        // Returns true for every child id, so the long press is reported as handled even when no
        // popup was shown.
        return true;
    }
}
