/*
 * Plain data holder for a custom face group: its icon, its faces, an id, a description and the
 * grid size used for its pages. The accessors only store and return the fields, with no checks or
 * defaults.
 */
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Bitmap;

import java.util.ArrayList;

/***
 * 功能描述：自定义头表情类
 */

public class HeaderFaceGroup {

    private Bitmap groupIcon;               // 表情icon的位图
    private ArrayList<AnchorEmoji> faces;   // 所有的表情图标集
    private int groupId;                    // 表情图标id
    private String desc;                    // 表情包的描述信息
    private int pageColumnCount;            // Grid每列包含的图标个数
    private int pageRowCount;               // Grid每行包含的图标个数

    public String getDesc() {
        return desc;
    }

    public ArrayList<AnchorEmoji> getFaces() {
        return faces;
    }

    public Bitmap getGroupIcon() {
        return groupIcon;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getPageColumnCount() {
        return pageColumnCount;
    }

    public int getPageRowCount() {
        return pageRowCount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setFaces(ArrayList<AnchorEmoji> faces) {
        this.faces = faces;
    }

    public void setGroupIcon(Bitmap groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Not checked; zero or negative values are stored as given.
     */
    public void setPageColumnCount(int pageColumnCount) {
        this.pageColumnCount = pageColumnCount;
    }

    public void setPageRowCount(int pageRowCount) {
        this.pageRowCount = pageRowCount;
    }
}
