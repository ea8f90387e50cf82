/*
 * Lists permission entries, each row showing the permission's description, whether
 * PermissionHelper reports it as granted, and a tappable rule link. The link's span opens
 * AdvertiseActivity with the entry's URL, so each permission's rules page opens inside the app.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.permission.PermissionHelper;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.bean.PermissionInfo;
import com.lorrarel.main.common.recycler.NSGrapViewHolder;
import com.lorrarel.main.common.recycler.SolidNSCommonAdapter;

import java.util.List;

public class PermissionSettingAdapter extends SolidNSCommonAdapter<PermissionInfo> {

    public PermissionSettingAdapter(List<PermissionInfo> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_frame_permission_setting;
    }

    @Override
    public void showItemContent(NSGrapViewHolder holder, int position, PermissionInfo item) {
        TextView tv_permission_desc = (TextView) holder.findViewById(R.id.tv_permission_desc);
        TextView tv_permission_state = (TextView) holder.findViewById(R.id.tv_permission_state);
        TextView tv_look_rules = (TextView) holder.findViewById(R.id.tv_look_rules);
        tv_permission_desc.setText(item.getDesc());
        // The granted state is read fresh on every bind, so rebinding after the user returns from
        // system settings updates the label.
        tv_permission_state.setText(PermissionHelper.getInstance().isPermissionGranted(mContext, item.getPermission()) ? "已开启" : "去设置");
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // setSpan's arguments are evaluated after all three appends, so the span runs from offset
        // 4, just past the four-character prefix, to the end. For a two-character name that covers
        // offsets 4 to 10, making the name and the suffix clickable.
        spannable.append("查看详细").append(item.getName()).append("使用规则").setSpan(new UrlClickableSpan(item.getUrl()), 4, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan's onClick.
        tv_look_rules.setMovementMethod(LinkMovementMethod.getInstance());
        tv_look_rules.setText(spannable);
    }

    /**
     * Declared as an inner class so onClick can use the adapter's mContext. The extras pass the
     * URL, turn off sharing and set a fixed page title.
     */
    public class UrlClickableSpan extends ClickableSpan {
        public String url;

        public UrlClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent(mContext, AdvertiseActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("noShare",true);
            intent.putExtra("title","隐私政策");
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#00BB88"));
            ds.setUnderlineText(false);
        }
    }
}
