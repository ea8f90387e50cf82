/*
 * Base class for gift-wall fragments; each subclass must implement onGiftWallOnBackPress.
 */
package com.lorrarel.main.fragment

/**
 * 礼物墙 fragment 接口
 */
abstract class BaseGiftWallFragment : BaseManagerFragment() {
    abstract fun onGiftWallOnBackPress(): Boolean
}
