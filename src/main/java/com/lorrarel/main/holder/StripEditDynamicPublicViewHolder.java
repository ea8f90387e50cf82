/*
 * Binds one slot of a photo grid from a list of Photo. A photo with a non-empty path is loaded
 * into the preview and gets a visible delete button. An empty path shows a placeholder image and
 * hides the button. Delete clicks go to the OnDeleteListener registered through setOnClickDelete.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.RatioImageConsulView;
import com.selector.picture.entity.Photo;

import java.util.List;

public class StripEditDynamicPublicViewHolder extends BaseBookRecyclerHolder {

    private Context mContext;
    private RatioImageConsulView mIvSelect;
    private ImageView mIvDelete;
    private OnDeleteListener mOnClickDelete;

    public StripEditDynamicPublicViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvSelect = itemView.findViewById(R.id.iv_select);
        mIvDelete = itemView.findViewById(R.id.iv_delete);
    }

    public void setData(List<Photo> data, int position) {
        final Photo info = data.get(position);

        mIvDelete.setVisibility(!TextUtils.isEmpty(info.getPath()) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(info.getPath())) {
            //加载照片资源
            ImageLoader.loadDefaultAnchorImage(mContext, info.getPath(), mIvSelect);
        }
        else {
            mIvSelect.setImageResource(R.drawable.icon_quick_personal_img_bg);
        }

        // Each bind installs a new listener that captures the position passed to setData, so a
        // click reports the position from the last bind. A click arriving before setOnClickDelete
        // has been called is ignored.
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调删除事件
                if (mOnClickDelete == null) {
                    return;
                }

                mOnClickDelete.onDelete(position);
            }
        });
    }

    public void setOnClickDelete(OnDeleteListener mOnClickDelete) {
        this.mOnClickDelete = mOnClickDelete;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
