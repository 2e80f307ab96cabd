/*
 * Serializable model carrying one recordId, which is required when decoding.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class UnlockRareRequest(
    val recordId: String,
)
