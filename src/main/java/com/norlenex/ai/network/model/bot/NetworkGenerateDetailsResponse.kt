/*
 * Decodes a finish flag together with the list of generated-image records.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class NetworkGenerateDetailsResponse(
    val finish: Boolean,
    val list: List<NetworkGenerateDetailsItem>,
)
