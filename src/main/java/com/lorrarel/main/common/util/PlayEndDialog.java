/*
 * Shows an end-of-broadcast dialog for one room or anchor, with a follow button and a horizontal
 * list of recommended anchors. show() stores the activity, room, anchor and fragment in public
 * fields, builds a transparent AlertDialog, inflates its layout, then runs bindViews and
 * fillContent in that order. fillContent fills the header and follow state and starts a
 * recommendation request; on success showRecommend fills the list and records the visibility of
 * each item, and the dialog's dismiss listener uploads those records. show() must run first,
 * because every other method reads the fields it sets. Clicks route to dismissing, dismissing and
 * finishing the fragment, or the FollowManager.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import analytics.EventTracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.EndRecommedAdapter;
import com.lorrarel.main.bean.AdviseAnchorListResult;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.fragment.StatisticsReporter;
import com.lorrarel.main.view.PassVpgRecyclerView;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

public class PlayEndDialog
  implements View.OnClickListener, StatisticsReporter
{
  /**
   * Passed with every visibility record; the item click handler writes the same literal "151" into
   * the chosen anchor.
   */
  public static final String SUB_ENTER_SOURCE = "151";
  public Activity activity;
  public TextView anchorName;
  public TextView attentionButton;
  public FrameLayout closeFrame;
  public UnreadCircleImageFrameView icon;
  public AlertDialog dialog;
  public TextView fansCount;
  public Fragment fragment;
  public FollowManager followHelper;
  public boolean isFollowed;
  public EndRecommedAdapter recommendAdapter;
  public PassVpgRecyclerView recommendList;
  public RoomInfo room;
  public AnchorInfo anchor;
  public TextView roomTitle;
  /**
   * Holds the follower count without the current user's own follow, so updateFollowState can add
   * one while the button shows the followed state.
   */
  public int sFanscount;
  public ImageView talkButton;
  public ImageView leaveButton;

  /**
   * Dismisses only while the dialog is showing and the activity is alive, and keeps the dialog
   * reference, so a later show() still sees the old dialog.
   */
  public void dismissDialog()
  {
    if ((this.dialog != null) && (this.dialog.isShowing()) && (this.activity != null) && (!this.activity.isFinishing())) {
      this.dialog.dismiss();
    }
  }

  @Override
  public void doStatistics()
  {
    if (recommendAdapter != null)
    {
      List<AnchorInfo> data = recommendAdapter.getData();
      if (data != null)
      {
        for (AnchorInfo countInfo : data)
        {
          if (countInfo != null)
          {

            VisibilityStatisticsUtils.Companion.getInstance()
              .recordVisibility(
                String.valueOf(countInfo.getFlowcardId()),
                SUB_ENTER_SOURCE,
                countInfo.getUid(),
                countInfo.getRid(), 0 );
          }
        }
      }
    }
  }

  /**
   * Used by the leave button and by a recommendation click; the fragment is finished only when it
   * is an MBLiveFragment, so any other fragment stays open.
   */
  public void dismissAndFinish()
  {
    if ((this.dialog != null) && (this.dialog.isShowing()) && (this.activity != null) && (!this.activity.isFinishing())) {
      this.dialog.dismiss();
    }
    if ((this.fragment != null) && ((this.fragment instanceof MBLiveFragment))) {
      ((MBLiveFragment)this.fragment).finish();
    }
  }

  /**
   * Unlike dismissDialog, this skips the activity check and drops the reference. The reference is
   * dropped only if the dialog was showing.
   */
  public void clearDialog()
  {
    if ((this.dialog != null) && (this.dialog.isShowing()))
    {
      this.dialog.dismiss();
      this.dialog = null;
    }
  }

  public void loadRecommend()
  {
    HttpClient instance = HttpClient.getInstance();
    NSRequestParams params = new NSRequestParams();
    // Only room types 18 and 19 are forwarded; any other type, or a null room, sends the request
    // without a roomType parameter.
    if ((this.room != null) && (this.room.getRoomType() == 18)) {
      params.put("roomType", Integer.valueOf(18));
    } else if ((this.room != null) && (this.room.getRoomType() == 19)) {
      params.put("roomType", Integer.valueOf(19));
    }
    instance.getPlain("https://api.showlive.example/v2/main/shuffleRecommend", params, new JsonHttpResponseHandler<AdviseAnchorListResult>(){
      @Override
      public void onSuccess(int statusCode, String statusMsg, String response, AdviseAnchorListResult pojo) {
        // On a null or empty result showRecommend is not called, so recommendAdapter stays null
        // and doStatistics records nothing.
        if ((pojo != null) && (pojo.getData() != null) && (pojo.getData().size() > 0)) {
          PlayEndDialog.this.showRecommend(pojo.getData());
        }
      }

      @Override
      public void onFailure(int statusCode, String statusMsg) {

      }
    });
  }

  public final void fillContent()
  {
    // With neither source there is no request and no header data, and followHelper stays unset.
    if ((this.room == null) && (this.anchor == null)) {
      return;
    }
    this.followHelper = new FollowManager();
    loadRecommend();
    // The room takes priority over the anchor for every header field and for the follow state
    // below.
    ImageLoader.loadHeadImage(this.activity, this.room == null ? this.anchor.getHeadimage120() : this.room.getHeadimage(), this.icon);
    this.anchorName.setText(this.room == null ? this.anchor.getNickname() : this.room.getNickname());
    this.sFanscount = (this.room == null ? this.anchor.getFanscount() : this.room.getFans_count());
    this.fansCount.setText("关注人数：" + this.sFanscount);
    if (this.room != null) {
      this.isFollowed = this.room.getIsfollow();
    } else {
      // AnchorInfo stores the follow state as an int, and only the value 1 counts as followed.
      this.isFollowed = (this.anchor.getIsfollow() == 1);
    }
    this.attentionButton.setVisibility(View.VISIBLE);
    if (this.isFollowed) {
      // With a stored count of 100 and an existing follow, sFanscount becomes 99, and
      // updateFollowState(true) shows 99 + 1 = 100.
      this.sFanscount -= 1;
    }
    updateFollowState(this.isFollowed);
  }

  public final void bindViews(View rootView)
  {
    this.icon = ((UnreadCircleImageFrameView)rootView.findViewById(R.id.anchor_icon));
    this.anchorName = ((TextView)rootView.findViewById(R.id.nickname));
    this.fansCount = ((TextView)rootView.findViewById(R.id.fans_count));
    this.roomTitle = ((TextView)rootView.findViewById(R.id.play_end_layout_title_tv));
    this.recommendList = ((PassVpgRecyclerView)rootView.findViewById(R.id.rv_recommend_anchor));
    this.attentionButton = ((TextView)rootView.findViewById(R.id.pay_attention_btn));
    this.talkButton = ((ImageView)rootView.findViewById(R.id.pk_end_talk_btn));
    this.leaveButton = ((ImageView)rootView.findViewById(R.id.pk_end_leave_btn));
    this.closeFrame = ((FrameLayout)rootView.findViewById(R.id.play_end_close));
    // The content view is also a click target, but onClick has no case for its id, so clicks on it
    // do nothing.
    rootView.findViewById(R.id.play_end_background).setOnClickListener(this);
    rootView.findViewById(R.id.play_end_centent).setOnClickListener(this);
    this.attentionButton.setOnClickListener(this);
    this.closeFrame.setOnClickListener(this);
    this.talkButton.setOnClickListener(this);
    this.leaveButton.setOnClickListener(this);
    // Logged-in users outside personal recommendation get the "live now" title
    boolean showLiveTitle =
      AppContext.currentUser != null && !AppPrefs
        .getInstance().isPersonalRecommend(AppContext.currentUser.getUid());
    if (showLiveTitle) {
      this.roomTitle.setText("正在开播");
    }
  }

  /**
   * Called from the network callback, so it runs after show() returned and may find the activity
   * already finishing.
   */
  public final void showRecommend(List<AnchorInfo> data)
  {
    if ((this.activity == null) || (this.activity.isFinishing())) {
      return;
    }
    this.recommendAdapter = new EndRecommedAdapter(this.activity, R.layout.recommend_groupitem_play_item_end, data);
    // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
    LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, 0, false);
    this.recommendList.setLayoutManager(layoutManager);
    this.recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Drops a click that follows another too quickly, so a double tap cannot open the room
        // twice.
        if (CommonUtils2.isFastDoubleClick()) {
          return;
        }
        EventTracker.onEvent("999300");
        AnchorInfo info = (AnchorInfo)adapter.getData().get(position);
        // Tags the chosen anchor with its entry source before it is handed on as the only entry of
        // the PkConfig anchor list at index 0.
        info.setFromType(3);
        info.setFromSoucre("关播推荐");
        info.setEnterFrom("关播推荐");
        info.setSubEnterSource("151");
        ArrayList<AnchorInfo> anchorInfos = new ArrayList<>();
        anchorInfos.add(info);
        PkConfig.setAnchorList(anchorInfos);
        PkConfig.currentIndex = 0;
        // Dismisses this dialog and finishes the current live fragment before the new room opens.
        PlayEndDialog.this.dismissAndFinish();
        CommonUtil.openAnchorRoom(PlayEndDialog.this.activity, info);
      }
    });
    this.recommendList.setAdapter(this.recommendAdapter);
    // Runs only once the adapter holds the data, so each visible recommendation is recorded once
    // per successful load.
    doStatistics();
  }

  public void updateFollowState(boolean isFollow)
  {
    // Guards calls made before bindViews has found the views.
    if (this.attentionButton == null) {
      return;
    }
    if (isFollow)
    {
      this.attentionButton.setText("已关注");
      // The displayed count adds one to sFanscount while followed. fillContent first takes an
      // existing follower out of sFanscount, so the initial call shows the stored total.
      this.fansCount.setText("关注人数：" + (this.sFanscount + 1));
      this.attentionButton.setBackgroundResource(R.drawable.play_end_un_attention_btn);
    }
    else
    {
      // In the unfollowed state the raw sFanscount is shown, so unfollowing from the example above
      // shows 99.
      this.attentionButton.setText("关注");
      this.fansCount.setText("关注人数：" + this.sFanscount);
      this.attentionButton.setBackgroundResource(R.drawable.play_end_pay_attention_btn);
    }
  }

  public void show(final Activity activity, RoomInfo mRoom, AnchorInfo mAnchor, Fragment fragment) {
    // A null fragment also aborts, since dismissAndFinish and the click handling depend on it.
    if ((activity == null) || (activity.isFinishing()) || (fragment == null)) {
      return;
    }
    // A second call while a dialog is showing keeps the existing dialog and its fields unchanged.
    if ((dialog != null) && (dialog.isShowing())) {
      return;
    }
    this.activity = activity;
    this.room = mRoom;
    this.fragment = fragment;
    this.anchor = mAnchor;
    this.dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
    // Sends the visibility records collected by doStatistics, whichever path dismissed the dialog.
    this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      public void onDismiss(DialogInterface dialog)
      {
        VisibilityStatisticsUtils visibilityStatisticsUtils = VisibilityStatisticsUtils.Companion.getInstance();
        visibilityStatisticsUtils.uploadVisibilityData();
      }
    });
    // The dialog is not shown while TouristsSnapManager reports its envelope as shown, but the
    // window, layout and fields below are still set up.
    if ((!this.dialog.isShowing())&&(!TouristsSnapManager.INSTANCE.getEnvelopeShown()))
    {
      this.dialog.show();
    }
    Window window = this.dialog.getWindow();

    // 0xffffffff is -1, which is ViewGroup.LayoutParams.MATCH_PARENT for the width; the height is
    // the screen height minus the status bar.
    window.setLayout(0xffffffff, ViewFitterUtilKt.getScreenHeight(activity) - ViewFitterUtilKt.getStatusBarHeight(activity));
    this.dialog.setCanceledOnTouchOutside(true);
    window = this.dialog.getWindow();
    LayoutInflater inflater = LayoutInflater.from(activity);
    View rootView = inflater.inflate(R.layout.play_end_layout_umeng, null);
    window.setContentView(rootView);
    // bindViews must come before fillContent, because fillContent writes into the views that
    // bindViews looks up.
    bindViews(rootView);
    fillContent();
  }

  @Override
  public void onClick(View v)
  {
    // The close, talk and background clicks all only dismiss. The leave click also finishes the
    // fragment.
    switch (v.getId())
    {
      case R.id.play_end_close:
        this.dialog.dismiss();
        break;

      case R.id.pay_attention_btn:
        if (CommonUtils2.isFastDoubleClick())
          return;

        // A logged-out user gets a message instead of a follow change.
        if(AppContext.currentUser == null)
        {
          CommonUtil.logMessage("登录后才可以进行此项设置！");
          return;
        }

        if (this.room != null)
        {
          // The current state is read from the button label, so the flag passed is true exactly
          // when the label is the followed text set by updateFollowState.
          if (TextUtils.equals("已关注", this.attentionButton.getText().toString())) {
            this.followHelper.toggleFollow(this.activity, this.room.getArtistuid() + "", true);
          } else {
            this.followHelper.toggleFollow(this.activity, this.room.getArtistuid() + "", false);
          }
        } else if (this.anchor != null)
        {
          if (TextUtils.equals("已关注", this.attentionButton.getText().toString())) {
            this.followHelper.toggleFollow(this.activity, this.anchor.getUid(), true);
          } else {
            this.followHelper.toggleFollow(this.activity, this.anchor.getUid(), false);
          }
        }
        break;
      case R.id.pk_end_talk_btn:
        this.dialog.dismiss();
        break;
      case R.id.pk_end_leave_btn:
        dismissAndFinish();
        break;
      case R.id.play_end_background:
        this.dialog.dismiss();
        break;
    }
  }
}
