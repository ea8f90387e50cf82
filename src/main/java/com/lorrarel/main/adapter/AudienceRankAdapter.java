/*
 * Renders an audience ranking with one row per user, where the position is the rank. Rows come in
 * two view types: plain avatars, and, from the fourth row on, avatars wrapped in a head frame when
 * the user's frame value is not empty, "false" or "null". getView builds a RankViewHolder once per
 * inflated row, keeping either the avatar or the frame wrapper depending on the type. It then
 * restyles the row on every call: the top three get a crown image and a colored border instead of
 * a number. A user whose nickname matches the fixed mystery name gets fixed level and avatar
 * images instead of loaded ones.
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

import com.lorrarel.main.R;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.HeadBoxSecondViewCircle;
import com.lorrarel.main.view.UnreadCircleImageFrameView;

import java.util.List;

/**
 * 观众排行榜
 */
public class AudienceRankAdapter extends BaseAdapter {

	public List<UserBase> users;
	public Context context;

	public AudienceRankAdapter(Context context, List<UserBase> data) {
		this.context = context;
		this.users = data;
	}

	/**
	 * Positions 0 to 2 are always type 0, so frames appear only below the crowned top three;
	 * returned values must stay below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position > 2
				&& !TextUtils.isEmpty(users.get(position).getHeadframe())
				&& !users.get(position).getHeadframe().equals("false")
				&& !users.get(position).getHeadframe().equals("null")) {
			return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// With two types, ListView only passes back a convertView built for the same type, so a
		// holder whose avatar or headBox is null never reaches the binding code for the other
		// type.
		return 2;
	}

	@Override
	public int getCount() {
		return null != users ? users.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return users.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup viewGroup) {
		RankViewHolder holder;
		// The type is computed before inflating because it decides which holder field gets filled.
		int itemType = getItemViewType(positon);// 0为普通头像，1为带头像框
		final UserBase info = users.get(positon);

		if (null == convertView) {
			holder = new RankViewHolder();
			convertView = View.inflate(context, R.layout.mb_fans_say_item_rank, null);
			holder.rankView = (TextView) convertView.findViewById(R.id.mb_rank_count);
			if (itemType == 0) {//普通头像
				holder.avatar = (UnreadCircleImageFrameView) convertView.findViewById(R.id.mb_rank_avatar);
			} else {//带头像框
				UnreadCircleImageFrameView headImage = (UnreadCircleImageFrameView) convertView.findViewById(R.id.mb_rank_avatar);
				// For framed rows the layout's avatar is handed to the frame wrapper and later
				// reached through getIv_head, while the avatar field stays null.
				holder.headBox = new HeadBoxSecondViewCircle(context);
				holder.headBox.setHeadView(headImage);
			}
			holder.nicknameView = (TextView) convertView.findViewById(R.id.mb_rank_nickname);
			holder.levelView = (ImageView) convertView.findViewById(R.id.mb_rank_level);
			holder.badgeView = (TextView) convertView.findViewById(R.id.mb_rank_badge);
			holder.badgeLayout = (LinearLayout) convertView.findViewById(R.id.ll_audience_badge);
			holder.coinView = (TextView) convertView.findViewById(R.id.mb_rank_coin);
			holder.crownView = (ImageView) convertView.findViewById(R.id.iv_crown);

			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
		UnreadCircleImageFrameView headView;
		if (itemType == 0) {
			headView = holder.avatar;
		} else {
			headView = holder.headBox.getIv_head();
			// The frame image is loaded again on every bind because a recycled row may still carry
			// another user's frame.
			holder.headBox.loadBoxImage(users.get(positon).getHeadframe());
		}

		// Every branch sets crown visibility, rank text and border color, so a recycled row does
		// not keep the previous row's crown or number.
		switch (positon) {
			case 0:
				holder.crownView.setVisibility(View.VISIBLE);
				holder.crownView.setBackgroundResource(R.drawable.ic_live_auditorium_1);
				holder.rankView.setText("");
				headView.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_first));
				break;
			case 1:
				holder.crownView.setVisibility(View.VISIBLE);
				holder.crownView.setBackgroundResource(R.drawable.ic_live_auditorium_2);
				holder.rankView.setText("");
				headView.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_second));
				break;
			case 2:
				holder.crownView.setVisibility(View.VISIBLE);
				holder.crownView.setBackgroundResource(R.drawable.ic_live_auditorium_3);
				holder.rankView.setText("");
				headView.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_third));
				break;
			default:
				holder.crownView.setVisibility(View.GONE);
				// Ranks are shown one-based: position 3 shows "4".
				holder.rankView.setText("" + (positon + 1));
				headView.setBorderColor(context.getResources().getColor(R.color.white));
				holder.rankView.setBackgroundResource(R.drawable.transparent);
				holder.rankView.setTextColor(context.getResources().getColor(R.color.mb_live_float_tab_default));

				break;
		}

		CommonUtil.setUserLevelIcon("" + info.getUid(), "" + info.getWealth(), holder.levelView);

		CommonUtil.setFamilyBadge(holder.badgeLayout, holder.badgeView, info.getFamilyBadge(), info.getMemberType());

		// 对神秘人的处理：
		if (TextUtils.equals(info.getNickname(), "神秘人")) {
			holder.badgeView.setVisibility(View.GONE);
			holder.levelView.setImageResource(R.drawable.thirty_mystery_level_icon);
			headView.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new);
		} else {
			ImageLoader.loadHeadImage(context, info.getHeadimage120(), headView);
		}

		holder.nicknameView.setText(!TextUtils.isEmpty(info.getNickname()) ? info.getNickname() : "");
		holder.coinView.setText("" + info.getTotalprice());

		return convertView;
	}

	/**
	 * avatar is filled only for type 0 rows and headBox only for type 1 rows.
	 */
	public class RankViewHolder {
		public TextView rankView;
		public UnreadCircleImageFrameView avatar;
		public HeadBoxSecondViewCircle headBox;
		public ImageView crownView, levelView;
		public TextView nicknameView;
		public TextView badgeView;
		public LinearLayout badgeLayout;
		public TextView coinView;
	}
}
