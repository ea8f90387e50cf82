/*
 * Feeds a recycler list of friend requests in which items with a non-empty label become section
 * header rows and all others become request rows. getItemViewType picks the type, getLayoutId and
 * getCreateViewHolder map it to a layout and a holder, and getHolder binds the item's data. A
 * request row shows an accept button only when both daylimit and status are 0; otherwise it shows
 * a status text instead. Taps on accept go to the listener set through setOnClickAccept, and are
 * ignored while none is set.
 */
package com.lorrarel.main.adapter.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.bean.FriendRequestItem;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;

public class NewFriendRequesAdapter extends BaseRecyclerAdapter<FriendRequestItem> {

    private Context mContext;
    /**
     * The type value is the only link between getItemViewType, getLayoutId and
     * getCreateViewHolder, so all three must be changed together.
     */
    private final int ITEM_TYPE_LABEL_IMAGE=1;
    private final int ITEM_TYPE_ITEM_IMAGE=2;
    private OnAcceptClickListener onClickAccept;

    public NewFriendRequesAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public int getLayoutId(int viewType) {
        if(viewType==ITEM_TYPE_LABEL_IMAGE){
            return R.layout.item_label_friend_request_tv_new;
        }else {
            return R.layout.item_new_friend_request_bindphone;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty label counts as a request row, e.g. label "" gives ITEM_TYPE_ITEM_IMAGE.
        return !TextUtils.isEmpty(this.getDatas().get(position).getLabel()) ? ITEM_TYPE_LABEL_IMAGE : ITEM_TYPE_ITEM_IMAGE;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View view,int viewType) {
        if (viewType == ITEM_TYPE_LABEL_IMAGE) {
            return new LabelViewHolder(view);
        } else {
            return new FriendViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return this.getDatas().size();
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {

        final FriendRequestItem item = this.getDatas().get(position);
        if(holder instanceof LabelViewHolder){
            ((LabelViewHolder) holder).tvLabel.setText(item.getLabel());
        }else {

            FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
            ImageLoader.loadHeadImage(mContext,item.getPortrait(),friendViewHolder.ivAvatar);
            friendViewHolder.tvNickname.setText(item.getNickname());

            // Only the first entry of addwords is shown; a null or empty list sets empty text so a
            // recycled holder does not keep the previous request's words.
            if(item.getAddwords()!=null && item.getAddwords().size()>0){
                friendViewHolder.tvInfo.setText(item.getAddwords().get(0));
            }else{
                friendViewHolder.tvInfo.setText("");
            }

            if(item.getDaylimit() == 0 && item.getStatus() == 0) {
                friendViewHolder.btnAgree.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind, so a recycled button always hands over
                // the item now at this position.
                friendViewHolder.btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickAccept != null && item != null) {
                            onClickAccept.onAccept(item);
                        }
                    }
                });
                friendViewHolder.tvStatus.setVisibility(View.GONE);
            }else{
                friendViewHolder.btnAgree.setVisibility(View.GONE);
                friendViewHolder.tvStatus.setVisibility(View.VISIBLE);

                //dayLimit：2 已过期
                //状态：1已添加;2:已拒绝
                String strStatus ="";
                if(item.getStatus()==1){
                    strStatus="已添加";
                }else if(item.getStatus()==0 && item.getDaylimit()==1){
                    strStatus="等待通过";
                }else if(item.getStatus()==2){
                    strStatus="已拒绝";
                }

                //覆盖状态
                if(item.getDaylimit()==2){   //已过期
                    strStatus="已过期";
                }

                friendViewHolder.tvStatus.setText(strStatus);
            }
        }

    }


    public class LabelViewHolder extends BaseBookRecyclerHolder {
        TextView tvLabel;

        public LabelViewHolder(View itemView) {
            super(itemView);
            tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
    public class FriendViewHolder extends BaseBookRecyclerHolder {
        ImageView ivAvatar;
        TextView tvNickname;
        TextView tvInfo;
        /**
         * A TextView that serves as the accept button.
         */
        TextView btnAgree;
        TextView tvStatus;

        public FriendViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_friend_avatar);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_friend_nickname);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_friend_info);
            btnAgree = (TextView) itemView.findViewById(R.id.btn_agree);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_req_status);
        }
    }

    public interface OnAcceptClickListener{
        void onAccept(FriendRequestItem item);
    }

    public void setOnClickAccept(OnAcceptClickListener onClickAccept) {
        this.onClickAccept = onClickAccept;
    }
}
