package com.lorrarel.main.bean;

/**
 * The answer to reporting a special task; callers only read its code.
 */
public class EspeciallyTaskBean extends BaseResultInfo {
}
