package com.lorrarel.main.bean;

/**
 * The hot remind message response; its callback only checks the code.
 */
public class InitRemindInfo extends BaseResultInfo {
}
