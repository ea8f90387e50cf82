package com.lorrarel.main.common.util

import com.lorrarel.main.bean.AnchorWishInfoBean
import com.lorrarel.main.bean.GiftExhibitionBean
import com.lorrarel.main.common.observer.UnPeekLiveData

/**
 * 直播间数据存储
 */
object LiveRoomStateHolder {

    var liveRoomId: String? = null
    var streamId: String? = null
    var flag: Boolean = false

    val onlineCountLiveData = UnPeekLiveData<Int?>()
    val rankLiveData = UnPeekLiveData<Int?>()
    val wishInfoLiveData = UnPeekLiveData<AnchorWishInfoBean?>()  // 主播心愿信息
    val giftExhibitionLiveData = UnPeekLiveData<GiftExhibitionBean>()
    /**
     * Posted when a chat item asks to jump and when a danmaku asks to open the mall.
     */
    val jumpEvent = UnPeekLiveData<Int?>()
    val openMallEvent = UnPeekLiveData<Int?>()
    /**
     * The same live data, under the name the socket handlers post to.
     */
    val exhibitionData: UnPeekLiveData<GiftExhibitionBean>
        get() = giftExhibitionLiveData


    fun clearLiveData() {
        liveRoomId = null
        streamId = null

        onlineCountLiveData.value = null
        rankLiveData.value = null
    }

}
