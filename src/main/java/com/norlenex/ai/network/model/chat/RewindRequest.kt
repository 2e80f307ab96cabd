/*
 * Serializable payload holding one required startId string.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class RewindRequest(
    val startId: String
)
