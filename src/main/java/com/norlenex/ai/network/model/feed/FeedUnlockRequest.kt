/*
 * Serializable request body naming the resource to unlock; resourceId has no default, so decoding
 * requires it.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedUnlockRequest(
    val resourceId: String
)
