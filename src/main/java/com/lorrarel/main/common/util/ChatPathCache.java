package com.lorrarel.main.common.util;

import java.util.List;

/**
 * What the live room last reported for the user: the chat path (the names shown before the
 * user's chat messages, sent along with each message), the chat panel height and the current
 * resource name. One process-wide state, reached statically or through INSTANCE.
 */
public class ChatPathCache {
    public static final ChatPathCache INSTANCE = new ChatPathCache();

    public static List<String> cachedNames;
    public static int cachedNavHeight;
    public static String currentResourceName;

    public static List<String> getCachedNames() {
        return cachedNames;
    }

    public static void setCachedNames(List<String> names) {
        cachedNames = names;
    }

    /**
     * The room's chat path replaces the cached one.
     */
    public static void setChatPath(List<String> chatPath) {
        setCachedNames(chatPath);
    }

    public static int getCachedNavHeight() {
        return cachedNavHeight;
    }

    public static void setCachedNavHeight(int height) {
        cachedNavHeight = height;
    }

    public static String getCurrentResourceName() {
        return currentResourceName;
    }

    public static void setCurrentResourceName(String name) {
        currentResourceName = name;
    }
}
