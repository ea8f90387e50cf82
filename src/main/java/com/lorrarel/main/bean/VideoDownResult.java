package com.lorrarel.main.bean;

/**
 * The video resource download response; its callback passes it on as received.
 */
public class VideoDownResult extends BaseResultInfo {
}
