package com.lorrarel.main.bean;

import java.util.Collection;

/**
 * Collection checks for the text tag handlers.
 */
public class ArrayUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
