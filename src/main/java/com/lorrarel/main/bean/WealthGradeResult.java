/*
 * Carries one wealth-level upgrade message of the room chat. It holds the level as a number and as
 * a name, the user's uid, nickname and head image, the room id, an animation address, a background
 * address and a display priority. Every field has a setter, so the object can be filled one field
 * at a time. gradeDesc and isStealth have setters but no getters, so code using this class can
 * write them but cannot read them back.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A wealth-level upgrade message (id 421) of the room chat and its display priority.
 */
public class WealthGradeResult implements Serializable {

    private int type;
    private int grade;
    private String gardeName;
    private String gradeDesc;
    /**
     * The user id and the room id are kept as strings here, not as numbers.
     */
    private String uid;
    private String nickname;
    private String headimg;
    private String rid;
    private int isStealth;
    private String svga_url;
    private String bg_url;
    /**
     * No range is enforced on priority; it is 0 until setPriority is called.
     */
    private int priority;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGardeName() {
        return gardeName;
    }

    public void setGardeName(String gardeName) {
        this.gardeName = gardeName;
    }

    /**
     * Write-only: no getter reads gradeDesc, so a value set here leaves the object only through
     * serialization.
     */
    public void setGradeDesc(String gradeDesc) {
        this.gradeDesc = gradeDesc;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Write-only like gradeDesc; isStealth is 0 until it is set here.
     */
    public void setIsStealth(int isStealth) {
        this.isStealth = isStealth;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
