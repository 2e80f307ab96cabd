/*
 * Bundles owner, bot and dialogue keys, which policy gateway calls take whole.
 */
package com.norlenex.ai.compose.iaa.chatlimit

data class IaaChatLimitContext(
    val ownerKey: String,
    val botId: String,
    val dialogueId: String,
)
