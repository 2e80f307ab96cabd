/*
 * Serializable purchase result; when a field is missing from the payload, success falls back to
 * false and intimacy to null.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class DressUpPurchaseResponse(
    val success: Boolean = false,
    val intimacy: NetworkAddIntimacyScore? = null
)
