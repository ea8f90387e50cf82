package com.lorrarel.main.common.util

/**
 * Thresholds must stay ascending for the binary search in getLevelForExperience. Levels here are
 * list indices 0 to 100.
 */
object ExperienceLevels {
    // 1-100级的经验值区间
    private val levelThresholds = listOf(
        0L,            // 1级
        100L,          // 2级
        2000L ,        // 3级
        10_000L,        // 4级
        30_000L,        // 5级
        70_000L,        // 6级
        140_000L,       // 7级
        260_000L,       // 8级
        460_000L,       // 9级
        780_000L,       // 10级
        1_270_000L,     // 11级
        1_990_000L,     // 12级
        3_010_000L,     // 13级
        4_410_000L,     // 14级
        6_280_000L,     // 15级
        8_720_000L,     // 16级
        11_840_000L,    // 17级
        15_760_000L,    // 18级
        20_610_000L,    // 19级
        26_530_000L,    // 20级
        33_670_000L,    // 21级
        42_190_000L,    // 22级
        52_260_000L,    // 23级
        64_060_000L,    // 24级
        77_780_000L,    // 25级
        93_620_000L,    // 26级
        111_790_000L,   // 27级
        132_530_000L,   // 28级
        156_110_000L,   // 29级
        182_830_000L,   // 30级
        213_020_000L,   // 31级
        247_040_000L,   // 32级
        285_280_000L,   // 33级
        328_160_000L,   // 34级
        376_130_000L,   // 35级
        429_670_000L,   // 36级
        489_290_000L,   // 37级
        555_530_000L,   // 38级
        628_960_000L,   // 39级
        710_180_000L,   // 40级
        799_820_000L,   // 41级
        898_540_000L,   // 42级
        1_007_030_000L, // 43级
        1_126_010_000L, // 44级
        1_256_250_000L, // 45级
        1_398_570_000L, // 46级
        1_553_840_000L, // 47级
        1_722_980_000L, // 48级
        1_906_960_000L, // 49级
        2_106_800_000L, // 50级
        2_323_570_000L, // 51级
        2_558_390_000L, // 52级
        2_812_430_000L, // 53级
        3_086_910_000L, // 54级
        3_383_100_000L, // 55级
        3_702_320_000L, // 56级
        4_045_990_000L, // 57级
        4_415_630_000L, // 58级
        4_812_860_000L, // 59级
        5_239_400_000L, // 60级
        5_697_070_000L, // 61级
        6_187_790_000L, // 62级
        6_713_580_000L, // 63级
        7_276_560_000L, // 64级
        7_878_950_000L, // 65级
        8_523_070_000L, // 66级
        9_211_340_000L, // 67级
        9_946_280_000L, // 68级
        10_730_510_000L, // 69级
        11_566_950_000L, // 70级
        12_458_820_000L, // 71级
        13_409_640_000L, // 72级
        14_423_230_000L, // 73级
        15_503_710_000L, // 74级
        16_655_500_000L, // 75级
        17_883_320_000L, // 76级
        19_192_390_000L, // 77级
        20_588_430_000L, // 78级
        22_077_660_000L, // 79级
        23_666_800_000L, // 80级
        25_363_070_000L, // 81级
        27_174_390_000L, // 82级
        29_109_380_000L, // 83级
        31_177_360_000L, // 84级
        33_388_350_000L, // 85级
        35_753_270_000L, // 86级
        38_283_940_000L, // 87级
        40_993_080_000L, // 88级
        43_894_310_000L, // 89级
        47_002_150_000L, // 90级
        50_332_120_000L, // 91级
        53_900_740_000L, // 92级
        57_725_530_000L, // 93级
        61_825_010_000L, // 94级
        66_218_700_000L, // 95级
        70_927_120_000L, // 96级
        75_972_290_000L, // 97级
        81_377_730_000L, // 98级
        87_168_460_000L, // 99级
        93_371_000_000L, // 100级
        100_013_370_000L   // 101级（用于计算升级所需经验）
    )

    // 返回等级所需要的经验值
    fun getExperienceForLevel(level: Int): Long {

        // The level is clamped to 0..100, so -3 gives 0 and 500 gives 100_013_370_000.
        return levelThresholds[level.coerceIn(0, levelThresholds.lastIndex)]
    }

    // 返回等级经验值范围
    fun getLevelExpRange(level: Int): Pair<Long, Long> {
        // At 100 the range is (100_013_370_000, 100_013_370_000), with zero width. Otherwise it
        // runs from this index's threshold to the next one: 2 gives (2_000, 10_000).
        val clampedLevel =  level.coerceIn(0, 100)
        return if (clampedLevel == 100){
            Pair(levelThresholds[100], levelThresholds[100])
        } else {
            Pair(levelThresholds[clampedLevel], levelThresholds[clampedLevel+1])
        }
    }

    /**
     * 从经验值反查等级（自动约束到0-100）
     * @param totalExperience 经验值（必须≥0）
     * @return 对应的等级（0-100）
     */
    fun getLevelForExperience(totalExperience: Long): Int {
        // Negative input throws IllegalArgumentException.
        require(totalExperience >= 0) { "经验值不能为负数" }

        // 如果经验值达到最后一项所需经验，返回最大等级
        if (totalExperience >= levelThresholds.last()) {
            // Returns 100, the last index, without searching.
            return levelThresholds.lastIndex
        }

        // 二分法查找：第一个arr[i] ≤ x且arr[i+1] > x的i
        var left = 0
        var right = levelThresholds.lastIndex

        // Entries left of left are ≤ x and entries right of right are > x. Since index 0 holds 0
        // and x ≥ 0, right never ends below 0. Example: x = 150 gives 1, and x = 2_000 gives 2,
        // because reaching a threshold counts.
        while (left <= right) {
            val mid = (left + right) / 2
            if (levelThresholds[mid] <= totalExperience) {
                left = mid + 1
            } else {
                right = mid - 1
            }
        }

        // right始终返回最大的i，满足arr[i] ≤ x
        return   right
    }
}
