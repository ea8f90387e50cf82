/*
 * Shows a ranked list of hot anchors, each row with a rank marker, avatar, nickname, wealth-level
 * icon and score. The first three positions get their own rank drawables and no text, and later
 * positions show their number. Row views are recycled through a holder kept in the view tag.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorVideoHot;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;

import java.util.List;

/**
 * 短视频列表适配器
 */
public class AnchorHotAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Rank is taken from an entry's index in this list, not from a field of the entry.
	 */
	public List<AnchorVideoHot> hotAnchors;
	
	public AnchorHotAdapter(Context context,List<AnchorVideoHot> hotAnchors){
		this.context = context;
		this.hotAnchors = hotAnchors;
	}
	
	@Override
	public int getCount() {
		return hotAnchors.size();
	}

	@Override
	public Object getItem(int position) {
		return hotAnchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotViewHolder holder;
		// Child views are looked up once when a row is inflated and are then reused from the tag.
		if (convertView == null) {
			holder = new HotViewHolder();
			convertView = View.inflate(context, R.layout.ns_scroll_item_anchorvideohot, null);
			holder.rankIndex = (TextView) convertView.findViewById(R.id.tv_index);
			holder.avatar = (ImageView) convertView.findViewById(R.id.hot_userIcon);
			holder.nickname = (TextView) convertView.findViewById(R.id.hot_userName);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.hot_userLevel);
			holder.score = (TextView) convertView.findViewById(R.id.hot_value);
			convertView.setTag(holder);
		} else {
			holder = (HotViewHolder) convertView.getTag();
		}
		// The text is cleared first so a recycled row that showed a number, e.g. "5", is blank
		// when reused for one of the top three positions.
		holder.rankIndex.setText("");
		switch (position) {
			case 0:
				holder.rankIndex.setBackgroundResource(R.drawable.max_rank_one);
				break;
			case 1:
				holder.rankIndex.setBackgroundResource(R.drawable.rank_two_home);
				break;
			case 2:
				holder.rankIndex.setBackgroundResource(R.drawable.rank_three_slect);
				break;
			default:
				// From position 3 the text is the 1-based rank, so position 3 shows "4"
				// over the shared background.
				holder.rankIndex.setText("" + (position + 1));
				holder.rankIndex
						.setBackgroundResource(R.drawable.through_rank_four_to_six_background);
				break;
		}
		AnchorVideoHot anchor = hotAnchors.get(position);
		if (anchor != null) {
			ImageLoader.loadHeadImage(context, anchor.getHeadimage(),
					holder.avatar);
			holder.nickname.setText(anchor.getNickname());
			// Score and wealth level are numbers turned into strings by concatenation; the level
			// string, the uid string and the context go to the helper that picks the level icon.
			holder.score.setText("" + anchor.getScore());
			CommonUtil.setUserLevelIcon("" + anchor.getWealthlevel(),
					holder.levelIcon, "" + anchor.getUid(), context);
		}
		return convertView;
	}

    /**
     * Holds a row's child views so each is found only once per inflated row.
     */
    public class HotViewHolder {
		public TextView rankIndex;
		public ImageView avatar;
		public TextView nickname;
		public ImageView levelIcon;
		public TextView score;

	}

}
