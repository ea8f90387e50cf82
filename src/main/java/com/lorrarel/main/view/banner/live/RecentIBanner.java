package com.lorrarel.main.view.banner.live;

/**
 * 直播间轮播位的一项；type 决定怎么显示（2 首充倒计时，10 网页活动，其它为图片）。
 */
public interface RecentIBanner {

    int getType();
}
