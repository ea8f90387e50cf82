package com.lorrarel.main.common.util.manager;

import java.util.List;

/**
 * @Description 作用：权限请求结果的回调接口。
 */
public interface PermissionCallback {

    /**
     * 当所有必要的权限都已授予时回调。
     */
    void onGranted();

    /**
     * 当用户授予了部分访问权限时回调。
     */
    void onPartialAccess();

    /**
     * 当有权限被拒绝时回调。
     *
     * @param deniedPermissions 被拒绝的权限列表。
     */
    void onDenied(List<String> deniedPermissions);
}
