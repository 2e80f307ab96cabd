/*
 * Reports notification receipt in the foreground and notification opens to Firebase Messaging
 * Analytics by building the extras its logging calls read. A foreground receipt copies fields from
 * a live RemoteMessage into an Intent. An open copies the FCM fields and payload kept in an
 * FcmPushIntent into a Bundle. Both methods set "google.c.a.e" to "1", and no state is shared
 * between calls.
 */
package com.norlenex.ai.compose.push

import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.MessagingAnalytics
import com.google.firebase.messaging.RemoteMessage

/**
 * 通知归因：手动向 Firebase Messaging Analytics 上报通知的前台接收与点击打开。
 */
object FcmNotificationAnalytics {

    fun logNotificationForeground(remoteMessage: RemoteMessage) {
        val extras =
            Intent().apply {
                remoteMessage.messageId?.let { putExtra("google.message_id", it) }
                remoteMessage.from?.let { putExtra("from", it) }
                remoteMessage.collapseKey?.let { putExtra("collapse_key", it) }
                // A sentTime of 0 counts as absent and is not written.
                if (remoteMessage.sentTime != 0L) {
                    putExtra("google.sent_time", remoteMessage.sentTime)
                }
                remoteMessage.messageType?.let { putExtra("message_type", it) }
                putExtra("google.c.a.e", "1")
                // Data entries are added last, so a data key equal to one of the names above
                // replaces that value.
                remoteMessage.data.forEach { (k, v) -> putExtra(k, v) }
            }
        MessagingAnalytics.logNotificationForeground(extras)
    }

    /**
     * A null intent still logs a Bundle that holds only the "google.c.a.e" entry.
     */
    fun logNotificationOpen(fcmPushIntent: FcmPushIntent?) {
        val bundle =
            Bundle().apply {
                putString("google.c.a.e", "1")
                fcmPushIntent?.fcmMessageId?.let { putString("google.message_id", it) }
                fcmPushIntent?.fcmFrom?.let { putString("from", it) }
                fcmPushIntent?.fcmCollapseKey?.let { putString("collapse_key", it) }
                fcmPushIntent?.fcmSentTime?.let { putLong("google.sent_time", it) }
                fcmPushIntent?.fcmMessageType?.let { putString("message_type", it) }
                fcmPushIntent?.payload?.let { p ->
                    p.messageId?.let { putString("message_id", it) }
                    // The push type is logged as its numeric value, not its name.
                    p.pushType?.let { putInt("push_type", it.value) }
                    p.pushRecordId?.let { putString("push_record_id", it) }
                    p.botId?.let { putString("bot_id", it) }
                    p.dialogueId?.let { putString("dialogue_id", it) }
                    p.characterName?.let { putString("character_name", it) }
                    p.avatar?.let { putString("avatar", it) }
                    p.content?.let { putString("content", it) }
                    p.gender?.let { putInt("gender", it) }
                    // Written whenever a payload exists, since it has no null check.
                    putInt("action_type", p.actionType)
                }
            }
        MessagingAnalytics.logNotificationOpen(bundle)
    }
}
