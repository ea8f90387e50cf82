/*
 * A vertical RecyclerView that shows a list of conversations and hands all row styling and click
 * handling to a NoticeConversationListAdapter. Every constructor runs init, which sets up the
 * layout manager, caching and row spacing. setAdapter must be called before any of the item
 * setters, because each setter forwards to the stored adapter, which stays null until then.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.CustomButtonLinearLayoutManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationLinearAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationListSynthesizedLayout;

public class CircleConversationListLayout  extends RecyclerView implements IConversationListSynthesizedLayout {

    private NoticeConversationListAdapter mAdapter;

    public CircleConversationListLayout(Context context) {
        super(context);
        init();
    }

    public CircleConversationListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleConversationListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setLayoutFrozen(false);
        // With the view cache size at zero, rows that scroll off screen are not kept in the extra
        // cache.
        setItemViewCacheSize(0);
        setHasFixedSize(true);
        setFocusableInTouchMode(false);
        LinearLayoutManager layoutManager = new CustomButtonLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        // Only the last spacing argument is nonzero; it is read from the dp_5 dimension as pixels,
        // so the spacing scales with screen density.
        addItemDecoration(SpacesItemDecoration.newInstance(0, 0, 0,
                getContext().getResources().getDimensionPixelSize(R.dimen.dp_5)));
    }

    @Override
    public void disableItemUnreadDot(boolean disable) {
        // Throws a NullPointerException if called before setAdapter, since mAdapter is only set
        // there.
        mAdapter.disableItemUnreadDot(disable);
    }

    @Override
    public CircleConversationListLayout getListLayout() {
        return this;
    }

    /**
     * The int is passed to setBackgroundColor, so it is applied as a color value, not looked up as
     * a resource.
     */
    @Override
    public void setBackground(int resID) {
        setBackgroundColor(resID);
    }

    @Override
    public void setItemAvatarRadius(int radius) {
        mAdapter.setItemAvatarRadius(radius);
    }

    @Override
    public void setItemBottomTextSize(int size) {
        mAdapter.setItemBottomTextSize(size);
    }

    @Override
    public void setItemDateTextSize(int size) {
        mAdapter.setItemDateTextSize(size);
    }

    @Override
    public void setItemTopTextSize(int size) {
        mAdapter.setItemTopTextSize(size);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mAdapter.setOnItemLongClickListener(listener);
    }

    /**
     * The RecyclerView gets the adapter first, then it is kept for the forwarding setters; an
     * adapter that is not a NoticeConversationListAdapter fails the cast with ClassCastException.
     */
    @Override
    public void setAdapter(IConversationLinearAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = (NoticeConversationListAdapter) adapter;
    }

    /**
     * Narrows RecyclerView's getAdapter to the concrete adapter type, which is null until
     * setAdapter runs.
     */
    @Override
    public NoticeConversationListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Click callback; it gets the clicked row view, its adapter position and the conversation
     * shown there.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }
}
