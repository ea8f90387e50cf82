/*
 * Limits an EditText's length, counting each bracketed token such as [abc] as one character.
 * countCharacters collapses those tokens to '#' before measuring. filter rejects an edit whole,
 * with an optional toast, when the resulting count would exceed maxLength. checkLength and
 * getRemainingCount measure the field's current text the same way. A maxLength of NO_LIMIT turns
 * off the checks in filter, checkLength and getRemainingCount, and setLimit changes the limit and
 * toast prefix together.
 */
package com.lorrarel.main.view.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;

public class TextLengthFilter implements InputFilter {

    public int maxLength;
    public EditText editText;
    public boolean showToast = true;

    public String messagePrefix;

    public final static int NO_LIMIT = -1;

    public final String logTag = "EditInputRotateFilter >> ";

    public TextLengthFilter(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    /**
     * Example: "hi[smile]!" becomes "hi#!" and counts 4, while "[]" is not matched because the
     * brackets need at least one inner char, so it counts 2.
     */
    public final int countCharacters(String input) {
        if (TextUtils.isEmpty(input)) {
            return 0;
        }

        // 匹配 [内容] 格式的正则表达式，将中括号内的内容替换为#
        // [^\\[\\]]+ 表示匹配不包含[]的1个或多个字符
        String pattern = "\\[[^\\[\\]]+\\]";
        String replacement = "#";
        String filteredInput = input.replaceAll(pattern, replacement);

        return filteredInput.length();
    }

    public boolean checkLength() {
        if (this.maxLength == NO_LIMIT) {
            return true;
        }

        // An empty or missing field fails the check rather than passing.
        if (this.editText == null ||
                TextUtils.isEmpty(this.editText.getText().toString()))

            return false;

        int len = countCharacters(this.editText.getText().toString());

        // This toast goes through ToastUtils3 whatever showToast says, since that flag is read
        // only in filter.
        if (len > this.maxLength) {
            ToastUtils3.showShort((this.messagePrefix == null ? "" : this.messagePrefix) + "最多输入" + this.maxLength + "个字");
            return false;
        } else {
            return true;
        }
    }

    public int getRemainingCount() {
        if (this.maxLength == NO_LIMIT) {
            return NO_LIMIT;
        }

        // An empty or missing field also reports NO_LIMIT rather than the full maxLength.
        if (this.editText == null ||
                TextUtils.isEmpty(this.editText.getText().toString()))

            return NO_LIMIT;

        int len = countCharacters(this.editText.getText().toString());

        return this.maxLength - len;
    }


    public void setLimit(int maxLength, String hint){
        this.maxLength = maxLength;
        this.messagePrefix = hint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // 接受所有字符，包括特殊字符 和 英文
        if (this.maxLength == NO_LIMIT) {
            return null;
        }

        //替换后的总长度
        int keep = countCharacters(dest.toString()) - countCharacters(dest.subSequence(dstart, dend).toString())
                + countCharacters(source.subSequence(start, end).toString());


        // keep is dest's token-aware count with the replaced range swapped for the new text; e.g.
        // maxLength 5, dest "ab[x]" counting 3, inserting "cde" gives 6, so the whole insertion is
        // dropped, not trimmed.
        if (keep > this.maxLength) {

            if (showToast) {
                String msg = this.messagePrefix == null ? "" : this.messagePrefix;
                ToastUtil.showMessage(this.editText.getContext(), msg + "最多输入" + this.maxLength + "个字");
            }

            // Returning "" discards all of the new text; returning null keeps it as typed.
            return "";
        } else {
            return null;
        }
    }

    /** Same as {@link #getRemainingCount()}. */
    public int getRemainingLength() {
        return getRemainingCount();
    }

    /** Same as {@link #setShowToast(boolean)}. */
    public void setToastEnabled(boolean enabled) {
        setShowToast(enabled);
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

}
