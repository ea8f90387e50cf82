/*
 * Two-value enum with a SHOW and a HIDE constant.
 */
package com.lorrarel.main.enums;

public enum DownXCAction {
    SHOW,
    HIDE
}
