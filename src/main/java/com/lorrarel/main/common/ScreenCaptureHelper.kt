/*
 * Grabs the current screen as a Bitmap through MediaProjection and builds report-page URLs for the
 * report flow. report drives the order of calls: its first call starts MediaService and asks for
 * screen-capture permission, and every later call opens the report page built by
 * buildReportUrlWithRid. The permission result returns to the activity under
 * REQUEST_CODE_SCREEN_CAPTURE. captureScreen then needs a MediaProjection obtained from that
 * result and converts the captured frame with imageToBitmap. projectionManager, permissionDialog
 * and firstRun are process-wide state on this object.
 */
package com.lorrarel.main.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.SystemClock
import androidx.annotation.RequiresApi
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.service.MediaService
import com.lorrarel.main.view.CommonContansPermissionTipDialog

@SuppressLint("StaticFieldLeak")
object ScreenCaptureHelper {
    /**
     * This object under the name Java callers reach it by.
     */
    @JvmField
    val Companion = this

    /**
     * A second alias to the same object, so instance and Companion can be used interchangeably.
     */
    @JvmField
    val instance = this

    /**
     * Delegates straight to buildReportUrl with all five arguments, so it returns the same URL as
     * ReportArgsBuilder.build.
     */
    fun build(
        tag: String?,
        reportUid: String?,
        sceneType: String?,
        dynamicId: String?,
        commentId: String?
    ): String = buildReportUrl(tag, reportUid, sceneType, dynamicId, commentId)

    /**
     * The report page address, under the name some screens build it by.
     */
    object ReportArgsBuilder {
        @JvmStatic
        fun build(
            tag: String?,
            reportUid: String?,
            sceneType: String?,
            dynamicId: String?,
            commentId: String?
        ): String = buildReportUrl(tag, reportUid, sceneType, dynamicId, commentId)
    }

