/*
 * Lists managers, each with a head image that can carry a frame, a nickname, a level icon and a
 * cancel button that reports the manager's uid and nickname to the supplied ManagerClickListener.
 * As in the other list adapters, the headframe value picks one of two row types, and the holder
 * wraps the avatar in a frame view only for framed rows.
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
import com.lorrarel.main.bean.MyManagerInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.HeadBoxGradientView;

import java.util.List;

public class ManagerAdapter extends BaseAdapter {

    public Context context;
    public List<MyManagerInfo.DataBean.ListBean> items;
    public ManagerClickListener listener;

    public ManagerAdapter(Context context, List<MyManagerInfo.DataBean.ListBean> menus,ManagerClickListener l) {
        this.context = context;
        this.items = menus;
        this.listener=l;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is used when headframe is empty or equals "false" or "null"; any other value uses
        // type 1, the framed head.
        if (TextUtils.isEmpty(items.get(position).getHeadframe()) || items.get(position).getHeadframe().equals("false") || items.get(position).getHeadframe().equals("null")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        return items.size();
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
        int type = getItemViewType(position);
        ManagerViewHolder vholder = null;
        // The item is captured as final so the cancel listener created below reports this row's
        // uid and nickname.
        final MyManagerInfo.DataBean.ListBean item=items.get(position);
        if (convertView == null) {
            vholder = new ManagerViewHolder();
            convertView = View.inflate(context, R.layout.ns_yinshen_my_item_manager, null);
            ImageView iv_head = convertView.findViewById(R.id.ns_manager_avatar);
            if (type == 0) {
                vholder.avatarView = iv_head;
            } else {
                vholder.headBox = new HeadBoxGradientView(context);
                vholder.headBox.setHeadImageView(iv_head);
            }
            vholder.nameView = convertView.findViewById(R.id.manager_name);
            vholder.levelIcon = (ImageView) convertView.findViewById(R.id.manager_level);
            vholder.cancelLayout = (LinearLayout) convertView.findViewById(R.id.ll_cancel_btn);
            convertView.setTag(vholder);
        } else {
            vholder = (ManagerViewHolder) convertView.getTag();
        }
        // The cancel button is made visible and its listener replaced on every bind, so a recycled
        // row never reports the manager it showed before.
        vholder.cancelLayout.setVisibility(View.VISIBLE);
        vholder.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onManagerClick(item.getUid(),item.getNickname());
            }
        });
        ImageView headIv;
        if (type == 0) {
            headIv = vholder.avatarView;
        } else {
            headIv = vholder.headBox.getIv_head();
            vholder.headBox.loadBoxImage(item.getHeadframe());
        }
        vholder.nameView.setText(item.getNickname());
        // The head image URL is kept as the image view's tag, and loading is skipped when a
        // recycled view already holds the same URL.
        if (headIv.getTag() == null || !headIv.getTag().equals(item.getHeadimage120())) {
            ImageLoader.loadHeadImage(context, item.getHeadimage120(), headIv);
            headIv.setTag(item.getHeadimage120());
        }
        // The level icon is chosen from the wealth level, passed as a string.
        CommonUtil.setHostLevelIcon2(item.getWealthlevel() + "", vholder.levelIcon);

        return convertView;
    }

    /**
     * Only the list reference is replaced; the list view redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void setItems(List<MyManagerInfo.DataBean.ListBean> items) {

        this.items = items;
    }

    /**
     * Either avatarView or headBox is filled, depending on the row type the holder was created
     * for.
     */
    public class ManagerViewHolder {
        public ImageView avatarView;
        public HeadBoxGradientView headBox;
        public TextView nameView;

        public ImageView levelIcon;
        public LinearLayout cancelLayout;
    }

    public interface ManagerClickListener{
        public void onManagerClick(String anchorId,String nickName);
    }
}
