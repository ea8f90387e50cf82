package com.lorrarel.main.bean;

/**
 * The IM user info response; its callback passes it on as received.
 */
public class IMUserInfoBean extends BaseResultInfo {
}
