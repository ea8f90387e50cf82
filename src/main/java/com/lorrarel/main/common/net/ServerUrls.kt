/*
 * Holds the app's server addresses in one place: base hosts come first, and the endpoint URLs
 * below are built from them with string templates, so changing a host changes every endpoint built
 * on it.
 */
package com.lorrarel.main.common.net

/**
 * As an object it has a single instance, and its const members are inlined into callers at compile
 * time, so callers pick up a changed value only when they are recompiled.
 */
object ServerUrls
{

    // Most endpoints below are built on this host, e.g. emojiTabsUrl becomes this host followed by
    // "/rooms/emoji/getEmojiTabs".
    const val apiHost = "https://api.catnip.example"
    // Of the endpoints below, only menuConfigUrl is built on this host.
    const val webHost = "https://www.catnip.example"
    const val ocxImageHost = "https://ocx.img.catnip.example"
    const val imageHost = "https://img.catnip.example"
    const val payHost = "https://pay.catnip.example"
    const val uploadHost = "https://upload.catnip.example"
    // Used by activateStatUrl, which is a plain val rather than a const.
    const val statHost = "https://stat.catnip.example"
    const val httpWebHost = "http://www.catnip.example"
    const val h5Host = "https://h5.catnip.example"


    //get emojiTabsUrl
    const val emojiTabsUrl = "$apiHost/rooms/emoji/getEmojiTabs"

    //get emojiListUrl
    const val emojiListUrl = "$apiHost/rooms/emoji/getEmojiList"

    //get emojiAllListUrl
    const val emojiAllListUrl = "$apiHost/rooms/emoji/getEmojiAllList"

    //get favoriteEmojiUrl
    const val favoriteEmojiUrl = "$apiHost/rooms/emoji/getFavoriteEmoji"

    //get emojiSearchUrl
    const val emojiSearchUrl = "$apiHost/rooms/emoji/getEmojiSearch"

    //get emojiHotUrl
    const val emojiHotUrl = "$apiHost/rooms/emoji/getEmojiHot"

    //get imTab
    const val imTabUrl = "$apiHost/im/getImTab"

    //getUserAllInfoUrl
    const val userAllInfoUrl = "$apiHost/tcmsg/tim/getUserAllInfo"

    //get menuConfig
    const val menuConfigUrl = "$webHost/im/helpChat/getMenuConfig"

    //get emoji package
    const val emojiZipUrl = "https://img.meowcdn.example/resource/mobile/face/emoji.zip"

    //get friendList
    const val friendListUrl = "$apiHost/tcmsg/tim/getfriendlist"

    //get anchorOnlineStatus
    const val anchorOnlineStatusUrl = "$apiHost/tcmsg/tim/getAnchorOnlineStatus"

    //set setLiveRemind
    const val setLiveRemindUrl = "$apiHost/api/hotRemindMessage/setLiveRemind"

    //get batchImListUserData
    const val batchImListUserDataUrl = "$apiHost/tcmsg/tim/getBatchImListUserData"

    //统计激活(ard_activate_stat)
    val activateStatUrl = "$statHost/api/ard_activate_stat.php"
}
