package com.lorrarel.main.view.bottomtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.remind.MessageRemindHelper;

/**
 * 底部导航的一个按钮：图标在上、文字在下，选中状态由 selector 决定；被选中时播放它的 SVGA 动画
 * （assets 里的 svgaFileName.svga），播完停在选中的图标上。右上角可显示未读数或一个小红点。
 */
public class TabButton extends LinearLayout {

    private final SVGAImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    private final TextView dotView;
    private int index;
    private boolean needScale;
    private String svgaFileName;
    private SVGAParser svgaParser;
    private MessageRemindHelper bottomManager;

    public TabButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new SVGAImageView(context);
        iconView.setLoops(1);
        int iconSize = (int) (28 * density);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setMinWidth((int) (14 * density));
        badgeView.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
        badgeView.setBackground(round(Color.parseColor("#FF3B30"), 7 * density));
        badgeView.setVisibility(GONE);
        iconFrame.addView(badgeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                (int) (14 * density), Gravity.TOP | Gravity.END));

        dotView = new TextView(context);
        dotView.setBackground(round(Color.parseColor("#FF3B30"), 4 * density));
        dotView.setVisibility(GONE);
        int dotSize = (int) (8 * density);
        iconFrame.addView(dotView, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static GradientDrawable round(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 选中时图标是否放大
     */
    public void setNeedScale(boolean needScale) {
        this.needScale = needScale;
    }

    public void isIconCheckChangeSize(boolean checked) {
        float scale = needScale && checked ? 1.15f : 1f;
        iconView.setScaleX(scale);
        iconView.setScaleY(scale);
    }

    public void setImageSelector(int resId) {
        iconView.setImageResource(resId);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setSvgaFileName(String svgaFileName) {
        this.svgaFileName = svgaFileName;
    }

    public void setSVGAParser(SVGAParser svgaParser) {
        this.svgaParser = svgaParser;
    }

    public void setBottomManager(MessageRemindHelper bottomManager) {
        this.bottomManager = bottomManager;
    }

    /**
     * 文字颜色（颜色 selector 资源）
     */
    public void setTextColor(int colorRes) {
        titleView.setTextColor(ContextCompat.getColorStateList(getContext(), colorRes));
    }

    /**
     * 换肤：图标 selector 和两种文字颜色（"#RRGGBB"）
     */
    public void setSkinStyle(StateListDrawable icon, String normalTextColor, String selectedTextColor) {
        iconView.setImageDrawable(icon);
        try {
            titleView.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.parseColor(selectedTextColor), Color.parseColor(normalTextColor)}));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setBold(boolean bold) {
        titleView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * 被选中：切到选中状态并播放这个按钮的动画
     */
    public void clickComment() {
        setChecked(true);
        isIconCheckChangeSize(true);
        if (TextUtils.isEmpty(svgaFileName) || svgaParser == null) {
            return;
        }
        svgaParser.decodeFromAssets(svgaFileName + ".svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (isSelected()) {
                    iconView.setVideoItem(videoItem);
                    iconView.startAnimation();
                }
            }

            @Override
            public void onError() {
            }
        }, null);
    }

    /**
     * 取消选中：停掉动画，回到普通图标
     */
    public void clickReset() {
        setChecked(false);
        isIconCheckChangeSize(false);
        if (iconView.isAnimating()) {
            iconView.stopAnimation(true);
        }
    }

    /**
     * 显示“我的”上的提醒红点
     */
    public void refershInfoRemind() {
        dotView.setVisibility(VISIBLE);
    }

    public void hidePersonalCenterTag() {
        dotView.setVisibility(GONE);
    }

    /**
     * 角标显示消息中心的未读数
     */
    public void refershMessageUnread() {
        int count = UnreadMsgCountManager.Companion.getInstance().getMessageCenterUnReadCount();
        if (count > 0) {
            badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    public void hideSysMsgCountView() {
        badgeView.setVisibility(GONE);
    }

    /**
     * status 1 显示红点，0 收起红点和未读数
     */
    public void refreshTabView(int position, int status) {
        if (status == 1) {
            dotView.setVisibility(VISIBLE);
        } else {
            hideMessageView();
        }
    }

    public void hideMessageView() {
        badgeView.setVisibility(GONE);
        dotView.setVisibility(GONE);
    }
}
