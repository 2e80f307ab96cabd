/*
 * Carries a notification entry without body or read state, as decoded by kotlinx.serialization.
 */
package com.norlenex.ai.network.model.notification

import com.norlenex.ai.network.serializer.DateSerializer
import kotlinx.serialization.Serializable
import kotlin.time.Instant

/**
 * Absent keys decode to empty strings, and a missing publishedAt stays null.
 */
@Serializable
data class NetworkNotificationModel(
    val id: String = "",
    @Serializable(DateSerializer::class) val publishedAt: Instant? = null,
    val summary: String = "",
    val title: String = "",
)
