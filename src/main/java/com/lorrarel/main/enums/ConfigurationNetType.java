package com.lorrarel.main.enums;

/**
 * Network state: mobile data, Wi-Fi, or no network at all.
 */
public enum ConfigurationNetType {
    //手机
    MOBILE,
    //WIFI
    WIFI,
    //没网
    NONET
}
