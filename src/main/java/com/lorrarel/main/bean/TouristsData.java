package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The extra data of a tourist sign-in message: the app login data.
 */
public class TouristsData implements Serializable {

    private AppLoginData app_data;

    public AppLoginData getApp_data() {
        return app_data;
    }
}
