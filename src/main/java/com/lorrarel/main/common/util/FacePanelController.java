/*
 * Manages an emoji panel for a chat input box. The panel is inflated from a ViewStub the first
 * time it is shown, filled with grid pages of emoticon codes, and toggled with hidePanel. Tapping
 * a grid cell inserts that code at the cursor, while the last cell of each page deletes either one
 * character or a whole emoticon tag before the cursor. isPanelShowing tracks the visible state set
 * by the show and hide methods.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.EmojiGridAdapter;
import com.lorrarel.main.adapter.LiveFaceGiftPagerAdapter;
import com.lorrarel.main.lib.indicator.CirclePageIndicator;
import com.lorrarel.main.view.FaceNotificeViewPager;

import java.util.ArrayList;

/**
 * 直播间的表情面板
 */
public class FacePanelController {
    public EditText inputEdit;
    public boolean isPanelShowing = false;
    public ViewStub panelStub;
    public View panelView;
    public Context context;
    public EmoticonParser faceManager = null;
    /**
     * Emoticon codes, indexed by the grid item id passed to insertFace.
     */
    public String[] faceNames;
    public FaceNotificeViewPager facePager;
    public LinearLayout vipLayout;
    public CirclePageIndicator pageIndicator;
    /**
     * One grid view per page, built once by initFacePage.
     */
    public ArrayList<View> pageViews = new ArrayList<>();
    public LiveFaceGiftPagerAdapter pagerAdapter;
    public final void deleteFaceTag()
    {
        // Works from the selection start; with the cursor at 0 nothing is deleted.
        int index = this.inputEdit.getSelectionStart();
        if (index > 0) {
            String text = this.inputEdit.getText().toString();
            if (!TextUtils.isEmpty(text))
            {
                String beforeCursor = text.substring(0, index);
                int tagStart = beforeCursor.lastIndexOf("[");
                int tagEnd = beforeCursor.lastIndexOf("] ");
                // tagEnd + 2 == 1 holds only when tagEnd is -1, that is, no "] " before the cursor.
                // beforeCursor's length equals index, so exactly one character is removed.
                if ((tagStart == -1) || (tagEnd + 2 == 1))
                {
                    Editable editable = this.inputEdit.getEditableText();
                    editable.delete(beforeCursor.length() - 1, index);
                    return;
                }
                // Text after the last "] " means the cursor is not right behind a tag. For "[x]
                // ab" with the cursor at 6, tagEnd = 2 and 4 < 6, so only "b" is removed.
                if (tagEnd + 2 < index)
                {
                    Editable editable = this.inputEdit.getEditableText();
                    editable.delete(index - 1, index);
                    return;
                }
                // Here "] " ends at the cursor. For "ab[x] " with the cursor at 6, tagStart = 2 and
                // tagEnd = 4, so 2..6 is deleted, leaving "ab".
                Editable editable = this.inputEdit.getEditableText();
                editable.delete(tagStart, index);
            }
        }
    }

    /**
     * Reads the emoticon codes once here; no panel views exist until the first show.
     */
    public FacePanelController(Context context, EditText editText, ViewStub viewStub) {
        this.context = context;
        this.inputEdit = editText;
        this.panelStub = viewStub;
        faceManager = EmoticonParser.getInstance();
        this.faceNames = faceManager.getCodes();
    }

    public void showPanelWithColor(int backgroundColor, int pageColor) {
        // Hides the soft keyboard first, before the panel appears.
        CommonUtils2.hideKeyboard(context);
        // Inflates only once. The colors apply only on this first inflation, and 0 keeps the
        // layout's default; later calls just make the existing panel visible again.
        if (panelView == null) {
            panelStub.setLayoutResource(R.layout.face_room_live_danmaku);
            panelView = panelStub.inflate();
            if (backgroundColor != 0) {
                panelView.setBackgroundColor(backgroundColor);
            }
            bindViews(pageColor);
        } else {
            panelView.setVisibility(View.VISIBLE);
        }
        isPanelShowing = true;
    }

    /**
     * Same flow as showPanelWithColor, with no custom colors.
     */
    public void showPanel() {
        CommonUtils2.hideKeyboard(context);
        if (panelView == null) {
            panelStub.setLayoutResource(R.layout.face_room_live_danmaku);
            panelView = panelStub.inflate();
            bindViews(0);
        } else {
            panelView.setVisibility(View.VISIBLE);
        }
        isPanelShowing = true;
    }

    /**
     * 初始化面板
     */
    public final void bindViews(int pageColor) {
        this.facePager = ((FaceNotificeViewPager) panelView.findViewById(R.id.live_room_face_viewpager));
        vipLayout = panelView.findViewById(R.id.ll_bug_vip);
        // The VIP strip and the face_ll section are hidden when the panel is built.
        vipLayout.setVisibility(View.GONE);
        pageIndicator = ((CirclePageIndicator) panelView.findViewById(R.id.live_room_face_viewpager_indicator));
        if (pageColor != 0) {
            pageIndicator.setPageColor(pageColor);
        }
        panelView.findViewById(R.id.face_ll).setVisibility(View.GONE);
        initFacePage();
        bindPager(0);
    }

    /**
     * 隐藏表情面板
     *
     * @return 若没隐藏，返回false
     */
    public boolean hidePanel() {
        // Returns true only when a visible panel was actually hidden.
        if ((panelView != null) && (panelView.getVisibility() == View.VISIBLE)) {
            panelView.setVisibility(View.GONE);
            isPanelShowing = false;
            return true;
        }
        return false;
    }

    /**
     * 创建表情页。
     */
    public final void initFacePage() {
        int pageId = 0;
        // The page count is the resource count over 20 cells, rounded up: 45 entries give 2 + 1 =
        // 3 pages.
        int pageCount = UrlConstants.LiveFaceResourcesFirst88.length / 20 +
                ((UrlConstants.LiveFaceResourcesFirst88.length % 20 > 0) ? 1 : 0);// 页数
        for (pageId = 0; pageId < pageCount; pageId++) {
            final GridView localGrideView = (GridView) View.inflate(this.context, R.layout.lable_room_face_gridview_live, null);
            // 生成当前页面的View
            localGrideView.setAdapter(new EmojiGridAdapter(this.context, pageId, false));
            // 表情面板点击事件处理
            localGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    // 若为删除按钮，删除光标前的表情或字符
                    if (index == localGrideView.getAdapter().getCount() - 1) {
                        deleteFaceTag();
                        return;
                    }
                    // The adapter's item id, not the cell position, selects the code in faceNames.
                    long faceId = parent.getAdapter().getItemId(index);
                    insertFace((int) faceId);
                }
            });
            pageViews.add(localGrideView);
        }
        pagerAdapter = new LiveFaceGiftPagerAdapter(pageViews);
    }

    /**
     * 绑定面板变量。（ViewPage、下方的点指示器）
     */
    public final void bindPager(int platform) {
        // Only platform 0 attaches the adapter and shows the indicator; the indicator is bound to
        // the pager in every case.
        if (platform == 0) {
            if (pagerAdapter != null) {
                facePager.setAdapter(pagerAdapter);
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }
        pageIndicator.setViewPager(facePager);
    }

    /**
     * 在输入框中插入给定ID的表情
     */
    public final void insertFace(int faceId) {
        // Inserts the code plus a space at the cursor; deleteFaceTag removes a whole tag only when
        // the text before the cursor ends with "] ".
        inputEdit.getText().insert(inputEdit.getSelectionStart(), faceManager.parseWithoutView(faceNames[faceId] + " "));
    }

    public boolean isPanelShowing() {
        return isPanelShowing;
    }
}
