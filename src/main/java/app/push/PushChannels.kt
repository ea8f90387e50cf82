/*
 * Holds two fixed lists of push channel entries, each pairing a channel id with a display label;
 * the legacy list uses numeric ids.
 */
package app.push

import com.lorrarel.main.bean.OppoPushBean

object PushChannels {

    val defaultChannels: ArrayList<OppoPushBean> = arrayListOf(
        OppoPushBean("nineshow", "示例应用"),
        OppoPushBean("account_reminder", "账号提醒"),
        OppoPushBean("subscription_reminder", "订阅提醒"),
        OppoPushBean("live_reminder", "直播提醒")
    )

    val legacyChannels: ArrayList<OppoPushBean> = arrayListOf(
        OppoPushBean("126325", "直播提醒"),
        OppoPushBean("126326", "动态提醒"),
        OppoPushBean("126323", "订阅提醒")
    )

}
