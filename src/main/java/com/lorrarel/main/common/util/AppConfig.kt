/*
 * Compile-time constants in a companion object: the app name, ids and secrets for several login
 * and sharing platforms, a Weibo permission scope list, three boolean switches, four partner ids,
 * and the display names of two bean currencies. Each one is `const`, so its value is copied into
 * every use site when that code is compiled.
 */
package com.lorrarel.main.common.util

class AppConfig {
        companion object {
            const val appName: String = "示例应用_android"
            const val tencentQqIdPrimary = "YOUR_TENCENT_QQ_ID_PRIMARY"
            const val tencentQqIdSecondary = "YOUR_TENCENT_QQ_ID_SECONDARY"
            const val qqAppIdThird = "YOUR_QQ_APP_ID_THIRD"
            const val qqAppIdFour = "YOUR_QQ_APP_ID_FOUR"
            const val qqAppIdFive = "YOUR_QQ_APP_ID_FIVE"
            const val wechatAppId = "YOUR_WECHAT_APP_ID"
            const val wechatAppSecret = "YOUR_WECHAT_APP_SECRET"
            const val appIdSix = "YOUR_APP_ID_SIX"
            const val appSecretSix = "YOUR_APP_SECRET_SIX"
            const val appIdSeven = "YOUR_APP_ID_SEVEN"
            const val appSecretSeven = "YOUR_APP_SECRET_SEVEN"
            /**
             * Joined at compile time into one comma-separated string with no spaces, which a
             * `const` allows because every part is a literal.
             */
            const val weiboScopes =  "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog," + "invitation_write"
            const val appSecretEight = "YOUR_APP_SECRET_EIGHT"
            const val appIdEight = "YOUR_APP_ID_EIGHT"
            const val appSecretNine = "YOUR_APP_SECRET_NINE"
            /**
             * All three are fixed at true. Because they are inlined, changing one only takes
             * effect in code that is compiled again.
             */
            const val enableFlagA = true
            const val enableFlagB = true
            const val enableFlagC = true
            const val partnerIdOne = "YOUR_PARTNER_ID_ONE"
            const val partnerIdTwo = "YOUR_PARTNER_ID_TWO"
            const val partnerIdThree = "YOUR_PARTNER_ID_THREE"
            const val partnerIdFour = "YOUR_PARTNER_ID_FOUR"
            /**
             * These are the user-facing names for the two bean currencies. Text that shows them
             * should read these constants.
             */
            const val goldBeanName = "喵金豆"
            const val silverBeanName = "喵银豆"
        }
}
