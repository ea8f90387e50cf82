/*
 * Binds one photo cell of a horizontal strip. It loads the item's image URL, or an add icon when
 * the URL is empty, and animates the widths of the spacer views on either side of the cell.
 * setData compares the item with the selected position and with the selection from this holder's
 * previous bind, so each bind animates from the old spacer width to the new one.
 */
package com.lorrarel.main.holder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.RatioImageConsulView;
import com.lorrarel.main.view.shape.RoundFrameLayout;

import java.util.List;

/**
 * 占卜 个人中心
 */
public class AstrologyPersonalPhotoViewHolder extends BaseBookRecyclerHolder {
    private Context mContext;
    private View mViewLeft;
    private RoundFrameLayout mFlFrame;
    private RatioImageConsulView mIvCover;
    private View mViewRight;
    /**
     * Selected position from this holder's last setData call, starting at 0. startAnimatorSet
     * reads it before setData overwrites it.
     */
    private int mLastrPosition;

    public AstrologyPersonalPhotoViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mViewLeft = itemView.findViewById(R.id.view_left);
        mFlFrame = (RoundFrameLayout) itemView.findViewById(R.id.fl_frame);
        mIvCover = (RatioImageConsulView) itemView.findViewById(R.id.iv_cover);
        mViewRight = itemView.findViewById(R.id.view_right);
    }

    public void setData(List<String> data, int position, int currentPositon) {
        String imgUrl = data.get(position);
        mViewLeft.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        //宽度动画：选中项两侧加宽，其余恢复
        if (position == currentPositon) {
            // On the selected cell both spacers go to 6dp. They start at 1dp unless the selection
            // is unchanged. For example, when the selection moves from 2 to 3, cell 3 animates
            // from 1dp to 6dp.
            startAnimatorSet(mViewLeft, currentPositon, 6);
            startAnimatorSet(mViewRight, currentPositon, 6);
            mFlFrame.setVisibility(View.VISIBLE);
        } else {
            // Other cells shrink to 1dp. Only the previously selected cell starts at 6dp; the rest
            // animate from 1dp to 1dp.
            startAnimatorSet(mViewLeft, position, 1);
            startAnimatorSet(mViewRight, position, 1);
            mFlFrame.setVisibility(View.GONE);
        }
        // Stored only after both animators are built, because they read the old value.
        mLastrPosition = currentPositon;

        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImageAutoCache(mContext, imgUrl, mIvCover);
        } else {
            //如果是"+"
            mIvCover.setImageResource(R.drawable.icon_person_personal_photo_add);
        }
    }

    /**
     * 宽度动画差值器
     *
     * @param view     要改变宽度的视图
     * @param position 当前项位置
     * @param data     目标宽度（dp）
     */
    private void startAnimatorSet(final View view, int position, int data) {
        //动画属性：Width unit:px
        ValueAnimator animator = ValueAnimator.ofInt(DensityUtil.dpToPx(mContext, mLastrPosition == position ? 6 : 1), DensityUtil.dpToPx(mContext, data));
        //添加监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int length = (int) valueAnimator.getAnimatedValue();
                // Writes the width on each frame and requests layout so the new size is measured.
                view.getLayoutParams().width = length;
                view.requestLayout();
            }
        });
        animator.setDuration(300);//动画时间
        animator.start();
    }
}
