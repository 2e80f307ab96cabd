/*
 * Serializable request body carrying notification ids, whose list defaults to null when not given.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedNotificationReadRequest(
    val notificationIds: List<String>? = null,
)
