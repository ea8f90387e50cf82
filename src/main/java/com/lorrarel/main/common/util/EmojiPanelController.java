/*
 * Shows a paged emoji grid inside a given container and writes the picked codes into an EditText.
 * The first showPanel call inflates the panel and runs adjustPanelHeight, buildPages and bindPager
 * in that order. Later calls only re-attach and reveal the same view, and hidePanel sets it to
 * GONE. buildPages slices one of two lists held by the GuardExpressionConstants singleton into
 * pages of 20, each ending in a delete key, and sends taps through onExpressionClick to
 * insertEmoji or deleteEmoji. Access checks run on each tap: a VIP check for the secondary list
 * and an optional wealth-level check before insertion.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.ExpressionRecyAdapter;
import com.lorrarel.main.adapter.FacePagerAdapter;
import com.lorrarel.main.bean.Expression;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.lib.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

/**
 * 表情面板控制器
 *
 */

public class EmojiPanelController {
    
    public Context context;
    public EditText editText;
    public FrameLayout container;
    
    /**
     * Null until the first showPanel. adjustPanelHeight and hidePanel do nothing while it is null,
     * and showPanel uses it to tell the first call from later ones.
     */
    public View contentView;  // 表情面板根布局
    public ViewPager viewPager;
    public CirclePageIndicator pageIndicator;
    public FacePagerAdapter pagerAdapter;
    /**
     * Filled by buildPages with one RecyclerView page per entry, then handed to FacePagerAdapter.
     */
    public List<View> pageViews;
    
    /**
     * Set by showPanel and cleared by hidePanel; nothing in this class reads it.
     */
    public boolean panelShowing = false;
    /**
     * Chooses secondaryExpressions over expressions when building pages, and makes every tap
     * require a VIP user.
     */
    public boolean useSecondaryList;  // 是否使用次要表情列表
    /**
     * When true, canUseEmoji requires a wealth level of 3 or more before anything is inserted.
     */
    public boolean requiresWealth;  // 是否需要财富等级验证
    
    /**
     * Same as the full constructor with the wealth check off.
     */
    public EmojiPanelController(Context context, EditText editText, FrameLayout container, boolean useSecondaryList) {
        this(context, editText, container, useSecondaryList, false);
    }
    
    public EmojiPanelController(Context context, EditText editText, FrameLayout container, boolean useSecondaryList, boolean requiresWealth) {
        this.context = context;
        this.editText = editText;
        this.container = container;
        pageViews = new ArrayList<>();
        this.useSecondaryList = useSecondaryList;
        this.requiresWealth = requiresWealth;
    }
    
    /**
     * Sizes the panel to hold three rows of the seven-column grid plus a button strip. The context
     * must be an Activity, or the casts throw ClassCastException. Example at 1080 px wide and 3 px
     * per dp: (1080 - 36*8) / 7 = 113 px per item, the grid is 113*3 + 150 = 489, and adding 165
     * gives 654 px.
     */
    public final void adjustPanelHeight() {
        if (context == null || contentView == null) {
            return;
        }
        
        int screenWidth = CommonUtil.getScreenWidth((Activity) context);
        if (CommonUtil.isTablet((Activity) context)) {
            // On tablets only half the screen width is used to size the items.
            screenWidth /= 2;
        }
        
        // Seven columns with eight 12 dp gaps between and around them; integer division drops the
        // remainder.
        int itemSize = (screenWidth - CommonUtils2.dpToPx(context, 12) * 8) / 7;
        int gridHeight = itemSize * 3 + CommonUtils2.dpToPx(context, 50);
        int buttonHeight = CommonUtils2.dpToPx(context, 55);
        int totalHeight = gridHeight + buttonHeight;
        
        // This runs after the view is added to the container, so it has layout params to edit; a
        // view inflated with a null root has none of its own.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.height = totalHeight;
        contentView.setLayoutParams(params);
    }
    
