/*
 * Serializable holder for a push payload and the FCM message fields that logNotificationOpen
 * reports; every field defaults to null.
 */
package com.norlenex.ai.compose.push

import com.norlenex.ai.network.model.push.PushPayload
import kotlinx.serialization.Serializable

@Serializable
data class FcmPushIntent(
    val payload: PushPayload? = null,
    val fcmMessageId: String? = null,
    val fcmFrom: String? = null,
    val fcmCollapseKey: String? = null,
    val fcmSentTime: Long? = null,
    val fcmMessageType: String? = null,
)
