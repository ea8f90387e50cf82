package com.lorrarel.main.common.util;

import java.util.List;

public class ListUtils {

    /**
     * Removes the item when the list holds it, and hands back the list.
     */
    public static <T, L extends List<T>> L removeItem(L list, T item) {
        if (list != null) {
            list.remove(item);
        }
        return list;
    }
}
