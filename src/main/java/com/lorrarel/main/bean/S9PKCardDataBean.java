package com.lorrarel.main.bean;

/**
 * An S9 PK card message whose data part is the card state.
 */
public class S9PKCardDataBean extends BaseResultInfo {

    private S9PKCardBean data;

    public S9PKCardBean getData() {
        return data;
    }
}
