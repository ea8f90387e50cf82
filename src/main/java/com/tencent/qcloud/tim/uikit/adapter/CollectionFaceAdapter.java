/*
 * Feeds a RecyclerView of collected face images, each row inflated from
 * item_group_manage_expression. setData replaces the held list and redraws every row.
 * onBindViewHolder picks between the add tile and the image card by the bean's whichItem, then
 * wires the row click. A click on the add tile opens ExpressionManageActivity, unless setType has
 * set mType to 1, in which case a toast is shown instead. A click on an image tile goes to the
 * listener set through setmOnItemClickListener, if one is set.
 */
package com.tencent.qcloud.tim.uikit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.tencent.qcloud.tim.uikit.component.face.activity.ExpressionManageActivity;
import com.tencent.qcloud.tim.uikit.utils.TimGlideProxyUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil;

import java.util.ArrayList;

public class CollectionFaceAdapter extends RecyclerView.Adapter<CollectionFaceAdapter.ViewHolder> {

    /**
     * Receives the bean of a tapped image tile; the add tile never reaches this callback.
     */
    public interface OnItemClickListener {
        void onItemClick(CollectionFaceBean collectionFaceBean);

    }

    private Context mContext;
    /**
     * Adapter-owned list of shown items; setData refills it instead of keeping a reference to the
     * caller's list.
     */
    private ArrayList<CollectionFaceBean> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater mLayoutInflater;

    /**
     * Read only when a row is clicked; the value 1 stops the add tile from opening the management
     * screen. Defaults to 0.
     */
    private int mType;

    public CollectionFaceAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears, then copies each element, so later changes to the caller's list do not show until
     * setData runs again. A null list makes addAll throw NullPointerException.
     * notifyDataSetChanged redraws all rows, since no difference is computed.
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
            // whichItem 1 marks the add tile: only cv_add shows and no image is loaded. Any other
            // value shows the card and loads the bean's url into iv_expression.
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

            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The handler closes over info and reads mType when tapped, not when bound, so
                    // a setType call made after binding still applies to the next click.
                    if (info.getWhichItem() == 1) {
                        if (mType == 1) {
                            ToastGeneralUtil.toastShortMessage("直播间无法使用此功能");
                            return;
                        }
                        mContext.startActivity(new Intent(mContext, ExpressionManageActivity.class));
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(info);
                        }
                    }

                }
            });
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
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
     * Only the value 1 changes behaviour in this class; every other value lets the add tile open
     * ExpressionManageActivity.
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * Caches the row views found by id, so binding does not search the view tree again for each
     * row.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        private ImageView cv_add;
        private CardView cardView;
        private ImageView iv_expression;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            cardView = itemView.findViewById(R.id.cardView);
            iv_expression = itemView.findViewById(R.id.iv_expression);
            cv_add = itemView.findViewById(R.id.cv_add);
        }
    }


    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
