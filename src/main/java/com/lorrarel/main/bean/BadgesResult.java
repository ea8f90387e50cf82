package com.lorrarel.main.bean;

/**
 * The badges response; its callback only receives it.
 */
public class BadgesResult extends BaseResultInfo {
}
