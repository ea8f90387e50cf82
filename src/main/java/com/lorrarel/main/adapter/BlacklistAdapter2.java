/*
 * Lists anchors from a search result, each row with avatar, level icon, nickname and a button that
 * blacklists the anchor through a POST request. Rows are inflated fresh on every getView call, so
 * the button's state is rebuilt each time from the anchor's isBlack value or from addedAnchors,
 * which remembers anchors added during this adapter's lifetime. The click handler reads the
 * button's current text to ignore rows already added, and refuses the current user's own entry by
 * comparing rid values.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.SearchResultInfo;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LoadingDialog;
import com.lorrarel.main.common.util.ToastUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import session.AppContext;

public class BlacklistAdapter2 extends BaseAdapter {

	private Context context;
	List<AnchorInfo> anchors;
	/**
	 * Needed because a successful add does not change isBlack, and rows are rebuilt from data
	 * whenever they scroll back into view.
	 */
	private final Set<AnchorInfo> addedAnchors = new HashSet<AnchorInfo>();
	/**
	 * The list from blackList.getData().getList() is kept by reference; getCount calls size on it,
	 * so it must not be null.
	 */
	public BlacklistAdapter2(Context context, SearchResultInfo blackList) {
		this.context = context;
		anchors = blackList.getData().getList();
	}

	@Override
	public int getCount() {
		return anchors.size();
	}

	@Override
	public Object getItem(int position) {
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The request is sent first and the loading dialog shown after; both callbacks dismiss it.
	 * Success changes the given button and records the anchor as added, not its isBlack value.
	 */
	private void addToBlacklist(int position,final TextView textView){
		NSRequestParams params = new NSRequestParams();
		final AnchorInfo anchor = anchors.get(position);
		// The request identifies the anchor by uid, while the self check in getView compares rid
		// values.
		params.put("dstuid", anchors.get(position).getUid());
		HttpClient.getInstance().postParams("https://api.app.example/live/roompk/addPkBlack", params,
				new JsonHttpResponseHandler<BaseResultInfo>() {
			
			@Override
			public void onSuccess(int statusCode,
					String message, String activityInfo,
					BaseResultInfo response) {
				LoadingDialog.dismissLoading();
				addedAnchors.add(anchor);
				textView.setText("已加入");
				textView.setBackgroundColor(Color.parseColor("#cccccc"));
			}
			@Override
			public void onFailure(int statusCode, String message) {
				LoadingDialog.dismissLoading();
			}});
		LoadingDialog.showLoading(context,"正在将"+anchors.get(position).getNickname()+"加入黑名单",false);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new view is inflated for every position, so no button text
		// or listener carries over between rows.
		View view = View.inflate(context,
				R.layout.list_add_balck_item_red, null);
		ImageView headImage_Iv = (ImageView) view.findViewById(R.id.iv_user_image);
		TextView name_TV = (TextView) view.findViewById(R.id.tv_user_name);
		ImageView delete_ImageView = (ImageView) view.findViewById(R.id.iv_cancel_item_ico);
		ImageView level_ImageView = (ImageView) view.findViewById(R.id.iv_anchor_grade);
		final TextView btnAdd = (TextView) view.findViewById(R.id.tv_add_black);
		// 加载头像
		ImageLoader.loadHeadImage(context,		
				anchors.get(position).getPhonehallposter(), headImage_Iv);
		CommonUtil.setHostLevelIcon2(String.valueOf(anchors.get(position).getCreditLevel()), level_ImageView);
		name_TV.setText(anchors.get(position).getNickname());
		delete_ImageView.setVisibility(View.INVISIBLE);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Matching the displayed text stops a second request for a row already shown as
				// joined, whether from isBlack or from an earlier add.
				if(btnAdd.getText().toString().equals("已加入")){
					return;
				}else if(AppContext.currentUser.getRid().equals(anchors.get(position).getRid())){
					ToastUtil.showMessage(context, "不能将自己加入黑名单");
				}else{
					addToBlacklist(position, btnAdd);
				}
			}
		});
		// isBlack == 1 or an anchor added here shows the grey joined state; otherwise the pink add button.
		if(anchors.get(position).getIsBlack()==1 || addedAnchors.contains(anchors.get(position))){
			btnAdd.setText("已加入");
			btnAdd.setBackgroundColor(Color.parseColor("#cccccc"));
		}else{
			btnAdd.setText("加入黑名单");
			btnAdd.setBackgroundColor(Color.parseColor("#ff638a"));
		}
		return view;
	}

}
