/*
 * Maps a list of share-type keys to rows with an icon and a label. Keys it does not recognize
 * still take a row, but that row is hidden.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarel.main.R;

import java.util.List;

public class ShareStyleAdapter extends BaseAdapter {

	public List<String> shareTypes;
	public Context context;

	public ShareStyleAdapter(Context _context, List<String> _shareTypes) {
		this.shareTypes = _shareTypes;
		this.context = _context;
	}

	@Override
	public int getCount() {
		// shareTypes must be non-null; the count includes unknown keys even though their rows are
		// hidden.
		return shareTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return shareTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(context, R.layout.ns_richrank_item_share, null);
		LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

		ImageView icon = (ImageView) convertView
				.findViewById(R.id.shareStyle_icon);
		TextView shareText = (TextView) convertView
				.findViewById(R.id.shareStyle_text);
		String shareType = shareTypes.get(position);
		// The row is made visible first, so only the final else branch hides it.
		ll_item.setVisibility(View.VISIBLE);
		// wx_frend
		if ("wx_frend".equals(shareType)) {
			icon.setImageResource(R.drawable.heart_icon_login_wx);
			shareText.setText("微信");
		}
		// wx_circle
		else if ("wx_circle".equals(shareType)) {
			icon.setImageResource(R.drawable.sign_share_wx_gaming);
			shareText.setText("朋友圈");
		}
		// weibo
		else if ("wb".equals(shareType)) {
			icon.setImageResource(R.drawable.sign_share_sina_fly);
			shareText.setText("微博");
		}
		// qq_frend
		else if ("qq_frend".equals(shareType)) {
			icon.setImageResource(R.drawable.sign_share_battle_qq);
			shareText.setText("QQ");

		}
		// qq_zone
		else if ("qq_zone".equals(shareType)) {
			icon.setImageResource(R.drawable.sign_love_share_qqarea);
			shareText.setText("QQ空间");
		} else {
			// A hidden row still occupies its position and index in the list.
			ll_item.setVisibility(View.GONE);
		}
		return convertView;
	}

}
