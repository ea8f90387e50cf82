/*
 * Shows PK records as grid cells. Each cell shows the avatar, nickname and result icon of the
 * first entry in the record's pkuid list. Its side margins depend on whether the layout position
 * is odd or even, so neighbouring cells share a narrower gap between them. RecordHolder caches the
 * views that convert fills.
 */
package com.lorrarel.main.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.PKRecord;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.UnreadCircleImageFrameView;

public class MBlivePKCompeRecordAdapter extends BaseQuickAdapter<PKRecord.PkRecordInfo, MBlivePKCompeRecordAdapter.RecordHolder> {
    public MBlivePKCompeRecordAdapter() {
        super(R.layout.mb_general_record_play_item_pk);

    }
    public static class RecordHolder extends BaseViewHolder {
        public View rootLayout;
        public ImageView iv_left_ico;
        public UnreadCircleImageFrameView left_title_ico;
        public TextView tv_left_name;

        public RecordHolder(View view) {
            super(view);
            this.rootLayout = view.findViewById(R.id.rootLayout);
            this.iv_left_ico = (ImageView) view.findViewById(R.id.iv_left_ico);
            this.tv_left_name = (TextView) view.findViewById(R.id.tv_left_name);
            this.left_title_ico = (UnreadCircleImageFrameView) view.findViewById(R.id.left_title_ico);
        }
    }
    @Override
    public void convert(RecordHolder helper, PKRecord.PkRecordInfo bean) {
        ViewGroup.MarginLayoutParams layoutParams;
        // The cast requires the item to be laid out by a GridLayoutManager.
        layoutParams = (GridLayoutManager.LayoutParams)helper.rootLayout.getLayoutParams();
        // Odd positions get a 12dp left and 6dp right margin, even positions 6dp left and 12dp
        // right, and both get a 6dp bottom; e.g. position 1 takes the 12dp left margin.
        if (helper.getLayoutPosition()%2==1){
            layoutParams.setMargins(DensityUtil.dp2px(mContext,12),0,
                    DensityUtil.dp2px(mContext,6),DensityUtil.dp2px(mContext,6));
        }else{
            layoutParams.setMargins(DensityUtil.dp2px(mContext,6),0,
                    DensityUtil.dp2px(mContext,12),DensityUtil.dp2px(mContext,6));
        }
        // Only index 0 of pkuid is shown, so the list must hold at least one entry.
        ImageLoader.loadImageWithTag(mContext, ((PKRecord.PkRecordInfo.PkuidBean) bean.getPkuid().get(0)).getHeadimage(),helper.left_title_ico,R.drawable.anthor_moren_item);
        helper.tv_left_name.setText(((PKRecord.PkRecordInfo.PkuidBean) bean.getPkuid().get(0)).getNickname());
        // pkresult is a string; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        setCompetitionIco(helper.iv_left_ico,Integer.parseInt(((PKRecord.PkRecordInfo.PkuidBean) bean.getPkuid().get(0)).getPkresult()));

    }
    private void setCompetitionIco(ImageView view, int bonusType) {
        // Values 0, 1 and 2 each select their own result drawable; any other value shows a
        // fallback icon.
        switch (bonusType) {
            case 0:
                view.setImageResource(R.drawable.pk_end_night_dogfall);
                break;
            case 1:
                view.setImageResource(R.drawable.pk_end_fail_hint);
                break;
            case 2:
                view.setImageResource(R.drawable.pk_win_01);
                break;
            default:
                view.setImageResource(R.drawable.ic_un_meet_click);
                break;
        }
    }

}
