/*
 * Shows the users who guard the current user, with nickname, head image, wealth level icon, guard
 * level icon and an optional badge text. Views are built once per row and reused through a holder
 * stored in the view tag, and every bind rewrites each field.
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
import com.lorrarel.main.bean.MyGuardInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;

import java.util.List;

public class MyGuardAdapter extends BaseAdapter {

    public Context context;
    public List<MyGuardInfo.DataBean> dataList;

    public MyGuardAdapter(Context context, List<MyGuardInfo.DataBean> dataList) {

        this.context=context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MyGuardInfo.DataBean dataBean=dataList.get(position);
        MyGuardViewHolder vholder = null;
        if (convertView == null) {
            vholder = new MyGuardViewHolder();
            convertView = View.inflate(context, R.layout.ns_guard_me_item_mv, null);
            vholder.levelIcon=(ImageView)convertView.findViewById(R.id.iv_guard_level)	;
            vholder.avatarView=(ImageView)convertView.findViewById(R.id.ns_guard_me_avatar)	;
            vholder.nicknameView=(TextView)convertView.findViewById(R.id.nickname_asb);
            vholder.wealthLevelView =convertView.findViewById(R.id.wealthlevel);
            vholder.badgeView=(TextView)convertView.findViewById(R.id.tv_badge);
            convertView.setTag(vholder);
        } else {
            vholder = (MyGuardViewHolder) convertView.getTag();
        }
        //设置数据
        vholder.nicknameView.setText(dataBean.getNickname());
        ImageLoader.loadHeadImage(context,dataBean.getHeadimage(),vholder.avatarView);
        CommonUtil.setHostLevelIcon2(dataBean.getWealthlevel()+"",vholder.wealthLevelView);
        // gid is parsed with Integer.parseInt without a catch, so it must be numeric text or
        // binding the row throws. A returned icon id of 0 means there is no icon, and the view is
        // hidden.
        int rg=CommonUtil.getGuardLevelIcon(Integer.parseInt(dataBean.getGid()), dataBean.getLevel() );
        if(0!=rg) {
            vholder.levelIcon.setImageResource(rg);
            vholder.levelIcon.setVisibility(View.VISIBLE);
        }
        else {
            vholder.levelIcon.setVisibility(View.GONE);
        }
        // The badge shows only when fbadge is non-empty; otherwise it is set to GONE so a recycled
        // row does not keep an earlier badge.
        if (!TextUtils.isEmpty(dataBean.getFbadge())){
            vholder.badgeView.setVisibility(View.VISIBLE);
            vholder.badgeView.setText(dataBean.getFbadge());
        } else {
            vholder.badgeView.setVisibility(View.GONE);
        }

        return convertView;
    }


    public class MyGuardViewHolder {
        public ImageView avatarView;
        public ImageView levelIcon;
        public TextView nicknameView;//昵称
        public ImageView wealthLevelView;//财富等级图标
        public TextView badgeView;//勋章
    }
}
