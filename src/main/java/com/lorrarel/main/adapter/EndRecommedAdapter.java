/*
 * Renders recommended anchors through BaseQuickAdapter, filling each row's poster image and a
 * formatted viewer count from an AnchorInfo.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ImageLoader;
import com.therouter.R;

import java.util.List;

import com.lorrarel.main.common.util.CommonUtil;
/**
 * 结束后推荐主播的适配器
 */
public class EndRecommedAdapter extends BaseQuickAdapter<AnchorInfo, BaseViewHolder> {

    /**
     * Context for image loading, supplied by the constructor rather than taken from the base
     * adapter.
     */
    private Context mContext;


    public EndRecommedAdapter(Context context, int layouResID, @Nullable List<AnchorInfo> data) {
        super(layouResID, data);
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, AnchorInfo info) {
        // View ids come from the com.therouter R class while the placeholder drawable comes from
        // the app's own R, so both resource sets must hold these entries; the viewer count is
        // turned into a string by concatenation before CommonUtil.formatCount.
        ImageLoader.loadImageWithTag(mContext,info.getPhonehallposter(), (ImageView) helper.getView(R.id.icon)
                                ,com.lorrarel.main.R.drawable.anthor_moren_item);

        ((TextView) helper.getView(R.id.pop_num)).setText(CommonUtil.formatCount(info.getUsercount() + ""));

    }
}
