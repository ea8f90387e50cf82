/*
 * Binds a list of GuardEntity records to RecyclerView rows, one row per entry. onCreateViewHolder
 * inflates the row, and Holder looks up its child views once. onBindViewHolder then fills each row
 * from the entity at its position: avatar, guard-level icon, nickname, wealth level, noble badge,
 * fan badge and the exp text. It also gives only the last row an extra bottom margin.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.GuardEntity;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.util.List;

public class LVGuardListAdapter extends RecyclerView.Adapter<LVGuardListAdapter.Holder>{

    private Context ctx;
    /**
     * Stored by reference, not copied, so getItemCount reads its current size on every call; a
     * null list counts as 0 items.
     */
    private List<GuardEntity> guards;//主播守护列表

    public LVGuardListAdapter(Context ctx, List<GuardEntity> guards) {
        this.ctx = ctx;
        this.guards = guards;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Binds only when the position is within the current list, so a position past the end
        // leaves the row's views as they were.
        if(position<guards.size()){
            GuardEntity entity = guards.get(position);
            ImageLoader.loadImageWithTag(ctx, entity.getHeadimage(),holder.headImage, R.drawable.anthor_moren_item);
            // A result of 0 is treated as no icon: the view is set to GONE, so a recycled row
            // cannot keep a previous entry's guard badge.
            int res = CommonUtil.getGuardLevelIcon(entity.getGid(),entity.getLevel());
            if(res!=0){
                holder.ivGuardLevel.setImageResource(res);
                holder.ivGuardLevel.setVisibility(View.VISIBLE);
            }else {
                holder.ivGuardLevel.setVisibility(View.GONE);
            }
            holder.name.setText(entity.getNickname());
            // Wealth level and uid are turned into strings by concatenating them with an empty
            // string before being handed to the icon helper.
            CommonUtil.setUserLevelIcon(entity.getWealthlevel()+"", holder.wealthLevel, entity.getUid() + "",ctx);
            // nobleImg is null when findViewById finds no such view in the inflated layout, so the
            // loader runs only when the view exists.
            if(holder.nobleImg != null) {
                CommonUtil.loadImageOrHide(ctx, entity.getNoble_badge_url(), holder.nobleImg);
            }
            // A null or empty fan badge hides the label; otherwise it is made visible and shows
            // the badge text, which also undoes a hide left on a recycled row.
            if(!TextUtils.isEmpty(entity.getFbadge())){
                holder.fbadge.setVisibility(View.VISIBLE);
                holder.fbadge.setText(entity.getFbadge());
            }else{
                holder.fbadge.setVisibility(View.GONE);
            }
            holder.upDataTv.setText(entity.getExp());
        }

        // The last row gets a 100dp bottom margin, converted to pixels by dpIntToPx. Every other
        // row resets the margin to 0, because holders are recycled and would otherwise carry the
        // extra space to a middle row.
        if (position == guards.size() - 1){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.cl_guard_container.getLayoutParams();
            params.setMargins(0, 0,0, ViewFitterUtilKt.dpIntToPx(ctx,100));
        }else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.cl_guard_container.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the view proper layout params
        // while leaving the attach to RecyclerView.
        return new Holder(LayoutInflater.from(ctx).inflate(R.layout.lv_up_listitem_guard_mbop,parent,false));
    }

    @Override
    public int getItemCount() {
        return guards == null ? 0 : guards.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id stays with a slot rather than following an item when the
        // list is reordered.
        return position;
    }

    /**
     * Caches the row's child views once at creation so that each bind reuses them instead of
     * repeating findViewById.
     */
    public class Holder extends RecyclerView.ViewHolder{

        private UnreadCircleImageFrameView headImage;
        private ImageView ivGuardLevel;//守护等级
        private TextView name;
        private ImageView wealthLevel;
        private ImageView nobleImg;//貴族等級
        private TextView fbadge;//粉絲等级
        private TextView upDataTv;
        private ConstraintLayout cl_guard_container;//最後一個加底邊距

        public Holder(@NonNull View view) {
            super(view);
            headImage = view.findViewById(R.id.iv_guard_item);
            ivGuardLevel = view.findViewById(R.id.iv_guard_level);
            name = view.findViewById(R.id.tv_guard_item);
            wealthLevel = view.findViewById(R.id.mbop_lv_guard_listitem_wealthlevel);
            nobleImg = view.findViewById(R.id.mbop_lv_guard_listitem_nbLevel);
            fbadge = view.findViewById(R.id.mbop_lv_guard_listitem_fbadge);
            upDataTv = view.findViewById(R.id.upDataTv);
            cl_guard_container = view.findViewById(R.id.cl_guard_container);
        }
    }

}
