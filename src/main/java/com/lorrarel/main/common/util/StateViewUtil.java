package com.lorrarel.main.common.util;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.lorrarel.main.view.StateThreadView;

import java.util.ArrayList;
import java.util.List;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Static helpers that set a refresh layout or StateThreadView from the first-request flag and the
 * returned list. Every method does nothing when the view is null, and a null list always counts as
 * empty.
 */
public class StateViewUtil {
    /**
     * 刷新或加载完成
     * 
     * @param smart 刷新控件
     * @param isFinish 数据是否加载完全
     */
    public static void finishRefreshOrLoad(SmartRefreshLayout smart, boolean isFinish) {
        if (smart == null) {
            return;
        }
        // When isFinish is true, only the no-more-data call is made. finishRefresh and
        // finishLoadMore are not called here.
        if (isFinish) {
            smart.finishLoadMoreWithNoMoreData();
        } else {
            smart.finishRefresh();
            smart.finishLoadMore();
        }
    }

    /**
     * 刷新或关闭
     * 
     * @param smart 刷新控件
     * @param isFinish 无后续数据
     */
    public static void finishRefreshOrClose(SmartRefreshLayout smart, boolean isFinish) {
        if (smart == null) {
            return;
        }
        // When isFinish is true, only closeHeaderOrFooter is called, with no finishRefresh or
        // finishLoadMore.
        if (isFinish) {
            smart.closeHeaderOrFooter();
        } else {
            smart.finishRefresh();
            smart.finishLoadMore();
        }
    }

