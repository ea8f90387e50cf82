/*
 * Shows share channels as adapter rows from a list of channel code strings, mapping each known
 * code to an icon and a label. A fresh row is inflated on every call, with no view reuse. The code
 * "wb" keeps the layout's default icon and text, and any unknown code hides the row's content.
 */
package com.lorrarel.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarel.main.R;

import java.util.List;

/**
 * 分享渠道适配器
 */
public class ShareChannelAdapter extends BaseAdapter {
	/**
	 * Each entry is a channel code, and the list order is the order shown.
	 */
	public List<String> shareChannels;
	public Context context;
	
	public ShareChannelAdapter(Context context,List<String> shareChannels){
		this.shareChannels = shareChannels;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return shareChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return shareChannels.get(position);
	}

	@SuppressLint("ViewHolder")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated fresh each time, so no state carries over from an earlier item and
		// nothing has to be reset.
		View contentView = View.inflate(context, R.layout.item_share_team_video, null);

		LinearLayout mLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_item);
		ImageView mImageView = (ImageView) contentView.findViewById(R.id.iv_icon);
		TextView mTextView = (TextView) contentView.findViewById(R.id.tv_text);
		String shareCode = shareChannels.get(position);
		// The content is made visible first, and only the final branch hides it, for a code that
		// matches none of the known values.
		mLinearLayout.setVisibility(View.VISIBLE);
		if ("wx_frend".equals(shareCode)) {//微信好友 
			mImageView.setImageResource(R.drawable.leave_video_share_friend);
			mTextView.setText("微信");
		}else if ("wx_circle".equals(shareCode)) {//微信朋友圈
			mImageView.setImageResource(R.drawable.update_video_share_circle);
			mTextView.setText("朋友圈");
		}else if ("wb".equals(shareCode)) {
			// 微博：保持默认视图不变
		}else if ("qq_frend".equals(shareCode)) {
			mImageView.setImageResource(R.drawable.video_share_qq_step);
			mTextView.setText("QQ");	
		}else if ("ns_friend".equals(shareCode)) {
			mImageView.setImageResource(R.drawable.video_share_meowshow_welcome);
			// This label is read from a string resource, unlike the others, which are literal
			// text.
			mTextView.setText(context.getText(R.string.app_friends));	
		}else if ("qq_zone".equals(shareCode)) {
			mImageView.setImageResource(R.drawable.video_share_zone_peiban);
			mTextView.setText("QQ空间");	
		}else if ("down_photo".equals(shareCode)) {
			mImageView.setImageResource(R.drawable.video_identity_share_album);
			mTextView.setText("保存至相册");					
		}else {
			mLinearLayout.setVisibility(View.GONE);
		}
		
		return contentView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
