/*
 * On each click, passes the stored gift view and tag to the shared DressUpPureVideoManager to show
 * the gift.
 */
package com.lorrarel.main.view

import android.view.View
import com.lorrarel.main.common.util.gift.DressUpPureVideoManager
import com.lorrarel.main.common.util.gift.LiveRoomShareGiftView

class ShareGiftClickListener(
        private val tag: String,
        private val frameView: MyDressUpInterFrameView,
        private val badges: List<*>,
        private val giftView: LiveRoomShareGiftView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        DressUpPureVideoManager.getInstance().showGift(giftView, tag)
    }

}
