/*
 * Shows a share sheet anchored at the bottom that slides up without dimming the background, and is
 * created and shown through the factory. initializeData fills the channel keys and binds them to
 * the grid through ShareChannelAdapter. A grid tap maps the key to a SHARE_MEDIA target and calls
 * ShareUtil.shareRoomWithPermission with the room info. The report text opens a report page
 * through CommonUtil.openGameActivity. The context is cast to Activity in several places, so it
 * must be one.
 */
package com.lorrarel.main.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.annotation.NonNull;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.friend.SelectFriendActivity;
import com.lorrarel.main.adapter.ShareChannelAdapter;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.ScreenCaptureHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ShareRecommedDialog extends BaseDialog {
  private GridView gvShare;
  /**
   * List order defines grid position, and the click handler reads the key back by position.
   * Reordering the list therefore changes the grid and the behaviour together.
   */
  private List<String> shareList = new ArrayList<>();
  private Context mContext;
  private RoomInfo roomInfo;
  private String roomId;

  @Override
  public int getLayoutResourceId() {
    return R.layout.dialog_share_fans_video;
  }

  @Override
  public boolean isLocatedAtBottom() {
    return true;
  }

  @Override
  public boolean shouldAnimateFromBottom() {
    return true;
  }

  @Override
  public float setBackgroundDimAlpha() {
    return 0.0f;
  }

  private ShareRecommedDialog(@NonNull Context context, RoomInfo roomInfo, String roomId) {
    super(context);
    this.mContext = context;
    this.roomInfo = roomInfo;
    this.roomId = roomId;
  }

  public static ShareRecommedDialog create(Context context, RoomInfo roomInfo, String roomId) {
    ShareRecommedDialog dialog = new ShareRecommedDialog(context, roomInfo, roomId);
    dialog.show();
    return dialog;
  }

  @Override
  public void initView() {
    gvShare = findViewById(R.id.gv_share);
    findViewById(R.id.video_share_report_tv).setOnClickListener(v -> {
      // The context is cast to Activity without an instanceof check. The report page opens only
      // when roomInfo is present, but the dialog is dismissed in every case.
      if (mContext != null && !((Activity) mContext).isFinishing()) {
        if (roomInfo != null) {
          CommonUtil.openGameActivity(mContext, ScreenCaptureHelper.Companion.buildReportUrl("1", String.valueOf(roomInfo.getUid()), "2", "", ""), "举报"
              , 5);
        }
      }
      dismiss();
    });
  }

  @Override
  public void initializeData() {

    // The click handler compares these exact key strings, so a renamed key here must also be
    // renamed in the handler.
    shareList.add("wx_frend");
    shareList.add("wx_circle");
    shareList.add("qq_frend");
    shareList.add("qq_zone");
    ShareChannelAdapter shareChannelAdapter = new ShareChannelAdapter(getContext(), shareList);
    gvShare.setAdapter(shareChannelAdapter);
  }

  @Override
  public void setupListeners() {
    super.setupListeners();
    gvShare.setOnItemClickListener((parent, view, position, id) -> {
      // Rapid repeat taps are dropped before anything happens, so one channel is not launched
      // twice.
      if (CommonUtils2.isFastDoubleClick()) return;
      // The dialog is dismissed before sharing starts, so the share flow runs with the sheet
      // already gone.
      dismiss();
      String smdiaString = shareList.get(position);
      if ("wx_frend".equals(smdiaString)) {
        ShareUtil.shareRoomWithPermission(((Activity) mContext), SHARE_MEDIA.WEIXIN, roomInfo);
      } else if ("wx_circle".equals(smdiaString)) {
        ShareUtil.shareRoomWithPermission((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE, roomInfo);
      } else if ("qq_frend".equals(smdiaString)) {
        ShareUtil.shareRoomWithPermission((Activity) mContext, SHARE_MEDIA.QQ, roomInfo);
      } else if ("qq_zone".equals(smdiaString)) {
        ShareUtil.shareRoomWithPermission((Activity) mContext, SHARE_MEDIA.QZONE, roomInfo);
      } else if ("wb".equals(smdiaString)) {
        ShareUtil.shareRoomWithPermission((Activity) mContext, SHARE_MEDIA.SINA, roomInfo);
      } else if ("ns_friend".equals(smdiaString)) {
        // Logs an event and then opens SelectFriendActivity with "from", the serialized roomInfo
        // under "data_bean" and roomId under "room_id". Nothing opens when the context is null.
        if (mContext != null) {
          EventTracker.onEvent("999050");
          Intent intent = new Intent(mContext, SelectFriendActivity.class);
          intent.putExtra("from", "mblive");
          Bundle bundle = new Bundle();
          bundle.putSerializable("data_bean", roomInfo);
          bundle.putString("room_id", roomId);
          intent.putExtras(bundle);
          mContext.startActivity(intent);
        }
      }
    });
  }
}
