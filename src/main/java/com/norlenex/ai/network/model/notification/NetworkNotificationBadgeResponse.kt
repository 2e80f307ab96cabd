/*
 * The top-level badge payload has the same fields as an item, and its children are
 * NetworkNotificationBadgeItem trees.
 */
package com.norlenex.ai.network.model.notification

import kotlinx.serialization.Serializable

@Serializable
data class NetworkNotificationBadgeResponse(
    val children: List<NetworkNotificationBadgeItem> = emptyList(),
    val code: Int = 0,
    val count: Int = 0,
)
