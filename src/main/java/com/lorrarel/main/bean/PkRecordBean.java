/*
 * Pairs a PK id string with an AlertDialog reference; it is not Serializable, and nothing links
 * the two fields.
 */
package com.lorrarel.main.bean;

import android.app.AlertDialog;

public class PkRecordBean {

    private String pkid;
    private AlertDialog alertdialog;

    public AlertDialog getAlertdialog() {
        return alertdialog;
    }

    public void setAlertdialog(AlertDialog alertdialog) {
        this.alertdialog = alertdialog;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }
}