    /**
     * 更新滚动视图可见性
     * 
     * @param view 滚动视图
     * @param list 数据列表
     * @param isFirst 是否首次请求
     */
    public static void updateScrollViewVisibility(NestedScrollView view, List list, boolean isFirst) {
        if (view == null) {
            return;
        }
        // Shown only when a later request returns a null or empty list. A first request hides it
        // even if the list is empty.
        if (!isFirst && (list == null || list.size() <= 0)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 更新动态数组显示样式
     * 
     * @param view 显示控件
     * @param list 数据列表
     * @param isFirst 是否首次请求
     */
    public static void applyStateArrayList(StateThreadView view, ArrayList list, boolean isFirst) {
        if (view == null) {
            return;
        }
        // A first request always takes the showContent() branch, whatever the list holds. Only a later
        // request with a null or empty list reaches showEmpty().
        if (isFirst) {
            view.showContent();
        } else if (list != null && list.size() > 0) {
            view.showContent();
        } else {
            view.showEmpty();
        }
    }

    /**
     * 更新错误提示状态下的动态数组显示样式
     * 
     * @param view 显示控件
     * @param list 数据列表
     * @param isFirst 是否首次请求
     * @param type 错误代码
     * @param message 提示消息
     */
    public static void applyStateArrayListError(StateThreadView view, ArrayList list, boolean isFirst, int type, String message) {
        if (view == null) {
            return;
        }
        // Same branching as applyStateArrayList. showEmpty(type, message) is reached only on a later
        // request whose list is null or empty.
        if (isFirst) {
            view.showContent();
        } else if (list != null && list.size() > 0) {
            view.showContent();
        } else {
            view.showEmpty(type, message);
        }
    }

    /**
     * 更新消息提示状态下的动态数组显示样式
     *
     * @param view 显示控件
     * @param list 数据列表
     * @param isFirst 是否首次请求
     * @param message 提示消息
     */
    public static void applyStateArrayListMessage(StateThreadView view, ArrayList list, boolean isFirst, String message) {
        if (view == null) {
            return;
        }
        // Same branching, with showEmpty(message) as the branch for a null or empty list.
        if (isFirst) {
            view.showContent();
        } else if (list != null && list.size() > 0) {
            view.showContent();
        } else {
            view.showEmpty(message);
        }
    }

    /**
     * 更新列表显示样式
     * 
     * @param view 显示控件
     * @param list 数据列表
     * @param isFirst 是否首次请求
     */
    public static void applyStateList(StateThreadView view, List list, boolean isFirst) {
        if (view == null) {
            return;
        }
        // Same branching as applyStateArrayList, but accepts any List.
        if (isFirst) {
            view.showContent();
        } else if (list != null && list.size() > 0) {
            view.showContent();
        } else {
            view.showEmpty();
        }
    }

    /**
     * 更新错误提示状态下的列表显示样式
     * 
     * @param view 显示控件
     * @param list 数据列表
     * @param isFirst 是否首次请求
     * @param type 错误代码
     * @param message 提示消息
     */
    public static void applyStateListError(StateThreadView view, List list, boolean isFirst, int type, String message) {
        if (view == null) {
            return;
        }
        if (isFirst) {
            view.showContent();
        } else if (list != null && list.size() > 0) {
            view.showContent();
        } else {
            view.showEmpty(type, message);
        }
    }

    /**
     * 更新消息提示状态下的列表显示样式
     *
     * @param view 显示控件
     * @param list 数据列表
     * @param isFirst 是否首次请求
     * @param message 提示消息
     */
    public static void applyStateListMessage(StateThreadView view, List list, boolean isFirst, String message) {
        if (view == null) {
            return;
        }
        if (isFirst) {
            view.showContent();
        } else if (list != null && list.size() > 0) {
            view.showContent();
        } else {
            view.showEmpty(message);
        }
    }
    
    /**
     * 更新动态数组显示空内容
     * 
     * @param view 显示控件
     * @param list 数据列表
     */
    public static void showEmptyStateArrayList(StateThreadView view, ArrayList list) {
        if (view == null) {
            return;
        }
        // A non-empty list leaves the view as it is. Nothing here resets it.
        if (list == null || list.size() <= 0) {
            view.showError();
        }
    }

    /**
     * 更新消息提示状态下的动态数组显示空内容
     *
     * @param view 显示控件
     * @param list 数据列表
     * @param message 提示消息
     */
    public static void showEmptyStateArrayListMessage(StateThreadView view, ArrayList list, String message) {
        if (view == null) {
            return;
        }
        if (list == null || list.size() <= 0) {
            view.showEmptyMessage(message);
        }
    }

    /**
     * 更新列表显示空内容
     * 
     * @param view 显示控件
     * @param list 数据列表
     */
    public static void showEmptyStateList(StateThreadView view, List list) {
        if (view == null) {
            return;
        }
        if (list == null || list.size() <= 0) {
            view.showError();
        }
    }
    
    /**
     * 更新动态数组显示空内容(替代形式)
     * 
     * @param view 显示控件
     * @param list 数据列表
     */
    public static void showEmptyStateArrayListAlt(StateThreadView view, ArrayList list) {
        if (view == null) {
            return;
        }
        // Same empty check as showEmptyStateArrayList, but calls showLoading() instead of showError().
        if (list == null || list.size() <= 0) {
            view.showLoading();
        }
    }

    /**
     * 更新列表显示空内容(替代形式)
     * 
     * @param view 显示控件
     * @param list 数据列表
     */
    public static void showEmptyStateListAlt(StateThreadView view, List list) {
        if (view == null) {
            return;
        }
        if (list == null || list.size() <= 0) {
            view.showLoading();
        }
    }
    
    /**
     * 数据列表是否为空
     * 
     * @param view 显示控件
     * @param list 数据列表
     * @param isFirst 是否首次请求
     * @return 是否为空
     */
    public static boolean isEmptyWithFlagArrayList(StateThreadView view, ArrayList list, boolean isFirst) {
        // A null view returns false even when the list is empty.
        if (view == null) {
            return false;
        }
        // True only for a first request with a null or empty list. A later request with an empty
        // list returns false.
        if (list == null || list.size() <= 0) {
            if (isFirst) {
                return true;
            }
        }
        return false;
    }

    /** Whether a page should load again when shown: same as {@link #isEmptyWithFlagList}. */
    public static boolean shouldReload(StateThreadView view, List list, boolean isFirst) {
        return isEmptyWithFlagList(view, list, isFirst);
    }

    /**
     * 数据列表是否为空
     * 
     * @param view 显示控件
     * @param list 数据列表
     * @param isFirst 是否首次请求
     * @return 是否为空
     */
    public static boolean isEmptyWithFlagList(StateThreadView view, List list, boolean isFirst) {
        if (view == null) {
            return false;
        }
        if (list == null || list.size() <= 0) {
            if (isFirst) {
                return true;
            }
        }
        return false;
    }
}
