/*
 * Turns incoming Firebase Cloud Messaging pushes into system notifications and passes push tokens
 * to Adjust and the app's token cache. onMessageReceived takes the title, body and image from the
 * data map first and the notification block second, and decodes an optional JSON payload into an
 * FcmPushIntent. It shows nothing for Adjust uninstall-detection messages. sendNotification posts
 * a text notification under a random id, then getNotificationIcon downloads the image on
 * serviceScope and reposts the same id with a big-picture style. onDestroy cancels serviceScope,
 * which drops any pending download.
 */
package com.norlenex.ai.compose.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.adjust.sdk.Adjust
import com.adjust.sdk.Util
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.push.PushPayload
import com.norlenex.ai.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.random.Random

class FirebaseServiceImpl : FirebaseMessagingService() {
    /**
     * SupervisorJob keeps one failed launch, such as an image fetch or a token cache write, from
     * cancelling the others on this scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val appGateway: AppGateway by DI.koin.inject()

    init {
        AppLogger.i(TAG) { "FirebaseServiceImpl init" }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        AppLogger.i(TAG) { "data: ${remoteMessage.data}" }
        AppLogger.i(TAG) { "notification: ${remoteMessage.notification}" }
        AppLogger.i(TAG) { "collapseKey: ${remoteMessage.collapseKey}" }

        // Each field falls back from the data map key to the notification block to a fixed
        // default, so a data-only push without "title" shows "Title".
        val title = remoteMessage.data["title"] ?: remoteMessage.notification?.title ?: "Title"
        val message = remoteMessage.data["body"] ?: remoteMessage.notification?.body ?: "Message"
        // There is no default here, and a null image means a text-only notification.
        val imageUrl = remoteMessage.data["image"] ?: remoteMessage.notification?.imageUrl?.toString()
        // A payload that fails to decode still gives an FcmPushIntent with a null payload plus the
        // FCM metadata, so tapping it opens MainActivity. Only a missing "payload" key gives null
        // and leads to SplashActivity.
        val pushPayload = remoteMessage.data["payload"]?.let {
            val pushPayload = runCatching {
                globalJson.decodeFromString<PushPayload>(it)
            }.onFailure { e ->
                AppLogger.e(TAG) { "Failed to decode PushPayload: $e" }
            }.getOrNull()
            FcmPushIntent(
                payload = pushPayload,
                fcmMessageId = remoteMessage.messageId,
                fcmFrom = remoteMessage.from,
                fcmCollapseKey = remoteMessage.collapseKey,
                fcmSentTime = remoteMessage.sentTime.takeIf { it != 0L },
                fcmMessageType = remoteMessage.messageType
            )
        }

        AppLogger.i(TAG) { "Prepare to send: title=$title, message=$message, imageUrl=$imageUrl" }

        // Adjust uninstall-tracking pushes produce no notification and no foreground analytics
        // event.
        if (!Util.isAdjustUninstallDetectionPayload(remoteMessage.data)) {
            sendNotification(title, message, imageUrl, pushPayload)
            FcmNotificationAnalytics.logNotificationForeground(remoteMessage)
        }
    }

    private fun sendNotification(title: String, message: String, imageUrl: String?, fcmPushIntent: FcmPushIntent?,) {
        AppLogger.i(TAG) { "开始发送通知: title=$title, message=$message" }

        val pendingIntent = getPendingIntentByPayload(fcmPushIntent)

        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        // Each push gets a random id so notifications don't replace one another, and
        // getNotificationIcon reuses this id to update the same notification in place.
        val notificationId = Random.nextInt()

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(
            notificationId, notificationBuilder.build()
        )
        getNotificationIcon(notificationBuilder, imageUrl, notificationId)
    }

    private fun getPendingIntentByPayload(fcmPushIntent: FcmPushIntent?): PendingIntent {
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return if (fcmPushIntent != null) {
            // Each push its own request code: under one code, FLAG_UPDATE_CURRENT gave every earlier
            // notification the latest push's payload, so tapping it routed the latest push.
            PendingIntent.getActivity(this, Random.nextInt(), MainActivity.createFcmPushIntent(this, fcmPushIntent), flags)
        } else {
            // Every payload-less push shares request code 0 and the same intent, so one
            // PendingIntent serves them all.
            PendingIntent.getActivity(this, 0, Intent(this, SplashActivity::class.java), flags)
        }
    }

    private fun getNotificationIcon(
        notificationBuilder: NotificationCompat.Builder, imageUrl: String?, notificationId: Int
    ) {
        if (!imageUrl.isNullOrEmpty()) {
            // getBitmap makes a blocking network call, so it runs on Dispatchers.Default.
            serviceScope.launch {
                val bitmap = runCatching {
                    getBitmap(imageUrl)
                }.getOrNull() ?: return@launch
                val bigPictureStyle = createPushBigPictureStyle(bitmap)
                notificationBuilder.setStyle(bigPictureStyle)
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(
                    notificationId,
                    notificationBuilder.build()
                )
            }
        }
    }

    /**
     * Does a synchronous HTTP GET on the calling thread. It returns null for an empty uri, a
     * failed status, a missing body or bytes that can't be decoded. Network exceptions propagate
     * to the caller.
     */
    internal fun getBitmap(uri: String?): Bitmap? {
        if (uri.isNullOrEmpty()) return null
        val request = Request.Builder().url(uri).build()
        val okHttpClient = OkHttpClient()
        val call = okHttpClient.newCall(request)
        // use closes the response on every path, including the early null return.
        val result = FirebasePerfOkHttpClient.execute(call).use { response ->
            if (!response.isSuccessful) {
                return null
            }
            return@use response.body?.byteStream()?.use { BitmapFactory.decodeStream(it) }
        }
        return result
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        AppLogger.i(TAG) { "New FCM token received: $token" }

        Adjust.setPushToken(token, applicationContext)

        // The cache write runs in the background, and if it fails the error is only logged and the
        // Adjust update above still stands.
        serviceScope.launch {
            try {
                appGateway.setCachedPushToken(token)
                AppLogger.i(TAG) { "FCM token cached: $token" }
            } catch (e: Exception) {
                AppLogger.e(TAG, e) { "Failed to cache FCM token" }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        AppLogger.i(TAG) { "FirebaseServiceImpl onCreate" }

        // Resends the current token to Adjust each time the service is created, not only when
        // onNewToken fires, and ignores a failed or null result.
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (it.isSuccessful && it.result != null) {
                Adjust.setPushToken(it.result, applicationContext)
            }
        }
        createNotificationChannel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any image download or token cache write still running for this service instance.
        serviceScope.cancel()
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_DEFAULT
        )
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)
    }

    companion object {
        private const val TAG = "FirebaseServiceImpl"
        private const val CHANNEL_ID = "43"
    }
}
