/*
 * Process-wide mutable holders for music and video progress, completed lists and string values;
 * all callers share the same instances, and nothing here saves them beyond the process.
 */
package com.lorrarel.main.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbCache {
    public static Map<String, Integer> musicProgress = new HashMap<String, Integer>();
    public static List<String> musicCompleted = new ArrayList<String>();
    public static Map<String, String> stringValues = new HashMap<String, String>();
    public static Map<String, Integer> videoProgress = new HashMap<String, Integer>();
    public static List<String> videoCompleted = new ArrayList<String>();
}
