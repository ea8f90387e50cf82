package com.tencent.qcloud.tim.uikit.base;

/**
 * A kit layout that can be told which view or screen contains it.
 */
public interface ILayout {

    void setParentLayout(Object parent);
}
