package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * The ongoing notification of the room playing in the floating window: the anchor's name and
 * whether the room plays or is paused; tapping it brings the app to the front. The anchor's
 * picture (headImage) is not loaded.
 */
class NotificationHelper(private val context: Context) {

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

    fun updateNotification(playing: Boolean, headImage: String?, nickname: String?) {
        val manager = manager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "直播提醒", NotificationManager.IMPORTANCE_LOW))
        }
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val contentIntent = launch?.let { PendingIntent.getActivity(context, NOTIFY_ID, it, flags) }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(nickname ?: "")
            .setContentText(if (playing) "直播中" else "已暂停")
            .setOngoing(true)
            .setContentIntent(contentIntent)
            .build()
        manager.notify(NOTIFY_ID, notification)
    }

    fun cancel() {
        manager?.cancel(NOTIFY_ID)
    }

    companion object {
        private const val CHANNEL_ID = "live_reminder"
        private const val NOTIFY_ID = 0x5f10
    }
}
