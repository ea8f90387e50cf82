package com.lorrarel.main.bean;

/**
 * The S9 PK data response of a room.
 */
public class S9PKDataInfo extends BaseResultInfo {
}
