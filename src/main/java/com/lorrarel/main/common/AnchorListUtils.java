/*
 * Static helpers over lists of AnchorInfo and strings: set difference, random picks with
 * exclusions, bulk type changes, removal by type, value or index, finding an entry relative to a
 * header entry, and joining nicknames. Every membership test relies on AnchorInfo.equals. The
 * removal helpers change the passed list in place and return that same list. The type setters
 * change the element objects themselves.
 */
package com.lorrarel.main.common;

import android.text.TextUtils;

import com.lorrarel.main.bean.AnchorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnchorListUtils {

    /**
     * Keeps bigList's order and duplicates, and keeps an element only when smallList holds no
     * equal element, e.g. [A,B,C] minus [B] gives [A,C].
     */
    public static ArrayList<AnchorInfo> difference(ArrayList<AnchorInfo> bigList,
                                                   ArrayList<AnchorInfo> smallList) {
        ArrayList<AnchorInfo> resultList = new ArrayList<>();
        for (AnchorInfo anchor : bigList) {
            if (!smallList.contains(anchor)) {
                resultList.add(anchor);
            }
        }
        return resultList;
    }

    public static String joinNames(ArrayList<String> nicknames) {
        if (isNullOrEmpty(nicknames)) return "";

        // A single name is returned as it is; more names are joined with a comma and two spaces,
        // e.g. [a,b] gives "a,  b".
        if (nicknames.size() == 1) return nicknames.get(0);

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < nicknames.size(); i++) {
            if (i != 0) {
                stringBuilder.append(",  ");
            }
            stringBuilder.append(nicknames.get(i));
        }

        return stringBuilder.toString();
    }

    public static ArrayList<AnchorInfo> removeByType(ArrayList<AnchorInfo> anchorList, int type) {
        // Walks backwards so that removing an element does not shift the indices still to be
        // visited.
        for (int index = anchorList.size() - 1; index >= 0; index--) {
            if (anchorList.get(index).getType() == type) {
                anchorList.remove(index);
            }
        }
        return anchorList;
    }

    public static AnchorInfo randomAnchor(ArrayList<AnchorInfo> list) {
        // Random.nextInt throws IllegalArgumentException for a bound of 0, so the list must hold
        // at least one element.
        return list.get(new Random().nextInt(list.size()));
    }

    public static AnchorInfo randomAnchorExcluding(ArrayList<AnchorInfo> bigList,
                                                   ArrayList<AnchorInfo> smallList) {
        ArrayList<AnchorInfo> differentList = new ArrayList<>();
        // With nothing to exclude, the pick comes straight from bigList. Otherwise it comes from
        // the elements not in smallList, and if every element is excluded nextInt(0) throws.
        if (smallList.size() <= 0) {
            return bigList.get(new Random().nextInt(bigList.size()));
        }

        for (AnchorInfo anchor : bigList) {
            if (!smallList.contains(anchor)) {
                differentList.add(anchor);
            }
        }
        return differentList.get(new Random().nextInt(differentList.size()));
    }

    public static AnchorInfo randomAnchorExcludingOne(ArrayList<AnchorInfo> bigList,
                                                      AnchorInfo oneAnchor) {
        // Every element equal to oneAnchor is left out; a list made only of such elements leaves
        // nothing to pick, and nextInt(0) throws.
        ArrayList<AnchorInfo> differentList = new ArrayList<>();
        for (AnchorInfo anchor : bigList) {
            if (!anchor.equals(oneAnchor)) {
                differentList.add(anchor);
            }
        }
        return differentList.get(new Random().nextInt(differentList.size()));
    }

    public static ArrayList<AnchorInfo> setAllType(ArrayList<AnchorInfo> anchorList, int type) {
        for (AnchorInfo anchor : anchorList) {
            anchor.setType(type);
        }
        return anchorList;
    }

    public static ArrayList<AnchorInfo> setTypeExcluding(ArrayList<AnchorInfo> list, int type,
                                                         AnchorInfo excludeOne, AnchorInfo excludeTwo) {
        ArrayList<AnchorInfo> resultList = new ArrayList<>();
        for (AnchorInfo anchor : list) {
            // The two excluded anchors keep their type and are left out of the result. All other
            // elements are retyped in the caller's list too, since the result holds the same
            // objects.
            if (anchor.equals(excludeOne) || anchor.equals(excludeTwo)) {
                continue;
            }
            anchor.setType(type);
            resultList.add(anchor);
        }
        return resultList;
    }

    /**
     * Returns the first anchor with tag id 1, or null when none has it.
     */
    public static AnchorInfo findTagIdOne(ArrayList<AnchorInfo> list) {
        for (AnchorInfo anchor : list) {
            if (anchor.getTagId() == 1) {
                return anchor;
            }
        }
        return null;
    }

    /**
     * Compares the index of the first entry of the given type whose nickname is "热门" with the
     * index of thisAnchorInfo. With no such entry the marker stays -1, so any anchor found in the
     * list counts as after it. An anchor not in the list gives -1 and therefore false. Example:
     * marker at 2 and anchor at 5 gives true.
     */
    public static boolean isAfterHotSection(ArrayList<AnchorInfo> anchorList, int type, AnchorInfo thisAnchorInfo) {
        int find_hot_flag = -1;
        for (int i = 0; i < anchorList.size(); i++) {
            if (anchorList.get(i).getType() == type) {
                if (TextUtils.equals("热门", anchorList.get(i).getNickname())) {
                    find_hot_flag = i;
                    break;
                }
            }
        }

        int this_position = -1;
        for (int i = 0; i < anchorList.size(); i++) {
            if (anchorList.get(i).equals(thisAnchorInfo)) {
                this_position = i;
                break;
            }
        }

        return this_position > find_hot_flag;
    }

    public static ArrayList<String> removeString(ArrayList<String> stringList, String string) {
        // Each match removes the first equal string by value; there are as many removals as
        // matches, so every occurrence goes.
        for (int position = stringList.size() - 1; position >= 0; position--) {
            if (string.equals(stringList.get(position))) {
                stringList.remove(string);
            }
        }
        return stringList;
    }

    public static <T> ArrayList<T> removeAtIndex(ArrayList<T> list, int atPosition) {
        // Only the element at atPosition is removed; an index outside the list leaves it
        // unchanged.
        for (int index = list.size() - 1; index >= 0; index--) {
            T item = list.get(index);
            if (atPosition == index) {
                list.remove(index);
            }
        }
        return list;
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }
}
