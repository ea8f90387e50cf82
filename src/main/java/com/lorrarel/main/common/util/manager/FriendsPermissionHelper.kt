/*
 * Requests media-read or all-files storage access through AndroidX result launchers and reports
 * the outcome as an Int status to callbacks queued by requestPermission: 2 when access is granted
 * and 0 when it is not. Both launchers are registered once, when the helper is built, so create
 * must run while the activity can still register, before it reaches STARTED. requestPermission
 * queues the callback and routes by type. A runtime-permission result goes through
 * handlePermissionResults and a return from the settings page goes through notifyCurrentStatus.
 * Both end in notifyCallbacks, which gives one status to every queued callback and then empties
 * the queue. The notification request in the companion works apart from this flow and uses a
 * request code instead of a launcher.
 */
package com.lorrarel.main.common.util.manager

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * 权限处理助手类 - 适配新媒体权限
 */
class FriendsPermissionHelper private constructor(private val activity: ComponentActivity) {
    
    companion object {
        fun create(activity: ComponentActivity): FriendsPermissionHelper {
            return FriendsPermissionHelper(activity)
        }

        /** Asks for the notification permission (API 33+) unless it is already granted. */
        fun requestNotificationPermission(activity: android.app.Activity) {
            // Below API 33 the method returns without asking, because the notification permission
            // is only a runtime permission from that level on.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) return
            val permission = "android.permission.POST_NOTIFICATIONS"
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // The result arrives in the activity's onRequestPermissionsResult with
                // REQUEST_NOTIFICATION_PERMISSION as the request code, not in this helper's
                // callbacks.
                androidx.core.app.ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_NOTIFICATION_PERMISSION)
            }
        }

        const val REQUEST_NOTIFICATION_PERMISSION = 1033
    }

    /**
     * 权限类型
     */
    enum class PermissionType {
        MEDIA,          // 媒体权限（新）
        FULL_ACCESS     // 全文件访问权限
    }
    
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
    private val settingsLauncher: ActivityResultLauncher<Intent>
    /**
     * Callbacks waiting for the next result; several requests made before a result arrives all
     * receive that same single status.
     */
    private val callbacks = mutableListOf<(status: Int) -> Unit>()
    
    init {
        // 注册权限请求
        permissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            handlePermissionResults(permissions)
        }
        
        // 注册设置页面返回
        settingsLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // 检查权限状态
            notifyCurrentStatus()
        }
    }
    
    /**
     * 主方法：请求权限
     * @param type 权限类型 (MEDIA=新媒体权限, FULL_ACCESS=全文件访问)
     */
    fun requestPermission(
        type: PermissionType = PermissionType.MEDIA,
        callback: (status: Int) -> Unit
    ) {
        // The callback is queued before launching because, on the paths where access is already
        // held, notifyCallbacks runs synchronously inside this call.
        callbacks.add(callback)
        
        when (type) {
            PermissionType.MEDIA -> requestMediaPermissions()
            PermissionType.FULL_ACCESS -> requestFullAccess()
        }
    }
    
    /**
     * 请求媒体权限
     */
    private fun requestMediaPermissions() {
        val permissions = mutableListOf<String>()
        
        // Below Android 13 the storage read permission is requested instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 只需要这些权限
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        
        // 请求权限
        permissionLauncher.launch(permissions.toTypedArray())
    }
    
    /**
     * 请求全文件访问权限
     */
    private fun requestFullAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // 已有权限
                notifyCallbacks(2)
            } else {
                // 跳转到系统设置
                val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:${activity.packageName}")
                settingsLauncher.launch(intent)
            }
        } else {
            // Android 11以下无需全文件访问权限
            notifyCallbacks(2)
        }
    }
    
    /**
     * 处理权限请求结果
     */
    private fun handlePermissionResults(permissions: Map<String, Boolean>) {
        // An empty result map makes all() return true, so it is reported as status 2.
        val allGranted = permissions.values.all { it }
        
        val status = when {
            allGranted -> 2  // 全部授权
            else -> 0        // 拒绝
        }
        
        notifyCallbacks(status)
    }
    
    /**
     * 检查当前权限状态
     */
    private fun notifyCurrentStatus() {
        val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The settings activity's own result is ignored; the status comes from reading the
            // all-files flag again after the user returns.
            if (!Environment.isExternalStorageManager()) 0 else 2 // 全部授权
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 0 else 2
        }
        
        notifyCallbacks(status)
    }
    
    /**
     * 通知所有回调
     */
    private fun notifyCallbacks(status: Int) {
        callbacks.forEach { it(status) }
        // Clearing after the loop means each queued callback fires at most once, so a later
        // request must queue its callback again.
        callbacks.clear()
    }

}
