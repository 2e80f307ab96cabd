/*
 * A recursive badge node; a missing children, code or count field decodes to an empty list or
 * zero.
 */
package com.norlenex.ai.network.model.notification

import kotlinx.serialization.Serializable

@Serializable
data class NetworkNotificationBadgeItem(
    val children: List<NetworkNotificationBadgeItem> = emptyList(),
    val code: Int = 0,
    val count: Int = 0,
)
