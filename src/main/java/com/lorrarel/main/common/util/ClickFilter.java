/*
 * Debounces clicks with one static record of the last accepted click, its time and button id. A
 * click is rejected when it repeats that id within the interval; otherwise it becomes the new
 * record, so clicks on different buttons reset each other's window.
 */
package com.lorrarel.main.common.util;

public class ClickFilter {


    public static final int BUTTON_ID_1 = 100;
    public static final int BUTTON_ID_2 = BUTTON_ID_1 + 10;
    public static final int BUTTON_ID_3 = BUTTON_ID_2 + 10;
    public static final int BUTTON_ID_4 = BUTTON_ID_3 + 10;
    public static final int BUTTON_ID_5 = BUTTON_ID_4 + 10;
    public static final int BUTTON_ID_6 = BUTTON_ID_5 + 10;
    public static long lastClickTime;
    public static long debounceInterval = 1000L;
    public static int lastButtonId = -1;


    public static boolean checkFastDoubleClick(int buttonId, long interval) {
        long currentClickTime = System.currentTimeMillis();
        long timeDiff = currentClickTime - lastClickTime;

        // Example: interval 1000, id 110 accepted at t=5000; 110 again at t=5600 returns true
        // without moving lastClickTime, so the window still ends at 6000.
        if (lastButtonId == buttonId && lastClickTime > 0 && timeDiff < interval) {
            LogUtil.logVerboseWithTag("isFastDoubleClick", "短时间内按钮多次触发");
            return true;
        }
        lastClickTime = currentClickTime;
        lastButtonId = buttonId;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return checkFastDoubleClick(-1, debounceInterval);
    }


    public static boolean isFastDoubleClick(int buttonId) {
        return checkFastDoubleClick(buttonId, debounceInterval);
    }

}
