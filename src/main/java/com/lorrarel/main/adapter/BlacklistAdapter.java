/*
 * Renders blacklisted users as rows and lets each row start removal from the blacklist. getView
 * reuses a view holder kept in the row's tag and binds one of two cases. Rows with isanchor 0 get
 * a wealth-level icon and no row click. Anchor rows get a credit-level icon, live details when
 * status is 1, and a click that opens the live room or the personal page. The subscribe layout's
 * click goes through BlacklistRemoveListener and its confirm dialog to RemoveConfirmCallback,
 * which calls removeFromBlacklist with this adapter's list and handler. On server status 200, that
 * call removes the item from the shared list and sends message 0.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.BlackItem;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.TimeUtils;
import com.lorrarel.main.view.SwipeEnumView;

import java.util.ArrayList;

import session.AppContext;

public class BlacklistAdapter extends BaseAdapter {

	public Context context;
	/**
	 * May be null: getCount then reports 0 and getItem returns null. This same list object is
	 * handed to removeFromBlacklist, which removes entries from it in place.
	 */
	public ArrayList<BlackItem> blackList;
	/**
	 * Receives empty message 0 only after a removal succeeds.
	 */
	public Handler handler;
	
	public BlacklistAdapter(Context context, ArrayList<BlackItem> blacklist, Handler handler) {
		this.context = context;
		this.blackList = blacklist;
		this.handler = handler;
	}
	
	@Override
	public int getCount() {
		return null == blackList ? 0 : blackList.size();
	}

	@Override
	public Object getItem(int position) {
		return null == blackList ? null : blackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlacklistViewHolder holder;
		// Held final so the click listener created below reads this row's item, not whatever the
		// recycled view shows later.
		final BlackItem item = blackList.get(position);
		if (convertView == null) {
			holder = new BlacklistViewHolder();
			convertView = android.view.View.inflate(context, R.layout.blacklist_item_first, null);
			holder.swipeView = (SwipeEnumView)convertView.findViewById(R.id.swipeView);
			holder.cancelBlackView = (TextView)convertView.findViewById(R.id.cacel_black);
			holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.context_layout);
			holder.levelIcon = (ImageView)convertView.findViewById(R.id.anthor_level);
			holder.nicknameView = (TextView)convertView.findViewById(R.id.nickName);
			holder.onlineLayout = (LinearLayout)convertView.findViewById(R.id.ll_online);
			holder.subscribeLayout = (LinearLayout)convertView.findViewById(R.id.ll_subscribe_btn);
			holder.subscribeButton = (TextView)convertView.findViewById(R.id.ns_live_subscribe_btn);
			holder.startTimeView = (TextView)convertView.findViewById(R.id.anchor_start_time);
			holder.accountNumView = (TextView)convertView.findViewById(R.id.anchor_account_num);
			holder.avatarView = (ImageView)convertView.findViewById(R.id.ns_live_subscribe_avatar);
			convertView.setTag(holder);
			
		} else {
			holder = (BlacklistViewHolder) convertView.getTag();
		}
		
		// The listener is cleared here because a recycled view may still carry an anchor row's
		// click listener.
		if(item.getIsanchor() == 0){
			holder.onlineLayout.setVisibility(View.GONE);
			holder.contentLayout.setOnClickListener(null);
			CommonUtil.setUserLevelIcon("" + item.getWealthlevel(), holder.levelIcon, "" + item.getUid(), context);
		} else {			
			// Only status 1 shows the online strip; any other status hides it, so a recycled row
			// never shows stale live data.
			if(item.getStatus() == 1){
				holder.onlineLayout.setVisibility(View.VISIBLE);
				// getTimeLength() is unboxed with longValue(), so it must be non-null for live
				// anchors.
				holder.startTimeView.setText("开播" + TimeUtils.formatHoursOrMinutes(item.getTimeLength().longValue()));
				holder.accountNumView.setText(item.getUsercount());
			} else {
				holder.onlineLayout.setVisibility(View.GONE);
			}
			CommonUtil.setHostLevelIcon2("" + item.getCreditlevel(), holder.levelIcon);
			holder.contentLayout.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// Status is read when the click happens, from the item captured at bind time.
					if(item.getStatus() == 1){
						AnchorInfo info = new AnchorInfo();
						info.setRoomType(item.getRoom_type());
						info.setStatus(item.getStatus());
						info.setRid(item.getRid());
						info.setPhonehallposter(item.getPhonehallposter());
						info.setHeadimage(item.getHeadimage());
						// Both head image fields get the same headimage value.
						info.setHeadimage120(item.getHeadimage());
						info.setFromSoucre("其他");
						info.setEnterFrom("其他");
						CommonUtil.openAnchorRoom(context, info);
					} else {
						PersonalInforActivity.start(context, true, item.getUid());
					}
				}
			});
		}

		ImageLoader.loadHeadImage(context, item.getHeadimage(), holder.avatarView);
		holder.nicknameView.setText(item.getNickName());
		// Swiping is turned off, so removal is reached only through the subscribe layout.
		holder.swipeView.setCanSwipe(false);
		holder.subscribeLayout.setVisibility(View.VISIBLE);
		// A new listener is attached on every bind, so it always carries the position of the item
		// now shown.
		holder.subscribeLayout.setOnClickListener(new BlacklistRemoveListener(this, position));
		return convertView;
	}
	
	/**
	 * Without a logged-in user, this shows a toast and sends no request. The uid is read at
	 * list.get(position) when the request is built. The callback later removes that same item, not
	 * whatever then sits at the position.
	 */
	public static void removeFromBlacklist(final int position, final ArrayList<BlackItem> list, final Handler handler) {

		if (null == AppContext.currentUser) {
			ToastUtil.showMessage(AppContext.appContext, "请先登录！");
			return;
		}
		
		HttpClient httpClient = HttpClient.getInstance();
		NSRequestParams requestParams = new NSRequestParams();
		final BlackItem target = list.get(position);
    	requestParams.put("dstuid", target.getUid());
    	
    	httpClient.postParams("https://api.app.example/tcmsg/tim/delBlackStaus", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onSuccess(int statusCode, String responseString, String errMsg, BaseResultInfo entity) {

				// Only status 200 changes the list and notifies the handler; 4403, 400 and other
				// codes just log a message.
				if(statusCode == 200){
					
					CommonUtil.logMessage("移出成功！");
					// Removal is by the captured object, so an item already removed, or moved by
					// an earlier removal, is handled by identity and not by position.
					if(list.contains(target)){
						list.remove(target);
					}
					
					handler.sendEmptyMessage(0);
					
				} else if (statusCode == 4403) {
					CommonUtil.logMessage("用户不存在！");
				} else if (statusCode == 400) {
					CommonUtil.logMessage("操作失败！");
				} else {
					CommonUtil.logMessage(errMsg);
				}				
			}
			
			// Transport failures change nothing and send no handler message.
			@Override
			public void onFailure(int statusCode, String error) {
				
			}
		});
	}

	/**
	 * These static accessors give BlacklistRemoveListener and RemoveConfirmCallback access to the
	 * adapter's context, list and handler.
	 */
	public static Context getContext(BlacklistAdapter adapter) {
		return adapter.context;
	}

	public static ArrayList<BlackItem> getBlackList(BlacklistAdapter adapter) {
		return adapter.blackList;
	}

	public static Handler getHandler(BlacklistAdapter adapter) {
		return adapter.handler;
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setBlackList(ArrayList<BlackItem> bList) {
		blackList = bList;
	}

	/**
	 * Caches the row's child views, looked up once when the row is inflated.
	 */
	public class BlacklistViewHolder {
		public SwipeEnumView swipeView;
		public LinearLayout contentLayout;
		public LinearLayout onlineLayout;
		public LinearLayout subscribeLayout;
		public TextView subscribeButton;
		public TextView cancelBlackView;
		public TextView nicknameView;
		public ImageView avatarView;
		public ImageView levelIcon;
		public TextView startTimeView;
		public TextView accountNumView;
	}
}
