package com.lorrarel.main.common.util;

import java.util.HashMap;

import session.GlobalState;

/**
 * The app-wide state of GlobalState under the name these callers use (its statics are reached
 * through this class), plus values kept only while the process runs.
 */
public class AppGlobals extends GlobalState {
    /**
     * Values pages hand over for this run only, such as a game's guide step.
     */
    public static final HashMap<String, String> extraParams = new HashMap<>();
}
