package com.lorrarel.main.bean;

/**
 * The answer to a PK status request; callers only check its code.
 */
public class PKStatusInfo extends BaseResultInfo {
}
