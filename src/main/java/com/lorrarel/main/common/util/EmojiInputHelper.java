/*
 * Edits an EditText that holds emoji codes. A grid click either inserts the chosen code at the
 * cursor, rendered by EmoticonParser, or deletes backward, removing a whole bracketed code at
 * once. One shared instance holds the bound EditText and the code list, so bindEditText must run
 * before any insert or delete.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lorrarel.main.adapter.FaceGridAdapter;

import session.AppContext;

public class EmojiInputHelper {
    public static Context appContext;
    public static EmojiInputHelper instance;

    public EditText editText;
    public String[] emojiNames;
    public EmoticonParser emojiHelper;

    /**
     * Each call replaces the stored context, even when the instance already exists.
     */
    public static EmojiInputHelper getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (EmojiInputHelper.class) {
                if (instance == null) {
                    instance = new EmojiInputHelper();
                }
            }
        }
        return instance;
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
        this.emojiHelper = EmoticonParser.getInstance();
        // Caches the code array; insertEmoji indexes it with the position that the grid adapter
        // returns.
        this.emojiNames = emojiHelper.getCodes();
    }

    public final void deleteLastEmoji() {
        int selectionStart = editText.getSelectionStart();
        if (selectionStart > 0) {
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                String head = text.substring(0, selectionStart);
                // tagEnd is the index just past the last "] ", or 1 when there is none, hence the
                // != 1 test. Example: with "ab[smile] " and the cursor at 10, tagStart is 2 and
                // tagEnd is 10, so the whole "[smile] " goes. At 11, after "ab[smile] c", tagEnd
                // 10 < 11 and only "c" is removed.
                int tagStart = head.lastIndexOf("[");
                int tagEnd = head.lastIndexOf("] ") + 2;
                if (tagStart != -1 && tagEnd != 1) {
                    if (tagEnd < selectionStart) {
                        editText.getEditableText().delete(selectionStart - 1, selectionStart);
                        return;
                    }
                    editText.getEditableText().delete(tagStart, selectionStart);
                    return;
                }
                // With no bracket pair before the cursor, only the single character before it is
                // dropped.
                editText.getEditableText().delete(head.length() - 1, selectionStart);
            }
        }
    }

    public final void insertEmoji(int i) {
        Editable editable = editText.getText();
        // Caps the text at 150 characters, counting the code plus its trailing space. With 140
        // characters and a 7-character code, 148 fits.
        if (editable.toString().length() + emojiNames[i].length() + 1 <= 150) {
            editable.insert(editText.getSelectionStart(), emojiHelper.parseWithoutView(emojiNames[i] + " "));
        } else {
            ToastUtil.showMessage(AppContext.appContext, "剩余字数不足输入一个表情！");
        }
    }

    public AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Adapter adapter = adapterView.getAdapter();
                // Clicks on any other adapter type are ignored.
                if (adapter instanceof FaceGridAdapter) {
                    FaceGridAdapter faceAdapter = (FaceGridAdapter) adapter;
                    // 最后一个是删除键
                    if (i == faceAdapter.getCount() - 1) {
                        EmojiInputHelper.this.deleteLastEmoji();
                    } else {
                        // getItem maps the grid position to an index into emojiNames.
                        int position = faceAdapter.getItem(i);
                        EmojiInputHelper.this.insertEmoji(position);
                    }
                }
            }
        };
    }
}
