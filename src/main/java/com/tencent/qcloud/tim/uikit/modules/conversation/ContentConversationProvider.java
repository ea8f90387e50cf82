/*
 * Keeps the in-memory list of conversations behind a NoticeConversationListAdapter and tells that
 * adapter to redraw after each change. Conversations are added, replaced and removed by matching
 * on getId, except that deleteConversation(String) matches on getConversationId. Redraws only
 * happen after attachAdapter has supplied an adapter; until then, and again after clear, changes
 * touch only the list. setDataSourceNew replaces the contents without a redraw, so the caller must
 * follow it with updateAdapter.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.text.TextUtils;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationContentProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationLinearAdapter;
import com.tencent.qcloud.tim.uikit.utils.TUSheetIKitLog;

import java.util.ArrayList;
import java.util.List;

public class ContentConversationProvider implements IConversationContentProvider {

    private NoticeConversationListAdapter mAdapter;
    private ArrayList<ConversationInfo> mDataSource = new ArrayList<>();
    private long nextSeq;
    private boolean isFinished;

    @Override
    public boolean addConversations(List<ConversationInfo> conversations) {
        // 单个会话已存在时不重复添加
        if (conversations.size() == 1) {
            ConversationInfo conversationInfo = conversations.get(0);
            for (int index = 0; index < mDataSource.size(); index++) {
                if (TextUtils.equals(mDataSource.get(index).getId(), conversationInfo.getId())) {
                    return true;
                }
            }
        }
        // addAll returns false for an empty list, so nothing is redrawn and false is returned.
        boolean result = mDataSource.addAll(conversations);
        if (result) {
            updateAdapter();
        }

        return result;
    }

    public void clear() {
        // The redraw runs before the adapter is dropped, so the screen shows an empty list. After
        // this, updateAdapter does nothing until attachAdapter is called again.
        mDataSource.clear();
        updateAdapter();
        mAdapter = null;
    }

    public void deleteConversation(int position) {
        // The position must be less than the list size; otherwise nothing is removed.
        if (null != mDataSource && mDataSource.size() > 0 && mDataSource.size() > position) {
            ConversationInfo old = mDataSource.remove(position);
            if (old != null) {
                updateAdapter();
            }
        }
    }

    @Override
    public boolean deleteConversations(List<ConversationInfo> conversations) {
        boolean result = false;
        List<Integer> deleteIndexes = new ArrayList<>();
        // Indexes are collected in ascending order, and each list row is matched against at most
        // one entry before the break. Matched entries may be removed from the caller's list, so
        // that list can change.
        for (int index = 0; index < mDataSource.size(); index++) {
            for (int deleteIndex = 0; deleteIndex < conversations.size(); deleteIndex++) {
                ConversationInfo dataSourceInfo = mDataSource.get(index);
                ConversationInfo deleteInfo = conversations.get(deleteIndex);
                if (TextUtils.equals(dataSourceInfo.getId(), deleteInfo.getId())) {
                    deleteIndexes.add(index);
                    if (mDataSource.size() > deleteIndex) {
                        //防止重复删除
                        conversations.remove(deleteIndex);
                    }
                    break;
                }
            }
        }

        if (deleteIndexes.size() > 0) {
            // 从后往前删除，避免下标偏移
            for (int index = deleteIndexes.size() - 1; index >= 0; index--) {
                mDataSource.remove(deleteIndexes.get(index).intValue());
            }
            result = true;
            updateAdapter();
        }
        return result;
    }

    public void setDataSource(List<ConversationInfo> dataSource) {

        TUSheetIKitLog.d("ListConversationManagerKit","setDataSource   size = " + dataSource.size());
        mDataSource.clear();
        mDataSource.addAll(dataSource);
        updateAdapter();
    }

    /**
     * Same as setDataSource but with no adapter notification; the view shows stale rows until
     * updateAdapter is called.
     */
    public void setDataSourceNew(List<ConversationInfo> dataSource) {

        TUSheetIKitLog.d("ListConversationManagerKit","setDataSource   size = " + dataSource.size());
        mDataSource.clear();
        mDataSource.addAll(dataSource);
    }

    public void updateAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean updateConversations(List<ConversationInfo> conversations) {
        boolean result = false;
        // Each match is replaced at the same index, so the order is kept. The matched update is
        // removed from the caller's list. Updates whose id is not listed are dropped, not
        // appended.
        for (int index = 0; index < mDataSource.size(); index++) {
            for (int updateIndex = 0; updateIndex < conversations.size(); updateIndex++) {
                ConversationInfo update = conversations.get(updateIndex);
                ConversationInfo updateFrom = mDataSource.get(index);
                if (TextUtils.equals(updateFrom.getId(), update.getId())) {
                    mDataSource.remove(index);
                    mDataSource.add(index, update);
                    result = true;
                    conversations.remove(updateIndex);
                    break;
                }
            }
        }
        if (result) {
            updateAdapter();
        }
        return result;
    }

    /**
     * Passes the phase string to the adapter's notifyDataSourceChanged instead of a plain
     * notifyDataSetChanged.
     */
    public void updateAdapter(String phase) {
        if (mAdapter != null) {
            mAdapter.notifyDataSourceChanged(phase);
        }
    }

    /**
     * Matches on getConversationId, not getId, and removes only the first match.
     */
    public void deleteConversation(String conversationID) {
        for (int index = 0; index < mDataSource.size(); index++) {
            ConversationInfo localConversation = mDataSource.get(index);
            if (TextUtils.equals(localConversation.getConversationId(), conversationID)) {
                ConversationInfo info = mDataSource.remove(index);
                if (info != null) {
                    updateAdapter();
                }
                return;
            }
        }
    }

    @Override
    public void attachAdapter(IConversationLinearAdapter adapter) {
        mAdapter = (NoticeConversationListAdapter) adapter;
    }

    /**
     * Returns the live backing list, so changes made through it skip the adapter redraw.
     */
    @Override
    public List<ConversationInfo> getDataSource() {
        return mDataSource;
    }

    /**
     * Reports the flag last stored by setFinish; the flag is false until then.
     */
    public boolean isFinish() {
        return isFinished;
    }

    public void setFinish(boolean finish) {
        this.isFinished = finish;
    }

    public void setNextSeq(long nextSeq) {
        this.nextSeq = nextSeq;
    }
}
