package com.lorrarel.main.bean;

/**
 * The daily sign-in state.
 */
public class SignDataInfo extends BaseResultInfo {

    private SignInfoData data;

    public SignInfoData getData() {
        return data;
    }
}
