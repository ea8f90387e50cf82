/*
 * Wraps the contact list as its data; the getter returns the stored list, or null if none was set.
 */
package com.lorrarel.main.bean;

import java.util.List;

/**
 * The customer-service contacts.
 */
public class ServiceqqResult extends BaseResultInfo {

    private List<ServiceAgentInfo> data;

    public List<ServiceAgentInfo> getData() {
        return data;
    }
}
