/*
 * Turns a screen width into a banner size by multiplying by 0.1095 and truncating, so a width of
 * 1080 gives 118.
 */
package com.lorrarel.main.pay

object BannerScale: (Int) -> Int {

    override fun invoke(screenWidth: Int): Int {
        return (screenWidth * 0.1095).toInt()
    }
}
