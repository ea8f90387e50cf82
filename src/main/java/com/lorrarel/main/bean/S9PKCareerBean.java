package com.lorrarel.main.bean;

/**
 * An anchor's S9 PK career response.
 */
public class S9PKCareerBean extends BaseResultInfo {
}
