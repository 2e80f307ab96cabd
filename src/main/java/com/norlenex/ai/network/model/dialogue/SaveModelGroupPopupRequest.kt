/*
 * Serializable request body with a single dialogue identifier string, encoded by
 * kotlinx.serialization.
 */
package com.norlenex.ai.network.model.dialogue

import kotlinx.serialization.Serializable

@Serializable
data class SaveModelGroupPopupRequest(
    val dialogueId: String
)
