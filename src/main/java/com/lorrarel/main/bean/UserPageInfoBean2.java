package com.lorrarel.main.bean;

/**
 * A user's online status response; its callback passes it on as received.
 */
public class UserPageInfoBean2 extends BaseResultInfo {
}
