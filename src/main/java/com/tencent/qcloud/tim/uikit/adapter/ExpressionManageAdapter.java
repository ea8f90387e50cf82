/*
 * Backs the management grid of collected faces. It uses the same add tile and image card row as
 * CollectionFaceAdapter, plus a selection marker on each row. setCheckBoxShow shows or hides all
 * markers at once and redraws. Each marker's image follows the bean's isSelected value through
 * changeStatus. A click on the add tile calls OnOpenPhotosListener.openPhoto. A click on an image
 * tile hands the adapter's list and the row index to OnNotifyItemListener, which is left to change
 * any selection. Both listeners are optional, and a click is dropped while the matching one is
 * unset.
 */
package com.tencent.qcloud.tim.uikit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.bean.ExpressionObject.CollectionFaceBean;
import com.tencent.qcloud.tim.uikit.utils.TimGlideProxyUtils;

import java.util.ArrayList;

public class ExpressionManageAdapter extends RecyclerView.Adapter<ExpressionManageAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(CollectionFaceBean collectionFaceBean);

    }

    private Context mContext;
    private ArrayList<CollectionFaceBean> mList = new ArrayList<>();
    /**
     * Shared by every row and false by default, so markers start hidden.
     */
    private boolean isCheckBoxShow = false;
    private LayoutInflater mLayoutInflater;

    private ExpressionManageAdapter.OnNotifyItemListener mOnNotifyItemListener;

    private OnOpenPhotosListener mOnOpenPhotosListener;

    public ExpressionManageAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Maps isSelected 0 to the unselected drawable and every other value to the selected one; a
     * bean with isSelected 2 still draws as selected.
     */
    private void changeStatus(ImageView imageView, CollectionFaceBean collectionFaceBean) {
        if (collectionFaceBean.getIsSelected() == 0) {
            imageView.setImageResource(R.drawable.radio_heart_istop_button_unselect);
        } else {
            imageView.setImageResource(R.drawable.colse_radio_button_isanthor_select);
        }
    }

    /**
     * Redraws all rows because each bind reads this flag. The beans' isSelected values are left
     * alone, so hiding the markers and showing them again restores the same marks.
     */
    public void setCheckBoxShow(boolean checkBoxShow) {
        isCheckBoxShow = checkBoxShow;
        notifyDataSetChanged();
    }

    public boolean isCheckBoxShow() {
        return isCheckBoxShow;
    }

    /**
     * Copies the elements into the adapter's own list and redraws; a null list makes addAll throw
     * NullPointerException. The beans themselves are shared with the caller, so isSelected changes
     * made through them show on the next bind.
     */
    public void setData(ArrayList<CollectionFaceBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {

        CollectionFaceBean info = mList.get(position);
        if (info != null) {

            if (info.getWhichItem() == 1) {
                viewHolder.cv_add.setVisibility(View.VISIBLE);
                viewHolder.cardView.setVisibility(View.GONE);
            } else {
                viewHolder.cv_add.setVisibility(View.GONE);
                viewHolder.cardView.setVisibility(View.VISIBLE);
                if (mContext != null) {
                    TimGlideProxyUtils.loadNormalPic(mContext, info.getUrl(), viewHolder.iv_expression, R.drawable.anthor_moren_item);
                }

            }

            // Marker visibility and image are set on every bind of a non-null bean, the add tile
            // included, so a recycled view takes this row's marker state.
            viewHolder.iv_select.setVisibility(isCheckBoxShow() ? View.VISIBLE : View.GONE);
            changeStatus(viewHolder.iv_select, info);
            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info and position are fixed when the row is bound. Using position inside the
                    // handler is why the RecyclerView lint check is suppressed on that parameter.
                    if (info.getWhichItem() == 1) {
                        if (mOnOpenPhotosListener != null) {
                            mOnOpenPhotosListener.openPhoto();
                        }
                    } else {
                        if (mOnNotifyItemListener != null) {
                            // Passes mList itself, not a copy, so the listener can change a bean's
                            // isSelected in place. The marker only shows that change once the row
                            // is bound again, for example after a notify call on this adapter.
                            mOnNotifyItemListener.notify(mList, position);
                        }
                    }

                }
            });

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_group_manage_expression, viewGroup, false));
    }

    public CollectionFaceBean getItem(int index) {
        return mList.get(index);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Same lookups as the holder in CollectionFaceAdapter, plus iv_select, the selection marker.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        private CardView cardView;
        private ImageView iv_expression;
        private ImageView iv_select;
        private ImageView cv_add;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            cardView = itemView.findViewById(R.id.cardView);
            iv_expression = itemView.findViewById(R.id.iv_expression);
            iv_select = itemView.findViewById(R.id.iv_select);
            cv_add = itemView.findViewById(R.id.cv_add);
        }
    }

    /**
     * Called with no arguments when the add tile is tapped.
     */
    public interface OnOpenPhotosListener {

        void openPhoto();

    }

    public void setmOnNotifyItemListener(ExpressionManageAdapter.OnNotifyItemListener onNotifyItemListener) {
        mOnNotifyItemListener = onNotifyItemListener;
    }

    public void setmOnOpenPhotosListener(OnOpenPhotosListener onOpenPhotosListener) {
        mOnOpenPhotosListener = onOpenPhotosListener;
    }

    /**
     * Receives the adapter's live list and the index of the tapped image tile.
     */
    public interface OnNotifyItemListener {

        void notify(ArrayList<CollectionFaceBean> list, int index);

    }


}
