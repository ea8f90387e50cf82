/*
 * Renders account-closure steps as rows. Each LogoutProcessBean supplies a title, its content, and
 * an optional character range of that content drawn in a darker colour. The GuildProcessView
 * connector line is hidden on the final row only.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.LogoutProcessBean;
import com.lorrarel.main.common.recycler.NSGrapViewHolder;
import com.lorrarel.main.common.recycler.SolidNSCommonAdapter;
import com.lorrarel.main.view.GuildProcessView;

import java.util.List;

/**
 * 介绍：注销账号
 */
public class LogoutProcessAdapter extends SolidNSCommonAdapter<LogoutProcessBean> {

    /**
     * A fixed dark colour, applied to the highlighted range of each row's content.
     */
    private int color = Color.parseColor("#1A1A1A");

    public LogoutProcessAdapter(List<LogoutProcessBean> datas, Context mContext) {
        super(datas, mContext);
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.item_process_logout_info;
    }

    @Override
    public void showItemContent(NSGrapViewHolder holder, final int position, LogoutProcessBean item) {
        TextView tvTitle = (TextView) holder.findViewById(R.id.tv_title);
        GuildProcessView pv = (GuildProcessView) holder.findViewById(R.id.pv);
        TextView tvCommon = (TextView) holder.findViewById(R.id.tv_content);

        tvTitle.setText(item.getTitle());
        SpannableStringBuilder builder = new SpannableStringBuilder(item.getContent());
        // An end of 0 or less means no highlight; otherwise the characters from start up to end
        // are coloured, e.g. start 2 and end 5 colour indices 2 to 4. The range must lie within
        // the content length, or setSpan throws.
        if (item.getEnd() > 0) {
            ForegroundColorSpan mRCSpan = new ForegroundColorSpan(color);
            builder.setSpan(mRCSpan, item.getStart(), item.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tvCommon.setText(builder);

        // Only the last row hides the connector line and every other row shows it, so recycled
        // rows are reset either way.
        if (position == getDatas().size() - 1) {
            pv.setHideLine(true);
        }else {
            pv.setHideLine(false);
        }
    }
}
