/*
 * Serializable payload with one required Boolean, action, which has no default.
 */
package com.norlenex.ai.network.model.intimacy

import kotlinx.serialization.Serializable

@Serializable
data class IntimacyTipsRequest(
    val action: Boolean,
)
