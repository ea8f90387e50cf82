/*
 * Filters input for a TopicTipsEditText that mixes chat text with '#' topics. filter first updates
 * the field's cursor index, then enforces a bracket-token-aware length limit. After that it
 * applies topic rules: no '#' or space typed mid-text, no doubled '#', no punctuation inside a
 * topic, a topic size cap, whatever isEditInputEmoji flags, and a topic count cap. Rejections
 * return "" and some show a toast. isWithinLimit, getRemainingCount and getCurrentLength measure
 * the field's text with the same countCharacters that filter uses.
 */
package com.lorrarel.main.view.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.view.TopicTipsEditText;

import java.util.regex.Pattern;

public class TopicInputFilter implements InputFilter {

    public TopicTipsEditText topicEditText;
    public int maxLength;
    public static final String PATTERN_LOG_TAG = "EditInputRotateFilter >> Pattern >> ";
    public final static int NO_LIMIT = -1; //不做字数限制

    public final String logTag = "EditInputRotateFilter >> ";

    public TopicInputFilter(TopicTipsEditText topicEditText, int maxLength) {
        this.topicEditText = topicEditText;
        this.maxLength = maxLength;
    }

    /**
     * Same token rule as a plain count ("[smile]" counts 1), and it also logs the raw and
     * collapsed lengths at debug level.
     */
    public final int countCharacters(String input) {
        LogUtil.logDebugWithTag(PATTERN_LOG_TAG, input);

        if (TextUtils.isEmpty(input)) {
            return 0;
        }

        // 匹配 [内容] 格式的正则表达式，将中括号内的内容替换为#
        // [^\\[\\]]+ 表示匹配不包含[]的1个或多个字符
        String pattern = "\\[[^\\[\\]]+\\]";
        String replacement = "#";
        String filteredInput = input.replaceAll(pattern, replacement);

        LogUtil.logDebugWithTag(PATTERN_LOG_TAG, "filteredInput = " + filteredInput);

        //原始长度
        int length = input.length();
        //真正长度
        int filteredLength = filteredInput.length();

        LogUtil.logDebugWithTag(PATTERN_LOG_TAG, "  原始长度 : " + length + " , 真正长度 : " + filteredLength);

        return filteredInput.length();
    }

    public boolean isWithinLimit() {
        if (this.maxLength == NO_LIMIT) {
            return true;
        }

        // An empty or missing field counts as not within the limit.
        if (this.topicEditText == null ||
                TextUtils.isEmpty(this.topicEditText.getText().toString()))

            return false;

        int len = countCharacters(this.topicEditText.getText().toString());

        return len <= this.maxLength;

    }

    public int getRemainingCount() {
        if (this.maxLength == NO_LIMIT) {
            return NO_LIMIT;
        }

        if (this.topicEditText == null ||
                TextUtils.isEmpty(this.topicEditText.getText().toString()))

            return NO_LIMIT;

        int len = countCharacters(this.topicEditText.getText().toString());

        return this.maxLength - len;
    }

    public int getCurrentLength() {
        // 获取处理后的输入长度
        return countCharacters(topicEditText.getText().toString());
    }


