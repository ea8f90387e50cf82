package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A permission the privacy pages explain: its name, what it is used for, an icon or the rules page,
 * and the Android permission.
 */
public class PermissionInfo implements Serializable {

    private String name;
    private String desc;
    private int icon;
    private String url;
    private String permission;

    public PermissionInfo(String name, String desc, int icon) {
        this.name = name;
        this.desc = desc;
        this.icon = icon;
    }

    public PermissionInfo(String name, String desc, String url, String permission) {
        this.name = name;
        this.desc = desc;
        this.url = url;
        this.permission = permission;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getPermission() {
        return permission;
    }
}
