package com.tencent.qcloud.tim.uikit.utils;

import java.util.List;

public class ListUtil {

    /**
     * Joins the items with commas: [a, b] gives "a,b"; null or empty gives "".
     */
    public static String getListToString(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(list.get(i));
            }
        }
        return builder.toString();
    }
}