    /**
     * Needs viewPager and pageIndicator, which only showPanel sets. With no adapter, the indicator
     * keeps its layout visibility but is still tied to the pager.
     */
    public final void bindPager() {
        if (pagerAdapter != null) {
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setVisibility(View.VISIBLE);
        }
        pageIndicator.setViewPager(viewPager);
    }
    
    public final void buildPages() {
        // 计算表情总页数
        int totalPages = 0;
        // The page count is the list size divided by 20, rounded up: 45 codes give 2 + 1 = 3 pages
        // of 20, 20 and 5. An empty list gives no pages and an adapter over an empty list.
        if (!useSecondaryList) {
            totalPages = GuardExpressionConstants.getInstance().expressions.size() / 20;
            if (GuardExpressionConstants.getInstance().expressions.size() % 20 > 0) {
                totalPages++;
            }
        } else {
            totalPages = GuardExpressionConstants.getInstance().secondaryExpressions.size() / 20;
            if (GuardExpressionConstants.getInstance().secondaryExpressions.size() % 20 > 0) {
                totalPages++;
            }
        }
        
        // 创建表情分页
        for (int i = 0; i < totalPages; i++) {
            RecyclerView recyclerView = (RecyclerView) View.inflate(context, R.layout.layout_infor_recycleview_face_for, null);
            ExpressionRecyAdapter expressionRecyAdapter = new ExpressionRecyAdapter();
            
            List<Expression> data;
            if (!useSecondaryList) {
                // The slice is copied into a new list so that appending the delete key does not
                // write through subList into the shared singleton list.
                data = new ArrayList<>(GuardExpressionConstants.getInstance().expressions.subList(20 * i, Math.min(20 * (i + 1), GuardExpressionConstants.getInstance().expressions.size())));
            } else {
                data = new ArrayList<>(GuardExpressionConstants.getInstance().secondaryExpressions.subList(20 * i, Math.min(20 * (i + 1), GuardExpressionConstants.getInstance().secondaryExpressions.size())));
            }
            // 添加删除按钮到每页
            data.add(new Expression(0, 0, "", ""));
            // The blank Expression appended above is the delete key. Twenty codes plus this key
            // fill 21 cells, exactly three rows of seven, which matches adjustPanelHeight.
            expressionRecyAdapter.setData(data);
            
            recyclerView.setAdapter(expressionRecyAdapter);
            // The seven columns here must match the divisor in adjustPanelHeight.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 7));
            
            // 设置点击监听
            expressionRecyAdapter.setOnItemClickListner((itemView, itemPosition) -> {
                // Each page's listener captures its own adapter, so the last-position test in
                // onExpressionClick uses that page's item count.
                onExpressionClick(expressionRecyAdapter, itemView, itemPosition);
            });
            
            pageViews.add(recyclerView);
        }
        
        // Built after all pages exist; bindPager sets it on the pager.
        pagerAdapter = new FacePagerAdapter(pageViews);
    }
    
