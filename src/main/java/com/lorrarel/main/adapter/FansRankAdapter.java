/*
 * Binds a ranking list of users, each row showing a rank marker, crown, avatar, nickname, badge
 * title and score. The first three positions use their own rank and crown drawables with blank
 * text. From the fourth position on, the 1-based number is shown and the crown is hidden. Users
 * with a nonzero stealth card appear under a fixed placeholder name, and rows are recycled through
 * a holder in the view tag.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.ImageLoader;

import java.util.List;

public class FansRankAdapter extends BaseAdapter {
    public Context context;
    public List<UserBase> users;

    public FansRankAdapter(Context context, List<UserBase> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return users != null?users.size():0;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserBase user = users.get(position);
        RankViewHolder holder;

        // Child views are looked up once per inflated row and are then taken from the tag.
        if (convertView == null) {
            holder = new RankViewHolder();
            convertView = View.inflate(context, R.layout.fans_rank_public_item_love, null);
            holder.rankCount = (TextView) convertView.findViewById(R.id.mb_rank_count);
            holder.avatar = (ImageView) convertView.findViewById(R.id.mb_rank_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.mb_rank_nickname);

            holder.loveLevelButton = (TextView) convertView.findViewById(R.id.love_level_bt);

            holder.badge = (TextView) convertView.findViewById(R.id.mb_rank_badge);
            holder.coin = (TextView) convertView.findViewById(R.id.mb_rank_coin);
            holder.crown = (ImageView) convertView.findViewById(R.id.iv_crwon);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        // 复用的条目可能隐藏过皇冠
        holder.crown.setVisibility(View.VISIBLE);
        // Position 3 shows "4" over a transparent background with the crown hidden. Positions 0 to
        // 2 clear the text so a recycled row loses its number.
        if (position == 0) {
            holder.rankCount.setBackgroundResource(R.drawable.mblive_love_fans_rank_1);
            holder.crown.setBackgroundResource(R.drawable.mblive_rank_1_crwon);
            holder.rankCount.setText("");
        } else if (position == 1) {
            holder.rankCount.setBackgroundResource(R.drawable.mblive_love_fans_rank_2);
            holder.crown.setBackgroundResource(R.drawable.mblive_rank_2_crown);
            holder.rankCount.setText("");
        } else if (position == 2) {
            holder.rankCount.setBackgroundResource(R.drawable.mblive_love_fans_rank_3);
            holder.crown.setBackgroundResource(R.drawable.mblive_rank_3_crown);
            holder.rankCount.setText("");
        } else {
            holder.rankCount.setText(position + 1 + "");
            holder.rankCount.setBackgroundResource(R.drawable.transparent);
            holder.crown.setVisibility(View.GONE);
        }

        holder.coin.setText(user.getScore() + "");

        ImageLoader.loadHeadImage(context,user.getHeadimage120(), holder.avatar);
        // An empty title writes an empty string, so a recycled row does not keep the previous
        // user's badge.
        if (!TextUtils.isEmpty(user.getBadgeTitle())) {
            holder.loveLevelButton.setText(user.getBadgeTitle());
        } else {
            holder.loveLevelButton.setText("");
        }
        // Only a stealth card value of 0 shows the real nickname; any other value shows "神秘人".
        if(user.getStealthCard()==0){
            holder.nickname.setText(user.getNickname());
        }else{
            holder.nickname.setText("神秘人");
        }

        return convertView;
    }



    /**
     * Caches a row's views so each lookup happens once per inflated row.
     */
    public class RankViewHolder {
        public TextView rankCount;
        public ImageView avatar;
        public TextView nickname;
        public TextView badge;
        public TextView coin;
        public ImageView crown;

        public TextView loveLevelButton;
    }
}