    @Override
    public CharSequence filter(CharSequence input, int start, int end,
                               Spanned dest, int dstart, int dend) {

        LogUtil.logDebugWithTag(logTag, "source=" + input + ",start=" + start + ",end=" + end + ",dest=" + dest + ",dstart=" + dstart + ",dend=" + dend);

        // 接受所有字符，包括特殊字符 和 英文
        if (this.maxLength == NO_LIMIT) {
            // Returning the input itself keeps it unchanged, just as null would.
            return input;
        }


        // The cursor index moves before any check runs, even for edits later rejected. A pure
        // deletion points at dstart; otherwise dend + end is used, e.g. typing "a" at the end of
        // "abc" gives 3 + 1 = 4.
        if (!TextUtils.isEmpty(dest)) {
            if (TextUtils.isEmpty(input) && end == 0) {
                topicEditText.setCursorIndex(dstart);
            } else {
                topicEditText.setCursorIndex(dend + end);
            }
        }

        LogUtil.logDebugWithTag(logTag, "TEXT : " + topicEditText.getText());


        //字符数限制判断
        if (this.topicEditText != null) {

            // The count uses the text before this edit minus the replaced range, so the new input
            // is added on top. The check runs whenever input is non-empty.
            if (!TextUtils.isEmpty(input)) {
                int totalLen = countCharacters(dest.toString().substring(0, dstart) + dest.toString().substring(dend));

                // Reaching the limit before any input is added already refuses it, so with
                // maxLength 10 and 10 counted chars left, even one new char is dropped.
                if (totalLen >= this.maxLength) {

                    ToastUtil.showMessage(this.topicEditText.getContext(), "聊天最多输入" + this.maxLength + "个字");

                    return "";
                }

                if (!TextUtils.isEmpty(input)) {
                    int inputLen = countCharacters(input.toString());

                    // Input that would overflow is dropped whole rather than trimmed, e.g.
                    // totalLen 8 plus a 3-char paste exceeds 10.
                    if ((totalLen + inputLen) > this.maxLength) {

                        ToastUtil.showMessage(this.topicEditText.getContext(), "聊天最多输入" + this.maxLength + "个字");

                        return "";
                    }
                }
            }
        }

        //新插入的字符是 空格 , 并且已有话题 ,
        if (input.equals(" ") && this.topicEditText.checkTopicSame()) {
            ToastUtils3.showShort("话题已选择");
            return "";
        }

        // 1.字符串 + 话题 , 最后一个字符串是#,想要插入的字符调用过滤方法 , start = 0 ,end =1 input 是插入过滤的#
        if (this.topicEditText.getText().toString().endsWith("#") && input.equals("#")) {
            return "";
        }

        //光标不在最后一位 , #不允许插入 , 2 字符串 + 话题 + 字符串  光标在中间位置点击#图标
        if (input.equals("#") && dend < dest.length()) {
            return "";
        }

        //光标不在最后一位且删除的是空格时，保留该空格
        if (dend < dest.length() && TextUtils.isEmpty(input) &&
                dest.subSequence(dstart, dend).toString().equals(" ")) {

            // Returning the deleted range puts it back, so deleting a mid-text space is undone.
            return dest.subSequence(dstart, dend);
        }

        //光标不在最后一位 , 不允许插入空格
        if (input.equals(" ") && dend < dest.length()) {
            return "";
        }

        // 插入单个字符或表情时，在话题中不允许输入特殊字符
        if ((input.length() == 1 || input.toString().startsWith("[")) &&
                (this.topicEditText.getText().toString().endsWith("#") ||
                        !TextUtils.isEmpty(this.topicEditText.getCurrentTopicStr())) &&
                Pattern.compile("[`~!@$%^&*()+\\-_·=|{}~':;',\\n\\r\\[\\].<>/?~！@￥%……&*（）——+|{}【】‘；：”“'。，、？]").matcher(input.toString()).find()) {

            // This rule applies only to a single char or a token starting with '[' while a topic
            // is being typed. The class includes '[' and ']', so any bracket token is refused
            // there.
            return "";
        }

        // getBytes uses the default charset, UTF-8 on Android, so each Chinese char adds 3 bytes
        // here, not 1.
        int realInputLen = this.topicEditText.getCurrentTopicStr().getBytes().length + input.toString().getBytes().length;

        if (!TextUtils.isEmpty(dest) && !TextUtils.isEmpty(input) && dend >= dest.toString().lastIndexOf("#") &&
                !input.toString().startsWith("#") && !input.toString().startsWith(" ") && this.topicEditText.isEditTopic() &&
                realInputLen > 37) {

            // This fires when editing a topic at or after the last '#' with the byte total above
            // 37. Input starting with '#' or a space is exempt.
            ToastUtils3.showShort("输入的话题字符超出限制");

            if (this.topicEditText.getCurrentTopicStr().length() < 12) {
                // Input is trimmed to 12 minus the current topic's char length; e.g. a 9-char
                // topic keeps the first 3 chars of input.
                return input.toString().substring(0, 12 - this.topicEditText.getCurrentTopicStr().length());
            } else {
                return "";
            }
        }

        // 如果输入 emoji 表情,不允许输入
        if (this.topicEditText.isEditInputEmoji(dstart, input)) {
            return "";
        }

        if (!TextUtils.isEmpty(dest) && this.topicEditText.isEditTopicWithIndex(dstart, dend, input) &&
                !input.toString().startsWith("#") && !TextUtils.isEmpty(input) && !input.toString().startsWith(" ")) {

            // isEditTopicWithIndex decides from the edit's position and input; text starting with
            // '#' or a space passes.
            ToastUtils3.showShort("输入的话题字符超出限制");
            return "";
        } else if (input.equals("#") && ((this.topicEditText.getTopicCount() >= 3) || (!TextUtils.isEmpty(this.topicEditText.getCurrentTopicStr()) && this.topicEditText.getTopicCount() + 1 >= 3))) {
            //如果话题个数大于3 , 就不允许输入
            ToastUtils3.showShort("最多添加3个话题哦");
            // A new '#' is refused once 3 topics exist, or when 2 exist and a third is being typed
            // (2 + 1 >= 3).
            return "";
        }

        //光标不在最后一位时删除的是 # , 保留该 #
        if (dend < dest.length() && TextUtils.equals(input, "") && end==0 && TextUtils.equals(dest.subSequence(dstart, dend),"#")){
            // Returning "#" for a mid-text deletion of '#' reinserts it, so topic markers there
            // cannot be deleted.
            return "#";
        }

        // Input that passes every rule is kept as given.
        return input;

    }
}
