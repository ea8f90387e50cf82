/*
 * Shows one badge image from a list of PersonalInfoBean.BadgeListBean. A non-empty URL is loaded
 * into the cover view through Glide. Otherwise a transparent shape drawable is set, so a reused
 * row does not keep an earlier badge.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.PersonalInfoBean;

import java.util.List;

public class PersonalBadgeCardChildViewHolder extends BaseBookRecyclerHolder {
    private ImageView mIvCover;
    private Context mContext;

    public PersonalBadgeCardChildViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
    }

    public void setData(List<PersonalInfoBean.BadgeListBean> data, int position) {
        PersonalInfoBean.BadgeListBean info = data.get(position);

        if (!TextUtils.isEmpty(info.getUrl())) {
            //加载照片资源
            try {
                Glide.with(mContext)
                        .load(info.getUrl())
                        .into(mIvCover);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            mIvCover.setImageResource(R.drawable.shape_bg_transparent);
        }
    }

}
