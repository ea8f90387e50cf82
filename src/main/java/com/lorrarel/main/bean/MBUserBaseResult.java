package com.lorrarel.main.bean;

/**
 * The user list response of a room; its callback passes it on as received.
 */
public class MBUserBaseResult extends BaseResultInfo {
}
