/*
 * Serializable paging parameters for notification lists, defaulting to page 1 with 20 items.
 */
package com.norlenex.ai.network.model.notification

import kotlinx.serialization.Serializable

@Serializable
data class NotificationListRequest(
    val page: Int = 1,
    val pageSize: Int = 20,
)
