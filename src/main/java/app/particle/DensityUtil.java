package app.particle;

import android.content.res.Resources;

public class DensityUtil {

    // 獲取設備的密度，用於將 dp 轉換為 px
    public static final float density = Resources.getSystem().getDisplayMetrics().density;

    // 將 dp 值轉換為 px 值，並四舍五入為最近的整數
    public static int dp(int dpValue) {
        // For example, with density 2.75, dp(2) = round(5.5) = 6 px.
        return Math.round(dpValue * density);  // 將 dp 轉換為 px，並四舍五入
    }
}
