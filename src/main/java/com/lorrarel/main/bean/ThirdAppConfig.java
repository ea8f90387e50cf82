/*
 * Groups app keys by service. weixin, qq and weibo share the ThirdConfig shape of appid and
 * appsecret, and any service left unset reads as null, so callers must check before use.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The third-party app keys of the app configuration (decoded from the preferences).
 */
public class ThirdAppConfig implements Serializable {

    private LiveInfo live_info;
    private PayInfo pay_info;
    private ThirdConfig weixin;
    private ThirdConfig qq;
    private ThirdConfig weibo;

    public LiveInfo getLive_info() {
        return live_info;
    }

    public PayInfo getPay_info() {
        return pay_info;
    }

    public ThirdConfig getWeixin() {
        return weixin;
    }

    public ThirdConfig getQq() {
        return qq;
    }

    public ThirdConfig getWeibo() {
        return weibo;
    }
}
