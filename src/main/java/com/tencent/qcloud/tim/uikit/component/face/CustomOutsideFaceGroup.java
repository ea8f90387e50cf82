package com.tencent.qcloud.tim.uikit.component.face;

/**
 * A group of custom faces added to the kit through InfoCustomFaceConfig.addFaceGroup. The app
 * adds none.
 */
public class CustomOutsideFaceGroup {
}
