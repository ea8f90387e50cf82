/*
 * Keeps the hall tag list built from the hall_tags string array, with each tag's id equal to its
 * position. getTags edits that same list in place before returning it. Entries 2 and 4 get names
 * that depend on a preference flag, entry 1 takes the user's tag, and the tag named "电台" is
 * removed when DialogConfig.showAudoTag is 0. The array therefore needs at least five entries.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.HallTag;
import com.lorrarel.main.common.AppPreferences;

import constants.DialogConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅标签
 */
public class HallTagManager {
    public Context context;
    public List<HallTag> tags = null;

    public HallTagManager(Context context) {
        this.context = context;
        loadTags();
    }

    /**
     * Appends to an existing list rather than replacing it, so calling it again adds a second copy
     * of every tag.
     */
    public void loadTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }

        String[] tagNames = context.getResources().getStringArray(R.array.hall_tags);
        for (int i = 0; i < tagNames.length; i++) {
            HallTag tag = new HallTag();
            tag.tagName = tagNames[i];
            tag.tagId = i;
            tags.add(tag);
        }
    }

    public final void removeRadioTag() {
        if (tags == null) {
            return;
        }
        if (DialogConfig.showAudoTag != 0) {
            return;
        }
        int deleteIndex = -1;
        for (int i = 0; i < tags.size(); i++) {
            HallTag tag = tags.get(i);
            if (TextUtils.equals(tag.tagName, "电台")) {
                deleteIndex = i;
                break;
            }
        }
        if (deleteIndex != -1) {
            tags.remove(deleteIndex);
        }
    }

    public String[] getTagNames(String userTag) {
        List<HallTag> tags = getTags(userTag);
        // Skips the first two tags, so six tags give four names. The sub-list is never null, and
        // fewer than two tags makes subList throw.
        List<HallTag> subTags = tags.subList(2, tags.size());
        if (subTags != null) {
            String[] names = new String[subTags.size()];
            for (int i = 0; i < subTags.size(); i++) {
                names[i] = subTags.get(i).tagName;
            }
            return names;
        }
        return null;
    }

    public List<HallTag> getTags(String userTag) {
        updateFixedTagNames();
        updateTagName(userTag);
        removeRadioTag();
        return tags;
    }

    public final void updateFixedTagNames() {
        if (tags == null) {
            return;
        }

        if (AppPreferences.getInstance().isMsgTabTips()) {
            tags.get(2).tagName = "pk&•";
            tags.get(4).tagName = "新人&•";
        } else {
            tags.get(2).tagName = "pk";
            tags.get(4).tagName = "新人";
        }
    }

    public final void updateTagName(String userTag) {
        if (TextUtils.isEmpty(userTag)) {
            return;
        }
        // Needs more than three tags before the name at position 1 is replaced.
        if (tags == null || tags.size() <= 3) {
            return;
        }
        tags.get(1).tagName = userTag;
    }

}
