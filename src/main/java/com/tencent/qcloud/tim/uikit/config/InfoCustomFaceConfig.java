/*
 * Collects custom face groups in the order they are added, through a chainable add that creates
 * the list on first use.
 */
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.qcloud.tim.uikit.component.face.CustomOutsideFaceGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表情配置类
 */

public class InfoCustomFaceConfig {

    private List<CustomOutsideFaceGroup> mFaceConfigs;

    public InfoCustomFaceConfig addFaceGroup(CustomOutsideFaceGroup faceGroup) {
        // The list stays null until the first add.
        if (mFaceConfigs == null) {
            mFaceConfigs = new ArrayList<>();
        }
        mFaceConfigs.add(faceGroup);
        return this;
    }


    /**
     * Returns null if no group was ever added; otherwise the same list the config holds, so later
     * adds show up in it.
     */
    public List<CustomOutsideFaceGroup> getFaceGroups() {
        return mFaceConfigs;
    }
}
