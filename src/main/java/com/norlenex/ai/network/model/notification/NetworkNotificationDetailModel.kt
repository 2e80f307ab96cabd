/*
 * Carries one notification's full content and read state as decoded by kotlinx.serialization.
 */
package com.norlenex.ai.network.model.notification

import com.norlenex.ai.network.serializer.DateSerializer
import kotlinx.serialization.Serializable
import kotlin.time.Instant

/**
 * Each property has a default, so absent keys decode to empty text, a null date or false.
 */
@Serializable
data class NetworkNotificationDetailModel(
    val id: String = "",
    val title: String = "",
    val summary: String = "",
    val body: String = "",
    @Serializable(DateSerializer::class) val publishedAt: Instant? = null,
    val isRead: Boolean = false,
)
