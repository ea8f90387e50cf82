package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorrarel.main.bean.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发动态的输入框，可在文字里插入话题：“#”开始一个话题，空格结束它；结束的话题（"#名字 "）着色显示。
 * 正在输入的话题（最后一个“#”之后、还没有空格）是 currentTopicStr；进入/离开话题输入、
 * 以及正在输入的话题变化时回调监听。
 */
public class TopicTipsEditText extends AppCompatEditText {

    private static final Pattern ADDED_TOPIC = Pattern.compile("#([^#\\s]+) ");
    private static final int TOPIC_COLOR = Color.parseColor("#00BB88");

    private EditTopicCallBack editTopicCallBack;
    private OnEditTopicChange onEditTopicChange;
    private boolean editingTopic;
    private String lastTopicStr = "";
    private int cursorIndex = -1;

    public TopicTipsEditText(Context context) {
        this(context, null);
    }

    public TopicTipsEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TopicTipsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                colorTopics(s);
                notifyTopicState();
            }
        });
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        cursorIndex = -1;
        notifyTopicState();
    }

    private String text() {
        return getText() == null ? "" : getText().toString();
    }

    private int cursor() {
        if (cursorIndex >= 0) {
            return Math.min(cursorIndex, text().length());
        }
        int selection = getSelectionStart();
        return selection < 0 ? text().length() : selection;
    }

    /**
     * The topic being typed: the text after the last "#" before the cursor, if no space closed it.
     */
    public String getCurrentTopicStr() {
        String text = text();
        int end = Math.min(cursor(), text.length());
        int hash = text.lastIndexOf('#', end - 1);
        if (hash < 0) {
            return "";
        }
        String typed = text.substring(hash + 1, end);
        if (typed.contains(" ") || typed.contains("\n")) {
            return "";
        }
        return typed;
    }

    /**
     * 光标是否在一个还没结束的话题里
     */
    public boolean isEditTopic() {
        String text = text();
        int end = Math.min(cursor(), text.length());
        int hash = text.lastIndexOf('#', end - 1);
        if (hash < 0) {
            return false;
        }
        String typed = text.substring(hash + 1, end);
        return !typed.contains(" ") && !typed.contains("\n") && !insideAddedTopic(hash + 1, end);
    }

    private void notifyTopicState() {
        boolean editing = isEditTopic();
        if (editing != editingTopic) {
            editingTopic = editing;
            if (editTopicCallBack != null) {
                editTopicCallBack.onEditTopic(editing);
            }
        }
        String topic = editing ? getCurrentTopicStr() : "";
        if (!TextUtils.equals(topic, lastTopicStr)) {
            lastTopicStr = topic;
            if (onEditTopicChange != null) {
                onEditTopicChange.onEditTopicChange(topic);
            }
        }
    }

    private List<String> addedTopics() {
        List<String> topics = new ArrayList<>();
        Matcher matcher = ADDED_TOPIC.matcher(text());
        while (matcher.find()) {
            topics.add(matcher.group(1));
        }
        return topics;
    }

    private boolean insideAddedTopic(int start, int end) {
        Matcher matcher = ADDED_TOPIC.matcher(text());
        while (matcher.find()) {
            if (start > matcher.start() && start < matcher.end() - 1 || end > matcher.start() + 1 && end < matcher.end()) {
                return true;
            }
        }
        return false;
    }

    private void colorTopics(Editable s) {
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            s.removeSpan(span);
        }
        Matcher matcher = ADDED_TOPIC.matcher(s);
        while (matcher.find()) {
            s.setSpan(new ForegroundColorSpan(TOPIC_COLOR), matcher.start(), matcher.end() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public int getTopicCount() {
        return addedTopics().size();
    }

    /**
     * 正在输入的话题是否和已加的话题重名
     */
    public boolean checkTopicSame() {
        String current = getCurrentTopicStr();
        return !TextUtils.isEmpty(current) && addedTopics().contains(current);
    }

    /**
     * 在话题里输入表情（"[名字]"）不允许
     */
    public boolean isEditInputEmoji(int index, CharSequence input) {
        if (input == null || !input.toString().startsWith("[")) {
            return false;
        }
        String text = text();
        int end = Math.min(index, text.length());
        int hash = text.lastIndexOf('#', end - 1);
        if (hash < 0) {
            return false;
        }
        String typed = text.substring(hash + 1, end);
        return !typed.contains(" ");
    }

    /**
     * 这次修改是否落在一个已结束的话题中间
     */
    public boolean isEditTopicWithIndex(int start, int end, CharSequence input) {
        return insideAddedTopic(start, end);
    }

    /**
     * 输入过滤器算出的、这次修改之后的光标位置；光标再移动时作废
     */
    public void setCursorIndex(int index) {
        cursorIndex = index;
    }

    /**
     * 在末尾开始一个新话题
     */
    public void addNewTopic() {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        String text = editable.toString();
        if (text.length() > 0 && !text.endsWith(" ") && !text.endsWith("\n")) {
            editable.append(" ");
        }
        editable.append("#");
        setSelection(editable.length());
    }

    /**
     * 加入一个推荐的话题；正在输入话题时替换掉正在输入的部分
     */
    public void addRecommendTopic(Topic topic) {
        Editable editable = getText();
        if (topic == null || editable == null || TextUtils.isEmpty(topic.getTitle())) {
            return;
        }
        String title = topic.getTitle().replace("#", "").trim();
        if (addedTopics().contains(title)) {
            return;
        }
        String insert = "#" + title + " ";
        if (isEditTopic()) {
            int end = cursor();
            int hash = editable.toString().lastIndexOf('#', end - 1);
            editable.replace(hash, end, insert);
            setSelection(Math.min(editable.length(), hash + insert.length()));
        } else {
            String text = editable.toString();
            if (text.length() > 0 && !text.endsWith(" ") && !text.endsWith("\n")) {
                editable.append(" ");
            }
            editable.append(insert);
            setSelection(editable.length());
        }
    }

    /**
     * 已加的话题，逗号分隔（发布时的 topic 参数）；没有话题时为空串
     */
    public String formatAddedTopicStr() {
        return TextUtils.join(",", addedTopics());
    }

    public void setEditTopicCallBack(EditTopicCallBack editTopicCallBack) {
        this.editTopicCallBack = editTopicCallBack;
    }

    public void setOnEditTopicChange(OnEditTopicChange onEditTopicChange) {
        this.onEditTopicChange = onEditTopicChange;
    }

    public interface EditTopicCallBack {
        void onEditTopic(boolean isEdit);
    }

    public interface OnEditTopicChange {
        void onEditTopicChange(String topicString);
    }
}
