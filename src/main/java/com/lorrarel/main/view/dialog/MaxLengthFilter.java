/*
 * Caps a text field's length at maxLength chars. filter works out the room left once the replaced
 * range is removed. It keeps input that fits, trims input that does not, and rejects input when no
 * room remains, in which case it also notifies any listener.
 */
package com.lorrarel.main.view.dialog;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthFilter implements InputFilter {

    public OnLimitReachedListener listener;

    // 最大字符数
    public final int maxLength;

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }


    /**
     * keep is the room left after the replaced range dend-dstart is removed; e.g. maxLength 10,
     * dest length 8, replacing 2 chars gives 10 - (8 - 2) = 4.
     */
    @Override
    public CharSequence filter(
            CharSequence source,        // 要插入的新内容
            int start,                  // 新内容的起始位置
            int end,                    // 新内容的结束位置
            Spanned dest,               // 原有内容
            int dstart,                 // 插入的目标位置（开始）
            int dend                    // 插入的目标位置（结束）
    ) {
        // 计算还允许输入的字符数
        int keep = maxLength - (dest.length() - (dend - dstart));

        // 如果已经达到最大长度，不允许继续输入
        if (keep <= 0) {
            // 触发回调
            if (listener != null) listener.onLimitReached();

            return "";
        }

        // 如果新内容完全在限制范围内，允许输入
        if (keep >= end - start) {
            // Returning null tells the framework to keep source unchanged.
            return null;
        }

        // 截取允许的新内容
        int newEnd = start + keep;

        // 确保不截断代理对
        if (Character.isHighSurrogate(source.charAt(newEnd - 1))) {
            // 如果新的结束位置是高代理，则再少取一个字符
            newEnd--;

            // 如果已没有可保留的字符，则不允许输入
            if (newEnd == start) {
                return "";
            }
        }

        // Trimming stops before a high surrogate so half a surrogate pair is never kept; e.g. keep
        // 3 where the third char opens an emoji keeps only 2.
        return source.subSequence(start, newEnd);
    }

    public void setListener(OnLimitReachedListener listener) {
        this.listener = listener;
    }

    public interface OnLimitReachedListener {
        void onLimitReached();
    }

}