    /**
     * Removes either one character or a whole bracketed code ending at the cursor, looking only at
     * the text before the cursor. i is the last '[' and endSmiley is one past the last ']'. When
     * ']' sits right before the cursor, endSmiley equals selectionStart and everything from '[' on
     * is deleted, so "hi[ab]" with the cursor at 6 becomes "hi". With "hi[ab]x" and the cursor at
     * 7, endSmiley is 6 and only "x" goes.
     */
    public final void deleteEmoji() {
        int selectionStart = editText.getSelectionStart();
        // A cursor at 0, or -1 when there is no selection, leaves nothing to delete.
        if (selectionStart > 0) {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                CharSequence text = editText.getText().toString().substring(0, selectionStart);
                int i = text.toString().lastIndexOf("[");
                int endSmiley = text.toString().lastIndexOf("]") + 1;
                
                LogUtil.logWarnSafe("emoji  selectionStart=" + selectionStart);
                LogUtil.logWarnSafe("emoji  i=" + i);
                LogUtil.logWarnSafe("emoji  endSmiley=" + endSmiley);
                
                // With no '[' before the cursor, or the last ']' at index 0, one character is
                // deleted; text.length() - 1 equals selectionStart - 1 here.
                if (i == -1 || endSmiley == 1) {
                    editText.getEditableText().delete(text.length() - 1, selectionStart);
                } else {
                    if (endSmiley < selectionStart) {
                        editText.getEditableText().delete(selectionStart - 1, selectionStart);
                    } else {
                        editText.getEditableText().delete(i, selectionStart);
                    }
                }
            }
        }
    }
    
    /**
     * Inserts at the cursor without replacing any selected range, and inserts nothing when
     * canUseEmoji refuses.
     */
    public final void insertEmoji(String faceCode) {
        Editable text = editText.getText();
        int selectionStart = editText.getSelectionStart();
        
        // 财富等级验证
        if (canUseEmoji(faceCode)) {
            // EmoticonParser turns the code into display text before it is inserted.
            CharSequence faceSpan = EmoticonParser.getInstance().parseWithoutView(faceCode);
            text.insert(selectionStart, faceSpan);
        }
    }
    
    /**
     * For the secondary list, a missing user or a VIP id of 0 makes the tap do nothing, including
     * taps on the delete key.
     */
    private void onExpressionClick(ExpressionRecyAdapter adapter, View view, int position) {
        // 对于高级表情，需要检查用户是否为 VIP
        if (useSecondaryList) {
            UserBase user = AppContext.currentUser;
            if(user == null || user.getVipId() == 0){
                return;
            }
        }
        
        // 检查是否点击了删除按钮
        if (position == adapter.getItemCount() - 1) {
            deleteEmoji();
        } else {
            Expression expression = (Expression) adapter.getDatas().get(position);
            insertEmoji(expression.getCode());
        }
    }
    
    /**
     * Returns true at once when the wealth check is off. Otherwise a missing user or a level below
     * 3 shows a toast on every refused tap and returns false.
     */
    public boolean canUseEmoji(String faceCode) {
        // 如果不需要财富等级验证，直接返回true
        if (!requiresWealth) {
            return true;
        }
        
        // 需要财富等级验证的情况，检查用户财富等级是否 >= 3
        UserBase user = AppContext.currentUser;
        if(user != null && user.getWealthlevel() >= 3){
            return true;
        } else {
            // 财富等级不足3级，显示提示消息并返回false
            ToastUtil.showMessage(context, "3富以上才能使用表情功能哟~");
            return false;
        }
    }
    
    /**
     * 显示表情面板
     */
    public void showPanel() {
        // The soft keyboard is hidden on every call, first or not.
        CommonUtils2.hideKeyboard(context);
        
        // On the first call, the inflated view replaces whatever the container held. Sizing, pages
        // and binding then follow in that order, since bindPager needs the adapter that buildPages
        // creates.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_face_for_valentine, null);
            container.removeAllViews();
            container.addView(contentView);
            viewPager = contentView.findViewById(R.id.live_room_face_viewpager);
            pageIndicator = contentView.findViewById(R.id.live_room_face_viewpager_indicator);
            
            adjustPanelHeight();
            buildPages();
            bindPager();
        } else {
            // Later calls re-attach the kept view, which hidePanel may have set to GONE, without
            // rebuilding any pages.
            container.removeAllViews();
            container.addView(contentView);
            contentView.setVisibility(View.VISIBLE);
        }
        
        panelShowing = true;
    }
    
    /**
     * 隐藏表情面板
     * @return true 如果面板之前是显示的并且已隐藏，false 否则
     */
    public boolean hidePanel() {
        // Returns false when the panel was never shown or is already hidden, so callers can tell
        // whether anything was hidden.
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
            panelShowing = false;
            return true;
        }
        return false;
    }
}
