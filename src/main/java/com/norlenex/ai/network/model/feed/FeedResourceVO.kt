/*
 * Describes one feed resource for kotlinx serialization; every property has a default, so JSON
 * missing any key still decodes, and resourceUrl is never null.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedResourceVO(
    val resourceId: String? = null,
    val resourceType: String? = null,
    val resourceUrl: String = "",
    val coverUrl: String? = null,
    val scale: String? = null,
    val sortOrder: Int = 0,
    val isLocked: Boolean = false,
    val unlockPrice: Int? = null,
    val originalWidth: Int? = null,
    val originalHeight: Int? = null,
)
