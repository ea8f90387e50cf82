/*
 * Lists rooms the user manages, showing each anchor's avatar, nickname, level, online strip and a
 * cancel-manager button. Tapping the avatar goes to LiveRoomRouter.openUserProfile, and tapping
 * the row opens the personal page. Cancel shows a confirm dialog and then calls
 * KlevelHttpHelper.cancelRoomManager. Its success callback removes that room from the list and
 * refreshes the view. Every row inflates the same layout, whatever its view type.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.bean.MyManagerRoomInfo;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.LiveRoomRouter;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.view.NewAnchorSpendingHeadView;
import com.lorrarel.main.view.dialog.ByteBannedCommitDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 房间管理
 */
public class RoomManagerAdapter extends BaseAdapter {
	public Context context;
	public List<MyManagerRoomInfo.DataBean.RoomListBean> roomList;

	public RoomManagerAdapter(Context context, List<MyManagerRoomInfo.DataBean.RoomListBean> roomList) {
		this.context = context;
		this.roomList = roomList;
	}
	

	/**
	 * Two types split rows by headframe. Both use one layout, so the type only decides which pool
	 * ListView recycles views from.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// An empty headframe or the text "false" or "null" gives type 0, and anything else gives
		// 1. For example, "false" gives 0, while a URL gives 1. A null headframe is caught by
		// isEmpty before equals is called.
		if (TextUtils.isEmpty(roomList.get(position)
				.getHeadframe()) 
				||  roomList.get(position)
				.getHeadframe().equals("false")
				||  roomList.get(position)
				.getHeadframe().equals("null")){
			return 0;
		}else{
			return 1;
		}

	}

	@Override
	public int getCount() {
		return roomList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0 for every row, so callers must read roomList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		RoomViewHolder holder;
		final MyManagerRoomInfo.DataBean.RoomListBean room = roomList.get(position);
		if (convertView == null) {
			holder = new RoomViewHolder();
			convertView = android.view.View.inflate(context, R.layout.ns_caitiao_room_item_manager, null);
			holder.contentLayout = (ConstraintLayout) convertView.findViewById(R.id.context_layout);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.anthor_level);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.nickName);
			holder.onlineLayout = (LinearLayout) convertView.findViewById(R.id.ll_online);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.start_time);
			holder.accountNumView = (TextView) convertView.findViewById(R.id.account_num);
			holder.cancelManagerView = (TextView) convertView.findViewById(R.id.tv_cancel_manager);
			// Expands the tap area of the small cancel text by 50; this runs once per inflated
			// row.
			com.blankj.utilcode.util.ClickUtils.expandClickArea(holder.cancelManagerView, 50);
			holder.headView = (NewAnchorSpendingHeadView) convertView.findViewById(R.id.ns_managr_room_avatar);
			convertView.setTag(holder);

		} else {
			holder = (RoomViewHolder) convertView.getTag();
		}

		// getStatus must be non-null. Status "1" shows the start time and user count, "2" shows
		// only the count, and any other value shows the strip with the time hidden.
		if (room.getStatus().equals("1")) {
			holder.onlineLayout.setVisibility(View.VISIBLE);
			holder.startTimeView.setVisibility(android.view.View.VISIBLE);
			holder.startTimeView.setText("开播时间：" + room.getTimestr());
			holder.accountNumView.setText("" + room.getUsercount());
		} else if (room.getStatus().equals("2")) {
			holder.onlineLayout.setVisibility(View.VISIBLE);
			holder.startTimeView.setVisibility(android.view.View.GONE);
			holder.accountNumView.setText("" + room.getUsercount());
		} else {
			holder.onlineLayout.setVisibility(android.view.View.VISIBLE);
			holder.startTimeView.setVisibility(android.view.View.GONE);
			holder.startTimeView.setText("" + room.getTimestr());
			holder.accountNumView.setText("" + room.getUsercount());
		}
		// The avatar is rebound only when its head image URL or status differs from the ones tagged
		// on the view, so a recycled row with the same URL and status does not reload. The status
		// must be numeric text, or parseInt throws.
		String headKey = room.getHeadimage() + "|" + room.getStatus();
		if(holder.headView.getTag()==null ||! holder.headView.getTag().equals(headKey)) {
			holder.headView.bindAnchor(room.getHeadimage(), Integer.parseInt(room.getStatus()));
			holder.headView.setTag(headKey);
		}
		holder.nicknameView.setText(room.getNickname());

		CommonUtil.setHostLevelIcon2("" + room.getLevel(), holder.levelIcon);
		// enterRoom parses status as int and uid as long, so both must be numeric text.
		holder.headView.setOnClickListener(view-> enterRoom(room, view));
		holder.cancelManagerView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {
				new ByteBannedCommitDialog(context, "您确定取消" + room.getNickname() + "的房间管理吗", new Function0<Unit>() {
					@Override
					public Unit invoke() {
						KlevelHttpHelper.Companion.getInstance().cancelRoomManager(RoomManagerAdapter.class,room.getRid(), room.getUid(),
								new Function0<Unit>() {
									@Override
									public Unit invoke() {
										ToastUtils3.showShort("取消管理成功！");
										// Removing by the captured room object drops the right
										// entry even if positions shifted after binding.
										roomList.remove(room);
										notifyDataSetChanged();
										return null;
									}
								});
						return null;
					}
				}
				).show();
			}
		});
		holder.contentLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// The uid must be numeric text for parseLong.
				PersonalInforActivity.start(context, Long.parseLong(room.getUid()));
			}
		});
		return convertView;
	}

	private void enterRoom(MyManagerRoomInfo.DataBean.RoomListBean anchorInfo, android.view.View v) {
		LiveRoomRouter.openUserProfile(context, Integer.parseInt(anchorInfo.getStatus()), Long.parseLong(anchorInfo.getUid()),anchorInfo.getRid());
	}

	/**
	 * Holds the row's child views, looked up once when the row is inflated.
	 */
	public static class RoomViewHolder {
		public ConstraintLayout contentLayout;
		public LinearLayout onlineLayout;
		public TextView nicknameView;
		public NewAnchorSpendingHeadView headView;
		public ImageView extraIcon;
		public ImageView levelIcon;
		public TextView startTimeView;
		public TextView accountNumView;
		public TextView cancelManagerView;
	}

}
