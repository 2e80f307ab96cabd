/*
 * Serializable request body holding just one dialogue identifier string, encoded by
 * kotlinx.serialization.
 */
package com.norlenex.ai.network.model.dialogue

import kotlinx.serialization.Serializable

@Serializable
data class ExitDialogueRequest(
    val dialogueId: String
)