    var projectionManager: MediaProjectionManager? = null
    /**
     * Set to false after the first report call and never reset here, so the permission request
     * happens once per process.
     */
    private var firstRun = true
    const val REQUEST_CODE_SCREEN_CAPTURE = 10001
    var permissionDialog: CommonContansPermissionTipDialog? = null

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    fun captureScreen(mediaProjection: MediaProjection?, activity: Activity?): Bitmap? {
        // A finishing activity or a missing projection returns null before any reader or display
        // is created.
        if (activity == null || activity.isFinishing || mediaProjection == null) {
            return null
        }
        val wm = activity.windowManager
        val width = wm.defaultDisplay.width
        val height = wm.defaultDisplay.height
        // The reader matches the full display size and holds up to 60 images; the virtual display
        // renders into its surface.
        val imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 60)
        val virtualDisplay = mediaProjection.createVirtualDisplay("screen",
            width,
            height,
            1,
            16,
            imageReader.surface,
            null,
            null)
        // Blocks the calling thread for one second so frames can reach the reader before the
        // latest one is taken. Without a frame, acquireLatestImage returns null, which
        // imageToBitmap turns into a null result.
        SystemClock.sleep(1000)
        val image = imageReader.acquireLatestImage()
        // The display is released before conversion. The reader stays open until the finally
        // block, because the image's buffer belongs to it.
        virtualDisplay.release()
        return try {
            imageToBitmap(image)
        } finally {
            imageReader.close()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    fun imageToBitmap(image: Image?): Bitmap? {
        image ?: run {
            println("image 为空")
            return null
        }
        val width = image.width
        val height = image.height
        val planes = image.planes
        val buffer = planes[0].buffer
        // 每个像素的间距
        val pixelStride = planes[0].pixelStride
        // 总的间距
        val rowStride = planes[0].rowStride
        // Rows can be padded beyond width times pixelStride, so the bitmap is widened by that
        // padding in pixels to let copyPixelsFromBuffer match the buffer's row layout. For
        // example, width 1080, pixelStride 4 and rowStride 4352 give a rowPadding of 32 and a
        // bitmap 1088 pixels wide, with 8 extra columns on the right.
        val rowPadding = rowStride - pixelStride * width
        var bitmap: Bitmap? = null
        bitmap =
            Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(buffer)
        // The image is closed here, so callers must not use it afterwards.
        image.close()
        return bitmap
    }

    /**
     * 请求屏幕录制权限
     */
    fun requestScreenCapturePermission(activity: Activity?) {
        try {
            activity ?: return
            // The explanation dialog is shown before the system consent screen is launched, and it
            // stays reachable through permissionDialog.
            permissionDialog =
                CommonContansPermissionTipDialog(activity, "录屏权限、存储权限、提醒权限使用说明", "用于用户举报时截取图片、访问相册时使用")
            permissionDialog!!.show()
            projectionManager =
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
            if (projectionManager != null) {
                val intent = projectionManager!!.createScreenCaptureIntent()
                // The grant comes back in that activity's onActivityResult with
                // REQUEST_CODE_SCREEN_CAPTURE; nothing here waits for it. Any throwable in this
                // method is swallowed.
                activity.startActivityForResult(intent, REQUEST_CODE_SCREEN_CAPTURE)
            }
        } catch (e: Throwable) {
        }
    }

    const val REPORT_TAG = "REPORT"
    fun report(
        activity: Activity?,
        tag: String? = null,
        reportUid: String? = null,
        rid: String? = null,
    ) {
        try {
            // The first call opens nothing, so the report page only opens from the second call on.
            if (firstRun) {
                activity?.apply {
                    startService(Intent(this, MediaService::class.java))
                }
                requestScreenCapturePermission(activity)
                firstRun = false
            } else {
                // The scene type is fixed to "1", dynamic and comment ids become "0", and rid is
                // appended.
                val url = buildReportUrlWithRid(tag, reportUid, "1", null, null, rid)
                CommonUtil.openGameActivity(activity, url, "举报", 5)
            }
        } catch (e: Throwable) {
        }
    }

    fun stopMediaService(activity: Activity?) {
        activity ?: return
        // Stopping is skipped when the activity is already finishing.
        if (activity.isFinishing) return
        activity.stopService(Intent(activity, MediaService::class.java))
    }

    fun clearProjectionManager() {
        projectionManager = null
    }

    /**
     * ?tag=&report_uid=&scene_type=&dynamic_id=&comment_id=
     *
     * dynamic_id: 动态id
     * comment_id: 动态评论id
     */
    fun buildReportUrl(
        tag: String?,
        reportUid: String?,
        sceneType: String?,
        dynamicId: String? = null,
        commentId: String? = null,
    ): String {
        // For a stored base B with tag "x", uid "7", scene "1" and no ids, the result is
        // B?tag=x&report_uid=7&scene_type=1&dynamic_id=0&comment_id=0. A null tag, uid or scene
        // appears as the text null, because string templates print it that way.
        val origin = AppPrefs.getInstance().reportUrl
        val sb = StringBuffer(origin).apply {
            append("?")
            append("tag=$tag")
            append("&")
            append("report_uid=$reportUid")
            append("&")
            append("scene_type=$sceneType")
            append("&")
            append("dynamic_id=${dynamicId ?: "0"}")
            append("&")
            append("comment_id=${commentId ?: "0"}")
        }
        LogUtil.logWarnWithTag(REPORT_TAG, sb.toString())
        return sb.toString()
    }

    /**
     * ?tag=&report_uid=&scene_type=&dynamic_id=&comment_id=&rid=
     *
     * dynamic_id: 动态id
     * comment_id: 动态评论id
     */
    fun buildReportUrlWithRid(
        tag: String?,
        reportUid: String?,
        sceneType: String?,
        dynamicId: String? = null,
        commentId: String? = null,
        rid: String?,
    ): String {
        // Uses the same layout as buildReportUrl plus a trailing rid, which also defaults to "0";
        // unlike buildReportUrl, it does not log the result.
        val origin = AppPrefs.getInstance().reportUrl
        val sb = StringBuffer(origin).apply {
            append("?")
            append("tag=$tag")
            append("&")
            append("report_uid=$reportUid")
            append("&")
            append("scene_type=$sceneType")
            append("&")
            append("dynamic_id=${dynamicId ?: "0"}")
            append("&")
            append("comment_id=${commentId ?: "0"}")
            append("&")
            append("rid=${rid ?: "0"}")
        }
        return sb.toString()
    }


}
