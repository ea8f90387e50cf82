/*
 * Binds a list of AnchorInfo entries to header items, loading each entry's avatar. Only the first
 * three positions are given distinct border colours and crown images. All holders come from one
 * layout. setMargins changes a view's margins only when its layout params support them.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.UnreadCircleImageFrameView;

import java.util.ArrayList;

/**
 * 交友房，头部适配器
 * */
public class MakeFriendsHeadAdapter extends RecyclerView.Adapter<MakeFriendsHeadAdapter.HeadHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * The empty default is replaced by the constructor's argument, which is held by reference.
     */
    private ArrayList<AnchorInfo> mList = new ArrayList();

    public MakeFriendsHeadAdapter(Context context, ArrayList<AnchorInfo> mList) {
        mContext = context;
        this.mList = mList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    private void initImageLoader() {
    }

    @Override
    public HeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HeadHolder holder = new HeadHolder(mLayoutInflater.inflate(R.layout.layout_friends_make_header_item_alert, parent, false));
        return holder;
    }
    /**
     * Acts only when the view's layout params are MarginLayoutParams; requestLayout then makes the
     * new margins take effect.
     */
    public void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void onBindViewHolder(HeadHolder holder, int position) {
        AnchorInfo bean = mList.get(position);
        // A null entry returns early and leaves the holder's views as they were.
        if(holder==null || bean==null) {
            return;
        }
        // Position 0 also resets its container's margins to zero. Positions 1 and 2 set only the
        // border and the crown, and positions from 3 on get neither.
        if (position==0){
            holder.iv_head.setBorderColor(ContextCompat.getColor(mContext,R.color.color_F69B69));
            holder.iv_hg.setImageResource(R.drawable.paihangbang_huangguan3);
            setMargins(holder.rl_item, 0, 0,0, 0);
        }else if(position==1){
            holder.iv_head.setBorderColor(ContextCompat.getColor(mContext,R.color.color_A0ABE8));
            holder.iv_hg.setImageResource(R.drawable.paihangbang_huangguan2);
        }else if(position==2){
            holder.iv_head.setBorderColor(ContextCompat.getColor(mContext,R.color.color_FFAF2A));
            holder.iv_hg.setImageResource(R.drawable.paihangbang_huangguan1);
        }
        // Every position loads its avatar from getHeadimage120, including those after the top
        // three.
        ImageLoader.loadHeadImage(mContext, bean.getHeadimage120(), holder.iv_head);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class HeadHolder extends RecyclerView.ViewHolder {

        private UnreadCircleImageFrameView iv_head;
        private ImageView iv_hg;
        private RelativeLayout rl_item;

        public HeadHolder(View view) {
            super(view);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            iv_head = (UnreadCircleImageFrameView) view.findViewById(R.id.iv_head);
            iv_hg = (ImageView) view.findViewById(R.id.iv_hg);
        }
    }
    /**
     * Returns the list entry directly; an index outside the list throws IndexOutOfBoundsException.
     */
    public AnchorInfo getItem(int position) {
        return mList.get(position);
    }
}
