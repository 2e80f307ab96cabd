/*
 * Serializable request pairing a bot id with a dialogue id, both required.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class IntimacyUpgradeHintMessageRequest(
    val botId: String,
    val dialogueId: String,
)
