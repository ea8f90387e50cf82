/*
 * Two string key constants, one for a setting password and one for an ad type.
 */
package com.lorrarel.main.common.util;

public interface SpKeys {
    String SETTING_PASSWORD_KEY = "settingPassWord";
    String AD_TYPE_KEY = "sp_AD_Type";
}
